/*
 * Shows a full-screen popup that lists a user's roles for a game and reports which one the user
 * picks. A RoleSwitchView inside a RoleSwitchPopupWindow does the listing. The window relays the
 * view's select, error and empty callbacks to the caller's listener and closes itself after each
 * one. While open, it listens for platform account switch events and closes on them; on dismissal
 * it unregisters those events and notifies the caller's dismiss listener. Callers set the list,
 * current role and listener before show, as showRoleSwitchPanelFull does.
 */
package com.tencent.gamehelper.role.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.utils.ActivityUtils;
import com.tencent.gamehelper.view.RoleSwitchPopupWindow;

import java.util.List;
import java.util.Properties;

import kotlin.Unit;

/**
 * 角色切换弹窗
 */
public class RoleSwitchWindow {

    private final Context context;
    private final long userId;
    private final int gameId;
    private long roleId;
    private RoleSwitchView switchView;
    private RoleSwitchPopupWindow popupWindow;
    /**
     * The caller's listener; when it is null, a selection only closes the window.
     */
    private RoleSwitchView.OnRoleSwitchListener selectListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Created in initView and unregistered in onDismissed, so the window hears account events only
     * until its first dismissal.
     */
    private EventHandleHelper eventHelper;
    private boolean excludeCurrent;
    private String source = "";

    /**
     * @param userId  用户id
     * @param gameId  游戏id
     */
    public RoleSwitchWindow(Context context, long userId, int gameId) {
        this(context, userId, gameId, 0);
    }

    /**
     * @param userId        用户id
     * @param gameId        游戏id
     * @param defaultRoleId 默认选中角色id
     */
    public RoleSwitchWindow(Context context, long userId, int gameId, long defaultRoleId) {
        this(context, userId, gameId, defaultRoleId, true);
    }

    /**
     * @param userId        用户id
     * @param gameId        游戏id
     * @param defaultRoleId 默认选中角色id
     * @param loadDefault   是否加载默认角色
     */
    public RoleSwitchWindow(Context context, long userId, int gameId, long defaultRoleId, boolean loadDefault) {
        this(context, userId, gameId, defaultRoleId, loadDefault, false, "");
    }

    /**
     * The fields are assigned before initView because the view is built from them. switchListener
     * is an instance field initializer, so it is already set when initView hands it to the view.
     * The default role is looked up by id in every case, but it is loaded into the view only when
     * loadDefault is true.
     */
    public RoleSwitchWindow(Context context, long userId, int gameId, long defaultRoleId, boolean loadDefault, boolean excludeCurrent, String source) {
        this.context = context;
        this.userId = userId;
        this.gameId = gameId;
        this.roleId = defaultRoleId;
        this.excludeCurrent = excludeCurrent;
        this.source = source;
        initView();

        //默认角色对象
        Role defaultRole = RoleManager.getInstance().getRoleByRoleId(defaultRoleId);
        if (loadDefault) {
            loadDefaultRole(defaultRole);
        }
        Log.d("RoleSwitchWindow", "RoleSwitchWindow userId:" + userId + ", gameId:" + gameId + ", defaultRoleId:" + defaultRoleId);
    }

    /**
     * Wraps the caller's listener so that every outcome closes the popup after forwarding. Errors
     * and empty results are forwarded only if the caller's listener also implements
     * OnRoleLoadListener; a plain OnRoleSwitchListener hears only selections.
     */
    private RoleSwitchView.OnRoleSwitchListener switchListener = new RoleSwitchView.OnRoleLoadListener() {
        @Override
        public void onRoleSelected(Role role) {
            if (selectListener != null) {
                selectListener.onRoleSelected(role);
            }
            dismiss();
        }

        @Override
        public void onRoleError(int errCode, String errMsg) {
            if (selectListener != null && selectListener instanceof RoleSwitchView.OnRoleLoadListener) {
                ((RoleSwitchView.OnRoleLoadListener) selectListener).onRoleError(errCode, errMsg);
            }
            dismiss();
        }

        @Override
        public void onRoleEmpty() {
            if (selectListener != null && selectListener instanceof RoleSwitchView.OnRoleLoadListener) {
                ((RoleSwitchView.OnRoleLoadListener) selectListener).onRoleEmpty();
            }
            dismiss();
        }
    };


