/*
 * Submits a URL to /user/addurl together with its title, release time, middle image address and
 * URL type, all passed in by the caller unchanged.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddUrl extends BaseNetScene {
    private Map requestParams = new HashMap();

    public AddUrl(String str, String str2, String str3, String str4, int i) {
        AccountMgr.getInstance().getCurrentGameInfo();
        this.requestParams.put("url", str);
        this.requestParams.put("sTitle", str2);
        this.requestParams.put("dtReleaseTime", str3);
        this.requestParams.put("sImageAbbrAddrMiddle", str4);
        // urlType is boxed as Integer, and the four strings are stored as given, null included,
        // since HashMap accepts null values.
        this.requestParams.put("urlType", Integer.valueOf(i));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addurl";
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
