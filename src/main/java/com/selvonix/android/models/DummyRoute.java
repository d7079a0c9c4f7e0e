package com.selvonix.android.models;

/**
 * The Class DummyRoute is a Model class used to create a route list of items
 * Used by the DummyRouteAdapter class in the dummy route list
 * 
 * @see DummyRouteAdapter
 */
public class DummyRoute {

	private int elementId;
	private String name;
	private String synopsis;
	private String alphabeticalSectionIndex;
	private String mediaName;
	private double latitude;
	private double longitude;
	/**
	 * distance in km, supplied by the caller; 0 when the list is not sorted by distance.
	 */
	private double distance;

	/**
	 * Instantiates a new dummy route.
	 *
	 * @param pElementId the route element id
	 * @param pName the name
	 * @param pSynopsis the synopsis
	 * @param pAlphabeticalSectionIndex the alphabetical section index
	 * @param pMediaName the media name
	 * @param pLatitude the {@link #latitude}
	 * @param pLongitude the {@link #longitude}
	 * @param pDistance the {@link #distance}
	 */
	public DummyRoute(int pElementId, String pName, String pSynopsis, String pAlphabeticalSectionIndex, String pMediaName, double pLatitude, double pLongitude, double pDistance) {
		super();
		this.elementId = pElementId;
		this.name = pName;
		this.synopsis = pSynopsis;
		this.alphabeticalSectionIndex = pAlphabeticalSectionIndex;
		this.mediaName = pMediaName;
		this.latitude = pLatitude;
		this.longitude = pLongitude;
		this.distance = pDistance;
	}

	/**
	 * New instance of dummy route.
	 *
	 * @param pElementId the route element id
	 * @param pName the name
	 * @param pSynopsis the synopsis
	 * @param pAlphabeticalSectionIndex the alphabetical section index
	 * @param pMediaName the media name
	 * @param pLatitude the {@link #latitude}
	 * @param pLongitude the {@link #longitude}
	 * @param pDistance the {@link #distance}
	 * @return the DummyRoute instance
	 */
	public static DummyRoute newInstance(int pElementId, String pName, String pSynopsis, String pAlphabeticalSectionIndex, String pMediaName, double pLatitude, double pLongitude, double pDistance) {
		DummyRoute dummyRoute = new DummyRoute(pElementId, pName, pSynopsis, pAlphabeticalSectionIndex, pMediaName, pLatitude, pLongitude, pDistance);
		return dummyRoute;
	}

	/**
	 * Gets the {@link #elementId}
	 * @return the {@link #elementId}
	 */
	public int getElementId() {
		return elementId;
	}

	/**
	 * Gets the {@link #name}
	 * @return the {@link #name}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the {@link #synopsis}
	 * @return the {@link #synopsis}
	 */
	public String getSynopsis() {
		return synopsis;
	}

	/**
	 * Gets the {@link #alphabeticalSectionIndex}
	 * @return the {@link #alphabeticalSectionIndex}
	 */
	public String getAlphabeticalSectionIndex() {
		return alphabeticalSectionIndex;
	}

	/**
	 * Gets the {@link #mediaName}
	 * @return the {@link #mediaName}
	 */
	public String getMediaName() {
		return mediaName;
	}

	/**
	 * Gets the {@link #latitude}
	 * @return the {@link #latitude}
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Gets the {@link #longitude}
	 * @return the {@link #longitude}
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Gets the {@link #distance}
	 * @return the {@link #distance}
	 */
	public double getDistance() {
		return distance;
	}

}
