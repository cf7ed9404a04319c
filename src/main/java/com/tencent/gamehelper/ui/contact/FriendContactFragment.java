/*
 * Shows the user's friend contacts as one expandable list. An optional header group at position 0
 * holds a notice, function tabs and a role switcher, and contact categories from the presenter
 * follow it. loadDataFull rebuilds the categories from the presenter and, when asked, calls
 * loadCategory to send one network scene per category. Each scene's callback reruns
 * loadData(false, true), which rebuilds only local state, so callbacks never start another round
 * of requests. Storage events arrive through onEvent and lead to throttled local reloads. The
 * inherited categories, pinnedItems, presenter and selectedPosition fields are shared between the
 * fragment and its FriendListAdapter, and the static notice cache is shared by all instances.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flyco.roundview.RoundTextView;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.SoftInputUtil;
import com.tencent.common.util.ThreadHelper;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSmall;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.ActivityTeamEntry;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.TeamTopEntryManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.DelFriendScene;
import com.tencent.gamehelper.netscene.DeleteBlacklistScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.DeleteStrangerScene;
import com.tencent.gamehelper.netscene.FindTeammateScene;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GameFriendsScene;
import com.tencent.gamehelper.netscene.GetBlacklistScene;
import com.tencent.gamehelper.netscene.GroupListScene;
import com.tencent.gamehelper.netscene.GroupMembersScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMessageScene;
import com.tencent.gamehelper.netscene.SnsFriendsScene;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.role.components.RoleSwitchTextView;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.RemarkRouter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.MessageFragment;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;
import com.tencent.gamehelper.utils.AvatarImageHelper;
import com.tencent.gamehelper.utils.CallThrottler;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.NoticeView;
import com.tencent.gamehelper.view.PinnedHeaderExpandableListView;
import com.tencent.gamehelper.view.PopupMenuHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏好友列表页面
 */
public class FriendContactFragment extends BaseContactFragment {

