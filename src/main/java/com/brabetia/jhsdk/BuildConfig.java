package com.brabetia.jhsdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.brabetia.jhsdk";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 9999;
    public static final String VERSION_NAME = "9999.0";
}
