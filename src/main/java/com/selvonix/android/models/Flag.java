/*
 * Maps one row of the ZFLAG table through ORMLite annotations into a read-only record that exposes
 * only the flag id and its name. The key, entity, option and position columns are filled on load
 * but have no getters.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZFLAG")
public class Flag {

    @DatabaseField(id = true,columnName = "Z_PK", dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT",dataType = DataType.INTEGER)
    private int opt;
    @DatabaseField(columnName = "ZFLAGID", dataType = DataType.INTEGER)
    private int flagId;
    @DatabaseField(columnName = "ZNAME",dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
    private int position;

    public int getFlagId() {
        return flagId;
    }

    public String getName() {
        return name;
    }
}
