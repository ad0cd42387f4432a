package com.pelmezo.ktv.player.helper;

import android.content.Context;

import com.pelmezo.android.stb.util.helper.NetworkUtil;
import com.pelmezo.ktv.player.utils.DeviceUtils;

/**
 * The device id that the licence is bound to: the MAC address without colons, by device type
 * 0 (any interface) or 1 (eth0 first). Without a MAC address the Android id is used.
 */
public class DeviceIdentifier {
    private static volatile int currentType = 0;

    public static void setCurrentType(int type) {
        currentType = type;
    }

    public static String getDeviceId(Context context) {
        String mac = currentType == 1 ? NetworkUtil.getEth0Address() : null;
        if (mac == null) {
            mac = NetworkUtil.getHardwareAddress();
        }
        if (mac != null) {
            return mac.replace(":", "").toUpperCase();
        }
        return context == null ? null : DeviceUtils.getAndroidId(context);
    }
}
