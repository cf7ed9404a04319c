/*
 * Fragment callback listener for the game home page that holds the SelectGamePopTask it was
 * created with, fixed at construction.
 */
package com.tencent.gamehelper.ui.main.homepoptasks;

import com.tencent.gamehelper.ui.main.FragmentCallbacks;

/**
 * 游戏首页弹窗任务回调类
 */
public final class HomePopTaskCallback implements FragmentCallbacks.Listener {
    // 对应的弹窗任务
    public final SelectGamePopTask popTask;

    public HomePopTaskCallback(SelectGamePopTask popTask) {
        this.popTask = popTask;
    }
}
