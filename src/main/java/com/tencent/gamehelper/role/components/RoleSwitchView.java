/*
 * Shows a list of game roles for one user and game inside a panel, and tells a host listener which
 * role is picked. init inflates the layout, connects a PopAccountRolesAdapter to
 * defaultRoleListener, and subscribes to account broadcasts and role events. Both of those paths
 * end in refreshOnAccountChange, which rebuilds the list through updateRoleList. updateRoleList
 * reads roles from RoleManager when the user is the current account, and otherwise fetches them
 * through RoleRepo with onRolesLoaded or onRoleLoadFailed as callbacks. Every selection goes
 * through defaultRoleListener, which stores selectedRole, forwards only real changes and reports
 * them.
 */
package com.tencent.gamehelper.role.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.CollectionUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SwitchRoleScene;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.ActivityUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * The inflated layout becomes this FrameLayout's child, and all setup runs from the constructors
 * via init, so the fields a constructor sets before init (userId, gameId, roleId, isFixedRole,
 * title) shape the whole view.
 */
public class RoleSwitchView extends FrameLayout {
    private static class AccountChangeReceiver extends BroadcastReceiver {
        /**
         * Held weakly because the receiver is registered with the application-wide
         * LocalBroadcastManager, and a strong reference would keep a detached view alive until it
         * is unregistered.
         */
        WeakReference viewRef;

        public AccountChangeReceiver(RoleSwitchView roleSwitchView) {
            viewRef = new WeakReference<RoleSwitchView>(roleSwitchView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RoleSwitchView view = null;
            if (viewRef != null) {
                view = (RoleSwitchView) viewRef.get();
            }
            // The view may already be collected; refreshOnAccountChange returns on null.
            refreshOnAccountChange(view);
        }
    }

    private PopAccountRolesAdapter roleAdapter;
    private AccountChangeReceiver accountReceiver;
    private EventHandleHelper eventHelper;
    private OnRoleSwitchListener roleSwitchListener;
    /**
     * Roles currently shown; cleared and refilled on each update and handed to the adapter
     * together with the role to mark.
     */
    private List roleList = new ArrayList();

    private String reportSource;
    private Properties reportProperties;
    private TextView manageView;
    /**
     * Last value applied by setManageVisible; refreshGameFilter sets it to match the manage view.
     */
    private boolean isVisibleManage = false;
    public boolean isLoggedIn = false;
    private boolean isFixedRole = false;
    private String title = "";
    /**
     * Role last accepted by defaultRoleListener or set through setSelectedRole; roles are compared
     * by f_roleId, not by identity.
     */
    private Role selectedRole;
    /**
     * Every selection from the adapter and from this class's own loading passes through this
     * listener, so the host's listener hears only changes. It is a field initializer, so it
     * already exists when a constructor calls init.
     */
    private OnRoleSwitchListener defaultRoleListener = new OnRoleLoadListener() {

        private void notifyRoleSelected(Role role) {
            // Stored before the host check, so the selection is tracked even when there is no host
            // listener or the view is in fixed-role mode.
            selectedRole = role;
            // In fixed-role mode, list picks stay local; the host is told only when the fixed-role
            // view is clicked, see bindRoleClick.
            if (RoleSwitchView.this.roleSwitchListener != null && !RoleSwitchView.this.isFixedRole) {
                RoleSwitchView.this.roleSwitchListener.onRoleSelected(role);
                TLog.d("RoleSwitchView", "RoleSwitchView.onRoleSwitch: " + role);
                // canManageRoles is passed as needRequestRole, so a switch request is sent only
                // for the current account's own roles.
                reportRoleSwitch(role, RoleSwitchView.this.reportSource, RoleSwitchView.this.reportProperties,
                        RoleSwitchView.this.canManageRoles);
            }
        }

        @Override
        public void onRoleSelected(Role role) {
            // Null and same-id roles are dropped: with selectedRole id 5, picking id 5 again does
            // nothing, while picking id 6 notifies.
            if (role != null && (selectedRole == null || selectedRole.f_roleId != role.f_roleId)) {
                notifyRoleSelected(role);
            }
        }

        @Override
        public void onRoleError(int errorCode, String errMsg) {
            // Errors and the empty case reach the host only when it implements the richer
            // OnRoleLoadListener.
            if (RoleSwitchView.this.roleSwitchListener != null && RoleSwitchView.this.roleSwitchListener instanceof
                    OnRoleLoadListener) {
                ((OnRoleLoadListener) RoleSwitchView.this.roleSwitchListener).onRoleError(errorCode, errMsg);
            }
        }

        @Override
        public void onRoleEmpty() {
            if (RoleSwitchView.this.roleSwitchListener != null && RoleSwitchView.this.roleSwitchListener instanceof OnRoleLoadListener) {
                ((OnRoleLoadListener) RoleSwitchView.this.roleSwitchListener).onRoleEmpty();
            }
        }
    };
    private PanelClickListener panelClickListener;
    /**
     * Role id preferred when updateRoleList chooses a default; 0 means none was given, and it is
     * then filled from the account's current role.
     */
    private long roleId = 0;
    /**
     * 0 means not given; updateRoleList replaces it with the account's current game id.
     */
    private int gameId = 0;
    private long userId = 0;
    /**
     * True when userId is the current account; it decides whether roles come from RoleManager or
     * the server, and whether the switching and managing controls appear.
     */
    public boolean canManageRoles = false;


