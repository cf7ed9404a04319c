package com.tencent.gamehelper.pagetracer;

import android.view.View;

/**
 * @desc 页面加载时间采集类
 */
public interface PageTracer {

    /**
     * 开始计时
     */
    public void start();

    /**
     * 恢复计时
     */
    public void resume();

    /**
     * 停止采集
     */
    public void stop();

    /**
     * 打一个时间点
     *
     * @param key String 时间点名称
     */
    public void markPage(String key);

    /**
     * 获取指定时间点所消耗的时间.
     */
    public long elapsedTime(String key);

    /**
     * 设置是否采集
     */
    public void setTracking(boolean flag);

    /**
     * 页面获得焦点
     */
    public void onFocusGained();

    /**
     * 绑定需要监听的页面View
     */
    public void bindView(View view);
}
