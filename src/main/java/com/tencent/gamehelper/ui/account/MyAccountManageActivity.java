/*
 * Shows the accounts bound to the current login and lets the user bind more through QQ, WeChat or
 * a Steam web page. onCreate reads the mode from the intent, wires the three bind buttons and the
 * title-bar function button, then requests the account list. Account-list responses and bind
 * results arrive on network callbacks and are posted back to the UI thread. Bind requests go
 * through bindQQAccount or bindWechatAccount into netCallback. On success it refreshes the list
 * and broadcasts ON_REFRESH_GAME_TAB; on a conflict it offers a forced rebind. The
 * wechatAuthPending flag links the WeChat flow to onResume, which clears the progress indicator
 * when the user comes back.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AuthCallback;
import com.tencent.gamehelper.account.QQLoginManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.account.WechatAuthUtils;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.netscene.AddGameUinScene;
import com.tencent.gamehelper.netscene.AllUinScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 账号管理界面 - 我的账号管理
 */
@Deprecated
public class MyAccountManageActivity extends BaseActivity {
    /**
     * Set to true when a WeChat auth request starts and cleared by its callbacks or by onResume.
     * onResume uses it to dismiss a progress indicator that is still showing when the user returns
     * without a callback.
     */
    private boolean wechatAuthPending;

    private ListView listView;
    private AccountAdapter2 adapter;
    /**
     * Backing list handed to the adapter in initList; refreshList redraws the adapter from it.
     */
    private final List accountList = new ArrayList();
    /**
     * Stays -1 until initList assigns a fixed value. Both bind requests send whatever it holds, so
     * they depend on initList having run.
     */
    private int gameId = -1;
    /**
     * Screen mode from the MODE_TYPE extra, default 1. In mode 1 the function button toggles edit
     * mode. Any other value starts in the edited state (button reads 完成, adapter in edit mode,
     * list container hidden), and the button then closes the screen.
     */
    private int mode = 1;
    /**
     * Only toggleEditMode changes this, and only while mode is 1.
     */
    private boolean editMode = false;
    private TextView emptyText;
    private LinearLayout listContainer;

    private AccountListener adapterCallback = new AccountListener() {
    };

    /**
     * Shared by the three bind buttons. Any id other than the QQ and Steam buttons falls to the
     * WeChat branch. That branch first checks that the package com.tencent.mm is installed and
     * only shows a toast if it is not.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == IdRes.qqBindButton) {
                MyAccountManageActivity.this.loginWithQQ();
                // The statistics event is reported as soon as the login flow starts, independent
                // of its outcome.
                StatsReporter.reportRawEvent("501", "23209");
            } else if (view.getId() == IdRes.steamBindButton) {
                MyAccountManageActivity.this.openSteamAuthPage();
                StatsReporter.reportRawEvent("501", "23224");
            } else if (!CommonUtils.isAppInstalled(MyAccountManageActivity.this, "com.tencent.mm")) {
                MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatNotInstalled));
            } else {
                MyAccountManageActivity.this.loginWithWechat();
                StatsReporter.reportRawEvent("501", "23210");
            }
        }
    };

    /**
     * 解析账号列表数据
     */
    private static void parseAccountData(JSONObject response) {
        response.optJSONArray("data");
    }

    /**
     * 显示消息提示
     */
    private static void showMessage(String message) {
        TGTToast.showToast(message);
    }

    /**
     * 处理账号列表响应
     */
    private void handleAccountResponse(int errorType, int errorCode, String errorMsg, JSONObject data, Object request) {
        // Success requires both the transport type and the server code to be 0. The callback may
        // run off the main thread, so both outcomes are posted with runOnUiThread.
        if (errorType == 0 && errorCode == 0) {
            runOnUiThread(() -> parseAccountData(data));
        } else {
            runOnUiThread(() -> showMessage(errorMsg));
        }
    }

