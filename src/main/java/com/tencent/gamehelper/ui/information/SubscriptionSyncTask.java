/*
 * Runs on the main thread, posted by ColumnInfoFragment for each ColumnInfo change event. It
 * copies the event's subscription flag onto every held column with the same id in both lists, then
 * rebuilds the rows.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.ColumnInfo;

import java.util.List;

/**
 * 同步章程订阅状态并刷新列表
 */
class SubscriptionSyncTask implements Runnable {
    /**
     * Reads and edits the fragment's package-visible lists and emptyShown directly.
     */
    final ColumnInfoFragment fragment;
    final Object data;

    SubscriptionSyncTask(ColumnInfoFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        // The cast holds because the fragment only posts this task for ColumnInfo objects.
        ColumnInfo columnInfo = (ColumnInfo) this.data;

        // 如果订阅状态有改变，同步到已订阅和未订阅列表
        for (ColumnInfo info: (List<ColumnInfo>) this.fragment.subscribedColumns) {
            if (columnInfo.f_columnId == info.f_columnId) {
                // Only differing flags are changed and marked mManualUpdate; columns stay in their
                // current list and section.
                if (columnInfo.f_isSubscribed != info.f_isSubscribed) {
                    info.f_isSubscribed = columnInfo.f_isSubscribed;
                    info.mManualUpdate = true;
                }
            }
        }

        for (ColumnInfo info: (List<ColumnInfo>) this.fragment.unsubscribedColumns) {
            if (columnInfo.f_columnId == info.f_columnId) {
                if (columnInfo.f_isSubscribed != info.f_isSubscribed) {
                    info.f_isSubscribed = columnInfo.f_isSubscribed;
                    info.mManualUpdate = true;
                }
            }
        }

        // Passing emptyShown keeps the retry view if one was shown.
        fragment.refreshList(fragment.emptyShown);
    }
}
