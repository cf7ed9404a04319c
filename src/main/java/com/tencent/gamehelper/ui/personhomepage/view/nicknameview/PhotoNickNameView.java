/*
 * Renders the header of a personal home page: avatar, nickname with role and VIP info, visit
 * counters, signature and a club or circle card, all built from a locally stored AppContact.
 * onContentToggle is the entry point. It requests config and fetches user info through
 * HomePageRequester when the viewed user changes, then records that user in userId2. It then binds
 * either a guest profile or the stored contact through bindContact, which calls applyRoleInfo,
 * updateDecorationCount and bindClubInfo. eventHelper re-runs that binding on the UI thread
 * whenever the matching contact is added, modified or deleted, and cropped avatars flow from
 * onCropResult through the ClipImageCallback set up in bindViews to an upload that refetches user
 * info. bindViews must run before any binding method, because it assigns every view field.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.imagescene.BaseImageUpload;
import com.tencent.gamehelper.imagescene.UploadCallback;
import com.tencent.gamehelper.imagescene.UserAvatarUpload;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.personhomepage.CfHeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.view.CfHomeOperateView;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.MultiClickGuard;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人主页头部的头像、昵称及圈子信息视图
 **/
public class PhotoNickNameView extends BaseNickNameView {
    /**
     * Created lazily and replaced in onContentToggle whenever the viewed user changes; the avatar
     * upload callback reuses it to refetch user info after a successful upload.
     */
    private HomePageRequester pageLoader;
    /**
     * userId of the page last bound by onContentToggle; 0 means nothing bound yet, which forces a
     * user-info request on the first call. It also filters contact events, decides the own-page
     * case in updateDecorationCount and is passed when parsing club member info.
     */
    private long userId2 = 0;
    private View fadeView;
    /**
     * Pixel distance fadeView travels upward at full slide; it stays 0 until computeHeaderOffset
     * runs after layout, so slides before that only fade.
     */
    private int headerOffset;
    private GroupNickNameGroup nickNameGroup;
    private ComAvatarViewGroup avatarGroup;
    private CfHomeOperateView operateView; //私聊组建
    private Account myAccount;
    /**
     * Created in bindViews; onCropResult ignores results while this is still null.
     */
    private ClipImageCallback cropper;
    private ClipImageCallback2 cropCallback;
    private TextView decorationCountView;
    private View.OnClickListener avatarClickListener;

    private View clubInfoView;

    private TextView clubNameView;

    private ImageView clubIconView;

    private CircleImageView clubAvatarView;

    private TextView clubDescView;

    private RoleGameIconView roleIconView;

    public PhotoNickNameView(Context context, int gameId) {
        super(context, gameId);
    }

