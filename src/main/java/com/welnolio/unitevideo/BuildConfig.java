package com.welnolio.unitevideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnolio.unitevideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.5.19";
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final boolean ENABLE_TEST_MODE = false;
}
