/*
 * Builds the header for the viewer's own photo home page and reacts to the same sliding-panel
 * callbacks as the friend header. It adds a settings button whose target depends on the game
 * template: DNF IP opens a routed settings page and clears a stored red-point flag, CF IP opens a
 * Flutter page, and any other template opens PrivateInfoActivity. It also adds a more button that
 * refreshes the fragment under a one-second double-click guard, and a sub-game icon. In DNF IP
 * that icon reflects the current sub-game id and is refreshed when an ON_SUB_GAME_SELECT_CHANGED
 * event arrives, with the update posted to the UI thread. initView must run before the other
 * callbacks.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.router.RouteRequest;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.personcenter.roleinfo.dnf.DnfStatReporter;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.RedPointImageView;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;

import kotlin.Unit;

public class PhotoMyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private View headerLayout;
    private View shadowView;
    private TitleNavMenu navMenu;
    private ImageView backButton;
    private ImageView settingButton;
    private ImageView moreButton;
    private TextView nameText;
    private View extraView;
    private EventHandleHelper eventHelper;
    private long lastClickTime = 0;

    private ImageView levelBadge;
    private ImageView tagIcon;
    private ImageView nameTagIcon;

    private View infoPanel;
    private ImageView subGameIcon;// 游戏子分类标识

    public PhotoMyHomeHeaderView(Context context, int gameId, long userId, long realUserId, boolean showBackButton) {
        super(context, gameId, userId, realUserId, showBackButton);
    }

    /**
     * Compares the current time with the previous call and records the current time on every call,
     * including calls that count as double clicks. The first call compares against 0 and returns
     * false. Calls at 5000 ms and 5600 ms differ by 600, which is under 1000, so the second
     * returns true; a third call at 6700 ms returns false.
     */
    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick = (currentTime - lastClickTime) < 1000;
        lastClickTime = currentTime;

        return isDoubleClick;
    }

    /**
     * DNF IP and CF IP always hide the extra container. Otherwise 0 (View.VISIBLE) shows it and
     * any other value, such as GONE, hides it.
     */
    public void updateSettingVisibility(int visibility) {
        if (GameManager.isDNFIP() || GameManager.isCFIP()) {
            extraView.setVisibility(GONE);
            return;
        }
        if (visibility == 0) {
            extraView.setVisibility(VISIBLE);
        } else {
            extraView.setVisibility(GONE);
        }
    }

    /**
     * A Boolean false tag on the badge forces it hidden. Gender 1 and 2 pick the male and female
     * drawables, and any other value hides the badge.
     */
    public void updateLevelBadge(int gender) {
        if (levelBadge == null) {
            return;
        }
        Object tag = levelBadge.getTag();
        if (tag != null && (tag instanceof Boolean) && !(boolean)tag) {
            levelBadge.setVisibility(GONE);
            return;
        }
        if (gender == 1) {
            levelBadge.setVisibility(VISIBLE);
            levelBadge.setBackgroundResource(ResDrawables.iconSexMale);
        } else if (gender == 2) {
            levelBadge.setVisibility(VISIBLE);
            levelBadge.setBackgroundResource(ResDrawables.iconSexFemale);
        } else {
            levelBadge.setVisibility(GONE);
        }
    }

    @Override
    public void onSlide(View panel, float slideOffset) {
        Log.d("updatePanelSlide", "updatePanelSlide111 slideOffset=" + slideOffset);

        if (shadowView != null) {
            shadowView.setAlpha(slideOffset);
        }
        infoPanel.setAlpha(slideOffset);

        // The shadow view is null-checked because it may be absent from the layout. The info panel
        // is dropped from layout below a 0.02 offset; for example, 0.3 leaves it visible at 30%
        // opacity.
        if (slideOffset < 0.02f) {
            infoPanel.setVisibility(GONE);
        } else {
            infoPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * The expanded flag is ignored; the setting button is made visible in both cases.
     */
    @Override
    public void onExpandChanged(boolean isExpanded) {
        if (settingButton != null) {
            settingButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPanelStateChange(SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            infoPanel.setAlpha(1);

            if (fragment != null && fragment.getPageData() != null) {
                nameText.setText(fragment.getPageData().ownerName);
                AppContact appContact = AppContactManager.getInstance().getAppContact(fragment.getPageData().userId);
                // When no contact is cached for the page's user, the method returns here. The info
                // panel visibility, setting area, back icon, touch filter and sub-game icon then
                // keep their previous state, and only the alpha and name have changed.
                if (appContact == null) {
                    return;
                }

                bindFriendInfo(ProfileFactory.fromAppContact(appContact));
            }

            infoPanel.setVisibility(VISIBLE);
            updateSettingVisibility(0);

            int backColor = SkinThemeManager.getInstance().getThemeResource(ResourceIds.backIconExpanded);
            backButton.setImageResource(backColor);
            setTouchFilterEnabled(false);
            // In DNF IP the sub-game icon depends only on the current sub-game id: the active
            // drawable when it equals 10014, otherwise the default one. Other templates use the
            // themed icon for the current panel state.
            if (subGameIcon != null) {
                if (GameManager.isDNFIP()) {
                    subGameIcon.setImageResource(AccountMgr.getInstance().getCurrentSubGameId() == 10014 ? ResDrawables.iconSubGameActive : ResDrawables.iconSubGameDefault);
                } else {
                    int icon = SkinThemeManager.getInstance().getThemeResource(ResourceIds.subGameIconExpanded);
                    subGameIcon.setImageResource(icon);
                }
            }
        } else {
            // Collapsing hides the info panel and extra area, clears the header background and
            // zeroes the shadow. It also switches to the collapsed themed back icon and turns the
            // touch filter back on.
            infoPanel.setVisibility(GONE);
            headerLayout.setBackground(null);
            if (shadowView != null) {
                shadowView.setAlpha(0);
            }
            updateSettingVisibility(GONE);

            int backColor = SkinThemeManager.getInstance().getThemeResource(ResourceIds.backIconCollapsed);
            backButton.setImageResource(backColor);
            setTouchFilterEnabled(true);

            if (subGameIcon != null) {
                if (GameManager.isDNFIP()) {
                    subGameIcon.setImageResource(AccountMgr.getInstance().getCurrentSubGameId() == 10014 ? ResDrawables.iconSubGameActive : ResDrawables.iconSubGameDefault);
                } else {
                    int icon = SkinThemeManager.getInstance().getThemeResource(ResourceIds.subGameIconCollapsed);
                    subGameIcon.setImageResource(icon);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.photoMyHomeHeaderView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (eventHelper != null) {
            eventHelper.reRegisterEvents();
        }
    }

    /**
     * The nav menu id is only delivered while onAttach has set its listener, which happens in the
     * activity-showing branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.titleNavMenu) {
            fragment.onDataReady();
        } else if (id == IdRes.settingButton) { // 设置
            // The stat report is sent for every template before the template-specific navigation.
            DnfStatReporter.INSTANCE.reportEvent();
            if (!GameManager.isDNFIP()) {
                // CF IP跳转Flutter 私密设置
                if (GameManager.isCFIP()) {
                    FlutterSchemeRouter.openFlutterPage(getContext(), "info_setting_page?modId=404");
                } else {
                    PrivateInfoActivity.start(context);
                }
            } else {
                // DNF IP opens the settings page by route path and then clears the stored
                // red-point flag synchronously. It also resets the button's red point, so a later
                // updateRedPoint keeps the dot hidden.
                AppRouteBuilder builder = new AppRouteBuilder(context);
                RouteRequest request = builder.path("dnf_home_page_setting");
                UiRouter.open(context, request.build());

                // 设置红点
                ConfigStore.getInstance().putBooleanSync("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", false);
                if (settingButton instanceof RedPointImageView) {
                    ((RedPointImageView)settingButton).setRedPointState(0);
                }
            }
        } else if (id == IdRes.moreButton) {
            // The more button refreshes only in DNF IP and only when the fragment implements
            // Refreshable. Because && short-circuits, isDoubleClick runs, and updates its
            // timestamp, only in DNF IP. A second press within 1000 ms of the previous one is
            // ignored.
            if (GameManager.isDNFIP() && !isDoubleClick() && fragment instanceof HomePageBaseFragment.Refreshable) {
                ((HomePageBaseFragment.Refreshable)fragment).refresh();
            }
        } else if (id == IdRes.backButton) {
            fragment.finishActivity();
        }
    }

    // 绑定好友信息
    private void bindFriendInfo(UserProfile friendInfo) {
        if (friendInfo == null) return;
        updateLevelBadge(friendInfo.sex);
        ComNickNameGroup.setLevelBadgeFromUrl(getContext(), tagIcon, friendInfo.userLevel, friendInfo.avatar, null);

        ComNickNameGroup.bindVid(getContext(), nameTagIcon, friendInfo.vipTips, friendInfo.avatar, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * Binds the views and wires all three buttons to this listener. The info panel starts GONE
     * until the panel expands or slides past 0.02.
     */
    @Override
    public void initView(View v) {
        headerLayout = findViewById(IdRes.headerLayout);
        shadowView = findViewById(IdRes.titleBarBackground);
        navMenu = findViewById(IdRes.titleNavMenu);
        navMenu.refresh();
        backButton = findViewById(IdRes.backButton);
        nameText = findViewById(IdRes.titleText);
        nameText.getPaint().setFakeBoldText(true);

        settingButton = findViewById(IdRes.settingButton);
        moreButton = findViewById(IdRes.moreButton);
        extraView = findViewById(IdRes.extraContainer);
        levelBadge = findViewById(IdRes.sexIcon);
        tagIcon = findViewById(IdRes.levelIcon);
        nameTagIcon = findViewById(IdRes.vipIcon);
        infoPanel = findViewById(IdRes.titleInfoPanel);
        infoPanel.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        settingButton.setVisibility(VISIBLE);
        // CF-type gather games get their own setting drawable; every other game uses the light
        // more icon for the setting button.
        if (GameManager.isCFTypeGatherGame()) {
            settingButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconSettingGather));
        } else {
            settingButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconMoreLight));
        }

        // Syncs the red point with the stored flag when the header is built, so a dot cleared by
        // an earlier settings visit stays hidden.
        updateRedPoint();

        // The more button exists only in DNF IP, matching the onClick branch that refreshes only
        // there.
        if (GameManager.isDNFIP()) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }

        // The initial sub-game icon matches the collapsed state, because the panel has not
        // expanded yet.
        subGameIcon = findViewById(IdRes.subGameIcon);
        if (subGameIcon != null) {
            if (GameManager.isDNFIP()) {
                subGameIcon.setImageResource(AccountMgr.getInstance().getCurrentSubGameId() == 10014 ? ResDrawables.iconSubGameActive : ResDrawables.iconSubGameDefault);
            } else {
                int icon = SkinThemeManager.getInstance().getThemeResource(ResourceIds.subGameIconCollapsed);
                subGameIcon.setImageResource(icon);
            }
        }

        // Passes the status-bar spacer and header layout to StatusBarUtil so the header is laid
        // out against the status bar.
        StatusBarUtil.adjustViewsForStatusBar(getContext(), findViewById(IdRes.statusBarSpace), findViewById(IdRes.headerLayout));
        // Subscribes to sub-game selection changes and forwards every event to handleEvent, which
        // returns the Unit the Kotlin-typed handler expects.
        eventHelper = EventHandleHelper.createDefault();
        eventHelper.registerEventIds(
                EventId.ON_SUB_GAME_SELECT_CHANGED
        ).addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Only DNF IP with a RedPointImageView setting button uses the dot. The stored flag maps to
     * red-point state 1 when true and 0 when false.
     */
    private void updateRedPoint() {
        if (GameManager.isDNFIP() && settingButton instanceof RedPointImageView) {
            if (ConfigStore.getInstance().getBoolean("HOME_PAGE_SETTING_RED_POINT_IS_SHOW")) {
                ((RedPointImageView)settingButton).setRedPointState(1);
            } else {
                ((RedPointImageView)settingButton).setRedPointState(0);
            }
        }
    }

    /**
     * Re-reads the current sub-game id and swaps the icon. It does nothing outside DNF IP or when
     * the layout has no sub-game icon.
     */
    private void updateSubGameIcon() {
        if (GameManager.isDNFIP() && subGameIcon != null) {
            subGameIcon.setImageResource(AccountMgr.getInstance().getCurrentSubGameId() == 10014 ? ResDrawables.iconSubGameActive : ResDrawables.iconSubGameDefault);
        }
    }

    /**
     * Posts the icon update to the UI thread so the ImageView is only touched there, whichever
     * thread delivers the event. Other event ids are ignored, and the method returns null in place
     * of Unit.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_SUB_GAME_SELECT_CHANGED:
                ThreadPool.runOnUiThread(() -> updateSubGameIcon());
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * While the activity is showing, the nav menu replaces the back button and becomes clickable.
     * Otherwise the back button is shown and the nav menu's listener is cleared, so a hidden menu
     * cannot trigger onDataReady.
     */
    @Override
    public void onAttach() {
        if (fragment.isActivityShowing()) {
            backButton.setVisibility(GONE);

            navMenu.setVisibility(VISIBLE);
            navMenu.setOnClickListener(this);
        } else {
            backButton.setVisibility(VISIBLE);
            navMenu.setVisibility(GONE);
            navMenu.setOnClickListener(null);
        }
    }

    @Override
    public View getAnchorView() {
        return infoPanel;
    }
}
