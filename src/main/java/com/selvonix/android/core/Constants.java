/*
 * Holds one app-wide long constant, FILESIZE_UNZIPPED, for other classes to read.
 */
package com.selvonix.android.core;

public class Constants {

	public static final long FILESIZE_UNZIPPED  = 577073773l;
}
