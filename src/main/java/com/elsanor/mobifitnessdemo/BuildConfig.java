package com.elsanor.mobifitnessdemo;

public final class BuildConfig
{
    public static final String APPLICATION_ID = "com.elsanor.eva725575";
    public static final String BUILD_TYPE = "release";
    public static final String DEEP_LINK_AUTH_CONFIRM_PATH = "auth/confirm";
    public static final String DEEP_LINK_BASE = "franchise";
    public static final String DEEP_LINK_EXTERNAL_BANK = "/payment/external/bank";
    public static final String DEEP_LINK_SCHEME = "mobifitness";
    public static final String DEV_BUILD_NAME = "4.19.1.12.20241031-1023.0a2a31f";
    public static final String EXTERNAL_BANK_METHOD_PARAM = "method";
    public static final String FLAVOR = "eva725575Google";
    public static final String FLAVOR_app = "eva725575";
    public static final String FLAVOR_store = "google";
    public static final String GIT_SHA = "0a2a31f";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "4.19.1";
    public static final boolean DEBUG = false;
    public static final Boolean V4TEST = false;
}
