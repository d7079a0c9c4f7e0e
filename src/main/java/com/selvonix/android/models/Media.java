/*
 * Maps a ZMEDIA row through ORMLite: a media name, type, height, width, position and a dida
 * string, attached to a BaseElement. Comparable orders media by ascending position.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZMEDIA")
public class Media implements Comparable<Media> {

    public static String Z_PK = "Z_PK";
    public static String Z_ENT = "Z_ENT";
    public static String Z_OPT = "Z_OPT";
    public static String ZPOSITION = "ZPOSITION";

    @DatabaseField(columnName = "Z_PK", id = true)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
    private int opt;
    @DatabaseField(columnName = "ZHEIGHT", dataType = DataType.INTEGER)
    private int height;
    @DatabaseField(columnName = "ZMEDIATYPE", dataType = DataType.INTEGER)
    private int mediaType;
    @DatabaseField(columnName = "ZMEDIANAME", dataType = DataType.STRING)
    private String mediaName;
    @DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
    private int position;
    @DatabaseField(columnName = "ZWIDTH", dataType = DataType.INTEGER)
    private int width;
    /**
     * foreignAutoRefresh makes ORMLite load the referenced BaseElement row whenever a Media row is
     * read, which costs one extra query per media.
     */
    @DatabaseField(columnName = "ZELEMENT", foreign = true, foreignAutoRefresh = true)
    private BaseElement baseElement;
    @DatabaseField(columnName = "ZDIDA", dataType = DataType.STRING)
    private String dida;

    public int getId() {
        return id;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getMediaPosition() {
        return position;
    }

    /**
     * Subtracts positions, so a Media at 3 compared with one at 5 gives -2 and sorts first. Equal
     * positions give 0, and a stable sort keeps those media in their existing relative order.
     */
    @Override
    public int compareTo(Media another) {
        return this.position - another.position;
    }

    public String getDida() {
        return dida;
    }

    public int getMediaType() {
        return mediaType;
    }
}
