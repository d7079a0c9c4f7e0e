/*
 * Maps one row of the Z_8PDIS join table, which links a PdiDetailElement to a Flag, and only the
 * Flag side has a getter.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Z_8PDIS")

public class RelPdiDetailFlags {
	


	@DatabaseField(columnName = "Z_4PDIS", foreign = true, foreignAutoRefresh = true)
	private PdiDetailElement pdiDetailElement;
	
	@DatabaseField(columnName = "Z_8FLAGS", foreign = true, foreignAutoRefresh = true)
	private Flag flag;

	public Flag getFlag() {
		return flag;
	}

}
