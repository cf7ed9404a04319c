/*
 * Abstract hooks for a per-game download flow. A subclass supplies the channel builder and reacts
 * to each lifecycle step of a task, from start through pause, resume and fail to complete, with
 * that game's download info. onTaskError does nothing unless overridden, and isEnabled reports
 * true.
 */
package com.tencent.gamehelper.view.downloadbutton;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;

/**
 * 下载策略
 * 
 * 定义下载任务的各个生命周期回调。
 */
public abstract class DownloadStrategy {
    
    /**
     * 构建渠道信息
     * @param info 游戏下载信息
     * @return 渠道信息
     */
    public abstract ChannelInfoBuilder buildChannelInfo(GameDownloadInfo info);

    /**
     * 下载任务开始回调
     * @param info 游戏下载信息
     */
    public abstract void onTaskStart(GameDownloadInfo info);

    /**
     * 下载任务暂停回调
     * @param info 游戏下载信息
     */
    public abstract void onTaskPause(GameDownloadInfo info);

    /**
     * 下载任务恢复回调
     * @param info 游戏下载信息
     */
    public abstract void onTaskResume(GameDownloadInfo info);

    /**
     * 下载任务失败回调
     * @param info 游戏下载信息
     */
    public abstract void onTaskFail(GameDownloadInfo info);

    /**
     * 下载任务完成回调
     * @param info 游戏下载信息
     */
    public abstract void onTaskComplete(GameDownloadInfo info);

    /**
     * 安装点击回调（可选）
     * @param info 游戏下载信息
     */
    public void onTaskInstall(GameDownloadInfo info) {
    }

    /**
     * 下载任务错误回调（可选）
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param item 下载项
     */
    public void onTaskError(int errorCode, String errorMsg, DownloadItem item) {
    }

    /**
     * 策略是否启用
     * @return 是否启用
     */
    public boolean isEnabled() {
        // The base class always reports enabled; a subclass turns itself off by overriding this.
        return true;
    }
}
