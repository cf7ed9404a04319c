// Stand-in for the MNA ZTSDK download kit: PageInfoBuilder (the page a download starts on, as a JSON text).
package com.tencent.mna.ztsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoBuilder {
    private String pageName = "";
    private int pageType;

    public static PageInfoBuilder getBuilder() {
        return new PageInfoBuilder();
    }

    public PageInfoBuilder pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public PageInfoBuilder pageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("pageName", pageName == null ? "" : pageName);
            json.put("pageType", pageType);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
