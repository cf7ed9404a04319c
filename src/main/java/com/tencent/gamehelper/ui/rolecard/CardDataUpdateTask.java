/*
 * Applies a matching role-card update on the main thread. It stores the new JSON and data on the
 * card, passes the JSON to the presenter under that roleId, and then rebinds when the event type
 * calls for it.
 */
package com.tencent.gamehelper.ui.rolecard;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.event.EventId;

import org.json.JSONObject;

class CardDataUpdateTask implements Runnable {

    final BaseRoleCardView owner;
    final String json;
    final String roleId;
    final JSONObject data;
    final EventId eventId;

    CardDataUpdateTask(BaseRoleCardView view, String json, String roleId, JSONObject data, EventId eventId) {
        this.owner = view;
        this.json = json;
        this.roleId = roleId;
        this.data = data;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        // Fields are replaced even when no rebind follows, so the next bindData shows the new
        // data.
        owner.cardJson = json;
        if (owner.presenter != null) {
            owner.presenter.updateRoleCardJson(StringUtil.parseLongSafe(roleId), owner.cardJson);
        }
        owner.cardData = data;
        Object tag = owner.cardView.getTag();
        //图标更新时重新绑定；数据更新时，仅在背景图尚未缓存时重新绑定
        if (eventId != EventId.ON_COMMON_ROLE_ICON_UPDATE && tag != null) {
            return;
        }
        owner.bindData();
    }

}
