/*
 * Shows the servers the user follows for maintenance alerts, with a push on/off switch and an edit
 * button. The data is re-requested on every onResume, so changes made in ZoneSelectActivity show
 * up on return. That request sets pushEnabled, showStatus, servers and zoneServerIds.
 * refreshServerList, the toggle and the edit launch then read those fields. When an eventId extra
 * is given, a stats timer runs from onCreate to onDestroy. Push toggles report results under ids
 * offset from that eventId.
 */
package com.tencent.gamehelper.ui.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.entity.AreaServer;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.PushOptionScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateOptPushStateScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.adapter.RoleIconAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneStateActivity extends BaseActivity {

    private int gameId;
    private int eventId;
    private int modId;
    private GameItem currentGame;
    private ImageView pushSwitch;
    private boolean pushEnabled;
    private int showStatus;
    private ListView serverListView;
    private RoleIconAdapter serverAdapter;
    /**
     * Ids of the followed servers, filled by AreaServer.parseList and handed to ZoneSelectActivity
     * when editing. It is empty when the response lists no servers.
     */
    private int[] zoneServerIds;
    private ViewStub warningStub;
    private View tipView;
    /**
     * The list handed to the adapter; on an empty response it is cleared in place rather than
     * replaced.
     */
    private List servers;

    /**
     * Guards the single ViewStub inflation. A stub cannot be inflated a second time, and the
     * warning view is only needed once as the list's empty view.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activityZoneState);
        readIntentExtras();
        initViews();
        if (eventId != 0) {
            StatsReporter.startTimerById(eventId, modId, gameId);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped unconditionally, even when eventId is 0 and no timer was started.
        StatsReporter.stopTimerById(eventId);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Loading on every resume, not only in onCreate, refreshes the list after the user returns
        // from editing.
        loadZoneState();
        super.onResume();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (intent != null) {
            // An id from the pending-intent extra takes priority over game_ID; with neither extra,
            // gameId is 0.
            if(intent.hasExtra("key_pendingintent_activity_gameid")) {
                gameId = intent.getIntExtra("key_pendingintent_activity_gameid", 0);
            } else {
                gameId = intent.getIntExtra("game_ID", 0);
            }
            // Game 1008 has sub games: use the id of the current sub game instead
            if(1008 == gameId) {
                GameItem fakeGameItem = AccountMgr.getInstance().getCurrentSubGame();
                if (fakeGameItem != null) {
                    gameId = fakeGameItem.f_gameId;
                }
            }
            List<GameItem> itemList = GameStorage.getInstance().getAllItem();
            // Replaces the account's current game with the stored game of the same id; if several
            // match, the last one wins, and if none match the account's game is kept.
            for (GameItem item : itemList) {
                if (item.f_gameId == gameId) {
                    currentGame = item;
                }
            }
            eventId = intent.getIntExtra("eventId", 0);
            modId = intent.getIntExtra("modId", 0);
        }
        if(currentGame != null) {
            // Tells listeners which game this screen now shows, so the app-wide current game
            // follows it.
            Intent gameChangeIntent = new Intent("change_game_broadcast_action");
            gameChangeIntent.putExtra("key_change_current_game", currentGame.f_gameId);
            sendBroadcast(gameChangeIntent);
        }
    }

    private void initViews() {
        setTitle("区服维护提醒");
        pushSwitch = (ImageView) findViewById(IdRes.pushSwitch);
        View editView = findViewById(IdRes.editZones);
        serverListView = (ListView) findViewById(IdRes.zoneList);
        pushSwitch.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        warningStub = (ViewStub) findViewById(IdRes.warningStub);
        tipView = findViewById(IdRes.tipView);
    }

    private void inflateWarningView(){
        if(warningStub != null){
            View warningLoginView = warningStub.inflate();
            TextView left = (TextView) warningLoginView.findViewById(IdRes.warningLeftText);
            TextView right = (TextView) warningLoginView.findViewById(IdRes.warningRightText);

            // On this branch both warning texts are hidden, so the empty view gives no account
            // link.
            if (GameManager.isNZIP()) {
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
            }

            // The left text opens account management, using one of two screens depending on
            // GameManager.isNewCommon.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!GameManager.isNewCommon()){
                        AccountManageActivity2.launch(AppContextHolder.getContext(), gameId);
                    }else{
                        MyAccountManageActivity.launch(ZoneStateActivity.this, 1);
                    }

                }
            });
            // The warning view only appears while the adapter has no rows, e.g. after an empty
            // servers array.
            serverListView.setEmptyView(warningLoginView);
        }
    }

    private void loadZoneState() {
        showProgress("加载中……");
        // The request uses currentGame's id, which after readIntentExtras matches gameId whenever
        // a stored game with that id exists, and falls back to gameId when there is no game.
        BaseNetScene scene = new PushOptionScene("" + (currentGame != null ? currentGame.f_gameId : gameId));
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultType, final int errCode, String errMsg, final JSONObject responseObj, Object reqData) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (resultType == 0 && errCode == 0) {
                            JSONObject data = responseObj.optJSONObject("data");
                            if (data != null) {
                                // Missing fields default to push off and showStatus 0, which hides
                                // the tip.
                                pushEnabled = data.optBoolean("optPush", false);
                                showStatus = data.optInt("showStatus");
                                JSONArray serversArray = data.optJSONArray("servers");
                                // An absent or empty array empties both the id array and the
                                // existing list, so the empty view shows.
                                if(serversArray == null || serversArray.toString().equals("[]")){
                                    zoneServerIds = new int[0];
                                    if(servers != null && !servers.isEmpty()){
                                        servers.clear();
                                    }
                                }else {
                                    // The id array is sized to the response before parsing so that
                                    // parseList can fill it alongside the server list.
                                    zoneServerIds = new int[serversArray.length()];
                                    servers = AreaServer.parseList(serversArray, zoneServerIds);
                                }
                                refreshServerList();
                            }else{
                                // With no data object the ids are cleared, but the visible list
                                // and switch are not refreshed.
                                zoneServerIds = new int[0];
                            }
                        }
                        // Runs on success and on failure, so the empty view is attached after the
                        // first response of any kind.
                        if(firstLoad) {
                            firstLoad = false;
                            inflateWarningView();
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.pushSwitch) {
                // Asks the server for the opposite of the last known state; the local flag only
                // changes once the request succeeds.
                togglePush(!pushEnabled);
            } else if (id == IdRes.editZones) {
                // Reuses this activity's own intent, redirected to ZoneSelectActivity, so its
                // eventId, modId and other extras travel along with the new server ids and gameId.
                Intent intent = getIntent();
                if (intent != null) {
                    intent.setClass(ZoneStateActivity.this, ZoneSelectActivity.class);
                    intent.putExtra("zone_server_ids", zoneServerIds);
                    intent.putExtra("game_ID", gameId);
                    startActivity(intent);
                }
            }
        }
    };

    private void refreshServerList() {
        // The switch image is set from the freshly loaded flag, so it matches the server after
        // each load.
        if(pushEnabled) {
            pushSwitch.setImageResource(ResDrawables.pushSwitchOn);
            pushSwitch.setContentDescription("已开启");
        } else {
            pushSwitch.setImageResource(ResDrawables.pushSwitchOff);
            pushSwitch.setContentDescription("已关闭");
        }
        // A new adapter is built each time because showStatus may change between loads.
        serverAdapter = new RoleIconAdapter(this, servers, showStatus);
        serverListView.setAdapter(serverAdapter);
        // Only 0 and 1 change the tip; any other value leaves its visibility as it was.
        if(showStatus == 0) {
            tipView.setVisibility(View.GONE);
        } else  if(showStatus == 1){
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void togglePush(Boolean enabled) {
        showProgress("加载中……");
        BaseNetScene scene = new UpdateOptPushStateScene("" + (currentGame != null ? currentGame.f_gameId : gameId), enabled);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultType, final int errCode, String errMsg, final JSONObject responseObj, Object reqData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (resultType == 0 && errCode == 0) {
                            // Sets the flag to the state this request asked for.
                            pushEnabled = enabled;
                            if (pushEnabled) {
                                pushSwitch.setImageResource(ResDrawables.pushSwitchOn);
                                pushSwitch.setContentDescription("已开启");
                                // Enabling reports under eventId + 12 and disabling under eventId
                                // + 11, e.g. eventId 500 gives 512 and 511. A failed request
                                // changes nothing and reports nothing.
                                StatsReporter.reportResultWithGame2(resultType, errCode, errMsg, responseObj, eventId + 12, modId, gameId);
                            } else {
                                pushSwitch.setImageResource(ResDrawables.pushSwitchOff);
                                pushSwitch.setContentDescription("已关闭");
                                StatsReporter.reportResultWithGame(resultType, errCode, errMsg, responseObj, eventId + 11, modId, gameId);
                            }
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

}
