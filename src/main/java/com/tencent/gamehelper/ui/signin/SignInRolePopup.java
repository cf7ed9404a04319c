/*
 * Shows a popup listing the current game's roles in a horizontal list for sign-in, saves the
 * chosen role id under "SIGN_IN_CURRENT_ROLE" in ConfigStore, and reports choices through a
 * RoleCallback. The constructor builds the view and window through initView. init registers for
 * role add, modify and delete events, which rebuild the list in refreshRoles, and unregisterEvents
 * undoes that registration. setListener must be called before a role is tapped or refreshed, since
 * both call the listener without a null check. Scroll arrows are worked out from the list's
 * position each time scrolling settles.
 */
package com.tencent.gamehelper.ui.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.signin.adapter.SignInRoleAdapter;
import com.tencent.gamehelper.ui.signin.itface.RoleCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SignInRolePopup
{
    private PopupWindow popupWindow;
    private View contentView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private HorizontalListView roleList;
    private SignInRoleAdapter roleAdapter;
    private TextView manageButton;
    private Activity activity;
    private Context context;
    private Role selectedRole;
    /**
     * Positions in roleList index into this list. initView replaces it with the adapter's roles,
     * and refreshRoles clears it and may replace it with the filtered list.
     */
    private List<Role> roles = new ArrayList<Role>();
    private RoleCallback listener;
    private int selectedIndex = 0;
    private Handler uiHandler;
    private EventHandleHelper eventHelper;

    /**
     * Role add, modify and delete trigger refreshRoles. ON_ACCOUNT_SWITCH is registered too but
     * falls to the default case in handleEvent.
     */
    private void registerEvents()
    {
        eventHelper = EventHandleHelper.createDefault()
            .registerEventIds(
                EventId.ON_STG_ROLE_ADD,
                EventId.ON_STG_ROLE_MOD,
                EventId.ON_STG_ROLE_DEL,
                EventId.ON_ACCOUNT_SWITCH
            )
            .addEventIdHandler((eventId, obj) -> {
                return handleEvent((EventId) eventId, obj);
            });
    }

    public SignInRolePopup(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        initView();
    }

    /**
     * If the adapter has no roles, a toast is shown and setup stops early: popupWindow stays null,
     * so showAt and dismissPopup do nothing and updateScrollArrows leaves the width alone.
     */
    private void initView() {

        contentView = LayoutInflater.from(context).inflate(ResLayouts.signInRolePopup, null);
        leftArrow = (ImageView) contentView.findViewById(IdRes.leftArrow);
        rightArrow = (ImageView) contentView.findViewById(IdRes.rightArrow);

        manageButton = (TextView) contentView.findViewById(IdRes.manageButton);
        manageButton.setText("大小号管理");
        manageButton.setOnClickListener(manageClickListener);

        roleList = (HorizontalListView) contentView.findViewById(IdRes.roleList);
        roleAdapter = new SignInRoleAdapter(context, 2);
        if (roleAdapter.getCount() <= 0)
        {
            ToastUtil.makeText(context, "请先绑定角色！", 0).show();
            return;
        }
        roleAdapter.setTitle("大小号管理");
        // Restores the last choice by the id string saved when a role was tapped.
        String roleId = ConfigStore.getInstance().getString("SIGN_IN_CURRENT_ROLE");
        roleAdapter.selectRole(roleId);

        roleList.setAdapter(roleAdapter);
        roleList.setOnItemClickListener(itemClickListener);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        updateScrollArrows();

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A default ColorDrawable is transparent, so the popup shows no background of its own.
        ColorDrawable backgroundDrawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(backgroundDrawable);

        roles = roleAdapter.getRoles();
        selectedIndex = roleAdapter.getSelectedIndex();
        // selectedRole stays null when the saved index lies outside roles.
        if (roles != null && selectedIndex < roles.size())
        {
            selectedRole = roles.get(selectedIndex);
        }
    }

    /**
     * Opens account management and closes the popup.
     */
    private View.OnClickListener manageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(activity, AccountManageActivity2.class);
            activity.startActivity(intent);
            dismissPopup();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A position past the end of roles is treated as the manage entry and opens account
            // management.
            if (position < roles.size())
            {
                Role role = roles.get(position);
                selectedRole = role;

                // Written synchronously as the decimal string of f_roleId, so a later initView or
                // refreshRoles reselects this role.
                ConfigStore.getInstance().putStringSync(
                        "SIGN_IN_CURRENT_ROLE",
                        "" + role.f_roleId
                );

                // The popup closes before the adapter redraws and before the listener hears of the
                // new role.
                selectedIndex = position;
                dismissPopup();
                roleAdapter.setSelectedIndex(selectedIndex);
                roleAdapter.notifyDataSetChanged();

                listener.onRoleSelected(role);
            } else {
                dismissPopup();
                Intent intent = new Intent();
                intent.setClass(activity, AccountManageActivity2.class);
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Returns null to satisfy the Unit result that the event handler lambda expects.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId)
        {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                refreshRoles();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Forces the popup to full width (-1 is MATCH_PARENT) and reinstalls the scroll listener each
     * time, so arrows are recomputed only when scrolling goes idle.
     */
    private void updateScrollArrows() {
        if (popupWindow != null) {
            popupWindow.setWidth(-1);
        }
        roleList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener()
        {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState)
            {
                if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE)
                {
                    int itemWidth = DensityUtils.dpToPx(context, 90.0F);
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    // Each item is taken as 90 dp wide. If all items fit the screen, both arrows
                    // are hidden; for example, 4 roles at density 3 take 1080 px, which fits a
                    // 1080 px screen.
                    if (roleAdapter.getCount() * itemWidth <= screenWidth) {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                        return;
                    }

                    rightArrow.setVisibility(View.VISIBLE);
                    int firstPosition = roleList.getFirstVisiblePosition();
                    int lastPosition = roleList.getLastVisiblePosition();
                    if (lastPosition == roleAdapter.getCount() - 1 && firstPosition != 0)
                    {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.INVISIBLE);
                    }
                    else if (lastPosition != roleAdapter.getCount() - 1 && firstPosition == 0)
                    {
                        leftArrow.setVisibility(View.INVISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    else if (lastPosition != roleAdapter.getCount() - 1 && firstPosition != 0)
                    {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    else if (lastPosition == roleAdapter.getCount() - 1 && firstPosition == 0)
                    {
                        // When both the first and last items are visible, the scroll offset
                        // decides: a positive x means the list has moved away from its start.
                        int currentX = roleList.getCurrentX();
                        if(currentX > 0){
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.INVISIBLE);
                        }else {
                            leftArrow.setVisibility(View.INVISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    public Role getSelectedRole()
    {
        return selectedRole;
    }

    public void dismissPopup()
    {
        if(popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Keeps only roles whose f_common is 1. If none match, roles stays the cleared list, so the
     * adapter gets an empty list. Without a current game it returns after clearing, leaving the
     * adapter unchanged. After the saved id is reselected, the listener receives the selected
     * role.
     */
    public void refreshRoles()
    {
        roles.clear();
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (null == currentGame)
        {
            return;
        }
        List<Role> list = RoleManager.getInstance().getRolesByGameId(currentGame.f_gameId);
        List<Role> roleList = new ArrayList<Role>();
        for (Role role : list)
        {
            if (role.f_common == 1)
            {
                roleList.add(role);
            }
        }

        if (roleList.size() != 0)
        {
            roles = roleList;
        }

        roleAdapter.setRoles(roles, 2);
        String roleId = ConfigStore.getInstance().getString("SIGN_IN_CURRENT_ROLE");
        roleAdapter.selectRole(roleId);

        selectedIndex = roleAdapter.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < roles.size())
        {
            listener.onRoleSelected(roles.get(selectedIndex));
        }
        roleAdapter.notifyDataSetChanged();

        updateScrollArrows();

    }

    /**
     * Creates a main-looper handler and registers the role events; call unregisterEvents when
     * done.
     */
    public void init()
    {
        uiHandler = new Handler(Looper.getMainLooper());
        registerEvents();
    }

    public void unregisterEvents()
    {
        if (eventHelper != null)
        {
            eventHelper.unregisterEvents();
        }
    }

    public void setListener(RoleCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Drops the popup below the anchor; does nothing when initView stopped early for lack of
     * roles.
     */
    public void showAt(View anchor)
    {
        if(popupWindow != null)
        {
            popupWindow.showAsDropDown(anchor);
        }
    }

}
