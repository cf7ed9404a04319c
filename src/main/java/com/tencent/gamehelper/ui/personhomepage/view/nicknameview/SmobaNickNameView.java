/*
 * Fills the profile header on a player's home page from the locally cached contact for that page's
 * user: avatar, nickname, medal icons, follower and visit counts, introduction and location.
 * bindViews first looks up the child views and wires the click handlers, after which
 * onContentToggle and onContentError read homePageInfo and pull the contact from AppContactManager
 * to render it. Both render paths return without touching the views when homePageInfo is missing,
 * either id is negative or no contact is cached. Guest pages get a fixed placeholder header
 * instead, and taps on the avatar or a medal open a page or a tip popup.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 首页，公共头的nick nameview
 */
@SuppressLint("ViewConstructor")
public class SmobaNickNameView extends BaseNickNameView {

    private ComAvatarViewGroup avatarGroup;
    private ChatLeftNickNameGroup nickNameGroup;
    private TextView ipLocationView;

    private LinearLayout medalContainer;

    public SmobaNickNameView(Context context, int gameId) {
        super(context, gameId);
    }

    @Override
    public void onContentToggle(boolean isLoading) {
        // Nothing is drawn until the base class holds a homePageInfo, so a call before then leaves
        // the header as laid out.
        if (null == this.homePageInfo) {
            return;
        }

        // Runs before the guest branch, so the config request is made for guest pages too.
        requestConfig();
        // 游客头
        if (this.homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            // Guest header: a 60dp avatar, a disabled profile named as a guest and dashes in place
            // of the three counts, returning before any contact lookup.
            int w = DensityUtils.dpToPx(getContext(), 60f);
            int h = DensityUtils.dpToPx(getContext(), 60f);
            avatarGroup.setImageSize(w, h);
            UserProfile profile = new UserProfile();
            profile.enabled = false;
            profile.nickname = "游客";
            this.nickNameGroup.updateView(this.getContext(), profile);
            this.followedText.setText("-");
            this.todayNumText.setText("-");
            this.totalNumText.setText("-");
            return;
        }
        long userId = this.homePageInfo.userId;
        long gameOpenId = this.homePageInfo.getRoleId();

        // A negative id on either side means there is no user to show, so the views keep whatever
        // they showed before.
        if (userId < 0 || gameOpenId < 0) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        // With no cached contact nothing is updated and the header keeps its previous content.
        if (null != appContact) {
            //头像
            UserProfile profile = ProfileFactory.fromAppContact(appContact);

            //游戏10014下头像偏小一点
            float avatarWidth = 60;
            // Game 10014 shrinks the 60dp avatar, more when a border is drawn: 60 × 0.85 gives
            // 51dp with a border and 60 × 0.9 gives 54dp without, while other games keep 60dp.
            if (gameId == 10014) {
                if (!TextUtils.isEmpty(profile.border)) {
                    avatarWidth = (int) (avatarWidth * 0.85f);
                } else {
                    avatarWidth = (int) (avatarWidth * 0.9f);
                }
            }
            // Size and badge margins are reapplied on every render from the width chosen above.
            avatarGroup.updateView(getContext(), profile);
            avatarGroup.setImageSize(DensityUtils.dpToPx(this.getContext(), avatarWidth), DensityUtils.dpToPx(this.getContext(), avatarWidth));
            avatarGroup.setBadgeMargins(DensityUtils.dpToPx(this.getContext(), 3), DensityUtils.dpToPx(this.getContext(), 2));
            //呢称
            bindUserInfo(profile);
            // 勋章
            ArrayList<MedalInfo> medalInfos = appContact.getMedalInfos();
            // Old icons are cleared first so repeated renders don't stack medals; a null or empty
            // list leaves the row empty.
            medalContainer.removeAllViews();
            if (medalInfos != null && medalInfos.size() > 0) {
                for (int i = 0; i < medalInfos.size(); i++) {
                    ImageView imageView = new ImageView(this.getContext());
                    // Held in a final local so each icon's click lambda captures its own medal.
                    final MedalInfo item = medalInfos.get(i);
                    // Each icon is a 20dp square with 2dp on both sides, so one medal takes 24dp
                    // of row width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.getContext(), 20), DensityUtils.dpToPx(this.getContext(), 20));
                    lp.leftMargin = DensityUtils.dpToPx(this.getContext(), 2);
                    lp.rightMargin = lp.leftMargin;
                    imageView.setLayoutParams(lp);
                    medalContainer.addView(imageView);
                    ImageLoader.displayImage(item.medalIcon, imageView);
                    imageView.setOnClickListener(v -> onMedalClicked(item,v));
                }
            }
            //线下备注
            String nickNameTyped = null;
            String remark = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);
            String nickName = appContact.f_nickname;
            // A local remark, when present, leads and the game nickname follows in brackets:
            // remark "Ace" with nickname "Bob" gives "Ace(Bob)", and with no remark the nickname
            // alone is shown. This overwrites the name bindUserInfo set from the profile.
            if (TextUtils.isEmpty(remark)) {
                nickNameTyped = nickName;
            } else {
                nickNameTyped = remark + "(" + nickName + ")";
            }
            this.nickNameGroup.setNickNameText(nickNameTyped);
            // 关注数，今日访问，总访问
            this.followedText.setText(String.valueOf(appContact.f_followed));
            this.todayNumText.setText(String.valueOf(appContact.f_todayNum));
            this.totalNumText.setText(String.valueOf(appContact.f_totalNum));
            // 名字颜色
            if (TextUtils.isEmpty(profile.nickNameColor)) {
                // Only when the profile carries no colour of its own does the name fall back to
                // the skin's default colour; otherwise it is left as bound.
                TextView nameView = this.nickNameGroup.findViewById(IdRes.nickname_text);
                if (nameView != null) {
                    nameView.setTextColor(SkinResources.getColor(context, ResStrings.default_nickname_color));
                }
            }

            // Game 10014 never shows the introduction line; other games show it only when the
            // contact has a non-empty introduction and hide it otherwise.
            if (gameId == 10014) {
                extraTextView.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(appContact.f_introduction)) {
                    extraTextView.setVisibility(VISIBLE);
                    extraTextView.setText(appContact.f_introduction);
                } else {
                    extraTextView.setVisibility(GONE);
                }
            }

