/*
 * Handles microphone plug-in and unplug broadcasts: on plug-in it initialises the "Micphone"
 * system service, sets a reverb mode on the "RTSoundEffects" service, applies the volume
 * ToneHelper supplies and starts the microphone; on unplug it stops and releases it.
 */
package com.pelmezo.tv.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.media.Micphone;
import com.cmcc.media.RTSoundEffects;
import com.pelmezo.tv.utils.ToneHelper;

public class MicPhoneBroadcastReceiver extends BroadcastReceiver {
    private Micphone mMicphone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Looked up again on every broadcast, before the action is checked, so both branches use
        // the service obtained for this call.
        mMicphone = (Micphone) context.getSystemService("Micphone");
        ToneHelper toneHelper = new ToneHelper(context);
        if (intent.getAction().equals("com.cmcc.intent.action.MICPHONE_PLUG_IN")) {
            // initial() runs before setVolume() and start().
            mMicphone.initial();
            RTSoundEffects rt = (RTSoundEffects) context.getSystemService("RTSoundEffects");
            rt.setReverbMode(2);
            mMicphone.setVolume(toneHelper.getMicVolume());
            mMicphone.start();
            Log.e("MicPhoneBroadcastReceiver", "插入");
        }
        if (intent.getAction().equals("com.cmcc.intent.action.MICPHONE_UNPLUG")) {
            if (mMicphone != null) {
                Log.e("MicPhoneBroadcastReceiver", "mMicphone3" + mMicphone.toString());
                // stop() comes before release().
                mMicphone.stop();
                mMicphone.release();
            }
            Log.e("MicPhoneBroadcastReceiver", "拔出");
        }
    }
}
