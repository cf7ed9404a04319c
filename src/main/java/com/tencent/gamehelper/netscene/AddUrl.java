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

    public AddUrl(String url, String title, String releaseTime, String imageUrl, int urlType) {
        AccountMgr.getInstance().getCurrentGameInfo();
        this.requestParams.put("url", url);
        this.requestParams.put("sTitle", title);
        this.requestParams.put("dtReleaseTime", releaseTime);
        this.requestParams.put("sImageAbbrAddrMiddle", imageUrl);
        // urlType is boxed as Integer, and the four strings are stored as given, null included,
        // since HashMap accepts null values.
        this.requestParams.put("urlType", Integer.valueOf(urlType));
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
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
