package com.rennemex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rennemex.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rennemex";
  public static final int VERSION_CODE = 20200804;
  public static final String VERSION_NAME = "2.0.0804";
  public static final boolean LOG_DEBUG = false;
}
