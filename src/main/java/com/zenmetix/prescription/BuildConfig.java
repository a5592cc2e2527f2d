/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.zenmetix.prescription;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenmetix.prescription";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: prod
  public static final String FLAV = "prod";
}
