/*
 * Sends one chat message to the server and writes the outcome back into the same MsgInfo. The
 * constructor builds the parameters from the message, its extra map, the emoji links and the
 * target ids. For a group message it may also flag recruiting and record the sender's battle
 * group. After the request, onNetEnd sets the message status, copies server-assigned fields such
 * as the id, time and links, updates group contact durations, reports statistics and shows a toast
 * on failure. It always persists the message through MsgStorage.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessageNetScene extends BaseNetScene {
    private Map params;
    /**
     * The same MsgInfo object the caller passed in; onNetEnd changes it in place, so the caller's
     * copy sees the new status and server fields.
     */
    private MsgInfo msgInfo;

    @Override
    public String getSceneCmd() {
        return "/game/sendmessage";
    }

    public SendMessageNetScene(MsgInfo msgInfo) {
        this.params = new HashMap();
        this.msgInfo = msgInfo;
        // A null or empty content is sent as an empty string rather than left out.
        this.params.put("message", TextUtils.isEmpty(msgInfo.f_content) ? "" : this.msgInfo.f_content);
        this.params.put("fromRoleId", Long.valueOf(msgInfo.f_fromRoleId));
        // Extra entries are added after message and fromRoleId, so they can replace those two
        // keys, while links and the target ids put later override any extra entry with the same
        // key.
        CollectionUtil.forEachEntry(msgInfo.extra, (key, value) -> putParam((String) key, value));
        this.params.put("links", buildEmojiLinks(msgInfo));
        // Each target id is sent only when it is nonzero, so a private message carries a role or
        // user id and a group message carries groupId.
        if (msgInfo.f_toRoleId != 0) {
            this.params.put("toRoleId", Long.valueOf(msgInfo.f_toRoleId));
        }
        if (msgInfo.f_toUserId != 0) {
            this.params.put("toUserId", Long.valueOf(msgInfo.f_toUserId));
        }
        if (msgInfo.f_groupId != 0) {
            this.params.put("groupId", Long.valueOf(msgInfo.f_groupId));
        }
        // For group messages of type 0, isRecruit is 1 while the current time is before the end
        // time stored for the sender role, and 0 once it has passed. For example, a stored end
        // time one minute in the future gives 1.
        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
            long recruitEndTime = MmkvPrefs.getDefault().getLong2("OPENBLACK_OWNER_ROOMSTATUS_" + msgInfo.f_fromRoleId);
            int isRecruit = System.currentTimeMillis() < recruitEndTime ? 1 : 0;
            this.params.put("isRecruit", Integer.valueOf(isRecruit));
            if (isRecruit == 1) {
                Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);
                // Only a known role with a positive battle group id is copied onto the message and
                // saved right away, before the request is sent.
                if (!(roleByRoleId == null || roleByRoleId.f_battleGroupId <= 0)) {
                    this.msgInfo.f_btGroupId = roleByRoleId.f_battleGroupId;
                    MsgStorage.getInstance().updateByMsgId(this.msgInfo);
                }
            }
        }
        Log.d("GameSendMessageScene", "sendMessage:" + this.params);
    }

    /**
     * Returns the stored links unchanged except for messages of type 11. For those, the message's
     * extra JSON, minus its "local" and "progress" keys, is written as a string at index 3 of the
     * first inner links array. Any failure, such as links that are not a JSON array or have no
     * inner array, falls back to the unchanged links.
     */
    private String buildEmojiLinks(MsgInfo msgInfo) {
        if (msgInfo == null) {
            // A null message gives an empty string.
            return "";
        }
        String emojiLinks = msgInfo.f_emojiLinks;
        if (msgInfo.f_type == 11) {
            try {
                JSONObject msgExtraJson = ChatMessageUtils.getMsgExtraJson(msgInfo);
                if (msgExtraJson != null) {
                    msgExtraJson.remove("local");
                    msgExtraJson.remove("progress");
                    JSONArray linksArray = new JSONArray(msgInfo.f_emojiLinks);
                    linksArray.optJSONArray(0).put(3, msgExtraJson.toString());
                    return linksArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emojiLinks;
    }

    private void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        // Either a transport or a server error marks the message with status 2; the reported event
        // id differs between private and group messages, and the server message is shown as a
        // short toast.
        if (resultCode != 0 || returnCode != 0) {
            this.msgInfo.f_status = 2;
            if (this.msgInfo.f_groupId == 0) {
                ChatStatReporter.reportChatReceived(returnCode, msg, 21409, 501);
            } else {
                ChatStatReporter.reportChatReceived(returnCode, msg, 21411, 501);
            }
            TGTToast.showToast(AppContextHolder.getContext(), "" + msg, 0);
        } else {
            this.msgInfo.f_status = 0;
            // Success always sets status 0, even when the response has no "data" object; in that
            // case only the status change is persisted and nothing is reported.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                try {
                    // Only text messages (type 0) take the server's text, and only when it is
                    // non-empty, so the server can return an edited form of the content.
                    if (this.msgInfo.f_type == 0) {
                        String message = data.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            this.msgInfo.f_content = message;
                        }
                    }
                    this.msgInfo.f_svrId = StringUtil.getJsonLongOrZero(data, "messageId");
                    this.msgInfo.f_style = data.optString("style");
                    this.msgInfo.f_globalStyle = data.optString("globalStyle");
                    this.msgInfo.f_extroInfo = data.optString("extInfo");
                    if (data.has("time")) {
                        long time = StringUtil.getJsonLongOrZero(data, "time");
                        // The local creation time is kept unless the server time differs by more
                        // than 3 in the same units. For example, local 1000 with server 1002 keeps
                        // 1000, while server 1005 replaces it.
                        if (Math.abs(this.msgInfo.f_createTime - time) > 3) {
                            this.msgInfo.f_createTime = time;
                        }
                    }
                    if (data.has("links")) {
                        this.msgInfo.f_emojiLinks = data.optString("links");
                    }
                    // Durations are applied only for group messages and only to a contact already
                    // known to ContactManager; a missing field becomes 0 through optInt.
                    if ((data.has("duration") || data.has("photoDuration")) && this.msgInfo.f_groupId > 0) {
                        Contact contact = ContactManager.getInstance().getContact(this.msgInfo.f_groupId);
                        int duration = data.optInt("duration");
                        int photoDuration = data.optInt("photoDuration");
                        if (contact != null) {
                            contact.f_duration = duration;
                            contact.f_photoDuration = photoDuration;
                            ContactStorage.getInstance().addOrUpdate(contact);
                        }
                    }
                    if (data.has("c2c")) {
                        int convertC2cType = ChatModel.convertC2cType(data.optInt("c2c"));
                        // An event is posted only when the server's converted c2c type differs
                        // from the message's current type.
                        if (this.msgInfo.f_msgType != convertC2cType) {
                            EventCenter.getInstance().postEventWithData(EventId.ON_C2C_CHANGE, this.msgInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.msgInfo.f_groupId == 0) {
                    ChatStatReporter.reportChatSent(21408, 501);
                } else {
                    ChatStatReporter.reportChatSent(21410, 501);
                }
            }
        }
        // Runs on both the failure and the success path, so storage always reflects the final
        // status.
        MsgStorage.getInstance().updateByMsgId(this.msgInfo);
        return 0;
    }
}
