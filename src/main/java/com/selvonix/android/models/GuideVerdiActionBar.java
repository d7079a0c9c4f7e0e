/*
 * Holds the action bar's display state as a serializable bean. Its title starts as "GuideVerdi",
 * the second-level switch starts false and the integer menu type starts at 0, and each can be
 * changed through its setter.
 */
package com.selvonix.android.models;

import java.io.Serializable;

public class GuideVerdiActionBar implements Serializable {
    private String  title = "GuideVerdi";

    private boolean secondLevel = false;

    private int menuType = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(boolean secondLevel) {
        this.secondLevel = secondLevel;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }
}
