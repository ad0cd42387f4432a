package com.pelmezo.android.stb.util.http;

/**
 * Server addresses of the SDK. They are fields, not constants, so a host can point them at its
 * own servers; the defaults point at this machine.
 */
public class URLConstant {
    public static String BASE_URL_TEST = "http://localhost/";
    public static String BASE_URL_LYRIC = "http://localhost/";
    public static String LOG_DOWNLOAD_URL = "http://localhost/log/download";

    private static volatile boolean useProxy = false;

    /**
     * Called when an HTTP proxy is configured: https addresses are then sent as plain http to
     * port 443, so the proxy can forward them.
     */
    public static void usePort() {
        useProxy = true;
    }

    public static boolean isUseProxy() {
        return useProxy;
    }

    public static String changeToURLPort(String url) {
        if (!useProxy || url == null || !url.startsWith("https://")) {
            return url;
        }
        String rest = url.substring("https://".length());
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash);
        if (host.indexOf(':') < 0) {
            host = host + ":443";
        }
        return "http://" + host + path;
    }
}
