/*
 * Maps a ZROUTEDETAIL row to a route's long description and to the BaseElement it describes.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZROUTEDETAIL")
public class RouteDetailElement {
	
	
	/**
	 * ZROUTE, not Z_PK, is the primary key here, so ORMLite looks rows up by route, and the same
	 * column is read again below as the foreign BaseElement.
	 */
	@DatabaseField(columnName = "ZROUTE", dataType = DataType.INTEGER, id = true)
	private int routeId;
	
	@DatabaseField(columnName = "Z_PK", dataType = DataType.INTEGER)
	private int id;
	
	
	@DatabaseField(columnName = "ZLONGDESCRIPTION", dataType = DataType.STRING)
	private String longDescription;
	
	
	@DatabaseField(columnName = "ZROUTE", foreign = true, foreignAutoRefresh = true)
	public BaseElement baseElement;
	
	public RouteDetailElement() {
	}
	
	
	public BaseElement getBaseElement() {
		return baseElement;
	}
	
	public String getLongDescription() {
		return longDescription;
	}
	
}
