/*
 * Maps one row of the Z_9TIPOLOGIES join table, which pairs a Macrotipology with a Tipology, and
 * ORMLite fills both fields when a row is read.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Z_9TIPOLOGIES")
public class RelMacrotipologyTipology {

	public static String Z_8MACROTIPOLOGIES = "Z_9MACROTIPOLOGIES";
	public static String Z_19TIPOLOGIES = "Z_21TIPOLOGIES";
	
	/**
	 * Because foreignAutoRefresh is set, ORMLite loads the whole referenced object on read, not
	 * just its id.
	 */
	@DatabaseField(columnName = "Z_9MACROTIPOLOGIES", foreign = true, foreignAutoRefresh = true)
	private Macrotipology macrotipology;
	
	@DatabaseField(columnName = "Z_21TIPOLOGIES", foreign = true, foreignAutoRefresh = true)
	private Tipology tipology;

	public Macrotipology getMacrotipology() {
		return macrotipology;
	}

	public Tipology getTipology() {
		return tipology;
	}
	
}
