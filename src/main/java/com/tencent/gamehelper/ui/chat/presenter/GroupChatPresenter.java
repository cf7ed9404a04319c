/*
 * Drives a group chat page that shows two message lists: list 0 is backed by messages and list 1
 * by secondaryMessages. The constructor subscribes handleEvent to storage, contact, live-text move
 * and account-switch events. Each batch of added, modified or deleted MsgInfo is split by
 * f_hostType: 0 goes to list 1 and any other value goes to list 0. For additions, the code first
 * records each list's scroll state in isLoadingMore (list 0) and isInitialized (list 1), then
 * inserts the messages, then has the fragment refresh the changed list. release() must be called
 * to drop the fragment and unregister the handler.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class GroupChatPresenter extends ChatPresenter {

    /**
     * Holds the event subscription so that release() can unregister it; it stays null until
     * registerEvents runs in the constructor.
     */
    private EventHandleHelper eventHelper;

    public GroupChatPresenter(BaseChatFragment fragment) {
        super(fragment);
        // Events can arrive from this point on, so everything the handler reads from the base
        // class must already be set up by super(fragment).
        registerEvents();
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
                        EventId.ON_LIVETEXT_CHAT_MOVE,
                        EventId.ON_ACCOUNT_SWITCH
                )
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * 事件处理
     */
    private Unit handleEvent(EventId eventId, Object subId) {
        // These flags are combined with |= over every message and are read only after the switch.
        // They decide whether each list is refreshed.
        boolean roleListChanged = false;
        boolean friendListChanged = false;
        
        switch (eventId) {
            case ON_ACCOUNT_SWITCH:
                // The event payload is ignored here. The handler does no refresh work of its own
                // for this event because both flags stay false.
                checkGroupMembership();
                break;
                
            case ON_STG_MSG_ADD:
                // The cast is unchecked. A payload that is not a List fails at this line, because
                // there is no guard here like the one in the delete branch.
                List<MsgInfo> msgInfoList = (List<MsgInfo>) subId;
                if (msgInfoList == null || msgInfoList.size() <= 0) {
                    return null;
                }
                
                // Runs once for the whole batch, before the batch is split by host type.
                collectUnreadMessages(msgInfoList);

                // 分离消息
                List<MsgInfo> friendMsgList = new ArrayList<>();
                List<MsgInfo> roleMsgList = new ArrayList<>();

                for (MsgInfo msgInfo : msgInfoList) {
                    if (msgInfo.f_hostType == 0) {
                        friendMsgList.add(msgInfo);
                    } else {
                        roleMsgList.add(msgInfo);
                    }
                }
                
                // 处理角色消息
                if (fragment != null) {
                    // Snapshot taken before insertion. An empty list, a list scrolled to the
                    // bottom, or a batch containing the current role's own message sets
                    // isLoadingMore true; otherwise it is false.
                    int roleMsgCount = messages.size();
                    if (roleMsgCount == 0) {
                        isLoadingMore = true;
                    } else if (roleMsgCount > 0) {
                        // Records the creation time of the current last item in list 0, before the
                        // new messages are added.
                        historyStartTime = messages.get(messages.size() - 1).msgInfo.f_createTime;
                        if (fragment.isListAtBottom(0, roleMsgCount)) {
                            isLoadingMore = true;
                        } else {
                            isLoadingMore = false;

                            // 检查是否自己发送的消息
                            for (MsgInfo msgInfo : roleMsgList) {
                                // If the user is scrolled up but sent one of these messages, the
                                // list is treated as if it were at the bottom.
                                if (msgInfo.f_fromRoleId == currentRole.f_roleId) {
                                    isLoadingMore = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                
                for (MsgInfo msgInfo : roleMsgList) {
                    // The |= operator does not short-circuit, so every message is inserted even
                    // after one has already reported a change.
                    roleListChanged |= addRoleMessage(msgInfo, currentRole, friendShip, contact);
                }
                
                // Runs only when list 0 changed while the user was scrolled away from the bottom,
                // with isLoadingMore false.
                if (fragment != null && roleListChanged && !isLoadingMore) {
                    fragment.onItemRemoved(0);
                }
                
                // 处理第二个列表的消息
                if (fragment != null) {
                    // Repeats the snapshot logic for list 1, storing the result in isInitialized
                    // and the last item's time in sessionStartTime.
                    int divMsgCount = secondaryMessages.size();
                    if (divMsgCount == 0) {
                        isInitialized = true;
                    } else if (divMsgCount > 0) {
                        ChatMsgItem chatMsgItem = secondaryMessages.get(secondaryMessages.size() - 1);
                        sessionStartTime = chatMsgItem.msgInfo.f_createTime;
                        if (fragment.isListAtBottom(1, divMsgCount)) {
                            isInitialized = true;
                        } else {
                            isInitialized = false;

                            // 检查是否自己发送的消息
                            for (MsgInfo msgInfo : friendMsgList) {
                                // The check uses currentRole.f_roleId, the same role that list 0
                                // compares against.
                                if (msgInfo.f_fromRoleId == currentRole.f_roleId) {
                                    isInitialized = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                
                for (MsgInfo msgInfo : friendMsgList) {
                    friendListChanged |= insertSecondaryMessage(msgInfo, currentRole, friendShip, contact);
                }
                
                // The list 1 counterpart of the onItemRemoved(0) call above.
                if (fragment != null && friendListChanged && !isInitialized) {
                    fragment.onItemRemoved(1);
                }
                break;
                
            case ON_STG_MSG_MOD:
                List<MsgInfo> msgModList = (List<MsgInfo>) subId;
                if (msgModList == null || msgModList.size() <= 0) {
                    return null;
                }

                // 分离消息
                List<MsgInfo> friendModList = new ArrayList<>();
                List<MsgInfo> roleModList = new ArrayList<>();

                for (MsgInfo msgInfo : msgModList) {
                    if (msgInfo.f_hostType == 0) {
                        friendModList.add(msgInfo);
                    } else {
                        roleModList.add(msgInfo);
                    }
                }
                
                // Modifications never set the flags to route into the bottom-only branch below, so
                // a changed list always gets the whole-list refresh.
                for (MsgInfo msgInfo : roleModList) {
                    roleListChanged |= updateRoleMessage(msgInfo, friendShip, contact);
                }
                
                for (MsgInfo msgInfo : friendModList) {
                    friendListChanged |= updateSecondaryMessage(msgInfo, friendShip, contact);
                }
                break;
                
            case ON_STG_MSG_DEL:
                List<MsgInfo> msgDelList = null;
                // Guards the cast, so a payload that is not a List leaves msgDelList null and the
                // handler returns early.
                try {
                    msgDelList = (List<MsgInfo>) subId;
                } catch (Exception e) {
                    // Ignore
                }
                
                if (msgDelList == null || msgDelList.size() == 0) {
                    return null;
                }
                
                // 分离消息
                List<MsgInfo> friendDelList = new ArrayList<>();
                List<MsgInfo> roleDelList = new ArrayList<>();

                for (MsgInfo msgInfo : msgDelList) {
                    if (msgInfo.f_hostType == 0) {
                        friendDelList.add(msgInfo);
                    } else {
                        roleDelList.add(msgInfo);
                    }
                }
                
                for (MsgInfo msgInfo : roleDelList) {
                    roleListChanged |= removeMessage(msgInfo);
                }
                
                for (MsgInfo msgInfo : friendDelList) {
                    friendListChanged |= removeSecondaryMessage(msgInfo);
                }
                break;
                
            // Reloads the contact by its f_roleId and keeps the old object when the lookup returns
            // null.
            case ON_STG_CONTACT_MOD:
                if (contact != null) {
                    Contact modContact = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (modContact != null) {
                        contact = modContact;
                    }
                }
                break;
                
            case ON_LIVETEXT_CHAT_MOVE:
                if (contact != null && friendShip != null) {
                    if (subId != null && subId instanceof MsgInfo) {
                        MsgInfo msgInfo = (MsgInfo) subId;
                        // Applies only when the moved message's group and recipient match this
                        // session's friendShip. The contact then takes the message's f_hostType
                        // and is persisted.
                        if (msgInfo.f_groupId == friendShip.f_roleId && 
                                msgInfo.f_toRoleId == friendShip.f_belongToRoleId) {
                            contact.f_hostType = msgInfo.f_hostType;
                            ContactStorage.getInstance().addOrUpdate(contact);
                        }
                    }
                }
                break;
        }
        
        // 更新列表
        if (roleListChanged) {
            insertDateSeparators();
            if (fragment != null) {
                // An added batch while list 0 was at the bottom, with isItemSelectable(0) false,
                // gives a range ending at the last index. For example, 7 items give
                // onItemRangeChanged(0, 6, 0). Every other case passes -1.
                if (eventId == EventId.ON_STG_MSG_ADD &&
                        !fragment.isItemSelectable(0) && isLoadingMore) {
                    fragment.onItemRangeChanged(0, messages.size() - 1, 0);
                } else {
                    fragment.onItemRangeChanged(0, -1, 0);
                }
            }
        }
        
        // List 1 does not call insertDateSeparators. It uses isInitialized and secondaryMessages
        // for the same range choice.
        if (friendListChanged && fragment != null) {
            if (eventId == EventId.ON_STG_MSG_ADD &&
                    !fragment.isItemSelectable(1) && isInitialized) {
                fragment.onItemRangeChanged(1, secondaryMessages.size() - 1, 0);
            } else {
                fragment.onItemRangeChanged(1, -1, 0);
            }
        }
        
        // Handlers return kotlin Unit, and every path returns null.
        return null;
    }

    @Override
    public void release() {
        super.release();
        // Clearing fragment makes every later event skip the fragment calls, because each one is
        // guarded by a fragment != null check.
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
