/*
 * Keeps a set of map markers in step with items loaded from the network for the area on screen.
 * init creates the map reference and the item and marker collections, so it must run first.
 * setCenter animates to a point at zoom 16, places the centre marker and installs the camera
 * listener. When a camera move settles without a zoom change, a debounced runnable records the
 * visible corners in region and sends the subclass's request. The reply is parsed by the subclass,
 * and on the UI thread the items are replaced and refreshMarkers reconciles them with the existing
 * markers through isSameItem.
 */
package com.tencent.gamehelper.map;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.region.model.RegionBounds;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类为地图标记的适配类，继承本类，并实现特定的抽象方法，即可使用地图定位标记功能。
 */
public abstract class SimpleMapAdapter {
    private static final String TAG = "SimpleMapAdapter";

    protected LatLng center;
    protected int initialZoom;
    protected int zoomLevel;
    protected Marker centerMarker;

    protected LatLng lastTarget;
    protected RegionBounds region;
    protected TencentMap map;
    protected List items;
    /**
     * Maps each MarkerItem to the Marker drawn for it; refreshMarkers replaces the whole map on
     * every pass.
     */
    protected Map markers;
    protected Activity activity;
    protected MapView mapView;
    /**
     * Main-thread handler used to debounce region requests after camera moves.
     */
    protected Handler handler = MainThreadHandler.getHandler();

