// Stand-in for the raster map SDK: its projection (Web Mercator, 256-pixel tiles) between view pixels and points.
package com.tencent.mapsdk.rastercore.d;

import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;

public class c_2 {
    static final double TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE_M = 2 * Math.PI * 6378137.0;

    private final e_2 map;

    c_2(e_2 map) {
        this.map = map;
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double[] toWorld(LatLng p, double size) {
        double x = (p.getLongitude() + 180) / 360 * size;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.getLatitude()))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, double size) {
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** The point under view pixel (x, y). */
    public LatLng a(int x, int y) {
        double size = worldSize(map.getZoom());
        double[] c = toWorld(map.getCenter(), size);
        return fromWorld(c[0] + x - map.c().getWidth() / 2.0, c[1] + y - map.c().getHeight() / 2.0, size);
    }

    /** The view pixel of a point. */
    public PointF a(LatLng point) {
        double size = worldSize(map.getZoom());
        double[] c = toWorld(map.getCenter(), size);
        double[] p = toWorld(point, size);
        return new PointF((float) (p[0] - c[0] + map.c().getWidth() / 2.0),
                (float) (p[1] - c[1] + map.c().getHeight() / 2.0));
    }

    /** Metres per pixel at the centre's latitude. */
    public float f() {
        return (float) (EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(map.getCenter().getLatitude()))
                / worldSize(map.getZoom()));
    }

    /** Pixels for a distance on the equator. */
    public float a(float meters) {
        return (float) (meters / (EARTH_CIRCUMFERENCE_M / worldSize(map.getZoom())));
    }

    /** Pixels for a distance at a latitude. */
    public float a(double latitude, double meters) {
        return (float) (meters / (EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(latitude))
                / worldSize(map.getZoom())));
    }
}
