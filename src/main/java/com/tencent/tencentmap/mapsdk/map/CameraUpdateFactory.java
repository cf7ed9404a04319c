/*
 * Static helpers that each build a fresh CameraUpdate, wrapping either an object from d$a.a or a
 * newly constructed and configured instance of d_2, f_2, g_2 or h_2. No state is shared between
 * calls, so each result is independent.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.rastercore.d$a;
import com.tencent.mapsdk.rastercore.c.d_2;
import com.tencent.mapsdk.rastercore.c.f_2;
import com.tencent.mapsdk.rastercore.c.g_2;
import com.tencent.mapsdk.rastercore.c.h_2;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(d$a.a(cameraPosition));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        // Builds a CameraPosition with only the target set, then hands it to the same call
        // newCameraPosition uses.
        return new CameraUpdate(d$a.a(CameraPosition.builder().target(latLng).build()));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds latLngBounds, int i) {
        // Passes 0 for both middle integers, so newLatLngBounds(b, 40) equals newLatLngBounds(b,
        // 0, 0, 40).
        return new CameraUpdate(d$a.a(latLngBounds, 0, 0, i));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds latLngBounds, int i, int i2, int i3) {
        return new CameraUpdate(d$a.a(latLngBounds, i, i2, i3));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Like newLatLng but also sets zoom, so both values reach d$a.a in one CameraPosition.
        return new CameraUpdate(d$a.a(CameraPosition.builder().target(latLng).zoom(zoom).build()));
    }

    public static CameraUpdate scrollBy(float x, float y) {
        d_2 scrollUpdate = new d_2();
        scrollUpdate.a(x);
        scrollUpdate.b(y);
        return new CameraUpdate(scrollUpdate);
    }

    public static CameraUpdate zoomBy(float amount) {
        // Passes a null Point, so this matches zoomBy(amount, null).
        return new CameraUpdate(d$a.a(amount, null));
    }

    public static CameraUpdate zoomBy(float amount, Point point) {
        return new CameraUpdate(d$a.a(amount, point));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(new f_2());
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(new g_2());
    }

    public static CameraUpdate zoomTo(float zoom) {
        h_2 zoomToUpdate = new h_2();
        zoomToUpdate.a(zoom);
        return new CameraUpdate(zoomToUpdate);
    }
}
