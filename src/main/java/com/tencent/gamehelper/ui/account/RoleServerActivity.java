/*
 * Lets the user pick the area, and the server where there is one, in which a game role lives, then
 * passes the chosen ids to a role-adding screen. onCreate reads the game id, game name and account
 * id from the intent. initViews then wires two list views, and loadServers fetches the area list
 * over the network and fills them. If the first area carries a server list, the left list shows
 * areas and the right list shows the servers of the tapped area. Otherwise a single area list is
 * shown, and tapping an area goes straight to role adding. selectedServerIndex is shared between
 * the area click handler and ServerAdapter to highlight the chosen area, and a role-change event
 * closes the screen.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.AreaInfo;
import com.tencent.gamehelper.entity.ServerInfo;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameServerScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加角色时选择区服
 */
public class RoleServerActivity extends BaseActivity {
    /**
     * Created from the application context in onCreate and used by both adapters to build rows;
     * the adapters are only created after onCreate has set it.
     */
    private LayoutInflater inflater;
    /**
     * Never null after onCreate, which falls back to the empty string when neither intent key
     * holds a value.
     */
    private String accountId;

    private ServerAdapter serverAdapter;
    private ListView serverListView;
    private RoleAdapter roleAdapter;
    private ListView roleListView;
    private int gameId;
    private String gameName;
    /**
     * Position of the highlighted row in the area list; reset to 0 when data loads and moved on
     * each tap of an area that has servers.
     */
    private int selectedServerIndex = 0;

