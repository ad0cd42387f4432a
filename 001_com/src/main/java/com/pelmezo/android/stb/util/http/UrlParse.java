package com.pelmezo.android.stb.util.http;

public class UrlParse {

    /**
     * The URL without its scheme, query and fragment, e.g. "host:80/dir/a.ts" for
     * "http://host:80/dir/a.ts?x=1".
     */
    public static String getUrlHostAndPath(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        return s;
    }
}
