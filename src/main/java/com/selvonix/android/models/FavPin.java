package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FAVPIN")
/**
 * 
 * The Class FavPin is a Model class used to represent a pin added by the user
 * Used for ORM methods
 * Manages FAVPIN relations
 * 
 * @see EditPdiActivity
 */
public class FavPin {

	/**
	 * 0 until the row is created; the database then assigns it, so 0 means not saved yet.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	@DatabaseField(columnName = "PDINAME", dataType = DataType.STRING)
	private String pdiname;
	@DatabaseField(columnName = "NOTE", dataType = DataType.STRING)
	private String note;
	@DatabaseField(columnName = "LATITUDE", dataType = DataType.DOUBLE)
	private double latitude;
	@DatabaseField(columnName = "LONGITUDE", dataType = DataType.DOUBLE)
	private double longitude;

	/**
	 * Gets the {@link #id}
	 * 
	 * @return the {@link #id}
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the {@link #pdiname}
	 * 
	 * @return the {@link #pdiname}
	 */
	public String getPdiname() {
		return pdiname;
	}

	/**
	 * Sets the {@link #pdiname}
	 * @param pdiname the {@link #pdiname}
	 */
	public void setPdiname(String pdiname) {
		this.pdiname = pdiname;
	}

	/**
	 * Gets the {@link #note}
	 * 
	 * @return the {@link #note}
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Sets the {@link #note}
	 * @param note the {@link #note}
	 */
	public void setNote(String note) {
		this.note = note;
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
	 * Sets the {@link #latitude}
	 * @param latitude the {@link #latitude}
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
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
	 * Sets the {@link #longitude}
	 * @param longitude the {@link #longitude}
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
