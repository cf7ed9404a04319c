/*
 * Parses a netbar's detail response into flat text fields plus lists ready for the view: option
 * icons, tag images, photos and a property table. The table is built in two passes over the detail
 * object. First the title object yields both the header row and the ordered key list. Then each
 * data row is read by PropsRow.fromJson with those same keys, so every row has one cell per header
 * column.
 */
package com.tencent.gamehelper.ui.netbar.model;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarDetail {
    public String name;
    public String price;
    public String address;
    public String phone;
    public String seats;
    public List details = new ArrayList<>();
    public List sections = new ArrayList<>();
    public List options = new ArrayList<>();
    public List tags = new ArrayList<>();
    public ArrayList photos = new ArrayList<>();

    public long cleId;
    public long barId;
    public double latitude;
    public double longitude;
    public String thumb;

    public static NetbarDetail fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NetbarDetail data = new NetbarDetail();
        data.name = json.optString("name");
        data.price = json.optString("price");
        data.address = json.optString("address");
        data.phone = json.optString("phone");
        data.seats = json.optString("seats");
        data.cleId = StringUtil.getJsonLongOrZero(json, "cleId");
        data.barId = StringUtil.getJsonLongOrZero(json, "barId");
        // Missing coordinates default to 0 here, whereas NetbarItem's JSON constructor leaves them
        // NaN.
        data.latitude = json.optDouble("latitude", 0);
        data.longitude = json.optDouble("longitude", 0);
        data.thumb = json.optString("thumb");

        JSONArray options = json.optJSONArray("option");
        if (options != null && options.length() > 0) {
            for (int i = 0; i < options.length(); i++) {
                // The list keeps one entry per array element, in order; an element that is not an
                // object reaches PropsOption.fromJson as null and is added as null.
                data.options.add(PropsOption.fromJson(options.optJSONObject(i)));

            }
        }

        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                if (tag != null) {
                    String url = tag.optString("url");
                    data.tags.add(new ImgUri("" + i, url));
                }
            }
        }

        JSONArray photos = json.optJSONArray("photos");
        if (photos != null && photos.length() > 0) {
            // Photo entries are relative: each string is appended to prefixUrl, so a prefix P and
            // an entry a.jpg give Pa.jpg, and the ImgUri ids are the indexes "0", "1" and so on.
            String prefix = json.optString("prefixUrl");
            for (int i = 0; i < photos.length(); i++) {
                ImgUri uri = new ImgUri("" + i, prefix + photos.optString(i));
                data.photos.add(uri);
            }
        }

        JSONObject detail = json.optJSONObject("detail");
        if (detail != null) {
            JSONObject title = detail.optJSONObject("title");
            List<String> keys = new ArrayList<>();
            if(title != null) {
                PropsRow titleRow = new PropsRow();
                // Layout 1 marks the header row; data rows built by PropsRow.fromJson keep layout
                // 0.
                titleRow.layout = 1;
                // Column order follows the title object's key iteration order. details keeps the
                // key/value pairs, titleRow keeps the values for display, and keys drives the
                // later data rows.
                Iterator<String> it = title.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    PropsRow.PropsEntry entry = new PropsRow.PropsEntry();
                    entry.key = key;
                    entry.value = title.optString(key);
                    data.details.add(entry);
                    titleRow.values.add(entry.value);
                    keys.add(key);
                }
                // An empty title object adds no header row, and keys then stays empty, so each
                // data row gets no cells.
                if(titleRow.values.size() > 0) {
                    data.sections.add(titleRow);
                }
            }
            JSONArray computerProps = detail.optJSONArray("data");
            if (computerProps != null && computerProps.length() > 0) {
                for (int i = 0; i < computerProps.length(); i++) {
                    data.sections.add(PropsRow.fromJson(computerProps.optJSONObject(i), keys));
                }
            }
        }

        return data;
    }
}
