/*
 * Builds the settings screen. onCreate picks the image cache directory, starts a stats timer,
 * wires every row through initView and starts an update check. The shared ClickListener later
 * reads that check's result from this activity's package-private fields. Account data, the phone
 * number and the privacy-notice red dots are loaded asynchronously and drawn back on the UI
 * thread. The phone row only gets a click handler once setPhoneText runs, either from the server
 * reply or from a bind-flow result in onActivityResult. Opening a privacy row clears its dot
 * through markPrivacyRead, and an account switch rebuilds the whole view by re-running initView.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.bible.router.method.MethodRouter;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.settings.AnimIds;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.ColorIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;
import com.tencent.gamehelper.ui.setting.PrivacyInfo;
import com.tencent.gamehelper.ui.setting.PrivacyInfoManager;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager;
import com.tencent.gamehelper.update.shiply.UpdateDialogHelper;
import com.tencent.gamehelper.update.shiply.UserManualUpgradeStrategyRequestCallback;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.FileSizeFormatter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.upgrade.bean.UpgradeStrategy;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Keeps the update results, the cache path and the checkboxes in package-private fields so that
 * ClickListener, which is created with this activity, can read them when a row is tapped.
 */
@Deprecated
public class SetActivityOld extends BaseActivity {
    /**
     * Read back by ClickListener right after a tap, when isChecked already holds the new state.
     */
    CheckBox autoLoadImageCheckBox;
    CheckBox recordHistoryCheckBox;
    TextView cacheSizeText; // 缓存显示
    /**
     * Filled only by the legacy update check and passed by ClickListener to the legacy update
     * dialog.
     */
    String updateContent;
    String apkUrl;
    String clientVersion;
    String apkMd5;
    /**
     * Set to true by either update path and never set back to false here, so the dot and the
     * dialog stay available until the activity is recreated.
     */
    boolean hasUpdate;
    private TextView updateDot;
    private TextView accountTypeText;
    private TextView phoneText;
    private ViewGroup phoneContainer;
    /**
     * Raw list from PrivacyInfoManager whose elements are cast to PrivacyInfo. It is null until a
     * request succeeds and is replaced on every initView.
     */
    private ArrayList privacyInfoList;
    /**
     * Default cache directory, which onCreate replaces with the image loader's cache directory
     * when there is one. The size label and clear-cache both use this path.
     */
    String cachePath = DirManager.getLoaderDir();
    UpdateDialogHelper shiplyUpdater;
    /**
     * Shiply strategy, which stays null until the Shiply callback delivers one. ClickListener
     * falls back to the legacy dialog while it is null.
     */
    UpgradeStrategy upgradeStrategy;
    /**
     * One listener for most rows; it tells them apart by view id.
     */
    private final View.OnClickListener clickListener = new ClickListener(this);

    /**
     * Shows the number and attaches the phone row's click handler. Until this first runs the row
     * has no handler, so both the server reply and onActivityResult go through here.
     */
    private void setPhoneText(String text) {
        phoneText.setText(text);
        phoneContainer.setOnClickListener(this::onPhoneClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetting);

        // This has to run before initView, which measures cachePath to fill the size label.
        File file = ImageLoader.getCacheDir();
        if (file != null) {
            cachePath = file.getPath();
        }

        // Created before the update check so ClickListener finds a non-null helper when it shows
        // the Shiply dialog.
        shiplyUpdater = new UpdateDialogHelper(this);
        StatsReporter.reportEvent20204();
        // Timer started here and stopped in onDestroy.
        StatsReporter.startTimer20300();

        initView();
        // Runs after initView because both update callbacks show updateDot, which initView looks
        // up.
        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatsReporter.stopTimer20300();
    }

    /**
     * Re-runs initView to reload the account, phone number and privacy dots for the new account.
     * The update check is not repeated.
     */
    @Override
    protected void onPlatformAccountSwitch() {
        initView();
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
    }


