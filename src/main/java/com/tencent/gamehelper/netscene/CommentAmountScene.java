/*
 * Asks for comment counts of several targets in one call. All parameters are written into the
 * command string rather than a parameter map, so getRequestParams returns null. getUrl prefixes
 * baseUrl to that command to form the full address.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAmountScene extends BusiNetScene {
    private List targetIds;
    private int source;
    private String baseUrl;

    public CommentAmountScene(List<String> targetIds, int source, String baseUrl) {
        this.targetIds = targetIds;
        this.source = source;
        this.baseUrl = baseUrl;
        // setCmd is called only after the fields are set, because getSceneCmd reads source and
        // targetIds.
        setCmd(getSceneCmd());
    }

    public CommentAmountScene(String targetIdStr, int source, String baseUrl) {
        this.targetIds = new ArrayList();
        this.targetIds.add(targetIdStr);
        this.source = source;
        this.baseUrl = baseUrl;
        setCmd(getSceneCmd());
    }

    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        // Source 2 with ids [a, b] builds
        // /article/batchcommentnum?source=2&targetid[]=a&targetid[]=b& and always ends with an
        // ampersand.
        StringBuilder builder = new StringBuilder();
        builder.append("/article/batchcommentnum?");
        builder.append("source");
        builder.append("=");
        builder.append(source);
        builder.append("&");
        // A null id list yields only the source parameter.
        int size = targetIds != null ? targetIds.size() : 0;
        for (int i = 0; i < size; i++) {
            builder.append("targetid[]");
            builder.append("=");
            builder.append((String) targetIds.get(i));
            builder.append("&");
        }
        return builder.toString();
    }

    @Override
    public String getUrl() {
        // The command is rebuilt on every call, and the full address is logged at debug level.
        String url = baseUrl + getSceneCmd();
        TLog.d("CommentAmountScene", "url >> " + url);
        return url;
    }
}
