// Stand-in for the AMap SDK: an image laid on the map.
package com.amap.api.maps.model;

import java.util.List;

public class GroundOverlay extends Overlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;

    public GroundOverlay(List<Overlay> map, GroundOverlayOptions o) {
        super(map, o.zIndex, o.visible);
        image = o.image;
        bounds = o.bounds;
    }

    public BitmapDescriptor getImage() { return image; }
    public LatLngBounds getBounds() { return bounds; }
}
