package com.obvario.mountainspring.pro;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
