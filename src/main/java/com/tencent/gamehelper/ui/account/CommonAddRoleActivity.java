/*
 * Shows an account's roles on one area and server as a list in which each row's action icon adds
 * or removes that role. onCreate reads the Intent extras written by start(), sets up the list and
 * the function button, then requestRoles loads roles through an AreaRoles scene into the roles
 * list. CommonRoleAdapter holds that same list rather than a copy. Both the per-row icon and the
 * row click send a SetRoleAddScene with 1 to add or 0 to remove, and change f_add only after the
 * server reports success. The function button posts ON_COMMON_TWO_ROLE_CHANGE with gameId and then
 * finishes the screen.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AreaRoles;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetRoleAddScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加游戏角色
 */
public class CommonAddRoleActivity extends BaseActivity {

    private ListView listView;
    private CommonRoleAdapter adapter;
    /**
     * CommonRoleAdapter keeps this same list reference, so new rows appear by adding to this list
     * and then calling notifyDataSetChanged.
     */
    private List roles = new ArrayList();
    private LayoutInflater inflater;
    private String account;
    private int areaId;
    private int serverId;
    // 大区名称 + 服务器名称
    private String areaServerName;
    /**
     * Read from a long extra and narrowed to int; it is 0 when the extra is absent.
     */
    private int gameId;
    private String gameName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_common_add_role);
        // readIntent must run before requestRoles, which sends gameId, account, areaId and
        // serverId.
        readIntent();
        inflater = LayoutInflater.from(this);
        // initViews creates listView and adapter before requestRoles, whose callback uses both.
        initViews();
        requestRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when context is null. gameId is stored as a long under game_ID, which matches
     * the getLongExtra in readIntent.
     */
    public static void start(Context context, long gameId, String gameName, String account, int areaId, int serverId) {
        if (context != null) {
            Intent intent = new Intent(context, CommonAddRoleActivity.class);
            intent.putExtra("game_ID", gameId);
            intent.putExtra("gameName", gameName);
            intent.putExtra("KEY_AREA_ID", areaId);
            intent.putExtra("KEY_SERVER_ID", serverId);
            intent.putExtra("com/tencent/gamehelper/account", account);
            context.startActivity(intent);
        }
    }

    private void requestRoles() {
        showProgress("加载中...");

        BaseNetScene netScene = new AreaRoles(gameId, account, areaId, serverId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, final Object scene) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();
                        if (flag == 0 && errCode == 0) {
                            JSONArray array = responseData.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        // Any exception while parsing an entry is swallowed and
                                        // that entry is dropped. getString and getInt throw when
                                        // roleName or add is missing, and reading the length of an
                                        // absent roleText array also throws, so such entries never
                                        // reach roles.
                                        try {
                                            Role role = new Role();
                                            role.f_roleId = StringUtil.optLong(object, "roleId");
                                            role.f_roleName = object.getString("roleName");
                                            role.f_stringLevel = object.optString("level");
                                            // Each role keeps its own gameId, areaId and serverId
                                            // from the reply; roleActionListener sends these
                                            // values rather than the activity's.
                                            role.f_gameId = object.optInt("gameId");
                                            role.f_main = object.getInt("add") == 1;
                                            role.f_roleName = object.optString("roleName");
                                            // The roleText entries are joined with '|' into
                                            // f_roleText; for example, ["Lv.30", "Mage"] becomes
                                            // "Lv.30|Mage".
                                            JSONArray textArray = object.optJSONArray("roleText");
                                            List list = new ArrayList();
                                            for (int j = 0; j < textArray.length(); j++) {
                                                Object tmp = textArray.opt(j);
                                                list.add(tmp.toString());
                                            }
                                            role.f_roleText = TextUtils.join("|", list.toArray());
                                            role.f_areaId = object.optInt("areaId");
                                            role.f_serverId = object.optInt("serverId");
                                            role.f_roleIcon = object.optString("honorIcon");
                                            // f_add keeps the raw add value and drives both the
                                            // icon and the add/remove choice; f_main is its
                                            // boolean form and is used only for the resync below.
                                            role.f_add = object.getInt("add");
                                            // A role the server reports as added but RoleManager
                                            // lacks locally gets a fire-and-forget add request
                                            // built from the activity's game, area and server.
                                            if (role.f_main) {
                                                Role r = RoleManager.getInstance().getRoleByRoleId(role.f_roleId);
                                                if (r == null) {
                                                    SetRoleAddScene setRoleAddScene = new SetRoleAddScene(gameId, role.f_roleId, account, role.f_roleName, 1, areaId, serverId, role.f_stringLevel);
                                                    SceneCenter.getInstance().sendWithPriority(setRoleAddScene);
                                                }
                                            }
                                            roles.add(role);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                //没有角色设置空白页面
                                updateEmptyState(roles);
                                // The refresh runs once after the whole loop; updateEmptyState has
                                // just chosen between showing the list and the empty layout.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // On failure the empty state is recomputed from roles, which is still
                            // empty on a first load, so the empty layout shows; no error text is
                            // set.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateEmptyState(roles);
                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Switches between the list and layout_wegame_empty_container. The empty layout shows only
     * when roles is non-null and empty, and the list shows in every other case. The empty view's
     * button is relabelled on each call.
     */
    private void updateEmptyState(List roles) {
        View emptyView = findViewById(IdRes.layout_wegame_empty_container);
        Button addBt = emptyView.findViewById(IdRes.empty_action_bt);
        addBt.setText("手动添加角色");
        if (null !=  roles && roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        setTitle("添加角色");
        // The inherited function view is turned into a visible "完成" button.
        getFunctionView().setText("完成");
        getFunctionView().setVisibility(View.VISIBLE);
        getFunctionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts ON_COMMON_TWO_ROLE_CHANGE with gameId through EventCenter, then closes the
                // screen.
                EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_TWO_ROLE_CHANGE, gameId);
                finish();
            }
        });
        listView = (ListView) findViewById(IdRes.lv_common_role_list);

        // The adapter receives the activity's roles list itself, so later additions show after
        // notifyDataSetChanged.
        adapter = new CommonRoleAdapter(this, roles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when the tapped row's item is a Role. f_add 1 removes the role with
                // value 0 and any other value adds it with value 1, in both cases using the
                // activity's area and server.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof Role) {
                    final Role role = (Role) adapter.getItem(position);
                    if (role.f_add == 1) {
                        showProgress("删除角色...");
                        StatsReporter.reportRoleDeleteStart();
                        BaseNetScene netScene = new SetRoleAddScene(gameId, role.f_roleId, account, role.f_roleName, 0, areaId, serverId, role.f_stringLevel);
                        netScene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, Object scene) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideProgress();
                                        if (flag == 0 && errCode == 0) {
                                            // f_add changes only after the server confirms, so a
                                            // failed request leaves the row as it was.
                                            role.f_add = 0;
                                            StatsReporter.reportRoleDeleteSuccess();
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            showToast(errMsg);
                                            StatsReporter.reportRoleDeleteFail(flag, errCode, errMsg, responseData);
                                        }
                                    }
                                });
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(netScene);
                    } else {
                        showProgress("添加角色...");
                        StatsReporter.reportRoleAddStart(gameId);
                        BaseNetScene netScene = new SetRoleAddScene(gameId, role.f_roleId, account, role.f_roleName, 1, areaId, serverId, role.f_stringLevel);
                        netScene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, Object scene) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideProgress();
                                        if (flag == 0 && errCode == 0) {
                                            role.f_add = 1;
                                            StatsReporter.reportRoleAddSuccess(gameId);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            showToast(errMsg);
                                            StatsReporter.reportRoleAddFail(flag, errCode, errMsg, responseData, gameId);
                                        }
                                    }
                                });
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(netScene);
                    }
                }
            }

        });

    }

    private void readIntent() {
        // Narrowed to int; it is 0 when the extra is missing.
        gameId = (int) getIntent().getLongExtra("game_ID", 0);
        gameName = getIntent().getStringExtra("gameName");
        account = getIntent().getStringExtra("com/tencent/gamehelper/account");
        // -1 when the Intent carries no area or server id.
        areaId = getIntent().getIntExtra("KEY_AREA_ID", -1);
        serverId = getIntent().getIntExtra("KEY_SERVER_ID", -1);
        areaServerName = getIntent().getStringExtra("KEY_AREASERVER_NAME");
    }


    /**
     * Wraps the list it is given without copying it, so the adapter and the activity see the same
     * items; getItemId is just the position.
     */
    class CommonRoleAdapter extends BaseAdapter {

        private Context context;
        private List<Role> roles = new ArrayList<>();

        public CommonRoleAdapter(Context context, List<Role> roles) {
            this.context = context;
            this.roles = roles;
        }

        @Override
        public int getCount() {
            // A null list counts as having no rows.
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

            RoleViewHolder holder = null;
            // A new row gets a RoleViewHolder stored as its tag and a recycled row reuses it, so
            // findViewById runs once per row view.
            if (convertView == null) {
                // Inflating with the parent and false gives the row its layout params without
                // attaching it; the ListView attaches it.
                convertView = LayoutInflater.from(context).inflate(LayoutRes.common_add_role_item, parent, false);
                holder = new RoleViewHolder(context, convertView);
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }

            Role item = (Role) getItem(position);
            holder.bind(item);

            // Every action icon shares one listener and carries its row's Role as the tag; the tag
            // is reset on each getView because a recycled row can show a different role.
            holder.actionIcon.setOnClickListener(roleActionListener);
            holder.actionIcon.setTag(item);
            return convertView;
        }

    }

    /**
     * Handles taps on a row's action icon. It sends the role's own gameId, areaId and serverId, so
     * each role is updated against the area and server it came from. f_add 1 sends a removal
     * (value 0) and clears f_add on success; any other value sends an add (value 1) and sets f_add
     * to 1.
     */
    private View.OnClickListener roleActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView sets this tag right before it attaches the listener, so the tag is the Role
            // of the tapped row.
            Role role = (Role) v.getTag();
            if (role.f_add == 1) {
                showProgress("删除角色...");
                StatsReporter.reportRoleDeleteStart();
                BaseNetScene netScene = new SetRoleAddScene(role.f_gameId, role.f_roleId, account, role.f_roleName, 0, role.f_areaId, role.f_serverId, role.f_stringLevel);
                netScene.setCallback(new SceneResultListener() {

                    @Override
                    public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, Object scene) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                                if (flag == 0 && errCode == 0) {
                                    role.f_add = 0;
                                    StatsReporter.reportRoleDeleteSuccess();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast(errMsg);
                                    StatsReporter.reportRoleDeleteFail(flag, errCode, errMsg, responseData);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(netScene);
            } else {
                showProgress("添加角色...");
                StatsReporter.reportRoleAddStart(role.f_gameId);
                BaseNetScene netScene = new SetRoleAddScene(role.f_gameId, role.f_roleId, account, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
                netScene.setCallback(new SceneResultListener() {

                    @Override
                    public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, Object scene) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                                if (flag == 0 && errCode == 0) {
                                    role.f_add = 1;
                                    StatsReporter.reportRoleAddSuccess(gameId);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast(errMsg);
                                    StatsReporter.reportRoleAddFail(flag, errCode, errMsg, responseData, gameId);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(netScene);
            }
        }
    };

    /**
     * Holds one row's views, which are looked up once in the constructor; the context argument is
     * not kept.
     */
    public static class RoleViewHolder {

        /**
         * 角色头像
         */
        ImageView avatar;
        /**
         * 角色昵称
         */
        TextView nameText;
        /**
         * 角色描述
         */
        TextView descText;
        /**
         * 添加/删除角色图标
         */
        ImageView actionIcon;

        public RoleViewHolder(Context context, View root) {

            avatar = root.findViewById(IdRes.icon_iv);
            nameText = root.findViewById(IdRes.name_tv);
            descText = root.findViewById(IdRes.desc_tv);
            actionIcon = root.findViewById(IdRes.layout_action_icon_iv);

        }

        /**
         * Ignores anything that is not a Role. The avatar loads from f_roleIcon, which holds
         * honorIcon from the reply, and the action icon reflects f_add.
         */
        public void bind(Object data) {

            if (data instanceof Role) {
                Role role = (Role) data;
                //头像
                ImageLoader.displayImage(role.f_roleIcon, avatar);
                nameText.setText(role.f_roleName);
                descText.setText(role.f_roleDesc);
                // f_add 1 shows the added icon; any other value, including 0 after a removal,
                // shows the not-added icon.
                if (role.f_add == 1) {
                    actionIcon.setImageResource(ResDrawables.role_action_added_icon);

                } else {
                    actionIcon.setImageResource(ResDrawables.role_action_not_added_icon);
                }
            }
        }
    }
}
