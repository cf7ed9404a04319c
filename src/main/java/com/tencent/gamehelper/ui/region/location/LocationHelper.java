/*
 * Requests a single POI-level location fix from the location SDK and handles its one reply.
 * startLocating registers this object as the listener. On success, onLocationChanged keeps the fix
 * for the getters, stores the coordinates in the shared static fields and in persistent prefs,
 * sends an AddLocationScene through EventDispatcher and notifies the callback; on failure only
 * onError runs. Either way it then unregisters, and until a successful fix arrives every getter
 * returns null.
 */
package com.tencent.gamehelper.ui.region.location;

import android.content.Context;
import android.util.Log;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.AddLocationScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.List;

public class LocationHelper implements TencentLocationListener {
    private Context context;
    /**
     * Defaults to ToastLocateCallback, so failures show a toast even if setCallback is never
     * called.
     */
    private LocateCallback callback = new ToastLocateCallback();
    /**
     * Last successful fix; it stays null until onLocationChanged gets result code 0, and a later
     * error never clears it.
     */
    private TencentLocation location;

    /**
     * Static, so every instance shares them and whichever helper receives a fix last overwrites
     * them; both stay null before any fix.
     */
    public static Double latitude;
    public static Double longitude;

    public LocationHelper(Context context) {
        this.context = context;
    }

    private void stopLocating() {
        TencentLocationManager manager = TencentLocationManager.getInstance(context);
        manager.removeUpdates(this);
    }

    /**
     * Only the first POI in the list is reported. With an empty list the POI address is sent as an
     * empty string and its coordinates as 0.
     */
    private void reportLocation(TencentLocation location) {
        List<TencentPoi> list = location.getPoiList();
        TencentPoi poi = null;
        if (list.size() > 0) {
            poi = list.get(0);
        }
        AddLocationScene scene = new AddLocationScene(
                location.getLatitude(), //纬度
                location.getLongitude(),//经度
                location.getNation(),//国家
                location.getProvince(),//省份
                location.getCity(),//城市
                location.getDistrict(),//地区
                poi == null ? "" : poi.getAddress(),//POI地址
                poi == null ? 0 : poi.getLatitude(),//POI纬度
                poi == null ? 0 : poi.getLongitude(),//POI经度
                location.getStreet(),//街道
                location.getStreetNo(),//门牌
                "h5");
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Each call registers this listener again; the listener removes itself after the first reply,
     * whether it succeeds or fails.
     */
    public void startLocating() {
        TencentLocationManager manager = TencentLocationManager.getInstance(context);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
        manager.requestLocationUpdates(request, this);
    }

    public String getCity() {
        if (location != null) {
            return location.getCity();
        }
        return null;
    }

    public String getCityCode() {
        if (location != null) {
            return location.getCityCode();
        }
        return null;
    }

    public String getDistrict() {
        if (location != null) {
            return location.getDistrict();
        }
        return null;
    }

    public String getNation() {
        if (location != null) {
            return location.getNation();
        }
        return null;
    }

    public String getProvince() {
        if (location != null) {
            return location.getProvince();
        }
        return null;
    }

    public String getStreet() {
        if (location != null) {
            return location.getStreet();
        }
        return null;
    }

    /**
     * Returns this so it can be chained after the constructor and before startLocating.
     */
    public LocationHelper setCallback(LocateCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Result code 0 is treated as success; any other value goes to onError with the SDK's code
        // and message unchanged.
        if (error == 0) {
            this.location = tencentLocation;
            double lat = tencentLocation.getLatitude();
            double lng = tencentLocation.getLongitude();

            // 调试打印
            if (BibleUtils.isDebug(AppContextHolder.getContext())) {
                Log.d("LocationRequest", "name:" + tencentLocation.getName());
                Log.d("LocationRequest", "address:" + tencentLocation.getAddress());
                Log.d("LocationRequest", "province:" + tencentLocation.getProvince());
                Log.d("LocationRequest", "city:" + tencentLocation.getCity());
                Log.d("LocationRequest", "nation:" + tencentLocation.getNation());
                Log.d("LocationRequest", "town:" + tencentLocation.getTown());
                Log.d("LocationRequest", "village:" + tencentLocation.getVillage());
                Log.d("LocationRequest", "street:" + tencentLocation.getStreet());
                Log.d("LocationRequest", "district:" + tencentLocation.getDistrict());
                Log.d("LocationRequest", "cityCode:" + tencentLocation.getCityCode());
                Log.d("LocationRequest", "location:" + tencentLocation);
            }

            // The statics are set before reportLocation and the callback, so code run from
            // onLocated already sees the new values.
            latitude = lat;
            longitude = lng;
            reportLocation(tencentLocation);
            callback.onLocated(lat, lng);
            // Saved as strings with synchronous writes, e.g. 22.5 becomes "22.5", so readers must
            // parse them back to doubles.
            MmkvPrefs.getDefault().putStringSync("LAST_LOCATE_LATITUDE", String.valueOf(lat));
            MmkvPrefs.getDefault().putStringSync("LAST_LOCATE_LONGITUDE", String.valueOf(lng));

        } else {
            callback.onError(error, reason);
        }
        // Removing updates on both branches makes every startLocating a one-shot request.
        stopLocating();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
