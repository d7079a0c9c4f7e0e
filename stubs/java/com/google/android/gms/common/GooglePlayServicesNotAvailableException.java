// Stand-in for Google Play services' GooglePlayServicesNotAvailableException, which
// MapsInitializer.initialize declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
