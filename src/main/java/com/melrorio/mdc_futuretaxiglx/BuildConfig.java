package com.melrorio.mdc_futuretaxiglx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melrorio.alianza_drivers";
  public static final String APPLICATION_IDEN = "com.melrorio.alianza_drivers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alianza";
  public static final int VERSION_CODE = 133;
  public static final String VERSION_NAME = "22.02e";
  public static final boolean RESET_SETTINGS = false;
  public static final boolean SETTINGS_ASSETS = true;
  public static final String APPLICATION_FLAVOR = "alianza";
}