    public RoleSwitchView(@NonNull Context context) {
        super(context);
        // Only this constructor takes the user from the signed-in account; the AttributeSet
        // constructor leaves userId, gameId and roleId at 0.
        this.userId = AccountManager.getUserIdAsLong();
        init(context);
    }

    public RoleSwitchView(@NonNull Context context, long useId, int gameId) {
        this(context, useId, gameId, 0l);
    }

    public RoleSwitchView(@NonNull Context context, long useId, int gameId, long roldId) {
        this(context, useId, gameId, roldId, false, "");
    }

    public RoleSwitchView(@NonNull Context context, long useId, int gameId, long roldId, boolean isFixedRole,
                          String title) {
        super(context);
        this.userId = useId;
        this.gameId = gameId;
        this.roleId = roldId;
        this.isFixedRole = isFixedRole;
        this.title = title;
        init(context);
    }

    public RoleSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Log.d("RoleSwitchView", "init");
        // Read once, so later changes to the bind mode do not reach an existing view.
        this.isLoggedIn = AccountManager.isUseNewBindAccount();
        // 看用户id 是否属当前用户, 如果是则可以修改角色, 否则只能读取;
        canManageRoles = AccountManager.isCurrentUin(userId);
        // Role fetch, add, modify and delete events are subscribed to only under the new bind mode
        // and when the host is a ComponentActivity; otherwise only the account broadcast triggers
        // refreshes.
        if (AccountManager.isUseNewBindAccount()) {
            Activity hostActivity = ActivityUtils.getActivity(getContext());
            if (hostActivity instanceof ComponentActivity) {
                eventHelper = new EventHandleHelper((ComponentActivity) hostActivity);
                eventHelper.registerEventIds(EventId.ON_GET_ROLE_SUCCESS,
                        EventId.ON_STG_ROLE_ADD,
                        EventId.ON_STG_ROLE_MOD,
                        EventId.ON_STG_ROLE_DEL)
                        .addEventIdHandler((eventId, eventData) -> onRoleEvent((EventId) eventId, eventData));
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds.ROLE_SWITCH_VIEW, this);
        RecyclerView rvRoles = findViewById(ViewIds.ROLE_LIST);
        TextView titleTextView = findViewById(ViewIds.TITLE);
        View mainContentView = findViewById(ViewIds.MAIN_CONTENT);
        if (mainContentView != null) {
            mainContentView.setOnClickListener(null);
            updateBackground();
        }
        // The adapter reports picks to defaultRoleListener, never straight to the host.
        roleAdapter = new PopAccountRolesAdapter(isLoggedIn, defaultRoleListener);
        // Starts with the empty roleList; roles arrive later through updateRoleList, setRoleList
        // or the server callback.
        roleAdapter.rebuildItems(roleList);
        rvRoles.setLayoutManager(new LinearLayoutManager(context));
        rvRoles.setAdapter(roleAdapter);
        // 注册广播, 收到时刷新角色列表;
        IntentFilter filter = new IntentFilter();
        filter.addAction(getContext().getString(ModuleStrings.ACTION_ACCOUNT_CHANGED));
        accountReceiver = new AccountChangeReceiver(this);
        // Registered on the application context's manager, so it has to be removed in
        // onDetachedFromWindow.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(accountReceiver, filter);

        manageView = (TextView) findViewById(ViewIds.MANAGE_ROLES);
        TextView tvSubGameName = findViewById(ViewIds.SUB_GAME_NAME);
        View titleLayout = findViewById(ViewIds.TITLE_LAYOUT);

        // 这里处理顶部区域
        if (isLoggedIn) {
            titleLayout.setVisibility(GONE);
            tvSubGameName.setVisibility(VISIBLE);
            // Tapping the sub game name counts as a click on this whole view and runs whatever
            // click listener the host set.
            tvSubGameName.setOnClickListener(this::onSwitchClick);
        } else {
            titleLayout.setVisibility(VISIBLE);
            tvSubGameName.setVisibility(GONE);
        }

        // Uses manageView, so it must stay after the findViewById above.
        refreshGameFilter();
        View emptyView = findViewById(ViewIds.EMPTY_VIEW);
        if (emptyView != null) {
            TextView txtEmpty = emptyView.findViewById(ViewIds.EMPTY_TEXT);
            txtEmpty.setText("当前没有游戏角色，快来添加吧!");
            emptyView.setVisibility(View.GONE);
            roleAdapter.setEmptyView(emptyView);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("角色切换");
        }
        boolean hideGameName = ResourceAccess.getBoolean(getContext(), ModuleConstants.HIDE_GAME_NAME);
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        // With a known game and game names not hidden, this text replaces any caller title; for
        // example, game 20003 yields the CFM label from getGameShortName.
        if (!hideGameName && gameItem != null) {
            titleTextView.setText("切换" + getGameShortName(gameItem) + "游戏角色");
        }
        View quickAccess = findViewById(ViewIds.SWITCH_ACCOUNT);
        View fixedRoleView = findViewById(ViewIds.FIXED_ROLE);
        View txtTip = findViewById(ViewIds.TIP);
        View btnLoginAccount = findViewById(ViewIds.LOGIN_ACCOUNT);
        // Only the current account may switch: fixed-role mode shows a single confirm view,
        // otherwise the account switch entry appears, and other users see neither.
        if (canManageRoles) {
            if (isFixedRole) {
                fixedRoleView.setVisibility(VISIBLE);
                quickAccess.setVisibility(GONE);
                bindRoleClick(fixedRoleView);
            } else {
                fixedRoleView.setVisibility(GONE);
                quickAccess.setVisibility(VISIBLE);
            }
            // The tip and the login button are mutually exclusive, chosen by bind mode.
            txtTip.setVisibility(isLoggedIn ? GONE : VISIBLE);
            btnLoginAccount.setVisibility(isLoggedIn ? VISIBLE : GONE);
            if (GameManager.isCFIP()) {
                TextView tvAccountButton = findViewById(ViewIds.SWITCH_ACCOUNT_TEXT);
                if (tvAccountButton != null) {
                    tvAccountButton.setText("切换掌火账号");
                }
            }
            // Captures the constructor's context, which openAccountPanel checks for a BaseActivity
            // host.
            quickAccess.setOnClickListener(view -> {
                openAccountPanel(context, view);
            });
        } else {
            quickAccess.setVisibility(GONE);
        }
    }

