/*
 * Describes one entry of a guide menu as a serializable value. It carries filter objects for
 * macrotipology, tipology, period, price range and state, a ModelTypeEnum naming the kind of
 * entry, a display text, a nesting level and an all-items switch. Callers build it through the
 * full constructor or newinstance and read it back through the getters. Nothing here checks that
 * modelType agrees with which filter object is set, or that any filter object is non-null.
 */
package com.selvonix.android.models;

import java.io.Serializable;

public class GuideMenuType implements Serializable {
    private Macrotipology macrotipology;
    private Tipology tipology;
    private Period period;
    private PriceRange prizerange;
    private State state;
    private ModelTypeEnum modelType;
    private String description;
    /**
     * Starts at 0 when the no-argument constructor is used; only the full constructor or setLevel
     * change it.
     */
    private int level = 0;
    /**
     * Has no setter, so only the full constructor can make it true; otherwise it stays false.
     */
    private boolean allItems;

    public enum ModelTypeEnum {
        NONE,
        MACROTIPOLOGY,
        STATE,
        TIPOLOGY,
        PRICERANGE,
        PERIOD,
        ALL;
    }

    public GuideMenuType() {

    }

    public GuideMenuType(Macrotipology macrotipology, Tipology tipology, Period period, PriceRange prizerange, State state, ModelTypeEnum modelType, String description, int level, boolean allItems) {
        this.macrotipology = macrotipology;
        this.tipology = tipology;
        this.period = period;
        this.prizerange = prizerange;
        this.state = state;
        this.modelType = modelType;
        this.description = description;
        this.level = level;
        this.allItems = allItems;
    }

    /**
     * Same as calling the full constructor; its allVoice argument becomes allItems.
     */
    public static GuideMenuType newinstance(Macrotipology macrotipology, Tipology tipology, Period period, PriceRange prizerange, State state, ModelTypeEnum modelType, String description, int level, boolean allVoice) {
        return new GuideMenuType(macrotipology, tipology, period, prizerange, state, modelType, description, level, allVoice);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isAllItems() {
        return allItems;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Macrotipology getMacrotipology() {
        return macrotipology;
    }

    public void setMacrotipology(Macrotipology macrotipology) {
        this.macrotipology = macrotipology;
    }

    public Tipology getTipology() {
        return tipology;
    }

    public void setTipology(Tipology tipology) {
        this.tipology = tipology;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public PriceRange getPrizerange() {
        return prizerange;
    }

    public void setPrizerange(PriceRange prizerange) {
        this.prizerange = prizerange;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public ModelTypeEnum getModelType() {
        return modelType;
    }

    public void setModelType(ModelTypeEnum modelType) {
        this.modelType = modelType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
