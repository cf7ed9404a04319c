/*
 * Builds a side drawer with four parts: the signed-in user's header, a list of function entries
 * parsed from the current game's slide configuration JSON, a role switch panel, and an optional
 * sub-game switch. onViewCreated sets things up in a fixed order: initSelectedGame fills gameList
 * and roleList and finds the current game's index, initFunctionList binds the views and adapters,
 * a local broadcast receiver is registered, switchGame applies the game, the header and role
 * selection are refreshed, and registerEvents comes last so that events always find lists and
 * views in place. refreshSlideMenu parses the config on a background thread into a private list
 * and posts it to the UI thread, where updateFunctionList swaps it into functionList. gameList,
 * roleList and functionList are shared by reference with the adapters, so every reload clears and
 * refills them in place and then notifies the adapter. Storage and account events arrive in
 * handleEvent, which re-runs the same loaders.
 */
package com.tencent.gamehelper.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.bible.skin.interfaces.SkinCallback;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.AnimResIds;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SlideMenuItem;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.skin.ConfigSkinImageView;
import com.tencent.gamehelper.skin.ConfigSkinManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.SlideMenuItemStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.main.slide.SlideMenuScoreView;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.LevelUpDialog;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.CompatSkinUtils;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左边侧滑菜单
 */
