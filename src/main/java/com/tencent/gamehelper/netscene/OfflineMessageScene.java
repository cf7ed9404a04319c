/*
 * Fetches the current user's pending offline messages and routes them by kind. onNetEnd splits the
 * data array: accountId entries go to saveMessages, c2c entries go to the chat JSON handler, and
 * everything else is dropped. saveMessages stores new official-account messages, lets
 * ChatMessageUtils consume special ones, reports server ids through ReceiveMessageScene, and
 * deletes surplus combined messages.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatProviders;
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

public class OfflineMessageScene extends BaseNetScene {
    /**
     * Refilled with the current user id and token on every getRequestParams call.
     */
    private Map requestParams = new HashMap();

    private void saveMessages(JSONArray messages) {
        List officialMsgs = new ArrayList();
        List handledMsgs = new ArrayList();
        List combineMsgs = new ArrayList();
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject msgJson = messages.optJSONObject(i);
                // Only official-account entries, those with an accountId, are processed here.
                if (!(msgJson == null || !msgJson.has("accountId"))) {
                    MsgInfo officialMsg = ChatModel.parseOfficialMsgInfo(msgJson);
                    if (officialMsg != null) {
                        // Type-40 messages are collected for the later cleanup whether or not they
                        // are also stored.
                        if (officialMsg.f_type == 40) {
                            combineMsgs.add(officialMsg);
                        }
                        // The gameId for handleMsg comes from each message's own JSON and is 0
                        // when absent. Messages that handleMsg consumes are not stored, but their
                        // ids are still reported.
                        if (ChatMessageUtils.handleMsg(officialMsg, msgJson, msgJson.optInt("gameId"))) {
                            handledMsgs.add(officialMsg);
                        } else if (!MsgStorage.getInstance().exist(officialMsg) && AppContactManager.getInstance().getMySelfContact() != null) {
                            OfficialAccountsItem officialAccountById = OfficialAccountManager.getInstance().getOfficialAccountById(officialMsg.f_fromRoleId);
                            if (officialAccountById != null) {
                                officialMsg.f_fromUserIcon = officialAccountById.f_icon;
                                officialMsg.f_fromRoleName = officialAccountById.f_name;
                                officialMsgs.add(officialMsg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // server ids of all received messages, joined by "|"
        StringBuilder svrIds = new StringBuilder();
        if (officialMsgs.size() > 0) {
            List storedMsgs = new ArrayList();
            for (MsgInfo msgInfo : (List<MsgInfo>) officialMsgs) {
                // Type-6 messages with msgType 2 are kept out of storage, but their server ids are
                // still reported below.
                if (msgInfo.f_type != 6 || msgInfo.f_msgType != 2) {
                    storedMsgs.add(msgInfo);
                }
            }
            MsgStorage.getInstance().addOrUpdateList(storedMsgs);
            // Ids are joined with "|"; for example, 11 and 12 give "11|12".
            for (int i = 0; i < officialMsgs.size(); i++) {
                svrIds.append(((MsgInfo) officialMsgs.get(i)).f_svrId);
                if (i < officialMsgs.size() - 1) {
                    svrIds.append("|");
                }
            }
        }
        if (handledMsgs.size() > 0) {
            // A separator goes between the stored and handled groups, for example "11|12|30".
            if (svrIds.length() > 0) {
                svrIds.append("|");
            }
            for (int i = 0; i < handledMsgs.size(); i++) {
                svrIds.append(((MsgInfo) handledMsgs.get(i)).f_svrId);
                if (i < handledMsgs.size() - 1) {
                    svrIds.append("|");
                }
            }
        }
        if (svrIds.length() > 0) {
            SceneCenter.getInstance().sendWithPriority(new ReceiveMessageScene(svrIds.toString()));
        }
        // Cleanup runs only when two or more type-40 messages arrived. Those without the
        // isLocalCombineMsg extra flag are deleted.
        if (combineMsgs.size() > 1) {
            List deleteMsgs = new ArrayList();
            for (MsgInfo combineMsg : (List<MsgInfo>) combineMsgs) {
                if (!ChatMessageUtils.getMsgExtraJson(combineMsg).optBoolean("isLocalCombineMsg")) {
                    deleteMsgs.add(combineMsg);
                }
            }
            if (deleteMsgs.size() > 0) {
                MsgStorage.getInstance().delList(deleteMsgs, false);
            }
        }
    }

    @Override
    protected Map getRequestParams() {
        // Read at request time, so the values match the account signed in when the scene is sent.
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/offlinemessage";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        // Failure codes or a missing data array end processing, and the method always returns 0.
        if (returnCode != 0 || resultCode != 0) {
            return 0;
        }
        JSONArray data = response.optJSONArray("data");
        if (data == null) {
            return 0;
        }
        JSONArray officialArray = new JSONArray();
        JSONArray c2cArray = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                // An entry with both accountId and c2c is treated as official, because accountId
                // is checked first.
                if (item.has("accountId")) {
                    officialArray.put(item);
                } else if (item.has("c2c")) {
                    c2cArray.put(item);
                }
            }
        }
        if (officialArray.length() > 0) {
            saveMessages(officialArray);
        }
        if (c2cArray.length() > 0) {
            // All c2c entries go to the chat JSON handler in a single call.
            ChatProviders.getJsonHandler().handleMessages(false, c2cArray, true, 0);
        }
        return 0;
    }
}
