/*
 * Draws a walking route between a start and an end marker item on a map, then zooms the map so the
 * route and both marker views fit. init fetches the map object that every other method uses, so it
 * must run first. setEndpoints then asks the route search service for walking directions. On
 * success the first route is drawn: overlays are cleared, the subclass-built start and end views
 * are added as centred markers, the walking distance is written onto the end view, and the
 * polyline is added. Finally, bounds are taken from the two endpoints, widened by half the largest
 * marker view, and passed to the map's zoom-to-span.
 */
package com.tencent.gamehelper.map;

import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.netbar.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 线路图控制器
 */
public abstract class RouteMapAdapter {
    protected BaseMapActivity activity;
    protected MapView mapView;
    protected TencentMap map;
    protected MarkerItem startMarker;
    protected MarkerItem endMarker;
    private boolean cameraMoving;
    private int lastZoom;
    private LatLng lastCenter;
    /**
     * Largest measured width of any start or end view drawn so far; it is only ever raised through
     * Math.max, so it survives redraws and sets the horizontal padding in computeBounds.
     */
    private int markerWidth = 0;
    private int markerHeight = 0;
    /**
     * Null until the first successful route draw runs computeBounds, so fitRouteInView does
     * nothing before a route exists.
     */
    private LatLng southWest;
    private LatLng northEast;

    /**
     * 绘制从起点到终点的路线，并调整地图，以将路线显示出来
     *
     * @param startMaker
     * @param endMarker
     */
    public void setEndpoints(MarkerItem startMaker, MarkerItem endMarker) {
        this.startMarker = startMaker;
        this.endMarker = endMarker;

        // The listener only records movement, centre and zoom; camera changes never redraw or
        // re-request the route.
        map.setOnMapCameraChangeListener(cameraListener);

        // Returns at once; drawing happens later in routeListener, and only if the search
        // succeeds.
        requestWalkingRoute();
    }

    public void fitRouteInView() {
        // Reuses the corners from the last computeBounds rather than recomputing them, so any
        // change to the endpoints is ignored until a new route is drawn.
        zoomToBounds();
    }

    public void zoomOut() {
        map.zoomOut();
    }

    public void zoomIn() {
        map.zoomIn();
    }

    /**
     * 创建标记起点的InfoWindow。
     *
     * @param item
     */
    public abstract View createStartView(MarkerItem item);

    /**
     * 创建标记终点的InfoWindow。
     *
     * @param item
     */
    public abstract View createEndView(MarkerItem item);

