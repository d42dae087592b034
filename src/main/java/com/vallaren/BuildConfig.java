package com.vallaren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