    /**
     * Looks up every view and attaches its listener each time it runs, so a repeated call only
     * rebinds the same handlers and refreshes the account data.
     */
    private void initView () {
        super.setTitle("设置");
        findViewById(ViewIds.logoutItem).setOnClickListener(clickListener);
        accountTypeText = findViewById(ViewIds.accountTypeText);
        TextView userIdTextView = findViewById(ViewIds.userIdText);
        findViewById(ViewIds.accountInfoItem).setOnClickListener(clickListener);
        findViewById(ViewIds.accountSwitchItem).setOnClickListener(this::onAccountSwitchClick);
        TextView nameTextView = findViewById(ViewIds.nickNameText);
        Account account = AccountManager.getLoginAccountOrEmpty();
        String userId = account.getUserId();
        userIdTextView.setText(userId);
        nameTextView.setText(account.getNickName());
        // Type 1 labels the name as a QQ nickname and type 2 as a WeChat nickname. Any other type
        // leaves the label as laid out.
        if (account.getLoginAccountType() == 1) {
            accountTypeText.setText("QQ昵称");
        } else if (account.getLoginAccountType() == 2) {
            accountTypeText.setText("微信昵称");
        }
        // Also assigns phoneText and phoneContainer, which setPhoneText and onPhoneClick depend
        // on.
        loadPhoneNumber(userId);

        loadPrivacyInfo();

        // gather游戏不显示账号管理
        if (GameManager.isGatherGame()) {
            // The listener is still attached below, but a GONE view cannot be tapped.
            findViewById(ViewIds.accountManagerItem).setVisibility(View.GONE);
        }
        findViewById(ViewIds.accountManagerItem).setOnClickListener(clickListener);
        TextView tvCurrentVersion = findViewById(ViewIds.currentVersionText);
        tvCurrentVersion.setText(getString(StringIds.currentVersionFormat, DeviceInfo.getInstance().getAppVersion()));
        // 新版本提示
        updateDot = findViewById(ViewIds.newVersionTip);

        findViewById(ViewIds.helpFeedbackItem).setOnClickListener(clickListener); // 帮助与反馈
        findViewById(ViewIds.clearCacheItem).setOnClickListener(clickListener); // 清除缓存
        View viewCFIPSetting = findViewById(ViewIds.storeHouseSettingItem);
        if(GameManager.isCFIP()) {
            viewCFIPSetting.setVisibility(View.VISIBLE);
            viewCFIPSetting.setOnClickListener(clickListener);
        } else {
            viewCFIPSetting.setVisibility(View.GONE);
        }

        cacheSizeText = findViewById(ViewIds.cacheSizeText);
        // Measures the folder synchronously on the UI thread while the screen is built.
        cacheSizeText.setText(FileSizeFormatter.formatFileSize(FileUtil.getFolderSizeOfPath(cachePath)));
        View cfipLine = findViewById(ViewIds.twoDimensionCodeDivider);
        View twodimensionCode = findViewById(ViewIds.twoDimensionCodeItem);
        twodimensionCode.setOnClickListener(clickListener); // 二维码
        // One resource flag hides both the row and its divider.
        if (ResourceAccess.getBoolean(this, BoolIds.hideTwoDimensionCode)) {
            cfipLine.setVisibility(View.GONE);
            twodimensionCode.setVisibility(View.GONE);
        }

        findViewById(ViewIds.checkUpdateItem).setOnClickListener(clickListener); // 功能更新
        findViewById(ViewIds.aboutItem).setOnClickListener(clickListener); // 关于
        // 是否自动加载图片
        autoLoadImageCheckBox = findViewById(ViewIds.autoLoadImageCheckBox);
        recordHistoryCheckBox = findViewById(ViewIds.recordHistoryCheckBox);
        autoLoadImageCheckBox.setOnClickListener(clickListener);
        recordHistoryCheckBox.setOnClickListener(clickListener);
        boolean autoLoad = ConfigStore.getInstance().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        autoLoadImageCheckBox.setChecked(autoLoad);
        // The key ends with the numeric user id, so the setting is kept per account. The box shows
        // the inverse of the stored flag: a stored true means unchecked.
        boolean isClose = ConfigStore.getInstance().getBoolean("KEY_IS_CLOSE_RECORD_HISTORY" + AccountManager.getUserIdAsLong());
        recordHistoryCheckBox.setChecked(!isClose);

        findViewById(ViewIds.msgFolderSetItem).setOnClickListener(clickListener);
        TextView registerTextView = findViewById(ViewIds.registerText);

        findViewById(ViewIds.agreementLinkItem).setOnClickListener(clickListener);
        findViewById(ViewIds.privateSettingItem).setOnClickListener(clickListener);
        findViewById(ViewIds.privacyPolicyItem).setOnClickListener(clickListener);
        findViewById(ViewIds.privacyStatementItem).setOnClickListener(clickListener);

        findViewById(ViewIds.notificationSettingItem).setOnClickListener(clickListener);// 通知管理
        findViewById(ViewIds.msgNotifySetItem).setOnClickListener(clickListener);// 消息通知
        findViewById(ViewIds.notifySettingItem).setOnClickListener(clickListener);
        findViewById(ViewIds.personalInfoItem).setOnClickListener(clickListener);// 个人信息
        findViewById(ViewIds.sdkRulesItem).setOnClickListener(clickListener);
        findViewById(ViewIds.permissionDescItem).setOnClickListener(clickListener); // 权限详情
        findViewById(ViewIds.gatherGameManageItem).setOnClickListener(clickListener); // gather游戏管理

        // The debug row and its divider stay hidden unless the environment is switchable.
        if(EnvironmentManager.isSwitchable()) {
            findViewById(ViewIds.debugDivider).setVisibility(View.VISIBLE);
            View debugView = findViewById(ViewIds.debugItem);
            debugView.setVisibility(View.VISIBLE);
            debugView.setOnClickListener(clickListener);
        }
        // The deactivate row opens a confirmation dialog instead of acting directly.
        findViewById(ViewIds.deactivateItem).setOnClickListener(this::onDeactivateConfirm);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Shiply path: when a strategy arrives, it records it, sets hasUpdate and shows the dot.
        // The return keeps the legacy request from being sent as well.
        if (ShiplyUpdateManager.isShiplyUpdateEnabled()) {
            TLog.i("SetActivity", "use shiply update, user manual check update");
            ShiplyUpdateManager.checkUpdateOnly(this, AccountManager.getUserId(), new UserManualUpgradeStrategyRequestCallback() {
                @Override
                public void onStrategy(UpgradeStrategy strategy) {
                    super.onStrategy(strategy);
                    hasUpdate = true;
                    upgradeStrategy = strategy;
                    updateDot.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // Legacy path, used only when Shiply is disabled. The error callback ignores failures, so
        // hasUpdate stays false.
        UpdateManager.requestUpdate("about", result -> {
                Log.d("SetActivity", "checkUpdate:" + result);
                // A result that is not a JSON object is ignored, leaving hasUpdate false.
                if (!(result instanceof JSONObject)) {
                    return null;
                }

                JSONObject response = (JSONObject) result;
                // Stores the content, URL, version and md5 that ClickListener passes to
                // UpdateManager when the update row is tapped.
                if (response.optBoolean("update")) {
                    hasUpdate = true;
                    updateContent = response.optString("content");
                    apkUrl = response.optString("apkURL");
                    clientVersion = response.optString("clientVersion");
                    apkMd5 = response.optString("md5");
                    updateDot.setVisibility(View.VISIBLE);
                }
                return null;
            }, result -> null);
    }

    private void loadPrivacyInfo() {
        // Asynchronous request. Only a success touches the screen, and a failure leaves the dots
        // as they are.
        PrivacyInfoManager.getInstance().requestPrivacyInfos(new PrivacyInfoManager.PrivacyInfoCallback() {
            @Override
            public void onSuccess(final ArrayList list) {
                // Stored even when null, so markPrivacyRead then finds no entries and hides the
                // dot it was asked about.
                privacyInfoList = list;
                if (list != null) {
                    // Hops to the UI thread because drawing the dots changes view visibility.
                    ThreadPool.runOnUiThread(() -> this.refreshDotsOnUi());
                }
            }
            @Override
            public void onFailed(int type, String code) {
            }
            // Runs inside the anonymous callback and simply forwards to the activity's
            // refreshPrivacyDots.
            private void refreshDotsOnUi() {
                refreshPrivacyDots();
            }
        });
    }

    /**
     * Skips null entries. Each entry sets only the dot chosen by its privacyinfotype, so an empty
     * list leaves every dot as laid out.
     */
    private void refreshPrivacyDots() {
        if(privacyInfoList != null && privacyInfoList.size() > 0) {
            for(Object it : privacyInfoList) {
                PrivacyInfo privacyInfo = (PrivacyInfo) it;
                if(privacyInfo == null) {
                    continue;
                }
                updatePrivacyDot(privacyInfo, privacyInfo.privacyinfotype);
            }
        }
    }

    /**
     * Maps types 1 to 6 onto the private-setting, permission, privacy-policy, privacy-statement,
     * agreement and about dots; any other type changes nothing. A dot shows only when the server
     * timestamp is strictly newer than the read one: server 1000 against read 900 shows it, 1000
     * against 1000 hides it, and a null info always hides it.
     */
    private void updatePrivacyDot(PrivacyInfo info, int type) {
        switch(type) {
            case 1:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.privateSettingDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.privateSettingDot).setVisibility(View.GONE);
                }
                break;

            case 2:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.permissionDescDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.permissionDescDot).setVisibility(View.GONE);
                }
                break;

            case 3:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.privacyPolicyDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.privacyPolicyDot).setVisibility(View.GONE);
                }
                break;

