/*
 * Holds the message lists behind a chat screen, for private, group and official-account chats. It
 * keeps them sorted by creation time and pushes changes to the attached BaseChatFragment through
 * refreshList. Incoming messages go through the matching add, update or remove method, which first
 * checks that the message belongs to the given parties. History is paged from ChatModel ten at a
 * time, and time separators are added between messages. Main-list work runs on the main looper,
 * and the single-thread executor is used only for scanning reminder messages. Sends build an
 * EmojiPayload through buildChatMessage and then hand it to a ChatModel send or save call.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatEntryHelper;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.EmojiPayload;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base presenter that subclasses extend per chat scene. messages is the main list, ordered by
 * ascending f_createTime, and messageMap indexes the same ChatMsgItem objects by f_msgId. Both
 * must be changed together so that duplicate checks and in-place rebinds stay accurate. Separator
 * items and local prompt items go into messages only, never into messageMap.
 */
public abstract class ChatPresenter {
    // ===== 数据字段 =====
    protected List<ChatMsgItem> messages = new ArrayList<>();           // 主聊天消息列表
    /**
     * Second, independently paged list; its items are built with the three-argument ChatMsgItem
     * constructor and never get date separators.
     */
    protected List<ChatMsgItem> secondaryMessages = new ArrayList<>();  // 次级聊天消息列表
    /**
     * The load-more paths use its size as the page offset, so it should count only real loaded
     * messages, not separators or local prompts.
     */
    protected HashMap messageMap = new HashMap();        // 主消息 Map，供去重和按 msgId 查找
    protected HashMap secondaryMessageMap = new HashMap(); // 次消息 Map

    /**
     * Every delayed load, local prompt insertion and network callback is posted here, so the lists
     * are changed on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker, so reminder scans submitted by collectUnreadMessages run one at a time;
     * release() shuts it down and sets it to null.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(1);

    // ===== 状态字段 =====
    protected boolean isLoadingMore = false;       // 为 true 时主列表不再累计未读数
    /**
     * Despite its name, this flag only gates newMsgCount in insertSecondaryMessage.
     */
    protected boolean isInitialized = false;       // 为 true 时次级列表不再累计新消息数
    protected int unreadCount;                     // 主列表未读数
    protected int newMsgCount;                     // 次级列表新消息数
    /**
     * Compared against f_createTime, which is in seconds; only secondary messages created at or
     * after it count toward newMsgCount.
     */
    protected long sessionStartTime;               // 次级列表计数起始时间戳（秒）
    /**
     * Compared against f_createTime in seconds; only main-list messages created at or after it can
     * raise unreadCount.
     */
    protected long historyStartTime;               // 主列表计数起始时间戳（秒）
    private int chatType;                          // 聊天类型

    // ===== 实体引用 =====
    protected BaseChatFragment fragment;           // 关联的 Fragment
    /**
     * Replaced by updateCurrentRole when the account switches roles; read off the main thread by
     * collectUnreadMessages.
     */
    protected Role currentRole;                    // 当前角色
    /**
     * Its f_roleId holds the group id that isGroupMessage matches against, and its f_belongToAdmin
     * drives isAdmin.
     */
    protected Contact contact;                     // 对端群联系人
    protected RoleFriendShip friendShip;           // 好友关系
    protected AppContact appContact;
    protected AppContact peerAppContact;
    /**
     * Supplies the account id that isOfficialMessage matches in official chats.
     */
    protected OfficialAccountsItem officialAccount; // 官方账号

    /**
     * Registers itself with the fragment right away, so the fragment can call back into this
     * presenter from construction onward.
     */
    public ChatPresenter(BaseChatFragment fragment) {
        this.fragment = fragment;
        fragment.setChatPresenter(this);
    }

    /**
     * When the activity is null nothing starts and the callback never fires, so a progress dialog
     * the caller has shown stays up.
     */
    private void requestLocation(BaseActivity baseActivity, LocationFetcher.LocationCallback locationCallback) {
        if (baseActivity != null) {
            new LocationFetcher(baseActivity).startLocation(locationCallback);
        }
    }

