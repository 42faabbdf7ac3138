package com.ixvafen.sea;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
