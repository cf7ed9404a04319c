/*
 * Fetches chat-room messages that arrived for a group while the client was offline. Work starts in
 * the constructor: it reads the highest message id already known from MsgStorage and sends it as
 * maxMessageId, clears the group's offline-message flag in MmkvPrefs, and records the start time.
 * onNetEnd parses the returned array into MsgInfo objects, drops messages hidden for this app
 * version or already stored, and saves the rest in one batch.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.utils.AppInfo;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineChatRoomMessageScene extends BaseNetScene {
    private Map params = new HashMap();
    private long requestTime;

    public OfflineChatRoomMessageScene(long groupId) {
        // Defaults to uinType 0, which reads the guest-side max message id.
        this(groupId, 0);
    }

    public OfflineChatRoomMessageScene(long groupId, int uinType) {
        long guestMaxMsgId = 0;
        // Only uinType 0 and 1 look up a stored max id. Any other value leaves guestMaxMsgId at 0,
        // although getMaxDelMsgId below can still raise it.
        if (uinType == 0) {
            guestMaxMsgId = MsgStorage.getInstance().getGroupMaxMsgIdWithGuest(groupId);
        } else if (uinType == 1) {
            guestMaxMsgId = MsgStorage.getInstance().getGroupMaxMsgIdWithHost(groupId);
        }

        long delMsgId = 0;
        delMsgId = MsgStorage.getInstance().getMaxDelMsgId(groupId, uinType);
        long maxMsgId = 0;
        // Takes the larger of the deleted-message id and the stored id, and ignores a non-positive
        // delete id. For example, del 50 and stored 40 gives 50; del 0 and stored 40 gives 40.
        if (delMsgId > 0 && delMsgId > guestMaxMsgId) {
            maxMsgId = delMsgId;
        } else {
            maxMsgId = guestMaxMsgId;
        }
        params.put("userId", AccountManager.getUserId());
        params.put("groupId", groupId);
        params.put("maxMessageId", maxMsgId);
        params.put("type", uinType);
        // The flag is cleared synchronously when the scene is constructed, before any reply
        // arrives, so it is false even if the request later fails.
        MmkvPrefs.getDefault().putBooleanSync("CHATROOM_OFFLINE_MESSAGE_" + groupId, false);
        // Used only to log network time in onNetEnd.
        requestTime = System.currentTimeMillis();
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groupmessage";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        Logger2.errorWithTag("test", "OfflineChatRoomMessage 网络耗时：" + (System.currentTimeMillis() - requestTime) + "ms");
        if (errType == 0 && errCode == 0) {
            List<MsgInfo> infos = new ArrayList<>();
            // On success, response is read without a null check. A missing or non-array "data"
            // field ends processing without storing anything.
            JSONArray array = response.optJSONArray("data");
            if (array == null) {
                return 0;
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject replyJson = array.getJSONObject(i);
                    if (replyJson != null) {
                        int higherVer = replyJson.optInt("highVer");
                        // Skips a message when highVer is positive and the installed version code
                        // is at or above it. For example, highVer 300 with app version 310 is
                        // skipped. A highVer of 0 or a missing highVer never skips.
                        if (higherVer > 0 && AppInfo.getVersionCode(AppContextHolder.getContext()) >= higherVer) {
                            continue;
                        }
                    }
                    MsgInfo msgInfo = ChatModel.parseMsgInfo(replyJson);
                    // Messages already in MsgStorage are left out, so repeated fetches do not add
                    // duplicates to the batch.
                    if (msgInfo != null && !MsgStorage.getInstance().exist(msgInfo)) {
                        infos.add(msgInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (infos.size() > 0) {
                MsgStorage.getInstance().addOrUpdateList(infos);
            }
        }
        return 0;
    }
}
