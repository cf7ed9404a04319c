/*
 * Inflates a route map with three buttons: fit route, zoom in and zoom out. bind registers the
 * MapView with the host activity for lifecycle forwarding, then hands it to a RouteMapAdapter.
 * Button clicks are routed by view id to that adapter.
 */
package com.tencent.gamehelper.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.tencentmap.mapsdk.map.MapView;

public class RoadMapView extends FrameLayout implements View.OnClickListener {

    /**
     * Set only by bind, so button clicks assume bind has already run.
     */
    private RouteMapAdapter controller;
    private BaseMapActivity activity;

    MapView mapView;

    public RoadMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(NetbarLayoutIds.road_map_view, this, true);
        mapView = (MapView) findViewById(NetbarViewIds.map_view);
        findViewById(NetbarViewIds.fit_route).setOnClickListener(this);
        findViewById(NetbarViewIds.zoom_in).setOnClickListener(this);
        findViewById(NetbarViewIds.zoom_out).setOnClickListener(this);
    }

    public void bind(BaseMapActivity activity, RouteMapAdapter controller) {
        this.activity = activity;
        this.controller = controller;
        // Registering first runs the map's onCreate before the adapter's init receives the view.
        this.activity.addMapView(mapView);
        this.controller.init(activity, mapView);
    }

    public void onClick(View view) {
        // Ids that match none of the three buttons are ignored.
        int id = view.getId();
        if (id == NetbarViewIds.fit_route) {
            controller.fitRouteInView();
        } else if (id == NetbarViewIds.zoom_in) {
            controller.zoomIn();
        } else if (id == NetbarViewIds.zoom_out) {
            controller.zoomOut();
        }
    }
}
