/*
 * Holds permission names as string constants: this package's C2D_MESSAGE permission and the
 * platform wake-lock permission.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selrelix.android.z048.worldchampionship.google.global.permission.C2D_MESSAGE";
        public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
    }
}
