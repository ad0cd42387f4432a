/*
 * Android service that starts the shared DaemonManager when the service is created, then hands
 * that same manager the MAC address carried by each start request.
 */
package com.pelmezo.ktv.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelmezo.android.stb.util.string.StringUtil;

public class DaemonService extends Service {
    public String macAddress;

    public DaemonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Placed in onCreate, so it runs once per service instance rather than on every
        // startService call.
        DaemonManager.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null-checked because the system can restart the service with a null
        // intent; the field keeps the raw extra even when the StringUtil check rejects it.
        if (intent != null) {
            macAddress = intent.getStringExtra("macAddress");
            if (StringUtil.isNotNull(macAddress)) {
                DaemonManager.getInstance().setMacAddress(macAddress);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
