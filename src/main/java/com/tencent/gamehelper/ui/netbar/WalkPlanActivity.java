/*
 * Plans a walking route on a road map from a start point to a netbar. Callers use start, which
 * puts both endpoints into the intent as serialised NetbarItem extras. onCreate reads them back,
 * binds the map to a NetbarNavigationOverlay and hands it the two points, or finishes with a toast
 * if either point is missing.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.RoadMapView;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarStringIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.view.TGTToast;

/**
 * @Description: 步行导航规划页面
 */
public class WalkPlanActivity extends BaseMapActivity {
    private RoadMapView roadMapView;
    private NetbarNavigationOverlay routePlanner;

    private NetbarItem startPoint = null;
    private NetbarItem endPoint = null;

    private void readIntentPoints() {
        startPoint = (NetbarItem) getIntent().getSerializableExtra("LOCATION_START_POINT");
        endPoint = (NetbarItem) getIntent().getSerializableExtra("LOCATION_END_POINT");
    }

    /**
     * The passed coordinates are only a fallback. When LocationHelper holds a longitude, its
     * latitude and longitude replace them, e.g. a caller's (0, 0) becomes the last located fix.
     */
    public static void start(Context context, double startLatitude, double startLongitude, NetbarItem endPoint) {
        if (LocationHelper.longitude != null) {
            startLatitude = LocationHelper.latitude;
            startLongitude = LocationHelper.longitude;
        }
        NetbarItem startPoint = new NetbarItem(startLatitude, startLongitude);
        Intent intent = new Intent(context, WalkPlanActivity.class);
        intent.putExtra("LOCATION_START_POINT", startPoint);
        intent.putExtra("LOCATION_END_POINT", endPoint);
        context.startActivity(intent);
    }

    //获取步行规划的输入数据
    protected NetbarItem[] getRoutePoints() {
        // Returns both points in start-then-end order, or null when either extra was absent.
        if (startPoint != null && endPoint != null) {
            return new NetbarItem[] {startPoint, endPoint};
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        readIntentPoints();
        setContentView(NetbarLayoutIds.layoutB);
        //地图初始化
        roadMapView = (RoadMapView) findViewById(NetbarViewIds.viewIdLowerW);
        routePlanner = new NetbarNavigationOverlay();
        roadMapView.bind(this, routePlanner);
        NetbarItem[] routePoints = getRoutePoints();
        // The length check also guards overrides of getRoutePoints that return a shorter array.
        if (routePoints == null || routePoints.length < 2) {
            finish();
            TGTToast.showToast("初始化导航数据失败！");
            return;
        }

        routePlanner.setEndpoints(routePoints[0], routePoints[1]);
        setTitle(NetbarStringIds.stringE);
    }
}
