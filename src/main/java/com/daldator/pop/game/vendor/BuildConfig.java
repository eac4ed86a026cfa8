package com.daldator.pop.game.vendor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
