// Stand-in for the raster map SDK: its camera-update maker and distance helper (the name the tree's files import).
package com.tencent.mapsdk.rastercore;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.rastercore.c.CameraUpdateOp;
import com.tencent.mapsdk.rastercore.d.e_2;

public final class d$a {
    private static final double EARTH_RADIUS_M = 6378137.0;

    private d$a() {
    }

    /** Moves to the position's target, and to its zoom when one is set (zoom >= 0). */
    public static CameraUpdateOp a(final CameraPosition position) {
        return new CameraUpdateOp() {
            @Override
            public void apply(e_2 map) {
                LatLng target = position.getTarget() != null ? position.getTarget() : map.getCenter();
                map.moveCamera(target, position.getZoom() >= 0 ? position.getZoom() : map.getZoom());
            }
        };
    }

    /** Fits the bounds into a width x height box (the view's size when 0) less padding on each side. */
    public static CameraUpdateOp a(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdateOp() {
            @Override
            public void apply(e_2 map) {
                map.fitBounds(bounds, width, height, padding);
            }
        };
    }

    /** Changes the zoom by amount, keeping the focus point (view pixels) in place when given. */
    public static CameraUpdateOp a(final float amount, final Point focus) {
        return new CameraUpdateOp() {
            @Override
            public void apply(e_2 map) {
                map.zoomBy(amount, focus);
            }
        };
    }

    /** Great-circle distance in metres. */
    public static double a(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
