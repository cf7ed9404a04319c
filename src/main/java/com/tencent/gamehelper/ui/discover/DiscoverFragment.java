/*
 * Drives a page that shows, for the currently selected game, a list of function entries built from
 * that game's JSON config, plus a panel with the player's main role card. onViewCreated calls
 * loadData, which reads the page's flags. loadGameConfig then turns the config into row maps for
 * DiscoverAdapter and passes row counts to DiscoverListView. refreshGame and refreshRoleCard pick
 * the main role and show a cached or freshly requested card. Storage events for games and roles
 * re-run these paths without network requests, and becoming visible re-runs refreshGame with one.
 * currentGame is the shared state every step reads.
 */
package com.tencent.gamehelper.ui.discover;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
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
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现页
 */
@Deprecated
public class DiscoverFragment extends BaseContentFragment implements View.OnClickListener {
    private DiscoverListView listView;
    private DiscoverAdapter adapter;

    /**
     * Starts as an empty GameItem rather than null, so onClick and the event handler can read its
     * fields before any game has loaded; loadGameConfig and refreshGame replace it.
     */
    private GameItem currentGame = new GameItem();
    /**
     * Placeholder for the page background while loadBackground fetches it; prepared once in
     * initViews.
     */
    private ImageConfig iconOptions = new ImageConfig().setPlaceholder(ResDrawables.discover_default_bg);
    protected ImageConfig roleIconOptions = new ImageConfig().setPlaceholder(ResDrawables.default_role_icon);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResLayouts.fragment_discover, container, false);

        // initViews runs before registerEvents because the event handlers reach listView and
        // adapter, which initViews creates.
        initViews(rootView);
        registerEvents();
        return rootView;
    }
    private void loadBackground(String backgroundUrl){
        // Looked up on the whole activity, not this fragment's root, and skipped when absent, so a
        // host without that view just shows no background.
        ImageView imageView = (ImageView) getActivity().findViewById(IdRes.discover_background);
        if(imageView != null){
            ImageLoader.display(backgroundUrl, imageView, iconOptions);
        }

    }

    private void registerEvents() {
        // Handlers are tied to this fragment as owner; game add and delete are received but
        // ignored in handleEvent.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_GAME_ADD,
                        EventId.ON_STG_GAME_DEL,
                        EventId.ON_STG_GAME_MOD,
                        EventId.ON_STG_ROLE_ADD,
                        EventId.ON_STG_ROLE_MOD,
                        EventId.ON_STG_ROLE_DEL)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Shows the layout for a game without roles, or whose roles were fetched and none found, and
     * turns the role icon into an add button. getView() must be non-null when this is called.
     */
    private void showEmptyState(){
        View hasRoleLayout = getView().findViewById(IdRes.role_card_container);
        View noRoleLayout = getView().findViewById(IdRes.no_role_layout);
        View roleNullLayout = getView().findViewById(IdRes.role_null_layout);
        ImageView addButton = (ImageView) getView().findViewById(IdRes.role_icon);

        hasRoleLayout.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        roleNullLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(ResDrawables.add_role_icon);
    }

    /**
     * Hands the built rows to the adapter, or shows the empty view and hides the role panel when
     * there are none. The list passed in is modified: a style 2 map is inserted at index 0, which
     * the adapter renders as the spacer sized from the list's header offset. For example, rows
     * [simple, grid] become [spacer, simple, grid].
     */
    private void showFunctions(List itemList){
        // Events and loads can arrive after the view is destroyed; with no view there is nothing
        // to update.
        if(getView() == null){
            return;
        }

        if(itemList != null && itemList.size() > 0){
            if(itemList.size() > 0){
                Map roleTypeItem = new HashMap();
                roleTypeItem.put("style", 2);
                itemList.add(0, roleTypeItem);
            }
            getView().findViewById(IdRes.discover_list).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.empty_view).setVisibility(View.GONE);

            adapter.setData(currentGame, itemList);
        }else{
            getView().findViewById(IdRes.discover_list).setVisibility(View.GONE);
            getView().findViewById(IdRes.empty_view).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.role_panel).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the list to the root so it can reach the header and background, then sets the adapter
     * through setDiscoverAdapter so the list keeps a typed reference for its height calculations.
     */
    private void initViews(View rootView) {
        listView = (DiscoverListView) rootView.findViewById(IdRes.discover_list);
        listView.bindHeaderView(rootView);

        adapter = new DiscoverAdapter(getActivity());
        listView.setDiscoverAdapter(adapter);

        rootView.findViewById(IdRes.role_icon).setOnClickListener(this);
        rootView.findViewById(IdRes.scan_button).setOnClickListener(this);

        iconOptions.prepare();
    }

    /**
     * Handles the registered storage events and returns null as the Unit the Kotlin handler type
     * expects. Each branch checks loadEnabled and the activity, so nothing reloads while detached
     * or disabled.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_GAME_ADD:
                break;
            case ON_STG_GAME_DEL:
                break;
            case ON_STG_GAME_MOD:
                if (loadEnabled && getActivity() != null) {
                    try {
                        // The payload is taken as a list of changed games; any other type throws
                        // here and is only logged by the catch below.
                        List<GameItem> items = (List<GameItem>) data;
                        for (GameItem item : items) {
                            // Only a change to the config string of the game on screen triggers a
                            // reload. That reload rebuilds from the updated GameItem without
                            // asking the server for buttons.
                            if (currentGame != null && item.f_gameId == currentGame.f_gameId
                                    && !item.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                loadGameConfig(currentGame.f_gameId, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // A role change for any game refreshes the current game's role area from local
                // data only.
                if (loadEnabled && getActivity() != null && currentGame != null) {
                    refreshGame(currentGame.f_gameId, false);
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Rebuilds the page's rows from the stored game config. When loadRemote is true it also sends
     * a buttons request for this game and position, and it skips the first entry's background,
     * because loadData sets the background from the page function instead.
     */
    private void loadGameConfig(int gameId, boolean loadRemote) {
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);

        // 对应游戏不存在
        if (gameItem == null) {
            return;
        }

        // Applied before the rows are replaced: it sets the row counts and clears the list's
        // cached content height, so the next layout pass recomputes the collapsed and expanded
        // heights.
        HomePageFunction dataItem = FragmentFactory.getInstance().getFunction(gameId, position);
        listView.applyFunctionConfig(dataItem);

        if(loadRemote){
            // No callback is set, so nothing here waits for or reads the response.
            GameButtonsScene gameButtonsScene = new GameButtonsScene(gameId, position);
            SceneCenter.getInstance().sendWithPriority(gameButtonsScene);
        }

        currentGame = gameItem;

        // 加载对应配置
        String gameConfig = currentGame.f_gameConfig;
        if (gameConfig != null) {
            try {
                JSONObject jsonObject = new JSONObject(gameConfig);
                // The config is an object keyed by the page position as a string; a missing key
                // gives an empty string and so the empty view. If the config is not a JSON object,
                // the whole string is kept and parsed below as the array itself.
                gameConfig = jsonObject.optString(Integer.valueOf(position).toString(), "");
            } catch (Exception e) {
                // 解析失败时保留原始配置
            }
        } else {
            gameConfig = "";
        }

        // 没有配置的情况
        if (TextUtils.isEmpty(gameConfig)) {
            List<Map> item = new ArrayList<>();
            showFunctions(item);
        } else {
            try {
                Resources resources = getActivity().getResources();
                int left = (int) resources.getDimension(ResDimens.discover_side_padding);
                int right = (int) resources.getDimension(ResDimens.discover_side_padding);
                int itemSpacing = (int) resources.getDimension(ResDimens.discover_item_spacing);
                // Width of one cell in a two-column grid: screen width minus both side paddings
                // and the single gap between columns, halved. Example: 1080 px wide with 30 px
                // padding and a 20 px gap gives (1080-30-30-20)/2 = 500.
                int imageSize = (DeviceInfo.getInstance().getScreenSize()[0] - left - right - itemSpacing) / 2;
                List itemList = new ArrayList<>();

                // Every style 1 entry is collected into this one shared row, so all of them show
                // in a single horizontal list however many there are.
                Map simpleList = new HashMap();

                JSONArray jsonArray = new JSONArray(gameConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomePageFunction function = new HomePageFunction(jsonArray.getString(i));
                    // Only the first entry's background is used, and only on local reloads.
                    if(!loadRemote && i==0 && !TextUtils.isEmpty(function.backgroundIcon)){
                        loadBackground(function.backgroundIcon);
                    }

                    Map map = new HashMap();
                    // Style 1 entries join the shared row and style 6 entries each become a grid
                    // group; any other style is dropped.
                    if (function.style == 1) {
                        if (simpleList.size() == 0) {
                            simpleList.put("style", function.style);
                            simpleList.put("content", new ArrayList<>());
                        }
                        ((List) simpleList.get("content")).add(function);
                    } else if (function.style == 6) {
                        JSONArray contentConfig = function.children;
                        List content = new ArrayList<>();
                        for (int j = 0; j < contentConfig.length(); j++) {
                            HomePageFunction contentData = new HomePageFunction(contentConfig.getString(j));
                            content.add(contentData);
                        }

                        int imageHeight = 0;
                        try {
                            // Scales the configured height by the cell width to keep the image's
                            // aspect ratio. Example: h=100 and w=200 with a 500 px cell give 250.
                            imageHeight = function.w == 0 ? 0 : (int) (function.h * 1.0f / function.w * imageSize);
                        } catch (Exception e) {
                            imageHeight = 0;
                        }
                        map.put("style", function.style);
                        map.put("buttonId", function.buttonId);
                        map.put("name", function.name);
                        map.put("content", content);
                        map.put("height", imageHeight);

                        itemList.add(map);
                    }
                }

                // Put first so the horizontal row sits above all grid groups, just after the
                // spacer that showFunctions adds.
                if (simpleList.size() > 0) {
                    itemList.add(0, simpleList);
                }

                showFunctions(itemList);
            } catch (Exception e) {
                // A malformed array or entry abandons the whole rebuild, leaving the previously
                // shown rows in place.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the role panel for one role. With no role, a game whose roles were never fetched gets
     * the no-role layout without an add button, and a game already fetched gets the empty state.
     * With a role, any cached card shows at once, and a new one is requested when loadRemote is
     * true or no card is cached.
     */
    private void refreshRoleCard(final Role role, boolean loadRemote) {
        if (currentGame == null){
            return;
        }

        View hasRoleLayout = getView().findViewById(IdRes.role_card_container);
        View noRoleLayout = getView().findViewById(IdRes.no_role_layout);
        View roleNullLayout = getView().findViewById(IdRes.role_null_layout);
        View addButton = getView().findViewById(IdRes.role_icon);
        if (role == null) {
            if (!SimpleProtocolFileCache.getInstance().hasGetChatRole(currentGame.f_gameId)) {
                hasRoleLayout.setVisibility(View.GONE);
                noRoleLayout.setVisibility(View.VISIBLE);
                roleNullLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            } else {
                showEmptyState();
            }
            return;
        }

        hasRoleLayout.setVisibility(View.VISIBLE);
        noRoleLayout.setVisibility(View.VISIBLE);
        roleNullLayout.setVisibility(View.GONE);

        RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);
        if (roleCard != null && !TextUtils.isEmpty(roleCard.f_jsonData)) {
            showRoleCard(roleCard.f_jsonData);
        }

        // 切换角色 || 角色卡片不存在，重新拉取角色卡片
        if (loadRemote || roleCard == null) {
            BaseNetScene roleCardScene = new RoleCardScene(role.f_gameId, role.f_roleId, 0L, 4);
            // The game id rides along with the request and comes back as the callback's object, so
            // the response is matched to the game it was made for.
            roleCardScene.setObject(role.f_gameId);
            roleCardScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject json, Object object) {
                    // The card is posted through runOnUiThread so it is drawn on the UI thread
                    // whatever thread delivers the callback. A failed request or a missing
                    // activity leaves any cached card on screen.
                    if (errCode == 0 && errSubCode == 0 && json != null) {
                        if (object != null && object instanceof Integer) {
                            int gameId = (Integer) object;
                            if (currentGame != null && gameId == currentGame.f_gameId && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRoleCard(json.toString());
                                    }
                                });
                            }
                        }
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(roleCardScene);
        }
    }

    /**
     * Renders card JSON. An empty string shows the no-role layout; otherwise the icon comes from
     * data.roleIcon, and a new card view for the current game replaces any previous one. A missing
     * data object throws and is only logged.
     */
    private void showRoleCard(String data) {
        try {
            View noRoleLayout = getView().findViewById(IdRes.no_role_layout);
            if (TextUtils.isEmpty(data)) {
                noRoleLayout.setVisibility(View.VISIBLE);
                return;
            }
            ViewGroup roleParent = (ViewGroup) getView().findViewById(IdRes.role_card_container);
            roleParent.setVisibility(View.VISIBLE);
            noRoleLayout.setVisibility(View.GONE);

            JSONObject json = new JSONObject(data);
            JSONObject jsonData = json.getJSONObject("data");
            String iconUrl = jsonData.optString("roleIcon");
            ImageLoader.display(iconUrl, (ImageView) getView().findViewById(IdRes.role_icon), roleIconOptions);

            // Cleared before adding so repeated refreshes do not stack cards.
            if(roleParent.getChildCount() > 0){
                roleParent.removeAllViews();
            }
            BaseRoleCardView cardView = BaseRoleCardView.create(currentGame.f_gameId, 2, getActivity());
            cardView.setCardData(data, currentGame.f_gameId, 1, 0);
            roleParent.addView(cardView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void logVisibilityShown() {
        // Each time the page becomes visible, the role area for the currently selected game is
        // refreshed with a network request.
        refreshGame(GameManager.getCGameId(), true);
    }

    /**
     * Runs once the view exists. It reads the page function for the current game and position,
     * then uses its params to show the scan button (hasScan, default off) and the role panel
     * (hasRole, default on). It then loads the function rows, the background and the role card.
     * Nothing happens when no function is configured for this page.
     */
    @Override
    public void loadData() {
        if (getView() == null) {
            return;
        }

        TitleNavMenu titleNavMenu = (TitleNavMenu) getView().findViewById(IdRes.title_nav_menu);
        titleNavMenu.refresh();

        // 获取当前选中游戏id
        int gameId = GameManager.getCGameId();
        HomePageFunction function = FragmentFactory.getInstance().getFunction(gameId, position);
        if (function != null) {

            int hasQrCode = 0;
            int hasRole = 1;
            try {
                // If param is missing this throws; the catch keeps the role panel shown and leaves
                // the scan button hidden.
                hasQrCode = function.param.optInt("hasScan", 0);
                hasRole = function.param.optInt("hasRole", 1);
            } catch (Exception e) {
                hasRole = 1;
            }

            View qrCodeView = getView().findViewById(IdRes.scan_button);
            if (hasQrCode == 0) {
                qrCodeView.setVisibility(View.GONE);
            } else {
                qrCodeView.setVisibility(View.VISIBLE);
            }

            if (getView() != null) {
                // With loadRemote true, loadGameConfig does not set a background itself, so the
                // next call sets it from the page function.
                loadGameConfig(gameId, true);
                loadBackground(function.backgroundIcon);
                if (hasRole == 0) {
                    getView().findViewById(IdRes.role_panel).setVisibility(View.GONE);
                } else {
                    getView().findViewById(IdRes.role_panel).setVisibility(View.VISIBLE);
                    refreshGame(gameId, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.scan_button) {
            showToast("\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd");
            return;
        }
        // Account management opens only for games that have roles or whose f_gameType is 1; any
        // other tap does nothing.
        if (id == IdRes.role_icon && (currentGame.f_role || currentGame.f_gameType == 1)) {
            Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
            startActivity(intent);
        }
    }

    /**
     * Makes gameId the current game and updates the role area. Returns early if the game is
     * unknown or the view is gone, leaving currentGame unchanged, as it is for the game already shown.
     */
    public void refreshGame(final int gameId, boolean loadRemote) {
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        // the same game keeps the item its rows were built from, so a config the server stored since still
        // reads as a change (ON_STG_GAME_MOD)
        if (currentGame.f_gameId != gameId) {
            currentGame = gameItem;
        }

        if (currentGame.f_role) {
            List<Role> roleList = RoleManager.getInstance().getRolesByGameId(gameId);
            Role curRole = null;
            if (roleList != null) {
                // If several roles are marked main, the last in the list wins. If none is, curRole
                // stays null and refreshRoleCard shows an empty role panel.
                for (Role role : roleList) {
                    if (role.f_isMainRole) {
                        curRole = role;
                    }
                }
            }

            getView().findViewById(IdRes.role_bar).setVisibility(View.VISIBLE);
            refreshRoleCard(curRole, loadRemote);
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, because loadData and everything it calls look
        // views up through getView().
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the header animation so it does not keep running after the view is torn down.
        listView.setHeaderVisible(false);
    }
}
