/*
 * Holds the string name of the app's custom MAPS_RECEIVE permission.
 */
package com.selvonix.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.selvonix.android.permission.MAPS_RECEIVE";
    }
}
