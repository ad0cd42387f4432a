package com.pelmezo.android.stb.util.helper;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    /**
     * MAC address of the first interface that has one, as "aa:bb:cc:dd:ee:ff", or null.
     */
    public static String getHardwareAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String mac = format(ni.getHardwareAddress());
                if (mac != null) {
                    return mac;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getEth0Address() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("eth0");
            return ni == null ? null : format(ni.getHardwareAddress());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String format(byte[] mac) {
        if (mac == null || mac.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
