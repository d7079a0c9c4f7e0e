/*
 * Maps a ZMACROTIPOLOGY row through ORMLite and carries the RelMacrotipologyTipology rows linked
 * to it. The static strings spell the same column names as the annotations.
 * getItemsRelMacrotipologyTipology turns the foreign collection into a plain list.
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

@DatabaseTable(tableName = "ZMACROTIPOLOGY")
public class Macrotipology implements Serializable {

    public static String Z_PK = "Z_PK";
    public static String Z_ENT = "Z_ENT";
    public static String Z_OPT = "Z_OPT";
    public static String ZMACROTIPOLOGYID = "ZMACROTIPOLOGYID";
    public static String ZNAME = "ZNAME";

    /**
     * generatedId lets ORMLite assign Z_PK when a new row is created, while setId allows an
     * explicit value.
     */
    @DatabaseField(generatedId = true, columnName = "Z_PK")
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
    private int opt;
    @DatabaseField(columnName = "ZMACROTIPOLOGYID", dataType = DataType.INTEGER)
    private int idmacrotipology;
    @DatabaseField(columnName = "ZNAME", dataType = DataType.STRING)
    private String description;
    /**
     * ORMLite fills this from RelMacrotipologyTipology rows whose foreign field points back to
     * this row. By default the collection is lazy, so it is read from the database when iterated.
     */
    @ForeignCollectionField
    private ForeignCollection<RelMacrotipologyTipology> items;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return description;
    }

    public int getIdmacrotipology() {
        return idmacrotipology;
    }

    /**
     * Walks the foreign collection and copies each element into a new ArrayList, so the caller
     * gets a detached list. With a lazy collection every call queries the database again.
     */
    public List<RelMacrotipologyTipology> getItemsRelMacrotipologyTipology() {
        ArrayList<RelMacrotipologyTipology> itemList = new ArrayList<>();
        for (RelMacrotipologyTipology item : items) {
            try {
                itemList.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemList;
    }

    public Macrotipology() {

    }

    /**
     * Private, so construction from code goes through newInstance.
     */
    private Macrotipology(int pId, int pEnt, int pOpt, int pIdMacrotipology, String pDescription, ForeignCollection<RelMacrotipologyTipology> pItems) {
        id = pId;
        ent = pEnt;
        opt = pOpt;
        idmacrotipology = pIdMacrotipology;
        description = pDescription;
        items = pItems;
    }

    public static Macrotipology newInstance(int pId, int pEnt, int pOpt, int pIdMacrotipology, String pDescription, ForeignCollection<RelMacrotipologyTipology> pItems) {
        return new Macrotipology(pId, pEnt, pOpt, pIdMacrotipology, pDescription, pItems);
    }

}
