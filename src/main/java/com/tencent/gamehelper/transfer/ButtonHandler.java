/*
 * Registers jump handlers with JumpRouter when the module is created, so that each numeric action
 * type received as JSON is turned into a HomePageFunction and passed to a matching private opener:
 * web pages with or without role checks, activities chosen by the action's uri, chats, circles,
 * pages opened through FlutterSchemeRouter or RnHostRouter, mini programs and an image viewer.
 * Every handler that parses the JSON goes through parseFunction, which may fill belongGameId from
 * the current sub game and returns null to cancel the jump when a required role is not bound.
 * openFunction first offers the action to the generic router through routeByUri and only falls
 * back to its uri-by-uri branches when the router declines. Several openers change the parsed
 * function in place, for example by merging uri query pairs into param or overwriting
 * belongGameId, and later steps read those changed values. A JSON event listener registered
 * alongside reports click statistics for each parsed action.
 */
package com.tencent.gamehelper.transfer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.aml.Module;
import com.tencent.bible.router.RouteBuilder;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.JsonUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.immersionvideo.ImmersionVideoListActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.GameLauncherRouter;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.JsonEventHandler;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.RnHostRouter;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.ui.chat.ChatEntryHelper;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.MDNFReserveActivity;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.main.ChildrenFunctionActivity;
import com.tencent.gamehelper.ui.main.MainPageHelper;
import com.tencent.gamehelper.ui.moment.FocusMomentActivity;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.momentnew.activity.MomentAllTypeLabActivity;
import com.tencent.gamehelper.ui.momentnew.activity.MomentLabDetailActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.ui.window.BattleInfoGuideFragment;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.WebViewJumper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.webview.DialogWebViewActivity;
import com.tencent.gamehelper.webview.PageOpenParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分发首页或者游戏内跳转功能入口
 */
public class ButtonHandler extends Module {

    /**
     * 单独控制大图显示的规则
     */
    private static void unlockClearUrl(Context context, HomePageFunction function) {
        // The whole body is one try, so malformed f_extroInfo JSON or a storage failure is only
        // logged, and the viewer that was already launched stays open.
        try {
            final JSONObject param = function.param;
            // f_svrId picks the stored message whose links get marked as unlocked. A missing value
            // gives 0, which stops the update further down.
            long svrId = StringUtil.getJsonLongOrZero(param, "f_svrId");
            String clearUrl = param.optString("clearUrl");
            boolean isUnlock = param.optBoolean("unlock");
            if (isUnlock) {
                //直接跳转到大图浏览
                ArrayList<ImgUri> list = new ArrayList<>();
                // optString returns an empty string for a missing clearUrl, so the viewer still
                // opens with one image entry at index 0.
                list.add(new ImgUri("0", clearUrl + ""));
                HeadPagerActivity.launchImageList(context, 0, false, list);
            } else {
                //1.先跳转图
                //2。修改msg的内容
                ArrayList<ImgUri> list = new ArrayList<>();
                // Both branches open the image first. Saving the unlock happens afterwards and
                // does not hold up the viewer.
                list.add(new ImgUri("0", clearUrl + ""));
                HeadPagerActivity.launchImageList(context, 0, false, list);
                // With no positive server id or no clear url there is nothing to match in stored
                // messages, so only the viewer is shown.
                if (svrId <= 0 || TextUtils.isEmpty(clearUrl)) {
                    return;
                }
                // Only the first message stored under this server id is rewritten, even when
                // storage returns several.
                List<MsgInfo> msgList = MsgStorage.getInstance().getMsgListBySvrId(svrId);
                if (msgList.size() > 0) {
                    MsgInfo msgInfo = msgList.get(0);
                    JSONObject extroObject = new JSONObject(msgInfo.f_extroInfo);
                    JSONObject o = extroObject;
                    // Walks the chain of nested "extInfo" objects, starting at the top of the
                    // extra info, so links at every level of that chain are patched. The loop ends
                    // at the first level that has no "extInfo" object.
                    while (o != null) {
                        JSONArray linksArray = o.optJSONArray("links");
                        if (linksArray != null) {
                            for(int i = 0; i < linksArray.length(); i++) {
                                // Each link entry is itself an array. Entries that are not arrays
                                // are skipped.
                                JSONArray a = linksArray.optJSONArray(i);
                                if (a != null) {
                                    // A link matches when the object at its position 5 has a
                                    // clearUrl equal to the one opened. Every match at every level
                                    // gets that url written into position 3 and unlock set to
                                    // true. Example: opening url "u" turns [.., .., .., old, ..,
                                    // {"clearUrl":"u"}] into [.., .., .., "u", ..,
                                    // {"clearUrl":"u","unlock":true}], so the next tap on that
                                    // link takes the isUnlock branch.
                                    JSONObject param1 = a.optJSONObject(5);
                                    if (param1 != null && TextUtils.equals(clearUrl, param1.optString("clearUrl"))) {
                                        a.put(3, clearUrl);
                                        param1.put("unlock", true);
                                    }
                                }
                            }
                        }
                        try {
                            o = o.optJSONObject("extInfo");
                        } catch (Exception e) {
                            o = null;
                        }
                    }
                    // Serializing the patched tree back into the message and saving it is what
                    // makes the unlock persist for later taps.
                    msgInfo.f_extroInfo = extroObject.toString();
                    MsgStorage.getInstance().update(msgInfo);
                }
            }

        } catch (Exception e) {
            TLog.e("ButtonHandler", "", e);
        }
    }

    /**
     * Opens a user's home page from param values. userId is -1 when param lacks the key and
     * otherwise is what getJsonLongOrZero reads, roleId and gameId default to 0, and gameId
     * becomes the score game id. With no param at all, userId stays 0 rather than -1. gameItem is
     * not read.
     */
    private static void openHomePage(Context context, GameItem gameItem, HomePageFunction function) {
        long userId = 0;
        long roleId = 0;
        String defaultTabKey = "";
        int scoreGameId = 0;
        if (function.param != null) {
            userId = !function.param.has("userId") ? -1 : StringUtil.getJsonLongOrZero(function.param, "userId");
            roleId = StringUtil.getJsonLongOrZero(function.param, "roleId");
            defaultTabKey = function.param.optString("defaultTabKey");
            scoreGameId = function.param.optInt("gameId");
        }

        HomePageActivity.startWithGameId(context, null, userId, roleId, defaultTabKey, scoreGameId);
    }


