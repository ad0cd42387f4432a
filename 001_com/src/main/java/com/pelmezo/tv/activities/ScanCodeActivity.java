package com.pelmezo.tv.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.fragment.TopbarFragment;
import com.pelmezo.tv.utils.NetworkUtil;

/**
 * The bottom bar's "bind" screen: what a phone needs to bind to this TV's web service
 * (TvWebService on port 8080, whose /bind route takes the phone's user), namely the address and
 * this TV's device id.
 */
public class ScanCodeActivity extends CommonSandwichActivity {

    public static final int WEB_SERVICE_PORT = 8080;

    @Override
    protected String getTopbarFragmentClass() {
        return TopbarFragment.class.getName();
    }

    @Override
    protected Bundle getTopbarArgs() {
        return new TopbarFragment.ArgsBuilder().setTitle("绑定手机").showClock(true).build();
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(28);
        text.setLineSpacing(0, 1.5f);
        text.setText("用手机连接与电视相同的网络，在手机上打开：\n"
                + "http://" + NetworkUtil.getLocalIpAddress() + ":" + WEB_SERVICE_PORT + "/bind\n"
                + "设备号：" + TVApplication.getDeviceID());
        return text;
    }
}
