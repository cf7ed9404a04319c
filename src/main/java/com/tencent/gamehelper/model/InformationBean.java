/*
 * Models one information item. The JSONObject constructor maps server keys onto fields, with
 * fallbacks, and recursively parses a nested "list" into child beans. It also reads the f_param
 * and userParam strings as nested JSON, and builds a feed item and topics from nested objects.
 * toJson writes a subset back under the same keys the constructor reads. The DBItem overrides
 * describe the table row, and getType lets an attached ColumnInfo override the stored f_type.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedViewFactory;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.mars.xlog.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationBean extends DBItem implements Serializable {
    /**
     * Tag for the debug-only parse log in the JSON constructor.
     */
    static final String TAG = "InformationBeanTag";
    private static final long serialVersionUID = 7966531386723239037L;
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(InformationBean.class);
    /**
     * Must follow dbInfo, because static fields initialize in text order.
     */
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    //数据库字段
    public long f_id;
    public long f_belongToColumnId;
    public int f_type;
    public int f_showed;
    public long f_roleId;

    /**
     * When this is set, getType reports its type instead of f_type.
     */
    public ColumnInfo mColumnInfo;
    //锚点的id
    public long f_channelId;
    public String f_channelInfo;
    public int f_channelType;

    public long f_infoId;//资讯iId

    public String f_title;//title
    public String f_releaseTime;
    public String f_subTitle;
    public String f_redirectAddr;
    public boolean f_isRedirect;
    public String f_icon;

    public int f_isCollected; // 0 -- 未收藏，1 -- 已收藏
    public String f_targetId; // 资讯ID

    // 戳一戳 按钮
    public String f_ctext; // 戳一戳文本
    public String f_ccolor; //戳按钮背景色

    public int f_isVideo; // 是否为视频, 1 -- 是视频，0 -- 非视频,
    public boolean f_isUrl;
    public String f_playUrl; // 视频播放地址
    public String f_playTimes; // 播放次数文本
    public String f_videoTime; // 视频时长 秒
    public int f_hasReaded; // 0 -- 未阅读，1 -- 已阅读
    public int f_isTop; // 0 -- 不置顶, 1 -- 置顶
    public String f_vid; // vid
    public String f_roomName;
    public long f_roomId;
    public long f_groupId;
    public int f_likedCount;
    public int f_isLiked;
    public String f_sVid; // vid，直接上传视频使用
    public String f_recommendedAlgId;
    public String f_recommendedId;
    public int f_urlType;	//	跳转类型
    public String f_taskId;//	任务ID
    public String f_buttonInfo;
    public int f_isNew; // 0 -- 非最新
    /**
     * The no-arg constructor leaves this at 0, but the JSON constructor falls back to 1 when
     * "isOutCom" is absent.
     */
    public int f_isOutCom = 0; //1--外站视频
    public String f_infoType;

    public int f_isBilibliVideo;//来自bilibili的视频

    public int f_reported; //展现上报, 0 -- 未上报, 1 -- 已上报
    public int f_views;
    public String f_param;

    public int f_gameId;
    public int f_cmtType;
    public boolean f_canComment;
    public int f_commentNum;

    /**
     * Filled only when f_param parses as JSON holding both "w" and "h"; otherwise both stay 0.
     */
    public int imgH, imgW;//图片的宽高
    public boolean isHasExposed;

    /**
     * Set to 1 when the f_param JSON has a "recommend" key, and 0 when it does not.
     */
    public int f_isRcmd;

    /**
     * Raw text of the "userInfo" object; the same object is also parsed into authorInfo.
     */
    public String f_authoruseinfo;
    public String f_viewsStr;
    public List<String> f_keyWords;
    public String f_commentsStr;
    public String f_docid;
    public String f_pageType;
    /**
     * Child beans from the "list" array. This stays null when the key is absent or is not an
     * array.
     */
    public List<InformationBean> list;

    public AppContact authorInfo;
    public long mAuthorId;

    public long lastReportPlayTime;
    public long videoPauseTime;
    public boolean showUIDivider;
    public long f_ctextColor;
    public String f_userCreate;
    public String f_gicpAlgoType;
    public String f_gicpChannel;
    public String f_gicpRecall;
    public String f_gicpType;
    public String f_infoReportType; //运营资源位

    public InfoPromotion infoPromotion;
    /**
     * Starts empty rather than null, and the JSON constructor only appends to it.
     */
    public List<InfoTopicItem> mInfoTopicItems = new ArrayList<InfoTopicItem>();

    public String f_bottomtitle; //底部提示标语
    public int pos;
    public int posPage;
    public String userParam;
    //用于传递信息页的作者信息
    public AppContact userParamInfo;

    public JSONObject momentjson;
    /**
     * Marked transient, so both Java serialization and Gson's default toString skip it.
     */
    public transient FeedItemInfo feeditemString;
    public long momentId;



    public boolean mNeedFirstBackground = false; // 是否第一次需要显示图片的动画
    public boolean isShowTitleOnly;  // 是否只展示title
    public String infoSummary;//json key:abContent
    public ArrayList<FollowTeamInfo> followTeamInfos;
    public String liveLinkPlat;

    //游戏下载信息
    public transient GameDownloadInfo gameDownloadInfo;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public void setRowId(long rowId) {
    }

    @Override
    public String[] getWhereArgs() {
        // Returns four field names, not their values.
        return new String[]{"f_gameId", "f_infoId", "f_belongToColumnId", "f_channelId"};
    }

    public InformationBean() {
    }

    /**
     * An attached mColumnInfo takes priority, so f_type is returned only when it is null.
     */
    public int getType() {
        if (mColumnInfo != null) {
            return mColumnInfo.getType();
        }
        return f_type;
    }

    /**
     * A null json leaves every field at its declared default, the same as the no-arg constructor.
     */
    public InformationBean(JSONObject json) {
        if (json != null) {
            //资讯iId
            f_infoId = StringUtil.getJsonLongWithDefault(json, "iInfoId", -1);
            f_title = json.optString("sTitle", "");
            liveLinkPlat= json.optString("liveLinkPlat", "");
            f_releaseTime = json.optString("dtReleaseTime", "");
            f_subTitle = json.optString("sSubContent", "");
            f_redirectAddr = json.optString("sRedirectAddress", "");
            // True only for the exact string "1"; "0", "true", an empty value or a missing key all
            // give false.
            f_isRedirect = "1".equals(json.optString("sIsRedirect", ""));
            f_icon = json.optString("sImageAbbrAddrMiddle", "");
            f_targetId = json.optString("iCmtAticleId");

            f_ctext = json.optString("ctext");
            f_ccolor = json.optString("ccolor");

            f_isVideo = json.optInt("sIsVideo");
            f_isUrl = "1".equals(json.optString("sIsUrl"));
            f_playUrl = json.optString("playUrl");
            f_playTimes = json.optString("iTotalPlayText");
            f_videoTime = json.optString("iTime");
            f_isTop = json.optInt("sIsTop");
            f_vid = json.optString("vid");
            f_roomName = json.optString("roomName");
            f_roomId = StringUtil.getJsonLongOrZero(json, "roomId");
            f_groupId = StringUtil.getJsonLongOrZero(json, "groupId");
            // Falls back to -1, so a missing count can be told apart from zero likes.
            f_likedCount = json.optInt("likes", -1);
            f_isLiked = json.optInt("like");
            f_sVid = json.optString("sVid");

            f_recommendedAlgId = json.optString("algoType");
            f_recommendedId = json.optString("recommendId");

            f_urlType = json.optInt("urlType");
            f_taskId = json.optString("taskId");
            f_buttonInfo = json.optString("buttonInfo");

            f_isNew = json.optInt("isNew");
            f_isOutCom = json.optInt("isOutCom", 1);
            f_infoType = json.optString("sInfoType", "");
            f_isBilibliVideo = json.optInt("isFromBiliBili", 0);
            f_views = json.optInt("views", -1);
            f_param = json.optString("param");
            f_gameId = json.optInt("gameId", -1);
            f_cmtType = json.optInt("iCmtType", -1);
            // Comments are allowed only when iCmtType is 1, and only then is "comments" read. For
            // example, iCmtType 2 with comments 10 still gives f_commentNum -1.
            f_canComment = (f_cmtType == 1);
            if (f_cmtType == 1) {
                f_commentNum = json.optInt("comments");
            } else {
                f_commentNum = -1;
            }
            // The key is read as spelled, "viewssstr", with "0" as the fallback.
            f_viewsStr = json.optString("viewssstr", "0");
            //关键词
            if (json.has("keyWords")) {
                JSONArray array = json.optJSONArray("keyWords");
                if (null != array) {
                    f_keyWords = new ArrayList<>();
                    for (int i = 0; i < array.length(); ++i) {
                        f_keyWords.add(array.optString(i));
                    }
                }
            }

            f_commentsStr = json.optString("commentsstr", "0");
            f_docid = json.optString("docid");
            f_pageType = json.optString("pageType");

			// 文章列表
            if (json.has("list")) {
                JSONArray array = json.optJSONArray("list");
                if (null != array) {
                    list = new ArrayList<>();
                    for (int i = 0; i < array.length(); ++i) {
                        // Each child goes through this same constructor, so a nested "list" is
                        // parsed recursively. A non-object element gives a null json and therefore
                        // a default bean.
                        InformationBean bean = new InformationBean(array.optJSONObject(i));
                        list.add(bean);
                    }
                }
            }
            // The log line is built only when the app is debuggable.
            if (BibleUtils.isDebuggable(AppContextHolder.getContext())) {
                Log.d(TAG, "parseInfo: isNew:" + f_isNew + ", f_commentNum:" + f_commentNum + ", cmtType:" + f_cmtType + ", title:" + f_title + ", keyWords:" + f_keyWords);
            }

            // Receives the child list, which is null when there was no "list" array.
            InfoCacheStorage.getInstance().updateReadStatus(list);
            if (!TextUtils.isEmpty(f_param)) {
                // Any parse failure is caught, leaving imgH, imgW and f_isRcmd at 0. For example,
                // the param {"w":640,"h":360} gives imgW 640, imgH 360 and f_isRcmd 0.
                try {
                    JSONObject paramJson = new JSONObject(f_param);
                    if (paramJson.has("w") && paramJson.has("h")) {
                        imgH = paramJson.optInt("h");
                        imgW = paramJson.optInt("w");
                    }
                    f_isRcmd = paramJson.has("recommend") ? 1 : 0;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            JSONObject userInfo = json.optJSONObject("userInfo");
            if (userInfo != null) {
                f_authoruseinfo = userInfo.toString();
                authorInfo = AppContact.initFromJson(userInfo);
            }

            // Falls back to 0 when "userId" is missing.
            mAuthorId = json.optLong("userId", 0);

            f_ctextColor = json.optLong("ctextColor");
            f_userCreate = json.optString("sUserCreator");
            f_gicpAlgoType = json.optString("gicpAlgoType", "");
            f_gicpChannel = json.optString("gicpChannel", "");
            f_gicpRecall = json.optString("gicpRecall", "");
            f_gicpType = json.optString("gicpType", "");
            f_infoReportType = json.optString("reportInfoType", "");

            // The key is read as spelled, "bottomTittle".
            f_bottomtitle = json.optString("bottomTittle");
            pos = json.optInt("pos", 0);
            posPage = json.optInt("currPage", 0);
            userParam = json.optString("userParam", "");
            // Follows the path recommend.info inside the userParam JSON text. A missing level
            // leaves userParamInfo null, and malformed text is caught.
            if (!TextUtils.isEmpty(userParam)) {
                try {
                    JSONObject userParamJson = new JSONObject(userParam);
                    JSONObject recommendObj = userParamJson.optJSONObject("recommend");
                    if (recommendObj != null) {
                        JSONObject userInfoObj = recommendObj.optJSONObject("info");
                        if (userInfoObj != null) {
                            userParamInfo = AppContact.initFromJson(userInfoObj);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            momentjson = json.optJSONObject("moment");
            // An empty "moment" object is treated as absent, so no feed item is built and momentId
            // stays 0.
            if (momentjson != null && momentjson.length() > 0) {
                FeedViewFactory feedFactory = FeedViewFactory.getInstance(AppContextHolder.getContext());
                feeditemString = feedFactory.createFeedItem(momentjson);
                // The release time is filled from the moment only when dtReleaseTime was missing
                // or empty. momentTimestamp is in seconds, so it is multiplied by 1000; for
                // example, 90 becomes 90000 ms. It is then formatted in the device's default time
                // zone.
                if (f_releaseTime == null || f_releaseTime.length() == 0) {
                    long momentTimeStamp = json.optLong("momentTimestamp");
                    Date date = new Date(momentTimeStamp * 1000);
                    SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    f_releaseTime = DateFor.format(date);
                }
                momentId = momentjson.optLong("momentId", 0);

            }

            infoSummary = json.optString("abContent", "");
            //解析热点
			if(json.has("infoTopics")){
				JSONArray jsonArray = json.optJSONArray("infoTopics");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i ++) {
						JSONObject topicJson = jsonArray.optJSONObject(i);
						if (topicJson != null) {
							InfoTopicItem infoTopicItem = new InfoTopicItem(topicJson);
							mInfoTopicItems.add(infoTopicItem);
						}
					}
				}
			}
        }
    }

    /**
     * Writes back a subset of the fields the constructor reads, under the same keys. Any exception
     * during building makes it return an empty string instead of throwing.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("iInfoId", f_infoId);
            jsonObject.put("docid", f_docid);
            jsonObject.put("iCmtAticleId", f_targetId);
            jsonObject.put("iCmtType", f_cmtType);
            jsonObject.put("sTitle", f_title);
            jsonObject.put("sImageAbbrAddrMiddle", f_icon);
            jsonObject.put("sRedirectAddress", f_redirectAddr);
            // Written as "1" or "0", so the constructor's "1" check restores the same boolean.
            jsonObject.put("sIsRedirect", f_isRedirect ? "1" : "0");
            jsonObject.put("sSubContent", f_subTitle);
            jsonObject.put("dtReleaseTime", f_releaseTime);

            jsonObject.put("gameId", f_gameId);
            jsonObject.put("algoType", f_recommendedAlgId);
            jsonObject.put("recommendId", f_recommendedId);
            jsonObject.put("taskId", f_taskId);
            jsonObject.put("pos", pos);
            jsonObject.put("isOutCom", f_isOutCom);

            jsonObject.put("sIsVideo", f_isVideo);
            jsonObject.put("sIsTop", f_isTop);
            jsonObject.put("vid", f_vid);
            jsonObject.put("sVid", f_sVid);
            jsonObject.put("sIsUrl", f_isUrl ? "1" : "0");
            jsonObject.put("playUrl", f_playUrl);
            jsonObject.put("iTime", f_videoTime);
            jsonObject.put("iTotalPlayText", f_playTimes);

            jsonObject.put("roomName", f_roomName);
            jsonObject.put("roomId", f_roomId);
            jsonObject.put("groupId", f_groupId);

            jsonObject.put("sInfoType", f_infoType);
            // f_commentNum is written even when it holds the -1 set for a non-1 iCmtType.
            jsonObject.put("comments", f_commentNum);
            jsonObject.put("likes", f_likedCount);
            jsonObject.put("like", f_isLiked);
            jsonObject.put("isFromBiliBili", f_isBilibliVideo);
            // Only four author fields are written, and only when authorInfo exists.
            if (authorInfo != null) {
                JSONObject userInfo = new JSONObject();
                userInfo.put("userId", authorInfo.f_userId);
                userInfo.put("nickname", authorInfo.f_nickname);
                userInfo.put("avatar", authorInfo.f_avatar);
                userInfo.put("v", authorInfo.f_vipTips);
                jsonObject.put("userInfo", userInfo);
            }
            jsonObject.put("param", f_param);
            jsonObject.put("pageType", f_pageType);
            jsonObject.put("ctext", f_ctext);
            jsonObject.put("dtReleaseTime", f_releaseTime);
            jsonObject.put("views", f_views);
            // Omitted when null or empty, so the constructor then leaves f_keyWords null.
            if (f_keyWords != null && !f_keyWords.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String key : f_keyWords) {
                    array.put(key);
                }
                jsonObject.put("keyWords", array);
            }
            jsonObject.put("reportInfoType", f_infoReportType);
            jsonObject.put("gicpChannel", f_gicpChannel);
            jsonObject.put("gicpAlgoType", f_gicpAlgoType);
            jsonObject.put("gicpRecall", f_gicpRecall);
            jsonObject.put("gicpType", f_gicpType);
            if (momentjson != null)
                jsonObject.put("moment", momentjson);

            return jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString(){
        // Gson serializes the non-transient fields, including child beans in list.
        return "" + new Gson().toJson(this);
    }

}
