/*
 * Compile-time constants for this module's release build. The package name string differs from
 * this class's own package.
 */
package com.dravilix.netlib;

public final class NetlibBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.dravilix.yfnetlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.5.19";
}
