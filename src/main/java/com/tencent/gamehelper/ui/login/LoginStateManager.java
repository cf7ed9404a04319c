/*
 * Handles both ways a session ends: a user-requested logout and a lost login state reported by the
 * server path. startLogout lets only one logout run at a time through the shared logoutInProgress
 * flag, passes the work through TeenModeManager and ends in doLogout. The notifyLoginState entry
 * points reach logoutOnLoginStateLost through a 5000 ms throttle. Both paths run
 * releaseLoginResource, then clearLoginData, then send a package-scoped logout broadcast, then try
 * to open the welcome page. Only doLogout also sends LogoutScene and marks stored accounts
 * invalid.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.WechatAuthUtils;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameClockScene;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.netscene.LogoutScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.WelcomeRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.utils.AlarmReminderUtils;
import com.tencent.gamehelper.utils.AppDuration;
import com.tencent.gamehelper.utils.CallThrottler;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.webview.CookieUtils;
import com.tencent.im.IMClient;
import com.tencent.settings.teenmode.TeenModeManager;
import com.tencent.skin.SkinThemeManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginStateManager {
    private static final String TAG = "w";

    /**
     * Set by startLogout and cleared only in doLogout's finally block, so one logout runs at a
     * time across every caller and thread.
     */
    private static final AtomicBoolean logoutInProgress = new AtomicBoolean(false);

    /**
     * Asks the server for the clocks registered under senderId and passes each returned entry's
     * fields to AlarmReminderUtils.cancelAlarm with false as the last argument.
     */
    private static void fetchClockList(final Context context, String senderId) {
        BaseNetScene scene = new GameClockScene(senderId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject response, Object extraData) {
                // A transport failure (nonzero flag) or a server error (nonzero errCode) cancels
                // nothing, and the response is not read.
                if (flag != 0 || errCode != 0) {
                    return;
                }
                // A missing "data" array or a non-object entry is skipped quietly, so a partial
                // response still handles its valid entries.
                JSONArray array = response.optJSONArray("data");
                if (array != null) {
                    for (int n = 0; n < array.length(); n++) {
                        JSONObject json = array.optJSONObject(n);
                        if (json == null) {
                            continue;
                        }
                        long clockId = JsonUtils.getJsonLong(json, "clockId");
                        long clockHostUin = JsonUtils.getJsonLong(json, "time");
                        long deadLine = JsonUtils.getJsonLong(json, "deadline");
                        int condition = json.optInt("type");
                        AlarmReminderUtils.cancelAlarm(context, clockId, clockHostUin, deadLine, condition, false);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Marks every stored account whose uin or bind uin equals the given uin as invalid, clears its
     * token and saves it back. An empty uin or an empty account list makes this a no-op.
     */
    private static void invalidateAccount(String uin) {
        List<Account> accountList = AccountManager.getAllAccounts();
        if (TextUtils.isEmpty(uin) || accountList == null || accountList.isEmpty()) {
            return;
        }

        for (Account account : accountList) {
            // More than one account can match, for example a main account plus one bound to it,
            // and each match is updated.
            if (account == null || (!uin.equals(account.getUin()) && !uin.equals(account.getBindUin()))) {
                continue;
            }
            account.setLoginValid(false);
            account.setToken("");
            AccountManager.addOrUpdateAccount(account);
        }
    }

    private static void goSplash(final Context context, final boolean switchToRegister) {
        Log.d(TAG, "goSplash autoLogin:" + switchToRegister);
        // The "goSplash" key and 5000 ms window are shared by both logout paths, so they go
        // through one throttle when opening the welcome page.
        CallThrottler.invokeThrottled("goSplash", 5000L, () -> openSplashPage(context, switchToRegister));
    }

    /**
     * needRestart is accepted but only interfaceName and baiduSubType are used. Callers pass
     * baiduSubType 1 from the 30002 path and 0 from the 30003 path.
     */
    public static void handleLoginStateLost(final Context context,
                                            final String interfaceName,
                                            final boolean needRestart,
                                             final int baiduSubType) {
        Log.d(TAG, "handleLoginStateLost:" + interfaceName);
        // All lost-state notifications share the "handleLoginStateLost" key with a 5000 ms window,
        // so repeated reports from many failing requests go through one throttle.
        CallThrottler.invokeThrottled("handleLoginStateLost",
                5000L,
                () -> logoutOnLoginStateLost(context, baiduSubType));
    }

    private static boolean isSelfAppForeground() {
        Log.d(TAG, "isSelfAppForeground:" + MainApplication.isForeground);
        return MainApplication.isForeground;
    }

    /**
     * Returns Object so it fits the callable that CallThrottler takes. The result is always null.
     */
    private static Object openSplashPage(Context context, boolean switchToRegister) {
        // Opens the welcome page only while the app is in the foreground, so a background logout
        // does not bring the app forward.
        if (isSelfAppForeground()) {
            WelcomeRouter.openWelcome(context, "", switchToRegister);
        }
        return null;
    }

    /**
     * Logs out locally without sending LogoutScene and without invalidating stored accounts,
     * because the server already treats the session as gone.
     */
    private static Object logoutOnLoginStateLost(Context context, int baiduSubType) {
        Account loginAccount = AccountManager.getLoginAccountOrEmpty();
        releaseLoginResource(context, loginAccount);
        clearLoginData();
        Log.d(TAG, "send ACTION_LOGOUT");
        context.sendBroadcast(new Intent("action_tencent_game_tool_logout").setPackage(context.getPackageName()));
        // Passes true for switchToRegister, while a user-requested logout passes false.
        goSplash(context.getApplicationContext(), true);
        // The subtype picks the tag. For example, notifyLoginState30002 passes 1 and records
        // "loginState30002", and the 30003 path passes 0 and records "loginState30003".
        AppDuration.onAppEnd(baiduSubType == 0 ? "loginState30003" : "loginState30002");
        return null;
    }

    /**
     * Runs doLogout at most once for each callbackInvoked flag, whether TeenModeManager calls the
     * action, the fallback in startLogout calls it, or both do.
     */
    private static void doLogoutOnce(AtomicBoolean callbackInvoked, Context context) {
        if (callbackInvoked.compareAndSet(false, true)) {
            doLogout(context);
        }
    }

    public static void loginState30002(){
        notifyLoginState30002(AppContextHolder.getContext());
    }

    public static void loginState30003(){
        notifyLoginState30003(AppContextHolder.getContext(), false);
    }

    /**
     * Uses the application-wide context from AppContextHolder, so callers need no Context of their
     * own.
     */
    public static boolean logout(){
        return startLogout(AppContextHolder.getContext());
    }

    public static void notifyLoginState30002(final Context context) {
        notifyLoginState30002WithInterface(context, null);
    }

    public static void notifyLoginState30002WithInterface(final Context context, final String interfaceName) {
        Log.d(TAG, "loginState30002:" + interfaceName);
        handleLoginStateLost(context, interfaceName, false, 1);
    }

    public static void notifyLoginState30003(final Context context, final boolean needRestart) {
        notifyLoginState30003WithInterface(context, needRestart, null);
    }

    public static void notifyLoginState30003WithInterface(final Context context,
                                                          final boolean needRestart,
                                                          final String interfaceName) {
        Log.d(TAG, "loginState30003 interfaceName:" + interfaceName + ", autoLogin:" + needRestart);
        handleLoginStateLost(context, interfaceName, needRestart, 0);
    }

    /**
     * Always returns true, even when the request is dropped because a logout is already running.
     */
    public static boolean startLogout(Context context) {
        // Claims the global flag atomically. A second caller that arrives before doLogout's
        // finally has run leaves with only a warning.
        if (!logoutInProgress.compareAndSet(false, true)) {
            Log.w(TAG, "logout ignored because another logout is in progress");
            return true;
        }
        // A fresh flag for each attempt, so a late or repeated callback from TeenModeManager
        // cannot start doLogout twice.
        AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        Runnable logoutAction = () -> doLogoutOnce(callbackInvoked, context);
        try {
            // TeenModeManager gets the logout action as a callback and decides when to run it.
            TeenModeManager.getInstance().prepareForLogout(logoutAction);
        } catch (RuntimeException error) {
            // If the action already ran before the exception, logout has happened, so the error is
            // rethrown rather than running logout again. Otherwise the failure is logged and
            // logout runs directly.
            if (callbackInvoked.get()) {
                throw error;
            }
            Log.e(TAG, "prepare teenager usage before logout failed", error);
            logoutAction.run();
        }
        return true;
    }

    /**
     * Removes the stored login keys with synchronous writes, then resets the network user id, web
     * cookies and the game-setting MD5 cache. Both logout paths call it after
     * releaseLoginResource.
     */
    public static void clearLoginData() {
        Log.e(TAG, "logoutClearData");
        AccountManager.clearCurrentLoginUin();
        ConfigStore.getInstance().removeSync("KEY_LAST_LOGIN_TIME");
        ConfigStore.getInstance().removeSync("KEY_OLD_LAST_LOGIN_TIME");
        ConfigStore.getInstance().removeSync("KEY_ALL_UIN");
        ConfigStore.getInstance().removeSync("KEY_NEED_ADD_GAME");
        ConfigStore.getInstance().removeSync("KEY_NEEDCATEGORY2");
        ConfigStore.getInstance().removeSync("KEY_NEEDCATEGORY6");
        ConfigStore.getInstance().removeSync("KEY_NEEDUPDATE");
        SceneCenter.resetUserId();
        CookieUtils.clearCookies();
        GameSettingScene.clearMd5Cache();
        GameSettingScene.clearMd5Cache();
    }

    /**
     * Order matters here. The uin is read before clearLoginData wipes it, because the stats report
     * and invalidateAccount both need it. The finally block clears logoutInProgress even if a step
     * throws, so a later logout is still possible.
     */
    private static void doLogout(Context context) {
        try {
            //清除数据
            Log.w(TAG, "----------------- do logout ------------------");
            String lastUin = AccountManager.getUin();
            //退出账号上报
            StatsReporter.reportEvent20107(lastUin);
            StatsReporter.reportEvent20108();
            AppDuration.onAppEnd("logout");
            //后台发logout netscene
            new LogoutScene().doScene();
            Account preAccount = AccountManager.getLoginAccountOrEmpty();
            releaseLoginResource(context, preAccount);
            // Uses lastUin captured at the start, since AccountManager no longer holds it after
            // clearLoginData.
            invalidateAccount(lastUin);
            clearLoginData();
            // setPackage keeps the logout broadcast inside this app's own package.
            context.sendBroadcast(new Intent("action_tencent_game_tool_logout").setPackage(context.getPackageName()));
            goSplash(context.getApplicationContext(), false);
        } finally {
            logoutInProgress.set(false);
        }
    }

    /**
     * preAccount must not be null because getUserId is called on it. The empty account from
     * getLoginAccountOrEmpty is the usual argument. The same user id is used both for fetching
     * clocks and for removing the push account.
     */
    public static void releaseLoginResource(Context context, Account preAccount) {
        Log.d(TAG, "----------------- releaseLoginResource: ------------------");
        AppContactManager.getInstance().updateMySelfAppContact(null);
        String senderId = preAccount.getUserId();
        // Clocks are fetched only when a user id exists. An empty id skips the request.
        if (!TextUtils.isEmpty(senderId)) {
            fetchClockList(context, preAccount.getUserId());
        }
        // Resets the stored "firstLogin" flag to true so the next sign-in is flagged as a first
        // login.
        ConfigStore.getInstance().putBooleanSync("firstLogin", true);
        //先于注销其他模块前调用强制企鹅的登出上报日志,有需要登出打印日志可使用
        EventCenter.getInstance().postEventWithoutData(EventId.ON_LOGOUT_FORCE_PENGUIN_REPORT);
        //注销数据库
        StorageManager.getInstance().initManual(null);
        //注销端到端通道
        IMClient.getInstance().release();
        SkinThemeManager.getInstance().applyDefaultTheme(context);
        ClientLongConnectionService.closeConnection(AppContextHolder.getContext());
        // The callback only logs the result. Logout continues without waiting for the push service
        // to answer.
        XGPushManager.delAccount(context.getApplicationContext(), senderId, new DeleteAccountCallback());
        RefreshWxTokenTimerTask.stopTimer();
        WechatAuthUtils.unregister();
        EventCenter.sendEventWithoutData(EventId.ON_PLATFORM_ACCOUNT_LOGOUT);
        GameSettingScene.clearMd5Cache();
    }

    /**
     * Stops any running timer first so a repeated call never leaves two timers running. A new
     * timer starts only when the login account type is 2.
     */
    public static void startWxTokenRefresh(){
        RefreshWxTokenTimerTask.stopTimer();
        Account account = AccountManager.getLoginAccountOrEmpty();
        if (account.getLoginAccountType() == 2) {
            RefreshWxTokenTimerTask.startTimer();
        }
    }

    /**
     * Logs the result of removing the push account. A failure does not stop logout.
     */
    private static class DeleteAccountCallback implements XGIOperateCallback {
        @Override
        public void onFail(Object data, int code, String msg) {
            Log.i(TAG, "delete Account faild code:" + code + ", msg:" + msg);
        }

        @Override
        public void onSuccess(Object data, int flag) {
            Log.i(TAG, "XGPushManager delete Account Success");
        }
    }
}
