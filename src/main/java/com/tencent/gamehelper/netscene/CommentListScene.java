/*
 * Requests a page of comments on a moment from /moment/commentlist. The constructor sets the
 * paging values and the ids of the first local comment and sub-comment. listType and listOrder are
 * optional, and setListOrder can change the order later. The reply is not read here.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentListScene extends BaseNetScene {

    private Map params = new HashMap();

    public CommentListScene(int gameId, long userId, long momentId, long fromId, long fromTime, String fromIds, String nextParam, String type, String orderType, long localFirstCommentId, long localFirstSubCommentId) {
        this.params.put("gameId",gameId);
        this.params.put("userId",userId);
        this.params.put("momentId",momentId);
        this.params.put("fromId",fromId);
        this.params.put("fromTime",fromTime);
        this.params.put("fromIds",fromIds);
        // nextParam is always put, even when null or empty, unlike listType and listOrder below.
        this.params.put("nextParam",nextParam);
        this.params.put("apiVersion",1);
        this.params.put("myCommentId",localFirstCommentId);
        this.params.put("mySubCommentId",localFirstSubCommentId);
        if(!TextUtils.isEmpty(type))
            this.params.put("listType",type);
        if(!TextUtils.isEmpty(orderType))
            this.params.put("listOrder",orderType);

    }

    /**
     * Puts listOrder with no emptiness check, unlike the constructor, so null or "" are stored as
     * given. getRequestParams returns this same map, so whatever value is present when the map is
     * read is the one sent.
     */
    public void setListOrder(String order) {
        params.put("listOrder",order);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/commentlist";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }

}
