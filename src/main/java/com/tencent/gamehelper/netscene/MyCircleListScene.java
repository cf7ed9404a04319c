/*
 * Fetches the user's circle list for the current game and syncs local state. The constructor sends
 * the game id with a JSON map of per-circle timestamps from buildCircleTimeJson. On success,
 * onNetEnd stores the guide and create URLs and parses each circle into circle, ship, session and
 * role-friendship lists. It writes those lists in batches, refreshes the circle manager, then
 * drops cached ships that are missing from the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.CircleTime;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.utils.ServerTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCircleListScene extends BaseNetScene {
    /**
     * Captured at construction; both the request and the session keys use it, even if the current
     * game changes before the reply.
     */
    private int gameId;
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/circle/mylist";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        if (type == 0 && errCode == 0) {
            // Ships stored before this reply are read first, so they can be compared with the new
            // list below.
            List<CircleShip> cships = CircleShipManager.getInstance().getCircleShips(AccountManager.getUserIdAsLong(), 0);
            List<Long> circleids = new ArrayList();
            if (jsonObject != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    int gameid = this.gameId;
                    // The URLs are keyed by the captured gameId of the request.
                    MmkvPrefs.getDefault().putStringSync("CIRCLE_GUIDE_URL" + gameid, data.optString("guideUrl"));
                    MmkvPrefs.getDefault().putStringSync("CIRCLE_CREATE_URL" + gameid, data.optString("createUrl"));
                    JSONArray jsonarray = data.optJSONArray("list");
                    if (jsonarray != null) {
                        if (jsonarray.length() > 0) {
                            long selfUserId = AccountManager.getUserIdAsLong();
                            List<Circle> circles = new ArrayList();
                            List<CircleShip> clcircleShipList = new ArrayList();
                            List<RoleFriendShip> roleFriendShipList = new ArrayList();
                            List<Session> sessionList = new ArrayList();
                            // Stored circles are loaded once and handed to Circle.transcircle with
                            // each parsed circle.
                            List<Circle> oldCircles = CircleStorage.getInstance().getAllItem();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject item = jsonarray.optJSONObject(i);
                                Circle circle = Circle.parse(item);
                                Circle.transcircle(oldCircles, circle);
                                circles.add(circle);
                                // Each circle also yields a ship for the current user, plus its id
                                // for the stale check.
                                clcircleShipList.add(CircleShip.getShip(circle, selfUserId, 0));
                                circleids.add(Long.valueOf(circle.f_circleId));
                                // The key joins group id, group type and game id; for example,
                                // group 5, type 2 and game 20 give circle_session5_220.
                                String mmkvKey = "circle_session" + circle.f_groupId + "_" + circle.f_groupType + this.gameId;
                                boolean sessionCreated = MmkvPrefs.getDefault().getBoolean4(mmkvKey);
                                // create an invite session only once per circle group
                                if (!SessionMgr.getInstance().exist(circle.f_groupId, (long) this.gameId, 10) && !sessionCreated && GameManager.isNewCommon()) {
                                    // The session uses gameId as the owning role and type 10,
                                    // matching the exist check above.
                                    Session session = new Session();
                                    session.f_belongRoleId = (long) this.gameId;
                                    session.f_roleId = circle.f_groupId;
                                    session.f_groupId = circle.f_groupId;
                                    String shownName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                                    session.f_msgContent = String.format("快来参与%s聊天吧", new Object[]{shownName});
                                    session.f_showContent = String.format("快来参与%s聊天吧", new Object[]{shownName});
                                    session.f_sessionType = 10;
                                    session.f_roleName = circle.f_name;
                                    // Server time is converted from milliseconds to seconds.
                                    session.f_lastMsgUpdateTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
                                    sessionList.add(session);
                                    // The flag is written synchronously, so later replies skip
                                    // this group even if the session is deleted.
                                    MmkvPrefs.getDefault().putBooleanSync(mmkvKey, true);
                                    // A matching role friendship links the group to the game, with
                                    // its type derived from the group type.
                                    RoleFriendShip roleFriendShip = new RoleFriendShip();
                                    roleFriendShip.f_roleId = circle.f_groupId;
                                    roleFriendShip.f_belongToRoleId = (long) this.gameId;
                                    roleFriendShip.f_type = RoleFriendShip.getGroupShipType(circle.f_groupType, false);
                                    roleFriendShipList.add(roleFriendShip);
                                }
                            }
                            // All lists are written after the loop in single batch calls; the
                            // session and friendship lists may be empty.
                            CircleStorage.getInstance().addOrUpdateList(circles);
                            CircleShipStorage.getInstance().addOrUpdateList(clcircleShipList);
                            SessionStorage.getInstance().addOrUpdateList(sessionList);
                            RoleFriendShipStorage.getInstance().addOrUpdateList(roleFriendShipList);
                            CircleMomentManager.getInstance(AppContextHolder.getContext()).getMyCircleByid(0, true);
                            // Runs after the new sessions are stored; in CFIP mode it deletes
                            // every session whose texts match the invite text.
                            removeCircleInviteSessions();
                        }
                    }
                }
            }
            // drop local circle ships that are no longer in the server list
            List<CircleShip> dellist = new ArrayList();
            // If the list is empty or missing, or the data object is absent, circleids stays empty
            // and every stored ship for the user is deleted.
            if (cships != null && cships.size() > 0) {
                for (CircleShip ship : cships) {
                    if (!circleids.contains(ship.f_circleId)) {
                        dellist.add(ship);
                    }
                }
                if (dellist.size() > 0) {
                    CircleShipStorage.getInstance().delList(dellist);
                }
            }
        }
        return 0;
    }

    /**
     * Reads the current game id once, then builds the timestamp map from cached circle times.
     */
    public MyCircleListScene() {
        this.gameId = AccountMgr.getInstance().getCurrentGameId();
        this.requestParams.put("gameId", Integer.valueOf(this.gameId));
        this.requestParams.put("timeStamp", buildCircleTimeJson());
    }

    /**
     * Only in CFIP mode: finds sessions whose message and shown content both equal the invite text
     * built from the cached circle name, and deletes them.
     */
    public static void removeCircleInviteSessions() {
        if (GameManager.isCFIP()) {
            String inviteContent = String.format("快来参与%s聊天吧", new Object[]{MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子")});
            List<Session> delList = SessionStorage.getInstance().getSelectItemList("f_msgContent = ? AND f_showContent = ?", new String[]{inviteContent, inviteContent});
            if (delList != null) {
                SessionStorage.getInstance().delList(delList);
            }
        }
    }

    /**
     * Builds a JSON object from circle id to timestamp, both as strings; for example, circle 12 at
     * 345 gives {"12":"345"}. Null items and put failures are skipped, and with no times the
     * result is {}.
     */
    public static String buildCircleTimeJson() {
        List<CircleTime> circleTimes = CircleMomentManager.getInstance(AppContextHolder.getContext()).getAllCircleTimes();
        JSONObject json = new JSONObject();
        if (circleTimes != null && !circleTimes.isEmpty()) {
            for (CircleTime item : circleTimes) {
                if (item != null) {
                    try {
                        json.put(String.valueOf(item.cirId), String.valueOf(item.timestamp));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return json.toString();
    }
}
