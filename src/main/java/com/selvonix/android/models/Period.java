/*
 * Maps a ZPERIOD row through ORMLite and exposes its id and name, with setId able to set the key
 * from code. The static strings spell the column names used in the annotations. Position is loaded
 * but has no getter.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ZPERIOD")
public class Period implements Serializable {

    public static String Z_PK="Z_PK";
    public static String Z_ENT="Z_ENT";
    public static String Z_OPT="Z_OPT";
    public static String ZPOSITION="ZPOSITION";
    public static String ZNAME="ZNAME";

    @DatabaseField(columnName = "Z_PK", id = true)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
    private int opt;
    @DatabaseField(columnName = "ZNAME",  dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
    private int position;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }

}
