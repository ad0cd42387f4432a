package com.pelmezo.tv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Small shared helpers: manifest meta-data, strings, MD5 and speeds.
 */
public class Commons {

    /**
     * The application's manifest meta-data value for key, or null when absent.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNull(String str) {
        return StringUtil.isNull(str);
    }

    /**
     * Lowercase hex MD5 of the string's bytes in the given charset.
     */
    public static String getMD5(String str, String charset) {
        try {
            return MD5.toHexString(MessageDigest.getInstance("MD5").digest(str.getBytes(charset)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the stream to its end and decodes it; the stream is left open.
     */
    public static String readString(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    /**
     * A speed in bytes per second as text, e.g. 512 → "512B/s", 2048 → "2.0KB/s".
     */
    public static String bandWidth(int bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }
}
