/*
 * Sends two kinds of moment requests through SceneCenter and hands the parsed results back on the
 * main thread. requestVideoList builds a VideoListRequest, tags it with the tab id and routes its
 * response to listCallback, which turns the "data.list" array into FeedItem objects.
 * requestVideoDetail builds a VideoDetailRequest whose response goes to detailCallback and becomes
 * one FeedItem. Each callback ends in a notify method that posts to mainHandler, where the current
 * listener, if any, receives the result. Only one list listener and one detail listener are held,
 * so setting a new one replaces the old one for every delivery still pending.
 */
package com.tencent.gamehelper.immersionvideo;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Administrative class for request video list and details
 */

class ImmersionVideoManager {
    static final String TAG = "e";

    /**
     * Bound to the main looper, so every listener call happens on the UI thread, whatever thread
     * the network callback runs on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImmersionListListener {
        void onListLoaded(List data, int tabChannel);
        void onListFailed(int errorCode, String errorMsg, int tabChannel);
    }

    public interface ImmersionDetailListener {
        void onDetailLoaded(FeedItem data);
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Read when each posted delivery runs, not when it is queued, so a listener set or cleared in
     * between decides who receives it.
     */
    private ImmersionListListener listListener;

    private ImmersionDetailListener detailListener;


    /**
     * Shared by every list request; the tabChannel it passes on lets one listener tell which tab's
     * request finished.
     */
    private SceneResultListener listCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
            // The cast expects extraData to be the Integer tab id that requestVideoList attaches
            // with setObject; a null value would throw on unboxing.
            final int tabChannel = (Integer) extraData;
            // Both the transport flag and the server error code must be 0 to count as success;
            // anything else goes to onListFailed with the server's code and message.
            if (flag == 0 && errCode == 0) {
                // Starts as an empty object so that a missing "data" field still reaches
                // parseVideoList, which then yields an empty list and reports success rather than
                // failure.
                JSONObject data = new JSONObject();
                try {
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    TLog.i(TAG, "", e);
                }

                final List list = parseVideoList(data);
                notifyListLoaded(list, tabChannel);
            } else {
                TLog.d(TAG, "onRequestImmersionList error result:" + flag + ", returnCode:" + errCode + ", returnMsg:" + errMsg);
                notifyListFailed(errCode, errMsg, tabChannel);
            }
        }
    };

    private SceneResultListener detailCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
            if (flag == 0 && errCode == 0) {
                try {
                    FeedItem item;
                    // The detail payload is the "data" object itself, run through the same
                    // initFromJson and parseFeedData steps that the list applies to each element.
                    item = FeedItem.initFromJson(responseJson.getJSONObject("data"));
                    item.parseFeedData();
                    notifyDetailLoaded(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyDetailFailed(errCode, e.getMessage());
                }
            } else {
                notifyDetailFailed(errCode, errMsg);
            }
        }
    };



    /**
     * Request a list of video feeds
     */
    public void requestVideoList(final long userId, final long momentId, final  int gameId,
                                 int limit,long fromTime, int type, int bizType, long tagId,
                                 long friendUserId, long topicId, long labelId, long cleId) {

        TLog.d(TAG, "requestVideoList immersion video"+
                " userId:" + userId+
                ", momentId:" + momentId+
                ", gameId:" + gameId+
                ", limit:" + limit+
                ", fromTime:" + fromTime+
                ", type:" + type+
                ", bizType:" +bizType+
                ", tagId:" + tagId+
                ", friendUserId:" + friendUserId+
                ", topicId:" +topicId+
                ", labelId:" + labelId+
                ", cleId:" + cleId);

        // Every argument is passed straight through; the constructor decides which zero values are
        // left out of the request.
        BaseNetScene request = new VideoListRequest( userId,momentId,gameId,limit,
                fromTime, type, bizType,  tagId,
                 friendUserId,  topicId,  labelId,  cleId);
        request.setCallback(listCallback);
        // Attaches type, which carries the tab id, so that listCallback can return it as tabChannel.
        request.setObject(type);
        SceneCenter.getInstance().sendWithPriority(request);
    }

    /**
     * Request a list of actual data structure video feeds
     */
    static class VideoListRequest extends BaseNetScene {
// create a hashmap collection
        private Map params;

        /**
         * userId, gameId and type are always sent; every other field is sent only when non-zero,
         * so 0 means omit. Example: momentId 0, limit 20 and fromTime 0 give params userId,
         * gameId, limit=20 and type only.
         */
        VideoListRequest(long userId,long momentId,   int gameId,  int limit,long fromTime, int type,int bizType, long tagId,
                         long friendUserId,long topicId, long labelId,long cleId) {
            this.params = new HashMap();
            params.put("userId",userId);
            if (momentId!=0) {
                params.put("momentId",momentId);
            }
            params.put("gameId",gameId);
            if (limit!=0) {
                params.put("limit",limit);
            }
            if (fromTime!=0){
                params.put("fromTime",fromTime);
            }
            params.put("type",type);
            if (bizType!=0){
                params.put("bizType",bizType);
            }
            if (tagId!=0){
                params.put("tagId",tagId);
            }
            if (bizType!=0){
                params.put("bizType",bizType);
            }
            if (friendUserId!=0){
                params.put("friendUserId",friendUserId);
            }
            if (topicId!=0){
                params.put("topicId",topicId);
            }
            if (labelId!=0){
                params.put("labelId",labelId);
            }
            if (cleId!=0){
                params.put("cleId",cleId);
            }
            TLog.d(ImmersionVideoManager.TAG,"param:"+params);
        }

        @Override
        protected Map getRequestParams() {
            return params;
        }

        @Override
        public String getSceneCmd() {
            return "/moment/squarevideolist";
        }

        /**
         * Returns 0 without reading the response; parsing is done in the manager's listCallback.
         */
        @Override
        protected int onNetEnd(int returnCode, int errorCode, String errorMsg, JSONObject resultJson) {
            return 0;
        }
    }

    /**
     * Request video details
     */
    void requestVideoDetail( long userId, long momentId,int recommendId, long type) {
        TLog.d(TAG, "requestVideoDetail userId:" + userId + ", momentId:" + momentId + ", gameId:" + recommendId + ", roleId:" + type);
        BaseNetScene request = new VideoDetailRequest( userId, momentId,recommendId,type);
        request.setCallback(detailCallback);
        SceneCenter.getInstance().sendWithPriority(request);
    }

    /**
     * Request Video Details Data structure
     */
    static class VideoDetailRequest extends BaseNetScene {

        private Map params;
        /**
         * Unlike the list request, all four ids are always sent, even when 0; recommendId is sent
         * as "gameId" and type as "roleId".
         */
        public VideoDetailRequest( long userId, long momentId,int recommendId, long type) {
            this.params = new HashMap();
            params.put("gameId",recommendId);
            params.put("userId",userId);
            params.put("roleId",type);
            params.put("momentId",momentId);
            // apiVersion comes from the cached "momentUIType" setting: 1 gives apiVersion 1, and
            // any other value, such as 0 or 2, gives 0. cornerVersion is always "v2".
            int uiType = GameSettingCacheManager.getInt("momentUIType");
            int apiVersion = uiType == 1 ? 1 : 0;
            params.put("apiVersion",apiVersion);
            params.put("cornerVersion", "v2");
        }

        @Override
        protected Map getRequestParams() {
            return params;
        }

        @Override
        public String getSceneCmd() {
            return "/moment/detail";
        }

        @Override
        protected int onNetEnd(int returnCode, int errorCode, String errorMsg, JSONObject resultJson) {
            return 0;
        }
    }

    void setListListener(ImmersionListListener listListener) {
        this.listListener = listListener;
    }

    public void setDetailListener(ImmersionDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * requestId carries the tab id from listCallback and reaches the listener as tabChannel; the
     * parameters are final so the posted runnable can capture them.
     */
    private void notifyListLoaded(final List list, final int requestId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listListener != null) {
                    listListener.onListLoaded(list, requestId);
                }
            }
        });
    }

    /**
     * Builds one FeedItem per element of the "list" array, in array order. A JSONException,
     * whether from a missing "list" or from an element that is not an object, ends the loop, and
     * the items parsed so far are returned. With three elements and the second malformed, the
     * result holds only the first. Never returns null.
     */
    private List parseVideoList(final JSONObject data) {
        List list = new ArrayList();
        try {
            JSONArray array = data.getJSONArray("list");
            for (int i = 0; i < array.length(); ++i) {
                FeedItem item;
                item = FeedItem.initFromJson(array.getJSONObject(i));
                item.parseFeedData();
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same main-thread hand-off as notifyListLoaded, with no tab id, since detail
     * requests carry none.
     */
    private void notifyDetailLoaded(final FeedItem data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (detailListener != null) {
                    detailListener.onDetailLoaded(data);
                }
            }
        });
    }

    /**
     * Passes the server's code and message on unchanged, tagged with the tab id just like a
     * success.
     */
    private void notifyListFailed(final int errCode, final String errMsg, final int requestId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listListener != null) {
                    listListener.onListFailed(errCode, errMsg, requestId);
                }
            }
        });
    }

    /**
     * A failure is dropped when no detail listener is set at the moment the post runs.
     */
    private void notifyDetailFailed(final int errCode, final String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (detailListener != null) {
                    detailListener.onFail(errCode, errMsg);
                }
            }
        });
    }
}
