// Stand-in for the AMap SDK: a point of interest of the base map; the stand-in has no base map, so none is ever clicked.
package com.amap.api.maps.model;

public class Poi {
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.coordinate = coordinate;
    }

    public LatLng getCoordinate() { return coordinate; }
}