            String ipLocation = appContact.f_ipLocation;
            // The location is written only when non-empty, so an empty location leaves whatever
            // text the view already held.
            if (!TextUtils.isEmpty(ipLocation)) {
                ipLocationView.setText("· " + ipLocation);
            }
        }
    }

    @Override
    public void onContentError(String message) {
        // Same guards as onContentToggle: no page info, a negative id or no cached contact leaves
        // the views untouched.
        if (null == this.homePageInfo) {
            return;
        }
        long userId = this.homePageInfo.userId;
        long gameOpenId = this.homePageInfo.getRoleId();

        if (userId < 0 || gameOpenId < 0) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if (null != appContact) {
            //头像
            UserProfile profile = ProfileFactory.fromAppContact(appContact);
            // Only the name and its colour are refreshed here; avatar, medals, counts and
            // introduction keep their current state.
            bindUserInfo(profile);
            //线下备注
            String nickNameTyped = null;
            String nickName = appContact.f_nickname;
            // The message takes the place a remark has in onContentToggle: message "x" with
            // nickname "Bob" shows "x(Bob)", and an empty message shows the nickname alone.
            if (TextUtils.isEmpty(message)) {
                nickNameTyped = nickName;
            } else {
                nickNameTyped = message + "(" + nickName + ")";
            }
            nickNameGroup.setNickNameText(nickNameTyped);
            // 名字颜色
            if (TextUtils.isEmpty(profile.nickNameColor)) {
                TextView nameView = nickNameGroup.findViewById(IdRes.nickname_text);
                if (nameView != null) {
                    // Reads the default colour straight from the app resources instead of through
                    // SkinResources as onContentToggle does.
                    nameView.setTextColor(this.context.getResources().getColor(ResStrings.default_nickname_color));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsH.smoba_nickname_view;
    }

    @Override
    protected void bindViews(View root) {
        // Every view the render methods use is assigned here, and the three count layouts get this
        // view as their click listener.
        avatarGroup = findViewById(IdRes.avatar_group);
        nickNameGroup = findViewById(IdRes.nickname_group);
        visitHistoryButton = findViewById(IdRes.followed_layout);
        visitHistoryButton.setOnClickListener(this);
        followedText = findViewById(IdRes.followed_num);
        visitHistoryButton2 = findViewById(IdRes.today_visit_layout);
        visitHistoryButton2.setOnClickListener(this);
        todayNumText = findViewById(IdRes.today_visit_num);
        visitHistoryButton3 = findViewById(IdRes.total_visit_layout);
        visitHistoryButton3.setOnClickListener(this);
        totalNumText = findViewById(IdRes.total_visit_num);
        medalContainer = findViewById(IdRes.medal_container);
        ipLocationView = findViewById(IdRes.ip_location);
        medalContainer = findViewById(IdRes.medal_container);
        // Under the new common header the whole view is hidden, though its views are still bound
        // and its listeners still set.
        if (GameManager.isNewCommon())
        root.setVisibility(GONE);

        avatarGroup.setAvatarClickListener(v->onAvatarClicked(v));
        extraTextView = findViewById(IdRes.introduction);
    }

    /**
     * Tapping your own avatar opens the private info page and anyone else's opens the head page
     * with argument 0; nothing happens before page info arrives.
     */
    private void onAvatarClicked(View view) {
        if (null == homePageInfo) {
            return;
        }
        if (homePageInfo.isSelf()) {
            openPrivateInfo();
        } else {
            openHeadPage(0);
        }
    }

    private void onMedalClicked(MedalInfo medalInfo, View view) {
        // Medals without a description give no popup; otherwise the tip is anchored to the tapped
        // icon.
        if (TextUtils.isEmpty(medalInfo.medalDesc)) {
            return;
        }
        new TipPopup(getContext(), medalInfo.medalDesc).show(view);
    }

    private void bindUserInfo(UserProfile profile) {
        // Marks the passed profile as selected before binding, so the caller's profile object is
        // changed too.
        profile.selected = true;
        this.nickNameGroup.updateView(this.getContext(), profile);
    }
}
