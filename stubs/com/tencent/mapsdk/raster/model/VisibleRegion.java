// Stand-in for the raster map SDK: VisibleRegion (the four corners of the map view and their bounds).
package com.tencent.mapsdk.raster.model;

public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds bounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = bounds;
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }
}
