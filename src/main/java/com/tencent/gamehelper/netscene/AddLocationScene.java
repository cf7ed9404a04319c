/*
 * Uploads a position to /user/addlocation, always with the current account's userId plus latitude
 * and longitude. The three constructors add progressively more: an optional source tag, then
 * region names and a point of interest with its own coordinates. A failure shows the server
 * message as a toast; success gives no feedback here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述:添加位置信息
 */
public class AddLocationScene extends BaseNetScene {

    Map requestParams = new HashMap();

    public AddLocationScene(double latitude, double longitude) {
        // userId is read from AccountManager at construction, not when the request is sent.
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
    }

    public AddLocationScene(double latitude, double longitude, String from) {
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
        requestParams.put("from", from);
    }

    public AddLocationScene(double latitude, double longitude, String nation, String province, String city, String district,
                            String locationName, double locationlatitude, double locationlongitude, String address,
                            String addressDesc, String from) {
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);

        requestParams.put("nation", nation);
        requestParams.put("province", province);
        requestParams.put("city", city);
        requestParams.put("district", district);

        // The point-of-interest fields are renamed on the wire: locationName goes as poiAddress,
        // address as street and addressDesc as streetNumber. They are separate from the device's
        // own latitude and longitude.
        requestParams.put("poiAddress", locationName);
        requestParams.put("poiLatitude", locationlatitude);
        requestParams.put("poiLongitude", locationlongitude);
        requestParams.put("street", address);
        requestParams.put("streetNumber", addressDesc);
        requestParams.put("from", from);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addlocation";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        if (resultType != 0 || errCode != 0) {
            // Prefixing the empty string turns a null errMsg into the text "null" rather than
            // throwing.
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
