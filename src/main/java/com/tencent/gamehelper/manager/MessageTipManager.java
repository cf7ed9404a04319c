/*
 * Decides whether the red-dot tips on the session tab, the message bottom bar, the head icon and
 * the moment bar should show, stores each decision in MmkvPrefs, and posts it through EventCenter
 * so views can update. Message tips come from the f_newMsg counts of Session records read from
 * SessionMgr: every role in gather-game mode, or one role's sessions within its game otherwise.
 * Session-tab flags use keys from buildTabNewMsgTipKey, while the bar and head flag uses
 * "new_message_tip_" plus the current game id. Moment tips come from pushed JSON payloads and are
 * remembered per game under "HAVE_NEW_MOMENT_TIP_" plus the game id, which judgeNewMoment later
 * replays.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.ktx.ThreadExtKt;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.utils.TimeTracer;
import com.tencent.gamehelper.view.MessageRepo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTipManager {
    private static final String TAG = MessageTipManager.class.getSimpleName();
    private static volatile MessageTipManager mInstance;

    /**
     * Double-checked lazy singleton; the class holds no state, so the single instance only serves
     * as an access point.
     */
    public static MessageTipManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageTipManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageTipManager();
                }
            }
        }

        return mInstance;
    }

    private MessageTipManager() {

    }

    /**
     * In gather-game mode the key depends only on the current game id, and role is ignored.
     * Otherwise it appends f_gameId and f_roleId with no separator, so game 20 with role 1 gives
     * "session_tab_new_message_tip_201". When not in gather mode and role is null, the result is
     * the empty string.
     */
    public static String buildTabNewMsgTipKey(Role role) {
        String tabNewMsgTipKey = "";
        if (GameManager.isGatherGame()) {
            tabNewMsgTipKey = "session_tab_new_message_tip_" + GameRegistry.getCurrentGameId();
        } else if (role != null) {
            tabNewMsgTipKey = "session_tab_new_message_tip_" + role.f_gameId + role.f_roleId;
        }

        return tabNewMsgTipKey;
    }

    /**
     * Non-gather mode needs a role and returns at once without one; any exception inside is caught
     * and logged, so callers never see it.
     */
    public void dealMessageTip(Role role) {
        try {
            boolean isGatherGame = GameManager.isGatherGame();
            if (!isGatherGame) {
                if (role == null) {
                    return;
                }
            }

            List<Session> roleList = new ArrayList<Session>();
            if (isGatherGame) {
                // Gather mode takes the sessions of every role plus the platform; otherwise only
                // this role's sessions in its own game.
                roleList = SessionMgr.getInstance().getAllRoleAndPlatformSession();
            } else {
                if (role != null) {
                    roleList = SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId);
                }
            }

            // With new messages, both the session tab tip and the head and bottom bar tip are
            // shown. Without them, the session tab flag is cleared first, so when
            // isHeadIconTipShowing then checks the flags of every receiving role in the game, this
            // role's own flag already counts as false. The head tip stays only if another role
            // still has unread messages.
            if (haveNewMsg(roleList)) {
                addTipOnSession(role);
                addTipOnHeadOrBottomBar(role);
            } else {
                hideTipOnSession(role);

                if (isHeadIconTipShowing(role)) {
                    addTipOnHeadOrBottomBar(role);
                } else {
                    hideTipOnHeadOrBottomBar(role);
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Returns true as soon as one session has f_newMsg above zero; an empty list gives false.
     */
    private boolean haveNewMsg(List<Session> roleList) {
        boolean b = false;
        for (Session r : roleList) {
            if (r.f_newMsg > 0) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * The flag is stored before the event is posted, so a listener that reads MmkvPrefs sees the
     * new value.
     */
    private void addTipOnSession(Role role) {
        MmkvPrefs.getDefault().putBooleanSync(buildTabNewMsgTipKey(role), true);
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, role);
    }

    /**
     * Gather mode reads the single per-game flag. Otherwise the result is true when any role of
     * the same game with f_receive equal to 1 has its own tab flag set; a null role gives false.
     */
    private boolean isHeadIconTipShowing(Role role) {
        if (GameManager.isGatherGame()) {
            return MmkvPrefs.getDefault().getBoolean4(buildTabNewMsgTipKey(role));
        } else {
            if (role == null) {
                return false;
            }

            List<Role> roles = RoleManager.getInstance().getRolesByGameId(role.f_gameId);
            for (Role role1 : roles) {
                if (role1.f_receive == 1) {
                    if (MmkvPrefs.getDefault().getBoolean4(buildTabNewMsgTipKey(role1))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Both events carry the current game id, not the role's f_gameId; in non-gather mode a null
     * role means nothing is stored or posted.
     */
    private void addTipOnHeadOrBottomBar(Role role) {
        int gameId = GameRegistry.getCurrentGameId();
        GameManager.getInstance();
        if (GameManager.isGatherGame() || role != null) {
            MmkvPrefs.getDefault().putBooleanSync("new_message_tip_" + gameId, true);
            EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_MSG_BOTTOM_BAR, gameId);
            EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_HEAD_ICON, gameId);
        }
    }

    /**
     * Same guard as addTipOnHeadOrBottomBar; it stores false under the same key and posts the
     * matching hide events.
     */
    private void hideTipOnHeadOrBottomBar(Role role) {
        int gameId = GameRegistry.getCurrentGameId();
        if (GameManager.isGatherGame() || role != null) {
            MmkvPrefs.getDefault().putBooleanSync("new_message_tip_" + gameId, false);
            EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_MSG_BOTTOM_BAR, gameId);
            EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_HEAD_ICON, gameId);
        }
    }

    private void hideTipOnSession(Role role) {
        MmkvPrefs.getDefault().putBooleanSync(buildTabNewMsgTipKey(role), false);
        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_SESSION_TAB, role);
    }

    /**
     * Acts only on a JSONObject whose messageType is "momentRemind" and whose userId is the
     * current user. The link data is the fourth element of the first links entry, parsed from a
     * JSON string, and a param.incrNum above zero raises the moment tip. Because the stored flag
     * is checked first, the tip event is posted once per game until something clears that flag.
     * Malformed link JSON is caught and printed.
     */
    public void dealUnReadMomentTip(Object object) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            if ("momentRemind".equals(jsonObject.optString("messageType"))) {
                int gameId = jsonObject.optInt("gameId");
                if (AccountManager.isCurrentUser(jsonObject.optString("userId"))) {
                    JSONArray links = jsonObject.optJSONArray("links");
                    if (links != null && links.length() >= 1) {
                        JSONArray l = links.optJSONArray(0);
                        if (l != null && l.length() >= 4) {
                            try {
                                JSONObject linkData = new JSONObject(l.optString(3));
                                JSONObject param = linkData.optJSONObject("param");
                                if (param != null && param.optInt("incrNum") > 0 && !MmkvPrefs.getDefault().getBoolean4("HAVE_NEW_MOMENT_TIP" + "_" + gameId)) {
                                    MmkvPrefs.getDefault().putBooleanSync("HAVE_NEW_MOMENT_TIP" + "_" + gameId, true);
                                    addTipOnMomentBar(gameId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gather-game counterpart of dealMessageTip; in any other mode it logs an error and returns.
     */
    public void dealMessageTipForGatherGame() {
        if (!GameManager.isGatherGame()) {
            TLog.e(TAG, "only for gather-game, please use another method named \"dealMessageTip\"");
            return;
        }
        TimeTracer tracer = new TimeTracer("dealMessageTipForGatherGame");
        // runAsyncSimple loads the sessions through the first lambda and passes them to the
        // second. A positive MessageRepo unread count also counts as new messages. Unlike
        // dealMessageTip, the no-message branch clears only the session tab tip and leaves the
        // head and bottom bar state as it is.
        ThreadExtKt.runAsyncSimple(() -> SessionMgr.getInstance().getAllRoleAndPlatformSession(), (List<Session> sessions) -> {
            String sessionTabNewMessageTipKey = "session_tab_new_message_tip_" + GameRegistry.getCurrentGameId();
            boolean contains = MessageRepo.getUnreadCount() > 0;
            if (haveNewMsg(sessions) || contains) {
                MmkvPrefs.getDefault().putBooleanSync(sessionTabNewMessageTipKey, true);
                EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, null);
                addTipOnHeadOrBottomBar(null);
            } else {
                MmkvPrefs.getDefault().putBooleanSync(sessionTabNewMessageTipKey, false);
                EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_SESSION_TAB, null);
            }
            return null;
        });
        tracer.stop();
    }

    /**
     * Handles a "momentFeed" payload only when hasNewFeed is exactly 1, with the same
     * once-per-game flag check as dealUnReadMomentTip.
     */
    public void dealNewMomentTip(Object object) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            if (TextUtils.equals("momentFeed", jsonObject.optString("type")) && jsonObject.optInt("hasNewFeed") == 1) {
                int gameId = jsonObject.optInt("gameId");
                if (!MmkvPrefs.getDefault().getBoolean4("HAVE_NEW_MOMENT_TIP" + "_" + gameId)) {
                    MmkvPrefs.getDefault().putBooleanSync("HAVE_NEW_MOMENT_TIP" + "_" + gameId, true);
                    addTipOnMomentBar(gameId);
                }
            }
        }
    }

    /**
     * Only posts the event; the stored HAVE_NEW_MOMENT_TIP flag is not changed here or in
     * hideTipOnMomentBar.
     */
    public void addTipOnMomentBar(int gameId) {
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_MOMENT_BOTTOM_BAR, gameId);
    }

    public void hideTipOnMomentBar(int gameId) {
        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_MOMENT_BOTTOM_BAR, gameId);
    }

    /**
     * Re-posts a stored moment tip for the current game; with no current game, gameId 0 is used to
     * build the key.
     */
    public void judgeNewMoment() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = game == null ? 0 : game.f_gameId;
        boolean haveNew = MmkvPrefs.getDefault().getBoolean4("HAVE_NEW_MOMENT_TIP" + "_" + gameId);
        if (haveNew) {
            MessageTipManager.getInstance().addTipOnMomentBar(gameId);
        }
    }
}
