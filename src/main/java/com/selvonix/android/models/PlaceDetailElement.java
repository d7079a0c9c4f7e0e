/*
 * Maps a ZPLACEDETAIL row through ORMLite: the original name and long description of a place
 * linked to a BaseElement. It also holds a list of DummyElement entries that are supplied from
 * outside rather than loaded.
 */
package com.selvonix.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "ZPLACEDETAIL")
public class PlaceDetailElement {
    public static String Z_PK = "Z_PK";
    public static String Z_ENT = "Z_ENT";
    public static String Z_OPT = "Z_OPT";

    @DatabaseField(columnName = "Z_PK", dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT",dataType = DataType.INTEGER)
    private int opt;
    /**
     * ZPLACE is mapped twice: here as a foreign key with auto-refresh that loads the BaseElement,
     * and below as placeId, the id ORMLite uses.
     */
    @DatabaseField(columnName = "ZPLACE", foreign = true, foreignAutoRefresh = true)
    public BaseElement baseElement;
    @DatabaseField(columnName = "ZORIGINALNAME", dataType = DataType.STRING)
    private String originalName;
    @DatabaseField(columnName = "ZLONGDESCRIPTION", dataType = DataType.STRING)
    private String longDescription;
    @DatabaseField(columnName = "ZPLACE", dataType = DataType.INTEGER, id = true)
    private int placeId;

    /**
     * Not annotated, so ORMLite neither stores nor loads it; it stays null until setUsefulInfo is
     * called.
     */
    private List<DummyElement> usefulInfos;

    public BaseElement getBaseElement() {
        return baseElement;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getLongDescription() {
        return longDescription;
    }


    public void setUsefulInfo(List<DummyElement> pUsefulInfo) {
        usefulInfos = pUsefulInfo;
    }

    public List<DummyElement> getUsefulInfos() {
        return usefulInfos;
    }
}
