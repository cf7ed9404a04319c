/*
 * Header bar of a friend's home page for one game, with back and more buttons, a title, a server
 * line and, when the zone id is not zero, a role-switch area. What it shows depends on the sliding
 * panel's state. When expanded it shows the owner name, a second line with the title or role name,
 * and the expanded icons; any other state clears the texts and hides the content. In new-common
 * mode, picking a role in the switch dialog posts an area-change event and feeds the role into
 * onRoleChanged, which fills the title and server line. selectedRole keeps the last picked role so
 * the next dialog opens with it selected.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.role.NewCommonRoleSwitchDialog;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SmobaFriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private View headerView;
    private ImageView backButton;
    private TextView titleView;
    private TextView serverView;
    private View contentView;
    private LinearLayout roleSwitchLayout;
    private ImageView switchButton;

    /**
     * Set while the dialog is open and cleared by its dismiss and cancel listeners.
     */
    private NewCommonRoleSwitchDialog roleSwitchDialog;
    /**
     * The last role picked in the dialog or passed to onRoleChanged in new-common mode. It is
     * preferred over the fragment's role as the dialog's starting selection.
     */
    private Role selectedRole;

    public SmobaFriendHomeHeaderView(Context context, int gameId, long zoneId, long roleId, boolean offline) {
        super(context, gameId, zoneId, roleId, offline);
    }

    /**
     * 处理NewCommon显示方式
     */
    private void refreshNewCommonStyle(){
        if(GameManager.isNewCommon()){
            ImageView baoxiang = findViewById(IdRes.treasureBoxIcon);
            if(baoxiang != null){
                // The treasure box icon is optional in the layout and shows only when a user id is
                // set.
                if(userId != 0){
                    baoxiang.setVisibility(VISIBLE);
                }else{
                    baoxiang.setVisibility(GONE);
                }
            }
            //这两款游戏替换返回按钮图标
            if(gameId == 10012 || gameId == 10020){
                // onPanelStateChange later sets the back icon again for each panel state,
                // replacing the one set here.
                backButton.setImageResource(ResDrawables.backIconExpanded);
            }
        }
    }

    /**
     * 新通用显示选服界面
     */
    private void showRoleSwitchDialog(){

        // Only the game id is filled in on the GameItem handed to the dialog.
        GameItem game = new GameItem();
        game.f_gameId = gameId;

        roleSwitchDialog = new NewCommonRoleSwitchDialog(getContext(), game, userId, new OnRoleSelectedListener() {
            @Override
            public void onRoleSelected(Role role) {
                if(role != null){
                    selectedRole = role;
                    // Listeners of the area-change event learn of the switch before this header
                    // updates its own texts, and the switching flag is passed as false.
                    EventCenter.getInstance().postEventArgs(EventId.ON_ROLE_AREA_CHANGED,role.f_roleId,(long)role.f_areaId,userId,role.f_accountType,role.f_uin);
                    onRoleChanged(RoleModel.getRoleModelFromRole(role), false);
                }
            }
        });
        roleSwitchDialog.setAnimationTopIn(true);
        if(selectedRole != null){
            roleSwitchDialog.setCurrentSelectedRole(selectedRole);
        }else{
            roleSwitchDialog.setCurrentSelectedRole(fragment.getRoleModel());
        }
        roleSwitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Both listeners drop the reference, so a closed dialog is not kept and the next
                // tap builds a new one.
                roleSwitchDialog = null;
            }
        });
        roleSwitchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                roleSwitchDialog = null;
            }
        });
        roleSwitchDialog.show();
    }

    public void setContentVisible(int visible) {
        // Any value other than VISIBLE hides the content with GONE, so passing INVISIBLE also
        // removes it from layout.
        if (visible == View.VISIBLE) {
            contentView.setVisibility(VISIBLE);
        }else {
            contentView.setVisibility(GONE);
        }

    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean switching) {
        // The base class handles the role first. This header then overwrites the title and server
        // text, but only in new-common mode and for a chooseGameId other than 0 and 1002.
        super.onRoleChanged(roleModel, switching);
        if (fragment.getPageData()!=null) {
            if (GameManager.isNewCommon()&&fragment.getPageData().chooseGameId!=0 && fragment.getPageData().chooseGameId!=1002) {
                if (roleModel != null && serverView != null) {
                    selectedRole = roleModel;
                    // The literal string "null" also counts as a missing server name. The name
                    // then comes from the role stored in RoleManager under the same role id, and
                    // if none is stored, from areaServer.
                    if (!TextUtils.isEmpty(roleModel.f_serverName) && !roleModel.f_serverName.equals("null")) {
                        serverView.setText("" + roleModel.f_serverName);
                    }else{
                        Role role = RoleManager.getInstance().getRoleByRoleId(roleModel.f_roleId);
                        if(role != null){
                            serverView.setText("" + role.f_serverName);
                        }else{
                            serverView.setText(roleModel.areaServer);
                        }
                    }
                    if (!TextUtils.isEmpty(roleModel.f_roleName)) {
                        titleView.setText("" + roleModel.f_roleName);
                    }else {
                        // Without a role name, the title is read from roleName inside the "data"
                        // object of roleCardJSon. A parse failure is printed and leaves the title
                        // unchanged.
                        try {
                            JSONObject json = new JSONObject(roleModel.roleCardJSon);
                            JSONObject gameInfo = json.optJSONObject("data");
                            if (gameInfo != null) {
                                titleView.setText(gameInfo.optString("roleName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serverView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageInfoChanged(HomePageInfo pageData) {
        if (pageData != null) {
            // The more button shows only for pages with extra info. Any chooseGameId other than 0
            // and 1002 hides it again, overriding hasExtraInfo; INVISIBLE keeps its space in the
            // bar.
            if (pageData.hasExtraInfo) {
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setOnClickListener(this);
            }else {
                switchButton.setVisibility(View.INVISIBLE);
            }

            if (pageData.chooseGameId != 0 && pageData.chooseGameId != 1002) {
                switchButton.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onPanelStateChange(SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            headerView.setBackgroundDrawable(SkinResources.getDrawable2(context, ResDrawables.headerExpandedBackground));
            if (fragment != null && fragment.getPageData() != null) {
                // Expanding replaces any role name set by onRoleChanged with the page owner's
                // name.
                titleView.setText(fragment.getPageData().ownerName);
            }

            // The second line shows only for pages not marked isCommonGameCommonGuest whose
            // current role has a name. It prefers the base class's title field and falls back to
            // the role name.
            if (fragment != null && fragment.getPageData() != null && !fragment.getPageData().isCommonGameCommonGuest) {
                if (fragment != null
                        && fragment.getRoleModel() != null
                        && !TextUtils.isEmpty(fragment.getRoleModel().f_roleName)) {
                    serverView.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(title)){
                        serverView.setText(title);
                    }else{
                        serverView.setText("" + fragment.getRoleModel().f_roleName);
                    }
                } else {
                    serverView.setVisibility(View.GONE);
                }
            } else {
                serverView.setVisibility(View.GONE);
            }

            setContentVisible(View.VISIBLE);

            backButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.backIconExpanded));
            switchButton.setImageDrawable(SkinResources.getDrawable2(context,ResDrawables.moreIconExpanded));
            // The base class's touch filtering is off while expanded and on in every other state.
            setTouchFilterEnabled(false);
        } else {
            // Every state other than EXPANDED takes this branch, not only COLLAPSED, and the
            // cleared texts drop whatever onRoleChanged wrote.
            headerView.setBackground(null);
            titleView.setText("");
            serverView.setText("");
            setContentVisible(View.GONE);

            backButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.backIconCollapsed));
            switchButton.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.moreIconCollapsed));
            setTouchFilterEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsH.smobaFriendHomeHeader;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backButton) {
            // The back button ends the hosting activity through the fragment, and the more button
            // opens the base class's menu.
            fragment.finishActivity();
        } else if (id == IdRes.moreButton) {
            showMoreMenu();
        }
    }

    @Override
    public void initView(View contentView) {
        headerView = findViewById(IdRes.headerLayout);
        backButton = findViewById(IdRes.backButton);
        titleView = findViewById(IdRes.titleText);
        serverView = findViewById(IdRes.serverText);
        this.contentView = findViewById(IdRes.headerContent);
        switchButton = findViewById(IdRes.moreButton);

        roleSwitchLayout = findViewById(IdRes.roleSwitchLayout);

        // The role-switch area gets a listener only when a zone id is set; with zone id 0, taps on
        // it do nothing.
        if(userId!= 0){
            roleSwitchLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    showRoleSwitchDialog();
                }
            });
        }

        refreshNewCommonStyle();
        // The more button gets its listener here as well as in onPageInfoChanged, so it responds
        // before any page info arrives.
        switchButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }
}
