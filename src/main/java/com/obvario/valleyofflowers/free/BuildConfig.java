package com.obvario.valleyofflowers.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
