/*
 * Maps a ZRATING row through ORMLite into a read-only record of id, rating id, name and
 * alternative text, each returned unchanged by its getter. Position is loaded but not exposed. The
 * static strings spell only some column names: ZRATINGID and ZALTERNATIVE have none.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZRATING")
public class Rating {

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
    /**
     * Separate from the Z_PK key: getRatingId returns this column, while getId returns the key.
     */
    @DatabaseField(columnName = "ZRATINGID", dataType = DataType.INTEGER)
    private int ratingId;
    @DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
    private int position;
    @DatabaseField(columnName = "ZNAME",  dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = "ZALTERNATIVE", dataType = DataType.STRING)
    private String alternative;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlternative() {
        return alternative;
    }

    public int getRatingId() {
        return ratingId;
    }
}
