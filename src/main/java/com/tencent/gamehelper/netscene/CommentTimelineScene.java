/*
 * Builds a comment timeline request entirely from the URL and query string, with no body
 * parameters.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

public class CommentTimelineScene extends BusiNetScene {
    private String articleId = "";
    private int page = 1;
    private int source = 1;
    private String baseUrl = "";

    public CommentTimelineScene(String artcleId, int page, int source, String baseUrl) {
        this.articleId = artcleId;
        this.page = page;
        this.source = source;
        this.baseUrl = baseUrl;
        // Must run after the fields are set, because getSceneCmd reads them. For article "42",
        // source 1 and page 2 the command is
        // "/article/42/comment/timeline?source=1&reqnum=10&page=2&delflag=1".
        setCmd(getSceneCmd());
    }

    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/article/"+articleId+"/comment/timeline?source="+source+"&reqnum=10&page="+page+"&delflag=1";
    }

    @Override
    public String getUrl() {
        // The result is baseUrl with the command appended, so baseUrl must not end in a slash.
        return baseUrl + getSceneCmd();
    }
}
