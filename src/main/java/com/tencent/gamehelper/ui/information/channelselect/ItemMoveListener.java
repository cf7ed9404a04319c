package com.tencent.gamehelper.ui.information.channelselect;

/**
 * 条目移动监听接口
 */
public interface ItemMoveListener {

    // 条目从 from 位置移动到 to 位置
    void onItemMove(int from, int to);
}
