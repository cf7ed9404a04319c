/*
 * A RelativeLayout that inflates an avatar layout with avatar, secondary, badge and banner images,
 * fills it from a UserProfile in updateView, and on an avatar tap routes through jumpTo to a user
 * page or a role page. The static loadAvatarInto fetches a URL, reads its sex query parameter to
 * decide the badge, and on load sizes the target view to the image's aspect ratio, optionally
 * shrinking the bottom view and setting badge margins from offset and size values. Those values
 * come from setImageOffset, setImageSize and setBadgeMargins and are read only when reloadAvatar
 * runs. While attached and showing the signed-in user, the view listens for new user info and
 * reloads; detaching unregisters and drops the profile.
 */
package com.tencent.gamehelper.view.commonheader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.router.MomentRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.Map;

import kotlin.Unit;

/**
 * desc: 公共头像展示视图类，需要根据值来设置头像
 */
public class ComAvatarViewGroup extends RelativeLayout implements EntityView, View.OnClickListener {

    /**
     * Set in updateView and used by onClick for navigation, so it stays null until the first
     * updateView.
     */
    protected Context context;

    protected ImageView avatarView;

    /**
     * reloadAvatar loads the display icon into this view, sized against avatarView's width.
     */
    protected ImageView secondaryView;

    protected ImageView badgeView;

    protected ImageView bannerView;

    /**
     * When nonzero, a finished load shrinks avatarView to imageWidth - offset by imageHeight -
     * offset.
     */
    protected int offset = 0;

    //图片的宽度/pixel
    protected int imageWidth = 0;

    //图片的高度/pixel
    protected int imageHeight = 0;

    /**
     * Halved into both the right and bottom badge margins during a load with a nonzero offset.
     */
    protected int badgeMarginBottom = 0;

    /**
     * The profile last passed to updateView; onAttachedToWindow checks it to decide whether to
     * listen for user-info events, and detaching clears it.
     */
    private UserProfile info;

    private EventHandleHelper eventHelper;

    /**
     * When set, onClick calls it instead of sending the rank exposure report.
     */
    private AvatarClickCallback clickCallback;

    public interface AvatarClickCallback{
        void onClick2();
    }

    public ComAvatarViewGroup(Context context) {
        this(context, null);
    }

