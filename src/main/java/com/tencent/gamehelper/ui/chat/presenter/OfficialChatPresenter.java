/*
 * Drives a chat with an official account, showing one list backed by messages. The constructor
 * takes the user's own contact from AppContactManager into peerAppContact and subscribes
 * handleEvent to message add, modify and delete events and to official-account changes. An added
 * batch first records whether the list should follow new messages (isLoadingMore), then inserts,
 * then refreshes through the fragment. Outgoing messages go through ChatModel with officialAccount
 * and peerAppContact.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.EmojiPayload;

import java.util.List;

import kotlin.Unit;

/**
 * 官方账号聊天Presenter
 * 负责官方账号聊天消息的处理
 */
public class OfficialChatPresenter extends ChatPresenter {

    /**
     * Kept so that release() can unregister the subscription created in the constructor.
     */
    private EventHandleHelper eventHelper;

    public OfficialChatPresenter(BaseChatFragment fragment) {
        super(fragment);
        // Set before events are registered, so the sender check in handleEvent can use it from the
        // first event on. It may be null, and every use is guarded for that.
        peerAppContact = AppContactManager.getInstance().getMySelfContact();

        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                        EventId.ON_STG_MSG_ADD,
                        EventId.ON_STG_MSG_MOD,
                        EventId.ON_STG_MSG_DEL,
                        EventId.ON_STG_OFFICIAL_MOD
                )
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * 事件处理
     */
    private Unit handleEvent(EventId eventId, Object subId) {
        boolean needUpdate = false;
        
        switch (eventId) {
            case ON_STG_MSG_ADD:
                List<MsgInfo> addList = (List<MsgInfo>) subId;
                if (addList == null || addList.size() <= 0) {
                    return null;
                }
                
                if (fragment != null) {
                    // An empty list or one at the bottom sets isLoadingMore true. So does a batch
                    // holding a message whose f_fromRoleId equals the user's own f_userId.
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
                                if (peerAppContact != null && msgInfo.f_fromRoleId == peerAppContact.f_userId) {
                                    isLoadingMore = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                
                for (MsgInfo msgInfo : addList) {
                    // Uses |= so that every message in the batch is offered to addOfficialMessage.
                    needUpdate |= addOfficialMessage(msgInfo, peerAppContact, officialAccount);
                }
                
                // Runs only when something was added while the user was scrolled up.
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
                    needUpdate |= updateOfficialMessage(msgInfo, officialAccount);
                }
                break;
                
            case ON_STG_MSG_DEL:
                List<MsgInfo> delList = null;
                // A payload that is not a List is swallowed here, which leaves delList null and
                // returns early.
                try {
                    delList = (List<MsgInfo>) subId;
                } catch (Exception e) {
                    // Ignore
                }
                
                if (delList == null || delList.size() == 0) {
                    return null;
                }
                
                for (MsgInfo msgInfo : delList) {
                    needUpdate |= removeMessage(msgInfo);
                }
                break;
                
            case ON_STG_OFFICIAL_MOD:
                if (officialAccount != null) {
                    // Refreshes officialAccount from the manager by f_accountId. A null lookup
                    // keeps the current object.
                    OfficialAccountsItem item = OfficialAccountManager.getInstance().getOfficialAccountById(officialAccount.f_accountId);
                    if (item != null) {
                        officialAccount = item;
                    }
                }
                break;
        }
        
        // 更新列表
        if (needUpdate) {
            insertDateSeparators();
            if (fragment != null) {
                // For example, an added batch at the bottom of a 4-item list with
                // isItemSelectable(0) false refreshes indices 0 to 3. Other cases pass -1.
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

    @Override
    public boolean isAdmin() {
        // Always false, so nothing inherited that depends on admin status applies in an
        // official-account chat.
        return false;
    }

    @Override
    public void release() {
        super.release();
        // After this, every fragment call in handleEvent is skipped.
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * 由文本构建消息后提交
     */
    public void sendTextMessage(String text) {
        // The two null arguments, 7 and the null tail are passed as given. The payload is saved
        // through ChatModel.saveOfficialMsg, not sent through sendOfficialMsg.
        EmojiPayload payload = buildChatMessage(null, null, 7, text, null);
        // This branch requires only peerAppContact, whereas sendMessage also requires
        // officialAccount.
        if (payload != null && peerAppContact != null) {
            ChatModel.saveOfficialMsg(payload, officialAccount, peerAppContact);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(EmojiPayload payload) {
        // Nothing happens when either party is null. The payload itself is not checked here.
        if (peerAppContact != null && officialAccount != null) {
            ChatModel.sendOfficialMsg(payload, officialAccount, peerAppContact);
        }
    }
}
