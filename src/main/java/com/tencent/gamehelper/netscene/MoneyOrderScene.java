/*
 * Builds a money order request for /game/createmoneyorder. The constructor first looks up the
 * sending role. Only when the role is found does it fill the map with order details, the role's
 * uin and QQ login fields. When the role is missing it shows a toast and returns, leaving params
 * null, which getRequestParams then returns.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建订单
 */
public class MoneyOrderScene extends BaseNetScene {

    /**
     * Assigned only after the sender role is found; stays null otherwise.
     */
    private Map params;

    public MoneyOrderScene(long senderId, int receiverType, long receiverId, int barCount, float cash, int sendType, int bazaarId, int gameId, String msg) {
        Role currentRole = RoleManager.getInstance().getRoleByRoleId(senderId);
        if(currentRole == null){
            TGTToast.showToast(AppContextHolder.getContext(), "角色信息获取失败，请稍候重试", 0);
            return;
        }
        params = new HashMap<>();
        params.put("roleId", senderId);
        params.put("receiverType", receiverType);
        params.put("receiver", receiverId);
        params.put("number", barCount);
        params.put("money", cash);
        params.put("currency", sendType);
        params.put("currencyType", bazaarId);
        params.put("gameId", gameId);
        params.put("message", msg);
        // The uin comes from the looked-up role, not from an argument.
        params.put("uin",currentRole.f_uin);

        QQOpenSdkTicket qq = AccountManager.getQqTicket();
        // openid and accessToken are sent only when a QQ ticket exists; loginType is set either
        // way.
        if(qq != null) {
            params.put("openid",qq.openId);
            params.put("accessToken",qq.accessToken);
        }
        params.put("loginType","qqConnect");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/createmoneyorder";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        // Returns 0 without reading the response.
        return 0;
    }

}
