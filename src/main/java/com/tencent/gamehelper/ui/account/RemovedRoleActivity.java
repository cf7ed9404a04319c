/*
 * Lists the removed roles of the current login for one game and lets the user restore them.
 * onCreate requires a KEY_GAME_ID extra, then loadRemovedRoles fetches /game/removedroles with
 * that id. The response is turned into distinct Role objects and passed to onRolesLoaded.
 * buildRoleList flattens them into ListItems, an account header followed by the matching roles,
 * which the anonymous adapter renders as two view types. Each restore button carries its Role as a
 * tag; onClick asks for confirmation, restoreRole sends SetRoleAddScene, and a successful result
 * reloads the list.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;

import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.ktx.JsonExtKt;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetRoleAddScene;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemovedRoleActivity extends BaseActivity implements View.OnClickListener {

    private int gameId;
    private ListView listView;
    private InfoStateView stateView;


    /**
     * Rows shown by the adapter, each a ListItem; only buildRoleList changes it, clearing it and
     * rebuilding it in full.
     */
    private List roles = new ArrayList();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return RemovedRoleActivity.this.roles.size();
        }

        @Override
        public Object getItem(int position) {
            return RemovedRoleActivity.this.roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Must stay 2 and match the ListItem types 0 (account header) and 1 (role). That way
        // ListView only hands back a recycled view inflated for the same type.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ListItem listItem = (ListItem) getItem(position);
            return listItem.type;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            int type = getItemViewType(position);
            // A view is inflated only when there is nothing to recycle. Everything below resets
            // each widget, because a reused view still holds the previous row's text, tags and
            // visibility.
            if (view == null) {
                if (type == 0) {
                    // 账号
                    view = LayoutInflater.from(RemovedRoleActivity.this).inflate(ResourceIdsH.accountItemLayout, parent, false);
                } else {
                    // 角色
                    view = LayoutInflater.from(RemovedRoleActivity.this).inflate(ResourceIdsH.roleItemLayout, parent, false);
                }
            }
            ListItem listItem = (ListItem) RemovedRoleActivity.this.roles.get(position);
            if (type == 0) {
                // 账号
                Account account = (Account) listItem.account;
                ImageView userIcon = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.userIcon);
                ImageLoader.load(account.getUserIcon(), userIcon, VangoghConfigs.secondaryConfig);
                TextView nickname = (TextView) ViewCacheUtils.findViewCached(view, IdRes.nickname);
                nickname.setText(account.getNickName());
                TextView loginAccountType = (TextView) ViewCacheUtils.findViewCached(view, IdRes.loginAccountType);
                // Login account type 2 is labelled as WeChat; every other value is labelled as QQ.
                if (account.getLoginAccountType() == 2)
                    loginAccountType.setText("(微信账号)");
                else
                    loginAccountType.setText("(QQ账号)");
                // The follow control in the account layout is made invisible, so it keeps its
                // space in the row.
                Layer followBtn = (Layer) ViewCacheUtils.findViewCached(view, IdRes.followButton);
                followBtn.setVisibility(View.INVISIBLE);
            } else {
                // 角色
                Role role = (Role) listItem.role;
                TextView roleAvatar = (TextView) ViewCacheUtils.findViewCached(view, IdRes.roleName);
                if (roleAvatar != null) {
                    roleAvatar.setText(role.f_roleName);
                }
                LinearLayout tagLayout = (LinearLayout) view.findViewById(IdRes.roleTagLayout);
                // Cleared first because a recycled row would otherwise keep the previous role's
                // tags.
                tagLayout.removeAllViews();
                JSONArray tagArray = null;
                try {
                    // f_roleText holds a JSON array of tags. Empty text adds no tags, and invalid
                    // JSON is caught and printed so the row still renders.
                    if (!TextUtils.isEmpty(role.f_roleText)) {
                        tagArray = new JSONArray(role.f_roleText);
                        SlideMenuFirstFragment.addRoleTags(RemovedRoleActivity.this, tagArray, tagLayout, 12, false,
                                AppContextHolder.getContext().getResources().getColor(ResStrings.roleTagColor), AppContextHolder.getContext().getResources().getColor(ResStrings.roleTagColor));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView qqCardBtn = (TextView) ViewCacheUtils.findViewCached(view, IdRes.qqCardButton);
                TextView wxCardBtn = (TextView) ViewCacheUtils.findViewCached(view, IdRes.wxCardButton);
                TextView restoreBtn = (TextView) ViewCacheUtils.findViewCached(view, IdRes.restoreButton);
                // The role layout also has QQ and WeChat card buttons, which are hidden here. Only
                // restore is shown, tagged with its Role so onClick can find it.
                qqCardBtn.setVisibility(View.GONE);
                wxCardBtn.setVisibility(View.GONE);
                restoreBtn.setVisibility(View.VISIBLE);
                restoreBtn.setTag(role);
                restoreBtn.setOnClickListener(RemovedRoleActivity.this);
            }
            return view;
        }
    };

    private void confirmRestore(Role role) {
        // The lambda returns the Unit from restoreRole; the value the dialog passes is cast to
        // View, which restoreRole does not use.
        ConfirmDialogs.showMessageDialog(this,"提示",  "确定恢复角色吗？", v -> {
            return restoreRole(role, (View) v);
        });
    }

    private void buildRoleList(List fetchRoles) {
        // An empty fetch leaves roles empty, so onRolesLoaded shows the empty message. Otherwise
        // the login account is always the first row, followed only by roles whose f_uin equals its
        // uin. Example: 3 fetched roles, 2 of them for this uin, give 3 rows. If none match, only
        // the header remains and no empty message is shown.
        roles.clear();
        if (!CollectionUtil.isEmpty(fetchRoles)) {
            Account account = AccountManager.getLoginAccountOrEmpty();
            roles.add(new ListItem(0, account, null));
            for (int i = 0; i < fetchRoles.size(); i++) {
                Role role = (Role) fetchRoles.get(i);
                if (role.f_uin.equals(account.getUin()))
                    roles.add(new ListItem(1, null, role));
            }
        }
    }

    /**
     * One adapter row: type 0 uses account, type 1 uses role, and the unused field is null.
     */
    static class ListItem {
        int type;
        Account account;
        Role role;

        public ListItem(int type, Account account, Role role) {
            this.type = type;
            this.account = account;
            this.role = role;
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(IdRes.roleListView);
        stateView = new InfoStateView(this.getApplicationContext(), (ViewGroup) findViewById(IdRes.stateContainer), listView);
        // The adapter is attached before the first load so the notifyDataSetChanged call in
        // onRolesLoaded has a list to update.
        listView.setAdapter(this.adapter);
    }

    /**
     * 处理恢复角色结果
     */
    private void onRestoreResult(int type, int errCode, String errMsg) {
        // Progress is hidden on both outcomes. Success reloads the whole list from the server
        // instead of removing the row locally; failure toasts the server message.
        hideProgress();
        if (type == 0 && errCode == 0) {
            loadRemovedRoles();
        } else {
            showToast(errMsg);
        }
    }

    /**
     * 恢复角色网络请求回调
     */
    private void handleRestoreResponse(int type, int errCode, String errMsg, JSONObject result, Object request) {
        // The scene callback is moved onto the UI thread because onRestoreResult touches the
        // progress indicator, toasts and the list.
        runOnUiThread(() -> {
            onRestoreResult(type, errCode, errMsg);
        });
    }

    private Unit restoreRole(Role role, View v) {
        // Sends the game id plus the role's id, uin, name, area, server and level. Returns null
        // for the Unit the dialog callback expects.
        showProgress("恢复常用角色...");
        BaseNetScene sceneNet = new SetRoleAddScene(gameId, role.f_roleId, role.f_uin, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
        sceneNet.setCallback((type, errCode, errMsg, result, request) -> {
            handleRestoreResponse(type, errCode, errMsg, result, request);
        });
        SceneCenter.getInstance().sendWithPriority(sceneNet);
        return null;
    }

    /**
     * Parameter filler for the removed-roles request; gameId is the value read from the intent.
     */
    private Unit putGameId(Map params) {
        params.put("gameId", gameId);
        return null;
    }

    /**
     * 解析 JSON 对象为 Role
     */
    private static Role parseRole(Object jsonObj) {
        return RoleParser.parseRole((JSONObject) jsonObj);
    }

    /**
     * 生成角色唯一键
     */
    private static String roleKey(Role role) {
        // Concatenates the role id and game id as text; for example, roleId 12 and gameId 7 give
        // 127. parseRoles drops roles whose key repeats.
        return "" + role.f_roleId + role.f_gameId;
    }

    /**
     * 映射 JSON 数组为 Role 列表并去重
     */
    private static Object parseRoles(Object responseData) {
        // Runs as the requester's transformer. The response data must be a JSONArray whose
        // elements are JSONObjects for RoleParser. The result is the de-duplicated list passed to
        // onRolesLoaded.
        JSONArray array = (JSONArray) responseData;
        List roleList = JsonExtKt.mapJsonArray(array, RemovedRoleActivity::parseRole);
        return CollectionUtil.distinctBy(roleList, role -> roleKey((Role) role));
    }

    /**
     * 处理角色加载成功
     */
    private Unit onRolesLoaded(Object data) {
        // Rebuilds the rows before notifying the adapter. The empty message appears only when no
        // row exists at all, which happens only when the fetch came back empty.
        List list = (List) data;
        buildRoleList(list);
        adapter.notifyDataSetChanged();
        if (roles.size() == 0) {
            stateView.showEmptyMessage("该列表没有可显示的内容");
        } else {
            stateView.hide();
        }
        return null;
    }

    /**
     * 处理加载失败
     */
    private Unit onLoadError(ErrorInfo error) {
        // A failure shows the message from ErrorInfo in the state view.
        stateView.showEmptyMessage(error.getMsg());
        return null;
    }

    /**
     * 加载已删除的角色列表
     */
    private void loadRemovedRoles() {
        // Shows progress first; the success and failure handlers then replace it with the list or
        // with a message.
        stateView.showProgress();
        BaseRequester.create("/game/removedroles")
                .setParamFiller(params -> putGameId((Map) params))
                .setTransformer(RemovedRoleActivity::parseRoles)
                .setOnSuccess((Object data) -> {
                    return onRolesLoaded(data);
                })
                .setOnFailure(error -> {
                    return onLoadError((ErrorInfo) error);
                })
                .execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the checks. A missing intent, or a KEY_GAME_ID of -1 (the
        // default when the extra is absent), closes the screen without loading anything.
        setContentView(ResourceIdsH.removedRoleLayout);
        setTitle("角色恢复");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        gameId = intent.getIntExtra("KEY_GAME_ID", -1);
        if (gameId == -1) {
            finish();
            return;
        }

        initViews();
        loadRemovedRoles();
    }

    /**
     * 启动 RemovedRoleActivity
     */
    public static void launch(Context context, int gameId) {
        if (context == null) return;
        Intent intent = new Intent(context, RemovedRoleActivity.class);
        intent.putExtra("KEY_GAME_ID", gameId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only restore buttons are routed here; getView set their tag to the row's Role.
        if (v.getId() == IdRes.restoreButton) {
            Role role = (Role) v.getTag();
            confirmRestore(role);
        }
    }
}