    /**
     * 处理Steam添加事件
     */
    private Unit handleSteamAddEvent(EventId eventId, Object data) {
        // Returns null to satisfy the Unit return of the handler lambda. Only ON_STG_STEAM_ADD is
        // acted on: it reloads the list on the UI thread and tells other screens to refresh the
        // game tab.
        switch (eventId) {
            case ON_STG_STEAM_ADD:
                runOnUiThread(new RefreshRunnable(this));
                EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                return null;
            default:
                return null;
        }
    }

    private void initExtras() {
    }

    private void initList() {
        // Must be set before any bind request. The list request is sent before the adapter is
        // created; its response is handled later through runOnUiThread.
        gameId = 1002;
        sendAccountListRequest();
        adapter = new AccountAdapter2(this, accountList, adapterCallback);
        listView.setAdapter(adapter);
    }

    /**
     * Package-private so RefreshRunnable can call it. It sends a new list request and immediately
     * redraws the adapter from the current contents of accountList. The response itself goes to
     * handleAccountResponse.
     */
    final void refreshList() {
        sendAccountListRequest();
        adapter.notifyDataSetChanged();
    }

    /**
     * true hides the list container (GONE, 8) and shows the empty text (VISIBLE, 0); false does
     * the reverse. Edit mode passes true.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            listContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        listContainer.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Every lookup targets the inflated layout, so this must run after setContentView. The Steam
     * button is a LinearLayout and the other two are TextViews; all three share clickListener.
     */
    private void bindViews() {
        listView = (ListView) findViewById(IdRes.accountListView);
        TextView wechatBtn = (TextView) findViewById(IdRes.wechatBindButton);
        TextView qqBtn = (TextView) findViewById(IdRes.qqBindButton);
        LinearLayout steamBtn = (LinearLayout) findViewById(IdRes.steamBindButton);
        listContainer = (LinearLayout) findViewById(IdRes.listContainer);
        emptyText = (TextView) findViewById(IdRes.emptyText);

        wechatBtn.setOnClickListener(clickListener);
        qqBtn.setOnClickListener(clickListener);
        steamBtn.setOnClickListener(clickListener);
    }

    /**
     * Applies the startup state from mode to the button text, empty view and adapter. The adapter
     * is null-checked so the method does not depend on initList, though onCreate calls it
     * afterwards.
     */
    private void updateFunctionTitle() {
        if (mode != 1) {
            getFunctionView().setText("完成");
            showEmptyView(true);
            if (adapter != null) {
                adapter.setEditMode(true);
            }
        } else {
            getFunctionView().setText("管理账号");
            showEmptyView(false);
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("已绑定账号");
        // mode is read before the views are built so updateFunctionTitle sees the intent value; a
        // missing intent keeps the default 1.
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("MODE_TYPE", 1);
        }
        setContentView(ResourceIdsH.myAccountManageLayout);
        setupFunctionButton();
        // bindViews must precede initList, which attaches the adapter to listView.
        // updateFunctionTitle comes last so the adapter already exists when edit mode is applied.
        bindViews();
        initExtras();
        initList();
        updateFunctionTitle();

        // Subscribes to Steam bind completion; the lambda casts the raw id and forwards it to
        // handleSteamAddEvent.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_STEAM_ADD).addEventIdHandler((id, obj) -> {
            return handleSteamAddEvent((EventId) id, obj);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from WeChat before any auth callback would leave the progress indicator up;
        // this clears it along with the pending flag.
        if (wechatAuthPending) {
            hideProgress();
            wechatAuthPending = false;
        }
    }

