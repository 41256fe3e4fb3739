package com.welsatix.bzhzw.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
