/*
 * Updates the follow state of one user in every history item, then refreshes the list once if any
 * item changed.
 */
package com.tencent.gamehelper.ui.information;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

class FollowStateUpdateTask implements Runnable {
    final InfoReadHistoryFragment fragment;
    final Object data;

    FollowStateUpdateTask(InfoReadHistoryFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        // The event data must be a JSONObject holding "userId" and "follow".
        JSONObject json = (JSONObject) data;
        long userId = JsonUtils.getLong(json, "userId");
        int followState = json.optInt("follow");
        boolean updated = false;
        for (int i = 0; i < fragment.infoList.size(); ++i) {
            InformationBean item = (InformationBean) fragment.infoList.get(i);
            if (!TextUtils.isEmpty(item.f_param)) {
                try {
                    // An item changes only when recommend.info.userId matches and recommend.isF
                    // differs; the rewritten JSON then replaces f_param.
                    JSONObject paramJson = new JSONObject(item.f_param);
                    JSONObject objJson = paramJson.optJSONObject("recommend");
                    JSONObject infoJson = objJson.optJSONObject("info");
                    int followStatus = objJson.optInt("isF");
                    long userid = JsonUtils.getLong(infoJson, "userId");
                    if (userid == userId && followStatus != followState) {
                        objJson.put("isF", followState);
                        paramJson.put("recommend", objJson);
                        item.f_param = paramJson.toString();
                        updated = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Items of type 22 with a feeditemString update themselves and report whether anything
            // changed.
            if (item.f_type == 22 && item.feeditemString != null) {
                if (item.feeditemString.updateFollowState(json)) updated = true;
            }
        }
        if (updated) fragment.adapter.notifyDataSetChanged();
    }
}
