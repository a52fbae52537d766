package es.caltetor.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
