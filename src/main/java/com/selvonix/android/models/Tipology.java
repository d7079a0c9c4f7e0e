/*
 * Maps a ZTIPOLOGY row and gives access to the join rows that tie it to macrotipologies and to its
 * price ranges. Both lists come from ORMLite foreign collections, which are filled only on objects
 * read through ORMLite, and each getter copies its collection into a new ArrayList. compareTo
 * orders tipologies by position and falls back to the name when both positions are 0.
 */
package com.selvonix.android.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ZTIPOLOGY") 
public class Tipology implements Comparable<Tipology>, Serializable {
	
	public static String Z_PK = "Z_PK";
	public static String IDSTATE = "Z_ENT";
	public static String Z_OPT = "Z_OPT";
	public static String ZHIDESECTIONS = "ZHIDESECTIONS";
	public static String ZPOSITION = "ZPOSITION";
	public static String ZTIPOLOGYID = "ZTIPOLOGYID";
	public static String ZNAME = "ZNAME";
	
	
	@DatabaseField(columnName = "Z_PK", id = true)
	private int id;

	@DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
	private int ent;

	@DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
	private int opt;
	
	@DatabaseField(columnName = "ZHIDESECTIONS", dataType = DataType.INTEGER)
	private int hidesections;
	
	@DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
	private int position;

	@DatabaseField(columnName = "ZTIPOLOGYID", dataType = DataType.INTEGER)
	private int idtipology;
	
	/**
	 * ORMLite fills this with the RelMacrotipologyTipology rows whose Tipology foreign field
	 * points to this row.
	 */
	@ForeignCollectionField
	private ForeignCollection<RelMacrotipologyTipology> items;
	
	@ForeignCollectionField
	private ForeignCollection<PriceRange> itemsPrizeRange;
	

	@DatabaseField(columnName = "ZNAME", dataType = DataType.STRING)
	private String description;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
	
	public int getIdtipology() {
		return idtipology;
	}
	
	/**
	 * Running the loop to its end reads every matching row, but on an object not loaded through
	 * ORMLite the collection is null and the loop throws.
	 */
	public List<RelMacrotipologyTipology> getItems() {
		List<RelMacrotipologyTipology> itemList = new ArrayList<RelMacrotipologyTipology>();
		for (RelMacrotipologyTipology item : items) {
			itemList.add(item);
		}
		return itemList;
	}
	
	public List<PriceRange> getPrizeRange() {
		List<PriceRange> itemList = new ArrayList<PriceRange>();
		for (PriceRange item : itemsPrizeRange) {
			itemList.add(item);
		}
		return itemList;
	}
	
	@Override
	public int compareTo(Tipology another) {
		// Two positions of 0 sort by name, ignoring case, and a null name would throw. Otherwise
		// the positions give the order, so a position of 0 sorts before the others.
		if (position == 0 && another.position == 0){
			return description.compareToIgnoreCase(another.description);
		} else {
			// For positions 2 and 5 this gives -3, so the position-2 entry sorts first.
			return position - another.position;
		}
	}
	
}