    /**
     * map stays null until this runs, and setEndpoints, drawRoute and the zoom methods all
     * dereference it.
     */
    protected void init(BaseMapActivity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;

        map = mapView.getMap();

        // 消除地图上所有元素的点击事件
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Hides any info window the tap would show, so only the custom marker views are
                // ever visible.
                marker.hideInfoWindow();
                return false;
            }
        });
        // Null clears any info-window click handler.
        map.setOnInfoWindowClickListener(null);
    }

    private void requestWalkingRoute() {
        // Without both endpoints no request is sent, and the previous route, if any, stays on the
        // map.
        if (startMarker == null || endMarker == null) return;

        TencentSearch search = new TencentSearch(activity);
        // Coordinates are narrowed to float for the request, which keeps about seven significant
        // digits.
        Location start = new Location((float) startMarker.latitude, (float) startMarker.longitude);
        Location end = new Location((float) endMarker.latitude, (float) endMarker.longitude);

        RoutePlanningParam walkingRequest = new WalkingParam();
        walkingRequest.from(start);
        walkingRequest.to(end);
        // The reply is delivered to routeListener.
        search.getDirection(walkingRequest, routeListener);
    }

    protected void addMarkerView(View view, MarkerItem item) {
        // Anchor (0.5, 0.5) puts the centre of the view on the coordinate, which is why
        // computeBounds pads by half the view size on each side.
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .markerView(view)
                .position(new LatLng(item.latitude, item.longitude));

        Marker customMarker = map.addMarker(options);

        // Keeps the default info window hidden so only the custom view shows.
        customMarker.hideInfoWindow();
    }

    /**
     * Failures are ignored, so the map keeps whatever was drawn before.
     */
    HttpResponseListener routeListener = new HttpResponseListener() {

        @Override
        public void onFailure(int statusCode, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, BaseObject result) {
            WalkingResultObject.Route route = extractRoute(result);
            if(route == null) return;

            drawRoute(route);
        }
    };

    /**
     * Returns null for a missing or non-walking result, or when there are no routes; otherwise
     * returns the first route.
     */
    protected WalkingResultObject.Route extractRoute(BaseObject obj) {
        WalkingResultObject objWalking = null;
        if (obj == null || !(obj instanceof WalkingResultObject)) {
            return null;
        }
        objWalking = (WalkingResultObject) obj;
        if (objWalking.result.routes.size() <= 0) {
            return null;
        }

        return objWalking.result.routes.get(0);
    }

    /**
     * 绘制导航路线。
     *
     * @param route
     */
    protected void drawRoute(WalkingResultObject.Route route) {
        // 移除所有marker
        map.clearAllOverlays();

        // 绘制起点
        View startView = createStartView(startMarker);
        // The measured size is read after the view is added; a view that has never been measured
        // reports 0 and adds no padding.
        addMarkerView(startView, startMarker);
        markerWidth = Math.max(markerWidth, startView.getMeasuredWidth());
        markerHeight = Math.max(markerHeight, startView.getMeasuredHeight());

        // 绘制终点
        View endView = createEndView(endMarker);

        // 在终点视图上显示步行距离
        TextView tvDistance = (TextView) endView.findViewById(R.id.tvDistance);
        if (tvDistance != null) {
            // The distance is truncated to whole metres, so 123.8 is shown as 123.
            String disString = String.format("距离你%d米远", Integer.valueOf((int) route.distance));
            tvDistance.setText(disString);
        }

        addMarkerView(endView, endMarker);
        markerWidth = Math.max(markerWidth, endView.getMeasuredWidth());
        markerHeight = Math.max(markerHeight, endView.getMeasuredHeight());

        // 绘制路线
        drawPolyline(route.polyline);

        // 计算缩放倍数
        computeBounds();
        // 自动缩放
        zoomToBounds();
    }

    private void zoomToBounds() {
        if (southWest == null || northEast == null) {
            return;
        }

        map.zoomToSpan(southWest, northEast);
    }

    /**
     * Builds the box spanned by the two endpoints and pads it by the marker size converted to
     * degrees. rateValue is degrees per pixel, taken from the longitude span over height when
     * latDiff/lngDiff is below width/height, else from the latitude span over width. Example:
     * latDiff 0.01, lngDiff 0.02, width 480, height 60 gives 0.5 < 8, so rateValue = 0.02/60 ≈
     * 0.000333. With markerHeight 101, the integer half is 50, so latDelta ≈ 0.0167. When both
     * endpoints coincide, both diffs are 0, rateValue stays 0 and no padding is added.
     */
    private void computeBounds() {
        if (startMarker == null || endMarker == null) {
            return;
        }

        // 起点、终点左上角和右下角的坐标
        LatLng originSW = new LatLng(
                Math.max(startMarker.latitude, endMarker.latitude),
                Math.min(startMarker.longitude, endMarker.longitude));
        LatLng originNE = new LatLng(
                Math.min(startMarker.latitude, endMarker.latitude),
                Math.max(startMarker.longitude, endMarker.longitude));

        // 根据起点、终点之间的纬度差和经度差计算每个像素对应的经纬度，再按气泡尺寸的一半向外扩展
        double latDiff = Math.abs(endMarker.latitude - startMarker.latitude);
        double lngDiff = Math.abs(endMarker.longitude - startMarker.longitude);
        int height = DeviceInfoUtils.getStatusBarHeight(activity);
        int width = DeviceInfoUtils.getDensityDpi(activity);
        double rateValue = 0.0;
        if (lngDiff > 0 && latDiff / lngDiff < width * 1.0 / height) {
            rateValue = lngDiff / height;
        } else if (latDiff > 0) {
            rateValue = latDiff / width;
        }
        double latDelta = rateValue * (markerHeight / 2);
        double lngDelta = rateValue * (markerWidth / 2);

        // 将实际的目标区域扩大一下，这样可以避免气泡和Marker被切割
        southWest = new LatLng(originSW.getLatitude() + latDelta, originSW.getLongitude() - lngDelta);
        northEast = new LatLng(originNE.getLatitude() - latDelta, originNE.getLongitude() + lngDelta);
    }

    /**
     * 绘制导航线路的Polyline
     *
     * @param list
     */
    protected void drawPolyline(List list) {
        // The colour is a fully opaque ARGB value.
        PolylineOptions options = new PolylineOptions()
                .addAll(toLatLngList(list))
                .color(0xffd98500);

        map.addPolyline(options);
    }

    /**
     * Every element must be a Location, or the cast throws ClassCastException; an empty list
     * yields an empty line.
     */
    protected List toLatLngList(List polyline) {
        List latlngList = new ArrayList();
        for (Iterator i = polyline.iterator(); i.hasNext(); ) {
            Location loc = (Location) i.next();
            latlngList.add(new LatLng(loc.lat, loc.lng));
        }

        return latlngList;
    }

    private TencentMap.OnMapCameraChangeListener cameraListener = new TencentMap.OnMapCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMoving = true;
        }

        // Records the settled centre. If the whole-number zoom changed, it stores that zoom and
        // returns; otherwise it rereads the map's own zoom level.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            cameraMoving = false;

            lastCenter = cameraPosition.getTarget();
            Logger2.errorWithTag("datata", lastCenter.getLatitude() + ", " + lastCenter.getLongitude());
            int zoomLevel = (int) cameraPosition.getZoom();
            if (zoomLevel != lastZoom) {
                lastZoom = zoomLevel;
                return;
            }

            lastZoom = map.getZoomLevel();
        }
    };

}