    private void loginWithQQ() {
        showProgress("登录中...");
        TLog.d("AccountManageAT", "handleQQLogin appid:" + GlobalConfig.timeout);
        // On success the login info becomes a QQOpenSdkTicket and is bound with force false; a
        // conflict is then handled by the dialog in netCallback. Errors show the SDK message
        // followed by the code in parentheses.
        QQLoginManager.login(this, false, new QQLoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess(QQLoginManager.QQLoginInfo qqLoginInfo) {
                QQOpenSdkTicket ticket = QQOpenSdkTicket.fromQQLoginInfo(qqLoginInfo);
                MyAccountManageActivity.this.hideProgress();
                String tappid = qqLoginInfo.openId;
                MyAccountManageActivity.this.bindQQAccount(ticket, false);
            }

            @Override
            public void onUserInfo(QQLoginManager.QQLoginInfo qqLoginInfo) {
            }

            @Override
            public void onLoginError(int errorCode, String msg) {
                TGTToast.showToast("QQ登录失败:" + msg + "(" + errorCode + ")");
                MyAccountManageActivity.this.hideProgress();
            }
        });
    }

    private void openSteamAuthPage() {
        String steamAuthUrl = GameSettingCacheManager.getString("steamAuthUrl");
        boolean useProxy = true;
        // The proxy flag passed to openUrlWithProxy is true only when the cached snp setting
        // equals exactly 1.
        if (GameSettingCacheManager.getInt("snp") != 1) {
            useProxy = false;
        }
        // A null or empty URL only logs an error; nothing is opened and the user sees no feedback.
        if (!TextUtils.isEmpty(steamAuthUrl)) {
            WebViewActivity.openUrlWithProxy(this, steamAuthUrl, useProxy);
        } else {
            TLog.e("AccountManageAT", "服务器下发steam的Url为空！");
        }
    }

    private void loginWithWechat() {
        showProgress(getString(ResourceIdsI.wechatAuthorizing));
        // Set before the request so onResume can clear the progress if the user comes back from
        // WeChat without a callback.
        wechatAuthPending = true;
        WechatAuthUtils.requestWxAuth(getSupportFragmentManager(), false, new AuthCallback() {

            @Override
            public void onAuthFailure(SendAuth.Resp resp) {
                wechatAuthPending = false;
                hideProgress();
                // Every branch here ends in a toast. A null response gives the generic failure, -4
                // the denied message and -2 the cancelled message. Anything else shows the SDK's
                // errStr, or the generic failure when errStr is empty.
                if (resp == null) {
                    MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthFailed));
                    return;
                }
                int errCode = resp.errCode;
                if (errCode == -4) {
                    MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthDenied));
                } else if (errCode == -2) {
                    MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthCancelled));
                } else {
                    MyAccountManageActivity.this.showToast(TextUtils.isEmpty(resp.errStr)
                            ? MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthFailed) : resp.errStr);
                }
            }

            @Override
            public void onAuthSuccess(SendAuth.Resp resp) {
                wechatAuthPending = false;
                // A null response or an empty code hides the progress and reports the missing
                // code; a code is bound to this account, its result landing in netCallback.
                if (resp == null) {
                    hideProgress();
                    MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthCodeMissing));
                    return;
                }
                if (TextUtils.isEmpty(resp.code)) {
                    hideProgress();
                    MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthCodeMissing));
                } else {
                    hideProgress();
                    bindWechatAccount(resp.code, false);
                }
            }
        });
    }

    /**
     * Receives the results of both bind requests. obj is the AddGameUinScene that was sent, used
     * to recover the login channel and the QQ ticket for a retry.
     */
    private SceneResultListener netCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int type, int errorCode, String errorMsg, JSONObject data, Object obj) {
            AddGameUinScene scene = (AddGameUinScene) obj;
            String uin = data.optString("uin");
            if (type != 0 || errorCode != 0) {
                // These two codes open a confirmation dialog offering to unbind from the other
                // login and add the account here. Other failures toast the server message; the
                // string concatenation turns a null message into text instead of passing null.
                if (errorCode == -30246 || errorCode == -30005) {
                    // Captured for the confirm handler. A value of 2 re-runs WeChat auth to get a
                    // new code; any other value resends the stored QQ ticket. Both retries use
                    // force true.
                    final int chanel = scene.loginType;
                    CustomDialogFragment dialogFragment = new CustomDialogFragment();
                    dialogFragment.setTitleText("绑定提醒");
                    dialogFragment.setMessage("该账号已绑定到另外一个登录账号，是否确定解绑并添加?");
                    dialogFragment.setConfirmText("确定");
                    dialogFragment.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (chanel == 2) {
                                MyAccountManageActivity.this.showProgress(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthorizing));
                                wechatAuthPending = true;
                                WechatAuthUtils.requestWxAuth(MyAccountManageActivity.this.getSupportFragmentManager(), false, new AuthCallback() {

                                    // A failed retry only reports failure; the code needed for the
                                    // forced bind arrives through onAuthSuccess below.
                                    @Override
                                    public void onAuthFailure(SendAuth.Resp resp) {
                                        wechatAuthPending = false;
                                        MyAccountManageActivity.this.hideProgress();
                                        MyAccountManageActivity.this.showToast("登录账号失败");
                                    }

                                    @Override
                                    public void onAuthSuccess(SendAuth.Resp resp) {
                                        wechatAuthPending = false;
                                        MyAccountManageActivity.this.hideProgress();
                                        if (resp == null) {
                                            return;
                                        }
                                        // A non-empty code triggers bindWechatAccount with force
                                        // true, and its result lands in netCallback again.
                                        String code = resp.code;
                                        if (TextUtils.isEmpty(code)) {
                                            MyAccountManageActivity.this.showToast(MyAccountManageActivity.this.getString(ResourceIdsI.wechatAuthCodeMissing));
                                        } else {
                                            MyAccountManageActivity.this.bindWechatAccount(code, true);
                                        }
                                    }
                                });
                            } else {
                                bindQQAccount(scene.qqTicket, true);
                            }
                            // The dialog is dismissed right after the retry starts; the outcome is
                            // shown later by the auth callbacks or netCallback.
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "show_unbind_dialog");
                } else {
                    showToast("" + errorMsg);
                }
            }
            // This success check is separate from the failure branch above, so only success
            // reaches the refresh. The list reload is posted to the UI thread and other screens
            // are told to refresh the game tab.
            if (type == 0 && errorCode == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyAccountManageActivity.this.refreshList();
                    }
                });
                EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
            }
        }
    };

    /**
     * force false marks a first attempt; true is sent only from the conflict dialog. gameId must
     * already have been set by initList.
     */
    private void bindQQAccount(QQOpenSdkTicket qqTicket, boolean force) {
        AddGameUinScene scene = AddGameUinScene.createWithTicket(gameId, qqTicket, force);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void bindWechatAccount(String code, boolean force) {
        AddGameUinScene scene = AddGameUinScene.createWithCode(gameId, code, force);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("AccountManageAT", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + "， data:" + intent);
        // Forwards every activity result so QQLoginManager can process the result of the QQ login
        // it started from this activity.
        QQLoginManager.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupFunctionButton() {
        final TextView functionView = getFunctionView();
        functionView.setVisibility(View.VISIBLE);
        // The function view is captured so toggleEditMode can change its text.
        functionView.setOnClickListener((View view) -> {
            toggleEditMode(functionView, view);
        });
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode(TextView btn, View v) {
        // Does nothing until initList has created the adapter. Outside mode 1 the button closes
        // the screen. In mode 1 it flips editMode and syncs the adapter, button text and empty
        // view, reporting a statistics event only when entering edit mode.
        if (adapter == null) return;
        if (mode != 1) {
            finish();
            return;
        }
        if (!editMode) {
            editMode = true;
            adapter.setEditMode(true);
            btn.setText("完成");
            StatsReporter.reportRawEvent("501", "23221");
        } else {
            editMode = false;
            adapter.setEditMode(false);
            btn.setText("管理账号");
        }
        showEmptyView(editMode);
    }

    /**
     * 发送账号列表请求
     */
    private void sendAccountListRequest() {
        // Each call creates a new AllUinScene; its response is handled by handleAccountResponse,
        // which posts its work to the UI thread.
        BaseNetScene scene = new AllUinScene();
        scene.setCallback((errorType, errorCode, errorMsg, result, request) -> {
            handleAccountResponse(errorType, errorCode, errorMsg, result, request);
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 静态入口：启动 MyAccountManageActivity
     */
    public static void launch(Context context, int mode) {
        // A null context is ignored silently; mode is passed as the MODE_TYPE extra that onCreate
        // reads.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyAccountManageActivity.class);
        intent.putExtra("MODE_TYPE", mode);
        context.startActivity(intent);
    }
}
