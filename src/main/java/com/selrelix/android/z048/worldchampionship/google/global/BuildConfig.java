package com.selrelix.android.z048.worldchampionship.google.global;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
