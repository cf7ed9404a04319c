/*
 * Sends a pay message for a MsgInfo and writes the outcome back into it. On success, server fields
 * are copied into the message and saved through MsgStorage. When session is -30104, it waits one
 * second and resends through ChatModel, up to five times. Any other failure marks status 2 and
 * either deletes the message or shows extData in a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SendMoneyScene extends BaseNetScene{
    private Map requestParams;
    private MsgInfo msgInfo;
    private int gameId;
    private boolean deleteOnFail;
    /**
     * Static, so the count spans the resent scenes. It is reset to 0 on success and on final
     * failure. For example, five consecutive -30104 replies trigger five resends, and a sixth
     * falls into the failure branch.
     */
    private static AtomicInteger retryCount = new AtomicInteger(0);
    public SendMoneyScene(MsgInfo msgInfo, int gameId, String moneyId, boolean deleteOnFail,String goodId) {
        this.msgInfo = msgInfo;
        this.gameId = gameId;
        this.deleteOnFail = deleteOnFail;
        requestParams = new HashMap();
        requestParams.put("roleId", msgInfo.f_fromRoleId);
        requestParams.put("gameId", gameId);
        // The moneyId argument is sent as orderId, and goodId is sent as moneyId.
        requestParams.put("orderId", moneyId);
        requestParams.put("moneyId", goodId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendmoney";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        if(result ==0 && session == 0){
            retryCount.set(0);
            // A missing body or data returns -1 without writing the message to storage.
            if (jsonBody == null)
                return -1;
            JSONObject data = jsonBody.optJSONObject("data");
            if(data == null){
                return -1;
            }
            msgInfo.f_emojiLinks = data.optString("links");
            msgInfo.f_status = 0;
            msgInfo.f_svrId = StringUtil.getJsonLongOrZero(data,"messageId");
            msgInfo.f_content = data.optString("content");
            msgInfo.f_style = data.optString("style");
            msgInfo.f_globalStyle = data.optString("globalStyle");
            msgInfo.f_extroInfo = data.optString("extInfo");
            msgInfo.f_createTime = StringUtil.getJsonLongOrZero(data, "time");

            if(msgInfo.f_groupId == 0L){
                ChatStatReporter.reportChatSent(21408,501);
            }else{
                ChatStatReporter.reportChatSent(21410,501);
            }
        } else if (session == -30104 && retryCount.get() < 5) {
            try {
                retryCount.set(retryCount.get() + 1);
                // Blocks the calling thread for one second before resending. After the resend,
                // control falls through to the storage update with the status unchanged.
                Thread.sleep(1000L);
                ChatModel.resendPayMsg(msgInfo, gameId, deleteOnFail);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            retryCount.set(0);
            msgInfo.f_status = 2;
            if(msgInfo.f_groupId == 0L){
                ChatStatReporter.reportChatReceived(session, extData, 21409,501);
            }else{
                ChatStatReporter.reportChatReceived(session, extData, 21411,501);
            }

            // Deleting returns early, so the removed message is never written back by the update
            // below.
            if(deleteOnFail){
                MsgStorage.getInstance().deleteByMsgId(msgInfo);
                return 0;
            }else{
                TGTToast.showToast(AppContextHolder.getContext(),""+extData, 0);
            }

        }
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        return 0;
    }
}
