/*
 * Static helpers that turn outgoing chat payloads into MsgInfo records, save them through
 * MsgStorage and hand them to network scenes on EventDispatcher, and that read conversations back
 * as parameterized selections ordered newest first. Senders build a record, fill sender and
 * receiver ids, and pick an f_msgType from which endpoints are present: 1 is account to account, 4
 * is account to role, 5 is role to account, 0 is role to role or group, and 3 is official account.
 * Each sender stores the record before it dispatches. Readers match the same codes in both
 * directions, and several re-parse rows whose saved server JSON had an unknown type.
 * parseMsgInfoOpt and parseOfficialMsgInfo map server JSON onto MsgInfo, using applyMsgTypeByName
 * or applyMsgTypeFromJson to turn type names into f_type codes.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SendFreeGiftScene;
import com.tencent.gamehelper.netscene.SendGiftScene;
import com.tencent.gamehelper.netscene.SendMessageNetScene;
import com.tencent.gamehelper.netscene.SendMoneyScene;
import com.tencent.gamehelper.netscene.SendOffMessageScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own; shared state is reached only
 * through singletons such as MsgStorage, AppContactManager, RoleManager and EventDispatcher.
 */
public class ChatModel
{
    /**
     * Does nothing unless the payload, the official item and the app contact are all non-null. The
     * official conversation is stored with the user on the role columns: the app contact's user id
     * goes in f_fromRoleId and the official account id in f_toRoleId. These are the columns that
     * getOfficialMsgList and parseOfficialMsgInfo use.
     */
    public static void sendOfficialMsg(EmojiPayload msg, OfficialAccountsItem officialItem, AppContact appContact)
    {
        if(msg != null && officialItem != null && appContact != null)
        {
            MsgInfo msgInfo = buildMsgInfo(msg);
            msgInfo.f_fromRoleId = appContact.f_userId;
            msgInfo.f_toRoleId = officialItem.f_accountId;
            msgInfo.f_msgType = 3;
            // The logged-in account id is held as a string and is converted to a long here for
            // f_fromUserId.
            msgInfo.f_fromUserId = StringUtil.parseLongSafe(AccountManager.getUserId());
            // Role details are copied only when a current sub-game role exists. The app contact's
            // details are applied after them.
            Role currentRole = RoleManager.getInstance().getCurrentSubGameRole();
            if(currentRole != null)
                msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, currentRole);
            
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
            // The record is saved with the status 1 that buildMsgInfo set before the scene is
            // queued, so the local copy exists before any network work starts. The scene receives
            // that same object.
            MsgStorage.getInstance().add(msgInfo);
            SendOffMessageScene sendMsgScene = new SendOffMessageScene(msgInfo);
            EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
        }
    }

    /**
     * Sends a one-to-one message where each side is either an app account or a game role: an
     * AppContact or a Role for the sender, and an AppContact or a Contact for the receiver. Unlike
     * saveRoleMsg, the last type branch needs only a role sender and does not test toContact.
     */
    public static void sendPrivateMsg(EmojiPayload msg, AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact
            , int gameId)
    {
        // && binds tighter than ||, so the check reads: no payload, or neither an app sender nor a
        // role accepted by hasValidRole, or neither kind of receiver.
        if(msg == null || fromAppContact == null && !ChatEntryHelper.INSTANCE.hasValidRole(fromRole) || toAppContact == null && toContact == null)
            return;
        
        // Logs the role, game id and payload only on debuggable builds.
        if(BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("ChatModel", "sendPrivateMsg role:" + fromRole + ", gameId:" + gameId + ", msg:" + msg);
        
        // All four id fields are filled independently, so a caller that passes both kinds for one
        // side gets both ids stored.
        MsgInfo msgInfo = buildMsgInfo(msg);
        if(fromAppContact != null)
        {
            msgInfo.f_fromUserId = fromAppContact.f_userId;
        }
        
        if(fromRole != null)
        {
            msgInfo.f_fromRoleId = fromRole.f_roleId;
        }
        
        if(toAppContact != null)
        {
            msgInfo.f_toUserId = toAppContact.f_userId;
        }
        
        if(toContact != null)
        {
            msgInfo.f_toRoleId = toContact.f_roleId;
        }
        
        msgInfo.f_gameId = gameId;
        // Branch order decides the code when both kinds are given: an app sender beats a role
        // sender and an app receiver beats a role receiver. Example: fromAppContact, fromRole and
        // toContact set, with toAppContact null, skips the first branch and gives 4, not 0.
        if(fromAppContact != null && toAppContact != null)
        {
            msgInfo.f_msgType = 1;
        }
        else if(fromAppContact != null && toContact != null)
        {
            msgInfo.f_msgType = 4;
        }
        else if(fromRole != null && toAppContact != null)
        {
            msgInfo.f_msgType = 5;
        }
        else if(fromRole != null)
        {
            msgInfo.f_msgType = 0;
        }
        
        // Role details are applied only for a role sender. The local user's own AppContact is
        // applied whenever AppContactManager knows it, even on role-only messages.
        if(fromRole != null)
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, fromRole);
        AppContact myselfContact = AppContactManager.getInstance().getMySelfContact();
        if(myselfContact != null)
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myselfContact);
        MsgStorage.getInstance().add(msgInfo);
        // SendMessageNetScene is used here, while official messages go through
        // SendOffMessageScene.
        SendMessageNetScene sendMsgScene = new SendMessageNetScene(msgInfo);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
    }

    /**
     * Builds the same record as sendPrivateMsg but only writes it to MsgStorage; no scene is
     * dispatched. The three early returns are the same guards that sendPrivateMsg combines into
     * one condition.
     */
    public static void saveRoleMsg(EmojiPayload msg, AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact, int gameId)
    {
        if(msg == null)
            return;
        
        if(fromAppContact == null && !ChatEntryHelper.INSTANCE.hasValidRole(fromRole))
            return;
        
        if(toAppContact == null && toContact == null)
            return;
        
        MsgInfo msgInfo = buildMsgInfo(msg);
        if(fromAppContact != null)
        {
            msgInfo.f_fromUserId = fromAppContact.f_userId;
        }
        
        if(fromRole != null)
        {
            msgInfo.f_fromRoleId = fromRole.f_roleId;
        }
        
        if(toAppContact != null)
        {
            msgInfo.f_toUserId = toAppContact.f_userId;
        }
        
        if(toContact != null)
        {
            msgInfo.f_toRoleId = toContact.f_roleId;
        }
        
        // The code table matches sendPrivateMsg, except that the role-to-role branch here also
        // requires toContact.
        msgInfo.f_gameId = gameId;
        if(fromAppContact != null && toAppContact != null)
        {
            msgInfo.f_msgType = 1;
        }
        else if(fromAppContact != null && toContact != null)
        {
            msgInfo.f_msgType = 4;
        }
        else if(fromRole != null && toAppContact != null)
        {
            msgInfo.f_msgType = 5;
        }
        else if(fromRole != null && toContact != null)
        {
            msgInfo.f_msgType = 0;
        }
        
        if(fromRole != null)
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, fromRole);
        AppContact myselfContact = AppContactManager.getInstance().getMySelfContact();
        if(myselfContact != null)
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myselfContact);
        
        MsgStorage.getInstance().add(msgInfo);
    }

    /**
     * Saves an official-account message locally without sending it. Only the item and the payload
     * are checked, so appContact must be non-null: it is read directly on the next lines.
     */
    public static void saveOfficialMsg(EmojiPayload msg, OfficialAccountsItem officialItem, AppContact appContact)
    {
        if(officialItem == null || msg == null)
            return;
        
        MsgInfo msgInfo = buildMsgInfo(msg);
        msgInfo.f_fromRoleId = appContact.f_userId;
        msgInfo.f_toRoleId = officialItem.f_accountId;
        // Unlike sendOfficialMsg, the avatar and nickname are copied by hand instead of through
        // initAppInfoByAppContact, and no role details are added.
        msgInfo.f_fromUserIcon = appContact.f_avatar;
        msgInfo.f_fromRoleName = appContact.f_nickname;
        msgInfo.f_msgType = 3;
        msgInfo.f_fromUserId = StringUtil.parseLongSafe(AccountManager.getUserId());
        MsgStorage.getInstance().add(msgInfo);
    }

    /**
     * Saves a role-to-role or group message locally without sending it. friendShip must be
     * non-null, because only contact, role validity and payload are checked before its f_type is
     * read.
     */
    public static void saveChatMsg(EmojiPayload msg, Contact contact, RoleFriendShip friendShip, Role role)
    {
        if(contact == null || !ChatEntryHelper.INSTANCE.hasValidRole(role) || msg == null)
            return;
        
        // A null role that hasValidRole accepted is still tolerated here and gives a sender id of
        // 0.
        long currentRoleId = role != null ? role.f_roleId : 0L;
        MsgInfo msgInfo = buildMsgInfo(msg);
        msgInfo.f_fromRoleId = currentRoleId;
        // friendShip types 0 and 4 address one other role through f_toRoleId. Every other type is
        // treated as a group, and the contact's f_roleId is then stored as the group id.
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
            msgInfo.f_toRoleId = contact.f_roleId;
        else
            msgInfo.f_groupId = contact.f_roleId;
        
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        // The user's app profile is attached only when there is no role or the role's f_vest is 0.
        // A role with a non-zero f_vest carries only role details.
        if(myself != null && (role == null || role.f_vest == 0))
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myself);
        // Display details come from the group contact or from the sending role. The choice follows
        // RoleFriendShip.isChatGroup, not the f_type test above, so the two decisions are made
        // separately.
        if(RoleFriendShip.isChatGroup(friendShip))
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        else
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        // Code 0 covers both one-to-one and group role messages. Readers tell them apart by
        // whether f_groupId is 0.
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        msgInfo.f_hostType = contact.f_hostType;
        MsgStorage.getInstance().add(msgInfo);
    }

    /**
     * Builds the same record as saveChatMsg, then adds a rank fallback and the contact's game id,
     * stores the record and dispatches SendMessageNetScene.
     */
    public static void sendChatMsg(EmojiPayload msg, Contact contact, RoleFriendShip friendShip, Role role)
    {
        if(contact == null || !ChatEntryHelper.INSTANCE.hasValidRole(role) || msg == null)
            return;
        
        long currentRoleId = role != null ? role.f_roleId : 0L;
        MsgInfo msgInfo = buildMsgInfo(msg);
        msgInfo.f_fromRoleId = currentRoleId;
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
            msgInfo.f_toRoleId = contact.f_roleId;
        else
            msgInfo.f_groupId = contact.f_roleId;
        
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if(myself != null && (role == null || role.f_vest == 0))
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myself);
        if(RoleFriendShip.isChatGroup(friendShip))
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        else
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        // buildMsgInfo never sets f_vipTips, so it is non-empty here only if one of the MsgInfo
        // init calls above filled it. Example: rank 0 with tips present gives rank 5, while rank 2
        // stays 2.
        if(msgInfo.f_fromRoleRank == 0 && !TextUtils.isEmpty(msgInfo.f_vipTips))
        {
            msgInfo.f_fromRoleRank = 5;
        }
        msgInfo.f_hostType = contact.f_hostType;
        // The game id comes from the contact, whereas saveChatMsg leaves f_gameId unset.
        msgInfo.f_gameId = contact.f_gameId;
        MsgStorage.getInstance().add(msgInfo);
        SendMessageNetScene sendMsgScene = new SendMessageNetScene(msgInfo);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
    }

    /**
     * Sends a money message in a role or group chat and hands the scene's result to listener.
     * Nothing is stored when the contact, role, friendship or order id is missing. The record gets
     * f_type 4, the same code applyMsgTypeByName gives to the "money" type name.
     */
    public static void sendPayMsgWithCallback(Contact toContact, Role fromRole, RoleFriendShip friendShip, String orderId, String message, boolean encode, String appUserId, SceneResultListener listener)
    {
        if(toContact == null || !ChatEntryHelper.INSTANCE.hasValidRole(fromRole) || friendShip == null || TextUtils.isEmpty(orderId))
            return;
        
        // The record is built by hand because there is no payload. Status 1, f_from 2 and the
        // creation time in seconds copy what buildMsgInfo sets.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;
        long currentRoleId = fromRole != null ? fromRole.f_roleId : 0L;
        msgInfo.f_fromRoleId = currentRoleId;
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if(myself != null && (fromRole == null || fromRole.f_vest == 0))
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myself);
        
        // Display details are applied here, before the target ids, which is the reverse of the
        // order in sendChatMsg. Neither call is given the ids set below.
        if(RoleFriendShip.isChatGroup(friendShip))
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, toContact);
        else
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, fromRole);
        msgInfo.f_officially = false;
        msgInfo.f_fromRoleRank = toContact.f_fromRoleRank;
        msgInfo.f_officiallyRead = true;
        msgInfo.f_hostType = toContact.f_hostType;
        // Server milliseconds divided by 1000 give seconds, for example 1234567 ms becomes 1234,
        // which is the unit every other sender stores.
        msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000L;
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
            msgInfo.f_toRoleId = toContact.f_roleId;
        else
            msgInfo.f_groupId = toContact.f_roleId;
        // The order id and the note are packed into f_emojiLinks through buildEmojiJsonString.
        // resendPayMsg looks up "orderId" through getMsgExtraJson, so the key name here and there
        // must agree.
        Map<String, Object> extinfo = new HashMap<String, Object>();
        extinfo.put("orderId", orderId);
        extinfo.put("message", message);
        msgInfo.f_emojiLinks = ChatMessageUtils.buildEmojiJsonString(3, 0, 2, extinfo);
        MsgStorage.getInstance().add(msgInfo);
        // The game id comes from the role, or from the current sub-game when the role is null.
        BaseNetScene sendPayScene = new SendMoneyScene(msgInfo, fromRole != null ? fromRole.f_gameId : GameManager.getInstance().getCurrentSubGameId(), orderId, encode, appUserId);
        sendPayScene.setCallback(listener);
        EventDispatcher.getInstance().sendWithPriority(sendPayScene);
    }

    /**
     * Money message for one-to-one chats between any mix of app accounts and roles. It uses the
     * same endpoint guards and code table as saveRoleMsg, and gameId is passed unchanged to
     * SendMoneyScene.
     */
    public static void sendPayOrderMsg(AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact, int gameId, String orderId, String message, boolean encode, String appUserId, SceneResultListener listener)
    {
        if(TextUtils.isEmpty(orderId) || fromAppContact == null && !ChatEntryHelper.INSTANCE.hasValidRole(fromRole) || toAppContact == null && toContact == null)
            return;
        
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;
        // The timestamp is set before the ids, but the record is not stored until every field,
        // including the order extras, is filled.
        msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000L;
        if(fromAppContact != null)
            msgInfo.f_fromUserId = fromAppContact.f_userId;
        
        if(fromRole != null)
            msgInfo.f_fromRoleId = fromRole.f_roleId;
        
        if(toAppContact != null)
            msgInfo.f_toUserId = toAppContact.f_userId;
        
        if(toContact != null)
            msgInfo.f_toRoleId = toContact.f_roleId;
        
        msgInfo.f_gameId = gameId;
        if(fromAppContact != null && toAppContact != null)
            msgInfo.f_msgType = 1;
        else
        if(fromAppContact != null && toContact != null)
            msgInfo.f_msgType = 4;
        else
        if(fromRole != null && toAppContact != null)
            msgInfo.f_msgType = 5;
        else
        if(fromRole != null && toContact != null)
            msgInfo.f_msgType = 0;
        
        // Role details are added only for a role sender.
        if(fromRole != null)
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, fromRole);
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        // This rule is stricter than in the chat senders: the app profile is attached only to a
        // role sender whose f_vest is 0. A sender with only an app account gets no app profile
        // here.
        if(myself != null && fromRole != null && fromRole.f_vest == 0)
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, myself);
        Map<String, Object> extinfo = new HashMap<String, Object>();
        extinfo.put("orderId", orderId);
        extinfo.put("message", message);
        msgInfo.f_emojiLinks = ChatMessageUtils.buildEmojiJsonString(3, 0, 2, extinfo);
        MsgStorage.getInstance().add(msgInfo);
        // The scene is given the listener before it is queued, so the result is never dispatched
        // without a callback.
        SendMoneyScene sendPayScene = new SendMoneyScene(msgInfo, gameId, orderId, encode, appUserId);
        sendPayScene.setCallback(listener);
        EventDispatcher.getInstance().sendWithPriority(sendPayScene);
    }

    /**
     * 构建消息
     */
    private static MsgInfo buildMsgInfo(EmojiPayload msg)
    {
        // Shared start for senders that have a payload. The record gets the payload's type, status
        // 1, f_from 2 and the server time in seconds.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_type = msg.type;
        msgInfo.f_status = 1;
        msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000L;
        msgInfo.f_from = 2;
        // f_content keeps the title with link segments stripped, while f_emojiLinks keeps the
        // whole payload as JSON, so the links are not lost from the record.
        msgInfo.f_content = EmojiParser.stripLinkSegments(msg.content, msg.links);
        msgInfo.f_emojiLinks = msg.toJsonString();
        // The extras must be copied before handleExtraType runs. handleActivityInfo removes
        // "activityInfo" from msgInfo.extra, and that only works once the key has been copied in.
        msgInfo.extra.putAll(msg.extras);
        handleExtraType(msg, msgInfo);
        // "tagContent" accepts any object and is stored as its toString().
        Object tagContent = msg.extras.get("tagContent");
        if(tagContent != null)
        {
            msgInfo.f_tagContent = tagContent.toString();
        }
        // "fromUserExtInfo" is taken only when it is a String, and setUserExtInfoAndReturn is then
        // called to process it.
        Object userExtInfo = msg.extras.get("fromUserExtInfo");
        if(userExtInfo instanceof String)
        {
            msgInfo.f_fromUserExtInfo = (String)userExtInfo;
            msgInfo.setUserExtInfoAndReturn();
        }
        return msgInfo;
    }

    /**
     * Sets the status back to 1, rewrites the stored row by message id, and queues
     * SendOffMessageScene, the same scene that sendOfficialMsg uses.
     */
    public static void resendMsg(MsgInfo msg)
    {
        msg.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msg);
        SendOffMessageScene sendMsgScene = new SendOffMessageScene(msg);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
    }

    /**
     * Same steps as resendMsg, but through SendMessageNetScene and with no statistics call.
     */
    public static void resendMsgNoReport(MsgInfo msg)
    {
        msg.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msg);
        SendMessageNetScene sendMsgScene = new SendMessageNetScene(msg);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
    }

    /**
     * Same as resendMsgNoReport, plus a ChatStatReporter.reportChatSent call with fixed codes
     * after the scene is queued.
     */
    public static void resendMsgWithReport(MsgInfo msg)
    {
        msg.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msg);
        SendMessageNetScene sendMsgScene = new SendMessageNetScene(msg);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
        ChatStatReporter.reportChatSent(21412, 501);
    }

    /**
     * A null msg is ignored. The row is marked status 1 and saved before the order id is checked,
     * so a record without "orderId" is left at status 1 and no scene is sent.
     */
    public static void resendPayMsg(MsgInfo msg, int gameId, boolean encode)
    {
        if(msg != null)
        {
            msg.f_status = 1;
            MsgStorage.getInstance().updateByMsgId(msg);
            JSONObject extinfJson = ChatMessageUtils.getMsgExtraJson(msg);
            if(extinfJson != null && !TextUtils.isEmpty(extinfJson.optString("orderId")))
            {
                // The app user id is read from the "moneyId" key. Unlike the first send, no
                // listener is attached to the scene.
                String appUserId = extinfJson.optString("moneyId");
                SendMoneyScene sendPayScene = new SendMoneyScene(msg, gameId, extinfJson.optString("orderId"), encode, appUserId);
                EventDispatcher.getInstance().sendWithPriority(sendPayScene);
            }
        }
    }

    /**
     * Queues an existing record as it is, with no status change and no storage write.
     */
    public static void sendPlainMsg(MsgInfo msg)
    {
        SendOffMessageScene sendMsgScene = new SendOffMessageScene(msg);
        EventDispatcher.getInstance().sendWithPriority(sendMsgScene);
    }

    /**
     * Used for payload type 57. Only a non-empty String value is copied, and unlike "activityInfo"
     * the key stays in extra.
     */
    private static void copyEquipRecommendInfo(EmojiPayload msg, MsgInfo msgInfo)
    {
        Object equipInfo = msg.extras.get("equipRecommendInfo");
        if(equipInfo instanceof String)
        {
            String info = (String)equipInfo;
            if(!TextUtils.isEmpty(info))
            {
                msgInfo.f_equipRecommendInfo = info;
            }
        }
    }

    /**
     * For type 56 payloads, moves "activityInfo" out of both the caller's payload extras and the
     * record's extra and into f_activityInfo. The key is removed even when its string is empty.
     * When initAndReturnMakeTeamInfo yields team info, the team name replaces the stripped title
     * as f_content and its actId is put back into extra.
     */
    private static void handleActivityInfo(EmojiPayload msg, MsgInfo msgInfo)
    {
        if(msg.type == 56)
        {
            Object info = msg.extras.get("activityInfo");
            if(info instanceof String)
            {
                // The removal also changes the caller's EmojiPayload, so a later toJsonString on
                // that payload no longer contains the key.
                msg.extras.remove("activityInfo");
                msgInfo.extra.remove("activityInfo");
                String activityInfo = (String)info;
                if(!TextUtils.isEmpty(activityInfo))
                {
                    msgInfo.f_activityInfo = activityInfo;
                    // This runs after f_activityInfo is set; parseMsgInfoOpt calls it in the same
                    // order.
                    MakeTeamInfo makeTeamInfo = msgInfo.initAndReturnMakeTeamInfo();
                    if(makeTeamInfo != null)
                    {
                        msgInfo.f_content = makeTeamInfo.getName();
                        msgInfo.extra.put("actId", makeTeamInfo.getActId());
                    }
                }
            }
        }
    }

    /**
     * Chooses extra handling by payload type. Types other than 56 and 57 pass through unchanged.
     */
    private static void handleExtraType(EmojiPayload msg, MsgInfo msgInfo)
    {
        if(msg.type == 56)
        {
            handleActivityInfo(msg, msgInfo);
        }
        else 
        if(msg.type == 57)
        {
            copyEquipRecommendInfo(msg, msgInfo);
        }
    }

    /**
     * Returns the newest stored row with f_type 8 and status 0 that the local side sent in a
     * one-to-one chat, or null. The branches and codes match the senders, but only the
     * local-to-remote direction is searched. The "1" limit with f_createTime DESC picks the latest
     * row.
     */
    public static MsgInfo getLatestPrivateInvite(AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact)
    {
        String selection;
        String[] args;
        if(fromAppContact != null && toAppContact != null)
        {
            selection = "f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[2];
            // Numeric ids are turned into strings because selection arguments are strings.
            args[0] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
            args[1] = (new StringBuilder()).append(toAppContact.f_userId).toString();
        }
        else if(fromAppContact != null && toContact != null)
        {
            selection = "f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[2];
            args[0] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
            args[1] = (new StringBuilder()).append(toContact.f_roleId).toString();
        }
        else if(fromRole != null && toAppContact != null)
        {
            selection = "f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[2];
            args[0] = (new StringBuilder()).append(fromRole.f_roleId).toString();
            args[1] = (new StringBuilder()).append(toAppContact.f_userId).toString();
        }
        else if(fromRole != null && toContact != null)
        {
            selection = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[2];
            args[0] = (new StringBuilder()).append(fromRole.f_roleId).toString();
            args[1] = (new StringBuilder()).append(toContact.f_roleId).toString();
        }
        else
        {
            // Returns null without querying when no sender-and-receiver pair is complete.
            return null;
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", "1");
        if(items != null && items.size() > 0)
        {
            return (MsgInfo)items.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * The same lookup for RoleFriendShip chats. For types 0 and 4 it searches messages from
     * f_belongToRoleId to f_roleId; for other types f_roleId is the group id and the sender must
     * be f_belongToRoleId. friendShip must be non-null.
     */
    public static MsgInfo getLatestGroupInvite(RoleFriendShip friendShip)
    {
        String selection;
        String[] args;
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            args = new String[2];
            args[0] = (new StringBuilder()).append(friendShip.f_belongToRoleId).toString();
            args[1] = (new StringBuilder()).append(friendShip.f_roleId).toString();
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ? AND f_type = 8 AND f_fromRoleId = ? AND f_status = 0";
            args = new String[2];
            args[0] = (new StringBuilder()).append(friendShip.f_roleId).toString();
            args[1] = (new StringBuilder()).append(friendShip.f_belongToRoleId).toString();
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", "1");
        if(items != null && items.size() > 0)
            return (MsgInfo)items.get(0);
        else
            return null;
    }

    /**
     * Pages one one-to-one conversation newest first, covering both directions. count is the page
     * size and offset is the number of newest rows to skip.
     */
    public static List getPrivateMsgList(AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact, int count, int offset)
    {
        // An offset of 0 or less gives just the count, for example "20". Offset 40 with count 20
        // gives "40,20", SQL's "LIMIT offset,count" form, which skips 40 rows and returns the next
        // 20.
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String[] args;
        if(fromAppContact != null && toAppContact != null)
        {
            // For account-to-account chats the same code is matched with the two user ids swapped,
            // so messages in both directions are returned.
            selection = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?) OR (f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            args = new String[4];
            args[0] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
            args[1] = (new StringBuilder()).append(toAppContact.f_userId).toString();
            args[2] = (new StringBuilder()).append(toAppContact.f_userId).toString();
            args[3] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
        }
        else if(fromAppContact != null && toContact != null)
        {
            // Mixed chats store the two directions under different codes: the account's messages
            // are 4 (user id to role id) and the role's replies are 5 (role id to user id), so the
            // OR covers both.
            selection = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            args = new String[4];
            args[0] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
            args[1] = (new StringBuilder()).append(toContact.f_roleId).toString();
            args[2] = (new StringBuilder()).append(toContact.f_roleId).toString();
            args[3] = (new StringBuilder()).append(fromAppContact.f_userId).toString();
        }
        else if(fromRole != null && toAppContact != null)
        {
            // The same mixed selection seen from the role side: the other user's messages are code
            // 4 to this role, and this role's messages are code 5 to that user.
            selection = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            args = new String[4];
            args[0] = (new StringBuilder()).append(toAppContact.f_userId).toString();
            args[1] = (new StringBuilder()).append(fromRole.f_roleId).toString();
            args[2] = (new StringBuilder()).append(fromRole.f_roleId).toString();
            args[3] = (new StringBuilder()).append(toAppContact.f_userId).toString();
        }
        else if(fromRole != null && toContact != null)
        {
            selection = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?) OR (f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            args = new String[4];
            args[0] = (new StringBuilder()).append(fromRole.f_roleId).toString();
            args[1] = (new StringBuilder()).append(toContact.f_roleId).toString();
            args[2] = (new StringBuilder()).append(toContact.f_roleId).toString();
            args[3] = (new StringBuilder()).append(fromRole.f_roleId).toString();
        }
        else
        {
            // An incomplete pair returns an empty list rather than null.
            return new ArrayList();
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        ArrayList msgList = new ArrayList();
        for(MsgInfo msgInfo : items)
        {

            // A row is kept if its status is 0, or if the local side sent it under the matching
            // code. Example: another user's row with status 1 is dropped, while an own row with
            // status 1 stays in the list.
            if(msgInfo.f_status == 0 || msgInfo.f_msgType == 0 && fromRole != null && msgInfo.f_fromRoleId == fromRole.f_roleId || msgInfo.f_msgType == 1 && fromAppContact != null && msgInfo.f_fromUserId == fromAppContact.f_userId || msgInfo.f_msgType == 4 && fromAppContact != null && msgInfo.f_fromUserId == fromAppContact.f_userId || msgInfo.f_msgType == 5 && fromRole != null && msgInfo.f_fromRoleId == fromRole.f_roleId)
            {
                // A non-empty f_originJson marks a row that was saved with an unknown type. It is
                // parsed again: a now-known type gives an empty f_originJson and is written back;
                // a null result skips the row; bad JSON keeps the stored record.
                if(!TextUtils.isEmpty(msgInfo.f_originJson))
                {
                    try
                    {
                        JSONObject json = new JSONObject(msgInfo.f_originJson);
                        msgInfo = parseMsgInfo(json);
                        if(msgInfo == null)
                            continue;
                        if(TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                msgList.add(msgInfo);
            }
        }

        return msgList;
    }

    /**
     * Pages role chats for a RoleFriendShip. Types 0 and 4 match both directions between f_roleId
     * and f_belongToRoleId with f_groupId 0; other types match every code-0 row in the group whose
     * id is f_roleId.
     */
    public static List getGroupMsgList(RoleFriendShip friendShip, int count, int offset)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String[] args;
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?))";
            args = new String[4];
            args[0] = (new StringBuilder()).append(friendShip.f_roleId).toString();
            args[1] = (new StringBuilder()).append(friendShip.f_belongToRoleId).toString();
            args[2] = (new StringBuilder()).append(friendShip.f_belongToRoleId).toString();
            args[3] = (new StringBuilder()).append(friendShip.f_roleId).toString();
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ?";
            args = new String[1];
            args[0] = (new StringBuilder()).append(friendShip.f_roleId).toString();
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        ArrayList msgList = new ArrayList();
        for(MsgInfo msgInfo : items)
        {

            // Rows sent by f_belongToRoleId are kept in any status, and rows from others only with
            // status 0. The re-parse step works as in getPrivateMsgList.
            if(msgInfo.f_status == 0 || msgInfo.f_fromRoleId == friendShip.f_belongToRoleId)
            {
                if(!TextUtils.isEmpty(msgInfo.f_originJson))
                {
                    try
                    {
                        JSONObject json = new JSONObject(msgInfo.f_originJson);
                        msgInfo = parseMsgInfo(json);
                        if(msgInfo == null)
                            continue;
                        if(TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                msgList.add(msgInfo);
            }
        }

        return msgList;
    }

    /**
     * Returns raw rows, with no status filter or re-parse, for an official conversation in either
     * direction between the app contact's user id and currentRoleId. The results are limited to
     * f_type equal to item.
     */
    public static List getOfficialMsgList(AppContact appContact, int currentRoleId, int count, int offset, int item)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection = "f_msgType = 3 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ?";
        String args[] = {
            (new StringBuilder()).append(appContact.f_userId).toString(), (new StringBuilder()).append(currentRoleId).toString(), (new StringBuilder()).append(currentRoleId).toString(), (new StringBuilder()).append(appContact.f_userId).toString(), (new StringBuilder()).append(item).toString()
        };
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        return items;
    }

    /**
     * Uses the same endpoint branches and two-direction selections as getPrivateMsgList plus an
     * f_type filter. The rows are returned directly, with no status filter or re-parse.
     */
    public static List getMsgListByType(AppContact fromAppContact, Role fromRole, AppContact toAppContact, Contact toContact, int count, int offset, int type)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String args[];
        if(fromAppContact != null && toAppContact != null)
        {
            // The type placeholder comes first in every branch, so args[0] is always the type and
            // the id pairs follow in the order of the OR.
            selection = "f_type = ? AND ((f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?) OR (f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?))";
            args = (new String[] {
                (new StringBuilder()).append(type).toString(), (new StringBuilder()).append(fromAppContact.f_userId).toString(), (new StringBuilder()).append(toAppContact.f_userId).toString(), (new StringBuilder()).append(toAppContact.f_userId).toString(), (new StringBuilder()).append(fromAppContact.f_userId).toString()
            });
        }
        else if(fromAppContact != null && toContact != null)
        {
            selection = "f_type = ? AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            args = (new String[] {
                (new StringBuilder()).append(type).toString(), (new StringBuilder()).append(fromAppContact.f_userId).toString(), (new StringBuilder()).append(toContact.f_roleId).toString(), (new StringBuilder()).append(toContact.f_roleId).toString(), (new StringBuilder()).append(fromAppContact.f_userId).toString()
            });
        }
        else if(fromRole != null && toAppContact != null)
        {
            selection = "f_type = ? AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            args = (new String[] {
                (new StringBuilder()).append(type).toString(), (new StringBuilder()).append(toAppContact.f_userId).toString(), (new StringBuilder()).append(fromRole.f_roleId).toString(), (new StringBuilder()).append(fromRole.f_roleId).toString(), (new StringBuilder()).append(toAppContact.f_userId).toString()
            });
        }
        else if(fromRole != null && toContact != null)
        {
            selection = "f_type = ? AND ((f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?) OR (f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?))";
            args = (new String[] {
                (new StringBuilder()).append(type).toString(), (new StringBuilder()).append(fromRole.f_roleId).toString(), (new StringBuilder()).append(toContact.f_roleId).toString(), (new StringBuilder()).append(toContact.f_roleId).toString(), (new StringBuilder()).append(fromRole.f_roleId).toString()
            });
        }
        else
        {
            return new ArrayList();
        }
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        return items;
    }

    /**
     * RoleFriendShip counterpart of getMsgListByType, with no status filter or re-parse. Here the
     * type is the last argument.
     */
    public static List getMsgListByTypeFilter(RoleFriendShip friendShip, int count, int offset, int type)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String args[];
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ?";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ? AND f_type = ?";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        return items;
    }

    /**
     * Like getMsgListByTypeFilter, but only rows whose f_hostType is 1 or 2 match.
     */
    public static List getHostMsgList(RoleFriendShip friendShip, int count, int offset, int type)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String args[];
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ? AND f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        return items;
    }

    /**
     * getNonHostMsgList over every message type of the friendship.
     */
    public static List getNonHostMsgList(RoleFriendShip friendShip, int count, int offset)
    {
        String limit = offset > 0 ? offset + "," + count : "" + count;
        String selection;
        String args[];
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_hostType = 0";
            args = new String[] {"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId};
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ? AND f_hostType = 0";
            args = new String[] {"" + friendShip.f_roleId};
        }
        return MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
    }

    /**
     * Complement of getHostMsgList: only rows with f_hostType 0 match.
     */
    public static List getNonHostMsgList(RoleFriendShip friendShip, int count, int offset, int type)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection;
        String args[];
        if(friendShip.f_type == 0 || friendShip.f_type == 4)
        {
            selection = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ? AND f_hostType = 0";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_belongToRoleId).toString(), (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        else
        {
            selection = "f_msgType = 0 AND f_groupId = ? AND f_type = ? AND f_hostType = 0";
            args = (new String[] {
                (new StringBuilder()).append(friendShip.f_roleId).toString(), (new StringBuilder()).append(type).toString()
            });
        }
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        return items;
    }

    /**
     * Group-only host view. It ignores friendShip.f_type and always uses f_roleId as the group id,
     * then applies getGroupMsgList's status filter and re-parse.
     */
    public static List getGroupHostMsgList(RoleFriendShip friendShip, int count, int offset)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String[] args;
        String selection = "f_msgType = 0 AND f_groupId = ? AND (f_hostType = 1 OR f_hostType = 2)";
        args = new String[1];
        args[0] = (new StringBuilder()).append(friendShip.f_roleId).toString();
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        ArrayList msgList = new ArrayList();
        for(MsgInfo msgInfo : items)
        {

            if(msgInfo.f_status == 0 || msgInfo.f_fromRoleId == friendShip.f_belongToRoleId)
            {
                if(!TextUtils.isEmpty(msgInfo.f_originJson))
                {
                    try
                    {
                        JSONObject json = new JSONObject(msgInfo.f_originJson);
                        msgInfo = parseMsgInfo(json);
                        if(msgInfo == null)
                            continue;
                        if(TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                msgList.add(msgInfo);
            }
        }

        return msgList;
    }

    /**
     * Counterpart of getGroupHostMsgList for f_hostType 0, with the same filter and re-parse.
     */
    public static List getGroupNonHostMsgList(RoleFriendShip friendShip, int count, int offset)
    {
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String[] args;
        String selection = "f_msgType = 0 AND f_groupId = ? AND f_hostType = 0";
        args = new String[1];
        args[0] = (new StringBuilder()).append(friendShip.f_roleId).toString();
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        ArrayList msgList = new ArrayList();
        for(MsgInfo msgInfo : items)
        {

            if(msgInfo.f_status == 0 || msgInfo.f_fromRoleId == friendShip.f_belongToRoleId)
            {
                if(!TextUtils.isEmpty(msgInfo.f_originJson))
                {
                    try
                    {
                        JSONObject json = new JSONObject(msgInfo.f_originJson);
                        msgInfo = parseMsgInfo(json);
                        if(msgInfo == null)
                            continue;
                        if(TextUtils.isEmpty(msgInfo.f_originJson))
                            MsgStorage.getInstance().update(msgInfo, false);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                msgList.add(msgInfo);
            }
        }

        return msgList;
    }

    /**
     * Returns an empty list when the local app contact is unknown. Saved rows are re-parsed with
     * parseOfficialMsgInfo, whose JSON keys differ from parseMsgInfo.
     */
    public static List getOfficialAccountMsgList(OfficialAccountsItem officialItem, int count, int offset)
    {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if(appContact == null)
            return new ArrayList();
        String limit = "";
        if(offset > 0)
            limit = (new StringBuilder()).append(offset).append(",").append(count).toString();
        else
            limit = (new StringBuilder()).append("").append(count).toString();
        String selection = "f_msgType = 3 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?))";
        String args[] = {
            (new StringBuilder()).append(officialItem.f_accountId).toString(), (new StringBuilder()).append(appContact.f_userId).toString(), (new StringBuilder()).append(appContact.f_userId).toString(), (new StringBuilder()).append(officialItem.f_accountId).toString()
        };
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", limit);
        ArrayList msgList = new ArrayList();
        Iterator iterator = items.iterator();
        // The do-while with a break at the top is a plain iterator loop. continue returns to the
        // hasNext check.
        do
        {
            if(!iterator.hasNext())
                break;
            MsgInfo msgInfo = (MsgInfo)iterator.next();
            // A row is kept when its status is 0 or when the local user id sent it.
            if(!(msgInfo.f_status == 0 || msgInfo.f_fromRoleId == appContact.f_userId))
                continue;
            if(!TextUtils.isEmpty(msgInfo.f_originJson))
            {
                try
                {
                    JSONObject json = new JSONObject(msgInfo.f_originJson);
                    // A null from parseOfficialMsgInfo, for example an unknown system message or
                    // an unresolvable user id, drops the row.
                    msgInfo = parseOfficialMsgInfo(json);
                    if(msgInfo == null)
                        continue;
                    if(TextUtils.isEmpty(msgInfo.f_originJson))
                        MsgStorage.getInstance().update(msgInfo, false);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            msgList.add(msgInfo);
        } while(true);
        return msgList;
    }

    /**
     * Collects the unread rows of a group. The first query takes officially flagged unread rows
     * from other roles; the second takes unread rows whose f_emojiLinks text contains the current
     * role id. Each part is newest first, but they are appended one after the other, so the
     * combined list is not sorted as a whole.
     */
    public static List getUnreadOfficialMsgs(long groupId, long currentRoleId)
    {
        ArrayList args = new ArrayList();
        args.add(String.valueOf(groupId));
        // Boolean columns are matched as the strings "1" and "0".
        args.add("1");
        args.add("0");
        args.add(String.valueOf(currentRoleId));
        String selection = "f_msgType = 0 AND f_groupId = ? AND f_officially = ? AND f_officiallyRead = ? AND f_fromRoleId != ?";
        List msgs = MsgStorage.getInstance().getSelectItemList(selection, (String[])args.toArray(new String[0]), "f_createTime DESC", null);
        args.clear();
        args.add(String.valueOf(groupId));
        args.add("0");
        // The LIKE pattern wraps the id in wildcards, for example "%1001%", so any f_emojiLinks
        // text that contains those digits matches.
        args.add("%" + currentRoleId + "%");
        List ats = MsgStorage.getInstance().getSelectItemList("f_msgType = 0 AND f_groupId = ? AND f_officiallyRead = ? AND f_emojiLinks LIKE ?", (String[])args.toArray(new String[0]), "f_createTime DESC", null);
        ArrayList msgList = new ArrayList();
        for(Iterator iterator = msgs.iterator(); iterator.hasNext();)
        {
            MsgInfo info = (MsgInfo)iterator.next();
            // Official rows that link the current role are left out here, so a row that both
            // queries find is listed once, from the second list.
            if(!EmojiParser.hasRoleLink(currentRoleId, info.f_emojiLinks))
                msgList.add(info);
        }

        msgList.addAll(ats);
        return msgList;
    }

    /**
     * Only the first query of getUnreadOfficialMsgs, without the linked rows or the filtering.
     */
    public static List getOfficialUnreadList(long groupId, long currentRoleId)
    {
        String selection = "f_msgType = 0 AND f_groupId = ? AND f_officially = ? AND f_officiallyRead = ? AND f_fromRoleId != ?";
        String args[] = {
            (new StringBuilder()).append(groupId).toString(), "1", "0", (new StringBuilder()).append(currentRoleId).toString()
        };
        List items = MsgStorage.getInstance().getSelectItemList(selection, args, "f_createTime DESC", null);
        return items;
    }

    /**
     * Works out the type of an official-account message from its JSON and returns false when the
     * message should be dropped. An "isMerge" of 1 takes priority over "type". Otherwise f_type
     * starts at -1 to mean not matched, known names set a code, and anything still at -1 goes to
     * the fallback.
     */
    private static boolean applyMsgTypeFromJson(MsgInfo msgInfo, JSONObject json)
    {
        if(json.optInt("isMerge") == 1)
        {
            msgInfo.f_type = 40;
        }
        else
        {
            msgInfo.f_type = -1;
            String msgType = json.optString("type");
            if("imageText".equalsIgnoreCase(msgType))
            {
                msgInfo.f_type = 28;
                // imageText messages may become photo type 11 when the enable_music resource flag
                // is on; convertToPhotoType decides.
                if(AppContextHolder.getContext().getResources().getBoolean(ChatDimenIds.enable_music))
                {
                    convertToPhotoType(msgInfo, json);
                }
            }
            else
            if("text".equalsIgnoreCase(msgType) || "face".equalsIgnoreCase(msgType) || "@".equalsIgnoreCase(msgType))
            {
                msgInfo.f_type = 0;
            }
            else
            if("near".equals(msgType))
            {
                String messageType = json.optString("messageType");
                if("nearInvitation".equals(messageType))
                {
                    msgInfo.f_type = 48;
                }
                else
                if("acceptInvitation".equals(messageType))
                {
                    msgInfo.f_type = 49;
                }
                else
                if("recommendUser".equals(messageType))
                {
                    msgInfo.f_type = 50;
                }
                else
                if("autoMatchFromActive".equals(messageType))
                {
                    msgInfo.f_type = 51;
                }
            }
            else
            if("circle".equals(msgType))
            {
                msgInfo.f_type = 54;
            }
            // Fallback: system messages of an unknown type are dropped by returning false. Others
            // become plain text showing "typeName", with their links cleared and the full JSON
            // saved in f_originJson so the list readers can parse them again later.
            if(msgInfo.f_type < 0)
            {
                if(json.optInt("isSystem") == 1)
                    return false;
                // Havent known the type, filter other types msg
                msgInfo.f_type = 0;
                msgInfo.f_content = json.optString("typeName", "");
                msgInfo.f_emojiLinks = "";
                msgInfo.f_originJson = json.toString();
            }
        }
        return true;
    }

    /**
     * Maps a server type name, compared case-insensitively, to an f_type code. The name comes from
     * optString, which gives "" rather than null for a missing "type", so an absent type reaches
     * the fallback. Codes 50 and 51 here are also the codes applyMsgTypeFromJson gives to two
     * "near" subtypes.
     */
    private static boolean applyMsgTypeByName(String msgTypeName, MsgInfo msgInfo, JSONObject json)
    {
        if(msgTypeName.equalsIgnoreCase("text") || msgTypeName.equalsIgnoreCase("face") || msgTypeName.equalsIgnoreCase("@"))
        {
            msgInfo.f_type = 0;
        }
        else
        if(msgTypeName.equalsIgnoreCase("pic"))
        {
            msgInfo.f_type = 1;
        }
        else
        if(msgTypeName.equalsIgnoreCase("link"))
        {
            msgInfo.f_type = 2;
        }
        else
        if(msgTypeName.equalsIgnoreCase("chatTip"))
        {
            msgInfo.f_type = 3;
        }
        else
        if(msgTypeName.equalsIgnoreCase("money"))
        {
            msgInfo.f_type = 4;
        }
        else
        if(msgTypeName.equalsIgnoreCase("moneyTip"))
        {
            msgInfo.f_type = 5;
        }
        else
        if(msgTypeName.equalsIgnoreCase("sysMsg"))
        {
            try
            {
                // For sysMsg the code is the first element of the first entry in "links", and
                // f_msgType becomes 2. If "links" is missing or malformed, the exception is
                // caught, f_type keeps its value and the method still returns true.
                JSONArray links = json.getJSONArray("links");
                JSONArray link = links.getJSONArray(0);
                msgInfo.f_type = link.getInt(0);
                msgInfo.f_msgType = 2;
                // This overwrites "typeName" in the caller's JSON with "message", but
                // parseMsgInfoOpt has already read f_typeName by then.
                json.put("typeName", json.optString("message"));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        if(msgTypeName.equalsIgnoreCase("newMember"))
        {
            msgInfo.f_type = 7;
        }
        else
        if(msgTypeName.equalsIgnoreCase("geoMap"))
        {
            msgInfo.f_type = 8;
        }
        else
        if(msgTypeName.equalsIgnoreCase("delGroup"))
        {
            msgInfo.f_type = 9;
        }
        else
        if(msgTypeName.equalsIgnoreCase("quitGroup"))
        {
            msgInfo.f_type = 10;
        }
        else
        if(msgTypeName.equalsIgnoreCase("photo"))
        {
            msgInfo.f_type = 11;
        }
        else
        if(msgTypeName.equalsIgnoreCase("modifyGroup"))
        {
            msgInfo.f_type = 12;
        }
        else
        if(msgTypeName.equalsIgnoreCase("modifyGroupDuration"))
        {
            msgInfo.f_type = 13;
        }
        else
        if(msgTypeName.equalsIgnoreCase("modifyGroupPhotoDuration"))
        {
            msgInfo.f_type = 14;
        }
        else
        if(msgTypeName.equalsIgnoreCase("notice"))
        {
            msgInfo.f_type = 15;
        }
        else
        if(msgTypeName.equalsIgnoreCase("hostTypeChange"))
        {
            msgInfo.f_type = 16;
        }
        else
        if(msgTypeName.equalsIgnoreCase("sponsorBattle"))
        {
            msgInfo.f_type = 17;
        }
        else
        if(msgTypeName.equalsIgnoreCase("battleReport"))
        {
            msgInfo.f_type = 18;
        }
        else
        if(msgTypeName.equalsIgnoreCase("getSeat"))
        {
            msgInfo.f_type = 19;
        }
        else
        if(msgTypeName.equalsIgnoreCase("leaveSeat"))
        {
            msgInfo.f_type = 20;
        }
        else
        if(msgTypeName.equalsIgnoreCase("clearSeat"))
        {
            msgInfo.f_type = 21;
        }
        else
        if(msgTypeName.equalsIgnoreCase("teamFull"))
        {
            msgInfo.f_type = 22;
        }
        else
        if(msgTypeName.equalsIgnoreCase("ownerOnline"))
        {
            msgInfo.f_type = 23;
        }
        else
        if(msgTypeName.equalsIgnoreCase("kickOutGroup"))
        {
            msgInfo.f_type = 24;
        }
        else
        if(msgTypeName.equalsIgnoreCase("statusChanged"))
        {
            msgInfo.f_type = 25;
        }
        else
        if(msgTypeName.equalsIgnoreCase("startupBattle"))
        {
            msgInfo.f_type = 26;
        }
        else
        if(msgTypeName.equalsIgnoreCase("groupUpdated"))
        {
            msgInfo.f_type = 27;
        }
        else
        if(msgTypeName.equalsIgnoreCase("imageText"))
        {
            msgInfo.f_type = 28;
        }
        else
        if(msgTypeName.equalsIgnoreCase("createGameRoom"))
        {
            msgInfo.f_type = 29;
        }
        else
        if(msgTypeName.equalsIgnoreCase("enterBtGroup"))
        {
            msgInfo.f_type = 30;
        }
        else
        if(msgTypeName.equalsIgnoreCase("ownerQuitGameRoom"))
        {
            msgInfo.f_type = 31;
        }
        else
        if(msgTypeName.equalsIgnoreCase("startUpWrongRole"))
        {
            msgInfo.f_type = 32;
        }
        else
        if(msgTypeName.equalsIgnoreCase("kickOutUser"))
        {
            msgInfo.f_type = 33;
        }
        else
        if(msgTypeName.equalsIgnoreCase("roleGameRoomStatus"))
        {
            msgInfo.f_type = 34;
        }
        else
        if(msgTypeName.equalsIgnoreCase("syncVideo"))
        {
            msgInfo.f_type = 35;
        }
        else
        if(msgTypeName.equalsIgnoreCase("dice"))
        {
            msgInfo.f_type = 36;
        }
        else
        if(msgTypeName.equalsIgnoreCase("liveStatus"))
        {
            msgInfo.f_type = 37;
        }
        else
        if(msgTypeName.equalsIgnoreCase("popularity"))
        {
            msgInfo.f_type = 38;
        }
        else
        if(msgTypeName.equalsIgnoreCase("sendGift"))
        {
            msgInfo.f_type = 39;
        }
        else
        if(msgTypeName.equalsIgnoreCase("topUserOnline"))
        {
            msgInfo.f_type = 41;
        }
        else
        if(msgTypeName.equalsIgnoreCase("topUserOffline"))
        {
            msgInfo.f_type = 42;
        }
        else
        if(msgTypeName.equalsIgnoreCase("momentMsg"))
        {
            msgInfo.f_type = 43;
        }
        else
        if(msgTypeName.equalsIgnoreCase("momentFeed"))
        {
            msgInfo.f_type = 44;
        }
        else
        if(msgTypeName.equalsIgnoreCase("matchSupUpdate"))
        {
            msgInfo.f_type = 45;
        }
        else
        if(msgTypeName.equalsIgnoreCase("chatGroupTip"))
        {
            msgInfo.f_type = 46;
        }
        else
        if(msgTypeName.equalsIgnoreCase("style"))
        {
            msgInfo.f_type = 47;
        }
        else
        if(msgTypeName.equalsIgnoreCase("modeChange"))
        {
            msgInfo.f_type = 50;
        }
        else
        if(msgTypeName.equalsIgnoreCase("quitBlackBox"))
        {
            msgInfo.f_type = 51;
        }
        else
        if(msgTypeName.equalsIgnoreCase("battlePrepare"))
        {
            msgInfo.f_type = 52;
        }
        else
        if(msgTypeName.equalsIgnoreCase("blackBoxBtReport"))
        {
            msgInfo.f_type = 53;
        }
        else
        if(msgTypeName.equalsIgnoreCase("activityGroup"))
        {
            msgInfo.f_type = 56;
        }
        else
        if(msgTypeName.equalsIgnoreCase("shareEquipRecommend"))
        {
            msgInfo.f_type = 57;
        }
        else
        if(msgTypeName.equalsIgnoreCase("activityGroupTip"))
        {
            msgInfo.f_type = 58;
        }
        else
        {
            // Same fallback as in applyMsgTypeFromJson. When it returns false, parseMsgInfoOpt
            // returns null.
            if(json.optInt("isSystem") == 1)
                return false;
            // Havent known the type, filter other types msg
            msgInfo.f_type = 0;
            msgInfo.f_content = json.optString("typeName", "");
            msgInfo.f_emojiLinks = "";
            msgInfo.f_originJson = json.toString();
        }
        return true;
    }

    /**
     * Parse without the realtime flag, so type names are always mapped and unknown system messages
     * yield null.
     */
    public static MsgInfo parseMsgInfo(JSONObject json)
    {
        return parseMsgInfoOpt(json, false);
    }

    /**
     * Builds a MsgInfo from one server message object. It returns null for null input or when
     * applyMsgTypeByName rejects the message. With realtime true the type mapping is skipped
     * entirely, so f_type is never assigned here and nothing is rejected.
     */
    public static MsgInfo parseMsgInfoOpt(JSONObject json, boolean realtime)
    {
        if(json == null)
            return null;
        MsgInfo msgInfo = new MsgInfo();
        // Long ids come from getJsonLongOrZero, so a missing key gives 0. For f_groupId, 0 is what
        // the readers treat as no group.
        msgInfo.f_groupId = StringUtil.getJsonLongOrZero(json, "groupId");
        msgInfo.f_fromRoleId = StringUtil.getJsonLongOrZero(json, "fromRoleId");
        msgInfo.f_toRoleId = StringUtil.getJsonLongOrZero(json, "toRoleId");
        msgInfo.f_content = json.optString("message");
        msgInfo.f_style = json.optString("style");
        msgInfo.f_globalStyle = json.optString("globalStyle");
        msgInfo.f_extroInfo = json.optString("extInfo");
        msgInfo.f_createTime = StringUtil.getJsonLongOrZero(json, "time");
        msgInfo.f_from = json.optInt("from");
        msgInfo.f_emojiLinks = json.optString("links");
        msgInfo.f_sex = json.optInt("fromRoleSex", 0);
        msgInfo.f_userLevel = json.optString("userLevel");
        msgInfo.f_onlineNum = json.optString("onlineNum");
        // f_originJson starts empty and only the unknown-type fallback fills it. The list readers
        // test this field to decide whether to parse a row again.
        msgInfo.f_originJson = "";
        msgInfo.f_svrId = StringUtil.getJsonLongOrZero(json, "messageId");
        msgInfo.f_officially = json.optBoolean("officially");
        msgInfo.f_fromRoleRank = json.optInt("fromRoleRank");
        msgInfo.f_fromUserId = StringUtil.getJsonLongOrZero(json, "fUserId");
        msgInfo.f_toUserId = StringUtil.getJsonLongOrZero(json, "toUserId");
        msgInfo.f_fromUserName = json.optString("nickname");
        msgInfo.f_fromUserIcon = json.optString("avatar");
        // There are two "from" fields: f_from falls back to 0 when the key is missing, while from
        // falls back to 2.
        msgInfo.from = json.optInt("from", 2);
        // An empty "avatar" falls back to "fromRoleIcon", and to "" when that is missing too.
        if(TextUtils.isEmpty(msgInfo.f_fromUserIcon))
            msgInfo.f_fromUserIcon = json.optString("fromRoleIcon", "");
        msgInfo.f_nickNameColor = json.optString("color");
        msgInfo.f_nickNameClickDesc = json.optString("desc");
        msgInfo.f_border = json.optString("border");
        msgInfo.f_hostType = json.optInt("hostType", 0);
        msgInfo.f_data = json.optString("data");
        // A present "c2c" marks a one-to-one message whose code convertC2cType translates. Without
        // it the code is 0, the role-or-group code.
        if(json.has("c2c"))
            msgInfo.f_msgType = convertC2cType(json.optInt("c2c"));
        else
            msgInfo.f_msgType = 0;
        msgInfo.f_vest = json.optInt("vest");
        msgInfo.f_vipTips = json.optString("v");
        msgInfo.f_activityInfo = json.optString("activityInfo");
        msgInfo.f_equipRecommendInfo = json.optString("equipRecommendInfo");
        msgInfo.initAndReturnMakeTeamInfo();
        msgInfo.f_typeName = json.optString("typeName", "");
        msgInfo.f_btGroupId = StringUtil.getJsonLongOrZero(json, "btGroupId");
        // A gameId of -1 means the key is missing. The fallback is the current sub-game id when
        // GameManager.isDNFIP() is true, and otherwise the current game item's id.
        msgInfo.f_gameId = json.optInt("gameId", -1);
        if(msgInfo.f_gameId == -1)
            if(GameManager.isDNFIP())
                msgInfo.f_gameId = AccountMgr.getInstance().getCurrentSubGameId();
            else
                msgInfo.f_gameId = GameManager.getInstance().getCGameItem().f_gameId;
        String msgType = json.optString("type");
        // || short-circuits, so with realtime true applyMsgTypeByName is not called and the JSON
        // is not modified.
        if(realtime || applyMsgTypeByName(msgType, msgInfo, json))
        {
            // Role display fields are copied only when their keys are present, so absent keys
            // leave the MsgInfo defaults in place.
            if(json.has("fromRoleIcon"))
                msgInfo.f_fromRoleIcon = json.optString("fromRoleIcon", "");
            if(json.has("fromRoleName"))
                msgInfo.f_fromRoleName = json.optString("fromRoleName", "");
            if(json.has("fromRoleDesc"))
                msgInfo.f_fromRoleDesc = json.optString("fromRoleDesc", "");
            if(json.has("receiveGroupId"))
                msgInfo.f_receiveGroupId = StringUtil.getJsonLongOrZero(json, "receiveGroupId");
            msgInfo.f_isIllegal = json.optInt("isIllegal");
            String fromRoleCorner = json.optString("fromRoleCorner");
            // The corner icon address is built from the current game id and the corner value, and
            // only when a corner is given.
            if(!TextUtils.isEmpty(fromRoleCorner))
                msgInfo.f_fromRoleCorner = String.format("https://cdn.app.example/icon/chat/%s/corner/%s", new Object[] {
                    Integer.valueOf(GameRegistry.getCurrentGameId()), fromRoleCorner
                });
            // "fromUserExtInfo" may be an object or an array and is stored as its JSON text. Any
            // other value, or none, leaves "" before setUserExtInfoAndReturn runs.
            Object userExtInfo = json.opt("fromUserExtInfo");
            msgInfo.f_fromUserExtInfo = "";
            if(userExtInfo != null)
                if(userExtInfo instanceof JSONObject)
                    msgInfo.f_fromUserExtInfo = ((JSONObject)userExtInfo).toString();
                else
                if(userExtInfo instanceof JSONArray)
                    msgInfo.f_fromUserExtInfo = ((JSONArray)userExtInfo).toString();
            msgInfo.setUserExtInfoAndReturn();
            msgInfo.f_tagContent = json.optString("tagContent");
            return msgInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Parses an official-account message with the account as sender in f_fromRoleId and the user
     * as receiver in f_toRoleId, which is the reverse of the layout in sendOfficialMsg. It returns
     * null when no positive user id can be found or when applyMsgTypeFromJson rejects the message.
     */
    public static MsgInfo parseOfficialMsgInfo(JSONObject json)
    {
        if(json == null)
            return null;
        MsgInfo msgInfo = new MsgInfo();
        // Which key holds the account id depends on GameManager.isNewCommon().
        if(GameManager.getInstance().isNewCommon())
            msgInfo.f_fromRoleId = StringUtil.getJsonLongOrZero(json, "genAccountId");
        else
            msgInfo.f_fromRoleId = StringUtil.getJsonLongOrZero(json, "accountId");
        msgInfo.f_toRoleId = StringUtil.getJsonLongOrZero(json, "userId");
        // A missing or non-positive "userId" falls back to the logged-in account id. A parse
        // failure is ignored, and if the id is still 0 or less the message is dropped.
        if(msgInfo.f_toRoleId <= 0L)
            try
            {
                msgInfo.f_toRoleId = Long.parseLong(AccountManager.getUserId());
            }
            catch(Exception exception) { }
        if(msgInfo.f_toRoleId <= 0L)
            return null;
        msgInfo.f_svrId = StringUtil.getJsonLongOrZero(json, "messageId");
        msgInfo.f_createTime = StringUtil.getJsonLongOrZero(json, "time");
        msgInfo.f_content = json.optString("message");
        msgInfo.f_style = json.optString("style");
        msgInfo.f_globalStyle = json.optString("globalStyle");
        msgInfo.f_extroInfo = json.optString("extInfo");
        msgInfo.f_emojiLinks = json.optString("links");
        // The code is fixed at 3 so the row matches the official selections used by the readers.
        msgInfo.f_msgType = 3;
        // For official messages, f_nickNameClickDesc holds the server's "messageType" value.
        msgInfo.f_nickNameClickDesc = json.optString("messageType");
        if(applyMsgTypeFromJson(msgInfo, json))
        {
            return msgInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Maps server c2c codes to f_msgType: 1 stays 1, 2 gives 4, 3 gives 5 and 4 gives 0. Any other
     * value leaves the -1 start, so 7 gives -1.
     */
    public static int convertC2cType(int c2cType)
    {
        byte msgType = -1;
        switch(c2cType)
        {
        case 1:
            msgType = 1;
            break;

        case 2:
            msgType = 4;
            break;

        case 3:
            msgType = 5;
            break;

        case 4:
            msgType = 0;
            break;
        }
        return msgType;
    }

    /**
     * Rewrites the first link entry into photo form when its extra JSON has type 10008. The entry
     * kind at index 0 becomes 7; width and height copy "w" and "h" (0 if missing); thumb and
     * origin both take "icon"; scale is 1; and the updated extra text goes back at index 3. f_type
     * becomes 11 and f_emojiLinks is replaced only when every step succeeds.
     */
    private static void convertToPhotoType(MsgInfo msgInfo, JSONObject json)
    {
        JSONArray links = json.optJSONArray("links");
        if(links != null && links.length() != 0)
        {
            JSONArray link = links.optJSONArray(0);
            TextLink textLink = TextLink.parse(link);
            JSONObject extraJson = null;
            // If the extra text is missing or is not valid JSON, nothing is changed.
            if(textLink.extraJson != null)
            {
                try
                {
                    extraJson = new JSONObject(textLink.extraJson.toString());
                }
                catch(JSONException e)
                {
                    TLog.e("ChatModel", "changeType1000ToPhotoType: ", e);
                }
            }
            if(extraJson == null)
                return;
            if(extraJson.optInt("type") == 10008)
            {
                try
                {
                    // These puts change the link array inside the caller's JSON in place. An error
                    // after index 0 has been set leaves that JSON partly rewritten, while msgInfo
                    // stays as it was.
                    link.put(0, 7);
                    extraJson.put("width", extraJson.optInt("w", 0));
                    extraJson.put("height", extraJson.optInt("h", 0));
                    extraJson.put("thumb", extraJson.optString("icon", ""));
                    extraJson.put("origin", extraJson.optString("icon", ""));
                    extraJson.put("scale", 1);
                    link.put(3, extraJson.toString());
                }
                catch(JSONException e)
                {
                    TLog.e("ChatModel", "changeType1000ToPhotoType: ", e);
                    return;
                }
                try
                {
                    links.put(0, link);
                }
                catch(JSONException e)
                {
                    TLog.e("ChatModel", "changeType1000ToPhotoType: ", e);
                    return;
                }
                msgInfo.f_type = 11;
                msgInfo.f_emojiLinks = links.toString();
            }
        }
    }

    /**
     * Sends a gift for a type 39 record. It reads price, number, giftId and anchor from the JSON
     * text at index 3 of the first f_emojiLinks entry. A price above 0 selects SendGiftScene; a
     * price of 0 or a missing price selects SendFreeGiftScene. Other record types and unreadable
     * details are ignored without changing the status.
     */
    public static void sendGiftMsg(MsgInfo msg)
    {
        if(msg == null)
            return;
        if(msg.f_type == 39)
        {
            JSONObject detailJson = null;
            try
            {
                JSONArray array = new JSONArray(msg.f_emojiLinks);
                JSONArray item = array.getJSONArray(0);
                String detail = item.getString(3);
                JSONObject jsonobject = new JSONObject(detail);
                detailJson = jsonobject;
            }
            catch(JSONException e)
            {
                detailJson = null;
            }
            SendGiftScene sendGiftScene;
            if(detailJson != null)
            {
                int prize = detailJson.optInt("price");
                int giftNum = detailJson.optInt("number");
                long giftId = StringUtil.getJsonLongOrZero(detailJson, "giftId");
                long anchorId = StringUtil.getJsonLongOrZero(detailJson, "anchor");
                if(prize > 0)
                {
                    // The status is set to 1 and saved before the scene is queued, as in the
                    // resend helpers. Both scenes get the current game id, and the group id and
                    // sender role from the record.
                    msg.f_status = 1;
                    MsgStorage.getInstance().updateByMsgId(msg);
                    sendGiftScene = new SendGiftScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, giftId, giftNum, msg.f_groupId, anchorId, msg.f_fromRoleId, msg);
                    EventDispatcher.getInstance().sendWithPriority(sendGiftScene);
                }
                else
                {
                    msg.f_status = 1;
                    MsgStorage.getInstance().updateByMsgId(msg);
                    SendFreeGiftScene sendFreeGiftScene = new SendFreeGiftScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, giftId, giftNum, msg.f_groupId, anchorId, msg.f_fromRoleId, msg);
                    EventDispatcher.getInstance().sendWithPriority(sendFreeGiftScene);
                }
            }
        }
    }

}
