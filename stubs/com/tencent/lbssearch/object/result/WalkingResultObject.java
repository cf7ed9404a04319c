// Stand-in for the map search SDK's WalkingResultObject (walking routes between two points).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class WalkingResultObject extends BaseObject {
    public Result result = new Result();

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        /** Metres. */
        public float distance;
        public List<Location> polyline = new ArrayList<>();
    }
}
