/*
 * Pulls unread group messages missed while offline and merges them into the local group chat
 * sessions. The constructor sends each group's id together with the highest message id already
 * held, packed as a JSON array string. On success, onNetEnd walks the returned entries and parses
 * each entry's lastMessage, skipping any message MsgStorage already holds. It then finds the
 * group's session through findSession and, only when the message is newer, adds the unread count
 * and replaces the session's preview fields before saving. Failures in one entry do not stop the
 * others.
 */
package com.tencent.gamehelper.netscene;

import android.util.Log;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.ChatModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//离线拉取群消息
public class OfflineUnreadGroupMessageScene extends BaseNetScene {

    private Map params = new HashMap();

    public OfflineUnreadGroupMessageScene(HashMap<Long, Long> groups){
        // A null map leaves "groups" out of the request entirely, while an empty map sends "[]".
        if (groups != null){
            JSONArray array = new JSONArray();
            for (Map.Entry<Long, Long> entry : groups.entrySet()) {
                Long groupId = entry.getKey();
                Long maxMessageId = entry.getValue();
                JSONObject object = new JSONObject();
                // If a put throws, the object is still appended with whatever fields were set
                // before the exception.
                try {
                    object.put("groupId", groupId);
                    object.put("maxMessageId", maxMessageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            params.put("groups", array.toString());
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groupunreadmessage";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        if (errCode == 0 && errCode1 == 0){
            JSONArray msgArray = data.optJSONArray("data");
            Logger2.errorWithTag("OfflineUnreadGroupMessage", "OfflineUnreadGroupMessage msg：" + msgArray);
            // A missing or non-array "data" ends handling without touching any session.
            if (msgArray == null) {
                return 0;
            }
            for (int i = 0; i < msgArray.length(); i++) {
                // Each entry gets its own try, so a malformed item is logged and skipped while the
                // loop continues.
                try {
                    JSONObject obj = msgArray.getJSONObject(i);
                    if (obj != null){
                        Log.d("OffUnGroupMessage", "OfflineUnreadGroupMessage obj=" + obj);
                        int unReadNum = obj.optInt("unReadNum", 0);
                        JSONObject lastMsg = obj.optJSONObject("lastMessage");
                        Log.d("OffUnGroupMessage", "OfflineUnreadGroupMessage lastMsg=" + lastMsg);
                        // An entry needs a lastMessage and at least one unread message; unReadNum
                        // defaults to 0, so an entry without it is ignored.
                        if (lastMsg != null && unReadNum >= 1) {
                            MsgInfo msgInfo = ChatModel.parseMsgInfo(lastMsg);
                            if (msgInfo != null){
                                // A message already present in MsgStorage counts as seen and
                                // leaves the session unchanged.
                                boolean exist = MsgStorage.getInstance().exist(msgInfo);
                                if (!exist) {
                                    int groupId = obj.optInt("groupId");
                                    Session session = findSession(groupId);
                                    if (session != null) {
                                        //投递的消息只大于session的消息，才显示
                                        if (session.f_msgId != msgInfo.f_msgId
                                                && msgInfo.f_createTime > session.f_lastMsgUpdateTime) {
                                            // Example: a session with 5 unread and
                                            // lastMsgUpdateTime 1000, given an entry with
                                            // unReadNum 3 and createTime 1200, ends with 8 unread
                                            // and time 1200. A createTime of 1000 or less, or an
                                            // equal msgId, leaves it as it was.
                                            session.f_newMsg += unReadNum;
                                            session.f_lastMsgUpdateTime = msgInfo.f_createTime;
                                            session.f_msgType = msgInfo.f_msgType;
                                            session.f_msgContent = msgInfo.f_content;
                                            session.f_emojiLinks = msgInfo.f_emojiLinks;
                                            SessionStorage.getInstance().update(session, true);
                                        } else {
                                            Log.d("OffUnGroupMessage", "OfflineUnreadGroupMessage msg already get");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<MsgInfo> listMsg = new ArrayList<>();
            if (listMsg.size() > 0) {
                MsgStorage.getInstance().addOrUpdateList(listMsg);
            }
        }
        return 0;
    }

    /**
     * Queries sessions by f_groupId with f_sessionType 10 and returns the first non-null one whose
     * f_groupId is at least 1, or null when none qualify.
     */
    private Session findSession(int groupId) {
        //查出对应的群聊session
        String where = "(f_groupId = ? AND f_sessionType = 10)";
        // The group id is passed as a bound selection argument instead of being concatenated into
        // the where string.
        String[] selectArg = {groupId + ""};

        List<Session> sessionList = SessionStorage.getInstance().getSelectItemList(where, selectArg, null, null);
        for (Session session : sessionList) {
            if (session != null && session.f_groupId >= 1) {
                Log.d("OffUnGroupMessage", "OfflineUnreadGroupMessage groupId=" + groupId + ",session=" + session);
                return session;
            }
        }
        Log.d("OffUnGroupMessage", "OfflineUnreadGroupMessage will null groupId=" + groupId);
        return null;
    }
}
