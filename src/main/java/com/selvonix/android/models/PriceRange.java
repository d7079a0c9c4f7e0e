/*
 * Maps a ZPRICERANGE row through ORMLite: a named, positioned price range with its own range id,
 * an alternative text and a link to a Tipology. Getters expose the key, name, alternative, range
 * id and the linked tipology's id. Position is loaded but has no getter.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ZPRICERANGE")
public class PriceRange implements Serializable {

    public static String Z_PK="Z_PK";
    public static String Z_ENT="Z_ENT";
    public static String Z_OPT="Z_OPT";
    public static String ZPOSITION="ZPOSITION";
    public static String ZPRICERANGEID="ZPRICERANGEID";
    public static String ZTIPOLOGY="ZTIPOLOGY";
    public static String ZALTERNATIVE="ZALTERNATIVE";
    public static String ZNAME="ZNAME";

    @DatabaseField(columnName = "Z_PK", id = true)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
    private int opt;
    @DatabaseField(columnName = "ZPOSITION", dataType = DataType.INTEGER)
    private int position;
    @DatabaseField(columnName = "ZPRICERANGEID", dataType = DataType.INTEGER)
    private int pricerangeId;
    /**
     * ZTIPOLOGY is a foreign object holding only the id, so nothing here loads the rest of the
     * Tipology it refers to; Tipology lists its price ranges through it.
     */
    @DatabaseField(columnName = "ZTIPOLOGY", foreign = true)
    private Tipology tipology;
    @DatabaseField(columnName = "ZALTERNATIVE", dataType = DataType.STRING)
    private String alternative;
    /**
     * The ZNAME column is read into description and returned by getDescription.
     */
    @DatabaseField(columnName = "ZNAME", dataType = DataType.STRING)
    private String description;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return this.id;
    }
    public String getDescription() {
        return this.description;
    }
    /**
     * Returns the linked Tipology's id, or 0 when ZTIPOLOGY was null. A caller therefore gets the
     * same 0 for a missing link and for a Tipology whose id is 0.
     */
    public int getTipology() {
        return tipology == null ? 0 : tipology.getId();
    }
    public String getAlternative() {
        return alternative;
    }
    public int getPricerangeId() {
        return pricerangeId;
    }
}
