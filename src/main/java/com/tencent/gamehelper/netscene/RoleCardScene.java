/*
 * Fetches a role card. Every constructor funnels into the seven-argument one, which builds the
 * request map. When needCache is set and the request succeeds, onNetEnd stores the whole reply as
 * a RoleCard and posts ON_GET_ROLE_INFO_SUCCESS. If RoleManager already knows the role, it also
 * refreshes that role's icon. commonIconUpdate must be set before the reply arrives, because it
 * selects the storage call and the extra event.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardScene extends BaseNetScene {

    private Map requestParams = new HashMap();
    private int gameId;
    private long roleId;
    private boolean needCache;
    private boolean commonIconUpdate;

    public RoleCardScene(int gameId, long roleId,int apiVersion) {
        this(gameId, roleId, 0L,apiVersion);
    }

    /**
     * Passes the area id through with friendUserId 0 and needCache true. The three- and
     * four-argument constructors chain through here, so they also get needCache true and area 0.
     */
    public RoleCardScene(int gameId, long roleId, long myRoleId, long roleAreaId,int apiVersion) {
        this(gameId, roleId, myRoleId,apiVersion,roleAreaId,0L, true);
    }

    public RoleCardScene(int gameId, long roleId, long myRoleId,int apiVersion) {
        this(gameId, roleId, myRoleId, 0L,apiVersion);
    }

    public RoleCardScene(int gameId, long roleId,int apiVersion, boolean needCache) {
        this(gameId, roleId, 0L, apiVersion, needCache);
    }

    public RoleCardScene(int gameId, long roleId, long myRoleId,int apiVersion, boolean needCache) {
        this(gameId, roleId, myRoleId,apiVersion, 0L,0L, needCache);
    }

    public RoleCardScene(int gameId, long roleId, long myRoleId,int apiVersion, long friendUserId, boolean needCache) {
        this(gameId, roleId, myRoleId,apiVersion, 0L, friendUserId, needCache);
    }

    public RoleCardScene(int gameId, long roleId, long myRoleId,int apiVersion, long roleAreaId, long friendUserId, boolean needCache) {
        requestParams.put("gameId", gameId);
        // roleId and friendUserId are sent only when positive. roleAreaId is always sent, as 0 by
        // default.
        if (roleId > 0) {
            requestParams.put("roleId", roleId);
        }
        this.gameId = gameId;
        this.roleId = roleId;
        this.needCache = needCache;
        // A non-positive myRoleId falls back to the current role's id. The key is omitted when
        // there is no current role.
        if (myRoleId > 0) {
            requestParams.put("myRoleId", myRoleId);
        } else {
            if (AccountMgr.getInstance().getCurrentRole() != null)
                requestParams.put("myRoleId", AccountMgr.getInstance().getCurrentRole().f_roleId);
        }
        // An apiVersion below 2 leaves the key out.
        if(apiVersion >= 2){
            requestParams.put("apiVersion", apiVersion);
        }
        if (friendUserId > 0) {
            requestParams.put("friendUserId", friendUserId);

        }
        requestParams.put("roleAreaId",roleAreaId);
        // The ticket comes from the current account, not from a constructor argument.
        QQOpenSdkTicket ticket = AccountManager.getQqTicket();
        if(ticket != null){
            requestParams.put("accessToken",ticket.accessToken);
            requestParams.put("openid",ticket.openId);
        }
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolecard";
    }

    public void setCommonIconUpdate(boolean commonIconUpdate) {
        this.commonIconUpdate = commonIconUpdate;
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {

        // Without needCache the reply is ignored. Every path returns 0.
        if (needCache) {
            if (result != 0 || session != 0 || jsonBody == null){
                return 0;
            }
            JSONObject data = jsonBody.optJSONObject("data");
            // A positive roleId in the reply replaces the requested one, so the card, the event
            // and the role lookup all use the server's id.
            long roleId = StringUtil.getJsonLongOrZero(data, "roleId");
            if (roleId > 0) {
                this.roleId = roleId;
            }
            RoleCard roleCard = new RoleCard(this.roleId, this.gameId, jsonBody.toString());
            RoleCardStorage.getInstance().addOrUpdate(roleCard);
            EventCenter.getInstance().postEventWithData(EventId.ON_GET_ROLE_INFO_SUCCESS, new Object[]{jsonBody.toString(), this.roleId});
            //更新manager状态
            Role role = RoleManager.getInstance().getRoleByRoleId(this.roleId);
            if(role != null){
                try {

                    JSONObject object = jsonBody.getJSONObject("data");
                    role.f_roleIcon = object.optString("roleIcon");
                    // The common-icon path calls the two-argument addOrUpdate with false and also
                    // posts ON_COMMON_ROLE_ICON_UPDATE with the full body.
                    if(commonIconUpdate){
                        RoleStorage.getInstance().addOrUpdate(role,false);
                        EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_ROLE_ICON_UPDATE,jsonBody.toString());
                    }else{
                        RoleStorage.getInstance().addOrUpdate(role);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        return 0;
    }
}
