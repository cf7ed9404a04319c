/*
 * Keeps the chat list (Session rows in SessionStorage) in step with the messages: each stored
 * message creates or updates the session of its conversation, counting incoming messages as
 * unread. Lookups by type and ids, the lists of the user's sessions, and renames when a contact
 * or role changes go through here. While the list is hidden (setStopUpdateSession(true)) the change
 * notice is held back until updateSessionManual.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.GroupInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class SessionMgr {
    private static volatile SessionMgr sInstance;

    /**
     * Only holds back the change event in notifyChange; the session cache is still cleared while
     * this is set.
     */
    private volatile boolean stopUpdateSession;
    /**
     * Filled by getAllRoleAndPlatformSession and cleared by notifyChange and updateSessionManual;
     * until it is cleared, callers of the cached getter get this same list object.
     */
    private volatile List<Session> cachedAllSessions;

    /**
     * Subscribes to new stored messages and to session-handle events; both arrive in handleEvent.
     */
    EventHandleHelper eventHandleHelper = EventHandleHelper
            .createDefault()
            .registerEventIds(EventId.ON_STG_MSG_ADD, EventId.ON_STG_SESSION_HANDLE)
            .addEventIdHandler(this::handleEvent);

    public static SessionMgr getInstance() {
        if (sInstance == null) {
            synchronized (SessionMgr.class) {
                if (sInstance == null) {
                    sInstance = new SessionMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * ON_STG_MSG_ADD carries a list: items that are not MsgInfo are skipped, and other payloads
     * are ignored. The null return stands for Kotlin's Unit.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_MSG_ADD:
                if (data instanceof List) {
                    for (Object item : (List<?>) data) {
                        if (item instanceof MsgInfo)
                            onNewMsg((MsgInfo) item);
                    }
                }
                break;
            case ON_STG_SESSION_HANDLE:
                notifyChange();
                break;
        }
        return null;
    }

    private static long myUserId() {
        return AccountManager.getUserIdAsLong();
    }

    /**
     * Ids of zero or below never count as the user's own role.
     */
    private static boolean isMyRole(long roleId) {
        return roleId > 0 && RoleManager.getInstance().getRoleByRoleId(roleId) != null;
    }

    /**
     * The session a message belongs to, as {type, roleId, belongRoleId, 1 when the user sent it};
     * null for messages that open no conversation (system notices).
     */
    private static long[] sessionKey(MsgInfo msg) {
        // msgType 4 (user to role) and 5 (role to user) map both directions of one conversation
        // onto one key. Example: my account U sends a type-4 message to role R, giving type 8,
        // roleId R, belong U; R's type-5 reply to U is incoming, giving type 8, roleId R, belong U
        // again. In group chats (types 0 and 3 with f_groupId > 0) roleId is the group and
        // belongRoleId is the user's role on that side.
        int type;
        long roleId;
        long belongRoleId;
        boolean outgoing;
        long me = myUserId();
        switch (msg.f_msgType) {
            case 0:
            case 3:
                outgoing = isMyRole(msg.f_fromRoleId) || (msg.f_fromUserId > 0 && msg.f_fromUserId == me);
                type = msg.f_msgType;
                if (msg.f_groupId > 0) {
                    roleId = msg.f_groupId;
                    belongRoleId = outgoing ? msg.f_fromRoleId : msg.f_toRoleId;
                } else {
                    roleId = outgoing ? msg.f_toRoleId : msg.f_fromRoleId;
                    belongRoleId = outgoing ? msg.f_fromRoleId : msg.f_toRoleId;
                }
                break;
            case 1:
                outgoing = msg.f_fromUserId == me;
                type = 1;
                roleId = outgoing ? msg.f_toUserId : msg.f_fromUserId;
                belongRoleId = outgoing ? msg.f_fromUserId : msg.f_toUserId;
                break;
            case 4:
                outgoing = msg.f_fromUserId == me;
                type = outgoing ? 8 : 9;
                roleId = outgoing ? msg.f_toRoleId : msg.f_fromUserId;
                belongRoleId = outgoing ? msg.f_fromUserId : msg.f_toRoleId;
                break;
            case 5:
                outgoing = isMyRole(msg.f_fromRoleId);
                type = outgoing ? 9 : 8;
                roleId = outgoing ? msg.f_toUserId : msg.f_fromRoleId;
                belongRoleId = outgoing ? msg.f_fromRoleId : msg.f_toUserId;
                break;
            default:
                return null;
        }
        // The outgoing flag is packed into the array as 1 or 0 so the whole key fits in one
        // long[].
        return new long[]{type, roleId, belongRoleId, outgoing ? 1 : 0};
    }

    /**
     * Creates or updates the session a message belongs to; messages that open no conversation
     * (system notices) are left out.
     */
    public synchronized void onNewMsg(MsgInfo msg) {
        long[] key = msg == null ? null : sessionKey(msg);
        // Messages with no key, or with a conversation id of zero or below, create no session.
        if (key == null || key[1] <= 0)
            return;
        int type = (int) key[0];
        long roleId = key[1];
        long belongRoleId = key[2];
        boolean outgoing = key[3] != 0;
        Session session = getSession(type, roleId, belongRoleId);
        boolean isNew = session == null;
        if (isNew) {
            session = new Session();
            session.f_sessionType = type;
            session.f_roleId = roleId;
            session.f_belongRoleId = belongRoleId;
            session.f_groupId = msg.f_groupId;
        } else if (session.f_msgId == msg.f_msgId && msg.f_msgId != 0) {
            return;
        }
        // Only incoming messages raise the unread count. Sender name and icon are copied only
        // outside groups, since a group session shows the group, not its last sender.
        if (!outgoing) {
            session.f_newMsg++;
            if (msg.f_groupId <= 0 && !TextUtils.isEmpty(msg.f_fromRoleName))
                session.f_roleName = msg.f_fromRoleName;
            else if (msg.f_groupId <= 0 && !TextUtils.isEmpty(msg.f_fromUserName))
                session.f_roleName = msg.f_fromUserName;
            if (msg.f_groupId <= 0 && !TextUtils.isEmpty(msg.f_fromRoleIcon))
                session.f_roleIcon = msg.f_fromRoleIcon;
        }
        // When the name is still empty, it is taken from the contact with this id; for a group
        // without a contact, the group info is fetched and the session is stored nameless until
        // that reply arrives.
        if (TextUtils.isEmpty(session.f_roleName)) {
            Contact contact = ContactManager.getInstance().getContact(roleId);
            if (contact != null)
                session.f_roleName = contact.f_roleName;
            else if (msg.f_groupId > 0)
                requestGroupName(roleId);
        }
        session.f_msgId = msg.f_msgId;
        session.f_msgType = msg.f_msgType;
        session.f_msgStatus = msg.f_status;
        session.f_msgContent = msg.f_content;
        session.f_showContent = null;
        session.f_emojiLinks = msg.f_emojiLinks;
        session.f_lastMsgUpdateTime = msg.f_createTime;
        // New sessions are inserted; existing ones are updated in place with the latest message's
        // fields.
        if (isNew)
            SessionStorage.getInstance().add(session);
        else
            SessionStorage.getInstance().update(session);
        notifyChange();
    }

    /**
     * A group the user is no longer in has no contact here: its sessions take the name from the
     * group's info, as the chat that opens it gets its title (ChatActivity.openGroupChatForRole).
     */
    private void requestGroupName(long groupId) {
        // The reply only refreshes the stored contact. The callback reads the contact again and
        // renames the sessions only when both return codes are 0 and the contact now exists.
        GroupInfoScene scene = new GroupInfoScene(groupId);
        scene.setCallback((retCode, cgiRetCode, cgiRetMsg, content, userData) -> {
            Contact contact = ContactManager.getInstance().getContact(groupId);
            if (retCode == 0 && cgiRetCode == 0 && contact != null) {
                onContactChange2UserId(contact);
                notifyChange();
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * The cache is cleared on every change, even while the change event is being held back.
     */
    private void notifyChange() {
        cachedAllSessions = null;
        if (!stopUpdateSession)
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_CHANGE, null);
    }

    public Session getSession(int sessionType, long roleId, long belongRoleId) {
        List<Session> list = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = ? AND f_roleId = ? AND f_belongRoleId = ?",
                new String[]{sessionType + "", roleId + "", belongRoleId + ""});
        // Takes the first matching row, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean exist(long roleId, long belongRoleId, int sessionType) {
        return getSession(sessionType, roleId, belongRoleId) != null;
    }

    private static void sort(List<Session> list) {
        // Pinned sessions come first, higher pushTopTime first, then the most recent message
        // first. Example: a pinned at 0 and b at 5 puts b first; with equal pins, time 200 comes
        // before time 100. Long.compare keeps large values from overflowing.
        Collections.sort(list, (a, b) -> {
            if (a.f_pushTopTime != b.f_pushTopTime)
                return Long.compare(b.f_pushTopTime, a.f_pushTopTime);
            return Long.compare(b.f_lastMsgUpdateTime, a.f_lastMsgUpdateTime);
        });
    }

    /**
     * The sessions of one role, its game's groups, and those of the user's own account.
     */
    public List<Session> getRoleAndPlatformSession(Role role, int gameId) {
        List<Session> result = new ArrayList<>();
        long me = myUserId();
        for (Session session : SessionStorage.getInstance().getAllItem()) {
            // Chat rooms (type 10) are matched by the game id stored in f_belongRoleId; all other
            // types by the role's id or the user id. With a null role, only the game's rooms and
            // the account's sessions remain.
            if ((role != null && session.f_belongRoleId == role.f_roleId && session.f_sessionType != 10)
                    || (session.f_sessionType == 10 && session.f_belongRoleId == gameId)
                    || (me > 0 && session.f_belongRoleId == me && session.f_sessionType != 10)) {
                result.add(session);
            }
        }
        sort(result);
        return result;
    }

    /**
     * The sessions of every role of the user and of the user's own account.
     */
    public List<Session> getAllRoleAndPlatformSession() {
        // No filter is applied: every stored session is returned, sorted in place, and kept as the
        // cache.
        List<Session> result = SessionStorage.getInstance().getAllItem();
        sort(result);
        cachedAllSessions = result;
        return result;
    }

    /**
     * Reads the volatile field once, so a clear happening in between cannot turn the result into
     * null.
     */
    public List<Session> getCachedAllRoleAndPlatformSession() {
        List<Session> cached = cachedAllSessions;
        return cached != null ? cached : getAllRoleAndPlatformSession();
    }

    public void setStopUpdateSession(boolean stop) {
        stopUpdateSession = stop;
    }

    /**
     * Posts the change even while updates are stopped; this is how the held-back notice gets out.
     */
    public void updateSessionManual() {
        cachedAllSessions = null;
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_CHANGE, null);
    }

    /**
     * The user read the conversation the message belongs to: its session's unread count is cleared.
     */
    public void clearUpdateSession(MsgInfo msg) {
        // Uses the same key as onNewMsg, so it clears the session that message counted into.
        // Nothing is written when the count is already 0, and no change event is posted here.
        long[] key = msg == null ? null : sessionKey(msg);
        Session session = key == null ? null : getSession((int) key[0], key[1], key[2]);
        if (session != null && session.f_newMsg > 0) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * The contact's name changed: the sessions with it take the new name.
     */
    public void onContactChange2UserId(Contact contact) {
        // Matches on f_roleId alone, so sessions of every type and owner with this contact are
        // renamed; rows that already hold the name are not written.
        if (contact == null)
            return;
        List<Session> list = SessionStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{contact.f_roleId + ""});
        for (Session session : list) {
            if (!TextUtils.equals(session.f_roleName, contact.f_roleName)) {
                session.f_roleName = contact.f_roleName;
                SessionStorage.getInstance().update(session);
            }
        }
    }

    /**
     * Same as onContactChange2UserId, but takes the new name from a Role.
     */
    public void onRoleChange2UserId(Role role) {
        if (role == null)
            return;
        List<Session> list = SessionStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{role.f_roleId + ""});
        for (Session session : list) {
            if (!TextUtils.equals(session.f_roleName, role.f_roleName)) {
                session.f_roleName = role.f_roleName;
                SessionStorage.getInstance().update(session);
            }
        }
    }

    /**
     * Types 2 and 4 are folders.
     */
    public boolean isFolder(int sessionType) {
        return sessionType == 2 || sessionType == 4;
    }

    public boolean isPrivateSession(Session session) {
        if (session == null)
            return false;
        int type = session.f_sessionType;
        // Private means type 0 outside a group, or types 1, 8 and 9.
        return (type == 0 && session.f_groupId <= 0) || type == 1 || type == 8 || type == 9;
    }

    /**
     * Folds duplicate rows of the given types (same type and both ids) into one: the newest is
     * kept and the unread counts are added up.
     */
    private void mergeSessions(int... types) {
        // Example: two type-0 rows for roleId 5 and belong 7, one at time 100 with 2 unread and
        // pin 0, one at time 200 with 3 unread and pin 50. The row at 200 is kept with 5 unread
        // and pin 50, and the other is deleted. On equal times the row met first is kept.
        Map<String, Session> kept = new HashMap<>();
        List<Session> removed = new ArrayList<>();
        for (Session session : SessionStorage.getInstance().getAllItem()) {
            boolean match = false;
            for (int type : types)
                match |= session.f_sessionType == type;
            if (!match)
                continue;
            String key = session.f_sessionType + "_" + session.f_roleId + "_" + session.f_belongRoleId;
            Session other = kept.get(key);
            if (other == null) {
                kept.put(key, session);
                continue;
            }
            Session newer = other.f_lastMsgUpdateTime >= session.f_lastMsgUpdateTime ? other : session;
            Session older = newer == other ? session : other;
            newer.f_newMsg += older.f_newMsg;
            newer.f_pushTopTime = Math.max(newer.f_pushTopTime, older.f_pushTopTime);
            kept.put(key, newer);
            removed.add(older);
        }
        // Storage is written only when something was removed, and then every kept row is
        // rewritten, merged or not.
        if (!removed.isEmpty()) {
            SessionStorage.getInstance().delList(removed);
            SessionStorage.getInstance().updateList(new ArrayList<>(kept.values()));
            notifyChange();
        }
    }

    /**
     * Merges all person-to-person types: 0, 1, 8 and 9.
     */
    public void mergePrivateChatSession() {
        mergeSessions(0, 1, 8, 9);
    }

    /**
     * Merges chat rooms, type 10.
     */
    public void mergeChatRoomSession() {
        mergeSessions(10);
    }

    /**
     * Merges type 0 only.
     */
    public void mergeCustomGroupSession() {
        mergeSessions(0);
    }

    /**
     * Static, but it still goes through the instance so the cache is cleared and the change event
     * posted (unless updates are stopped).
     */
    public static void deleteAllSessions() {
        SessionStorage.getInstance().delAll();
        getInstance().notifyChange();
    }
}
