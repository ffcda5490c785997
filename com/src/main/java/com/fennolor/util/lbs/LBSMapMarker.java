/*
 * Holds a marker's settings as plain mutable state. Each setter stores its argument without
 * checks, and each getter returns the field itself, so the icon list a caller gets back is the
 * marker's own and editing it changes the marker.
 */
package com.fennolor.util.lbs;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What a map marker is made of. Defaults: no icons (the map's own), period 20 frames, opaque,
 * upright, not flat, not GPS, not draggable, not the location marker, info window on.
 */
public class LBSMapMarker {
    /**
     * Has no default and stays null until setPosition is called, so readers must handle a marker
     * that has no place.
     */
    private LBSLatLng position;
    /**
     * Starts empty, but setIcons stores whatever it is given, null included, and getIcons returns
     * this same list rather than a copy.
     */
    private ArrayList<Bitmap> icons = new ArrayList<>();
    private int period = 20;
    private float rotate = 0;
    private boolean flat = false;
    private boolean gps = false;
    private boolean dragable = false;
    private boolean isMyLocation = false;
    private boolean enableInfoWindow = true;
    /**
     * Both snippet and title stay null until they are set.
     */
    private String snippet;
    private String title;
    /**
     * Not clamped: setAlpha keeps values outside 0 to 1 as given.
     */
    private float alpha = 1f;
    private float zIndex = 0;

    public LBSLatLng getPosition() {
        return position;
    }

    public void setPosition(LBSLatLng position) {
        this.position = position;
    }

    public ArrayList<Bitmap> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Bitmap> icons) {
        this.icons = icons;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Any int is kept as given, zero and negative values included.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isDragable() {
        return dragable;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isMyLocation() {
        return isMyLocation;
    }

    public void setIsMyLocation(boolean isMyLocation) {
        this.isMyLocation = isMyLocation;
    }

    public boolean isEnableInfoWindow() {
        return enableInfoWindow;
    }

    public void setEnableInfoWindow(boolean enableInfoWindow) {
        this.enableInfoWindow = enableInfoWindow;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getzIndex() {
        return zIndex;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
