package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table and column names must match the string constants below, which are used to build
 * queries. The column is spelled PRIZERANGEID.
 */
@DatabaseTable(tableName = "FAVMAPFILTER")
/**
 * 
 * The Class FavMapFilter is a Model class used to represent a filter item
 * Used for ORM methods
 * Manages FAVMAPFILTER relations
 */
public class FavMapFilter {

	/** The global name for the ID column (int) in FAVMAPFILTER*/
	public static String ID = "ID";
	/** The global name for the MACROTIPOLOGYID column (int) in FAVMAPFILTER*/
	public static String MACROTIPOLOGYID = "MACROTIPOLOGYID";
	/** The global name for the TIPOLOGYID column (int) in FAVMAPFILTER*/
	public static String TIPOLOGYID = "TIPOLOGYID";
	/** The global name for the PRIZERANGEID column (int) in FAVMAPFILTER*/
	public static String PRIZERANGEID = "PRIZERANGEID";
	/** The global name for the PERIODID column (int) in FAVMAPFILTER*/
	public static String PERIODID = "PERIODID";
	
	
	/**
	 * generatedId lets the database assign ID when the row is created. With default ORMLite
	 * settings, create() ignores a value set through setId and writes the generated one back into
	 * this field.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	@DatabaseField(columnName = "MACROTIPOLOGYID", dataType = DataType.INTEGER)
	private int macrotipologyId;
	/**
	 * These are plain integer columns, not foreign fields: ORMLite neither loads nor checks the
	 * referenced rows, and an unset field is stored as 0.
	 */
	@DatabaseField(columnName = "TIPOLOGYID", dataType = DataType.INTEGER)
	private int tipologyId;
	@DatabaseField(columnName = "PRIZERANGEID", dataType = DataType.INTEGER)
	private int prizeRangeId;
	@DatabaseField(columnName = "PERIODID", dataType = DataType.INTEGER)
	private int periodId;
	
	/**
	 * Gets the {@link #id}
	 * @return the {@link #id}
	 * 
	 */
	public int getId() {
		return id;
	}
	/**
	 * Sets the {@link #id}
	 * 
	 * @param id
	 *            the {@link #id}
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Gets the {@link #macrotipologyId}
	 * @return the {@link #macrotipologyId}
	 * 
	 */
	public int getMacrotipologyId() {
		return macrotipologyId;
	}
	/**
	 * Sets the {@link #macrotipologyId}
	 * 
	 * @param macrotipologyId
	 *            the {@link #macrotipologyId}
	 */
	public void setMacrotipologyId(int macrotipologyId) {
		this.macrotipologyId = macrotipologyId;
	}
	
	/**
	 * Gets the {@link #tipologyId}
	 * @return the {@link #tipologyId}
	 * 
	 */
	public int getTipologyId() {
		return tipologyId;
	}
	/**
	 * Sets the {@link #tipologyId}
	 * 
	 * @param tipologyId
	 *            the {@link #tipologyId}
	 */
	public void setTipologyId(int tipologyId) {
		this.tipologyId = tipologyId;
	}
	/**
	 * Gets the {@link #prizeRangeId}
	 * @return the {@link #prizeRangeId}
	 * 
	 */
	public int getPrizeRangeId() {
		return prizeRangeId;
	}
	/**
	 * Sets the {@link #prizeRangeId}
	 * 
	 * @param prizeRangeId
	 *            the {@link #prizeRangeId}
	 */
	public void setPrizeRangeId(int prizeRangeId) {
		this.prizeRangeId = prizeRangeId;
	}
	/**
	 * Gets the {@link #periodId}
	 * @return the {@link #periodId}
	 * 
	 */
	public int getPeriodId() {
		return periodId;
	}
	/**
	 * Sets the {@link #periodId}
	 * 
	 * @param periodId
	 *            the {@link #periodId}
	 */
	public void setPeriodId(int periodId) {
		this.periodId = periodId;
	}	
	
	
	
}
