/*
 * Holds a single name constant, with no mapped fields or methods.
 */
package com.selvonix.android.models;

public class SearchWords {

	public static final String Z_SEARCHWORDS = "z_18searchwords";
	
}
