/*
 * Builds and shows share dialogs for information articles. buildShareProps turns the article
 * fields into a ShareProps with channels, URL, images and a Bundle of report keys. That Bundle
 * includes a JSON "moment button" from putMomentParams. showShareDialog adds source, channel and
 * extra report keys to that Bundle, shows ShareDialog and reports the share. shareInformation maps
 * an InformationState onto that long positional parameter list. The remaining static helpers build
 * or rewrite share URLs, format dates, send a view-count request and send a share event.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CGameManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.UpdateInfoViewScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.ui.share.ShareResultNotifier;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    /**
     * Returns null when context is null. When no share URL is given, one is built from infoId with
     * default game fields. A given URL only has its env switched in dev/test builds.
     */
    public static ShareProps buildShareProps(Context context, long infoId, String miniProgramId, boolean isMiniAppShareEnabled, boolean isVideo, String shareUrl, int isNew, int commentAmount, String shareTitle, String shareContent, String shareImgUrls, boolean isSimpleShare, int infoPos, int from, String domain, int eventId, int moduleId, int tag) {

        if (context == null) return null;
        ShareProps shareProps = new ShareProps();
        if (shareUrl == null || shareUrl.length() == 0) {
            shareUrl = formatShareText(context, infoId, 0, 0, -1, isVideo, false, "", "");
        } else {
            shareUrl = replaceTestEnv(shareUrl);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("commentAmount", commentAmount);
        bundle.putInt("eventId", eventId);
        bundle.putInt("modId", moduleId);
        bundle.putString("targetId", miniProgramId);
        bundle.putString("domain", domain);
        bundle.putInt("source", from);
        bundle.putLong("infoId", infoId);
        bundle.putBoolean("isRedirect", isMiniAppShareEnabled);
        bundle.putInt("isNew", isNew);

        // This channel value is later overwritten with 100 or 101 when the props go through
        // showShareDialog.
        bundle.putInt("SHARE_ACTION_CHANNEL", tag);
        putMomentParams(bundle, isVideo, shareUrl, infoId,from,domain,isNew,infoPos);
        // A full share offers seven channels and takes only the first image of the comma-separated
        // list, so "a.jpg,b.jpg" yields "a.jpg". A simple share offers two channels and adds the
        // raw string, even when it is empty or null.
        if (!isSimpleShare) {
            int[] share_channels = new int[]{8, 5, 1, 2, 3, 4, 10};
            ArrayList<String> imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(shareImgUrls)) {
                imgs.add(shareImgUrls.split(",")[0]);
            }
            shareProps.webShare(share_channels, shareTitle, shareContent, shareUrl, imgs, bundle);
        } else {
            int[] share_channels = new int[]{8, 5};
            ArrayList<String> imgs = new ArrayList<>(1);
            imgs.add(shareImgUrls);
            shareProps.webShare(share_channels, shareTitle, shareContent, shareUrl, imgs, bundle);
        }

        return shareProps;
    }

    /**
     * Stores isVideo directly in the Bundle. It then stores a JSON string whose "param" field is
     * itself a JSON string, so readers must parse it twice. The boxed arguments are left out when
     * null; the callers here pass autoboxed ints, so those values are always present.
     */
    public static void putMomentParams(Bundle extraData, boolean isvideo, String shareUrl, long inId, Integer commentSource, String commentDomain, Integer isNew, Integer infoPos) {
        extraData.putBoolean("isVideo", isvideo);
        JSONObject momentParam = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("iInfoId", inId);
            if (commentSource != null) {
                param.put("commentSource", commentSource.intValue());
            }
            if (commentDomain != null) {
                param.put("commentDomain", commentDomain);
            }
            if (isNew != null) {
                param.put("isNew", isNew.intValue());
            }
            if (infoPos != null) {
                param.put("iInfoPos", infoPos.intValue());
            }
            if (shareUrl != null) {
                // The URL is percent-encoded with Uri.encode before being embedded.
                param.put("shareURL", Uri.encode(shareUrl));
            }
            param.put("isVideo", isvideo);
            momentParam.put("type", 10005);
            momentParam.put("param", param.toString());
            momentParam.put("uri", "com.tencent.gamehelper.ui.information.InformationDetailActivity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        extraData.putString("momentButton", momentParam.toString());
    }

    /**
     * Only dev or test builds rewrite the URL. replaceAll treats the pattern as a regex, but it
     * has no special characters, so "…&env=formal" becomes "…&env=test" literally.
     */
    public static String replaceTestEnv(String shareUrl) {
        if (EnvironmentManager.isDevOrTest() && shareUrl.contains("env=formal")) {
            return shareUrl.replaceAll("env=formal", "env=test");
        } else {
            return shareUrl;
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "MM-dd". Any parse failure, including null
     * input, returns an empty string.
     */
    public static String formatShortDate(String s) {
        try {
            Date d = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(s);
            return DateUtil.formatDate(d.getTime(), new SimpleDateFormat("MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A zero subgameType is replaced by the current game's f_gameId, or by 0 if there is no
     * current game. A zero gameType is replaced by GameRegistry.cgameKeyId.
     */
    public static String formatShareText(Context context, long infoId, int gameType, int subgameType, long uploadTime, boolean isVideo, boolean isCollect, String gameName, String postUrl) {
        String env = EnvironmentManager.isDevOrTest() ? "test" : "formal";
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (subgameType == 0) {
            subgameType = currentGameInfo != null ? currentGameInfo.f_gameId : 0;
        }
        String channel = ChannelUtils.getOriginalChannel();
        if (gameType == 0) {
            gameType = GameRegistry.cgameKeyId;
        }
        // The argument order must match the placeholders of the shareUrlFormat string. The ""
        // prefixes turn a null gameName or postUrl into the text "null". The last argument always
        // comes from GameManager, whatever subgameType was passed.
        return context.getString(
                StringIds.shareUrlFormat,
                infoId,
                gameType,
                channel,
                subgameType,
                env,
                isVideo ? 1 : 0,
                isCollect ? 1 : 0,
                "" + gameName,
                "" + postUrl,
                uploadTime,
                GameManager.getInstance().getCurrentSubGameId()
        );
    }


    /**
     * Sends an UpdateInfoViewScene for the article through the dispatcher's priority path.
     */
    public static void sendInfoRequest(long infoId) {
        UpdateInfoViewScene updateInfoViewScene = new UpdateInfoViewScene(infoId);
        EventDispatcher.getInstance().sendWithPriority(updateInfoViewScene);
    }

    /**
     * Skipped when infoId is -1. Otherwise it adds infoId and share type to the common properties
     * and sends the event.
     */
    private static void reportShare(int type, long infoId) {
        if (infoId != -1) {
            Properties properties = GameStat.getCommonProperties("540");
            properties.put("infoId", infoId);
            properties.put("shareType", type);
            MtaHelper.sendEvent(AppContextHolder.getContext(), "22605", properties);
        }
    }

    /**
     * Order matters: the props are built first, then the report keys are layered onto their
     * Bundle, and only then does the dialog receive them.
     */
    public static void showShareDialog(Context context, long infoId, String shareTitle, String shareSource, String miniProgramId, boolean isMiniAppShareEnabled, boolean isVideo, String shareUrl, int isNew, int commentAmount, String shareContent, String shareImgUrls, boolean isSimpleShare, int infoPos, int from, String domain, int eventId, int moduleId, int tag, int shareReportChannel, Map extraReportParams)
    {

        ShareProps shareProps = buildShareProps(context, infoId, miniProgramId, isMiniAppShareEnabled, isVideo, shareUrl, isNew, commentAmount, shareTitle, shareContent, shareImgUrls, isSimpleShare, infoPos, from, domain, eventId, moduleId, tag);

        ShareDialog shareDialog = new ShareDialog(context);
        if (shareProps.bundle == null) {
            shareProps.bundle = new Bundle();
        }
        shareProps.bundle.putString("SHARE_ACTION_SOURSE", shareSource);
        shareProps.bundle.putInt("SHARE_ACTION_WAY", shareReportChannel);
        // Values are copied by runtime type. Entries of any other value type are dropped, and a
        // key that is not a String makes the cast throw.
        if (extraReportParams != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry param : (Set<Map.Entry>) extraReportParams.entrySet()) {
                if (param.getValue() instanceof String) {
                    bundle.putString((String) param.getKey(), (String) param.getValue());
                } else if (param.getValue() instanceof Integer) {
                    bundle.putInt((String) param.getKey(), (Integer) param.getValue());
                } else if (param.getValue() instanceof Long) {
                    bundle.putLong((String) param.getKey(), (Long) param.getValue());
                } else if (param.getValue() instanceof Boolean) {
                    bundle.putBoolean((String) param.getKey(), (Boolean) param.getValue());
                } else if (param.getValue() instanceof Double) {
                    bundle.putDouble((String) param.getKey(), (Double) param.getValue());
                } else if (param.getValue() instanceof Float) {
                    bundle.putFloat((String) param.getKey(), (Float) param.getValue());
                }
            }
            shareProps.bundle.putBundle("extraReportParams", bundle);
        }
        // This replaces the tag-based channel that buildShareProps stored under the same key.
        int SHARE_CHANNEL = isVideo ? 101 : 100;
        //MTA：【资讯】资讯分享页渠道上报
        shareProps.bundle.putInt("SHARE_ACTION_CHANNEL", SHARE_CHANNEL);

        shareDialog.setWebShareParams(shareProps.channels, shareProps.title, shareProps.summary, shareProps.targetUrl, shareProps.imgs, shareProps.bundle);
        shareDialog.setShareCallback(new ShareResultNotifier());
        shareDialog.setInfoId(infoId);
        shareDialog.show();
        // The extra share report with type 5 is sent only for simple shares. The
        // StatisticsReporter2 report below runs for every share.
        if (isSimpleShare) {
            reportShare(5, infoId);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("iInfoId", infoId);
        //上报资讯分享
        StatisticsReporter2.reportInfoShare(shareProps.targetUrl, shareProps.title, shareProps.summary, bundle);
    }

    /**
     * Same as the full overload with shareReportChannel fixed at 0.
     */
    public static void showShareDialog(Context context, long infoId, String shareTitle, String shareSource, String miniProgramId, boolean isMiniAppShareEnabled, boolean isVideo, String shareUrl, int isNew, int
            commentAmount, String shareContent, String shareImgUrls, boolean isSimpleShare, int infoPos, int from, String domain, int eventId, int moduleId, int tag, Map extraReportParams) {
        showShareDialog(context, infoId, shareTitle, shareSource, miniProgramId, isMiniAppShareEnabled, isVideo, shareUrl, isNew, commentAmount, shareContent, shareImgUrls, isSimpleShare, infoPos, from, domain, eventId, moduleId, tag, 0, extraReportParams);
    }

    /**
     * 分享资讯
     */
    public static void shareInformation(Context context, InformationState informationState) {
        // Does nothing when the state is null.
        if (informationState == null) return;
        // getLiked() selects the page action and is also passed as isVideo, both when building the
        // URL and when showing the dialog.
        String pageAction = Boolean.TRUE.equals(informationState.getLiked()) ? "shareVideo" : "shareInfo";
        long infoId = informationState.getInfoId();
        String vid = informationState.getSummary();
        // An empty summary falls back to the cached bean's f_sVid, and to "" when the article is
        // not cached.
        if (vid == null || vid.isEmpty()) {
            InformationBean bean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
            if (bean != null) {
                vid = bean.f_sVid;
            } else {
                vid = "";
            }
        }
        String shareUrl;
        // A video with non-empty content shares that content as the URL. Otherwise a URL is built.
        // The built URL ends up with GameRegistry.cgameKeyId in both branches, because
        // formatShareText turns a 0 gameType into that value.
        if (informationState.getVideo() && !informationState.getContent().isEmpty()) {
            shareUrl = informationState.getContent();
        } else {
            shareUrl = ShareHelper.formatShareText(context, informationState.getInfoId(), CGameManager.isEnabled() ? GameRegistry.cgameKeyId : 0, 0, informationState.getUpdateTime(), informationState.getLiked(), informationState.getCollected(), informationState.getRedirectAddr(), vid);
        }
        // Arguments are positional: getCommentCount fills isNew, getPraiseCount commentAmount,
        // getIconUrl shareContent, getUrl (the image address) shareImgUrls, getPinned isSimpleShare, getReadCount infoPos, getShareCount
        // from, getExtra domain, getPlayCount eventId, getSourceType moduleId, getStatus tag, and
        // getParams the extra report map.
        ShareHelper.showShareDialog(context, infoId, informationState.getTitle(), pageAction, informationState.getAuthor(), false, informationState.getLiked(), shareUrl, informationState.getCommentCount(), informationState.getPraiseCount(), informationState.getIconUrl(), informationState.getUrl(), informationState.getPinned(), informationState.getReadCount(), informationState.getShareCount(), informationState.getExtra(), informationState.getPlayCount(), informationState.getSourceType(), informationState.getStatus(), informationState.getParams());
    }

}
