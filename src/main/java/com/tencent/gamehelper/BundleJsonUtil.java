/*
 * A Bundle as JSON, for reports.
 */
package com.tencent.gamehelper;

import android.os.Bundle;

import org.json.JSONObject;

public class BundleJsonUtil {

    public static JSONObject bundleToJson(Bundle bundle) {
        return PageVisitTracker.bundleToJson(bundle);
    }
}
