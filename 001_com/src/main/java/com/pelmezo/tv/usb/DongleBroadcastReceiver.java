/*
 * Handles a broadcast about a surround dongle's state. It reads the device type, which defaults to
 * 4 when absent, the device id and the status. It logs all three, and the status counts as
 * connected only when its extra equals 1.
 */
package com.pelmezo.tv.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmezo.tv.utils.Log;

public class DongleBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equalsIgnoreCase("surround_dongle_device_state_changed")) {
            int dongleType = intent.getIntExtra("device_type", 4);
            int deviceId = intent.getIntExtra("device_id", -1);
            boolean res = intent.getIntExtra("status", -1) == 1;
            Log.i("DongleBroadcastReceiver", "action:" + action + "\ndeviceType:" + dongleType + " deviceId: " + deviceId + "  status:" + res);
            switch (dongleType) {
                default:
                    break;
            }
        }
    }
}