    private void onSwitchClick(View view) {
        performClick();
    }

    /**
     * Logged-in users get the Flutter multi-account panel and others the accountSwitch page; the
     * panel listener is notified in both cases.
     */
    private void openAccountPanel(Context context, View view) {
        if (isLoggedIn) {
            Map initMap = new HashMap();
            initMap.put("source", "roleSwitch");
            initMap.put("transparent", true);
            // Flutter hosts get no spinner; on other BaseActivity hosts it is shown and removed
            // after a fixed 1500 ms, independent of when the panel actually opens.
            if (context instanceof BaseActivity && !(context instanceof FlutterFragmentHostActivity)) {
                final BaseActivity activity = (BaseActivity) context;
                activity.showProgress();
                activity.postDelayed(() -> hideProgressSafely(activity, context), 1500L);
            }
            FlutterSchemeRouter.openFlutterPageWithStatus(getContext(),
                    "multi_account_top_panel_widget",
                    initMap,
                    1,
                    false,
                    0, 0);
        } else {
            UiRouter.openPage(view.getContext(), "accountSwitch");
        }
        if (panelClickListener != null) panelClickListener.onPanelClick();
    }

    /**
     * Static so the delayed task holds no reference to this view; the finishing and destroyed
     * checks keep hideProgress from running on a dead activity.
     */
    private static void hideProgressSafely(BaseActivity activity, Context context) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ((BaseActivity) context).hideProgress();
        }
    }

    /**
     * Callback for the server fetch; it appends to roleList, which updateRoleList cleared before
     * starting the fetch, and returns null as the Unit result.
     */
    private Unit onRolesLoaded(List roles) {
        roleList.addAll(roles);
        Role firstRole = roleList.isEmpty() ? null : (Role) roleList.get(0);
        if (firstRole != null) {
            if (defaultRoleListener != null) {
                // For DNF, a role that is already selected is kept and only redrawn, and the
                // listener is not notified; otherwise the first role wins.
                if (GameManager.isDNFIP()) {
                    if (selectedRole != null) {
                        setSelectedRole(selectedRole);
                    } else {
                        setSelectedRole(firstRole);
                    }
                } else {
                    // Must run before setSelectedRole: once selectedRole holds firstRole, the id
                    // check in onRoleSelected would swallow the notification.
                    defaultRoleListener.onRoleSelected(firstRole);
                    setSelectedRole(firstRole);
                }
            }
        } else {
            // 发送当前游戏下没有角色
            if (defaultRoleListener != null && defaultRoleListener instanceof OnRoleLoadListener) {
                ((OnRoleLoadListener) defaultRoleListener).onRoleEmpty();
            }
        }

        return null;
    }

    private Unit onRoleLoadFailed(Integer code, String msg) {
        // A null message appears as the text null through string concatenation.
        TGTToast.showToast("" + msg);
        // defaultRoleListener is built as an OnRoleLoadListener, so the error reaches it and, from
        // there, the host if the host listens for errors.
        if (defaultRoleListener != null && defaultRoleListener instanceof OnRoleLoadListener) {
            ((OnRoleLoadListener) defaultRoleListener).onRoleError(code, msg);
        }
        return null;
    }

    private Unit onRoleEvent(EventId eventId, Object data) {
        // Role events reuse the account-change path, so they also do nothing for another user's
        // roles.
        refreshOnAccountChange(this);
        return null;
    }

    /**
     * Static so the broadcast receiver can call it with a possibly cleared weak reference.
     */
    private static void refreshOnAccountChange(RoleSwitchView view) {
        if (view == null) {
            return;
        }
        // Server-loaded lists of other users are not refreshed on account or role events.
        if (!view.canManageRoles) {
            return;
        }
        final Role selectedRole = view.getSelectedRole();
        // If the selected role still exists locally, the list is rebuilt around it; if it was
        // removed, a null selection makes updateRoleList choose a fresh default.
        if (selectedRole != null && RoleManager.getInstance().containsRole(selectedRole.f_roleId)) {
            view.refreshRoles();
        } else {
            view.updateRoleList(null);
            view.defaultRoleListener.onRoleSelected(view.selectedRole);
        }
    }

    /**
     * Reports only when a source was set and a role was given, and the switch request sits inside
     * that check, so nothing is requested without a report source.
     */
    public static void reportRoleSwitch(Role role, String reportSource, Properties reportProperties, boolean needRequestRole) {
        if (!TextUtils.isEmpty(reportSource) && role != null) {
            Properties props = new Properties();
            props.put("tabGameId", role.f_gameId);
            // Properties is a Hashtable and rejects null values, hence the empty-string fallback.
            props.put("roleUin", TextUtils.isEmpty(role.f_uin) ? "" : role.f_uin);
            props.put("source", reportSource);
            if (reportProperties != null) {
                // Caller properties are merged last and override defaults with the same key; for
                // example, a source entry here replaces reportSource.
                props.putAll(reportProperties);
            }
            GameStat.reportEventWithProperties("5", "20420", props);
            if (needRequestRole) {
                String uin = "";
                if (!TextUtils.isEmpty(role.f_uin)) {
                    uin = role.f_uin;
                }
                // An empty uin is still sent when the role has none.
                requestRoleByUin(uin);
            }
        }
    }

    public static void requestRoleByUin(String uin) {
        // Uses the registry's current game, not the role's own f_gameId.
        long gameId = GameRegistry.getCurrentGameId();
        SwitchRoleScene switchRoleScene = new SwitchRoleScene(gameId, uin);
        SceneCenter.getInstance().sendWithPriority(switchRoleScene);
    }

    /**
     * Checks only the roles cached locally in RoleManager.
     */
    private static boolean hasRoles(GameItem item) {
        return !CollectionUtils.isEmpty(RoleManager.getInstance().getRolesByGameId(item.f_gameId));
    }

    private void openRoleManage(View v) {
        RoleHelper.openRoleSwitchPage(getContext(), gameId, userId);
    }

    /**
     * The manage entry is visible only for the current account and never under new-common; its
     * text and click are bound only for the current account.
     */
    private void refreshGameFilter() {
        manageView.setVisibility(canManageRoles ? VISIBLE : GONE);
        // newcommon 默认不显示
        if (GameManager.isNewCommon()) {
            manageView.setVisibility(GONE);
        }
        // 默认显示所有游戏
        List<GameItem> items = new ArrayList<>();
        Map<String, Object> maps = new HashMap<>();
        // A given gameId narrows the list to a bare GameItem with only its id set; otherwise the
        // selected games are used, or the sub-games for a gather game.
        if (gameId > 0) {
            GameItem item = new GameItem();
            item.f_gameId = gameId;
            items.add(item);
        } else {
            if (GameManager.isGatherGame()) { // 聚合显示所有子游戏
                items = GameManager.getInstance().getSelectedGatherSubGameItems();
            } else {
                items = GameManager.getInstance().getSelectedGameList();
            }
        }
        // The predicate tests each game for locally cached roles.
        CollectionUtil.filter(items, t -> hasRoles((GameItem) t));

        if (canManageRoles) {
            manageView.setText("角色管理");
            manageView.setOnClickListener(v -> openRoleManage(v));
        }
        isVisibleManage = manageView.getVisibility() == VISIBLE;
    }

    /**
     * In fixed-role mode the host hears through this click rather than through list picks, and it
     * gets the current selection without the change check, so even an unchanged or null role is
     * passed on.
     */
    private void bindRoleClick(View fixedRoleView) {
        fixedRoleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleSwitchListener != null) {
                    roleSwitchListener.onRoleSelected(getSelectedRole());
                    TLog.d("RoleSwitchView", "RoleSwitchView.onRoleSwitch: " + getSelectedRole());
                    reportRoleSwitch(getSelectedRole(), reportSource, reportProperties, canManageRoles);
                }
            }
        });
    }

    public interface PanelClickListener {
        void onPanelClick();
    }

    // 处理如果两个角色相同 则保留第一个
    private static ArrayList dedupeRoles(List source) {
        // Null or empty input yields null, not an empty list; updateRoleList checks for that.
        if (source == null || source.size() <= 0) {
            return null;
        }
        ArrayList result = new ArrayList(0);
        // Quadratic scan that keeps first occurrences: [A(id 1, openId x), B(id 1, openId x), C(id
        // 1, openId y)] gives [A, C]; null entries are dropped.
        for (Object r : source) {
            if (null == r) continue;
            boolean duplicate = false;
            for (Role rr : (ArrayList<Role>) result) {
                if (null == rr) continue;
                // 相同 角色只保留第一个
                if (((rr).f_roleId == ((Role) r).f_roleId) && (((rr).f_openId == null && ((Role) r).f_openId == null) || (((rr).f_openId != null && ((Role) r).f_openId != null) && (rr).f_openId.equals(((Role) r).f_openId)))) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                result.add((Role) r);
            }
        }
        return result;
    }

    public interface OnRoleSwitchListener {
        void onRoleSelected(Role role);
    }

    /**
     * Null gives an empty string; three game ids get fixed short labels, and every other game
     * falls back to f_gameName.
     */
    public static String getGameShortName(GameItem game) {
        if (game == null) {
            return "";
        } else {
            String retName = game.f_gameName;
            switch (game.f_gameId) {
                case 20003: {
                    retName = "CFM";
                    break;
                }
                case 10011: {
                    retName = "CF";
                    break;
                }
                case 10038: {
                    retName = "CFHD";
                    break;
                }
                default: {
                }

            }
            return retName;
        }
    }

    public void setPanelClickListener(PanelClickListener panelClickListener) {
        this.panelClickListener = panelClickListener;
    }

    public interface OnRoleLoadListener extends OnRoleSwitchListener {
        void onRoleError(int errorCode, String errMsg);
        void onRoleEmpty();
    }

    /**
     * Both values are read at each reported switch, so calling this later affects only subsequent
     * reports.
     */
    public void setReportSource(String reportSource, Properties reportProperties) {
        this.reportProperties = reportProperties;
        this.reportSource = reportSource;
    }

    /**
     * Replaces the shown roles with the items of roles and marks the first one in the adapter;
     * with empty input the adapter gets no mark, while selectedRole keeps its old value because
     * onRoleSelected ignores null.
     */
    public void setRoleList(List roles) {
        Log.d("RoleSwitchView", "setRoleList:" + roles);
        if (roleAdapter == null) {
            return;
        }
        roleList.clear();
        Role firstRole = null;
        if (!CollectionUtils.isEmpty(roles)) {
            roleList.addAll(roles);
            firstRole = (Role) roleList.get(0);
        }
        if (defaultRoleListener != null) {
            // Notifies before the adapter redraw; only a different role id reaches the host.
            defaultRoleListener.onRoleSelected(firstRole);
        }
        roleAdapter.setRoles(roleList, firstRole);
    }

    private void loadRolesFromServer() {
        // Without a positive user id nothing is fetched and the selection is cleared.
        if (userId > 0) {
            RoleRepo.requestRoleListWithIcon(
                    gameId,
                    userId,
                    json -> RoleParser.parseRole((JSONObject) json),
                    roleList -> onRolesLoaded((List<Role>) roleList),
                    (code, msg) -> onRoleLoadFailed((Integer) code, (String) msg)
            );
        } else {
            setSelectedRole(null);
        }
    }

    /**
     * Sets the mark and redraws without notifying any listener or reporting.
     */
    public void setSelectedRole(Role role) {
        selectedRole = role;
        roleAdapter.setRoles(roleList, selectedRole);
    }

    public void setRoleSwitchListener(OnRoleSwitchListener listener) {
        roleSwitchListener = listener;
    }

    /**
     * Repeats of the last value are ignored; the flag starts from the visibility set by
     * refreshGameFilter.
     */
    public void setManageVisible(boolean visible) {
        if (visible == isVisibleManage) {
            return;
        }
        isVisibleManage = visible;
        findViewById(ViewIds.MANAGE_ROLES).setVisibility(isVisibleManage ? View.VISIBLE : View.GONE);
    }

    public void refreshRoles() {
        // Rebuilds while keeping the current selection.
        updateRoleList(selectedRole);
    }

    /**
     * A non-null selectRole is used as given, even if it is not in the rebuilt list; null asks for
     * a default.
     */
    public void updateRoleList(Role selectRole) {
        if (roleAdapter == null) {
            return;
        }
        roleList.clear();
        // Stored back, so later calls keep this game even if the account's current game changes.
        if (gameId == 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }

        if (canManageRoles) {
            List localRoles = RoleManager.getInstance().getRolesByGameId(gameId);
            if (localRoles != null) {
                ArrayList rolesList = dedupeRoles(localRoles);
                if (rolesList != null) roleList.addAll(rolesList);
            }
            Log.d("RoleSwitchView", "updateRoleList:" + localRoles);
            // Default order: the first role, then the role matching roleId, or the main role if
            // there is no roleId. The loops don't break, so the last match wins: with [A main, B,
            // C id 7] and roleId 7 the pick is C, and with roleId 0 and no current role it is A.
            if (null == selectRole && roleList.size() > 0) {
                selectRole = (Role) roleList.get(0);

                if (roleId == 0) {
                    // Cached into roleId, so the account's current role is looked up at most once
                    // per view.
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null) {
                        roleId = currentRole.f_roleId;
                    }
                }

                if (roleId != 0) {
                    for (Object item : roleList) {
                        if (((Role) item).f_roleId == roleId) {
                            selectRole = (Role) item;
                        }
                    }
                } else {
                    for (Object item : roleList) {
                        if (((Role) item).f_isMainRole) {
                            selectRole = (Role) item;
                        }
                    }
                }
            }
            if (defaultRoleListener != null) {
                // Change-only notification; a null default from an empty list notifies nobody.
                defaultRoleListener.onRoleSelected(selectRole);
            }
            Log.d("RoleSwitchView", "updateRoleList selectedRole:" + selectRole);
            roleAdapter.setRoles(roleList, selectRole);
        } else {
            // Another user's roles are fetched remotely, and the selection happens in
            // onRolesLoaded.
            loadRolesFromServer();
        }
    }

    /**
     * Only DNF changes the background, and it returns early when there is no sub game or content
     * view.
     */
    public void updateBackground() {
        // DNF判断渲染
        View mainContentView = RoleSwitchView.this.findViewById(ViewIds.MAIN_CONTENT);
        if (GameManager.isDNFIP()) {
            GameItem subgameItem = AccountMgr.getInstance().getCurrentSubGame();
            if (mainContentView == null || subgameItem == null) {
                return;
            }
            // One sub-game id gets its own background; every other sub game gets the default.
            if (subgameItem.f_gameId == 10014) {
                mainContentView.setBackgroundResource(DrawableRes.DNF_SUB_GAME_BG);
            } else {
                mainContentView.setBackgroundResource(DrawableRes.DNF_DEFAULT_BG);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        manager.unregisterReceiver(accountReceiver);
        manager.registerReceiver(accountReceiver,
                new IntentFilter(getContext().getString(ModuleStrings.ACTION_ACCOUNT_CHANGED)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in init and onAttachedToWindow; the event helper
        // subscription is not touched here.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(accountReceiver);
        super.onDetachedFromWindow();
    }

    public Role getSelectedRole() {
        return selectedRole;
    }
}
