/*
 * Network callback that, on success with data, stores the response's "data" string as the channel
 * param. It then posts a RefreshRunnable to the fragment's handler; failures are ignored.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.netscene.SceneResultListener;

import org.json.JSONObject;

class FeedParamCallback
    implements SceneResultListener {
    final InformationFragment fragment;

    FeedParamCallback(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int errCode, int errSubcode, String errMsg, JSONObject data, Object extra) {
        if (errCode == 0 && errSubcode == 0 && data != null) {
            fragment.channel.param = data.optString("data");
            fragment.mHandler.post(new RefreshRunnable(this));
        }
    }
}
