/*
 * Drives a one-to-one role chat, showing one list backed by messages. The constructor subscribes
 * handleEvent to message, contact, cheer and account-switch events and caches the user's own
 * AppContact. Added messages go through the same snapshot, insert and refresh sequence as in the
 * other presenters, and each new legal message is also reported to the page with its sender side.
 * Modified messages from the user replace their cached copies, and fromUserExtInfo is taken from
 * the replacement.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.PageChatFragment;

import java.util.List;

import kotlin.Unit;

public class RoleChatPresenter extends ChatPresenter {

    private EventHandleHelper eventHelper;
    /**
     * Only read and written through isEnabled and setEnabled; nothing in this class acts on it.
     */
    private boolean enabled = false;
    /**
     * Holds f_fromUserExtInfo from the most recent own message replaced by replaceCachedMsg. It
     * stays null until one matches.
     */
    private String fromUserExtInfo;
    private AppContact mySelfContact;

    public RoleChatPresenter(BaseChatFragment fragment) {
        super(fragment);
        // Registration happens before mySelfContact is assigned. An event handled in between would
        // see null and skip replaceCachedMsg.
        registerEvents();
        mySelfContact = AppContactManager.getInstance().getMySelfContact();
    }

    /**
     * 注册事件监听
     */
    private void registerEvents() {
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                        EventId.ON_STG_MSG_ADD,
                        EventId.ON_STG_MSG_MOD,
                        EventId.ON_STG_MSG_DEL,
                        EventId.ON_STG_CONTACT_MOD,
                        EventId.ON_CHEER_CHANGE,
                        EventId.ON_ACCOUNT_SWITCH
                )
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * 事件处理
     */
    private Unit handleEvent(EventId eventId, Object subId) {
        boolean needUpdate = false;
        
        switch (eventId) {
            case ON_ACCOUNT_SWITCH:
                Role role = AccountMgr.getInstance().getCurrentRole();
                // Switches only when both roles exist and their ids differ, so a repeated switch
                // to the same role is ignored.
                if (currentRole != null && role != null && currentRole.f_roleId != role.f_roleId) {
                    updateCurrentRole(role);
                }
                break;
                
            case ON_STG_MSG_ADD:
                List<MsgInfo> addList = (List<MsgInfo>) subId;
                if (addList == null || addList.size() <= 0) {
                    return null;
                }
                
                // Runs once for the whole batch before any insertion.
                collectUnreadMessages(addList);
                
                if (fragment != null) {
                    // A snapshot taken before insertion: an empty list, one at the bottom, or a
                    // batch with the current role's own message sets isLoadingMore true.
                    int msgCount = messages.size();
                    if (msgCount == 0) {
                        isLoadingMore = true;
                    } else if (msgCount > 0) {
                        historyStartTime = messages.get(messages.size() - 1).msgInfo.f_createTime;
                        if (fragment.isListAtBottom(0, msgCount)) {
                            isLoadingMore = true;
                        } else {
                            isLoadingMore = false;

                            // 检查是否自己发送的消息
                            for (MsgInfo msgInfo : addList) {
                                // With no current role, the comparison uses 0.
                                if (msgInfo.f_fromRoleId == (currentRole == null ? 0 : currentRole.f_roleId)) {
                                    isLoadingMore = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                for (MsgInfo msgInfo : addList) {
                    boolean isAdd = addRoleMessage(msgInfo, currentRole, friendShip, contact);
                    needUpdate |= isAdd;
                    // Only messages that were actually added and have f_isIllegal equal to 0 are
                    // reported to the page.
                    if (isAdd && msgInfo.f_isIllegal == 0) {
                        showMessageOnPage(msgInfo);
                    }
                }
                
                if (fragment != null && needUpdate && !isLoadingMore) {
                    fragment.onItemRemoved(0);
                }
                break;
                
            case ON_STG_MSG_MOD:
                List<MsgInfo> modList = (List<MsgInfo>) subId;
                if (modList == null || modList.size() <= 0) {
                    return null;
                }

                for (MsgInfo msgInfo : modList) {
                    needUpdate |= updateRoleMessage(msgInfo, friendShip, contact);
                    // Runs for every modified message, whether or not updateRoleMessage reported a
                    // change.
                    replaceCachedMsg(msgInfo);
                }
                break;
                
            case ON_STG_MSG_DEL:
                List<MsgInfo> delList = null;
                try {
                    delList = (List<MsgInfo>) subId;
                } catch (Exception e) {
                    // Ignore
                }
                
                // Returns early for a null, wrongly typed or empty payload, with no refresh.
                if (delList == null || delList.size() == 0) {
                    return null;
                }
                
                for (MsgInfo msgInfo : delList) {
                    needUpdate |= removeMessage(msgInfo);
                }
                break;
                
            case ON_STG_CONTACT_MOD:
                if (contact != null) {
                    Contact modContact = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (modContact != null) {
                        contact = modContact;
                    }
                }
                break;
                
            case ON_CHEER_CHANGE:
                // The match-info call exists only on PageChatFragment, so other fragment types
                // ignore this event.
                if (fragment instanceof PageChatFragment) {
                    if (subId != null && subId instanceof MsgInfo) {
                        MsgInfo msgInfo = (MsgInfo) subId;
                        // The message counts as belonging to this chat if its f_groupId equals the
                        // contact's f_roleId or its f_parentGroupId.
                        if (contact != null &&
                                (msgInfo.f_groupId == contact.f_roleId || msgInfo.f_groupId == contact.f_parentGroupId)) {
                            ((PageChatFragment) fragment).showMatchInfo(msgInfo);
                        }
                    }
                }
                break;
        }
        
        // 更新列表
        if (needUpdate) {
            insertDateSeparators();
            if (fragment != null) {
                // For example, an added batch with the list at the bottom, 10 items after
                // separators and isItemSelectable(0) false gives onItemRangeChanged(0, 9, 0).
                // Otherwise the range ends at -1.
                if (eventId == EventId.ON_STG_MSG_ADD &&
                        !fragment.isItemSelectable(0) && isLoadingMore) {
                    fragment.onItemRangeChanged(0, messages.size() - 1, 0);
                } else {
                    fragment.onItemRangeChanged(0, -1, 0);
                }
            }
        }
        
        return null;
    }

    /**
     * 将新消息及其发送方（2：会话所属角色，1：其他）通知页面
     */
    private void showMessageOnPage(MsgInfo msgInfo) {
        if (fragment == null) {
            return;
        }
        // Side 2 means the sender is the role that owns this session, friendShip.f_belongToRoleId.
        // Any other sender is side 1.
        int playerSide = msgInfo.f_fromRoleId == friendShip.f_belongToRoleId ? 2 : 1;
        fragment.updatePlayerOnline(msgInfo, playerSide);
    }

    /**
     * 替换缓存的消息
     */
    private void replaceCachedMsg(MsgInfo msgInfo) {
        // Only messages from the user's own f_userId replace cached items. Null input or a missing
        // self contact does nothing.
        if (msgInfo == null || mySelfContact == null || mySelfContact.f_userId != msgInfo.f_fromUserId) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgItem chatMsgItem = messages.get(i);
            if (chatMsgItem == null || chatMsgItem.msgInfo == null) {
                continue;
            }
            // Items are matched by server id. The new MsgInfo takes over the cached local f_msgId
            // so that the item keeps its local id, and only the first match is replaced.
            if (chatMsgItem.msgInfo.f_svrId == msgInfo.f_svrId) {
                msgInfo.f_msgId = chatMsgItem.msgInfo.f_msgId;
                chatMsgItem.msgInfo = msgInfo;
                fromUserExtInfo = msgInfo.f_fromUserExtInfo;
                break;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFromUserExtInfo() {
        return fromUserExtInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void release() {
        super.release();
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
