/*
 * Launches the tab guide popup task through a singleton whose launch call simply forwards to
 * TabGuidePopTask.Companion.listenEvent.
 */
package com.tencent.gamehelper.ui.main.homepoptasks;

/**
 * Tab引导弹窗任务的启动入口
 * 需要启动时，主动调用 TabGuidePopTask 伴生对象的 listenEvent 方法
 */
public final class TabGuidePopTaskLauncher {
    public static final TabGuidePopTaskLauncher INSTANCE = new TabGuidePopTaskLauncher();

    private TabGuidePopTaskLauncher() {
    }

    public final void launch() {
        TabGuidePopTask.Companion.listenEvent();
    }
}
