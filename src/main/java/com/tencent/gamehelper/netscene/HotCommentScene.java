/*
 * Puts all of its request data into the URL: the article category, the source and a fixed count of
 * 10 in the query string. getRequestParams therefore returns null, and getUrl prefixes the
 * caller's base URL.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

public class HotCommentScene extends BusiNetScene{
    private String category;
    private int source;
    private String baseUrl;

    public HotCommentScene(String category, int source, String baseUrl) {
        this.category = category;
        this.source = source;
        this.baseUrl = baseUrl;
        // The command is built from the fields just assigned, so those assignments must come
        // before this call.
        setCmd(getSceneCmd());
    }

    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/article/"+category+"/hotcomment?source="+source+"&reqnum=10";
    }

    @Override
    public String getUrl() {
        return baseUrl+getSceneCmd();
    }
}
