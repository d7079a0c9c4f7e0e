/*
 * Maps a ZPDIDETAIL row through ORMLite as the detail record of one BaseElement. It holds text
 * columns for descriptions, address, contacts, opening times and other details, plus a collection
 * of flag relations. Each text column is read as a string and returned untouched by its getter, so
 * formatting and empty-value checks fall to the caller. The same ZPDI column serves both as the
 * link to the BaseElement and as the table's identifying key.
 */
package com.selvonix.android.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZPDIDETAIL")
public class PdiDetailElement {

    /**
     * Column-name constants; Z_PDI holds "ZPDI", which has no underscore after the Z.
     */
    public static String Z_PK = "Z_PK";
    public static String Z_ENT = "Z_ENT";
    public static String Z_OPT = "Z_OPT";
    public static String Z_PDI = "ZPDI";

    /**
     * Z_PK is read into a plain field here, not as ORMLite's id; the id role belongs to zpdi
     * below.
     */
    @DatabaseField(columnName = "Z_PK", dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(columnName = "Z_ENT", dataType = DataType.INTEGER)
    private int ent;
    @DatabaseField(columnName = "Z_OPT", dataType = DataType.INTEGER)
    private int opt;
    /**
     * Mapped on ZPDI as a foreign key with auto-refresh, so reading a detail also loads its
     * BaseElement. The field is public and is also returned by getBaseElement.
     */
    @DatabaseField(columnName = "ZPDI", foreign = true, foreignAutoRefresh = true)
    public BaseElement baseElement;
    @DatabaseField(columnName = "ZPRODUCTS", dataType = DataType.STRING)
    private String products;
    /**
     * The ZKITCHENPREVAILING column is read into subSubTitle and returned by getSubSubTitle.
     */
    @DatabaseField(columnName = "ZKITCHENPREVAILING", dataType = DataType.STRING)
    private String subSubTitle;
    @DatabaseField(columnName = "ZLONGDESCRIPTION", dataType = DataType.STRING)
    private String longDescription;
    @DatabaseField(columnName = "ZVILLAGE", dataType = DataType.STRING)
    private String village;
    @DatabaseField(columnName = "ZADDRESS", dataType = DataType.STRING)
    private String address;
    @DatabaseField(columnName = "ZSUBWAY", dataType = DataType.STRING)
    private String subway;
    @DatabaseField(columnName = "ZPHONE", dataType = DataType.STRING)
    private String phone;
    @DatabaseField(columnName = "ZMOBILEPHONE", dataType = DataType.STRING)
    private String mobilePhone;
    @DatabaseField(columnName = "ZOTHERPHONE", dataType = DataType.STRING)
    private String otherPhone;
    @DatabaseField(columnName = "ZEMAIL", dataType = DataType.STRING)
    private String email;
    @DatabaseField(columnName = "ZWEB", dataType = DataType.STRING)
    private String webSite;
    @DatabaseField(columnName = "ZTIMETABLE", dataType = DataType.STRING)
    private String timetable;
    @DatabaseField(columnName = "ZCLOSINGDAY", dataType = DataType.STRING)
    private String closingDay;
    @DatabaseField(columnName = "ZVISITCONDITIONS", dataType = DataType.STRING)
    private String visitConditions;
    @DatabaseField(columnName = "ZCHAIN", dataType = DataType.STRING)
    private String chain;
    @DatabaseField(columnName = "ZSEASONAL", dataType = DataType.STRING)
    private String seasonal;
    @DatabaseField(columnName = "ZALLOWEDPETS", dataType = DataType.STRING)
    private String allowedPets;
    @DatabaseField(columnName = "ZROOMNUMBERS", dataType = DataType.STRING)
    private String roomNumbers;
    @DatabaseField(columnName = "ZHOLIDAYCLOSING", dataType = DataType.STRING)
    private String holidayClosing;
    @DatabaseField(columnName = "ZCLOSETO", dataType = DataType.STRING)
    private String closeTo;
    @DatabaseField(columnName = "ZDATEDESCRIPTION", dataType = DataType.STRING)
    private String dateDescription;

    /**
     * Filled from RelPdiDetailFlags rows whose foreign field points back to this detail. It is
     * lazy by default, so iterating it reads the database.
     */
    @ForeignCollectionField()
    private ForeignCollection<RelPdiDetailFlags> flags;

    /**
     * Second mapping of ZPDI, this time as the integer id ORMLite uses for lookups, updates and
     * deletes by id. It is read from the same column value as the foreign link above.
     */
    @DatabaseField(columnName = "ZPDI", id = true, dataType = DataType.INTEGER)
    private int zpdi;

    /**
     * Returns the live collection rather than a copy, unlike Macrotipology's list method. It is
     * null on an instance not loaded by ORMLite.
     */
    public ForeignCollection<RelPdiDetailFlags> getFlags() {
        return flags;
    }

    public BaseElement getBaseElement() {
        return baseElement;
    }

    public String getProducts() {
        return products;
    }

    public String getSubSubTitle() {
        return subSubTitle;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getVillage() {
        return village;
    }

    public String getAddress() {
        return address;
    }

    public String getSubway() {
        return subway;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getTimetable() {
        return timetable;
    }

    public String getClosingDay() {
        return closingDay;
    }

    public String getVisitConditions() {
        return visitConditions;
    }

    public String getChain() {
        return chain;
    }

    public String getSeasonal() {
        return seasonal;
    }

    public String getAllowedPets() {
        return allowedPets;
    }

    public String getRoomNumbers() {
        return roomNumbers;
    }

    public String getHolidayClosing() {
        return holidayClosing;
    }

    public String getCloseTo() {
        return closeTo;
    }

    public String getDateDescription() {
        return dateDescription;
    }

}
