package com.caldelix.dajia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
