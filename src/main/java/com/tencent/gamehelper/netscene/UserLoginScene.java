/*
 * Sends the login request and, on success, turns the server reply into the stored current account.
 * One of the three static factories fills requestParams, loginAccountType and skipUserAuth, and
 * also the QQ ticket or the wx code. getSceneCmd picks the path from loginMode, so setLoginMode
 * must be called before the request is sent. buildCommonParams drops the shared userId and token
 * when skipUserAuth is set. onNetEnd reads the data object, may wipe local storage, writes login
 * flags and times to ConfigStore, merges the reply into an Account, and registers it with
 * AccountManager as the current login.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.AccountReAuthHelper;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bridge.BaseModulesInitor;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;
import com.tencent.gamehelper.ui.game.SwitchReporter;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.login.acctbinding.AccountBindingHelper;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginScene extends BaseNetScene {
    private static final String TAG = "UserLoginScene";
    /**
     * The QQ factory sets this to 1 and both wx factories set it to 2. onNetEnd compares it to 1
     * to decide whether the icon and nickname come from the ticket.
     */
    public int loginAccountType;
    /**
     * Must be set before onNetEnd runs and must hold a Long under "lastLoginTime", because
     * onNetEnd casts that entry back to Long. A scene built with the bare constructor has no map.
     */
    public Map requestParams;
    public QQOpenSdkTicket qqTicket;
    /**
     * When true, the login carries no userId or token, either from the factory map or from the
     * base common params. createWxTokenLogin always sets it.
     */
    public boolean skipUserAuth;
    public String wxAuthCode;

    private String uin;
    /**
     * The default 0, and any value other than 1, selects "/user/login". Only 1 selects
     * "/user/rplogin".
     */
    private int loginMode = 0;

    @Override
    protected Map buildCommonParams() {
        Map params = super.buildCommonParams();
        // Removing the keys after the base class builds its map means the request carries no
        // userId or token, even if the base adds them from stored state.
        if (skipUserAuth) {
            params.remove("userId");
            params.remove("token");
        }
        return params;
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return loginMode == 1 ? "/user/rplogin" : "/user/login";
    }

    public int getLoginAccountType() {
        return loginAccountType;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public UserLoginScene() {
        setObject(this);
    }

    /**
     * The ticket fields are added only when the account has a QQ ticket. userId and token are
     * added only when skipUserAuth is false. Both flags are always sent, as 1 or 0.
     */
    public static UserLoginScene createQqLogin(Account account, boolean skipUserAuth, boolean isAutoLogin, boolean isSmallUinLogin) {
        UserLoginScene scene = new UserLoginScene();
        scene.loginAccountType = 1;
        QQOpenSdkTicket ticket = account.getQqTicket();
        scene.qqTicket = ticket;

        Map<String, Object> params = new HashMap<>();
        params.put("keyType", 0);
        params.put("appId", AppConfig.qqAppId);

        // Without a ticket the request still goes out, with keyType, appId and the remaining keys
        // only.
        if (ticket != null) {
            params.put("nickname", ticket.nickname);
            params.put("openid", ticket.openId);
            params.put("accessToken", ticket.accessToken);
            params.put("expiresIn", ticket.expiresIn);
            params.put("userIcon", ticket.userIcon);
            params.put("payToken", ticket.payToken);
        }

        params.put("loginType", "qqConnect");
        if (!skipUserAuth) {
            params.put("userId", account.getUserId());
            params.put("token", account.getToken());
        }
        // Sends the time saved by the previous successful login, since onNetEnd overwrites
        // KEY_LAST_LOGIN_TIME with the reply's time. The value is boxed as Long for the cast in
        // onNetEnd.
        params.put("lastLoginTime", ConfigStore.getInstance().getLong("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", ConfigStore.getInstance().getLong("KEY_LAST_REMARK_TIME"));
        params.put("autoLogin", isAutoLogin ? 1 : 0);
        params.put("smallUinLogin", isSmallUinLogin ? 1 : 0);
        scene.requestParams = params;
        scene.skipUserAuth = skipUserAuth;
        return scene;
    }

    /**
     * Uses the stored wx access token, appOpenid and uin instead of a code. It always skips user
     * auth, always sends autoLogin 0, and never sends smallUinLogin.
     */
    public static UserLoginScene createWxTokenLogin(Account account) {
        UserLoginScene scene = new UserLoginScene();
        scene.loginAccountType = 2;
        scene.wxAuthCode = account.getWxAuthCode();

        Map<String, Object> params = new HashMap<>();
        params.put("loginType", "wx");
        params.put("lastLoginTime", ConfigStore.getInstance().getLong("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", ConfigStore.getInstance().getLong("KEY_LAST_REMARK_TIME"));
        scene.skipUserAuth = true;
        params.put("accessToken", account.getWxAccessToken());
        params.put("appOpenid", account.getWxAppOpenid());
        params.put("uin", account.getUin());
        params.put("autoLogin", 0);
        scene.requestParams = params;
        return scene;
    }

    /**
     * Sends both the wx auth code and the stored token fields. Unlike the QQ factory,
     * smallUinLogin is added only when true, so a false value leaves the key out rather than
     * sending 0.
     */
    public static UserLoginScene createWxCodeLogin(Account account, boolean skipUserAuth, boolean isAutoLogin, boolean isSmallUinLogin) {
        UserLoginScene scene = new UserLoginScene();
        scene.loginAccountType = 2;
        scene.wxAuthCode = account.getWxAuthCode();

        Map<String, Object> params = new HashMap<>();
        params.put("loginType", "wx");
        params.put("code", account.getWxAuthCode());
        if (!skipUserAuth) {
            params.put("userId", account.getUserId());
            params.put("token", account.getToken());
        }
        params.put("lastLoginTime", ConfigStore.getInstance().getLong("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", ConfigStore.getInstance().getLong("KEY_LAST_REMARK_TIME"));

        scene.skipUserAuth = skipUserAuth;
        params.put("accessToken", account.getWxAccessToken());
        params.put("appOpenid", account.getWxAppOpenid());
        params.put("uin", account.getUin());
        params.put("autoLogin", isAutoLogin ? 1 : 0);
        if (isSmallUinLogin) {
            params.put("smallUinLogin", 1);
        }

        scene.requestParams = params;
        return scene;
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        //请求后端数据成功
        if (result == 0 && session == 0 && jsonBody != null) {
            // Acts only when result and session are both 0 and a body exists. Every path returns
            // 0, so callers cannot tell failure from the return value.
            JSONObject data = jsonBody.optJSONObject("data");
            // A success reply without data leaves the account and config untouched.
            if (data == null) {
                return 0;
            }
            String uin = data.optString("uin");
            String userId = data.optString("userId");
            String token = data.optString("token");

            boolean isNew = data.optBoolean("new");
            String userSig = data.optString("userSig");
            int sex = data.optInt("sex");
            String avatar = data.optString("avatar");
            String userName = data.optString("userName");
            String xyCommId = data.optString("xycommid");

            String icon = data.optString("icon");
            String nickName = data.optString("nickname");

            //wx登录数据
            String accessToken = data.optString("accessToken");
            String refreshToken = data.optString("refreshToken");
            String appOpenId = data.optString("appOpenid");

            // A missing "time" stores 0 as the latest login time.
            long loginTime = StringUtil.getJsonLongWithDefault(data, "time", 0L);                       //登录时间
            // needRemarks and needAllUin count as true when absent. needAddGame is stored as a
            // boolean that is true for any value above 0.
            boolean needRemarks = data.optBoolean("needRemarks", true);
            boolean needAllUin = data.optBoolean("needAllUin", true);
            int needAddGame = data.optInt("needAddGame", 0);                                       //需要添加到我的游戏
            int delAcc = data.optInt("delAcc");
            TLog.d(TAG, "delAcc=" + delAcc);
            // The wipe runs before the account below is saved, so the new account is written into
            // emptied local tables.
            if (delAcc == 1) {
                TGTToast.showDebugToast("账号注销静默期到了，delAcc:" + delAcc);
                //账号数据清空
                LoginStateManager.clearLoginData();
                RoleStorage.getInstance().delAll();
                GameStorage.getInstance().delAll();
                SessionStorage.getInstance().delAll();
                MsgStorage.getInstance().delAll();
                AppFriendShipStorage.getInstance().delAll();
                RoleFriendShipStorage.getInstance().delAll();
                SnsFriendShipStorage.getInstance().delAll();
                GameRoleShipStorage.getInstance().delAll();

            }
            ConfigStore.getInstance().putBooleanSync("KEY_ALL_UIN", needAllUin);
            ConfigStore.getInstance().putBooleanSync("KEY_NEED_ADD_GAME", needAddGame > 0);
            ConfigStore.getInstance().putLongSync("KEY_LAST_LOGIN_TIME", loginTime);                     //最近一次登录时间
            // Keeps the value this request sent, not the reply's. For example, if the previous
            // login stored 1000 and the reply's time is 2000, KEY_LAST_LOGIN_TIME becomes 2000 and
            // KEY_OLD_LAST_LOGIN_TIME becomes 1000.
            ConfigStore.getInstance().putLongSync("KEY_OLD_LAST_LOGIN_TIME", (Long) requestParams.get("lastLoginTime"));      //存储上次登录时间
            ConfigStore.getInstance().putBooleanSync("KEY_NEED_REMAKR", needRemarks);                     //更新备注关系

            //保存tcloud的用户签名
            ConfigStore.getInstance().putStringSync("TCLOUD_USER_SIG", userSig);
            // Saved even when userSig or userId is empty, because optString yields "" for missing
            // keys.
            AccountMgr.getInstance().saveLoginSig(userId, userSig);

            if (data.has("tip")) {
                String tip = data.optString("tip");
                if (!TextUtils.isEmpty(tip)) {
                    TGTToast.showToast(tip);
                }
            }

            if (!TextUtils.isEmpty(userId)) {
                // Any exception here is swallowed so that the rest of the login processing still
                // runs.
                try {
                    CrashReport.setUserId(AppContextHolder.getContext(), userId);
                } catch (Exception e) {

                }
            }


            // Defaults to the reply's icon and nickname. A QQ login with a ticket uses the
            // ticket's values instead. Only non-empty values overwrite the account below.
            String oldUserIcon = icon;
            String oldNickName = nickName;
            if (loginAccountType == 1 && qqTicket != null) {
                oldUserIcon = qqTicket.userIcon;
                oldNickName = qqTicket.nickname;
            }


            // Reuses the stored account for this uin so that fields not set here are kept.
            // Otherwise it starts a new account.
            Account account = AccountManager.getAccount(uin);
            if (account == null) {
                account = new Account();
            }

            this.uin = uin;
            account.setUin(uin);
            account.setNew(isNew);
            account.setUserId(userId);
            account.setToken(token);
            // The previous loginTime must be copied before setLoginTime overwrites it.
            account.setLastLoginTime(account.getLoginTime());
            account.setLoginTime(loginTime);
            account.setSex(sex);
            account.setAvatar(avatar);
            account.setUserName(userName);

            if (!TextUtils.isEmpty(oldUserIcon)) {
                account.setUserIcon(oldUserIcon);
            }
            if (!TextUtils.isEmpty(oldNickName)) {
                account.setNickName(oldNickName);
            }
            account.setLoginAccountType(loginAccountType);
            account.setQqTicket(qqTicket);
            account.setWxAuthCode(wxAuthCode);
            account.setXyCommId(xyCommId);
            account.setLoginValid(true);

            // The wx tokens are replaced only when the reply carries them, so a reply without them
            // keeps the stored values.
            if (!TextUtils.isEmpty(accessToken)) {
                account.setWxAccessToken(accessToken);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                account.setWxRefreshToken(refreshToken);
            }
            if (!TextUtils.isEmpty(appOpenId)) {
                account.setWxAppOpenid(appOpenId);
            }
            account.setCGameId(GameRegistry.getCurrentGameId());

            // The account is saved first and then made current, both by uin and as the login
            // account object.
            AccountManager.addOrUpdateAccount(account);
            // 设置当前登录用户
            AccountManager.setCurrentLoginUin(uin);
            AccountManager.setLoginAccount(account);

            if (EnvironmentManager.isSwitchable()) {
                TLog.i(TAG, "loginSuccess currentLoginAccount:" + account);
            } else {
                TLog.i(TAG, "loginSuccess type:" + account.getLoginAccountType());
            }

            // The binding info and the re-auth hook both run only in the new bind-account mode.
            if (AccountManager.isUseNewBindAccount()) {
                AccountBindingHelper.saveIpidBindInfo(data, userId, token, userName, avatar);
            }


            //更新一下推送的uin设置
            BaseModulesInitor.setAccountTags(account);


            if (TextUtils.isEmpty(uin)) {
                uin = account.getUin();
            }
            if (!TextUtils.isEmpty(uin)) {
                StatsReporter.reportEvent20116(uin + "");
            }
            if (AccountManager.isUseNewBindAccount()) {
                AccountReAuthHelper.Companion.checkAuthValid();
            }

            AccountBindingHelper.initEventListener();
            SwitchReporter.reportLogin();
        }
        return 0;
    }
}
