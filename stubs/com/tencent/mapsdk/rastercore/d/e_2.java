// Stand-in for the raster map SDK: the map's state (centre, zoom, view, markers, lines) behind a map view.
package com.tencent.mapsdk.rastercore.d;

import android.graphics.Point;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.rastercore.map.MapContext;

import java.util.ArrayList;
import java.util.List;

public class e_2 extends MapContext {
    public static final float MIN_ZOOM = 3;
    public static final float MAX_ZOOM = 20;

    /** What the view does when the map changes. */
    public interface Listener {
        void onCameraMoved(CameraPosition position);

        void onContentChanged();
    }

    private final View view;
    private final c_2 projection = new c_2(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private Listener listener;
    private LatLng center;
    private float zoom;

    public e_2(View view, LatLng center, float zoom) {
        this.view = view;
        this.center = center;
        this.zoom = clamp(zoom);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The projection. */
    public c_2 b() {
        return projection;
    }

    /** The map view. */
    public View c() {
        return view;
    }

    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(center, zoom);
    }

    public void moveCamera(LatLng newCenter, float newZoom) {
        center = newCenter == null ? center : newCenter;
        zoom = clamp(newZoom);
        if (listener != null) {
            listener.onCameraMoved(getCameraPosition());
        }
        refreshMap(false, false);
    }

    public void scrollBy(float dx, float dy) {
        moveCamera(projection.a(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)), zoom);
    }

    public void zoomBy(float amount, Point focus) {
        if (focus == null) {
            moveCamera(center, zoom + amount);
            return;
        }
        LatLng anchor = projection.a(focus.x, focus.y);
        float newZoom = clamp(zoom + amount);
        double size = c_2.worldSize(newZoom);
        double[] a = c_2.toWorld(anchor, size);
        moveCamera(c_2.fromWorld(a[0] - (focus.x - view.getWidth() / 2.0), a[1] - (focus.y - view.getHeight() / 2.0),
                size), newZoom);
    }

    /** Centres the bounds and takes the largest whole zoom level (a raster map's levels) at which they fit the box less padding (the zoom stays while the box has no size). */
    public void fitBounds(LatLngBounds bounds, int width, int height, int padding) {
        int w = (width > 0 ? width : view.getWidth()) - 2 * padding;
        int h = (height > 0 ? height : view.getHeight()) - 2 * padding;
        double[] sw = c_2.toWorld(bounds.getSouthwest(), c_2.TILE_SIZE);
        double[] ne = c_2.toWorld(bounds.getNortheast(), c_2.TILE_SIZE);
        double spanX = Math.abs(ne[0] - sw[0]);
        double spanY = Math.abs(sw[1] - ne[1]);
        float fit = w > 0 && h > 0 ? MAX_ZOOM : zoom;
        if (w > 0 && h > 0 && (spanX > 0 || spanY > 0)) {
            double zx = spanX > 0 ? Math.log(w / spanX) / Math.log(2) : MAX_ZOOM;
            double zy = spanY > 0 ? Math.log(h / spanY) / Math.log(2) : MAX_ZOOM;
            fit = (float) Math.floor(Math.min(zx, zy));
        }
        LatLng middle = c_2.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, c_2.TILE_SIZE);
        moveCamera(middle, fit);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
        contentChanged();
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        contentChanged();
    }

    public void addPolyline(Polyline polyline) {
        polylines.add(polyline);
        contentChanged();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        contentChanged();
    }

    public void contentChanged() {
        if (listener != null) {
            listener.onContentChanged();
        }
    }

    @Override
    public void refreshMap(boolean clearCache, boolean immediately) {
        view.requestLayout();
        view.invalidate();
    }

    private static float clamp(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
