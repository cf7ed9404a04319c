/*
 * Shows the author or column block of an article: an avatar, a nickname, an auth badge and a
 * follow or subscribe button, all driven by the "recommend" object inside the bound item's f_param
 * JSON string. initViews must run before bindData, because bindData, the click handlers and the
 * event handler all use the child views it looks up. The f_param string is the one piece of shared
 * state: getRecommendJson parses it again on every use, and setFollowFlag writes a new "isF" back
 * into it so that a later rebind shows the current state. Follow changes come either from the
 * button (onFollowClick) or from the ON_INFO_FOLLOW_USER_CHANGE event, which is listened to only
 * while the view is attached.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.info.AttrIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SubscribeColumnScene;
import com.tencent.gamehelper.router.ContactRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAuthUserView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 用于显示文章作者信息、关注作者的View
 */
public class AuthorDescView extends LinearLayout {

    private Context context;

    /**
     * Item set by bindData; its bean.f_param is both read and rewritten by this view.
     */
    private InformationItem itemData;
    private InfoPageState headerData;

    private CircleImageView avatarView;
    private ComAvatarViewGroup avatarGroup;
    private TextView nameView;
    private TextView followButton;
    private ComAuthUserView authUserView;

    /**
     * Subscription to follow-change events, switched on and off by the attach and detach
     * callbacks.
     */
    private EventHandleHelper eventHelper;

