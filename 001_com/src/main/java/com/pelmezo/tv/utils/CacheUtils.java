package com.pelmezo.tv.utils;

import android.content.Context;

/** Small persistent key/value store (SharedPreferences "cache"); a key never written reads "". */
public class CacheUtils {
    private static final String NAME = "cache";

    public static void setCache(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getCache(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
