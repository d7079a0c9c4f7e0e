package com.selvonix.android.models;

/**
 * The Class DummyEditorialSheet is a Model class used to create an EditorialSheet list of items
 * Used by the DummyEditorialSheetAdapter class in the dummy EditorialSheet list
 * 
 * @see DummyEditorialSheetAdapter
 */
public class DummyEditorialSheet {

	/**
	 * This is a plain holder with no ORM annotations: values live only in memory and come from the
	 * constructor or the setters.
	 */
	private int editorialSheetId;
	private String name;
	private int macrotipologyId;
	private int tipologyId;
	/**
	 * placeDetailId is not among the constructor parameters, so it stays 0 until setPlaceDetailId
	 * is called.
	 */
	private int placeDetailId;
	private String tipologyName;
	private String alphabeticalSectionIndex;
	/**
	 * This field is exposed through getPlaceDetailLongDescription and
	 * setPlaceDetailLongDescription; no separate long description field exists.
	 */
	private String edorialSheetText;
	private String mediaName;
	
	/**
	 * Instantiates a new dummy editorial sheet.
	 */
	public DummyEditorialSheet() {
		// This constructor leaves every int at 0 and every String null; callers fill the fields
		// through the setters.
		super();
	}

	/**
	 * Instantiates a new dummy editorial sheet.
	 *
	 * @param pEditorialSheetId the editorial sheet id
	 * @param pName the editorial sheet name
	 * @param pMacrotipologyId the macrotipology id
	 * @param pTipologyId the tipology id
	 * @param pTipologyName the tipology name
	 * @param pAlphabeticalSectionIndex the alphabetical section index
	 * @param pEdorialSheetText the editorial sheet text
	 * @param pMediaName the media name
	 */
	public DummyEditorialSheet(int pEditorialSheetId, String pName, int pMacrotipologyId, int pTipologyId, String pTipologyName, String pAlphabeticalSectionIndex, String pEdorialSheetText, String pMediaName) {
		// The parameters are positional and adjacent ones share a type (two ints, then four
		// Strings), so swapping two of them compiles without error.
		super();
		this.editorialSheetId = pEditorialSheetId;
		this.name = pName;
		this.macrotipologyId = pMacrotipologyId;
		this.tipologyId = pTipologyId;
		this.placeDetailId = placeDetailId;
		this.tipologyName = pTipologyName;
		this.alphabeticalSectionIndex = pAlphabeticalSectionIndex;
		this.edorialSheetText = pEdorialSheetText;
		this.mediaName = pMediaName;
	}

	/**
	 * New instance of dummy editorial sheet.
	 *
	 * @param pEditorialSheetId the element id
	 * @param pName the name
	 * @param pMacrotipologyId the macrotipology id
	 * @param pTipologyId the tipology id
	 * @param pTipologyName the tipology name
	 * @param pAlphabeticalSectionIndex the alphabetical section index
	 * @param pEdorialSheetText the editorial sheet text
	 * @param pMediaName the media name
	 * @return the DummyEditorialSheet instance
	 */
	public static DummyEditorialSheet newInstance(int pEditorialSheetId, String pName, int pMacrotipologyId, int pTipologyId, String pTipologyName, String pAlphabeticalSectionIndex, String pEdorialSheetText, String pMediaName) {
		// This is the same as calling the constructor directly; the arguments are passed through
		// in the same order.
		DummyEditorialSheet dummyEditorialSheet = new DummyEditorialSheet(pEditorialSheetId, pName, pMacrotipologyId, pTipologyId, pTipologyName, pAlphabeticalSectionIndex, pEdorialSheetText, pMediaName);
		return dummyEditorialSheet;
	}

	/**
	 * Gets the {@link #editorialSheetId}
	 * @return the {@link #editorialSheetId}
	 */
	public int getEditorialSheetId() {
		return editorialSheetId;
	}

	/**
	 * Sets the {@link #editorialSheetId}
	 * @param editorialSheetId the {@link #editorialSheetId}
	 */
	public void setEditorialSheetId(int editorialSheetId) {
		this.editorialSheetId = editorialSheetId;
	}

	/**
	 * Gets the editorialsheet {@link #name}
	 * @return the {@link #name}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the editorialsheet {@link #name}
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
	 * @param macrotipologyId the {@link #macrotipologyId}
	 */
	public void setMacrotipologyId(int macrotipologyId) {
		this.macrotipologyId = macrotipologyId;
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
	 * Gets the element {@link #placeDetailId}
	 * @return the {@link #placeDetailId}
	 */
	public int getPlaceDetailId() {
		return placeDetailId;
	}

	/**
	 * Sets the element {@link #placeDetailId}
	 * @param placeDetailId the {@link #placeDetailId}
	 */
	public void setPlaceDetailId(int placeDetailId) {
		// This is the only way to give placeDetailId a value other than 0.
		this.placeDetailId = placeDetailId;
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
	 * Gets the {@link #edorialSheetText}
	 * @return the {@link #edorialSheetText}
	 */
	public String getPlaceDetailLongDescription() {
		// This returns edorialSheetText, the value given as pEdorialSheetText to the constructor.
		return edorialSheetText;
	}
	
	/**
	 * Sets the {@link #edorialSheetText}
	 * @param placeDetailLongDescription the {@link #edorialSheetText}
	 */
	public void setPlaceDetailLongDescription(String placeDetailLongDescription) {
		this.edorialSheetText = placeDetailLongDescription;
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

	
}
