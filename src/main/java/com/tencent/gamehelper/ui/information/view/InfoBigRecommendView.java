/*
 * Shows a recommended game download card in one of two layouts, a big one with a banner and a
 * small one, and runs the download, install and permission flows behind them. bindData is the
 * entry point: it stores the GameDownloadInfo, runs checkAutoInstall once per view instance, and
 * picks a layout from the install state, per-user preference flags and info.lastTime. A button tap
 * that needs storage permission is stored in pendingAction, and resumePendingAction replays it
 * once permission is granted. sendUserRecord posts user records, and the shared netCallback merges
 * the returned user fields back into info. After a down record it rebinds both buttons, and most
 * interactions also report GameStat events.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.downloader.DownloadManager2;
import com.tencent.bible.downloader.download.DownloadJob;
import com.tencent.bible.downloader.task.DownloadTask;
import com.tencent.bible.downloader.task.DownloadTaskListener;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DnfMobilePushInfoScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.model.GameDownloadInfo;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Both DNFGameDownLoadButton instances are bound to the same info object, so fields that
 * netCallback changes in place reach whichever layout is visible.
 */
public class InfoBigRecommendView extends RelativeLayout {
    private static final String TAG = "InfoBigRecommendView";
    /**
     * The last non-null value passed to bindData, read by every flow and changed in place by
     * netCallback; it stays null until the first bindData call with data.
     */
    private GameDownloadInfo info;
    /**
     * Set through setFragment and used as the source of the activity for dialogs and permission
     * requests; button taps and the automatic download do nothing while it is null.
     */
    private BaseFragment fragment;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The action to replay after storage permission is granted: 1 for the small button, 2 for the
     * big button, 0 for the automatic download. The int default is 0, so calling
     * resumePendingAction before any tap starts the automatic download.
     */
    private int pendingAction;
    /**
     * Makes checkAutoInstall run only on the first bindData call with non-null info for this view
     * instance.
     */
    private boolean firstEntryChecked;

    private ImageView bigBanner;
    private RelativeLayout bigLayout;
    private ImageView bigIcon;
    private TextView bigTitle;
    private TextView bigSubtitle;
    private DNFGameDownLoadButton bigDownloadButton;
    private RelativeLayout smallLayout;
    private ImageView smallIcon;
    private TextView smallTitle;
    private TextView smallSubtitle;
    private DNFGameDownLoadButton smallDownloadButton;
    private ImageView smallBanner;

    /**
     * Shared by both download buttons, with the view id deciding which one was tapped. If the
     * button reports it is not downloadable, its own click handling runs at once. Otherwise the
     * tap is recorded in pendingAction and left to the storage permission request.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (fragment != null) {
                if (v.getId() == BizInfoResourceIds.small_download_button) {
                    if (!smallDownloadButton.isDownloadable()) {
                        smallDownloadButton.onButtonClick();
                        return;
                    } else {
                        pendingAction = 1;
                    }
                } else {
                    if (!bigDownloadButton.isDownloadable()) {
                        bigDownloadButton.onButtonClick();
                        return;
                    } else {
                        pendingAction = 2;
                    }
                }
                // Reached only for a downloadable button; onGranted replays the recorded action,
                // and a denial does nothing.
                checkStoragePermission();
            }
        }
    };

    /**
     * Listens to downloads started by startDownload rather than by the buttons, so its events
     * carry buttonType auto to set them apart from the big and small button reports.
     */
    private DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
        @Override
        public void onTaskCreated(DownloadTask task) {
            TLog.i(TAG, "onTaskCreated  ");
        }

        @Override
        public void onTaskStarted(DownloadTask task) {
            TLog.i(TAG, "onTaskStarted  ");
        }

        @Override
        public void onTaskPending(DownloadTask task) {

        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            TLog.i(TAG, "onTaskCompleted  ");
            Properties properties = new Properties();
            properties.put("buttonType", "auto");
            properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
            GameStat.reportEventWithProperties("540", "70212", properties);
        }

