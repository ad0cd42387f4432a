package com.pelmezo.tvui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmezo.tvui.R;

/**
 * Covers the pages while they load: a progress view while loading, a message when there is no
 * data or loading failed, and nothing once the data is shown.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoadingStarted() {
        setVisibility(VISIBLE);
        findViewById(R.id.progress_layout).setVisibility(VISIBLE);
        findViewById(R.id.empty_layout).setVisibility(GONE);
    }

    public void onLoadingComplete() {
        setVisibility(GONE);
    }

    public void onEmptyData() {
        showMessage(R.string.empty_data);
    }

    public void onLoadingFailed() {
        showMessage(R.string.err_data);
    }

    private void showMessage(int resId) {
        setVisibility(VISIBLE);
        findViewById(R.id.progress_layout).setVisibility(GONE);
        findViewById(R.id.empty_layout).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.empty_textview)).setText(resId);
    }
}
