package com.tencent.gamehelper.ui.information.channelselect;

/**
 * 可拖动ViewHolder接口
 */
public interface DraggableViewHolder {
    // 拖动结束
    void onDragEnd();

    // 开始拖动
    void onDragStart();
}
