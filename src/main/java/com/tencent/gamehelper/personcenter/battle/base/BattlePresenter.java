/*
 * Home-page presenter for the battle tab: most card-building hooks do nothing, and its work is
 * refreshing and receiving role data. refreshData resets the fragment and card list, then loads
 * local roles, CF data or role data depending on the page type and game mode. onRoleResult applies
 * the first-page result for the selected role, stores its JSON on the role model, replaces that
 * role in roleList and passes the JSON to the fragment, after which isRoleLoaded reports true.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是做一些小的定制
 */
public class BattlePresenter extends com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter{
    /**
     * Set only once a role result has been applied; this class never resets it.
     */
    private boolean roleLoaded = false;

    public BattlePresenter(Context context, HomePageBaseFragment view) {
        super(context, view);
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    protected PageRequest buildCard(List data, Object param) {
        return null;
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void refreshRoles(Object param) {
        super.refreshRoles(param);
    }

    @Override
    public void prepareCards() {

    }

    @Override
    public void onItemClick(Object data, AdapterView adapterView, View view, int position, long id) {

    }

    @Override
    public boolean supportsLoadMore() {
        return false;
    }

    @Override
    public boolean isBattlePresenter() {
        return true;
    }

    @Override
    protected void buildDefaultCard() {

    }

    @Override
    public void refreshData() {
        // The card list is reset to a single PageRequest before any load starts.
        fragment.onPanelClose();
        fragment.onRefresh2();
        cardList.clear();
        cardList.add(new PageRequest(37));
        fragment.onPageStop();
        // Local roles are loaded only on the user's own page.
        if (fragment.getPageData().homePageType == HomePageBaseFragment.HomePageType.MYSELF) {
            loadLocalRoles();
        }

        if (GameManager.isCFIP()) {
            loadCfData();
        }

        // The three checks are independent, so more than one load may start from one refresh.
        if (!GameManager.isCFTypeGatherGame() && !GameManager.isNewCommon()) {
            loadRoleData();
        }
    }

    @Override
    public void onRoleCreated() {

    }

    @Override
    public void onRoleResult(int offset, int callbackType, String errMsg, final JSONObject json, final Object param) {
        // Only the first page (offset 0) of a callback of type 0 is applied; all others are
        // dropped. The work is posted to the handler so the role list and the fragment are updated
        // on that handler's thread.
        if (getHandler() != null && offset == 0 && callbackType == 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The current role is read when the posted task runs, not when the result
                    // arrived.
                    RoleModel roleModel = getCurrentRole2();
                    if (roleModel == null) {
                        return;
                    }
                    if (json != null && json.optJSONObject("data") != null && !TextUtils.isEmpty(json.toString())) {
                        final JSONObject checkData = json.optJSONObject("data");
                        // 返回的数据不属于当前角色时忽略
                        if (param != null && param instanceof Long) {
                            // Only a positive id that differs from the current role's id rejects
                            // the result; zero or negative ids are accepted.
                            long roleId = (Long) param;
                            if (roleId != roleModel.f_roleId && roleId > 0) {
                                return;
                            }
                        }

                        // checkData is the same object that json holds, so the isMainRole flag
                        // also appears in the JSON passed to RoleModel.parse and to the fragment.
                        if (roleModel.f_isMainRole) {
                            try {
                                checkData.put("isMainRole", true);
                                json.put("data", checkData);
                                roleModel.roleCardJSon = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            roleModel.roleCardJSon = json.toString();
                        }
                        Role role = RoleModel.parse(roleModel, checkData);
                        // The parsed role's id is taken from the data's roleId, or 0 if absent,
                        // and the role replaces the entry at curRoleIndex.
                        role.f_roleId = StringUtil.getJsonLongOrZero(checkData, "roleId");
                        roleList.set(curRoleIndex, role);

                        // 把角色卡json交给页面
                        fragment.onJsonReceived(json);
                        roleLoaded = true;
                    }
                }
            });
        }
    }

    /**
     * When page info is null, the check below is skipped and the base restore always runs.
     */
    @Override
    public void restoreRoles(SparseArray roleArray) {
        // 该游戏下角色类型不为3且非新通用模式时不恢复角色
        if (getPageInfo() != null && getPageInfo().chooseGameId == 10034
                && getPageInfo().roleCardType != 3
                && !GameManager.isNewCommon()) {
            return;
        }

        super.restoreRoles(roleArray);
    }

    /**
     * True once any result has been applied, and it stays true after later failed loads.
     */
    public boolean isRoleLoaded() {
        return roleLoaded;
    }
}