    /**
     * Only text payloads (type 0) are checked. They need either content or a tagContent extra.
     * They are capped at 100 characters unless the user is a group admin: a 101-character text
     * from a non-admin shows a toast and is rejected. Every other payload type passes.
     */
    private boolean checkSendable(EmojiPayload emojiPayload) {
        if (emojiPayload == null) {
            return false;
        }
        // The tag content lives in the extras map that buildChatMessage copied in from the
        // caller's parameters.
        String tagContent = MapUtils.getStringOrDefault(emojiPayload.extras, "tagContent", null);
        if (emojiPayload.type == 0) {
            String content = emojiPayload.content;
            if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(tagContent)) {
                if (isAdmin() || content == null || content.length() <= 100) {
                    return true;
                }
                TGTToast.showToast(AppContextHolder.getContext(), "发送内容超过100个字符", 0);
                return false;
            }
            TGTToast.showToast(AppContextHolder.getContext(), "不能发送空白消息", 0);
            return false;
        }
        return true;
    }

    public OfficialAccountsItem getOfficialAccount() {
        return this.officialAccount;
    }

    public RoleFriendShip getFriendShip() {
        return this.friendShip;
    }

    // ===== 角色/群/消息操作 =====

    public boolean isAdmin() {
        // An admin status comes from the group contact, so it is always false in chats without a
        // contact.
        return this.contact != null && this.contact.f_belongToAdmin > 0;
    }

    /**
     * 判断消息是否属于当前的私聊会话
     */
    public boolean isMessageForChat(MsgInfo msgInfo, AppContact appContact, Role role, AppContact peerAppContact, Contact contact) {
        // Tries four pairings in a fixed order, and the first pair with both parties present
        // decides the result alone. The pairings are app user with peer app user (type 1 in either
        // direction), app user with contact (type 4 outgoing, type 5 incoming), role with peer app
        // user (type 4 from peer to role, type 5 from role to peer), and role with contact (type 0
        // in either direction). For example, with appContact and contact both set, the role and
        // peer checks are never reached.
        if (msgInfo == null) {
            return false;
        }
        if (appContact != null && peerAppContact != null) {
            if (msgInfo.f_msgType == 1 &&
                    msgInfo.f_fromUserId == appContact.f_userId &&
                    msgInfo.f_toUserId == peerAppContact.f_userId) {
                return true;
            }
            return msgInfo.f_msgType == 1 &&
                    msgInfo.f_fromUserId == peerAppContact.f_userId &&
                    msgInfo.f_toUserId == appContact.f_userId;
        }
        if (appContact != null && contact != null) {
            if (msgInfo.f_msgType == 4 &&
                    msgInfo.f_fromUserId == appContact.f_userId &&
                    msgInfo.f_toRoleId == contact.f_roleId) {
                return true;
            }
            return msgInfo.f_msgType == 5 &&
                    msgInfo.f_fromRoleId == contact.f_roleId &&
                    msgInfo.f_toUserId == appContact.f_userId;
        }
        if (role != null && peerAppContact != null) {
            if (msgInfo.f_msgType == 4 &&
                    msgInfo.f_fromUserId == peerAppContact.f_userId &&
                    msgInfo.f_toRoleId == role.f_roleId) {
                return true;
            }
            return msgInfo.f_msgType == 5 &&
                    msgInfo.f_fromRoleId == role.f_roleId &&
                    msgInfo.f_toUserId == peerAppContact.f_userId;
        }
        if (role != null && contact != null) {
            if (msgInfo.f_msgType == 0 &&
                    msgInfo.f_fromRoleId == role.f_roleId &&
                    msgInfo.f_toRoleId == contact.f_roleId) {
                return true;
            }
            return msgInfo.f_msgType == 0 &&
                    msgInfo.f_fromRoleId == contact.f_roleId &&
                    msgInfo.f_toRoleId == role.f_roleId;
        }
        return false;
    }

    /**
     * 判断消息是否属于当前群
     */
    public boolean isGroupMessage(MsgInfo msgInfo, Contact contact) {
        // Requires type 0 and a positive f_groupId equal to the contact's f_roleId, so a message
        // with group id 0 never matches, even when the contact id is 0.
        if (contact == null) {
            return false;
        }
        if (msgInfo.f_msgType != 0) {
            return false;
        }
        return msgInfo.f_groupId > 0 && msgInfo.f_groupId == contact.f_roleId;
    }

    public boolean isOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccountsItem) {
        if (officialAccountsItem == null) {
            return false;
        }
        // Official messages carry user and account ids in the role-id fields. A message matches
        // when it goes from self to the account or from the account to self. It never matches when
        // the own contact cannot be resolved.
        if (msgInfo.f_msgType != 3) {
            return false;
        }
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            return false;
        }
        if (msgInfo.f_fromRoleId == mySelfContact.f_userId && msgInfo.f_toRoleId == officialAccountsItem.f_accountId) {
            return true;
        }
        return msgInfo.f_toRoleId == mySelfContact.f_userId && msgInfo.f_fromRoleId == officialAccountsItem.f_accountId;
    }

    /**
     * 向次级消息列表插入消息（按时间戳排序）
     *
     * @return true 表示消息属于当前群
     */
    public boolean insertSecondaryMessage(MsgInfo msgInfo, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        // Drops anything that is not a valid role's message for this group. A known f_msgId is
        // rebound in place and does not move. A new message goes right after the last item whose
        // time is less than or equal to its own.
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role) || roleFriendShip == null || contact == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact)) {
            return false;
        }
        if (this.secondaryMessageMap.containsKey(msgInfo.f_msgId)) {
            ((ChatMsgItem) this.secondaryMessageMap.get(msgInfo.f_msgId)).bind(msgInfo, roleFriendShip.f_belongToRoleId);
            return true;
        }

        // The scan runs from the end because new messages are usually the newest. It skips items
        // without msgInfo. For example, with times [10, 20, 30] and a new time of 25, olderIndex ends at 1
        // and the item is inserted at 2; when nothing is older, olderIndex stays -1 and the item goes to
        // the front.
        int olderIndex = -1;
        for (int i = this.secondaryMessages.size() - 1; i >= 0; i--) {
            MsgInfo itemMsgInfo = ((ChatMsgItem) this.secondaryMessages.get(i)).msgInfo;
            if (itemMsgInfo != null && itemMsgInfo.f_createTime <= msgInfo.f_createTime) {
                olderIndex = i;
                break;
            }
        }
        ChatMsgItem chatMsgItem = new ChatMsgItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
        // Counts only messages from other roles, created at or after sessionStartTime, while
        // isInitialized is still false.
        if (msgInfo.f_createTime >= this.sessionStartTime && msgInfo.f_fromRoleId != role.f_roleId && !this.isInitialized) {
            this.newMsgCount++;
        }
        this.secondaryMessages.add(olderIndex + 1, chatMsgItem);
        this.secondaryMessageMap.put(msgInfo.f_msgId, chatMsgItem);
        return true;
    }

    /**
     * 从次级消息列表移除消息
     */
    public boolean removeSecondaryMessage(MsgInfo msgInfo) {
        // Only ids present in secondaryMessageMap are handled. When the map has the id but the
        // list does not, the list is left alone, yet the cleanup below still runs and true is
        // returned.
        if (msgInfo == null) {
            return false;
        }
        if (!this.secondaryMessageMap.containsKey(msgInfo.f_msgId)) {
            return false;
        }

        int removeIndex = -1;
        for (int i = this.secondaryMessages.size() - 1; i >= 0; i--) {
            MsgInfo itemMsgInfo = ((ChatMsgItem) this.secondaryMessages.get(i)).msgInfo;
            if (itemMsgInfo != null && itemMsgInfo.f_msgId == msgInfo.f_msgId) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            this.secondaryMessages.remove(removeIndex);
            this.secondaryMessageMap.remove(msgInfo.f_msgId);
        }
        // 清理连续的分隔标记
        int index = this.secondaryMessages.size() - 1;
        int separatorIndex = -1;
        while (true) {
            if (index < 1) {
                break;
            }
            ChatMsgItem item = (ChatMsgItem) this.secondaryMessages.get(index);
            List list = this.secondaryMessages;
            index--;
            ChatMsgItem previousItem = (ChatMsgItem) list.get(index);
            if (item.state == 1 && previousItem.state == 1) {
                separatorIndex = index;
                break;
            }
        }
        if (separatorIndex >= 0) {
            this.secondaryMessages.remove(separatorIndex);
        }
        // A state-1 item with nothing after it is dropped.
        if (this.secondaryMessages.size() > 0 && ((ChatMsgItem) this.secondaryMessages.get(this.secondaryMessages.size() - 1)).state == 1) {
            this.secondaryMessages.remove(this.secondaryMessages.size() - 1);
        }
        return true;
    }

    /**
     * 更新次级消息
     */
    public boolean updateSecondaryMessage(MsgInfo msgInfo, RoleFriendShip roleFriendShip, Contact contact) {
        // Only rebinds an item that is already listed; it never inserts. It returns true whenever
        // the message belongs to the group, even if nothing was rebound.
        if (roleFriendShip == null || contact == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact)) {
            return false;
        }
        if (this.secondaryMessageMap.containsKey(msgInfo.f_msgId)) {
            ((ChatMsgItem) this.secondaryMessageMap.get(msgInfo.f_msgId)).bind(msgInfo, roleFriendShip.f_belongToRoleId);
        }
        return true;
    }

    /**
     * 向主消息列表添加官方消息
     */
    public boolean addOfficialMessage(MsgInfo msgInfo, AppContact appContact, OfficialAccountsItem officialAccountsItem) {
        // A known id is rebound to the user's id. A new message is inserted by time in the same
        // way as insertSecondaryMessage, and the list and map are updated together.
        if (appContact == null || officialAccountsItem == null) {
            return false;
        }
        if (!isOfficialMessage(msgInfo, officialAccountsItem)) {
            return false;
        }

        boolean exists = this.messageMap.containsKey(msgInfo.f_msgId);
        ChatMsgItem chatMsgItem;
        if (exists) {
            chatMsgItem = (ChatMsgItem) this.messageMap.get(msgInfo.f_msgId);
            chatMsgItem.bind(msgInfo, appContact.f_userId);
        } else {
            int olderIndex = -1;
            for (int i = this.messages.size() - 1; i >= 0; i--) {
                MsgInfo itemMsgInfo = ((ChatMsgItem) this.messages.get(i)).msgInfo;
                if (itemMsgInfo != null && itemMsgInfo.f_createTime <= msgInfo.f_createTime) {
                    olderIndex = i;
                    break;
                }
            }
            chatMsgItem = new ChatMsgItem(msgInfo, appContact.f_userId);
            // Raises unreadCount only for messages not sent by the user, created at or after
            // historyStartTime, while not loading history.
            if (msgInfo.f_createTime >= this.historyStartTime && msgInfo.f_fromRoleId != appContact.f_userId && !this.isLoadingMore) {
                this.unreadCount++;
            }
            this.messages.add(olderIndex + 1, chatMsgItem);
            this.messageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        return true;
    }

    /**
     * 向主消息列表添加消息
     *
     * @return true 表示消息属于当前会话
     */
    public boolean addMessage(MsgInfo msgInfo, AppContact appContact, Role role, AppContact peerAppContact, Contact contact) {
        // Needs at least one own party (app user or role) and at least one peer party (peer app
        // user or contact) before the pairing check in isMessageForChat.
        if (msgInfo == null) {
            return false;
        }
        boolean needsRole = (appContact != null) || (role != null);
        if (!needsRole) {
            return false;
        }
        boolean needsPeer = (peerAppContact != null) || (contact != null);
        if (!needsPeer) {
            return false;
        }
        if (!isMessageForChat(msgInfo, appContact, role, peerAppContact, contact)) {
            return false;
        }

        if (this.messageMap.containsKey(msgInfo.f_msgId)) {
            ChatMsgItem chatMsgItem = (ChatMsgItem) this.messageMap.get(msgInfo.f_msgId);
            // The bind id prefers the app user id and falls back to the role id; the same choice
            // is made for new items and for updates.
            long sender = 0;
            if (appContact != null) {
                sender = appContact.f_userId;
            } else if (role != null) {
                sender = role.f_roleId;
            }
            chatMsgItem.bind(msgInfo, sender);
            return true;
        }

        // The insertion point is the slot after the last message with creation time less than or
        // equal to this one. Equal times keep arrival order.
        int olderIndex = -1;
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            MsgInfo itemMsgInfo = ((ChatMsgItem) this.messages.get(i)).msgInfo;
            if (itemMsgInfo != null && itemMsgInfo.f_createTime <= msgInfo.f_createTime) {
                olderIndex = i;
                break;
            }
        }
        long userId = 0;
        if (appContact != null) {
            userId = appContact.f_userId;
        } else if (role != null) {
            userId = role.f_roleId;
        }

        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, userId);
        // Which sender field is compared depends on the type. Types 1 and 4 compare f_fromUserId
        // with the app user, and types 0 and 5 compare f_fromRoleId with the role. A type that
        // fits neither branch never counts.
        if (msgInfo.f_createTime >= this.historyStartTime && !this.isLoadingMore) {
            if ((msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4) && appContact != null) {
                if (msgInfo.f_fromUserId != appContact.f_userId) {
                    this.unreadCount++;
                }
            } else if ((msgInfo.f_msgType == 0 || msgInfo.f_msgType == 5) && role != null) {
                if (msgInfo.f_fromRoleId != role.f_roleId) {
                    this.unreadCount++;
                }
            }
        }

        this.messages.add(olderIndex + 1, chatMsgItem);
        this.messageMap.put(msgInfo.f_msgId, chatMsgItem);
        return true;
    }

    /**
     * 向主消息列表添加群消息，不保存的群最多保留 500 条
     *
     * @return true 表示消息属于当前群
     */
    public boolean addRoleMessage(MsgInfo msgInfo, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        // Items are always bound with the friendship's f_belongToRoleId, but the unread check
        // compares against the role's own id.
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role) || roleFriendShip == null || contact == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact)) {
            return false;
        }

        long roleId = 0;
        if (role != null) {
            roleId = role.f_roleId;
        }

        // For a server-acknowledged message in a group that ContactManager marks as not saved, a
        // new item is inserted even when the id is already mapped, and the map entry then points
        // at the newest one. The list is kept to at most 500 items.
        boolean notSaved = msgInfo.f_svrId != 0 && ContactManager.isMessageNotSave(contact);
        if (notSaved || !this.messageMap.containsKey(msgInfo.f_msgId)) {
            int olderIndex = -1;
            for (int i = this.messages.size() - 1; i >= 0; i--) {
                MsgInfo itemMsgInfo = ((ChatMsgItem) this.messages.get(i)).msgInfo;
                if (itemMsgInfo != null && itemMsgInfo.f_createTime <= msgInfo.f_createTime) {
                    olderIndex = i;
                    break;
                }
            }

            ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, roleFriendShip.f_belongToRoleId);
            if (msgInfo.f_createTime >= this.historyStartTime && msgInfo.f_fromRoleId != roleId && !this.isLoadingMore) {
                this.unreadCount++;
            }

            this.messages.add(olderIndex + 1, chatMsgItem);
            if (notSaved) {
                this.messageMap.put(msgInfo.f_msgId, chatMsgItem);
                // 限制消息总数至 500 条
                if (this.messages.size() > 500) {
                    // Removes the oldest size minus 500 items from the front, unmapping each one
                    // that has msgInfo. For example, 503 items drops the first three. Separators
                    // among them count toward the trim.
                    int excess = this.messages.size() - 500;
                    int removed = 0;
                    Iterator it = this.messages.listIterator();
                    while (it.hasNext()) {
                        if (removed >= excess) {
                            break;
                        }
                        removed++;
                        ChatMsgItem oldest = (ChatMsgItem) it.next();
                        if (oldest != null && oldest.msgInfo != null) {
                            this.messageMap.remove(oldest.msgInfo.f_msgId);
                        }
                        it.remove();
                    }
                }
            } else {
                this.messageMap.put(msgInfo.f_msgId, chatMsgItem);
            }
        } else {
            ChatMsgItem chatMsgItem = (ChatMsgItem) this.messageMap.get(msgInfo.f_msgId);
            chatMsgItem.bind(msgInfo, roleFriendShip.f_belongToRoleId);
        }
        return true;
    }

    /**
     * 从主消息列表移除消息
     */
    public boolean removeMessage(MsgInfo msgInfo) {
        // Mirrors removeSecondaryMessage on the main list, including the single-pair cleanup of
        // state-1 items and the removal of a trailing one.
        if (msgInfo == null) {
            return false;
        }
        if (!this.messageMap.containsKey(msgInfo.f_msgId)) {
            return false;
        }

        int removeIndex = -1;
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            MsgInfo itemMsgInfo = ((ChatMsgItem) this.messages.get(i)).msgInfo;
            if (itemMsgInfo != null && itemMsgInfo.f_msgId == msgInfo.f_msgId) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            this.messages.remove(removeIndex);
            this.messageMap.remove(msgInfo.f_msgId);
        }

        // 清理连续的分隔标记
        int index = this.messages.size() - 1;
        int separatorIndex = -1;
        while (true) {
            if (index < 1) {
                break;
            }
            ChatMsgItem item = (ChatMsgItem) this.messages.get(index);
            List list = this.messages;
            index--;
            ChatMsgItem previousItem = (ChatMsgItem) list.get(index);
            if (item.state == 1 && previousItem.state == 1) {
                separatorIndex = index;
                break;
            }
        }
        if (separatorIndex >= 0) {
            this.messages.remove(separatorIndex);
        }
        if (this.messages.size() > 0 && ((ChatMsgItem) this.messages.get(this.messages.size() - 1)).state == 1) {
            this.messages.remove(this.messages.size() - 1);
        }
        return true;
    }

    /**
     * 更新消息列表中的消息
     */
    public boolean updateMessage(MsgInfo msgInfo, AppContact appContact, Role role, AppContact peerAppContact, Contact contact) {
        // Uses the same party checks as addMessage but never inserts. It returns true for any
        // message belonging to the chat, whether or not it was listed.
        if (msgInfo == null) {
            return false;
        }
        boolean needsRole = (appContact != null) || (role != null);
        if (!needsRole) {
            return false;
        }
        boolean needsPeer = (peerAppContact != null) || (contact != null);
        if (!needsPeer) {
            return false;
        }
        if (!isMessageForChat(msgInfo, appContact, role, peerAppContact, contact)) {
            return false;
        }

        if (this.messageMap.containsKey(msgInfo.f_msgId)) {
            ChatMsgItem chatMsgItem = (ChatMsgItem) this.messageMap.get(msgInfo.f_msgId);
            long sender = 0;
            if (appContact != null) {
                sender = appContact.f_userId;
            } else if (role != null) {
                sender = role.f_roleId;
            }
            chatMsgItem.bind(msgInfo, sender);
        }
        return true;
    }

    /**
     * 更新官方消息
     */
    public boolean updateOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccountsItem) {
        // Rebinds to the user's own id. Without that id it returns false, even for a message that
        // belongs to the account.
        if (officialAccountsItem == null) {
            return false;
        }
        if (!isOfficialMessage(msgInfo, officialAccountsItem)) {
            return false;
        }

        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            return false;
        }
        if (this.messageMap.containsKey(msgInfo.f_msgId)) {
            ((ChatMsgItem) this.messageMap.get(msgInfo.f_msgId)).bind(msgInfo, mySelfContact.f_userId);
        }
        return true;
    }

    /**
     * 更新群消息
     */
    public boolean updateRoleMessage(MsgInfo msgInfo, RoleFriendShip roleFriendShip, Contact contact) {
        // Rebinds listed group messages to the friendship's role id; unknown ids are ignored but
        // still return true.
        if (roleFriendShip == null || contact == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact)) {
            return false;
        }
        if (this.messageMap.containsKey(msgInfo.f_msgId)) {
            ((ChatMsgItem) this.messageMap.get(msgInfo.f_msgId)).bind(msgInfo, roleFriendShip.f_belongToRoleId);
        }
        return true;
    }

    // ===== 异步加载消息 =====

    /**
     * 加载更多官方账号消息历史
     *
     * @param callback      加载回调
     * @param fromWhere     透传给列表刷新的来源
     * @param appContact    App 用户
     * @param officialAccountsItem 官方账号
     */
    public void loadMoreOfficialMessages(final LoadCallback callback, final int fromWhere,
                                         final AppContact appContact, final OfficialAccountsItem officialAccountsItem) {
        // Waits 500 ms on the main thread, then reads the next ten official messages, using the
        // mapped count as the offset. A full page of ten means more may remain. An empty page
        // shows a toast only when the list already shows something, and it reports that there is
        // no more data.
        if (appContact == null || officialAccountsItem == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List messageList = ChatModel.getOfficialAccountMsgList(officialAccountsItem, 10, messageMap.size());
                boolean noMoreData = true;
                if (messageList != null && messageList.size() > 0) {
                    int size = messageList.size();
                    if (size >= 10) {
                        noMoreData = false;
                    }
                    // 如果第一条是分隔项，移除它
                    if (messages.size() > 0 && ((ChatMsgItem) messages.get(0)).isPlaceholder()) {
                        messages.remove(0);
                    }
                    // Inserting each entry at index 0 in page order leaves the page reversed at
                    // the front, the same order the initial loaders get by appending in reverse.
                    for (int i = 0; i < messageList.size(); i++) {
                        MsgInfo msgInfo = (MsgInfo) messageList.get(i);
                        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, appContact.f_userId);
                        messages.add(0, chatMsgItem);
                        messageMap.put(msgInfo.f_msgId, chatMsgItem);
                    }
                    // The count passed to refreshList is the number of fetched messages plus the
                    // separators inserted. Once the list reaches 500 items, insertDateSeparators
                    // reports 0 even when it inserted one.
                    int separatorCount = insertDateSeparators();
                    if (fragment != null) {
                        fragment.refreshList(0, size + separatorCount, fromWhere);
                    }
                    if (callback != null) {
                        callback.onResult(noMoreData);
                    }
                } else {
                    if (messages != null && messages.size() > 0) {
                        TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        }, 500L);
    }

    /**
     * 加载更多群主消息历史
     *
     * @param callback       加载回调
     * @param fromWhere      透传给列表刷新的来源
     * @param role           角色
     * @param roleFriendShip 好友关系
     * @param contact        对端群联系人
     */
    public void loadMoreFriendMessages(final LoadCallback callback, final int fromWhere,
                                       final Role role, final RoleFriendShip roleFriendShip, final Contact contact) {
        // Same flow as loadMoreOfficialMessages, but reads the group-host list from ChatModel and
        // binds items to the friendship's role id.
        if (role == null || roleFriendShip == null || contact == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List messageList = ChatModel.getGroupHostMsgList(roleFriendShip, 10, messageMap.size());
                boolean noMoreData = true;
                if (messageList != null && messageList.size() > 0) {
                    int size = messageList.size();
                    if (size >= 10) {
                        noMoreData = false;
                    }
                    if (messages.size() > 0 && ((ChatMsgItem) messages.get(0)).isPlaceholder()) {
                        messages.remove(0);
                    }
                    for (int i = 0; i < messageList.size(); i++) {
                        MsgInfo msgInfo = (MsgInfo) messageList.get(i);
                        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, roleFriendShip.f_belongToRoleId);
                        messages.add(0, chatMsgItem);
                        messageMap.put(msgInfo.f_msgId, chatMsgItem);
                    }
                    int separatorCount = insertDateSeparators();
                    if (fragment != null) {
                        fragment.refreshList(0, size + separatorCount, fromWhere);
                    }
                    if (callback != null) {
                        callback.onResult(noMoreData);
                    }
                } else {
                    if (messages != null && messages.size() > 0) {
                        TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        }, 500L);
    }

    /**
     * 加载更多私聊消息历史
     *
     * @param callback       加载回调
     * @param fromWhere      透传给列表刷新的来源
     * @param appContact     App 用户
     * @param role           角色
     * @param peerAppContact 对端 App 用户
     * @param contact        对端联系人
     */
    public void loadMoreAppContactMessages(final LoadCallback callback, final int fromWhere,
                                            final AppContact appContact, final Role role,
                                            final AppContact peerAppContact, final Contact contact) {
        // Needs one own party and one peer party; the history request then gets all four, and
        // ChatModel picks the pairing.
        if (appContact == null && role == null) {
            return;
        }
        if (peerAppContact == null && contact == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List messageList = ChatModel.getPrivateMsgList(appContact, role, peerAppContact, contact, 10, messageMap.size());
                boolean noMoreData = true;
                if (messageList != null && messageList.size() > 0) {
                    int size = messageList.size();
                    if (size >= 10) {
                        noMoreData = false;
                    }
                    if (messages.size() > 0 && ((ChatMsgItem) messages.get(0)).isPlaceholder()) {
                        messages.remove(0);
                    }
                    for (int i = 0; i < messageList.size(); i++) {
                        MsgInfo msgInfo = (MsgInfo) messageList.get(i);
                        // When appContact is null, the earlier guard means role is present, so
                        // role.f_roleId is always available here.
                        long sender = appContact != null ? appContact.f_userId : role.f_roleId;
                        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, sender);
                        messages.add(0, chatMsgItem);
                        messageMap.put(msgInfo.f_msgId, chatMsgItem);
                    }
                    int separatorCount = insertDateSeparators();
                    if (fragment != null) {
                        fragment.refreshList(0, size + separatorCount, fromWhere);
                    }
                    if (callback != null) {
                        callback.onResult(noMoreData);
                    }
                } else {
                    if (messages != null && messages.size() > 0) {
                        TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        }, 500L);
    }

    /**
     * 加载更多群消息历史
     *
     * @param callback       加载回调
     * @param fromWhere      透传给列表刷新的来源
     * @param role           角色
     * @param roleFriendShip 好友关系
     * @param contact        对端群联系人
     */
    public void loadMoreRoleMessages(final LoadCallback callback, final int fromWhere,
                                     final Role role, final RoleFriendShip roleFriendShip, final Contact contact) {
        // Same flow as loadMoreFriendMessages, except that it pages the full group list rather
        // than the host list.
        if (role == null || roleFriendShip == null || contact == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List messageList = ChatModel.getGroupMsgList(roleFriendShip, 10, messageMap.size());
                boolean noMoreData = true;
                if (messageList != null && messageList.size() > 0) {
                    int size = messageList.size();
                    if (size >= 10) {
                        noMoreData = false;
                    }
                    if (messages.size() > 0 && ((ChatMsgItem) messages.get(0)).isPlaceholder()) {
                        messages.remove(0);
                    }
                    for (int i = 0; i < messageList.size(); i++) {
                        MsgInfo msgInfo = (MsgInfo) messageList.get(i);
                        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, roleFriendShip.f_belongToRoleId);
                        messages.add(0, chatMsgItem);
                        messageMap.put(msgInfo.f_msgId, chatMsgItem);
                    }
                    int separatorCount = insertDateSeparators();
                    if (fragment != null) {
                        fragment.refreshList(0, size + separatorCount, fromWhere);
                    }
                    if (callback != null) {
                        callback.onResult(noMoreData);
                    }
                } else {
                    if (messages != null && messages.size() > 0) {
                        TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        }, 500L);
    }

    // ===== 初始加载 =====

    /**
     * 加载初始私聊消息列表
     *
     * @param callback       加载回调
     * @param appContact     App 用户
     * @param role           角色
     * @param peerAppContact 对端 App 用户
     * @param contact        对端联系人
     */
    public void loadInitialMessages(final LoadCallback callback, final AppContact appContact,
                                    final Role role, final AppContact peerAppContact, final Contact contact) {
        // Synchronous first page of ten private messages. It replaces messages, adds separators
        // and refreshes, then queues system prompts. The prompts are posted, so they land after
        // this refresh, and the empty check runs before they exist.
        if (appContact == null && role == null) {
            return;
        }
        if (peerAppContact == null && contact == null) {
            return;
        }

        // The result is used without a null check, so ChatModel is expected to return a list here.
        List messageList = ChatModel.getPrivateMsgList(appContact, role, peerAppContact, contact, 10, 0);
        boolean noMoreData = messageList.size() < 10;
        // Both the list and messageMap are cleared, so the map holds only the reloaded entries.
        messages.clear();
        messageMap.clear();
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgInfo msgInfo = (MsgInfo) messageList.get(i);
            long sender = 0;
            if (appContact != null) {
                sender = appContact.f_userId;
            } else if (role != null) {
                sender = role.f_roleId;
            }
            ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, sender);
            messages.add(chatMsgItem);
            messageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        insertDateSeparators();
        if (fragment != null) {
            fragment.refreshList(0, messages.size() - 1, 0);
        }
        if (messages.size() == 0) {
            addSystemMessage("现在可以开始聊天了。", 0);
        }
        // For a type-0 friendship in a game whose parameter JSON has changeRole set to 1, a hint
        // is added. It says whether the peer is in the game (online status 3 or 4) or should get a
        // message to read later. optInt gives 0 when the key is missing, so no hint is shown then.
        if (role != null && contact != null) {
            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
            if (roleFriendShip != null && roleFriendShip.f_type == 0) {
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGameInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(currentGameInfo.f_param);
                        int changeRole = jsonObject.optInt("changeRole");
                        if (changeRole == 1) {
                            String tip = contact.f_onlineStatus == 3 || contact.f_onlineStatus == 4 ?
                                    "对方角色游戏在线，跟游戏内的Ta对话吧" : "对方角色游戏不在线，给Ta留个言吧";
                            addSystemMessage(tip, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (callback != null) {
            callback.onResult(noMoreData);
        }
    }

    /**
     * 加载初始群主消息列表
     *
     * @param callback       加载回调
     * @param role           角色
     * @param roleFriendShip 好友关系
     * @param contact        对端群联系人
     * @param pageSize       每页条数
     */
    public void loadInitialFriendMessages(final LoadCallback callback, final Role role,
                                              final RoleFriendShip roleFriendShip, final Contact contact, final int pageSize) {
        // Loads a page of pageSize group-host messages. noMoreData is true when fewer than
        // pageSize come back. An empty result in a type 0 or type 4 friendship gets a posted
        // welcome prompt.
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role)) {
            return;
        }
        if (roleFriendShip == null) {
            return;
        }
        if (contact == null) {
            return;
        }

        List messageList = ChatModel.getGroupHostMsgList(roleFriendShip, pageSize, 0);
        boolean noMoreData = messageList.size() < pageSize;
        messages.clear();
        messageMap.clear();
        // 逆序遍历，使列表按时间升序
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgInfo msgInfo = (MsgInfo) messageList.get(i);
            ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, roleFriendShip.f_belongToRoleId);
            messages.add(chatMsgItem);
            messageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        insertDateSeparators();
        if (fragment != null) {
            fragment.refreshList(0, messages.size() - 1, 0);
        }
        if (messages.size() == 0 &&
                (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4)) {
            addSystemMessage("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
        }
        if (callback != null) {
            callback.onResult(noMoreData);
        }
    }

    /**
     * 加载初始群消息列表
     *
     * @param callback       加载回调
     * @param role           角色
     * @param roleFriendShip 好友关系
     * @param contact        对端群联系人
     * @param pageSize       每页条数
     */
    public void loadInitialRoleMessages(final LoadCallback callback,  final Role role,
                                        final RoleFriendShip roleFriendShip, final Contact contact, final int pageSize) {
        // Same as loadInitialFriendMessages but for the full group list. The group-type check
        // afterwards reads the contact field set by setContact, not the contact argument.
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role)) {
            return;
        }
        if (roleFriendShip == null) {
            return;
        }
        if (contact == null) {
            return;
        }

        List messageList = ChatModel.getGroupMsgList(roleFriendShip, pageSize, 0);
        boolean noMoreData = messageList == null || messageList.size() < pageSize;
        messages.clear();
        messageMap.clear();
        // 逆序遍历，使列表按时间升序
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgInfo msgInfo = (MsgInfo) messageList.get(i);
            ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, roleFriendShip.f_belongToRoleId);
            messages.add(chatMsgItem);
            messageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        insertDateSeparators();
        if (fragment != null) {
            fragment.refreshList(0, messages.size() - 1, 0);
        }
        if (messages.size() == 0 &&
                (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4)) {
            addSystemMessage("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
        }
        // For group types 1 to 999, with changeRole equal to 1 in the game parameters, a prompt is
        // added. getInt throws when the key is missing, and that exception is caught and printed.
        if(this.contact.f_groupType > 0 && this.contact.f_groupType < 1000){
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if(null != gameItem){
                try {
                    JSONObject param = new JSONObject(gameItem.f_param);
                    int changeRole = param.getInt("changeRole");
                    if(changeRole == 1){
                        addSystemMessage("已支持与游戏内部战队聊天频道对话，快说几句吧",  roleFriendShip.f_belongToRoleId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callback != null) {
            callback.onResult(noMoreData);
        }
    }

    /**
     * 加载初始官方消息列表，无消息时插入欢迎语
     *
     * @param callback             加载回调
     * @param appContact           App 用户
     * @param officialAccountsItem 官方账号
     */
    public void loadOfficialAccountHistory(final LoadCallback callback, final AppContact appContact,
                                           final OfficialAccountsItem officialAccountsItem) {
        // When the account has no history, a local welcome message is put on the list. Its
        // direction is account to user and its type is 3, the direction isOfficialMessage accepts
        // as incoming. It falls back to the account name when no welcome text is set.
        if (appContact == null || officialAccountsItem == null) {
            return;
        }

        List messageList = ChatModel.getOfficialAccountMsgList(officialAccountsItem, 10, 0);
        // A null list skips the welcome and fails later when the list is used, so ChatModel is
        // expected to return a list.
        if (messageList != null && messageList.size() <= 0) {
            MsgInfo msgInfo = new MsgInfo();
            msgInfo.f_type = 0;
            msgInfo.f_status = 0;
            // Server time in milliseconds is divided by 1000 so the welcome uses the same seconds
            // scale as the loaded messages.
            msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
            msgInfo.f_from = 2;
            String welcome = officialAccountsItem.f_welcome;
            if (TextUtils.isEmpty(welcome)) {
                welcome = "欢迎进入" + officialAccountsItem.f_name;
            }
            msgInfo.f_content = welcome;
            msgInfo.f_fromRoleId = officialAccountsItem.f_accountId;
            msgInfo.f_toRoleId = appContact.f_userId;
            msgInfo.f_fromUserIcon = officialAccountsItem.f_icon;
            msgInfo.f_fromRoleName = officialAccountsItem.f_name;
            msgInfo.f_msgType = 3;
            messageList.add(msgInfo);
        }
        // With the welcome added the list has one entry, so noMoreData is true and paging stops.
        boolean noMoreData = messageList == null || messageList.size() < 10;
        messages.clear();
        messageMap.clear();
        // 逆序遍历，使列表按时间升序
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgInfo msgInfo = (MsgInfo) messageList.get(i);
            ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, appContact.f_userId);
            messages.add(chatMsgItem);
            messageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        insertDateSeparators();
        if (fragment != null) {
            fragment.refreshList(0, messages.size() - 1, 0);
        }
        if (callback != null) {
            callback.onResult(noMoreData);
        }
    }

    /**
     * 更新 App 用户
     */
    public void setAppContact(AppContact appContact) {
        this.appContact = appContact;
    }

    /**
     * 更新角色
     */
    public void setRole(Role role) {
        this.currentRole = role;
    }

    /**
     * 更新群联系人
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * 更新对端 App 用户
     */
    public void setPeerAppContact(AppContact peerAppContact) {
        this.peerAppContact = peerAppContact;
    }

    /**
     * 更新官方账号
     */
    public void setOfficialAccount(OfficialAccountsItem officialAccountsItem) {
        this.officialAccount = officialAccountsItem;
    }

    /**
     * 更新好友关系
     */
    public void setFriendShip(RoleFriendShip roleFriendShip) {
        this.friendShip = roleFriendShip;
    }

    /**
     * 设置新消息数
     */
    public void setNewMsgCount(int count) {
        // Lets the screen reset the secondary counter once the new messages have been shown.
        this.newMsgCount = count;
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadCount(int count) {
        // Lets the screen reset the main counter, for example after scrolling to the newest
        // message.
        this.unreadCount = count;
    }

    public void setChatType(int type) {
        this.chatType = type;
    }
    
    /**
     * 清理资源
     */
    protected void release() {
        // After this, collectUnreadMessages does nothing, because it checks for a null or
        // shut-down executor.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 在主线程中插入本地提示消息并通知列表更新
     */
    public void addEmojiMessage(String content, String emojiLinks, final long sender) {
        // Posted to the main thread, so it can be called from any thread. The item is appended to
        // the end regardless of time and is not added to messageMap, so removal, dedup and paging
        // offsets ignore it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.f_content = content;
                msgInfo.f_emojiLinks = emojiLinks;
                msgInfo.f_type = 6;
                msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
                ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, sender);
                messages.add(chatMsgItem);
                if (fragment != null) {
                    fragment.refreshList(0, -1, 0);
                }
            }
        });
    }

    /**
     * 添加系统消息
     */
    public void addSystemMessage(String content, long sender) {
        // A system prompt is an emoji message with no links, bound to the given sender id.
        addEmojiMessage(content, null, sender);
    }

    /**
     * 加载消息的回调接口
     */
    public interface LoadCallback {
        /**
         * Receives true when the last page has been reached, or when the load found nothing.
         */
        void onResult(boolean noMoreData);
    }

    /**
     * Scans the list on the worker thread for group messages from other roles. A message is
     * collected when it is flagged official and not yet read, or when its emoji links mention the
     * current role; each test adds on its own. Non-empty results are posted back to the fragment
     * on the main thread.
     */
    protected void collectUnreadMessages(final List list) {
        if (list != null && executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                public void run() {
                    final ArrayList unread = new ArrayList();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        MsgInfo next = (MsgInfo) it.next();
                        if (isGroupMessage(next, contact) && currentRole != null && currentRole.f_roleId != next.f_fromRoleId) {
                            if (next.f_officially && !next.f_officiallyRead) {
                                unread.add(next);
                            }
                            if (EmojiParser.hasRoleLink(currentRole.f_roleId, next.f_emojiLinks)) {
                                unread.add(next);
                            }
                        }
                    }

                    if (unread.size() > 0) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (fragment != null) {
                                    fragment.setDataList(unread);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Replaces the caller's list with the paths from ImageUtil.getRecentImagePaths called with 50,
     * then notifies the adapter. It does nothing when either argument is null.
     */
    public void refreshAlbumList(Context context, List list, SelectableImageAdapter selectableImageAdapter) {
        if (list != null && selectableImageAdapter != null) {
            list.clear();
            list.addAll(ImageUtil.getRecentImagePaths(context, 50));
            selectableImageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 选择图片
     * @param activity  Activity 实例
     */
    public void openAlbum(Activity activity, Fragment fragment, boolean flag) {
        ImageUtil.pickImage(activity, fragment, flag);
    }

    /**
     * Returns whatever path ImageUtil.startCameraCapture gives back for the capture it starts.
     */
    public String pickImagePath(Activity activity, Fragment fragment, boolean flag) {
        return ImageUtil.startCameraCapture(activity, fragment, flag);
    }

    /**
     * Sends a dice message with no extra parameters.
     */
    public void sendDice() {
        this.sendDiceMessage((Map) null);
    }

    /**
     * Needs network and an attached fragment. A random dice value goes into a type-13 link, and
     * buildChatMessage turns it into payload type 36. The fragment's scene key then picks the
     * route: private send, the official subclass's sendMessage, or a group send. The stat is
     * reported only when a payload was built.
     */
    public void sendDiceMessage(Map map) {
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            TGTToast.showToast("网络不可用，请检查网络");
        } else if (this.fragment != null) {
            ArrayList links = new ArrayList();
            HashMap diceParams = new HashMap();
            diceParams.put("diceValue", StringUtil.randomDiceValue());
            links.add(ChatMessageUtils.createEmojiFromMap(13, 0, 2, diceParams));
            EmojiPayload payload = this.buildChatMessage("", links, 13, (String) null, map);
            if (payload != null) {
                if ("UU_CHAT_SCENES".equals(this.fragment.getChatSceneKey())) {
                    // The private route is fed from the presenter's own fields, through the
                    // getters, rather than from arguments.
                    this.sendMessageData(payload, this.getPeerAppContact(), this.getCurrentRole3(), this.getAppContact2(), this.getContact2(), this.getChatType());
                } else if ("OFFICAL_CHAT_SCENES".equals(this.fragment.getChatSceneKey())) {
                    ((OfficialChatPresenter) this).sendMessage(payload);
                } else {
                    this.sendRoleMessageData(payload, this.getCurrentRole3(), this.getFriendShip(), this.getContact2());
                }

                ChatStatReporter.reportDiceSent();
            }
        }
    }

    /**
     * Only for a valid role in a group. After permission is granted, an invitation younger than
     * 86400 seconds (24 hours) is reopened instead of sending a new one, unless forceRefresh is
     * set. The age uses the device clock against the message's f_createTime seconds.
     */
    public void shareLocation(final BaseActivity activity, final Role role, final RoleFriendShip roleFriendShip, final Contact contact, final boolean forceRefresh) {
        if (activity != null && ChatEntryHelper.INSTANCE.hasValidRole(role) && roleFriendShip != null && contact != null) {
            ChatStatReporter.reportShareLocation(contact.f_roleId);
            ChatDistanceActivity.checkLocationPermission(activity, new ChatDistanceActivity.PermissionCallback() {
                public void onGranted() {
                    if (!forceRefresh) {
                        MsgInfo msgInfo = ChatModel.getLatestGroupInvite(roleFriendShip);
                        if (msgInfo != null && System.currentTimeMillis() / 1000L - msgInfo.f_createTime < 86400L) {
                            ChatDistanceActivity.start(activity, msgInfo, roleFriendShip);
                            return;
                        }
                    }

                    // The progress dialog is hidden in both location callbacks, so every result
                    // from LocationFetcher dismisses it.
                    activity.showProgress("正在获取位置...");
                    requestLocation(activity, new LocationFetcher.LocationCallback() {
                        public void locationFail() {
                            activity.hideProgress();
                            TGTToast.showToast("定位失败，请稍后重试");
                        }

                        public void locationSuccess(double lat, double lng) {
                            activity.hideProgress();
                            JSONObject json = new JSONObject();

                            try {
                                // Coordinates are stored as strings. If a put fails, the exception
                                // is printed and the link carries whatever JSON was built so far.
                                json.put("latitude", "" + lat);
                                json.put("longitude", "" + lng);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The location link is type 8, and buildChatMessage maps input type 8
                            // to payload type 8.
                            TextLink textLink = new TextLink(8, 0, 2, json.toString());
                            ArrayList emojis = new ArrayList<>();
                            emojis.add(textLink);
                            EmojiPayload payload = buildChatMessage("", emojis, 8, null, null);
                            if (payload != null) {
                                sendRoleMessageData(payload, role, roleFriendShip, contact);
                            }

                        }
                    });
                }

                public void onDenied() {
                }
            });
        }
    }

    /**
     * The private-chat version of shareLocation. It accepts an app user or a valid role, plus a
     * peer app user or a contact. A recent invitation is reopened with all four parties passed in
     * an array, and a new location goes out through sendMessageData with chatType.
     */
    public void shareCurrentLocation(final BaseActivity activity, final AppContact appContact, final Role role, final AppContact peerAppContact, final Contact contact, final int chatType, final boolean forceRefresh) {
        if (activity == null) {
            return;
        }

        if (appContact == null && !ChatEntryHelper.INSTANCE.hasValidRole(role)) {
            return;
        }
        if (peerAppContact == null && contact == null) {
            return;
        }
        ChatDistanceActivity.checkLocationPermission(activity, new ChatDistanceActivity.PermissionCallback() {
            public void onDenied() {
            }

            public void onGranted() {
                if (!forceRefresh) {
                    MsgInfo msgInfo = ChatModel.getLatestPrivateInvite(appContact, role, peerAppContact, contact);
                    if (msgInfo != null && System.currentTimeMillis() / 1000L - msgInfo.f_createTime < 86400L) {
                        ChatDistanceActivity.start(activity, msgInfo, new Object[]{appContact, role, peerAppContact, contact});
                        return;
                    }
                }

                activity.showProgress("正在获取位置...");
                requestLocation(activity, new LocationFetcher.LocationCallback() {
                    public void locationFail() {
                        activity.hideProgress();
                        TGTToast.showToast("定位失败，请稍后重试");
                    }

                    public void locationSuccess(double lat, double lng) {
                        activity.hideProgress();
                        JSONObject json = new JSONObject();

                        try {
                            json.put("latitude", "" + lat);
                            json.put("longitude", "" + lng);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TextLink textLink = new TextLink(8, 0, 2, json.toString());
                        ArrayList emojis = new ArrayList<>();
                        emojis.add(textLink);
                        EmojiPayload payload = buildChatMessage("", emojis, 8, null, null);
                        if (payload != null) {
                            sendMessageData(payload, appContact, role, peerAppContact, contact, chatType);
                        }

                    }
                });
            }
        });
    }

    /**
     * Unlike addSystemMessage, this runs on the calling thread and adds a type-55 item. It appends
     * to the end and skips messageMap.
     */
    public void addSystemTextMessage(String content, long sender) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = content;
        msgInfo.f_type = 55;
        msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
        ChatMsgItem chatMsgItem = new ChatMsgItem(msgInfo, sender);
        messages.add(chatMsgItem);
        if (fragment != null) {
            fragment.refreshList(0, -1, 0);
        }
    }

    /**
     * Needs network, a fragment and non-empty recommendation text. buildChatMessage type 57 sets
     * only the payload type, so the text travels in the equipRecommendInfo extra.
     */
    public void sendEquipRecommend(EquipmentShareInfo bean) {
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            TGTToast.showToast("网络不可用，请检查网络");
        } else if (this.fragment != null && bean != null && !TextUtils.isEmpty(bean.rawJson)) {
            HashMap extras = new HashMap();
            extras.put("equipRecommendInfo", bean.rawJson == null ? "" : bean.rawJson);
            extras.put("shareEquipRecommend", 1);
            EmojiPayload payload = this.buildChatMessage(bean.rawJson, (List) null, 57, (String) null, extras);
            if (payload != null) {
                this.sendRoleMessageData(payload, this.getCurrentRole3(), this.getFriendShip(), this.getContact2());
            }
        }
    }

    /**
     * Hands the payload to ChatModel.saveChatMsg, while sendRoleMessageData calls
     * ChatModel.sendChatMsg; both need a valid role, a friendship and a contact.
     */
    public void sendRoleMessage(EmojiPayload sendPayload, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        if (ChatEntryHelper.INSTANCE.hasValidRole(role) && roleFriendShip != null && contact != null) {
            ChatModel.saveChatMsg(sendPayload, contact, roleFriendShip, role);
        }
    }

    public void sendRoleMessageData(EmojiPayload sendPayload, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        if (ChatEntryHelper.INSTANCE.hasValidRole(role) && roleFriendShip != null && contact != null) {
            ChatModel.sendChatMsg(sendPayload, contact, roleFriendShip, role);
        }
    }

    /**
     * The content is used as the image tag of a type-7 payload, so an empty string sends nothing.
     */
    public void sendAppMessage(String msgContent, AppContact appContact, Role role, AppContact peerAppContact, Contact contact, int chatType, Map map) {
        if (!TextUtils.isEmpty(msgContent)) {
            if (appContact != null || role != null) {
                if (peerAppContact != null || contact != null) {
                    EmojiPayload payload = this.buildChatMessage((String) null, (List) null, 7, msgContent, map);
                    if (payload != null) {
                        ChatModel.saveRoleMsg(payload, appContact, role, peerAppContact, contact, chatType);
                    }

                }
            }
        }
    }

    /**
     * Unlike sendAppMessage, this checks that the role is valid, not just present, when there is
     * no app user.
     */
    public void sendMessageData(EmojiPayload sendPayload, AppContact appContact, Role role, AppContact peerAppContact, Contact contact, int chatType) {
        if (sendPayload != null) {
            if (appContact != null || ChatEntryHelper.INSTANCE.hasValidRole(role)) {
                if (peerAppContact != null || contact != null) {
                    ChatModel.sendPrivateMsg(sendPayload, appContact, role, peerAppContact, contact, chatType);
                }
            }
        }
    }

    /**
     * Builds a type-7 image message from msgContent for a group and saves it through
     * ChatModel.saveChatMsg.
     */
    public void sendEmojiMessage(String msgContent, Map map, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        if (ChatEntryHelper.INSTANCE.hasValidRole(role) && roleFriendShip != null && contact != null) {
            EmojiPayload payload = this.buildChatMessage((String) null, (List) null, 7, msgContent, map);
            if (payload != null) {
                ChatModel.saveChatMsg(payload, contact, roleFriendShip, role);
            }
        }
    }

    /**
     * Sends the URL and action parameters through ChatModel.sendPayMsgWithCallback with false, an
     * empty string and no callback.
     */
    public void sendLinkMessage(String url, String actionParams, Role role, RoleFriendShip roleFriendShip, Contact contact) {
        if (ChatEntryHelper.INSTANCE.hasValidRole(role) && roleFriendShip != null && contact != null) {
            ChatModel.sendPayMsgWithCallback(contact, role, roleFriendShip, url, actionParams, false, "", null);
        }
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    /**
     * Never returns null; an empty list is created when the field is null, and otherwise the live
     * list is returned, not a copy.
     */
    public List getMessages() {
        return (List) (this.messages == null ? new ArrayList() : this.messages);
    }

    public List getSecondaryMessages() {
        return (List) (this.secondaryMessages == null ? new ArrayList() : this.secondaryMessages);
    }
    
    /**
     * In old-common builds where a role is required, the stored role is returned even if null.
     * Otherwise a missing role is replaced by a fresh Role with id 0 and vest 0 on every call.
     */
    public Role getCurrentRole3() {
        if (!GameManager.isNewCommon() && ChatEntryHelper.INSTANCE.needsRole()) {
            return this.currentRole;
        } else if (this.currentRole == null) {
            Role emptyRole = new Role();
            emptyRole.f_roleId = 0L;
            emptyRole.f_vest = 0;
            return emptyRole;
        } else {
            return this.currentRole;
        }
    }

    public Contact getContact2() {
        return this.contact;
    }

    public Contact getContact() {
        return getContact2();
    }

    public Role getCurrentRole() {
        return getCurrentRole3();
    }

    public Role getRole() {
        return getCurrentRole3();
    }

    public int getChatType() {
        return this.chatType;
    }

    /**
     * Copies the extras first, then maps the input type to a payload type. Inputs 1, 2, 3, 7, 8,
     * 13 and 22 become payload types 0, 2, 4, 11, 8, 36 and 55, while inputs 56 and 57 keep their
     * numbers. Other inputs leave the payload's defaults unchanged. Returns null when
     * checkSendable rejects the result.
     */
    public EmojiPayload buildChatMessage(String content, List emojiLinks, int type, String imageTag, Map extParams) {
        EmojiPayload msg = new EmojiPayload();
        if (extParams != null) {
            msg.extras.putAll(extParams);
        }
        switch (type) {
            case 1:
                msg.content = content;
                msg.links = emojiLinks;
                msg.type = 0;
                break;
            case 2:
                msg.links = emojiLinks;
                msg.type = 2;
                break;
            case 3:
                msg.links = emojiLinks;
                msg.type = 4;
                break;
            case 7: // 图片表情，插在链接列表最前
                msg.content = content;
                TextLink textLink = ChatMessageUtils.createImageEmoji(imageTag);
                if (emojiLinks == null) {
                    emojiLinks = new ArrayList<>();
                }
                // The image emoji goes to index 0; a list passed in by the caller is changed in
                // place.
                emojiLinks.add(0, textLink);
                msg.links = emojiLinks;
                msg.type = 11;
                break;
            case 8:
                msg.links = emojiLinks;
                msg.type = 8;
                break;
            case 13:
                msg.links = emojiLinks;
                msg.type = 36;
                break;
            case 22:
                msg.links = emojiLinks;
                msg.type = 55;
                break;
            case 56:
                msg.type = 56;
                break;
            case 57:
                msg.type = 57;
                break;
            default:
                break;
        }
        if (!checkSendable(msg)) {
            return null;
        }
        return msg;
    }

    public AppContact getPeerAppContact() {
        return this.peerAppContact;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Runs only when the account's current role differs from this presenter's. If the old role's
     * group list has this group, the new role's groups are fetched before deciding. Otherwise the
     * new role is adopted at once.
     */
    public void checkGroupMembership() {
        final Role latestRole = AccountMgr.getInstance().getCurrentRole();
        if (this.contact != null && this.currentRole != null) {
            if (latestRole != null && this.currentRole.f_roleId != latestRole.f_roleId) {
                boolean belongToGroup = false;

                try {
                    // A parse failure keeps the flag found so far, so an unreadable list counts as
                    // not belonging.
                    JSONArray groupArray = new JSONArray(this.currentRole.f_chatGroupList);
                    int index = 0;
                    while(true) {
                        if (index >= groupArray.length()) {
                            break;
                        }

                        JSONObject group = groupArray.optJSONObject(index);
                        if (group != null && StringUtil.getJsonLongOrZero(group, "groupId") == this.contact.f_roleId) {
                            belongToGroup = true;
                        }

                        ++index;
                    }
                } catch (Exception e) {
                    // 解析失败时沿用已得到的结果
                }

                if (belongToGroup) {
                    // The callback runs whatever the network result, then reads the group list
                    // held on latestRole at that time. The role is switched if the group is there,
                    // and the screen is closed if not.
                    BaseNetScene groupsScene = new ChatGroupsScene(latestRole.f_roleId, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                    groupsScene.setCallback(new SceneResultListener() {
                        public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject data, Object userData) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    if (fragment != null && fragment.getActivity() != null) {
                                        boolean stillInGroup = false;

                                        try {
                                            JSONArray groupArray = new JSONArray(latestRole.f_chatGroupList);
                                            int index = 0;

                                            while(true) {
                                                if (index >= groupArray.length()) {
                                                    break;
                                                }

                                                JSONObject group = groupArray.optJSONObject(index);
                                                if (group != null && StringUtil.getJsonLongOrZero(group, "groupId") == contact.f_roleId) {
                                                    stillInGroup = true;
                                                }

                                                ++index;
                                            }
                                        } catch (Exception e) {
                                            // 解析失败时沿用已得到的结果
                                        }

                                        if (stillInGroup) {
                                            updateCurrentRole(latestRole);
                                        } else {
                                            if (fragment != null && fragment.getActivity() != null) {
                                                fragment.getActivity().finish();
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(groupsScene);
                } else {
                    this.updateCurrentRole(latestRole);
                }
            }
        }
    }

    /**
     * 切换当前角色并刷新列表中的消息归属
     */
    protected void updateCurrentRole(Role newRole) {
        // Moves the chat to the new role. It rewrites the friendship's owner id, tells the
        // fragment, and sends SetGroupOnlineScene for the group. It then rebinds every listed item
        // in both lists to the new role id, so sender-side display follows the switch.
        if (newRole != null) {
            this.currentRole = newRole;
            if (this.friendShip != null) {
                this.friendShip.f_belongToRoleId = this.currentRole.f_roleId;
            }

            if (this.fragment != null) {
                this.fragment.setFriendRoleId(newRole.f_roleId);
            }

            if (this.contact != null) {
                SetGroupOnlineScene onlineScene = new SetGroupOnlineScene("" + newRole.f_roleId, this.contact.f_roleId, 1, -1,
                        AccountMgr.getInstance().getCurrentGameInfo().f_gameId, -1L, -1);
                EventDispatcher.getInstance().sendWithPriority(onlineScene);
            }

            if (this.fragment != null) {
                List messageList = this.getMessages();
                Iterator iterator;
                ChatMsgItem chatMsgItem;
                if (messageList != null) {
                    iterator = messageList.iterator();

                    while(iterator.hasNext()) {
                        chatMsgItem = (ChatMsgItem)iterator.next();
                        if (chatMsgItem.msgInfo != null) {
                            chatMsgItem.bind(chatMsgItem.getMsgInfo(), newRole.f_roleId);
                        }
                    }

                    // The first argument picks the list: 0 refreshes the main list and 1 the
                    // secondary list.
                    this.fragment.refreshList(0, -1, -1);
                }

                messageList = this.getSecondaryMessages();
                if (messageList != null) {
                    iterator = messageList.iterator();

                    while(iterator.hasNext()) {
                        chatMsgItem = (ChatMsgItem)iterator.next();
                        if (chatMsgItem.msgInfo != null) {
                            chatMsgItem.bind(chatMsgItem.getMsgInfo(), newRole.f_roleId);
                        }
                    }

                    this.fragment.refreshList(1, -1, -1);
                }
            }
        }
    }

    /**
     * Pages the non-host list ten at a time, after a 500 ms main-thread delay. The offset is the
     * number of mapped secondary messages. No separators are added, so the refresh count equals
     * the page size.
     */
    public void loadMoreSecondaryMessages(final LoadCallback callback, final int fromWhere, Role role, final RoleFriendShip roleFriendShip, final Contact contact) {
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role) || roleFriendShip == null || contact == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List messageList = ChatModel.getNonHostMsgList(roleFriendShip, 10, secondaryMessageMap.size());
                if (messageList != null && messageList.size() > 0) {
                    int size = messageList.size();
                    boolean noMoreData = size < 10;
                    for (int i = 0; i < messageList.size(); i++) {
                        MsgInfo msgInfo = (MsgInfo) messageList.get(i);
                        ChatMsgItem chatMsgItem = new ChatMsgItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
                        secondaryMessages.add(0, chatMsgItem);
                        secondaryMessageMap.put(msgInfo.f_msgId, chatMsgItem);
                    }
                    if (fragment != null) {
                        fragment.refreshList(1, size, fromWhere);
                    }
                    if (callback != null) {
                        callback.onResult(noMoreData);
                    }
                } else {
                    if (secondaryMessages != null && secondaryMessages.size() > 0) {
                        TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        }, 500L);
    }

    public AppContact getAppContact2() {
        return this.appContact;
    }

    /**
     * First page of msgLimit non-host messages, appended in reverse so the list reads oldest to
     * newest. Only the list is cleared, not secondaryMessageMap.
     */
    public void loadInitialSecondaryMessages(final LoadCallback callback, Role role, RoleFriendShip roleFriendShip, Contact contact, int msgLimit) {
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role) || roleFriendShip == null || contact == null) {
            return;
        }
        List messageList = ChatModel.getNonHostMsgList(roleFriendShip, msgLimit, 0);
        boolean noMoreData = messageList.size() < msgLimit;
        secondaryMessages.clear();
        // 逆序遍历，使列表按时间升序
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgInfo msgInfo = (MsgInfo) messageList.get(i);
            ChatMsgItem chatMsgItem = new ChatMsgItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
            secondaryMessages.add(chatMsgItem);
            secondaryMessageMap.put(msgInfo.f_msgId, chatMsgItem);
        }
        if (fragment != null) {
            fragment.refreshList(1, secondaryMessages.size() - 1, 0);
        }
        if (callback != null) {
            callback.onResult(noMoreData);
        }
    }

    /**
     * 相邻两条消息间隔超过 300 秒时插入时间分隔项。
     * 少于 500 条时整体重建列表（首条前也插入一项）；
     * 否则只检查末尾 10 条，最多插入一项。
     *
     * @return 重建时插入的分隔项数量，否则为 0
     */
    protected int insertDateSeparators() {
        // At 500 or more items, only the last ten adjacent pairs are checked, newest first. A
        // separator goes before the first later message found more than 300 seconds after its
        // neighbour, and the scan stops. For example, times ending 1000 then 1400 get one
        // separator before 1400.
        if (this.messages.size() >= 500) {
            for (int i = this.messages.size() - 1; i > this.messages.size() - 11; i--) {
                ChatMsgItem itemC = (ChatMsgItem) this.messages.get(i);
                ChatMsgItem itemD = (ChatMsgItem) this.messages.get(i - 1);
                if (!itemD.isPlaceholder() && !itemC.isPlaceholder() && itemD.getMsgInfo() != null && itemC.getMsgInfo() != null) {
                    long timeD = itemD.getMsgInfo().f_createTime;
                    long timeC = itemC.getMsgInfo().f_createTime;
                    if (timeC - timeD > 300L) {
                        this.messages.add(i, new ChatMsgItem(timeC));
                        break;
                    }
                }
            }
            return 0;
        } else {
            // Below 500 items, the list is rebuilt. A separator goes before the first message, and
            // one before each message more than 300 seconds after the previous one. For example,
            // times 100, 200, 600 become [S, 100, 200, S, 600], and 2 is returned.
            List initMessages = new ArrayList();
            int count = this.messages.size();
            if (count <= 0) {
                return 0;
            }

            // 第一条消息前先放一个分隔项
            ChatMsgItem first = (ChatMsgItem) this.messages.get(0);
            int separatorCount = 0;
            if (!first.isPlaceholder() && first.getMsgInfo() != null) {
                initMessages.add(new ChatMsgItem(first.getMsgInfo().f_createTime));
                separatorCount++;
            }
            initMessages.add(first);

            for (int i = 0; i < count - 1; i++) {
                ChatMsgItem cur = (ChatMsgItem) this.messages.get(i);
                ChatMsgItem next = (ChatMsgItem) this.messages.get(i + 1);
                // Pairs that involve an existing placeholder are skipped, and the placeholder is
                // copied over. Separators already present are therefore kept without being
                // duplicated, and the count reflects only new ones.
                if (!cur.isPlaceholder() && !next.isPlaceholder() && cur.getMsgInfo() != null && next.getMsgInfo() != null) {
                    long curTime = cur.getMsgInfo().f_createTime;
                    long nextTime = next.getMsgInfo().f_createTime;
                    if (nextTime - curTime > 300L) {
                        initMessages.add(new ChatMsgItem(nextTime));
                        separatorCount++;
                    }
                }
                initMessages.add(next);
            }
            this.messages.clear();
            this.messages.addAll(initMessages);
            return separatorCount;
        }
    }

}
