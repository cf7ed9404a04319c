/*
 * Four doubles, read from a JSON array or given directly.
 */
package com.tencent.gamehelper.ui.region.model;

import org.json.JSONArray;
import org.json.JSONException;

public class RegionBounds {
    public double x1, y1, x2, y2;

    public RegionBounds(JSONArray bounds) {
        // Only an array of exactly four elements is read, and null or other lengths leave all
        // values at 0. A non-numeric element stops reading at that point but keeps the values read
        // before it.
        if (bounds != null && bounds.length() == 4) {
            try {
                x1 = bounds.getDouble(0);
                y1 = bounds.getDouble(1);
                x2 = bounds.getDouble(2);
                y2 = bounds.getDouble(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public RegionBounds(double x1,double y1,double x2,double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
