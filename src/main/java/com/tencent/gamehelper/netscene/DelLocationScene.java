/*
 * Asks the server to delete the stored location of the user logged in at construction time.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除位置信息
 */
public class DelLocationScene extends BaseNetScene {

    Map params = new HashMap();
    public DelLocationScene(){
        params.put("userId", AccountManager.getUserId());
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/dellocation";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        // A nonzero value in either code shows the server's errMsg as a toast. Concatenating with
        // "" turns a null message into the text "null".
        if (errCode != 0 || errCode1 != 0) {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
