/*
 * Fragment that shows a game's toolbox: a grid of functions parsed from the stored game config for
 * this fragment's position, a top background image and a main-role card area. onViewCreated runs
 * beforeLoadData and then loadData, which reads this slot's HomePageFunction, sets the scan and
 * role visibility, then loads the config and the role card. Storage and toolbox events reload the
 * config or the role card later. Per-style item sizes arrive through ON_TOOLBOX_CHANGE_SIZE and
 * are applied only once every visible style has reported. A broadcast receiver, live from
 * onViewCreated to onDestroyView, redraws the adapter.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameButtonsScene;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.HomePageAdapter;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolboxFragment extends BaseContentFragment {
    /**
     * Game whose config and role card are shown. It is replaced only when loadGameConfig finds the
     * game in GameStorage, and scene replies are checked against it to drop stale results.
     */
    private GameItem currentGame = new GameItem();
    private InfoStateView toolboxPresenter;
    private HomePageAdapter adapter;
    private ToolboxListView listView;
    /**
     * Size data keyed by function style. It is merged from ON_TOOLBOX_CHANGE_SIZE events and
     * pruned by showFunctions to the styles in visibleStyles.
     */
    private Map gameFunctions = new HashMap();
    /**
     * Exposed through isAutoLoad and setAutoLoad; every loadGameConfig call sets it back to true.
     */
    private boolean autoLoad = true;
    /**
     * Styles of the functions in the current config, rebuilt by each loadGameConfig. Sizes are
     * applied only when gameFunctions holds exactly as many entries as this set.
     */
    private Set visibleStyles = new HashSet();

    /**
     * Set from the hasRole param in loadData. Until then it is false, so showRoleFrame hides the
     * role area.
     */
    private boolean hasRole = false;
    /**
     * Shows the default top background both while the icon loads and when loading it fails.
     */
    private ImageConfig imageOptions = new ImageConfig().errorImage(ResDrawables.default_top_background).placeholderImage(ResDrawables.default_top_background);
    /**
     * Registered for UPDATE_GRIDVIEW_ACTION in onViewCreated and removed in onDestroyView; it only
     * redraws the function list already held by the adapter.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns null as Unit in every branch, so it can serve as the Kotlin handler lambda in
     * registerEvents. Game add and delete events are ignored, and the other storage events need
     * loadEnabled and an attached activity.
     */
    private Unit handleEvent(EventId id, Object data) {
        switch (id) {
            case ON_STG_GAME_ADD:
                break;
            case ON_STG_GAME_DEL:
                break;
            // Reloads the config only when the modified list holds the current game with a changed
            // config string; any exception in the loop is printed and ignored.
            case ON_STG_GAME_MOD:
                if(!loadEnabled || getActivity()==null)
                    return null;
                try{
                    List<GameItem> gs = (List<GameItem>) data;
                    for (GameItem g : gs) {
                        if (null != currentGame && g.f_gameId == currentGame.f_gameId) {
                            if (!g.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                // With sync false, no server request is sent, and loadGameConfig
                                // applies the first function's background icon itself.
                                loadGameConfig(currentGame.f_gameId, false);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Snapshots the old map, merges the new sizes, then applies them only if every visible
            // style has an entry and something changed. Example: with visibleStyles {1, 2}, an
            // event {1: a} leaves one entry and waits; a later {2: b} makes two entries that
            // differ from the snapshot, so applyItemSizes runs. The merge happens even without a
            // view, so the sizes wait for the next showFunctions.
            case ON_TOOLBOX_CHANGE_SIZE:
                HashMap grid = (HashMap) data;
                Map newGameData = new HashMap();
                newGameData.putAll(gameFunctions);

                gameFunctions.putAll(grid);

                if(getActivity() != null && getView() != null) {
                    if (listView != null) {
                        if (gameFunctions.size() == this.visibleStyles.size() && !gameFunctions.equals(newGameData)) {
                            if(getView() != null){
                                listView.applyItemSizes(getView(), this.gameFunctions);
                            }
                        }
                    }
                }
                break;
            // Any role add, modify or delete redraws the role area with refresh false, so a card
            // is fetched from the server only when none is cached.
            case ON_STG_ROLE_ADD:
                if (!loadEnabled || getActivity() == null) {
                    return null;
                }

                if (currentGame != null) {
                    showRoleFrame(currentGame.f_gameId, false);
                }
                break;
            case ON_STG_ROLE_DEL:
                if (!loadEnabled || getActivity() == null)
                    return null;

                if (currentGame != null) {
                    showRoleFrame(currentGame.f_gameId, false);
                }
                break;
            case ON_STG_ROLE_MOD:
                if (!loadEnabled || getActivity() == null)
                    return null;

                if (currentGame != null) {
                    showRoleFrame(currentGame.f_gameId, false);
                }
                break;
            default:
                break;
        }

        return null;
    }
    /**
     * 更新功能可见性
     */
    private void updateFunctionVisibility(HomePageFunction homePageFunction) {
        // Both flags default to 1 when missing. The divider needs both to be exactly 1, while each
        // entry is hidden only for 0, so hasScan 2 with hasRole 1 shows both entries and no
        // divider. INVISIBLE keeps the hidden views' space in the layout.
        int hasScan = 1;
        // This local shadows the hasRole field and leaves it unchanged.
        int hasRole = 1;
        hasScan = homePageFunction.param.optInt("hasScan", 1);
        hasRole = homePageFunction.param.optInt("hasRole", 1);
        View scannerLayout = getView().findViewById(IdRes.scan_entry);
        View roleCardLayout = getView().findViewById(IdRes.role_frame);
        View divideLayout = getView().findViewById(IdRes.entry_divider);

        if (hasScan == 1 && hasRole == 1) {
            divideLayout.setVisibility(View.VISIBLE);
        } else {
            divideLayout.setVisibility(View.INVISIBLE);
        }

        if (hasScan == 0) {
            scannerLayout.setVisibility(View.INVISIBLE);
        } else {
            scannerLayout.setVisibility(View.VISIBLE);
        }

        if (hasRole == 0) {
            roleCardLayout.setVisibility(View.INVISIBLE);
        } else {
            roleCardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载游戏的功能配置，sync 为 true 时同时向服务器请求
     */
    private void loadGameConfig(int gameId, boolean sync) {
        // Resets autoLoad and starts a fresh visibleStyles set before anything else. An unknown
        // game therefore ends with an empty style set, while the old currentGame and list stay.
        autoLoad = true;
        visibleStyles = new HashSet();
        GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
        if (item != null) {
            if (sync) {
                // position is this fragment's slot and is sent with the game id. The request is
                // only queued here and its reply is not awaited.
                GameButtonsScene gameButtonsScene = new GameButtonsScene(gameId, position);
                SceneCenter.getInstance().sendWithPriority(gameButtonsScene);
            }

            currentGame = item;
            String configJSON = currentGame.f_gameConfig;
            // The stored config is a JSON object keyed by the position as a decimal string, and
            // each value is a JSON array string of functions; a missing key gives an empty list.
            // If the config does not parse as an object, the raw string is kept and tried as the
            // array itself.
            try {
                JSONObject jsonObj = new JSONObject(configJSON);
                configJSON = jsonObj.optString(Integer.valueOf(position).toString(), "");
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(configJSON)) {
                showFunctions(new ArrayList());
            } else {
                try {
                    List functions = new ArrayList();
                    JSONArray jsonArray = new JSONArray(configJSON);

                    // Each element is read as a string and parsed into a HomePageFunction, and
                    // styles are collected in list order. A parse error stops the loop, so
                    // showFunctions is skipped and visibleStyles is left partly filled.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        configJSON = jsonArray.getString(i);
                        HomePageFunction function = new HomePageFunction(configJSON);
                        // The background comes from the first function only on non-sync reloads;
                        // loadData sets it from FragmentFactory's function before its own sync
                        // call.
                        if (!sync && 0 == i && !TextUtils.isEmpty(function.backgroundIcon))
                            loadBackgroundIcon(function.backgroundIcon);
                        functions.add(function);
                        visibleStyles.add(Integer.valueOf(function.style));
                    }

                    showFunctions(functions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Drawable getPlaceholderDrawable() {
        // Resolved through SkinResources with the host activity, so the current skin's version of
        // the toolbox placeholder is returned.
        int id = ResDrawables.toolbox_placeholder;
        return com.tencent.bible.skin.SkinResources.getDrawable2(getActivity(), id);
    }

    /**
     * 是否可以自动加载
     */
    public boolean isAutoLoad() {
        return this.autoLoad;
    }

    /**
     * 加载主角色的角色卡片
     */
    private void loadRoleCard(Role role, boolean queryLocal){
        // When the flag is true, a RoleCardScene request is sent even if a card is cached; when
        // false, a request goes out only if nothing is cached. Any cached card is shown first.
        if(currentGame == null){
            return;
        }
        final boolean isLocal = queryLocal;
        //加载前
        getView().findViewById(IdRes.main_role_card_frame).setOnClickListener(null);
        ProgressBar loadingPB = (ProgressBar) getView().findViewById(IdRes.role_card_loading);

        // With no main role the card frame stays hidden. If chat roles have not been fetched for
        // this game the spinner keeps showing; otherwise the add-role entry is offered.
        if(role == null){
            if (!SimpleProtocolFileCache.getInstance().hasGetChatRole(currentGame.f_gameId)){
                getView().findViewById(IdRes.main_role_card_frame).setVisibility(View.INVISIBLE);
                getView().findViewById(IdRes.add_role_entry).setVisibility(View.INVISIBLE);
                loadingPB.setVisibility(View.VISIBLE);
                return;
            }else{
                getView().findViewById(IdRes.main_role_card_frame).setVisibility(View.INVISIBLE);
                getView().findViewById(IdRes.add_role_entry).setVisibility(View.VISIBLE);
                loadingPB.setVisibility(View.INVISIBLE);
                return;
            }
        }else{
            // The click listener is cleared while loading, and showMainRoleCard restores it once
            // real card data is shown.
            getView().findViewById(IdRes.main_role_card_frame).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.main_role_card_frame).setOnClickListener(null);
            getView().findViewById(IdRes.add_role_entry).setVisibility(View.GONE);
            loadingPB.setVisibility(View.VISIBLE);
        }

        // An empty string here keeps the spinner visible and the frame hidden until a reply
        // arrives.
        final RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);
        if(roleCard != null){
            showMainRoleCard(roleCard.f_jsonData);
        }else{
            showMainRoleCard("");
        }

        if(isLocal == true || roleCard == null){
            Logger2.errorWithTag("test", "HomeRoleScene");
            // The scene carries the game id as its object so the callback can tell whether the
            // user switched games before the reply came.
            BaseNetScene queryRoleCardScene = new RoleCardScene(role.f_gameId, role.f_roleId, 3);
            queryRoleCardScene.setObject(role.f_gameId);

            queryRoleCardScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object object) {
                    // On failure, a cached card already on screen is left in place; without one
                    // the spinner keeps showing.
                    if (errType != 0 || errCode != 0 || data == null){
                        if (roleCard == null) {
                            showMainRoleCard("");
                        }
                        return;
                    }

                    if (object == null || !(object instanceof Integer)) {
                        return;
                    }

                    // Drops replies for any game other than the current one.
                    if (currentGame == null || ((Integer) object).intValue() != currentGame.f_gameId) {
                        return;
                    }

                    showMainRoleCard(data.toString());
                }
            });
            SceneCenter.getInstance().sendWithPriority(queryRoleCardScene);
        }
    }

    private void showMainRoleCard(final String cardData) {
        Logger2.errorWithTag("", ">>>>>>>>>>>>>>>>>>>>>showMainRoleData");
        // Returns when the fragment is detached. Otherwise the update goes through runOnUiThread,
        // so the scene callback and UI code can both call it.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The view may already be destroyed by the time the runnable runs.
                if(getView() == null){
                    return;
                }

                ProgressBar loadingPB = (ProgressBar) getView().findViewById(IdRes.role_card_loading);
                // The add-role entry is hidden for any card data, empty or not.
                getView().findViewById(IdRes.add_role_entry).setVisibility(View.INVISIBLE);

                if(TextUtils.isEmpty(cardData)){
                    getView().findViewById(IdRes.main_role_card_frame).setVisibility(View.INVISIBLE);
                    loadingPB.setVisibility(View.VISIBLE);
                }else{
                    getView().findViewById(IdRes.main_role_card_frame).setOnClickListener(clickListener);
                    getView().findViewById(IdRes.main_role_card_frame).setVisibility(View.VISIBLE);
                    loadingPB.setVisibility(View.INVISIBLE);

                    ViewGroup mainroleCardFrame = (ViewGroup) getView().findViewById(IdRes.main_role_card_frame);
                    // A new card view is built for the current game each time, and the earlier
                    // card is removed first so the frame holds exactly one.
                    BaseRoleCardView roleCardView = BaseRoleCardView.create(currentGame.f_gameId, 0, getActivity());

                    roleCardView.setCardData(cardData, currentGame.f_gameId, 1, 0);

                    if (mainroleCardFrame.getChildCount() > 0) {
                        mainroleCardFrame.removeAllViews();
                    }

                    LinearLayout.LayoutParams flayoutParams =new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    flayoutParams.gravity = Gravity.CENTER;
                    // A 15 dp left margin, converted to pixels for this activity's density.
                    flayoutParams.leftMargin = DensityUtils.dpToPx(getActivity(), 15.0F);

                    roleCardView.setLayoutParams(flayoutParams);
                    mainroleCardFrame.addView(roleCardView);
                }
            }
        });
    }

    /**
     * 游戏背景图
     */
    private void loadBackgroundIcon(String backgroundIcon) {
        // Looks the image view up in the host activity's layout, not the fragment view; if the
        // activity has none, the icon is skipped.
        ImageView top = (ImageView) getActivity().findViewById(IdRes.top_background);
        if (null != top)
            ImageLoader.displayImage(backgroundIcon, top, imageOptions);
    }

    /**
     * 注册事件监听
     */
    private void registerEvents() {
        // Handlers are tied to this fragment as owner; each delivered id is cast back to EventId
        // and passed to handleEvent.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_TOOLBOX_CHANGE_SIZE,
                        EventId.ON_STG_GAME_ADD,
                        EventId.ON_STG_GAME_DEL,
                        EventId.ON_STG_GAME_MOD,
                        EventId.ON_STG_ROLE_ADD,
                        EventId.ON_STG_ROLE_MOD,
                        EventId.ON_STG_ROLE_DEL)
                .addEventIdHandler((id, data) -> handleEvent((EventId) id, data));
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        // Every time the fragment is shown, the role area for the current game is redrawn with
        // refresh true, which sends a role card request whenever a main role exists.
        showRoleFrame(GameManager.getCGameId(), true);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * 显示当前游戏的主角色卡片区域
     */
    public void showRoleFrame(int gameId, boolean refresh) {
        Logger2.errorWithTag("test", "@@@@@@@@@@@@@@@@showRoleFrame");
        // Needs both a stored game and a view. The role area shows only when the game supports
        // roles and the config's hasRole is on. If several roles are marked main, the last one in
        // the list wins, and a null main role makes loadRoleCard show the add-role or loading
        // state.
        GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
        if (item == null || getView() == null) {
            return;
        }

        if (item.f_role && hasRole) {
            getView().findViewById(IdRes.role_frame).setVisibility(View.VISIBLE);
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
            Role mainRole = null;
            if (roles != null) {
                for (Role role : roles) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                    }
                }
            }
            loadRoleCard(mainRole, refresh);
            return;
        }
        getView().findViewById(IdRes.role_frame).setVisibility(View.INVISIBLE);
    }

    /**
     * 加载数据前调用，供子类扩展
     */
    protected void beforeLoadData() {
    }

    /**
     * 加载当前游戏的工具箱数据
     */
    @Override
    public void loadData() {
        if(getView() != null) {
            TitleNavMenu v = (TitleNavMenu) getView().findViewById(IdRes.title_nav_menu);
            v.setVisibility(View.VISIBLE);
            v.refresh();
        }

        // 设置 listView 的宽高
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // listView is used unguarded, so loadData must run after initChildViews has bound it.
        listView.setLayoutParams(params);
        listView.requestLayout();

        int gameId = GameManager.getCGameId();
        // The function for this game and position drives everything below. hasRole is set first
        // because showRoleFrame reads the field, and loadGameConfig with sync true also asks the
        // server for buttons.
        HomePageFunction function = FragmentFactory.getInstance().getFunction(gameId, position);
        if(function != null) {
            hasRole = function.param.optInt("hasRole", 1) == 1;
            loadBackgroundIcon(function.backgroundIcon);

            updateFunctionVisibility(function);
            loadGameConfig(gameId, true);
            showRoleFrame(gameId, true);
        }else{
            // Without a function for this slot, the retry state is shown instead of the toolbox.
            toolboxPresenter.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds child views and registers events; data loading waits for onViewCreated.
        View view = inflater.inflate(ResourceIdsH.fragment_toolbox, container, false);

        initChildViews(view);
        registerEvents();
        return view;
    }

    /**
     * Fragment view初始化
     */
    public void initChildViews(View v){
        View retryLayout = v.findViewById(IdRes.retry_layout);
        toolboxPresenter = new InfoStateView(getActivity().getApplicationContext(),(LinearLayout)v.findViewById(IdRes.state_layout),retryLayout);
        listView = (ToolboxListView) v.findViewById(IdRes.toolbox_list);
        adapter = new HomePageAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        // The hidden entry and panel are always taken out of the layout here.
        v.findViewById(IdRes.hidden_entry).setVisibility(View.GONE);
        v.findViewById(IdRes.hidden_panel).setVisibility(View.GONE);

        // clickListener is set by a field initializer, so it already exists here even though it is
        // declared at the end. The main card frame gets it later, from showMainRoleCard.
        v.findViewById(IdRes.scan_entry).setOnClickListener(clickListener);
        v.findViewById(IdRes.add_role_entry).setOnClickListener(clickListener);
    }

    public void showFunctions(List list) {
        // Rebuilds gameFunctions, keeping only sizes for styles in visibleStyles, which
        // loadGameConfig has just refilled. Example: old {1: a, 3: c} with visibleStyles {1, 2}
        // gives {1: a}, one entry for two styles, so sizes wait for an ON_TOOLBOX_CHANGE_SIZE
        // carrying style 2.
        Map newGameData = gameFunctions;
        gameFunctions = new HashMap();

        // 只保留当前配置中仍存在的样式
        Set<Map.Entry<Integer, List>> entries = newGameData.entrySet();
        Iterator<Map.Entry<Integer, List>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, List> e = it.next();
            Set<Integer> keys = visibleStyles;
            Integer key = e.getKey();
            if (keys.contains(key)) {
                gameFunctions.put(key, e.getValue());
            }
        }

        // 数据加载不为空
        if (list != null && list.size() > 0) {
            // The list is left INVISIBLE here, and sizes are applied directly only when every
            // visible style already has an entry.
            listView.setVisibility(View.INVISIBLE);
            getView().findViewById(IdRes.empty_view).setVisibility(View.GONE);
            adapter.setFunctions(list);
            if (gameFunctions.size() == this.visibleStyles.size()) {
                listView.applyItemSizes(getView(), this.gameFunctions);
            }
        } else {  // 数据加载为空
            // An empty or null list shows the empty view and removes both the list and the bottom
            // panel.
            listView.setVisibility(View.GONE);
            getView().findViewById(IdRes.empty_view).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.toolbox_bottom_panel).setVisibility(View.GONE);
        }
    }

    /**
     * 该Fragment容器destroyView
     */
    @Override
    public void onDestroyView() {
        // Stops auto-scrolling on the list and the adapter's banner. unregisterReceiver throws if
        // the receiver is not registered, so that failure is printed and ignored.
        listView.setAutoScroll(false);
        adapter.setBannerAutoScroll(false);
        try{
            getActivity().unregisterReceiver(updateReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * 加载完view后调用
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // beforeLoadData runs before loadData so subclasses can prepare first; the receiver is
        // registered only after the first load.
        beforeLoadData();
        loadData();
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_GRIDVIEW_ACTION"));
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id. Scan shows a not-supported toast, the card frame opens
            // RoleCardActivity once a game is loaded, and the add-role entry reports a stats event
            // first.
            int id = v.getId();
            if(id == IdRes.scan_entry){
                showToast("暂不支持此功能");
            } else if(id == IdRes.main_role_card_frame){
                if (getActivity() == null || currentGame == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), RoleCardActivity.class);
                getActivity().startActivity(intent);
            } else if (id == IdRes.add_role_entry){
                StatsReporter.reportEvent20902();

                // 添加角色
                if (currentGame.f_role || (currentGame.f_gameType == 1)) {
                    // Account management opens only when the game supports roles or its f_gameType
                    // is 1.
                    Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
                    startActivity(intent);
                }
            }
        }
    };
}
