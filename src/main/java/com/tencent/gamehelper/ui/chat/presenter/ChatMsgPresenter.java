/*
 * Keeps an open chat's message list in step with storage and account events. A handler registered
 * during construction receives lists of added, changed and deleted messages, contact changes,
 * remark changes and account switches. It updates the inherited message state through the
 * ChatPresenter helpers and then asks the fragment to redraw. Before new messages are inserted,
 * the presenter decides whether the list should follow them to the bottom or show a new-message
 * tip. After release, fragment is null and the handler is unregistered, so later events change
 * nothing on screen.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.biz.chat.ChatEquipIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentChoseRoleDialog;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareInfo;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import kotlin.Unit;

public class ChatMsgPresenter extends ChatPresenter {
    /**
     * Holds the registration made in registerEvents so that release can undo it.
     */
    private EventHandleHelper eventHelper;

    public ChatMsgPresenter(BaseChatFragment fragment) {
        super(fragment);
        registerEvents();
    }

    /**
     * Runs for every registered event and always returns null. handled becomes true only when an
     * add, update or remove helper reports a change, and only then are date separators rebuilt and
     * the list refreshed; contact, remark and account events never reach that step.
     */
    private Unit handleEvent(EventId eventId, Object args) {
        boolean handled = false;
        switch (eventId) {
            case ON_STG_MSG_ADD:
                List<MsgInfo> addList = null;
                // A null or empty list ends the case with nothing done; the cast assumes the event
                // carries a List of MsgInfo.
                if (args == null || (addList = (List) args) == null || addList.size() <= 0) {
                    break;
                }
                collectUnreadMessages(addList);
                // 检查是否需要滚动到底部
                if (fragment != null) {
                    int currentMsgCount = messages.size();
                    if (currentMsgCount == 0) {
                        isLoadingMore = true;
                    } else if (currentMsgCount > 0) {
                        // Read from the last item before the new messages are added, so
                        // historyStartTime is the createTime of the newest message already in the
                        // list.
                        historyStartTime = ((ChatMsgItem) messages.get(messages.size() - 1)).msgInfo.f_createTime;
                        // isLoadingMore serves here as a follow-the-bottom flag: true when the
                        // list was empty, is already at the bottom, or any incoming message comes
                        // from currentRole, otherwise false. Example: 20 items, user scrolled up,
                        // 3 incoming messages from others gives false, so the tip is shown and the
                        // list refreshes with -1.
                        if (!fragment.isListAtBottom(0, currentMsgCount)) {
                            isLoadingMore = false;
                            for (MsgInfo msg : addList) {
                                if (msg.f_fromRoleId == currentRole.f_roleId) {
                                    isLoadingMore = true;
                                    break;
                                }
                            }
                        } else {
                            isLoadingMore = true;
                        }
                    }
                }
                for (MsgInfo roleMsg : addList) {
                    boolean changed = addRoleMessage(roleMsg, currentRole, friendShip, contact);
                    handled |= changed;
                }
                // The tip needs both a real insertion and a list that is not following the bottom.
                if (fragment != null && handled && !isLoadingMore) {
                    fragment.onItemRemoved(0);
                }
                break;
            case ON_STG_MSG_MOD:
                List<MsgInfo> modList = null;
                if (args == null || (modList = (List) args) == null || modList.size() <= 0) {
                    break;
                }
                for (MsgInfo roleMsg : modList) {
                    boolean changed = updateRoleMessage(roleMsg, friendShip, contact);
                    handled |= changed;
                }
                break;
            case ON_STG_MSG_DEL:
                List<MsgInfo> delList = null;
                // If the cast fails, delList stays null and the case ends without deleting
                // anything.
                try {
                    delList = (List) args;
                } catch (Exception e) {
                }
                if (delList == null || delList.size() == 0) {
                    break;
                }
                for (MsgInfo roleMsg : delList) {
                    boolean changed = removeMessage(roleMsg);
                    handled |= changed;
                }
                break;
            case ON_STG_CONTACT_MOD:
                if (contact != null) {
                    // Reloads the contact by its role id; if the manager returns none, the old
                    // object is kept rather than cleared.
                    Contact contactNew = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (contactNew != null) {
                        contact = contactNew;
                    }
                }
                break;
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL:
            case ON_STG_ROLE_REMARK_ADD:
            case ON_STG_ROLE_REMARK_MOD:
            case ON_STG_ROLE_REMARK_DEL:
                if (ChatMsgPresenter.this.fragment != null) {
                    ChatMsgPresenter.this.fragment.onChatRefresh();
                }
                break;
            case ON_ACCOUNT_SWITCH:
                // For the listed f_type values, the page closes when the account's current role no
                // longer matches currentRole. Any other non-null friendship re-checks group
                // membership instead, and a null friendship does nothing.
                if (friendShip != null && (friendShip.f_type == 1
                        || friendShip.f_type == 2
                        || friendShip.f_type == 7
                        || friendShip.f_type == 8
                        || friendShip.f_type == 18)) {
                    // 切换到其他角色时关闭页面
                    Role accountRole = AccountMgr.getInstance().getCurrentRole();
                    if (fragment != null && fragment.getActivity() != null
                            && currentRole != null && accountRole != null
                            && currentRole.f_roleId != accountRole.f_roleId) {
                        fragment.getActivity().finish();
                    }
                } else if (friendShip != null) {
                    checkGroupMembership();
                }
                break;
        }
        if (handled) {
            insertDateSeparators();
            if (fragment != null) {
                // Only an add, while the user is not scrolling and the follow flag is set, passes
                // the last item's index; every other change passes -1.
                if (eventId == EventId.ON_STG_MSG_ADD && !fragment.isItemSelectable(0) && isLoadingMore) {
                    fragment.refreshList(0, messages.size() - 1, 0);
                } else {
                    fragment.refreshList(0, -1, 0);
                }
            }
        }
        return null;
    }

    private void registerEvents() {
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                        EventId.ON_STG_MSG_ADD,
                        EventId.ON_STG_MSG_MOD,
                        EventId.ON_STG_MSG_DEL,
                        EventId.ON_STG_CONTACT_MOD,
                        EventId.ON_STG_USER_REMARK_ADD,
                        EventId.ON_STG_USER_REMARK_MOD,
                        EventId.ON_STG_USER_REMARK_DEL,
                        EventId.ON_STG_ROLE_REMARK_ADD,
                        EventId.ON_STG_ROLE_REMARK_MOD,
                        EventId.ON_STG_ROLE_REMARK_DEL,
                        EventId.ON_ACCOUNT_SWITCH
                )
                .addEventIdHandler((id, args) -> handleEvent((EventId) id, args));
    }

    /**
     * The chat bar's extra entry shares an equipment plan: a role that may share is chosen in
     * EquipmentChoseRoleDialog and its plan is sent into this chat, as the hall's share button does.
     */
    public void handleExtraEntry() {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (!EquipmentChoseRoleDialog.canShareEquip()) {
            TGTToast.showToast(fragment.getActivity(), "您还没有满级角色，暂无法分享方案");
            return;
        }
        new EquipmentChoseRoleDialog(fragment.getActivity(), ChatEquipIds.shareScene, false, null, new EquipmentChoseRoleDialog.RoleChoseCallback() {
            @Override
            public void onShareResult(EquipmentShareInfo shareInfo) {
                sendEquipRecommend(shareInfo);
            }
        }).show();
    }

    @Override
    public void release() {
        // Base cleanup runs first; then the fragment reference is dropped and the handler
        // unregistered, so no further events reach this presenter.
        super.release();
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