    public AuthorDescView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(ViewIds.authorDescLayout, this);
        this.context = context;
        // The helper is told about one event id only and routes it to onFollowUserChanged; it does
        // not register here, so events are delivered only after onAttachedToWindow.
        this.eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_INFO_FOLLOW_USER_CHANGE)
                .addEventIdHandler(this::onFollowUserChanged);
    }

    /**
     * Rewrites recommend.isF inside the stored f_param string by parsing, editing and serialising
     * it again; e.g. flag 1 turns {"recommend":{"isF":0}} into {"recommend":{"isF":1}}. It returns
     * silently when there is no item, bean or param, and any parse error, or a missing recommend
     * object, is caught and leaves the string as it was.
     */
    private void setFollowFlag(int flag) {
        if (itemData == null || itemData.bean == null || TextUtils.isEmpty(itemData.bean.f_param)) {
            return;
        }

        try {
            JSONObject f_param = new JSONObject(itemData.bean.f_param);
            JSONObject recommend = f_param.optJSONObject("recommend");
            recommend.put("isF", flag);
            f_param.put("recommend", recommend);
            this.itemData.bean.f_param = f_param.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh parse on each call, so edits to the returned object never reach f_param;
     * that is why setFollowFlag parses and writes the string itself. Null when the item, bean or
     * param is absent, the JSON is invalid, or there is no recommend object.
     */
    private JSONObject getRecommendJson() {
        if (itemData == null || itemData.bean == null || TextUtils.isEmpty(itemData.bean.f_param)) {
            return null;
        }

        try {
            JSONObject f_param = new JSONObject(itemData.bean.f_param);
            return f_param.optJSONObject("recommend");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles follow changes made elsewhere, where the payload carries "userId" and "follow". Only type 1
     * (user) recommendations react, and only when the event's userId equals info.userId; e.g.
     * follow=1 for that user sets the followed text, selects the button and stores isF=1. Every
     * path returns null.
     */
    private kotlin.Unit onFollowUserChanged(EventId eventId, Object payload) {
        if (eventId ==  EventId.ON_INFO_FOLLOW_USER_CHANGE && (payload instanceof JSONObject)) {
            JSONObject followData = (JSONObject) payload;
            JSONObject recommend = getRecommendJson();
            if (recommend == null) {
                return null;
            }
            JSONObject info = recommend.optJSONObject("info");
            if (info == null) {
                return null;
            }
            int type = recommend.optInt("type");
            if (type == 1) {
                long targetUserId = StringUtil.getJsonLongOrZero(info, "userId");
                long opUserId = StringUtil.getJsonLongOrZero(followData, "userId");
                int isFollow = followData.optInt("follow");
                if (targetUserId == opUserId) {
                    followButton.setText(context.getString(isFollow == 0 ? StringIds.followText : StringIds.followedText));
                    followButton.setSelected(isFollow == 1);
                    setFollowFlag(isFollow);
                }
            }
        }
        return null;
    }

    /**
     * Passes recommend.button to JumpRouter; errors are caught so a bad jump target does not break
     * the click.
     */
    private void onButtonClick() {
        try {
            JSONObject recommend = getRecommendJson();
            if (recommend != null) {
                JumpRouter.jumpWithJsonObject(context,recommend.optJSONObject("button"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the follow state based on the stored isF. Type 1 hands the current state, the user
     * id and the article id to ContactRouter; type 2 sends a SubscribeColumnScene here and updates
     * the button when it succeeds. Once recommend and info both exist, the stat event is reported
     * for any type, and it does not wait for the request.
     */
    private void onFollowClick() {
        int isFollow;

        JSONObject recommend = getRecommendJson();
        if (recommend == null) {
            return;
        }
        // Any isF value other than 1, including a missing one, counts as not followed.
        isFollow = recommend.optInt("isF") == 1 ? 1 : 0;
        JSONObject info = recommend.optJSONObject("info");
        if (info == null) {
            return;
        }

        int type = recommend.optInt("type");
        if (type == 1) {
            long userId = StringUtil.getJsonLongOrZero(info, "userId");
            // Article id 0 is passed when no item or bean is bound.
            long infoId = itemData == null || itemData.bean == null ? 0 : itemData.bean.f_infoId;
            ContactRouter.subscribeFromInformation(context, isFollow != 0, userId, infoId);
        } else if (type == 2) {
            // 处理订阅
            long columnId = StringUtil.getJsonLongOrZero(info, "columnId");
            // Reuses the stored column record, or builds a minimal one from the recommend info and
            // the current game id; the record is saved with addOrUpdate before the request is
            // sent.
            ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
            if (columnInfo == null) {
                columnInfo = new ColumnInfo();
                columnInfo.f_columnId = columnId;
                columnInfo.f_name = info.optString("nickname");
                columnInfo.f_icon = info.optString("avatar");
                columnInfo.f_gameId = AccountMgr.getInstance().getCurrentGameId();
            }
            ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);


            // isFollow ^ 1 flips 0 and 1, so the request asks for the opposite of the current
            // state; e.g. a subscribed column (1) sends 0.
            BaseNetScene sessionUpdateScene = new SubscribeColumnScene(columnInfo, isFollow ^ 1);
            // State before the request, which the callback uses to choose the new text, selection
            // and toast.
            int capturedFollow = isFollow;
            SceneResultListener callback = new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object addParam) {
                    // Only on success: the view changes are posted to the main thread, while
                    // setFollowFlag runs directly in the callback. Trace with capturedFollow 1
                    // (was subscribed): subscribe text, unselected, unsubscribe toast, isF becomes
                    // 0.
                    if (errType == 0 && errCode == 0) {
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String buttonText = context.getString((capturedFollow != 0) ? StringIds.subscribeText : StringIds.subscribedText);
                                followButton.setText(buttonText);
                                followButton.setSelected(capturedFollow == 0);
                                TGTToast.showToast((capturedFollow != 0) ? StringIds.unsubscribeSuccessToast : StringIds.subscribeSuccessToast);
                            }
                        });

                        setFollowFlag((capturedFollow == 0) ? 1 : 0);
                    } else {
                        // On failure the server message is shown and neither the button nor the
                        // stored flag changes; a null message prints as "null".
                        TGTToast.showToast("" + errMsg);
                    }
                }
            };
            sessionUpdateScene.setCallback(callback);
            SceneCenter.getInstance().sendWithPriority(sessionUpdateScene);
        }

        Properties extraData = new Properties();
        // The event id depends on the state before the click: "22628" when it was followed,
        // "22627" otherwise. No extra properties are added.
        String eventId = (isFollow != 0) ? "22628" : "22627";
        GameStat.reportEventWithProperties("540", eventId, extraData);

    }

    /**
     * Caches the child views and fixes the sizes: a 30dp avatar group and padding of 16dp on the
     * sides, 12dp at the top and none at the bottom. On CFIP the follow button background is
     * registered with the skin theme manager so it follows theme changes.
     */
    public void initViews(InfoPageState headerData) {
        this.headerData = headerData;
        // init
        avatarView = (CircleImageView)findViewById(BizInfoResourceIds.avatarViewId);
        avatarGroup = findViewById(BizInfoResourceIds.avatarGroupId);
        int dp30 = DensityUtils.dpToPx(context, 30);
        avatarGroup.setImageSize(dp30,dp30);
        nameView = (TextView)findViewById(BizInfoResourceIds.nameViewId);
        followButton = (TextView)findViewById(BizInfoResourceIds.followButtonId);
        if (GameManager.isCFIP()) {
            SkinThemeManager.getInstance().registerSkinView(followButton, new int[]{AttrIds.attrBackground}, SkinSupportType.Background);
        }
        authUserView = (ComAuthUserView)findViewById(BizInfoResourceIds.authUserViewId);
        int dp12 = DensityUtils.dpToPx(context, 12);
        int dp16 = DensityUtils.dpToPx(context, 16);
        this.setPadding(dp16, dp12, dp16, 0);
        followButton.setOnClickListener(clickListener);
    }

    /**
     * One listener shared by the follow button and the avatar, dispatching on the view id.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == BizInfoResourceIds.followButtonId) {
                onFollowClick();
            } else if (vid == BizInfoResourceIds.avatarViewId) {
                onButtonClick();
            }
        }
    };

    /**
     * The item is stored even when it is null or has no param, so later clicks and events stop
     * acting on the previous item, but the views keep what an earlier bind showed. Type 1 shows
     * the avatar group with the auth badge; type 2 shows the plain avatar and hides the badge.
     * Exceptions are only logged.
     */
    public void bindData(InformationItem item) {
        itemData = item;
        if (item == null || item.bean == null || TextUtils.isEmpty(item.bean.f_param)) {
            return;
        }
        try {
            JSONObject recommend = getRecommendJson();
            if (recommend != null) {
                JSONObject info = recommend.optJSONObject("info");
                if (info != null) {
                    ImageLoader.loadImage(info.optString("avatar"), this.avatarView, VangoghConfigs.primaryConfig);
                }

                // 通用的内容
                int type = recommend.optInt("type");
                // Only a value of 1 counts as followed or shown; other types leave the button text
                // unchanged but still set its selection.
                boolean isFollow = recommend.optInt("isF") == 1 ? true: false;
                boolean isShowF = recommend.optInt("isShowF") == 1;
                if (isShowF) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setOnClickListener(clickListener);
                    if (type == 1) {
                        followButton.setText(context.getString(isFollow ? StringIds.followedText : StringIds.followText));
                    } else if (type == 2) {
                        followButton.setText(context.getString(isFollow ? StringIds.subscribedText : StringIds.subscribeText));
                    }
                    followButton.setSelected(isFollow);
                } else {
                    followButton.setVisibility(View.GONE);
                }

                if (type == 1) { // 用户个人信息
                    avatarGroup.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.GONE);
                    // The avatar view is hidden for users, so its listener is cleared and clicks
                    // go through the avatar group or the whole view.
                    avatarView.setOnClickListener(null);
                    UserProfile profile = UserProfile.fromJson(info);
                    avatarGroup.updateView(context, profile);
                    // With a button target, the avatar and the whole view both jump to it;
                    // otherwise the whole view opens the user's profile.
                    if (recommend.has("button")) {
                        OnClickListener clickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onButtonClick();
                            }
                        };
                        avatarGroup.setAvatarClickListener(clickListener);
                        setOnClickListener(clickListener);
                    } else {
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ComAvatarViewGroup.jumpTo(context, profile);
                            }
                        });
                    }
                    authUserView.bind(profile);
                } else if (type == 2) { // 专栏
                    // Columns have no auth badge, so the badge is hidden together with the avatar
                    // group.
                    authUserView.setVisibility(View.GONE);
                    avatarGroup.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked at click time against the recommend object parsed at bind
                            // time, not against a later rewrite of f_param.
                            if (recommend.has("button")) {
                                onButtonClick();
                            } else if (info != null) {
                                // 跳转到专栏页面
                                long columnId = StringUtil.getJsonLongOrZero(info, "columnId");
                                ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                                boolean needRefresh = false;
                                // No stored column: a placeholder is built with an empty
                                // description and a total of "0", and only such placeholders get
                                // shouldUpdate set to true.
                                if (columnInfo == null) {
                                    needRefresh = true;
                                    columnInfo = new ColumnInfo();
                                    columnInfo.f_columnId = columnId;
                                    columnInfo.f_name = info.optString("nickname");
                                    columnInfo.f_desc = "";
                                    columnInfo.f_subTotal = "0";
                                }
                                columnInfo.shouldUpdate = needRefresh;
                                ColumnInfoDetailActivity.open(context, columnInfo);
                            }
                        }
                    });
                }

                // An empty nickname is shown when there is no info object.
                nameView.setText(info != null ? info.optString("nickname") : "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Events are registered again on every attach because detach unregisters them, so the view
     * reacts only while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
