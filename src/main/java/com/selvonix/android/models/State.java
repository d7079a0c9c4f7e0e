/*
 * Maps a ZSTATE row, read through ORMLite, to an object exposing its key, code and name, and all
 * its fields are ints or Strings, so Java serialization covers them.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ZSTATE")
public class State implements Serializable {

	/**
	 * These strings repeat the column names used in the annotations below, so callers can name
	 * columns in queries without literals.
	 */
	public static String Z_PK = "Z_PK";
	public static String IDSTATE = "Z_ENT";
	public static String Z_OPT = "Z_OPT";
	public static String ZNUMBEROFPDIS = "ZNUMBEROFPDIS";
	public static String ZNUMBEROFPLACES = "ZNUMBEROFPLACES";
	public static String ZCODE = "ZCODE";
	public static String ZNAME = "ZNAME";

	
	
	
	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public State() {
	}
	
	
	
	@DatabaseField(columnName = "Z_PK", id = true)
	private int id;
	
	
	@DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
	private int ent;
	
	
	@DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
	private int opt;
	
	@DatabaseField(columnName = "ZNUMBEROFPDIS", dataType = DataType.INTEGER)
	private int numberofdis;
	
	@DatabaseField(columnName = "ZNUMBEROFPLACES", dataType = DataType.INTEGER)
	private int numberofplaces;
	
	@DatabaseField(columnName = "ZCODE", dataType = DataType.STRING)
	private String code;
	
	@DatabaseField(columnName = "ZNAME", dataType = DataType.STRING)
	private String name;
	
	


	/**
	 * Only the key in memory changes, and a later DAO update or delete goes by the new Z_PK.
	 */
	public void setId(int id) {
		this.id = id;
	}


	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	public String getCode() {
		return code;
	}
	
	
	
}
