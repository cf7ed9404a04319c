// Stand-in for the raster map SDK: conversion between GeoPoint and LatLng.
package com.tencent.mapsdk.rastercore.f;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public final class a_2 {
    private a_2() {
    }

    public static LatLng a(GeoPoint point) {
        return point == null ? null : new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
    }

    public static GeoPoint a(LatLng point) {
        return point == null ? null : new GeoPoint((int) Math.round(point.getLatitude() * 1e6),
                (int) Math.round(point.getLongitude() * 1e6));
    }
}
