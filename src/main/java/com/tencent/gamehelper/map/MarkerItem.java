/*
 * A point shown on a map by SimpleMapAdapter and RouteMapAdapter: the place's latitude and
 * longitude in degrees. Net bars and nearby players extend it with their own data.
 */
package com.tencent.gamehelper.map;

import java.io.Serializable;

public class MarkerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;

    public MarkerItem() {
    }

    public MarkerItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
