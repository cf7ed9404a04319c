/*
 * Builds the header for another user's home page: a back button, an area-server label from the
 * current role, and a "more" button that opens the base class's action menu. The layout is wired
 * in initView during construction. Later callbacks then update it: the role change sets the area
 * text, page data decides whether "more" is shown, the selected page toggles the new-common view,
 * and themes are applied through the skin manager.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.Drawables;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.ViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.skin.SkinManager;
import com.tencent.skin.ThemeCenterManager;

public class FriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener{

    private View contentView;
    private View backButton;
    private View moreButton;
    private TextView areaText;
    private View newCommonView;

    public FriendHomeHeaderView(Context context, int gameId, long userId, long roleId, boolean showBackButton) {
        super(context, gameId, userId, roleId, showBackButton);
    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean isCurrentPager) {
        if (roleModel == null) {
            return;
        }

        areaText.setText(roleModel.areaServer);
    }

    @Override
    public void onPageDataChanged(HomePageInfo pageData) {
        if (pageData == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift. A showMore of true makes the button visible even after initView hid it for
        // new-common mode.
        if (pageData.showMore) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.friendHomeHeader;
    }

    @Override
    public void onClick(View v) {
        // Both actions need an attached fragment: back calls it directly, and the menu returns
        // early without one.
        int id = v.getId();
        if (id == ViewIds.back) {
            fragment.finishActivity();
        } else if (id == ViewIds.more) {
            showMoreMenu();
        }
    }

    @Override
    public void initView(View view) {
        backButton = view.findViewById(ViewIds.back);
        backButton.setOnClickListener(this);

        newCommonView = view.findViewById(ViewIds.newCommon);
        // It starts hidden and is shown again just below only in new-common mode.
        newCommonView.setVisibility(View.GONE);

        areaText = (TextView) view.findViewById(ViewIds.areaServer);
        if (showBackButton) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }
        contentView = view.findViewById(ViewIds.content);

        moreButton = view.findViewById(ViewIds.more);
        View bgView = view.findViewById(ViewIds.headerBg);

        // New-common mode shows the new-common view, hides "more" and uses a separate header
        // background.
        if (GameManager.isNewCommon()) {
            newCommonView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            bgView.setBackgroundResource(Drawables.headerBgNewCommon);
        }else{
            bgView.setBackgroundResource(Drawables.headerBgDefault);
        }
    }

    @Override
    public void onPageSelected(int page){
        // Page 0 shows the new-common view in new-common mode; every other page, or outside that
        // mode, hides it.
        if (page == 0 && GameManager.isNewCommon()) {
            newCommonView.setVisibility(View.VISIBLE);
        } else {
            newCommonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(Context context, int theme) {
        // The incoming theme value is first mapped to a theme id, and the skin is applied to the
        // given context rather than to this view alone.
        theme = ThemeCenterManager.getThemeId(theme);
        SkinManager.getInstance().applySkin(context, theme);
    }


}
