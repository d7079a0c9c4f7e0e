package com.selvonix.android.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * The Class BaseElement is a Model class that represents an element
 * Used for ORM methods
 * Manages ZBASEELEMENT relations
 * 
 * @see Element
 * @see PlaceDetailElement
 */
@DatabaseTable(tableName = "ZBASEELEMENT")
public class BaseElement {
	
	/** The global name for the Z_PK Database column */
	public static String Z_PK = "Z_PK";
	/** The global name for the Z_ENT Database column */
	public static String Z_ENT = "Z_ENT";
	/** The global name for the Z_MACROTIPOLOGYINDEX Database column */
	public static String Z_MACROTIPOLOGYINDEX = "ZMACROTIPOLOGYINDEX";
	/** The global name for the ZPERIOD Database column */
	public static String Z_PERIOD = "ZPERIOD";
	/** The global name for the ZPRICERANGE Database column */
	public static String Z_PRICERANGE = "ZPRICERANGE";
	/** The global name for the ZSTATE Database column */
	public static String Z_STATE = "ZSTATE";
	/** The global name for the ZTIPOLOGY Database column */
	public static String Z_TIPOLOGY = "ZTIPOLOGY";
	/** The global name for the ZNAME Database column */
	public static String Z_NAME = "ZNAME";
	/** The global name for the ZALPHABETICALSECTIONINDEX Database column */
	public static String ZALPHABETICALSECTIONINDEX = "ZALPHABETICALSECTIONINDEX";
	/** The global name for the ZSHEET Database column */
	public static String ZSHEET = "ZSHEET";
	/** The global name for the ZPLACE Database column */
	public static String ZPLACE = "ZPLACE";
	/** The global name for the ZPOSITION Database column */
	public static String ZPOSITION = "ZPOSITION";
	
	/**
	 * Z_PK is the key, but it is marked id = true rather than generatedId, so ORMLite never
	 * assigns it and every row must already carry its own value.
	 */
	@DatabaseField(columnName = "Z_PK", dataType = DataType.INTEGER, id = true)
	private int id;

	@DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
	private int ent;

	@DatabaseField(columnName = "ZELEMENTID", dataType = DataType.INTEGER)
	private int elementId;

	@DatabaseField(columnName = "ZREALID", dataType = DataType.INTEGER)
	public int realId;
	
	@DatabaseField(columnName = "ZNAME", dataType = DataType.STRING)
	private String name;
	
	/**
	 * The column names in these annotations must stay equal to the string constants above, which
	 * are used to build queries. The constant Z_MACROTIPOLOGYINDEX holds ZMACROTIPOLOGYINDEX,
	 * without the underscore, as here.
	 */
	@DatabaseField(columnName = "ZMACROTIPOLOGYINDEX", dataType = DataType.INTEGER)
	private int macrotipologyindex;
	
	/**
	 * ORMLite fills this collection only for objects read through a DAO, or when setMedias is
	 * called. With the default eager = false it is lazy, so each iteration runs a query on the
	 * open connection.
	 */
	@ForeignCollectionField
	private ForeignCollection<Media> medias;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the referenced Rating row on every read of a
	 * BaseElement, one extra query per such field. The same holds for priceRange, period, tipology
	 * and state.
	 */
	@DatabaseField(columnName = "ZRATING", foreign = true, foreignAutoRefresh = true)
	private Rating rating;

	@DatabaseField(columnName = "ZPRICERANGE", foreign = true, foreignAutoRefresh = true)
	private PriceRange priceRange;

	@DatabaseField(columnName = "ZPERIOD", foreign = true, foreignAutoRefresh = true)
	private Period period;

	@DatabaseField(columnName = "ZTIPOLOGY", foreign = true, foreignAutoRefresh = true)
	private Tipology tipology;

	@DatabaseField(columnName = "ZSPONSOREDBY", dataType = DataType.INTEGER)
	private int sponsored;

	@DatabaseField(columnName = "ZVALUEFORSPONSOREDBY", dataType = DataType.STRING)
	private String valueForSponsoredBy;
	
	@DatabaseField(columnName = "ZLATITUDE",  dataType = DataType.DOUBLE)
	private double latitude;
	@DatabaseField(columnName = "ZLONGITUDE",  dataType = DataType.DOUBLE)
	private double longitude;

	/**
	 * ZPLACE and ZSHEET are plain integer columns, not foreign fields, so no referenced row is
	 * loaded or checked.
	 */
	@DatabaseField(columnName = "ZPLACE", dataType = DataType.INTEGER)
	private int placeId;

	@DatabaseField(columnName = "ZSTATE", foreign = true, foreignAutoRefresh = true)
	private State state;
	
	@DatabaseField(columnName = "ZALPHABETICALSECTIONINDEX", dataType = DataType.STRING)
	private String alphabeticalSectionIndex;
	
	@DatabaseField(columnName = "ZTEXT", dataType = DataType.STRING)
	private String editorialSheetDetailText;
	
	@DatabaseField(columnName = "ZSHEET", dataType = DataType.INTEGER)
	private int sheetId;
	
	@DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
	private int position;
	
	@DatabaseField(columnName = "ZSYNOPSIS", dataType = DataType.STRING)
	private String synopsis;
	
	@DatabaseField(columnName = "ZTYPE", dataType = DataType.INTEGER)
	private int type;

