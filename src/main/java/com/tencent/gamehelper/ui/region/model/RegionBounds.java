/*
 * Four doubles, read from a JSON array or given directly.
 */
package com.tencent.gamehelper.ui.region.model;

import org.json.JSONArray;
import org.json.JSONException;

public class RegionBounds {
    public double startLat, startLng, endLat, endLng;

    public RegionBounds(JSONArray bounds) {
        // Only an array of exactly four elements is read, and null or other lengths leave all
        // values at 0. A non-numeric element stops reading at that point but keeps the values read
        // before it.
        if (bounds != null && bounds.length() == 4) {
            try {
                startLat = bounds.getDouble(0);
                startLng = bounds.getDouble(1);
                endLat = bounds.getDouble(2);
                endLng = bounds.getDouble(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public RegionBounds(double x1,double y1,double x2,double y2) {
        this.startLat = x1;
        this.startLng = y1;
        this.endLat = x2;
        this.endLng = y2;
    }
}
