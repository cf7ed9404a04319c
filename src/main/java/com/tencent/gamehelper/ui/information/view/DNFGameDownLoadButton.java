/*
 * Shows a single download button for one game package and walks it through the states listed on
 * the state field: download, downloading, paused, install, enter game, reserve, and claim gift.
 * bindPkgInfo works out the starting state from the install check, the cached apk, the
 * DownloadManager2 job and a flag saved per task and user. onButtonClick then acts on the current
 * state, and taskListener moves the state forward as the download progresses. Every change ends in
 * refreshButtonUi, which sets the text, the background and the base class's progress. Action
 * reports go out through sendActionRequest, and netCallback merges the server's reply back into
 * gameInfo.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.downloader.DownloadManager2;
import com.tencent.bible.downloader.download.DownloadJob;
import com.tencent.bible.downloader.task.DownloadTask;
import com.tencent.bible.downloader.task.DownloadTaskListener;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.DownloadPkgInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DnfMobilePushInfoScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.storage.DownloadPkgInfoStorage;
import com.tencent.gamehelper.ui.information.model.GameDownloadInfo;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.BaseDownLoadButton;

import java.io.File;

import org.json.JSONObject;

public class DNFGameDownLoadButton extends BaseDownLoadButton {

    /**
     * Package info bound by bindPkgInfo and possibly rewritten by resolvePkgInfo; it is null until
     * the first successful bind, and states 1 and 2 assume it is set.
     */
    private GameDownloadInfo gameInfo;
    private DownloadFinishListener finishListener;
    private DownloadStateListener stateListener;
    /**
     * Host activity; without it the mobile-network confirmation and the install dialog cannot be
     * shown.
     */
    private FragmentActivity activity;
    //是否需要显示进度详情
    private boolean showProgressDetail = false;

    /**
     * Marks a task as "was downloading" for the current user so that bindPkgInfo restarts it on
     * the next bind. The key format pads with %2s, so taskId 5 with user 1001 gives
     * "config_download_state_taskId 5_1001" while 42 gives "config_download_state_taskId42_1001";
     * every reader and writer uses the same format, so the keys always match.
     */
    public static void saveTaskDownloadState(int taskId) {
        MmkvPrefs.getDefault().putIntSync(String.format("%1s_taskId%2s_%3s", "config_download_state", taskId, "" + AccountManager.getUserIdAsLong()), 1);
    }

    public void setDownloadFinishListener(DownloadFinishListener l) {
        finishListener = l;
    }
    /**
     * 设置是否显示进度详情
     */
    public void setShowProgressDetail(boolean isShow) {
        this.showProgressDetail = isShow;
    }

    public void setStateListener(DownloadStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 游戏下载状态
     * 0:下载(未下载)
     * 1:下载中
     * 2:已暂停
     * 3:安装
     * 4:进入游戏
     * 5:预约下载
     * 6:领取礼包
     */
    private int state = 0;

    public DNFGameDownLoadButton(Context context) {
        super(context);
        resetState();
    }

    public DNFGameDownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public DNFGameDownLoadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetState();
    }

    /**
     * 绑定下载包信息
     */
    public void bindPkgInfo(GameDownloadInfo gameInfo) {
        // Without both the url and the package name there is nothing to check, so the current
        // state and UI are left unchanged.
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.andDown) || TextUtils.isEmpty(gameInfo.andPkg)) {
            return;

        }
        //出现错包时直接获取缓存包的信息修复
        this.gameInfo = resolvePkgInfo(gameInfo);
        // Checks run in priority order and the first match wins: installed, apk on disk, active
        // job, saved re-entry flag, paused job, then the reservation window. Anything left over
        // stays at 0.
        state = 0;
        //校验已安装
        if (CommonUtils.isAppInstalled(getContext(), this.gameInfo.andPkg)) {
            state = 4;
            // Once installed, the cached apk only takes space, so it is removed before showing
            // "enter game".
            FileUtil.cleanApkCache(this.gameInfo.andDown, "mdnf_game_download_pkg.apk");
            refreshButtonUi();
            return;
        }
        //校验已下载 完成
        DownloadJob job = DownloadManager2.getDownloadJob(getContext(), this.gameInfo.andDown);
        File apk = FileUtil.findApkFile(this.gameInfo.andDown, "mdnf_game_download_pkg.apk");
        // An apk file counts as ready to install only when no job is tracking it or its job
        // reports state 3; otherwise a job still writing the file would be misread as finished.
        if (apk != null && (job == null || job.state == 3)) {
            state = 3;
            refreshButtonUi();
            return;
        }
        //校验下载中
        if (job != null && (job.state == 1 || job.state == 2)) {
            // Reattaches this button's listener to a job that is already running, so progress from
            // an earlier screen keeps updating this view.
            job.addListener(taskListener);
            state = 1;
            refreshButtonUi();
            return;
        }
        //校验重新进入
        if (job != null) {
            // The flag is 1 when the last refresh showed "downloading" and 2 when it showed
            // "paused". Only 1 auto-resumes here, by going through the state 0 click path, which
            // may ask for mobile-data confirmation.
            int downloadState = MmkvPrefs.getDefault().getIntOrDefault(String.format("%1s_taskId%2s_%3s", "config_download_state", job.getTaskId(), "" + AccountManager.getUserIdAsLong()), 0);
            if (downloadState == 1) {
                state = 0;
                onButtonClick();
                return;
            }
        }
        //校验已暂停
        if (job != null && (job.state == 6 || job.state == 7)) {
            state = 2;
            refreshButtonUi();
            return;
        }
        TLog.d("DNFGameDownLoadButton", "dTime = " + this.gameInfo.endTime + "    currentTime = " + gameInfo.currentTime);
        //校验预约下载
        if (this.gameInfo.endTime > gameInfo.currentTime) {
            if (this.gameInfo.pre == 1 && this.gameInfo.auto == 1) {
                state = 6;
            } else {
                state = 5;
            }
        }
        refreshButtonUi();
    }

    /**
     * 外部触发点击事件
     * 用来方便控制状态的切换
     */
    public void onButtonClick() {
        // Same guard as bindPkgInfo, so clicks before a valid bind do nothing.
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.andPkg) || TextUtils.isEmpty(gameInfo.andDown)) {
            return;
        }
        switch (state) {
            case 0: {
                startDownload();
                if (stateListener != null) {
                    stateListener.onDownloadClick();
                }
                break;
            }

            case 1: {
                // Switches optimistically to paused and reverts to 0 when no job in state 0, 1 or
                // 2 exists to pause; the refresh at the end then shows "download" again.
                state = 2;
                DownloadJob job = DownloadManager2.getDownloadJob(getContext(), gameInfo.andDown);
                if (job != null && (job.state == 0 || job.state == 1 || job.state == 2)) {
                    DownloadManager2.pauseDownload(getContext(), job);
                } else {
                    state = 0;
                }
                break;
            }
            case 2: {
                startDownload();
                if (stateListener != null) {
                    stateListener.onDownloadClick();
                }
                break;
            }
            case 3: {
                // The game may have been installed outside the app since the last refresh, so this
                // checks again and launches directly instead of reinstalling.
                if (CommonUtils.isAppInstalled(getContext(), gameInfo.andPkg)) {
                    state = 4;
                    refreshButtonUi();
                    launchGame();
                } else {
                    installDownloadedApk();
                    if (stateListener != null) {
                        stateListener.onInstallClick();
                    }
                }
                // Reports the "down" action once: after the server confirms, netCallback sets
                // gameInfo.down from the reply, and later clicks skip it.
                if (gameInfo.down != 1) {
                    sendActionRequest("down", 0);
                }
                break;
            }
            case 4: {
                launchGame();
                if (stateListener != null) {
                    stateListener.onEnterGameClick();
                }
                break;
            }
            case 5: {
                sendActionRequest("pre", 0);
                if (stateListener != null) {
                    stateListener.onPreorderClick();
                }
                break;
            }
            case 6: {
                openGameRoute();
                break;
            }
            default:
                break;
        }
        // Always runs, so a branch that already refreshed, such as case 3 switching to 4,
        // refreshes twice.
        refreshButtonUi();
    }

    /**
     * 获取状态
     *
     * @return 状态值
     */
    public int getState() {
        return state;
    }

    /**
     * 本次请求是否为可下载状态
     *
     * @return true可下载
     */
    public boolean isDownloadable() {
        // True for 0, 1 and 5; paused (2) and the later states count as not downloadable.
        return state == 5 || state == 0 || state == 1;
    }

    private void resetState() {
        //恢复默认按钮状态
        state = 0;
        // Runs from every constructor before any info is bound; state 0 needs no gameInfo, so it
        // is safe to call this early.
        refreshButtonUi();
    }

    /**
     * 安装
     */
    private void installDownloadedApk() {
        String downloadUrl = "";
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.andDown)) {
            downloadUrl = gameInfo.andDown;
        }
        File apk = FileUtil.findApkFile(downloadUrl, "mdnf_game_download_pkg.apk");
        // The "install" report needs the DNF IP check, a true result from installApk, a confirmed
        // download and no earlier install report.
        if (apk != null && apk.exists()) {
            boolean result = FileUtil.installApk(getContext(), FileUtil.getFileProviderAuthority(getContext()), apk.getAbsolutePath());
            if (GameManager.isDNFIP()) {
                if (result && gameInfo.down == 1 && gameInfo.install != 1) {
                    sendActionRequest("install", 0);
                }
            }
            return;
        } else {
            // The apk disappeared, for example because it was deleted, so the button falls back to
            // offering a fresh download.
            state = 0;
            refreshButtonUi();
        }
    }

    /**
     * 启动游戏
     */
    private void launchGame() {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.andPkg) || TextUtils.isEmpty(gameInfo.andDown)) {
            return;
        }
        // Launching implies the game is installed, so a missing install report is sent here before
        // starting the app.
        if (gameInfo.down == 1 && gameInfo.install != 1) {
            sendActionRequest("install", 0);
        }
        FileUtil.launchApp(getContext(), gameInfo.andPkg);
    }

    /**
     * 刷新各状态的ui
     */
    private void refreshButtonUi() {
        switch (state) {
            case 0: {
                setText("下载");
                break;
            }
            case 1: {
                // The job lookup repeats on every refresh rather than being cached, so text and
                // progress always follow the manager's current job.
                DownloadJob job = DownloadManager2.getDownloadJob(getContext(), gameInfo.andDown);
                if (job != null) {
                    if(showProgressDetail){
                        setText(buildProgressText(job,1));
                    }else{
                        setText(getProgressPercent(job) + "%");
                    }
                    // Saves 1 so that a later bind auto-resumes this task; state 2 below saves 2,
                    // which bindPkgInfo does not resume.
                    MmkvPrefs.getDefault().putIntSync(String.format("%1s_taskId%2s_%3s", "config_download_state", job.getTaskId(), "" + AccountManager.getUserIdAsLong()), 1);
                } else {
                    setText("下载中");
                }
                break;
            }
            case 2: {
                DownloadJob job = DownloadManager2.getDownloadJob(getContext(), gameInfo.andDown);
                if (job != null) {
                    if(showProgressDetail){
                        setText(buildProgressText(job,2));
                    }else{
                        setText("II 已暂停");
                    }
                    MmkvPrefs.getDefault().putIntSync(String.format("%1s_taskId%2s_%3s", "config_download_state", job.getTaskId(), "" + AccountManager.getUserIdAsLong()), 2);
                } else {
                    setText("II 已暂停");
                }
                break;
            }
            case 3: {
                setText("安装");
                // Every refresh in state 3 tries the install prompt; showInstallDialog keeps it to
                // one display through a saved flag.
                showInstallDialog();
                break;
            }
            case 4: {
                setText("进入游戏");
                break;
            }
            case 5: {
                setText("预约下载");
                break;
            }
            case 6: {
                setText("领取礼包");
                break;
            }
        }

        // Progress only matters while downloading or paused; every other state clears it to 0 and
        // forces a redraw with the state's own background.
        if(state == 1 || state == 2){
            //更新进度
            DownloadJob job = DownloadManager2.getDownloadJob(getContext(), gameInfo.andDown);
            if(job != null){
                // Uses the capped percent, so the bar stops at 99 until completion moves the state
                // to 3.
                progress = getProgressPercent(job);
            }
            setBackground(normalDrawable);
        }else {
            progress = 0;
            if(state == 3){
                setBackground(completeDrawable);
            }else if(state == 4){
                setBackground(errorDrawable);
            }else{
                setBackground(background);
            }
            invalidate();
        }
    }

    /**
     * 处理pkg信息不一致的情况出现时，使用缓存的信息刷新
     */
    private GameDownloadInfo resolvePkgInfo(GameDownloadInfo gameInfo) {
        // Mutates the given object in place and returns it. The package-name cache wins only when
        // its url differs from the incoming one and either a job exists for the cached url or the
        // cached apk exists but is not installed.
        if (gameInfo == null) {
            return null;
        }
        if (gameInfo.andPkg != null) {
            DownloadPkgInfo pkgInfo = DownloadPkgInfoStorage.getInstance().getInfoByPkg(gameInfo.andPkg);
            //检查下依据包名获取的DownloadUrl
            if (pkgInfo != null && gameInfo.andDown != null && !gameInfo.andDown.equals(pkgInfo.f_downUrl)) {
                // Looks up by the cached url, using the application context so the check does not
                // depend on this view's context.
                DownloadJob job = DownloadManager2.getDownloadJob(AppContextHolder.getContext(), pkgInfo.f_downUrl);
                if (job != null) {
                    gameInfo.andDown = pkgInfo.f_downUrl;
                    gameInfo.andPkg = pkgInfo.f_pkgName;
                    gameInfo.md5 = pkgInfo.f_packageMd5;
                    return gameInfo;
                }
                if (!TextUtils.isEmpty(pkgInfo.f_downUrl) && !TextUtils.isEmpty(pkgInfo.f_pkgName)) {
                    File apk = FileUtil.findApkFile(pkgInfo.f_downUrl, "mdnf_game_download_pkg.apk");
                    boolean isInstalled = CommonUtils.isAppInstalled(getContext(), pkgInfo.f_pkgName);
                    if (apk != null && !isInstalled) {
                        //apk 存在但是未安装,需要更新为缓存配置
                        gameInfo.andDown = pkgInfo.f_downUrl;
                        gameInfo.andPkg = pkgInfo.f_pkgName;
                        gameInfo.md5 = pkgInfo.f_packageMd5;
                        return gameInfo;
                    }
                    // The cached apk was already installed, so its file is cleared and the
                    // incoming url is taken as the new cache entry below.
                    if (apk != null && isInstalled) {
                        //删除已安装包的本地缓存
                        FileUtil.cleanApkCache(pkgInfo.f_downUrl, "mdnf_game_download_pkg.apk");
                    }
                }
            }
            // Reached when there is no cache entry, the urls match, or the cache was not usable;
            // in each case the incoming url, package and md5 become the cached record for this
            // package.
            DownloadPkgInfo newInfo = new DownloadPkgInfo();
            newInfo.f_downUrl = gameInfo.andDown;
            newInfo.f_pkgName = gameInfo.andPkg;
            newInfo.f_packageMd5 = gameInfo.md5;
            DownloadPkgInfoStorage.getInstance().addOrUpdate(newInfo);
        }
        return gameInfo;
    }

    /**
     * Notified on the UI thread when the server accepts a "down" report.
     */
    public interface DownloadFinishListener {

        void onDownloadFinish();

    }

    /**
     * Callbacks for button actions and download results. onDownloadComplete and onDownloadError
     * are called from the download listener's thread, not posted to the UI thread.
     */
    public interface DownloadStateListener {

        void onDownloadClick();
        void onDownloadComplete();
        void onDownloadError(int errorCode, String errorMessage);
        void onInstallClick();
        void onPreorderClick();
        void onEnterGameClick();

    }

    /**
     * Shared by every sendActionRequest. extraData is the action string that sendActionRequest
     * attaches with setObject, and it decides the follow-up after the reply.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object extraData) {
            // A non-zero flag or error code shows the server message and leaves gameInfo and the
            // state untouched.
            if (flag != 0 || errCode != 0) {
                TGTToast.showToast(errMsg);
                return;
            }
            if (extraData instanceof String) {
                //更新gameInfo数据
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONObject user = data.optJSONObject("user");
                        if (user != null) {
                            //更新gameinfo
                            gameInfo.pre = user.optInt("pre", gameInfo.pre);
                            gameInfo.preGift = user.optInt("preGift", gameInfo.preGift);
                            gameInfo.down = user.optInt("down", gameInfo.down);
                            gameInfo.install = user.optInt("install", gameInfo.install);
                            gameInfo.downGift = user.optInt("downGift", gameInfo.downGift);
                            gameInfo.auto = user.optInt("auto", gameInfo.auto);
                            gameInfo.lastTime = user.optLong("lastTime", gameInfo.lastTime);
                        }
                    }
                }
                switch ((String) extraData) {
                    case "pre":
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinding recomputes the state from the updated fields; for
                                // example pre and auto both becoming 1 inside the window turns
                                // "reserve" (5) into "claim gift" (6). The route opens afterwards.
                                bindPkgInfo(gameInfo);
                                openGameRoute();
                            }
                        });
                        break;
                    case "down": {
                        if (finishListener != null) {
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishListener.onDownloadFinish();
                                }
                            });
                        }
                        break;
                    }
                }
            }

        }
    };

    /**
     * Attached by startDownload and by bindPkgInfo for a running job. Callbacks may arrive off the
     * UI thread, so every view change is posted through ThreadPool.runOnUiThread.
     */
    private DownloadTaskListener taskListener = new DownloadTaskListener() {
        @Override
        public void onTaskProgress(DownloadTask task) {
            if (!(task instanceof DownloadJob)) {
                return;
            }
            DownloadJob job = (DownloadJob) task;
            TLog.i("DNFGameDownLoadButton", "onTaskProgress = " + job.getProgress() + "%");
            // The text and percent are computed on the callback thread and captured, so the posted
            // runnable sets exactly those values.
            SpannableString s = showProgressDetail?buildProgressText(job,1):new SpannableString("");
            int percent = getProgressPercent(job);
            SpannableString tempString = s;
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(DNFGameDownLoadButton.this.showProgressDetail){
                        setText(tempString);
                    }else{
                        setText(percent + "%");
                    }
                    // Reads the raw job progress here instead of the capped percent, so the bar
                    // may reach 100 before completion is handled.
                    setProgress(((DownloadJob)task).getProgress());
                }
            });
        }

        @Override
        public void onTaskCreated(DownloadTask task) {
            TLog.i("DNFGameDownLoadButton", "onTaskCreated  ");
        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            TLog.i("DNFGameDownLoadButton", "onTaskCompleted  ");
            // Assigned on the callback thread; the refresh that shows it runs later on the UI
            // thread, together with the "down" report.
            state = 3;
            if(stateListener != null){
                stateListener.onDownloadComplete();
            }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendActionRequest("down", 0);
                        refreshButtonUi();
                    }
                });
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            if (!(task instanceof DownloadJob)) {
                return;
            }
            DownloadJob job = (DownloadJob) task;
            TLog.i("DNFGameDownLoadButton", "onTaskFailed  error = " + job.getErrorMessage());
            // Job states 6 and 7 are handled as a pause: no toast and no error callback, and the
            // button shows paused instead of resetting to download.
            if (task.state != 6 && task.state != 7) {
                if (job.getErrorCode() == 14) {
                    // For error code 14 the job record is removed, so the next start begins a new
                    // download instead of resuming.
                    DownloadManager2.removeDownload(getContext(), job.getUrl());
                    TGTToast.showToast("文件校验失败，请重试！");
                } else if (job.getErrorCode() == -1) {
                    TGTToast.showToast("网络异常");
                } else {
                    TGTToast.showToast(job.getErrorMessage());
                }
                if(stateListener != null){
                    stateListener.onDownloadError(job.getErrorCode(),job.getErrorMessage());
                }
            }
            if (task.state == 6 || task.state == 7) {
                state = 2;
            } else {
                state = 0;
            }
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshButtonUi();
                }
            });
        }

        @Override
        public void onTaskStarted(DownloadTask task) {
            TLog.i("DNFGameDownLoadButton", "onTaskStarted  ");
        }

        @Override
        public void onTaskExtEvent(DownloadTask task) {
            TLog.i("DNFGameDownLoadButton", "onTaskExtEvent  ");
        }
    };

    //发送动作报名接口
    private void sendActionRequest(String action, long ts) {
        String pvpId = AccountManager.getUserId();
        // ts is 0 in every call in this class; the action string also labels the scene so that
        // netCallback can tell the replies apart.
        BaseNetScene netScene = new DnfMobilePushInfoScene(pvpId, action, ts);
        netScene.setObject(action);
        netScene.setCallback(netCallback);
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    /**
     * 打开游戏内部路由
     */
    private void openGameRoute() {
        // The route comes from the server-provided button JSON; without it the click does nothing.
        if (gameInfo == null || gameInfo.button == null) {
            return;
        }
        JumpRouter.jumpWithJsonObject(getContext(),gameInfo.button);
    }

    /**
     * 显示安装弹窗
     */
    private void showInstallDialog() {
        if (gameInfo != null && activity != null && !TextUtils.isEmpty(gameInfo.andDown)) {
            File apk = FileUtil.findApkFile(gameInfo.andDown, "mdnf_game_download_pkg.apk");
            // The flag is set by the dialog's cancel and dismiss callbacks, so once the prompt is
            // closed it is not offered again; without an apk on disk there is nothing to install.
            if (MmkvPrefs.getDefault().getBooleanOrDefault("CONFIG_INSTALL_INFO_SHOW", false) || apk == null || !apk.exists()) {
                return;
            }
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("安装确认");
            dialog.setMessage("您已下载" + gameInfo.gameName + "，是否现在安装");
            dialog.setConfirmText("确认");
            dialog.setCancelText("取消");
            dialog.setContentTextSize(3);
            dialog.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    FileUtil.installApk(getContext(), FileUtil.getFileProviderAuthority(getContext()), apk.getAbsolutePath());
                    // Confirm and cancel both send "down" on DNF IP, so the download is reported
                    // whatever the user chooses.
                    if (GameManager.isDNFIP()) {
                        sendActionRequest("down", 0);
                    }
                }
            });
            dialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (GameManager.isDNFIP()) {
                        sendActionRequest("down", 0);
                    }
                }
            });
            dialog.setActionListener(new CustomDialogFragment.DialogActionListener() {
                @Override
                public void onCancel() {
                    MmkvPrefs.getDefault().putBooleanSync("CONFIG_INSTALL_INFO_SHOW", true);
                }

                @Override
                public void onDismiss() {
                    MmkvPrefs.getDefault().putBooleanSync("CONFIG_INSTALL_INFO_SHOW", true);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "install_config_dialog");
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.andPkg) || TextUtils.isEmpty(gameInfo.andDown)) {
            return;
        }
        //加个判断，重复已安装不下载
        boolean isInstalled = CommonUtils.isAppInstalled(getContext(), gameInfo.andPkg);
        // Guards against downloading a game that is already installed; the button moves to "enter
        // game" and drops any cached apk.
        if (isInstalled) {
            state = 4;
            FileUtil.cleanApkCache(gameInfo.andDown, "mdnf_game_download_pkg.apk");
            refreshButtonUi();
            return;
        }

        DownloadJob job = DownloadManager2.getDownloadJob(getContext(), gameInfo.andDown);
        File apk = FileUtil.findApkFile(gameInfo.andDown, "mdnf_game_download_pkg.apk");
        if (apk != null && (job == null || job.state == 3)) {
            state = 3;
            refreshButtonUi();
            return;
        }

        // On Wi-Fi the download starts at once. On a mobile network the user must confirm first,
        // and with no activity attached nothing starts and the state stays unchanged.
        if (NetworkHelper.isWifiConnected(getContext())) {
            state = 1;
            // Passing gameInfo.md5 lets the manager check the file; a failed check appears as
            // error 14 in onTaskFailed. The saved file name comes from the download url.
            DownloadManager2.startDownload(getContext(), gameInfo.andDown, DirManager.getGameSaveDir(), FileUtil.getApkFileName(gameInfo.andDown, "mdnf_game_download_pkg.apk"), taskListener, gameInfo.md5, true);
            refreshButtonUi();
        } else {
            if (activity == null) {
                return;
            }
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("提示");
            dialog.setMessage("当前处于移动网络状态，下载将消耗流量");
            dialog.setConfirmText("继续下载");
            dialog.setCancelText("取消");
            dialog.setContentTextSize(3);
            dialog.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // State is set only after confirmation, so a dialog that is closed some other
                    // way leaves the button in its previous state.
                    state = 1;
                    DownloadManager2.startDownload(getContext(), gameInfo.andDown, DirManager.getGameSaveDir(), FileUtil.getApkFileName(gameInfo.andDown, "mdnf_game_download_pkg.apk"), taskListener, gameInfo.md5, true);
                    refreshButtonUi();
                }
            });
            dialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    state = 0;
                    refreshButtonUi();
                    dialog.dismiss();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "wifi_check_dialog");
        }
    }

    /**
     * 设置宿主activity
     *
     * @param fragment 展示外层的activity
     */
    public void setActivity(FragmentActivity fragment) {
        activity = fragment;
    }

    /**
     * 获取下载进度
     */
    private int getProgressPercent(DownloadJob job) {
        // Caps at 99: a job reporting 100 shows 99%, so "100%" never appears while the state is
        // still downloading.
        if (job == null) {
            return 0;
        }
        if (job.getProgress() >= 100) {
            return 99;
        }
        return job.getProgress();
    }

    /**
     * 转换显示内容
     */
    private SpannableString buildProgressText(DownloadJob job,int downloadState) {
        if (job == null) {
            return new SpannableString("");
        }

        // Bytes are converted to MB with one decimal; for example 52428800 downloaded of 104857600
        // gives "50.0" and "100.0".
        String process = String.format("%.1f", (job.getDownloadedSize() / 1048576.0));
        String totalSize = String.format("%.1f", (job.getTotalSize() / 1048576.0));
        String prefix;
        if (downloadState == 1) {
            prefix = "下载中 ";
        } else {
            prefix = "II 已暂停";
        }
        int percent = getProgressPercent(job);
        String newValue;
        if (downloadState == 1) {
            // Speed above 1000 KB/s switches units: 2097152 B/s is 2048 KB/s, so it shows
            // "2.0MB/s", while 512000 B/s stays at "500.0KB/s".
            if(job.getSpeed() / 1024F > 1000){
                newValue = prefix + percent + "%";
                newValue += String.format("\n%sMB/%sMB (%sMB/s)", process, totalSize, String.format("%.1f", (job.getSpeed() / 1048576F)));
            }else{
                newValue = prefix + percent + "%";
                newValue += String.format("\n%sMB/%sMB (%sKB/s)", process, totalSize, String.format("%.1f", (job.getSpeed() / 1024F)));
            }
        } else {
            newValue = String.format("II 已暂停\n%sMB/%sMB (0MB/s)", process, totalSize);
        }
        SpannableString spannableString = new SpannableString(newValue);
        // The spans are located by searching for the size strings: text from the downloaded size
        // to the end uses 12dp, the prefix and percent before it are bold, and the downloaded size
        // itself is yellow up to "/" plus the total.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dipToPx(getContext(), 12.0F)), newValue.indexOf(process), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, newValue.indexOf(process), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), newValue.indexOf(process), newValue.indexOf("/" + totalSize), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
