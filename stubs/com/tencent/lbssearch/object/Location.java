// Stand-in for the map search SDK's Location (a point in degrees).
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location() {
    }

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
