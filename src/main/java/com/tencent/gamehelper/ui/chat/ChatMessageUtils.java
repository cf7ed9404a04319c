/*
 * Processes incoming chat messages and builds the short text shown for messages and sessions.
 * handleMsg sorts messages by f_type: some types only post events, one queues a MyCircleListScene,
 * and type 40 goes to handleRemindMerge. handleRemindMerge stores the reminder, finds stored
 * reminders with the same group key and remind type, fills the merge rule's "{select$n}" and
 * "{count$n}" placeholders, and folds matching MsgInfo rows into this one before posting
 * ON_REMIND_MSG_RECEIVE. Emoji link strings are JSON arrays of [type, index, length,
 * extraJsonString] entries. The getters, builders and mergeEmojiExtra read or rewrite slot 3 of
 * the first entry.
 */
package com.tencent.gamehelper.ui.chat;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.ResourceAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageUtils {
    /**
     * Returns true only through handleRemindMerge (type 40); every other path, including a null
     * msgInfo, returns false. Type 54 is handled separately; types 48 to 51 post their own events,
     * and unlisted types fall through to false.
     */
    public static boolean handleMsg(MsgInfo msgInfo, JSONObject jsonObject, int gameId) {
        if (msgInfo == null) {
            return false;
        }
        int type = msgInfo.f_type;

        if (type != 40 ) {
            if (type != 54 ) {
                switch (type) {
                    case 48: {
                        EventCenter.getInstance().postEventWithData(EventId.ON_REGION_RECEIVE_INVITATION, msgInfo);
                        break;
                    }

                    case 49: {
                        EventCenter.getInstance().postEventWithData(EventId.ON_REGION_AGREED_INVITATION, msgInfo);
                        MainThreadHandler.getSharedInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatProviders.getPlaceholder();
                            }
                        });
                        break;
                    }

                    case 50: {
                        EventCenter.getInstance().postEventWithData(EventId.ON_BATTLE_RECOMMEND_INVITE, msgInfo);
                        break;
                    }

                    case 51: {
                        EventCenter.getInstance().postEventWithData(EventId.ON_BATTLE_AUTO_MATCH, msgInfo);
                        return false;
                    }
                }
            } else {
                // Only a param.ticketType equal to either receipt value, compared without case,
                // queues the scene; a missing content, param or ticketType does nothing.
                JSONObject content = MsgInfo.getLink12JSONObject(msgInfo);
                if (content != null) {
                    JSONObject param = content.optJSONObject("param");
                    if (param != null) {
                        String ticketType = param.optString("ticketType", "");
                        if ("approveAdminReceipt".equalsIgnoreCase(ticketType) || "approveReceipt".equalsIgnoreCase(ticketType)) {
                            SceneCenter.getInstance().sendWithPriority(new MyCircleListScene());
                            return false;
                        }
                    }
                }
            }
            return false;
        }
        return handleRemindMerge(msgInfo, jsonObject, gameId);
    }

    /**
     * Synchronized on the class, so the insert, search, placeholder fill and row merge of two
     * reminders never interleave. Returns true when the message is already stored or has been
     * merged and saved. Returns false when the JSON, extra or param is missing, when there is no
     * merge rule, or when no stored reminders match. In the last two cases the event is posted
     * without saving the MsgInfo.
     */
    public static synchronized boolean handleRemindMerge(MsgInfo msg, JSONObject commonMsgJson, int gameId) {
        if (commonMsgJson == null) {
            return false;
        }
        long s0 = System.currentTimeMillis();
        // The duplicate check by f_svrId returns true before any write or event, so a repeated
        // server message is neither stored nor announced again. A null msg passes here and then
        // returns false at the extra check.
        if (msg != null && RemindMsgStorage.getInstance().isRemindMsgExist(msg.f_svrId)) {
            return true;
        }
        long tQueExist = System.currentTimeMillis() - s0;
        // Extra comes from slot 3 of the first emoji link entry; see getMsgExtraJson.
        JSONObject extraJson = getMsgExtraJson(msg);
        long s2 = System.currentTimeMillis();

        if (extraJson == null) {
            return false;
        }
        JSONObject param = extraJson.optJSONObject("param");
        if (param == null) {
            return false;
        }
        String remindType = param.optString("remindType");
        JSONObject mergeRuleJson = param.optJSONObject("mergeRule");
        if (mergeRuleJson != null) {
            JSONArray groupJsonArr = mergeRuleJson.optJSONArray("group");
            JSONArray countJsonArr = mergeRuleJson.optJSONArray("count");
            JSONArray selectJsonArr = mergeRuleJson.optJSONArray("select");
            String message = mergeRuleJson.optString("message");
            String content = mergeRuleJson.optString("content");
            // The group key joins the group array with "_", for example ["a","b","c"] becomes
            // "a_b_c". A missing or empty array gives "".
            StringBuilder groupBuilder = new StringBuilder("");
            if (groupJsonArr != null && groupJsonArr.length() > 0) {
                for (int j = 0; j < groupJsonArr.length(); j++) {
                    groupBuilder.append(groupJsonArr.optString(j));
                    if (j < groupJsonArr.length() - 1) {
                        groupBuilder.append("_");
                    }
                }
            }

            long s5 = System.currentTimeMillis();


            long s6 = System.currentTimeMillis();
            RemindMsg remindMsg = new RemindMsg();
            remindMsg.f_group = groupBuilder.toString();
            remindMsg.f_message = message;
            remindMsg.f_cotent = content;
            remindMsg.f_json = param.toString();
            remindMsg.f_svrId = msg.f_svrId;
            remindMsg.f_remindType = remindType;
            remindMsg.f_gameId = gameId;
            remindMsg.f_singleEvent = param.optString("event");
            remindMsg.f_combineEvent = mergeRuleJson.optString("event");
            remindMsg.f_messageType = commonMsgJson.optString("messageType");

            // The reminder is saved before the search below, so the search can return this message
            // too.
            RemindMsgStorage.getInstance().addOrUpdate(remindMsg);
            long tAddInsert = System.currentTimeMillis() - s6;

            long s7 = System.currentTimeMillis();
            int allCount = RemindMsgStorage.getInstance().getCount();
            long tALlCount = System.currentTimeMillis() - s7;

            long s8 = System.currentTimeMillis();
            // Same group key and remind type as the SQL further down, with 0 passed where that SQL
            // binds f_read.
            List<RemindMsg> msgList = RemindMsgStorage.getInstance().search(
                    groupBuilder.toString(), remindType, 0, gameId);
            long tSearch = System.currentTimeMillis() - s8;

            long s9 = System.currentTimeMillis();
            // No matches, or GameManager.isDNFIP() true: post the raw reminder, after adding
            // gameId so listeners know the game, and skip merging and MsgStorage entirely.
            if (msgList == null || GameManager.isDNFIP() || msgList.size() < 1) {
                try {
                    commonMsgJson.put("gameId", gameId);
                    TLog.i("samzhanss", "new RemindAdd++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 发送提醒
                EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_RECEIVE, commonMsgJson);
                return false;
            }

            // size bounds both the select and the count loops below.
            int size = msgList.size();
            List<JSONArray> selectItems = new ArrayList<>();
            // Each select entry is expected to be a nested [key, limit] array.
            if (selectJsonArr != null && selectJsonArr.length() > 0) {
                for (int j = 0; j < selectJsonArr.length(); j++) {
                    selectItems.add(selectJsonArr.optJSONArray(j));
                }
            }

            long s11 = System.currentTimeMillis();

            // 查找select中的变量
            s9 = System.currentTimeMillis();
            int selectLen = selectItems.size();
            // Placeholders are numbered from 1 by position. Example: select [["name",2]] with
            // stored f_json names "A","B","A" reads only the first two, giving "A、B" in place of
            // "{select$1}". Entries shorter than two elements are skipped but still use up their
            // number.
            for (int i = 0; i < selectLen; i++) {
                JSONArray posJsonArr = selectItems.get(i);
                if (posJsonArr.length() > 1) {
                    try {
                        String key = posJsonArr.optString(0);
                        int count = posJsonArr.optInt(1);
                        List<String> tempSet = new ArrayList<String>();
                        // Only the first `count` stored reminders are read, in the order search
                        // returned them, and never more than the list holds.
                        for (int j = 0; j < count && j < size; j++) {
                            RemindMsg tmpObj = msgList.get(j);
                            JSONObject tmpParamObj = new JSONObject(tmpObj.f_json);
                            if (tmpParamObj.has(key)) {
                                String tmpStr = tmpParamObj.optString(key);
                                if (!tempSet.contains(tmpStr)) {
                                    tempSet.add(tmpStr);
                                }
                            }
                        }
                        // Distinct values are joined with "、" in first-seen order.
                        String groupStr = StringUtil.joinStrings(tempSet, "、");
                        String findStr = "{select$" + (i + 1) + "}";
                        message = message.replace(findStr, groupStr);
                        content = content.replace(findStr, groupStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            long tSelect = System.currentTimeMillis() - s9;

            long s12 = System.currentTimeMillis();

            // 查找count中的变量
            List<String> items = new ArrayList<>();
            // Each count entry is a plain key name.
            if (countJsonArr != null && countJsonArr.length() > 0) {
                for (int j = 0; j < countJsonArr.length(); j++) {
                    items.add(countJsonArr.optString(j));
                }
            }


            long s13 = System.currentTimeMillis();
            int i = 0;
            // For each key, counts distinct values across every matched reminder. A missing key
            // yields "", which counts as one value. Example: values "1","2","1" turn "{count$1}"
            // into "2". i is incremented before the placeholder is built, so numbering starts at
            // 1. A row whose JSON fails to parse is skipped on its own.
            for (int len = items.size(); i < len; ) {
                String obj = items.get(i);
                List<String> tempSet = new ArrayList<String>();
                for (int j = 0; j < size; j++) {
                    try {
                        RemindMsg tmpObj = msgList.get(j);
                        JSONObject tmpParamObj = new JSONObject(tmpObj.f_json);
                        String tmpStr = tmpParamObj.optString(obj);
                        if (!tempSet.contains(tmpStr)) {
                            tempSet.add(tmpStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                i++;
                String findStr = "{count$" + i + "}";
                message = message.replace(findStr, "" + tempSet.size());
                content = content.replace(findStr, "" + tempSet.size());
            }
            long tCount = System.currentTimeMillis() - s13;
            s13 = System.currentTimeMillis();
            // The filled message becomes the visible content. The filled content and the
            // isLocalCombineMsg flag go into the first emoji entry's extra. mergeEmojiExtra stores
            // values with toString, so the flag is written as "true".
            msg.f_content = message;
            Map<String, Object> extra = new HashMap<>();
            extra.put("content", content);
            extra.put("isLocalCombineMsg", true);
            msg.f_emojiLinks = mergeEmojiExtra(extraJson, msg.f_emojiLinks, extra);
            // Bound in order to f_group, f_remindType and f_read, the last as "0".
            String[] params = {"" + groupBuilder, "" + remindType, "" + 0};
            // 查提醒表中根据当前条件查提醒数据
            List<MsgInfo> msgInfos = MsgStorage.getInstance().rawQueryItemList("SELECT M.* FROM  (SELECT f_svrId FROM RemindMsg WHERE f_group = ? AND f_remindType = ? AND f_read = ?) R INNER JOIN MsgInfo M ON M.f_svrId = R.f_svrId", params);
            // When matching rows exist, msg takes the server id of the last returned row and the
            // remaining rows are deleted. The addOrUpdate below then targets that id.
            if (msgInfos != null && msgInfos.size() > 0) {
                // 当前提醒条件下已经存在有消息
                int size2 = msgInfos.size();
                MsgInfo firstMsg = msgInfos.get(size2 - 1);
                msg.f_svrId = firstMsg.f_svrId;
                if (size2 > 1) {
                    msgInfos.remove(size2 - 1);
                    MsgStorage.getInstance().delList(msgInfos);
                }
            }
            // Filtering only decides whether the merged message is saved; the reminder event below
            // is posted either way.
            if (!shouldFilterMsg(msg)) {
                MsgStorage.getInstance().addOrUpdate(msg);
            } else {
                Log.d("MSG_TEST", "ChatUtils msg filter success:" + remindType);
            }


            try {
                commonMsgJson.put("gameId", gameId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 发送提醒
            EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_RECEIVE, commonMsgJson);
            // Logs each step's elapsed time plus the matched and total reminder counts.
            TLog.i("samzhanss", "queExist " + tQueExist + " | addRemind " + tAddInsert + " | queList " + tSearch + " | findSelect " + tSelect + " | findCount " + tCount + " | totalTime " + (System.currentTimeMillis() - s0) + " | totalMsg " + size + " | allC-T " + allCount + "-" + tALlCount + " | ");
            return true;
        } else {
            // Without a merge rule the reminder is only announced; neither RemindMsg nor MsgInfo
            // is stored.
            try {
                commonMsgJson.put("gameId", gameId);
                TLog.i("samzhanss", "new RemindAdd++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_RECEIVE, commonMsgJson);
            return false;
        }
    }

    /**
     * 判断是否需要过滤消息
     *
     * @param msgInfo
     * @return true:表示确实需要过滤；false：不需要过滤
     */
    public static boolean shouldFilterMsg(MsgInfo msgInfo) {
        // Every missing or invalid piece returns false, meaning keep the message. Both checks must
        // pass: f_nickNameClickDesc through isMessageRemindTypeValid, and param.remindType through
        // isRemindTypeValid. After that, ON_NEED_UPDATE_MSG_NUM is always posted. The message is
        // filtered only when the remindMsgSwitch resource is false; it defaults to true.
        if (msgInfo == null) {
            return false;
        }
        // 不做过滤的类型
        if (!RemindMsg.isMessageRemindTypeValid(msgInfo.f_nickNameClickDesc)) {
            return false;
        }
        JSONObject extraJson = MsgInfo.getLink12JSONObject(msgInfo);
        if (extraJson == null) {
            return false;
        }
        JSONObject param = extraJson.optJSONObject("param");
        if (param == null) {
            return false;
        }
        String remindType = param.optString("remindType");
        if (TextUtils.isEmpty(remindType)) {
            return false;
        }
        // 检查remindType是否合法
        if (!RemindMsg.isRemindTypeValid(remindType)) {
            return false;
        }
        Log.d("MSG_TEST", "msg filter success:" + remindType);

        // 去通知角标tab更新
        EventCenter.getInstance().postEventWithoutData(EventId.ON_NEED_UPDATE_MSG_NUM);

        return !ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ChatDimenIds.remindMsgSwitch, true);
    }

    /**
     * 创建指定图片的 emoji 对象
     *
     * @param path 图片路径
     * @return TextLink 对象
     */
    public static TextLink createImageEmoji(String path) {
        // Reads the pixel size and EXIF orientation. If the size can't be read, a type 7 TextLink
        // with an empty extra is returned. An EXIF read failure leaves rotate at 0.
        int rotate = 0;
        StringBuilder extra = new StringBuilder();
        int[] size = ImageUtil.getImageSize(path);
        if (size != null) {
            try {
                ExifInterface exifInt = new ExifInterface(path);
                int orientation = exifInt.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

            } catch (Exception e) {
            }

            int width = size[0];
            int height = size[1];
            float scale = 1f;
            // 0 and 180 keep the stored width and height; 90 and 270 swap them. The scale is
            // computed the same way in both branches: any side above 450 is shrunk to 450, and the
            // smaller factor wins. Example: 900x300 gives 450/900 = 0.5 against 1, so the scale is
            // 0.5.
            if (rotate % 180 == 0) {
                float scaleW = 1f;
                if (size[1] > 450) {
                    scaleW = 450.0f / size[1];
                }
                float scaleH = 1.0f;
                if (size[0] > 450) {
                    scaleH = 450.0f / size[0];
                }
                scale = Math.min(scaleW, scaleH);
            } else {
                float scaleW = 1f;
                if (size[1] > 450) {
                    scaleW = 450.0f / size[1];
                }
                float scaleH = 1f;
                if (size[0] > 450) {
                    scaleH = 450.0f / size[0];
                }
                scale = Math.min(scaleW, scaleH);
                width = size[1];
                height = size[0];
            }
            JSONObject json = ImageElement.createJson(path, width, height, scale);
            if (json != null) {
                extra = new StringBuilder(json.toString());
            }
        }

        return new TextLink(7, 0, 0, extra.toString());
    }

    /**
     * extraString is set only after the whole map has been written. A null map, an empty map or a
     * JSONException all give "".
     */
    public static TextLink createEmojiFromMap(int type, int index, int length, Map<String, Object> extra) {
        String extraString = "";
        if (extra != null && extra.size() > 0) {
            try {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
                extraString = extraJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new TextLink(type, index, length, extraString);
    }

    /**
     * Returns the displayed length minus the link's stored length. Type 1 always counts as 2
     * characters; types 5 and 16 use the plain text of info; 17 uses info as a string. Other types
     * display nothing, so the result is -length. Example: type 1 with length 6 gives 2 - 6 = -4.
     */
    public static int getEmojiLength(TextLink textLink) {
        String displayText = "";
        if (textLink.type == 1) {
            displayText = "em";
        } else if (textLink.type == 5 || textLink.type == 16) {
            displayText = toDisplayText(textLink.info);
        } else if (textLink.type == 17) {
            displayText = textLink.info + "";
        }
        return displayText.length() - textLink.length;
    }

    /**
     * Any parse failure is swallowed and treated like an absent emoji, returning null.
     */
    public static TextLink getFirstEmoji(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }
        String emojiLinks = msgInfo.f_emojiLinks;
        if (TextUtils.isEmpty(emojiLinks)) {
            return null;
        }
        try {
            JSONArray json = new JSONArray(emojiLinks);
            if (json.length() > 0) {
                return TextLink.parse(json.optJSONArray(0));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Parses slot 3 of the first emoji entry as a JSON object. Any exception, such as a null or
     * malformed f_emojiLinks or a missing first entry, gives null.
     */
    public static JSONObject getMsgExtraJson(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }
        try {
            JSONArray emojiLinkArr = new JSONArray(msgInfo.f_emojiLinks);
            if (emojiLinkArr.length() > 0) {
                String extra = emojiLinkArr.optJSONArray(0).optString(3);
                return new JSONObject(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getMsgExtraJson but for Session.f_emojiLinks, reading slot 3 with get and a String
     * cast.
     */
    public static JSONObject getSessionExtraJson(Session session) {
        if (session == null) {
            return null;
        }
        try {
            JSONArray emojiLinkArr = new JSONArray(session.f_emojiLinks);
            if (emojiLinkArr.length() > 0) {
                String extra = (String) emojiLinkArr.optJSONArray(0).get(3);
                return new JSONObject(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type 0 renders emoji inline at 18dp squares; the listed types map to fixed Chinese labels.
     * Other types show f_content, concatenated with "" so the result is always a String.
     */
    public static CharSequence getMsgDisplayText(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }
        switch (msgInfo.f_type) {
            case 0: {
                int w = DensityUtils.dpToPx(AppContextHolder.getContext(), 18);
                int h = w;
                return EmojiParser.loadEmojiTextNoView(msgInfo.f_content + "", msgInfo.f_emojiLinks, w,
                        h);
            }
            case 1:
            case 11: {
                return "[图片]";
            }
            case 2: {
                return "[我分享了一个连接]";
            }
            case 3: {
                return msgInfo.f_content + "";
            }
            case 4: {
                return "[我发了一个红包]";
            }
            case 5: {
                return "[红包领取提示]";
            }
            case 8: {
                return "[看看我们的距离]";
            }
            default:
                return msgInfo.f_content + "";
        }
    }

    public static String toDisplayText(String text) {
        return CommonUtils.toPlainText(text);
    }

    /**
     * w and h size the inline emoji for type 0. Types 2, 4 and 5 append the title or message from
     * the session's first emoji extra. Types 6 and 15 break out to the final return, which gives
     * f_msgContent without concatenation.
     */
    public static CharSequence getSessionDisplayText(Session session, int w, int h) {
        if (session == null) {
            return null;
        }

        switch (session.f_msgType) {
            case 0:
                return EmojiParser.loadEmojiTextNoView(session.f_msgContent, session.f_emojiLinks, w, h);
            case 1:
            case 11: {
                return "[图片]";
            }
            case 6: {
                break;
            }
            case 2: {
                JSONObject extra = getSessionExtraJson(session);
                if (extra != null) {
                    return "[链接]" + extra.optString("title", "");
                } else {
                    return "[链接]";
                }
            }
            case 8: {
                return "[看看我们的距离]";
            }
            case 4: {
                JSONObject extra = getSessionExtraJson(session);
                if (extra != null) {
                    return "[红包]" + extra.optString("message", "");
                } else {
                    return "[红包]";
                }
            }
            case 5: {
                JSONObject extra = getSessionExtraJson(session);
                if (extra != null) {
                    return "[红包]" + extra.optString("message", "");
                } else {
                    return "[红包]";
                }
            }
            case 3: {
                return session.f_msgContent;
            }
            case 15: {
                break;
            }
            case 7:
            case 9:
            case 10:
            case 12:
                return session.f_msgContent + "";
            case 18:
                return "[战报]";
            case 36:
                return "[我掷了一个骰子]";
            case 17:
                return "[开黑邀请]";
            default:
                return session.f_msgContent + "";
        }
        return session.f_msgContent;
    }

    /**
     * Unlike getMsgDisplayText, text messages get emoji placeholders replaced by plain text rather
     * than rendered spans. Links append their title from the message extra.
     */
    public static String getMsgPreviewText(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }

        switch (msgInfo.f_type) {
            case 0:
                // 文本消息拖个容错
                return EmojiParser.replaceEmojiPlaceholders(msgInfo.f_content, msgInfo.f_emojiLinks);
            case 2: {
                JSONObject extra = getMsgExtraJson(msgInfo);
                if (extra != null) {
                    return "[链接]" + extra.optString("title", "");
                } else {
                    return "[链接]";
                }
            }
            case 3: {
                return msgInfo.f_content + "";
            }
            default:
                return msgInfo.f_content + "";
        }
    }

    /**
     * Builds a one-entry link array of the form [[type,index,length,"{...extra...}"]], with extra
     * serialized as a string in slot 3. extra must not be null. Returns "" on JSONException.
     */
    public static String buildEmojiJsonString(int type, int index, int length, Map<String, Object> extra) {
        try {
            JSONArray emojiJson = new JSONArray();
            JSONArray itemJson = new JSONArray();

            itemJson.put(0, type);
            itemJson.put(1, index);
            itemJson.put(2, length);

            JSONObject jsonExtra = new JSONObject();
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                jsonExtra.put(entry.getKey(), entry.getValue());
            }
            itemJson.put(3, jsonExtra.toString());
            emojiJson.put(0, itemJson);
            return emojiJson.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    public static HashMap toHashMap(String json) {
        return CommonUtils.toMap(json);
    }

    /**
     * 合并两个emoji扩展字段
     *
     * @param extra1     待合并的extraJson，如果传null，则从emoji1取
     * @param emoji1     待合并extra1的emoji（只支持合并单个emoji）
     * @param extendJson 扩展数据
     * @return 合并后的extra
     */
    public static String mergeEmojiExtra(JSONObject extra1, String emoji1, Map<String, Object> extendJson) {
        // When extra1 is given, it is changed in place and then written over slot 3 of emoji1's
        // first entry. When it is null, that slot is parsed instead. Each extendJson value is
        // stored through toString. Any exception, such as a null value, or an empty emoji1 with a
        // non-null extra1, returns emoji1 unchanged. An empty emoji1 with a null extra1 also
        // returns it unchanged. handleRemindMerge passes the message's own first extra, so the
        // merged fields land in the same entry.
        try {
            JSONArray emojiJson = new JSONArray(emoji1);

            JSONObject extraJson = extra1;
            if (extraJson == null) {
                if (emojiJson.length() > 0) {
                    String extra = (String) emojiJson.optJSONArray(0).get(3);
                    extraJson = new JSONObject(extra);
                } else {
                    return emoji1;
                }
            }
            for (Map.Entry<String, Object> entry : extendJson.entrySet()) {
                extraJson.put(entry.getKey(), entry.getValue().toString());
            }

            emojiJson.optJSONArray(0).put(3, extraJson.toString());

            return emojiJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoji1;
    }
}
