// Stand-in for the AMap SDK: what every overlay on the map has: its map, z-index, visibility and remove().
package com.amap.api.maps.model;

import java.util.List;

public abstract class Overlay {
    private final List<Overlay> map;
    private float zIndex;
    private boolean visible;

    Overlay(List<Overlay> map, float zIndex, boolean visible) {
        this.map = map;
        this.zIndex = zIndex;
        this.visible = visible;
        map.add(this);
    }

    public void remove() { map.remove(this); }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
