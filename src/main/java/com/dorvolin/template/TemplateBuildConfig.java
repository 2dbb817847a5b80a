/*
 * Holds fixed build values for the template module: a release build with debug off and an empty
 * channel.
 */
package com.dorvolin.template;

public final class TemplateBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvolin.template";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.14";
}
