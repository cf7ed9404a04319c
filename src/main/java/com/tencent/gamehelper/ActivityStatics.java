/*
 * A Bundle as JSON, under the name the sub-page reports use.
 */
package com.tencent.gamehelper;

import android.os.Bundle;

import org.json.JSONObject;

public class ActivityStatics {

    public static JSONObject bundleToJson(Bundle bundle) {
        return PageVisitTracker.bundleToJson(bundle);
    }
}
