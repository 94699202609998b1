package com.misalin.finger.print.screen.lock;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
