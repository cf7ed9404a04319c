/*
 * Handles taps on SetActivityOld's settings rows by matching the tapped view's id against ViewIds.
 * It reads the activity's package-private state (update results, checkboxes, cache path) and calls
 * back into it for privacy dots, progress and toasts. A row either opens another page, shows a
 * confirmation dialog whose confirm callback completes the action, or sends a network scene whose
 * reply is posted back to the UI thread.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetConfigScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.GatherRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager;
import com.tencent.gamehelper.update.shiply.UpgradeChannel;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.UrlProvider;
import com.tencent.gamehelper.utils.FileSizeFormatter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;

import kotlin.Unit;

import org.json.JSONObject;

class ClickListener implements View.OnClickListener {

    /**
     * The activity that owns the rows; every branch reads from or calls into it.
     */
    final SetActivityOld activity;

    ClickListener(SetActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.logoutItem) {
            // For the speed-IP game, logout goes straight through showLogoutToast with no
            // confirmation dialog.
            if(GameManager.isSpeedIP()) {
                SetActivityOld.showLogoutToast();
                return;
            }
            // The confirm callback casts its argument to View and hands it to logoutConfirm.
            ConfirmDialogs.showMessageDialog(activity, "提示", "使用设置-账号管理功能，能快速切换其他游戏账号进行操作。您确认仍需要退出当前已登录的账号吗？", result -> logoutConfirm((View) result));
            GameStat.reportEventInverted("23311", "3");
        } else if (id == ViewIds.checkUpdateItem) {
            // 功能更新
            if (activity.hasUpdate) {
                // The Shiply dialog needs the flag on and both the strategy and the helper
                // present; otherwise the legacy dialog is built from the fields the legacy check
                // stored. The return skips the stats report below, so only the other two branches
                // report it.
                if (ShiplyUpdateManager.isShiplyUpdateEnabled() && activity.upgradeStrategy != null && activity.shiplyUpdater != null) {
                    activity.shiplyUpdater.showUpgradeDialog(activity.upgradeStrategy, UpgradeChannel.USER_MANUAL_CHECK_UPGRADE);
                    return;
                } else {
                    UpdateManager updateManager = new UpdateManager(activity);
                    updateManager.setUpdateMode(2);
                    updateManager.setApkMd5(activity.apkMd5);
                    updateManager.showUpdateDialog(activity.updateContent, activity.apkUrl, activity.clientVersion);
                }
            } else {
                activity.showToast("已是最新版本");
            }
            StatsReporter.reportEvent23318();
        } else if (id == ViewIds.aboutItem) {
            UiRouter.openPage(activity, "about");
            // Type 6 is the about dot in updatePrivacyDot. The privacy rows below pass 2, 1, 3, 5
            // and 4 in the same way.
            activity.markPrivacyRead(6);
        } else if (id == ViewIds.accountManagerItem) {
            UiRouter.openPage(activity, "accountManager");
        } else if (id == ViewIds.helpFeedbackItem) {
            // An empty faqURL opens the built-in feedback screen; otherwise the URL is followed.
            String faqUrl = GameSettingCacheManager.getString("faqURL");
            if (TextUtils.isEmpty(faqUrl)) {
                FeedbackActivity.start(activity);
            } else {
                JumpRouter.jumpByUri(activity, faqUrl);
            }
            GameStat.reportEventInverted("23314", "3");
        } else if (id == ViewIds.storeHouseSettingItem) {
            // 仓库相关 setting 页面
            FlutterSchemeRouter.openFlutterPage(activity, "store_house_setting_page");
        } else if (id == ViewIds.clearCacheItem) {
            // 清除缓存
            ConfirmDialogs.showMessageDialog(activity, null, "确认清除缓存？", result -> clearCache((View) result));
            GameStat.reportEventInverted("23312", "3");
        } else if (id == ViewIds.twoDimensionCodeItem) {
            Intent intent = new Intent(activity, TwoDimensionCodeActivity.class);
            GameStat.reportEventInverted("23310", "3");
            activity.startActivity(intent);
        } else if (id == ViewIds.autoLoadImageCheckBox) {
            // 是否自动加载图片
            ConfigStore.getInstance().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", activity.autoLoadImageCheckBox.isChecked());
        } else if (id == ViewIds.recordHistoryCheckBox) {
            // By the time the click fires the checkbox has already toggled, so an unchecked box
            // sends isClose 1.
            int isClose = !activity.recordHistoryCheckBox.isChecked() ? 1 : 0;
            BaseNetScene w = new SetConfigScene(isClose, "noHistoryAuth");
            // The progress shown here is hidden in onSetHistoryResult, on both success and
            // failure.
            activity.showProgress("正在设置");
            w.setCallback((errCode, localErrCode, errMsg, responseJson, extra) -> onHistoryConfigCallback(errCode, localErrCode, errMsg, responseJson, extra));
            SceneCenter.getInstance().sendWithPriority(w);
        } else if (id == ViewIds.msgFolderSetItem) {
            activity.startActivity(new Intent(activity, MsgFolderSetActivity.class));
        }  else if (id == ViewIds.permissionDescItem) {
            GameStat.reportEvent("300", "23344");
            Intent intent = new Intent(activity, PrivatePermissionDescActivity.class);
            activity.startActivity(intent);
            activity.markPrivacyRead(2);
        } else if (id == ViewIds.privateSettingItem) {
            GameStat.reportEvent("300", "23340");
            UiRouter.openPage(activity, "private_setting");
            activity.markPrivacyRead(1);
        } else if (id == ViewIds.privacyPolicyItem) {
            GameStat.reportEvent("300", "23341");
            PageRouter.openUrl(activity, UrlProvider.getPrivacyPolicyUrl(GameRegistry.cgameKeyId));
            activity.markPrivacyRead(3);
        } else if (id == ViewIds.debugItem) {
            UiRouter.openUri(activity, new AppRouteBuilder(activity).page("feature_debug").build());
        } else if (id == ViewIds.notificationSettingItem) {
            NotificationTipsUtil.openNotificationSettings(activity);
        } else if (id == ViewIds.msgNotifySetItem) {
            Intent intent = new Intent(activity, MsgNotifySetActivity.class);
            activity.startActivity(intent);
            GameStat.reportEvent("4", "20310");
        } else if (id == ViewIds.notifySettingItem) {
            Intent intent = new Intent(activity, NotifySettingActivity.class);
            activity.startActivity(intent);
        } else if (id == ViewIds.personalInfoItem) {
            Intent intent = new Intent(activity, ManagePersonalInfoActivity.class);
            activity.startActivity(intent);
        } else if (id == ViewIds.agreementLinkItem) {
            PageRouter.openUrl(activity, UrlProvider.getUserAgreementUrl(GameRegistry.cgameKeyId));
            activity.markPrivacyRead(5);
        } else if (id == ViewIds.privacyStatementItem) {
            PageRouter.openUrl(activity, UrlProvider.getPrivacyPolicyUrl(GameRegistry.cgameKeyId));
            activity.markPrivacyRead(4);
        } else if(id == ViewIds.sdkRulesItem) {
            PageRouter.openUrl(activity, UrlProvider.getSdkRulesUrl(GameRegistry.cgameKeyId));
        } else if(id == ViewIds.gatherGameManageItem) {
            GatherRouter.openGameManager(activity, GameManager.getInstance().getGatherSubGameIds());
        }
    }

    /**
     * Network callback. It drops the reply once the activity is destroyed, counts success only
     * when both error codes are 0, and moves to the UI thread because the result handler touches
     * views and toasts.
     */
    private void onHistoryConfigCallback(int errCode, int errCode1, String message, JSONObject responseJson, Object extra) {
            if (activity.isDestroyed_()) {
                return;
            }
            boolean result = errCode == 0 && errCode1 == 0;
            activity.runOnUiThread(() -> onSetHistoryResult(result));
    }

    /**
     * Deletes both the DirManager cache and the activity's cachePath, then measures that same path
     * again so the label shows what is left. Returns null to fit the Unit-returning dialog
     * callback.
     */
    private Unit clearCache(View dialog) {
        DirManager.clearCache();
        DirManager.deletePath(activity.cachePath);
        activity.cacheSizeText.setText(FileSizeFormatter.formatFileSize(FileUtil.getFolderSizeOfPath(activity.cachePath)));
        return null;
    }

    /**
     * On success it posts ON_RECORD_HISTORY_CONFIG_CHANGE through EventCenter, with no data, after
     * showing the toast.
     */
    private void onSetHistoryResult(boolean result) {
        activity.hideProgress();
        if(result) {
            TGTToast.showToast(activity, "设置成功");
            EventCenter.getInstance().postEventWithoutData(EventId.ON_RECORD_HISTORY_CONFIG_CHANGE);
        } else {
            // 设置失败
            TGTToast.showToast(activity, "设置失败");
        }
    }

    /**
     * Confirm callback of the logout dialog; the dialog's view argument is not used.
     */
    private static Unit logoutConfirm(View view) {
        SetActivityOld.showLogoutToast();
        return null;
    }
}
