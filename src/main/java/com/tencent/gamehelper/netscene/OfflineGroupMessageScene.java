/*
 * Requests offline group messages for one game and stores the new ones locally. The constructor
 * fixes all request parameters, including the highest offline message id already stored for the
 * game, and getRequestParams hands that same map to the sender. On a successful reply onNetEnd
 * passes the "data" array to saveMessages. saveMessages parses each entry, drops duplicates and
 * version-gated entries, and writes the survivors to MsgStorage in one batch.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.utils.AppInfo;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineGroupMessageScene extends BaseNetScene {
    /**
     * Filled once in the constructor and returned unchanged on every getRequestParams call.
     */
    private Map requestParams = new HashMap();
    private int gameId;

    public OfflineGroupMessageScene(int gameId, long maxMessageId) {
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("gameId", gameId);
        this.requestParams.put("maxMessageId", maxMessageId);
        // maxOffMessageId is read from storage when the scene is built, so a scene built before a
        // later save still carries the older id.
        this.requestParams.put("maxOffMessageId", MsgStorage.getInstance().getGameOffMaxMsgId(gameId));
        this.gameId = gameId;
    }

    /**
     * Entries with an accountId are parsed as official-account messages; all others go through
     * parseMsgInfo. Most survivors are collected for one batch write at the end.
     */
    private void saveMessages(JSONArray messages) {
        List msgList = new ArrayList();
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject msgJson = messages.getJSONObject(i);
                if (msgJson != null) {
                    int highVer = msgJson.optInt("highVer");
                    // messages carrying highVer are skipped once the app version reaches it
                    if (highVer > 0 && AppInfo.getVersionCode(AppContextHolder.getContext()) >= highVer) {
                        continue;
                    }
                }
                if (msgJson != null && msgJson.has("accountId")) {
                    MsgInfo officialMsg = ChatModel.parseOfficialMsgInfo(msgJson);
                    // An official message is kept only if handleMsg did not consume it, it is not
                    // stored yet, and the user's own contact is loaded.
                    if (officialMsg != null && !ChatMessageUtils.handleMsg(officialMsg, msgJson, this.gameId) && !MsgStorage.getInstance().exist(officialMsg) && AppContactManager.getInstance().getMySelfContact() != null) {
                        OfficialAccountsItem officialAccountById = OfficialAccountManager.getInstance().getOfficialAccountById(officialMsg.f_fromRoleId);
                        // Messages whose sender is not a known official account are dropped. Known
                        // senders have their icon and name copied onto the message.
                        if (officialAccountById != null) {
                            officialMsg.f_fromUserIcon = officialAccountById.f_icon;
                            officialMsg.f_fromRoleName = officialAccountById.f_name;
                            msgList.add(officialMsg);
                        }
                    }
                } else {
                    MsgInfo msgInfo = ChatModel.parseMsgInfo(msgJson);
                    if (msgInfo != null && !MsgStorage.getInstance().exist(msgInfo)) {
                        // Types 3 and 15 are written at once, one at a time, instead of joining
                        // the batch.
                        if (msgInfo.f_type == 3 || msgInfo.f_type == 15) {
                            MsgStorage.getInstance().addOrUpdate(msgInfo);
                        } else {
                            msgList.add(msgInfo);
                        }
                    }
                }
            } catch (Exception e) {
                // A failing entry is only logged, and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
        if (msgList.size() > 0) {
            MsgStorage.getInstance().addOrUpdateList(msgList);
        }
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/offlinegroupmessage";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        // Non-zero codes or a missing data array leave storage untouched, and the method returns 0
        // on every path.
        if (returnCode == 0 && resultCode == 0) {
            JSONArray data = response.optJSONArray("data");
            if (data == null) {
                return 0;
            }
            saveMessages(data);
        }
        return 0;
    }
}
