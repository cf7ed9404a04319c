/*
 * Turns collected requests into the JSON body that AccessCollector posts, and URL-encodes values
 * for it. buildReportJson puts each apMap entry at the top level of one object and adds an "items"
 * array with one object per request. Each item starts with a copy of every itemParams entry.
 * keyNames maps field indices 0 to 12 to the item key names.
 */
package com.tencent.bible.zhiyun.sdk;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportUtil {

    /**
     * Filled once in the static block below; indices 0 through 12 match the loop bound of 13 in
     * buildReportJson.
     */
    private static final SparseArray keyNames = new SparseArray();
    private static final Object lock = new Object();

    static {
        ReportUtil.keyNames.put(0, "apn");
        ReportUtil.keyNames.put(1, "__timestamp");
        ReportUtil.keyNames.put(2, "dtype");
        ReportUtil.keyNames.put(3, "odetails");
        ReportUtil.keyNames.put(4, "test");
        ReportUtil.keyNames.put(5, "touin");
        ReportUtil.keyNames.put(6, "commandid");
        ReportUtil.keyNames.put(7, "resultcode");
        ReportUtil.keyNames.put(8, "tmcost");
        ReportUtil.keyNames.put(9, "reqsize");
        ReportUtil.keyNames.put(10, "rspsize");
        ReportUtil.keyNames.put(11, "detail");
        ReportUtil.keyNames.put(12, "url");
    }

    private static int sequence = 0;

    /**
     * Returns null for an empty request list. A JSONException on a single put is printed and only
     * that entry is skipped, so the rest of the report is still built.
     */
    static String buildReportJson(HashMap apMap, HashMap itemParams, List requests) {
        if (requests.size() < 1)
            return null;

        final JSONObject root = new JSONObject();

        for (Object o : apMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            try {
                root.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final JSONArray items = new JSONArray();

        for (Object request : requests) {
            final JSONObject item = new JSONObject();

            // The same itemParams values are repeated in every item, so shared fields such as appid
            // appear once per request.
            for (Object o : itemParams.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                try {
                    item.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // request entries are not handled; the first key ends in an exception
            bolts.d_2.a(request);
            for (int i = 0; i < 13; i++) {
                final String key = (String) ReportUtil.keyNames.get(i);
                throw null;
            }
            items.put(item);
        }

        try {
            root.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * Null gives an empty string. Otherwise the text is form-encoded as UTF-8, so "a b" becomes
     * "a+b". If the encoding is reported unsupported, the raw text is returned.
     */
    static String urlEncode(Object obj) {
        try {
            if (obj == null) {
                return "";
            }
            return URLEncoder.encode(obj.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return obj.toString();
        }
    }


}
