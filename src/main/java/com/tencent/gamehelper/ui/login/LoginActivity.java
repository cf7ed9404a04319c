/*
 * Shows the login screen and drives QQ, WeChat or Steam sign-in according to the REQUEST_TYPE
 * extra, then reports the outcome to the caller through setResult. Callers build the Intent with
 * createLoginIntent or startLoginForResult, and initViews reads REQUEST_TYPE into loginType to
 * pick which login rows are visible. A click must pass the privacy-checkbox gate and a debounce in
 * onClick before it starts a QQ or WeChat SDK flow. The returned ticket or auth code is wrapped in
 * an Account and sent as a UserLoginScene through SceneCenter, and its callback reaches
 * onLoginComplete on the UI thread. Some server return codes open dialogs that retry the login
 * with forceNew, loginMode 1 or originalAccountLogin set, and the fields carry those choices into
 * the next WeChat auth callback.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AuthCallback;
import com.tencent.gamehelper.account.QQLoginManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.account.WechatAuthUtils;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UserLoginScene;
import com.tencent.gamehelper.netscene.ValidateWeixinScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivityTag";

    /**
     * Time in milliseconds of the last accepted click on the a1, w1 or Steam rows; onClick drops a
     * click that comes within 800 ms of it, e.g. a click at 1000 followed by one at 1500 is
     * ignored because 500 < 800.
     */
    private long lastClickTime;

    /**
     * Set when a WeChat auth request starts and cleared by either auth callback or by onResume,
     * which also hides the progress, so coming back to the screen without a callback does not
     * leave the spinner up.
     */
    private boolean wxLoginPending;
    /**
     * Passed as forceNew to loginWithWxCode when a WeChat code arrives; the WeChat branch of the
     * small-account dialog sets it to true before asking for a new code.
     */
    private boolean forceNewAccount = false; // 是否强制新建小号

    /**
     * Kept so onDestroy can unregister it from WechatAuthUtils; each loginWithWeChat call replaces
     * it with a new instance.
     */
    private AuthCallback wxAuthCallback;
    /**
     * When true, the next WeChat code goes to loginWithWxCodeOriginal, which resets it to false,
     * so it applies to a single attempt.
     */
    private boolean originalAccountLogin; // 是否强制选择原有账号登录

    /**
     * REQUEST_TYPE extra, or -1 when absent; with -1 no case in initViews' switch matches, and the
     * row visibility from the layout is kept.
     */
    private int loginType;

    /**
     * Changed only by the checkbox through setPrivacyAgreed; while false, onClick refuses every
     * row except the checkbox and back.
     */
    boolean privacyAgreed = false;

    /**
     * Shared by every UserLoginScene this class sends; the scene itself arrives as the last
     * argument and is cast back to UserLoginScene in onLoginComplete.
     */
    private SceneResultListener loginSceneCallback = (errCode, returnCode, message, data, scene) ->
            onSceneResult(errCode, returnCode, message, data, scene);

    /**
     * QQ ticket login that differs from loginWithQqTicket only by setLoginMode(1) and a fixed
     * forceNew of false; called from the confirm button of the small-account dialog.
     */
    private void smallAccountLogin(QQOpenSdkTicket ticket) {
        Account account = new Account();
        account.setQqTicket(ticket);
        UserLoginScene scene = UserLoginScene.createQqLogin(account, true, false, false);
        scene.setLoginMode(1);
        scene.setCallback(loginSceneCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void setPrivacyAgreed(boolean agreed){
        privacyAgreed = agreed;
    }

    /**
     * The caller receives the result under requestCode; on success the result's REQUEST_TYPE is 1
     * for a QQ account and 2 for WeChat.
     */
    public static void startLoginForResult(Activity activity, int loginType, int requestCode, String title, String bindPhone, String qqOpenId, boolean hasBack) {
        TLog.d(TAG, "show requestType:" + loginType + ", requestCode:" + requestCode);
        Intent intent = createLoginIntent(activity, loginType, title, bindPhone, qqOpenId, hasBack);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result on to QQLoginManager so that a QQ SDK flow started from this activity
        // can complete.
        QQLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showUncheckAgreementDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setSingleButton(true);
        dialog.setCancelText("确定");
        dialog.setTitleTextSize(16);
        dialog.setMessage("请详细阅读并勾选同意下方的示例软件许可及服务协议、隐私政策和儿童隐私保护声明，即可进入"+(GameManager.isCFIP()?"掌上穿越火线":"")+"哦");
        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show(getSupportFragmentManager(), "unCheck_dialog");
    }


    /**
     * Only a title and the server message are set, with no button listeners added here.
     */
    private void showUnbindDialog(String content) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("绑定提醒");
        dialog.setMessage(content);
        dialog.show(getSupportFragmentManager(), "unbind_dialog");
    }

    /**
     * The loginType parameter is the scene's login account type and shadows the field. For type 1
     * the cancel button resends the QQ ticket with forceNew true, and confirm sends it with
     * loginMode 1. For other types no WeChat code is kept, so either button sets a flag and starts
     * a new WeChat auth whose code reads that flag.
     */
    private void showSmallAccountDialog(int loginType, String content, QQOpenSdkTicket ticket) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("提示");
        dialog.setMessage(content);
        dialog.setCancelText("小号登录");
        dialog.setConfirmText("原账号登录");
        dialog.setCancelClickListener(v -> {
            if (loginType == 1
            ) {
                loginWithQqTicket(ticket, true);
            } else {
                forceNewAccount = true;
                loginWithWeChat(false);
            }
            dialog.dismiss();
        });
        dialog.setConfirmClickListener(v -> {
            if (loginType == 1
            ) {
                smallAccountLogin(ticket);
            } else {
                originalAccountLogin = true;
                loginWithWeChat(false);
            }
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), "small_account_dialog");
    }


    /**
     * Confirm sets originalAccountLogin and restarts WeChat auth, so the new code is sent through
     * loginWithWxCodeOriginal.
     */
    private void showRebindDialog(String content) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("绑定提醒");
        dialog.setMessage(content);
        dialog.setConfirmClickListener(v -> {
            originalAccountLogin = true;
            loginWithWeChat(false);
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), "unbind_dialog");
    }

    /**
     * Sends the code with showErrorToast as given and forceNew as given, then records forceNew in
     * forceNewAccount.
     */
    private void loginWithWxCode(String authCode, boolean showErrorToast, boolean forceNew) {
        Account account = new Account();
        account.setWxAuthCode(authCode);
        BaseNetScene loginCallback = UserLoginScene.createWxCodeLogin(account, showErrorToast, false, forceNew);
        loginCallback.setCallback(loginSceneCallback);
       SceneCenter.getInstance().sendWithPriority(loginCallback);
        forceNewAccount = forceNew;
    }

    /**
     * Code login with loginMode 1 and forceNew false; clearing originalAccountLogin afterwards
     * limits that mode to this one attempt.
     */
    private void loginWithWxCodeOriginal(String authCode) {
        Account account = new Account();
        account.setWxAuthCode(authCode);
        UserLoginScene scene = UserLoginScene.createWxCodeLogin(account,true, false, false);
        scene.setLoginMode(1);
        scene.setCallback(loginSceneCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
        originalAccountLogin = false;
    }

    /**
     * The environment switch and clear-data controls appear only when AppConfig.debugMode is set;
     * the label shows the current environment name.
     */
    private void initEnvSwitch() {
        View envSwitchLayout = findViewById(R.id.env_switch_layout);
        if (AppConfig.debugMode) {
            envSwitchLayout.setVisibility(View.VISIBLE);
            TextView envSwitch = (TextView) findViewById(R.id.env_switch);
            envSwitch.setOnClickListener(this::onEnvSwitchClick);
            String tip = "点击切换环境 >>\n当前:" + getCurrentEnvName();
            envSwitch.setText(tip);
            TextView clearDataTv = (TextView) findViewById(R.id.clear_data);
            clearDataTv.setOnClickListener(this::clearAppData);
        } else {
            envSwitchLayout.setVisibility(View.GONE);
        }
    }

    public static String getCurrentEnvName() {
        return EnvironmentManager.getEnvironment().getEnvName();
    }

    private void onEnvSwitchClick(View v) {
        HostSwitchActivity.start(this);
    }

    /**
     * Runs the package manager's clear command on this app's own package, which wipes its data and
     * stops it; any failure from exec is only logged.
     */
    private void clearAppData(View v) {
        try {
            Runtime.getRuntime().exec("pm clear " + getPackageName());
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
    }
    public LoginActivity() {
    }

    /**
     * title and bindPhone are added only when non-null; qqOpenId is always put, even as null, and
     * loginWithQq compares it for type 9. hasBack is stored as 1 or 0 and read in initViews with
     * default 0.
     */
    public static Intent createLoginIntent(Activity activity,
                                           int requestType, String title, String bindPhone, String qqOpenId, boolean hasBack) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("REQUEST_TYPE", requestType);
        if (bindPhone != null) {
            intent.putExtra("login_account", bindPhone);
        }
        if (title != null) {
            intent.putExtra("key_login_title", title);
        }
        intent.putExtra("qqOpenId", qqOpenId);
        intent.putExtra("HAS_BACK", hasBack?1:0);
        return intent;
    }

    /**
     * Keeps the progress shown until the QQ callback decides. Types 1, 3 and 9 go on to a server
     * ticket login, while 4, 6 and 7 finish at once with REQUEST_TYPE 1 and no server call.
     */
    private void loginWithQq(boolean showError) {
        showProgress("登录中...");

        QQLoginManager.login(this, showError, new QQLoginManager.LoginCallbackAdapter() {
            @Override
            public void onUserInfo(QQLoginManager.QQLoginInfo loginInfo) {
                QQOpenSdkTicket ticket = QQOpenSdkTicket.fromQQLoginInfo(loginInfo);
                // The full ticket is logged only when the environment is switchable; otherwise a
                // fixed text is logged.
                Log.d(TAG, EnvironmentManager.isSwitchable() ? "ticket:" + ticket : "QQ login user info received");
                if (loginType == 3 || loginType == 1 || loginType == 9) {
                    if(loginType == 9){
                        // If the qqOpenId extra is missing, equals(null) returns false, so type 9
                        // always fails with the mismatch toast.
                        String targetOpenId = getIntent().getStringExtra("qqOpenId");
                        if(!ticket.openId.equals(targetOpenId)){
                            TGTToast.showToast(LoginActivity.this,"您当前登录的账号与目标账号信息不一致，导致登录失败，请重新登录");
                            hideProgress();
                            return;
                        }
                    }
                    loginWithQqTicket(ticket, false);
                }
                else if (loginType == 7 || loginType == 4 || loginType == 6) {
                    hideProgress();
                    int requestType = loginType;
                    Intent intent = new Intent();
                    intent.putExtra("REQUEST_TYPE", 1);
                    LoginActivity.this.setResult(RESULT_OK, intent);
                    LoginActivity.this.finish();
                }

            }

            @Override
            public void onLoginError(int code, String message) {
                TGTToast.showToast(LoginActivity.this, message);
                hideProgress();
            }
        });
    }

    /**
     * Reads the URL and snp from cached settings; snp equal to 1 sets the proxy flag for the web
     * view. An empty URL is only logged, and the activity finishes either way without setResult,
     * so the caller sees RESULT_CANCELED.
     */
    private void openSteamAuth() {
        String steamAuthUrl = GameSettingCacheManager.getString("steamAuthUrl");
        int snp = GameSettingCacheManager.getInt("snp");
        boolean isGauze = snp == 1;
        if (!TextUtils.isEmpty(steamAuthUrl)) {
            WebViewActivity.openUrlWithProxy(this, steamAuthUrl, isGauze);
        } else {
            TLog.e(TAG, "服务器下发steam的Url为空！");
        }
        finish();
    }

    /**
     * Each call builds a new callback and registers it through requestWxAuth; later dialogs call
     * this again to get a fresh code.
     */
    private void loginWithWeChat(boolean showError) {
        TLog.d(TAG, "handleWxLogin");
        showProgress(getString(R.string.wx_login_progress));
        wxLoginPending = true;
        wxAuthCallback = new AuthCallback() {
            // Used only by the type 5 validation path. Success requires both errCode and
            // returnCode to be 0; nickname and icon are then copied from the data object onto
            // role, and the activity finishes with RESULT_OK and no extras.
            private void handleLoginResult(int errCode, int returnCode, JSONObject data, Role role, String errMsg) {
                hideProgress();
                if (errCode == 0 && returnCode == 0) {
                    if (data != null) {
                        JSONObject userData = data.optJSONObject("data");
                        if (userData != null) {
                            role.f_roleName = userData.optString("nickname");
                            role.f_roleIcon = userData.optString("icon");
                        }
                    }
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    LoginActivity.this.finish();
                }
                else {
                    showToast("" + errMsg);
                }
            }

            // Posts to the UI thread because the handler hides progress, shows toasts and finishes
            // the activity.
            private void postLoginResult(final Role role, final int errCode, final int returnCode, final String errMsg, final JSONObject data, final Object userData){
                runOnUiThread(() -> handleLoginResult(errCode, returnCode, data, role, errMsg));
            }

            @Override
            public void onAuthFailure(SendAuth.Resp resp) {
                wxLoginPending = false;

                hideProgress();
                if (resp == null) {
                    showToast(getString(R.string.wx_auth_failed));
                    return;

                }
                TLog.d(TAG, "onWxAuthFailed:" + resp.errCode + ", msg:" + resp.errStr);
                if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    showToast(getString(R.string.wx_auth_denied));
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    showToast(getString(R.string.wx_auth_cancel));
                }
                else {
                    showToast(TextUtils.isEmpty(resp.errStr) ? getString(R.string.wx_auth_failed) : resp.errStr);
                }
            }

            @Override
            public void onAuthSuccess(SendAuth.Resp resp) {
                TLog.d(TAG, EnvironmentManager.isSwitchable() && resp != null ? "onWxAuthSuccess:" + resp.code : "onWxAuthSuccess");
                wxLoginPending = false;
                if ( resp == null || TextUtils.isEmpty(resp.code)) {
                    hideProgress();
                    showToast(getString(R.string.wx_auth_error));
                    return;
                }

                if ((loginType == 3 || loginType == 2)) {
                    if (!originalAccountLogin) {
                        loginWithWxCode(resp.code, true, forceNewAccount);
                    } else {
                        loginWithWxCodeOriginal(resp.code);
                    }
                } else if (loginType == 4) {
                    hideProgress();
                    Intent intent = new Intent();
                    intent.putExtra("REQUEST_TYPE", 2);
                    LoginActivity.this.setResult(RESULT_OK, intent);
                    LoginActivity.this.finish();

                } else if (loginType == 5) {
                    // The role comes from the KEY_RELOGIN_ROLE serializable extra; when it is
                    // missing, the flow stops after a toast.
                    Role role = (Role)getIntent().getSerializableExtra("KEY_RELOGIN_ROLE");
                    if (role == null) {
                        hideProgress();
                        TGTToast.showToast(AppContextHolder.getContext(), getString(R.string.wx_auth_error), 0);
                        return;
                    }
                    // The code is concatenated with an empty string, so a null code would be sent
                    // as the text null.
                    ValidateWeixinScene scene = new ValidateWeixinScene("" + resp.code, role.f_uin);
                    scene.setCallback((errCode, returnCode, errMsg, data, userData) -> postLoginResult(role, errCode, returnCode, errMsg, data, userData));
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            }
        };
        WechatAuthUtils.requestWxAuth(getSupportFragmentManager(), showError, wxAuthCallback);
    }


    /**
     * Reads the extras first, because both the back button and the switch on loginType depend on
     * them.
     */
    private void initViews() {
        loginType = getIntent().getIntExtra("REQUEST_TYPE", -1);
        TLog.d(TAG, "mLoginType:" + loginType);


        int hasBack = getIntent().getIntExtra("HAS_BACK",0);
        if(hasBack>0){
            View back = findViewById(R.id.back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        }
        //添加复选框 以及文案
        ImageView checkBtn = (ImageView) findViewById(R.id.cb_privacy_policy);
        // Taken together, these four lines leave the checkbox unselected and privacyAgreed false
        // whenever the screen opens.
        boolean isAgree = isPrivacyAgreed();

        checkBtn.setSelected(isAgree);
        setPrivacyAgreed(isAgree);
        findViewById(R.id.cb_privacy_policy).setSelected(false);
        setPrivacyAgreed(false);

        checkBtn.setOnClickListener(this);




        boolean exitEnable = ResourceAccess.getBoolean(this, R.bool.exit_enable);
        findViewById(R.id.exit_layout).setVisibility(exitEnable ? View.VISIBLE : View.GONE);

        TextView tv = (TextView) findViewById(R.id.cb_tv);
        // LinkMovementMethod makes the clickable spans in the agreement text respond to taps, and
        // the transparent highlight stops a tapped link from getting a colored background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setText(PrivacyStatementHelper.createAgreementText(this));
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));


        // In onClick the a1 and w1 rows start logins with showError false and the a2 and w2 rows
        // with true; only a1, w1 and Steam are debounced.
        View qqLoginView = findViewById(R.id.a1_layout);
        View qqWithCheckLoginView = findViewById(R.id.a2_layout);
        View weChatLoginView = findViewById(R.id.w1_layout);
        View weChatWithCheckLoginView = findViewById(R.id.w2_layout);
        View steamLoginView = findViewById(R.id.a2_layout_steam);

        qqLoginView.setOnClickListener(this);
        qqWithCheckLoginView.setOnClickListener(this);
        weChatLoginView.setOnClickListener(this);
        weChatWithCheckLoginView.setOnClickListener(this);
        steamLoginView.setOnClickListener(this);

        switch (loginType) {
            case 1:

                // isNewCommon decides whether WeChat is offered next to QQ for type 1.
                if (GameManager.isNewCommon()) {
                    qqLoginView.setVisibility(View.VISIBLE);
                    weChatLoginView.setVisibility(View.VISIBLE);
                    steamLoginView.setVisibility(View.GONE);
                }
                else {
                        weChatLoginView.setVisibility(View.GONE);
                        qqLoginView.setVisibility(View.VISIBLE);
                        steamLoginView.setVisibility(View.GONE);
                }
                break;

            case 3:
            case 4:

                // The WeChat rows follow a remote switch, with the resource boolean as its
                // default.
                if (isWeChatLoginSupported()) {
                    weChatLoginView.setVisibility(View.VISIBLE);
                    weChatWithCheckLoginView.setVisibility(View.VISIBLE);
                } else {
                    weChatLoginView.setVisibility(View.GONE);
                    weChatWithCheckLoginView.setVisibility(View.GONE);
                }

                qqLoginView.setVisibility(View.VISIBLE);
                steamLoginView.setVisibility(View.GONE);
                break;

            // Type 5 starts WeChat auth straight away, without waiting for a click or the
            // checkbox.
            case 5:

                weChatLoginView.setVisibility(View.VISIBLE);

                qqLoginView.setVisibility(View.GONE);
                steamLoginView.setVisibility(View.GONE);

                loginWithWeChat(false);
                break;

            case 6:
            case 9:

                weChatLoginView.setVisibility(View.GONE);

                qqLoginView.setVisibility(View.VISIBLE);
                steamLoginView.setVisibility(View.GONE);
                break;

            case 8:

                weChatLoginView.setVisibility(View.GONE);
                qqLoginView.setVisibility(View.GONE);

                steamLoginView.setVisibility(View.VISIBLE);
                break;

            case 7:
                weChatLoginView.setVisibility(View.GONE);

                qqLoginView.setVisibility(View.VISIBLE);
                TextView title = findViewById(R.id.a2_title);
                // Only for these two game ids is the Steam row shown and the title text changed.
                if (GameRegistry.getCurrentGameId() == 10034 || GameRegistry.getCurrentGameId() == 1002) {
                    steamLoginView.setVisibility(View.VISIBLE);
                    title.setText("QQ账号验证");
                } else {
                    steamLoginView.setVisibility(View.GONE);
                    title.setText("QQ登录");
                }
                break;

        }
    }


    private boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    private boolean isWeChatLoginSupported() {
        return RDeliveryManager.isOnByKeyDefault("isSupportWeChatLogin",ResourceAccess.getBoolean
                (this, R.bool.wechat_login_enable));
    }

    /**
     * Order matters: the checkbox and back are handled before the privacy gate, so they work while
     * it is unticked. Every other row then needs privacyAgreed, and the debounced rows must also
     * pass the time and progress checks. The checkbox and back ids fall through the final chain
     * without matching anything.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cb_privacy_policy ){
            ImageView checkBtn = (ImageView) findViewById(R.id.cb_privacy_policy);
            if(checkBtn.isSelected()){
                checkBtn.setSelected(false);
                setPrivacyAgreed(false);
            }else {
                checkBtn.setSelected(true);
                setPrivacyAgreed(true);
            }


        }else if (id == R.id.back){
            finish();
        }else if(!privacyAgreed){
            TGTToast.showToast("请勾选同意下方的示例软件许可及服务协议、示例游戏隐私保护指引、儿童隐私保护声明和第三方信息共享清单，方可进入"+(GameManager.isCFIP()?"掌上穿越火线":""));
            return;
        }

        if (id == R.id.a1_layout || id == R.id.w1_layout || id == R.id.a2_layout_steam) {
            // 防止重复点击
            if (System.currentTimeMillis() - lastClickTime < 800 || isShowingProgress()) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            if (!isPrivacyAgreed()) {
                showUncheckAgreementDialog();
                return;
            }
        }

        if (id == R.id.a1_layout) {
            loginWithQq(false);
        } else if (id == R.id.w1_layout) {
            loginWithWeChat(false);
        } else if (id == R.id.a2_layout_steam) {
            openSteamAuth();
        } else if (id == R.id.a2_layout) {
            loginWithQq(true);
        } else if (id == R.id.w2_layout) {
            loginWithWeChat(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideInternalActionBar();

        MainApplication.appStartTime = 0;
        initViews();
        initEnvSwitch();

        TextView tv = (TextView) findViewById(R.id.cb_tv);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setText(PrivacyStatementHelper.createAgreementText(this));
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        // Unregistering the callback stops WechatAuthUtils from calling into an activity that has
        // been destroyed.
        super.onDestroy();
        if (wxAuthCallback != null) {
            WechatAuthUtils.removeCallback(wxAuthCallback);
            wxAuthCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        if (wxLoginPending) {
            hideProgress();
            wxLoginPending = false;
            SoftKeyboardUtils.hideSoftKeyboard(findViewById(R.id.login_activity));
        }
    }

    /**
     * netScene is the scene that sent the request, forwarded as userData. On success REQUEST_TYPE
     * is 1 when the account type is 1 and 2 otherwise. Return code -30245 opens the small-account
     * dialog with the scene's QQ ticket, and -30001 opens the rebind dialog for account type 2 and
     * the unbind dialog otherwise; all other failures only show errMsg.
     */
    private void onLoginComplete(Object netScene, int errCode, int returnCode, JSONObject data, String errMsg) {
        hideProgress();
        UserLoginScene scene = (UserLoginScene) netScene;
        android.util.Log.d(TAG, EnvironmentManager.isSwitchable() ? "loginComplete:" + errCode + ", returnCode:" + returnCode + ", data:" + data : "loginComplete:" + errCode + ", returnCode:" + returnCode);
        if (errCode == 0 && returnCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("REQUEST_TYPE",
                    scene.getLoginAccountType() == 1
                            ? 1 : 2);
            setResult(RESULT_OK, intent);
            finish();
        } else if (returnCode == -30070) {
            showToast("" + errMsg);
        } else if (returnCode == -30245) {
            showSmallAccountDialog(scene.getLoginAccountType(), errMsg, scene.qqTicket);
        } else if (returnCode == -30001) {
            if (scene.getLoginAccountType() == 2) {
                showRebindDialog(errMsg);
            } else {
                showUnbindDialog(errMsg);
            }
        } else if (returnCode == -30002 || returnCode == -30003) {
            showToast(errMsg);
        } else {
            showToast(errMsg);
        }
    }

    /**
     * Posts to the UI thread, where onLoginComplete touches views and finishes the activity, and
     * reorders the arguments so the scene comes first.
     */
    private void onSceneResult(int errCode, int returnCode, String errMsg, JSONObject data, Object userData) {
        runOnUiThread(() -> onLoginComplete(userData, errCode, returnCode, data, errMsg));
    }

    /**
     * forceNew is true only from the small-account dialog's cancel button; the normal QQ flow
     * passes false.
     */
    private void loginWithQqTicket(QQOpenSdkTicket ticket, boolean forceNew) {
        Account account = new Account();
        account.setQqTicket(ticket);
        BaseNetScene scene = UserLoginScene.createQqLogin(account, true, false, forceNew);
        scene.setCallback(loginSceneCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }
}
