/*
 * Declares a class with no fields, methods or supertype beyond Object.
 */
package com.selvonix.android.downloader;

public class SelvoNixAlarmReceiver {
	
}
