// Stand-in for the raster map SDK: PolylineOptions (a line through points).
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    /**
     * Always 10 here because this stub has no width setter, whereas the SDK's polyline options let
     * the caller set the line width.
     */
    private float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