    private void initView() {
        switchView = new RoleSwitchView(context, userId, gameId, roleId, excludeCurrent, source);
        switchView.setRoleSwitchListener(switchListener);
        // A click on the root view closes the popup; clicks on the panel come through
        // setPanelClickListener below.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Width and height of -1 equal MATCH_PARENT in Android layout params, so the popup fills
        // the window; the final true makes it focusable.
        popupWindow = new RoleSwitchPopupWindow(switchView, -1, -1, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets outside touches dismiss a PopupWindow on older Android
        // versions; a transparent one keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(DialogStyles.popupAnimation);
        switchView.setPanelClickListener(new RoleSwitchView.PanelClickListener() {
            @Override
            public void onPanelClick() {
                popupWindow.dismiss();
            }
        });
        // The context must resolve to a ComponentActivity, because the activity is cast to one
        // here; the event helper is bound to that activity.
        Activity activity = ActivityUtils.getActivity(context);
        eventHelper = new EventHandleHelper((androidx.activity.ComponentActivity)activity)
                .registerEventIds(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN,
                        EventId.ON_PLATFORM_ACCOUNT_SWITCH)
                .addEventIdHandler((eventId, data) -> onAccountChange((EventId) eventId, data));

        // Every way of closing, whether selection, error, an account change or a tap, ends in
        // onDismissed.
        popupWindow.setOnDismissListener(() -> onDismissed());
    }

    /**
     * Only EnumEvent payloads close the popup; other data is ignored. The null return stands in
     * for the Unit that the handler lambda is typed to return.
     */
    private Unit onAccountChange(EventId eventId, Object data) {

        if (data instanceof EventHandleHelper.EnumEvent) {
            Log.d("RoleSwitchWindow", "onAccountChange dismiss popWindow");
            popupWindow.dismiss();
        }
        return null;
    }

    private void onDismissed() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void loadDefaultRole(Role defaultRole) {
        Log.d("RoleSwitchWindow", "loadData defaultRole:" + defaultRole);
        switchView.updateRoleList(defaultRole);
    }


    /**
     * 显示角色切换弹窗
     *
     * @param defaultRole  默认选中角色
     * @param roleList     角色列表
     */
    public static void showRoleSwitchPanel(Context context, long userId, int gameId,
                                          Role defaultRole, List roleList,
                                          RoleSwitchView.OnRoleSwitchListener selectedListener) {
        showRoleSwitchPanelFull(context, userId, gameId, defaultRole, roleList, selectedListener, false, "");
    }

    /**
     * Builds the window with loadDefault false, so no role is looked up by id. The given list and
     * defaultRole are set directly, the report position is "speed_role_switch" with no properties,
     * and show(null) anchors the popup to the activity's decor view.
     */
    public static void showRoleSwitchPanelFull(Context context, long userId, int gameId,
                                          Role defaultRole, List roleList,
                                          RoleSwitchView.OnRoleSwitchListener selectedListener, boolean excludeCurrent, String source) {
        Log.d("RoleSwitchWindow", "showRoleSwitchPanel, currentRole:" + defaultRole);
        RoleSwitchWindow popup = new RoleSwitchWindow(context, userId, gameId, 0, false, excludeCurrent, source);
        popup.trackEvent("speed_role_switch", null);
        popup.setRoleList(roleList);
        popup.setCurrentRole(defaultRole);
        popup.setSelectListener(selectedListener);
        popup.show(null);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void refresh() {
        switchView.refreshRoles();
    }

    public void setCurrentRole(Role currentRole) {
        // A null role leaves the view's selection unchanged.
        if (currentRole != null) {
            switchView.setSelectedRole(currentRole);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void trackEvent(String position, Properties properties) {
        this.switchView.setReportSource(position, properties);
    }

    public void setRoleList(List roleList) {
        switchView.setRoleList(roleList);
    }

    public void setSelectListener(RoleSwitchView.OnRoleSwitchListener listener) {
        selectListener = listener;
    }

    /**
     * 显示角色切换弹窗，view为空时使用Activity的DecorView
     */
    public void show(View view) {
        // When the view is null and the context is not an Activity, there is nothing to anchor to,
        // so the popup is silently not shown.
        if (view == null) {
            if (context instanceof Activity){
                view = ((Activity)context).getWindow().getDecorView();
            }
        }

        if (view != null && popupWindow != null){
            // Gravity.TOP with zero offsets places the full-window popup at the top of the
            // anchor's window.
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    public void setLoadingState(boolean isLoading) {
        switchView.setManageVisible(isLoading);
        // For game id 1002 the manage entry stays hidden whatever isLoading is, overriding the
        // call just above.
        if (GameRegistry.getCurrentGameId() == 1002) {
            switchView.setManageVisible(false);
        }
    }
}
