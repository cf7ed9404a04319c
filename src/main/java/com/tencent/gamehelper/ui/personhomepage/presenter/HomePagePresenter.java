/*
 * Drives a user's home page: public methods send requests through HomePageModel, and the outcomes
 * come back to dispatchResult, which hands each one to a handler chosen by its scene. The handlers
 * parse the JSON into the shared HomePageInfo, the per-game role map and the game id list. They
 * then update the fragment and the registered listeners through runnables posted to the
 * main-thread handler. While the fragment is not attached to a parent page, each result is also
 * cached in the page data's netData, and loadData replays the cached role-list result instead of
 * fetching again. The game id should be set with initGameId and the listeners registered before
 * results arrive, because the handlers read chooseGameId and skip any listener that is still null.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagescene.BaseImageUpload;
import com.tencent.gamehelper.imagescene.RoleAvatarUpload;
import com.tencent.gamehelper.imagescene.UploadCallback;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.model.SimpleAuthInfo;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页页面presenter层
 */
public abstract class HomePagePresenter {
    /**
     * 拉取数据用的class
     */
    private HomePageModel model;
    /**
     * 这个fragment 决定了页面的样子
     */
    protected HomePageBaseFragment fragment;
    /**
     * 用来维护所有跟需要展示页面相关的信息
     */
    protected HomePageInfo userInfo;

    /**
     * Only used by release, which unregisters its events when a subclass has assigned it.
     */
    protected EventHandleHelper eventHelper;

    /**
     * Main-thread handler; most result handlers post their UI work here, so a result that arrives
     * on a worker thread still touches views on the main thread.
     */
    protected Handler handler;

    /**
     * 实现类需要监听的信息
     */
    HomePageBaseFragment.MomentSelectListener momentListener;
    /**
     * Listeners are package-visible or set through setters; every use checks them for null, so a
     * listener that is never set just skips that notification.
     */
    HomePageBaseFragment.PageStateListener friendCallback;
    HomePageBaseFragment.PanelListener infoCallback;
    HomePageBaseFragment.ContentListener pageListener;
    private HomePageBaseFragment.SimpleCallback tabCallback;
    /**
     * Role lists keyed by game id; filled from the role-list response or, in loadCurrentRole, from
     * the locally stored contact.
     */
    private SparseArray<List<RoleModel>> roleListMap;
    /**
     * GameItem entries shown on the page, rebuilt and ordered by updateGameOrder.
     */
    private List gameList;
    HomePageBaseFragment.HomePageTag statusListener;
    /**
     * Integer game ids that have roles; setGameIdList replaces the reference, so the caller's list
     * and this one become the same object.
     */
    private List gameIdList;

    /**
     * Holds only the fragment; listeners, game ids and user info are filled in later by setters,
     * initGameId and the result handlers.
     */
    public HomePagePresenter(HomePageBaseFragment fragment) {
        gameIdList = new ArrayList();
        gameList = new ArrayList();
        roleListMap = new SparseArray<>();
        this.handler = MainThreadHandler.getHandler();
        userInfo = new HomePageInfo();
        // The model is given this presenter, and request outcomes reach dispatchResult.
        model = new HomePageModel(this);
        this.fragment = fragment;
    }

