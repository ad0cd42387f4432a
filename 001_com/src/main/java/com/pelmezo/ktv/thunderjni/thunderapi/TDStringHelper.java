/*
 * Turns C-style byte buffers into Java strings, using a native routine to find where the string
 * ends, and turns strings into GBK bytes.
 */
package com.pelmezo.ktv.thunderjni.thunderapi;

import java.io.UnsupportedEncodingException;

public abstract class TDStringHelper {
    /**
     * This uses the platform default charset, and the length comes from the native routine.
     */
    public static String fromCString(byte[] bytes) {
        return new String(bytes,0,TDGetCStringLength(bytes));
    }

    private static native int TDGetCStringLength(byte[] bytes);

    public static String fromCStringWithCharset(byte[] bytes,String charset) throws UnsupportedEncodingException {
        return new String(bytes,0,TDGetCStringLength(bytes),charset);
    }

    public static byte[] toGbkBytes(String string) throws UnsupportedEncodingException {
        // A null string gives null.
        return string != null ? string.getBytes("GBK") : null;
    }

    public static String toVisibleUnicodeString(byte[] bytes,int type){
        return TDGetVisibleUnicodeString(bytes,type);
    }

    private static native String TDGetVisibleUnicodeString(byte[] bytes,int type);
}
