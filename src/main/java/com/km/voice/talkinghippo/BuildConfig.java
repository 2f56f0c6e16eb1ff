package com.km.voice.talkinghippo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
