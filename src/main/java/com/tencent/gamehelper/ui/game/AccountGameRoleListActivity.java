/*
 * Shows one account's game roles, chosen by the uin intent extra, as a single list of typed rows
 * and lets the user switch each role between public and hidden. onCreate reads the extras, fills
 * the header, attaches RoleListAdapter to the activity's roles list and then calls loadRoles.
 * Network callbacks and role events all change that one shared list and then call
 * notifyDataSetChanged. Rows are told apart by GameSwitchItem.itemType: 0 role, 1 game header, 2
 * load-more button, 3 list footer, 4 no-more marker. Role toggles and load-more requests go out
 * through SceneCenter and report their outcomes to StatsReporter.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LoadMoreRolesByCommon;
import com.tencent.gamehelper.netscene.LoadRolesByCommon;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetRoleAddScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGameRoleListActivity extends BaseActivity {
    /**
     * Read from the intent and passed to the failure report when publishing a role fails.
     */
    private int gameId = 0;
    private String gameName;
    private String uin;
    /**
     * Owned by the activity and handed to RoleListAdapter as the same instance. Every add or
     * remove here is what the adapter shows after notifyDataSetChanged.
     */
    private List roles = new ArrayList<>();
    private TextView addRoleTextView;
    private ListView roleListView;
    private RoleListAdapter adapter;

    /**
     * Handles the full role list response for loadRoles and for ON_COMMON_TWO_ROLE_CHANGE. The
     * destroyed check runs before anything is posted, and the list changes happen inside the
     * posted Runnable on the UI thread.
     */
    private SceneResultListener roleListCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, final JSONObject data, Object userData) {
            if (!isDestroyed_()) {
                if (errCode == 0 && errSubCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray gameRoleArray = data.optJSONArray("data");
                            roles.clear();
                            for (int i = 0; i < gameRoleArray.length(); i++) {
                                JSONObject gameRole = gameRoleArray.optJSONObject(i);
                                // Each entry of the data array becomes rows through
                                // GameSwitchItem.parseList, appended after the earlier entries'
                                // rows.
                                List roleList = GameSwitchItem.parseList(gameRole);
                                roles.addAll(roleList);
                            }
                            // A footer row (itemType 3) is added only when some rows exist. An
                            // empty response therefore leaves the list empty, and updateEmptyState
                            // then shows the add-role view.
                            if (!roles.isEmpty()) {
                                GameSwitchItem endItem = new GameSwitchItem();
                                endItem.itemType = 3;
                                roles.add(endItem);
                            }
                            adapter.notifyDataSetChanged();
                            updateEmptyState(roles);
                            hideProgress();
                        }
                    });
                } else {
                    // On failure the existing rows stay, the server message is shown, and the
                    // empty state is recomputed from those rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(errMsg);
                            updateEmptyState(roles);
                            hideProgress();
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener addRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the manual add screen for this account. It is shared by the header text and
            // the empty view's button.
            CommonAddGameActivity.start(AccountGameRoleListActivity.this, uin);
        }
    };

    private View.OnClickListener roleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 添加或删除角色
            final GameSwitchItem item = (GameSwitchItem)v.getTag();
            final Role role = GameSwitchItem.toRole(item);
            // An addFlag of 1 means the role is public, so flag 0 is sent to hide it; any other
            // value sends flag 1 to make it public. The item's flag is flipped only after a
            // success reply, so a failure leaves the icon as it was.
            if (item.addFlag == 1) {
                showProgress("删除角色...");
                StatsReporter.reportEvent20411ForGame(item.gameId);
                SetRoleAddScene scene = new SetRoleAddScene(role.f_gameId, role.f_roleId, uin, role.f_roleName, 0, role.f_areaId, role.f_serverId, role.f_stringLevel);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject data, Object userData) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0 && errSubCode == 0) {
                                    item.addFlag = 0;

                                    StatsReporter.reportEvent20413();
                                    adapter.notifyDataSetChanged();
                                    // Tells listeners of ON_REFRESH_GAME_TAB that a role's
                                    // visibility changed.
                                    EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                                } else {
                                    showToast(errMsg);
                                    TLog.v("rolelog", errMsg);
                                    StatsReporter.reportEvent20412(errCode, errSubCode, errMsg, data);
                                }
                                // Progress is hidden whatever the result.
                                hideProgress();
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            } else {
                showProgress("公开角色...");
                StatsReporter.reportEvent20405(role.f_gameId);
                SetRoleAddScene scene = new SetRoleAddScene(role.f_gameId, role.f_roleId, uin, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject data, Object userData) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the activity is destroyed, all UI work is skipped, hiding
                                // the progress included.
                                if (!isDestroyed_()) {
                                    hideProgress();
                                    if (errCode == 0 && errSubCode == 0) {
                                        item.addFlag = 1;

                                        StatsReporter.reportEvent20407(role.f_gameId);
                                        adapter.notifyDataSetChanged();
                                        EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                                    } else {
                                        showToast(errMsg);
                                        TLog.v("rolelog", errMsg);
                                        StatsReporter.reportEvent20406(errCode, errSubCode, errMsg, data, gameId);
                                    }
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Shows progress and requests every role of the account; results arrive in roleListCallback.
     * If building the scene throws NumberFormatException, no request is sent and an empty list
     * drives updateEmptyState.
     */
    private void loadRoles(final String uin) {
        showProgress("数据加载中...");
        final LoadRolesByCommon scene;
        try {
            scene = new LoadRolesByCommon(uin, AccountManager.getUserIdAsLong());
            scene.setCallback(roleListCallback);
            SceneCenter.getInstance().sendWithPriority(scene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            hideProgress();

            updateEmptyState(new ArrayList<>());
        }
    }

    /**
     * Handles the ids registered in registerEventListeners. Add, modify, delete and open/hide
     * events that carry a Role update the matching rows through updateRole. A two-role change
     * requests the whole list again, without a progress dialog. The Unit return type fits the
     * handler lambda, and null is returned.
     */
    private Unit onRoleEvent(EventId eventType, Object event) {
        switch (eventType) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
            case ON_OPEN_HIDE_ROLE:
                if (!isDestroyed_()) {
                    if (event instanceof Role) {
                        updateRole((Role) event);
                    }
                }
                break;
            case ON_COMMON_TWO_ROLE_CHANGE:
                final LoadRolesByCommon scene;
                try {
                    scene = new LoadRolesByCommon(uin, AccountManager.getUserIdAsLong());
                    scene.setCallback(roleListCallback);
                    SceneCenter.getInstance().sendWithPriority(scene);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    updateEmptyState(new ArrayList<>());
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Fetches further roles for one game. itemIndex is the adapter position of that game's
     * load-more row and decides where the new rows are spliced in.
     */
    private void loadMoreRoles(final int gameId, final int itemIndex) {
        showProgress("数据加载中...");
        final LoadMoreRolesByCommon scene = new LoadMoreRolesByCommon(uin, AccountManager.getUserIdAsLong(), gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object userData) {
                if (errCode == 0 && errSubCode == 0) {
                    JSONObject moreRolesObject = data.optJSONObject("data");
                    final int hasMore = moreRolesObject.optInt("hasMore");
                    JSONArray roleListArray = moreRolesObject.optJSONArray("roleList");
                    final List moreRolesList = new ArrayList();
                    // Each JSON role becomes a role row (itemType 0) tagged with the requested
                    // gameId. Its roleText strings are joined with a bar into roleDesc, so the
                    // entries "Lv 30" and "Area 2" become "Lv 30|Area 2".
                    for (int i = 0; i < roleListArray.length(); i++) {
                        JSONObject roleJson = roleListArray.optJSONObject(i);
                        GameSwitchItem role = new GameSwitchItem();
                        role.addFlag = roleJson.optInt("add");
                        role.roleName = roleJson.optString("roleName");
                        JSONArray roleTextArray = roleJson.optJSONArray("roleText");
                        List roleTextList = new ArrayList();
                        for (int j = 0; j < roleTextArray.length(); j++) {
                            roleTextList.add(roleTextArray.opt(j).toString());
                        }
                        role.roleDesc = android.text.TextUtils.join("|", roleTextList.toArray());
                        role.roleId = roleJson.optLong("roleId");
                        role.honorIcon = roleJson.optString("honorIcon");
                        role.level = roleJson.optString("level", "");
                        role.areaId = roleJson.optInt("areaId");
                        role.serverId = roleJson.optInt("serverId");

                        role.itemType = 0;
                        role.gameId = gameId;

                        moreRolesList.add(role);
                    }

                    // When the server reports no more roles, a no-more marker (itemType 4) ends
                    // the batch. The load-more row at itemIndex is then removed, so the batch
                    // takes its place.
                    if (hasMore == 0) {
                        GameSwitchItem endItem = new GameSwitchItem();
                        endItem.itemType = 4;
                        endItem.gameIcon = "";
                        endItem.gameName = "";
                        endItem.gameId = 0;
                        moreRolesList.add(endItem);
                    }

                    // For example, take rows [header, r1, r2, load-more, footer] with itemIndex 3
                    // and new roles n1 and n2. With hasMore 1 the batch goes before load-more:
                    // [header, r1, r2, n1, n2, load-more, footer]. With hasMore 0, load-more is
                    // removed first, giving [header, r1, r2, n1, n2, no-more, footer]. The batch
                    // is appended when itemIndex is at or past the end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasMore == 0) {
                                roles.remove(itemIndex);
                            }
                            if (itemIndex < roles.size())
                                roles.addAll(itemIndex, moreRolesList);
                            else
                                roles.addAll(moreRolesList);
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
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Binds the subscription to this activity as owner and routes the five role-related ids to
     * onRoleEvent.
     */
    private void registerEventListeners() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL, EventId.ON_OPEN_HIDE_ROLE, EventId.ON_COMMON_TWO_ROLE_CHANGE)
                .addEventIdHandler((eventType, event) -> onRoleEvent(eventType, event));
    }

    private void readIntentExtras() {
        // gameId falls back to 0, and gameName and uin are null when their extras are missing.
        // This must run before refreshHeader and loadRoles, which read uin.
        gameId = getIntent().getIntExtra("gameId", 0);
        gameName = getIntent().getStringExtra("gameName");
        uin = getIntent().getStringExtra("param_uin");
    }

    private void refreshHeader() {
        CircleImageView iconView = (CircleImageView)findViewById(IdRes.account_avatar);
        Role account = RoleManager.getInstance().getAccountByUIN(uin);
        // When no account matches uin, the title and subtitle are left untouched.
        if (account != null) {
            if (!TextUtils.isEmpty(account.f_roleName)) {
                setTitle(account.f_roleName);
            } else {
                // Uses the uin as the title when the account has no name.
                setTitle(String.valueOf(uin));
            }
            String souceName = "";
            // The subtitle label follows f_accountType 1, 2 or 3; any other type gives an empty
            // but visible subtitle.
            if (account.f_accountType == 1) {
                souceName = "QQ";
            } else if (account.f_accountType == 2) {
                souceName = "微信";
            }else if(account.f_accountType ==3){
                souceName = "Steam";
            }
            getSubTitleView().setText(souceName);
            getSubTitleView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the event's f_add into every row whose roleId matches and redraws if any row matched.
     * With no match, including when the list is empty, the whole list is requested again through
     * loadRoles.
     */
    private void updateRole(Role role) {
        boolean diff = false;

        if (!roles.isEmpty()) {
            for (GameSwitchItem item : (List<GameSwitchItem>) roles) {
                if (item.roleId == role.f_roleId) {
                    item.addFlag = role.f_add;
                    diff = true;
                }
            }
        }

        if (diff) {
            // 数据有更新时刷新界面
            adapter.notifyDataSetChanged();
        } else {
            // 是否请求新接口
            loadRoles(uin);
        }
    }

    /**
     * The empty view's button is set up again on every call. A non-null empty list shows the empty
     * view and hides the list; null or any rows show the list instead.
     */
    private void updateEmptyState(List roleInfos) {
        View addRoleContainer = findViewById(IdRes.empty_view);

        // 游戏角色为空时，显示添加角色按钮
        Button addRoleButton = addRoleContainer.findViewById(IdRes.empty_action_button);
        addRoleButton.setText("手动添加角色");
        addRoleButton.setOnClickListener(addRoleClickListener);
        addRoleButton.setVisibility(View.VISIBLE);

        // 更新界面
        if (null != roleInfos && roleInfos.isEmpty()) {
            addRoleContainer.setVisibility(View.VISIBLE);
            roleListView.setVisibility(View.GONE);
        } else {
            addRoleContainer.setVisibility(View.GONE);
            roleListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // The content view must be set before refreshHeader and the findViewById calls below.
        setContentView(ResourceIdsH.activity_account_game_role_list);
        refreshHeader();
        roleListView = (ListView) findViewById(IdRes.role_list_view);
        addRoleTextView = (TextView) findViewById(IdRes.add_role_text);
        addRoleTextView.setOnClickListener(addRoleClickListener);
        // The adapter is created before registerEventListeners and loadRoles because their
        // callbacks call notifyDataSetChanged on it.
        adapter = new RoleListAdapter(this, roles);
        roleListView.setAdapter(adapter);
        registerEventListeners();
        loadRoles(uin);
    }


    /**
     * Draws the shared roles list, choosing a layout and view holder from each row's itemType.
     */
    class RoleListAdapter extends BaseAdapter {

        private List roles = new ArrayList<>();
        private Context context;

        /**
         * Keeps the passed list itself in place of the initial empty one, so changes the activity
         * makes to its roles list show here.
         */
        public RoleListAdapter(Context ctx, List<GameSwitchItem> appNames) {
            this.context = ctx;
            this.roles = appNames;
        }

        @Override
        public int getCount() {
            if (this.roles != null) {
                return this.roles.size();
            } else {
                return 0;
            }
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
        public int getItemViewType(int position) {
            // itemType is used directly as the ListView view type, so it must stay within 0 to 4
            // to agree with getViewTypeCount.
            GameSwitchItem item = (GameSwitchItem)roles.get(position);
            return item.itemType;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            GameSwitchItem item = (GameSwitchItem)getItem(position);

            View convertView = view;
            RoleViewHolder holder = null;
            // A new view gets a holder for its row kind, stored as its tag. The footer (type 3)
            // gets no holder, so its tag is null.
            if (view == null) {
                switch (item.itemType) {
                    case 1: // game header
                        convertView = LayoutInflater.from(context)
                                .inflate(ResourceIdsH.item_role_game_header, parent, false);
                        holder = new SectionViewHolder(context, convertView);
                        break;
                    case 0: // role
                        convertView = LayoutInflater.from(context)
                                .inflate(ResourceIdsH.item_role, parent, false);
                        holder = new RoleViewHolder(context, convertView);
                        break;
                    case 3: // list footer
                        convertView = LayoutInflater.from(context)
                                .inflate(ResourceIdsH.item_role_footer, parent, false);
                        break;
                    case 2: // load more
                        convertView = LayoutInflater.from(context)
                                .inflate(ResourceIdsH.item_role_load_more, parent, false);
                        holder = new AddMoreViewHolder(convertView);
                        break;
                    case 4: // no more roles
                        convertView = LayoutInflater.from(context)
                                .inflate(ResourceIdsH.item_role_load_more, parent, false);
                        holder = new EndViewHolder(convertView);
                        break;
                }
                if (null != convertView) {
                    convertView.setTag(holder);
                }
            } else {
                // ListView only hands back a view of the same view type, so the tag cast matches
                // the row kind. Footers leave holder null.
                switch (item.itemType) {
                    case 1:
                        holder = (SectionViewHolder) convertView.getTag();
                        break;
                    case 0:
                        holder = (RoleViewHolder) convertView.getTag();
                        break;
                    case 2:
                        holder = (AddMoreViewHolder) convertView.getTag();
                        break;
                    case 4:
                        holder = (EndViewHolder) convertView.getTag();
                        break;
                }
            }

            // Only header, role and load-more rows are bound; footer and no-more rows stay as
            // inflated.
            switch (item.itemType) {
                case 1:
                    holder.bind(item);
                    break;
                case 0:
                    holder.bind(item);
                    // The action icon carries the row's item as its tag for roleClickListener.
                    holder.actionView.setOnClickListener(roleClickListener);
                    holder.actionView.setTag(item);
                    break;
                case 2:
                    ((AddMoreViewHolder) holder).addMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMoreRoles(item.gameId, position);
                        }
                    });

                    break;
            }

            return convertView;
        }
    }

    public static class RoleViewHolder {
        ImageView icon;
        TextView nameView;
        TextView subtitleView;
        ImageView actionView;

        public RoleViewHolder(Context context, View convertView) {
            icon = convertView.findViewById(IdRes.role_icon);
            nameView = convertView.findViewById(IdRes.role_name);
            subtitleView = convertView.findViewById(IdRes.role_desc);
            actionView = convertView.findViewById(IdRes.role_action);
        }

        /**
         * Shows the honor icon, name and joined role text. The action icon shows the public-on
         * image only when addFlag is 1, and the public-off image otherwise.
         */
        public void bind(Object object) {
            if (object instanceof GameSwitchItem) {
                GameSwitchItem item = (GameSwitchItem) object;
                ImageLoader.loadImage(item.honorIcon, icon);
                nameView.setText(item.roleName);
                subtitleView.setText(item.roleDesc);
                if (item.addFlag == 1) {
                    actionView.setImageResource(ResDrawables.role_public_on);
                } else {
                    actionView.setImageResource(ResDrawables.role_public_off);
                }
            }
        }
    }

    public static class SectionViewHolder extends RoleViewHolder {

        public SectionViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        /**
         * Header rows reuse the role fields for the game icon and name, with a default game icon
         * as placeholder, and hide the subtitle and action views. Recycled views stay within the
         * header type, so the hidden views need no reset.
         */
        @Override
        public void bind(Object object) {
            if (object instanceof GameSwitchItem) {
                GameSwitchItem item = (GameSwitchItem) object;
                ImageLoaderUtils.loadWithPlaceholder(item.gameIcon, icon, ResDrawables.game_icon_default);
                nameView.setText(item.gameName);
                subtitleView.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
            }
        }
    }

    public static class AddMoreViewHolder extends RoleViewHolder {
        TextView addMoreText;

        /**
         * The context is passed as null, and the base constructor does not read it. Only
         * addMoreText is used by getView.
         */
        public AddMoreViewHolder(View convertView) {
            super(null, convertView);
            addMoreText = convertView.findViewById(IdRes.load_more_text);
        }
    }

    public static class EndViewHolder extends RoleViewHolder {
        TextView footerText;

        /**
         * Shares the load-more layout and hides its text once, at creation. This holder is reused
         * only for no-more rows, so the text stays hidden.
         */
        public EndViewHolder(View convertView) {
            super(null, convertView);
            footerText = convertView.findViewById(IdRes.load_more_text);
            footerText.setVisibility(View.GONE);
        }
    }

}
