package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FAVSEARCHHISTORY")
/**
 * 
 * The Class FavSearchHistory is a Model class used to represent a search done by the user
 * Used for ORM methods
 * Manages FAVSEARCHHISTORY relations
 * 
 * @see HistorySearchActivity
 */
public class FavSearchHistory {

	/** The global name for the ID column in FAVSEARCHHISTORY*/
	public static String ID = "ID";

	/**
	 * The database assigns this value on create, so newer searches have higher ids.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	@DatabaseField(columnName = "TEXT", dataType = DataType.STRING)
	private String text;

	/**
	 * Gets the {@link #text}
	 * 
	 * @return the {@link #text}
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the {@link #text}
	 * @param text the {@link #text}
	 */
	public void setText(String text) {
		this.text = text;
	}

}
