package com.selvonix.android.models;

/**
 * The Class Pdi is a Model class used to represent a point of interest with just a name and a
 * position
 * Used by MappaFragment to build a list of sample pins
 */
public class Pdi {

	private int id;
	private String name;
	private double latitude;
	private double longitude;

	/**
	 * Instantiates a new pdi.
	 *
	 * @param pId the id
	 * @param pName the name
	 * @param pLatitude the {@link #latitude}
	 * @param pLongitude the {@link #longitude}
	 */
	public Pdi(int pId, String pName, double pLatitude, double pLongitude) {
		super();
		this.id = pId;
		this.name = pName;
		this.latitude = pLatitude;
		this.longitude = pLongitude;
	}

	/**
	 * New instance of pdi.
	 *
	 * @param pId the id
	 * @param pName the name
	 * @param pLatitude the {@link #latitude}
	 * @param pLongitude the {@link #longitude}
	 * @return the Pdi instance
	 */
	public static Pdi newInstance(int pId, String pName, double pLatitude, double pLongitude) {
		Pdi pdi = new Pdi(pId, pName, pLatitude, pLongitude);
		return pdi;
	}

}
