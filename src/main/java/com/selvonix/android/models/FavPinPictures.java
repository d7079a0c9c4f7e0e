package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FAVPIN_PICTURES")
/**
 * 
 * The Class FavPinPictures is a Model class used to represent pictures notes
 * Used for ORM methods
 * Manages FAVPIN_PICTURES relations
 * 
 * @see FavouritesFragment
 */
public class FavPinPictures {

	/** The global name for the ID column in FAVPIN_PICTURES*/
	public static String ID = "ID";
	/** The global name for the IDPIN column in FAVPIN_PICTURES*/
	public static String IDPIN = "IDPIN";
	/** The global name for the PICTURE column in FAVPIN_PICTURES*/
	public static String PICTURE = "PICTURE";
	
	/**
	 * The database assigns this value on create; a value set beforehand through setId is replaced.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	/**
	 * IDPIN is a plain integer, not a foreign field. ORMLite neither loads the pin nor removes
	 * these rows with it; the link is kept only by matching values.
	 */
	@DatabaseField(columnName = "IDPIN", dataType = DataType.INTEGER)
	private int idpin;
	@DatabaseField(columnName = "PICTURE", dataType = DataType.STRING)
	private String picture;
	
	/**
	 * Gets the {@link #id}
	 * 
	 * @return the {@link #id}
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Sets the {@link #id}
	 * @param id the {@link #id}
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Gets the {@link #idpin}
	 * 
	 * @return the {@link #idpin}
	 */
	public int getIdpin() {
		return idpin;
	}
	
	/**
	 * Sets the {@link #idpin}
	 * @param idpin the {@link #idpin}
	 */
	public void setIdpin(int idpin) {
		this.idpin = idpin;
	}
	
	/**
	 * Gets the {@link #picture}
	 * 
	 * @return the {@link #picture}
	 */
	public String getPicture() {
		return picture;
	}
	
	/**
	 * Sets the {@link #picture}
	 * @param picture the {@link #picture}
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

}
