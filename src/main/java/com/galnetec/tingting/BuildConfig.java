package com.galnetec.tingting;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
