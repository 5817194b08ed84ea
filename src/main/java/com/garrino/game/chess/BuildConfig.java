package com.garrino.game.chess;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garrino.game.chess.mi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.56";
  public static final int VERSION_CODE = 457;
}
