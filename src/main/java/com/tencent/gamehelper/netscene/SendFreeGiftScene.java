/*
 * Sends a free gift as a chat message and reconciles the locally stored message with the server
 * reply. The constructor collects the request fields and keeps the MsgInfo. onNetEnd marks the
 * message sent (status 0) or failed (status 2), copies the server's message id and time, and
 * patches remain and countdown into its emoji-link JSON. In every case it writes the message back
 * through MsgStorage.updateByMsgId.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFreeGiftScene extends BaseNetScene {
    private MsgInfo msgInfo;
    private Map params = new HashMap();

    public SendFreeGiftScene(int gameId, long giftId, int number, long groupId, long anchor, long roleId, MsgInfo msgInfo) {
        this.params.put("userId", AccountManager.getUserId());
        this.params.put("gameId", "" + gameId);
        this.params.put("giftId", Long.valueOf(giftId));
        this.params.put("number", Integer.valueOf(number));
        this.params.put("groupId", Long.valueOf(groupId));
        this.params.put("anchor", Long.valueOf(anchor));
        this.params.put("roleId", Long.valueOf(roleId));
        this.msgInfo = msgInfo;
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/live/sendfreegift";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        if (result == 0 && returnCode == 0) {
            this.msgInfo.f_status = 0;
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                try {
                    this.msgInfo.f_svrId = StringUtil.getJsonLongOrZero(data, "messageId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.has("time")) {
                    long serverTime = StringUtil.getJsonLongOrZero(data, "time");
                    // Server time replaces the local creation time only when the two differ by
                    // more than 3; for example, local 100 with server 102 keeps 100, while server
                    // 105 sets 105.
                    if (Math.abs(this.msgInfo.f_createTime - serverTime) > 3) {
                        this.msgInfo.f_createTime = serverTime;
                    }
                }
                // optInt yields 0 when remain or countdown is missing from the data.
                int remain = data.optInt("remain");
                int countdown = data.optInt("countdown");
                try {
                    // Expects f_emojiLinks to be a JSON array whose first element is itself an
                    // array holding the gift object at index 3. Any other shape throws
                    // JSONException, and the links are left as they were.
                    JSONArray emojiLinks = new JSONArray(this.msgInfo.f_emojiLinks);
                    JSONObject giftInfo = emojiLinks.getJSONArray(0).getJSONObject(3);
                    giftInfo.put("remain", remain);
                    giftInfo.put("countdown", countdown);
                    this.msgInfo.f_emojiLinks = emojiLinks.toString();
                } catch (JSONException ignored) {
                }
            }
        } else {
            this.msgInfo.f_status = 2;
            // Concatenating with an empty string turns a null msg into the text "null".
            TGTToast.showToast(AppContextHolder.getContext(), msg + "", 0);
        }
        MsgStorage.getInstance().updateByMsgId(this.msgInfo);
        return 0;
    }
}
