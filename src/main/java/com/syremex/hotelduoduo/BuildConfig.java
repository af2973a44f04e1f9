package com.syremex.hotelduoduo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
