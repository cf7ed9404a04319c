// Stand-in for the MNA ZTSDK download kit: PageInfoBuilder (the page a download starts on, as a JSON text).
package com.tencent.mna.ztsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoBuilder {
    private String pageName = "";
    private int pageType;
    private String tab1 = "";
    private String tab2 = "";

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

    public PageInfoBuilder tab1(String tab1) {
        this.tab1 = tab1;
        return this;
    }

    public PageInfoBuilder tab2(String tab2) {
        this.tab2 = tab2;
        return this;
    }

    /** {"pageName", "page", "tab1", "tab2"}, the form pages hand over as fromPageInfo. */
    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("pageName", pageName == null ? "" : pageName);
            json.put("page", pageType);
            json.put("tab1", tab1 == null ? "" : tab1);
            json.put("tab2", tab2 == null ? "" : tab2);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
