/*
 * Runs QQ login through the SDK's Tencent object and reports results to one static LoginCallback
 * on the main thread. login clears any old token, stores the callback and starts the SDK flow. The
 * calling activity must forward its results to onActivityResult, which hands them to
 * loginListener. On success, loginListener stores the token on the SDK, rebuilds the shared
 * loginInfo, requests the user profile and posts onLoginSuccess. The profile reply fills in
 * nickname and icon and posts onUserInfo; onUserInfo or onLoginError ends the attempt by clearing
 * the callback.
 */
package com.tencent.gamehelper.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.util.LogUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.connect.UserInfo;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.open.log.SLog;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录并获取用户信息。
 */
public class QQLoginManager {
    private static final String TAG = "com.tencent.gamehelper.account.e";
    private static Tencent tencent;
    /**
     * One pending caller at a time: each login replaces it, and it is set to null after onUserInfo
     * or onLoginError is delivered.
     */
    private static LoginCallback callback;
    /**
     * Replaced by saveLoginInfo on every successful login. The instance passed to onLoginSuccess
     * is the same one fetchUserInfo later fills in.
     */
    private static QQLoginInfo loginInfo;
    /**
     * Bound to the main looper, so every notify method delivers callbacks on the UI thread
     * whichever thread the SDK calls back on.
     */
    private static Handler mainHandler;

    private static String APP_ID = AppConfig.qqAppId;

    /**
     * Derived from the running package name, e.g. package a.b yields a.b.tmsdk_wifi_file_provider.
     */
    private static String getFileProviderAuthority() {
        return AppContextHolder.getContext().getPackageName() + ".tmsdk_wifi_file_provider";
    }

    /**
     * Mutable holder filled in two steps: token fields by saveLoginInfo, then nickname and
     * userIcon by the profile reply.
     */
    public static class QQLoginInfo implements java.io.Serializable {
        public String openId;
        public String accessToken;
        public String payToken;
        public String pf;
        public String pfKey;
        public String nickname;
        public String userIcon;
        public String expiresIn;

        @Override
        public String toString() {
            return "QQLoginInfo{" +
                    "openId='" + openId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", payToken='" + payToken + '\'' +
                    ", pf='" + pf + '\'' +
                    ", pfKey='" + pfKey + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", expiresIn='" + expiresIn + '\'' +
                    '}';
        }
    }

    static {
        // Creates the SDK instance as soon as the class loads. login and loginListener recreate it
        // if it ended up null.
        tencent = Tencent.createInstance(APP_ID, AppContextHolder.getContext(), getFileProviderAuthority());
        loginInfo = new QQLoginInfo();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null ticket is invalid; otherwise the check is delegated to isLoginValid.
     */
    public static boolean isTicketValid(QQOpenSdkTicket ticket) {
        if (ticket==null) {
            return false;
        }
        return isLoginValid(ticket.openId, ticket.accessToken, ticket.expiresIn);
    }

    /**
     * True exactly when openId and accessToken are both non-empty. expiresIn does not affect the
     * result, so ("id", "tok", null) counts as valid.
     */
    public static boolean isLoginValid(String openId, String accessToken, String expiresIn) {
        boolean checkResult = false;
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            checkResult = true;
        }

        // 不输出token明文
        LogUtil.d(TAG, "checkLoginIsValid openId:" + openId +
                ", accessToken:" + (TextUtils.isEmpty(accessToken) ? "empty" : "***") +
                ", isValid:" + checkResult);
        return checkResult;
    }


    public interface LoginCallback {
        void onLoginSuccess(QQLoginInfo loginInfo);
        void onUserInfo(QQLoginInfo loginInfo);
        void onLoginError(int errorCode, String message);
    }

    /**
     * Replaces the shared instance even when one exists. On failure it stays null and only an
     * error is logged.
     */
    public static void initTencent(Context context) {
        Log.d(TAG, "mAppId:" + APP_ID);
        tencent = Tencent.createInstance(APP_ID, context, getFileProviderAuthority());
        if (tencent == null) {
            SLog.e(TAG, "Tencent instance create fail!");
        }
    }

    private static void notifyInitFailed(LoginCallback cb) {
        cb.onLoginError(-1, "SDK初始化失败，请重试");
    }


    /**
     * If the SDK still cannot be created, the error is posted through MainThreadHandler and the
     * callback is never stored, so no other notification follows. Otherwise openId and token are
     * cleared first, so the flow starts without the previous session's credentials.
     */
    public static void login(Activity activity, final boolean forceQrLogin, final LoginCallback cb) {
        if (tencent == null) {
            initTencent(AppContextHolder.getContext());
        }
        if (tencent == null) { //if init fail
            MainThreadHandler.getSharedInstance()
                    .post(() -> notifyInitFailed(cb));
            return;
        }
        tencent.setOpenId(null);
        tencent.setAccessToken(null, null);
        callback = cb;
        // The flag travels on the activity's own intent, so it is removed when not forcing, which
        // keeps a flag from an earlier call from lingering.
        if (forceQrLogin) {
            activity.getIntent().putExtra("KEY_FORCE_QR_LOGIN", true);
        } else {
            activity.getIntent().removeExtra("KEY_FORCE_QR_LOGIN");
        }
        tencent.login(activity, "all", loginListener, true);
    }

