/*
 * Debug-only logging gated by the constant DEBUG. Because DEBUG is false, every method here does
 * nothing.
 */
package com.pelmezo.tv.utils;

public class TDDEBUG {

    static final boolean DEBUG = false;

    public static void d(String tag, String message) {
        if (DEBUG)
            android.util.Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        if (DEBUG)
            android.util.Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        if (DEBUG)
            android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (DEBUG)
            android.util.Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        if (DEBUG)
            android.util.Log.w(tag, message);
    }

    /**
     * Frame 0 is this method and frame 1 its caller, so printing starts at index 2. The bound
     * min(maxMethods + 1, length) prints at most maxMethods - 1 frames; maxMethods 5 logs indexes
     * 2 to 5.
     */
    public static void printMethodCallStack(String tag, int maxMethods) {
        if (DEBUG) {

            StackTraceElement[] stes = (new Exception()).getStackTrace();

            for (int ii = 2, max = Math.min(maxMethods + 1, stes.length); ii < max; ii++) {
                d(tag, stes[ii].getClassName() + "." + stes[ii].getMethodName() + "()");
            }
        }
    }
}
