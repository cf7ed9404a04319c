/*
 * Hosts a web page in a WebViewFragment with a game download bar under it. On creation it asks the
 * server for the reserve and download info; once the reply says the current time has reached the
 * end time, the bar is shown on the main thread. The download button is bound to that info. On
 * Wi-Fi, and when the button state is 0 or 2, it starts the download, after a confirm dialog the
 * first time for each user. Every download start goes through the storage-permission request, and
 * button events are reported as statistics.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DnfPtInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.model.GameDownloadInfo;
import com.tencent.gamehelper.ui.information.view.DNFGameDownLoadButton;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.util.Properties;

import org.json.JSONObject;

/**
 * DNF活动页容器，带游戏下载按钮
 */
public class MDNFReserveActivity extends WebViewActivity {

    private WebViewFragment webFragment;
    private RelativeLayout rootLayout;
    private DNFGameDownLoadButton downloadButton;

    /**
     * The reply is ignored unless both flag and errCode are 0 and a data object parses; the bar
     * stays hidden otherwise, and also when currentTime is still before endTime.
     */
    private SceneResultListener reserveCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, final JSONObject data, Object cookie) {
            if (flag == 0 && errCode == 0) {
                if (data != null) {
                    final JSONObject infoJson = data.optJSONObject("data");
                    if (infoJson != null) {
                        final GameDownloadInfo info = GameDownloadInfo.parse(infoJson);

                        if (info != null && info.currentTime >= info.endTime) {
                            // Views are touched only inside this runnable, which is posted to the
                            // main thread.
                            ThreadPool.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    rootLayout.setVisibility(View.VISIBLE);
                                    downloadButton.bindPkgInfo(info);
                                    // Automatic download is tried only on Wi-Fi and only when the
                                    // button reports state 0 or 2; in any other state the bar is
                                    // shown and the user must tap it.
                                    if (NetworkUtil.isWifiConnected(MDNFReserveActivity.this) && (downloadButton.getState() == 0
                                            || downloadButton.getState() == 2)) {

                                        // The first-visit flag is stored per user; e.g. user id
                                        // 123 gives the key FIRST_ENTRANCE_PAGE_123, and an absent
                                        // key counts as a first visit.
                                        boolean firstTime = MmkvPrefs.getDefault().getBooleanOrDefault(
                                                String.format("%1s_%2s", "FIRST_ENTRANCE_PAGE", "" + AccountManager.getUserIdAsLong()),
                                                true);
                                        // On a first visit the download waits for the dialog's
                                        // confirm button; cancel only closes the dialog.
                                        if (firstTime) {
                                            final DNFDownloadTipDialogFragment fragment = new DNFDownloadTipDialogFragment();
                                            fragment.setConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    checkPermissionAndDownload();
                                                    fragment.dismiss();
                                                }
                                            });
                                            fragment.setCancelListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    fragment.dismiss();
                                                }
                                            });
                                            fragment.show(getSupportFragmentManager(), "download_tip_dialog");
                                        } else {
                                            checkPermissionAndDownload();
                                        }
                                        // Written as false as soon as the auto-download branch
                                        // runs, before the user answers the dialog, so the dialog
                                        // appears at most once per user even if it is cancelled.
                                        MmkvPrefs.getDefault().putBooleanSync(
                                                String.format("%1s_%2s", "FIRST_ENTRANCE_PAGE", "" + AccountManager.getUserIdAsLong()),
                                                false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Button events only report statistics here; the preorder click reports nothing.
     */
    private DNFGameDownLoadButton.DownloadStateListener downloadListener = new DNFGameDownLoadButton.DownloadStateListener() {

        @Override
        public void onDownloadClick() {
            GameStat.reportEventWithProperties("7000", "70802", null);
        }

        @Override
        public void onPreorderClick() {

        }

        @Override
        public void onInstallClick() {
            GameStat.reportEventWithProperties("7000", "70803", null);
        }

        @Override
        public void onEnterGameClick() {
            GameStat.reportEventWithProperties("7000", "70804", null);
        }

        @Override
        public void onDownloadComplete() {
            Properties properties = new Properties();
            properties.put("buttonType", "detail");
            properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
            GameStat.reportEventWithProperties("540", "70212", properties);

        }

        @Override
        public void onDownloadError(int errorcode, String downloadUrl) {
            // Failure reports carry the error code and the download URL as the message, with an
            // empty string in place of a null URL.
            Properties properties = new Properties();
            properties.put("buttonType", "detail");
            // 添加错误码
            properties.put("errorCode", errorcode + "");
            properties.put("errorMsg", downloadUrl == null ? "" : downloadUrl);
            properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
            // 下载失败上报
            GameStat.reportEventWithProperties("540", "downloadFailedReport", properties);

        }
    };

    /**
     * The request carries the current user id and uses reserveCallback; it is sent with priority.
     */
    private void requestReserveStatus() {
        String token = AccountManager.getUserId();
        BaseNetScene scene = new DnfPtInfoScene(token);
        scene.setCallback(reserveCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * The download starts only after storage permission is granted; a denial, even a permanent
     * one, does nothing.
     */
    private void checkPermissionAndDownload() {
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startDownload();
            }

            @Override
            public void onDeny(boolean permanentlyDenied) {
            }
        });
    }

    /**
     * Replaces the base page layout with one that holds a web container and the download bar; the
     * bar's views are looked up here, so they are only usable after this runs.
     */
    @Override
    protected void initContent2() {
        setContentView(ResourceIdsH.activity_mdnf_reserve);
        webFragment = new WebViewFragment();
        // The web fragment is also the back-press handler, so back navigation goes to the page
        // first.
        backPressHandler = webFragment;

        getSupportFragmentManager().beginTransaction().add(IdRes.web_container, webFragment).commitAllowingStateLoss();

        rootLayout = (RelativeLayout) findViewById(IdRes.download_layout);
        downloadButton = (DNFGameDownLoadButton) findViewById(IdRes.download_button);
        downloadButton.setActivity(this);
        downloadButton.setMinProgress(3);
        downloadButton.setShowProgressDetail(true);
        // When the download finishes, the web page is reloaded so it can show the new state.
        downloadButton.setDownloadFinishListener(new DNFGameDownLoadButton.DownloadFinishListener() {
            @Override
            public void onDownloadFinish() {
                webFragment.loadData();
            }
        });
        // A manual tap goes through the same permission check as the automatic download.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndDownload();
            }
        });

        downloadButton.setStateListener(downloadListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status request is sent after super.onCreate, and its callback uses rootLayout and
        // downloadButton.
        requestReserveStatus();
        GameStat.reportEventWithProperties("7000", "70801", null);
    }

    /**
     * Simulates a button tap so the button applies its own state logic; does nothing if the button
     * is not set yet.
     */
    public void startDownload() {
        if (null != downloadButton) downloadButton.onButtonClick();
    }
}