    /**
     * Opens a chat with a friend's role and can attach a share card built from param.bundle.
     * Nothing happens unless the context is an Activity and the role check passes for the item's
     * game, or for game 0 when there is no item. A null param throws inside the try and is only
     * printed.
     */
    private static void openChatWithShareBundle(Context context, GameItem gameItem, HomePageFunction function) {
        try {
            // Each id defaults to 0 when its key is missing. The own ids are then replaced below,
            // while friendUserId and friendRoleId are passed exactly as read.
            long userId = function.param.optLong("userId", 0);
            long roleId = function.param.optLong("roleId", 0);
            long friendUserId = function.param.optLong("friendUserId", 0);
            long friendRoleId = function.param.optLong("friendRoleId", 0);
            if (context instanceof Activity && RoleBindAlertActivity.isBindRole(gameItem != null ? gameItem.f_gameId : 0, context)) {
                // A userId of 0 or less falls back to the signed-in user. roleId falls back to the
                // current role only when it is exactly 0.
                userId = userId > 0 ? userId : AccountManager.getUserIdAsLong();
                roleId = roleId == 0 ? AccountMgr.getInstance().getCurrentRoleId() : roleId;
                Bundle bundle = null;
                JSONObject bundleObj = function.param.optJSONObject("bundle");
                // The share bundle exists only when param has a "bundle" object. Otherwise null is
                // passed and the chat opens without a share card.
                if (bundleObj != null) {
                    bundle = new Bundle();
                    bundle.putString("KEY_SHARE_TITLE", bundleObj.optString("title", ""));
                    bundle.putString("KEY_SHARE_SUMMARY", bundleObj.optString("summary", ""));
                    bundle.putString("KEY_SHARE_LINK", bundleObj.optString("targetUrl", ""));
                    bundle.putString("KEY_SHARE_IMG_URL", bundleObj.optString("shareImg", ""));
                    bundle.putBoolean("isRedirect", bundleObj.optBoolean("isRedirect", false));
                    // belongGameId is added only when the key is present. When its value cannot be
                    // read as an int, the current sub game id is used instead.
                    if (bundleObj.has("belongGameId")) {
                        bundle.putInt("belongGameId", bundleObj.optInt("belongGameId",
                                AccountMgr.getInstance().getCurrentSubGameId()));
                    }
                }
                ChatActivity.openChatByRoleIds((Activity) context,
                        friendUserId,
                        friendRoleId,
                        userId,
                        roleId,
                        false,
                        bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts InfoActivity in a new task and passes the whole action JSON and its param as separate
     * extras. game_ID is left out when there is no game item.
     */
    private static void openInfoActivity(Context context, GameItem gameItem, HomePageFunction function) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", function.eventId);
        intent.putExtra("modId", function.modId);
        if (gameItem != null) {
            intent.putExtra("game_ID", gameItem.f_gameId);
        }
        intent.putExtra("jsonObject", function.getJson().toString());
        // A missing param becomes an empty object, so the param extra is always a JSON string.
        JSONObject jsonObject = function.param == null ? new JSONObject() : function.param;
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", jsonObject.toString());
        intent.putExtra("information_subcategory", function.subCategory);
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", function.buttonId);
        intent.putExtra("KEY_INFORMATION_TITLE", function.name);
        context.startActivity(intent);
    }

    /**
     * Handles actions whose target is named by function.uri. It tries the generic router first,
     * then a chain of fixed class names and scheme strings, and finally launches an explicit
     * component, falling back to a view intent. Any exception in the chain is printed and logged,
     * so a branch that fails simply ends with no feedback to the user.
     */
    private static void openFunction(Context context, GameItem gameItem, HomePageFunction function) {
        if (function == null) {
            return;
        }
        //通用的通过uri跳转
        if (routeByUri(context, gameItem, function)) return;
        TLog.i("ButtonHandler", "buttonId : " + function.buttonId + "  buttonName : " + function.name + "  buttonUri = " + function.uri);
        try {
            boolean isBindRole = true;
            // The league page opens only when the role check passes for the item's game. NEW_TASK
            // is added only for contexts that are not Activities.
            if (GameLeagueActivity.class.getName().equals(function.uri)) {
                if (RoleBindAlertActivity.isBindRole(gameItem != null ? gameItem.f_gameId : 0, context)) {
                    Intent intent = new Intent(context, GameLeagueActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            } else if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(function.uri) || ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(function.uri) && function.param.optInt("isLive") == 1)) {
                long groupId = 0;
                if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(function.uri)) {
                    groupId = StringUtil.getJsonLongOrZero(function.param, "groupId");
                } else if ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(function.uri)) {
                    groupId = StringUtil.getJsonLongOrZero(function.param, "vGroupId");
                }
                long miniGroupId = StringUtil.getJsonLongOrZero(function.param, "iGroupId");
                int gameId = gameItem != null ? gameItem.f_gameId : 0;
                // Joining needs a positive group id, an Activity context and a bound role. If any
                // of these is missing, the method returns without feedback.
                if (groupId > 0 && context instanceof Activity && RoleBindAlertActivity.isBindRole(gameId, context)) {
                    isBindRole = true;
                } else {
                    isBindRole = false;
                }

                if (!isBindRole) {
                    return;
                }
                // The role is looked up by belongGameId, not by the game item. With no role for
                // that game, the chat is joined with role id 0.
                Role currentRole = RoleManager.getRole(function.belongGameId);
                long roleId = currentRole != null ? currentRole.f_roleId : 0;
                Intent intent = new Intent();
                LiveChatFragment.joinLiveChat(context, intent, groupId, miniGroupId, roleId, "0");
            } else if ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(function.uri) && function.param.optInt("isLive") == 0) {

                // The event is posted before the league page starts. The league item carries the
                // raw param string as well as the fields picked out of it.
                EventCenter.getInstance().postEventWithData(EventId.ON_JOB_PATTERN_CLOSE, null);
                ComponentName componentName = new ComponentName(context, function.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                LeagueItem leagueItem = new LeagueItem();
                leagueItem.id = StringUtil.getJsonLongOrZero(function.param, "eId");
                leagueItem.menuList = function.param.optString("menuList");
                leagueItem.icon = function.param.optString("icon");
                leagueItem.param = function.param.toString();
                leagueItem.bannerList = function.param.optString("bannerList");
                intent.putExtra("league_item", leagueItem);
                intent.putExtra("league_title", function.param.optString("title"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (HomePageActivity.class.getName().equals(function.uri)) {
                openHomePage(context, gameItem, function);
            } else if (SingleMomentActivity.class.getName().equals(function.uri)
                    || "com.tencent.gamehelper.ui.moment.SingleMomentActivity2".equals(function.uri)
                    || "com.tencent.gamehelper.ui.moment.SingleMomentActivity".equals(function.uri)) {
                // entrance starts at 1 and becomes 0 whenever a current game id is positive. Both
                // a game item and param are required, otherwise nothing opens.
                int entrance = 1;
                JSONObject momentParam = function.param;
                if (gameItem == null || momentParam == null) {
                    return;
                }
                if (GameRegistry.getCurrentGameId() > 0) {
                    entrance = 0;
                }
                long momentId = StringUtil.getJsonLongOrZero(momentParam, "momentId");
                int momentType = momentParam.optInt("type");

                // The feed item carries only the game id and the moment id. startDetail gets the
                // moment type separately from param "type", which defaults to 0.
                FeedItem feedItem = new FeedItem();
                feedItem.f_gameId = gameItem.f_gameId;
                feedItem.f_feedId = momentId;
                SingleMomentActivity.startDetail(context, entrance, momentType, feedItem);
            } else if ("com.tencent.gamehelper.ui.information.InformationCommentActivity".equals(function.uri)) {
                JSONObject momentParam = function.param;
                if (gameItem == null || momentParam == null) {
                    return;
                }
                // Opens the information detail with the whole param string and an extra that asks
                // it to scroll to the comments.
                InformationDetailActivity.startWithExtras(context,
                        gameItem.f_gameId, function.param.toString(), new HashMap<String, Object>() {{
                            put("KEY_INFORMATION_SCROLL_TO_COMMENTS", true);
                        }});
            } else if (VisitHistoryActivity.class.getName().equals(function.uri)) {
                JSONObject momentParam = function.param;
                if (gameItem == null || momentParam == null) {
                    return;
                }
                // The visit history opens for param userId. A game item is required, although its
                // id is not used.
                VisitHistoryActivity.launch(context, StringUtil.getJsonLongOrZero(momentParam, "userId"), 1);
            } else if (MomentMainActivity.class.getName().equals(function.uri)) {
                // Example: with signed-in user 100, friendUserId 0 gives user 100 with type 5,
                // friendUserId 100 gives type 1, and 200 gives type 2. Only type 5 combined with
                // lobby 1 opens the lobby; every other case opens the moment list.
                long defaultUserId = AccountManager.getUserIdAsLong();
                long listUserId = StringUtil.getJsonLongWithDefault(function.param, "friendUserId", 0L);
                int type = 0;
                long resultUserId = 0L;
                if (listUserId == 0) {
                    resultUserId = defaultUserId;
                    type = 5;
                } else {
                    resultUserId = listUserId;
                    type = listUserId == defaultUserId ? 1 : 2;
                }
                if (type == 5 && function.param.optInt("lobby", 0) == 1) {
                    MomentMainActivity.launchLobby(context, resultUserId, type, 0);
                    return;
                } else {
                    MomentMainActivity.launchMoment(context, resultUserId, type, 0);

                }
            } else if (FocusMomentActivity.class.getName().equals(function.uri)) {
                JSONObject momentParam = function.param;
                // getString throws JSONException when lobbyParam is missing, so that case ends in
                // the outer catch and nothing opens.
                String lobbyParam = momentParam.getString("lobbyParam");
                if (lobbyParam != null) {
                    FocusMomentActivity.launch(context, lobbyParam);
                }
            } else if (ColumnInfoDetailActivity.class.getName().equals(function.uri)) {
                if (function.param != null) {
                    JSONObject param = function.param;
                    // A stored column is preferred. When none is found, one is built from param
                    // for the current game, with isSub 1 marking a sub column, and shouldUpdate is
                    // set on it.
                    GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                    long columnId = StringUtil.getJsonLongOrZero(param, "columnId");
                    ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                    if (columnInfo == null) {
                        columnInfo = ColumnInfo.parseColumnInfo(param, item != null ? item.f_gameId : 0,
                                param.optInt("isSub") == 1, 0);
                        columnInfo.shouldUpdate = true;
                    }
                    ColumnInfoDetailActivity.open(context, columnInfo);
                }
            } else if ("com.tencent.gamehelper.ui.chat.RoleAttributeActivity".equals(function.uri)) {
                if(function.param != null) {
                    JSONObject param = function.param;
                    // startVestRole receives param roleId, a fixed 0, and the roleName, roleIcon
                    // and newOriginalRoleId strings, each empty when missing.
                    HomePageActivity.startVestRole(context, StringUtil.getJsonLongOrZero(param, "roleId"), 0,
                            param.optString("roleName"), param.optString("roleIcon"), param.optString("newOriginalRoleId"));
                }
            } else if (TopicMomentActivity.class.getName().equals(function.uri)) {
                if(function.param != null) {
                    TopicMomentActivity.start(context,new TopicItem(function.param));
                }
            } else if ("com.tencent.gamehelper.ui.netbar.NetbarActivity".equals(function.uri)) {
                UiRouter.openPage(context, "netbar");
            } else if (CircleActivity.class.getName().equals(function.uri)) {
                openCircle(context, function);
            } else if ("com.tencent.gamehelper.ui.main.MainActivity".equals(function.uri)) {
                // Only type and subTabName come from param here. Button id and index are passed as
                // -1, unlike openMainTab, which reads them from the action.
                Log.i("LAUNCH_TEST", "buttonHandler main is called!");
                int type = 0;
                String childTabName = "";
                if (function.param != null) {
                    type = function.param.optInt("type");
                    childTabName = function.param.optString("subTabName");
                }
                MainPageHelper.goMainPage(context, type, -1, -1, childTabName);
            } else if ("com.tencent.gamehelper.ui.personhomepage.DNFBattleActivity".equals(function.uri)){
                JSONObject param = function.param;
                if (param != null) {
                    // userId and roleId come from the nested "data" object, while the full param
                    // is passed as dnf_role_data. A missing data object throws and is caught by
                    // the outer handler.
                    JSONObject data = param.optJSONObject("data");
                    long userId = data.optLong("userId");
                    long roleId = data.optLong("roleId");
                    RouteBuilder builder = new AppRouteBuilder(context).setUri("dnf_battle")
                            .putLong("dnf_my_user_id", AccountManager.getUserIdAsLong())
                            .putLong("dnf_user_id", userId)
                            .putLong("dnf_role_id", roleId)
                            .putString("dnf_role_data", param.toString())
                            .putString("dnf_role_job", "");
                    UiRouter.openRoute(context, builder.build());
                }
            } else if ("com.tencent.gamehelper.ui.gamelauncher.GameLauncherActivity".equals(function.uri)) {
                JSONObject param = function.param;
                if (param != null) {
                    // Launcher fields missing from param become 0 or empty strings.
                    GameLauncherRouter.openGameLauncher(context,
                            param.optInt("launcherGameId", 0),
                            param.optString("launcherGamePkg", ""),
                            param.optString("gameDownPage", ""),
                            param.optString("gameScheme", ""));
                }
            } else if (function.uri.equals("scheme://moment_label_type")) {
                if (function.param != null) {
                    // labelId is read from a copy of param made through its string form. The
                    // function name is passed as the page title.
                    MomentLabDetailActivity.start(context, new JSONObject(function.param.toString())
                            .optInt("labelId"), function.name);
                }
            } else if (function.uri.equals("scheme://moment_all_type")) { //所有分类话题
                MomentAllTypeLabActivity.start(context, GameRegistry.getCurrentGameId());
            } else if (function.uri.equals("scheme://immersion_video_list")) {
                ImmersionVideoListActivity.start(context, null, 0);
            } else {
                // 签到页需要先绑定角色
                if ("com.tencent.gamehelper.ui.signin.SignInActivity".equals(function.uri)) {
                    if (context instanceof Activity && RoleBindAlertActivity.isBindRole(gameItem != null ? gameItem.f_gameId : 0, context)) {
                        isBindRole = true;
                    } else {
                        isBindRole = false;
                    }
                    if (!isBindRole) {
                        return;
                    }
                }
                // A missing param becomes "{}", so every launch below passes a JSON string.
                JSONObject jsonObject = function.param == null ? new JSONObject() : function.param;
                String param = jsonObject.toString();

                if (InformationDetailActivity.class.getName().equals(function.uri)) {
                    // An item counts as video when sIsVideo is 1 or isVideo is true. Video items
                    // open the video list page with iInfoId appended exactly as read.
                    boolean isVideo = function.getIntFromParam("sIsVideo") == 1;
                    if (!isVideo) {
                        isVideo = function.getBoolFromParam("isVideo");
                    }
                    String iInfoId = function.getStringFromParam("iInfoId");
                    if (isVideo) {
                        FlutterSchemeRouter.openFlutterPageWithMode(context, "pageInfoVideoList?sIsVideo=1&iInfoId=" + iInfoId, null, 1, true, 0);
                    } else {
                        // A non-video item may still carry a shareURL on the top-level action
                        // JSON. It is URL-decoded, and when its query marks sIsVideo as true, its
                        // values rebuild a video list route and the jump ends there.
                        if (function.getJson().has("shareURL")) {
                            String shareUrl = Uri.decode(function.getJson().optString("shareURL", ""));
                            if (shareUrl != null) {
                                Uri parsedShareUrl = Uri.parse(shareUrl);
                                // getBooleanQueryParameter gives false for a present value only
                                // when it is "false" or "0", and gives the default false when the
                                // parameter is absent.
                                if (parsedShareUrl.getBooleanQueryParameter("sIsVideo", false)) {
                                    String sVid = parsedShareUrl.getQueryParameter("sVid");
                                    String iDocId = parsedShareUrl.getQueryParameter("iDocId");
                                    String isFromBiliBili = parsedShareUrl.getQueryParameter("isFromBiliBili");
                                    String type = parsedShareUrl.getQueryParameter("type");
                                    iInfoId = parsedShareUrl.getQueryParameter("iInfoId");
                                    String gameId = parsedShareUrl.getQueryParameter("gameId");
                                    // Query values that are missing become the text "null" through
                                    // string concatenation. The exception is type, which becomes
                                    // "-1".
                                    FlutterSchemeRouter.openFlutterPageWithMode(context,
                                            String.format("pageInfoVideoList?type=%s&iInfoId=%s&iDocId=%s&sIsVideo=1&gameId=%s&apiVersion=3&sVid=%s&isFromBiliBili=%s&source=moment",
                                                    type == null ? "-1" : type, "" + iInfoId, "" + iDocId, "" + gameId, "" + sVid, "" + isFromBiliBili), null, 1, true, 0);
                                    return;
                                }
                            }
                        }

                        // The ordinary detail path passes eventId and modId as extras, together
                        // with the param string and the function name.
                        Map extras = new HashMap<>();
                        extras.put("eventId", function.eventId);
                        extras.put("modId", function.modId);

                        //走现有的流程进行打开
                        InformationDetailActivity.openHomeFunction(context,
                                gameItem != null ? gameItem.f_gameId : 0, param,
                                function.name, extras);
                    }
                } else {
                    // Any other uri is taken as an activity class name within this app's package.
                    // The intent carries the event and module ids, the game id (0 without an
                    // item), the param string and the function name.
                    ComponentName componentName = new ComponentName(context, function.uri);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("eventId", function.eventId);
                    intent.putExtra("modId", function.modId);
                    intent.putExtra("game_ID", gameItem != null ? gameItem.f_gameId : 0);
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", param);
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The resolve check keeps an unknown class from being started. When nothing
                    // resolves, the uri is sent as view-intent data instead, with belongGameId
                    // passed as sub_game_ID.
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        context.startActivity(intent);
                    } else if (function.uri != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(function.uri));
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", param);
                        browserIntent.putExtra("sub_game_ID", function.belongGameId);
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(browserIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("LAUNCH_TEST", "10005 error " + e.getMessage());
        }
    }

    /**
     * Sends the action to UiRouter, using the uri without its query and adding every param value
     * as a string extra. Returns the router's answer, or false for a null function or an empty
     * uri.
     */
    private static boolean routeByUri(Context context, GameItem gameItem, HomePageFunction function) {
        if (function != null) {
            String uri = function.uri;
            if (TextUtils.isEmpty(uri)) {
                TLog.i("ButtonHandler", "缺少uri参数，无法通过router跳转");
                return false;
            }
            // Example: "page?a=1&b=x" adds a="1" and b="x" to param and routes "page". A uri that
            // ends in a bare "?" fails this test and keeps the "?" in the routed uri.
            if (uri.contains("?") && uri.indexOf("?") != uri.length() - 1) {
                //把?后面的参数解析到param中
                int index = uri.indexOf("?");
                String query = uri.substring(index + 1);
                parseQueryIntoParam(function, query);
                // Only the local copy is shortened. function.uri keeps its query for any branches
                // that run after a false result.
                uri = uri.substring(0, index);
            }
            RouteBuilder builder = new AppRouteBuilder(context).setUri(uri);
            if (function.param != null) {
                JSONObject jsonObject = function.param;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // String.valueOf turns nested objects and arrays into their JSON text and a
                    // JSON null into "null", so the router always receives strings.
                    builder.putString(key, String.valueOf(jsonObject.opt(key)));
                }
            }
            return UiRouter.openRoute(context, builder.build());
        }
        return false;
    }

    /**
     * Opens a group chat for param groupId after choosing which role to chat as. When
     * isCFTypeGatherGame, the role of groupGameId is used. In new-common mode a placeholder role
     * with id 0 is used. In all other cases a positive group id, an Activity and a bound role are
     * required, and the current role is used. The stored relation and contact for the group are
     * then created or adjusted before the chat starts.
     */
    private static void openGroupChat(Context context, GameItem gameItem, HomePageFunction function) {
        try {
            long groupId = StringUtil.getJsonLongOrZero(function.param, "groupId");
            int groupType = function.param.optInt("groupType");
            int groupGameId = function.param.optInt("groupGameId");
            int feedGameId = gameItem != null ? gameItem.f_gameId : 0;

            Role role = null;
            long roleId = 0;
            // 没有有效角色时是否弹出绑定角色提示
            boolean needBindAlert = false;
            // 没有有效角色时是否中止
            boolean stopWithoutRole = false;
            //CF类聚合游戏
            if (GameManager.isCFTypeGatherGame()) {
                // A groupGameId of 0 falls back to belongGameId, or to -1 when that is also 0.
                if (groupGameId == 0) {
                    if (function.belongGameId != 0) {
                        groupGameId = function.belongGameId;
                    } else {
                        groupGameId = -1;
                    }
                }
                role = RoleManager.getRole(groupGameId);
                boolean isBindRole = RoleManager.getInstance().isGameBindRole(groupGameId);

                // The bind alert is shown and the jump stopped only when neither a role nor a
                // binding exists. A found role or an existing binding lets the flow continue, even
                // if hasValidRole then rejects the role.
                if (role == null && !isBindRole) {
                    needBindAlert = true;
                    stopWithoutRole = true;
                }
            } else {
                //新通用
                if (GameManager.isNewCommon()) {
                    role = new Role();
                    role.f_roleId = 0;
                } else {
                    if (groupId <= 0 || !(context instanceof Activity)) {
                        return;
                    }
                    boolean isBindRole = RoleBindAlertActivity.isBindRole(feedGameId, context);
                    if (!isBindRole) {
                        stopWithoutRole = true;
                    } else {
                        role = AccountMgr.getInstance().getCurrentRole();
                    }
                }
            }
            // On the other-mode path a bound but invalid current role still goes on, because
            // stopWithoutRole is set only when no role is bound. It then continues with role id 0
            // if the role is null.
            if (!ChatEntryHelper.INSTANCE.hasValidRole(role)) {
                if (needBindAlert) {
                    RoleBindAlertActivity.launch(context, function.belongGameId);
                }
                if (stopWithoutRole) {
                    return;
                }
            }

            if (role != null) {
                roleId = role.f_roleId;
            }
            // The relation is looked up by the chosen role id and the group id, and is used below
            // as the chat's relation record.
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
            int friendShipType = RoleFriendShip.getGroupShipType(groupType, false);
            // A relation whose type matches is kept. Types 9 and 10 count as the same and are
            // never swapped for each other, and any other mismatch is rewritten with the computed
            // type. Example: stored 10 with computed 9 stays 10; stored 3 with computed 9 becomes
            // 9.
            if (friendShip == null || friendShip.f_type == friendShipType) {
                if (friendShip == null) {
                    friendShip = new RoleFriendShip();
                    friendShip.f_belongToRoleId = roleId;
                    friendShip.f_roleId = groupId;
                    friendShip.f_type = RoleFriendShip.getGroupShipType(groupType, false);
                    // A new relation whose computed type is 9 is saved as 10, so freshly created
                    // group relations never hold 9.
                    if (friendShip.f_type == 9) {
                        friendShip.f_type = 10;
                    }
                    RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                }
            } else if (friendShipType == 9
                    && friendShip.f_type == 10) {//不切换
            } else if (friendShipType == 10
                    && friendShip.f_type == 9) {//不切换

            } else {
                friendShip.f_type = friendShipType;
                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
            }

            // A missing contact is saved with only its id set, so the chat has a contact record
            // and a group count string to read.
            Contact contact = ContactManager.getInstance().getContact(groupId);
            if (contact == null) {
                contact = new Contact();
                contact.f_roleId = groupId;
                ContactStorage.getInstance().addOrUpdate(contact);
            }

            ChatActivity.openChatWithJson((Activity) context, roleId, groupId,
                    contact.f_friendGroupCountStr, friendShip, function.param, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when isCFTypeGatherGame. A belongGameId that is missing, or that this method
     * filled earlier, is replaced with the current sub game id and flagged as fake, so it follows
     * the sub game on every parse. A real id from the JSON is kept. Returns the same object it was
     * given.
     */
    private static HomePageFunction fillBelongGameId(HomePageFunction function) {

        if (GameManager.isCFTypeGatherGame() &&
                (function.belongGameId <= 0
                        || function.isFakeBelongGameId)) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            function.belongGameId = gameId;
            function.isFakeBelongGameId = true;
        }
        return function;
    }

    /**
     * Opens the circle given by param cleId, passing 0 and param gameId. A null param throws and
     * is logged.
     */
    private static void openCircle(Context context, HomePageFunction function) {
        try {
            long cleId = StringUtil.getJsonLongOrZero(function.param, "cleId");
            CircleActivity.startCircleInGame(context, cleId, 0, function.param.optInt("gameId"));

        } catch (Throwable throwable) {
            TLog.e("ButtonHandler", "", throwable);
        }
    }

    /**
     * Passes the action's uri to the guide launch, then reports a role job event under a fixed id
     * with no extra data.
     */
    private static void showBattleInfoGuide(Context context, HomePageFunction function) {
        BattleInfoGuideFragment.launchGame(context, function.uri);
        StatsReporter.reportRoleJobEvent("22106", null);
    }

    /**
     * Does nothing when children is null. Otherwise the children are passed to the page as their
     * string form, with the function name as title.
     */
    private static void openChildrenFunction(Context context, HomePageFunction function) {
        if (function.children != null) {
            Intent intent = new Intent(context, ChildrenFunctionActivity.class);
            intent.putExtra("key_webview_title", function.name);
            intent.putExtra("key_function",
                    function.children.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId",function.eventId);
            intent.putExtra("modId",function.modId);
            context.startActivity(intent);
        }
    }

    /**
     * game_ID is added only when there is a game item, and it uses belongGameId unless that is 0.
     */
    private static void openZoneState(Context context,
                                      GameItem gameItem, HomePageFunction function) {
        Intent intent = new Intent(context, ZoneStateActivity.class);
        if (gameItem != null) {
            intent.putExtra("game_ID", function.belongGameId == 0 ? gameItem.f_gameId : function.belongGameId);
        }
        intent.putExtra("eventId", function.eventId);
        intent.putExtra("modId", function.modId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The text and the "urls" array are read from the top-level action JSON, not from param. Empty
     * url strings are dropped, so an array holding only empty entries still opens the share page
     * with an empty list, while a missing or empty array shows the failure toasts instead.
     */
    private static void shareMoment(Context context, HomePageFunction function) {
        if (function == null) {
            return;
        }
        JSONObject jsonObject = function.getJson();
        String text = jsonObject.optString("text", "");
        JSONArray urlsArray = jsonObject.optJSONArray("urls");
        if (urlsArray != null && urlsArray.length() > 0) {
            ArrayList<String> urlList = new ArrayList<>();
            for (int i = 0; i < urlsArray.length(); i++) {
                String path = urlsArray.optString(i, null);
                if (!TextUtils.isEmpty(path)) {
                    urlList.add(path);
                }
            }
            SubmitMomentBaseActivity.startShareImages(context, text, urlList, 0);
        } else {
            TGTToast.showDebugToast("分享失败，没有设置图片路径");
            TLog.e("ButtonHandler", "分享失败，没有设置图片路径");
            TGTToast.showToast("分享失败，请重试");
        }
    }

    /**
     * Opens a web page for function.uri with options taken from the action. isFullScreen is read
     * from the top-level JSON first and then overridden by param when param has it. roleId stays
     * "0" without a param, but a param that lacks roleId gives an empty string through optString.
     */
    private static void openWebView(Context context, GameItem gameItem, HomePageFunction function) {
        if (function == null) {
            return;
        }
        boolean fullScreen = false;
        if (function.getJson() != null) {
            fullScreen = function.getJson().optBoolean("isFullScreen", false);
        }
        boolean isBack = true;
        boolean needToAddParamForNormal = true;
        boolean isEncrypt = false;
        String roleId = "0";
        int screenDirection = 0;
        boolean firstInitLoad = false;
        boolean isSpeech = false;
        if (function.param != null) {
            isBack = function.param.optBoolean("isBack", true);
            needToAddParamForNormal = function.param.optBoolean("needToAddParamForNormal", true);
            isEncrypt = function.param.optInt("isEncrypt") == 1;
            roleId = function.param.optString("roleId");
            screenDirection = function.param.optInt("screenDirection", 0);
            fullScreen = function.param.optBoolean("isFullScreen", fullScreen);
            firstInitLoad = function.param.optBoolean("isAllowAutoPlay", false);
            isSpeech = function.param.optBoolean("isSpeech", false);
        }

        // PageOpenParams collects every option in one object. subGameId starts as belongGameId,
        // and the query check below may replace it.
        final PageOpenParams params = new PageOpenParams();
        params.context = context;
        params.url = function.uri;
        params.title = function.name;
        params.gameId = gameItem != null ? gameItem.f_gameId : 0;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.functionName = function.name;
        params.isBack = isBack;
        params.roleId = roleId;
        params.needToAddParamForNormal = needToAddParamForNormal;
        params.isEncrypt = isEncrypt;
        params.np = function.np == 1;
        params.landscape = screenDirection == 1;
        params.fullScreen = fullScreen;
        params.allowAutoPlay = firstInitLoad;
        params.isSpeech = isSpeech;
        params.subGameId = function.belongGameId;
        params.needCheckRole = function.needCheckRole;

        try {
            // A subGameId query value that parses as an int switches the page to that sub game
            // with role switching type 2. The first test is only a substring check, so a value
            // that does not parse keeps the defaults. In new-common mode a gameId query value has
            // the same effect when "subGameId" does not appear. Example: "…?subGameId=12" sets
            // subGameId 12, while "…?subGameId=x" leaves belongGameId in place.
            if (null != params.url && params.url.contains("subGameId")) {
                Uri uri = Uri.parse(params.url);
                int gameId = NumberUtils.parseIntOrDefault(uri.getQueryParameter("subGameId"), -1);
                if (-1 != gameId) {
                    params.useSubGameId = true;
                    params.subGameId = gameId;
                    params.roleSwitchingType = 2;
                }
            } else if (GameManager.isNewCommon() && null != params.url && params.url.contains("gameId")) {
                Uri uri = Uri.parse(params.url);
                int gameId = NumberUtils.parseIntOrDefault(uri.getQueryParameter("gameId"), -1);
                if (-1 != gameId) {
                    params.useSubGameId = true;
                    params.subGameId = gameId;
                    params.roleSwitchingType = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function.param != null) {
            params.noTitleBar = function.param.optInt("noTitleBar", 0) == 1;
        }

        // The download-button style, when not isCFIP, opens MDNFReserveActivity. The dialog style
        // opens DialogWebViewActivity with its title hidden. Because of this order, an action with
        // both flags gets the download page.
        if (!GameManager.isCFIP() && function.param != null && params.context != null &&
                function.param.optBoolean("isDownloadBtn", false)) {
            WebViewJumper.startWebView(params, new Intent(params.context, MDNFReserveActivity.class));
            return;
        }

        if (function.param != null && params.context != null &&
                function.param.optBoolean("isDialogStyle", false)) {
            params.titleHidden = true;
            WebViewJumper.startWebView(params, new Intent(params.context, DialogWebViewActivity.class));
            return;
        }

        TLog.i("ButtonHandler", "buttonId : " + function.buttonId + "  buttonName : " + function.name + "  buttonUri = " + function.uri);
        WebViewJumper.jumpToWebView(params);
    }

    /**
     * Adds each key=value pair of the query to function.param as a string, creating param when it
     * is null. Pairs are split on "&" and then on the first "=", so "a=b=c" stores a as "b=c".
     * Pairs without "=", or with an empty key or value, are skipped. A repeated key keeps its last
     * value and also overwrites any value param already had. Values are stored exactly as they
     * appear, without URL decoding.
     */
    private static void parseQueryIntoParam(HomePageFunction function, String query) {
        if (function == null || query == null)
            return;
        if (function.param == null) {
            function.param = new JSONObject();
        }
        final JSONObject finalJsObj = function.param;
        final String finalQuery = query;
        if (!TextUtils.isEmpty(finalQuery)) {
            String[] params = finalQuery.split("&");
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] kv = param.split("=", 2);
                    if (kv.length > 1) {
                        String key = kv[0];
                        String value = kv[1];
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            try {
                                finalJsObj.put(key, value);
                            } catch (JSONException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a web page after checking that the needed role is bound. belongGameId is filled from
     * the game item when unset, then overridden by a subGameId value in the uri query or, failing
     * that, a gameId value. The role check runs only for the signed-in user's own page. Afterwards
     * function.type selects the role switching type.
     */
    private static void openWebViewWithRoleCheck(Context context, GameItem gameItem, HomePageFunction function) {
        if (function == null) {
            return;
        }
        if (function.belongGameId <= 0) {
            if (gameItem != null) {
                function.belongGameId = gameItem.f_gameId;
            }
        }

        // The page's game comes from the item, or from the current game when there is no item.
        // param gameId below can replace it.
        int gameId = gameItem == null ? GameRegistry.getCurrentGameId() : gameItem.f_gameId;
        boolean fullScreen = false;
        if (function.getJson() != null) {
            fullScreen = function.getJson().optBoolean("isFullScreen", false);
        }
        boolean isBack = true;
        boolean isEncrypt = false;
        long userId = 0;
        String roleId = "0";
        int screenDirection = 0;
        boolean firstInitLoad = false;
        boolean isSpeech = false;
        boolean titleHidden =false;
        if (function.param != null) {
            gameId = function.param.optInt("gameId", gameItem == null ? gameId : gameItem.f_gameId);
            // With a param present, userId defaults to the signed-in user, so the role check below
            // runs unless param names another user. Without a param, userId stays 0 and the check
            // runs only if the signed-in id is also 0.
            userId = function.param.optLong("userId", AccountManager.getUserIdAsLong());
            roleId = function.param.optString("roleId", "0");
            screenDirection = function.param.optInt("screenDirection", 0);
            fullScreen = function.param.optBoolean("isFullScreen", fullScreen);
            firstInitLoad = function.param.optBoolean("isAllowAutoPlay", false);
            isSpeech = function.param.optBoolean("isSpeech", false);
            titleHidden = function.param.optBoolean("noTitleBar", false);
        }

        // A query value that is not a number is printed and leaves belongGameId as it was.
        String webSubGameId = UrlUtils.getParamFromUrl(function.uri, "subGameId");
        if (!TextUtils.isEmpty(webSubGameId)) {
            try {
                function.belongGameId = Integer.valueOf(webSubGameId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            webSubGameId = UrlUtils.getParamFromUrl(function.uri, "gameId");
            try {
                if (!TextUtils.isEmpty(webSubGameId)) {
                    function.belongGameId = Integer.valueOf(webSubGameId);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Contexts that are not Activities stop here, after belongGameId has already been changed
        // on the function.
        if (!(context instanceof Activity)) {
            return;
        }

        if (userId == AccountManager.getUserIdAsLong()) {
            // Outside gather games, both the page's game and any positive belongGameId must be
            // bound; otherwise the bind alert opens for belongGameId. In a gather game with no sub
            // game, the user is told no role is bound and the page opens through openWebView,
            // which does no role check. With a sub game, only that sub game must be bound.
            if (!GameManager.getInstance().isGatherGame(gameId)) {
                if (!RoleManager.getInstance().isGameBindRole(gameId) || (function.belongGameId > 0 &&
                        !RoleManager.getInstance().isGameBindRole(function.belongGameId))) {
                    RoleBindAlertActivity.launch(context, function.belongGameId);
                    return;
                }
            } else if (function.belongGameId <= 0) {
                TGTToast.showToast("当前游戏没有绑定角色", 2000);
                openWebView(context, gameItem, function);
                return;
            } else {
                if (!RoleManager.getInstance().isGameBindRole(function.belongGameId)) {
                    RoleBindAlertActivity.launch(context, function.belongGameId);
                    return;
                }
            }
        }

        if (function.param != null) {
            isBack = function.param.optBoolean("isBack", true);
            // isEncrypt is read by optIntFromJson from the serialized param, and counts only when
            // it equals 1.
            isEncrypt = StringUtil.optIntFromJson(function.param.toString(), "isEncrypt") == 1;
        }

        final PageOpenParams params = new PageOpenParams();
        params.subGameId = function.belongGameId;
        params.context = context;
        params.url = function.uri;
        params.title = function.name;
        params.gameId = gameId;
        // useSubGameId starts true here, unlike in openWebView. Only type 10032 with
        // support_role_switching false turns it off again.
        params.useSubGameId = true;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.functionName = function.name;
        params.needToAddParamForNormal = true;
        params.isEncrypt = isEncrypt;
        params.isBack = isBack;
        params.np = function.np == 1;
        params.userId = userId;
        params.roleId = roleId;
        params.landscape = screenDirection == 1;
        params.fullScreen = fullScreen;
        params.allowAutoPlay = firstInitLoad;
        params.titleHidden = titleHidden;
        params.isSpeech = isSpeech;

        if (function.param != null) {
            params.noTitleBar = function.param.optInt("noTitleBar", 0) == 1;
            params.supportAccountSwitching = function.param.optBoolean("support_account_switching", false);
        }
        // Example: type 10009 gives role switching type 1. Type 10032 with both support keys and
        // support_role_switching true takes support_role_switching_type, or 0 when it cannot be
        // read. Type 10032 missing either key gives 2.
        switch (function.type) {
            case 10004:
                params.roleSwitchingType = 4;
                break;
            case 10009:
                params.roleSwitchingType = 1;
                break;
            case 10033:
                params.roleSwitchingType = 3;
                break;
            case 10032:
                if (hasRoleSwitchingParams(function)) {
                    if (function.param.optBoolean("support_role_switching", false)) {
                        params.roleSwitchingType = function.param.optInt("support_role_switching_type", 0);
                    } else {
                        params.roleSwitchingType = 0;
                        params.useSubGameId = false;
                    }
                } else {
                    params.roleSwitchingType = 2;
                }
                break;
            default:
                break;
        }

        // Same order as in openWebView: the download page wins over the dialog page, and the
        // normal web view is the last resort.
        if (!GameManager.isCFIP() && function.param != null && params.context != null &&
                function.param.optBoolean("isDownloadBtn", false)) {
            WebViewJumper.startWebView(params, new Intent(params.context, MDNFReserveActivity.class));
            return;
        }
        if (function.param != null && params.context != null &&
                function.param.optBoolean("isDialogStyle", false)) {
            params.titleHidden = true;
            WebViewJumper.startWebView(params, new Intent(params.context, DialogWebViewActivity.class));
            return;
        }

        TLog.i("ButtonHandler", "buttonId : " + function.buttonId + "  buttonName : " + function.name + "  buttonUri = " + function.uri);
        WebViewJumper.jumpToWebView(params);
    }

    /**
     * 微信小程序跳转
     *
     * @param context  上下文
     * @param function 跳转action对象
     */
    private static void launchMiniProgram(Context context, HomePageFunction function) {
        // Builds a mini program launch request from param id and path, and sets path only when it
        // is not empty. Types 1 and 2 pass through unchanged, while 3, which is the default when
        // the key is missing, and any other value map to 0. Example: {"type":7} sends type 0. Does
        // nothing when the function or its param is null.
        if (function == null) return;
        if (function.param == null) return;
        String id = function.param.optString("id");
        String path = function.param.optString("path");
        int miniProgramType = function.param.optInt("type", 3);

        IWXAPI wxapi = ShareUtil.getInstance().getWxApi();

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        switch (miniProgramType) {
            case 1:
                req.miniprogramType = 1;
                break;
            case 2:
                req.miniprogramType = 2;
                break;
            case 3:
                req.miniprogramType = 0;
                break;
            default:
                req.miniprogramType = 0;
                break;
        }
        wxapi.sendReq(req);
    }

    /**
     * 首页按钮
     */
    @Override
    public void onCreate(Application app) {
        // The jump handlers are registered from module creation, after the base module setup.
        super.onCreate(app);
        registerJumpHandlers();
    }

    /**
     * Maps each numeric action type to its opener. Almost every handler parses the JSON with
     * parseFunction and drops the jump when that returns null. The third lambda argument goes to
     * resolveGameItem, which uses it only when it is a GameItem.
     */
    private static void registerJumpHandlers() {
        JumpRouter.registerHandler(10000, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            GameItem gameItem = resolveGameItem(actionJson);
            // This type also needs a game item. resolveGameItem can still give null when no
            // current game info exists.
            if (function != null && gameItem != null) {
                openZoneState(context, gameItem, function);
            }
        });

        JumpRouter.registerHandler(10001, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                hideRedPointAndRefresh(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10002, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openInfoActivity(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10003, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openWebView(context, resolveGameItem(actionJson), function);
            }
        });

        // These four types share one opener, which reads function.type to choose the role
        // switching type.
        JumpRouter.registerHandlers(new int[]{10032,
                10004, 10009, 10033}, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openWebViewWithRoleCheck(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10005, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openFunction(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10007, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openChildrenFunction(context, function);
            }
        });

        JumpRouter.registerHandler(10015, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openHomePage(context, resolveGameItem(actionJson), function);
            }
        });

        // openMainTab and openEngineView match the handler signature, so they are registered
        // directly and do their own parsing.
        JumpRouter.registerHandler(10019, ButtonHandler::openMainTab);

        JumpRouter.registerHandler(10020, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openGroupChat(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10021, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                showBattleInfoGuide(context, function);
            }
        });

        JumpRouter.registerHandler(10025, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                unlockClearUrl(context, function);
            }
        });

        JumpRouter.registerHandler(10026, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openCircle(context, function);
            }
        });

        JumpRouter.registerHandler(10028, (context, json, actionJson) -> {
            // Only the uri of the parsed action is used, as view-intent data. A failure to start,
            // for example when no app handles the uri, is logged.
            JumpAction function = parseFunction(json, context);
            if (function != null) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(function.uri));
                    context.startActivity(browserIntent);
                } catch (Throwable throwable) {
                    TLog.e("ButtonHandler", "", throwable);
                }
            }
        });

        JumpRouter.registerHandler(10029, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openReactNative(context, function);
            }
        });

        JumpRouter.registerHandler(10030, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                openChatWithShareBundle(context, resolveGameItem(actionJson), function);
            }
        });

        JumpRouter.registerHandler(10034, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                launchMiniProgram(context, function);
            }
        });

        JumpRouter.registerHandler(10042, ButtonHandler::openEngineView);

        JumpRouter.registerHandler(10050, (context, json, actionJson) -> {
            HomePageFunction function = parseFunction(json, context);
            if (function != null) {
                shareMoment(context, function);
            }
        });

        // Both types only show the unsupported-jump toast, without parsing the JSON.
        JumpRouter.registerHandlers(new int[]{10006, 10024}, (context, json, actionJson) -> {
            TGTToast.showToast(context, context.getString(ResourceIdsI.unsupportedJumpTip));
        });

        // The listener sees each JSON event and reports it: style 2 as an async event, anything
        // else as a home page button click carrying the function. It parses with the application
        // context, so a null from the role check in parseFunction skips the report.
        JumpRouter.addListener(new JsonEventHandler() {
            @Override
            public void onJsonEvent(int eventId, String op, JSONObject jsonObject) {
                HomePageFunction function = parseFunction(jsonObject, AppContextHolder.getContext());
                if (function == null) {
                    return;
                }
                if (function.style == 2) {
                    StatsReporter.reportEventAsync(function.eventId, function.modId);
                } else {
                    StatsReporter.reportHomePageButtonClick(function.eventId, function.modId,
                            function);
                }
            }
        });
    }

    /**
     * Builds the function and fills belongGameId. When isCFTypeGatherGame, it returns null if
     * needCheckRole is set for a positive game id whose role is not bound. An exception in the
     * constructor returns null, while an exception after construction returns the object built so
     * far.
     */
    private static HomePageFunction parseFunction(JSONObject json, Context context) {
        HomePageFunction function = null;
        try {
            function = new HomePageFunction(json);
            function = fillBelongGameId(function);
            if (GameManager.isCFTypeGatherGame()) {
                int gameId = function.belongGameId;
                if (function.needCheckRole && gameId > 0) {
                    boolean isBindRole = RoleBindAlertActivity.isBindRole(gameId, context);
                    if (!isBindRole) {
                        return null;
                    }
                }
            }
            return function;
        } catch (Exception ignored) {
        }
        return function;
    }

    /**
     * Uses the extra when it is a GameItem. Otherwise it uses the current sub game when
     * isCFTypeGatherGame, or the current game info in every other mode; either can be null.
     */
    private static GameItem resolveGameItem(Object extra) {
        if (extra instanceof GameItem) {
            return (GameItem) extra;
        }
        return GameManager.isCFTypeGatherGame()
                ? AccountMgr.getInstance().getCurrentSubGame()
                : AccountMgr.getInstance().getCurrentGameInfo();
    }

    /**
     * Both keys must be present. Only their presence is checked here; their values are read by the
     * caller.
     */
    private static boolean hasRoleSwitchingParams(HomePageFunction function) {
        return function.param.has("support_role_switching")
                && function.param.has("support_role_switching_type");
    }

    /**
     * A missing param is replaced with an empty object, so the reads below get their defaults:
     * type and index 0 and an empty subTabName. buttonId comes from param when positive, otherwise
     * from the action itself.
     */
    private static void openMainTab(Context context, JSONObject json, Object actionJson) {
        JumpAction jumpAction = parseFunction(json, context);
        if (jumpAction == null)
            return;
        if (jumpAction.param == null) {
            jumpAction.param = new JSONObject();
        }
        String childTabName = jumpAction.param.optString("subTabName");
        int buttonId = jumpAction.param.optInt("buttonId");
        if (buttonId <= 0) {
            buttonId = jumpAction.buttonId;
        }
        MainPageHelper.goMainPage(context, jumpAction.param.optInt("type"),
                buttonId, jumpAction.param.optInt("index"), childTabName);
    }

    /**
     * Passes param entry, bundle and rn_param strings, each empty when missing. A null param
     * throws and is logged.
     */
    private static void openReactNative(Context context, HomePageFunction function) {
        try {
            JSONObject jsonObject = function.param;
            RnHostRouter.openRnHost(context,
                    jsonObject.optString("entry"),
                    jsonObject.optString("bundle"),
                    jsonObject.optString("rn_param"));
        } catch (Throwable throwable) {
            TLog.e("ButtonHandler", "", throwable);
        }
    }

    /**
     * Opens jumpAction.uri through FlutterSchemeRouter, and does nothing when the uri is empty.
     * renderMode defaults to 1, engineMode to 0 and hasPlatformView to false. The whole param,
     * including those keys, is converted to a map and passed as page parameters; if the conversion
     * fails, null is passed and the page still opens.
     */
    private static void openEngineView(Context context, JSONObject json, Object requestCode) {
        JumpAction jumpAction = parseFunction(json, context);
        if (jumpAction == null || TextUtils.isEmpty(jumpAction.uri))
            return;
        int renderMode = 1;
        boolean hasPlatformView = false;
        int engineMode = 0;
        if (jumpAction.param != null) {
            renderMode = jumpAction.param.optInt("renderMode", 1);
            hasPlatformView = jumpAction.param.optBoolean("hasPlatformView", false);
            engineMode = jumpAction.param.optInt("engineMode", 0);
        }
        Map params = null;
        if (jumpAction.param != null) {
            try {
                params = JsonUtils.toMap(jumpAction.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FlutterSchemeRouter.openFlutterPageWithMode(context, jumpAction.uri, params, renderMode, hasPlatformView, engineMode);
    }

    /**
     * Opens the web page with the fixed defaults set here and none of the param-driven options of
     * openWebView. It then clears the red point flag for the item's game.
     */
    private static void hideRedPointAndRefresh(Context context, GameItem gameItem, HomePageFunction function) {
        final PageOpenParams params = new PageOpenParams();
        params.context = context;
        params.url = function.uri;
        params.title = function.name;
        params.gameId = gameItem != null ? gameItem.f_gameId : 0;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.functionName = function.name;
        params.needToAddParamForNormal = true;
        params.isBack = true;
        params.np = function.np == 1;
        params.subGameId = function.belongGameId;
        WebViewJumper.jumpToWebView(params);

        if (gameItem != null) {
            // Example: game 20001 writes false under "need_show_redpoint_20001". putBooleanSync
            // runs before the broadcast, so the flag is already false when the grid is told to
            // update. Without a game item, neither the flag nor the broadcast changes.
            ConfigStore.getInstance().putBooleanSync("need_show_redpoint_" + gameItem.f_gameId, false);
            context.sendBroadcast(new Intent("UPDATE_GRIDVIEW_ACTION"));
        }
    }

}
