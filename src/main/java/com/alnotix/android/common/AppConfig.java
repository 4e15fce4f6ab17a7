/*
 * Fixed build constants: application id, build type, empty flavor, version code 2, version name
 * "1.1" and a false debug flag.
 */
package com.alnotix.android.common;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.alnotix.android.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  public static final boolean DEBUG = false;
}