    /**
     * Shows a progress dialog, sends a GameServerScene for gameId and builds the adapters from the
     * reply's data array. A failure flag, an error code, a missing array or an empty parsed list
     * each just hide the progress, so both lists stay hidden as initViews left them.
     */
    private void loadServers()
    {
        showProgress("加载中……");

        final BaseNetScene scene = new GameServerScene(gameId);
        scene.setCallback(new SceneResultListener()
        {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject resultObject, final Object userData)
            {
                // The result listener is not assumed to run on the main thread, so all view work
                // is posted to the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Progress is hidden before any check, so every early return below still
                        // dismisses it.
                        hideProgress();
                        if (flag != 0 || errCode != 0) {
                            return;
                        }

                        JSONArray servers = resultObject.optJSONArray("data");
                        if (servers == null) {
                            return;
                        }

                        List<AreaInfo> list = AreaInfo.parseAreaList(servers, null);
                        if (list == null || list.size() <= 0) {
                            return;
                        }

                        // 第一项带服务器列表时分两级显示，否则只显示一级列表
                        AreaInfo area = list.get(0);
                        // Only the first area decides the layout for all areas: a non-null servers
                        // list, even an empty one, selects the two-level layout.
                        if (area != null) {
                            if (area.servers != null) {
                                // 有区有服
                                serverListView.setVisibility(View.VISIBLE);
                                serverAdapter = new ServerAdapter(list, true);
                                serverListView.setAdapter(serverAdapter);

                                roleListView.setVisibility(View.VISIBLE);
                                // Index 0 matches the first area, whose servers are loaded into
                                // the second list just below.
                                selectedServerIndex = 0;
                                roleAdapter = new RoleAdapter(area.servers, area);
                                roleListView.setAdapter(roleAdapter);
                            } else {
                                // 只有一级列表
                                serverListView.setVisibility(View.VISIBLE);
                                serverListView.setPadding(DensityUtils.dpToPx(getApplicationContext(), 10.0F), 0, 0, 0);
                                serverAdapter = new ServerAdapter(list, false);
                                serverListView.setAdapter(serverAdapter);

                                roleListView.setVisibility(View.GONE);

                                // In single-level mode the area list becomes a framed card: a
                                // background, equal margins and horizontal padding, all taken from
                                // serverListMargin.
                                serverListView.setBackgroundResource(ResDrawables.listBackground);
                                // The cast requires the list's parent to be a LinearLayout; any
                                // other parent type makes it throw ClassCastException.
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)serverListView.getLayoutParams();
                                int p = getResources().getDimensionPixelSize(ResDimens.serverListMargin);
                                lp.leftMargin = p;
                                lp.rightMargin = p;
                                lp.topMargin = p;
                                lp.bottomMargin = p;
                                serverListView.setLayoutParams(lp);
                                serverListView.setPadding(p, 0, p, 0);
                            }
                        }
                    }
                });
            }
        });
        // The request is queued with priority, and the reply arrives later through the callback
        // above.
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Both lists start hidden, and loadServers decides which ones become visible once data
     * arrives. For this reason it must run before loadServers.
     */
    private void initViews() {
        setTitle("选择角色所在区服");
        findViewById(IdRes.titleRightButton).setVisibility(View.GONE);

        serverListView = (ListView)findViewById(IdRes.serverList);
        roleListView = (ListView)findViewById(IdRes.roleList);

        serverListView.setVisibility(View.GONE);
        roleListView.setVisibility(View.GONE);

        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // ServerAdapter.getView tags each row with its AreaInfo, and a row without that
                // tag is ignored.
                if (view.getTag() == null || !(view.getTag() instanceof AreaInfo)) {
                    return;
                }

                AreaInfo area = (AreaInfo)view.getTag();
                // An area with a non-empty server list opens its servers in the second list. For
                // example, tapping position 2 whose area has 3 servers shows 3 server rows and
                // sets selectedServerIndex to 2. An area whose list is null or empty goes straight
                // to role adding with server id 0.
                if (area.servers != null && area.servers.size() > 0) {
                    if (roleListView.getVisibility() == View.GONE) {
                        roleListView.setVisibility(View.VISIBLE);
                    }

                    // 有服务器，展开服务器列表
                    roleAdapter = new RoleAdapter(area.servers, area);
                    roleListView.setAdapter(roleAdapter);
                    selectedServerIndex = position;
                    // Redraws the area rows so that the highlight follows the new
                    // selectedServerIndex.
                    serverAdapter.notifyDataSetChanged();
                } else {
                    if (roleListView.getVisibility() == View.VISIBLE) {
                        roleListView.setVisibility(View.GONE);
                    }

                    // 没有服务器，直接进入添加角色页面
                    if (GameRegistry.getCurrentGameId() == 1002) {
                        CommonAddRoleActivity.start(RoleServerActivity.this, gameId, 
                            gameName, accountId, area.areaId, 0);
                    } else {
                        AddRoleActivity.start(RoleServerActivity.this, gameId, accountId, area.areaId, 0, area.areaName);
                    }
                }
            }
        });

        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // RoleAdapter tags each row with its ServerInfo as the plain tag and its AreaInfo
                // under IdRes.tagArea; both must be present before any screen is opened.
                if (view.getTag() == null || !(view.getTag() instanceof ServerInfo)) {
                    return;
                }

                if (view.getTag(IdRes.tagArea) == null || !(view.getTag(IdRes.tagArea) instanceof AreaInfo)) {
                    return;
                }

                ServerInfo server = (ServerInfo)view.getTag();
                AreaInfo area = (AreaInfo)view.getTag(IdRes.tagArea);
                if (GameRegistry.getCurrentGameId() == 1002) {
                    CommonAddRoleActivity.start(RoleServerActivity.this, gameId, 
                        gameName, accountId, area.areaId, server.serverId);
                } else {
                    // The label joins the area and server names with one space between them.
                    AddRoleActivity.start(RoleServerActivity.this, gameId, accountId, area.areaId, server.serverId, area.areaName + " " + server.serverName);
                }
            }
        });
    }

    /**
     * 区服列表
     */
    private class ServerAdapter extends BaseAdapter {
        /**
         * Holds a copy of the areas; the click handlers read each row's tag rather than getItem.
         */
        private List items = new ArrayList();
        private boolean isAreaList = false; // true为区列表，false为服务器列表

        /**
         * Copies the areas into the adapter's own list, so later changes to the caller's list do
         * not reach it. The list passed in must not be null.
         */
        public ServerAdapter(List<AreaInfo> list, boolean areaList) {
            items.clear();
            items.addAll(list);
            isAreaList = areaList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, which works because one adapter only ever inflates
            // the single layout chosen by isAreaList.
            if (convertView == null) {
                if (isAreaList) {
                    convertView = inflater.inflate(ResourceIdsH.areaItem, parent, false);
                } else {
                    convertView = inflater.inflate(ResourceIdsH.serverItem, parent, false);
                }
            }

            AreaInfo area = (AreaInfo)items.get(position);
            // The area click handler reads this tag to choose between expanding servers and
            // opening role adding.
            convertView.setTag(area);
            if (isAreaList) {
                TextView nameView = (TextView)convertView.findViewById(IdRes.itemName);
                // 隐藏一些没必要的展示
                ImageView arrowView = (ImageView)convertView.findViewById(IdRes.itemArrow);
                arrowView.setVisibility(View.GONE);

                TextView tipView = (TextView)convertView.findViewById(IdRes.itemTip);
                tipView.setVisibility(View.GONE);

                nameView.setText(area.areaName);

                // Selection is set in both branches because recycled rows keep their old selected
                // state.
                if (position == selectedServerIndex) {
                    nameView.setSelected(true);
                } else {
                    nameView.setSelected(false);
                }
            } else {
                // Single-level rows show only the name, with the arrow kept invisible so that it
                // still takes up space.
                TextView nameView = (TextView)convertView.findViewById(IdRes.itemName);
                nameView.setText(area.areaName);

                convertView.findViewById(IdRes.itemArrow).setVisibility(View.INVISIBLE);
                convertView.findViewById(IdRes.itemExtra).setVisibility(View.GONE);
                convertView.findViewById(IdRes.itemSpace).setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * 区内服务器列表
     */
    private class RoleAdapter extends BaseAdapter {
        /**
         * Holds a copy of one area's servers plus that area, so every row can carry both for the
         * server click handler.
         */
        private List servers = new ArrayList();
        private AreaInfo area;

        public RoleAdapter(List<ServerInfo> list, AreaInfo areaInfo) {
            servers.clear();
            servers.addAll(list);
            area = areaInfo;
        }

        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdsH.serverItem, null);
            }

            ServerInfo server = (ServerInfo)servers.get(position);
            convertView.setTag(server);
            // The area is stored under a keyed tag so that it does not overwrite the ServerInfo
            // held in the plain tag.
            convertView.setTag(IdRes.tagArea, area);

            TextView nameView = (TextView)convertView.findViewById(IdRes.itemName);
            nameView.setText(server.serverName);

            convertView.findViewById(IdRes.itemArrow).setVisibility(View.INVISIBLE);
            convertView.findViewById(IdRes.itemExtra).setVisibility(View.GONE);
            convertView.findViewById(IdRes.itemSpace).setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Closes this screen when the common two-role change event fires and ignores any other id. It
     * returns null to satisfy the Unit-typed callback.
     */
    private Unit onRoleChangeEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_COMMON_TWO_ROLE_CHANGE:
                finish();
                break;
        }
        return null;
    }

    /**
     * Does nothing when the context is null. The extras are stored under the keys that onCreate
     * reads first.
     */
    public static void start(Context context, int gameId, String gameName, String accountId) {
        if (context != null) {
            Intent intent = new Intent(context, RoleServerActivity.class);
            intent.putExtra("game_ID", gameId);
            intent.putExtra("gameName", gameName);
            intent.putExtra("com/tencent/gamehelper/account", accountId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.roleServerActivity);
        // Must be set before any adapter builds rows.
        inflater = LayoutInflater.from(getApplicationContext());

        // Each value is read from a primary key first and then from an alternative key: the
        // account id from the start key or accountId.
        accountId = getIntent().getStringExtra("com/tencent/gamehelper/account");
        if (accountId == null) {
            accountId = getIntent().getStringExtra("accountId");
        }

        // A missing or non-positive game_ID falls back to the gameId key. Only a result of exactly
        // 0 then falls back to AccountMgr's current game, so a negative value from the second key
        // is kept.
        gameId = getIntent().getIntExtra("game_ID", 0);
        if (gameId <= 0) {
            gameId = getIntent().getIntExtra("gameId", 0);
        }

        gameName = getIntent().getStringExtra("gameName");
        if(TextUtils.isEmpty(gameName))gameName = getIntent().getStringExtra("gameName");
        if (accountId == null) {
            accountId = "";
        }

        Log.d("RoleServerActivitytAG","gameId:"+gameId);
        if (gameId == 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }

        // initViews must come first, because the loadServers callback uses both list views that it
        // looks up.
        initViews();
        loadServers();

        // The timer started here is stopped in onDestroy.
        StatsReporter.startTimer20401(gameId);
        // The listener is registered through a helper bound to this activity, and it forwards only
        // the two-role change event to onRoleChangeEvent.
        EventCenter.newHelperFor(this).registerEventIds(EventId.ON_COMMON_TWO_ROLE_CHANGE).addEventIdHandler((eventId, data) -> onRoleChangeEvent((EventId) eventId, data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatsReporter.stopTimer20401();
    }

}
