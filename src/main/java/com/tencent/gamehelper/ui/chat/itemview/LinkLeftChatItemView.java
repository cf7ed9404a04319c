/*
 * Shows a link card in a chat and opens its target when tapped. All card data and link settings
 * come from the message's extra JSON: onDataChanged fills title, summary and icon from it, and
 * openLink reads it to choose among a JSON jump, joining a live chat, a web page intent, a video
 * page or an information detail page. The header above the card shows only for types 0, 1, 4 and
 * 5; other types hide it and zero the card's margins, and initLayout saves the inflated margins so
 * a later bind can restore them.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.NumberUtil;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.InfoDetailRouter;
import com.tencent.gamehelper.router.InformationRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

public class LinkLeftChatItemView extends ChatItemView {
    /**
     * The constructor's context, which the click listener hands to openLink.
     */
    private Context linkContext;
    private ImageView iconView;
    private TextView titleText;
    private TextView summaryText;
    private View linkView;
    /**
     * Left, top, right and bottom margins of linkView as inflated, in that order, used to undo the
     * zeroing done for other message types.
     */
    private int[] linkMargins;
    private ImageConfig imageOptions = new ImageConfig().setDefaultImage(ResourceIdsPrimary.defaultIcon);

    public LinkLeftChatItemView(Context context) {
        super(context);
        linkContext = context;
    }

    /**
     * Does nothing for a null context or message, a missing extra JSON, or an empty url, unless
     * isLinkButton is set, which wins over every other field. A url with a numeric subGameId, such
     * as one ending in ?subGameId=7, sets isRedirect and writes belongGameId 7, roleSwitch true
     * and roleSwitchType 2 into the JSON, so the redirect branch opens it with the title-role key;
     * a missing or non-numeric value gives -1 and changes nothing.
     */
    public static void openLink(Context context, MsgInfo msgInfo) {
        if (null == context || null == msgInfo) {
            return;
        }
        JSONObject json = ChatMessageUtils.getMsgExtraJson(msgInfo);
        if (null == json) {
            return;
        }
        if (json.optBoolean("isLinkButton")) {
            JumpRouter.jumpWithJsonObject(context, json);
            return;
        }
        boolean isRedirect = json.optBoolean("isRedirect");
        final String scenes = json.optString("KEY_CHAT_SCENES", "");
        String url = json.optString("url");

        if (!TextUtils.isEmpty(url)) {
            // putOpt may throw a JSONException; that and any other failure here are only logged,
            // and the url is still opened below.
            try {
                if (url != null) {
                    if (url.contains("subGameId")) {
                        Uri uri = Uri.parse(url);
                        int subGameId = NumberUtil.parseIntOrDefault(uri.getQueryParameter("subGameId"), -1);
                        if (subGameId != -1) {
                            isRedirect = true;
                            json.putOpt("belongGameId", subGameId);
                            json.putOpt("roleSwitch", true);
                            json.putOpt("roleSwitchType", 2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The game chat scene is tested before isRedirect, so a subGameId url in that scene
            // still joins the live chat.
            if (TextUtils.equals(scenes, "GAME_CHAT_SCENES")) {
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                // 聚合游戏取消息所在群对应游戏的角色
                if (GameManager.getInstance().isGatherGame()) {
                    // A group game id that is missing or not a number becomes 0 for the role
                    // lookup.
                    int gameId = NumberUtil.parseIntOrDefault(MsgInfo.getGroupGameId(msgInfo), 0);
                    currentRole = RoleManager.getRole(gameId);
                }
                if (currentRole != null) {
                    // A missing primary key or imageGroupId falls back to 0.
                    long sContactPrimaryKey = StringUtil.getJsonLongWithDefault(json, "KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
                    long iDocId = StringUtil.getJsonLongOrZero(json, "imageGroupId");
                    String onLineNum = json.optString("groupOnlineNum");

                    Intent intent = new Intent();
                    intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
                    intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                    LiveChatFragment.joinLiveChat(context, intent, sContactPrimaryKey, iDocId, currentRole.f_roleId, onLineNum);
                } else {
                    // Without a role only a gather game shows a toast; otherwise the tap does
                    // nothing.
                    if (GameManager.getInstance().isGatherGame()) {
                        TGTToast.showToast("需要添加游戏角色才能访问");
                    }
                }
            } else if (isRedirect) {
                Intent intent = PageRouter.createIntent(context);
                intent.putExtra("key_webview_title", context.getResources().getString(ResourceIdsSecondary.webviewTitleRes));
                intent.putExtra("summary", json.optString("summary"));
                intent.putExtra("icon", json.optString("icon"));
                intent.putExtra("infoId", StringUtil.getJsonLongOrZero(json, "infoId"));
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("url", json.optString("url"));
                intent.putExtra("infoType", json.optInt("infoType"));
                int gameId = 0;
                // In these game modes game_ID is the current game and sub_game_ID the JSON's
                // belongGameId; otherwise game_ID is the current game info's id, or 0 when there
                // is none. The same gameId is used for the role check below.
                if (GameManager.isCFTypeGatherGame() || GameManager.isNewCommon()) {
                    gameId = json.optInt("belongGameId");
                    intent.putExtra("game_ID", GameRegistry.getCurrentGameId());
                    intent.putExtra("sub_game_ID", gameId);
                } else {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameItem != null) {
                        gameId = gameItem.f_gameId;
                    }
                    intent.putExtra("game_ID", gameId);
                }
                // 需要绑定角色
                if (json.optBoolean("roleSwitch")) {
                    // When no role is bound for gameId the activity is not started; roleSwitchType
                    // 2, as set for subGameId urls, picks the title-role key.
                    boolean isBindRole = RoleRouter.isBindRole(gameId, context);
                    if (!isBindRole) {
                        return;
                    }
                    // 角色标题
                    if (json.optInt("roleSwitchType") == 2) {
                        intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", url);
                    } else {
                        intent.putExtra("key_open_url_with_role", url);
                    }
                } else if (json.optBoolean("noFunction")) {
                    intent.putExtra("KEY_OPEN_URL_WITHOUT_FUNCTION", url);
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null) {
                        intent.putExtra("roleId", currentRole.f_roleId + "");
                    }
                } else {
                    intent.putExtra("open_url", url);
                }
                intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
                intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                context.startActivity(intent);
            } else {
                // 跳转到详情页
                try {
                    // A positive integer sIsVideo opens the video list page built by buildVideoUrl
                    // with source chat; 0, a non-number or a missing value falls through to the
                    // detail page.
                    if (url.contains("sIsVideo")) {
                        Uri uri = Uri.parse(url);
                        int sIsVideo = NumberUtil.parseIntOrDefault(uri.getQueryParameter("sIsVideo"), 0);
                        if (sIsVideo > 0) {
                            FlutterSchemeRouter.openFlutterPageWithMode(context, buildVideoUrl(url, "chat"), null, 1, true, 0);
                            return;
                        }
                    }

                    // parseLong throws when infoId is missing or not a number; the exception is
                    // logged and the fallback below opens the other detail page with optLong's
                    // value, which is 0 when infoId cannot be read.
                    long infoId = Long.parseLong(json.optString("infoId"));
                    int imgNum = json.optInt("commentAmount");

                    long sDetailType = json.optLong("detailType", 0);
                    String sChau = json.optString("targetId");

                    String sEventId = json.optString("eventId");

                    int modId = json.optInt("modId", 0);

                    InformationRouter.openInfoDetail(context, infoId, sDetailType, sChau, imgNum, json.optString("title"), sEventId, modId);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                InfoDetailRouter.openInfoDetail(context, json.optLong("infoId"));
            }
        }
    }

    /**
     * Returns the input unchanged when it is null or empty, when sIsVideo is absent or reads as
     * false, or when the query cannot be read, as for an opaque URI. Otherwise it rebuilds the
     * query into a pageInfoVideoList route: for example a?sIsVideo=1&sVid=v9&gameId=3 with from
     * chat gives type -1, sVid v9, gameId 3 and source chat, and the text null for each missing
     * parameter.
     */
    public static String buildVideoUrl(String url, String from) {
        if (url == null || url.length() == 0) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            boolean isVideo = uri.getBooleanQueryParameter("sIsVideo", false);
            if (!isVideo) {
                return url;
            }

            String sVid = uri.getQueryParameter("sVid");
            String iDocId = uri.getQueryParameter("iDocId");
            String isFromBiliBili = uri.getQueryParameter("isFromBiliBili");
            String type = uri.getQueryParameter("type");
            String iInfoId = uri.getQueryParameter("iInfoId");
            String gameId = uri.getQueryParameter("gameId");

            if (type == null) {
                type = "-1";
            }

            return String.format("pageInfoVideoList?type=%s&iInfoId=%s&iDocId=%s" +
                            "&sIsVideo=1&gameId=%s&apiVersion=3&sVid=%s&isFromBiliBili=%s&source=%s",
                    type, "" + iInfoId, "" + iDocId, "" + gameId, "" + sVid, "" + isFromBiliBili, "" + from);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private OnClickListener linkClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // A view whose tag is not a MsgInfo passes null, which openLink ignores.
            MsgInfo msg = null;
            if (v.getTag() instanceof MsgInfo) {
                msg = (MsgInfo) v.getTag();
            }
            openLink(linkContext, msg);
        }
    };

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        if (msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5
        ) {
            // The header is shown and the saved margins restored, undoing the zeroing that an
            // earlier bind of another type may have left.
            contentView.setVisibility(VISIBLE);
            ViewUtils.setMargins(linkView, linkMargins[0], linkMargins[1], linkMargins[2], linkMargins[3]);
            if (msgInfo.f_groupId == 0) {// 好友单聊消息
                bindSelfMessage(msgInfo);
            } else if (msgInfo.f_msgType == 0) {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindOtherMessage(msgInfo);
                } else {
                    bindGroupMessage(msgInfo);
                    // Only group headers for a rank other than 5 get this nickname colour.
                    nickNameGroup.setNickNameTextColor(getResources().getColor(ChatColorIds.nickNameColor));
                }
            }
        } else {
            contentView.setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            linkView.setLayoutParams(lp);
        }
        // Without extra JSON the texts, icon and click handlers are left as the previous bind set
        // them.
        JSONObject json = ChatMessageUtils.getMsgExtraJson(msgInfo);
        if (json == null) {
            return;
        }
        String title = json.optString("title");
        titleText.setText(title);
        String summary = json.optString("summary");
        // An empty summary is replaced by the title, so the summary line shows the title instead.
        if (TextUtils.isEmpty(summary)) {
            summaryText.setText(title);
        } else {
            summaryText.setText(summary);
        }
        String icon = json.optString("icon");
        // A missing icon sets the default icon directly; imageOptions also names it as the default
        // for a loaded icon.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadImageWithConfig(icon, iconView, imageOptions);
        } else {
            iconView.setImageResource(ResourceIdsPrimary.defaultIcon);
        }
        linkView.setTag(msgInfo);
        linkView.setOnLongClickListener(longClickListener);
        linkView.setOnClickListener(linkClickListener);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutLinkLeft;
    }

    @Override
    protected void initLayout() {
        bindViews();
        linkView = findViewById(ChatResourceIds.linkLayout);
        // The margins are read here, before any bind changes them; the cast requires linkView's
        // layout params to be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkView.getLayoutParams();
        linkMargins = new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        contentView = findViewById(ChatResourceIds.contentLayout);
        titleText = findViewById(ChatResourceIds.linkTitleText);
        summaryText = findViewById(ChatResourceIds.linkSummaryText);
        iconView = findViewById(ChatResourceIds.linkIconImage);
    }
}
