/*
 * Lists the game roles an account has on one area and server and lets the user add or remove each
 * one. onCreate reads its target from the Intent extras that start() writes, builds the list, then
 * requestRoles fetches roles through an AreaRoles scene and fills the shared roles list from the
 * JSON reply. Each row's Role is stored as its view tag, which is how the click listener finds it.
 * A tap sends a SetRoleAddScene with 1 to add or 0 to remove, and f_main flips only after the
 * server reports success. Every network callback hops to the UI thread before touching views or
 * the list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.LogUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AreaRoles;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetRoleAddScene;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加游戏角色
 */
public class AddRoleActivity extends BaseActivity {
    private ListView listView;
    private AddRoleAdapter adapter;
    /**
     * Roles parsed from the server reply, in reply order; it is only changed inside runOnUiThread
     * blocks, each followed by notifyDataSetChanged.
     */
    private List roles = new ArrayList();
    private LayoutInflater inflater;
    private String account;
    /**
     * Stays -1 when the launching Intent has no KEY_AREA_ID; both ids are passed unchanged to
     * every scene.
     */
    private int areaId;
    private int serverId;
    // 大区名称 + 服务器名称
    private String areaServerName;
    /**
     * Falls back to AccountMgr's current game when the Intent has no gameId extra.
     */
    private int gameId;

    /**
     * getItem returns null and getItemId returns 0, so a row exposes its Role only through the
     * view tag set in getView.
     */
    private class AddRoleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return roles.size();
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
            View item;
            // Reuses the recycled row when the ListView offers one, and otherwise inflates a fresh
            // item.
            if (convertView != null)
                item = convertView;
            else
                item = inflater.inflate(LayoutRes.add_role_list_item_ex, null);

