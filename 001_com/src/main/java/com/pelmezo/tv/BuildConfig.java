package com.pelmezo.tv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelmezo.tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalsaria";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "2.0.7";
  public static final String CHANNEL = "1008";
}