    /**
     * Built once and cached. onClipped uploads the cropped file at path with UserAvatarUpload. On
     * success it reports a statistic chosen by type and re-requests user info so the header
     * reloads. On error it reports the matching failure statistic. A type other than 10001 or
     * 10002 still uploads but reports nothing.
     */
    private ClipImageCallback2 getCropCallback() {
        if (cropCallback == null) {
            cropCallback = new ClipImageCallback2() {
                @Override
                public void onClipped(final int type, String path) {
                    BaseImageUpload imageUpload = new UserAvatarUpload(context, path);
                    imageUpload.setCallback(new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            if (type == 10001) {
                                StatsReporter.reportEvent21511();
                            } else if (type == 10002) {
                                StatsReporter.reportEvent21508();
                            }
                            // An upload can finish before onContentToggle has created a requester,
                            // so one is made here for homePageInfo.userId as it stands at success
                            // time.
                            if (pageLoader == null) {
                                pageLoader = new HomePageRequester(String.valueOf(homePageInfo.userId));
                            }
                            pageLoader.requestUserInfo();
                        }

                        @Override
                        public void onResult(JSONObject object) {
                        }

                        @Override
                        public void onError() {
                            if (type == 10001) {
                                StatsReporter.reportEvent21512();
                            } else if (type == 10002) {
                                StatsReporter.reportEvent21509();
                            }
                        }
                    });
                    imageUpload.upload();
                }
            };
        }

        return cropCallback;
    }

    /**
     * Cached so the same listener is handed to avatarGroup. It opens the head pager for the viewed
     * user at index 0. It reports isMaster 1 only when the logged-in user id equals the page's
     * userId. With no homePageInfo it opens nothing and still reports isMaster 0.
     */
    private View.OnClickListener getAvatarClickListener() {
        if (avatarClickListener == null) {
            avatarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int isMaster = 0;
                    if (PhotoNickNameView.this.homePageInfo != null) {
                        CfHeadPagerActivity.launchHeadPager(context, PhotoNickNameView.this.homePageInfo.userId + "", 0);
                        if (AccountManager.getUserIdAsLong() == PhotoNickNameView.this.homePageInfo.userId) {
                            isMaster = 1;
                        }
                    }

                    Properties properties = new Properties();
                    properties.put("isMaster", isMaster);
                    GameStat.reportEventWithProperties("404", "93019", properties);
                }
            };
        }
        return avatarClickListener;
    }

    /**
     * Builds the text placed before the signature line. Example: a location "X" yields "X · ". A
     * null contact or an empty location yields "", so the signature then starts directly.
     */
    private String getLocationPrefix(AppContact appContact) {
        if (appContact != null && !TextUtils.isEmpty(appContact.f_ipLocation)) {
            return appContact.f_ipLocation + " · ";
        }
        return "";
    }

    /**
     * Calls onContentToggle(false). Because userId2 already equals homePageInfo.userId after a
     * bind, this repeats requestConfig and the local rebinding without a new user-info request.
     */
    private void refresh() {
        onContentToggle(false);
    }

    /**
     * Reacts only to contact add, modify and delete events whose contact belongs to userId2. The
     * refresh is posted to the UI thread because Android views may only be changed there, and the
     * event may arrive on another thread.
     */
    private Unit onAppContactEvent(EventId evtID, Object data) {
        switch (evtID) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (data instanceof AppContact && ((AppContact)data).f_userId == userId2) {
                    ThreadPool.runOnUiThread(() -> {
                        refresh();
                    });
                }
                break;
        }
        return null;
    }

    /**
     * Field initializer that subscribes this view to the three contact storage events and routes
     * them to onAppContactEvent.
     */
    private EventHandleHelper eventHelper = EventHandleHelper.createDefault()
            .registerEventIds(
                    EventId.ON_STG_APPCONTACT_ADD,
                    EventId.ON_STG_APPCONTACT_MOD,
                    EventId.ON_STG_APPCONTACT_DEL)
            .addEventIdHandler(this::onAppContactEvent);

    /*
    **  绑定社区ID的五次点击
    * */
    private void bindCommunityIdClick(View view) {
        // The guard is given a count of 5 and a window of 4000. When it fires, the toast shows
        // profile.updateTime from the UserProfile tag, which bindContact and onContentError fill
        // from f_personId. Nothing shows when the tag is not a UserProfile or the value is not
        // positive.
        new MultiClickGuard().setupMultiClickGuard(view, 5, 4000, new Callback() {
            @Override
            public void callback(Object... args) {
                try {
                    //点击5次显示社区ID
                    Object tag = nickNameGroup.getTag();
                    if (tag instanceof UserProfile) {
                        UserProfile profile = (UserProfile) tag;
                        if (profile.updateTime > 0)
                            TGTToast.showToast("社区ID ：" + profile.updateTime);
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    private void updateDecorationCount(int decorationCount) {
        // isFriend here means userId2 equals the current user id. In that case the count is shown
        // even at zero; otherwise it is shown only when positive. Example: another user with 0
        // gets GONE, while your own page with 0 shows "装饰：0".
        boolean isFriend = userId2 == homePageInfo.getCurrentUserId();
        decorationCountView.setVisibility(isFriend || decorationCount > 0 ? View.VISIBLE : View.GONE);
        decorationCountView.setText("装饰：" + String.valueOf(decorationCount));
    }

    /**
     * Marks the profile selected and binds it. Storing it as the nickname group's tag is what the
     * community-id click reads later. VIP info is bound only when the show_vip_info flag is on and
     * vipView exists.
     */
    private void applyRoleInfo(UserProfile profile) {
        profile.selected = true;
        nickNameGroup.updateView(getContext(), profile);
        nickNameGroup.setTag(profile);
        if (ResourceAccess.getBoolean5(getContext(), ResColors.show_vip_info)) {
            if (nickNameGroup.extraIcon != null) {
                ComNickNameGroup.bindVid(getContext(), nickNameGroup.extraIcon, profile.vipTips, profile.avatar, false);
            }
        }
    }

    /**
     * 圈子信息绑定
     */
    private void bindClubInfo(AppContact appContact) {
        // Three outcomes. clubType 1 with both circle and club JSON gives a circle card, clubType
        // 2 with club JSON gives a member card with an avatar, and anything else hides the card. A
        // null contact leaves the card untouched.
        if (appContact != null) {
            if (appContact.f_clubType == 1 && (!TextUtils.isEmpty(appContact.f_clubinfo) && !TextUtils.isEmpty(appContact.f_circleinfo))) {
                clubInfoView.setVisibility(View.VISIBLE);
                ClubCircleInfo circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar);
                if (circleInfo != null) {
                    // The circle layout shows only the small icon, so the name is indented 8dp.
                    // The text is the circle name followed by the configured circle_name suffix,
                    // with "圈子" as the default.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clubNameView.getLayoutParams();
                    layoutParams.leftMargin = DisplayUtils.dpToPxRounded(getContext(), 8);
                    clubNameView.setLayoutParams(layoutParams);
                    String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
                    clubNameView.setText(circleInfo.circlename + circleName);

                    clubIconView.setVisibility(View.VISIBLE);
                    clubAvatarView.setVisibility(View.GONE);

                    clubDescView.setText(circleInfo.circledes);
                    clubDescView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 8));
                    // The tag's type is what the click listener in bindViews uses to choose
                    // between opening a circle and opening a home page.
                    clubInfoView.setTag(circleInfo);
                    return;
                }
                clubInfoView.setVisibility(View.GONE);
            } else if(appContact.f_clubType == 2 && !TextUtils.isEmpty(appContact.f_clubinfo)) {
                // The card appears only when the parsed member info has a non-empty club name and
                // a positive clubuserid; otherwise it is hidden.
                ClubContactInfo memberInfo = ClubContactInfo.parseMemberInfo(appContact.f_clubinfo, userId2);
                if (memberInfo != null && !TextUtils.isEmpty(memberInfo.clubname) && memberInfo.clubuserid > 0) {
                    clubInfoView.setVisibility(View.VISIBLE);

                    // The same views serve both layouts, so the description text and drawable
                    // padding left by a circle binding are cleared here.
                    clubDescView.setText("");
                    clubDescView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 0));

                    // A 28dp square avatar; the name margin of 36dp below keeps the name clear of
                    // it.
                    final int clubAvatarWidth = DisplayUtils.dpToPxRounded(getContext(), 28);

                    clubIconView.setVisibility(View.GONE);
                    clubAvatarView.setVisibility(View.VISIBLE);
                    clubAvatarView.setLayoutParams(new RelativeLayout.LayoutParams(clubAvatarWidth, clubAvatarWidth));
                    ImageLoader.loadImage(memberInfo.clubavatar, clubAvatarView);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clubNameView.getLayoutParams();
                    layoutParams.leftMargin = DisplayUtils.dpToPxRounded(getContext(), 36);
                    clubNameView.setLayoutParams(layoutParams);
                    clubNameView.setText(memberInfo.clubname);
                    clubInfoView.setTag(memberInfo);
                    return;
                } else {
                    clubInfoView.setVisibility(View.GONE);
                    return;
                }
            } else {
                clubInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs fadeView's measured height, so it is called through a 50 ms delayed post rather than
     * during binding. Example: height 600px and a header_bottom_offset of 120px gives 480.
     */
    private void computeHeaderOffset() {
        headerOffset = fadeView.getHeight() - getResources().getDimensionPixelSize(ResDimens.header_bottom_offset);
    }

    /**
     * A null contact is ignored. Otherwise the profile is built and bound, then the counters,
     * remark-aware nickname, avatar, sex icon, signature and club card follow in order.
     */
    private void bindContact(AppContact appContact) {
        if (appContact == null) {
            return;
        }

        UserProfile profile = ProfileFactory.fromAppContact(appContact);
        // Copied before applyRoleInfo stores the profile as the tag, so the five-click toast can
        // read it.
        profile.updateTime = appContact.f_personId;
        applyRoleInfo(profile);

        if (roleIconView != null) {
            roleIconView.setGameInfo(profile);
        }

        updateDecorationCount(appContact.f_privilegeCnt);

        // A non-empty remark wraps the stored nickname. Example: remark "Al" and nickname "Alice"
        // display as "Al(Alice)".
        String nickname = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);
        String realName = appContact.f_nickname;
        if (!TextUtils.isEmpty(nickname)) {
            realName = nickname + "(" + realName + ")";
        }
        nickNameGroup.setNickNameText(realName);

        // On this branch the first stored avatar's smallUrl replaces profile.avatar before
        // avatarGroup binds. A missing or empty smallUrl, a null array or any JSON exception keeps
        // the contact's own avatar.
        if (homePageInfo.isFriend()) {
            JSONArray userAvatar = AppContactManager.getInstance().getAppContactAvatars(homePageInfo.userId);
            if (userAvatar != null) {
                try {
                    JSONObject jsonObject = userAvatar.getJSONObject(0);
                    String smallUrl = jsonObject.optString("smallUrl", "");
                    if (!TextUtils.isEmpty(smallUrl)) {
                        profile.avatar = smallUrl;
                    }
                } catch (Exception e) {
                }
            }
        }

        avatarGroup.updateView(getContext(), profile);
        if (!TextUtils.isEmpty(profile.getDisplayIcon()) && profile.getDisplayIcon().length() > 10) {//超过10代表5个字，则右间距要加大
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarGroup.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 5);
            avatarGroup.setLayoutParams(layoutParams);
        }

        // Only sex 1 gets the male icon; every other value, including unset, gets the female icon.
        if (profile.sex == 1) {
            avatarGroup.setBadgeImage(ResDrawables.icon_sex_male);
        } else {
            avatarGroup.setBadgeImage(ResDrawables.icon_sex_female);
        }

        followedText.setText(CommonUtils.formatCount(appContact.f_followed));
        todayNumText.setText(CommonUtils.formatTodayCount(appContact.f_todayNum));
        totalNumText.setText(CommonUtils.formatCount(appContact.f_totalNum));
        // The theme's nickname colour is applied only when the profile carries no nickname colour
        // of its own.
        if (TextUtils.isEmpty(profile.nickNameColor)) {
            TextView textView = (TextView) nickNameGroup.findViewById(IdRes.nick_name_text);
            if (textView != null) {
                int colorId = SkinThemeManager.getInstance().getThemeResource(ResourceIds.nick_name_text_color);
                textView.setTextColor(context.getResources().getColor(colorId));
            }
        }

        // An empty signature or the literal text "null" gets a placeholder chosen by isFriend. The
        // location prefix is kept in every case. The placeholder branch does not change the view's
        // visibility.
        if (TextUtils.isEmpty(appContact.f_signature) || "null".equals(appContact.f_signature)) {
            if (homePageInfo != null && !homePageInfo.isFriend()) {//非我的
                extraTextView.setText(getLocationPrefix(appContact) + "TA未写签名");
            } else {//我的主页
                extraTextView.setText(getLocationPrefix(appContact) + "我还没有写签名的习惯哟");
            }
        } else {
            extraTextView.setVisibility(View.VISIBLE);
            extraTextView.setText(getLocationPrefix(appContact) + appContact.f_signature);
        }

        bindClubInfo(appContact);
    }

    /**
     * Forwards a crop result only when it is RESULT_OK and the cropper exists. The path from
     * extraData is set on the cropper before onActivityResult, so extraData must be non-null on
     * success.
     */
    public void onCropResult(Bundle extraData, int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK && cropper != null){
            final String imagePath = extraData.getString("KEY_CROP_IMAGE_RESULT_PATH");
            cropper.setFileName(imagePath);
            cropper.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        super.onSlide(bottomSheet, slideOffset);
        // Below 0.98 the header fades linearly and moves up in proportion. Example: offset 0.5
        // with headerOffset 480 gives alpha 0.5 and translationY -240. At 0.98 or above it turns
        // fully transparent and keeps its last translation.
        if (slideOffset < 0.98f) {
            fadeView.setAlpha(1 - slideOffset);
            fadeView.setTranslationY(-slideOffset * headerOffset);
        }  else {
            fadeView.setAlpha(0);
        }
    }

    @Override
    public void onContentToggle(boolean expand) {
        // Nothing can be bound without page info, so the call returns before any request.
        if (homePageInfo == null) {
            return;
        }

        requestConfig();

        // A request is made only on the first bind or when the viewed user changes, so refreshes
        // triggered by contact events do not refetch.
        if (userId2 <= 0 || userId2 != homePageInfo.userId) {
            // 主页信息
            pageLoader = new HomePageRequester(String.valueOf(homePageInfo.userId));
            pageLoader.requestUserInfo();
        }
        userId2 = homePageInfo.userId;

        // 跟自己聊天框,没有将自己加好友(或是自己)
        if (!homePageInfo.isFriend()) {
            operateView.setVisibility(View.VISIBLE);
        } else {
            operateView.setVisibility(View.GONE);
        }

        if (GameManager.isCFIP()) {
            operateView.setVisibility(View.GONE);
        }

        // The guest branch binds a placeholder profile and shows "-" counters. If the page has a
        // role id but userId 0, the contact stored for that role is bound on top, overwriting the
        // placeholders. This branch never schedules computeHeaderOffset.
        if (homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            UserProfile profile = new UserProfile();
            profile.nickname = "游客";
            profile.nickNameColor = "16777215";

            if (GameManager.isCFIP()) {
                extraTextView.setText("Ta还没有掌火账号哦");
            }

            nickNameGroup.updateView(getContext(), profile);
            avatarGroup.updateView(getContext(), profile);

            if (!TextUtils.isEmpty(profile.getDisplayIcon()) && profile.getDisplayIcon().length() > 10) {//超过10代表5个字，则右间距要加大
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarGroup.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 5);
                avatarGroup.setLayoutParams(layoutParams);
            }

            if (profile.sex == 1) {
                avatarGroup.setBadgeImage(ResDrawables.icon_sex_male);
            } else {
                avatarGroup.setBadgeImage(ResDrawables.icon_sex_female);
            }

            followedText.setText("-");
            todayNumText.setText("-");
            totalNumText.setText("-");

            if (homePageInfo.curRoleId > 0 && homePageInfo.userId == 0) {
                AppContact appContact = AppContact.readByRoleId(homePageInfo.curRoleId);
                if (appContact != null) {
                    bindContact(appContact);
                }
            }

        }
        else if (homePageInfo.userId >= 0 && homePageInfo.getCurrentUserId() >= 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
            bindContact(appContact);
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    computeHeaderOffset();
                }
            }, 50);

            // The page info is handed over only when the operate view was left visible above.
            if (operateView != null && operateView.getVisibility() == View.VISIBLE) {
                operateView.onPageStateReset(homePageInfo);
            }
        }
    }

    // 用本地联系人数据和传入的名称刷新昵称
    @Override
    public void onContentError(String gameNickName) {
        // Unlike bindContact, it touches only the role info and nickname. A non-empty gameNickName
        // is placed before the stored nickname, as "game(nick)". Nothing is bound when no stored
        // contact exists.
        if (null != homePageInfo && homePageInfo.userId >= 0 && homePageInfo.getCurrentUserId() >= 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
            if (appContact != null) {
                UserProfile profile = ProfileFactory.fromAppContact(appContact);
                profile.updateTime = appContact.f_personId;
                applyRoleInfo(profile);
                String realName = appContact.f_nickname;
                if (!TextUtils.isEmpty(gameNickName)) {
                    realName = gameNickName + "(" + realName + ")";
                }
                nickNameGroup.setNickNameText(realName);

                if (TextUtils.isEmpty(profile.nickNameColor)) {
                    TextView textView = (TextView) nickNameGroup.findViewById(IdRes.nick_name_text);
                    if (textView != null) {
                        int colorId = SkinThemeManager.getInstance().getThemeResource(ResourceIds.nick_name_text_color);
                        textView.setTextColor(context.getResources().getColor(colorId));
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResLayouts.layout_photo_nick_name;
    }

    @Override
    protected void bindViews(View rootView) {
        nickNameGroup = findViewById(IdRes.nick_name_group);
        nickNameGroup.findViewById(IdRes.badge_icon).setTag(false);
        decorationCountView = findViewById(IdRes.decoration_count);
        // The decoration count and the three counter layouts all pass this view as the click
        // listener, so one onClick handles them all.
        decorationCountView.setOnClickListener(this);
        TextView communityTV = nickNameGroup.findViewById(Ids.headerUniqueId);
        if (communityTV != null) {
            bindCommunityIdClick(communityTV);
        }
        // Whether game info shows beside the nickname depends on the show_game_info resource flag.
        nickNameGroup.setShowIcon(ResourceAccess.getBoolean5(getContext(), ResColors.show_game_info));
        fadeView = findViewById(IdRes.fade_container);

        visitHistoryButton = findViewById(IdRes.followed_layout);
        visitHistoryButton.setOnClickListener(this);
        followedText = findViewById(IdRes.followed_num);
        visitHistoryButton2 = findViewById(IdRes.today_visit_layout);
        visitHistoryButton2.setOnClickListener(this);
        todayNumText = findViewById(IdRes.today_visit_num);
        visitHistoryButton3 = findViewById(IdRes.total_visit_layout);
        visitHistoryButton3.setOnClickListener(this);
        totalNumText = findViewById(IdRes.total_visit_num);

        avatarGroup = findViewById(IdRes.avatar_group);
        avatarGroup.setAvatarClickListener(getAvatarClickListener());

        // Fixed header sizes: a 78dp avatar with a 13dp white border, 6dp tips and a 17dp square
        // badge.
        int avatarSize = DisplayUtils.dpToPx(getContext(), 78);
        int tipsSize = DisplayUtils.dpToPxRounded(getContext(), 6);
        avatarGroup.setImageSize(avatarSize, avatarSize);
        avatarGroup.setBadgeSize(tipsSize, tipsSize);
        avatarGroup.setBorderWidth(DisplayUtils.dpToPx(getContext(), 13));
        avatarGroup.setBorderColor(Color.WHITE);

        ImageView imageView = avatarGroup.findViewById(IdRes.badge_icon);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = DisplayUtils.dpToPxRounded(getContext(), 17);
        params.width = params.height;
        imageView.setLayoutParams(params);

        myAccount = AccountManager.getLoginAccountOrEmpty();
        // The constructor context is cast to Activity here, so this view must be created with an
        // Activity context.
        cropper = new ClipImageCallback((Activity) context);
        cropper.setCallback(getCropCallback());
        cropper.setCropMode(2);

        extraTextView = findViewById(IdRes.signature_text);
        roleIconView = findViewById(IdRes.role_game_icon);
        //私聊界面
        operateView = findViewById(IdRes.operate_view);

        //圈子信息
        clubInfoView = findViewById(IdRes.club_info_layout);
        clubNameView = findViewById(IdRes.club_name);
        clubDescView = findViewById(IdRes.club_desc);
        clubIconView = findViewById(IdRes.club_icon);
        clubAvatarView = findViewById(IdRes.club_avatar);

        // Dispatches on the tag set by bindClubInfo. A circle opens with the current game id and
        // reports a statistic. A member opens the club user's home page, with clubuserid 0 mapped
        // to -1. Any other tag does nothing.
        clubInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof ClubCircleInfo) {
                    ClubCircleInfo circleInfo = (ClubCircleInfo) tag;
                    if (circleInfo != null) {
                        CircleRouter.openCircleWithGame(getContext(), circleInfo.circleid, 0, GameRegistry.getCurrentGameId());
                    }
                    GameStat.reportEvent("700", "25012");
                } else if (tag instanceof ClubContactInfo) {
                    ClubContactInfo clubContactInfo = (ClubContactInfo) tag;
                    if (clubContactInfo != null) {
                        HomePageRouter.startHomePage(getContext(), clubContactInfo.clubuserid == 0 ? -1L : clubContactInfo.clubuserid);
                    }
                }
            }
        });
    }

    @Override
    protected void openPrivateInfo() {
        // Opens the private info screen using this view's context.
        PrivateInfoActivity.start(context);
    }
}
