/*
 * Builds the header shown when viewing another user's photo home page, driven by a sliding-up
 * panel. initView binds the views and must run before any panel callback. onSlide fades the shadow
 * and info panel with the drag offset. onPanelStateChange switches between two looks: an expanded
 * one with name, badges, banner, dark icons and the touch filter off, and a collapsed one with the
 * panel and banner hidden, light icons and the filter on. Profile badges come from the cached
 * contact, converted to a UserProfile and passed to bindFriendInfo.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;

public class PhotoFriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private View headerLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView nameText;
    private ImageView levelBadge;
    private ImageView tagIcon;
    private ImageView nameTagIcon;


    private View shadowView;
    private View infoPanel;

    private View bannerView;

    public PhotoFriendHomeHeaderView(Context context, int gameId, long userId, long realUserId, boolean showBackButton) {
        super(context, gameId, userId, realUserId, showBackButton);
    }

    /**
     * Gender picks the sex badge, while level and VIP icons are delegated to ComNickNameGroup with
     * the profile's avatar. A null profile leaves all three icons untouched.
     */
    private void bindFriendInfo(UserProfile friendInfo) {
        if (friendInfo == null) return;
        updateLevelBadge(friendInfo.sex);
        ComNickNameGroup.setLevelBadgeFromUrl(getContext(), tagIcon, friendInfo.userLevel, friendInfo.avatar, null);

        ComNickNameGroup.bindVid(getContext(), nameTagIcon, friendInfo.vipTips, friendInfo.avatar, false);
    }

    /**
     * The argument is compared with 0, the value of View.VISIBLE. Any other value hides the
     * banner; for example, the collapsed branch passes GONE (8). The DNF IP template always hides
     * it, whatever the argument.
     */
    public void updateBannerVisibility(int visibility) {
        if (GameManager.isDNFIP()) {
            bannerView.setVisibility(GONE);// DNF IP 模版隐藏banner
        } else {
            if (visibility == 0) {
                bannerView.setVisibility(VISIBLE);
            } else {
                bannerView.setVisibility(GONE);
            }
        }
    }

    /**
     * A Boolean false tag on the badge view overrides gender and keeps the badge hidden; a missing
     * or true tag lets gender decide. Gender 1 shows the male drawable, 2 the female drawable, and
     * any other value hides the badge.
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
        shadowView.setAlpha(slideOffset);
        infoPanel.setAlpha(slideOffset);
        // Alpha follows the offset directly. Below 0.02 the panel is removed entirely; for
        // example, 0.01 makes it GONE and 0.5 shows it at half opacity.
        if (slideOffset < 0.02f) {
            infoPanel.setVisibility(GONE);
        } else {
            infoPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the more button only when the page info reports extra info. INVISIBLE keeps its slot
     * so the header layout does not shift.
     */
    @Override
    public void onPageInfoChanged(HomePageInfo info) {
        if (info == null) return;
        if (info.hasExtraInfo) {
            moreButton.setVisibility(VISIBLE);
            moreButton.setOnClickListener(this);
        } else {
            moreButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onPanelStateChange(SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // The themed expanded background is applied to the shadow view only outside the DNF IP
            // template; there the shadow keeps whatever the slide left it with.
            if (!GameManager.isDNFIP()) {// DNF IP 模版不显示背景色
                int bgId = SkinThemeManager.getInstance().getThemeResource(ResourceIds.headerExpandedBackground);
                shadowView.setBackgroundResource(bgId);
                shadowView.setAlpha(1);
            }
            infoPanel.setAlpha(1);
            if (fragment != null && fragment.getPageData() != null) {
                // The owner name is written first. If no contact is cached and realUserId is 0, it
                // is overwritten with a fixed placeholder text.
                nameText.setText(fragment.getPageData().ownerName);
                AppContact appContact = AppContactManager.getInstance().getAppContact(fragment.getPageData().userId);
                if (appContact == null && fragment.getPageData().realUserId == 0) {
                    nameText.setText("游客");
                }
                bindFriendInfo(ProfileFactory.fromAppContact(appContact));
            }
            infoPanel.setVisibility(VISIBLE);
            updateBannerVisibility(0);
            // Expanded uses the dark back icon. The dark more icon is skipped for the CF IP
            // template, which keeps its current more icon.
            backButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconBackDark));
            if (!GameManager.isCFIP()) {
                moreButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconMoreDark));
            }
            // The touch filter is off while expanded and on while collapsed, so header touches are
            // handled differently in each state.
            setTouchFilterEnabled(false);
        } else {
            // Collapsing clears the header background and zeroes the shadow alpha, undoing what
            // the expanded branch and onSlide set.
            headerLayout.setBackground(null);
            shadowView.setAlpha(0);
            infoPanel.setVisibility(GONE);
            updateBannerVisibility(GONE);
            backButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconBackLight));
            moreButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.iconMoreLight));
            setTouchFilterEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.photoFriendHomeHeaderView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backIcon) {
            fragment.finishActivity();
        } else if (id == IdRes.moreIcon) {
            showMoreMenu();
        }
    }

    /**
     * Views are looked up on this view itself, not on the passed root. The info panel starts GONE
     * until the panel expands or slides past 0.02.
     */
    @Override
    public void initView(View v) {
        headerLayout = findViewById(IdRes.headerRoot);
        shadowView = findViewById(IdRes.titleBarBackground);
        backButton = findViewById(IdRes.backIcon);
        nameText = findViewById(IdRes.titleText);
        nameText.getPaint().setFakeBoldText(true);
        levelBadge = findViewById(IdRes.sexIcon);
        tagIcon = findViewById(IdRes.levelIcon);
        nameTagIcon = findViewById(IdRes.vipIcon);

        infoPanel = findViewById(IdRes.titleInfoPanel);
        infoPanel.setVisibility(View.GONE);
        bannerView = findViewById(IdRes.bannerContainer);
        moreButton = findViewById(IdRes.moreIcon);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The info panel is returned as the anchor view, so whatever positions against it follows the
     * panel's current visibility.
     */
    @Override
    public View getAnchorView() {
        return infoPanel;
    }
}
