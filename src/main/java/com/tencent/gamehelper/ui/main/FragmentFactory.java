/*
 * Builds and switches the fragments behind the main screen's bottom tab bar. Tab definitions come
 * from a game's menu configuration JSON. getBarFunctions parses that JSON into HomePageFunction
 * items and caches them per game id in a static map. getTabInfos turns those items into ButtonInfo
 * tabs whose tag is picked by typeToTag. changeFragment finds or lazily creates the tab's fragment
 * through createFragment, records it as a FragmentInfo, and swaps it with the previously visible
 * one in one transaction. init must supply a FragmentManager before switching, and the registered
 * game, role, account and environment events rebuild the menu and tab lists on the main thread.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsG;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ActivityUtil;
import com.tencent.gamehelper.redpoint.RedPointManager;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.chat.MessageFragment;
import com.tencent.gamehelper.ui.chat.NewMessageFragment;
import com.tencent.gamehelper.ui.discover.DiscoverFragment;
import com.tencent.gamehelper.ui.information.CFIPInfoFragment;
import com.tencent.gamehelper.ui.information.InfoFragment;
import com.tencent.gamehelper.ui.information.InfoFragmentFactory;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterFragment;
import com.tencent.gamehelper.ui.rolecard.RoleCardFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton: createInstance returns null while there is no current game info, so
 * getInstance can return null and tries again on its next call.
 */
public class FragmentFactory {

    private static final String TAG = "FragmentFactory";

    /**
     * Records for tabs whose fragments have been created, in creation order; the record with
     * isVisible set is what getCurrentFragmentInfo treats as the current tab.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Set by init; changeFragment re-runs init with the activity's manager when this is null or
     * destroyed.
     */
    private FragmentManager fragmentManager;
    private final int containerId = IdRes.tabContentContainer;
    private EventHandleHelper eventHelper;
    /**
     * Menu items and the tabs derived from them for gameId, refreshed together by reload; tabInfos
     * is what findTabInfo searches.
     */
    private List barFunctions;
    private List tabInfos;
    private static volatile FragmentFactory instance;
    private int currentTabId; //当前被选中的tab
    /**
     * Static map from effective game id to its HomePageFunction list of at most five items; init,
     * reload and therefore every registered event clear it.
     */
    private static final ConcurrentHashMap functionCache = new ConcurrentHashMap();
    /**
     * Taken from the current game item in reload; used for getFunction lookups in changeFragment
     * and for the Flutter moment page URI.
     */
    private int gameId;

