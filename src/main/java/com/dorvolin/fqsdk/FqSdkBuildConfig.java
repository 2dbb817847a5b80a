/*
 * Holds fixed build values for the fqsdk module: a release build with debug off, on channel
 * hk_google.
 */
package com.dorvolin.fqsdk;

public final class FqSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvolin.fqsdk";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "hk_google";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
