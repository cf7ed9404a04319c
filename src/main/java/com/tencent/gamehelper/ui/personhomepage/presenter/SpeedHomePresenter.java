/*
 * Drives a speed-game role card on the home page: it loads the user's roles, picks the selected
 * one, fetches its card data and emits PageRequest cards whose layout id comes from the state
 * field. Network and list results are posted to the handler, so list changes and card building
 * happen there, and each post is skipped when getHandler() returns null. Role area changes,
 * refreshes and visibility reloads all end in loadRoleData, and onRoleResult feeds the answer back
 * through applyRoles into bindRoleCard. The state value is set by prepareCards and onDataReady,
 * and buildDefaultCard and buildCard read it later.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.battle.base.BattlePresenter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedHomePresenter extends BattlePresenter {
    /**
     * Set to true on every role switch; no shown code reads it or sets it back to false.
     */
    private boolean roleChanged;

    /**
     * Layout id returned by getLayoutId and passed into every PageRequest; it stays 3 until
     * prepareCards or onDataReady overwrites it.
     */
    private int state = 3;

    public SpeedHomePresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        initPresenter();
        EventHandleHelper.createForOwner(fragment).registerEventIds(EventId.ON_ROLE_AREA_CHANGED)
                .addEventIdHandler((event, arg) -> handleRoleAreaChanged(event, arg));
    }

    /**
     * The payload must be an Object[] whose first entry is a Long role id. The loop does not
     * break, so the last match wins; with no match, curRoleIndex keeps its old value but the
     * refresh still runs whenever the role list is not empty.
     */
    private Unit handleRoleAreaChanged(EventId eventId, Object payload) {
        if (eventId == EventId.ON_ROLE_AREA_CHANGED) {
            if (payload != null) {
                Object[] arrays = (Object[]) payload;
                if (arrays.length > 0) {
                    if (arrays[0] instanceof Long) {
                        long roleId = ((Long) arrays[0]).longValue();
                        if (roleList != null && !roleList.isEmpty()) {
                            for (int i = 0; i < roleList.size(); ++i) {
                                if (((Role) roleList.get(i)).f_roleId == roleId) {
                                    curRoleIndex = i;
                                }
                            }
                            refreshAfterRoleSwitch();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onRoleResult(int code, int errorCode, String msg, JSONObject json, Object data) {
        if (getHandler() == null) return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                RoleModel currentRole = getCurrentRole2();
                Log.d("SpeedHomePresenter", "handleRoleInfoFromNet, roleMode:" + currentRole);
                // Returns early only when a current role exists and data is a positive Long
                // different from its f_roleId, which drops a response for a role that is no longer
                // selected. A data value of 0, a non-Long value or a missing current role all
                // continue.
                if (!(currentRole == null || !(data instanceof Long) || ((Long) data).longValue() == currentRole.f_roleId || ((Long) data).longValue() <= 0)) {
                    return;
                }
                fragment.onJsonReceived(json);
                fragment.onRefresh2();
                if (code == 0 && errorCode == 0) {
                    // When the call succeeded but there is no current role or no "data" object,
                    // only onRoleCreated runs, and the role list is left alone.
                    if (currentRole == null || json == null || (json.optJSONObject("data") == null) || TextUtils.isEmpty(json.toString())) {
                        onRoleCreated();
                        return;
                    }
                    JSONObject object = json.optJSONObject("data");
                    // For the main role, isMainRole is written into the data object before the
                    // whole response is cached as roleCardJSon; a JSONException skips only that
                    // caching.
                    if (currentRole.f_isMainRole) {
                        try {
                            object.put("isMainRole", true);
                            json.put("data", object);
                            currentRole.roleCardJSon = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        currentRole.roleCardJSon = json.toString();
                    }
                    currentRole.f_roleJob = object.optString("jobName");
                    currentRole.roleSummary = object.optString("roleSummary");
                    RoleModel speedModel = RoleModel.parseSpeedModel(currentRole, object);
                    // The parsed model replaces the entry at curRoleIndex, so curRoleIndex must
                    // still be within roleList's range here.
                    roleList.set(curRoleIndex, speedModel);
                    applyRoles(roleList, speedModel);
                } else {
                    showErrorState();
                    TGTToast.showToast(msg, 0);
                }
                onRoleCreated();
            }
        });
    }

    @Override
    public void applyRoles(List roles, Object data) {
        if (getHandler() == null) return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<RoleModel> tempList = new ArrayList<RoleModel>();
                // The roles are copied before roleList is cleared because callers such as
                // onRoleResult pass roleList itself; clearing it first would empty the source list
                // too.
                tempList.addAll(roles);
                roleList.clear();
                roleList.addAll(tempList);
                // Both empty-list branches do the same thing, so an empty list always shows the
                // empty card whatever isMe is.
                if (!isMe && roleList.size() <= 0) {
                    fragment.onRefresh2();
                    onDataReady();
                    showEmpty();
                } else if (isMe && roleList.size() <= 0) {
                    fragment.onRefresh2();
                    onDataReady();
                    showEmpty();
                } else {
                    bindRoleCard(data);
                }
            }
        });
    }

    @Override
    public void onItemClick(Object item, AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void refreshAfterRoleSwitch() {
        resetBattleAnim();
        RoleModel role = getCurrentRole2();
        if (role != null) {
            role.haveShowBattleAnim = false;
        }
        roleChanged = true;
        loadRoleData();
    }

    @Override
    public void resetBattleAnim() {

    }

    @Override
    public void prepareCards() {
        // A hidden header gives state 10. Otherwise a friend page with a showing activity gives 8,
        // and every other case gives 9.
        if (fragment.isHeaderHidden()) {
            state = 10;
            return;
        }
        if (fragment.getPageData().isFriend()) {
            if (fragment.isActivityShowing()) {
                state = 8;
                return;
            }
            state = 9;
        } else {
            state = 9;
        }
    }

    @Override
    public void onDataReady() {
        state = 7;
    }

    @Override
    protected void buildDefaultCard() {
        List<PageRequest> cards = new ArrayList<>();
        List<String> images = null;
        // Only state 4 adds one empty image entry; every other state passes null images.
        if (state == 4) {
            images = new ArrayList<>();
            images.add("");
        }
        PageRequest defaultRequest = new PageRequest(39, state, images);
        cards.add(defaultRequest);
        // Cards are appended to cardList without clearing it, so callers that need a single card,
        // such as showErrorState, clear the list first.
        cardList.addAll(cards);
    }

    @Override
    public void onRoleCreated() {
        fragment.onInitViews();
    }

    @Override
    public void refreshData() {
        Log.d("SpeedHomePresenter", "updateData:");
        fragment.onPanelClose();
        fragment.onRefresh2();
        cardList.clear();
        // The list is reset to a single bare card before roles load again. Local roles are
        // reloaded only on the user's own page.
        cardList.add(new PageRequest(39));
        fragment.onPageStop();
        if (fragment.getPageData().homePageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadLocalRoles();
        }
        loadRoleData();
    }

    @Override
    protected void showEmpty() {
        if (getHandler() == null) return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                clearViews();
                setDataLoaded(true);
                buildDefaultCard();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Returns the current state number rather than a fixed layout resource.
        return state;
    }

    protected void showErrorState() {
        // Unlike showEmpty, there is no null check on getHandler() here.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                clearViews();
                setDataLoaded(true);
                cardList.clear();
                buildDefaultCard();
            }
        });
    }

    @Override
    protected PageRequest buildCard(List cardViews, Object data) {
        return new PageRequest(39, state, cardViews, data);
    }

    @Override
    public void reloadAfterVisible() {
        if (fragment != null) {
            if (fragment.getHostFragment() != null) {
                // If the host fragment's presenter exists, its roleListByGame is restored first,
                // so the roles come from the parent before loadRoleData runs.
                BaseGamePresenter parentPresenter = fragment.getHostFragment().getHomePresenter();
                if (parentPresenter != null) {
                    restoreRoles(parentPresenter.roleListByGame);
                }
            }
            fragment.onHeaderExpand();
        }
        loadRoleData();
    }

    @Override
    public void onRefresh() {
        // Local roles are reloaded and the selection is reset before the data is fetched, so the
        // fetch starts from the reset selection.
        loadLocalRoles();
        resetSelection();
        fragment.onHeaderExpand();
        loadRoleData();
    }
}
