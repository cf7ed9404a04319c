// Stand-in for the map search SDK's RoutePlanningParam (start and end of a route).
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public abstract class RoutePlanningParam {
    protected Location from;
    protected Location to;

    public RoutePlanningParam from(Location from) {
        this.from = from;
        return this;
    }

    public RoutePlanningParam to(Location to) {
        this.to = to;
        return this;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
