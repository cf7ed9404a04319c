/*
 * Shows the current game's drawer panel: its background, name, a function list parsed from the
 * game's config, and either the main role's card or a pager of bound accounts. loadData takes the
 * current game id and calls setCurrentGame, which parses the config and calls showRoleFrame; that
 * picks the role card path (showMainRole, which shows cached card data and may request fresh data)
 * or the account pager path (showAccountList). Network results reach the screen through
 * showMainRoleData, which posts to the UI thread and drops results for a game other than
 * currentGame. Storage events, a broadcast and the refresh button re-run parts of this flow.
 */
package com.tencent.gamehelper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.SoftInputUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameButtonsScene;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.AccountAdapter;
import com.tencent.gamehelper.ui.adapter.HomePageAdapter;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滑动菜单内容，显示当前游戏的角色信息
 */
@Deprecated
public class SlideMenuContentFragment extends BaseContentFragment{
    private TextView gameNameView;
    private ImageView gameBackground;
    private ProgressBar loadingBar;
    private View refreshView;

    //账号选择器
    private ViewPager accountPager;
    //账号选择器的指示（当前页索引,所有总页数）
    private TextView pageIndicator;

    private ListView functionList;
    private HomePageAdapter functionAdapter;

    /**
     * Replaced with the game's stored roles by showRoleFrame; the account adapter and the page
     * listener read its items as Role.
     */
    protected List roles;//当前游戏的角色信息

    /**
     * Starts as an empty GameItem, is replaced by setCurrentGame and is set to null in
     * onDestroyView, which is why callbacks test it for null.
     */
    private GameItem currentGame = new GameItem();//当前游戏

    //当前选择的角色的下标
    private int currentRoleIndex = 0;
    /**
     * Used by the refresh worker thread to stop the spinning animation back on the main thread.
     */
    private Handler mainHandler5 = new Handler(Looper.getMainLooper());
    private ImageConfig imageOptions = new ImageConfig().placeholder(ResDrawables.defaultBackground);

    /**
     * Registered in onViewCreated for the UPDATE_GRIDVIEW_ACTION broadcast and unregistered in
     * onDestroy; it only redraws the function list from the adapter's current data.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(functionAdapter != null)
                functionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The host must be a MainActivity or the cast throws; with no activity attached it returns
     * null.
     */
    private MainActivity getMainActivity(){
        return (MainActivity) getActivity();
    }