    /**
     * 隐藏上一个fragment并显示目标fragment，然后更新各tab的可见状态
     */
    private void switchFragment(Fragment removeFrag, Fragment showFrag, int tabId) {
        // Hiding the old tab and showing or adding the new one go into the same transaction, so
        // they are committed together.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (removeFrag != null) {
            // An already attached ActivityUtil target switches itself via switchToShowWhenReady
            // and the old fragment is not hidden through ft here; otherwise a departing
            // ActivityUtil hides itself within ft, and any other fragment is hidden directly and
            // marked not user-visible.
            if (showFrag instanceof ActivityUtil && showFrag.isAdded()) {
                Log.d(TAG, "switchFragment 1");
                ((ActivityUtil) showFrag).switchToShowWhenReady(removeFrag);
            } else {
                if (removeFrag instanceof ActivityUtil) {
                    Log.d(TAG, "switchFragment 2");
                    ((ActivityUtil) removeFrag).hideSelfAndShow(ft, showFrag);
                } else {
                    Log.d(TAG, "switchFragment 3");
                    removeFrag.setUserVisibleHint(false);
                    ft.hide(removeFrag);
                }
            }
        }
        // A fragment not yet attached is added to the tab container; an attached one is only
        // shown, which keeps its existing view and state.
        if (showFrag.isAdded()) {
            ft.show(showFrag);
        } else {
            ft.add(containerId, showFrag);
        }
        // Visibility flags change before the commit, so getCurrentFragmentInfo reports the new tab
        // even if the commit below throws.
        updateVisibility(tabId);
        try {
            // Allowing state loss lets the switch be committed after state has been saved;
            // executing pending transactions at once attaches the new fragment before
            // changeFragment continues. An IllegalStateException from either call is only printed.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * reload reads GameManager's current game item here, before any FragmentManager has been set.
     */
    private FragmentFactory() {
        reload();

        // Any of these events reaches onEvent, which reloads the menu and tabs.
        eventHelper = EventCenter.newHelper()
                .registerEventIds(
                        EventId.ON_INIT_GAME_AND_ROLE_SUCCESS,
                        EventId.ON_PLATFORM_ACCOUNT_LOGIN,
                        EventId.ON_PLATFORM_ACCOUNT_LOGOUT,
                        EventId.ON_ENVIRONMENT_CHANGE,
                        EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler((eventId, params) -> onEvent((EventId) eventId, params));
    }

    /**
     * 菜单config为空时，创建默认的菜单
     */
    private static JSONArray buildDefaultMenuJson(boolean menuIsVisible) {
        // Always holds the type 10010 entry, which typeToTag maps to home_btn; with menuIsVisible
        // it adds types 10011 and 10012, mapped to msg_btn and role_btn, giving button ids 0, 1
        // and 2.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("buttonId", 0);
            object.put("type", 10010);
            object.put("name", "首页");
            object.put("icon", "session_home_selector");
            jsonArray.put(object);
            if (menuIsVisible) {
                object = new JSONObject();
                object.put("buttonId", 1);
                object.put("type", 10011);
                object.put("name", "聊天");
                object.put("icon", "session_msg_selector");
                jsonArray.put(object);
                object = new JSONObject();
                object.put("buttonId", 2);
                object.put("type", 10012);
                object.put("name", "我");
                object.put("icon", "session_me_selector");
                jsonArray.put(object);
            }
        } catch (Exception e) {
            // A failed put is only printed, and the entries added so far are still returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * reload is always posted through the main thread handler, so the cache and tab lists are
     * rebuilt there; null stands for the Unit the handler returns.
     */
    private Unit onEvent(EventId eventId, Object params) {
        TLog.d(TAG, "onEvent:" + eventId + ", clearFuntionCache");

        MainThreadHandler.runOnMainThread(this::reload);

        return null;
    }

    /**
     * Flags only the record whose id equals value as visible and clears every other record, so at
     * most one stays flagged; the Integer is unboxed for the comparison.
     */
    private void updateVisibility(Integer value) {
        for (FragmentInfo fragmentInfo : fragmentInfos) {
            fragmentInfo.isVisible = (value == fragmentInfo.id);
        }
    }

    /**
     * for Lambda
     */
    private static void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        // Null-tolerant because records hold only weak references, and their fragments may already
        // be gone.
        if (fragment != null) transaction.remove(fragment);
    }

    private void clearTabs() {
        FragmentManager fm = fragmentManager;
        // Fragments are read through weak references, so entries here may be null; removeFragment
        // skips those.
        List currentFragments = CollectionUtil.map(fragmentInfos, it -> ((FragmentInfo) it).getFragment());
        TLog.d(TAG, "clearFragmentManagerTabs, currentFragments: " + currentFragments);

        if (!currentFragments.isEmpty()) {
            FragmentTransaction ft = fm.beginTransaction();
            CollectionUtil.forEach(currentFragments, f -> removeFragment(ft, (Fragment) f));
            try {
                // Removal is committed synchronously so the manager holds no stale tab fragments
                // before init starts a fresh record list; any failure is swallowed.
                ft.commitNowAllowingStateLoss();
            } catch (Exception e) {
                // ignore
            }
            TLog.d(TAG, "after clearFragmentManagerTabs: " + fm.getFragments());
        }
    }

    /**
     * Maps a tab tag to a new fragment. A tag with no branch leaves the fragment null; this
     * includes xuanwu_btn and the tags battle_info_guide, prevent_call_notification and auxiliary
     * that typeToTag can produce.
     */
    private Fragment createFragment(FragmentActivity activity, String type, String info, ButtonInfo buttonInfo, HomePageFunction homePageFunction) {
        StaticRefHolder.cache.trace("FragmentFactory.createFragment tag=" + type);
        TLog.d(TAG, "createFragment tag:" + type + ", sub:" + info);
        Fragment fragment = null;
        if (TextUtils.equals(type, "discover_btn")) {
            //发现
            fragment = new DiscoverFragment();
        } else if (TextUtils.equals(type, "msg_btn")) {
            //消息
            if (ResourceAccess.getBooleanOr(activity, ResColors.useNewMessageFragment, false)) {
                fragment = new NewMessageFragment();
            } else {
                fragment = new MessageFragment();
            }
            if (!TextUtils.isEmpty(info)) {
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE_TO_TAB", info);
                fragment.setArguments(bundle);
            }
        } else if (TextUtils.equals(type, "homepage_btn")) {
            //个人主页
            Bundle bundle = new Bundle();
            // This bundle reaches only PersonCenterFragment and HomePageFragmentV2; the Flutter
            // variant gets its own map from createPersonCenterFragment.
            bundle.putBoolean("is_enter_from_bottom", true);
            if (!TextUtils.isEmpty(info)) bundle.putString("PERSONAL_HOMEPAGE_TO_TAB", info);
            bundle.putLong("TO_USER_ID", AccountManager.getUserIdAsLong());
            // The remote switch takes precedence; otherwise the personCenterType integer resource
            // decides: 1 gives PersonCenterFragment, 2 the Flutter page, and any other value
            // HomePageFragmentV2.
            if (RDeliveryManager.isOnByKey("isUseFlutterPersonCenter")) {
                fragment = createPersonCenterFragment(activity, info);
            } else {
                int draw = AppContextHolder.getContext().getResources().getInteger(ResourceIdsG.personCenterType);
                if (draw == 1) {
                    fragment = PersonCenterFragment.newInstance(bundle);
                } else if (draw == 2) {
                    fragment = createPersonCenterFragment(activity, info);
                } else {
                    fragment = new HomePageFragmentV2();
                    fragment.setArguments(bundle);
                }
            }
        } else if (TextUtils.equals(type, "webview_btn")) {
            //webview
            fragment = new WebViewFragment();
        } else if (TextUtils.equals(type, "my_btn")) {
            fragment = new MyFragment();
        } else if (TextUtils.equals(type, "home_btn")) {
            fragment = new SlideMenuContentFragment();
        } else if (TextUtils.equals(type, "role_btn")) {
            fragment = new RoleCardFragment();
        } else if (TextUtils.equals(type, "info_btn")) {
            //资讯界面
            fragment = createInfoFragment(activity, buttonInfo);
        } else if (TextUtils.equals(type, "toolbox_btn")) {
            //工具箱
            fragment = new ToolboxFragment();
        } else if (TextUtils.equals(type, "xuanwu_btn")) {
            // 此tab不创建fragment
        } else if (TextUtils.equals("empty_btn", type)) {
            fragment = new EmptyFragment();
        } else if (TextUtils.equals("moment", type)) {
            // The remote switch selects the Flutter moment feed for the current gameId, so gameId
            // 7 gives the uri square_moment_feed_Page?gameId=7. The last argument is 2 when the
            // flutterRenderModeFlag resource is true, else 1.
            if (RDeliveryManager.isOnByKey("isUseFlutterMomentTab")) {
                String uri = "square_moment_feed_Page?gameId=" + gameId;
                fragment = FlutterSchemeRouter.createFlutterFragmentFull(
                        activity, uri, null, 0, 1, false,
                        activity.getResources().getBoolean(ResColors.flutterRenderModeFlag) ? 2 : 1);
            } else {
                fragment = new MomentMainFragment();
            }
        }
        // Menu item details are added to whatever arguments the branch already set, with a new
        // Bundle created if none exist, so every fragment can read its button type, its button id
        // and an optional uri.
        if (homePageFunction != null && fragment != null) {
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            arguments.putInt("args_button_type", homePageFunction.type);
            if (!TextUtils.isEmpty(homePageFunction.uri)) {
                arguments.putString("args_button_uri", homePageFunction.uri);
            }
            arguments.putInt("args_button_id", homePageFunction.buttonId);
        }
        return fragment;
    }

    /**
     * Returning null leaves instance unset, so later getInstance calls try again.
     */
    private static FragmentFactory createInstance() {
        if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            return new FragmentFactory();
        }
        return null;
    }

    /**
     * The Flutter info page is used only when all of these hold: there is an activity, a provider
     * is registered, it returns a jump action for this game and button, and open_info_main is on
     * (default off). Any miss falls back to createDefaultInfoFragment.
     */
    private Fragment createInfoFragment(FragmentActivity activity, ButtonInfo buttonInfo) {
        if (activity == null) {
            return createDefaultInfoFragment();
        }

        int gameId = GameManager.getInstance().getCGameId();
        InformationHooks.HomePageFunctionProvider provider = InformationHooks.getHomePageFunctionProvider();
        if (provider == null) {
            return createDefaultInfoFragment();
        }

        JumpAction jumpAction = provider.getHomePageFunction(gameId, buttonInfo.buttonId);
        if (jumpAction == null) {
            return createDefaultInfoFragment();
        }

        if (!RDeliveryManager.isOnByKeyDefault("open_info_main", false)) {
            return createDefaultInfoFragment();
        }

        // The jump action's ids and name become the page's event parameters. info_main_render_mode
        // (default 0) is passed as the hybrid mode, and the argument after it is 2 only when that
        // mode is 1, else 0.
        Map arguments = InfoFragmentFactory.buildShortEventParams(jumpAction.eventId, jumpAction.modId, jumpAction.buttonId, jumpAction.name);
        int hybridMode = RDeliveryManager.getInt("info_main_render_mode", 0);

        Fragment fragment = FlutterSchemeRouter.createFlutterFragmentFull(
                activity, "page_info_main", arguments, hybridMode, hybridMode == 1 ? 2 : 0, true,
                activity.getResources().getBoolean(ResColors.flutterRenderModeFlag) ? 2 : 1);
        return fragment;
    }

    private Fragment createDefaultInfoFragment() {
        // CF-type gather games get CFIPInfoFragment, and every other game gets InfoFragment.
        if (GameManager.isCFTypeGatherGame()) {
            return new CFIPInfoFragment();
        } else {
            return new InfoFragment();
        }
    }

    /**
     * Arguments for the Flutter personCenter route: the logged-in user id, a flag for being inside
     * the home tab, and the initial sub-tab, which may be null or empty. The render mode comes
     * from the flutterRenderMode integer resource.
     */
    private static Fragment createPersonCenterFragment(FragmentActivity activity, String info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", AccountManager.getUserIdAsLong());
        params.put("isInHomeTab", true);
        params.put("initTab", info);
        Fragment fragment = FlutterSchemeRouter.createFlutterFragmentFull(
                activity, "personCenter", params, 0, 1, false,
                activity.getResources().getInteger(ResourceIdsG.flutterRenderMode));
        return fragment;
    }


    /**
     * Returns at most five menu items for a game, parsed from its f_menuConfig JSON or built by
     * buildDefaultMenuJson, and caches them under the effective id. A cache hit returns the same
     * list instance, so all callers share it.
     */
    public static List<HomePageFunction> getBarFunctions(int gameId) {
        TLog.d(TAG, "-------- getBarFuncList gameId: " + gameId);
        List<HomePageFunction> list = new ArrayList<>();
        int id = gameId;

        // 聚合游戏时，缓存与菜单按当前选中的游戏取
        if (GameManager.isGatherGame()) {
            id = GameRegistry.getCurrentGameId();
        }

        // A hit returns the cached list without reading the game item again.
        List cacheValue = (List) functionCache.get(id);
        if (cacheValue != null) {
            list = cacheValue;
            return list;
        }

        GameItem item = GameManager.getInstance().getGameItemById(id);
        // For an unknown game an empty list is returned and nothing is cached, so the next call
        // looks the game up again.
        if (item == null) {
            return list;
        }

        String menuString = item.f_menuConfig;
        JSONArray menuArray = new JSONArray();

        //initialize menu config
        if (!TextUtils.isEmpty(menuString)) {
            // Malformed JSON is printed and leaves menuArray empty, which then selects the default
            // menu below.
            try {
                menuArray = new JSONArray(menuString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isDefault = false;
        //如果拉取下来的底部菜单是null，或者是空数组 使用默认config
        if (!item.f_menu || menuArray.length() == 0) {
            // With f_menu false the default menu has only the home entry; with f_menu true but an
            // empty array it has all three entries.
            menuArray = buildDefaultMenuJson(item.f_menu);
            isDefault = true;
        }

        for (int i = 0; i < menuArray.length(); ++i) {
            try {
                // Entries are parsed one at a time; an entry that fails is printed and skipped
                // without affecting the rest.
                HomePageFunction homePageFunction = new HomePageFunction(menuArray.get(i));
                homePageFunction.isDefaultConfig = isDefault;
                int btnGameID = homePageFunction.btnGameId;
                TLog.d(TAG, "getBarFuncList menu " + homePageFunction.name + "， btnGameId:" + btnGameID + ", gGameId:" + gameId + ", subGameId:" + AccountMgr.getInstance().getCurrentSubGameId());

                // btnGameId 0 keeps the item for every game; otherwise it is kept only for the
                // gameId argument or the current sub-game. For example, btnGameId 12 with gameId
                // 10 is kept when the sub-game is 12 and dropped when it is 11.
                if (btnGameID != 0) {
                    if (btnGameID == gameId || btnGameID == GameManager.getInstance().getCurrentSubGameId()) {
                        list.add(homePageFunction);
                    }
                } else {
                    list.add(homePageFunction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list.size() > 5) {
            // Only the first five kept items survive; subList returns a view backed by the full
            // list.
            list = list.subList(0, 5);
        }
        // Cached even when empty, unlike the unknown-game case above.
        functionCache.put(id, list);
        return list;
    }


    /**
     * for filter lambda
     */
    private static boolean matchesTabId(Integer tabId, ButtonInfo t) {
        // tabId is unboxed for the comparison with the int buttonId.
        return t.buttonId == tabId;
    }

    private ButtonInfo findTabInfo(Integer value) {
        // Searches the tabInfos from the last reload, not a fresh getTabInfos result.
        return (ButtonInfo) CollectionUtil.find(tabInfos, t -> matchesTabId(value, (ButtonInfo) t));
    }

    /**
     * 双重检查加锁的懒加载单例
     */
    public static FragmentFactory getInstance() {
        // instance is volatile, so the unlocked first check sees a fully built object; the second
        // check under the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (FragmentFactory.class) {
                if (instance == null) {
                    instance = FragmentFactory.createInstance();
                }
            }
        }
        return FragmentFactory.instance;
    }


    /**
     * Translates a menu item type into the tag that createFragment switches on. Unknown types
     * become empty_btn, which yields an EmptyFragment, and 10003, 10004 and 10009 all map to
     * webview_btn.
     */
    public static String typeToTag(int type) {
        switch (type) {
            case 10010:
                return "home_btn";
            case 10011:
                return "msg_btn";
            case 10002:
                return "info_btn";
            case 10013:
                return "toolbox_btn";
            case 10022:
                // Mapping this type also reports a stats event on every call, including the calls
                // getTabInfos makes during reload.
                StatsReporter.reportRoleJobEvent("22197", null);
                return "battle_info_guide";
            case 10012:
                return "role_btn";
            case 10014:
                return "xuanwu_btn";
            case 10003:
            case 10004:
                return "webview_btn";
            case 10015:
                return "homepage_btn";
            case 10009:
                return "webview_btn";
            case 10023: {
                return "prevent_call_notification";
            }
            case 10024:
                return "auxiliary";
            case 10027:
                return "moment";
            case 10017:
                return "discover_btn";
            default:
                return "empty_btn";
        }
    }

    /**
     * The order matters: the cache is dropped and the menu reloaded, then the recorded fragments
     * are removed through the new manager, and only then is the record list replaced, so clearTabs
     * can still reach the old fragments.
     */
    public void init(FragmentManager fragmentManager) {
        TLog.d(TAG, "init");
        this.fragmentManager = fragmentManager;
        functionCache.clear();
        reload();
        clearTabs();
        fragmentInfos = new ArrayList<>();
    }

    public void reload() {
        // Clearing first makes getBarFunctions rebuild from the game item instead of returning a
        // stale list.
        functionCache.clear();
        gameId = GameManager.getInstance().getCGameItem().f_gameId;
        barFunctions = getBarFunctions(gameId);
        tabInfos = getTabInfos(gameId);
    }

    /**
     * Prefers the flag on the first cached item. Without a cache entry it applies getBarFunctions'
     * default-menu rule to the game item without caching the result, and an unknown game reports
     * false.
     */
    public boolean isDefaultConfig(int gameId) {
        List<HomePageFunction> functionList = (List<HomePageFunction>) functionCache.get(gameId);
        if (functionList != null && functionList.size() > 0) {
            return functionList.get(0).isDefaultConfig;
        }
        GameItem item = GameManager.getInstance().getGameItemById(gameId);
        boolean menuIsDefault = false;
        if (item != null) {
            String menuString = item.f_menuConfig;
            JSONArray menuArray = new JSONArray();
            //initialize menu config
            if (!TextUtils.isEmpty(menuString)) {
                try {
                    menuArray = new JSONArray(menuString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //如果拉取下来的底部菜单是null，或者是空数组 使用默认config
            if (!item.f_menu || menuArray.length() == 0) {
                menuIsDefault = true;
            }
        }
        return menuIsDefault;
    }

    public void release() {
        // Drops the tab records, the event handlers and the singleton so the next getInstance builds a new
        // factory.
        if (instance != null) {
            fragmentInfos.clear();
            eventHelper.unregisterEvents();
            instance = null;
        }
    }

    /**
     * Shows the fragment for tabId, creating it on first use, and returns it. It throws
     * NullPointerException when no fragment is available, as for a xuanwu_btn tab or a fragment
     * whose weak reference has been cleared.
     */
    public Fragment changeFragment(Integer tabId, FragmentActivity activity, String info) {
        FragmentManager fManager = activity.getSupportFragmentManager();
        // Recovers from a missing or destroyed manager by re-running init with the activity's
        // manager, which also removes the existing tabs.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            TLog.d(TAG, "FragmentFactory.changeFragment: 出现bug，FragmentManager==null");
            init(fManager);
        }
        FragmentInfo preFragmentInfo = getCurrentFragmentInfo();
        FragmentInfo fragmentInfo = null;
        // Re-selecting the visible tab reuses its record and skips the lookup, the creation and
        // the red point clearing.
        if (preFragmentInfo != null && preFragmentInfo.id == tabId) {
            fragmentInfo = preFragmentInfo;
        } else {
            ButtonInfo buttonInfo = findTabInfo(tabId);
            HomePageFunction homePageFunction = getFunction(gameId, tabId);
            fragmentInfo = findFragmentInfo(tabId);
            // A fragment is created only when no record exists yet for this button id.
            if (fragmentInfo == null && buttonInfo != null) {
                Fragment tagFragment = createFragment(activity, buttonInfo.tag, info, buttonInfo, homePageFunction);
                // A BaseContentFragment takes the button id as its bar position.
                if (tagFragment instanceof BaseContentFragment) {
                    ((BaseContentFragment) tagFragment).position = buttonInfo.buttonId;
                }

                fragmentInfo = new FragmentInfo(buttonInfo.buttonId, buttonInfo.tag, tagFragment);
                fragmentInfos.add(fragmentInfo);
            }
            // Entering a different tab clears the first-level red point keyed by that tab's menu
            // type.
            if (buttonInfo != null) {
                RedPointManager.INSTANCE.clearFirstLevelRedPoint(String.valueOf(buttonInfo.type));
            }
        }

        Fragment prevFragment = preFragmentInfo != null ? preFragmentInfo.getFragment() : null;
        Fragment currentFragment = null;
        if (fragmentInfo != null && fragmentManager != null) {
            currentFragment = fragmentInfo.getFragment();
            if (currentFragment != null) {
                // 持久当前页签id
                currentTabId = tabId;
                //不是显示状态才可以show出来
                if (!fragmentInfo.isVisible) {
                    switchFragment(prevFragment, currentFragment, tabId);
                }
                // The first display only sets isCreated. If a record already has isCreated but
                // isInit was cleared, a BaseContentFragment is asked to load data and loading is
                // re-enabled.
                if (!fragmentInfo.isInit) {
                    fragmentInfo.isInit = true;
                    if (!fragmentInfo.isCreated) {
                        fragmentInfo.isCreated = true;
                    } else {
                        if (currentFragment instanceof BaseContentFragment) {
                            BaseContentFragment contentFragment = (BaseContentFragment) currentFragment;
                            contentFragment.loadData();
                            contentFragment.setLoadEnabled(true);
                        }
                    }
                }
                // Set on every call, including when the visible tab is re-selected.
                currentFragment.setUserVisibleHint(true);
            }
        }
        if (fragmentInfo != null && currentFragment != null) {
            return currentFragment;
        } else {
            throw new NullPointerException("fragmentInfo is null.");
        }
    }

    public void reset() {
        // Drops the singleton reference and its event handling, so the dropped instance no longer reloads on the
        // events; unlike release, this instance's records are kept.
        eventHelper.unregisterEvents();
        instance = null;
    }

    /**
     * Turns loading off on BaseContentFragments that currently allow it; fragments already
     * collected and fragments of other types are skipped.
     */
    private static void resetContentFragment(FragmentInfo it) {
        Fragment fragment = it.getFragment();
        if (fragment instanceof BaseContentFragment) {
            BaseContentFragment contentFragment = (BaseContentFragment) fragment;
            if (contentFragment.loadEnabled) {
                contentFragment.setLoadEnabled(false);
            }
        }
    }

    public void resetFragments() {
        CollectionUtil.forEach(fragmentInfos, it -> resetContentFragment((FragmentInfo) it));
    }

    /**
     * Linear search of the game's cached bar items; buttonType is compared against buttonId, not
     * against type.
     */
    public HomePageFunction getFunction(int btnGameId, int buttonType) {
        List<HomePageFunction> list = getBarFunctions(btnGameId);

        for (int i = 0; i < list.size(); i++) {
            HomePageFunction function = list.get(i);
            if (function.buttonId == buttonType) {
                return function;
            }
        }
        return null;
    }

    /**
     * Builds a fresh tab list on each call and returns the first tab with the given button id, or
     * null.
     */
    public ButtonInfo getTabInfo(int gameId, int type) {
        List<ButtonInfo> tabs = getTabInfos(gameId);
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                if (type == tabs.get(i).buttonId) {
                    return tabs.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Produces one ButtonInfo per bar item in the same order: the id comes from buttonId, the tag
     * from typeToTag(type), and the raw type is kept too.
     */
    public List<ButtonInfo> getTabInfos(int gameId) {
        List<HomePageFunction> list = getBarFunctions(gameId);
        ArrayList<ButtonInfo> tabInfos = new ArrayList<>();
        for (HomePageFunction homePageFunction : list) {
            int type = homePageFunction.buttonId;
            String key = typeToTag(homePageFunction.type);
            ButtonInfo tabInfo = new ButtonInfo(type, key, homePageFunction.type);
            tabInfos.add(tabInfo);
        }
        return tabInfos;
    }

    public List getDefaultTypes() {
        // Fixed list of menu types that getFirstNonDefaultButtonId skips over.
        List types = Arrays.asList(new Integer[]{
                10009,
                10011,//聊天
                10012//我
        });
        return types;
    }

    public int getFirstNonDefaultButtonId(int gameId) {
        // Also overwrites the barFunctions field with this game's list.
        barFunctions = FragmentFactory.getBarFunctions(gameId);
        List defaultTypes = getDefaultTypes();
        //遍历menu config，找出第一个非默认type的buttonId
        if (barFunctions != null && barFunctions.size() > 0) {
            for (HomePageFunction it : (List<HomePageFunction>) barFunctions) {
                // For example, bar types [10011, 10002] return the button id of the 10002 item; if
                // every type is in the default list, or the list is empty, the result is 0.
                if (defaultTypes.contains(it.type) == false) {
                    return it.buttonId;
                }
            }
        }
        return 0;
    }

    /**
     * for filter lambda
     */
    private static boolean matchesFragmentId(int value, FragmentInfo it) {
        return it.id == value;
    }

    private static boolean isVisibleInfo(FragmentInfo it) {
        return it.isVisible;
    }

    public FragmentInfo findFragmentInfo(int value) {
        // Returns the record for a tab id whether or not its fragment is still alive.
        return (FragmentInfo) CollectionUtil.find(fragmentInfos, it -> matchesFragmentId(value, (FragmentInfo) it));
    }

    public FragmentInfo getCurrentFragmentInfo() {
        // Returns the first record flagged visible; updateVisibility keeps at most one record
        // flagged.
        return (FragmentInfo) CollectionUtil.find(fragmentInfos, it -> isVisibleInfo((FragmentInfo) it));
    }
}
