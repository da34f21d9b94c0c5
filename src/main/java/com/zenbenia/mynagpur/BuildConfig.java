package com.zenbenia.mynagpur;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
