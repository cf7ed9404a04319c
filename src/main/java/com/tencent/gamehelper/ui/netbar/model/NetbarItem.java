/*
 * Holds one map marker for a netbar, filled from a bare id, from a coordinate pair passed to the
 * MarkerItem superclass, or from a JSON object whose keys map one-to-one onto the public fields.
 * The JSON path also turns a tags array into an ordered list of ImgUri entries through getTags,
 * and that list replaces the empty default list.
 */
package com.tencent.gamehelper.ui.netbar.model;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图Marker
 */
public class NetbarItem extends MarkerItem implements java.io.Serializable {
    /**
     * Marker的id
     */
    public long id;
    /**
     * Marker的名字
     */
    public String name;
    /**
     * 游戏id
     */
    public int gameId;
    /**
     * 图片地址
     */
    public String photo;
    /**
     * 座位数
     */
    public String seats;
    /**
     * icon上面的tag实际上是image
     */
    public ArrayList<ImgUri> tags = new ArrayList<>();
    public String address;
    public String street;
    public String price;
    public String config;
    public String distance;
    public int color;
    public long cleId;

    /**
     * @param id
     */
    public NetbarItem(long id) {
        this.id = id;
    }

    public NetbarItem(double latitude, double longitude) {
        super(latitude, longitude);
    }


    /**
     * 新建一个netbarItem
     *
     * @param netbar json包
     */
    public NetbarItem(JSONObject netbar) {
        id = netbar.optLong("id");
        name = netbar.optString("name");
        // latitude and longitude are inherited from MarkerItem and are set directly here rather
        // than through the super constructor; optDouble without a default yields NaN when the key
        // is absent.
        latitude = netbar.optDouble("latitude");
        longitude = netbar.optDouble("longitude");
        gameId = netbar.optInt("gameId");
        photo = netbar.optString("photo");
        seats = netbar.optString("seats");
        tags = getTags(netbar.optJSONArray("tags"));
        address = netbar.optString("address");
        street = netbar.optString("street");
        price = netbar.optString("price");
        config = netbar.optString("config");
        distance = netbar.optString("distance");
        color = netbar.optInt("color");
        cleId = StringUtil.getJsonLongOrZero(netbar, "cleId");
    }

    /**
     * Builds one ImgUri per array element that is a JSON object, using the element's index as the
     * ImgUri id and its url field as the address. Non-object elements are skipped, so ids can have
     * gaps; for example [{url:a}, 5, {url:b}] yields ids "0" and "2".
     */
    private ArrayList<ImgUri> getTags(JSONArray array) {
        ArrayList<ImgUri> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jsonTag = array.optJSONObject(i);
            if(jsonTag != null) {
                String tagUrl = jsonTag.optString("url");
                ImgUri uri = new ImgUri("" + i, tagUrl);
                list.add(uri);
            }
        }
        return list;
    }
}
