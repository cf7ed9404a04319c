/*
 * Holds a live search result: display text plus a HomePageFunction built from the same JSON
 * object.
 */
package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.entity.HomePageFunction;

import org.json.JSONObject;

public class SearchLiveBean {

    /**
     * Text fields default to empty strings and source defaults to live, so a bean made with the
     * no-argument constructor has no null text.
     */
    public String desc = "";
    public String name = "";
    public String icon = "";
    public HomePageFunction function;
    public String source = "live";

    public SearchLiveBean() {
    }

    /**
     * With null JSON the defaults stay in place and function stays null.
     */
    public SearchLiveBean(JSONObject object, String source) {
        if (object != null) {
            this.icon = object.optString("icon");
            this.desc = object.optString("desc");
            this.name = object.optString("name");
            this.source = source;
            this.function = new HomePageFunction(object);
        }
    }

    /**
     * Matches the two-argument constructor with source fixed to live, except that null JSON
     * returns null instead of a default bean.
     */
    public static SearchLiveBean fromJson(JSONObject json) {
        if (json != null) {
            SearchLiveBean bean = new SearchLiveBean();

            bean.icon = json.optString("icon");
            bean.desc = json.optString("desc");
            bean.name = json.optString("name");
            bean.source = "live";
            bean.function = new HomePageFunction(json);

            return bean;
        }
        return null;
    }

}
