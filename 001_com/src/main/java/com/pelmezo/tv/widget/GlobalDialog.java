package com.pelmezo.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's question dialog: a message and two buttons (positive first, focused). Each button
 * runs its listener; the listener dismisses the dialog itself.
 */
public class GlobalDialog extends Dialog {
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;

    public GlobalDialog(Context context) {
        super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(context);
        mMessage.setTextSize(22);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, 0, 0, pad);
        content.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        mPositive = new Button(context);
        mNegative = new Button(context);
        buttons.addView(mPositive);
        buttons.addView(mNegative);
        content.addView(buttons);
        setContentView(content);
        mPositive.requestFocus();
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setPositiveText(String text) {
        mPositive.setText(text);
    }

    public void setNegativeText(String text) {
        mNegative.setText(text);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
    }
}
