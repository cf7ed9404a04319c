/*
 * Builds a profile header with a nickname group, a display ID, three counters, a signature line, a
 * large avatar and a horizontal strip of head icons, and fills them from the locally stored
 * AppContact of the page's user. bindViews finds the views and posts the setup that needs
 * homePageInfo, such as the icon strip, the edit icon and the ID text. onContentToggle then binds
 * either the contact or a guest placeholder, and onContentError rebinds the cached contact with a
 * given remark. Contact add, modify and delete events rebind the header only while the view is
 * attached. On the user's own page, the add tile opens a photo picker, and the cropped result is
 * uploaded as an avatar before the user info is requested again.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagescene.BaseImageUpload;
import com.tencent.gamehelper.imagescene.UploadCallback;
import com.tencent.gamehelper.imagescene.UserAvatarUpload;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconHorizontalScrollView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonPhotoNickNameView extends BaseNickNameView {

    private GroupNickNameGroup nickNameGroup;
    private TextView idText;

    private HeadIconHorizontalScrollView iconScrollView;
    private ImageView avatarView2;
    private ImageView editIcon;
    private HomePageRequester pageTracker;

    private View contentView;
    /**
     * Distance in pixels that the content moves up when the panel is fully slid: the content
     * height minus the collapsed header height. It stays 0 until computeHeaderOffset runs, and
     * until then onSlide only fades the content.
     */
    private int headerOffset;
    private TextView ipLocationText;
    /**
     * Created once by getPhotoCallback and handed to photoPicker in bindViews, so every clip
     * result goes through the same upload handling.
     */
    private ClipImageCallback2 photoCallback;
    private ClipImageCallback photoPicker;

    private Account accountInfo;
    private View.OnClickListener iconClickListener;

    /**
     * Registration follows the window lifecycle (onAttachedToWindow and onDetachedFromWindow), so
     * contact events only reach this view while it is attached.
     */
    private EventHandleHelper eventHelper = EventHandleHelper.createDefault()
            .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL)
            .addEventIdHandler((id, data) -> onAppContactEvent((EventId)id, data));

    public CommonPhotoNickNameView(Context context, int gameId) {
        super(context, gameId);
    }

    /**
     * Each clip result starts its own avatar upload of the clipped file path. The captured result
     * code picks the pair of stat events: 10001 and 10002 each report one event on success and
     * another on failure, and any other code reports nothing.
     */
    private ClipImageCallback2 getPhotoCallback() {
        if (photoCallback == null) {
            photoCallback = new ClipImageCallback2() {
                @Override
                public void onClipResult(final int code, String path) {
                    BaseImageUpload upload = new UserAvatarUpload(context, path);
                    upload.setCallback(new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            if (code == 10001) {
                                StatsReporter.reportEvent21511();
                            } else if (code == 10002) {
                                StatsReporter.reportEvent21508();
                            }
                            // pageTracker is set only on the user's own page, by the task posted
                            // in bindViews, so on other pages a successful upload triggers no
                            // refresh.
                            if (pageTracker != null)
                                pageTracker.requestUserInfo();
                        }

                        @Override
                        public void onError() {
                            if (code == 10001) {
                                StatsReporter.reportEvent21512();
                            } else if (code == 10002) {
                                StatsReporter.reportEvent21509();
                            }
                        }

                        @Override
                        public void onResult(JSONObject result) {
                        }
                    });

                    upload.start();
                }
            };
        }
        return photoCallback;
    }

    /**
     * One listener is shared by every icon in the strip. The add tile opens the photo picker
     * unless the strip already holds more than 10 icons. On the own page, the tapped icon becomes
     * the only selection and its image fills the large avatar. On another user's page, the tapped
     * icon's index opens the head page.
     */
    private View.OnClickListener getIconClickListener() {
        if (iconClickListener == null) {
            iconClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null) return;
                    if (iconScrollView.isAddView(v)) {
                        if (iconScrollView.getIconCount() > 10) {
                            TGTToast.showToast(AppContextHolder.getContext(), "头像数量已达上限！", Toast.LENGTH_SHORT);
                            return;
                        }
                        // The picker opens only when the context is a BaseActivity; in any other
                        // context a tap on the add tile does nothing.
                        if (context != null && context instanceof BaseActivity)
                            OptionDialogHelper.showPhotoPicker(context, photoPicker);
                        return;
                    }

                    if (homePageInfo != null && homePageInfo.isSelf()) {
                        iconScrollView.clearSelection();
                        if (v instanceof HeadIconHorizontalScrollView.IconView) {
                            ((HeadIconHorizontalScrollView.IconView)v).setIconSelected(true);
                        }
                        Object o = v.getTag();
                        // An icon without an IconInfo tag stays selected, but the large avatar is
                        // left unchanged.
                        if (o == null || !(o instanceof HeadIconHorizontalScrollView.IconInfo)) {
                            return;
                        }
                        HeadIconHorizontalScrollView.IconInfo info = (HeadIconHorizontalScrollView.IconInfo)o;
                        // The original URL is preferred; the small URL is used only when there is
                        // no original URL, and when both are empty the avatar keeps its current
                        // image.
                        if (!TextUtils.isEmpty(info.originUrl)) {
                            ImageLoader.displayImage(info.originUrl, avatarView2);
                        }
                        else if (!TextUtils.isEmpty(info.smallUrl)) {
                            ImageLoader.displayImage(info.smallUrl, avatarView2);
                        }
                        return;
                    }
                    int index = iconScrollView.getIconIndex(v);
                    openHeadPage(index);
                }
            };
        }
        return iconClickListener;
    }

    /**
     * Returns an empty string instead of null, so setText clears the location label when the
     * contact or its location is missing.
     */
    private String getIpLocation(AppContact contact) {
        if (contact == null || TextUtils.isEmpty(contact.f_ipLocation)) {
            return "";
        }
        return contact.f_ipLocation;
    }

    /**
     * Shows only the first stored avatar entry of the page user, preferring originUrl to smallUrl.
     * An empty array leaves the avatar unchanged, and JSON errors are printed and ignored.
     */
    private void loadAppContactAvatar() {
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(homePageInfo.userId);
        if (array.length() > 0) {
            try {
                JSONObject object = array.getJSONObject(0);
                String small = object.optString("smallUrl", "");
                String origin = object.optString("originUrl", "");
                if (!TextUtils.isEmpty(origin)) {
                    ImageLoader.displayImage(origin, avatarView2);
                } else if (!TextUtils.isEmpty(small)) {
                    ImageLoader.displayImage(small, avatarView2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three registered events cause the same full rebind. The method returns null because the
     * handler lambda must return a Unit.
     */
    private Unit onAppContactEvent(final EventId id, final Object data) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL: {
                onContentToggle(false);
                break;
            }
        }
        return null;
    }

    /**
     * Marks the profile as selected before the nickname group gets it. The badge state is taken
     * from the profile's sex.
     */
    private void applyUserProfile(UserProfile profile) {
        profile.selected = true;
        nickNameGroup.updateView(getContext(), profile);
        nickNameGroup.applyBadgeState(profile.sex, 0);
    }

    private void loadIconInfo(HeadIconHorizontalScrollView.IconInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.originUrl)) {
                ImageLoader.displayImage(info.originUrl, avatarView2);
            }
            else if (!TextUtils.isEmpty(info.smallUrl)) {
                ImageLoader.displayImage(info.smallUrl, avatarView2);
            }
        }
    }

    /**
     * Worked example: a content height of 400px and a collapsed height of 120px give 280, so at
     * slideOffset 0.5 the content moves up 140px. This needs a laid-out contentView, which is why
     * onContentToggle runs it after a delay.
     */
    private void computeHeaderOffset() {
        headerOffset = contentView.getHeight() - getResources().getDimensionPixelSize(ResDimens.headerCollapsedHeight);
    }

    /**
     * A null contact leaves every view unchanged. When the user has a remark, the nickname becomes
     * remark(nickname); for example, remark "Bob" and nickname "b123" show "Bob(b123)". Without a
     * remark, the bare nickname is shown.
     */
    private void bindAppContact(AppContact contact) {
        if (contact == null) return;
        //refresh UI
        UserProfile profile = ProfileFactory.fromAppContact(contact);
        applyUserProfile(profile);
        final String remark = RemarkManager.getInstance().getRemarkByUserId(contact.f_userId);
        final String nickname = contact.f_nickname;
        String nick = nickname;
        if (!TextUtils.isEmpty(remark)) {
            nick = remark + "(" + nickname + ")";
        }
        nickNameGroup.setNickNameText(nick);
        followedText.setText(String.valueOf(contact.f_followed));
        todayNumText.setText(String.valueOf(contact.f_todayNum));
        totalNumText.setText(String.valueOf(contact.f_totalNum));
        // Only a profile without its own nickname color gets the theme's nickname color; a profile
        // that has one keeps the color applied by setProfile.
        if (TextUtils.isEmpty(profile.nickNameColor)) {
            TextView nicknameText_ = (TextView) nickNameGroup.findViewById(IdRes.groupNickname);
            if (nicknameText_ != null) {
                int resId = SkinThemeManager.getInstance().getThemeResource(ResourceIds.nicknameTextColor);
                nicknameText_.setTextColor(context.getResources().getColor(resId));
            }
        }
        // The literal text "null" counts as a missing signature. In that case, the own page or a
        // page with no info shows one placeholder, and another user's page shows a different one.
        if (!TextUtils.isEmpty(contact.f_signature) && !"null".equals(contact.f_signature)) {
            extraTextView.setVisibility(View.VISIBLE);
            extraTextView.setText(contact.f_signature);
        } else {
            if (homePageInfo == null || homePageInfo.isSelf()) {
                extraTextView.setText("我还没有写签名的习惯哟");
            } else {
                extraTextView.setText("TA未写签名");
            }
        }
        // Reloads the strip while keeping the current selection, then shows the preselected icon
        // in the large avatar.
        HeadIconHorizontalScrollView.IconInfo info = iconScrollView.getSelectedIcon();
        iconScrollView.reloadIcons(info);
        info = iconScrollView.getPreselectedIcon();
        loadIconInfo(info);
        if (ipLocationText != null) {
            ipLocationText.setText(getIpLocation(contact));
        }
    }

    @Override
    public void onSlide(View panel, float slideOffset) {
        super.onSlide(panel, slideOffset);
        // Below 0.98, the content fades and moves in step with the slide; for example, 0.25 gives
        // alpha 0.75 and a translation of -0.25 × headerOffset. From 0.98 on, the content is only
        // hidden and keeps its last translation.
        if (slideOffset < 0.98f) {
            contentView.setAlpha(1 - slideOffset);
            contentView.setTranslationY(-slideOffset * headerOffset);
        } else {
            contentView.setAlpha(0);
        }
    }

    @Override
    public void onContentToggle(boolean open) {
        if (homePageInfo != null) {
            requestConfig();
            if (homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
                UserProfile profile = new UserProfile();
                profile.nickname = "游客";
                nickNameGroup.updateView(getContext(), profile);
                followedText.setText("-");
                todayNumText.setText("-");
                totalNumText.setText("-");
                if (homePageInfo.vestRoleId > 0L && homePageInfo.userId == 0L) {
                    AppContact c = AppContact.readByRoleId(homePageInfo.vestRoleId);
                    if (c != null) {
                        bindAppContact(c);
                        return;
                    }
                }
            } else if (homePageInfo.userId >= 0 && homePageInfo.getRoleId() >= 0) {
                if (idText != null) {
                    idText.setText(String.format("ID:%d", homePageInfo.displayId));
                }
                bindAppContact(AppContactManager.getInstance().getAppContact(homePageInfo.userId));

                // The 50ms delay gives the layout time to run, so contentView has a real height
                // when headerOffset is computed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        computeHeaderOffset();
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onContentError(String remark) {
        if (homePageInfo == null || homePageInfo.userId < 0 || homePageInfo.getRoleId() < 0) {
            return;
        }
        AppContact temp = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
        if (temp != null) {
            UserProfile tempProfile = ProfileFactory.fromAppContact(temp);
            applyUserProfile(tempProfile);
            final String nickname = temp.f_nickname;
            String nick = nickname;
            if (!TextUtils.isEmpty(remark)) {
                nick = remark + "(" + nickname + ")";
            }
            nickNameGroup.setNickNameText(nick);
            if (TextUtils.isEmpty(tempProfile.nickNameColor)) {
                TextView nicknameText_ = (TextView) nickNameGroup.findViewById(IdRes.groupNickname);
                if (nicknameText_ != null) {
                    int resId = SkinThemeManager.getInstance().getThemeResource(ResourceIds.nicknameTextColor);
                    nicknameText_.setTextColor(context.getResources().getColor(resId));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResLayouts.commonPhotoNickNameView;
    }

    @Override
    protected void bindViews(View root) {
        // The views are found here, but everything that reads homePageInfo runs in the posted
        // task, after the current message has been handled.
        nickNameGroup = (GroupNickNameGroup) findViewById(IdRes.nicknameGroup);
        idText = (TextView) findViewById(IdRes.idText);
        contentView = findViewById(IdRes.contentLayout);
        editIcon = (ImageView) findViewById(IdRes.editIcon);

        visitHistoryButton = findViewById(IdRes.followedLayout);
        visitHistoryButton.setOnClickListener(this);
        followedText = (TextView) findViewById(IdRes.followedCount);
        visitHistoryButton2 = findViewById(IdRes.todayLayout);
        visitHistoryButton2.setOnClickListener(this);
        todayNumText = (TextView) findViewById(IdRes.todayCount);
        visitHistoryButton3 = findViewById(IdRes.totalLayout);
        visitHistoryButton3.setOnClickListener(this);
        totalNumText = (TextView) findViewById(IdRes.totalCount);

        // The login account (or an empty one) supplies the icon strip's owner ID when homePageInfo
        // is still null when the posted task runs.
        accountInfo = AccountManager.getLoginAccountOrEmpty();
        iconScrollView = (HeadIconHorizontalScrollView) findViewById(IdRes.headIconScrollView);
        // Game 1002 gets rounded, large icons with badges and its own add drawable; other games
        // keep the strip's defaults.
        if (gameId == 1002) {
            iconScrollView.setRoundedCorners(true);
            iconScrollView.setLargeIcons(true);
            iconScrollView.setShowBadge(true);
            iconScrollView.setAddIconResource(ResDrawables.headIconAdd);
        }

        post(new Runnable() {
            @Override
            public void run() {
                iconScrollView.setup(homePageInfo == null ? accountInfo.getUserId() : homePageInfo.userId + "", getContext(), getIconClickListener());
                if (homePageInfo != null && homePageInfo.isSelf()) {
                    pageTracker = new HomePageRequester(String.valueOf(homePageInfo.userId));
                    editIcon.setVisibility(View.VISIBLE);
                } else editIcon.setVisibility(View.GONE);

                TextView nickname = nickNameGroup.getNickNameView();
                if (nickname != null) {
                    nickname.getPaint().setFakeBoldText(true);
                }
                if (homePageInfo != null)
                    idText.setText(String.format("ID:%d", homePageInfo.displayId));
            }
        });
        // The cast requires the context to be an Activity. The picker uses crop mode 2 and sends
        // its results to the shared photo callback.
        photoPicker = new ClipImageCallback((Activity)context);
        photoPicker.setCallback(getPhotoCallback());
        photoPicker.setCropMode(2);

        avatarView2 = (ImageView) findViewById(IdRes.avatarImage);
        // On the own page, a tap opens the private info screen; on another user's page, it opens
        // the head page at index 0.
        avatarView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageInfo == null) return;
                if (homePageInfo.isSelf()) {
                    openPrivateInfo();
                } else {
                    openHeadPage(0);
                }

            }
        });
        // Delayed by 100ms, and it reads homePageInfo.userId when it runs, so homePageInfo must be
        // set by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAppContactAvatar();
            }
        },100);

        extraTextView = (TextView) findViewById(IdRes.signatureText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
    }

    @Override
    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }
}
