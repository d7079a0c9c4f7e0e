package com.selvonix.android.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes instances serialized before the change fail to deserialize.
 */
@SuppressWarnings("serial")
/**
 * 
 * The Class DummyElement is a Model class used to create an element list of items
 * Used by the ElementAdapter class in the dummy element list
 * 
 * @see ElementAdapter
 */
public class DummyElement implements Comparable<DummyElement>, Serializable {

	/**
	 * Only name, distance and compareByName take part in compareTo; the other fields do not affect
	 * ordering.
	 */
	private int elementId;
	private String name;
	private int macrotipologyId;
	private int periodId;
	private int priceRangeId;
	private int stateId;
	private int tipologyId;
	private String tipologyName;
	private String alphabeticalSectionIndex;
	private String address;
	private String village;
	private String originalName;
	private String stateCode;
	private int sponsored;
	private String mediaName;
	private double latitude;
	private double longitude;
	/**
	 * distance is supplied by the caller and is never derived here from latitude and longitude.
	 */
	private double distance;
	/**
	 * This stays 0 for objects made by the 23-argument newInstance.
	 */
	private int routeStepIndex = 0;
	private int advertisement;
	private String periodName;
	private String tipologyDescription;
	private String baseElementSynopsis;
	private String baseElementProductDescription;
	
	/**
	 * Ordering defaults to name order. The flag is also serialized with the object.
	 */
	private boolean compareByName = true; // if false compare by distance
	
	/**
	 * Instantiates a new dummy element.
	 */
	public DummyElement() {
		// This constructor leaves name null, which makes compareTo throw NullPointerException in
		// name mode until setName is called.
		super();
	}
	
	/**
	 * Instantiates a new dummy element.
	 *
	 * @param pElementId the element id
	 * @param name the name
	 * @param macrotipologyId the macrotipology id
	 * @param periodId the period id
	 * @param priceRangeId the price range id
	 * @param stateId the state id
	 * @param tipologyId the tipology id
	 * @param tipologyName the tipology name
	 * @param alphabeticalSectionIndex the alphabetical section index
	 * @param address the element address
	 * @param village the village name
	 * @param originalName the original name
	 * @param stateCode the state code
	 * @param pSponsored the sponsored int value
	 * @param pMediaName the media name
	 * @param pLatitude the element {@link #latitude}
	 * @param pLongitude the element {@link #longitude}
	 * @param pDistance the element {@link #distance}
	 */
	public DummyElement(int pElementId, String name, int macrotipologyId, int periodId, int priceRangeId, int stateId, int tipologyId, String tipologyName, String alphabeticalSectionIndex, String address, String village, String originalName, String stateCode, int pSponsored, String pMediaName, double pLatitude, double pLongitude, double pDistance, int pRouteStepIndex, int pAdvertisement, String pPeriodName, String pTipologyDescription, String pBaseElementSynopsis, String pBaseElementProductDescription) {
		// The 24 parameters are positional with long same-typed runs (five ints from
		// macrotipologyId, six Strings from tipologyName), so a swapped pair compiles silently.
		super();
		this.elementId = pElementId;
		this.name = name;
		this.macrotipologyId = macrotipologyId;
		this.periodId = periodId;
		this.priceRangeId = priceRangeId;
		this.stateId = stateId;
		this.tipologyId = tipologyId;
		this.tipologyName = tipologyName;
		this.alphabeticalSectionIndex = alphabeticalSectionIndex;
		this.address = address;
		this.village = village;
		this.originalName = originalName;
		this.stateCode = stateCode;
		this.sponsored = pSponsored;
		this.mediaName = pMediaName;
		this.latitude = pLatitude;
		this.longitude = pLongitude;
		this.distance = pDistance;
		this.routeStepIndex = pRouteStepIndex;
		this.advertisement = pAdvertisement;
		this.periodName = pPeriodName;
		this.tipologyDescription = pTipologyDescription;
		this.baseElementSynopsis =  pBaseElementSynopsis;
		this.baseElementProductDescription = pBaseElementProductDescription;
	}

