/*
 * Feedback screen with a top bar titled for feedback plus a clock, and a content layout whose
 * version label is filled with a fixed string.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.TopbarFragment;

public class FeedbackActivity extends CommonSandwichActivity implements View.OnKeyListener {

    private RelativeLayout feedback_QR;
    private TextView txt_version_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected String getTopbarFragmentClass() {
        return TopbarFragment.class.getName();
    }

    @Override
    protected Bundle getTopbarArgs() {
        TopbarFragment.ArgsBuilder builder = new TopbarFragment.ArgsBuilder();
        return builder.setTitle(getResources().getString(R.string.user_entry_feedback))
                .showClock(true)
                .build();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_feedback;
    }

    private void initViews() {
        feedback_QR = (RelativeLayout) findViewById(R.id.feedback_QR);
        txt_version_value = (TextView) findViewById(R.id.txt_version_value);
        txt_version_value.setText("2.0.7");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else {
            handled = false;
        }

        return handled;
    }

}
