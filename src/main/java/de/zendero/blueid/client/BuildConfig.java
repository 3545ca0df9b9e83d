package de.zendero.blueid.client;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
