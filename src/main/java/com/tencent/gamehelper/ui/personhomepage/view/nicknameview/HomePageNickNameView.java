/*
 * Binds a simpler profile header: a themed avatar and frame, nickname, gender, level, a visit
 * count, three clickable counters and an extra icon. onSetup applies the game's theme to the
 * context. onDataUpdated then reads the page user's AppContact to show the VIP icon, the avatar
 * border and a custom nickname color. Most clickable views route their clicks to this view itself.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.utils.ThemeResources;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.skin.SkinThemeManager;

public class HomePageNickNameView extends BaseNickNameView {

    private Context viewContext;
    private ImageView extraIcon;

    public HomePageNickNameView(Context context, int gameId) {
        super(context, gameId);
        this.viewContext = context;
    }

    @Override
    public void onSetup(Context constext, int gameId) {
        int theme = ThemeCenterManager.getThemeId(gameId);
        SkinThemeManager.getInstance().setContextTheme(constext, theme);
    }

    @Override
    public void onDataUpdated() {
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
        ComNickNameGroup.bindVid(viewContext,extraIcon, contact != null ? contact.f_vipTips : "", contact != null ? contact.f_avatar : "",false);
        if (contact != null && !TextUtils.isEmpty(contact.f_border)) {
            ComAvatarViewGroup.loadAvatarOnly(vipIconView,contact.f_border);
        }

        //修改样式
        if (contact != null && !TextUtils.isEmpty(contact.f_nickNameColor)) {
            int parseColor = StringUtil.parseColorHex(contact.f_nickNameColor);
            nicknameText.setTextColor(parseColor);
            SkinThemeManager.getInstance().unregisterContextView(nicknameText, viewContext);
        }
    }

    @Override
    public int getLayoutId() {
        return ResLayouts.homePageNickNameView;
    }

    @Override
    protected void bindViews(View rootView) {
        extraView = rootView.findViewById(IdRes.extraLayout);
        extraView.setOnClickListener(this);
        ImageView ava = (ImageView) rootView.findViewById(IdRes.avatar);
        int modernColor = ThemeResources.getColor4(gameId, ResStrings.avatarBorderColor);
        if (ava instanceof CircleImageView) {
            ((CircleImageView) ava).setBorderColor(modernColor);
        }
        avatarView = ava;
        avatarView.setOnClickListener(this);
        vipIconView = (ImageView) rootView.findViewById(IdRes.avatarFrame);
        visitCountText = (TextView) rootView.findViewById(IdRes.visitCount);
        nicknameText = (TextView) rootView.findViewById(IdRes.nickname);
        genderView = rootView.findViewById(IdRes.gender);
        levelView = (ImageView) rootView.findViewById(IdRes.level);
        followedText = (TextView) rootView.findViewById(IdRes.followedCount);

        todayNumText = (TextView) rootView.findViewById(IdRes.todayCount);
        totalNumText = (TextView) rootView.findViewById(IdRes.totalCount);

        visitHistoryButton = rootView.findViewById(IdRes.followedLayout);
        visitHistoryButton.setOnClickListener(this);
        visitHistoryButton2 = rootView.findViewById(IdRes.todayLayout);
        visitHistoryButton2.setOnClickListener(this);
        visitHistoryButton3 = rootView.findViewById(IdRes.totalLayout);
        visitHistoryButton3.setOnClickListener(this);

        remarkButton = (ImageView) rootView.findViewById(IdRes.remark);
        remarkButton.setVisibility(View.GONE);

        extraIcon = (ImageView) rootView.findViewById(IdRes.extraIcon);
        extraIcon.setVisibility(View.GONE);
        extraIcon.setOnClickListener(this);
    }

    @Override
    public void updateVisitCount(int visits) {
        if (visitCountText != null) {
            visitCountText.setText(visits + "");
        }
    }
}
