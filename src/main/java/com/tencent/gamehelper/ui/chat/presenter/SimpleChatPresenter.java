/*
 * Handles message add, change and delete events and contact changes for a chat, the same way as
 * the fuller chat presenter but without remark events. On an account switch it only re-checks
 * group membership. Additions first set the follow-the-bottom flag, then insert through
 * addRoleMessage. The list is redrawn only when some helper reports a change. release clears the
 * fragment and unregisters the handler.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;

import java.util.List;

import kotlin.Unit;

public class SimpleChatPresenter extends ChatPresenter {
    private EventHandleHelper eventHelper;

    public SimpleChatPresenter(BaseChatFragment fragment) {
        super(fragment);
        registerEvents();
    }

    /**
     * Subscribes to five events; handleEvent is the single handler for all of them.
     */
    private void registerEvents() {
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                        EventId.ON_STG_MSG_ADD,
                        EventId.ON_STG_MSG_MOD,
                        EventId.ON_STG_MSG_DEL,
                        EventId.ON_STG_CONTACT_MOD,
                        EventId.ON_ACCOUNT_SWITCH
                )
                .addEventIdHandler((eventId,data)->this.handleEvent((EventId) eventId,data));
    }

    /**
     * Always returns null. changed is set only by the add, update and remove helpers; contact and
     * account events never lead to separators or a refresh.
     */
    private Unit handleEvent(EventId eventId, Object args) {
        boolean changed = false;
        switch (eventId) {
            case ON_STG_MSG_ADD:
                List<MsgInfo> msgInfos = null;
                // A null or empty list skips the case; otherwise the event argument is cast to a
                // List of MsgInfo.
                if (args == null || (msgInfos = (List<MsgInfo>) args) == null || msgInfos.size() <= 0) {
                    break;
                }
                collectUnreadMessages(msgInfos);
                // 检查是否需要滚动到底部
                if (fragment != null) {
                    int currentMsgCount = messages.size();
                    if (currentMsgCount == 0) {
                        isLoadingMore = true;
                    } else if (currentMsgCount > 0) {
                        // Taken before insertion, so historyStartTime is the createTime of the
                        // newest item already shown.
                        historyStartTime = ((ChatMsgItem) messages.get(messages.size() - 1)).msgInfo.f_createTime;
                        if (!fragment.isListAtBottom(0, currentMsgCount)) {
                            isLoadingMore = false;
                            // A null currentRole counts as role id 0, so the own-message check
                            // needs no null test. Example: 8 items, list not at bottom, and a
                            // batch with one message whose fromRoleId equals roleId sets the flag
                            // true, so no tip is shown.
                            long roleId = currentRole == null ? 0 : currentRole.f_roleId;
                            for (MsgInfo msg : msgInfos) {
                                if (msg.f_fromRoleId == roleId) {
                                    isLoadingMore = true;
                                    break;
                                }
                            }
                        } else {
                            isLoadingMore = true;
                        }
                    }
                }
                for (MsgInfo roleMsg : msgInfos) {
                    boolean updated = addRoleMessage(roleMsg, currentRole, friendShip, contact);
                    changed |= updated;
                }
                // The tip appears only when something was added while the list is not following
                // the bottom.
                if (fragment != null && changed && !isLoadingMore) {
                    fragment.onItemRemoved(0);
                }
                break;
            case ON_STG_MSG_MOD:
                List<MsgInfo> msgModInfos = null;
                if (args == null || (msgModInfos = (List<MsgInfo>) args) == null || msgModInfos.size() <= 0) {
                    break;
                }
                for (MsgInfo roleMsg : msgModInfos) {
                    boolean updated = updateRoleMessage(roleMsg, friendShip, contact);
                    changed |= updated;
                }
                break;
            case ON_STG_MSG_DEL:
                List<MsgInfo> msgDelInfos = null;
                try {
                    // A failed cast leaves msgDelInfos null, and the case ends without removing
                    // anything.
                    msgDelInfos = (List<MsgInfo>) args;
                } catch (Exception e) {
                }
                if (msgDelInfos == null || msgDelInfos.size() == 0) {
                    break;
                }
                for (MsgInfo roleMsg : msgDelInfos) {
                    boolean deleted = removeMessage(roleMsg);
                    changed |= deleted;
                }
                break;
            case ON_STG_CONTACT_MOD:
                if (contact != null) {
                    // Only replaces the contact when the manager has a fresh copy for the same
                    // role id.
                    Contact contactNew = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (contactNew != null) {
                        contact = contactNew;
                    }
                }
                break;
            case ON_ACCOUNT_SWITCH:
                // Every account switch goes straight to the membership check, whatever the
                // friendship type.
                checkGroupMembership();
                break;
            default:
                break;
        }
        if (changed) {
            insertDateSeparators();
            if (fragment != null) {
                // The last-index refresh is reserved for additions while the user is not scrolling
                // and the flag is set; all other changes pass -1.
                if (eventId == EventId.ON_STG_MSG_ADD && !fragment.isItemSelectable(0) && isLoadingMore) {
                    fragment.refreshList(0, messages.size() - 1, 0);
                } else {
                    fragment.refreshList(0, -1, 0);
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        // Base cleanup first; then the fragment is dropped and the event handler unregistered.
        super.release();
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
