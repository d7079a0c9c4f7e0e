/*
 * Bundles a map pin's coordinate with its on-screen position, cluster data, type, id, texts,
 * marker id and advertisement value into a serializable bean. Instances come from newInstance or
 * the full constructor, which set every field except markerId. markerId stays null until
 * setMarkerId is called.
 */
package com.selvonix.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GuideVerdiPin implements Serializable {
    // LatLng is Parcelable, not Serializable: a pin read back from saved state has no position.
    transient LatLng pin;
    int xScreenPosition;
    int yScreenPosition;
    /**
     * cluster and inCluster are stored independently; no code here keeps them in step.
     */
    int cluster;
    int pinType;
    boolean inCluster;
    int id;
    String title;
    String description;
    String markerId;
    int advertisement;

    /**
     * Forwards its arguments unchanged to the full constructor.
     */
    public static GuideVerdiPin newInstance(LatLng pPin, int pXScreenPosition, int pYScreenPosition, int pCluster, int pPinType, boolean pInCluster, int pId, String pTitle, String pDescription, int pAdvertisement) {
        return new GuideVerdiPin(pPin, pXScreenPosition, pYScreenPosition, pCluster, pPinType, pInCluster, pId, pTitle, pDescription, pAdvertisement);
    }

    /**
     * Leaves every field at its default: pin and the strings null, the numbers zero and inCluster
     * false.
     */
    public GuideVerdiPin() {
    }

    /**
     * Copies each argument into the matching field; the strings and the LatLng are stored by
     * reference.
     */
    public GuideVerdiPin(LatLng pPin, int pXScreenPosition, int pYScreenPosition, int pCluster, int pPinType, boolean pInCluster, int pId, String pTitle, String pDescription, int pAdvertisement) {
        pin = pPin;
        xScreenPosition = pXScreenPosition;
        yScreenPosition = pYScreenPosition;
        cluster = pCluster;
        pinType = pPinType;
        inCluster = pInCluster;
        id = pId;
        title = pTitle;
        description = pDescription;
        advertisement = pAdvertisement;
    }

    public LatLng getPin() {
        return pin;
    }

    public void setPin(LatLng pin) {
        this.pin = pin;
    }

    /**
     * The screen coordinates are plain ints stored as given; setPin does not update them, and
     * setting them does not move the pin.
     */
    public int getxScreenPosition() {
        return xScreenPosition;
    }

    public void setxScreenPosition(int xScreenPosition) {
        this.xScreenPosition = xScreenPosition;
    }

    public int getyScreenPosition() {
        return yScreenPosition;
    }

    public void setyScreenPosition(int yScreenPosition) {
        this.yScreenPosition = yScreenPosition;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public int getPinType() {
        return pinType;
    }

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    public boolean isInCluster() {
        return inCluster;
    }

    public void setInCluster(boolean inCluster) {
        this.inCluster = inCluster;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public int getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(int advertisement) {
        this.advertisement = advertisement;
    }
}
