/*
 * Holds one labelled line of extra point-of-interest information. It pairs a KeyTypeEnum that
 * names the line, a text value, and an ordered map from integers to strings for flag entries.
 */
package com.selvonix.android.models;

import java.util.LinkedHashMap;

public class PdiExtraInfo {

    public enum KeyTypeEnum {
        FULLADDRESSWITHSTATE,
        SUBWAY, PHONE,
        MOBILEPHONE,
        OTHERPHONE,
        EMAIL, WEB,
        TIMETABLE,
        CLOSINGDAY,
        VISITCONDITIONS,
        CHAIN,
        SEASONAL,
        ALLOWEDPETS,
        ROOMNUMBERS,
        HOLIDAYCLOSING,
        FLAGS;
    }

    KeyTypeEnum key;
    String value;
    /**
     * LinkedHashMap keeps insertion order. The no-argument constructor keeps this empty map, while
     * the full constructor replaces it with its argument, null included.
     */
    LinkedHashMap<Integer, String> flags = new LinkedHashMap<Integer, String>();

    public PdiExtraInfo(){

    }

    public PdiExtraInfo(KeyTypeEnum pKey, String pValue, LinkedHashMap<Integer, String> pFlags) {
        key = pKey;
        value = pValue;
        flags = pFlags;
    }

    public static PdiExtraInfo newInstance(KeyTypeEnum pKey, String pValue, LinkedHashMap<Integer, String> pFlags) {
        return new PdiExtraInfo(pKey, pValue, pFlags);
    }

    public KeyTypeEnum getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public LinkedHashMap<Integer, String> getFlags() {
        return flags;
    }

}
