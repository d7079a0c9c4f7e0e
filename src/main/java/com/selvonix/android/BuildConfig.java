package com.selvonix.android;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static String APPLICATION_ID = "com.selvonix.android.sicilia";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "sicilia";
    public final static int VERSION_CODE = 12;
    public final static String VERSION_NAME = "1.5";
}
