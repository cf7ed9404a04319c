// Stand-in for the map SDK's TencentMap (the map behind a MapView: camera, markers, lines, listeners).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.mapsdk.rastercore.d.e_2;

public final class TencentMap {
    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final e_2 map;
    private final Marker.Host markerHost;
    private OnMapCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    TencentMap(e_2 map, Marker.Host markerHost) {
        this.map = map;
        this.markerHost = markerHost;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        map.addMarker(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        map.addPolyline(polyline);
        return polyline;
    }

    public void clearAllOverlays() {
        map.clear();
    }

    /** Moves at once; the listener hears the change and its end. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.getOp() != null) {
            update.getOp().apply(map);
        }
    }

    public int getZoomLevel() {
        return (int) map.getZoom();
    }

    public LatLng getMapCenter() {
        return map.getCenter();
    }

    public void setCenter(LatLng center) {
        map.moveCamera(center, map.getZoom());
    }

    public void setZoom(int zoom) {
        map.moveCamera(map.getCenter(), zoom);
    }

    public void zoomIn() {
        map.zoomBy(1, null);
    }

    public void zoomOut() {
        map.zoomBy(-1, null);
    }

    public void zoomToSpan(LatLng a, LatLng b) {
        map.fitBounds(LatLngBounds.builder().include(a).include(b).build(), 0, 0, 0);
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The listener is only stored. This map shows no info windows and never calls it, unlike the
     * real SDK, which calls it when an info window is tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    void notifyCameraChange(CameraPosition position, boolean finished) {
        OnMapCameraChangeListener l = cameraChangeListener;
        if (l == null) {
            return;
        }
        l.onCameraChange(position);
        if (finished) {
            l.onCameraChangeFinish(position);
        }
    }

    boolean notifyMarkerClick(Marker marker) {
        OnMarkerClickListener l = markerClickListener;
        return l != null && l.onMarkerClick(marker);
    }
}
