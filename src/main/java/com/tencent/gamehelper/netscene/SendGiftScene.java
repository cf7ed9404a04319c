/*
 * Sends a gift as a chat message and reconciles the stored message with the reply. On success,
 * onNetEnd marks the MsgInfo sent (status 0) and copies the server's message id and, if present,
 * its time. On failure, it marks the message failed (status 2) and shows msg as a toast. Either
 * way, the message is written back through MsgStorage.updateByMsgId.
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

import org.json.JSONObject;

public class SendGiftScene extends BaseNetScene {
    private MsgInfo msgInfo;
    private Map params = new HashMap();

    public SendGiftScene(int gameId, long giftId, int number, long groupId, long anchor, long roleId, MsgInfo msgInfo) {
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
        return "/live/sendgift";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        if (result == 0 && returnCode == 0) {
            this.msgInfo.f_status = 0;
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                try {
                    // Any exception here is only printed, leaving f_svrId unchanged, and the time
                    // check below still runs.
                    this.msgInfo.f_svrId = StringUtil.getJsonLongOrZero(data, "messageId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.has("time")) {
                    long serverTime = StringUtil.getJsonLongOrZero(data, "time");
                    // Server time replaces the local time only when the two differ by more than 3;
                    // local 50 with server 52 keeps 50, while server 60 sets 60.
                    if (Math.abs(this.msgInfo.f_createTime - serverTime) > 3) {
                        this.msgInfo.f_createTime = serverTime;
                    }
                }
            }
        } else {
            this.msgInfo.f_status = 2;
            TGTToast.showToast(AppContextHolder.getContext(), msg + "", 0);
        }
        MsgStorage.getInstance().updateByMsgId(this.msgInfo);
        return 0;
    }
}
