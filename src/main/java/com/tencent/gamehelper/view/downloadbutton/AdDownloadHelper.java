/*
 * Turns an ad or video JSON object into a GameDownloadInfo, fills the dialog's game name, version,
 * developer and link views from it, and starts the download when asked. parseDownloadInfo must
 * succeed first because it sets adInfo, which every other method reads. Until then, bindButtons
 * and refreshDownloadView do nothing and startDownload returns false. startDownload is also gated
 * by setDownloadEnabled and by a downloading flag that nothing here clears, so one helper starts
 * at most one download. Clicks on the feature, permission and privacy views all go through
 * buttonClickListener, which uses each view's tag as the URL to open.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载弹窗帮助类
 * [1]点击检测逻辑
 * [2]下载状态上报
 * [3]广告信息解析
 * [4]特征/隐私协议绑定
 * [5]游戏名称，版本号，开发者绑定
 *
 */
public class AdDownloadHelper {

    // 下载弹窗样式
    public int adType = 101;
    /**
     * Null until a parse succeeds. A later parse that fails on type or downloadInfo returns null
     * but leaves this field as it was.
     */
    private GameDownloadInfo adInfo;
    private Activity activity;
    private View adView;
    private View.OnClickListener clickListener = null;
    /**
     * When set, it replaces URL routing entirely. clickListener, by contrast, runs after the URL
     * has been opened, in place of finishing the activity.
     */
    private View.OnClickListener overrideClickListener = null;

    // 是否可下载
    private boolean downloadEnabled = false;
    // 是否正在下载
    private boolean downloading = false;
    // 是否有等待启动的下载
    private boolean pendingDownload = false;

    public AdDownloadHelper(Activity activity, View adView, View.OnClickListener clickListener, View.OnClickListener overrideClickListener) {
        this.activity = activity;
        this.adView = adView;
        this.clickListener = clickListener;
        this.overrideClickListener = overrideClickListener;
    }

    /**
     * downloading is never reset here, so after the first successful startDownload this stays
     * false.
     */
    private boolean canDownload(){
        if (!downloadEnabled) {
            // 不允许下载
            return false;
        }
        return !downloading;
    }

    /**
     * The status is 0 when ZTSDKApi has no task for the URL. Each value is concatenated with ""
     * because Properties, being a Hashtable, rejects null values; a missing sceneId is therefore
     * sent as the text "null".
     */
    private void reportDownloadState(){
        DownloadItem task = ZTSDKApi.getTaskByDownloadURL(adInfo.andDownUrl);
        String from = DownloadKeys.Companion.getUserType(adInfo);
        String pkgName = adInfo.andPkg;
        String sceneId = adInfo.sceneId;
        int downloadState = 0;
        if (task != null) {
            downloadState = task.getStatus();
        }
        Properties properties = new Properties();
        properties.put("userType", from + "");
        properties.put("sceneId", ""+sceneId);
        properties.put("pkgName", ""+pkgName);
        properties.put("downloadState", downloadState+"");
        GameStat.reportEvent("8000", "80006", properties);
    }

    /**
     * Returns true whenever the checks pass, even if the download call threw. In that case the
     * report, the auto-download flag and the toast still happen.
     */
    public boolean startDownload() {
        if (hasDownloadUrl() && activity != null && canDownload()) {
            TLog.d("AdFragment", "checkDownInfoAndClick downing ....");
            downloading = true;
            int isInstall = 1;//为0表示已安装，为1表示已发起下载

            // An installed package skips the download and only changes the toast text.
            if(PackageUtil.isPackageInstalled(activity,adInfo.andPkg)){
                isInstall = 0;
            }else{
                try {
                    // The exception is caught so that a failed start does not stop the state
                    // report and toast that follow.
                    DownloadTaskManager.downloadWithConfirm(activity,adInfo, null, GameDownloadManager.buildChannelInfo(adInfo, adInfo.sceneId, "").actionType("CLICK").build());
                } catch (Exception e) {
                    TLog.e("AdFragment","splash or adDialog down game error e:" + e);
                }
            }

            // 上报下载状态
            reportDownloadState();

            // 开启网络切换自动下载
            MmkvPrefs.getInstance().putBoolean("NET_CHANGE_AUTO_DOWNLOAD", true);

            View toastView = LayoutInflater.from(activity).inflate(LayoutIds.toast_download, null);
            // When a download was started, the toast keeps the layout's own text.
            if(isInstall == 0){
                TextView textView = toastView.findViewById(ViewIds.toast_text);
                textView.setText("您已安装");
            }
            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Shown at the top centre, 100 pixels down.
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
            toast.setView(toastView);
            toast.show();
            return true;
        }
        return false;
    }

