/*
 * Applies a follow or unfollow of one user, given as JSON with userId and follow, to every item in
 * the fragment's infoList. It refreshes the list once if anything changed.
 */
package com.tencent.gamehelper.ui.information;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

class FollowStateUpdater implements Runnable {
    final InformationFragment fragment;
    final Object value;

    FollowStateUpdater(InformationFragment fragment, Object value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        JSONObject followJson = (JSONObject) value;
        long userId = JsonUtils.getLongValue(followJson, "userId");
        int follow = followJson.optInt("follow");
        boolean flag = false;
        for (int index = 0; index < fragment.infoList.size(); index++) {
            InformationBean bean = (InformationBean) fragment.infoList.get(index);
            // For items with f_param JSON, recommend.isF is rewritten to the new follow value when
            // recommend.info.userId matches and the value differs, and the JSON is written back
            // into f_param. A failure on one item is logged and the loop continues.
            if (!TextUtils.isEmpty(bean.f_param)) {
                try {
                    JSONObject paramJson = new JSONObject(bean.f_param);
                    JSONObject recommendJson = paramJson.optJSONObject("recommend");
                    JSONObject infoJson = recommendJson.optJSONObject("info");
                    int isFollowed = recommendJson.optInt("isF");
                    if (JsonUtils.getLongValue(infoJson, "userId") == userId && isFollowed != follow) {
                        flag = true;
                        recommendJson.put("isF", follow);
                        paramJson.put("recommend", recommendJson);
                        bean.f_param = paramJson.toString();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // Type 22 items also update their feeditemString, which reports whether anything
            // changed.
            if (bean.getType() == 22 && bean.feeditemString != null && bean.feeditemString.updateFollowState(followJson)) {
                flag = true;
            }
        }
        // notifyDataSetChanged runs at most once per update, and only when some item changed.
        if (flag) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
