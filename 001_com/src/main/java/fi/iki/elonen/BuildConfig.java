package fi.iki.elonen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
