package com.peldebex.avchat.manager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.peldebex.avchat.manager";
  public static final String BUILD_TYPE = "release";
  public static final String AVCHAT_SDK_VERSION = "2.3.7-SNAPSHOT";
}