    /**
     * Single adapter for the whole list. When header items exist, group 0 is the header and group
     * N maps to category N-1, so positions are always shifted by headerCount().
     */
    private final FriendListAdapter adapter = new FriendListAdapter();
    private PinnedHeaderExpandableListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when an account switch arrives while the page is hidden. refreshIfNeeded and switchRole
     * read it to choose between a partial and a full network reload, and updateFriendListData and
     * the role-selection paths clear it.
     */
    private boolean needReload = false;
    /**
     * Becomes true on the first network callback in loadCategory, so that callback runs
     * autoExpandGroups once and later callbacks do not re-expand groups the user has collapsed.
     */
    private boolean initialLoadDone = false;
    /**
     * Registered in setupLazyView and unregistered in onDestroyView. On the blacklist action it
     * asks the presenter for its items, but only once categories have been built.
     */
    private BroadcastReceiver blacklistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("set_to_blacklist_selection")) {
                if (categories != null && categories.size() > 0 && presenter != null) {
                    presenter.getItems();
                }
            }
        }
    };
    /**
     * Re-read from AccountManager at the start of every loadDataFull and handed to the presenter,
     * so it tracks account switches.
     */
    private Long userId;
    /**
     * Holds the last dialog opened by showConfirmDialog, so a confirm listener can dismiss it
     * before it sends its delete request.
     */
    private CustomDialogFragment confirmDialog;
    /**
     * Holds the last long-press popup. Its button listeners dismiss it, and
     * setUserVisibleHint(false) dismisses it when the page is hidden.
     */
    private PopupWindow popupWindow;
    /**
     * True while the list is flinging (scroll state 2 is AbsListView's fling state). getChildView
     * passes it to expandableAdapter on every bind.
     */
    private boolean isFlinging;
    /**
     * Fragment-side copy of the latest notice, read by openChatRoom. The adapter keeps its own
     * copy for binding, and fetchGroupNotice updates both together.
     */
    private NoticeInfo noticeInfo;
    private ImageView roleSwitchIcon;
    /**
     * Static map shared by every instance. It maps "gameId_roleId" keys to CachedNoticeInfo, and
     * an entry younger than 20 seconds is served without a request. With no game and no role the
     * key is "0_0".
     */
    private static final Map sNoticeCache = new HashMap();
    /**
     * Static set of notice keys whose FindTeammateScene is still in flight. Every access is
     * synchronized on the set, so two fragments cannot start the same request together.
     */
    private static final Set sLoadingKeys = new HashSet();
    /**
     * Zero means no sub game was picked. A positive value takes priority in getCurrentGameId,
     * getCurrentGame and getCurrentGameItem.
     */
    private int selectedSubGameId = 0;
    /**
     * Set in onResume and cleared in onPause. isUserVisible reads it, because the visible hint
     * alone stays true while the fragment is paused.
     */
    private boolean isResumed = false;
    /**
     * True once autoExpandGroups has expanded the first real category. It blocks further automatic
     * expansion until resetLoadFlags clears it.
     */
    private boolean groupsExpanded = false;
    /**
     * Set by game and role switches. On CFIP the next autoExpandGroups collapses every open
     * category first, and collapseExpandedGroups clears it.
     */
    private boolean expandPending = false;
    /**
     * True once expandCategory has opened a category of a given type. autoExpandGroups collapses
     * such groups before it expands the first category.
     */
    private boolean categoryAutoExpanded = false;
    /**
     * Stride for group and child ids, so group 2, child 5 gets id 2 * 1,000,000 + 5 = 2,000,005.
     * Ids stay distinct while a group has fewer than 1,000,000 children.
     */
    private static final Long GROUP_ID_STRIDE = 1000000L;

    /**
     * Inflated from its ViewStub only once, on the first setupNotice call for game id 10011. The
     * six fields below are looked up again on every such call.
     */
    View teamEntryView;
    LinearLayout teamEntryLeft;
    LinearLayout teamEntryRight;
    ImageView teamEntryLeftIcon;
    ImageView teamEntryRightIcon;
    TextView teamEntryLeftText;
    TextView teamEntryRightText;

    /**
     * Captured in setupNotice. onResume, onPause and setUserVisibleHint start and stop its message
     * rotation, so it runs only while the page can be seen.
     */
    private NoticeView noticeView;

    /**
     * Creates the presenter here, so it exists before any lifecycle callback. Presenter results
     * are delivered to a ContactListHolder.
     */
    public FriendContactFragment() {
        super();
        presenter = new ContactCategoryLoader2();
        presenter.setCallback(new ContactListHolder());
    }

    /**
     * Picks the game in three ways. A CF-type gather game uses gameId when it is positive and the
     * current sub game otherwise, and every other mode uses the account's current game. The role
     * is the last one stored for that game under this module's name, with game id 0 when no item
     * was found.
     */
    public static FriendContactFragment newInstance(Handler handler, String title, int gameId) {
        FriendContactFragment fragment = new FriendContactFragment();
        GameItem gameItem;
        if (GameManager.isCFTypeGatherGame()) {
            if (gameId > 0) {
                gameItem = GameManager.getInstance().getGameItemById(gameId);
            } else {
                gameItem = GameManager.getInstance().getCurrentSubGameItem();
            }
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        fragment.initData(handler, title, gameItem);
        fragment.role = RoleManager.getLastUsedRole(gameItem != null ? gameItem.f_gameId : 0,
                AppModule.Message_FriendContact.getModuleName());
        return fragment;
    }

    // 缓存通知信息
    private static class CachedNoticeInfo {
        long timestamp;
        NoticeInfo noticeInfo;

        CachedNoticeInfo(long timestamp, NoticeInfo noticeInfo) {
            this.timestamp = timestamp;
            this.noticeInfo = noticeInfo;
        }
    }
    
    /**
     * Opts into the base class's lazy setup, so list and event wiring happen in setupLazyView.
     */
    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.fragmentFriendContact;
    }

    /**
     * setupListView must run before registerEvents, because registerEvents calls refreshIfNeeded,
     * which ends in autoExpandGroups and uses listView.
     */
    @Override
    protected void setupLazyView(ViewGroup container) {
        super.setupLazyView(container);
        setupListView(container);
        registerEvents();
        //注册黑名单监听
        IntentFilter intentFilter = new IntentFilter("set_to_blacklist_selection");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(blacklistReceiver, intentFilter);
    }

    /**
     * Does nothing when the id is unchanged. Otherwise it replaces gameItem, resolves the role
     * again for the new game through getCurrentRole and reloads if needed.
     */
    public void setSubGameId(int gameId) {
        if (selectedSubGameId != gameId) {
            selectedSubGameId = gameId;
            gameItem = GameManager.getInstance().getGameItemById(gameId);
            role = getCurrentRole();
            refreshIfNeeded();
        }
    }

    /**
     * Unregisters the receiver registered in setupLazyView and empties the shared lists, so a
     * recreated view starts from an empty state. It also resets the header helper singleton used
     * by the group-style header.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(blacklistReceiver);
        if (categories != null) {
            categories.clear();
        }
        if (pinnedItems != null) {
            pinnedItems.clear();
        }
        FriendContactHeaderHelper.INSTANCE.reset();
        super.onDestroyView();
    }

    /**
     * Central handler for every observed event. It returns the null Unit that the Kotlin handler
     * expects, and it ignores every event once the fragment is unavailable.
     */
    private Unit onEvent(EventId eventId, Object data) {
        TLog.d("FriendContactFragment", "eventProc eventId:" + eventId);
        if (isUnavailable()) {
            return null;
        }
        switch (eventId) {
            //切换游戏,重新获取好友
            case ON_SUB_GAME_SELECT_CHANGED: {
                if (isUnavailable()) {
                    return null;
                }
                // A sub-game event for the game already shown is ignored. Otherwise the expand
                // flags are reset and switchRole(null) loads the role last used for the new game.
                if (selectedSubGameId == GameManager.getInstance().getCurrentSubGameId()) {
                    return null;
                }
                resetLoadFlags();
                expandPending = true;
                switchRole(null);
                break;
            }

            case ON_ROLE_AREA_SELECT_CHANGED: {
                resetLoadFlags();
                expandPending = true;
                // The event data is a Role array whose element 1 is the newly chosen role. Arrays
                // with fewer than two elements change nothing, and a null role stops the handler
                // after the flags have been reset.
                if (data instanceof Role[] && gameItem != null) {
                    Role[] roles = (Role[]) data;
                    if (roles.length > 1) {
                        Role role = roles[1];
                        if (role == null) {
                            return null;
                        }
                        RoleManager.saveLastUsedRole(role, gameItem.f_gameId, AppModule.Message_FriendContact.getModuleName());
                        // needReload is cleared before refreshIfNeeded, so a stored load-status
                        // flag for this role leads to loadData(true, true) and all categories are
                        // fetched again.
                        needReload = false;
                        this.role = role;
                        updateRole(role);

                        refreshIfNeeded();
                    }
                }
                break;
            }
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            case ON_STG_GAMEROLEFRIENDSHIP_ADD:
            case ON_STG_GAMEROLEFRIENDSHIP_DEL:
            case ON_STG_GAMEROLEFRIENDSHIP_MOD:
            case ON_STG_CONTACT_MOD:
            case ON_STG_APPCONTACT_MOD:
                // Bursts of storage changes are throttled under a per-instance key ("loadData"
                // plus this object's string), with a one-second delay. reloadQuietly then rebuilds
                // only from local data, without network requests.
                CallThrottler.postDelayed("loadData" + this, 1000L, () -> {
                    reloadQuietly();
                    return null;
                });
                break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
            case ON_GAMEFRIEND_UPDATE: {
                // isCurrentUin becomes true only when the first element of the list is an
                // AppFriendShip of the current user. Any cast failure is swallowed and leaves it
                // false, which stops loadDataFull from fetching the notice unless the CFIP rule
                // applies.
                boolean isCurrentUin = false;
                if (data instanceof ArrayList) {
                    try {
                        ArrayList list = (ArrayList) data;
                        if (list.size() > 0) {
                            AppFriendShip appFriendShip = (AppFriendShip) list.get(0);
                            if (appFriendShip != null && appFriendShip.f_userId == AccountManager.getUserIdAsLong()) {
                                isCurrentUin = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                loadDataFull(true, true, isCurrentUin);
                break;
            }
            case ON_MESSAGE_TAB_VISIBLE: {
                // Reloads and expands only when this fragment and its MessageFragment parent are
                // both shown and resumed.
                if (isUserVisible()) {
                    refreshIfNeeded();
                    autoExpandGroups();
                }
                break;
            }
            case ON_ACCOUNT_SWITCH: {
                // While hidden, the reload is deferred by setting needReload, and the next
                // refreshIfNeeded then does a partial network reload.
                if (!isUserVisible()) {
                    needReload = true;
                    return null;
                }
                loadData(true, false);
            }
            break;
            case ON_STG_SNSFRIENDSHIP_MOD:
            case ON_STG_SNSFRIENDSHIP_ADD:
            case ON_STG_SNSFRIENDSHIP_DEL:
            case ON_STG_GROUPMEMBERSHIP_ADD:
            case ON_STG_GROUPMEMBERSHIP_MOD:
            case ON_STG_GROUPMEMBERSHIP_DEL: {
                CallThrottler.postDelayed("loadData" + this, 1000L, () -> {
                    reloadQuietly();
                    return null;
                });
                break;
            }

            case ON_STG_ROLE_REMARK_ADD:
            case ON_STG_ROLE_REMARK_MOD:
            case ON_STG_ROLE_REMARK_DEL:
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL:
                // Remark changes use CallThrottler.invokeThrottled with the plain key "loadData"
                // and 500 ms, shared by all instances. They rebuild every category locally through
                // loadData(false, true).
                CallThrottler.invokeThrottled("loadData", 500L, () -> {
                    reloadAll();
                    return null;
                });
                break;
            case ON_INFO_FOLLOW_USER_CHANGE: {
                // Falls back to the field role when no current role resolves. If neither exists,
                // no request is sent.
                Role role = getCurrentRole();
                if (role == null) {
                    role = this.role;
                }
                if (role == null) {
                    return null;
                }
                BaseNetScene gameFriendsScene = new GameFriendsScene(role);
                SceneCenter.getInstance().sendWithPriority(gameFriendsScene);
                break;
            }
            case ON_REFRESH_GAME_TAB: {
                // A local reload is skipped only when a role is set and at least one selected
                // gather sub game has roles.
                if (role != null && hasGatherRoles()) {
                    break;
                }
                loadData(false, false);
                break;
            }
            default:
                break;
        }
        return null;
    }

    private void refreshListView() {
        // Posted to the main thread, because network callbacks and loadContactsInBackground call
        // it from other threads. Clearing headerCache before notify makes getChildrenList read
        // every category from the presenter again.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (listView != null) {
                    adapter.clearCache();
                    adapter.notifyDataSetChanged();
                    listView.refreshPinnedHeader();
                }
            }
        });
    }

    /**
     * Builds a per-role, per-game load-status key. Gather games take both ids from this.role, and
     * other modes take the current role's id and the current game item's id. For role 123 and game
     * 20 the key is "FriendContactFragment-load-status123-20", and it is "...0-0" when nothing
     * resolves.
     */
    public void refreshIfNeeded() {
        Role role = getCurrentRole();
        Log.d("FriendContactFragment", "currentRole:" + role);
        long roleId = 0L;
        long gameId = 0L;
        GameItem gameItem = getCurrentGameItem();
        if (GameManager.isGatherGame()) {
            if (this.role != null) {
                roleId = this.role.f_roleId;
                gameId = this.role.f_gameId;
            }
        } else if (role != null && gameItem != null) {
            roleId = role.f_roleId;
            gameId = gameItem.f_gameId;
        }

        boolean loadState = MmkvPrefs.getDefault().getBooleanOrDefault("FriendContactFragment-load-status" + roleId + "-" + gameId, false);
        boolean changed = MmkvPrefs.getDefault().getBooleanOrDefault("TAG_FRIEND_INFO_CHANGED", false);
        // A role and game never loaded, or the global changed flag, forces a full visible reload.
        // The changed flag is then cleared so the next call takes the cheaper path.
        if (!loadState || changed) {
            loadData(true, true);
            MmkvPrefs.getDefault().putBooleanSync("TAG_FRIEND_INFO_CHANGED", false);
            return;
        }
        // Both branches reload visibly. needReload only decides whether the friend, stranger and
        // blacklist categories are skipped (false argument) or fetched (true).
        if (needReload) {
            loadData(true, false);
        } else {
            loadData(true, true);
        }
    }

    /**
     * Clears only the two "already expanded" flags. Callers set expandPending themselves when they
     * also want open groups collapsed.
     */
    private void resetLoadFlags() {
        groupsExpanded = false;
        categoryAutoExpanded = false;
    }

    /**
     * Always stores the role. The icon is untouched until setupRoleSwitch has found it, and then
     * it is hidden for a null role or a CF-type gather game.
     */
    private void updateRole(Role role) {
        this.role = role;
        if (roleSwitchIcon == null) {
            return;
        }
        if (role == null || GameManager.isCFTypeGatherGame()) {
            roleSwitchIcon.setVisibility(View.GONE);
        } else {
            roleSwitchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shorthand that treats the data as belonging to the current user, so a visible load may also
     * fetch the group notice.
     */
    public void loadData(final boolean isVisable, final boolean refreshAll) {
        loadDataFull(isVisable, refreshAll, true);
    }

    /**
     * isVisable means rebuild categories and send network requests, refreshAll adds the friend,
     * stranger and blacklist categories to those requests, and isCurrentUin allows the notice
     * fetch. The role falls back to the field when getCurrentRole returns null, so the presenter
     * always gets the best-known role.
     */
    public void loadDataFull(final boolean isVisable, final boolean refreshAll, final boolean isCurrentUin) {
        if (isUnavailable()) {
            return;
        }
        TLog.d("FriendContactFragment", "loadData refresh:" + isVisable + " refreshAll:" + refreshAll + " self:" + isCurrentUin);
        userId = AccountManager.getUserIdAsLong();
        Role role = getCurrentRole();
        if (role == null && this.role != null) {
            role = this.role;
        }
        presenter.setRole(role);
        presenter.setUserId(userId);
        // Categories are rebuilt when none exist yet, even on a quiet load. Network requests go
        // out only when isVisable is true.
        if (categories == null || categories.size() <= 0 || isVisable) {
            // 清缓存，重新获取
            adapter.clearCache();
            refreshListView();
            presenter.reload();
            categories = presenter.createCategories();
            if (isVisable) {
                updateFriendListData(categories, refreshAll);
            }
        }
        //只有当category不为空时，才能刷新头尾数据
        if (categories != null && categories.size() > 0) {
            pinnedItems = new ArrayList();
            refreshAll();
        } else {
            pinnedItems = new ArrayList();
            refreshListView();
        }
        //功能配置为空时不显示item
        GameItem currentGameItem = getCurrentGameItem();
        // f_friendMenuConfig is a JSON array of objects, and entries that are not objects are
        // skipped. An empty array or malformed JSON leaves the previous header items in place.
        if (currentGameItem != null && !TextUtils.isEmpty(currentGameItem.f_friendMenuConfig)) {
            try {
                JSONArray menuArray = new JSONArray(currentGameItem.f_friendMenuConfig);
                if (menuArray.length() > 0) {
                    final List<HomePageFunction> menus = new ArrayList<>(menuArray.length());
                    for (int i = 0; i < menuArray.length(); i++) {
                        JSONObject menu = menuArray.optJSONObject(i);
                        if (menu != null) {
                            HomePageFunction function = new HomePageFunction(menu);
                            menus.add(function);
                        }
                    }
                    adapter.setHeaderItems(menus);
                }
            } catch (JSONException e) {
            }
        }
        //可见或者cf也去加载拉人的数据
        if (isVisable && isCurrentUin || GameManager.isCFIP() && adapter.getNoticeInfo() == null) {
            fetchGroupNotice(role);
        }
        // 尝试自动展开组（如果数据已准备好）
        autoExpandGroups();
    }

    /**
     * A null role means the role last stored for the current game item. The role text in the
     * header is updated when it is currently in the list, and the reload fetches all categories
     * unless needReload is set.
     */
    private void switchRole(Role role) {
        if (getContext() == null) {
            return;
        }
        if (role == null) {
            gameItem = null;
            gameItem = getCurrentGameItem();
            role = RoleManager.getLastUsedRole(gameItem.f_gameId, AppModule.Message_FriendContact.getModuleName());
        }
        if (getContext() == null) {
            return;
        }
        RoleSwitchTextView roleSwitchTextView = (RoleSwitchTextView) listView.findViewById(ChatResourceIds.roleSwitchText);

        if (roleSwitchTextView != null) {
            roleSwitchTextView.setTextColorValue(Color.parseColor("#99000000"));
            roleSwitchTextView.setRole(role);
            roleSwitchTextView.setGameId(gameItem != null ? gameItem.f_gameId : 0);
            roleSwitchTextView.updateView();
            roleSwitchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        this.role = role;
        updateRole(role);
        loadData(true, !needReload);
    }

    protected void fetchGroupNotice(Role role) {
        // Both ids fall back to 0, so calls with no game or no role share one cache slot per
        // remaining id.
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        long roleId = role != null ? role.f_roleId : 0L;
        String cacheKey = gameId + "_" + roleId;
        long now = System.currentTimeMillis();
        CachedNoticeInfo cached = (CachedNoticeInfo) sNoticeCache.get(cacheKey);
        // A cached result younger than 20,000 ms (null included) is applied at once, and no
        // request is made.
        if (cached != null && now - cached.timestamp < 20000) {
            noticeInfo = cached.noticeInfo;
            adapter.setNoticeInfo(cached.noticeInfo);
            return;
        }

        // The in-flight check and the insert happen under one lock, so only one caller per key
        // gets past this block until the callback removes the key.
        synchronized (sLoadingKeys) {
            if (sLoadingKeys.contains(cacheKey)) {
                return;
            }
            sLoadingKeys.add(cacheKey);
        }

        final int finalGameId = gameId;
        FindTeammateScene scene = new FindTeammateScene(gameId, roleId);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int ret, int resultCode, String msg, JSONObject scene, Object obj) {
                NoticeInfo info = null;
                if (isSuccess()) {
                    JSONObject data = scene.optJSONObject("data");
                    // A missing "close" field defaults to 1 and so counts as closed. Only close ==
                    // 0 with a non-empty list yields a group notice, and an open but empty list or
                    // a closed result falls back to buildNoticeInfo. A failed request leaves info
                    // null.
                    if (data != null && data.optInt("close", 1) == 0) {
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            Contact group = Contact.parseGroupContact(list.optJSONObject(0));
                            if (group != null) {
                                info = new NoticeInfo();
                                info.isTeamRecruit = false;
                                info.title = group.f_roleName;
                                info.icon = group.f_roleIcon;
                                // For game id 10011 a non-empty totalNumStr is shown as the
                                // subtitle. Every other case uses f_friendGroupCountStr.
                                if (getCurrentGameId() == 10011
                                        && !TextUtils.isEmpty(group.totalNumStr)) {
                                    info.subtitle = group.totalNumStr;
                                } else {
                                    info.subtitle = group.f_friendGroupCountStr;
                                }
                                info.lines = new ArrayList<>();
                                info.contact = group;
                                try {
                                    // The group's last message is a JSON array of strings that
                                    // become the rotating lines. A parse failure is logged and
                                    // leaves the lines list empty.
                                    JSONArray jsonArray = new JSONArray(group.f_lastMessage);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        info.lines.add(jsonArray.optString(j));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            info = buildNoticeInfo(finalGameId);
                        }
                    } else {
                        info = buildNoticeInfo(finalGameId);
                    }
                }

                // The result, even null, is stored on the fragment, in the adapter (which rebinds
                // the header) and in the static cache. The loading key is released last, so a
                // concurrent caller sees either the key or the cache entry.
                noticeInfo = info;
                adapter.setNoticeInfo(info);
                sNoticeCache.put(cacheKey, new CachedNoticeInfo(System.currentTimeMillis(), info));
                synchronized (sLoadingKeys) {
                    sLoadingKeys.remove(cacheKey);
                }
            }
        });
        scene.doScene();
    }

    /**
     * Game id 10038 gets no notice at all. Every other game gets a team-recruit placeholder with
     * no title or icon, which setupNotice renders with fixed texts.
     */
    private NoticeInfo buildNoticeInfo(int gameId) {
        switch (gameId) {
            case 10038:
                return null;
        }
        NoticeInfo info = new NoticeInfo();
        info.isTeamRecruit = true;
        info.title = null;
        info.icon = null;
        return info;
    }

    /**
     * Wires the list. Pull-to-refresh starts a full visible reload, and the spinner is stopped in
     * loadCategory's callbacks or at once when nothing can be requested.
     */
    private void setupListView(ViewGroup root) {
        listView = root.findViewById(ChatResourceIds.friendListView);
        listView.setAdapter(adapter);
        refreshLayout = root.findViewById(ChatResourceIds.swipeRefresh);
        listView.setRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true, true);
            }
        });
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long
                    id) {
                // Taps on the header group's rows are consumed without action. Otherwise
                // selectedPosition becomes the category index, group position minus header count,
                // before the click handler runs.
                if (adapter.hasHeaderItems() && groupPosition == 0) {
                    return true;
                }
                ContactCategory category = (ContactCategory) adapter.getGroup(groupPosition);
                selectedPosition = groupPosition - adapter.headerCount();
                onCategoryItemClick(category, adapter.getChildItem(groupPosition, childPosition));
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isFlinging = (scrollState == 2);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses only matter on child rows. getChild returns Integer[]{group,
                // child}, so group rows give some other object and are ignored.
                if (ViewUtils.isActivityDead(getActivity())) {
                    return true;
                }
                Object adapter = listView.getAdapter().getItem(position);
                if (!(adapter instanceof Integer[])) {
                    return true;
                }
                Integer[] arr = (Integer[]) adapter;
                GameItem gameItem = getCurrentGame();
                int friendReq = 0;
                if (gameItem != null) {
                    try {
                        // f_param is JSON whose friendReq defaults to 0, and a parse failure also
                        // leaves 0. Only friendReq == 1 offers the game-friend delete action.
                        JSONObject object = new JSONObject(gameItem.f_param);
                        friendReq = object.optInt("friendReq", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int groupId = arr[0];
                int childId = arr[1];
                ContactCategory category = (ContactCategory) FriendContactFragment.this.adapter.getGroup(groupId);
                Object item = FriendContactFragment.this.adapter.getChildItem(groupId, childId);
                if (item == null) {
                    return true;
                }
                // The popup is chosen by category type. Type 4 needs an AppContact, types 0 and 8
                // are cast to Contact, and other types show nothing.
                if (category.type == 4) {
                    if (!(item instanceof AppContact)) {
                        return true;
                    }
                    AppContact friend = (AppContact) item;
                    showAppContactPopup(view, friend);
                } else if (category.type == 6) {
                    showBlacklistPopup(view, item);
                } else if (category.type == 5) {
                    showStrangerPopup(view, item);
                } else if (category.type == 0) {
                    showGameContactPopup(view, gameItem, friendReq, (Contact) item);
                } else if (category.type == 8) {
                    showContactPopup(view, (Contact) item);
                }
                return true;
            }
        });
        //禁止过度滚动
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Shows a single remark action for a contact and records a stat event before opening the
     * remark page.
     */
    protected void showContactPopup(View view, final Contact contact) {
        List<String> textList = new ArrayList<String>();
        final List<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
        textList.add("备注");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                RemarkRouter.startRemarkWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
            }
        });
        popupWindow = PopupMenuHelper.showButtonPopup(getActivity(), view, textList, listener);
    }

    /**
     * For an AppContact, delete sends DeleteStrangerScene and, on success, removes the user from
     * the type 5 list held by the presenter. For a Contact it only deletes the stored role
     * friendship between the current role (or the field role) and the contact, with no request
     * sent.
     */
    protected void showStrangerPopup(View view, Object item) {
        popupWindow = PopupMenuHelper.showDoubleButtonPopup(getActivity(), view, "删除陌生人", "备注", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (item instanceof AppContact) {
                    AppContact app = (AppContact) item;
                    BaseNetScene scene = new DeleteStrangerScene(app.f_userId, getCurrentGame(), null);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                            if (flag == 0 && errCode == 0) {
                                removeFriendFromCategory(((AppContact) item).f_userId, 5);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    Role currentRole = getCurrentRole();
                    if (currentRole == null) {
                        currentRole = role;
                    }
                    if (currentRole != null) {
                        RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
                        RoleFriendShipStorage.getInstance().del(shipByRoleContact);
                    }
                }
            }
        }, new View.OnClickListener() {
            // Remark opens the user-level remark page for an AppContact and the role-level remark
            // page for a Contact.
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (item instanceof AppContact) {
                    AppContact app = (AppContact) item;
                    RemarkRouter.startRemark(getActivity(), app.f_userId);
                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    RemarkRouter.startRemarkWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
                }
            }
        });
    }

    /**
     * Delete asks for confirmation first. A successful DeleteFriendScene then refreshes the
     * strangers list for the current game and removes the user from the type 4 list.
     */
    protected void showAppContactPopup(View view, final AppContact appContact) {
        List<String> textList = new ArrayList<String>();
        final List<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
        textList.add("删除好友");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        BaseNetScene scene = new DeleteFriendScene(appContact.f_userId);
                        scene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                                if (flag == 0 && errCode == 0) {
                                    GameItem gameItem = getCurrentGame();
                                    int gameId = gameItem != null ? gameItem.f_gameId : 0;
                                    BaseNetScene scene1 = new StrangersScene(gameId);
                                    SceneCenter.getInstance().sendWithPriority(scene1);
                                    removeFriendFromCategory(appContact.f_userId, 4);
                                }
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                };
                showConfirmDialog("请确认是否删除好友", clickListener);
            }
        });
        textList.add("备注");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                RemarkRouter.startRemark(getActivity(), appContact.f_userId);
            }
        });
        popupWindow = PopupMenuHelper.showButtonPopup(getActivity(), view, textList, listener);
    }

    /**
     * Un-blacklisting applies only to AppContact items. On success it refreshes the strangers list
     * for the account's current game, or game 0 when there is none.
     */
    protected void showBlacklistPopup(View view, final Object blacklistItem) {
        List<String> textList = new ArrayList<String>();
        final List<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
        textList.add("取消黑名单");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (blacklistItem instanceof AppContact) {
                    AppContact contact = (AppContact) blacklistItem;
                    BaseNetScene scene = new DeleteBlacklistScene(contact.f_userId);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                            if (flag == 0 && errCode == 0) {
                                int gameId = AccountMgr.getInstance().getCurrentGameInfo() != null ? AccountMgr.getInstance().getCurrentGameInfo().f_gameId : 0;
                                BaseNetScene scene1 = new StrangersScene(gameId);
                                SceneCenter.getInstance().sendWithPriority(scene1);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            }
        });
        textList.add("备注");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                popupWindow.dismiss();
                AppContact contact = (AppContact) blacklistItem;
                RemarkRouter.startRemark(getActivity(), contact.f_userId);
            }
        });
        popupWindow = PopupMenuHelper.showButtonPopup(getActivity(), view, textList, listener);
    }

    /**
     * Edits the presenter's list for one category type in place. It takes the last AppFriendShip
     * matching userId and removes one entry, and it does not notify the adapter, so the list
     * changes on the next refresh. A missing category or a category that is not an
     * AppContactCategory leaves everything unchanged.
     */
    private void removeFriendFromCategory(long userId, int categoryType) {
        Map items = presenter.getItems();
        if (items == null) {
            return;
        }
        Object object = items.get(categoryType);
        if (!(object instanceof AppContactCategory)) {
            return;
        }
        AppContactCategory category = (AppContactCategory) object;
        if (category.items == null || category.items.isEmpty()) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < category.items.size(); i++) {
            Object item = category.items.get(i);
            if (!(item instanceof AppFriendShip)) {
                continue;
            }
            AppFriendShip contact = (AppFriendShip) item;
            if (contact.f_userId == userId) {
                pos = i;
            }
        }
        if (pos >= 0) {
            category.items.remove(pos);
        }
    }

    /**
     * Builds up to three actions: an online-notify toggle, a game-friend delete and a remark
     * entry. Each action is added together with its listener, so the text and listener lists stay
     * index-aligned for PopupMenuHelper.
     */
    protected void showGameContactPopup(View view, GameItem gameItem, int friendReq, final Contact contact) {
        final List<String> textList = new ArrayList<String>();
        final List<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
        // f_noitfyOnlie == -1 hides the toggle. The value 1 offers cancelling and sends mode 0,
        // and any other value offers enabling and sends mode 1.
        if (contact.f_noitfyOnlie != -1) {
            final Boolean notifyEnabled = contact.f_noitfyOnlie == 1 ? true : false;
            textList.add(notifyEnabled ? "取消提醒" : "上线提醒");
            listener.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    GameStat.reportEventInverted("23218", "501");
                    int notifyMode = notifyEnabled ? 0 : 1;
                    int gameId = gameItem != null ? gameItem.f_gameId : 0;
                    Role role1 = getCurrentRole();
                    // The request uses the current role's id, or 0 without one. For gather games
                    // the field role overrides it whenever set.
                    long currentRoleId = role1 != null ? role1.f_roleId : 0;
                    if (role != null && GameManager.isGatherGame()) {
                        currentRoleId = role.f_roleId;
                    }
                    BaseNetScene scene = new SetMessageScene(gameId, currentRoleId, contact.f_roleId, -1, notifyMode, -1, "friend");
                    scene.setCallback(new SceneResultListener() {

                        @Override
                        public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                            // Only a successful reply flips the stored flag and persists the
                            // contact. The toast is posted to the main thread in both cases, and a
                            // null msg shows as "null".
                            if (flag == 0 && errCode == 0) {
                                contact.f_noitfyOnlie = notifyEnabled ? 0 : 1;
                                ContactStorage.getInstance().addOrUpdate(contact);
                            }
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (flag == 0 && errCode == 0) {
                                        showToast("设置成功");
                                    } else {
                                        showToast(msg + "");
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            });
        }
        // 游戏好友删除
        int delNot = 0;
        // delNot stays 0 when there is no current role or no stored relationship, so in those
        // cases the delete offer depends only on friendReq.
        Role role = getCurrentRole();
        if (role != null) {
            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
            if (roleFriendShip != null) {
                delNot = roleFriendShip.f_notDel;
            }
        }
        if (delNot == 0 && friendReq == 1) {
            textList.add("删除游戏好友");
            listener.add(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                            Role role1 = getCurrentRole();
                            // Sends -1 as the role id when no current role resolves. The game
                            // comes from the account's current game info.
                            BaseNetScene scene = new DelFriendScene(gameItem.f_gameId, role1 == null ? -1 : role1.f_roleId, contact.f_roleId);
                            scene.setCallback(new SceneResultListener() {

                                @Override
                                public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                                    // On success the stored relationship for the current role is
                                    // deleted with the extra flag true. On failure the server
                                    // message is toasted.
                                    if (flag == 0 && errCode == 0) {
                                        Role role1 = getCurrentRole();
                                        if (role1 != null) {
                                            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role1
                                                    .f_roleId, contact.f_roleId);
                                            if (roleFriendShip != null) {
                                                RoleFriendShipStorage.getInstance().del(roleFriendShip, true);
                                            }
                                        }
                                    } else {
                                        TGTToast.showToast(msg + "");
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(scene);
                        }
                    };
                    showConfirmDialog("请确认是否删除好友", clickListener);
                }
            });
        }
        textList.add("备注");
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                GameStat.reportEventInverted("23217", "501");
                RemarkRouter.startRemarkWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
            }
        });
        popupWindow = PopupMenuHelper.showButtonPopup(getActivity(), view, textList, listener);
    }

    /**
     * Keeps the new dialog in confirmDialog, so its confirm listener can close it, and shows it
     * under the tag "confirm_dialog".
     */
    private void showConfirmDialog(String msg, View.OnClickListener clickListener) {
        confirmDialog = new CustomDialogFragment();
        confirmDialog.setTitleText("提示");
        confirmDialog.setMessage(msg);
        confirmDialog.setConfirmClickListener(clickListener);
        confirmDialog.show(getFragmentManager(), "confirm_dialog");
    }

    private void updateFriendListData(List<ContactCategory> category, boolean refreshAll) {
        TLog.d("FriendContactFragment", "updateFriendListData :" + refreshAll + ", category:" + category);
        // Nothing is requested or marked loaded when there are no categories or the fragment is
        // unavailable.
        if (category == null || category.size() == 0 || isUnavailable()) {
            return;
        }
        for (ContactCategory cc : category) {
            // 非全量刷新时跳过好友、陌生人和黑名单
            if (refreshAll || !(cc.type == 6 || cc.type == 5 || cc.type == 4)) {
                loadCategory(cc);
            }
        }
        // Clears the deferred-reload flag and records this role and game as loaded, which is the
        // flag refreshIfNeeded reads. The flag is written only when both a role and a game
        // resolve.
        needReload = false;

        Role role1 = getCurrentRole();
        if (role1 == null) {
            role1 = role;
        }
        GameItem gameItem = getCurrentGame();
        if (role1 != null && gameItem != null) {
            MmkvPrefs.getDefault().putBooleanSync("FriendContactFragment-load-status" + role1.f_roleId + "-" + gameItem.f_gameId, true);
        }
    }

    /**
     * Sends up to two scenes for one category. A role-based scene covers types 0, 8, 1 (only with
     * a group contact), 10 and 13, and a game-based scene covers types 4, 5 and 6. Type 2 is
     * filled locally through loadContactsInBackground. The chosen sort item's id becomes the order
     * parameter, with 0 when no sort exists.
     */
    private void loadCategory(ContactCategory category) {
        if (category == null) {
            return;
        }
        Role role = getCurrentRole();
        if (role == null) {
            role = this.role;
        }
        SceneResultListener sceneResultListener = new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject scene, Object obj) {
                // The callback does nothing without the inherited handler. With it, the callback
                // sends message 10001, then on the UI thread stops the spinner, rebuilds local
                // data and on the first callback auto-expands groups.
                if (handler != null) {
                    handler.sendEmptyMessage(10001);
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ViewUtils.isActivityDead(activity)) {
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    loadData(false, true);
                                    adapter.notifyDataSetChanged();
                                    if (!initialLoadDone) {
                                        initialLoadDone = true;
                                        autoExpandGroups();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        ContactCategory.SortItem sortItem = adapter.getSortItem(category);
        int orderBy = sortItem != null ? sortItem.id : 0;
        GameItem currentGame = getCurrentGame();
        int gameId = currentGame != null ? currentGame.f_gameId : 0;
        BaseNetScene netScene = null;
        if (role != null) {
            if (category.type == 0) {
                netScene = new GameFriendsScene(role, orderBy);
            } else if (category.type == 8) {
                netScene = new SnsFriendsScene(role.f_roleId, role.f_openId, orderBy);
            } else if (category.type == 1 && category.con != null) {
                netScene = new GroupMembersScene(role, category.con);
            } else if (category.type == 10 || category.type == 13) {
                netScene = new GroupListScene(role, category.type == 13);
            }
        }

        if (netScene != null) {
            netScene.setCallback(sceneResultListener);
            SceneCenter.getInstance().sendWithPriority(netScene);
            // Cleared so the game-based block below starts fresh, and a role-based scene is never
            // sent twice.
            netScene = null;
        }
        if (gameId > 0) {
            if (category.type == 4) {
                netScene = new FriendListScene(gameId, orderBy);
            } else if (category.type == 5) {
                netScene = new StrangersScene(gameId);
            } else if (category.type == 6) {
                netScene = new GetBlacklistScene(gameId);
            } else if (category.type == 2) {
                loadContactsInBackground();
            }
        }
        if (netScene != null) {
            netScene.setCallback(sceneResultListener);
            SceneCenter.getInstance().sendWithPriority(netScene);
        }

        // With neither a role nor a game no scene can be sent, and so no callback would stop the
        // pull-to-refresh spinner.
        if (role == null && gameId == 0 && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Visible means resumed and user-visible. Inside MessageFragment, the parent must also be
     * user-visible.
     */
    private boolean isUserVisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof MessageFragment) {
            MessageFragment messageFragment = (MessageFragment) parent;
            return isResumed && getUserVisibleHint() && messageFragment.getUserVisibleHint();
        }
        return isResumed && getUserVisibleHint();
    }

    /**
     * Rebinds what is cached, then refills pinnedItems from the presenter on a worker thread.
     */
    private void refreshAll() {
        refreshListView();
        loadContactsInBackground();
    }

    /**
     * A team-recruit notice for a game with no bound role opens role binding instead of the chat
     * room. Otherwise ChatRoomContactFragment is started with the role, game id, source and the
     * notice's contact, which is null for placeholders.
     */
    private void openChatRoom() {
        if (noticeInfo == null) {
            return;
        }
        if (noticeInfo.isTeamRecruit && gameItem != null && !RoleManager.getInstance().isGameBindRole(gameItem.f_gameId)) {
            RoleRouter.launchRoleActivity(getContext(), gameItem.f_gameId);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("game_role", role);
            bundle.putSerializable("game_id", gameItem != null ? gameItem.f_gameId : getCurrentGameId());
            bundle.putInt(ChatRoomContactFragment.ROOM_TYPE_KEY, ChatRoomContactFragment.ROOM_TYPE_RECOMMEND);
            bundle.putSerializable(ChatRoomContactFragment.HOT_ROOM_KEY, noticeInfo.contact);
            FragmentContainerActivity.startFragment(getContext(), "聊天室", ChatRoomContactFragment.class, bundle, 1);
            GameStat.reportEvent("501", "23240");
        }
    }

    private void loadContactsInBackground() {
        if (categories != null && categories.size() != 0 && presenter != null) {
            // Takes the presenter's map on the calling thread. The worker then reads
            // categoryAdapter and categories while it runs, so they should not be replaced
            // mid-run.
            final Map items = presenter.getItems();
            ThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List tips = new ArrayList();
                        for (int i = 0; i < categoryAdapter.getCount(); i++) {
                            ContactCategory category = (ContactCategory) categories.get(i);
                            ((BaseContactProvider) items.get(category.type)).setCategory(category);
                            if (category.type == 2) {
                                //获取未分组好友
                                List tmpTips = ((BaseContactProvider) items.get(category.type)).search("");
                                if (!CollectionUtil.isEmpty(tmpTips)) {
                                    tips.addAll(tmpTips);
                                }
                            } else {
                                String keyword = getSearchKeyword();
                                if (items.containsKey(category.type)) {
                                    List loadTips = presenter.loadCategoryItems((BaseContactProvider) items.get(category.type), category, keyword);
                                    if (!CollectionUtil.isEmpty(loadTips)) {
                                        tips.addAll(loadTips);
                                    }
                                }
                            }
                        }
                        // Results are assigned as a new list on the main thread, so a category's
                        // cached list that pinnedItems may point at is left alone. Any exception,
                        // such as a category type with no provider in the map, drops the whole
                        // batch and is only logged.
                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                pinnedItems = tips;
                                refreshListView();
                            }
                        });
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * For gather games the field role is kept when no game is known or its game matches. Otherwise
     * the stored last-used role for the game is tried, then its main role, then null. Example:
     * role in game 5 while game 7 is current leads to a lookup for game 7. Other modes prefer the
     * account's current role and fall back to the field.
     */
    private Role getCurrentRole() {
        if (GameManager.isGatherGame()) {
            int gameId = getCurrentGameId();
            if (role != null && (gameId <= 0 || role.f_gameId == gameId)) {
                return role;
            }
            if (gameId > 0) {
                Role roleInPrefs = RoleManager.getLastUsedRole(gameId, AppModule.Message_FriendContact.getModuleName());
                if (roleInPrefs != null) {
                    return roleInPrefs;
                }
                return RoleManager.getInstance().getMainRoleByGameId(gameId);
            }
            return null;
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        return currentRole != null ? currentRole : role;
    }

    /**
     * An item taken through selectedSubGameId is cached in the gameItem field. The
     * current-sub-game fallback is not cached, so it can change between calls.
     */
    private GameItem getCurrentGameItem() {
        if (gameItem != null) {
            return gameItem;
        }
        if (selectedSubGameId > 0) {
            gameItem = GameManager.getInstance().getGameItemById(selectedSubGameId);
            return gameItem;
        }
        return GameManager.getInstance().getCurrentSubGameItem();
    }

    /**
     * Priority is the picked sub game, then a positive id on gameItem, then the manager's current
     * sub game id.
     */
    private int getCurrentGameId() {
        if (selectedSubGameId > 0) {
            return selectedSubGameId;
        }
        if (gameItem != null && gameItem.f_gameId > 0) {
            return gameItem.f_gameId;
        }
        return GameManager.getInstance().getCurrentSubGameId();
    }

    /**
     * Unlike getCurrentGameItem, this ignores the gameItem field except for CF-type gather games.
     * For gather games the role's game counts only while it is selected, then CFIP and DNFIP map
     * to game ids 1001 and 1006. Otherwise the result is null.
     */
    private GameItem getCurrentGame() {
        if (selectedSubGameId > 0) {
            return GameManager.getInstance().getGameItemById(selectedSubGameId);
        }
        if (GameManager.isGatherGame()) {
            if (role != null && role.f_gameId > 0) {
                GameItem roleGame = GameManager.getInstance().getGameItemById(role.f_gameId);
                if (roleGame != null && roleGame.f_isSelected) {
                    return roleGame;
                }
            }
            if (GameManager.isCFIP()) {
                return GameManager.getInstance().getGameItemById(1001);
            }
            if (GameManager.isDNFIP()) {
                return GameManager.getInstance().getGameItemById(1006);
            }
            if (GameManager.isCFTypeGatherGame()) {
                return getCurrentGameItem();
            }
            return null;
        }
        return AccountMgr.getInstance().getCurrentGameInfo();
    }

    /**
     * Reuses the child already at position when present and otherwise inflates one with weight 1,
     * so the tabs share the width equally. Only the "find_player_page" item shows the notice
     * subtitle as a badge, and items without JSON get no click handler.
     */
    private void addFunctionItem(ViewGroup parent, int position, final HomePageFunction function, final NoticeInfo
            noticeInfo) {
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        View child = null;
        if (position < parent.getChildCount()) {
            child = parent.getChildAt(position);
        }
        if (child == null) {
            child = getActivity().getLayoutInflater().inflate(ResourceIdsLarge.functionItemLayout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                    .MATCH_PARENT, 1f);
            parent.addView(child, params);
        }
        final TextView textView = (TextView) child.findViewById(ChatResourceIds.functionName);
        ImageView imageView = (ImageView) child.findViewById(ChatResourceIds.functionIcon);
        final TextView tv2 = child.findViewById(ChatResourceIds.functionBadge);
        tv2.setVisibility(View.GONE);
        textView.setText(function.name);
        ImageLoaderUtils.loadVersioned(function.icon, imageView);

        if (function.getJson() != null) {
            final boolean isFindPage = "find_player_page".equals(function.getJson().optString("uri"));
            if (isFindPage && noticeInfo != null && !TextUtils.isEmpty(noticeInfo.subtitle)) {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(noticeInfo.subtitle);
            }
            child.setOnClickListener(v -> onFunctionClick(isFindPage, function, v));
        }
    }

    /**
     * The find-player tab opens the chat room flow. Every other tab jumps through its JSON and
     * reports its name in a stat event.
     */
    private void onFunctionClick(boolean isFindPage, HomePageFunction f, View v) {
        if (isFindPage) {
            openChatRoom();
        } else {
            JumpRouter.jumpWithJsonObject(getActivity(), f.getJson());
            Properties properties = new Properties();
            properties.put("name", "" + f.name);
            GameStat.reportEventWithProperties("501", "91001", properties);
        }
    }

    /**
     * Removes the old tabs first, so addFunctionItem always inflates fresh children here. Without
     * the tab layout, role-switch setup is skipped too.
     */
    private void setupFunctions(View root, List<HomePageFunction> menus, NoticeInfo noticeInfo) {
        LinearLayout tabLayout = root.findViewById(ChatResourceIds.functionTabLayout);
        if (tabLayout == null) {
            return;
        }
        tabLayout.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            addFunctionItem(tabLayout, i, menus.get(i), noticeInfo);
        }
        setupRoleSwitch(root);
    }

    /**
     * The switcher container shows only for CF-type gather games, and the current game item must
     * then exist. The field role defaults to the stored last-used role, and a selection saves it,
     * clears needReload and switches, which reloads all categories.
     */
    private void setupRoleSwitch(View root) {
        View roleSwitcherContainer = root.findViewById(ChatResourceIds.roleSwitcherContainer);
        roleSwitcherContainer.setVisibility(View.VISIBLE);
        if (!GameManager.isCFTypeGatherGame()) {
            roleSwitcherContainer.setVisibility(View.GONE);
            return;
        }
        roleSwitchIcon = root.findViewById(ChatResourceIds.roleSwitchIcon);
        GameItem currentGameItem = getCurrentGameItem();
        int gameId = currentGameItem.f_gameId;
        long accountId = AccountManager.getUserIdAsLong();
        Role lastUsedRole = RoleManager.getLastUsedRole(gameId, AppModule.Message_FriendContact
                .getModuleName());
        Log.d("FriendContactFragment", "lastUsedRole:" + lastUsedRole);
        if (role == null) {
            role = lastUsedRole;
        }
        View view = root.findViewById(ChatResourceIds.roleSwitchText);
        if (view instanceof RoleSwitchTextView) {
            RoleSwitchTextView roleSwitchTextView = (RoleSwitchTextView) view;
            roleSwitchTextView.setTextColorValue(Color.parseColor("#99000000"));
            roleSwitchTextView.setAccountUin(accountId);
            roleSwitchTextView.setGameId(gameId);
            roleSwitchTextView.setRole(lastUsedRole);
            RoleSwitchView.OnRoleLoadListener listener = new RoleSwitchView.OnRoleLoadListener() {

                @Override
                public void onRoleSelected(Role selectedRole) {
                    GameItem gameItem = getCurrentGameItem();
                    RoleManager.saveLastUsedRole(selectedRole, gameItem != null ? gameItem.f_gameId : 0, AppModule.Message_FriendContact.getModuleName());
                    needReload = false;
                    switchRole(selectedRole);
                }

                @Override
                public void onRoleError(int resultCode, String msg) {
                }

                @Override
                public void onRoleEmpty() {
                }
            };
            if (isGroupStyle) {
                // Group style shows "area | roleName", prefixed with "accountType · " when the
                // role's account is known. A null role shows empty text.
                roleSwitchTextView.setFormatter(new RoleSwitchTextView.RoleTextFormatter() {
                    @Override
                    public String format(Role role) {
                        if (role == null) {
                            return "";
                        }
                        StringBuilder builder = new StringBuilder();
                        builder.append(role.getAreaName());
                        builder.append(" | ");
                        builder.append(role.f_roleName);
                        Account account = AccountManager.getAccount(role.f_uin);
                        if (account == null) {
                            return builder.toString();
                        }
                        builder.insert(0, account.getAccountTypeName() + " · ");
                        return builder.toString();
                    }
                });
            }
            roleSwitchTextView.setListener(listener);
            roleSwitchTextView.setConfig("friend_list", null);
            roleSwitchTextView.updateView();
            roleSwitchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        updateRole(role);
    }

    private void setupNotice(View root, final NoticeInfo noticeInfo) {
        View noticeLayout = root.findViewById(ChatResourceIds.noticeLayout);
        int gameId = getCurrentGameId();
        // Game id 10011 replaces the notice with up to two team-entry buttons from
        // TeamTopEntryManager. With no configs nothing is shown and the method returns, and other
        // games hide any inflated team entry.
        if (gameId == 10011) {
            noticeLayout.setVisibility(View.GONE);
            if (TeamTopEntryManager.getGameConfigs(getCurrentGameId()).isEmpty()) {
                return;
            }
            ViewStub viewStub = (ViewStub) root.findViewById(ChatResourceIds.teamEntryStub);
            if (teamEntryView == null) {
                teamEntryView = viewStub.inflate();
            }
            teamEntryView.setVisibility(View.VISIBLE);
            teamEntryLeft = (LinearLayout) teamEntryView.findViewById(ChatResourceIds.teamEntryLeft);
            teamEntryRight = (LinearLayout) teamEntryView.findViewById(ChatResourceIds.teamEntryRight);
            teamEntryLeftIcon = (ImageView) teamEntryView.findViewById(ChatResourceIds.teamEntryLeftIcon);
            teamEntryRightIcon = (ImageView) teamEntryView.findViewById(ChatResourceIds.teamEntryRightIcon);
            teamEntryLeftText = (TextView) teamEntryView.findViewById(ChatResourceIds.teamEntryLeftText);
            teamEntryRightText = (TextView) teamEntryView.findViewById(ChatResourceIds.teamEntryRightText);
            final List<ActivityTeamEntry> data = TeamTopEntryManager.getGameConfigs(getCurrentGameId());
            if (data.size() > 0) {
                WGImageLoader.loadInto(data.get(0).getIcon(), teamEntryLeftIcon);
                teamEntryLeftText.setText(data.get(0).getText());
                teamEntryLeft.setOnClickListener(v -> {
                    onTeamEntryLeftClick(data, v);
                });
            }
            if (data.size() > 1) {
                WGImageLoader.loadInto(data.get(1).getIcon(), teamEntryRightIcon);
                teamEntryRightText.setText(data.get(1).getText());
                teamEntryRight.setOnClickListener(v -> {
                    onTeamEntryRightClick(data, v);
                });
            }
            return;
        } else {
            if (teamEntryView != null) {
                teamEntryView.setVisibility(View.GONE);
            }
        }
        if (noticeLayout == null) {
            return;
        }
        //无通知
        if (noticeInfo == null || !getContext().getResources().getBoolean(ChatDimenIds.showTeamNotice)) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }
        noticeLayout.setVisibility(View.VISIBLE);
        ImageView iconIv = (ImageView) noticeLayout.findViewById(ChatResourceIds.noticeIcon);
        TextView titleTv = noticeLayout.findViewById(ChatResourceIds.noticeTitle);
        TextView subtitleTv = noticeLayout.findViewById(ChatResourceIds.noticeSubtitle);
        ImageView arrowIv = (ImageView) noticeLayout.findViewById(ChatResourceIds.noticeArrow);
        noticeView = noticeLayout.findViewById(ChatResourceIds.noticeView);
        noticeView.setTextColor(getResources().getColor(ChatColorIds.noticeText));
        noticeView.setTextSize(getResources().getDimensionPixelSize(ChatIntegerIds.noticeTextSize));
        // Placeholders show fixed recruit texts, a hidden subtitle and an arrow. Group notices
        // show the group's icon, title, subtitle and message lines, with no arrow.
        if (noticeInfo.isTeamRecruit) {
            iconIv.setImageResource(ResourceIdsPrimary.teamRecruitIcon);
            titleTv.setText("车队招人，速来");
            subtitleTv.setText("");
            subtitleTv.setVisibility(View.INVISIBLE);
            List<CharSequence> lines = new ArrayList<>();
            lines.add("快绑定账号，加入组队开黑大军！");
            noticeView.setMessages(lines);
            arrowIv.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(noticeInfo.icon)) {
                iconIv.setImageResource(ResourceIdsPrimary.defaultGroupAvatar);
                // Without an icon URL a letter avatar is drawn. It uses the title's first
                // character, or "助" when the title is empty, and userId + roleId as the seed (100
                // when there is no contact).
                int iconSize = (int) AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.avatarSize);
                long uid = 100;
                if (noticeInfo.contact != null) {
                    uid = noticeInfo.contact.f_userId + noticeInfo.contact.f_roleId;
                }
                String letter = TextUtils.isEmpty(noticeInfo.title) ? "助" : noticeInfo.title.substring(0, 1);
                iconIv.setImageDrawable(AvatarImageHelper.getInstance().createLetterDrawable(letter, iconSize, iconSize, uid));
            } else {
                WGImageLoader.loadInto(noticeInfo.icon, iconIv);
            }
            titleTv.setText(noticeInfo.title);
            subtitleTv.setText(noticeInfo.subtitle);
            subtitleTv.setVisibility(TextUtils.isEmpty(noticeInfo.subtitle) ? View.INVISIBLE : View.VISIBLE);
            arrowIv.setVisibility(View.GONE);
            {
                List<CharSequence> lines = new ArrayList<>();
                if (noticeInfo.lines != null) {
                    for (int j = 0; j < noticeInfo.lines.size(); j++) {
                        lines.add(noticeInfo.lines.get(j));
                    }
                }
                noticeView.setMessages(lines);
            }
        }
        // The switcher is set up after the messages are set and then started. The same listener
        // opens the chat room for both notice kinds.
        noticeView.setupSwitcher();
        noticeView.start();
        noticeLayout.setOnClickListener(v -> onNoticeClick(v));
    }

    private void onNoticeClick(View v) {
        openChatRoom();
    }

    private void onTeamEntryRightClick(List<ActivityTeamEntry> data, View v) {
        openTeamEntry(data.get(1), 0);
    }

    /**
     * action 1 marks the left entry and 0 the right one, for the stat event. Malformed button JSON
     * is logged, and then neither jump nor stat happens.
     */
    private void openTeamEntry(ActivityTeamEntry data, int action) {
        try {
            JSONObject jsonObject = new JSONObject(data.getButtonUrl());
            JumpRouter.jumpWithJsonObject(getActivity(), jsonObject);
            if (action == 1) {
                GameStat.reportEvent("402", "91010");
            } else if (action == 0) {
                GameStat.reportEvent("402", "91011");
            }
        } catch (JSONException e) {
            TLog.e("FriendContactFragment", e.getMessage());
        }
    }

    private void onTeamEntryLeftClick(List<ActivityTeamEntry> data, View v) {
        openTeamEntry(data.get(0), 1);
    }

    /**
     * Has two shapes. Team-recruit placeholders have isTeamRecruit true and no title or icon, and
     * group notices carry a title, icon, subtitle, lines and the group contact that openChatRoom
     * passes on.
     */
    public static class NoticeInfo {
        public boolean isTeamRecruit;
        public String title;
        public String icon;
        public String subtitle;
        public List<String> lines;
        public Contact contact;
    }

    /**
     * True when any selected gather sub game has at least one role. An empty selection gives
     * false.
     */
    private boolean hasGatherRoles() {
        List<GameItem> selectedGames = GameManager.getInstance().getSelectedGatherSubGameItems();
        if (CollectionUtil.isEmpty(selectedGames)) {
            return false;
        }
        for (GameItem gameItem : selectedGames) {
            if (gameItem != null && !CollectionUtil.isEmpty(RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a local-only reload in the Unit-returning form the throttler's lambda needs.
     */
    private Unit reloadQuietly() {
        loadData(false, false);
        return null;
    }

    /**
     * Local rebuild of every category without network requests, used by the remark-change
     * throttle.
     */
    private Object reloadAll() {
        loadData(false, true);
        return null;
    }

    private void registerEvents() {
        // Refreshes before subscribing, so the first load does not depend on an event arriving.
        // Events are handled through onEvent for as long as EventHandleHelper keeps this fragment
        // bound.
        refreshIfNeeded();
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_ACCOUNT_SWITCH,
                EventId.ON_STG_ROLEFRIENDSHIP_ADD,
                EventId.ON_STG_ROLEFRIENDSHIP_MOD,
                EventId.ON_STG_ROLEFRIENDSHIP_DEL,
                EventId.ON_STG_GAMEROLEFRIENDSHIP_ADD,
                EventId.ON_STG_GAMEROLEFRIENDSHIP_MOD,
                EventId.ON_STG_GAMEROLEFRIENDSHIP_DEL,
                EventId.ON_STG_CONTACT_MOD,
                EventId.ON_STG_APPCONTACT_MOD,
                EventId.ON_STG_APPFRIENDSHIP_ADD,
                EventId.ON_STG_APPFRIENDSHIP_DEL,
                EventId.ON_STG_APPFRIENDSHIP_MOD,
                EventId.ON_GAMEFRIEND_UPDATE,
                EventId.ON_STG_SNSFRIENDSHIP_ADD,
                EventId.ON_STG_SNSFRIENDSHIP_MOD,
                EventId.ON_STG_SNSFRIENDSHIP_DEL,
                EventId.ON_STG_GROUPMEMBERSHIP_ADD,
                EventId.ON_STG_GROUPMEMBERSHIP_MOD,
                EventId.ON_STG_GROUPMEMBERSHIP_DEL,
                EventId.ON_STG_ROLE_REMARK_ADD,
                EventId.ON_STG_ROLE_REMARK_MOD,
                EventId.ON_STG_ROLE_REMARK_DEL,
                EventId.ON_STG_USER_REMARK_ADD,
                EventId.ON_STG_USER_REMARK_MOD,
                EventId.ON_STG_USER_REMARK_DEL,
                EventId.ON_MESSAGE_TAB_VISIBLE,
                EventId.ON_STG_ROLE_ADD,
                EventId.ON_STG_ROLE_MOD,
                EventId.ON_STG_ROLE_DEL,
                //关注用户有变化时触发
                EventId.ON_INFO_FOLLOW_USER_CHANGE,
                EventId.ON_SUB_GAME_SELECT_CHANGED, EventId.ON_ROLE_AREA_SELECT_CHANGED,
                EventId.ON_DEL_STRANGER,
                EventId.ON_DEL_FRIEND,
                EventId.ON_REFRESH_GAME_TAB,
                EventId.ON_SUB_GAME_SELECT_CHANGED
        ).addEventIdHandler((eventId, data) -> onEvent((EventId) eventId, data));
    }

    /**
     * 显示自动展开数组
     */
    private void autoExpandGroups() {
        // After a game or role switch on CFIP, open categories are collapsed once before the
        // expansion below.
        if (expandPending && !groupsExpanded && GameManager.isCFIP()) {
            collapseExpandedGroups();
        }
        int headerCount = adapter.headerCount();
        List children = adapter.getChildrenList(headerCount);
        // Expands the first real category, at index headerCount(), once it has rows, and collapses
        // any category opened by expandCategory first. groupsExpanded then blocks repeats.
        if (children != null && children.size() > 0 && !groupsExpanded) {
            if (categoryAutoExpanded) {
                collapseExpandedGroups();
            }
            groupsExpanded = true;
            listView.expandGroup(adapter.headerCount());
        }

        // Game id 20003 also tries type 8. Both expandCategory calls return at once after the
        // first-category expansion, because they require groupsExpanded to be false.
        if (20003 == getCurrentGameId()) {
            expandCategory(8);
        }

        expandCategory(4);
    }

    /**
     * Clears expandPending even when the list is missing. It collapses only category groups and
     * leaves the header group alone.
     */
    private void collapseExpandedGroups() {
        expandPending = false;
        if (adapter == null || listView == null) {
            return;
        }
        int groupCount = adapter.getGroupCount();
        int headerCount = adapter.headerCount();
        if (groupCount > headerCount) {
            for (int i = headerCount; i < groupCount; i++) {
                if (listView.isGroupExpanded(i)) {
                    listView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Runs only on CFIP and only while nothing has been auto-expanded. It finds the first category
     * of the type, and only one after index 0 with at least one row is expanded.
     */
    private void expandCategory(int type) {
        if (listView == null || groupsExpanded || categoryAutoExpanded || !GameManager.isCFIP()) {
            return;
        }

        if (categories == null || categories.size() <= 0) {
            return;
        }

        int categoryIndex = -1;
        for (int i = 0; i < categories.size(); i++) {
            ContactCategory category = (ContactCategory) categories.get(i);
            if (category != null && category.type == type) {
                categoryIndex = i;
                break;
            }
        }
        if (categoryIndex <= 0) {
            return;
        }

        int headerCount = adapter.headerCount();
        int groupPosition = categoryIndex + headerCount;
        List children = adapter.getChildrenList(groupPosition);
        if (children == null || children.size() <= 0) {
            return;
        }
        categoryAutoExpanded = true;
        listView.expandGroup(groupPosition);
    }

    /**
     * Stops the notice rotation while paused. isResumed keeps deferred reloads from being treated
     * as visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (noticeView != null) {
            noticeView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (noticeView != null) {
            noticeView.start();
        }
    }

    /**
     * Becoming visible reports a stat. Becoming hidden dismisses the open popup, and the notice
     * rotation follows the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            GameStat.reportEventInverted("23212", "501");
        } else if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (noticeView != null) {
            if (isVisibleToUser) {
                noticeView.start();
            } else {
                noticeView.stop();
            }
        }
    }

    /**
     * Maps groups to the header or to categories and children to presenter items. Children are
     * cached per category index in headerCache, and type 13 categories get a name search.
     */
    public class FriendListAdapter extends BaseExpandableListAdapter {

        private NoticeInfo noticeInfo;
        /**
         * Keyed by category index, not group position. clearCache empties it, and empty lists are
         * never treated as hits.
         */
        private SparseArray headerCache = new SparseArray();
        /**
         * Sort choices keyed by category name. clearCache keeps them, so a chosen order survives
         * reloads.
         */
        private HashMap sortCache = new HashMap();
        private List headerItems = null;
        /**
         * The applied filter used by filterContacts and the child-row keyword provider.
         * pendingSearchText holds typed text until it is applied.
         */
        private String searchText = "";
        private String pendingSearchText = "";
        /**
         * Size of the type 13 list before filtering. filterContacts sets it to 0 at the start of
         * every call, so it reflects whichever getChildrenList ran last.
         */
        private int filteredCount = 0;

        private boolean hasHeaderItems() {
            return headerItems != null && headerItems.size() > 0;
        }

        /**
         * Binds a category row's search box, which works only for an expanded type 13 category.
         * Listeners are kept in view tags, so a recycled row first removes the ones from its
         * previous bind.
         */
        private void bindSearchHeader(boolean isExpanded, final View convertView, final ContactCategory category,
                                      final int groupPosition) {
            View panel = findViewByIdSafe(convertView, ChatResourceIds.groupPanel);
            panel.setOnClickListener(v -> {
                toggleGroup(groupPosition, v);
            });
            View searchTip = findViewByIdSafe(convertView, ChatResourceIds.searchTip);
            final EditText editText = (EditText) findViewByIdSafe(convertView, ChatResourceIds.searchEdit);
            final RoundTextView searchCancel = (RoundTextView) findViewByIdSafe(convertView, ChatResourceIds.searchCancel);
            final View secondIcon = findViewByIdSafe(convertView, ChatResourceIds.searchClear);
            final View noTeam = findViewByIdSafe(convertView, ChatResourceIds.noTeamTip);
            editText.setText(searchText);
            editText.setSelection(searchText.length());

            //是否有子节点，如果有，需要隐藏
            List children = adapter.getChildrenList(groupPosition);
            // The no-team tip shows when the group has no (filtered) rows. This getChildrenList
            // call also sets filteredCount just before the search tip reads it.
            noTeam.setVisibility(children == null || children.isEmpty() ? View.VISIBLE : View.GONE);

            boolean showSearch = isExpanded && category.type == 13;
            setVisible(searchTip, showSearch && filteredCount > 0);
            if (showSearch) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                secondIcon.setOnClickListener(v -> onSearchIconClick(editText, groupPosition, v));
                searchCancel.setOnClickListener(v -> onSearchCancel(groupPosition, editText, v));
                editText.setOnEditorActionListener((vx, actionId, event) -> onSearchAction(groupPosition, editText, vx, actionId, event));

                TextWatcher searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String input = s.toString();
                        boolean hasInput = !TextUtils.isEmpty(input);
                        secondIcon.setVisibility(hasInput ? View.VISIBLE : View.INVISIBLE);
                        //修改“取消”文案样式
                        if (hasInput) {
                            searchCancel.getDelegate().setBackgroundColor(Color.parseColor("#FF323232"));
                            searchCancel.setTextColor(Color.WHITE);
                        } else {
                            searchCancel.getDelegate().setBackgroundColor(Color.parseColor("#FFF7F7F8"));
                            searchCancel.setTextColor(Color.parseColor("#FF989A9A"));
                        }

                        pendingSearchText = input;

                        //是否有子节点，如果有，需要隐藏
                        noTeam.setVisibility(hasChildren(groupPosition) ? View.GONE : View.VISIBLE);

                        //如果是空的，直接走取消逻辑即可
                        if (TextUtils.isEmpty(pendingSearchText)) {
                            applySearch(groupPosition, editText);
                        }
                    }
                };
                // 移除复用视图上旧的监听
                Object interceptor = editText.getTag(ChatResourceIds.tagTextWatcher);
                if (interceptor instanceof TextWatcher) {
                    editText.removeTextChangedListener(((TextWatcher) interceptor));
                }
                // Hides the keyboard when the row is detached, for example when scrolled off, so
                // it doesn't stay open for a search box that is no longer shown.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        editText.clearFocus();
                        SoftInputUtil.hideSoftInput(editText, v.getContext());
                    }
                };
                Object oldListener = editText.getTag(ChatResourceIds.tagAttachListener);
                if (oldListener instanceof View.OnAttachStateChangeListener) {
                    editText.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldListener);
                }
                editText.setTag(ChatResourceIds.tagTextWatcher, searchWatcher);
                editText.setTag(ChatResourceIds.tagAttachListener, listener);
                editText.addTextChangedListener(searchWatcher);
                editText.setOnTouchListener((v, event) -> onSearchTouch(editText, v, event));
                editText.addOnAttachStateChangeListener(listener);

                //当失去焦点时关闭输入法
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    private void clearFocusTask(EditText pEt, View v) {
                        if (!pEt.hasFocus()) {
                            SoftInputUtil.hideSoftInput(pEt, v.getContext());
                            pEt.clearFocus();
                        }
                    }

                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // Waits 500 ms and checks focus again, so a short focus loss during
                            // rebinding doesn't close the keyboard.
                            v.postDelayed(() -> clearFocusTask(editText, v), 500L);
                        }
                    }
                });
            } else {
                // Rows that are collapsed or of another type lose their handlers and focusability,
                // so recycled search boxes cannot be typed into.
                secondIcon.setOnClickListener(null);
                searchCancel.setOnClickListener(null);
                Object watcher = editText.getTag(ChatResourceIds.tagTextWatcher);
                if (watcher instanceof TextWatcher) {
                    editText.removeTextChangedListener(((TextWatcher) watcher));
                }
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
        }

        /**
         * Clears both the box and the applied filter. The getChildrenList call, whose result is
         * discarded, recomputes filteredCount before the rebind.
         */
        private void clearSearchText(EditText editText, int groupPosition) {
            editText.setText("");
            searchText = "";
            adapter.getChildrenList(groupPosition);
            adapter.notifyDataSetChanged();
        }

        private String getSearchText() {
            return searchText;
        }

        /**
         * Lets the whole group panel toggle expansion, since the search box inside it covers the
         * row.
         */
        private void toggleGroup(int groupPosition, View v) {
            boolean isGroupExpanded = listView.isGroupExpanded(groupPosition);
            if (isGroupExpanded) {
                listView.collapseGroup(groupPosition);
            } else {
                listView.expandGroup(groupPosition);
            }
        }

        private void onSearchCancel(int groupPosition, EditText editText, View v) {
            applySearch(groupPosition, editText);
        }

        private boolean onSearchAction(int groupPosition, EditText editText, TextView vx, int actionId, KeyEvent event) {
            // Consumes only the IME search action, and other actions fall through to default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applySearch(groupPosition, editText);
                return true;
            }
            return false;
        }

        private void onSearchIconClick(EditText editText, int groupPosition, View v) {
            clearSearchText(editText, groupPosition);
            SoftInputUtil.hideSoftInput(editText, v.getContext());
        }

        /**
         * Reports a stat on every press and requests focus when needed. It returns false so the
         * EditText still handles the touch.
         */
        private boolean onSearchTouch(EditText editText, View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                GameStat.reportEventInverted("91012", "402");
                if (!editText.hasFocus()) {
                    //获取点击事件,拿到输入框
                    editText.requestFocus();
                    return false;
                }
            }
            return false;
        }

        private boolean hasChildren(int groupPosition) {
            List childrenList = adapter.getChildrenList(groupPosition);
            return childrenList != null && !childrenList.isEmpty();
        }

        /**
         * Drops only cached children. Sort choices and search text stay.
         */
        private void clearCache() {
            headerCache.clear();
        }

        /**
         * Commits the typed text as the filter, hides the keyboard and rebinds. Cancel and the
         * search action both use this path.
         */
        private void applySearch(int groupPosition, EditText editText) {
            searchText = pendingSearchText;
            SoftInputUtil.hideSoftInput(editText, editText.getContext());
            adapter.getChildrenList(groupPosition);
            adapter.notifyDataSetChanged();
        }

        /**
         * Non-group style binds the notice and function tabs, which also set up the role switch.
         * Group style delegates to FriendContactHeaderHelper with the chat-room opener and then
         * sets up the role switch.
         */
        private void bindHeaderView(View convertView) {
            if (!isGroupStyle) {
                setupNotice(convertView, noticeInfo);
                setupFunctions(convertView, headerItems, noticeInfo);
            } else {
                FriendContactHeaderHelper.INSTANCE.update(getContext(), convertView, headerItems, getCurrentGameId(), () -> openChatRoom());
                setupRoleSwitch(convertView);
            }
        }

        /**
         * Notifies the adapter so the header row rebinds with the new notice.
         */
        private void setNoticeInfo(NoticeInfo noticeInfo) {
            this.noticeInfo = noticeInfo;
            notifyDataSetChanged();
        }

        private NoticeInfo getNoticeInfo() {
            return noticeInfo;
        }

        /**
         * Replacing header items can add or remove group 0, so cached children are dropped and the
         * list rebinds.
         */
        private void setHeaderItems(List genericTabItemList) {
            this.headerItems = genericTabItemList;
            clearCache();
            notifyDataSetChanged();
        }

        private void setVisible(View view, boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Always 0 or 1, and the value every position conversion in this adapter subtracts.
         */
        private int headerCount() {
            return hasHeaderItems() ? 1 : 0;
        }

        private View findViewByIdSafe(View view, int resId) {
            return ViewCacheUtils.findViewCached(view, resId);
        }

        /**
         * Takes a category index. It filters only type 13, keeps Contact items whose f_roleName
         * contains the search text (case-sensitive, so "ab" keeps "xaby" but not "AB") and drops
         * others even when the text is empty. A null return tells the caller to use the unfiltered
         * list.
         */
        private List filterContacts(int groupPosition, List list) {
            filteredCount = 0;
            if (groupPosition >= categories.size()) {
                return null;
            }
            ContactCategory category = (ContactCategory) categories.get(groupPosition);
            //过滤组队
            if (category != null && category.type == 13 && list != null
                    && searchText != null) {
                filteredCount = list.size();
                List filteredList = new ArrayList();
                for (Object obj : list) {
                    if (obj instanceof Contact) {
                        Contact contact = (Contact) obj;
                        String name = contact.f_roleName;
                        if (name != null && name.contains(searchText)) {
                            filteredList.add(obj);
                            TLog.d("MAKE_TEAM", "add name:" + name);
                        }
                    }
                }
                return filteredList;
            }
            return null;
        }

        /**
         * Remembers the choice by category name and on the category. When a role resolves, it also
         * stores the sort id under "friend_roleid_<roleId>_category_<name>".
         */
        public void saveSortOrder(ContactCategory category, ContactCategory.SortItem sortItem) {
            sortCache.put(category.name, sortItem);
            category.currentSortItem = sortItem;

            Role role = resolveRole();
            if (role != null) {
                String key = String.format("friend_roleid_%s_category_%s", role.f_roleId, category.name);
                MmkvPrefs.getDefault().putIntSync(key, sortItem.id);
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Returns coordinates rather than the item, which the long-click handler reads to find the
         * group and child.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return new Integer[]{groupPosition, childPosition};
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * GROUP_ID_STRIDE + (long) childPosition;
        }

        /**
         * Also sets the shared pinnedItems and selectedPosition as a side effect. Rows that are
         * AppTipItem of type 4 get view type 3, and all others get 0.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            pinnedItems = getChildrenList(groupPosition);
            selectedPosition = groupPosition - adapter.headerCount();
            if (pinnedItems == null || pinnedItems.size() <= childPosition) {
                return 0;
            }
            Object tipObj = null;
            if (pinnedItems.size() > childPosition) {
                tipObj = pinnedItems.get(childPosition);
            }
            if (tipObj == null) {
                return 0;
            }
            if (!(tipObj instanceof AppContactCategory.AppTipItem)) {
                return 0;
            }
            int type = ((AppContactCategory.AppTipItem) tipObj).type;
            return type == 4 ? 3 : 0;
        }

        @Override
        public int getChildTypeCount() {
            return 4;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
                parent) {
            // The header group has no child rows. Other groups point the shared list state at
            // their category before expandableAdapter builds the row.
            if (groupPosition == 0 && hasHeaderItems()) {
                return null;
            }
            pinnedItems = getChildrenList(groupPosition);
            selectedPosition = groupPosition - adapter.headerCount();
            expandableAdapter.setFlinging(isFlinging);
            if (selectedPosition < categories.size()) {
                ContactCategory category = (ContactCategory) categories.get(selectedPosition);
                if (category != null && category.type == 13) {
                    // Only type 13 rows get the search text as keyword, and other rows are told
                    // there is none.
                    expandableAdapter.setKeywordProvider(() -> getSearchText());
                } else {
                    expandableAdapter.setKeywordProvider(null);
                }
            }
            return expandableAdapter.getView(childPosition, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0 && hasHeaderItems()) {
                return 0;
            }
            List v = getChildrenList(groupPosition);
            if (v == null) {
                return 0;
            }
            return v.size();
        }

        /**
         * Converts the group to a category index (group 3 with a header is index 2). It serves
         * cached lists, rebuilds missing or empty ones from the category's provider with the
         * current search keyword and caches the unfiltered result before the type 13 filter runs.
         */
        private List getChildrenList(int groupPosition) {
            int position = groupPosition - headerCount();
            if ((groupPosition == 0 && hasHeaderItems()) || position < 0) {
                return null;
            }

            List items = null;
            if (headerCache.size() > 0) {
                items = (List) headerCache.get(position);
            }
            if (items == null || items.size() == 0) {
                Map tips = presenter.getItems();
                if (tips != null && categories.size() > position) {
                    ContactCategory category;
                    if ((categories.size() - 1) < position) {
                        category = new ContactCategory();
                    } else {
                        category = (ContactCategory) categories.get(position);
                    }

                    BaseContactProvider provider = (BaseContactProvider) tips.get(category.type);
                    provider.setCategory(category);

                    String key = getSearchKeyword();
                    items = presenter.loadCategoryItems((BaseContactProvider) tips.get(category.type), category, key);
                    headerCache.put(position, items);
                }
            }
            List filterList = filterContacts(position, items);
            if (filterList != null) {
                return filterList;
            }
            return items;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The header group returns the header item list. Category groups come from
            // categoryAdapter shifted by the header count.
            if (groupPosition == 0 && hasHeaderItems()) {
                return headerItems;
            }
            return categoryAdapter.getItem(groupPosition - headerCount());
        }

        @Override
        public int getGroupCount() {
            return categoryAdapter.getCount() + headerCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition * GROUP_ID_STRIDE;
        }

        /**
         * Header and category rows use separate view types, so a recycled header view is never
         * given to a category row.
         */
        @Override
        public int getGroupType(int groupPosition) {
            if (groupPosition == 0 && hasHeaderItems()) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 顶部
            if (groupPosition == 0 && hasHeaderItems()) {
                View root;
                if (convertView == null) {
                    // The header layout is chosen only when the view is first inflated. The group
                    // style wins, then friendHeaderStyle values 1 to 3, then the default.
                    int i = ResourceAccess.getInt(getActivity(), ResourceIdsSmall.friendHeaderStyle);
                    if (isGroupStyle) {
                        root = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.headerGroupStyle, parent, false);
                    } else if (i == 1) {
                        root = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.headerStyle1, parent, false);
                    } else if (i == 2) {
                        root = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.headerStyle2, parent, false);
                    } else if (i == 3) {
                        root = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.headerStyle3, parent, false);
                    } else {
                        root = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.headerDefault, parent, false);
                    }
                } else {
                    root = convertView;
                }
                bindHeaderView(root);
                return root;
            }

            View groupView;
            if (convertView == null) {
                groupView = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.groupItemLayout, null);
            } else {
                groupView = convertView;
            }
            // Out-of-range positions return the bare row without binding.
            if (groupPosition < 0 || groupPosition >= getGroupCount()) {
                return groupView;
            }
            TextView title = (TextView) ViewCacheUtils.findViewCached(groupView, ChatResourceIds.groupName);
            TextView sub = (TextView) ViewCacheUtils.findViewCached(groupView, ChatResourceIds.groupCount);
            ImageView img = (ImageView) ViewCacheUtils.findViewCached(groupView, ChatResourceIds.groupArrow);
            final ContactCategory category = (ContactCategory) getGroup(groupPosition);
            ((BaseContactProvider) presenter.getItems().get(category.type)).setCategory(category);
            title.setText(category.name);

            // The provider's item key, computed with the current keyword, becomes the count text.
            // Empty hides it, and group style wraps it in parentheses.
            String subItemName = ((BaseContactProvider) presenter.getItems().get(category.type)).getItemKey
                    (getSearchKeyword());
            if (TextUtils.isEmpty(subItemName)) {
                sub.setVisibility(View.GONE);
            } else {
                sub.setVisibility(View.VISIBLE);
                if (isGroupStyle) {
                    sub.setText("(" + subItemName + ")");
                } else {
                    sub.setText(subItemName);
                }
            }

            if (isExpanded) {
                img.setImageResource(ResourceIdsPrimary.arrowExpanded);
            } else {
                img.setImageResource(ResourceIdsPrimary.arrowCollapsed);
            }

            final View closeParent = ViewCacheUtils.findViewCached(groupView, ChatResourceIds.sortLayout);
            //绑定搜索框
            bindSearchHeader(isExpanded, groupView, category, groupPosition);

            // The sort bar shows only on expanded rows whose category has a sort item.
            if (!isExpanded) {
                closeParent.setVisibility(View.GONE);
                return groupView;
            }

            final ContactCategory.SortItem sortItem = getSortItem(category);
            if (sortItem == null) {
                closeParent.setVisibility(View.GONE);
                return groupView;
            }
            final TextView sortTextView = (TextView) ViewCacheUtils.findViewCached(groupView, ChatResourceIds.sortText);
            final ImageView sortImageView = (ImageView) ViewCacheUtils.findViewCached(groupView, ChatResourceIds.sortArrow);
            sortTextView.setText(sortItem.name);
            sortImageView.setImageResource(ResourceIdsPrimary.sortArrowDown);

            if (isExpanded) {
                closeParent.setVisibility(View.VISIBLE);
                closeParent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Activity context = getActivity();
                        if (ViewUtils.isActivityDead(context)) {
                            return;
                        }
                        GameStat.reportEventInverted("23213", "501");
                        ContactSelectSortPopupWindow popupWindow = new ContactSelectSortPopupWindow(context);
                        popupWindow.setItems(category.sortItems, sortItem);

                        // The popup has the bar's width, and it is shown and given listeners only
                        // when the list parent is non-null. Its arrow points up while open and
                        // flips back on dismiss.
                        boolean isParentNull = parent == null;
                        popupWindow.setWidth(closeParent.getWidth());
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (!isParentNull) {
                            popupWindow.showAsDropDown(closeParent);
                            popupWindow.setOnSortSelectedListener(closeParent, new ContactSelectSortPopupWindow
                                    .OnSortSelectedListener() {
                                @Override
                                public void onSortItemSelected(ContactCategory.SortItem item) {
                                    // Picking the current item, compared by reference, does
                                    // nothing. A new one is saved and the category is fetched
                                    // again with the new order.
                                    if (item != null && item != sortItem) {
                                        saveSortOrder(category, item);
                                        loadCategory(category);
                                        FriendListAdapter.this.notifyDataSetChanged();
                                    }
                                }
                            });
                            sortImageView.setImageResource(ResourceIdsPrimary.sortArrowUp);
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    sortImageView.setImageResource(ResourceIdsPrimary.sortArrowDown);
                                }
                            });
                        }
                    }
                });

            } else {
                closeParent.setVisibility(View.GONE);
            }
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Tells the pinned-header list a group collapsed, so its floating header can update.
         */
        @Override
        public void onGroupCollapsed(int groupPosition) {
            listView.onHeaderGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        /**
         * Returns null for the header group and for positions past the (filtered) list.
         */
        public Object getChildItem(int groupPosition, int childPosition) {
            List children = getChildrenList(groupPosition);
            if (children == null || children.size() <= childPosition) {
                return null;
            }
            return children.get(childPosition);
        }

        /**
         * Uses the cached choice by name first, then the category's current item, then its first
         * sort item, and null when the category has no sort items.
         */
        public ContactCategory.SortItem getSortItem(ContactCategory category) {
            ContactCategory.SortItem sortItem = (ContactCategory.SortItem) sortCache.get(category.name);
            if (sortItem != null) {
                return sortItem;
            }
            if (category.currentSortItem != null) {
                return category.currentSortItem;
            }
            if (category.sortItems == null || category.sortItems.size() <= 0) {
                return null;
            }
            return category.sortItems.get(0);
        }
    }
}
