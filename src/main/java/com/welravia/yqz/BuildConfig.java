package com.welravia.yqz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