    /**
     * Written by the camera listener and read by regionChangeRunnable to skip a request while the
     * map is still moving.
     */
    protected boolean cameraMoving = false;

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject data, Object extra) {
            // Only resultType 0 with errCode 0 counts as success; anything else just shows errMsg
            // and leaves the markers as they are.
            if (resultType == 0 && errCode == 0) {
                JSONObject gameGroupJSONData = new JSONObject();
                try {
                    // If the data key is missing, the empty object created above is kept, so
                    // parseItems receives an empty object rather than null.
                    gameGroupJSONData = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.e(TAG, e);
                }

                final List parsedItems = parseItems(gameGroupJSONData);

                // clearItems runs before addItems, so items holds only the latest response before
                // the markers are reconciled.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 数据刷新
                        clearItems();
                        addItems(parsedItems);

                        // 刷新标记和地图
                        refreshMarkers();
                    }
                });
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * 刷新当前地图中心、当前缩放值和可视范围内的数据。
     */
    public void requestRegion() {
        // Each call builds a fresh scene from the subclass, and its reply always goes to
        // netCallback.
        BaseNetScene scene = createRegionRequest();
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 创建当前地图中心点位置的Marker View。
     *
     * @return
     */
    public abstract View createCenterView();

    /**
     * 创建标记地图上某点的Marker View。
     *
     * @param view
     * @param item
     * @return
     */
    public abstract View createMarkerView(View view, MarkerItem item);

    /**
     * 判断两个对象是否相等的方法
     * @param o1
     * @param o2
     * @return
     */
    public abstract boolean isSameItem(MarkerItem o1,MarkerItem o2);

    /**
     * 创建一个网络请求。
     * 适配器会根据此请求事实刷新regoin和当前地图上的所有标记。
     *
     * @return
     */
    public abstract BaseNetScene createRegionRequest();

    /**
     * 将网络返回的JSON数据解析为一个列表。
     *
     * @param data
     * @return
     */
    public abstract List parseItems(JSONObject data);

    /**
     * 当标记发生刷新后（包括第一次刷新），会调用后此方法
     *
     * @param items 标记数据集合
     */
    public abstract void onMarkersRefreshed(List items);


    /**
     * Must run before setCenter or requestRegion, since map, items and markers are all created
     * here.
     */
    protected void init(Activity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;

        map = mapView.getMap();
        items = new ArrayList();
        markers = new HashMap();

        // 消除地图上所有元素的点击事件
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return false;
            }
        });
        map.setOnInfoWindowClickListener(null);
    }

    /**
     * 设置地图当前中心位置和缩放值
     *
     * @param latng
     */
    public void setCenter(LatLng latng) {
        this.center = latng;
        // lastTarget is set too, so zooming before any camera event animates around this point.
        this.lastTarget = latng;

        // Every call resets the zoom to 16, whatever the user had before.
        this.initialZoom = 16;
        this.zoomLevel = this.initialZoom;

        // The camera listener is installed only here, so automatic region requests start only
        // after setCenter.
        map.setOnMapCameraChangeListener(cameraListener);

        animateTo(center, zoomLevel);

        // Creates the centre marker on the first call; later calls only move it.
        updateCenterMarker();
    }

    public void zoomIn() {
        zoomLevel = ++zoomLevel <= 19 ? zoomLevel : 19;
        animateTo(lastTarget, zoomLevel);
    }

    public void zoomOut() {
        zoomLevel = --zoomLevel >= 5 ? zoomLevel : 5;
        animateTo(lastTarget, zoomLevel);
    }

    public void addItems(List list) {
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * 将当前items中，与之前不一致的项添加进去，或从地图中删除；
     * 地图中当前不存在的需要添加，存在的则更新
     */
    public void refreshMarkers() {
        // Built fresh on each pass so that afterwards markers holds entries only for the current
        // items.
        Map currentMarkers = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            MarkerItem item = (MarkerItem) items.get(i);

            if (item == null) {
                continue;
            }

            // Matching uses the subclass's isSameItem through a linear scan, so each refresh costs
            // items × markers comparisons.
            Marker marker = findMarker(item, markers);
            if (marker == null) {
                // 当不存在的时候才新创建一个；
                View markerView = createMarkerView(null, item);
                MarkerOptions options = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .markerView(markerView)
                        .position(new LatLng(item.latitude, item.longitude));

                marker = map.addMarker(options);
                marker.hideInfoWindow();
            } else {
                // 否则，更新当前的maker
                marker.setMarkerView(createMarkerView(null, item));
                marker.setPosition(new LatLng(item.latitude, item.longitude));
            }

            // 统一添加到map里
            currentMarkers.put(item, marker);
        }

        // Removes old markers that have no match among the new items. Example: old {A, B} and new
        // {B', C} with B' the same item as B: B's marker is updated, C gets a new marker and A's
        // marker is removed.
        Iterator iterator = markers.keySet().iterator();
        while (iterator.hasNext()) {
            MarkerItem item = (MarkerItem) iterator.next();
            MarkerItem matchedItem = findMatchingItem(item, currentMarkers);
            if (matchedItem == null) {
                Marker marker = (Marker) markers.get(item);
                marker.remove();
            }
        }

        markers = currentMarkers;

        // Called after every refresh, including one with no items.
        onMarkersRefreshed(items);
    }

    /**
     * 在Map中找出item的key
     *
     * @param item
     * @param map
     * @return 找不到则为null
     */
    private MarkerItem findMatchingItem(MarkerItem item, Map map) {
        // The first key that isSameItem accepts wins; if two new items match the same old key,
        // both reuse and update the same Marker.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            MarkerItem itemKey = (MarkerItem) iterator.next();
            if (isSameItem(item, itemKey)) {
                return itemKey;
            }
        }

        return null;
    }

    private Marker findMarker(MarkerItem item, Map markers) {
        MarkerItem matchedItem = findMatchingItem(item, markers);
        if (matchedItem == null) {
            return null;
        }
        Marker marker = (Marker) markers.get(matchedItem);

        return marker;
    }

    /**
     * Returns [top-left lat, top-left lng, bottom-right lat, bottom-right lng] from the view's
     * on-screen corners. Any exception leaves whatever entries were already added, possibly none.
     */
    private JSONArray getScreenBounds() {
        JSONArray array = new JSONArray();
        try {
            int[] location = new int[2];
            mapView.getLocationOnScreen(location);
            Point leftTop = new Point(location[0], location[1]);
            Point rightBottom = new Point(location[0] + mapView.getWidth(), location[1] + mapView.getHeight());
            Projection proj = mapView.getProjection();
            LatLng lefttopPoint = proj.fromScreenLocation(leftTop);
            LatLng rightBottomPoint = proj.fromScreenLocation(rightBottom);

            // 左上角
            array.put(lefttopPoint.getLatitude());
            array.put(lefttopPoint.getLongitude());

            // 右下角
            array.put(rightBottomPoint.getLatitude());
            array.put(rightBottomPoint.getLongitude());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return array;
    }

    private TencentMap.OnMapCameraChangeListener cameraListener = new TencentMap.OnMapCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMoving = true;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            cameraMoving = false;

            lastTarget = cameraPosition.getTarget();
            Logger2.errorWithTag("datata", lastTarget.getLatitude() + ", " + lastTarget.getLongitude());
            int currentZoom = (int) cameraPosition.getZoom();
            // A zoom change only records the new level and returns, so just a settled move at
            // unchanged zoom schedules a region request.
            if (currentZoom != zoomLevel) {
                zoomLevel = currentZoom;
                return;
            }

            zoomLevel = map.getZoomLevel();

            // 延迟以避免重复刷新
            handler.removeCallbacks(regionChangeRunnable);
            handler.postDelayed(regionChangeRunnable, 1500);
        }
    };

    private Runnable regionChangeRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.errorWithTag("datata", "mMapRegionChangeRunnable");
            // If the camera started moving again, this run is skipped; the next settled move
            // schedules another.
            if (cameraMoving) return;

            JSONArray screenBounds = getScreenBounds();
            region = new RegionBounds(screenBounds);
            requestRegion();
        }
    };

    private void animateTo(LatLng newtarget, int zoomLevel) {
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(newtarget, zoomLevel)));
    }

    /**
     * The first call creates the marker from createCenterView; later calls reuse it and only move
     * it to center.
     */
    private void updateCenterMarker() {
        if (centerMarker == null) {
            View centerMarkerView = createCenterView();
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .markerView(centerMarkerView)
                    .position(center);
            centerMarker = map.addMarker(options);
        } else {
            centerMarker.setPosition(center);
        }
    }
}