        @Override
        public void onTaskExtEvent(DownloadTask task) {
            TLog.i(TAG, "onTaskExtEvent  ");
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            if (task instanceof DownloadJob) {
                DownloadJob downloadJob = (DownloadJob) task;
                TLog.i(TAG, "onTaskFailed  error = " + downloadJob.getErrorMsg());
                // Both the failure report and the cleanup are skipped when the job's state is 6 or
                // 7.
                if (task.state != 6
                        && task.state != 7) {

                    // For error code 14, the download record for this URL is removed through
                    // DownloadManager2 before the failure is reported.
                    if (downloadJob.getErrorCode() == 14) {
                        DownloadManager2.deleteDownload(getContext(), downloadJob.getUrl());
                    }
                    Properties properties = new Properties();
                    properties.put("buttonType", "auto");
                    properties.put("errorCode", downloadJob.getErrorCode() + "");
                    properties.put("errorMsg", downloadJob.getErrorMsg() == null ? "" : downloadJob.getErrorMsg());
                    properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
                    GameStat.reportEventWithProperties("540", "downloadFailedReport", properties);
                }
            }
        }

    };

    /**
     * Tapping either banner opens the page described by info.button. Only the big banner also
     * records the current time as lastTime, and once a reply sets info.lastTime to a positive
     * value, bindData prefers the small layout.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openInfoPage();
            int vId = v.getId();
            if (vId == BizInfoResourceIds.big_banner) {
                // Dividing by 1000 sends whole seconds; for example, 5000 ms becomes 5.
                sendUserRecord("lastTime", System.currentTimeMillis() / 1000L);
                GameStat.reportEventWithProperties("540", "70206", null);
            } else if (vId == BizInfoResourceIds.small_banner) {
                GameStat.reportEventWithProperties("540", "70207", null);
            }
        }
    };

    /**
     * Handles every sendUserRecord reply. data is the record name stored with setObject, which
     * tells the callback which request finished.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject, Object data) {
            if (errType == 0 && errCode == 0) {
                if (data instanceof String) {
                    // The user fields are read from the user object inside the response's data
                    // object. Each opt call falls back to the current value, so a
                    // missing key leaves that field unchanged.
                    if (jsonObject != null) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            JSONObject userObj = dataObj.optJSONObject("user");
                            if (userObj != null) {
                                info.pre = userObj.optInt("pre", info.pre);
                                info.preGift = userObj.optInt("preGift", info.preGift);
                                info.down = userObj.optInt("down", info.down);
                                info.downGift = userObj.optInt("downGift", info.downGift);
                                info.auto = userObj.optInt("auto", info.auto);
                                info.lastTime = userObj.optLong("lastTime", info.lastTime);
                            }
                        }
                    }
                    String sceneType = (String) data;
                    // Only the down reply rebinds the buttons. The rebinding is posted to the main
                    // thread because Android view updates must run there.
                    if (sceneType.equals("down")) {
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bigDownloadButton.bindPkgInfo(info);
                                smallDownloadButton.bindPkgInfo(info);
                            }
                        });
                    }
                }
            } else {
                // Any network or server error shows errMsg as a toast and leaves info unchanged.
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * All three constructors go through initViews, so the view is wired right after construction
     * but stays hidden until bindData picks a layout.
     */
    public InfoBigRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    public InfoBigRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InfoBigRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Acts only when info has a package name and a download URL and auto equals 1. It then either
     * offers to install an APK that is already downloaded, or, once info.currentTime has reached
     * info.endTime, starts an automatic download on a mobile network or asks for permission first.
     * The install branch returns early, so one call never both prompts for install and starts a
     * download.
     */
    private void checkAutoInstall() {
        // 检测自动安装
        if (info != null && !TextUtils.isEmpty(info.andPkg) && !TextUtils.isEmpty(info.andDown) && info.auto == 1) {
            final File apkFile = FileUtil.findApkFile(info.andDown, "mdnf_game_download_pkg.apk");
            // The install prompt appears at most once per device, because the
            // CONFIG_INSTALL_INFO_SHOW flag is written as soon as the dialog is shown. It also
            // needs the APK file on disk and the package not yet installed.
            if (!MmkvPrefs.getDefault().getBooleanOrDefault("CONFIG_INSTALL_INFO_SHOW", false) && apkFile != null && apkFile.exists() && !CommonUtils.isAppInstalled(getContext(), info.andPkg)) {
                DownloadTask downloadTask = DownloadManager2.getDownloadJob(getContext(), info.andDown);
                // The prompt shows only when no job exists for the URL or the job's state is 3.
                // Any other state falls through to the download check below, which does nothing
                // here because the APK file already exists.
                if (downloadTask == null || downloadTask.state == 3) {
                    // 弹窗安装
                    if (fragment != null && fragment.getActivity() != null) {
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setTitleText("安装确认");
                        dialog.setMessage("您已自动下载" + info.gameName + "，是否现在安装");
                        dialog.setConfirmText("确认");
                        dialog.setCancelText("取消");
                        dialog.setContentTextSize(3);
                        dialog.setConfirmClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                FileUtil.installApk(getContext(), FileUtil.getFileProviderAuthority(getContext()), apkFile.getAbsolutePath());
                                // Confirm and cancel both send the down record with 0, and its
                                // reply rebinds the buttons through netCallback.
                                sendUserRecord("down", 0L);
                            }
                        });
                        dialog.setCancelClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                sendUserRecord("down", 0L);
                            }
                        });
                        dialog.show(fragment.getActivity().getSupportFragmentManager(), "install_config_dialog");
                        MmkvPrefs.getDefault().putBooleanSync("CONFIG_INSTALL_INFO_SHOW", true);
                    }
                    // Returns even when no activity is available, so the download check is skipped
                    // in that case too.
                    return;
                }
            }
            // An automatic download needs info.down not equal to 1, no APK file yet, and a mobile
            // network connection; startDownload checks the network again.
            if (info.currentTime >= info.endTime && info.down != 1 && (apkFile == null || !apkFile.exists()) && NetworkHelper.isMobileNetwork(getContext()) && !TextUtils.isEmpty(info.andDown)) {
                // 检测自动下载，检测存储权限
                if (fragment != null) {
                    // Without storage permission, a dialog explains the need. Confirming sets
                    // pendingAction to 0, so the grant callback starts the download and rebinds
                    // both buttons. No cancel listener is set on this dialog.
                    if (!PermissionUtils.checkPermissions(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 从未同意过，弹出弹窗引导
                        if (fragment == null || fragment.getActivity() == null) {
                            return;
                        }
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setTitleText("权限确认");
                        dialog.setMessage("游戏已开放下载，需开启存储权限才可下载");
                        dialog.setConfirmText("确认");
                        dialog.setCancelText("取消");
                        dialog.setContentTextSize(3);
                        dialog.setConfirmClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (fragment != null) {
                                    pendingAction = 0;
                                    checkStoragePermission();
                                }
                            }
                        });
                        dialog.show(fragment.getActivity().getSupportFragmentManager(), "permission_config_dialog");
                    } else {
                        // With permission already granted, the download starts directly, without
                        // rebinding the buttons.
                        startDownload();
                    }
                }
            }
        }
    }


    /**
     * Inflates the layout into this view and wires both layouts; the big and small state listeners
     * differ only in the buttonType they report.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ViewIds.info_big_recommend_view, this);

        // 大推荐
        bigBanner = (ImageView) findViewById(BizInfoResourceIds.big_banner);
        bigBanner.setOnClickListener(actionClickListener);
        bigLayout = (RelativeLayout) findViewById(BizInfoResourceIds.big_layout);
        bigIcon = (ImageView) findViewById(BizInfoResourceIds.big_icon);
        bigTitle = (TextView) findViewById(BizInfoResourceIds.big_title);
        bigSubtitle = (TextView) findViewById(BizInfoResourceIds.big_subtitle);
        bigDownloadButton = (DNFGameDownLoadButton) findViewById(BizInfoResourceIds.big_download_button);
        bigDownloadButton.setOnClickListener(buttonClickListener);
        bigDownloadButton.setStateListener(new DNFGameDownLoadButton.DownloadStateListener() {
            @Override
            public void onDownloadComplete() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
                GameStat.reportEventWithProperties("540", "70212", properties);
            }

            @Override
            public void onDownloadClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                GameStat.reportEventWithProperties("540", "70209", properties);
            }

            @Override
            public void onPreorderClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                GameStat.reportEventWithProperties("540", "70208", properties);
            }

            @Override
            public void onEnterGameClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                GameStat.reportEventWithProperties("540", "70211", properties);
            }

            @Override
            public void onDownloadError(int error, String errorMsg) {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                properties.put("errorCode", error + "");
                properties.put("errorMsg", errorMsg == null ? "" : errorMsg);
                properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
                GameStat.reportEventWithProperties("540", "downloadFailedReport", properties);
            }

            @Override
            public void onInstallClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                GameStat.reportEventWithProperties("540", "70210", properties);
            }
        });
        bigDownloadButton.setMinProgress(9);

        //小推荐
        smallLayout = (RelativeLayout) findViewById(BizInfoResourceIds.small_layout);
        smallIcon = (ImageView) findViewById(BizInfoResourceIds.small_icon);
        smallTitle = (TextView) findViewById(BizInfoResourceIds.small_title);
        smallSubtitle = (TextView) findViewById(BizInfoResourceIds.small_subtitle);
        smallDownloadButton = (DNFGameDownLoadButton) findViewById(BizInfoResourceIds.small_download_button);
        smallDownloadButton.setOnClickListener(buttonClickListener);
        smallDownloadButton.setStateListener(new DNFGameDownLoadButton.DownloadStateListener() {
            @Override
            public void onDownloadComplete() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
                GameStat.reportEventWithProperties("540", "70212", properties);
            }

            @Override
            public void onDownloadClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                GameStat.reportEventWithProperties("540", "70209", properties);
            }

            @Override
            public void onPreorderClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                GameStat.reportEventWithProperties("540", "70208", properties);
            }

            @Override
            public void onEnterGameClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                GameStat.reportEventWithProperties("540", "70211", properties);
            }

            @Override
            public void onDownloadError(int error, String errorMsg) {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                properties.put("errorCode", error + "");
                properties.put("errorMsg", errorMsg == null ? "" : errorMsg);
                properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
                GameStat.reportEventWithProperties("540", "downloadFailedReport", properties);
            }

            @Override
            public void onInstallClick() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                GameStat.reportEventWithProperties("540", "70210", properties);
            }
        });
        smallDownloadButton.setMinProgress(9);
        smallBanner = (ImageView) findViewById(BizInfoResourceIds.small_banner);
        smallBanner.setOnClickListener(actionClickListener);

        // 默认隐藏
        bigBanner.setVisibility(GONE);
        // Both layouts start hidden, and showBigRecommend or showSmallRecommend makes one of them
        // visible.
        bigLayout.setVisibility(GONE);
        smallLayout.setVisibility(GONE);
    }

    /**
     * Does nothing without info or info.button; the JSON object in info.button decides where the
     * jump goes.
     */
    private void openInfoPage() {
        if (info != null && info.button != null) {
            JumpRouter.jumpWithJsonObject(getContext(), info.button);
        }
    }

    /**
     * Needs fragment to be non-null, and every caller checks that first. Only the granted callback
     * acts. A denial leaves pendingAction as it is, so a later resumePendingAction call would
     * still replay it.
     */
    private void checkStoragePermission() {
        GameHelperPermissionHelper.requestStoragePermission(fragment.getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                resumePendingAction();
            }

            @Override
            public void onDeny(boolean b) {

            }
        });
    }

    /**
     * Posts one record with the current user id. pre names the record and is also stored as the
     * scene object, so netCallback can tell a down reply from a lastTime reply.
     */
    private void sendUserRecord(String pre, long lastTime) {
        String token = AccountManager.getUserId();
        BaseNetScene scene = new DnfMobilePushInfoScene(token, pre, lastTime);
        scene.setObject(pre);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Shows the big banner and layout and hides the small layout. Text and images come from the
     * parameter, but the button is bound to the field, which bindData has already set to the same
     * object. Each call reports a display event.
     */
    private void showBigRecommend(GameDownloadInfo info) {
        if (info == null) {
            return;
        }
        bigBanner.setVisibility(VISIBLE);
        bigLayout.setVisibility(VISIBLE);
        smallLayout.setVisibility(GONE);

        ImageLoader.displayImage(info.gameIcon, bigIcon);
        ImageLoader.displayImage(info.bPic, bigBanner);
        bigTitle.setText(info.gameName);
        bigSubtitle.setText(info.descTotal);
        bigDownloadButton.bindPkgInfo(this.info);
        GameStat.reportEventWithProperties("540", "70204", null);
    }

    /**
     * Mirrors showBigRecommend for the small layout and also hides the big banner; each call
     * reports its own display event.
     */
    private void showSmallRecommend(GameDownloadInfo info) {
        if (info == null) {
            return;
        }
        bigBanner.setVisibility(GONE);
        bigLayout.setVisibility(GONE);
        smallLayout.setVisibility(VISIBLE);

        ImageLoader.displayImage(info.gameIcon, smallIcon);
        ImageLoader.displayImage(info.sPic, smallBanner);
        smallTitle.setText(info.gameName);
        smallSubtitle.setText(info.descTotal);
        smallDownloadButton.bindPkgInfo(this.info);
        GameStat.reportEventWithProperties("540", "70205", null);
    }

    /**
     * Starts a download only when the package is not installed, no APK file exists for the URL,
     * and the device is on a mobile network. After starting, the new job's state is passed to
     * DNFGameDownLoadButton.saveTaskDownloadState.
     */
    private void startDownload() {
        if (info != null && !TextUtils.isEmpty(info.andPkg) && !TextUtils.isEmpty(info.andDown)) {
            if (!CommonUtils.isAppInstalled(getContext(), info.andPkg) &&
                    (FileUtil.findApkFile(info.andDown, "mdnf_game_download_pkg.apk") == null)) {
                if (NetworkHelper.isMobileNetwork(getContext())) {
                    DownloadManager2.startDownload(getContext(), info.andDown, DirManager.getGameSaveDir(),
                            FileUtil.getApkFileName(info.andDown, "mdnf_game_download_pkg.apk"),
                            downloadTaskListener, info.md5, true);
                    DownloadJob downloadJob = DownloadManager2.getDownloadJob(getContext(), info.andDown);
                    if (downloadJob != null) {
                        DNFGameDownLoadButton.saveTaskDownloadState(downloadJob.getTaskState());
                    }
                }
            }
        }
    }

    /**
     * Replays the action recorded before the permission request, then resets it to -1, so a second
     * call does nothing. For the automatic download (0), both buttons are rebound after the
     * download starts.
     */
    public void resumePendingAction() {
        if (pendingAction == 1) {
            smallDownloadButton.onButtonClick();
        } else if (pendingAction == 2) {
            bigDownloadButton.onButtonClick();
        } else if (pendingAction == 0) {
            startDownload();
            bigDownloadButton.bindPkgInfo(this.info);
            smallDownloadButton.bindPkgInfo(this.info);
        }
        pendingAction = -1;
    }

    /**
     * Pauses the job for info.andDown only when its state is 0, 1 or 2; other states and missing
     * jobs are left alone.
     */
    public void pauseDownload() {
        if (info != null && !TextUtils.isEmpty(info.andPkg) && !TextUtils.isEmpty(info.andDown)) {
            DownloadJob downloadJob = DownloadManager2.getDownloadJob(getContext(), info.andDown);
            if (downloadJob != null && (downloadJob.state == 0 || downloadJob.state == 1 || downloadJob.state == 2)) {
                DownloadManager2.pauseDownload(getContext(), downloadJob);
            }
        }
    }

    /**
     * The buttons receive the activity only if the fragment is already attached. A fragment set
     * before attachment leaves them without one until setFragment is called again.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        if (this.fragment != null 
            && this.fragment.getActivity() != null) {
            smallDownloadButton.setActivity(this.fragment.getActivity());
            bigDownloadButton.setActivity(this.fragment.getActivity());
        }
    }

    /**
     * Rebinds the stored info, which runs the layout choice again and reports the display event
     * again; checkAutoInstall does not run a second time.
     */
    public void onUserVisibleHintChanged() {
        TLog.d(TAG, "UserVisibleHint update");
        if (info != null) {
            bindData(info);
        }
    }

    /**
     * Null hides the whole view and keeps the previous info. An installed package gives the small
     * layout. A user's first entry gives the big layout unless auto is 1. After that the layout is
     * small, except that when the daily flag is true and lastTime is not positive it is big.
     */
    public void bindData(GameDownloadInfo info) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.info = info;

        // The flag is set after the call, so checkAutoInstall runs only once even when it returns
        // early.
        if (!firstEntryChecked) {
            checkAutoInstall();
            firstEntryChecked = true;
        }
        boolean first3Go;
        // A per-user key that reads as true when nothing is stored yet.
        first3Go = MmkvPrefs.getDefault().getBooleanOrDefault(String.format("%1s_%2s", "CONFIG_FIRST_ENTRACE_REC_INFO", AccountManager.getUserId()), true);
        // 如果APK包名已安装, 第一层显示就在小按钮显示
        if (!TextUtils.isEmpty(info.andPkg) && CommonUtils.isAppInstalled(getContext(), info.andPkg)) {
            showSmallRecommend(info);
            return;
        }

        //首次进入推荐信息
        if (first3Go) {
            if (info.auto != 1) {
                showBigRecommend(info);
            } else {
                showSmallRecommend(info);
            }
            // Cleared right after the first choice, so later binds for this user take the else
            // branch.
            MmkvPrefs.getDefault().putBooleanSync(String.format("%1s_%2s", "CONFIG_FIRST_ENTRACE_REC_INFO", "" + AccountManager.getUserIdAsLong()), false);
        } else {
            //当日首次打开
            boolean more3Go = MmkvPrefs.getDefault().getBoolean4(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", "" + AccountManager.getUserIdAsLong()));
            // When the daily flag read through getBoolean4 is false, the small layout is used. For
            // example, a true flag with lastTime 0 gives the big layout, and a true flag with
            // lastTime 5 gives the small one.
            if (!more3Go) {
                showSmallRecommend(info);
                return;
            }
            // 没有 lastTime 记录时显示大推荐，否则显示小推荐
            if (info.lastTime <= 0) {
                showBigRecommend(info);
            }
            else {
                showSmallRecommend(info);
            }
        }
    }
}
