// Stand-in for the AMap SDK: a marker on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker extends Overlay {
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private float rotateAngle;
    private final float anchorU, anchorV;
    private Object object;
    private final boolean draggable;

    public Marker(List<Overlay> map, MarkerOptions o) {
        super(map, o.zIndex, o.visible);
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        icon = o.icon;
        draggable = o.draggable;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public float getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(float angle) { rotateAngle = angle; }
    public boolean isDraggable() { return draggable; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
}
