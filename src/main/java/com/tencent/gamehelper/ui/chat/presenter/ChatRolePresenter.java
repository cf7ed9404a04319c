/*
 * Keeps a one-to-one chat screen in step with stored messages, contacts, remarks and account
 * changes. The constructor subscribes one handler to fourteen event ids, and handleEvent sends
 * each event to its branch. Message add, modify and delete events pass each MsgInfo through
 * addMessage, updateMessage or removeMessage, inherited from ChatPresenter. Any true result makes
 * the tail of handleEvent rebuild date separators and refresh the fragment once. New messages can
 * move the chat onto other roles through handleNewMessage and switchToCurrentRole, and
 * ON_C2C_CHANGE starts network lookups whose callbacks may switch the contact later. release must
 * be called to drop the fragment and end the event subscription.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import android.util.Log;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RoleInfosScene;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class ChatRolePresenter extends ChatPresenter {

    /**
     * Kept so that release can unregister the same subscription that the constructor created.
     */
    private EventHandleHelper _eventHelper;
    /**
     * Filled only by setPendingContacts, which replaces the contents of this one list in place, so
     * a caller that holds the list from getPendingContacts sees later updates.
     */
    private List<Contact> _pendingContacts = new ArrayList<>();

    public ChatRolePresenter(BaseChatFragment fragment) {
        super(fragment);
        // Registration runs in the constructor after super(fragment), so events can arrive as soon
        // as the presenter exists.
        registerEvents();
    }

    private void registerEvents() {
        _eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                    EventId.ON_STG_MSG_ADD,
                    EventId.ON_STG_MSG_MOD,
                    EventId.ON_STG_MSG_DEL,
                    EventId.ON_STG_CONTACT_MOD,
                    EventId.ON_STG_APPCONTACT_MOD,
                    EventId.ON_STG_USER_REMARK_ADD,
                    EventId.ON_STG_USER_REMARK_MOD,
                    EventId.ON_STG_USER_REMARK_DEL,
                    EventId.ON_STG_ROLE_REMARK_ADD,
                    EventId.ON_STG_ROLE_REMARK_MOD,
                    EventId.ON_STG_ROLE_REMARK_DEL,
                    EventId.ON_C2C_CHANGE,
                    EventId.ON_ACCOUNT_SWITCH,
                    EventId.ON_SUB_GAME_SELECT_CHANGED
                )
                .addEventIdHandler((eventId, data) -> {
                    // Every registered id is routed through handleEvent, whose Unit result is
                    // always null.
                    return handleEvent((EventId)eventId, data);
                });
    }

    /**
     * Returns null on every path. reloadMsg records whether any message add, modify or delete took
     * effect, so the list refresh at the end runs at most once per event. Early returns skip that
     * tail when a message payload is empty, the C2C payload is not a MsgInfo, or the game check
     * fails.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        Unit ret = null;
        boolean reloadMsg = false;
        List msgList = null;
        switch (eventId) {
            case ON_STG_MSG_ADD:
                msgList = (List) data;
                if (msgList != null && msgList.size() > 0) {
                    if (fragment != null) {
                        int count = messages.size();
                        if (count == 0) {
                            // With no messages yet, the view follows the newest message.
                            // isLoadingMore decides the outcome further down: true scrolls the
                            // refresh to the last item, false shows the new-message hint instead.
                            isLoadingMore = true;
                        }
                        else if (count > 0) {
                            // The create time of the last existing item becomes historyStartTime.
                            // It is read before the new messages are appended below.
                            long firstMsgTime = ((ChatMsgItem) messages.get(messages.size() - 1)).msgInfo.f_createTime;
                            historyStartTime = firstMsgTime;
                            // When the fragment reports the range 0..count as not visible, the
                            // hint is shown unless one of the new messages came from currentRole
                            // or from peerAppContact's user. In that case the view still jumps to
                            // the end.
                            if (!fragment.isListAtBottom(0, count)) {
                                // 仅当新消息由自己发出时置为 true
                                isLoadingMore = false;
                                for (int index = 0; index < msgList.size(); ++index) {
                                    MsgInfo info = (MsgInfo)msgList.get(index);
                                    if ((currentRole != null && info.f_fromRoleId == currentRole.f_roleId) || (peerAppContact != null && info.f_fromUserId == peerAppContact.f_userId)) {
                                        isLoadingMore = true;
                                        break;
                                    }
                                }
                            }
                            else {
                                isLoadingMore = true;
                            }
                        }
                    }
                    // Every message is offered to addMessage even after an earlier one returned
                    // false, and handleNewMessage runs only for the messages that addMessage
                    // accepted.
                    for (Iterator iter = msgList.iterator(); iter.hasNext();) {
                        MsgInfo info = (MsgInfo) iter.next();
                        boolean ret_ = addMessage(info, peerAppContact, currentRole, appContact, contact);
                        reloadMsg = (reloadMsg || ret_);
                        if (ret_) {
                            handleNewMessage(info);
                        }
                    }
                    // The hint appears only when something was added and the view is not set to
                    // jump to the end.
                    if (fragment != null && reloadMsg && !isLoadingMore) {
                        fragment.onItemRemoved(0);
                    }
                }
                else {
                    return ret;
                }
                break;
            case ON_STG_MSG_MOD:
                msgList = (List) data;
                if (msgList != null && msgList.size() > 0) {
                    for (Iterator iter = msgList.iterator(); iter.hasNext();) {
                        MsgInfo info = (MsgInfo) iter.next();
                        // updateMessage sits before the OR so that it is called for every message
                        // and not skipped once reloadMsg is already true.
                        reloadMsg = (updateMessage(info, peerAppContact,currentRole,appContact,contact) || reloadMsg);
                    }
                }
                else {
                    return ret;
                }
                break;
            case ON_STG_MSG_DEL:
                // If the payload is not a List, the cast fails, msgList stays null and the branch
                // returns early.
                try {
                    msgList = (List)data;
                }
                catch (Exception e) {
                }
                if (msgList != null && msgList.size() != 0) {
                    for (Iterator iter = msgList.iterator(); iter.hasNext();) {
                        MsgInfo info = (MsgInfo) iter.next();
                        // removeMessage is likewise placed first so that every message in the list
                        // is removed.
                        reloadMsg = (removeMessage(info) || reloadMsg);
                    }
                }
                else {
                    return ret;
                }
                break;
            case ON_STG_CONTACT_MOD:
                // Only a chat already bound to a contact reloads it by f_roleId. If the store has
                // no such contact, the old object stays and no refresh happens.
                if (contact != null) {
                    Contact modifiedContact = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (modifiedContact != null) {
                        contact = modifiedContact;
                        if (fragment != null) {
                            fragment.refreshList(-1, -1, -1);
                        }
                    }
                }
                break;
            case ON_STG_APPCONTACT_MOD:
                if (appContact != null) {
                    AppContact modifiedAppContact = AppContactManager.getInstance().getAppContact(appContact.f_userId);
                    if (modifiedAppContact != null) {
                        appContact = modifiedAppContact;
                    }
                }
                // peerAppContact is replaced only when its user id matches the signed-in user's
                // own app contact. The list is redrawn even when nothing changed.
                AppContact tmpMe = AppContactManager.getInstance().getMySelfContact();
                if (peerAppContact != null && tmpMe != null && tmpMe.f_userId == peerAppContact.f_userId) {
                    peerAppContact = tmpMe;
                }
                if (fragment != null) {
                    fragment.refreshList(-1, -1, -1);
                }
                break;
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL:
            case ON_STG_ROLE_REMARK_ADD:
            case ON_STG_ROLE_REMARK_MOD:
            case ON_STG_ROLE_REMARK_DEL:
                // A remark change for a user or a role only redraws the remarks. The message list
                // and reloadMsg are untouched.
                if (fragment != null) {
                    fragment.onChatRefresh();
                }
                break;
            case ON_C2C_CHANGE:
                Log.e("test","ON_C2C_CHANGE");
                // Only a MsgInfo payload is handled. Anything else returns before the refresh
                // tail.
                if (data == null || !(data instanceof MsgInfo)) {
                    return ret;
                }
                try {
                    MsgInfo info = (MsgInfo)data;
                    // With only a role contact, a message sent to that role starts a role info
                    // request. Its reply is checked by ContactSwitchCallback.
                    if (getAppContact2() == null && getContact2() != null) {
                        if (info.f_toRoleId == getContact2().f_roleId) {
                            BaseNetScene rsn = new RoleInfosScene(getContact2().f_roleId, null);
                            rsn.setCallback(new ContactSwitchCallback(this));
                            SceneCenter.getInstance().sendWithPriority(rsn);
                        }
                    }
                    else if (getAppContact2() != null && getContact2() != null && info.f_toUserId == getAppContact2().f_userId && info.f_toRoleId == getContact2().f_roleId) {
                        // With both a user and a role contact, a message addressed to exactly that
                        // pair reloads the peer user's roles for the current game.
                        // handleContactsLoaded may then switch the contact, and errors go to
                        // emptyResult.
                        RoleRepo.requestRoleListWithIcon(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, getAppContact2().f_userId, (json) -> {
                            return Contact.parseContact((JSONObject)json);
                        }, (list) -> {
                            return handleContactsLoaded((List)list);
                        }, (code, msg) -> {
                            return emptyResult((Integer)code, (String)msg);
                        });
                    }
                }
                catch (Exception e) {
                }
                break;
            case ON_ACCOUNT_SWITCH:
            case ON_SUB_GAME_SELECT_CHANGED:
                // Events are ignored when the chat's game is neither the current game nor one of
                // its gather sub games.
                int chatType = getChatType();
                if (!isCurrentGame(chatType)) {
                    return ret;
                }
                Role accountRole = AccountMgr.getInstance().getCurrentRole();
                // Only a move to a different role id counts. If either the new account role or the
                // chat's role has f_vest 1, the activity finishes instead of switching.
                if (accountRole != null && getCurrentRole3() != null && accountRole.f_roleId != getCurrentRole3().f_roleId) {
                    if (accountRole.f_vest == 1 || getCurrentRole3().f_vest == 1) {
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                        break;
                    }
                    // Role and chat type follow the account only when a peer app contact exists. A
                    // role game id of 0 or less keeps the old chat type.
                    if (getPeerAppContact() != null) {
                        setRole(accountRole);
                        chatType = accountRole.f_gameId;
                        if (chatType > 0) {
                            setChatType(chatType);
                        }
                        if (fragment != null) {
                            fragment.refreshList(-1, -1, -1);
                        }
                    }
                }
                break;
                default:
                break;
        }

        // Shared tail for the three message events. Separators are rebuilt before any redraw so
        // that they match the new list.
        if (reloadMsg) {
            insertDateSeparators();
            if (fragment != null) {
                // Only an add that happens while the list is not scrolling and is following the
                // end passes messages.size()-1 as the target. For example, with 12 items the
                // refresh targets index 11. Every other case passes -1.
                if (eventId == EventId.ON_STG_MSG_ADD && !fragment.isItemSelectable(0) && isLoadingMore) {
                    fragment.refreshList(0, messages.size() - 1, 0);
                }
                else {
                    fragment.refreshList(0, -1, 0);
                }
            }
        }
        return ret;
    }

    /**
     * Realigns contact, role and game to the roles a new message uses. A message sent by
     * peerAppContact's user is read with its ends swapped: its f_toRoleId becomes the contact and
     * its f_fromRoleId the current role. For example, a message from role 5 to role 9 gives
     * contact 9 and role 5.
     */
    private void handleNewMessage(MsgInfo info) {
        if (info == null) {
            return;
        }
        if (peerAppContact != null && info.f_fromUserId == peerAppContact.f_userId) {
            long f_fromRoleId = info.f_toRoleId;
            long f_toRoleId = info.f_fromRoleId;
            int f_gameId = info.f_gameId;
            // The chat type follows the message's game even when neither role changes.
            setChatType(f_gameId);
            if (f_fromRoleId > 0 && (contact == null || contact.f_roleId != f_fromRoleId)) {
                // A contact missing from ContactManager is replaced by a bare Contact that holds
                // only the role id and game id.
                Contact contact_ = ContactManager.getInstance().getContact(f_fromRoleId);
                if (contact_ == null) {
                    contact_ = new Contact();
                    contact_.f_roleId = f_fromRoleId;
                    contact_.f_gameId = f_gameId;
                }
                setContact(contact_);
            }
            if (f_toRoleId > 0 && (currentRole == null || currentRole.f_roleId != f_toRoleId)) {
                Role role = RoleManager.getInstance().getRoleByRoleId(f_toRoleId);
                if (role == null) {
                    role = new Role();
                    role.f_roleId = f_toRoleId;
                    role.f_gameId = f_gameId;
                }
                setRole(role);
            }
            // switchToCurrentRole may then replace the role just set with the account's current
            // role. Its result is ignored, and the list refreshes either way.
            switchToCurrentRole();
            if (fragment != null) {
                fragment.refreshList(-1, -1, -1);
            }
        }
        else if (appContact != null && info.f_fromUserId == appContact.f_userId) {
            long f_fromRoleId = info.f_fromRoleId;
            long f_toRoleId = info.f_toRoleId;
            int f_gameId = info.f_gameId;
            setChatType(f_gameId);
            if (f_fromRoleId > 0 && (contact == null || contact.f_roleId != f_fromRoleId)) {
                Contact contact_ = ContactManager.getInstance().getContact(f_fromRoleId);
                if (contact_ == null) {
                    contact_ = new Contact();
                    contact_.f_roleId = f_fromRoleId;
                    contact_.f_gameId = f_gameId;
                }
                setContact(contact_);
                // The system notice is added only when the contact actually changed and the
                // message's f_from is 1.
                if (info.f_from == 1) {
                    addSystemMessage("对方另一个角色从游戏中发来消息，系统已帮你切换到该角色聊天",  appContact.f_userId);
                }
            }
            if (f_toRoleId > 0 && (currentRole == null || currentRole.f_roleId != f_toRoleId)) {
                Role role = RoleManager.getInstance().getRoleByRoleId(f_toRoleId);
                if (role == null) {
                    role = new Role();
                    role.f_roleId = f_toRoleId;
                    role.f_gameId = f_gameId;
                }
                setRole(role);
            }
            switchToCurrentRole();
            if (fragment != null) {
                fragment.refreshList(-1, -1, -1);
            }
        }
    }


    /**
     * True when the id equals the current game's id, or when the current game is a gather game
     * whose sub game ids contain it. False when no current game is set. For example, with current
     * game 100 and sub games [101,102], 101 gives true and 103 gives false; for a game that is not
     * a gather game, only 100 gives true.
     */
    private boolean isCurrentGame(int selectedChatGameId) {
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGame == null) {
            return false;
        }
        if (selectedChatGameId == currentGame.f_gameId) {
            return true;
        }
        if (GameManager.isCFTypeGatherGame()) {
            List<Integer> subGameIds = GameManager.getInstance().getGatherSubGameIds();
            if (subGameIds == null || !subGameIds.contains(selectedChatGameId)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Success callback of requestUserRoles. An empty list, or a list that already holds the chat
     * contact's role id, changes nothing. Otherwise the first role becomes the contact, the whole
     * list is kept as pending contacts, and role and chat type are reset to the account's current
     * ones. No refresh is issued here.
     */
    private Unit handleContactsLoaded(List contacts) {
        if (contacts.size() > 0) {
            for (Iterator iter = contacts.iterator(); iter.hasNext(); ) {
                Contact contact_ = (Contact) iter.next();
                if (contact_.f_roleId == getContact2().f_roleId) {
                    return null;
                }
            }
            // 当前联系人不在列表中时切换到列表中的第一个角色
            setContact((Contact)contacts.get(0));
            setPendingContacts(contacts);
            setRole(AccountMgr.getInstance().getCurrentRole());
            setChatType(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        }
        return null;
    }

    /**
     * Error callback of requestUserRoles. The code and message are dropped and nothing changes.
     */
    private static Unit emptyResult(Integer code, String msg) {
        return null;
    }

    /**
     * Moves the chat to another contact under the account's current game and role. It does nothing
     * when the contact or the current game is null, and it sets the chat type before the role and
     * the contact.
     */
    public void switchToContact(Contact contact) {
        if (contact == null) {
            return;
        }
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game == null) {
            return;
        }
        setChatType(game.f_gameId);
        setRole(AccountMgr.getInstance().getCurrentRole());
        setContact(contact);
        if (fragment != null) {
            fragment.refreshList(-1, -1, -1);
        }
    }

    @Override
    public boolean isAdmin() {
        // Always false for this presenter.
        return false;
    }

    public List<Contact> getPendingContacts() {
        return _pendingContacts;
    }

    /**
     * A null argument keeps the current entries. Otherwise the elements are copied into the
     * existing list, so later changes to the argument list do not reach it.
     */
    public void setPendingContacts(List pendingContacts) {
        if (pendingContacts != null) {
            _pendingContacts.clear();
            _pendingContacts.addAll(pendingContacts);
        }
    }

    /**
     * Moves the chat onto the account's current role and returns true only if it did. It refuses
     * when there is no peer app contact, when the game is not a gather game, when either role has
     * f_vest 1, when the account role id is not positive, when the chat's game or currentRole's
     * game is no longer the current game or one of its sub games, or when the role is already the
     * same.
     */
    public boolean switchToCurrentRole() {
        if (peerAppContact == null) {

            return false;
        }
        if (!GameManager.isCFTypeGatherGame()) {

            return false;
        }
        if (currentRole != null && currentRole.f_vest == 1) {
            return false;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null || role.f_roleId <= 0 || role.f_vest == 1) {
            return false;
        }
        // 如果要切换的游戏已经切走了，就不切换了
        if (getChatType() > 0 && !isCurrentGame(getChatType())) {
            return false;
        }
        // 如果要切换的目标游戏已经切走了，就不切换了
        if (currentRole != null && currentRole.f_gameId > 0 && !isCurrentGame(currentRole.f_gameId)) {
            return false;
        }
        // 如果要切换的角色已经是当前角色了，就不切换了
        if (currentRole != null && currentRole.f_roleId == role.f_roleId) {
            return false;
        }
        setRole(role);
        // A role game id of 0 or less leaves the chat type unchanged.
        if (role.f_gameId > 0) {
            setChatType(role.f_gameId);
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (fragment != null) {
            fragment = null;
        }
        if (_eventHelper != null) {
            _eventHelper.unregisterEvents();
        }
    }
}
