/*
 * Plugs into a ServiceCenter. attach registers this object under one key and the
 * BindRoleLocallyService singleton under two more. The session call then returns the current user
 * id and token from AccountManager as a map.
 */
package com.tencent.gamehelper;

import android.content.Context;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceModule;
import com.tencent.wegame.common.servicecenter.Service2;
import com.tencent.wegame.common.servicecenter.SyncService;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回 登录信息
 */
public class LoginSessionProvider implements ServiceModule,Service2 {
    @Override
    public void attach(Context context, ServiceCenter serviceCenter) {
        serviceCenter.register("service_login_get_session",this);

        serviceCenter.register("service_app_bind_role_locally", BindRoleLocallyService.getInstance());
        serviceCenter.register("service_app_get_bound_role", BindRoleLocallyService.getInstance());
    }

    @SyncService(service_key = "service_login_get_session")
    public Object getLoginSession(Map<String, Object> param) {
        // A new map is built on every call and param is never read, so a caller can change the
        // result without affecting later calls.
        Map<String, Object> map = new HashMap<>();
        map.put("param_user_id", AccountManager.getUserId());
        map.put("param_server_token", AccountManager.getToken());
        return map;
    }
}
