// Stand-in for the AMap SDK: a polyline on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private List<LatLng> points;
    private int color;
    private float width;
    private final boolean geodesic, dotted;

    public Polyline(List<Overlay> map, PolylineOptions o) {
        super(map, o.zIndex, o.visible);
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        geodesic = o.geodesic;
        dotted = o.dotted;
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public boolean isGeodesic() { return geodesic; }
    public boolean isDottedLine() { return dotted; }
}
