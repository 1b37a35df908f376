package com.obvario.valleyofflowers.pro;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