	@DatabaseField(columnName = "ZADVERTISEMENT", dataType = DataType.INTEGER)
	private int advertisement;
	
	/**
	 * This field has no annotation, so it is never read from or written to the table. It holds
	 * only what setPlaceDetailElement last stored, and is null otherwise.
	 */
	private PlaceDetailElement placeDetailElement;

	@DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
	private int opt;

	/**
	 * Gets the element alphabetical section index.
	 *
	 * @return the {@link #alphabeticalSectionIndex}
	 */
	public String getAlphabeticalSectionIndex() {
		return alphabeticalSectionIndex;
	}

	/**
	 * Gets the {@link #id}
	 *
	 * @return the {@link #id}
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the place element {@link #elementId}
	 *
	 * @return the {@link #elementId}
	 */
	public int getElementId() {
		return elementId;
	}
	
	/**
	 * Gets the place {@link #name}
	 *
	 * @return the {@link #name}
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the medias.
	 *
	 * @param pMedias
	 *            the medias
	 */
	public void setMedias(ForeignCollection<Media> pMedias) { 
		// This replaces the ORM-managed collection; getMedias then iterates whatever collection is
		// given here.
		this.medias = pMedias;
	}

	/**
	 * Gets the medias {@link #medias} in a ForeignCollection
	 * 
	 * @return the {@link #medias}
	 * 
	 * @see #getMedias() to return a List of {@link #medias}
	 */
	public ForeignCollection<Media> getMediasForeignCollection() {
		return medias;
	}

	/**
	 * Gets a List with all the elements {@link #medias}
	 * See {@link #getMediasForeignCollection()}  to get a ForeignCollection
	 * 
	 * @return the {@link #medias}
	 * 
	 */
	public List<Media> getMedias() {
		// copy the medias of the ForeignCollection into a sorted List
		List<Media> itemList = new ArrayList<Media>();
		// medias must be non-null here; a BaseElement built outside a DAO without setMedias throws
		// NullPointerException. Every call queries and copies anew.
		for(Media item : medias)
			itemList.add(item);
		// The list is sorted by Media's natural ordering. The returned ArrayList is a new copy, so
		// changes to it never reach the database.
		Collections.sort(itemList);
		return itemList;
	}

	/**
	 * Gets the rating {@link #rating}
	 *
	 * @return the {@link #rating}
	 */
	public Rating getRating() {
		return rating;
	}

	/**
	 * Gets the prize range {@link #priceRange}
	 *
	 * @return the {@link #priceRange}
	 */
	public PriceRange getPriceRange() {
		return priceRange;
	}

	/**
	 * Gets the element period {@link #period}
	 *
	 * @return the {@link #period}
	 */
	public Period getPeriod() {
		return period;
	}
	
	/**
	 * Gets the element tipology {@link #tipology}
	 *
	 * @return the {@link #tipology}
	 */
	public Tipology getTipology() {
		return tipology;
	}

	/**
	 * Gets the sponsored value {@link #sponsored}
	 *
	 * @return the {@link #sponsored}
	 */
	public int getSponsored() {
		return sponsored;
	}

	/**
	 * Gets the value for sponsored{@link #valueForSponsoredBy}
	 *
	 * @return the {@link #valueForSponsoredBy}
	 */
	public String getValueForSponsoredBy() {
		return valueForSponsoredBy;
	}

	/**
	 * Gets the {@link #latitude}
	 *
	 * @return the {@link #latitude}
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Gets the {@link #longitude}
	 *
	 * @return the {@link #longitude}
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Gets the {@link #placeId}
	 *
	 * @return the {@link #placeId}
	 */
	public int getPlaceId() {
		return placeId;
	}

	/**
	 * Gets the {@link #state}
	 *
	 * @return the {@link #state}
	 */
	public State getState() {
		return state;
	}

	/**
	 * Gets the PlaceDetailElement {@link #placeDetailElement}
	 *
	 * @return the {@link #placeDetailElement}
	 */
	public PlaceDetailElement getPlaceDetailElement() {
		return placeDetailElement;
	}
	
	/**
	 * Sets the {@link #placeDetailElement}
	 * 
	 * @param placeDetailElement the PlaceDetailElement
	 */
	public void setPlaceDetailElement(PlaceDetailElement placeDetailElement) {
		this.placeDetailElement = placeDetailElement;
	}

	/**
	 * Gets the {@link #editorialSheetDetailText}
	 * @return the {@link #editorialSheetDetailText}
	 */
	public String getEditorialSheetDetailText() {
		return editorialSheetDetailText;
	}

	/**
	 * Sets the {@link #editorialSheetDetailText}
	 * @param editorialSheetDetailText the editorial sheet detail text
	 */
	public void setEditorialSheetDetailText(String editorialSheetDetailText) {
		this.editorialSheetDetailText = editorialSheetDetailText;
	}

	/**
	 * Gets the {@link #type}
	 * @return the {@link #type}
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the {@link #type}
	 * @param type the element type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets the {@link #synopsis}
	 * @return the {@link #synopsis}
	 */
	public String getSynopsis() {
		return synopsis;
	}
	
	/**
	 * Gets the {@link #advertisement}
	 * @return the {@link #advertisement}
	 */
	public int getAdvertisement() {
		return advertisement;
	}
	
}
