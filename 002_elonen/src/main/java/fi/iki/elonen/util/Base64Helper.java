/*
 * Converts strings to and from Base64 text with Android's Base64 DEFAULT flags; both methods
 * return null if UTF-8 is reported unsupported.
 */
package fi.iki.elonen.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Helper {
    public static final String ENCODING = "UTF-8";
    public static String encode(String s) {
        // DEFAULT wraps the encoded output into lines of 76 characters and ends it with a newline.
        byte[] bytes = Base64.encode(s.getBytes(), Base64.DEFAULT);
        try {
            String res = new String(bytes, ENCODING);
            return res;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String decode(String s) {
        byte[] bytes = Base64.decode(s, Base64.DEFAULT);
        try {
            String res = new String(bytes, ENCODING);
            return res;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