	/**
	 * New instance of dummy element.
	 *
	 * @param pElementId the element id
	 * @param name the name
	 * @param macrotipologyId the macrotipology id
	 * @param periodId the period id
	 * @param priceRangeId the price range id
	 * @param stateId the state id
	 * @param tipologyId the tipology id
	 * @param tipologyName the tipology name
	 * @param alphabeticalSectionIndex the alphabetical section index
	 * @param address the address
	 * @param village the village name
	 * @param originalName the original name
	 * @param stateCode the state code
	 * @param pSponsored the sponsored int value
	 * @param pMediaName the media name
	 * @param pLatitude the element {@link #latitude}
	 * @param pLongitude the element {@link #longitude}
	 * @param pDistance the element {@link #distance}
	 * @return the DummyElement instance
	 */
	public static DummyElement newInstance(int pElementId, String name, int macrotipologyId, int periodId, int priceRangeId, int stateId, int tipologyId, String tipologyName, String alphabeticalSectionIndex, String address, String village, String originalName, String stateCode, int pSponsored, String pMediaName, double pLatitude, double pLongitude, double pDistance, int pAdvertisement, String pPeriodName, String pTipologyDescription, String pBaseElementSynopsis, String pBaseElementProductDescription) {
		// This overload differs from the other only by lacking pRouteStepIndex, and fixes
		// routeStepIndex at 0. A 24-argument call that loses one int still compiles against this
		// overload, with the remaining int taken as advertisement.
		DummyElement dummyElements = new DummyElement(pElementId, name, macrotipologyId, periodId, priceRangeId, stateId, tipologyId, tipologyName, alphabeticalSectionIndex, address, village, originalName, stateCode, pSponsored, pMediaName, pLatitude, pLongitude, pDistance, 0,  pAdvertisement,  pPeriodName,  pTipologyDescription,  pBaseElementSynopsis, pBaseElementProductDescription);
		return dummyElements;
	}

	/**
	 * New instance of dummy element.
	 *
	 * @param pElementId the element id
	 * @param name the name
	 * @param macrotipologyId the macrotipology id
	 * @param periodId the period id
	 * @param priceRangeId the price range id
	 * @param stateId the state id
	 * @param tipologyId the tipology id
	 * @param tipologyName the tipology name
	 * @param alphabeticalSectionIndex the alphabetical section index
	 * @param address the address
	 * @param village the village name
	 * @param originalName the original name
	 * @param stateCode the state code
	 * @param pSponsored the sponsored int value
	 * @param pMediaName the media name
	 * @param pLatitude the element {@link #latitude}
	 * @param pLongitude the element {@link #longitude}
	 * @param pDistance the element {@link #distance}
	 * @param pRouteStepIndex the element {@link #routeStepIndex}
     * @param pAdvertisement the element {@link #advertisement}
     * @return the DummyElement instance
	 */
	public static DummyElement newInstance(int pElementId, String name, int macrotipologyId, int periodId, int priceRangeId, int stateId, int tipologyId, String tipologyName, String alphabeticalSectionIndex, String address, String village, String originalName, String stateCode, int pSponsored, String pMediaName, double pLatitude, double pLongitude, double pDistance, int pRouteStepIndex, int pAdvertisement, String pPeriodName, String pTipologyDescription, String pBaseElementSynopsis, String pBaseElementProductDescription) {
		// Every argument is passed straight to the constructor, including pRouteStepIndex.
		DummyElement dummyElements = new DummyElement(pElementId, name, macrotipologyId, periodId, priceRangeId, stateId, tipologyId, tipologyName, alphabeticalSectionIndex, address, village, originalName, stateCode, pSponsored, pMediaName, pLatitude, pLongitude, pDistance, pRouteStepIndex, pAdvertisement, pPeriodName, pTipologyDescription, pBaseElementSynopsis, pBaseElementProductDescription);
		return dummyElements;
	}
	
	/**
	 * Gets the place element {@link #elementId}
	 * @return the {@link #elementId}
	 */
	public int getElementId() {
		return elementId;
	}

	/**
	 * Sets the {@link #elementId}
	 * @param pElementId the {@link #elementId}
	 */
	public void setElementId(int pElementId) {
		this.elementId = pElementId;
	}
	
