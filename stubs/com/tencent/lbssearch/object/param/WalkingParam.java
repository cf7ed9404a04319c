// Stand-in for the map search SDK's WalkingParam (a walking route request).
package com.tencent.lbssearch.object.param;

public class WalkingParam extends RoutePlanningParam {
}
