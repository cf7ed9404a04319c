/*
 * Converts between screen pixel positions and geographic coordinates, and measures spans and
 * distances on the map. Every conversion goes through the projection object taken from the map
 * context when this is built. The visible region is found by converting the view's four corner
 * pixels, and the latitude and longitude spans are read from that region's bounds.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.VisibleRegion;
import com.tencent.mapsdk.rastercore.d$a;
import com.tencent.mapsdk.rastercore.d.c_2;
import com.tencent.mapsdk.rastercore.d.e_2;
import com.tencent.mapsdk.rastercore.f.a_2;

public class Projection {
    private c_2 projection;
    private e_2 mapContext;

    public Projection(e_2 mapContext) {
        this.mapContext = mapContext;
        // The projection is fetched once here, and every conversion below uses this cached
        // instance instead of asking the context again.
        this.projection = mapContext.b();
    }

    public double distanceBetween(GeoPoint start, GeoPoint end) {
        // GeoPoints are first turned into LatLng so that both overloads share one distance
        // routine.
        return this.distanceBetween(a_2.a(start), a_2.a(end));
    }

    public double distanceBetween(LatLng start, LatLng end) {
        return d$a.a(start, end);
    }

    public GeoPoint fromPixels(int x, int y) {
        return a_2.a(this.projection.a(x, y));
    }

    public LatLng fromScreenLocation(Point point) {
        return this.projection.a(point.x, point.y);
    }

    public int getLatitudeSpan() {
        LatLngBounds bounds = this.getVisibleRegion().getLatLngBounds();
        LatLng southwest = bounds.getSouthwest();
        LatLng northeast = bounds.getNortheast();
        // Gives the span in millionths of a degree, truncated toward zero: northeast 39.5 and
        // southwest 39.4 give 39500000 minus 39400000, which is 100000.
        return (int) (northeast.getLatitude() * 1000000.0D - southwest.getLatitude() * 1000000.0D);
    }

    public int getLongitudeSpan() {
        LatLngBounds bounds = this.getVisibleRegion().getLatLngBounds();
        LatLng southwest = bounds.getSouthwest();
        LatLng northeast = bounds.getNortheast();
        return (int) (northeast.getLongitude() * 1000000.0D - southwest.getLongitude() * 1000000.0D);
    }

    public float getScalePerPixel() {
        return this.projection.f();
    }

    public VisibleRegion getVisibleRegion() {
        // The view's width and height serve as the right and bottom corner coordinates, so the
        // corners lie one pixel past the last drawn pixel.
        int width = this.mapContext.c().getWidth();
        int height = this.mapContext.c().getHeight();
        LatLng topLeft = this.fromScreenLocation(new Point(0, 0));
        LatLng topRight = this.fromScreenLocation(new Point(width, 0));
        LatLng bottomLeft = this.fromScreenLocation(new Point(0, height));
        LatLng bottomRight = this.fromScreenLocation(new Point(width, height));
        // The bounds are built from all four corners, so they enclose every corner whatever their
        // order on the map.
        LatLngBounds bounds = LatLngBounds.builder().include(bottomLeft).include(bottomRight).include(topLeft).include(topRight).build();
        VisibleRegion region = new VisibleRegion(bottomLeft, bottomRight, topLeft, topRight, bounds);
        return region;
    }

    public float metersToEquatorPixels(float meters) {
        return this.projection.a(meters);
    }

    public float metersToPixels(double latitude, double meters) {
        return this.projection.a(latitude, meters);
    }

    public Point toPixels(GeoPoint geoPoint, Point out) {
        // If out is null, a new Point is created; otherwise the caller's Point is overwritten and
        // returned.
        if (out == null) {
            out = new Point();
        }

        PointF screenPoint = this.projection.a(a_2.a(geoPoint));
        // The int cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        out.x = (int) screenPoint.x;
        out.y = (int) screenPoint.y;
        return out;
    }

    public Point toScreenLocation(LatLng latLng) {
        PointF screenPoint = this.projection.a(latLng);
        return new Point((int) screenPoint.x, (int) screenPoint.y);
    }
}