            case 4:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.privacyStatementDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.privacyStatementDot).setVisibility(View.GONE);
                }
                break;

            case 5:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.agreementLinkDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.agreementLinkDot).setVisibility(View.GONE);
                }
                break;

            case 6:
                if(info != null && info.servertimestamp > info.readtimestamp) {
                    findViewById(ViewIds.aboutDot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.aboutDot).setVisibility(View.GONE);
                }
                break;
        }
    }

    private void onAccountSwitchClick(View v) {
        UiRouter.openPage(this, "accountSwitch");
    }

    /**
     * Chooses the flow from the displayed text. An empty text starts binding with request code
     * 200; otherwise the current number goes to the binding-info page with request code 201.
     */
    private void onPhoneClick(View v) {
        String currentPhone = phoneText.getText().toString();
        if (TextUtils.isEmpty(currentPhone)) {
            BindTelActivity.startBindForResult(this, 200);
        } else {
            BindingInfoActivity.startForResult(this, currentPhone, 201);
        }
    }

    /**
     * Confirm handler of the deactivation dialog. It dismisses the dialog, then opens the
     * deactive_introduction route page, a URI built by AppRouteBuilder, through the router.
     */
    private void onDeactivateConfirm(CustomDialogFragment v, View p) {
        v.dismiss();
        UiRouter.openUri(this, new AppRouteBuilder(this).page("deactive_introduction").build());
    }

    /**
     * Row click handler. It only shows the confirmation dialog; the dialog's confirm button goes
     * on to the two-argument overload.
     */
    private void onDeactivateConfirm(View v) {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setTitleText("注销确认");
        dialogFragment.setMessage("该账号注销后，你账号的所有数据将被清空");
        dialogFragment.setConfirmText("确认继续注销");
        dialogFragment.setConfirmTextColor(ColorIds.confirmTextColor);
        dialogFragment.setContentTextSize(3);
        dialogFragment.setConfirmClickListener(view -> onDeactivateConfirm(dialogFragment, view));
        dialogFragment.show(getSupportFragmentManager(), "tgt_deactive_dialog");
        GameStat.reportEventInverted("20313", "3");
    }

    /**
     * Fills the phone row in two steps: the locally stored contact right away, then the server's
     * GetUserInfo reply when it arrives.
     */
    private void loadPhoneNumber(String gcUserId) {
        phoneContainer = findViewById(ViewIds.phoneContainer);
        phoneText = findViewById(ViewIds.phoneText);

            // An id that cannot be parsed becomes 0.
            long userId = NumberUtils.parseLong(gcUserId, 0L);

            // 获取本地数据库手机号码
            AppContact contact = AppContactManager.getInstance().getAppContact(userId);
            // A missing local contact shows an empty text, which onPhoneClick treats as not bound.
            phoneText.setText(contact != null ? contact.f_telNum : "");
            // 向服务器获取手机号码
            BaseNetScene w = new GetUserInfo(userId);
            w.setCallback(new BaseNetSceneCallback() {
                @Override
                protected void onResult(int errCode, int localErrCode, String errMsg, JSONObject responseJson, Object extras) {
                    // When errCode is non-zero, the number shown from local data stays.
                    if (errCode == 0) {
                        JSONObject dataJson = responseJson.optJSONObject("data");
                        AppContact contact = AppContact.initFromJson(dataJson);
                        // An empty server number becomes null before it is handed to setPhoneText.
                        String phone =  contact != null && !TextUtils.isEmpty(contact.f_telNum) ? contact.f_telNum : null;
                        setPhoneText(phone);
                    }
                }

            });
            SceneCenter.getInstance().sendWithPriority(w);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 200 and 201 are the ones started by onPhoneClick.
        switch (requestCode){
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    setPhoneText(data.getStringExtra("telNum"));
                }
                break;
            case 201:
                // From the binding-info page, result 1 clears the number and result 2 replaces it
                // with the returned telNum. Other results change nothing.
                switch (resultCode){
                    case 1:
                        setPhoneText("");
                        break;
                    case 2:
                        setPhoneText(data.getStringExtra("telNum"));
                        break;
                }
                break;
        }
    }

    /**
     * Routes the "logout" method string through MethodRouter and casts its return to Boolean. The
     * tip toast, built from the application context so no activity is needed, appears only when
     * that return is true.
     */
    public static void showLogoutToast() {
        if ((Boolean) MethodRouter.routeString("logout")) {
            TGTToast.showToast(AppContextHolder.getContext().getString(StringIds.logoutTip));
        }
    }

    /**
     * ClickListener calls this when a privacy row is opened, using the type numbers
     * updatePrivacyDot knows. Every matching entry is marked read and its dot is redrawn 100 ms
     * later on the UI thread. If nothing matches, including before the list has loaded, the dot is
     * hidden at once, since updatePrivacyDot hides it for a null info.
     */
    final void markPrivacyRead(int type) {
        PrivacyInfo privacyInfo = null;
        if(privacyInfoList != null && privacyInfoList.size() > 0) {
            for(Object it: privacyInfoList) {
                final PrivacyInfo data = (PrivacyInfo) it;
                if(data != null && data.privacyinfotype == type) {
                    PrivacyInfoManager.getInstance().markAsRead(data);
                    ThreadPool.runOnUiThreadDelayed(() -> this.updatePrivacyDotDelayed(data, type), 100L);
                    privacyInfo = data;
                }
            }
        }
        // 没有对应的隐私信息时隐藏红点
        if(privacyInfo == null) {
            updatePrivacyDot(privacyInfo, type);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so the closing animation uses these resources.
        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit);
    }

    /**
     * Target of the delayed redraw; it skips the update once the activity is finishing or
     * destroyed.
     */
    private void updatePrivacyDotDelayed(PrivacyInfo info, int type) {
        if(!isFinishing() && !isDestroyed()) {
            updatePrivacyDot(info, type);
        }
    }
}
