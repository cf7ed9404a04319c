/*
 * Shows the roles a user has in one game and lets each be added or removed by tapping its status
 * icon. onCreate reads the game id, name and account from the intent, then loadRoles sends a
 * RoleLoadScene whose reply is parsed into the shared roles list, wrapped in a RoleAdapter and
 * shown. refreshEmptyView switches between the list and an empty view that has a manual-add
 * button. Each tap on a status icon sends a SetRoleAddScene and, on success, flips that role's
 * f_add flag and redraws the list. The title bar's done button posts a role-change event for the
 * game and then closes.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RoleLoadScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetRoleAddScene;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 游戏角色列表，已弃用
@Deprecated
public class GameRoleListActivity extends BaseActivity {

    /**
     * Left package-private, with gameName and uin, because AddRoleClickListener reads them.
     * readIntentExtras sets it, and it stays 0 when the extra is absent.
     */
    int gameId = 0;
    String gameName;
    String uin;

    private int areaId;
    private int serverId;
    private String areaServerName;

    private RoleAdapter roleAdapter;
    private ListView listView;
    /**
     * Filled by loadRoles on the UI thread and passed to RoleAdapter as the same list object. A
     * toggle that changes a Role's f_add therefore shows after notifyDataSetChanged, without
     * rebuilding the list.
     */
    private List roles = new ArrayList< Role >();

    /**
     * Runs after every load attempt, whether it succeeded or failed. Only a non-null empty list
     * shows the empty view; a null list, or one with roles, shows the ListView. The add button is
     * rewired to addButtonClickListener on each call.
     */
    private void refreshEmptyView(List roles) {
        View emptyView = findViewById(Ids.emptyView);

        Button addRoleButton = (Button) emptyView.findViewById(Ids.addRoleButton);
        addRoleButton.setText("手动添加角色");
        addRoleButton.setOnClickListener(addButtonClickListener);
        addRoleButton.setVisibility(View.VISIBLE);

        if (roles != null && roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads straight from the list it is given, so later edits to those Role objects appear on the
     * next redraw. getCount treats a null list as zero rows.
     */
    class RoleAdapter extends BaseAdapter {

        private Context context;
        private List roles = new ArrayList<>();

        public RoleAdapter(Context context, List< Role > roles) {
            this.context = context;
            this.roles = roles;
        }

        @Override
        public int getCount() {
            if (roles != null) {
                return roles.size();
            }
            return 0;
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
            // A row is inflated, and its views cached in a RoleViewHolder, only when no recycled
            // view is offered. A recycled row reuses the holder stored in its tag, so findViewById
            // is not repeated.
            RoleViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(Layouts.roleListItem, parent, false);
                viewHolder = new RoleViewHolder(context, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RoleViewHolder) convertView.getTag();
            }
            Role role = (Role) getItem(position);

            viewHolder.bind(role);
            // The status icon takes the click, not the whole row. Its tag is reset to the current
            // Role on every getView, so the icon of a recycled row acts on the role it now shows;
            // roleItemClickListener reads that tag back.
            viewHolder.statusView.setOnClickListener(roleItemClickListener);
            viewHolder.statusView.setTag(role);

            return convertView;
        }


    }

    public static class RoleViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        ImageView statusView;

        public RoleViewHolder(Context context, View convertView) {
            iconView = (ImageView) convertView.findViewById(Ids.roleIcon);
            nameView = (TextView) convertView.findViewById(Ids.roleName);
            descView = (TextView) convertView.findViewById(Ids.roleDesc);
            statusView = (ImageView) convertView.findViewById(Ids.roleStatus);
        }

        /**
         * Anything that is not a Role is ignored. An f_add of 1 shows the added drawable; any
         * other value, such as 0, shows the not-added one.
         */
        public void bind(Object data) {
            if (!(data instanceof Role)) {
                return;
            }

            Role role = (Role) data;
            nameView.setText(role.f_roleName);
            descView.setText(role.f_roleDesc);
            if (role.f_add == 1) {
                statusView.setImageResource(ResDrawables.roleAdded);
            } else {
                statusView.setImageResource(ResDrawables.roleNotAdded);
            }
        }

    }

    /**
     * Receives this activity so the listener can read gameId, gameName and uin and use the
     * progress and toast helpers.
     */
    private View.OnClickListener addButtonClickListener = new AddRoleClickListener(this);

    private View.OnClickListener roleItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {



            // The Role comes from the tapped icon's tag. If f_add is 1, a SetRoleAddScene with
            // flag 0 removes the role; otherwise flag 1 adds it. The reply handler runs on the UI
            // thread. Only when both nResultID and command are 0 does it update f_add locally and
            // redraw; any other pair shows the server message and reports the failure.
            final Role role = (Role) v.getTag();
            if (role.f_add == 1) {
                // 已添加角色，删除
                showProgress("删除角色...");

                StatsReporter.reportEvent20411();

                BaseNetScene setRoleAddScene = new SetRoleAddScene(role.f_gameId, role.f_roleId, uin, role.f_roleName, 0, role.f_areaId, role.f_serverId, role.f_stringLevel);
                setRoleAddScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int nResultID, final int command, final String message, final JSONObject jsonObj, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (nResultID == 0 && command == 0) {
                                    // Changes the shared Role object that the adapter reads, so
                                    // notifyDataSetChanged redraws its icon as not added.
                                    role.f_add = 0;

                                    StatsReporter.reportEvent20413();

                                    roleAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(message);


                                    StatsReporter.reportEvent20412(nResultID, command, message, jsonObj);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(setRoleAddScene);
            } else {
                // 添加角色
                showProgress("添加角色...");

                StatsReporter.reportEvent20405(role.f_gameId);

                BaseNetScene setRoleAddScene = new SetRoleAddScene(role.f_gameId, role.f_roleId, uin, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
                setRoleAddScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int nResultID, final int command, final String message, final JSONObject jsonObj, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (nResultID == 0 && command == 0) {
                                    role.f_add = 1;

                                    // The add-path stats use the activity's gameId, while the
                                    // request used role.f_gameId; loadRoles stamps every role with
                                    // gameId, so the two match.
                                    StatsReporter.reportEvent20407(gameId);

                                    roleAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(message);

                                    StatsReporter.reportEvent20406(nResultID, command, message, jsonObj, gameId);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(setRoleAddScene);
            }
        }
    };

    private void setupTitleBar() {
        TextView functionView = getFunctionView();
        functionView.setVisibility(View.VISIBLE);
        functionView.setText("完成");
        // Posts ON_COMMON_TWO_ROLE_CHANGE carrying gameId, then closes. This button is the only
        // place in this class that posts the event.
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知角色变更
                EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_TWO_ROLE_CHANGE, gameId);
                finish();
            }
        });
        setTitle("添加角色");
    }

    /**
     * Shows a progress dialog, then sends a RoleLoadScene for the current game and account. A
     * nonzero code or subCode shows the message and refreshes the empty view with whatever roles
     * already holds; success parses the reply on the UI thread.
     */
    private void loadRoles() {
        showProgress("加载中...");

        BaseNetScene netScene = new RoleLoadScene(gameId, gameName, uin);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int code, int subCode, final String message, final JSONObject jsonObj, Object extra) {
                hideProgress();

                if (code != 0 || subCode != 0) {
                    // The empty-string concatenation turns a null message into the text "null"
                    // instead of passing null.
                    showToast("" + message);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshEmptyView(roles);
                        }
                    });
                    return;
                }

                // 角色列表加载成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A JSONException, such as a missing data array or an element that is
                            // not an object, stops parsing there. Control still falls through to
                            // build the adapter, so the roles parsed before the error are shown.
                            JSONArray rolesArray = jsonObj.getJSONArray("data");
                            int roleCount = rolesArray.length();
                            for (int i = 0; i < roleCount; i ++) {
                                JSONObject roleJson = rolesArray.getJSONObject(i);

                                // Entries that RoleParser returns as null are skipped, but f_order
                                // still takes the array index. With a rejected entry at index 1,
                                // the kept roles get orders 0 and 2.
                                Role role = RoleParser.parseRole(roleJson);
                                if (role != null) {

                                    role.f_order = i;
                                    // Game fields are stamped from the intent values, so a later
                                    // SetRoleAddScene sends this game's id and name.
                                    role.f_gameId = gameId;
                                    role.f_gameName = gameName;
                                    roles.add(role);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter is built on each successful load and stored in
                        // roleAdapter, which the toggle callbacks call. Until this runs,
                        // roleAdapter is null.
                        roleAdapter = new RoleAdapter(GameRoleListActivity.this, roles);
                        listView.setAdapter(roleAdapter);
                        refreshEmptyView(roles);
                    }
                });
            }
        });

        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    private void readIntentExtras() {
        gameId = getIntent().getIntExtra("gameId", 0);
        gameName = getIntent().getStringExtra("gameName");
        this.uin = getIntent().getStringExtra("param_uin");
        this.uin = getIntent().getStringExtra("com/tencent/gamehelper/account");
        // Keys must match the ones start() writes. Area and server ids default to -1 when absent.
        this.areaId = getIntent().getIntExtra("KEY_AREA_ID", -1);
        this.serverId = getIntent().getIntExtra("KEY_SERVER_ID", -1);
        this.areaServerName = getIntent().getStringExtra("KEY_AREASERVER_NAME");
    }

    /**
     * 启动游戏角色列表界面
     *
     * @param context 上下文
     * @param gameId 游戏id
     * @param gameName 游戏名称
     * @param uin 账号
     * @param areaId 大区
     * @param serverId 服务器
     */
    public static void start(Context context, long gameId, String gameName, String uin, int areaId, int serverId) {
        // A null context is ignored. gameId is cast to int because readIntentExtras reads it with
        // getIntExtra; a key of a different type would give the default 0.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, GameRoleListActivity.class);
        intent.putExtra("gameId", (int)gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("KEY_AREA_ID", areaId);
        intent.putExtra("KEY_SERVER_ID", serverId);
        intent.putExtra("com/tencent/gamehelper/account", uin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before loadRoles, which needs gameId, gameName and uin. listView must be
        // found before the load reply reaches refreshEmptyView.
        setupTitleBar();
        setContentView(Layouts.gameRoleListActivity);

        readIntentExtras();

        listView = (ListView) findViewById(Ids.roleList);
        loadRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
