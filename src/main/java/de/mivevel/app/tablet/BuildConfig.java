package de.mivevel.app.tablet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEVELOPMENT = false;
  public static final String APPLICATION_ID = "de.mivevel.tablet.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playstore";
  public static final int VERSION_CODE = 187;
  public static final String VERSION_NAME = "3.0";
}
