/*
 * Holds one channel entry. parse builds it from a server JSON object and keeps the raw text in
 * originJson. It then moves between components through Parcelable or Java serialization. For
 * Parcelable, writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The static isX helpers classify the type string against the TYPE_ constants, and
 * compareTo works as an equality test over display fields rather than as an ordering. getChannelId
 * and getParenChannelid mask ids to zero while mHideChannelIdOnClick is set, but getID always
 * gives the pager adapter the raw channelId.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.tencent.common.util.StringUtil;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel implements Serializable, FixedSubPageAdapter.Identifiable, Parcelable, Comparable {
    /**
     * Become serializable
     */
    private static final long serialVersionUID = -4584462358199914681L;
    /**
     * Values of the type field. The isX helpers compare against these with equals called on the
     * constant, so a null type matches none of them.
     */
    public static final String TYPE_NORMAL = "text";
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_LEAGUE = "event";
    public static final String TYPE_ACTIVE = "activity";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_LIVE2 = "live2";
    public static final String TYPE_LIVE3 = "window";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_URL = "url";
    public static final String TYPE_JOB = "dnfjob";
    public static final String TYPE_HERO = "smobahero";
    public static final String TYPE_BIG_VIDEO = "bigVideo";

    public static final int SCENE_NORMAL = 0;
    public static final int SCENE_COLLECTION = 1;
    public static final int SCENE_SMOBA_MOMENT = 2;
    public static final int SCENE_COLUMNINFO = 3;
    public static final int SCENE_INFO_TAGS = 4;
    public static final int SCENE_WORKS = 5;
    public static final int SCENE_GAME_MOMENT = 6;

    public static final int ID_COLLECTION = -1;
    public static final int ID_SMOBA_MOMENT = -2;
    public static final int ID_INFO_TAG = -3;

    public static boolean isCommon(String type) {
        return TYPE_NORMAL.equals(type);
    }

    public static boolean isColumn(String type) {
        return TYPE_COLUMN.equals(type);
    }

    public static boolean isActivite(String type) {
        return TYPE_ACTIVE.equals(type);
    }

    public static boolean isLeague(String type) {
        return TYPE_LEAGUE.equals(type);
    }

    public static boolean isLive(String type) {
        return TYPE_LIVE.equals(type);
    }

    public static boolean isLive2(String type) {
        return TYPE_LIVE2.equals(type);
    }

    public static boolean isLive3(String type) {
        return TYPE_LIVE3.equals(type);
    }

    /**
     * Counts both TYPE_VIDEO and TYPE_LIVE as video, so a "live" channel is true both here and in
     * isLive.
     */
    public static boolean isVideo(String type) {
        return TYPE_VIDEO.equals(type) || TYPE_LIVE.equals(type);
    }

    public static boolean isWebView(String type) {
        return TYPE_URL.equals(type);
    }

    public static boolean isDNFJob(String type) {
        return TYPE_JOB.equals(type);
    }

    public static boolean isHero(String type) {
        return TYPE_HERO.equals(type);
    }

    // 唯一id
    public long channelId;

    // 显示名称
    public String channelName;

    // 父栏目名称
    public String parentChannelName;

    // 缓存
    public boolean cache;

    // 信息流列表是否保存历史记录
    public boolean filterInfoHistory;

    // 类型
    public String type;

    // 跳转方式
    public int urlType;

    // button点击之后的跳转类型
    public int buttonType;

    /**
     * Raw "param" string from the server JSON. It is one of the fields compareTo checks.
     */
    public String param;

    //信息栏目上拉加载跳转
    public String eventUrl;

    //信息栏目上拉加载栏目文字
    public String eventTitle;

    //信息栏目上拉加载是否需要显示
    public int showLeagueBtn;

    // 列表最后一次更新时间
    public long lastUpdate;

    // 原始json
    public String originJson;

    // banner调转的gameid
    public int gameId;

    // 信息流大图banner类型
    public int bannerType;
    // 轮播信息
    @Expose(serialize = false)
    public transient JSONArray banners;

    // 父栏目类型
    public String parenType;

    /**
     * parse never fills this. getParenChannelid returns "0" in its place while
     * mHideChannelIdOnClick is true.
     */
    public String parenChannelid;

    // 副栏目id
    public long additionchan;

    // 附渠道
    public List<Channel> subChannels;

    // 栏目跳转地址，type为url的时候有效
    public String url;

    //竞猜结束后刷新
    public boolean refreshEventTracking;

    // 背景图
    public String bgPic;

    // 刘海屏图标颜色
    public int darkIconStyle;

    //信息流标题栏
    public String titlePic;
    /**
     * Colour strings copied as-is from the unclickColor, clickColor and otherColor keys. They are
     * empty when a key is absent, because optString defaults to an empty string.
     */
    public String unClickColor;
    public String clickColor;
    public String otherColor;

    // 信息流入口敢标志
    public int isUseCorner;

    //副渠道名字
    public String additionChanName;

    //切换到渠道是默认选中的副渠道id
    public long defaultSelectedSubChannelId;

    //是否需要隐藏渠道ID
    public boolean mHideChannelIdOnClick;

    //是否需要上报查看推荐内容
    public int isRecommendReport;

    /**
     * Leaves every field at its Java default; parse or the Parcel constructor fills them.
     */
    public Channel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering one on a single side shifts every later read. Fields that are not written come
     * back with their defaults, such as titlePic, the colour strings, additionchan,
     * defaultSelectedSubChannelId and mHideChannelIdOnClick.
     */
    protected Channel(Parcel in) {
        // The leading string is the banners slot that writeToParcel writes first, and it must be
        // consumed here to keep the remaining reads aligned.
        String bannersJson = in.readString();
        if (!TextUtils.isEmpty(bannersJson)) {
            try {
                banners = new JSONArray(bannersJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sub-channels are rebuilt recursively through CREATOR, so each nested Channel follows
        // this same layout.
        subChannels = in.createTypedArrayList(CREATOR);
        type = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false.
        cache = in.readByte() != 0;
        filterInfoHistory = in.readByte() != 0;
        channelId = in.readLong();
        channelName = in.readString();
        url = in.readString();
        urlType = in.readInt();
        buttonType = in.readInt();
        showLeagueBtn = in.readInt();
        param = in.readString();
        eventTitle = in.readString();
        eventUrl = in.readString();
        lastUpdate = in.readLong();
        originJson = in.readString();
        parenType = in.readString();
        parenChannelid = in.readString();
        gameId = in.readInt();
        bannerType = in.readInt();
        parentChannelName = in.readString();
        additionChanName = in.readString();
        refreshEventTracking = in.readByte() != 0;
        bgPic = in.readString();
        darkIconStyle = in.readInt();
        isUseCorner = in.readInt();
        isRecommendReport = in.readInt();
    }

    /**
     * Returns null for a null object. Otherwise every field comes from opt lookups, so missing
     * keys give 0, false or an empty string instead of throwing. Several keys differ from field
     * names: showYear feeds showLeagueBtn, sRedirectAddress feeds url, additionalChan feeds
     * additionchan, iconColor feeds darkIconStyle and defaultChan feeds
     * defaultSelectedSubChannelId. buttonType, banners, subChannels and the parent fields stay
     * unset.
     */
    public static Channel parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        Channel channel = new Channel();
        // Passes -1L as the fallback value for channelId.
        channel.channelId = StringUtil.getJsonLongWithDefault(o, "channelId", -1L);
        channel.channelName = o.optString("channelName");
        channel.showLeagueBtn = o.optInt("showYear");
        int cache = o.optInt("cache");
        // Only the exact value 1 turns the flag on; 2 or any other number gives false, as with the
        // other flags below.
        channel.cache = (cache == 1);
        channel.filterInfoHistory = (o.optInt("filterInfoHistory") == 1);
        channel.type = o.optString("type");
        channel.urlType = o.optInt("urlType");
        channel.param = o.optString("param");
        channel.lastUpdate = StringUtil.getJsonLongOrZero(o, "lastUpdate");
        channel.url = o.optString("sRedirectAddress");
        channel.eventTitle = o.optString("eventTitle");
        channel.eventUrl = o.optString("eventUrl");
        channel.gameId = o.optInt("gameId");
        channel.bannerType = o.optInt("bannerType");
        channel.additionchan = o.optLong("additionalChan", 0);
        channel.additionChanName = o.optString("additionalChanName", "");
        channel.refreshEventTracking = (o.optInt("refresh_event_tracking") == 1);
        channel.bgPic = o.optString("bgPic", "");
        channel.darkIconStyle = o.optInt("iconColor", 0);
        // Keeps the whole source object as text, including keys that no field maps.
        channel.originJson = o.toString();

        channel.titlePic = o.optString("titlePic");
        channel.unClickColor = o.optString("unclickColor");
        channel.clickColor = o.optString("clickColor");
        channel.otherColor = o.optString("otherColor");
        channel.isUseCorner = o.optInt("isUseCorner", 0);
        channel.defaultSelectedSubChannelId = o.optLong("defaultChan");
        channel.isRecommendReport = o.optInt("isRecommendReport", 0);
        return channel;
    }

    /**
     * Appends "|id name" for each sub-channel. For example, ids 5 and 7 named A and B give "|5 A|7
     * B". A null or empty subChannels gives an empty string.
     */
    public String getSubChannelText() {
        StringBuffer buffer = new StringBuffer();
        if (subChannels != null) {
            for (Channel c : subChannels) {
                buffer.append("|" + c.channelId + " " + c.channelName);
            }
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        GsonBuilder g = new GsonBuilder();
        g.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return "banners".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        return g.create().toJson(this);
    }

    /**
     * Returns the raw channelId even when mHideChannelIdOnClick is set, unlike getChannelId.
     */
    @Override
    public long getID() {
        return channelId;
    }

    /**
     * The order of writes here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null banners is written as an empty string, so the slot is always present.
        dest.writeString(banners != null ? banners.toString() : "");
        dest.writeTypedList(subChannels);
        dest.writeString(type);
        dest.writeByte((byte) (cache ? 1 : 0));
        dest.writeByte((byte) (filterInfoHistory ? 1 : 0));
        dest.writeLong(channelId);
        dest.writeString(channelName);
        dest.writeString(url);
        dest.writeInt(urlType);
        dest.writeInt(buttonType);
        dest.writeInt(showLeagueBtn);
        dest.writeString(param);
        dest.writeString(eventTitle);
        dest.writeString(eventUrl);
        dest.writeLong(lastUpdate);
        dest.writeString(originJson);
        dest.writeString(parenType);
        dest.writeString(parenChannelid);
        dest.writeInt(gameId);
        dest.writeInt(bannerType);
        dest.writeString(parentChannelName);
        dest.writeString(additionChanName);
        dest.writeByte((byte) (refreshEventTracking ? 1 : 0));
        dest.writeString(bgPic);
        dest.writeInt(darkIconStyle);
        dest.writeInt(isUseCorner);
        dest.writeInt(isRecommendReport);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable and also used when reading the nested subChannels list.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * Returns 0 when all the listed fields match, 1 when any differs, and -1 when o is not a
     * Channel. Each target string is joined with "" first, so a null on the target becomes the
     * text "null". Both sides therefore need the same non-null text for a string field to match.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o != null && (o instanceof Channel)) {
            Channel target = (Channel) o;
            if (target.channelId == channelId && ((target.channelName + "").equals(channelName))
                    && (target.gameId == gameId) && ((target.type + "").equals(type))
                    && (target.bannerType == bannerType) && target.filterInfoHistory == filterInfoHistory
                    && target.buttonType == buttonType && target.darkIconStyle == darkIconStyle &&
                    (target.bgPic + "").equals(bgPic) && (target.refreshEventTracking == refreshEventTracking)
                    && (target.titlePic + "").equals(titlePic) && (target.otherColor + "").equals(otherColor) &&
                    (target.clickColor + "").equals(clickColor) && (target.unClickColor + "").equals(unClickColor)
                    && (target.param + "").equals(param) && target.isUseCorner == isUseCorner
                    && target.isRecommendReport == isRecommendReport) {
                // url counts only for url-type channels. For example, two url channels identical
                // except for url give 1, while two text channels differing only in url give 0.
                if(TYPE_URL.equals(type)) {
                    return (target.url + "").equals(url) ? 0 : 1;
                }
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    public long getChannelId() {
        // Reports 0 instead of the real id while mHideChannelIdOnClick is true. parse never sets
        // that flag, so it stays false unless assigned directly.
        return mHideChannelIdOnClick ? 0 : channelId;
    }

    /**
     * Same masking as getChannelId, giving the text "0".
     */
    public String getParenChannelid() {
        return mHideChannelIdOnClick ? "0" : parenChannelid;
    }
}