	/**
	 * Gets the element {@link #name}
	 * @return the {@link #name}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the element {@link #name}
	 * @param name the {@link #name}
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the {@link #macrotipologyId}
	 * @return the {@link #macrotipologyId}
	 */
	public int getMacrotipologyId() {
		return macrotipologyId;
	}

	/**
	 * Sets the {@link #macrotipologyId}
	 * @param macrotipologyId the macrotipologyID
	 */
	public void setMacrotipologyId(int macrotipologyId) {
		this.macrotipologyId = macrotipologyId;
	}

	/**
	 * Gets the {@link #periodId}
	 * @return the {@link #periodId}
	 */
	public int getPeriodId() {
		return periodId;
	}

	/**
	 * Sets the {@link #periodId}
	 * @param periodId the {@link #periodId}
	 */
	public void setPeriodId(int periodId) {
		this.periodId = periodId;
	}

	/**
	 * Gets the {@link #priceRangeId}
	 * @return the {@link #priceRangeId}
	 */
	public int getPriceRangeId() {
		return priceRangeId;
	}

	/**
	 * Sets the {@link #priceRangeId}
	 * @param priceRangeId the {@link #priceRangeId}
	 */
	public void setPriceRangeId(int priceRangeId) {
		this.priceRangeId = priceRangeId;
	}

	/**
	 * Gets the {@link #stateId}
	 * @return the {@link #stateId}
	 */
	public int getStateId() {
		return stateId;
	}

	/**
	 * Sets the {@link #stateId}
	 * @param stateId the {@link #stateId}
	 */
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	/**
	 * Gets the {@link #tipologyId}
	 * @return the {@link #tipologyId}
	 */
	public int getTipologyId() {
		return tipologyId;
	}

	/**
	 * Sets the {@link #tipologyId}
	 * @param tipologyId the {@link #tipologyId}
	 */
	public void setTipologyId(int tipologyId) {
		this.tipologyId = tipologyId;
	}

	/**
	 * Gets the {@link #tipologyName}
	 * @return the {@link #tipologyName}
	 */
	public String getTipologyName() {
		return tipologyName;
	}

	/**
	 * Sets the {@link #tipologyName}
	 * @param tipologyName the {@link #tipologyName}
	 */
	public void setTipologyName(String tipologyName) {
		this.tipologyName = tipologyName;
	}

	/**
	 * Gets the {@link #alphabeticalSectionIndex}
	 * @return the {@link #alphabeticalSectionIndex}
	 */
	public String getAlphabeticalSectionIndex() {
		return alphabeticalSectionIndex;
	}

	/**
	 * Sets the {@link #alphabeticalSectionIndex}
	 * @param alphabeticalSectionIndex the {@link #alphabeticalSectionIndex}
	 */
	public void setAlphabeticalSectionIndex(String alphabeticalSectionIndex) {
		this.alphabeticalSectionIndex = alphabeticalSectionIndex;
	}

	/**
	 * Gets the element {@link #address}
	 * @return the {@link #address}
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Sets the {@link #address}
	 * @param address the {@link #address}
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Gets the {@link #village}
	 * @return the {@link #village}
	 */
	public String getVillage() {
		return village;
	}

	/**
	 * Sets the {@link #village}
	 * @param village the {@link #village}
	 */
	public void setVillage(String village) {
		this.village = village;
	}

	/**
	 * Gets the {@link #originalName}
	 * @return the {@link #originalName}
	 */
	public String getOriginalName() {
		return originalName;
	}

	/**
	 * Sets the {@link #originalName}
	 * @param originalName the {@link #originalName}
	 */
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	/**
	 * Gets the {@link #stateCode}
	 * @return the {@link #stateCode}
	 */
	public String getStateCode() {
		return stateCode;
	}

	/**
	 * Sets the {@link #stateCode}
	 * @param stateCode the {@link #stateCode}
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * Gets the {@link #sponsored}
	 * @return the {@link #sponsored}
	 */
	public int getSponsored() {
		return sponsored;
	}

