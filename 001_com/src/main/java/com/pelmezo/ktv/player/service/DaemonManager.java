package com.pelmezo.ktv.player.service;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * The SDK's background daemon, started by DaemonService with the box's MAC address.
 */
public class DaemonManager {
    private static final DaemonManager instance = new DaemonManager();
    private volatile boolean started;
    private volatile String macAddress;

    public static DaemonManager getInstance() {
        return instance;
    }

    public void start() {
        if (!started) {
            started = true;
            Logger.info("DaemonManager", "daemon started");
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