    /**
     * Must be called from the hosting activity's onActivityResult. Only the two request codes
     * listed are passed to the SDK; all others are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode  + " resultCode=" + resultCode);
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    private static IUiListener sessionListener = new DefaultUiListener() {
        @Override
        public void onComplete(Object obj) {
            JSONObject jsonRsp = (JSONObject) obj;
            if (jsonRsp == null || jsonRsp.optInt("ret", -1) != 0) {
                Log.d(TAG, "checkLoginComplete sessionValid ");

                notifyError(-3, "登录态过期");
                return;
            }

            final JSONObject cache = tencent.loadSession(APP_ID);
            tencent.initSessionCache(cache);

            Log.d(TAG, EnvironmentManager.isSwitchable()?
                    "checkLoginComplete jsonRsp: " + jsonRsp + " cache:" + cache
                    :"checkLoginComplete success"
            );
            saveLoginInfo(cache);
            fetchUserInfo();
            notifySuccess(loginInfo);
        }
    };

    private static IUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d(TAG, EnvironmentManager.isSwitchable()?"onComplete: " + response:"onComplete");
            // A null or empty response is turned into error -1 through onError.
            if (response == null) {
                onError(new UiError(-1, "用户信息返回为空，登录失败", null));
                return;
            }
            if (tencent==null) {
                initTencent(AppContextHolder.getContext());
            }
            JSONObject json = (JSONObject) response;
            if (json.length() == 0) {
                onError(new UiError(-1, "用户信息返回为空，登录失败", null));
                return;
            }
            // 登录成功后保存openId、accessToken及过期时间
            try {
                String accessToken = json.getString("access_token");
                String expires_in = json.getString("expires_in");
                String openId = json.getString("openid");
                // The token goes to the SDK only when all three values are non-empty.
                // saveLoginInfo below runs either way and uses optString, which yields empty
                // strings for missing keys.
                if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires_in) || TextUtils
                        .isEmpty(openId))) {
                    tencent.setAccessToken(accessToken, expires_in);
                    tencent.setOpenId(openId);
                }
            } catch (Exception e) {
            }

            saveLoginInfo(json);

            // The profile is requested before success is posted. Both replies go through
            // mainHandler, and since the profile reply comes back later, the caller normally gets
            // onLoginSuccess first.
            fetchUserInfo();
            notifySuccess(loginInfo);

        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel ");
            // -2 marks a user cancel; SDK errors pass their own code through in onError.
            notifyError(-2, "用户取消了登录");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, EnvironmentManager.isSwitchable()?
                    "onError " + uiError.errorCode +
                            ", " + uiError.errorMessage +
                            ", " + uiError.errorDetail
                    :"onError code:" + uiError.errorCode
            );
            notifyError(uiError.errorCode, uiError.errorMessage);
        }

    };

    /**
     * Leaves callback set, since onUserInfo or an error is still expected for this login.
     */
    private static void notifySuccess(final QQLoginInfo loginInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginSuccess(loginInfo);
                }
            }
        });
    }

    /**
     * Delivers the filled-in info, then ends the attempt by clearing callback.
     */
    private static void notifyUserInfo(final QQLoginInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUserInfo(info);
                }
                callback = null;
            }
        });
    }


    /**
     * Codes reaching here are -1 for an empty response, -2 for cancel, -3 for an expired session,
     * -4 for a profile failure, and otherwise the SDK's own code.
     */
    private static void notifyError(final int errorCode, final String errorDetail) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginError(errorCode, errorDetail);
                }
                callback = null;
            }
        });
    }

    /**
     * Requests the profile with the token the SDK now holds. A ret other than 0 becomes error -4
     * carrying the reply's msg, and a missing ret counts as 0 through optInt's default.
     */
    private static void fetchUserInfo() {
        IUiListener listener = new DefaultUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                if (json.optInt("ret") == 0) {
                    Log.d(TAG, EnvironmentManager.isSwitchable()?"onGetUserInfo: " + response:"onGetUserInfo success");
                    if (loginInfo != null) {
                        loginInfo.nickname = json.optString("nickname");
                        //当大头像存在时，优先显示使用大头像
                        String logoUrl = json.optString("figureurl_2");
                        // Falls back from figureurl_2 to figureurl_1 to figureurl. If only
                        // figureurl is present, that URL is used; if none is present, the icon is
                        // an empty string.
                        if (TextUtils.isEmpty(logoUrl)) {
                            logoUrl = json.optString("figureurl_1");
                        }
                        if (TextUtils.isEmpty(logoUrl)) {
                            logoUrl = json.optString("figureurl");
                        }
                        loginInfo.userIcon = logoUrl;
                    }

                    notifyUserInfo(loginInfo);
                } else {
                    notifyError(-4, json.optString("msg"));

                }
            }

            @Override
            public void onError(UiError uiError) {
                notifyError(-4, uiError.errorMessage);
            }
        };
        UserInfo qqUserInfo = new UserInfo(AppContextHolder.getContext(), tencent.getQQToken());
        qqUserInfo.getUserInfo(listener);
    }

    // 通知SDK用户已同意授权
    public static void grantPermission() {
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Always builds a new object, dropping any nickname or icon from the previous login; missing
     * keys become empty strings.
     */
    private static void saveLoginInfo(JSONObject json) {
        loginInfo = new QQLoginInfo();
        loginInfo.openId = json.optString("openid");
        loginInfo.accessToken = json.optString("access_token");
        loginInfo.payToken = json.optString("pay_token");
        loginInfo.pf = json.optString("pf");
        loginInfo.pfKey = json.optString("pfkey");
        loginInfo.expiresIn = json.optString("expires_in");
    }

    /**
     * Empty defaults, so a caller overrides only the events it needs.
     */
    public abstract static class LoginCallbackAdapter implements LoginCallback {

        @Override
        public void onLoginSuccess(QQLoginInfo loginInfo) {

        }

        @Override
        public void onUserInfo(QQLoginInfo loginInfo) {

        }

        @Override
        public void onLoginError(int errorCode, String message) {

        }
    }


}
