/*
 * Lets the user reorder game cards, choose a main role for each game, and save both to the server.
 * onCreate reads the role id, user id and card JSON from the intent extras. initViews parses that
 * JSON into gameCards, or fetches the list through NewRoleCardScene and netCallback when the JSON
 * is empty, then hands the cards and gameRoleMap to GameCardSortAdapter. gameRoleMap maps gameId
 * to the chosen roleId; it is the same instance the adapter's view holders update when the user
 * swipes between role pages. savedOrder keeps the last "gameId,roleId|..." string, and
 * saveSortOrder compares the adapter's current order against it before sending anything.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AdjustUserGameIdsScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NewRoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMainRoleScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.information.channelselect.ItemDragHelperCallback;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCardSortActivity extends BaseActivity {

    private static final String LOG_TAG = "GameCardSortActivity";

    /**
     * Taken from the intent extras and only used to build NewRoleCardScene when the card list has
     * to be fetched.
     */
    private long userId;
    private long roleId;

    /**
     * Created in initViews; onCreate, netCallback and saveSortOrder all read it, so initViews must
     * run before any of them.
     */
    GameCardSortAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Cards parsed from cardJson or the server reply. The adapter copies this list, so drags
     * reorder the adapter's list and leave this one in its original order.
     */
    private List gameCards = new ArrayList();
    /**
     * Optional JSON object holding a "gameList" array; when it is empty the list is fetched from
     * the server instead.
     */
    private String cardJson;

    /**
     * gameId to selected roleId. It is seeded from each card's own roleId by cacheRoleIds and
     * overwritten by the adapter when a role page is selected.
     */
    private Map gameRoleMap = new HashMap();

    /**
     * Type-0 order string from startup or the last save; a save with an identical string is
     * refused.
     */
    private String savedOrder;

    /**
     * Handles the NewRoleCardScene reply: on success it parses "data", appends the cards and
     * refreshes the adapter on the UI thread; otherwise it shows errMsg. Either way the progress
     * dialog is hidden.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        // 获取游戏列表回调
        @Override
        public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject response, Object businessData) {
            if (seqNo == 0 && errCode == 0) {
                // Starts as an empty object, so a reply without "data" parses to an empty list
                // instead of failing.
                JSONObject data = new JSONObject();
                try {
                    data = response.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List glist = parseGameList(data, false);
                if (!glist.isEmpty()) {
                    gameCards.addAll(glist);
                    cacheRoleIds(glist);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the adapter's items with the whole gameCards list, including
                        // any cards added before.
                        adapter.updateItems(gameCards);
                        adapter.notifyDataSetChanged();
                        hideProgress();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(errMsg);
                        hideProgress();
                    }
                });
            }
        }
    };

    /**
     * Builds one key per card: "gameId" for any type other than 0, or "gameId,roleId" for type 0.
     * The role comes from gameRoleMap, falling back to the first role RoleManager has for that
     * game. Example: a card with gameId 20 and a map entry of 5 gives "20,5".
     */
    private List buildItemKeys(List gameCards, int type) {
        String roleIdStr;
        List itemKeys = new ArrayList();
        for (int i = 0; i < gameCards.size(); ++i) {
            StringBuilder builer = new StringBuilder();
            builer.append(((GameInfoItem) gameCards.get(i)).gameId);
            if (type == 0) {
                Object mappedRoleId = gameRoleMap.get(((GameInfoItem) gameCards.get(i)).gameId);
                roleIdStr = mappedRoleId == null ? "" : String.valueOf(mappedRoleId);
                if (!TextUtils.isEmpty(roleIdStr)) {
                    builer.append(",").append(roleIdStr);
                } else {
                    List<Role> gameRoleList = RoleManager.getInstance().getRolesByGameId((int) ((GameInfoItem) gameCards.get(i)).gameId);
                    if (null != gameRoleList && !gameRoleList.isEmpty()) {
                        builer.append(",").append(gameRoleList.get(0).f_roleId);
                    }
                }
            }
            itemKeys.add(builer.toString());
        }
        return itemKeys;
    }

    /**
     * Builds the same per-card keys and joins them with "|". Example: cards (gameId 1, role 7) and
     * (gameId 2, role 9) give "1,7|2,9" for type 0 and "1|2" for type 1. Each key is built the
     * same way as in buildItemKeys.
     */
    private String buildOrderString(List gameCards, int type) {
        String roleIdStr;
        List itemKeys = new ArrayList();
        for (int i = 0; i < gameCards.size(); ++i) {
            StringBuilder builer = new StringBuilder();
            builer.append(((GameInfoItem) gameCards.get(i)).gameId);
            if (type == 0) {
                Object mappedRoleId = gameRoleMap.get(((GameInfoItem) gameCards.get(i)).gameId);
                roleIdStr = mappedRoleId == null ? "" : String.valueOf(mappedRoleId);
                if (!TextUtils.isEmpty(roleIdStr)) {
                    builer.append(",").append(roleIdStr);
                } else {
                    List<Role> gameRoleList = RoleManager.getInstance().getRolesByGameId((int) ((GameInfoItem) gameCards.get(i)).gameId);
                    if (null != gameRoleList && !gameRoleList.isEmpty()) {
                        builer.append(",").append(gameRoleList.get(0).f_roleId);
                    }
                }
            }
            itemKeys.add(builer.toString());
        }

        return TextUtils.join("|", itemKeys.toArray());
    }

    /**
     * The steps run in this order: parse cardJson, seed gameRoleMap, attach the drag helper,
     * create the adapter, and only then start a fetch if no JSON was passed.
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(cardJson) ? null : new JSONObject(cardJson);
        } catch (JSONException e) {
            // A parse failure leaves json null, and parseGameList returns an empty list for null.
            TLog.e(LOG_TAG, e.toString());
        }
        List glist = parseGameList(json, false);
        if (!glist.isEmpty()) {
            gameCards.addAll(glist);
        }
        // Seeded before the adapter is built, so view holders and later saves start from each
        // card's own roleId.
        cacheRoleIds(gameCards);

        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        // The same ItemTouchHelper is passed to the adapter and on to each card's pager fragments,
        // so a drag can start from inside a card.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        adapter = new GameCardSortAdapter(this, getSupportFragmentManager(), helper, gameCards, gameRoleMap);
        recyclerView.setAdapter(adapter);
        // The reply is handled by netCallback, which appends the cards and hides this progress
        // dialog.
        if (TextUtils.isEmpty(cardJson)) {
            showProgress("\u52a0\u8f7d\u4e2d...");
            BaseNetScene newGameCardScene = new NewRoleCardScene(roleId, userId, userId, GameRegistry.getCurrentGameId());
            newGameCardScene.setCallback(netCallback);
            SceneCenter.getInstance().sendWithPriority(newGameCardScene);
        }
    }

    /**
     * Returns true when any current "gameId,roleId" key does not occur as a "|"-separated entry of
     * orderString, meaning some game's selected role differs. A pure reorder keeps every key
     * present and returns false. Example: saved "1,7|2,9" with role 8 now chosen for game 1 gives
     * key "1,8", which is not found, so the result is true.
     */
    private boolean hasOrderChanged(String orderString) {
        boolean hasChanged = false;
        List itemKeys = buildItemKeys(gameCards, 0);
        if (TextUtils.isEmpty(orderString)) {
            // An empty saved string counts as changed whenever there are cards.
            return !itemKeys.isEmpty();
        }
        if (!itemKeys.isEmpty()) {
            for (String itemKey : (List<String>) itemKeys) {
                if (!Arrays.asList(orderString.split("\\|")).contains(itemKey)) {
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Copies each card's roleId into gameRoleMap; if a gameId appears twice, the last card wins.
     */
    private void cacheRoleIds(List gameCardInfoList) {
        if (null != gameCardInfoList && !gameCardInfoList.isEmpty()) {
            for (GameInfoItem gameCardInfo : (List<GameInfoItem>) gameCardInfoList) {
                gameRoleMap.put(gameCardInfo.gameId, gameCardInfo.roleId);
            }
        }
    }

    /**
     * Does nothing but show a hint when the type-0 string equals savedOrder. Otherwise it sends
     * the game-id order (type 1) and, if roles changed, a SetMainRoleScene with the type-0 string.
     * Both requests post ON_REFRESH_GAME_TAB.
     */
    private void saveSortOrder() {
        if (savedOrder.equals(buildOrderString(adapter.getItems(), 0))) {
            TGTToast.showToast("\u8bf7\u8c03\u6574\u6e38\u620f\u5361\u7247\u6216\u4e3b\u89d2\u8272\u7684\u987a\u5e8f");
            return;
        }
        showProgress("\u4fdd\u5b58\u4e2d...");
        BaseNetScene scene = new AdjustUserGameIdsScene(buildOrderString(adapter.getItems(), 1), AccountManager.getUserIdAsLong());
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject response, Object businessData) {
                if (seqNo == 0 && errCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast("\u4fdd\u5b58\u6210\u529f");
                            hideProgress();
                            EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            TGTToast.showToast(errMsg);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
        // Must be checked before savedOrder is overwritten below, since it compares against the
        // previous save.
        if (hasOrderChanged(savedOrder)) {
            scene = new SetMainRoleScene(1002, 0L, AccountManager.getUin(), buildOrderString(adapter.getItems(), 0));
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject response, Object businessData) {
                    // The remaining steps run even when this request fails, so last-used roles are
                    // stored and the tab refreshed regardless.
                    if (seqNo != 0 || errCode != 0) {
                        TGTToast.showToast(errMsg);
                    }
                    saveLastUsedRoles();
                    EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
        // Updated as soon as the requests are sent rather than in their callbacks, so a failed
        // request still counts as saved for the next comparison.
        savedOrder = buildOrderString(adapter.getItems(), 0);
        StatsReporter.reportRawEvent("550", "22793");
    }

    /**
     * Puts the extras under the keys onCreate reads; a null context starts nothing.
     */
    public static void start(Context context, long roleId, long userId, String cardJson) {
        if (context != null) {
            Intent intent = new Intent(context, GameCardSortActivity.class);
            intent.putExtra("param_role_id", roleId);
            intent.putExtra("param_user_id", userId);
            intent.putExtra("param_card_json", cardJson);
            context.startActivity(intent);
        }
    }

    /**
     * For each card, finds the RoleManager role whose f_roleId equals the gameRoleMap entry and
     * records it as the last-used role for three app modules. A missing or unparsable entry
     * becomes -1, and that game is skipped.
     */
    private void saveLastUsedRoles() {
        for (GameInfoItem gameCard : (List<GameInfoItem>) adapter.getItems()) {
            if (null == gameCard) {
                continue;
            }
            List<Role> roles = RoleManager.getInstance().getRolesByGameId((int) gameCard.gameId);
            if (null == roles || roles.isEmpty()) {
                continue;
            }
            String roelIdStr = String.valueOf(gameRoleMap.get(gameCard.gameId));
            for (Role role : roles) {
                if (null == role) {
                    continue;
                }
                long roleId = NumberUtils.parseLongOrDefault(roelIdStr, -1L);
                if (roleId == -1 || role.f_roleId != roleId) {
                    continue;
                }
                RoleManager.getInstance();
                RoleManager.saveLastUsedRole(role, role.f_gameId, AppModule.WebView.getModuleName());
                RoleManager.getInstance();
                RoleManager.saveLastUsedRole(role, role.f_gameId, AppModule.Message_ChatRoom.getModuleName());
                RoleManager.getInstance();
                RoleManager.saveLastUsedRole(role, role.f_gameId, AppModule.Message_FriendContact.getModuleName());
                // At most one role per game is recorded.
                break;
            }
        }
    }

    /**
     * Reads the "isRefreshChan" flag; when it is 1 and silent is false, ON_REFRESH_CHANNELS is
     * posted. Each "gameList" element is then converted to a GameInfoItem. A bad element is
     * skipped and the others are kept. A null json or missing array gives an empty list, never
     * null.
     */
    public List parseGameList(JSONObject json, boolean silent) {
        int isRefreshChan;
        boolean bRefresh = false;
        ArrayList list = new ArrayList();
        if (json != null) {
            try {
                isRefreshChan = json.optInt("isRefreshChan",
                        0);
                if (isRefreshChan == 1) {
                    bRefresh = true;
                }
                if (!silent && bRefresh) {
                    EventCenter.getInstance().postEventArgs(EventId.ON_REFRESH_CHANNELS);
                }
                JSONArray gameArray = json.optJSONArray("gameList");
                if (gameArray != null && gameArray.length() > 0) {
                    // isRefreshChan is reused as the loop index once the flag has been read.
                    for (isRefreshChan = 0; isRefreshChan < gameArray.length(); isRefreshChan++) {
                        try {
                            list.add(GameInfoItem.initGameInfoFromJson(gameArray.getJSONObject(isRefreshChan)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Order matters: the extras must be read before initViews, and savedOrder can only be built
     * once initViews has created the adapter.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("\u5361\u7247\u6392\u5e8f");
        setContentView(ResourceIdsH.activityGameCardSort);
        // The title bar's function view acts as the save button.
        TextView functionView = getFunctionView();
        functionView.setText("\u4fdd\u5b58");
        functionView.setTextColor(getResources().getColor(ResStrings.functionTextColor));
        // 0 is View.VISIBLE.
        functionView.setVisibility(View.VISIBLE);
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameCardSortActivity.this.saveSortOrder();
            }
        });
        if (getIntent() != null) {
            userId = getIntent().getLongExtra("param_user_id", 0);
            roleId = getIntent().getLongExtra("param_role_id", 0);
            cardJson = getIntent().getStringExtra("param_card_json");
        }
        recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);
        initViews();
        // Baseline for change detection, built from whatever initViews put in the adapter at this
        // point; cards that arrive later through netCallback are not part of it.
        savedOrder = buildOrderString(adapter.getItems(), 0);
    }
}
