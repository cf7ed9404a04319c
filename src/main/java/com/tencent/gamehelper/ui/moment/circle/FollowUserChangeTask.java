/*
 * Runnable that passes a JSONObject follow-state payload to the adapter; other payload types, or a
 * missing adapter, are ignored.
 */
package com.tencent.gamehelper.ui.moment.circle;

import org.json.JSONObject;

class FollowUserChangeTask implements Runnable {
    final CFFollowMainFragment fragment;
    final Object data;

    FollowUserChangeTask(CFFollowMainFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        if (fragment.adapter != null && this.data instanceof JSONObject) {
            fragment.adapter.updateFollowState((JSONObject) this.data);
        }
    }

}