            Role role = (Role) roles.get(position);
            TextView data = (TextView) item.findViewById(IdRes.tv_nickname);
            TextView platform = (TextView) item.findViewById(IdRes.tv_platform_nick);
            ImageView imageView = (ImageView) item.findViewById(IdRes.iv_hornor);
            data.setText(role.f_roleName);
            // Every row shows the same area/server label, because all roles on this screen come
            // from one area and server.
            platform.setText(areaServerName);
            // f_main chooses the icon: added roles get role_added_icon and all others get
            // role_not_added_icon.
            if (role.f_main)
                imageView.setImageResource(ResDrawables.role_added_icon);
            else
                imageView.setImageResource(ResDrawables.role_not_added_icon);
            // The click listener in initViews reads this tag to learn which Role was tapped.
            item.setTag(role);
            return item;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_role);

        gameId = getIntent().getIntExtra("gameId", AccountMgr.getInstance().getCurrentGameId());
        inflater = LayoutInflater.from(this);
        // These keys must match the ones start() writes; a missing key leaves account null and the
        // ids at -1.
        account = getIntent().getStringExtra("com/tencent/gamehelper/account");
        areaId = getIntent().getIntExtra("KEY_AREA_ID", -1);
        serverId = getIntent().getIntExtra("KEY_SERVER_ID", -1);
        areaServerName = getIntent().getStringExtra("KEY_AREASERVER_NAME");

        // initViews has to run first, because the requestRoles callback uses listView and adapter.
        initViews();
        requestRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the screen for one account on one area and server; areaServerName becomes the label on
     * every row.
     */
    public static void start(Context context, int gameId, String account, int areaId, int serverId, String areaServerName) {
        Intent intent = new Intent(context, AddRoleActivity.class);
        intent.putExtra("com/tencent/gamehelper/account", account);
        intent.putExtra("KEY_AREA_ID", areaId);
        intent.putExtra("KEY_SERVER_ID", serverId);
        intent.putExtra("gameId", gameId);
        intent.putExtra("KEY_AREASERVER_NAME", areaServerName);
        context.startActivity(intent);
    }

    private void requestRoles() {
        // The callback hides this progress as its first step, on success and on failure alike.
        showProgress("加载中...");

        BaseNetScene netScene = new AreaRoles(gameId, account, areaId, serverId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, final Object scene) {
                // Posts the handling to the UI thread, since it touches views and the roles list,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();
                        // Success needs both flag and errCode to be 0; any other combination takes
                        // the failure branch.
                        if (flag == 0 && errCode == 0) {
                            JSONArray array = responseData.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        // Each entry is parsed in its own try, so a failing entry
                                        // is logged and skipped while later entries are still
                                        // added.
                                        try {
                                            Role role = new Role();
                                            role.f_roleId = StringUtil.optLong(object, "roleId");
                                            role.f_roleName = object.optString("roleName");
                                            role.f_stringLevel = object.optString("level");
                                            // An add value of 1 marks a role that is already
                                            // added; a missing add reads as 0, meaning not added.
                                            role.f_main = object.optInt("add", 0) == 1;
                                            // A role the server marks as added but RoleManager has
                                            // no local copy of gets an add request (value 1) sent
                                            // again. Nothing waits for that result, and the row is
                                            // not changed by it.
                                            if (role.f_main) {
                                                Role r = RoleManager.getInstance().getRoleByRoleId(role.f_roleId);
                                                if (r == null) {
                                                    SetRoleAddScene setRoleAddScene = new SetRoleAddScene(gameId, role.f_roleId, account, role.f_roleName, 1, areaId, serverId, role.f_stringLevel);
                                                    SceneCenter.getInstance().sendWithPriority(setRoleAddScene);
                                                }
                                            }
                                            roles.add(role);
                                            LogUtil.d("BaseActivity", "mRoleListSize:" + String.valueOf(roles));

                                        } catch (Exception e) {
                                            LogUtil.d("BaseActivity", "AreaRoleScene error:" + e.getMessage());
                                        }
                                    }
                                }
                                //没有角色设置空白页面
                                error0();
                                // The refresh runs once after the loop; with no roles parsed, the
                                // ListView shows the empty view registered by error0.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            //获取失败设置空白页面
                            View emptyView = error0();
                            // Reuses the empty view's tip text to show the server error; roles
                            // stays empty on this path, so that view is what the list shows.
                            TextView txt = (TextView) emptyView.findViewById(IdRes.real_name_tip_tv);
                            txt.setText("获取角色信息失败，请稍后重试：" + errMsg);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Inflates real_name_tip, adds it to the ListView's parent and registers it as the list's
     * empty view. It starts GONE, and ListView shows it only while the adapter has no rows. It is
     * returned so callers can change its text.
     */
    private View error0() {
        View view0 = inflater.inflate(LayoutRes.real_name_tip, null);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(view0);
        view0.setVisibility(View.GONE);
        listView.setEmptyView(view0);
        return view0;
    }

    private void initViews() {
        setTitle("添加角色");
        listView = (ListView) findViewById(IdRes.lv_add_role_list);
        adapter = new AddRoleAdapter();
        // The adapter is bound before requestRoles fills roles, so the list starts out empty.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Only rows built by AddRoleAdapter carry a Role tag; taps on anything else are
                // ignored.
                if (view.getTag() != null && view.getTag() instanceof Role) {
                    final Role role = (Role) view.getTag();
                    // f_main true means the role is currently added, so a tap removes it with
                    // SetRoleAddScene value 0; otherwise the tap adds it with value 1.
                    if (role.f_main) {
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
                                            // The flag changes only after the server confirms.
                                            // role is the same object held in roles, so refreshing
                                            // the adapter redraws that row with the not-added
                                            // icon.
                                            role.f_main = false;

                                            StatsReporter.reportRoleDeleteSuccess();
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // On failure the server message is shown and f_main
                                            // keeps its old value, so the row's icon does not
                                            // change.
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
                        // Same request as removal except for value 1; StatsReporter records the
                        // start, success or failure together with gameId.
                        BaseNetScene netScene = new SetRoleAddScene(gameId, role.f_roleId, account, role.f_roleName, 1, areaId, serverId, role.f_stringLevel);
                        netScene.setCallback(new SceneResultListener() {

                            @Override
                            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseData, Object scene) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideProgress();
                                        if (flag == 0 && errCode == 0) {
                                            // Marks the role as added, so the next getView draws
                                            // role_added_icon.
                                            role.f_main = true;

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
}