    /** Marks a download the user asked for before launching finished. */
    public void setPendingDownload(boolean pending) {
        this.pendingDownload = pending;
    }

    /** Starts the download asked for earlier, once; nothing happens when none is pending. */
    public void performPendingDownload() {
        if (pendingDownload) {
            pendingDownload = false;
            setDownloadEnabled(true);
            startDownload();
        }
    }

    /** Launching has finished: the button shows the current download state. */
    public void onLaunchComplete() {
        refreshDownloadView();
    }

    // 是否有下载链接
    public boolean hasDownloadUrl() {
        return adInfo != null && !TextUtils.isEmpty(adInfo.andDownUrl);
    }

    /**
     * Needs type 10044 and a non-empty downloadInfo string holding JSON, and returns null
     * otherwise. If video or adView is null, it returns whatever adInfo already holds.
     */
    public GameDownloadInfo parseDownloadInfo(JSONObject video) {
        if (video != null && adView != null) {
            TLog.d("AdFragment", "getDownloadViewAndDisplay obj =" + video);
            String downloadInfo = video.optString("downloadInfo");
            int type = video.optInt("type");
            if (TextUtils.isEmpty(downloadInfo) || type != 10044) {
                return null;
            }

            JSONObject obj = null;
            try {
                obj = new JSONObject(downloadInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                TLog.i("AdFragment", "downloadViewDisplay parse downloadInfo error");
            }
            if (obj == null) {
                return null;
            }
            adInfo = new GameDownloadInfo();
            GameDownloadInfo.applyConfig(adInfo, obj);
            String ztsdkSceneId = video.optString("ztsdkSceneId");

            // adType is read here, so it must be set before parsing. The default of 101 gives
            // sceneId "1301", and 102 gives "1201".
            if (102 == adType) {
                adInfo.sceneId = "1201";
            } else {
                adInfo.sceneId = "1301";
            }
            adInfo.ztsdkSceneId = ztsdkSceneId;
            // Without ztsdkSceneId, for example with adType 101, ztsdkSceneId becomes "1301".
            if (TextUtils.isEmpty(adInfo.ztsdkSceneId)) {
                adInfo.ztsdkSceneId = adInfo.sceneId;
            }
        }
        return adInfo;
    }

    public void refreshDownloadView(){
        if (adInfo != null) {
            GameDownloadManager.reportPageExposure(adInfo, adInfo.sceneId, null, null);
            TLog.i("AdFragment", "updateDownloadView important sceneId =" + adInfo.sceneId + ",reportSceneId=" + adInfo.ztsdkSceneId);
        }
    }

    public void setDownloadEnabled(boolean enable){
        this.downloadEnabled = enable;
    }

    /**
     * adView is made visible only when adInfo exists. The "开发者:" prefix is added only for adType
     * 102.
     */
    public void bindButtons(TextView gameNameView, TextView gameVersionView, TextView developView, View modelFeatureView, View permissionView, View privateLinkView) {
        if (adInfo != null) {
            adView.setVisibility(View.VISIBLE);
            gameNameView.setText(adInfo.gameName);
            gameVersionView.setText(adInfo.andVersion);
            developView.setText((adType == 102 ? "开发者:" : "") + adInfo.developer);
            modelFeatureView.setTag(adInfo.feature);
            modelFeatureView.setOnClickListener(this.buttonClickListener);
            permissionView.setTag(adInfo.permissionUrl);
            permissionView.setOnClickListener(this.buttonClickListener);
            privateLinkView.setTag(adInfo.policyPrivacyUrl);
            privateLinkView.setOnClickListener(this.buttonClickListener);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // 外层拦截
            if (overrideClickListener != null) {
                overrideClickListener.onClick(view);
                return;
            }

            Object url = view.getTag();
            // A tag that is not a String, such as a null URL from adInfo, makes the click do
            // nothing.
            if ((url instanceof String) && activity != null) {
                String str = (String)url;
                PageRouter.openUrl(activity, str);
                if (clickListener != null) {
                    clickListener.onClick(view);
                } else {
                    // With no clickListener, the hosting activity closes after the URL is opened.
                    activity.finish();
                }
            }
        }
    };
}
