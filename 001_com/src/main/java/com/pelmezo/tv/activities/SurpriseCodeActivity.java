/*
 * Full-screen page without a title bar that loads a code image, from a URL carrying the device id,
 * into an image view with Picasso and closes on the first key that reaches its focusable content
 * view.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.pelmezo.tv.R;
import com.pelmezo.tv.application.TVApplication;

public class SurpriseCodeActivity extends FragmentActivity implements View.OnKeyListener{
    public static final String TAG = SurpriseCodeActivity.class.getSimpleName();

    private ImageView scanCodeImg;
    private ProgressBar loadingProgress;
    private ImageView scanContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_surprise_code);
        initViews();
    }

    private void initViews() {
        scanCodeImg = (ImageView) findViewById(R.id.iv_scan_code_img);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_scan_code);
        scanContent = (ImageView) findViewById(R.id.tv_scan_content);
        // Made focusable so it receives key events; any key reaching the listener finishes the
        // activity, and returning false leaves the event unconsumed.
        scanContent.setFocusable(true);
        scanContent.setOnKeyListener(this);
        loadWeixinUrl();
    }

    private void loadWeixinUrl(){
        // The device id from TVApplication is appended as the uid query parameter.
        String url = "http://wx.handle.example/interface/82hlgf_img.php?uid="+ TVApplication.getDeviceID();
        if(url != null) {
            Picasso.with(getApplicationContext()).load(url).into(scanCodeImg);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        finish();
        return false;
    }
}
