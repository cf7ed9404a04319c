// Stand-in for the map search SDK's TencentSearch: walking routes are the straight line, suggestions come from the set location.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;

import java.util.Locale;

public class TencentSearch {
    private static final double EARTH_RADIUS_M = 6378137.0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void getDirection(RoutePlanningParam param, final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        if (param == null || param.getFrom() == null || param.getTo() == null) {
            handler.post(() -> listener.onFailure(400, "from and to are required", null));
            return;
        }
        // In the SDK the walking route comes from the map web service; here it is the straight
        // segment from start to end, with the great-circle distance as its length.
        final WalkingResultObject result = new WalkingResultObject();
        WalkingResultObject.Route route = new WalkingResultObject.Route();
        route.polyline.add(param.getFrom());
        route.polyline.add(param.getTo());
        route.distance = (float) distance(param.getFrom(), param.getTo());
        result.result.routes.add(route);
        result.status = 0;
        result.message = "query ok";
        handler.post(() -> listener.onSuccess(200, result));
    }

    /**
     * The only place known here is the one set for the location stand-in (system properties
     * standin.location and standin.location.name/.address/.city); it is suggested when the keyword
     * occurs in its name, address or city.
     */
    public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        final SuggestionResultObject result = new SuggestionResultObject();
        result.status = 0;
        result.message = "query ok";
        // The SDK matches the keyword against the map service's place data; here at most one
        // place, read from system properties, can be suggested.
        String keyword = param == null || param.getKeyword() == null ? "" : param.getKeyword().trim().toLowerCase(Locale.ROOT);
        String point = System.getProperty("standin.location");
        if (!keyword.isEmpty() && point != null && point.split(",").length == 2) {
            SuggestionResultObject.SuggestionData place = new SuggestionResultObject.SuggestionData();
            place.title = System.getProperty("standin.location.name", "");
            place.address = System.getProperty("standin.location.address", "");
            place.city = System.getProperty("standin.location.city", "");
            String text = (place.title + " " + place.address + " " + place.city).toLowerCase(Locale.ROOT);
            try {
                String[] parts = point.split(",");
                place.location = new Location(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()));
                if (text.contains(keyword)) {
                    result.data.add(place);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        handler.post(() -> listener.onSuccess(200, result));
    }

    /** Great-circle distance in metres. */
    static double distance(Location a, Location b) {
        double lat1 = Math.toRadians(a.lat);
        double lat2 = Math.toRadians(b.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
