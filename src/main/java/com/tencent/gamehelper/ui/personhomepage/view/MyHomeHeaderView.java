/*
 * Builds the header for the viewer's own home page in its non-photo layout. initView must run
 * first because every other callback reads the views it binds. After that, onAttach and
 * onPageSelected switch the info panel, back button, nav menu and more button depending on whether
 * the activity is showing and which page is selected. onRoleChanged fills the area line and
 * onVisibilityChanged loads the avatar. Both read page data from the inherited fragment, so that
 * fragment and its getPageData() result must be available before either callback runs.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class MyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private TitleNavMenu navMenu;
    private View areaContainer;
    private TextView areaText;
    private TextView subtitleText;
    private View moreButton;
    private View backButton;
    private View headerLayout;
    private View shadowView;
    private View infoPanel;
    private View extraView;
    private ImageView avatarImage;

    public MyHomeHeaderView(Context context, int gameId, long userId, long realUserId, boolean showBackButton) {
        super(context, gameId, userId, realUserId, showBackButton);
    }

    /**
     * The area line shows the owner's name only when the viewer owns the album and the page came
     * from the bottom entry; otherwise it shows the role's area server. A null role returns before
     * touching the views, so the area container stays as initView left it (GONE) unless an earlier
     * call showed it.
     */
    @Override
    public void onRoleChanged(RoleModel info, boolean isPhotoAlbumOwner) {
        HomePageInfo pageData = fragment.getPageData();
        if (isPhotoAlbumOwner && pageData.isFromBottom) {
            areaContainer.setVisibility(VISIBLE);
            areaText.setText(pageData.ownerName);
        } else {
            if (info == null) {
                return;
            }
            areaContainer.setVisibility(View.VISIBLE);
            areaText.setText(info.areaServer);
        }
    }

    /**
     * Reloads the avatar each time visibility changes. The cached contact's f_avatar is preferred.
     * Without one, a friend page falls back to the logged-in account's own avatar, and any other
     * page keeps whatever image is already set. avatarImage stays null until initView has run, so
     * earlier calls do nothing.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        if (avatarImage != null) {
            HomePageInfo pageInfo = fragment.getPageData();
            AppContact appContact = AppContactManager.getInstance().getAppContact(pageInfo.userId);
            if (appContact != null && !TextUtils.isEmpty(appContact.f_avatar)) {
                ImageLoader.displayImage(appContact.f_avatar, avatarImage, VangoghConfigs.primaryConfig);
            } else if (pageInfo.isFriend()) {
                ImageLoader.displayImage(AccountManager.getAvatar(), avatarImage, VangoghConfigs.primaryConfig);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.myHomeHeaderView;
    }

    /**
     * Dispatches by view id. The nav menu only gets this listener in onAttach's activity-showing
     * branch, and the back button only in the other branch, so only one of those two ids can
     * arrive per attach.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.titleNavMenu) {
            fragment.onDataReady();
        } else if (id == IdRes.moreButton) {
            fragment.onSignatureChanged(null);
        } else if (id == IdRes.backButton) {
            fragment.finishActivity();
        }
    }

    @Override
    public void initView(View v) {
        backButton = v.findViewById(IdRes.backButton);
        headerLayout = v.findViewById(IdRes.headerLayout);
        // INVISIBLE rather than GONE keeps the header's layout space when there is no back button.
        if (showBackButton) {
            headerLayout.setVisibility(VISIBLE);
        } else {
            headerLayout.setVisibility(INVISIBLE);
        }
        shadowView = v.findViewById(IdRes.headerShadow);
        infoPanel = v.findViewById(IdRes.infoPanel);
        infoPanel.setVisibility(View.VISIBLE);
        navMenu = v.findViewById(IdRes.titleNavMenu);
        navMenu.refresh();
        areaContainer = v.findViewById(IdRes.areaContainer);
        areaText = v.findViewById(IdRes.titleText);
        subtitleText = v.findViewById(IdRes.subtitleText);
        subtitleText.setVisibility(View.GONE);
        // The area and subtitle lines start hidden; onRoleChanged reveals the area line once role
        // data arrives.
        areaContainer.setVisibility(View.GONE);

        moreButton = v.findViewById(IdRes.moreButton);
        moreButton.setVisibility(INVISIBLE);
        moreButton.setOnClickListener(this);

        extraView = v.findViewById(IdRes.extraContainer);
        extraView.setVisibility(View.GONE);

        // The avatar lives inside the nav menu, so it is looked up there rather than in the
        // inflated root.
        avatarImage = navMenu.findViewById(IdRes.avatarImage);
    }

    /**
     * Page 0 hides the info panel and more button. Any other page re-runs onAttach, which shows
     * the info panel again, and then shows the more button only when gameId equals 20001. For
     * example, position 1 with gameId 20001 leaves both visible.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            infoPanel.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
        } else {
            onAttach();
            if (gameId == 20001) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Both branches hide the shadow. They differ in whether the nav menu or the back button is
     * shown and which control gets the click listener.
     */
    @Override
    public void onAttach() {
        infoPanel.setVisibility(VISIBLE);
        if (fragment.isActivityShowing()) {
            backButton.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            navMenu.setVisibility(VISIBLE);
            navMenu.setOnClickListener(this);
        } else {
            navMenu.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }
    }

    /**
     * Resolves the theme id for the game and applies it to the given context through the skin
     * manager.
     */
    @Override
    public void applyTheme(Context context, int gameId) {
        int themeId = ThemeCenterManager.getThemeId(gameId);
        SkinThemeManager.getInstance().setContextTheme(context, themeId);
    }
}