    public ComAvatarViewGroup(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutId and initViews are overridable and run during this constructor, so in a subclass
     * they execute before that subclass's own field initializers.
     */
    public ComAvatarViewGroup(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public static void jumpTo(Context context, UserProfile info) {
        if (info == null) {
            return;
        }
        // An Application context is logged and rejected before any navigation or reporting.
        if (context instanceof Application) {
            TLog.d("ComAvatarViewGroup", "not accept applicationContext");
            return;
        }
        long selfUserId = AccountManager.getUserIdAsLong();
        // jumpType 1 opens the user page only from an Activity; any other context skips navigation
        // but still reaches the chat report below.
        if (info.jumpType == 1) {
            if (context instanceof Activity) {
                MomentRouter.jumpToUserActivity((Activity)context,selfUserId,info.userId,0, info.jumpType);
            }
        } else {
            Role bindRole = AccountMgr.getInstance().getCurrentRole();
            // Outside gather games, a missing bound role shows a tip and returns before the chat
            // report.
            if (!GameManager.isGatherGame() && bindRole == null) {
                TGTToast.showToast(context, ModuleStrings.noRoleTip, Toast.LENGTH_SHORT);
                return;
            }
            if (info.userId <= 0) { //无效的用户id，需要跳转到相关的人物卡片目录
                // In this branch userId is at most 0, so the ternary always passes 0.
                HomePageRouter.startRoleAttrActivity(context, info.roleId,
                        (info.userId > 0 ? info.userId : 0), info.roleName, info.avatar, info.newOriginalRoleId);
            } else {
                long currentGameRoleId = info.roleId; //游戏角色id
                long userId = info.userId; //用户id
                long gameRoleId =0;
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // The role id is forwarded only with a positive gameId and a current game: NZIP
                // always keeps it, otherwise only a matching game does; gameId 5 with current game
                // 5 and roleId 77 passes 77, while current game 6 passes 0.
                if (info.gameId > 0 && gameItem != null) {
                    if (GameManager.isNZIP()) {
                        gameRoleId = currentGameRoleId;
                    } else {
                        gameRoleId = info.gameId == gameItem.f_gameId ? currentGameRoleId : 0;
                    }
                }
                HomePageRouter.startHomePageWithRole(context, userId, gameRoleId, info.toTab);
            }
        }
        // The chat statistic is sent after any navigation that was started.
        if ("chat".equals(info.placeholder)) {
            GameStat.reportEventInverted("91007", "501");
        }
    }

    private void reportExposure(int rankIndex) {
        // Only rank 1 sends an exposure event; other ranks send nothing.
        switch (rankIndex) {
            case 1:
                GameStat.sendIdEvent(600, 23417);
                break;
        }
    }
    /**
     * Refreshes the stored profile's self ext info and reloads its display icon; the null return
     * stands in for the Unit the Kotlin handler expects.
     */
    private Unit onNewUserInfo(EventId eventId, Object obj) {
        Log.d("PRIVILEGE_INFO", "obj:" + AppContactManager.getInstance().getMySelfUserExtInfo() + " " + this);
        if (info != null) {
            info.refreshSelfExtInfo();
            reloadAvatar(info.getDisplayIcon(), this);
        }

        return null;
    }

    public static void loadAvatar(ImageView imageView, ImageView botView, ImageView badgeView, final String url, final ComAvatarViewGroup viewGroup) {
        loadAvatarInto(imageView, botView, badgeView, url, viewGroup,
                0, 0, 0, 0);
    }

    public static void loadAvatarInto(
            final ImageView imageView, final ImageView botView, final ImageView badgeView,
            final String url, final ComAvatarViewGroup viewGroup,
            final int offset, final int imageWidth, final int imageHeight, final int badgeMarginBottom) {
        if (imageView == null) {
            return;
        }
        int sex = 0;
        // A missing or non-numeric sex parameter leaves sex at 0, which hides the badge after the
        // image loads.
        Map<?, ?> rparams = CommonUtils.parseUrlParams(url);
        String sexValue = (String) rparams.get("sex");
        if (sexValue != null) {
            try {
                sex = Integer.parseInt(sexValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        boolean showBadge = sex == 1 || sex == 2 ? true : false;
        // The target stays hidden until a matching image arrives, while the badge is shown and
        // tagged true in the meantime.
        imageView.setVisibility(View.GONE);
        if (badgeView != null) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setTag(Boolean.valueOf(true));
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            // Records the requested URL on the view so the callback can drop results meant for an
            // earlier request on a reused view.
            ImageLoader2.bindImageUrl(imageView, url);
            final boolean finalShowBadge = showBadge;
            ImageLoader.loadImage(url, imageView, null, new ImageLoadListener() {
                public void applyDrawable(final String url, Drawable drawable) {
                    String tag = ImageLoader2.getImageUrl(imageView);
                    // A result whose URL no longer matches the view's bound URL is ignored, so a
                    // late image can't overwrite a newer one.
                    if (url == null || TextUtils.isEmpty(url) || tag == null || !TextUtils.equals(url, tag)) {
                        return;
                    }
                    if (drawable == null) {
                        return;
                    }
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    // Zero intrinsic sizes are skipped, which also keeps the aspect-ratio
                    // divisions below from dividing by zero.
                    if (drawableWidth == 0 || drawableHeight == 0) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }
                    if (botView == null || botView.getLayoutParams() == null) {
                        // Keeps the image's aspect ratio against the current width; width 120 with
                        // a 200x300 drawable gives height 180.
                        layoutParams.height = layoutParams.width * drawableHeight / drawableWidth;
                    } else {
                        ViewGroup.LayoutParams viewParams = botView.getLayoutParams();
                        // With a bottom view, the width is copied from it first, so the height
                        // follows that width; width 100 with a 200x300 drawable gives 150.
                        layoutParams.width = botView.getLayoutParams().width;
                        layoutParams.height = layoutParams.width * drawableHeight / drawableWidth;
                        if (viewParams != null && offset != 0) {
                            // With imageWidth 100, imageHeight 100 and offset 8, the bottom view
                            // becomes 92x92.
                            viewParams.width = imageWidth - offset;
                            viewParams.height = imageHeight - offset;
                            botView.setLayoutParams(viewParams);
                            if(badgeView != null) {
                                // The cast requires the badge's layout params to be
                                // RelativeLayout.LayoutParams; badgeMarginBottom 10 gives 5 for
                                // each margin.
                                RelativeLayout.LayoutParams badgeViewParam = (LayoutParams)badgeView.getLayoutParams();
                                badgeViewParam.rightMargin = badgeMarginBottom / 2;
                                badgeViewParam.bottomMargin = badgeMarginBottom / 2;
                                badgeView.setLayoutParams(badgeViewParam);
                            }
                        }
                    }
                    if (viewGroup != null) {
                        // Subclasses receive the computed height before it is applied to the view.
                        viewGroup.onHeightMeasured(layoutParams.height);
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageDrawable(drawable);
                    imageView.setVisibility(View.VISIBLE);
                    if (badgeView != null) {
                        // The tag records the badge decision so a later updateBadge keeps a hidden
                        // badge hidden; this step only toggles visibility, while updateBadge picks
                        // the drawable.
                        if (finalShowBadge) {
                            badgeView.setVisibility(View.VISIBLE);
                            badgeView.setTag(Boolean.valueOf(true));
                        } else {
                            badgeView.setVisibility(View.GONE);
                            badgeView.setTag(Boolean.valueOf(false));
                        }
                    }
                }

                @Override
                public void onImageLoaded(String url, Object data) {
                    Drawable drawable = (Drawable) data;
                    applyDrawable(url, drawable);
                }

                @Override
                public void onImageFailed(String url, Exception e) {

                }

                @Override
                public void onImageProgress(String url, float progress) {

                }

                @Override
                public void onImageStarted(String url) {

                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void loadAvatarWithBadge(ImageView imageView, ImageView badgeView, String url) {
        loadAvatar(imageView, null, badgeView, url, null);
    }

    public static void loadAvatarOnly(ImageView imageView, String url) {
        loadAvatar(imageView, null, null, url, null);
    }

    /**
     * The raw avatar goes into avatarView with the primary image config, separately from the
     * display icon that reloadAvatar puts into secondaryView.
     */
    private void loadAvatarImage(String avatar) {
        if (avatarView == null) {
            return;
        }
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadImageWithConfig(avatar, avatarView, VangoghConfigs.primaryConfig);
    }

    public void showBanner(String url) {
        // Both the banner and the badge must exist, since a shown banner hides the badge.
        if (bannerView == null || bannerView == null || badgeView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            WGImageLoader.loadInto(url, bannerView);
            bannerView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.GONE);
        } else {
            // An empty URL only hides the banner and leaves the badge as it was.
            bannerView.setVisibility(View.GONE);
        }
    }


    public void updateBadge(int newSex) {
        if (badgeView == null) {
            return;
        }
        Object tag = badgeView.getTag();
        // A badge tagged false by the last finished load stays gone even for sex 1 or 2.
        if (tag != null && tag instanceof Boolean && !((boolean) tag)) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        // Sex 1 uses the male background, 2 the female one, and any other value hides the badge.
        if (newSex == 1) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(DrawableRes.sexBadgeMale);
        } else if (newSex == 2) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(DrawableRes.sexBadgeFemale);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateView(final Context context, UserProfile info) {
        // Null input leaves the view and its stored profile unchanged.
        if (context == null || info == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        this.info = info;
        loadAvatarImage(info.avatar);
        if (avatarView != null) {
            // The profile tag is what onClick checks, so without showIdentity a tap on the default
            // handler does nothing.
            if (info.showIdentity) {
                avatarView.setTag(ViewIds.tagUserProfile, info);
            } else {
                avatarView.setTag(ViewIds.tagUserProfile, null);
            }
        }

        // Saved for onClick's jumpTo, which runs later with this context.
        this.context = context;
        reloadAvatar(info.getDisplayIcon(), this);
        // Runs right after the asynchronous load starts, while the badge tag is still true, so the
        // sex decides visibility until the load finishes.
        updateBadge(info.sex);
        if (GameManager.isGatherGame()) {
            showBanner(info.roleCorner);
        }

    }

    public int getLayoutId() {
        return LayoutIds.comAvatarViewGroupLayout;
    }

    protected void initViews() {
        // avatarView is used without a null check here, so the layout must contain this id; the
        // other three views are checked before every later use.
        avatarView = (ImageView) findViewById(ViewIds.avatarImage);
        avatarView.setOnClickListener(this);
        secondaryView = (ImageView) findViewById(ViewIds.secondaryImage);

        badgeView = (ImageView) findViewById(ViewIds.badgeImage);

        bannerView = (ImageView) findViewById(ViewIds.bannerImage);
    }

    /**
     * Read only when reloadAvatar next runs, so call this before updateView for it to apply.
     */
    public void setImageOffset(int offset) {
        this.offset = offset;
    }

    public void onHeightMeasured(int height) {
        //default implementation is empty
    }

    public void setCircleRadius(int radius) {
        if (avatarView instanceof CircleImageView) {
            ((CircleImageView) avatarView).setRadius(radius);
        }
    }

    public void setAvatarClickListener(OnClickListener listener) {
        // Replaces this view as the click listener, so the built-in navigation and reports stop.
        setAvatarClickListenerWithTag(listener, null);
    }

    public void setAvatarClickListenerWithTag(OnClickListener listener, Object tag) {
        if (avatarView == null) {
            return;
        }
        avatarView.setOnClickListener(listener);
        // A null tag leaves any earlier click-data tag in place.
        if (tag != null) {
            avatarView.setTag(ViewIds.tagAvatarClickData, tag);
        }
    }

    public void setBorderVisibility(int visibility) {
        if (secondaryView == null) {
            return;
        }
        secondaryView.setVisibility(visibility);
    }

    /**
     * Border of a round avatar image; other avatar views have none and ignore it.
     */
    public void setBorderWidth(int width) {
        if (avatarView instanceof CircleImageView) {
            ((CircleImageView) avatarView).setBorderWidth(width);
        }
    }

    public void setBorderColor(int color) {
        if (avatarView instanceof CircleImageView) {
            ((CircleImageView) avatarView).setBorderColor(color);
        }
    }

    public void setAvatarClickable(boolean avatarClickable) {
        if (avatarView == null) {
            return;
        }
        if (avatarClickable) {
            // true restores this view's own onClick navigation.
            avatarView.setOnClickListener(this);
        } else {
            avatarView.setOnClickListener(null);
        }
    }

    public void setImageSize(int newWidth, int newHeight) {
        if (avatarView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (this.secondaryView != null && this.secondaryView.getLayoutParams() != null) {
            // The secondary view scales by the ratio of the new width to the avatar's current
            // width, so this must run before that width changes; going from 100 to 150 turns a
            // 120x120 secondary view into 180x180.
            double layWidth = newWidth * 1.0 / layoutParams.width;
            ViewGroup.LayoutParams secondParam = this.secondaryView.getLayoutParams();
            // The compound assignment truncates the scaled double back to an int.
            secondParam.width *= layWidth;
            secondParam.height *= layWidth;
            this.secondaryView.setLayoutParams(secondParam);
        }
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        // Stored for the offset resizing done during the next reloadAvatar.
        this.imageWidth = newWidth;
        this.imageHeight = newHeight;
        avatarView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only here, so a profile set after attaching is not listened for
        // until the next attach.
        if (info != null && info.userId == AccountManager.getUserIdAsLong()) {
            eventHelper = EventHandleHelper.createDefault()
                    .registerEventIds(EventId.ON_GET_NEW_USER_INFO)
                    .addEventIdHandler((event, obj) -> onNewUserInfo((EventId) event, obj));
        } else {
            if (eventHelper != null) {
                eventHelper.unregisterEvents();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.avatarImage) {
            Object tag = v.getTag(ViewIds.tagUserProfile);
            // Only a profile tagged by updateView with showIdentity leads to navigation and
            // reporting.
            if (tag != null && tag instanceof UserProfile) {
                UserProfile info = (UserProfile) tag;
                jumpTo(context, info);
                if (this.clickCallback != null) {
                    this.clickCallback.onClick2();
                } else {
                    reportExposure(info.rankIndex);
                }
                // Sent on every handled tap, whether or not a callback is set.
                GameStat.sendIdEvent(600, 23407);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
            eventHelper = null;
        }
        // Clearing the profile means a re-attach without a new updateView registers no listener.
        info = null;
    }

    public void setClickCallback(AvatarClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setBadgeImage(int image) {
        if (badgeView == null) {
            return;
        }

        badgeView.setImageResource(image);
    }

    public void setBadgeMargins(int rightMargin, int bottomMargin) {
        if (badgeView == null) {
            return;
        }
        RelativeLayout.LayoutParams badgeViewParam = (LayoutParams)badgeView.getLayoutParams();
        if (badgeViewParam == null) {
            return;
        }
        badgeViewParam.bottomMargin = bottomMargin;
        badgeViewParam.rightMargin = rightMargin;
        badgeView.setLayoutParams(badgeViewParam);

        // Kept for loadAvatarInto, which halves it into both margins when an offset is set.
        this.badgeMarginBottom = bottomMargin;
    }

    public void setBadgeSize(int width, int height) {
        if (badgeView == null) {
            return;
        }
        ViewGroup.LayoutParams param = badgeView.getLayoutParams();
        if (param == null) {
            return;
        }

        // Layout params are reassigned only when the size actually changes.
        if (param.height != height || param.width != width) {
            param.width = width;
            param.height = height;
            badgeView.setLayoutParams(param);
        }
    }

    public void setLeftMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = margin;
            setLayoutParams(lp);
        }
    }

    public void setRightMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = margin;
            setLayoutParams(lp);
        }
    }

    public void setBadgeVisibility(int visibility) {
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(visibility);
    }

    public void reloadAvatar(final String avatar, final ComAvatarViewGroup viewGroup) {
        // Passes the offset and size values current at call time; the image goes to secondaryView
        // with avatarView as the bottom view it is sized against.
        loadAvatarInto(secondaryView, avatarView, badgeView, avatar, viewGroup,
                this.offset, this.imageWidth, this.imageHeight, this.badgeMarginBottom);
    }
}
