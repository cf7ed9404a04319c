/*
 * Shows the role cards of one user for one game, with a spinner while cards load and a tap handler
 * that jumps to the chosen role. onCreate fills the fields from the arguments through readArguments. onCreateView
 * then builds a RoleCardPresenter and registers its events before loadData, which depends on it.
 * Every load path clears the presenter's JSON list and asks it for one card per role id, in list
 * order. refreshAdapter passes the result to the adapter on the UI thread, and the dataLoaded and
 * viewCreated flags make the first full load run once.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.RoleCardAdapter;
import com.tencent.gamehelper.ui.account.SelectionCallback;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.utils.RoleJumpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardListFragment extends BaseContentFragment implements SelectionCallback {
    private int gameId; // 游戏id
    private String userId; // 用户id
    private List roleIds; // 角色id列表
    private View rootView; // 布局文件view对象
    /**
     * Read from role_data_should_cache; when set, a first load shows cached cards through
     * setMultiSelect(false) before setSelectAll requests them.
     */
    private boolean shouldCache;
    /**
     * True on the user's own page: role ids are rebuilt from RoleManager, no spinner is shown, and
     * a tap sends a role URL message instead of a role card.
     */
    private boolean isMyself;
    /**
     * Last list given to the adapter; refreshAdapter pads it with empty strings so the list never
     * has zero rows.
     */
    private List cachedItems; // 角色卡数据
    private boolean dataLoaded; // 数据是否已加载
    private boolean viewCreated; // view是否已创建
    private RoleCardAdapter adapter; // 角色卡适配器对象
    /**
     * Created in onCreateView; every loader below calls it without a null check, so none may run
     * earlier.
     */
    private RoleCardPresenter dataManager;
    private ProgressBar progressBar;
    private ListView listView;

    public RoleCardListFragment() {
        roleIds = new ArrayList();
        cachedItems = new ArrayList();
    }

    /**
     * Each element of roles must be a non-null Long, because it is cast and unboxed into a long
     * array; a null roles list leaves role_list_id out.
     */
    public static RoleCardListFragment newInstance(String userId, int gameId, List roles, boolean shouldCache, boolean isMyself) {
        RoleCardListFragment fragment = new RoleCardListFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putString("user_id", userId);
        args.putBoolean("is_myself", isMyself);
        if(roles != null){
            long[] roleIds = new long[roles.size()];
            for(int i = 0; i < roles.size(); i++){
                roleIds[i] = (Long)roles.get(i);
            }
            args.putLongArray("role_list_id", roleIds);
        }
        args.putBoolean("role_data_should_cache", shouldCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(ResourceIdsH.roleCardListFragment, viewGroup, false);
        // The presenter must exist and be listening before loadData clears and fills its JSON
        // list.
        if (dataManager == null) {
            dataManager = RoleCardPresenter.create(this);
            dataManager.registerEvents();
        }
        loadData();
        return rootView;
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        // Each time the page is shown again, the adapter gets the presenter's current list.
        refreshAdapter();
    }

    @Override
    public void loadData() {
        // Views must come first, because loadRoleData and setSelectAll use the adapter and the
        // progress bar.
        initViews();
        viewCreated = true;
        loadRoleData();
        if (shouldCache) {
            setMultiSelect(false);
        }
        // If the page is not visible yet, the rest of the first load waits for
        // setUserVisibleHint(true), which also checks viewCreated.
        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                dataLoaded = true;
                if (!isMyself) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                setSelectAll(true);
            }
        }
    }

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            gameId = bundle.getInt("game_id", 0);
            userId = bundle.getString("user_id");
            long[] roleIds = bundle.getLongArray("role_list_id");
            shouldCache = bundle.getBoolean("role_data_should_cache");
            isMyself = bundle.getBoolean("is_myself");
            if(roleIds != null){
                for( int i = 0; i < roleIds.length; i++){
                    this.roleIds.add(roleIds[i]);
                }
            }
        }
    }

    @Override
    public void setMultiSelect(boolean bReportSensor) {
        // The first return skips work when there are no ids; the second covers collectRoleIds
        // leaving the list empty.
        if (roleIds.size() == 0) return;
        dataManager.clearRoleJsonList();
        if (isMyself) {
            collectRoleIds();
        }
        if (roleIds.size() == 0) return;
        // The first id is loaded before the loop, which starts at index 1, so each id is loaded
        // once, in list order.
        dataManager.loadRoleCard((Long)roleIds.get(0), gameId);
        for (int i = 1; i < roleIds.size(); i++) {
            dataManager.loadRoleCard((Long) roleIds.get(i), gameId);
        }
        // Refresh when every id has a cached card, on another user's page, or when bReportSensor
        // is false. Otherwise, for example with 3 ids and 2 cached cards on the own page,
        // cacheRoleIds requests all of them.
        if (dataManager.getRoleJsonList().size() == roleIds.size() || !isMyself || !bReportSensor) {
            refreshAdapter();
        } else {
            cacheRoleIds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // The first visible hint after the view exists runs the same first load as loadData;
            // later hints only refresh.
            if (!dataLoaded && viewCreated) {
                dataLoaded = true;
                loadRoleData();
                if (shouldCache) {
                    setMultiSelect(false);
                }
                if (!isMyself) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                setSelectAll(true);
                return;
            }
            if (dataLoaded && viewCreated) {
                refreshAdapter();
            }
        }
    }

    /**
     * Requests every role card of userId in list order; nothing is handed to the adapter here.
     */
    public void cacheRoleIds() {
        dataManager.clearRoleJsonList();
        if (roleIds.size() == 0) return;
        dataManager.requestRoleCard(userId, (Long)roleIds.get(0), gameId);
        for (int i = 1; i < roleIds.size(); i++) {
            dataManager.requestRoleCard(userId, (Long)roleIds.get(i), gameId);
        }
    }

    @Override
    public void setSelectAll(boolean bReportSensor) {
        dataManager.clearRoleJsonList();
        if (roleIds.size() == 0) return;
        dataManager.loadRoleCardAndRequest(userId, (Long)roleIds.get(0), gameId, bReportSensor);
        for (int i = 1; i < roleIds.size(); i++) {
            dataManager.loadRoleCardAndRequest(userId, (Long)roleIds.get(i), gameId, bReportSensor);
        }
        // With false the cached result is shown at once and the spinner hidden; with true the
        // spinner stays as it is.
        if (!bReportSensor) {
            progressBar.setVisibility(View.GONE);
            refreshAdapter();
        }
    }

    @Override
    public boolean isSelectAll() {
        // Returns loadEnabled, which is not declared in this class.
        return loadEnabled;
    }

    private void refreshAdapter() {
        // Before initViews, or once no activity is attached, there is nothing to refresh.
        if (adapter == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty presenter list replaces the cached one; an empty one keeps the last
                // shown items.
                if (dataManager.getRoleJsonList() != null && dataManager.getRoleJsonList().size() > 0) {
                    cachedItems = dataManager.getRoleJsonList();
                }
                // With nothing to show, one empty row per id is added, so 3 ids give 3 rows. With
                // no ids, the next check adds one row.
                if (cachedItems.size() <= 0) {
                    for (int i = 0; i < roleIds.size(); i++) {
                        cachedItems.add("");
                    }
                }
                if (cachedItems.size() <= 0) {
                    cachedItems.add("");
                }
                adapter.setData(cachedItems, gameId);
            }
        });
    }

    private void loadRoleData() {
        dataManager.clearRoleJsonList();
        for (int i = 0; i < roleIds.size(); i++) {
            dataManager.addPlaceholder();
        }
        // The presenter's list of placeholders is shown at once, one row per id.
        cachedItems = dataManager.getRoleJsonList();
        refreshAdapter();
    }

    /**
     * Puts the first main role first and the other roles after it in their given order, so roles
     * A, B(main), C give B, A, C. If the result is empty, the old ids come back.
     */
    private void collectRoleIds() {
        List oldRoleIds = new ArrayList(roleIds);
        roleIds.clear();
        List roles = RoleManager.getInstance().getRolesByGameId(gameId);
        if (roles == null) {
            roleIds.addAll(oldRoleIds);
            return;
        }
        // 主角色排在最前
        for(int i = 0; i < roles.size(); i++){
            Role role = (Role) roles.get(i);
            if(role == null){
                return;
            }
            if(role.f_isMainRole){
                roleIds.add(role.f_roleId);
                break;
            }
        }
        for(int i = 0; i < roles.size(); i++){
            Role role = (Role) roles.get(i);
            if(role == null){
                return;
            }
            if(!role.f_isMainRole) {
                roleIds.add(role.f_roleId);
            }
        }
        if (roleIds.size() <= 0) {
            roleIds.addAll(oldRoleIds);
        }
    }

    private void initViews() {
        // Without an inflated layout there are no views to bind.
        if (rootView == null) {
            return;
        }
        listView = (ListView) rootView.findViewById(IdRes.roleCardList);
        progressBar = (ProgressBar) rootView.findViewById(IdRes.loadingProgress);
        Drawable drawable = getResources().getDrawable(ResDrawables.progressDrawable);
        progressBar.setIndeterminateDrawable(drawable);
        if (adapter == null) {
            adapter = new RoleCardAdapter(getActivity(), gameId, isMyself);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                                    long id) {
                JSONObject roleJson = null;
                // position indexes the presenter's list, so it must match the adapter's rows. An
                // entry that does not parse as JSON throws JSONException, which is caught below,
                // so neither jump nor report happens.
                String jsonStr = (String) dataManager.getRoleJsonList().get(position);
                try {
                    roleJson = new JSONObject(jsonStr);
                    if (isMyself) {
                        RoleJumpUtils.sendRoleUrlMessage(gameId, roleJson);
                    } else {
                        View roleView = view.findViewById(IdRes.roleCardName);
                        // On another user's page, the card's name text goes along with the role
                        // JSON, or an empty string when that view is missing or not a TextView.
                        RoleJumpUtils.sendRoleCardForGame(roleJson, (roleView != null && roleView instanceof TextView) ? ((TextView) roleView).getText().toString() : "",gameId);
                    }
                    // Reports only when the card has a data object, and takes the role id from it.
                    if (roleJson.optJSONObject("data") != null) {
                        if (isMyself) {
                            StatsReporter.reportEvent21518(gameId, StringUtil.getJsonLongOrZero(roleJson.optJSONObject("data"), "roleId"));
                        } else {
                            StatsReporter.reportEvent21605(gameId, StringUtil.getJsonLongOrZero(roleJson.optJSONObject("data"), "roleId"), userId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

    @Override
    public void onDestroy() {
        // Stops the presenter's events and detaches it before the base class tears down.
        dataManager.unregisterEvents();
        dataManager.detachView();
        StatsReporter.stopTimer21300();
        super.onDestroy();
    }
}
