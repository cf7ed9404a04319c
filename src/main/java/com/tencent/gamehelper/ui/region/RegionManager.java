/*
 * Drives the nearby-players map. initRegion places a marker at the located point, moves the camera
 * there at zoom 17 and fetches players. Later fetches are triggered by finished camera moves,
 * filter changes arriving through RegionMsgCenter, or a recenter request. Each fetch sends the
 * located point, the current map center, the filter and a four-number screen region. The response
 * refills RegionPanel, zooms the map to a box around the located point, and dispatches the total
 * and address. Camera moves and filter changes are debounced on the application Handler, and
 * initRegion must run first because fetches read centerPoint and mapCenter.
 */
package com.tencent.gamehelper.ui.region;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.common.log.TLog;
import com.tencent.common.util.ActivityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.NearbyPlayersScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MessageCenterListener;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.component.RegionLocateView;
import com.tencent.gamehelper.ui.region.location.LocateCallback;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.region.model.RegionBounds;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.ui.region.panel.RegionPanel;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionManager implements MessageCenterListener {

    /**
     * Checked with ActivityUtils.isDestroyed so that network and location results are dropped once
     * it is gone; also runs the panel refresh on its UI thread.
     */
    private Activity activity;
    // 消息中心
    private RegionMsgCenter msgCenter;
    // 腾讯地图View
    private MapView mapView;
    // 腾讯地图对象
    private TencentMap map;
    // 覆盖标点Marker
    private Marker marker;
    // 初始中心坐标
    private LatLng centerPoint;
    // 当前地图中心点
    private LatLng mapCenter;
    // 当前可视区域
    private RegionBounds regionBounds;
    // 地图当前缩放级别
    private int zoomLevel;
    // 地图镜头移动时为true，否则为false
    private boolean cameraMoving;
    // 地图缩放区域展示面板
    private RegionPanel regionPanel;
    // 过滤器
    private JSONObject filter;

    /**
     * Application-wide Handler for every delayed runnable here; each debounced runnable is removed
     * by reference before being posted again.
     */
    private Handler handler;

    public RegionManager(Activity activity, RegionMsgCenter msgCenter, MapView mapView) {
        this.activity = activity;
        this.msgCenter = msgCenter;
        this.mapView = mapView;
        if (this.mapView != null) {
            // Without a MapView, map stays null: the panel still receives it and
            // setCameraListenerEnabled does nothing, but initRegion calls map directly.
            this.map = mapView.getMap();
        }
        this.regionPanel = new RegionPanel(activity, this.msgCenter, this.map);
        this.handler = AppContextHolder.getInstance().getHandler();

        // 注册消息
        this.msgCenter.isRegistered(MsgId.REGION_FILTER_CHANGE, this);
        this.msgCenter.isRegistered(MsgId.REGION_RETURN_MAP_CENTER, this);

        this.cameraMoving = false;
        this.filter = null;
    }

    /**
     * 初始化地图位置及弹框数据显示
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param localRegion 地图可视区域
     */
    public void initRegion(double latitude, double longitude, JSONObject filter, JSONArray localRegion) {
        // The located point and the moving map center both start at the given coordinates;
        // fetchNearbyData sends both.
        this.centerPoint = new LatLng(latitude, longitude);
        this.filter = filter;
        // 修正地图中心点
        this.mapCenter = this.centerPoint;

        // 初始化标点
        RegionLocateView view = new RegionLocateView(activity);
        // The marker view is anchored at its middle so its center sits on the located point;
        // recenterMap moves it when a new fix differs.
        marker = map.addMarker(new MarkerOptions().markerView(view).anchor(0.5f, 0.5f)
            .position(new LatLng(this.centerPoint.getLatitude(), this.centerPoint.getLongitude())));

        // 初始化地图
        moveCamera(this.mapCenter, 17);
        // 请求附近人
        fetchNearbyData(filter, localRegion);
        // 设置地图镜头变化监听
        setCameraListenerEnabled(true, 2000);

        TLog.i(
            "RegionManager",
            "initRegion: lZ " + zoomLevel + " oZ " + map.getZoomLevel() + " cP " + centerPoint.toString()
                + " mP " + mapCenter.toString());
    }

    /**
     * 获取附近人数据
     *
     * @param filter 过滤器（如果有）
     * @param localRegion 地图可视区域
     */
    private void fetchNearbyData(JSONObject filter, JSONArray localRegion) {
        TLog.i(
            "RegionManager",
            "updateNearbyData: "
                + "lZ "
                + zoomLevel
                + " oZ "
                + (map != null ? map.getZoomLevel() : "null")
                + " cP "
                + (centerPoint != null ? centerPoint.toString() : "null")
                + " mP "
                + (mapCenter != null ? mapCenter.toString() : "null")
                + " localRegion "
                + (localRegion != null ? localRegion.toString() : " null")
                + " filter "
                + (filter != null ? filter.toString() : "null"));
        // Only a region of exactly four numbers replaces regionBounds; otherwise the previous
        // bounds stay, but the region is still sent as given.
        if (localRegion != null && localRegion.length() == 4) {
            this.regionBounds = new RegionBounds(localRegion);
        }
        // Dereferences centerPoint and mapCenter, so this must not run before initRegion.
        NearbyPlayersScene scene = new NearbyPlayersScene(AccountManager.getUserId(), this.centerPoint.getLatitude(),
            this.centerPoint.getLongitude(), this.mapCenter.getLatitude(), this.mapCenter.getLongitude(), filter, localRegion);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int flag, int errCode, String errMsg,
                                 JSONObject responseObject, Object extraData) {
                // Responses arriving after the activity is destroyed are dropped.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // Only flag 0 with errCode 0 counts as success; anything else shows errMsg as a
                // toast.
                if (flag == 0 && errCode == 0) {
                    if (responseObject != null) {
                        JSONObject data = responseObject.optJSONObject("data");
                        if (data != null) {
                            final List<PlayerItem> regionList = new ArrayList<PlayerItem>();
                            JSONObject regionJson = data.optJSONObject("rDiagonal");
                            JSONArray dataJson = data.optJSONArray("list");
                            PlayerItem currentSelectedPlayer = null;
                            if (regionPanel != null) {
                                currentSelectedPlayer = regionPanel.getSelectedPlayer();
                            }
                            if (dataJson != null) {
                                for (int i = 0; i < dataJson.length(); i++) {
                                    JSONObject playerInfoJson = dataJson.optJSONObject(i);
                                    PlayerItem room = new PlayerItem(playerInfoJson);
                                    // 修正选中状态
                                    if (currentSelectedPlayer != null
                                            && room != null
                                            && regionPanel.isSamePlayer(room,
                                                currentSelectedPlayer)) {
                                        // The player selected in the panel before the refresh
                                        // keeps its selected background when isSamePlayer matches
                                        // it against a returned entry.
                                        room.backgroundRes = R.drawable.region_item_selected;
                                    }
                                    regionList.add(room);
                                }
                                final JSONObject finalRegion = regionJson;
                                // The list and rDiagonal are captured in final locals; the panel
                                // rebuild and the map zoom run together on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing first makes the panel show exactly the returned
                                        // list.
                                        regionPanel.clear();
                                        regionPanel.setPlayers(regionList);
                                        regionPanel.refresh();
                                        // 根据返回的矩形框重新设置地图缩放区间
                                        if (finalRegion != null) {
                                            LatLng p = new LatLng(finalRegion.optDouble("latitude"),
                                                finalRegion.optDouble("longitude"));
                                            // rDiagonal gives a single point; expandRegionAround
                                            // turns it into a box centered on the located point.
                                            expandRegionAround(p);
                                        }
                                    }
                                });
                            }
                            // 显示数量及区域
                            Integer total = data.optInt("total");
                            String info = data.optString("addr");
                            List<Serializable> infoList = new ArrayList<Serializable>(Arrays.asList(total,
                                    info));
                            // Dispatched as [total, addr] even when the list is absent; optInt
                            // gives 0 for a missing total.
                            msgCenter.dispatch(MsgId.REGION_GET_REGION_INFO, infoList);
                        }
                    }
                } else {
                    // Toast异常信息
                    TGTToast.showToast(errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().addScene(scene);
    }

    /**
     * 根据指定点重新设置地图区域
     *
     * @param point 指定点
     */
    private void expandRegionAround(LatLng point) {
        if (point != null) {
            try {
                double originLatitude = this.centerPoint.getLatitude();
                double originLongitude = this.centerPoint.getLongitude();
                // 目的区域
                double targetLatitude = point.getLatitude();
                double targetLongitude = point.getLongitude();
                // Latitude and longitude distances from the returned point to the located point.
                double xOffset = originLatitude - targetLatitude;
                double yOffset = originLongitude - targetLongitude;
                // Each branch sets the start corner to the located point minus the absolute
                // offset, so the box is symmetric around it with the returned point on a corner.
                // Example: origin (30, 120) and target (29, 121) give xOffset 1 and yOffset -1;
                // the start becomes (29, 119) and the box spans to (31, 121).
                if (xOffset > 0) {
                    if (!(yOffset > 0)) {
                        targetLongitude = originLongitude + yOffset;
                    }
                } else if (yOffset > 0) {
                    targetLatitude = originLatitude + xOffset;
                } else {
                    targetLatitude = originLatitude + xOffset;
                    targetLongitude = originLongitude + yOffset;
                }
                // Each side spans twice its offset; a zero offset gives a flat box that
                // setRegionBound ignores.
                this.setRegionBound(new RegionBounds(targetLatitude, targetLongitude, targetLatitude
                    + Math.abs(xOffset) * 2, targetLongitude + Math.abs(yOffset) * 2));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置地图展示区间范围
     *
     * @param bound 地图展示区间范围
     */
    private void setRegionBound(RegionBounds bound) {
        // Boxes with zero height or width are ignored.
        if (bound == null || bound.startLat == bound.endLat || bound.startLng == bound.endLng) {
            return;
        }
        // A box exactly equal to the current one, compared with Double.compare, is also ignored,
        // so a repeated response does not re-zoom.
        if (this.regionBounds != null
                && Double.compare(this.regionBounds.startLat, bound.startLat) == 0
                && Double.compare(this.regionBounds.startLng, bound.startLng) == 0
                && Double.compare(this.regionBounds.endLat, bound.endLat) == 0
                && Double.compare(this.regionBounds.endLng, bound.endLng) == 0) {
            return;
        }
        this.regionBounds = bound;
        // 地图根据矩形框缩放
        LatLng northEast = new LatLng(bound.startLat, bound.startLng);
        LatLng southWest = new LatLng(bound.endLat, bound.endLng);
        // zoomToSpan fits the two corners. The resulting level is stored so that
        // onCameraChangeFinish compares later moves against it.
        this.map.zoomToSpan(northEast, southWest);
        this.zoomLevel = this.map.getZoomLevel();
        TLog.i(
            "RegionManager",
            "setMapRegionBound: lZ " + this.zoomLevel + " oZ " + this.map.getZoomLevel() + " cP "
                + centerPoint.toString() + " mP " + mapCenter.toString() + " bound "
                + northEast.toString() + " | " + southWest.toString());
    }

    @Override
    public void onMessage(MsgId msg, Object data) {
        // Only the two messages registered in the constructor are handled; anything else is
        // ignored.
        switch (msg) {
            case REGION_FILTER_CHANGE:
                // 地图过滤器变化
                this.handleFilterChange(data);
                break;
            case REGION_RETURN_MAP_CENTER:
                // 地图返回中心
                recenterMap();
                break;
            default:
                break;
        }
    }

    /**
     * 处理过滤器变化
     *
     * @param object 通过消息携带的数据
     */
    private void handleFilterChange(Object object) {
        // Data that is not a Bundle is ignored, and so is every change when there is no handler.
        if (object instanceof Bundle) {
            if (this.handler == null) {
                return;
            }
            Bundle bundle = (Bundle) object;
            try {
                // If parsing throws, the previous filter is kept, and the fetch is still
                // scheduled.
                this.filter = new JSONObject(bundle.getString("filter", ""));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Re-posting after removal means a burst of changes within 800 ms triggers one fetch,
            // using the last filter.
            this.handler.removeCallbacks(this.filterRunnable);
            this.handler.postDelayed(this.filterRunnable, 800);
        }
    }

    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the filter field when it runs, not when it was posted, and sends the region
            // currently on screen.
            fetchNearbyData(filter, getScreenRegion());
        }
    };

    /**
     * 获取当前屏幕内的地理坐标区域
     *
     * @return 当前屏幕内的地理坐标区域
     */
    private JSONArray getScreenRegion() {
        // Returns the latitude and longitude of the view's top-left corner, then those of its
        // bottom-right corner, converted through the map projection. If anything throws, only the
        // values added so far remain, possibly none.
        JSONArray region = new JSONArray();
        try {
            int[] location = new int[2];
            this.mapView.getLocationOnScreen(location);
            Point point0 = new Point(location[0], location[1]);
            Point point1 = new Point(location[0] + this.mapView.getWidth(), location[1] + this.mapView.getHeight());
            Projection projection = this.mapView.getProjection();
            LatLng geoLocation0 = projection.fromScreenLocation(point0);
            LatLng geoLocation1 = projection.fromScreenLocation(point1);
            region.put(geoLocation0.getLatitude());
            region.put(geoLocation0.getLongitude());
            region.put(geoLocation1.getLatitude());
            region.put(geoLocation1.getLongitude());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return region;
    }

    /**
     * 设置镜头变化监听器激活状态
     *
     * @param isEnabled 镜头变化监听器是否可用
     * @param delayMillis 激活监听器延迟时间
     */
    private void setCameraListenerEnabled(boolean isEnabled, long delayMillis) {
        if (this.map != null) {
            if (isEnabled) {
                // The listener is attached only after the delay, so camera changes inside that
                // window are not reported; initRegion uses 2000 ms, and a negative delay counts as
                // 0.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.setOnMapCameraChangeListener(cameraChangeListener);
                    }
                }, delayMillis < 0 ? 0 : delayMillis);
            } else {
                this.map.setOnMapCameraChangeListener(null);
            }
        }
    }

    /**
     * 镜头移动监听器
     */
    private TencentMap.OnMapCameraChangeListener cameraChangeListener = new TencentMap.OnMapCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Marks a move in progress, so a pending regionChangeRunnable skips its fetch.
            cameraMoving = true;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            TLog.i("RegionManager", "onCameraChangeFinish>>>>>>>>>>>>>>>>>>>");
            // 记录当前地图中心点
            cameraMoving = false;
            // The center and bounds follow every finished move, whether or not a fetch follows.
            mapCenter = cameraPosition.getTarget();
            regionBounds = new RegionBounds(getScreenRegion());
            int realZoomLevel = (int) cameraPosition.getZoom();
            // Zoom is compared as an integer. A level that differs from the stored one is only
            // recorded, with no fetch. A matching level, as after a pan, schedules a fetch 1500 ms
            // later and restarts the wait on each finish. Example: stored 17 and a pan ending at
            // 17.4 fetch; a pinch to 16.2 stores 16 without fetching.
            if (realZoomLevel != zoomLevel) {
                zoomLevel = realZoomLevel;
            } else {
                // 否则重置zoom级别
                zoomLevel = map.getZoomLevel();
                handler.removeCallbacks(regionChangeRunnable);
                handler.postDelayed(regionChangeRunnable, 1500);
            }
        }
    };

    /**
     * 地图展示区域变化监听控制逻辑
     */
    private Runnable regionChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // If a new move started during the wait, this run does nothing; that move's finish
            // schedules it again.
            if (!cameraMoving) {
                JSONArray screenRegion = getScreenRegion();
                fetchNearbyData(filter, screenRegion);
                TLog.i(
                    "RegionManager",
                    "mMapRegionChangeRunnable: lZ " + zoomLevel + " oZ " + map.getZoomLevel()
                        + " cP " + centerPoint.toString() + " mP " + mapCenter.toString() + " region "
                        + screenRegion.toString());
            }
        }
    };

    /**
     * 地图回中
     */
    private void recenterMap() {
        // Without a handler, recentering does nothing.
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // 回到中心
                    mapCenter = centerPoint;
                    moveCamera(centerPoint, 17);
                    Context context = AppContextHolder.getInstance().getContext();
                    LocationHelper locator = new LocationHelper(context);
                    locator.setCallback(new LocateCallback() {
                        @Override
                        public void onLocated(double latitude, double longitude) {
                            // Ignores fixes that arrive after the activity is destroyed.
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            TLog.i("RegionManager", "requestLocationSuccess lat/lng "
                                + latitude + "/" + longitude
                                + " origin " + centerPoint.toString());
                            // 如果当前地点与标点位置发生变化
                            boolean changed = Double.compare(latitude, centerPoint.getLatitude()) != 0
                                || Double.compare(longitude, centerPoint.getLongitude()) != 0;
                            if (changed) {
                                centerPoint = new LatLng(latitude, longitude);
                                // 更新覆盖标点位置
                                if (marker != null) {
                                    marker.setPosition(centerPoint);
                                }
                                // 地图居中位置
                                moveCamera(centerPoint, 17);
                            }
                            // 修正地图中心点
                            mapCenter = centerPoint;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // On failure the map stays at the previous located point.
                            TLog.i("RegionManager", "requestLocationFailed error / region "
                                + errorCode + " / " + errorMsg);
                        }
                    });
                    locator.startLocating();
                }
            });
        }
    }

    /**
     * 移动地图镜头到指定点
     *
     * @param p 指定点
     * @param zoomLevel 目标缩放级别
     */
    private void moveCamera(LatLng p, int zoomLevel) {
        // A null point is ignored and the stored zoom is left unchanged.
        if (p != null) {
            this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(p,
                zoomLevel)));
            // The target level is stored at once, before the animation ends.
            this.zoomLevel = zoomLevel;
        }
    }
}
