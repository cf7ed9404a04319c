/*
 * Loads role lists and role-card data for a game page. It builds RoleModel lists from
 * RoleManager's cache and merges in cached card JSON from RoleCardManager. It also sends
 * RoleCardScene requests, whose results reach presenter.onRoleResult through one shared listener,
 * with the role id as the extra. updateRoleCard applies cached data and then calls onRoleCreated
 * followed by updateRoles. getFriendRoleList reconciles a caller's role list with the cache.
 */
package com.tencent.gamehelper.ui.personhomepage.model;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoleDataLoader {

    /**
     * Used without null checks in every callback and update, so it must be set.
     */
    protected BaseGamePresenter presenter;


    public RoleDataLoader(BaseGamePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * One listener for every request sent here. Results are told apart by the role id passed as
     * the extra.
     */
    SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object extra) {
            presenter.onRoleResult(flag, errCode, errMsg, json, extra);
        }
    };

    public void updateRoleCard(List roleList, int gameId, int selectedRole){
        // When the list is empty or selectedRole is not below its size, nothing happens, and the
        // presenter is not called either.
        if (roleList.size() > 0 && roleList.size() > selectedRole) {
            RoleModel role = (RoleModel) roleList.get(selectedRole);

            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, gameId);
            if (roleCard != null) {
                //如果有缓存数据，先使用缓存数据
                String json = roleCard.f_jsonData;
                String extra = roleCard.f_extraData;

                // Cached data is applied only when the card JSON is non-empty. extraData is
                // overwritten only when the cached extra is non-empty, so an existing value
                // otherwise survives.
                if (!TextUtils.isEmpty(json)) {
                    role.roleCardJSon = json;
                    if (!TextUtils.isEmpty(extra)) {
                        role.extraData = extra;
                    }
                    roleList.set(selectedRole, role);
                }
            }
            // Runs whether or not a cached card was found, always with onRoleCreated before
            // updateRoles.
            presenter.onRoleCreated();
            presenter.updateRoles(roleList);
        }
    }

    public void requestRoleDetail(List roleList, int gameId, long mainRoleId, int scene, int selectedRole) {
        // Same index guard as updateRoleCard. A null entry at that index ends the call without a
        // request.
        if (roleList.size() > 0 && roleList.size() > selectedRole) {
            RoleModel role = (RoleModel) roleList.get(selectedRole);
            if (role == null) {
                return;
            }

            // mainRoleId is passed in the executor position, with the caller's scene value.
            BaseNetScene netScene = new RoleCardScene(gameId, role.f_roleId, mainRoleId, scene);
            netScene.setObject(role.f_roleId);
            netScene.setCallback(netCallback);
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }

    /**
     * 获取角色信息及角色卡信息
     */
    public void requestRoleFromNet(int gameId, long executorRoleId, long roleId, long friendUserId) {
        Log.d("BaseGameModel", "getRoleDataFromNet: gameId:" + gameId + ", myRoleId:" + executorRoleId + ", friendRoleId:" + roleId + ", friendUserId:" + friendUserId);
        // The role id being fetched is also the extra, so onRoleResult can tell which role the
        // card belongs to.
        BaseNetScene netScene = new RoleCardScene(gameId, roleId, executorRoleId, 4, friendUserId, true);
        netScene.setObject(roleId);
        netScene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    public void requestRoleCard(long roleId, int gameId, boolean isCommonUserIcon) {
        // A role id of zero or less sends nothing.
        if (roleId <= 0) {
            return;
        }

        RoleCardScene netScene = new RoleCardScene(gameId, roleId, 4);
        netScene.setCommonIconUpdate(isCommonUserIcon);
        netScene.setObject(roleId);
        netScene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * 获取roleModel列表
     */
    public List getRoleModels(int gameId) {
        // Collects the game's cached roles with the main role first and the others in cache order.
        // For cache [A, M(main), B], the result is [M, A, B]. If several roles are flagged main,
        // only the last one is added and the earlier flagged ones are left out.
        List roleList = new ArrayList<>();

        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
        // A null or empty cache yields an empty list, never null.
        if (roles != null && roles.size() > 0) {
            Role mainRole = null;
            for (int i = 0; i < roles.size(); i++) {
                Role role = roles.get(i);
                if (role != null) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                        continue;
                    }
                    RoleModel roleModel = RoleModel.getRoleModelFromRole(role);
                    roleList.add(roleModel);
                }
            }
            if (mainRole != null) {
                RoleModel mainRoleModel = RoleModel.getRoleModelFromRole(mainRole);
                roleList.add(0, mainRoleModel);
            }
        }
        return roleList;
    }

    /**
     * 获取角色列表
     */
    public List getFriendRoleList(List list, int gameId, int selectedRole) {
        // Returns null when the list is null or empty, when selectedRole is out of range, when the
        // selected entry is null, or when the cache has no roles for the game. Otherwise the
        // caller's list is rewritten in place to match the cache. Its elements are cast to Role on
        // entry.
        Role mainRole = null;
        if (list != null && list.size() > 0) {
            if (list.size() > selectedRole) {
                // Working copy, so roles can be appended without touching the caller's list until
                // the end.
                List oldNf = new ArrayList();
                oldNf.addAll(list);
                Role data = (Role) list.get(selectedRole);
                if (data != null) {
                    long roleId = data.f_roleId;

                    List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
                    if (roles == null) {
                        return null;
                    }

                    boolean containRole = false;

                    // Appends each cached role whose id is not already in the list, as a RoleModel
                    // carrying its cached card JSON if one exists. Ids are compared as decimal
                    // strings, which matches numeric equality.
                    A:for (Role role : roles) {
                        if (role != null) {
                            for (Role tmpRole : (List<Role>)list) {
                                if (TextUtils.equals(tmpRole.f_roleId + "", role.f_roleId + "")) {
                                    continue A;
                                }
                            }
                            RoleModel roleModel = RoleModel.getRoleModelFromRole(role);

                            //如果此角色有角色卡, 添加角色卡JSON
                            RoleCard roleCardByRoleId = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, gameId);
                            if (roleCardByRoleId != null) {
                                roleModel.roleCardJSon = roleCardByRoleId.f_jsonData;
                            }
                            oldNf.add(roleModel);
                        }
                    }

                    List newNf = new ArrayList();
                    newNf.addAll(oldNf);

                    // Drops entries whose id is no longer cached. The removal is done on a
                    // separate copy because oldNf is being iterated. remove uses equals and takes
                    // out the first equal element.
                    B:for (Role role : (List<Role>)oldNf) {
                        for (Role tmpRole : roles) {
                            if (TextUtils.equals(tmpRole.f_roleId + "", role.f_roleId + "")) {
                                continue B;
                            }
                        }
                        //老数据中无当前的角色，说明此角色已被删除
                        newNf.remove(role);
                    }

                    //检查主角色
                    Role mRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
                    // Sets the main flag to true on the entry matching the cached main role and to
                    // false on all others. The flags are left untouched when there is no cached
                    // main role.
                    for (Role tmpRole : (List<Role>)newNf) {
                        if (TextUtils.equals(roleId + "", tmpRole.f_roleId + "")) {
                            containRole = true;
                        }

                        if (mRole != null && TextUtils.equals(mRole.f_roleId + "", tmpRole.f_roleId + "")) {
                            //查找主角色,
                            tmpRole.f_isMainRole = true;
                            mainRole = tmpRole;
                        }

                        if (mRole != null && mRole.f_roleId != tmpRole.f_roleId) {
                            //非主角色,  设置为false
                            tmpRole.f_isMainRole = false;
                        }
                    }

                    // The roleId read earlier is the selected role's id. If that role is gone and
                    // a main role exists, the main role moves to the front and the caller's list
                    // is replaced. For example, if the selected role was deleted, the result
                    // starts with the main role. This branch returns before the card refresh
                    // below.
                    if (!containRole && mainRole != null) {
                        //列表中不含选中的角色, 并且存在主角色
                        newNf.remove(mainRole);
                        //把主角色放到最前面,
                        newNf.add(0, mainRole);

                        list.clear();
                        list.addAll(newNf);
                        return newNf;
                    }

                    // Refreshes card JSON for every entry from the cache. Each element is cast to
                    // RoleModel here, so the caller's entries must be RoleModel instances.
                    if (newNf.size() > 0) {
                        for (int i = 0; i < newNf.size(); i++) {
                            RoleModel r = (RoleModel) newNf.get(i);
                            if (r != null) {
                                RoleCard card = RoleCardManager.getInstance().getRoleCardByRoleId(r.f_roleId, gameId);
                                if (card != null && !TextUtils.isEmpty(card.f_jsonData)) {
                                    r.roleCardJSon = card.f_jsonData;
                                }
                            }
                        }
                        // When the reconciled list is empty, the caller's list keeps its old
                        // contents but is still returned.
                        list.clear();
                        list.addAll(newNf);
                    }
                    return list;
                }

            } else {
                return null;
            }
        }
        return null;
    }

}
