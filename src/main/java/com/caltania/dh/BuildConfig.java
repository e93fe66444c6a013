package com.caltania.dh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltania.dh";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "osw";
  public static final int VERSION_CODE = 1160;
  public static final String VERSION_NAME = "1.5.2";
  public static final String BASE_DEEP_LINK_URL = "https://dl.lender.example/mo/";
  public static final int REAL_VERSION_CODE = 1160;
  public static final String REAL_VERSION_NAME = "1.5.2";
  public static final String CREDO_APP_KEY = "YOUR_CREDO_APP_KEY";
  public static final String CREDO_APP_URL = "https://scoring.credolab.com";
  public static final String BASE_URL = "https://app.lender.example/mo/";
}