	/**
	 * Sets the sponsored value
	 * @param sponsored the {@link #sponsored}
	 */
	public void setSponsored(int sponsored) {
		this.sponsored = sponsored;
	}

	/**
	 * Gets the {@link #mediaName}
	 * @return the {@link #mediaName}
	 */
	public String getMediaName() {
		return mediaName;
	}

	/**
	 * Sets the {@link #mediaName}
	 * @param mediaName the mediaName
	 */
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	/**
	 * Gets the {@link #latitude}
	 * @return the {@link #latitude}
	 */
	public double getLatitude() {
		return latitude;
	}
	
	/**
	 * Sets the {@link #latitude}
	 * @param latitude the {@link #latitude}
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Gets the {@link #longitude}
	 * @return the {@link #longitude}
	 */
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Sets the {@link #longitude}
	 * @param longitude the {@link #longitude}
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Gets the {@link #distance}
	 * @return the {@link #distance}
	 */
	public double getDistance() {
		return distance;
	}
	
	/**
	 * Sets the {@link #distance}
	 * @param distance the {@link #distance}
	 */
	public void setDistance(double distance) {
		// Changing distance does not reorder a list that is already sorted; sort again afterwards.
		this.distance = distance;
	}

	/**
	 * Ordering depends only on this object's compareByName, not on the other's. All elements in
	 * one sort must share the same flag, or the order is inconsistent and Collections.sort may
	 * throw IllegalArgumentException.
	 */
	@Override
	public int compareTo(DummyElement another) {
		
		if (this.compareByName){
			// The comparison ignores case: Rome and rome compare as 0, so in a TreeSet or as
			// TreeMap keys they count as one element. Both names must be non-null.
			return this.name.compareToIgnoreCase(another.name);
		}else{
			// Elements are ordered by ascending distance, nearest first, for example 1.5 before
			// 3.0. If either distance is NaN none of the three tests holds and c stays 0, so NaN
			// ties with every value.
			int c = 0;
				 if (this.distance < another.distance) c = -1;
				 else if (this.distance > another.distance) c = 1;
				 else if (this.distance == another.distance) c = 0;
				 return c;
		}
	}
	
	/**
	 * Gets the {@link #routeStepIndex}
	 * @return the {@link #routeStepIndex}
	 */
	public int getRouteStepIndex() {
		return routeStepIndex;
	}

	/**
	 * Sets the {@link #routeStepIndex}
	 * @param routeStepIndex the {@link #routeStepIndex}
	 */
	public void setRouteStepIndex(int routeStepIndex) {
		this.routeStepIndex = routeStepIndex;
	}
	
	/**
	 * Gets the {@link #advertisement}
	 * @return the {@link #advertisement}
	 */
	public int getAdvertisement() {
		return advertisement;
	}

	/**
	 * Sets the {@link #advertisement}
	 * @param advertisement the {@link #advertisement}
	 */
	public void setAdvertisement(int advertisement) {
		this.advertisement = advertisement;
	}

	/**
	 * Gets the {@link #periodName}
	 * @return the {@link #periodName}
	 */
	public String getPeriodName() {
		return periodName;
	}

	/**
	 * Gets the {@link #tipologyDescription}
	 * @return the {@link #tipologyDescription}
	 */
	public String getTipologyDescription() {
		return tipologyDescription;
	}

	/**
	 * Gets the {@link #baseElementSynopsis}
	 * @return the {@link #baseElementSynopsis}
	 */
	public String getBaseElementSynopsis() {
		return baseElementSynopsis;
	}

	/**
	 * Gets the {@link #baseElementProductDescription}
	 * @return the {@link #baseElementProductDescription}
	 */
	public String getBaseElementProductDescription() {
		return baseElementProductDescription;
	}
	
	/**
	 * Sets the {@link #compareByName} value
	 * @param compareByName if true, compare the places by name, if false compare the places by distance
	 */
	public void setCompareByName(boolean compareByName) {
		// Set the same value on every element before sorting; changing it on elements already in a
		// sorted collection does not reorder them.
		this.compareByName = compareByName;
	}
}
