// Stand-in for the raster map SDK: CameraPosition (map centre and zoom level).
package com.tencent.mapsdk.raster.model;

public final class CameraPosition {
    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = -1;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** A zoom left unset stays -1, which a camera update reads as "keep the current zoom". */
        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