    /**
     * 处理各种点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if(id == IdRes.customizeButton){//定制
                showToast("暂不支持此功能");
            } else if(id == IdRes.drawerButton){//切换侧滑菜单
                getMainActivity().toggleDrawer();
                StatsReporter.reportEvent20903();
            } else if(id == IdRes.roleCardContainer) {//显示主角色的详细信息
                // Opens the role card screen with no extras, so that screen works out which role
                // to show by itself.
                if (getActivity() == null || currentGame == null) {
                    return;
                }

                    //直接进入详细信息界面
                    Intent intent = new Intent(getActivity(), RoleCardActivity.class);
                    getActivity().startActivity(intent);
            } else if(id == IdRes.bindRoleButton
                    || id == IdRes.moreButton
                    || id == IdRes.dropdownButton
                    || id == IdRes.addAccountButton){//去绑定或管理账号
                StatsReporter.reportEvent20902();
                // Account management opens only when the game supports role binding or its
                // f_gameType is 1; otherwise the click just reports the statistic.
                if(currentGame.f_role || currentGame.f_gameType == 1){
                    Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
                    startActivity(intent);
                }

            } else if(id == IdRes.previousAccountButton){//账户选择器，前一页
                int currentPage = accountPager.getCurrentItem();
                // Bounds checks keep the pager inside 0 to count - 1; presses at either end do
                // nothing.
                if(currentPage > 0){
                    accountPager.setCurrentItem(currentPage - 1);
                }
            } else if(id == IdRes.nextAccountButton){//账户选择器，后一页
                int count = accountPager.getAdapter().getCount();
                int currentPage = accountPager.getCurrentItem();
                if(currentPage < (count - 1)){
                    accountPager.setCurrentItem(currentPage + 1);
                }
            } else if(id == IdRes.refreshButton){//刷新
                //旋转动画
                RotateAnimation animation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // The spin repeats without end at one turn per second and is stopped later on a
                // whole-turn boundary.
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(1000);
                animation.setInterpolator(new LinearInterpolator());
                v.startAnimation(animation);
                // Start time of the spin, used below to work out how long to wait before stopping
                // it.
                final long animationStart = System.currentTimeMillis();
                final GameItem game = currentGame;
                // Runs on a worker thread because it blocks on the latch until all three refresh
                // steps report back.
                ThreadPool.execute(new Runnable() {
                                         @Override
                                         public void run() {
                                             if(game == null){
                                                 v.clearAnimation();
                                                 return;
                                             }
                                             
                                             //更新游戏信息
                                             final CountDownLatch countDownLatch = new CountDownLatch(3);

                                             // First of the three latch counts: the game buttons
                                             // request for this game and position counts down when
                                             // it ends, whatever its result.
                                             BaseNetScene gameButtonsScene = new GameButtonsScene(game.f_gameId, position);
                                             gameButtonsScene.setCallback(new SceneResultListener() {

                                                 @Override
                                                 public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object userInfo) {
                                                     countDownLatch.countDown();
                                                 }
                                             });
                                                SceneCenter.getInstance().sendWithPriority(gameButtonsScene);

                                             // Second count: chat-capable games update roles
                                             // through ComplexRoleManager, role-binding games send
                                             // GetRolesScene, and other games count down at once
                                             // so the latch can still reach zero.
                                             if (game.f_chat) {//能聊天，更新角色信息
                                                 SceneResultListener listener = new SceneResultListener() {
                                                     @Override
                                                     public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object userInfo) {
                                                         countDownLatch.countDown();
                                                     }
                                                 };
                                                 ComplexRoleManager.getInstance().updateRoles(game.f_gameId, false, false, listener);
                                             } else{
                                                 if(game.f_role){//能绑定角色，更新角色信息
                                                     GetRolesScene getRolesScene = new GetRolesScene(game.f_gameId, game.f_gameName);
                                                     getRolesScene.setCallback(new SceneResultListener() {

                                                         @Override
                                                         public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object userInfo) {
                                                             countDownLatch.countDown();
                                                         }
                                                     });
                                                     getRolesScene.doScene();
                                                 } else{
                                                     countDownLatch.countDown();
                                                 }


                                             }


                                             // Third count: the main role is read from local
                                             // storage, the last role flagged as main wins, and
                                             // with no main role the count drops at once instead
                                             // of sending a card request.
                                             List<Role> roles = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
                                             Role mainRole = null;
                                             if (roles != null) {
                                                 for (Role role : roles) {
                                                     if (role.f_isMainRole) {
                                                         mainRole = role;
                                                     }
                                                 }
                                             }
                                             if (mainRole == null) {
                                                 countDownLatch.countDown();
                                             } else{
                                                 BaseNetScene roleCardScene = new RoleCardScene(mainRole.f_gameId, mainRole.f_roleId, 3);
                                                 // The game id set as the scene object comes back as
                                                 // userInfo, which lets the callback check that the
                                                 // result still belongs to the current game.
                                                 roleCardScene.setObject(mainRole.f_gameId);
                                                 roleCardScene.setCallback(new SceneResultListener() {

                                                     @Override
                                                     public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object userInfo) {
                                                         countDownLatch.countDown();
                                                         if (errType == 0 && errCode == 0 && responseJson != null && userInfo != null && userInfo instanceof Integer) {
                                                             GameItem current = currentGame;
                                                             //必须要判断下新协议返回成功时，游戏id是不是和当前的游戏id一致，不然当游戏切换时，会把上一个游戏的角色信息显示当前的选区栏里
                                                             if (current != null && ((Integer) userInfo).intValue() == current.f_gameId) {
                                                                 showMainRoleData(responseJson.toString());
                                                             }
                                                         }
                                                     }


                                                 });
                                                 SceneCenter.getInstance().sendWithPriority(roleCardScene);
                                             }
                                             

                                             try {
                                                 // Waits until each of the three branches has counted
                                                 // down once; an interrupt just logs and moves on.
                                                 countDownLatch.await();
                                             } catch (InterruptedException e) {
                                                 e.printStackTrace();
                                             }

                                             // Delay to the next whole turn: if 2350 ms have
                                             // passed, 2350 % 1000 = 350, so the stop is posted
                                             // after 650 ms and the icon stops at 3000 ms,
                                             // upright.
                                             mainHandler5.postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     refreshView.clearAnimation();
                                                 }
                                             }, (1000 - ((System.currentTimeMillis() - animationStart)%1000)));
                                         }
                                     }
                );
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            //用户选择了新的账号，记录之
            if(currentGame != null && currentRoleIndex != position){
                // The selection is saved per game id as the chosen role's f_uin; showAccountList
                // reads this key back to restore the page.
                String key = "key_current_selected_account_" + currentGame.f_gameId ;
                UserConfigManager.getInstance().putString(key, ((Role)roles.get(position)).f_uin);
                System.out.println("保存了：" + position);
            }

            // Updated even when the same page is selected again, so the indicator text always
            // matches the pager.
            currentRoleIndex = position;
            updatePageIndicator();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Events are registered and the stats timer is started each time the view is created; the
        // timer is stopped in onDestroy.
        View v = inflater.inflate(ResourceIdsH.slideMenuContentLayout, null);
        registerEvents();
        StatsReporter.startTimer20900();
        return v;
    }

    /**
     * Subscribes to role and game storage events; each event goes to handleEvent, whose Unit
     * return fits the handler's Kotlin lambda type.
     */
    private void registerEvents() {
        //注册事件
        EventHandleHelper.createForOwner(this).registerEventIds(
            EventId.ON_STG_ROLE_ADD,
            EventId.ON_STG_ROLE_MOD,
            EventId.ON_STG_ROLE_DEL,
            EventId.ON_STG_GAME_ADD,
            EventId.ON_STG_GAME_DEL,
            EventId.ON_STG_GAME_MOD
        ).addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Role add, change or delete redraws the role area with no network request; a game change
     * re-runs setCurrentGame only when the current game's config string differs from the stored
     * one.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL: {
                if(loadEnabled && currentGame != null) {
                    showRoleFrame(currentGame.f_gameId, false);
                }
                break;
            }
            case ON_STG_GAME_MOD: {
                if(loadEnabled) {
                    // Null doubles as the Unit result for the Kotlin caller.
                    if(getActivity() == null) return null;

                    try {
                        // The event data is expected to be a list of GameItem; a wrong type or a
                        // null config throws and is caught below, leaving the screen unchanged.
                        List<GameItem> games = (List<GameItem>)data;
                        for(GameItem g : games) {
                            if(currentGame == null) continue;
                            // For example, if game 5 is current and an event carries game 5 with a
                            // new f_gameConfig, the panel is rebuilt with needRequest false; games
                            // with other ids are skipped.
                            if(g.f_gameId == currentGame.f_gameId && !g.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                Logger2.errorWithTag("", "ON_STG_GAME_MOD");
                                setCurrentGame(currentGame.f_gameId, false);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }

        return null;
    }

    public void showFunctionList(List functions){
        // Null and empty lists both show the empty view; in that case the adapter keeps its old
        // functions, hidden behind the gone list.
        if(functions != null && functions.size() > 0){
            getView().findViewById(IdRes.functionList).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.functionEmptyView).setVisibility(View.GONE);

            functionAdapter.setFunctions(functions);
        } else{
            getView().findViewById(IdRes.functionList).setVisibility(View.GONE);
            getView().findViewById(IdRes.functionEmptyView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        //注销消息
        try {
            // Wrapped because the activity may already be gone or the receiver may never have been
            // registered; either exception is only logged.
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatsReporter.stopTimer20900();

        //清空功能列表
        functionAdapter.setFunctions(null);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the background image and pager adapter; clearing currentGame makes late network
        // callbacks skip their updates.
        gameBackground.setBackgroundResource(0);
        gameBackground = null;

        accountPager.setAdapter(null);
        accountPager = null;

        currentGame = null;

        refreshView.clearAnimation();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews ends by loading data, so all views and listeners are ready before the first
        // game is shown.
        initViews();
        //注册消息动态更新的监听器
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_GRIDVIEW_ACTION"));
    }

    /**
     * Must run after the view exists, since every lookup goes through getView(); it finishes by
     * calling loadData.
     */
    protected void initViews(){

        gameNameView = getView().findViewById(IdRes.gameNameText);
        accountPager = getView().findViewById(IdRes.accountPager);
        pageIndicator = getView().findViewById(IdRes.pageIndicator);
        functionList = getView().findViewById(IdRes.functionList);
        functionAdapter = new HomePageAdapter(getActivity(), this);
        functionList.setAdapter(functionAdapter);
        gameBackground = getView().findViewById(IdRes.gameBackground);
        View customizeView = getView().findViewById(IdRes.customizeButton);//定制
        View moreView = getView().findViewById(IdRes.moreButton);

        // Page changes save the chosen account and refresh the "(current/total)" text.
        accountPager.setOnPageChangeListener(pageChangeListener);

        loadingBar = getView().findViewById(IdRes.roleLoadingBar);
        refreshView = getView().findViewById(IdRes.refreshButton);

        getView().findViewById(IdRes.drawerButton).setOnClickListener(clickListener);
        customizeView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);

        getView().findViewById(IdRes.bindRoleButton).setOnClickListener(clickListener);
        getView().findViewById(IdRes.dropdownButton).setOnClickListener(clickListener);
        getView().findViewById(IdRes.previousAccountButton).setOnClickListener(clickListener);
        getView().findViewById(IdRes.nextAccountButton).setOnClickListener(clickListener);

        getView().findViewById(IdRes.addAccountButton).setOnClickListener(clickListener);
        refreshView.setOnClickListener(clickListener);

        loadData();
    }

    @Override
    public void loadData() {
        //取当前游戏
        int gameId = GameManager.getCGameId();
        // needRequest true asks for fresh game buttons on first load.
        setCurrentGame(gameId, true);
    }

    //切换到指定游戏并刷新界面
    private void setCurrentGame(int gameId, boolean needRequest){
        // Any running refresh spin is stopped first, so switching games never leaves the icon
        // turning.
        Logger2.errorWithTag("", "SlideMenuContentFragment setCurrentGame gameId = " + gameId);

        //停止刷新动画
        refreshView.clearAnimation();

        //当前游戏
        GameItem tmpGame = GameManager.getInstance().getGameItemById(gameId);
        // An unknown game id leaves the whole panel as it was.
        if(tmpGame != null){
            //需要更新游戏信息
            if(needRequest){
                // Only sent when needRequest is true; event-driven rebuilds pass false and use the
                // cached config.
                GameButtonsScene gameButtonsScene = new GameButtonsScene(gameId, position);
                SceneCenter.getInstance().sendWithPriority(gameButtonsScene);
            }

            currentGame = tmpGame;

            //显示游戏背景
            ImageLoader.displayImage(currentGame.f_background, gameBackground, imageOptions);

            //解析当前位置的功能配置
            String gameStr = currentGame.f_gameConfig;
            Logger2.error("gameStr==" + gameStr);

            try{

                JSONObject json = new JSONObject(gameStr);
                // The config is a JSON object keyed by the position number as text, for example
                // key "2" for position 2, whose value is a JSON array string; if the config is not
                // a JSON object, gameStr keeps the whole config string and goes on to the array
                // parse.
                gameStr = json.optString(Integer.valueOf(position).toString(), "");

            } catch(Exception e){
            }

            // A missing key gives the empty-string default, which shows the empty view.
            if(TextUtils.isEmpty(gameStr)){
                showFunctionList(new ArrayList());
            } else{
                try{
                    List functions= new ArrayList();
                    JSONArray functionArray = new JSONArray(gameStr);

                    for(int i = 0; i < functionArray.length(); ++i){
                        // Each array element is read as a string and turned into one
                        // HomePageFunction, in array order.
                        HomePageFunction homePageFunction = new HomePageFunction(functionArray.getString(i));
                        functions.add(homePageFunction);
                    }
                    // If the array parse fails, the exception is logged and the function list
                    // keeps what it showed before.
                    showFunctionList(functions);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            gameNameView.setText(currentGame.f_gameName);

            // Always passes true here, so a card request is sent whenever a main role exists, even
            // for event-driven rebuilds.
            showRoleFrame(currentGame.f_gameId, true);

            if(getMainActivity() != null){
                SoftInputUtil.toggleSoftInput(getMainActivity(), false);
            }
        }

    }

    /**
     * 显示当前游戏的角色信息，包括：角色选择器以及当前选择的角色的详细信息
     */
    public void showRoleFrame(int gameId, boolean needRequest){
        Logger2.errorWithTag("test", "@@@@@@@@@@@@@@@@showRoleFrame");
        // The game is looked up by the given id, while showMainRole and showAccountList read
        // currentGame; they line up only when the id matches currentGame.
        final GameItem tmpGame = GameManager.getInstance().getGameItemById(gameId);
        if(tmpGame == null || getView() == null)  {
            return;
        }

        //重新获取的角色信息
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
        currentRoleIndex = 0;

        final boolean _needRequest = needRequest;
        // Role-binding games show the single main-role card; other games show the account pager.
        if(tmpGame.f_role){
            getView().findViewById(IdRes.roleFrame).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.accountFrame).setVisibility(View.GONE);
            // This local list hides the roles field inside this block; if several roles are
            // flagged as main, the last one wins.
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
            Role mainRole = null;
            if(roles != null) {
                for(Role role:roles) {
                    if(role.f_isMainRole) {
                        mainRole = role;
                    }
                }
            }
            showMainRole(mainRole, _needRequest);
        } else {
            getView().findViewById(IdRes.roleFrame).setVisibility(View.GONE);
            getView().findViewById(IdRes.accountFrame).setVisibility(View.VISIBLE);
            showAccountList(gameId);
            // With no accounts the add button shows in place of the selector; INVISIBLE keeps the
            // hidden view's space in the layout.
            if (roles != null && roles.size() > 0) {
                getView().findViewById(IdRes.addAccountButton).setVisibility(View.INVISIBLE);
                getView().findViewById(IdRes.accountSelector).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(IdRes.addAccountButton).setVisibility(View.VISIBLE);
                getView().findViewById(IdRes.accountSelector).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showAccountList(int gameId) {
        // The adapter wraps the roles field as it stands at this moment.
        AccountAdapter accountAdapter = new AccountAdapter(getActivity(), roles);

        if (accountPager != null) {
            accountPager.setAdapter(accountAdapter);

            //获取用户上次选择的角色
            if (roles.size() > 0) {
                // Restores the saved choice: the first role whose f_uin matches the saved value
                // becomes current; with no match the index stays at 0.
                String key = "key_current_selected_account_" + currentGame.f_gameId;
                String uin = UserConfigManager.getInstance().getString(key);
                if (!TextUtils.isEmpty(uin)) {//用户上次选择的角色信息有效
                    for (int i = 0; i < roles.size(); ++i) {
                        if (TextUtils.equals(((Role) roles.get(i)).f_uin, uin)) {
                            currentRoleIndex = i;
                            break;
                        }
                    }
                    if (currentRoleIndex < roles.size()) {
                        accountPager.setCurrentItem(currentRoleIndex);
                    }
                }
            }
        }
        // Runs even when the pager is null; the indicator method checks for that and does nothing.
        updatePageIndicator();
    }

    private void showMainRole(Role role, boolean needRequest){
        // After the view is destroyed, currentGame is null and nothing is shown.
        if(currentGame == null)  return;

        // The card stays unclickable until showMainRoleData has real card data to show.
        getView().findViewById(IdRes.roleCardContainer).setOnClickListener(null);
        if(role == null){//该游戏还没有绑定主角色
            // If chat roles were already fetched and there is still no main role, the bind button
            // shows; otherwise roles are still loading, so only the spinner shows.
            if(SimpleProtocolFileCache.getInstance().hasGetChatRole(currentGame.f_gameId)){//已经获取过群角色信息了，但是还是没有获取到，在界面上显示提示文字
                getView().findViewById(IdRes.roleCardContainer).setVisibility(View.INVISIBLE);
                getView().findViewById(IdRes.bindRoleButton).setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
            } else{//看起来用户还没有绑定角色，在加载角色信息
                getView().findViewById(IdRes.roleCardContainer).setVisibility(View.INVISIBLE);
                getView().findViewById(IdRes.bindRoleButton).setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                return;
            }
        } else {//已经绑定主角色了，隐藏“去绑定”等界面，显示角色信息面板
            getView().findViewById(IdRes.roleCardContainer).setVisibility(View.VISIBLE);
            //去除角色卡片的点击事件
            getView().findViewById(IdRes.roleCardContainer).setOnClickListener(null);

            getView().findViewById(IdRes.bindRoleButton).setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);

            // Cached card data is shown first; with no cache, an empty string puts the card area
            // in its loading state.
            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);

            if(roleCard != null){
              showMainRoleData(roleCard.f_jsonData);
            } else {
              showMainRoleData("");
            }

            // The network is asked when the caller requests it or when there is no cached card.
            if(needRequest || roleCard == null){//需要通过网络更新当前角色信息
                Logger2.errorWithTag("test", "HomeRoleScene");
                BaseNetScene roleCardScene = new RoleCardScene(role.f_gameId, role.f_roleId, 3);
                roleCardScene.setObject(role.f_gameId);
                roleCardScene.setCallback(new SceneResultListener() {
                    
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object userInfo) {
                        if (errType == 0 && errCode == 0 && responseJson != null) {
                            if (userInfo != null && userInfo instanceof Integer) {
                                //必须要判断下新协议返回成功时，游戏id是不是和当前的游戏id一致，不然当游戏切换时，会把上一个游戏的角色信息显示当前的选区栏里
                                if (currentGame != null && ((Integer) userInfo).intValue() == currentGame.f_gameId) {
                                    showMainRoleData(responseJson.toString());
                                }
                            }
                        } else {
                            // A failed request with no cached card keeps the loading state; with a
                            // cached card the cached view stays.
                            if (roleCard == null) {
                                showMainRoleData("");
                            }
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(roleCardScene);
            }
        }
    }

    private void updatePageIndicator(){
        try {
            if (accountPager != null && pageIndicator != null) {
                // Pages are shown counting from 1: index 0 of 3 reads "(1/3)"; a missing adapter
                // throws and is only logged.
                int count = accountPager.getAdapter().getCount();
                //从1开始
                final String pageText = "(" + (int) (accountPager.getCurrentItem() + 1) + "/" + count + ")";
                pageIndicator.setText(pageText);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showMainRoleData(final String cardJson) {
        Logger2.errorWithTag("", ">>>>>>>>>>>>>>>>>>>>>showMainRoleData");
        if(getActivity() == null) return;
        // Callers include network callbacks and the refresh worker thread, so all view work is
        // moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view can be gone by the time the post runs, in which case nothing is drawn.
                if(getView() == null) return;
                getView().findViewById(IdRes.bindRoleButton).setVisibility(View.INVISIBLE);
                if(TextUtils.isEmpty(cardJson)){
                    getView().findViewById(IdRes.roleCardContainer).setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(IdRes.roleCardContainer).setOnClickListener(clickListener);
                    getView().findViewById(IdRes.roleCardContainer).setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    ViewGroup cardWrapper = getView().findViewById(IdRes.roleCardContainer);
                    // A new card view is built on every call and replaces any card already inside
                    // the container.
                    BaseRoleCardView roleCardView = BaseRoleCardView.create(currentGame.f_gameId, 0, getActivity());
                    roleCardView.setCardData(cardJson, currentGame.f_gameId, 1, 0);
                    if (cardWrapper.getChildCount() > 0) {
                        cardWrapper.removeAllViews();
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    // The card fills the width, is centered and has a 15 dp left margin converted
                    // to pixels for this screen.
                    lp.leftMargin = DensityUtils.dpToPx(getActivity(), 15.0F);
                    roleCardView.setLayoutParams(lp);
                    cardWrapper.addView(roleCardView);
                }
            }
        });
    }

}
