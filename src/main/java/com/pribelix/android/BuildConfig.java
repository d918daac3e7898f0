package com.pribelix.android;

public final class BuildConfig {
}