    /**
     * Refreshes the fragment whatever the outcome. On success it copies canChat and canAdd when
     * the response carries them, then tells friendCallback whether the fragment's current role may
     * still add a game friend. A missing role counts as false.
     */
    private void onAddBlacklistResult(int errorCode, int subCode, String msg, JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshData();
                }
                // Success needs both codes to be zero; every handler in this class uses the same
                // rule.
                if (errorCode == 0 && subCode == 0) {
                    JSONObject objData = data.optJSONObject("data");
                    if (objData != null) {
                        if (objData.has("canChat")){
                            userInfo.canChat = objData.optBoolean("canChat");
                        }
                        if (objData.has("canAdd")){
                            userInfo.canAdd = objData.optBoolean("canAdd");
                        }
                    }

                    boolean canApplyGameFriend = false;
                    RoleModel roleModel = null;
                    if (fragment != null) {
                        roleModel = fragment.getRoleModel();
                    }
                    if (roleModel != null) {
                        canApplyGameFriend = roleModel.mCanAddGameFriend;
                    }
                    if (friendCallback != null) {
                        friendCallback.onPageStateChanged(userInfo, canApplyGameFriend);
                    }

                    TGTToast.showToast("操作成功", 0);
                } else {
                    TGTToast.showToast(msg, 0);
                }
            }
        });
    }

    /**
     * Handles a follow or add-friend result. A Boolean attachData says whether a game-friend
     * request went out too, and only changes the fallback tip when the server sends none. On
     * success it posts ON_INFO_FOLLOW_USER_CHANGE with follow=1, shows the tip, then updates the
     * chat and add flags and the page state.
     */
    private void onAddFriendResult(int errorCode, int subCode, String msg, JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshData();
                }
                if (errorCode == 0 && subCode == 0) {
                    StatsReporter.reportEvent22811();

                    boolean canApplyGameFriend = false;
                    // Any other attachData type leaves canApplyGameFriend false. For example,
                    // attachData Boolean.TRUE and an empty server tip give the two-line tip about
                    // the community friend and the game-friend request.
                    if (attachData != null && attachData instanceof Boolean) {
                        canApplyGameFriend = (boolean) attachData;
                    }
                    String tips = "";
                    if (data != null && data.optJSONObject("data") != null) {
                        tips = data.optJSONObject("data").optString("tip");
                    }
                    if (TextUtils.isEmpty(tips)) {
                        tips = canApplyGameFriend ? "社区好友添加成功\n游戏好友已发送申请" : "已关注";
                    }
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("follow", 1);
                        HomePageInfo tmpModel = userInfo;
                        // When embedded in a parent page, the event carries the parent's userId,
                        // so listeners see the user shown at the top level.
                        if (fragment != null && fragment.isAttachedToParent() && fragment.getParentHomePage() != null) {
                            tmpModel = fragment.getParentHomePage().getPageData();
                        }
                        if (tmpModel != null) {
                            eventData.put("userId", tmpModel.userId);
                        }

                        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, eventData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TGTToast.showCenterPicToast(tips);
                    // The flags and page state are only updated when the response has a data
                    // object; otherwise the toast alone is shown.
                    if (data != null && data.optJSONObject("data") != null) {
                        JSONObject objData = data.optJSONObject("data");
                        if (objData != null) {
                            if (objData.has("canChat")){
                                userInfo.canChat = objData.optBoolean("canChat");
                            }
                            if (objData.has("canAdd")){
                                userInfo.canAdd = objData.optBoolean("canAdd");
                            }
                        }
                        boolean canApply = false;
                        RoleModel roleModel = null;
                        if (fragment != null) {
                            roleModel = fragment.getRoleModel();
                        }
                        if (roleModel != null) {
                            canApply = roleModel.mCanAddGameFriend;
                        }
                        if (friendCallback != null) {
                            friendCallback.onPageStateChanged(userInfo, canApply);
                        }
                    }
                } else {
                    TGTToast.showToast(msg, 0);
                }
            }
        });
    }

    /**
     * Handles a game-friend request result. Unlike the follow handler, it updates the page state
     * before showing the toast, and falls back to a fixed tip when the server's tip is empty.
     */
    private void onAddGameFriendResult(int errorCode, int subCode, String msg, JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshData();
                }
                if (errorCode == 0 && subCode == 0) {
                    String tip = "";
                    if (data != null) {
                        JSONObject objData = data.optJSONObject("data");
                        if (objData != null) {
                            tip = objData.optString("tip");
                            if (objData.has("canChat")){
                                userInfo.canChat = objData.optBoolean("canChat");
                            }
                            if (objData.has("canAdd")){
                                userInfo.canAdd = objData.optBoolean("canAdd");
                            }
                        }
                    }
                    boolean canApplyGameFriend = false;
                    RoleModel roleModel = null;
                    if (fragment != null) {
                        roleModel = fragment.getRoleModel();
                    }
                    if (roleModel != null) {
                        canApplyGameFriend = roleModel.mCanAddGameFriend;
                    }
                    if (friendCallback != null) {
                        friendCallback.onPageStateChanged(userInfo, canApplyGameFriend);
                    }

                    tip = TextUtils.isEmpty(tip) ? "游戏好友已发送申请" : tip;

                    TGTToast.showCenterPicToast(tip);
                } else {
                    TGTToast.showToast(msg, 0);
                }
            }
        });
    }

    /**
     * Runs directly on the calling thread rather than through the handler. On success it updates
     * the flags and reloads every role list for the current account game. That role-list result
     * then refreshes the panel, so no refreshData happens here on success.
     */
    private void onDelBlacklistResult(int errorCode, int subCode, String msg, JSONObject data, Object attachData) {
        if (errorCode == 0 && subCode == 0) {
            if (data != null) {
                JSONObject objData = data.optJSONObject("data");
                if (objData != null) {
                    if (objData.has("canChat")) {
                        userInfo.canChat = objData.optBoolean("canChat");
                    }
                    if (objData.has("canAdd")) {
                        userInfo.canAdd = objData.optBoolean("canAdd");
                    }
                }
            }

            // Stays 0 when no current game info exists, and 0 is passed on to the role-list
            // request as is.
            int gameId = 0;
            if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
            }
            model.getAllRoleList(gameId, userInfo);
        } else {
            if (fragment != null) {
                fragment.refreshData();
            }
            TGTToast.showToast(msg, 0);
        }
    }

    /**
     * On success it shows the cancelled toast, updates the flags, posts ON_INFO_FOLLOW_USER_CHANGE
     * with follow=0 and reloads the role lists. The fragment is only refreshed directly on
     * failure, because on success the role-list reload follows.
     */
    private void onDelFriendResult(int errorCode, int subCode, String msg, JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0 && subCode == 0) {
                    TGTToast.showCenterPicToast("已取消");

                    if (data != null) {
                        JSONObject objData = data.optJSONObject("data");
                        if (objData != null) {
                            if (objData.has("canChat")) {
                                userInfo.canChat = objData.optBoolean("canChat");
                            }
                            if (objData.has("canAdd")) {
                                userInfo.canAdd = objData.optBoolean("canAdd");
                            }
                        }
                    }
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("follow", 0);
                        if (userInfo != null) {
                            eventData.put("userId", userInfo.userId);
                        }

                        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, eventData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int gameId = 0;
                    if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                        gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                    }
                    model.getAllRoleList(gameId, userInfo);
                } else {
                    if (fragment != null) {
                        fragment.refreshData();
                    }
                    TGTToast.showToast(msg, 0);
                }
            }
        });
    }

    /**
     * Turns the response's data object, whose keys are game ids and whose values are arrays of
     * role JSON, into roleListMap entries and gameIdList ids. After that it runs the same
     * follow-up on success and failure: it corrects chooseGameId, recomputes the panel state and
     * shows either the content or the tab callback.
     */
    private void onGameRoleListResult(int errorCode, final int subCode, final String msg, final JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0 && subCode == 0) {
                    if (data != null && data.optJSONObject("data") != null) {
                        JSONObject obj = data.optJSONObject("data");
                        Iterator<String> itr = obj.keys();
                        while (itr.hasNext()) {
                            String key = itr.next();
                            // Each key is parsed as a decimal game id; isGameIdAllowed then drops
                            // games other than the chosen one when the page was opened from the
                            // bottom entry.
                            int countGameId = Integer.parseInt(key);
                            if (!isGameIdAllowed(countGameId)) {
                                continue;
                            }
                            // Appended only when not already present, so repeated results do not
                            // add the same id again; roleListMap.put replaces the list for that
                            // key.
                            if (!gameIdList.contains(countGameId)) {
                                gameIdList.add(countGameId);
                            }
                            JSONArray array = obj.optJSONArray(key);
                            List<RoleModel> models = new ArrayList<>();
                            for (int i = 0; i < array.length(); ++ i) {
                                JSONObject json = array.optJSONObject(i);
                                if (json == null) {
                                    continue;
                                }
                                RoleModel model = RoleModel.getRoleModelFromContact(json);
                                // The role at array index 0 becomes the main role; if that slot is
                                // not an object, no role in the list is marked main.
                                if (i == 0) {
                                    model.f_isMainRole = true;
                                }
                                JSONArray roleText = json.optJSONArray("roleText");
                                List<String> text = new ArrayList<>();
                                model.roleTextArray = new String[0];
                                if (roleText != null) {
                                    for (int j = 0; j < roleText.length(); ++ j) {
                                        text.add(roleText.optString(j));
                                    }
                                }
                                // toArray with a zero-length array allocates a new array of the
                                // list's size, so a role without roleText ends up with an empty
                                // array, never null.
                                model.roleTextArray = text.toArray(model.roleTextArray);
                                models.add(model);
                            }
                            roleListMap.put(countGameId, models);
                        }
                    }
                } else {
                    // Remembered in userInfo so later rendering can tell that game data failed,
                    // separate from the toast.
                    userInfo.isLoadGameError = true;
                    showErrorToast(msg);
                }
                // Runs after both success and failure, so chooseGameId is corrected against
                // whatever gameIdList already holds.
                ensureValidGameId();
                refreshActionState(false);
                if (fragment != null) {
                    // Pages without a title show their content at once; pages with a title leave
                    // that to tabCallback.
                    if (!fragment.shouldShowTitle()) {
                        setContentVisible(true);
                    } else {
                        if (tabCallback != null) {
                            tabCallback.onCallback();
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the fragment to its empty state first, then on success builds a TextLinkInfo from
     * data.moment and hands it to momentListener. The fields are reused: isOpen goes to ordinal,
     * tips to extra, unreadNum to count and hasNewFeed to level.
     */
    private void onLastFeedResult(final int errorCode, int subCode, final String msg, final JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onEmptyState();
                }

                if (errorCode == 0 && subCode == 0) {
                    if (data != null && data.optJSONObject("data") != null) {
                        JSONObject obj = data.optJSONObject("data");
                        TextLinkInfo info = TextLinkInfo.fromJson(obj.optJSONObject("moment"));
                        info.ordinal = obj.optInt("isOpen");
                        info.extra = obj.optString("tips");
                        info.count = obj.optInt("unreadNum");
                        info.level = obj.optInt("hasNewFeed");
                        if (momentListener != null) {
                            momentListener.onMomentSelected(info);
                        }
                    }
                } else {
                    showErrorToast(msg);
                }
            }
        });
    }

    /**
     * Same parsing and field mapping as onLastFeedResult, so a listener cannot tell from the
     * TextLinkInfo which request produced it.
     */
    private void onLastMomentResult(final int errorCode, int subCode, final String msg, final JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onEmptyState();
                }
                if (errorCode == 0 && subCode == 0) {
                    if (data != null && data.optJSONObject("data") != null) {
                        JSONObject obj = data.optJSONObject("data");
                        TextLinkInfo info = TextLinkInfo.fromJson(obj.optJSONObject("moment"));
                        info.ordinal = obj.optInt("isOpen");
                        info.extra = obj.optString("tips");
                        info.count = obj.optInt("unreadNum");
                        info.level = obj.optInt("hasNewFeed");
                        if (momentListener != null) {
                            momentListener.onMomentSelected(info);
                        }
                    }
                } else {
                    showErrorToast(msg);
                }
            }
        });
    }

    /**
     * On success it treats the response's top-level "data" string as the new title; an empty
     * string or any failure leaves the title alone with no toast.
     */
    private void onTwoDimensionResult(final int errorCode, final int subCode, String message, final JSONObject data, Object attachData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0 && subCode == 0) {
                    String title = data.optString("data");
                    if (!TextUtils.isEmpty(title) && fragment != null) {
                        fragment.onTitleChanged(title);
                    }
                }
            }
        });
    }

    /**
     * Parses the profile into userInfo on the calling thread, then posts the UI update. A success
     * without a data object returns early and posts nothing, so no listener is told.
     */
    private void onUserInfoResult(final int errorCode, final int subCode, final String msg, final JSONObject data, Object attachData) {
        if (errorCode == 0 && subCode == 0) {
            if (data == null || data.optJSONObject("data") == null) {
                return;
            }
            JSONObject obj = data.optJSONObject("data");

            userInfo.tips = obj.optString("tips");
            userInfo.canChat = obj.optBoolean("canChat");
            userInfo.backgroundUrl = obj.optString("bgPic");
            userInfo.canAdd = obj.optBoolean("canAdd");
            userInfo.parseTabs(obj.optJSONArray("userTag"));
            // Read through StringUtil.getJsonLongOrZero, so a missing userId becomes 0; that value
            // later disables showErrorToast and refreshStrangerStatus.
            userInfo.userId = StringUtil.getJsonLongOrZero(obj, "userId");
            userInfo.noMixId = obj.optLong("noMixId");
            JSONObject auth = obj.optJSONObject("auth");
            if (auth != null) {
                // A new map replaces any previous auth entries only when an auth object is
                // present; otherwise the old extras stay.
                userInfo.extras = new HashMap<>();

                String temp;
                for (Iterator<String> itr = auth.keys(); itr.hasNext(); ) {
                    temp = itr.next();
                    JSONObject tempObj = auth.optJSONObject(temp);
                    if (tempObj != null) {
                        userInfo.extras.put(temp, SimpleAuthInfo.parse(tempObj));
                    }
                }
            }
            // The menuList value is stored in avatarUrl, and its presence alone sets hasExtraInfo.
            if (obj.has("menuList")) {
                userInfo.hasExtraInfo = true;
                userInfo.avatarUrl = obj.optString("menuList");
            } else {
                userInfo.hasExtraInfo = false;
            }
            // For a club owner it reports a stat with the club id and host=1 when the viewed user
            // is the logged-in account, 0 otherwise.
            if (obj.optInt("club") == 1) {
                ClubContactInfo clubOwnerInfo = ClubContactInfo.parseOwerInfo(obj.optString("clubInfo"), userInfo.userId);
                long clubId = clubOwnerInfo.cludid;

                int host = 0;
                if (userInfo.userId == AccountManager.getUserIdAsLong()) {
                    host = 1;
                }

                Properties properties = new Properties();
                properties.put("clubId", clubId);
                properties.put("host", host);

                GameStat.reportEventWithProperties("700", "25000", properties);
            }
            if (obj.has("bg")) {
                JSONObject bgObj = obj.optJSONObject("bg");
                if (bgObj != null) {
                    // Each value falls back to an empty string or 0 when it is missing,
                    // overwriting any earlier background.
                    userInfo.roleCardBgColor = bgObj.optString("colorCode", "");
                    userInfo.roleCardBgUrl = bgObj.optString("bgUrl", "");
                    userInfo.roleCardBgId = bgObj.optInt("bgPic", 0);
                }
            }

            if (obj.has("remindInfos")) {
                JSONObject remindInfos = obj.optJSONObject("remindInfos");
                if (remindInfos != null) {
                    userInfo.roleCardType = remindInfos.optInt("isForbiddenDress", 0);
                }
            }
        }
        // Posted even on failure, so the error path also runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0 && subCode == 0) {
                    if (fragment != null) {
                        if (fragment.getChildFragment() != null) {
                            fragment.getChildFragment().onTagChanged(userInfo.tips);
                        }
                        fragment.resolveNickname();
                        HomePageBaseFragment.HomePageType homePageType = userInfo.homePageType;
                        // The second argument is true here; the first is true only for the
                        // VESTROLE page type.
                        fragment.resolveHomePageType(homePageType == HomePageBaseFragment.HomePageType.VESTROLE, true);
                    }
                    if (pageListener != null) {
                        pageListener.onContentToggle(true);
                    }
                    if (infoCallback != null) {
                        infoCallback.onPageInfoChanged(userInfo);
                        infoCallback.onVisibilityChanged(true);
                    }
                    if (friendCallback != null) {
                        friendCallback.onPageStateReset(userInfo);
                    }
                    // Listeners of this event receive the userId as a long.
                    EventCenter.getInstance().postEventWithData(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, userInfo.userId);
                } else {
                    // Every failure shows a toast, if a userId is known, except subCode -30098.
                    // Then -30407 finishes the activity and -39002 fires onContentLoaded after 300
                    // ms.
                    if (subCode != -30098) {
                        showErrorToast(msg);
                    }
                    if (subCode == -30407) {
                        if (fragment != null) {
                            fragment.finishActivity();
                        }
                    } else if (subCode == -39002) {
                        // Scheduled on ThreadPool rather than the main handler, so onContentLoaded
                        // may run off the main thread.
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pageListener != null) {
                                    pageListener.onContentLoaded();
                                }
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the fragment on the calling thread whatever the result codes. The friend and
     * stranger status is only recomputed when attachData is the HomePageInfo, and it comes from
     * AppFriendShipManager rather than from the response.
     */
    private void onUserStrangerResult(int errorCode, int subCode, final String msg, final JSONObject data, Object attachData) {
        if (fragment != null) {
            fragment.refreshData();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (attachData != null && attachData instanceof HomePageInfo) {
                    refreshStrangerStatus();
                }
            }
        });
    }

    /**
     * @return 查看不是当前游戏的数据
     */
    private boolean checkGameMatch(boolean isVestRole) {
        // Until the moment data has returned, visibility is worked out from game ids: the
        // account's selected games for a vest role, or this page's gameIdList otherwise. After the
        // return, the flag stored in userInfo decides.
        if (!userInfo.isMomentDataReturn) {
            if (isVestRole) {
                List<Integer> gameIds = GameManager.getInstance().getSelectedGameIdList();
                return model.hasMomentGame(gameIds);
            } else {
                return model.hasMomentGame(gameIdList);
            }
        } else {
            return userInfo.isMomentVisible;
        }
    }

    private boolean hasUserId() {
        return userInfo.userId != 0;
    }

    private boolean isGameIdAllowed(int cuntGameId) {
        // Every game id passes unless the page came from the bottom entry; then only chooseGameId
        // passes. For example, with isFromBottom true and chooseGameId 5, key "7" is skipped.
        return !userInfo.isFromBottom || cuntGameId == userInfo.chooseGameId;
    }

    private void showLoading(boolean show) {
        if (fragment != null) {
            fragment.onRefreshing(show);
        }
    }

    private void showErrorToast(String msg) {
        // Toasts are suppressed while the userId is still 0, so failures before the profile loads
        // stay silent.
        if (hasUserId()) {
            TGTToast.showToast(msg, 0);
        }
    }

    /**
     * 保证切换的游戏id在列表中
     */
    private void ensureValidGameId() {
        // Keeps chooseGameId when it is in gameIdList, when it is a gather game or when the list
        // is empty. Otherwise it switches to the first id: with list [3, 7] and chooseGameId 5,
        // chooseGameId becomes 3.
        boolean isContainChosenId = false;
        List gameIds = gameIdList;
        for (Object rId : gameIds) {
            // Entries are unboxed as Integer, so gameIdList must hold only Integer values.
            if (((Integer) rId) == userInfo.chooseGameId) {
                isContainChosenId = true;
                break;
            }
        }
        if (!GameManager.getInstance().isGatherGame(userInfo.chooseGameId) && !isContainChosenId && gameIds.size() > 0) {
            userInfo.chooseGameId = (Integer) gameIds.get(0);
        }
    }

    public void onDestroy() {
        model.getTwoDimension();
    }

    /**
     * 对复杂activity的裁剪进行回调
     */
    public void onCropResult(ClipImageCallback callBack, Bundle bundle, int requestCode, int resultCode, Intent data) {
        // Does nothing without a callback; the crop output path comes from the bundle key
        // KEY_CROP_IMAGE_RESULT_PATH and must be set before the result is forwarded.
        if (callBack == null) {
            return;
        }
        callBack.setFileName(bundle.getString("KEY_CROP_IMAGE_RESULT_PATH"));
        callBack.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新陌生人的展示状态
     */
    private void refreshStrangerStatus() {
        // Needs both the viewed and the current user id to be positive. Friendship is checked
        // before stranger status, and when neither holds the page type and listener stay
        // unchanged.
        if (userInfo.userId > 0 && userInfo.getCurrentUserId() > 0) {
            boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(userInfo.userId, userInfo.getCurrentUserId());
            boolean isStranger = AppFriendShipManager.getInstance().isAppStranger(userInfo.userId, userInfo.getCurrentUserId());
            if (isFriend) {
                userInfo.homePageType = HomePageBaseFragment.HomePageType.APPFRIEND;
                if (friendCallback != null) {
                    friendCallback.onPageStateReset(userInfo);
                }
            } else if (isStranger) {
                userInfo.homePageType = HomePageBaseFragment.HomePageType.STRANGER;
                if (friendCallback != null) {
                    friendCallback.onPageStateReset(userInfo);
                }
            }
        }
    }

    /**
     * 对于其他的回调进行分发
     */
    public void dispatchResult(int errorCode, int subCode, String message, final JSONObject data, Object attachData, HomePageModel.HomePageScene scene) {
        // 假如没有子的fragment可能还没有添加成功，保存数据，并等待调用
        if (fragment != null && !fragment.isAttachedToParent() && fragment.getPageData() != null) {
            // The order is errorCode, subCode, message, data, attachData; loadData reads the same
            // five positions back by index, so both must change together.
            List list = new ArrayList();
            list.add(errorCode);
            list.add(subCode);
            list.add(message);
            list.add(data);
            list.add(attachData);
            // Overwrites any earlier entry for the same scene, so only the latest result of each
            // kind is kept.
            fragment.getPageData().netData.put(scene, list);
        }
        // Dispatch still happens after caching, so this page handles the result as well as storing
        // it.
        switch (scene) {
            case USER_INFO:
                onUserInfoResult(errorCode, subCode, message, data, attachData);
                break;
            case GAME_ALL_ROLE_LIST:
                onGameRoleListResult(errorCode, subCode, message, data, attachData);
                break;
            case ADD_FRIEND:
                onAddFriendResult(errorCode, subCode, message, data, attachData);
                break;
            case DEL_BLACLLIST:
                onDelBlacklistResult(errorCode, subCode, message, data, attachData);
                break;
            case USER_STRANGER:
                onUserStrangerResult(errorCode, subCode, message, data, attachData);
                break;
            case LAST_MOMENT:
                onLastMomentResult(errorCode, subCode, message, data, attachData);
                break;
            case TWO_DIMENSION:
                onTwoDimensionResult(errorCode, subCode, message, data, attachData);
                break;
            case LAST_FEED:
                onLastFeedResult(errorCode, subCode, message, data, attachData);
                break;
            case ADD_GAME_FRIEND:
                onAddGameFriendResult(errorCode, subCode, message, data, attachData);
                break;
            case ADD_BLACKLIST:
                onAddBlacklistResult(errorCode, subCode, message, data, attachData);
                break;
            case DEL_FRIEND:
                onDelFriendResult(errorCode, subCode, message, data, attachData);
                break;
        }
    }

    /**
     * 使用本地联系人数据加载当前角色
     */
    public void loadCurrentRole() {
        // Builds a single-role list for curGameId without a network call. It uses the locally
        // stored contact when enterRoleId resolves, and otherwise a bare RoleModel carrying only
        // currentRoleId. Then it corrects chooseGameId and shows the content.
        Contact role = ContactManager.getInstance().getContact(userInfo.enterRoleId);
        gameIdList.add(userInfo.curGameId);
        List<RoleModel> list = new ArrayList<>();
        RoleModel roleModel = new RoleModel();
        if (role != null) {
            roleModel.f_newOriginalRoleId = role.f_newOriginalRoleId;
            roleModel.f_accountType = role.f_accountType;
            roleModel.f_roleId = role.f_roleId;
            roleModel.f_roleName = role.f_roleName;
            roleModel.f_roleIcon = role.f_roleIcon;
            list.add(roleModel);
        } else {
            roleModel.f_roleId = userInfo.curRoleId;
            list.add(roleModel);
        }
        roleListMap.put(userInfo.curGameId, list);
        ensureValidGameId();
        setContentVisible(true);
    }

    /**
     * 本游戏图标展示
     */
    public void updateSelectedGames() {
        List<Integer> objects = GameManager.getInstance().getSelectedGameIdList();
        // With zero or one selected game the list is hidden and gameIdList is left unchanged; with
        // two or more it is replaced by the selected ids.
        if (objects == null || objects.size()  <= 1) {
            userInfo.gameListHidden = true;
        } else {
            userInfo.gameListHidden = false;
            gameIdList.clear();
            gameIdList.addAll(objects);
        }
    }

    /**
     * 更新游戏在详情上的展示
     */
    public boolean updateGameOrder(boolean isShowAllGames, int chooseGame) {
        // Keeps the games from GameManager's order that appear in gameIdList and then moves
        // chooseGame to the front. With order [1, 2, 3], gameIdList [3, 1] and chooseGame 3, the
        // result is [3, 1]. A duplicate id in gameIdList adds its game twice.
        if (!isShowAllGames) {
            List<GameItem> selectedList = GameManager.getInstance().getAllGameByOrder();
            List<GameItem> filterList = new ArrayList<>();
            for (GameItem gameItem : selectedList) {
                for (Object object : gameIdList) {
                    int gameId = (int) object;
                    if (gameItem.f_gameId == gameId) {
                        filterList.add(gameItem);
                    }
                }
            }
            gameList.clear();
            gameList.addAll(filterList);
            List<GameItem> orderList = new ArrayList<>(gameList);
            for (GameItem gameItem : (List<GameItem>)gameList) {
                if(gameItem.f_gameId == chooseGame){
                    orderList.remove(gameItem);
                    orderList.add(0, gameItem);
                    break;
                }
            }
            gameList.clear();
            gameList.addAll(orderList);
        }else{
            // Shows only the chosen game's item; whatever getGameItemById returns is added as is.
            GameItem gameItem = GameManager.getInstance().getGameItemById(chooseGame);
            gameList.clear();
            gameList.add(gameItem);
        }
        // Every path ends with the list hidden and returns true.
        userInfo.gameListHidden = true;
        return true;
    }

    /**
     * 通知frgment不可见
     */
    public void notifyPageHide() {
        if (fragment != null) {
            fragment.onPageHide();
        }
    }

    /**
     * 通知页面停止
     */
    public void onPageStop() {
        if (fragment != null) {
            fragment.onPageStop();
        }
    }

    /**
     * 更新下拉刷新的显示状态
     */
    public void updateRefreshState(boolean isShow) {
        if (fragment != null) {
            if (isShow) {
                // The spinner is only shown when the page data allows refreshing, but hiding it is
                // never blocked.
                if (fragment.getPageData().canRefresh) {
                    showLoading(true);
                }
            } else {
                showLoading(false);
            }
        }
    }

    /**
     * 设置跟好友模块相关的回调
     */
    public void setFriendCallback(HomePageBaseFragment.PageStateListener callback) {
        // This listener receives page-state updates after follow, blacklist and game-friend
        // results, and from profile and stranger refreshes.
        friendCallback = callback;
    }

    public void setGameIdList(List gameIdList) {
        this.gameIdList = gameIdList;
    }

    public void setTabCallback(HomePageBaseFragment.SimpleCallback tabCallback) {
        this.tabCallback = tabCallback;
    }

    public void setStatusListener(HomePageBaseFragment.HomePageTag statusListener) {
        this.statusListener = statusListener;
    }

    public void setUserInfo(HomePageInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void onMomentChanged(TextLinkInfo info) {
        if (fragment != null) {
            fragment.onMomentSelected(info);
        }
    }

    public void setMomentListener(HomePageBaseFragment.MomentSelectListener momentListener) {
        this.momentListener = momentListener;
    }

    public void setPageListener(HomePageBaseFragment.ContentListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setInfoCallback(HomePageBaseFragment.PanelListener infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * 添加一个黑名单
     */
    public void addToBlacklist(long userId, String toast) {
        if (!TextUtils.isEmpty(toast) && fragment != null) {
            fragment.showMessage(toast);
        }
        model.addBlacklist(userId);
        EventCenter.getInstance().postEventWithData(EventId.ON_ADD_FRIEND_TO_BLACKLIST, null);
    }

    /**
     * 发起跟某个用户的申请
     */
    public void addGameFriend(long giftId, long userid, long roleId, String toast) {
        if (!TextUtils.isEmpty(toast) && fragment != null) {
            fragment.showMessage(toast);
        }
        model.addFriend(giftId, userid, roleId);
    }

    /**
     * 初始化当前游戏的id
     */
    public void initGameId(int gameId) {
        // An embedded page copies both ids from its parent. A standalone page uses the given id,
        // or GameManager.getCGameId() when it is 0, and chooses that same game.
        if (fragment != null && fragment.isAttachedToParent() && fragment.getParentHomePage() != null) {
            userInfo.curGameId = fragment.getParentHomePage().getPageData().curGameId;
            userInfo.chooseGameId = fragment.getParentHomePage().getPageData().chooseGameId;
        } else {
            if(gameId == 0){
                userInfo.curGameId = GameManager.getCGameId();
            } else {
                userInfo.curGameId = gameId;
            }
            userInfo.chooseGameId = userInfo.curGameId;
        }
    }

    /**
     * 申请游戏好友
     */
    public void applyGameFriend(long userId, long gameId, String toast) {
        if (!TextUtils.isEmpty(toast) && fragment != null) {
            fragment.showMessage(toast);
        }
        model.addGameFriend(userId, gameId);
    }

    /**
     * 清空游戏id
     */
    public void clearGameIds() {
        gameIdList.clear();
    }

    /**
     * 设置header是否可见
     */
    public void setContentVisible(boolean headerVisible) {
        if (fragment != null) {
            fragment.onHeaderVisibility(headerVisible);
        }
    }

    /**
     * 将对应用户移出黑名单
     */
    public void deleteFriend(long userId, String hintText) {
        // Same as deleteFriendWithRequest with no request callback, so it also sends
        // model.delBlacklist and posts ON_DEL_FRIEND_FROM_BLACKLIST.
        deleteFriendWithRequest(userId, hintText, null);
    }

    /**
     * 刷新按钮的状体
     */
    public void refreshActionState(boolean isVestRole) {
        // Uses checkGameMatch to decide whether game data is shown; setActionVisible passes the
        // value straight through instead.
        boolean isGameMatch = checkGameMatch(isVestRole);
        if (fragment != null) {
            fragment.onPanelStateChanged(isGameMatch, isVestRole);
        }
    }

    /**
     * 将对应用户移出黑名单，并可传入请求回调
     */
    public void deleteFriendWithRequest(long userId, String hintText, SceneResultListener requestCallback) {
        if (!TextUtils.isEmpty(hintText) && fragment != null) {
            fragment.showMessage(hintText);
        }
        // The event is posted right after the request is sent, before any result comes back, so
        // listeners cannot assume the request succeeded.
        model.delBlacklist(userId, requestCallback);
        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND_FROM_BLACKLIST, null);
    }

    /**
     * 设置按钮是否可见
     */
    public void setActionVisible(boolean isGameDataVisible, boolean isVestRole) {
        if (fragment != null) {
            fragment.onPanelStateChanged(isGameDataVisible, isVestRole);
        }
    }

    /**
     * 删除与对应用户的好友关系
     */
    public void removeFromBlacklist(long userId, String toast) {
        if (!TextUtils.isEmpty(toast) && fragment != null) {
            fragment.showMessage(toast);
        }
        // Sends model.delFriend; its result comes back as DEL_FRIEND and is handled by
        // onDelFriendResult.
        model.delFriend(userId);
    }

    /**
     * 释放presenter层持有的数据
     */
    public void release() {
        // Clearing the fragment makes runnables that are still posted skip their fragment calls,
        // since each one checks for null.
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * 获取游戏id列表
     */
    public List getGameIdList() {
        return gameIdList;
    }

    public List getGameList() {
        return gameList;
    }

    /**
     * @return 获取当前用户的详情
     */
    public HomePageInfo getUserInfo() {
        return userInfo;
    }

    public HomePageInfo getHomePageInfo() {
        return userInfo;
    }

    public void setHomePageInfo(HomePageInfo userInfo) {
        setUserInfo(userInfo);
    }

    /**
     * 拉取对应用户的陌生人状态
     */
    public void setUserRole(long userId, int gameId) {
        if (userId <= 0) {
            return;
        }
        // Ids of zero or below send no request; the result arrives as USER_STRANGER.
        model.getUserStranger(gameId, userInfo);
    }

    /**
     * 拉取用户的详情
     */
    public void loadRoleDetail(long userId, long roleId, int gameId) {
        // Unless the current account game is a CF-type gather game, a separate HomePageRequester
        // also fetches the user's info, keyed by the userId as a string. The role-specific request
        // below is always sent.
        if(!GameManager.isCFTypeGatherGame(AccountMgr.getInstance().getCurrentGameId())){
            HomePageRequester requester = new HomePageRequester(userId + "");
            requester.requestUserInfo();
        }

        model.getUserInfoWithRole(userId, roleId, gameId);
    }

    /**
     * 拉取用户最新的动态
     */
    public void loadRoleList(int uid, int gameId) {
        // Sends model.getLastFeed; its result is handled by onLastFeedResult.
        model.getLastFeed(uid, gameId);
    }

    /**
     * 拉取用户最近的动态
     */
    public void loadGameTab(int userId, long activityId, int gameId) {
        // Sends model.getLastMoment; its result is handled by onLastMomentResult.
        model.getLastMoment(userId, activityId, gameId);
    }

    /**
     * @return 对于图片头像的能处理
     */
    public ClipImageCallback2 newImageCropCallback(final Context context, final String avatarStr) {
        return new ClipImageCallback2() {
            @Override
            public void onImageClipped(final int type, String fileName) {
                // The avatar string is passed to the upload and, on success, parsed with
                // parseLongSafe for the fragment. Types 10001 and 10002 choose which stat is
                // reported for success or failure; other types report nothing.
                BaseImageUpload imageUpload = new RoleAvatarUpload(context, fileName, avatarStr);
                imageUpload.setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        if (fragment != null) {
                            fragment.onAvatarUploaded(StringUtil.parseLongSafe(avatarStr));
                        }
                        if (type == 10001) {
                            StatsReporter.reportEvent21511();
                        } else if (type == 10002) {
                            StatsReporter.reportEvent21508();
                        }
                    }

                    @Override
                    public void onResult(JSONObject result) {

                    }

                    @Override
                    public void onFailure() {
                        if (type == 10001) {
                            StatsReporter.reportEvent21512();
                        } else if (type == 10002) {
                            StatsReporter.reportEvent21509();
                        }
                    }
                });
                imageUpload.upload();
            }
        };
    }

    /**
     * @return 获取所有的游戏角色绑定信息
     */
    public SparseArray<List<RoleModel>> getRoleListMap() {
        return roleListMap;
    }

    /**
     * Kept for the page header; nothing here reads it yet.
     */
    private HomePageBaseFragment.SlideListener slideListener;

    /**
     * Game id the page was opened for; the requests below use it.
     */
    private int subGameId;

    public void setSlideListener(HomePageBaseFragment.SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setSubGameId(int gameId) {
        this.subGameId = gameId;
    }

    /**
     * Roles of the chosen game; an empty list before they are loaded.
     */
    public List getRoles() {
        List<RoleModel> roles = roleListMap.get(userInfo.chooseGameId);
        return roles != null ? roles : new ArrayList<RoleModel>();
    }

    /**
     * 拉取用户资料
     */
    public void loadUserData(long userId, int gameId) {
        model.getUserInfo(userId, gameId);
    }

    /**
     * 拉取用户在各游戏下的角色
     */
    public void requestData(boolean isSelf) {
        model.getAllRoleList(subGameId != 0 ? subGameId : userInfo.chooseGameId, userInfo);
    }

    public void refreshPageData() {
        updateSelectedGames();
    }

    public void loadVestRoles() {
        loadCurrentRole();
    }

    public void loadAppContact(long userId) {
        loadData(userId);
    }

    public void refreshCardState(long userId, String name) {
        loadData(userId);
    }

    public void updateUserInfo(long userId, String name) {
        if (userInfo.userId == userId) {
            userInfo.ownerName = name;
        }
    }

    public void refreshGameList() {
        updateGameOrder(false, userInfo.chooseGameId);
    }

    public void onGameChanged() {
        ensureValidGameId();
    }

    public void refreshGameInfo() {
        setContentVisible(true);
    }

    /**
     * Loads the page again, with the refresh spinner when asked.
     */
    public void reload(boolean showLoading) {
        updateRefreshState(showLoading);
        if (fragment != null) {
            fragment.loadData();
        }
    }

    /**
     * 从父fragment中获取详细信息
     */
    public void loadData(long userId) {
        boolean hasParent = false;
        try {
            // Only an attached fragment whose parent holds page data can reuse a cached role-list
            // result. The cached list must have at least five entries, read back in the order
            // dispatchResult stored them.
            if (fragment != null && fragment.isAttachedToParent() && fragment.getParentHomePage() != null && fragment.getParentHomePage().getPageData() != null) {
                HomePageInfo info = fragment.getParentHomePage().getPageData();
                if (info.netData != null && info.netData.containsKey(HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST)) {
                    List data = (List) info.netData.get(HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST);
                    if (data.size() >= 5) {
                        // The replay goes through dispatchResult, and since the fragment is
                        // attached, the result is not cached again.
                        dispatchResult((int)data.get(0), (int)data.get(1),
                                (String) data.get(2), (JSONObject) data.get(3),
                                data.get(4), HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST);
                        hasParent = true;
                    }
                }
            }
        } catch (Exception e) {
            // 使用缓存数据失败时直接拉取
        }
        // With no usable cached result, including any exception while replaying it, a fresh
        // profile request is sent for the userId.
        if (!hasParent) {
            model.getUserInfo(userId);
        }
    }
}
