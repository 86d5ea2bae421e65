// Stand-in for the AMap SDK: converts between screen points and coordinates with Web Mercator arithmetic (256 dp tiles) around the camera.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    static double worldSize(View view, float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** {x, y} of p in world pixels at the given zoom. */
    static double[] toWorld(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, double size) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }

    /**
     * Converts using only target and zoom and ignores the camera's bearing and tilt, so results
     * differ from AMap's projection on a rotated or tilted map.
     */
    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(view, map.getCameraPosition().zoom);
        double[] c = toWorld(map.getCameraPosition().target, size);
        return fromWorld(c[0] + point.x - view.getWidth() / 2.0, c[1] + point.y - view.getHeight() / 2.0, size);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize(view, map.getCameraPosition().zoom);
        double[] c = toWorld(map.getCameraPosition().target, size), p = toWorld(latLng, size);
        return new Point((int) Math.round(p[0] - c[0] + view.getWidth() / 2.0), (int) Math.round(p[1] - c[1] + view.getHeight() / 2.0));
    }
}
