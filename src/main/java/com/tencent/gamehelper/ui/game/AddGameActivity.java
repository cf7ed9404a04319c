/*
 * Shows every game in a grid for the user to add. onCreate reads the gameList extra, and initView
 * shows a progress indicator and requests the game settings. When that request ends, the grid is
 * filled on the UI thread from GameManager's ordered list, minus the current game in CF-type
 * gather mode. Stats collection starts when the grid is shown and stops in onDestroy. The screen
 * closes itself on ON_ADD_ACCOUNT_FINISH.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.StringIds;
import com.tencent.gamehelper.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加游戏
 */
public class AddGameActivity extends BaseActivity {

    private GridView gridView;
    private GameListAdapter adapter;

    /**
     * The list must be an ArrayList, because it is cast before being put into the intent. A null
     * context does nothing.
     */
    public static void start(Context context, List<String> gameList) {
        if (context != null) {
            Intent starter = new Intent(context, AddGameActivity.class);
            starter.putStringArrayListExtra("gameList", (ArrayList<String>) gameList);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityAddGame);
        if (getIntent() != null) {
            this.gameList = getIntent().getStringArrayListExtra("gameList");
            // A missing extra leaves an empty list, never null.
            if (this.gameList == null) {
                this.gameList = new ArrayList<>();
            }
        }
        initView();

        // Finishes this screen once adding an account has completed.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_ADD_ACCOUNT_FINISH).addEventIdHandler((eventId, o) -> {
            finish();
            return null;
        });
    }

    private void initView() {
        setTitle("添加游戏");
        showProgress(getString(StringIds.loading));

        GameSettingScene.sendSetting((flag, errCode, msg, response, addition) -> onGameListLoaded(flag, errCode, msg, response, addition));
    }

    private void onGameListLoaded(int flag, int errCode, String msg, JSONObject response, Object addition) {
        // The request's outcome is not read; the grid always comes from GameManager's list.
        // Drawing is posted to the UI thread because the callback may run off it.
        runOnUiThread(() -> showGames());
    }

    private void showGames() {
        List<GameItem> list = GameManager.getInstance().getAllGameByOrder();
        gridView = (GridView)this.findViewById(ViewIds.gameGridView);
        if (GameManager.isCFTypeGatherGame()) {
            list = removeCurrentGame(list);
        }
        adapter = new GameListAdapter(this, list);
        gridView.setAdapter(adapter);
        StatsReporter.startAddGameStat(list);
        StatsReporter.reportAddGamePage();

        this.hideProgress();
    }

    public static List<GameItem> removeCurrentGame(List<GameItem> list){
        return removeGamesById(list, GameRegistry.getCurrentGameId());
    }

    /**
     * Removes in place every item whose f_gameId equals id and returns the same list instance, so
     * the caller's list is changed too.
     */
    public static List<GameItem> removeGamesById(List<GameItem> list, int id){
          CollectionUtil.removeIf(list, item ->isSameGame(id, item));
          return list;
    }

    /**
     * Returns a new list with the CF-type gather sub-games grouped at the front, each group in its
     * original order.
     */
    public static List<GameItem> groupCFGatherGames(List<GameItem> list) {
        List<GameItem> grouped = new ArrayList<>();
        List<GameItem> others = new ArrayList<>();
        for (GameItem item : list) {
            if (GameManager.isCFTypeGatherGame(item.f_gameId)) {
                grouped.add(item);
            } else {
                others.add(item);
            }
        }
        grouped.addAll(others);
        return grouped;
    }

    private static boolean isSameGame(int id, GameItem gameItem) {
        return gameItem.f_gameId == id;
    }

    private List<String> gameList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Pairs with startAddGameStat in showGames.
        StatsReporter.stopAddGameStat();
        super.onDestroy();
    }
}
