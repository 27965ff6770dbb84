package com.welvera.juzamma;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
