package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The column names in the annotations must stay equal to the string constants above, which are
 * used to build queries.
 */
@DatabaseTable(tableName = "FAVOURITES")
/**
 * 
 * The Class Favourites is a Model class used to represent the favourite pins
 * Used for ORM methods
 * Manages FAVOURITES relations
 * 
 * @see FavouritesFragment
 */
public class Favourites {
	
	/** The global name for the ID column in FAVOURITES*/
	public static String ID = "ID";
	/** The global name for the TYPE column in FAVOURITES*/
	public static String TYPE = "TYPE";
	/** The global name for the IDBASEELEMENT column in FAVOURITES*/
	public static String IDBASEELEMENT = "IDBASEELEMENT";
	/** The global name for the ISFAVOURITE column in FAVOURITES*/
	public static String ISFAVOURITE = "ISFAVOURITE";
	/** The global name for the NOTE column in FAVOURITES*/
	public static String NOTE = "NOTE";
	/** The global name for the PICTURE column in FAVOURITES*/
	public static String PICTURE = "PICTURE";
	/** The global name for the PDINAME column in FAVOURITES*/
	public static String PDI = "PDINAME";
	/** The global code for all the favourites elements */
	public static int TYPEALL = 0;
	/** The global code for a isFavourite Favourites element */
	public static int TYPEISFAVOURITE = 1;
	/** The global code for a Note Favourites element */
	public static int TYPENOTE = 2;
	/** The global code for a Picture Favourites element */
	public static int TYPEPICTURE = 3;
	/** The global code for a PDI Favourites element */
	public static int TYPEPDI = 4;
	
	
	/**
	 * With default ORMLite settings, create() writes the database-assigned key here, replacing any
	 * pId given to the constructor.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	/**
	 * This is a plain integer, not a foreign field; both setIdbaseelement and setRealId write it.
	 */
	@DatabaseField(columnName = "IDBASEELEMENT", dataType = DataType.INTEGER)
	private int idbaseelement;
	/**
	 * This is meant to hold one of the TYPE codes above. Nothing here checks the range, so any int
	 * is stored as given.
	 */
	@DatabaseField(columnName = "TYPE", dataType = DataType.INTEGER)
	private int type;
	/**
	 * This is an int, not a boolean, and no value range is enforced here.
	 */
	@DatabaseField(columnName = "ISFAVOURITE", dataType = DataType.INTEGER)
	private int isfavourite;
	@DatabaseField(columnName = "NOTE", dataType = DataType.STRING)
	private String note;
	@DatabaseField(columnName = "PICTURE", dataType = DataType.STRING)
	private String picture;
	/** The PDI name */
	@DatabaseField(columnName = "PDINAME", dataType = DataType.STRING)
	private String pdiname;
	/**
	 * These are primitive doubles: an unset coordinate is stored as 0.0, never NULL.
	 */
	@DatabaseField(columnName = "LATITUDE", dataType = DataType.DOUBLE)
	private double latitude;
	@DatabaseField(columnName = "LONGITUDE", dataType = DataType.DOUBLE)
	private double longitude;

	
	/**
	 * Instantiates a new favourites.
	 */
	public Favourites() {
		// ORMLite needs this no-argument constructor to build instances when reading rows.
		super();
	}
	
	/**
	 * Instantiates a new favourites.
	 * 
	 * @param pId the id
	 * @param pIdbaseelement the idbaseelement
	 * @param pType the type
	 * @param pIsfavourite the isfavourite
	 * @param pNote the note
	 * @param pPicture the picture
	 * @param pPdiname the PDI name
	 * @param pLatitude the latitude
	 * @param pLongitude the longitude
	 */
	public Favourites(int pId, int pIdbaseelement, int pType, int pIsfavourite, String pNote, String pPicture, String pPdiname, double pLatitude, double pLongitude) {
		super();
		this.id = pId;
		this.idbaseelement = pIdbaseelement;
		this.type = pType;
		this.isfavourite = pIsfavourite;
		this.note = pNote;
		this.picture = pPicture;
		this.pdiname = pPdiname;
		this.latitude = pLatitude;
		this.longitude = pLongitude;
	}
	
