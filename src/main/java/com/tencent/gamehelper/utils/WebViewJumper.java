/*
 * Turns a PageOpenParams into an Intent for the web page activity and starts it. jumpToWebView and
 * startWebView go through createJumpIntent to buildJumpIntent, which may launch a role-binding
 * screen instead and return null, in which case nothing else starts. openUrl first builds the
 * params from a map. The params object is shared: buildJumpIntent fills in userId when it is 0,
 * and the caller sees that change.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.util.LogUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.webview.PageOpenParams;

import java.util.Map;

public class WebViewJumper {
    /**
     * Always requests a new task, because starting an activity from a Context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK.
     */
    private static Intent createJumpIntent(PageOpenParams params, Intent intent) {
        return buildJumpIntent(params, intent, true);
    }

    /**
     * Returns null when params or their context are missing, or when a role bind is required.
     * Otherwise it returns the filled intent, creating one through PageRouter when none is passed
     * in.
     */
    private static Intent buildJumpIntent(PageOpenParams params, Intent intent, boolean isNewTask) {
        if (params != null && params.context != null) {
            if (intent == null) {
                intent = PageRouter.createIntent(params.context);
            }

            if (params.userId == 0) {
                params.userId = AccountManager.getUserIdAsLong();
            }

            // In gather-game mode the sub game's role is checked; otherwise the main game's role
            // is checked.
            int currentGameId = GameManager.isGatherGame() ? params.subGameId : params.gameId;
            // The bind prompt applies only to the logged-in user's own pages, only when
            // checkBindRole is set, and only when that game has no bound role. In that case the
            // alert opens and the page does not.
            if (params.userId == AccountManager.getUserIdAsLong() && !RoleManager.getInstance().isGameBindRole(currentGameId) && params.checkBindRole) {
                if (!RoleManager.getInstance().isGameBindRole(currentGameId)) {
                    RoleBindAlertActivity.launch(params.context, currentGameId);
                }
                return null;
            }

            // Without switchRole the URL goes under open_url. With switchRole the key depends on
            // roleMode: for example, 3 uses KEY_OPEN_URL_WITH_BOTTOM_ROLE, and values other than
            // 2, 3 and 4 use key_open_url_with_role. Under isNewCommon every mode uses the
            // title-role key.
            if (!params.switchRole) {
                intent.putExtra("open_url", params.url);
            } else {
                intent.putExtra("title_switch_user_id", params.userId);
                if (!GameManager.isNewCommon()) {
                    switch (params.roleMode) {
                        case 2:
                            intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", params.url);
                            break;
                        case 3:
                            intent.putExtra("KEY_OPEN_URL_WITH_BOTTOM_ROLE", params.url);
                            break;
                        case 4:
                            intent.putExtra("KEY_OPEN_URL_WITH_ACCOUNT_ONLY", params.url);
                            break;
                        default:
                            intent.putExtra("key_open_url_with_role", params.url);
                            break;
                    }
                } else {
                    intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", params.url);
                }
            }

            // The plain url extra is set in every case, alongside the mode-specific key above.
            intent.putExtra("url", params.url);
            if (!TextUtils.isEmpty(params.title)) {
                intent.putExtra("key_webview_title", params.title);
            }
            // sub_game_ID is added only for positive ids, while game_ID is always added.
            if (params.subGameId > 0) {
                intent.putExtra("sub_game_ID", params.subGameId);
            }
            intent.putExtra("game_ID", params.gameId);
            if (isNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("eventId", params.eventId);
            intent.putExtra("modId", params.modId);
            intent.putExtra("buttonId", params.buttonId);
            intent.putExtra("cache", params.cache);
            intent.putExtra("folder", params.folder);
            intent.putExtra("start", params.start);

            intent.putExtra("roleId", params.roleId);
            LogUtil.d("TGTUtils", "jumpWebView roleId:" + params.roleId);
            intent.putExtra("loadLocalUrlDirect", params.loadLocalUrlDirect);
            intent.putExtra("buttonName", params.buttonName);
            intent.putExtra("isBack", params.isBack);
            intent.putExtra("isEncrypt", params.isEncrypt);
            intent.putExtra("switchGame", params.switchGame);
            intent.putExtra("isFullscreen", params.isFullscreen);
            intent.putExtra("isAllowAutoPlay", params.isAllowAutoPlay);
            intent.putExtra("noTitleBar", params.noTitleBar);
            intent.putExtra("isHideTitleBar", params.isHideTitleBar);
            intent.putExtra("isLandScape", params.isLandScape);
            intent.putExtra("isSpeech", params.isSpeech);

            intent.putExtra("isShowAccountSwitch", params.isShowAccountSwitch);
            // The cookie key is added only when withCookie is set.
            if (params.withCookie) {
                intent.putExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", true);
            }
            intent.putExtra("needToAddParamForNormal", params.needToAddParamForNormal);
            if (params.passContextHashCode) {
                // Only the context's hash code goes into the intent, not the context itself.
                intent.putExtra("KEY_WEBVIEW_HASH_CODE", params.context.hashCode());
            }

            intent.putExtra("NEED_PROXY", params.needProxy);

            return intent;
        } else {
            return null;
        }
    }

    public static void jumpToWebView(PageOpenParams params) {
        startWebView(params, null);
    }

    public static void startWebView(PageOpenParams params, Intent intent) {
        if (params != null && params.context != null) {
            Intent jumpIntent = createJumpIntent(params, intent);
            if (jumpIntent != null) {
                params.context.startActivity(jumpIntent);
            }
        }
    }

    /**
     * Reads only url, switchRole, needToAddParamForNormal, gameId, isBack, switchGame and context
     * from the map; every other field keeps its PageOpenParams default. The context entry must be
     * a Context or the cast throws, and without a context nothing opens.
     */
    public static void openUrl(Map map) {
        PageOpenParams pageOpenParams = new PageOpenParams();
        pageOpenParams.url = MapUtils.getString(map, "url");
        pageOpenParams.switchRole = MapUtils.getBoolean(map, "switchRole");
        pageOpenParams.needToAddParamForNormal = MapUtils.getBoolean(map, "needToAddParamForNormal");
        pageOpenParams.gameId = MapUtils.getInt(map, "gameId");
        pageOpenParams.isBack = MapUtils.getBoolean(map, "isBack");
        pageOpenParams.switchGame = MapUtils.getBoolean(map, "switchGame");
        pageOpenParams.context = (Context) map.get("context");
        WebViewJumper.jumpToWebView(pageOpenParams);
    }
}
