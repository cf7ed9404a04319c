/*
 * Contract for a session list host: replace data, report range changes or removals, and answer
 * selectability.
 */
package com.tencent.gamehelper.ui.chat;

import java.util.List;

public interface SessionListCallback {

    void setDataList(List list);

    /**
     * payload is an int here, passed alongside the changed range.
     */
    void onItemRangeChanged(int positionStart, int itemCount, int payload);

    default void refreshList(int positionStart, int itemCount, int payload) {
        onItemRangeChanged(positionStart, itemCount, payload);
    }

    void onItemRemoved(int position);

    boolean isItemSelectable(int position);
}
