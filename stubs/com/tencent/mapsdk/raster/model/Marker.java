// Stand-in for the raster map SDK: Marker (a view on the map); the map that made it places and removes it.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public final class Marker {
    /** What the map does when a marker changes. */
    public interface Host {
        void onMarkerChanged(Marker marker, View oldView);

        void onMarkerRemoved(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private View markerView;
    private final float anchorU;
    private final float anchorV;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.markerView = options.getMarkerView();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this, markerView);
    }

    public View getMarkerView() {
        return markerView;
    }

    public void setMarkerView(View view) {
        View old = markerView;
        markerView = view;
        host.onMarkerChanged(this, old);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /** This map draws no info windows, so there is none to hide. */
    public void hideInfoWindow() {
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }
}
