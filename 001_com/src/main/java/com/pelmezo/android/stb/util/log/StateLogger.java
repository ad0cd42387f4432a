package com.pelmezo.android.stb.util.log;

/**
 * String building for log and toString texts, shared by the SDK classes.
 */
public class StateLogger {

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String build(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendAndBuild(StringBuilder sb, int value, char tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String build(StringBuilder sb, String value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    /**
     * Logs text followed by the value under the tag, e.g. "playerType is 0".
     */
    public static void logValue(int value, String text, String tag) {
        Logger.info(tag, text + value);
    }
}