public class SlideMenuFirstFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "devuser|" + SlideMenuFirstFragment.class.getSimpleName();

    //已选游戏
    private int selectedGameIndex = -1;
    //已选游戏gameId
    private int selectedGameId = -1;
    /**
     * Role id read in refreshRoleSelection from the per-game key "key_current_selected_roleid_" +
     * gameId; RoleAdapter shows the selection arrow only for a row whose id equals this value and
     * only when the value is not -1.
     */
    private long selectedRoleId = -1;

    /**
     * Backing list of the function adapter, held by reference, so it is only rebuilt in place by
     * updateFunctionList and then announced with notifyDataSetChanged; reportVisibleItems also
     * reads it when counting exposed rows.
     */
    private List functionList = new ArrayList();
    /**
     * Created in initFunctionList; it is null until then, so every caller checks it before
     * notifying.
     */
    private HomePageFunctionAdapter functionAdapter;

    /**
     * Upper panel holding the function list; the role panel animations slide and fade it in and
     * out.
     */
    private View topPanel;
    /**
     * Despite its name, this list shows function entries: initFunctionList gives it the
     * HomePageFunctionAdapter, the item click listener and the exposure scroll listener.
     */
    private ListView gameListView;
    private GameListAdapter gameSwitchAdapter;


    /**
     * Inflated lazily from a ViewStub by showRolePanel, so it stays null until the role panel is
     * first shown; hideRolePanel and animateRolePanelOut check for that.
     */
    private View rolePanel;
    private View roleBackButton;
    private View accountSwitchButton;
    private ListView roleListView;
    private RoleAdapter roleAdapter;
    /**
     * Role rows for the current game, shared with RoleAdapter; loadRoleList rebuilds it with the
     * main role placed first.
     */
    private List roleList = new ArrayList();

    /**
     * Bound to AccountManageActivity2 in initFunctionList.
     */
    private View accountManageButton;

    /**
     * Selected games in display order; selectedGameIndex indexes into it and is persisted under
     * "game_index_" + uin, so a reorder shifts what a stored index means.
     */
    private List gameList = new ArrayList();

    /**
     * Replaced by showSwitchingDialog on every switch, so the skin callback only ever dismisses
     * the newest dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Inflated once from a ViewStub by showStatsView; null means not inflated yet.
     */
    private View statsView = null;

    private SlideMenuScoreView slideMenuTutorial;

    /**
     * Copied from the "slider_enter_type" argument, which defaults to 2 when the key is missing;
     * with no arguments at all it stays 0. The value 1 makes onViewCreated slide the role panel in
     * and makes role clicks close via toCloseSliderMenu, while 2 closes via
     * MainActivity.toggleDrawer.
     */
    private int enterType;


    /**
     * Assigned in refreshAccountInfo; loadBorderImage uses its height to place the sex icon under
     * a border frame.
     */
    private ImageView avatarView;

    /**
     * Assigned in refreshAccountInfo; repositioned by loadBorderImage against the avatar or the
     * border.
     */
    private ImageView sexIconView;

    /**
     * Loaded from an asset font in initFunctionList; if that fails it stays null and the stats
     * counters keep their default font.
     */
    private Typeface numberTypeface;

    /**
     * Assigned in refreshAccountInfo just before loadBorderImage, which returns at once while it
     * is null.
     */
    private ImageView borderImageView;

    static {
        StaticRefHolder.cache.mark("SlideMenuFirstFragment.new");
    }

    private View hintView;

    private TranslateAnimation slideInAnimation;

    {
        Context context = AppContextHolder.getContext();
        slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, AnimResIds.slideInAnim);
        slideInAnimation.setDuration(500);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Making the list visible when the slide-in starts lets a list hidden before the
                // animation reappear as it moves in.
                if (gameListView != null) {
                    gameListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private TranslateAnimation slideOutAnimation;

    {
        // Built in the same way as the slide-in: application context, 500 ms.
        Context context = AppContextHolder.getContext();
        slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, AnimResIds.slideOutAnim);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (gameListView != null) {
                    // When the slide-out begins, the same list is given slideInAnimation, and that
                    // animation's start listener then makes the list visible.
                    gameListView.startAnimation(slideInAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Bounds-checked lookup: a null list, a negative index such as the initial -1, or an index
     * past the end all give null, so callers can pass selectedGameIndex without checking it first.
     */
    private GameItem getGameItem(int position) {
        if (gameList == null) {
            return null;
        }

        if (position < 0 || position >= gameList.size()) {
            return null;
        }

        return (GameItem) gameList.get(position);
    }

    /**
     * Per-user and per-level flag key; for user id "123" and level "5" it gives "123_levelUp_5",
     * so each level-up hint is acknowledged once per user.
     */
    private String getLevelUpKey(String level) {
        return AccountManager.getUserId() + "_levelUp_" + level;
    }

    /**
     * Any exception from dismiss, for example when the dialog's window has already gone with its
     * activity, is swallowed so the skin callback cannot crash.
     */
    private void dismissLoadingDialog() {
        try {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    private void hideHintView() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    private void hideRolePanel() {
        if (rolePanel != null) {
            rolePanel.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化选中的游戏
     */
    private void initSelectedGame() {
        if (getArguments() != null) {
            enterType = getArguments().getInt("slider_enter_type", 2);
        }
        loadGameList();
        loadRoleList();

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            TLog.e(TAG, "gameItem is null");
            return;
        }

        for (int i = 0; i < gameList.size(); i++) {
            GameItem item = getGameItem(i);
            if (item == null) {
                continue;
            }

            if (gameItem.f_gameId != item.f_gameId) {
                continue;
            }

            selectedGameIndex = i;
            break;
        }
    }

    /**
     * statsView must already be inflated; only showStatsView calls this, right after inflating.
     */
    private void bindStatsClicks() {
        statsView.findViewById(R.id.stats_edit_tv).setOnClickListener(this);
        statsView.findViewById(R.id.stats_access).setOnClickListener(this);
        statsView.findViewById(R.id.stats_access_history).setOnClickListener(this);
    }

    /**
     * 初始化区服角色切换Panel
     */
    private void initRolePanel() {
        roleBackButton = rolePanel.findViewById(R.id.role_panel_bar_back);//返回按钮
        roleListView = (ListView) rolePanel.findViewById(R.id.role_list);
        roleListView.setFooterDividersEnabled(false);
        roleAdapter = new RoleAdapter(roleList);
        roleListView.setAdapter(roleAdapter);
        accountSwitchButton = rolePanel.findViewById(R.id.switch_account_btn);//切换账号按钮

        //绑定监听器
        roleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only animates back to the top panel; the role choice is left
                // unchanged.
                animateRolePanelOut();
            }
        });

        accountSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity2.launchDefault(getContext());
            }
        });
    }

    /**
     * 初始化功能列表
     */
    private void initFunctionList() {
        if (getView() == null) {
            TLog.e(TAG, "getView(）is null, return");
            return;
        }

        try {
            // Failure to load the font is only printed, and numberTypeface stays null.
            numberTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Teko-SemiBold-6.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = getView().findViewById(R.id.statusBar_height);
        int dimnensBar = getResources().getDimensionPixelSize(R.dimen.system_status_bar_height);
        int systemBuiltIn = StatusBarUtil.getStatusBarHeight();
        // The spacer grows by however much the real status bar exceeds the dimension resource:
        // with a resource of 24 px and a real height of 32 px the spacer gets 8 px. A zero
        // resource, or one at least as tall as the real bar, leaves it unchanged.
        if (dimnensBar != 0 && dimnensBar < systemBuiltIn) {
            android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = systemBuiltIn - dimnensBar;
            v.setLayoutParams(params);
        }

        topPanel = getView().findViewById(R.id.top_panel);
        gameListView = (ListView) topPanel.findViewById(R.id.panel_list);
        gameListView.setOnItemClickListener(functionClickListener);
        gameListView.setFooterDividersEnabled(false);
        gameListView.setOnScrollListener(scrollListener);
        functionAdapter = new HomePageFunctionAdapter(functionList);
        gameListView.setAdapter(functionAdapter);
        accountManageButton = topPanel.findViewById(R.id.account_manage_btn);

        accountManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity2.launchDefault(getContext());
            }
        });

        // A click listener on the root makes it clickable, so taps on empty drawer space are
        // consumed here; onClick has no branch for the root id, so such taps do nothing else.
        getView().setOnClickListener(this);


        // The score view works on the whole root view and immediately refreshes its level display.
        slideMenuTutorial = new SlideMenuScoreView(getView(), this);
        slideMenuTutorial.refreshLevelView();
    }

    private void onSubGameLeftClick(View v) {
        // subGameSwitchHelper exists here because initSubGameSwitch builds it before it attaches
        // this listener.
        subGameSwitchHelper.selectLeft();
    }

    private void onSubGameRightClick(View v) {
        subGameSwitchHelper.selectRight();
    }

    /**
     * Dispatcher for every id registered in registerEvents; ids with no case fall to default. It
     * returns Unit as null because the handler is typed as a Kotlin function.
     */
    private Unit handleEvent(EventId eventId, final Object eventData) {
        switch (eventId) {
            case ON_GAME_SELECT_CHANGED:
                // The payload is expected to be a two-element array of new and old game; a null
                // entry counts as game id 0.
                if (!(eventData instanceof GameItem[])) {
                    break;
                }

                GameItem[] gameItems = (GameItem[]) eventData;
                int newGameId = gameItems[0] == null ? 0 : gameItems[0].f_gameId;
                int oldGameId = gameItems[1] == null ? 0 :gameItems[1].f_gameId;
                // When the game did not actually change, the function list is made visible again
                // and the code goes on to compare indexes.
                if (newGameId == oldGameId) {
                    gameListView.setVisibility(View.VISIBLE);
                }

                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null) {
                    return null;
                }

                // Recomputes the current game's position in gameList; it stays -1 if the game is
                // missing.
                int index = -1;
                for (int i = 0; i < gameList.size(); i++) {
                    GameItem item = getGameItem(i);
                    if (item == null) {
                        continue;
                    }

                    if (gameItem.f_gameId != item.f_gameId) {
                        continue;
                    }

                    index = i;
                    break;
                }

                // An unchanged index ends the handling, so repeated events for the same game do
                // not rebuild the menu or touch push tags.
                if (selectedGameIndex == index) {
                    return null;
                }

                selectedGameIndex = index;
                updateXGPushTags();

                //刷新侧滑按钮
                refreshSlideMenu(gameItem);
            break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD:
                // Role storage changes reload the role list in place and redraw it.
                loadRoleList();
                if (roleAdapter != null) {
                    roleAdapter.notifyDataSetChanged();
                }
                // The payload is taken as a list of roles only when its first element is a Role;
                // the selection is refreshed only when one of the changed roles is the selected
                // one.
                if (eventData instanceof List) {
                    List list = (List) eventData;
                    if (list.size() > 0) {
                        Object firstItem = list.get(0);
                        if (firstItem instanceof Role) {
                            for (Role role : (List<Role>)list) {
                                if (role.f_roleId == selectedRoleId) {
                                    refreshRoleSelection();
                                    break;
                                }
                            }
                        }
                    }
                }
                updateXGPushTags();
            break;
            // After an account switch the roles belong to another user, so the list and the
            // selection id are reloaded.
            case ON_ACCOUNT_SWITCH: // 切换完成，要刷新列表
                loadRoleList();
                if (roleAdapter != null) {
                    roleAdapter.notifyDataSetChanged();
                }
                refreshRoleSelection();
            break;
            case ON_GAMEINFO_UPDATE:
                // Skipped once the fragment is gone, because refreshRoleSelection calls
                // getResources, which throws on a detached fragment.
                if (isFragmentDestroyed() || isDetached()) {
                    break;
                }
                loadGameList();
                loadRoleList();
                updateXGPushTags();
                refreshRoleSelection();
                if (roleAdapter != null) {
                    roleAdapter.notifyDataSetChanged();
                }
                if (gameSwitchAdapter != null) {
                    gameSwitchAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                    gameSwitchAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                    gameSwitchAdapter.notifyDataSetChanged();
                }
                break;
            case ON_STG_GAME_ADD:
            case ON_STG_GAME_MOD:
            case ON_STG_GAME_DEL:
                if (isFragmentDestroyed() || isDetached()) {
                    break;
                }
                loadGameList();
                loadRoleList();
                updateXGPushTags();
                refreshRoleSelection();
                if (roleAdapter != null) {
                    roleAdapter.notifyDataSetChanged();
                }
                if (gameSwitchAdapter != null) {
                    gameSwitchAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                    gameSwitchAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                    gameSwitchAdapter.notifyDataSetChanged();
                }
            break;
            case ON_LEFT_SLIDE_MENU_CHANGE:
                // With selectedGameIndex at -1, getGameItem gives null and loadSlideMenu posts an
                // empty list, so only the debug entry can appear.
                refreshSlideMenu(this.getGameItem(selectedGameIndex));
            break;
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                // Contact changes trigger refreshAccountInfo through SlideMenuRefreshTask after
                // 200 ms; every event schedules its own task.
                ThreadPool.runOnUiThreadDelayed(new SlideMenuRefreshTask(this), 200);

                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                // Rebuilt from the current game because loadSlideMenu filters entries against the
                // current sub-game id.
                refreshSlideMenu(AccountMgr.getInstance().getCurrentGameInfo());
                break;
            case ON_GET_NEW_USER_INFO:
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                if (contact != null) {
                    // The privilege icon takes priority over the contact's own border; if both are
                    // empty, loadBorderImage hides the border.
                    String newUrl = UserProfile.getPrivilegeIcon(contact.setUserExtInfoAndReturn());
                    if (TextUtils.isEmpty(newUrl)) {
                        newUrl = contact.f_border;
                    }
                    loadBorderImage(newUrl);
                }
                break;
            default:
        }
        return null;
    }

    /**
     * Must run on the UI thread because the adapter reads functionList; loadSlideMenu always posts
     * it there. Clearing first keeps entries from doubling, and the debug entry is appended after
     * the server entries on every rebuild.
     */
    private void updateFunctionList(final List list) {
        functionList.clear();
        if (list.size() > 0) {
            functionList.addAll(list);
        }

        addDebugBackpackFunction();
        if (functionAdapter != null) {
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a background thread (see refreshSlideMenu) and builds a private list, so the shared
     * functionList is never changed off the UI thread. A null game or an empty config still posts
     * an empty list, which clears the menu.
     */
    private void loadSlideMenu(GameItem targetGameItem) {
        final List localFunctionList = new ArrayList();

        String slideConfig = targetGameItem == null ? "" : targetGameItem.f_slideConfig;
        if(slideConfig != null && !TextUtils.isEmpty(slideConfig)) {
            try {
                JSONArray function = new JSONArray(slideConfig);
                for (int i = 0; i < function.length(); i++) {
                    JSONObject object = function.getJSONObject(i);
                    HomePageFunction item = new HomePageFunction(object);

                    // Red-dot state is synced before filtering, so entries meant for another game
                    // are still written to storage.
                    syncSlideMenuItem(object, targetGameItem, item);

                    int gameId = targetGameItem.f_gameId;
                    // A btnGameId of 0 shows the entry for any game; otherwise it must equal the
                    // game id or the current sub-game id. With game 10 and sub-game 20, an entry
                    // for 20 is kept and an entry for 30 is dropped.
                    if (item.btnGameId != 0){
                        if (item.btnGameId == gameId || item.btnGameId == AccountMgr.getInstance().getCurrentSubGameId()) {
                            localFunctionList.add(item);
                        }
                    } else {
                        localFunctionList.add(item);
                    }

                    // Checked after each entry: while every entry so far has been filtered out, a
                    // report carrying the game id, the raw config and the user id is sent for that
                    // entry.
                    if (localFunctionList.isEmpty()) {
                        Properties properties = new Properties();
                        properties.put("gameId", String.valueOf(targetGameItem.f_gameId));
                        properties.put("slideConfig", slideConfig);
                        properties.put("useId", AccountManager.getUserId());
                        StatsReporter.reportEventWithProps("405", "left_menu_null", properties);
                    }
                }

                // The same condition syncSlideMenuItem needs before writing storage; when a
                // contact exists, listeners are told that stored menu items may have changed.
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                if (contact != null) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_MENU_ITEM_MOD, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFunctionList(localFunctionList);
            }
        });
    }

    /**
     * A null contact shows nothing; otherwise a new dialog is built with the contact's level and
     * level-up text.
     */
    private void showLevelUpDialog(AppContact mySelfContact) {
        if(mySelfContact == null) {
            return;
        }
        LevelUpDialog levelUpDialog = new LevelUpDialog(getActivity());
        levelUpDialog.setData(mySelfContact.f_userLevel, mySelfContact.f_levelUpInfo);
        levelUpDialog.show();
    }

    /**
     * Keeps the user's per-button red-dot "clicked" flag across config reloads. A stored record
     * counts only when its buttonId matches and both redTime values are positive and equal; then
     * the flag goes to the visible item and to the record written back. For example, stored button
     * 7 with redTime 100 marked clicked, against config redTime 100, gives hasClicked true, while
     * a config redTime of 200 leaves the dot unread. Without the own contact or a game nothing is
     * synced, and otherwise the record is written in every case.
     */
    private void syncSlideMenuItem(JSONObject obj, GameItem gameItem, HomePageFunction item) {
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if(contact == null || gameItem == null) {
            return;
        }
        List<SlideMenuItem> list = SlideMenuItemStorage.getInstance().getSlideMenuListByUserId(contact.f_userId + "", gameItem.f_gameId);
        SlideMenuItem target = SlideMenuItem.initFromJson(obj, contact.f_userId + "");

        if(list != null && list.size() > 0) {
            for (SlideMenuItem slideMenuItem : list) {
                if (slideMenuItem.f_buttonId == target.f_buttonId
                        && slideMenuItem.f_redTime > 0
                        && target.f_redTime > 0) {
                    if (slideMenuItem.f_redTime == target.f_redTime) {
                        item.hasClicked = slideMenuItem.f_redPointClicked;
                        target.f_redPointClicked = slideMenuItem.f_redPointClicked;
                    }
                }
            }
            SlideMenuItemStorage.getInstance().addOrUpdate(target);
        }else {
            SlideMenuItemStorage.getInstance().addOrUpdate(target);
        }
    }

    /**
     * An empty URL hides the border and pins the sex icon to the avatar's right edge, 4 dp above
     * the bottom. Otherwise the image loads asynchronously, and applyDrawable sizes the border and
     * re-anchors the icon to the border. Nothing happens before the border view is bound or while
     * the fragment is not added.
     */
    private void loadBorderImage(String borderUrl) {
        if (borderImageView == null || !isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(borderUrl)) {
            borderImageView.setVisibility(View.GONE);
            if (avatarView == null || sexIconView == null) {
                return;
            }
            int dp = DensityUtils.dipToPx(AppContextHolder.getContext(), 4);
            ViewGroup.LayoutParams params = sexIconView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams realParams = (RelativeLayout.LayoutParams) params;
                realParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.slide_user_head);
                realParams.bottomMargin = dp;
                sexIconView.setLayoutParams(params);
            }
            return;
        }
        ImageLoader.loadWithListener(borderUrl, borderImageView, null, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
                Log.d("PRIVILEGE_INFO", "slide start:" + url);
            }

            // Helper inside the listener, called from onImageLoaded with the result cast to a
            // Drawable; a missing drawable or one with zero size is ignored, so the border stays
            // as it was.
            public void applyDrawable(String url, Drawable drawable) {
                if (drawable == null) {
                    return;
                }
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                if (drawableWidth == 0 || drawableHeight == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = borderImageView.getLayoutParams();
                if (params == null) {
                    return;
                }
                // Keeps the image's aspect ratio at the laid-out width: a width of 200 with a 300
                // x 360 drawable gives a height of 240.
                int height = params.width * drawableHeight / drawableWidth;
                params.height = height;
                borderImageView.setLayoutParams(params);
                borderImageView.setImageDrawable(drawable);
                borderImageView.setVisibility(View.VISIBLE);
                if (avatarView == null || sexIconView == null) {
                    return;
                }

                //重新设置性别位置
                int heightOfAvatarContainer = avatarView.getLayoutParams().height;
                // Centres the border vertically inside the avatar container: a container height of
                // 260 with a border of 240 gives an offset of 10, and 4 dp is added on top for the
                // sex icon's bottom margin.
                int offsetHeightOfAvatarPthoto =  (heightOfAvatarContainer - height) / 2;
                int dp = DensityUtils.dipToPx(AppContextHolder.getContext(), 4);
                int heightBottomMargin = offsetHeightOfAvatarPthoto + dp;

                ViewGroup.LayoutParams params_sex = sexIconView.getLayoutParams();
                if (params_sex instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams realParams = (RelativeLayout.LayoutParams) params_sex;
                    realParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.slide_border);
                    realParams.bottomMargin = heightBottomMargin;
                    sexIconView.setLayoutParams(params_sex);
                }
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageLoaded(String url, Object result) {
                applyDrawable(url, (Drawable) result);
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                Log.d("PRIVILEGE_INFO", "slide onImageFailed:url" + url + " error:" + e.getMessage());
            }
        });
    }


    /**
     * The handler is tied to this fragment through createForOwner. Several ids (moments, feeds,
     * reminders) have no case in handleEvent and fall through to default. onViewCreated calls this
     * last, so no handler runs before the lists and views are ready.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_GAME_ADD,
                        EventId.ON_STG_GAME_MOD,
                        EventId.ON_STG_GAME_DEL,
                        EventId.ON_STG_ROLE_ADD,
                        EventId.ON_STG_ROLE_MOD,
                        EventId.ON_STG_ROLE_DEL,
                        EventId.ON_ACCOUNT_SWITCH,
                        EventId.ON_GAMEINFO_UPDATE,
                        EventId.ON_GAME_SELECT_CHANGED,
                        EventId.ON_STG_APPCONTACT_ADD,
                        EventId.ON_STG_APPCONTACT_MOD,
                        EventId.ON_STG_APPCONTACT_DEL,
                        EventId.ON_LEFT_SLIDE_MENU_CHANGE,
                        EventId.ON_STG_MOMENT_HOMEPAGE_ENTER,
                        EventId.ON_MOMENT_UNREAD_NUM,
                        EventId.ON_NEW_MOMENT_TIP,
                        EventId.ON_STG_FEED_ITEM_ADD,
                        EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID,
                        EventId.ON_REMIND_MSG_RECEIVE,
                        EventId.ON_REMIND_MSG_VISITED,
                        EventId.ON_STG_MOMENT_NEW_MSG_READ,
                        EventId.ON_STG_MOMENT_CIRCLE_VIEW_CREATED,
                        EventId.ON_SUB_GAME_SELECT_CHANGED,
                        EventId.ON_GET_NEW_USER_INFO
                )
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * Local broadcast asking for a switch to another game and, optionally, a role; a role id of -2
     * means no role was sent. The request is ignored in new-common mode, and also when the game is
     * not in gameList. A role that is found is persisted under its game's key before switching, so
     * refreshRoleSelection reads it back.
     */
    private BroadcastReceiver gameChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GameManager.isNewCommon()) {
                return;
            }
            int gameId = intent.getIntExtra("key_change_current_game", -1);
            long roleId = intent.getLongExtra("KEY_CHANGE_CURRENT_ROLE", -2);

            for (int i = 0; i < gameList.size(); i++) {
                final GameItem gameItem = getGameItem(i);
                if(gameItem != null && gameItem.f_gameId == gameId) {

                    Role role = null;
                    if (roleId != -2L) {
                        role = RoleManager.getInstance().getRoleByRoleId(roleId);
                        if (role != null) {
                            UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + gameId, role.f_roleId);
                        }
                    }

                    selectGame(i);
                    if (role != null) {
                        AccountMgr.getInstance().setCurrentRole(role);
                    }
                    refreshRoleSelection();
                    break;
                }
            }
        }
    };

    /**
     * Exposure reporting for function rows. It narrows the visible range to rows that are fully on
     * screen and not headers, reports each row outside the previously reported range, then stores
     * the new range. For example, after reporting 0..4, a visible range of 2..7 reports rows 5, 6
     * and 7. A range that shrinks to a single row reports nothing and keeps the old range.
     */
    private void reportVisibleItems(AbsListView gameListView) {
        if (gameListView == null || functionList == null || functionList.size() == 0) {
            return;
        }
        int firstVisibleItem = gameListView.getFirstVisiblePosition();
        int lastVisibleItem = gameListView.getLastVisiblePosition();
        int headerViewCount = ((ListView) gameListView).getHeaderViewsCount();
        int functionListSize = functionList.size();

        //去掉headview个数
        if (headerViewCount > 0) {
            firstVisibleItem = Math.max(firstVisibleItem - headerViewCount, 0);
            lastVisibleItem = Math.max(lastVisibleItem - headerViewCount, 0);
        }

        //如果第一个部分可见，则曝光item数减1
        View topView = gameListView.getChildAt(firstVisibleItem - gameListView.getFirstVisiblePosition() + headerViewCount);
        if (topView != null && topView.getTop() < 0){
            firstVisibleItem++;
        }

        //如果最后一个部分可见，则曝光item数减1
        View bottomView = gameListView.getChildAt(lastVisibleItem - gameListView.getFirstVisiblePosition() + headerViewCount);
        // A bottom row that extends past the list's height is likewise dropped.
        if (bottomView != null && bottomView.getBottom() > gameListView.getHeight()) {
            lastVisibleItem--;
        }

        if (lastVisibleItem > firstVisibleItem) {
            for(int i = firstVisibleItem; i <= lastVisibleItem && i < functionListSize; i++) {
                HomePageFunction function = (HomePageFunction)functionList.get(i);
                if (i < lastReportedFirst || i > lastReportedLast) {
                    String functionName = "";
                    if (function != null && !TextUtils.isEmpty(function.name)) {
                        functionName = function.name;
                    }
                    Properties propertiesItem = new Properties();
                    propertiesItem.put("tabName", functionName);
                    GameStat.reportEventWithProps("405", "94008", propertiesItem);
                }
            }
            lastReportedFirst = firstVisibleItem;
            lastReportedLast = lastVisibleItem;
        }
    }

    /**
     * -1 marks an empty reported range: with both at -1, i > lastReportedLast holds for every row,
     * so everything visible is reported. onStop and hiding the fragment reset these values.
     */
    private int lastReportedFirst = -1;
    private int lastReportedLast = -1;

    /**
     * Reports only when scrolling comes to rest, and does so on the UI thread.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private void reportVisible(AbsListView view) {
            reportVisibleItems(view);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                reportVisible(view);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    /**
     * Selecting from the receiver always passes true for refreshFunction.
     */
    private void selectGame(int position) {
        switchGame(position, true);
    }

    /**
     * An empty gameList does nothing, and an out-of-range position falls back to the first game: a
     * stored index of 5 with three games selects index 0. The early return needs both the index
     * and the game id to match, so the first call, while selectedGameId is still -1, always
     * applies the game, and a reordered list that puts another game at the same index still
     * switches. Applying a game persists the index per uin, rebuilds the menu, shows the switching
     * dialog until the theme callback succeeds, notifies the skins and resets the shared
     * fragments.
     */
    private void switchGame(int position, boolean refreshFunction) {
        if (CollectionUtil.isEmpty(gameList)) {
            return;
        }

        if (position < 0 || position >= gameList.size()) {
            position = 0;
        }

        final GameItem gameItem = getGameItem(position);
        if (gameItem == null) {
            return;
        }

        if (selectedGameIndex == position && selectedGameId == gameItem.f_gameId) {
            return;
        }

        selectedGameIndex = position;
        selectedGameId = gameItem.f_gameId;
        String uin = AccountManager.getUin();
        ConfigStore.getInstance().putIntSync("game_index_" + uin, selectedGameIndex);


        //更新数据显示
        refreshSlideMenu(gameItem);

        showSwitchingDialog();

        CompatSkinUtils.switchThemeByGameId(getActivity(), gameItem.f_gameId, new SkinCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
            }
        });
        ConfigSkinManager.notifyChangeSkin();

        if (FragmentFactory.getInstance() != null) {
            FragmentFactory.getInstance().resetFragments();
        }
    }

    /**
     * Parsing and storage access in loadSlideMenu run on a background thread; the result reaches
     * the UI through that method's own post.
     */
    private void refreshSlideMenu(final GameItem gameItem) {
        Log.d(TAG, "setSlideMenu:" + gameItem);
        ThreadPool.runOnBackground(new Runnable() {
            @Override
            public void run() {
                loadSlideMenu(gameItem);
            }
        });
    }

    /**
     * The game is taken from selectedGameIndex, or in new-common mode from the gameList entry with
     * id 1002. Type 10005 entries whose uri names the settings or feedback activity open those
     * screens directly. Every other entry is marked clicked in storage, its red dot is cleared in
     * the list at once, and the entry's JSON goes to JumpRouter with the game.
     */
    private AdapterView.OnItemClickListener functionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            final HomePageFunction function = (HomePageFunction) ((HomePageFunctionAdapter) adapterView.getAdapter()).getItem(position);

            GameItem gameItem = null;
            if (selectedGameIndex >= 0 && selectedGameIndex < gameList.size()) {
                gameItem = (GameItem) gameList.get(selectedGameIndex);
            }

            if (GameManager.isNewCommon()) {
                for (int i = 0; i < gameList.size(); i++) {
                    if (((GameItem) gameList.get(i)).f_gameId == 1002) {
                        gameItem = (GameItem) gameList.get(i);
                    }
                }
            }


            // Nothing happens when either the entry or a game could not be resolved.
            if (function == null || gameItem == null) {
                return;
            }

            if (function.name != null){
                Properties properties = new Properties();
                properties.put("tabName", function.name);
                StatsReporter.reportEventWithProps("405", "94002", properties);
            }

            if(function.type == 10005
                    && TextUtils.equals(function.uri, "com.tencent.gamehelper.ui.main.SetActivity")) {
                try {
                    GameStat.reportEvent("23308", "3");

                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    // The settings screen receives the game id as "game_ID".
                    intent.putExtra("game_ID", gameItem.f_gameId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(AnimResIds.enterAnim, AnimResIds.exitAnim);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (function.type == 10005
                    && TextUtils.equals(function.uri, "com.tencent.gamehelper.feedback.FeedbackActivity")) {
                // 侧滑页面反馈
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(AnimResIds.enterAnim, AnimResIds.exitAnim);
                GameStat.reportEvent("23314", "3");
            } else {
                // The InfoActivity stat is sent for every such entry except the one named with the
                // visit-history label.
                if(TextUtils.equals(function.uri, "com.tencent.gamehelper.ui.information.InfoActivity")
                        && !"访问历史".equalsIgnoreCase(function.name)) {
                    GameStat.reportEvent("23319", "3");
                }

                // The stored flag lets syncSlideMenuItem restore hasClicked on the next parse;
                // setting it on the object as well redraws the row without a reparse.
                markFunctionClicked(function, gameItem);
                function.hasClicked = true;
                if (functionAdapter != null) {
                    functionAdapter.notifyDataSetChanged();
                }

                JumpRouter.jump(getActivity(), function.getJson(), gameItem);
            }
        }
    };

    /**
     * For each stored game, the push tag "gameId_" + id is set when that game is current or the
     * user has roles in it, and deleted otherwise. With current game 5, roles only in 7, and games
     * 5, 7 and 9, tags 5 and 7 are set and tag 9 is deleted. Nothing happens while the fragment
     * has no activity.
     */
    private void updateXGPushTags() {
        if (getActivity() != null) {
            List<GameItem> all = GameStorage.getInstance().getAllItem();
            for (GameItem errorInfo : all) {
                if (errorInfo == null ) {
                    Log.e("XGPushManager", " error info is null ");
                    continue;
                }
                List<Role> roleList = RoleManager.getInstance().getRolesByGameId(errorInfo.f_gameId);
                boolean hasRoleWithGame = roleList != null && roleList.size() > 0;

                if (GameRegistry.getCurrentGameId() != errorInfo.f_gameId && !hasRoleWithGame) {
                    XGPushManager.deleteTag(AppContextHolder.getContext(), "gameId_" + errorInfo.f_gameId);
                    Log.d("XGPushManager", "slide remove tag：gameId_" + errorInfo.f_gameId);
                } else {
                    XGPushManager.setTag(AppContextHolder.getContext(), "gameId_" + errorInfo.f_gameId);
                    Log.e("XGPushManager", "slide set tag：gameId_" + errorInfo.f_gameId);
                }
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so later calls just make the existing view visible;
     * the click bindings are made only on that first inflation.
     */
    private void showStatsView() {
        if (statsView != null) {
            statsView.setVisibility(View.VISIBLE);
            return;
        }

        ViewStub statsVS = (ViewStub) (getView().findViewById(R.id.stats_stub));
        statsView = statsVS.inflate();
        bindStatsClicks();
    }

    private void showSubGameSwitch() {
        initSubGameSwitch();
    }

    /**
     * A failure to show the dialog is swallowed; the new dialog still replaces the field, so
     * dismissLoadingDialog targets it.
     */
    private void showSwitchingDialog() {
        loadingDialog = new LoadingDialog(getActivity(), "正在切换游戏...");
        try {
            loadingDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * The reverse of animateRolePanelIn, over 300 ms: the top panel drops in from its own height
     * above and fades in, while the role panel slides down by its height and fades out. The role
     * panel is hidden only at the end, as INVISIBLE, so it keeps its size for the next entrance.
     */
    private void animateRolePanelOut() {
        if (rolePanel == null) {
            return;
        }
        AnimatorSet animatorSetOut = new AnimatorSet();
        ObjectAnimator leftTopAnimY = ObjectAnimator.ofFloat(topPanel, "translationY", -topPanel.getHeight(), 0);
        ObjectAnimator leftTopAnimAlpha = ObjectAnimator.ofFloat(topPanel, "alpha",  0, 1);
        ObjectAnimator transY = ObjectAnimator.ofFloat(rolePanel, "translationY", 0, rolePanel.getHeight());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rolePanel, "alpha",  1, 0);

        animatorSetOut.setInterpolator(new AccelerateInterpolator());
        if (transY != null && alphaAnim != null) {
            animatorSetOut.playTogether(transY, alphaAnim, leftTopAnimY, leftTopAnimAlpha);
        }
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                topPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画播放完后再隐藏View
                rolePanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetOut.setDuration(300).start();
    }

    /**
     * Static helper that appends one TextView per non-empty string, with a " | " separator after
     * each one except the last unless addTail is set. ["a", "b"] without a tail gives "a | b".
     * Empty strings are skipped together with their separator. colorId and dotColor are passed
     * straight to setTextColor, so they must be resolved colour values rather than resource ids,
     * and textSize is in setTextSize's default unit.
     */
    public static void addRoleTags(Context context, JSONArray roleJsonArray, LinearLayout roleTextLayout, int textSize, boolean addTail, int colorId, int dotColor){
        if (context == null || roleJsonArray == null || roleJsonArray.length() <= 0){
            return;
        }

        //展示角色信息备注
        for (int i = 0; i < roleJsonArray.length(); i++){
            TextView roleText = new TextView(context);
            roleText.setTextColor(colorId);
            roleText.setTextSize(textSize);

            String roleName = roleJsonArray.optString(i);
            if (TextUtils.isEmpty(roleName)) {
                continue;
            }

            roleText.setText(roleName);
            roleTextLayout.addView(roleText);

            if (i != (roleJsonArray.length() -1) || addTail) {
                TextView dot = new TextView(context);
                dot.setText(" | ");
                dot.setTextSize(textSize);
                dot.setTextColor(dotColor);
                roleTextLayout.addView(dot);
            }
        }
    }

    /**
     * Disabled in gather-game mode. showRolePanel makes sure the panel exists and is INVISIBLE;
     * the start listener then reveals it, and the top panel becomes INVISIBLE only when the 300 ms
     * animation ends.
     */
    private void animateRolePanelIn() {
        if (GameManager.isGatherGame()) {
            return;
        }
        showRolePanel();

        AnimatorSet animatorSetOut = new AnimatorSet();
        ObjectAnimator leftTopAnimY = ObjectAnimator.ofFloat(topPanel, "translationY",  0, -topPanel.getHeight());
        ObjectAnimator leftTopAnimAlpha = ObjectAnimator.ofFloat(topPanel, "alpha",  1, 0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(rolePanel, "translationY", rolePanel.getHeight(), 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rolePanel, "alpha", 0, 1);

        animatorSetOut.setInterpolator(new AccelerateInterpolator());
        animatorSetOut.playTogether(leftTopAnimY, leftTopAnimAlpha, transY, alphaAnim);
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rolePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画播放完后再隐藏View
                topPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetOut.setDuration(300).start();
    }

    /**
     * Package-visible so SlideMenuRefreshTask can call it. It rebinds the whole header from the
     * own contact on every call, so each block resets the state it set before (listeners, medal
     * views, hint visibility). With no contact, only adjustHeaderHeight runs. Callers are
     * onViewCreated, reload, the delayed contact task and the level-up click.
     */
    /** Refreshes the drawer's account part, as the drawer popup asks when it opens. */
    public void refresh() {
        refreshAccountInfo();
    }

    final void refreshAccountInfo() {
        if (getView() == null) {
            return;
        }

        View repairTipView = getView().findViewById(R.id.dnf_repair_tip);
        ImageView dataConfirmImage = (ImageView) getView().findViewById(R.id.slide_menu_data_confirm);
        dataConfirmImage.setOnClickListener(this);
        // Exactly one of the two views is hidden: in DNF IP mode the data-confirm icon, otherwise
        // the repair tip.
        if (GameManager.isDNFIP()) {
            dataConfirmImage.setVisibility(View.INVISIBLE);
        } else {
            repairTipView.setVisibility(View.INVISIBLE);
        }

        //设置
        ImageView setView = (ImageView) getView().findViewById(R.id.slide_settings);
        // Settings stays hidden, and its onClick branch does nothing anyway.
        setView.setVisibility(View.GONE);
        setView.setOnClickListener(this);

        TextView enterPerson = (TextView)getView().findViewById(R.id.slide_menu_enter_home_txt);
        enterPerson.setVisibility(View.GONE);

        avatarView = (ImageView) getView().findViewById(R.id.slide_user_head);
        avatarView.setOnClickListener(this);

        // The stats view is inflated before the contact lookup so the counters below have views to
        // fill.
        showStatsView();
        {
            Account loginAccount = AccountManager.getLoginAccountOrEmpty();
            Log.d(TAG, "slideMenuAccountInfo:" + loginAccount);

            if (isFragmentDestroyed()) {
                return;
            }
            //个人信息
            AppContact mySelfContact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(loginAccount.getUserId()));
            Log.d(TAG, "slideMenuAccountInfo MyConntact:" + mySelfContact);
            if (mySelfContact != null) {
                //昵称
                TextView nickNameView = (TextView) getView().findViewById(R.id.slide_user_name);
                if (!TextUtils.isEmpty(mySelfContact.f_nickname)) {
                    nickNameView.setText(mySelfContact.f_nickname);
                    String icon = ComNickNameGroup.getIconUrl(getContext(), "level", mySelfContact.f_avatar);
                    if (!TextUtils.isEmpty(icon) && !GameManager.isGatherGame()) {
                        ComNickNameGroup.bindLevelClick(getActivity(), nickNameView, mySelfContact.f_scoreUrl);
                    }
                } else {
                    // With no nickname on the contact, the login account's nickname is used.
                    Account account = AccountManager.getLoginAccount();
                    if (account != null) {
                        nickNameView.setText(account.getNickName());
                    }
                }

                if (!TextUtils.isEmpty(mySelfContact.f_nickNameColor)) {
                    nickNameView.setTextColor(StringUtil.parseColorHex(mySelfContact.f_nickNameColor));
                } else if (GameManager.isDNFIP()) {
                    nickNameView.setTextColor(Color.parseColor("#ffffff"));
                }

                //性别图标
                sexIconView = (ImageView) getView().findViewById(R.id.slide_sex_boy_girl);
                // New-common mode puts the sex icon at the right of the nickname text and leaves
                // the separate view alone; other modes use the separate view, and INVISIBLE keeps
                // its space when the sex is unknown.
                if (GameManager.isNewCommon()) {
                    Drawable drawable = null;
                    if (mySelfContact.f_sex == 1) {//男
                        drawable = getResources().getDrawable(R.drawable.maleIconNew);
                    } else if (mySelfContact.f_sex == 2) {//女
                        drawable = getResources().getDrawable(R.drawable.femaleIconNew);
                    }
                    if(drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        nickNameView.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    if (mySelfContact.f_sex == 1) {//男
                        sexIconView.setVisibility(View.VISIBLE);
                        sexIconView.setImageResource(R.drawable.male_icon);
                    } else if (mySelfContact.f_sex == 2) {//女
                        sexIconView.setVisibility(View.VISIBLE);
                        sexIconView.setImageResource(R.drawable.female_icon);
                    } else {
                        sexIconView.setVisibility(View.INVISIBLE);
                    }
                }

                //VIP图标
                ImageView vipIconView = (ImageView) getView().findViewById(R.id.slide_vip_icon);
                ComNickNameGroup.bindVid(AppContextHolder.getContext(), vipIconView, mySelfContact.f_vipTips, mySelfContact.f_avatar, false);

                //等级升级
                View levelUpParent = getView().findViewById(R.id.slide_level_parent);
                // The level row is shown only when the current game id is neither 1002 nor 1001
                // and the contact's avatar data yields a level icon URL.
                if (GameRegistry.getCurrentGameId() != 1002
                        && GameRegistry.getCurrentGameId() != 1001
                        && !TextUtils.isEmpty(ComNickNameGroup.getIconUrl(getContext(), "level", mySelfContact.f_avatar))) {
                    levelUpParent.setVisibility(View.VISIBLE);
                     final ImageView levelView = (ImageView) getView().findViewById(R.id.slide_level_image_new);

                    View levelUpHint = getView().findViewById(R.id.slide_level_notice);
                    levelUpHint.setVisibility(View.GONE);
                    // Listeners are cleared first so a click handler from an earlier refresh does
                    // not outlive an acknowledged level.
                    levelUpParent.setOnClickListener(null);
                    // The hint shows when there is level-up text and this level has not been
                    // acknowledged. The click shows the dialog, stores the flag, and refreshes; on
                    // that pass hasShownLevelUp is true, so only the plain icon is bound.
                    if (!TextUtils.isEmpty(mySelfContact.f_levelUpInfo) && !hasShownLevelUp(mySelfContact.f_userLevel)) {
                        if (!hasShownLevelUp(mySelfContact.f_userLevel)) {
                            levelUpHint.setVisibility(View.VISIBLE);
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLevelUpDialog(mySelfContact);
                                    ConfigStore.getInstance().putBooleanSync(getLevelUpKey(mySelfContact.f_userLevel), true);
                                    levelUpHint.setVisibility(View.GONE);
                                    refreshAccountInfo();
                                }
                            };
                            levelUpParent.setOnClickListener(listener);
                            ComNickNameGroup.setLevelBadgeFromUrl(getActivity(), levelView, mySelfContact.f_userLevel, mySelfContact.f_avatar, mySelfContact.f_scoreUrl);
                            levelView.setOnClickListener(listener);
                        }
                    } else {
                        ComNickNameGroup.setLevelBadgeFromUrl(getActivity(), levelView, mySelfContact.f_userLevel, mySelfContact.f_avatar, mySelfContact.f_scoreUrl);
                    }
                } else {
                    levelUpParent.setVisibility(View.GONE);
                }

                //加载勋章
                ArrayList<MedalInfo> medalInfos = mySelfContact.getMedalInfos();
                LinearLayout medalRootView = (LinearLayout) getView().findViewById(R.id.slide_wall);
                // Medal views are rebuilt from scratch on every refresh: 20 dp squares with 2 dp
                // margins on each side, and a tap shows the description popup only when there is
                // one.
                medalRootView.removeAllViews();
                if (medalInfos != null && medalInfos.size() > 0) {
                    for (int i = 0; i < medalInfos.size(); i++) {
                        ImageView medalView = new ImageView(getContext());
                        final MedalInfo info = medalInfos.get(i);

                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(),20), DensityUtils.dpToPx(getContext(),20));
                        linearParams.leftMargin = DensityUtils.dpToPx(getContext(),2);
                        linearParams.rightMargin = linearParams.leftMargin;
                        medalView.setLayoutParams(linearParams);
                        medalRootView.addView(medalView);
                        ImageLoader.load(info.medalIcon, medalView);
                        medalView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(info.medalDesc)) {
                                    TipPopup tip = new TipPopup(getContext(), info.medalDesc);
                                    tip.show(v);
                                }
                            }
                        });
                    }
                }

                //头像
                if (!TextUtils.isEmpty(mySelfContact.f_avatar)) {
                    // Falls back to the login account's avatar when the contact has none.
                    ImageLoader.load(mySelfContact.f_avatar, avatarView);
                } else {
                    Account account = AccountManager.getLoginAccount();
                    if(account != null) {
                        ImageLoader.load(account.getAvatar(), avatarView);
                    }
                }

                // Bound here because loadBorderImage and the image callback both read the field.
                this.borderImageView = (ImageView)getView().findViewById(R.id.slide_border);
                loadBorderImage(mySelfContact.f_border);

                // 统计数据
                if (statsView != null) {
                    TextView statsAccessNumber = (TextView)statsView.findViewById(R.id.access_tv);
                    statsAccessNumber.setText(String.valueOf(mySelfContact.f_followed));
                    TextView statsCircleTodayNumber = (TextView)statsView.findViewById(R.id.circle_today_tv);
                    statsCircleTodayNumber.setText(String.valueOf(mySelfContact.f_todayNum));
                    TextView states_contect_number = (TextView)statsView.findViewById(R.id.circle_all_tv);
                    states_contect_number.setText(String.valueOf(mySelfContact.f_totalNum));
                    if(numberTypeface != null) {
                        statsAccessNumber.setTypeface(numberTypeface);
                        statsCircleTodayNumber.setTypeface(numberTypeface);
                        states_contect_number.setTypeface(numberTypeface);
                    }
                }
            }
        }
        // A no-op until initSubGameSwitch has created both icons.
        adjustHeaderHeight();
    }

    /**
     * Reads the selected role for the current game (id 0 when there is none), hides the hint and
     * role panel, and inflates the sub-game switch once when the integer resource
     * show_sub_game_switch is 1.
     */
    private void refreshRoleSelection() {
        //角色选中
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
        selectedRoleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameId);
        hideHintView();
        hideRolePanel();

        int coasId = getResources().getInteger(R.integer.show_sub_game_switch);
        if (coasId == 1) {
            showSubGameSwitch();
        }
    }

    private ConfigSkinImageView subGameLeftIcon;
    private ConfigSkinImageView subGameRightIcon;

    /**
     * The icons keep a 134:62 aspect ratio at their current width: a width of 268 gives a height
     * of 124.
     */
    private void adjustHeaderHeight() {
        if (subGameLeftIcon == null || subGameRightIcon == null) {
            return;
        }
        final int imageWidth = 134;
        final int imageHeight = 62;
        double iconHeight = (subGameLeftIcon.getWidth() / (double) imageWidth) * imageHeight;
        ViewGroup.LayoutParams layoutParams = subGameLeftIcon.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) iconHeight;
            subGameLeftIcon.setLayoutParams(layoutParams);
        }

        layoutParams = subGameRightIcon.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) iconHeight;
            subGameRightIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * 加载添加了的游戏列表
     */
    private void loadGameList() {
        gameList.clear();
        List<GameItem> addedGameInfoList = GameManager.getInstance().getSelectedGameListByOrder();
        if (addedGameInfoList != null) {
            gameList.addAll(addedGameInfoList);
        } else {
            TLog.e(TAG, "gameinfos is null");
        }
    }

    /**
     * 标记按钮已经点击
     */
    private void markFunctionClicked(HomePageFunction function, GameItem gameItem) {
        if (function == null || gameItem == null) {
            return;
        }
        SlideMenuItem item = new SlideMenuItem();
        item.f_redTime = function.redTime;
        item.f_name = function.name;
        item.f_gameId = gameItem.f_gameId;
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if(contact != null) {
            item.f_userId = String.valueOf(contact.f_userId);
        }
        item.f_buttonId = function.buttonId;
        item.f_redPointClicked = true;
        SlideMenuItemStorage.getInstance().addOrUpdate(item);
    }

    /**
     * Main roles are inserted at the front: A, M, B with M as main gives M, A, B. With no current
     * game the list stays empty.
     */
    private void loadRoleList() {
        roleList.clear();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            TLog.e(TAG, "gameItem is null, return");
            return;
        }
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
        for (Role role : roles) {
            if (role.f_isMainRole) {
                roleList.add(0, role);
            } else {
                roleList.add(role);
            }
        }
    }

    /**
     * Role rows backed by the shared roleList; a null list is replaced with an empty one.
     */
    class RoleAdapter extends BaseAdapter {

        private List roles;

        public RoleAdapter(List<Role> roleList) {
            this.roles = roleList;
            if (this.roles == null) {
                this.roles = new ArrayList();
            }
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every bind below resets visibility, clears the old tag views and
            // sets a new click listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_role_panel_list_item, parent, false);
            }

            final Role role = (Role) roles.get(position);
            TextView roleNameView = (TextView) convertView.findViewById(R.id.role_name);
            roleNameView.setText(role.f_roleName);

            ImageView mainRoleView = (ImageView) convertView.findViewById(R.id.role_main_avatar_image);
            if(role.f_isMainRole) {
                mainRoleView.setVisibility(View.VISIBLE);
                // The main-role icon is registered with the skin manager so theme switches repaint
                // it.
                SkinThemeManager.getInstance().registerSkinView(mainRoleView, new int[]{ResourceIds.mainRoleIcon}, SkinSupportType.Src);
            } else if (role.f_vest == 1){
                mainRoleView.setVisibility(View.VISIBLE);
                mainRoleView.setBackgroundResource(R.drawable.vest_icon);
            } else {
                mainRoleView.setVisibility(View.INVISIBLE);
            }

            LinearLayout roleTextLayout = (LinearLayout) convertView.findViewById(R.id.role_text_layout);
            roleTextLayout.removeAllViews();

            JSONArray roleJsonArray;
            try {
                if (!TextUtils.isEmpty(role.f_roleText)) {
                    // Role text is a JSON array of tag strings; malformed JSON is printed and the
                    // row shows no tags.
                    roleJsonArray = new JSONArray(role.f_roleText);
                    int color = AppContextHolder.getContext().getResources().getColor(R.color.role_text);
                    int dotColor = AppContextHolder.getContext().getResources().getColor(R.color.role_text_divider);
                    addRoleTags(getActivity(), roleJsonArray, roleTextLayout, 12, false, color, dotColor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageView selectedArrowView = (ImageView) convertView.findViewById(R.id.selected_arrow);
            if (role.f_roleId == selectedRoleId && selectedRoleId != -1) {
                selectedArrowView.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().registerSkinView(selectedArrowView, new int[]{ResourceIds.selectedRoleArrow}, SkinSupportType.Src);

            } else {
                selectedArrowView.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameStat.reportEvent("23301", "3");
                    // Choosing a role sets it as current at once; in non-gather mode the panel
                    // animates out as well.
                    AccountMgr.getInstance().setCurrentRole(role);
                    if (!GameManager.isGatherGame()) {
                        animateRolePanelOut();
                    }
                    // Waits 300 ms, the same length as animateRolePanelOut, before closing the
                    // drawer; the close path depends on enterType, and nothing happens if the
                    // activity is already gone.
                    MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }

                            if (enterType == 1){
                                ((BaseActivity)getActivity()).toCloseSliderMenu();
                            }else if (enterType == 2){
                                ((MainActivity) getActivity()).toggleDrawer();
                            }

                            GameStat.reportEvent("23302", "3");
                        }
                    }, 300);
                }
            });
            return convertView;
        }
    }

    /**
     * Function rows backed by the shared functionList; a null list is replaced with an empty one.
     */
    class HomePageFunctionAdapter extends BaseAdapter {

        private List items;

        public HomePageFunctionAdapter(List<HomePageFunction> itemList) {
            this.items = itemList;
            if (this.items == null) {
                this.items = new ArrayList();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_function_list_item, parent, false);
            }

            // The first row gets extra top padding.
            if (position == 0) {
                convertView.setPadding(0, DensityUtils.dpToPx(getContext(), 32), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            HomePageFunction item = (HomePageFunction) items.get(position);

            // View lookups are cached per row, and the icon goes through the versioned image
            // loader.
            final ImageView funcImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, R.id.slide_menu_icon);
            ImageLoaderUtils.loadVersioned(item.icon, funcImageView);

            TextView funcNameView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.slide_menu_text);
            funcNameView.setText(item.name);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * 添加背包功能入口,测试用
     */
    private void addDebugBackpackFunction() {
        if (GlobalConfig.isDebug && GameRegistry.getCurrentGameId() == 1003) {
            try {
                JSONObject json = new JSONObject("{" +
                        "                'type': 10029," +
                        "                'param': {" +
                        "                    'bundle': 'http://localhost:8081/SpeedmBackpack.bundle?platform=android&dev=true&minify=false'," +
                        "                    'entry': 'SpeedmBackpack'," +
                        "                    'bundle_version': 51," +
                        "                    'rn_param': '{\"gameId\":\"20006\",\"area\":\"1\",\"openid\":\"example-openid\",\"platid\":\"0\",\"partition\":\"30\",\"uid\":\"1000000000000000\"}'\n" +
                        "                }\n" +
                        "            }");
                HomePageFunction function = new HomePageFunction(json);
                function.icon = "https://cdn.example//button//20171219183530.png";
                function.name = "背包";
                functionList.add(function);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-null once initSubGameSwitch has inflated the stub, which makes that method run only
     * once.
     */
    private View subGameSwitchView;
    private SubGameSwitchHelper subGameSwitchHelper;

    /**
     * The stub can be inflated only once, so the non-null view guard must stay. The helper is
     * built and refreshed before the icons get listeners that forward to it.
     */
    private void initSubGameSwitch() {
        if (subGameSwitchView != null) {
            return;
        }

        //游戏侧面切换初始化
        subGameSwitchView = ((ViewStub) getView().findViewById(R.id.sub_game_switch_stub)).inflate();
        subGameLeftIcon = (ConfigSkinImageView) subGameSwitchView.findViewById(R.id.sub_game_switch_content_left);
        subGameRightIcon = (ConfigSkinImageView) subGameSwitchView.findViewById(R.id.sub_game_switch_content_right);
        subGameSwitchHelper = new SubGameSwitchHelper(subGameLeftIcon, subGameRightIcon);
        subGameSwitchHelper.refresh();

        subGameLeftIcon.setOnClickListener(this::onSubGameLeftClick);
        subGameRightIcon.setOnClickListener(this::onSubGameRightClick);
    }

    /**
     * Inflates and initialises the panel on first use; it is always left INVISIBLE, not GONE, so
     * it stays in layout and animateRolePanelIn's start listener is the one that shows it.
     */
    private void showRolePanel() {
        if (rolePanel != null) {
            rolePanel.setVisibility(View.INVISIBLE);
            return;
        }
        ViewStub rolePanelVS = (ViewStub) getView().findViewById(R.id.role_panel_stub);
        rolePanel = rolePanelVS.inflate();
        initRolePanel();
        rolePanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the per-user, per-level flag stored by the level-up click.
     */
    public boolean hasShownLevelUp(String levelUp) {
        return ConfigStore.getInstance().getBoolean(getLevelUpKey(levelUp));
    }

    /**
     * Public refresh of the header and of the sub-game switch, if it exists.
     */
    public void reload() {
        refreshAccountInfo();
        if (subGameSwitchHelper != null) {
            subGameSwitchHelper.refresh();
        }
    }

    /**
     * Dispatches by view id. Data confirm opens a Flutter settings route in CF IP mode and the
     * private info screen otherwise. The avatar opens the user's own home page with scene 1. Both
     * access counters open visit history in mode 0 and the edit counter in mode 1. The VIP tip
     * shows only when the contact has tip text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.slide_menu_data_confirm) {
            GameStat.reportEvent("23304", "3");
            if (GameManager.isCFIP()) {
                FlutterSchemeRouter.openFlutterPage(getContext(), "info_setting_page?modId=405");
            } else {
                PrivateInfoActivity.start(getActivity());
            }
        } else if (id == R.id.slide_settings) {
            // 不处理
        } else if(id == R.id.slide_user_head) {
            long userId = AccountManager.getUserIdAsLong();
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra("scene", 1);
            HomePageActivity.startWithIntent(getActivity(), intent, userId);
            GameStat.reportEvent("23303", "3");
            GameStat.reportEvent("94001", "405");
            StatsReporter.reportEvent21501();
        } else if(id == R.id.stats_access) {
            VisitHistoryActivity.launch(getActivity(), StringUtil.parseLongSafe(AccountManager.getUserId()), 0);
        } else if(id == R.id.stats_edit_tv) {
            VisitHistoryActivity.launch(getActivity(), StringUtil.parseLongSafe(AccountManager.getUserId()), 1);
        } else if (id == R.id.stats_access_history) {
            VisitHistoryActivity.launch(getActivity(), StringUtil.parseLongSafe(AccountManager.getUserId()), 0);
        } else if(id == R.id.slide_vip_icon) {
            AppContact contact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(AccountManager.getUserId()));
            if(contact != null && !TextUtils.isEmpty(contact.f_vipTips)) {
                GameStat.reportEvent("23305", "3");
                TipPopup tip = new TipPopup(getActivity(), contact.f_vipTips);
                tip.show(view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is made transparent; the layout is inflated without attaching to it.
        container.setBackgroundColor(Color.TRANSPARENT);

        View ret = inflater.inflate(R.layout.fragment_slide_menu, container, false);
        StaticRefHolder.cache.mark("SlideMenuFirstFragment.onCreateView");
        return ret;
    }



    /**
     * Unregisters the receiver registered in onViewCreated; failures are printed and ignored so
     * super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory");
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gameChangeReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports exposures again on resume only while the fragment is marked visible.
        if (getUserVisibleHint()) {
            reportVisibleItems(gameListView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting the range makes every visible row count as new after the fragment comes back.
        lastReportedLast = -1;
        lastReportedFirst = -1;
    }

    /**
     * Order matters: lists and the game index, then views, then the receiver, then the game
     * switch, header and role selection, with events registered last. A pending game change saved
     * under "HANDLE_GAME_CHANGE" is re-sent to the receiver and cleared. LocalBroadcastManager
     * delivers it later through the main thread, after the switchGame call below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StaticRefHolder.cache.mark("SlideMenuFirstFragment.onViewCreated start");
        initSelectedGame();
        initFunctionList();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gameChangeReceiver, new IntentFilter("change_game_broadcast_action"));

        int currentGameId = ConfigStore.getInstance().getInt("HANDLE_GAME_CHANGE");
        if (currentGameId > 0) {
            Intent intent = new Intent("change_game_broadcast_action");
            intent.putExtra("key_change_current_game", currentGameId);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            ConfigStore.getInstance().putIntSync("HANDLE_GAME_CHANGE", 0);
        }

        updateXGPushTags();

        // With no current game matched, the index saved for this uin is used, and switchGame
        // clamps it to 0 if it is out of range.
        if (selectedGameIndex == -1) {
            String uin = AccountManager.getUin();
            int targetIndex = ConfigStore.getInstance().getInt("game_index_" + uin);
            if (enterType == 1) {
                switchGame(targetIndex, false);
            } else {
                switchGame(targetIndex, true);
            }
        } else {
            if (enterType == 1) {
                switchGame(selectedGameIndex, false);
            } else {
                if (GameManager.isGatherGame()) {
                    switchGame(selectedGameIndex, false);
                } else {
                    switchGame(selectedGameIndex, true);
                }
            }
        }

        refreshAccountInfo();
        refreshRoleSelection();
        // When entered with type 1, the role panel slides in after 300 ms.
        if (enterType == 1){
            MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRolePanelIn();
                }
            }, 300);
        }
        StaticRefHolder.cache.mark("SlideMenuFirstFragment.onViewCreated end");
        registerEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible reports exposures; becoming hidden resets the range so the next show
        // reports every row again.
        if (isVisibleToUser) {
            reportVisibleItems(gameListView);
        } else {
            lastReportedLast = -1;
            lastReportedFirst = -1;
        }
    }
}
