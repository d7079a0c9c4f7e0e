package com.selvonix.android.models;

/**
 * 
 * The Class DummyPhotoGallery is a Model class used to create a list of items for the photo gallery view (ie when a place is opened)
 * Used by the DummyPhotoGalleryAdapter class in the dummy DummyPhotoGallery list
 * 
 * @see DummyPhotoGalleryAdapter
 */
public class DummyPhotoGallery {

	/**
	 * No setters exist, so these values are fixed once the three-argument constructor or
	 * newInstance has run.
	 */
	private int elementId;
	private String mediaName;
	private int macrotipologyId;
	
	/**
	 * Instantiates a new dummy photo gallery.
	 */
	public DummyPhotoGallery() {
		// This constructor leaves elementId and macrotipologyId at 0 and mediaName null, with no
		// way to change them afterwards.
		super();
	}

	/**
	 * Instantiates a new dummy photo gallery.
	 *
	 * @param pElementId the element id
	 * @param pMediaName the media name
	 * @param pMacrotipologyId the macrotipology id
	 */
	public DummyPhotoGallery(int pElementId, String pMediaName, int pMacrotipologyId) {
		super();
		this.elementId = pElementId;
		this.mediaName = pMediaName;
		this.macrotipologyId = pMacrotipologyId;
	}

	/**
	 * New instance of dummy photo gallery.
	 *
	 * @param pElementId the element id
	 * @param pMediaName the media name
	 * @param pMacrotipologyId the macrotipology id
	 * @return the dummy photo gallery instance
	 */
	public static DummyPhotoGallery newInstance(int pElementId, String pMediaName, int pMacrotipologyId) {
		// This is equivalent to the constructor; the arguments keep the same order.
		DummyPhotoGallery dummyPhotoGallery = new DummyPhotoGallery(pElementId, pMediaName, pMacrotipologyId);
		return dummyPhotoGallery;
	}
	
	/**
	 * Gets the {@link #elementId}
	 * @return the {@link #elementId}
	 */
	public int getElementId() {
		return elementId;
	}

	/**
	 * Gets the {@link #mediaName}
	 * @return the {@link #mediaName}
	 */
	public String getMediaName() {
		return mediaName;
	}

	/**
	 * Gets the {@link #macrotipologyId}
	 * @return the {@link #macrotipologyId}
	 */
	public int getMacrotipologyId() {
		return macrotipologyId;
	}
	
}
