package com.calvanex.mutile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