	/**
	 * Gets a Favourites instance
	 * 
	 * @param pId the id
	 * @param pIdbaseelement the idbaseelement
	 * @param pType the type = {@link #TYPEALL} or {@link #TYPEISFAVOURITE} or {@link #TYPENOTE} or {@link #TYPEPICTURE} or {@link #TYPEPDI}
	 * @param pIsfavourite the isfavourite
	 * @param pNote the note
	 * @param pPicture the picture
	 * @param pPdiname the PDI name
	 * @param pLatitude the latitude
	 * @param pLongitude the longitude
	 * 
	 * @return a Favourites instance
	 */
	public static Favourites newInstance(int pId, int pIdbaseelement, int pType, int pIsfavourite, String pNote, String pPicture, String pPdiname, double pLatitude, double pLongitude) {
		// The arguments pass to the constructor in the same order; pType should be one of the TYPE
		// codes.
		Favourites favourites = new Favourites(pId,pIdbaseelement,pType,pIsfavourite,pNote,pPicture,pPdiname,pLatitude,pLongitude);
		return favourites;
	}
	
	/**
	 * Gets the favourite {@link #id}
	 * 
	 * @return the {@link #id}
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Sets the favourite  {@link #id}
	 * @param id the {@link #id}
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Gets the favourite {@link #idbaseelement}
	 * 
	 * @return the {@link #idbaseelement}
	 */
	public int getIdbaseelement() {
		return idbaseelement;
	}
	
	/**
	 * Sets the favourite  {@link #idbaseelement}
	 * @param realId the {@link #idbaseelement}
	 */
	public void setRealId(int realId) {
		// This writes idbaseelement exactly as setIdbaseelement does; there is no separate real id
		// field.
		this.idbaseelement = realId;
	}
	
	/**
	 * Sets the favourite  {@link #idbaseelement}
	 * @param idbaseelement the {@link #idbaseelement}
	 */
	public void setIdbaseelement(int idbaseelement) {
		this.idbaseelement = idbaseelement;
	}
	
	/**
	 * Gets the favourite {@link #isfavourite}
	 * 
	 * @return the {@link #isfavourite}
	 */
	public int getIsfavourite() {
		return isfavourite;
	}
	
	/**
	 * Sets the favourite  {@link #isfavourite}
	 * @param isfavourite the {@link #isfavourite}
	 */
	public void setIsfavourite(int isfavourite) {
		this.isfavourite = isfavourite;
	}
	
	/**
	 * Gets the favourite {@link #note}
	 * 
	 * @return the {@link #note}
	 */
	public String getNote() {
		return note;
	}
	
	/**
	 * Sets the favourite {@link #note}
	 * @param note the {@link #note}
	 */
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Gets the favourite {@link #picture}
	 * 
	 * @return the {@link #picture}
	 */
	public String getPicture() {
		return picture;
	}
	
	/**
	 * Sets the favourite {@link #picture}
	 * @param picture the {@link #picture}
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	/**
	 * Gets the favourite {@link #type}
	 * 
	 * @return the {@link #type}
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Sets the favourite {@link #type}
	 * @param type the {@link #type}
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets the favourite {@link #pdiname}
	 * 
	 * @return the {@link #pdiname}
	 */
	public String getPdiname() {
		return pdiname;
	}
	
	/**
	 * Sets the favourite {@link #pdiname}
	 * @param pdiname the {@link #pdiname}
	 */
	public void setPdiname(String pdiname) {
		this.pdiname  = pdiname;
	}
	
	/**
	 * Gets the favourite {@link #latitude}
	 * 
	 * @return the {@link #latitude}
	 */
	public Double getLatitude() {
		// The primitive field is boxed on return, so the result is never null.
		return latitude;
	}
	
	/**
	 * Sets the favourite {@link #latitude}
	 * @param latitude the {@link #latitude}
	 */
	public void setLatitude(Double latitude) {
		// The argument is unboxed into a primitive field, so passing null throws
		// NullPointerException.
		this.latitude  = latitude;
	}
	
	/**
	 * Gets the favourite {@link #longitude}
	 * 
	 * @return the {@link #longitude}
	 */
	public Double getLongitude() {
		return longitude;
	}
	
	/**
	 * Sets the favourite {@link #longitude}
	 * @param longitude the {@link #longitude}
	 */
	public void setLongitude(Double longitude) {
		// As in setLatitude, passing null throws NullPointerException on unboxing.
		this.longitude  = longitude;
	}
	
}
