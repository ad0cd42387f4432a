package com.pelmezo.tv.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's one-line notices.
 */
public class GlobalToast {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
