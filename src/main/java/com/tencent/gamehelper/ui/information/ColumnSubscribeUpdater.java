/*
 * Runnable that copies a column's subscribe state from value, which must be a ColumnInfo, into the
 * fragment's current column and redraws its header. It does this only while the fragment has its
 * view and activity and shows the same column.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.ColumnInfo;

class ColumnSubscribeUpdater implements Runnable {
    final InformationFragment fragment;
    final Object value;

    ColumnSubscribeUpdater(InformationFragment fragment, Object value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        ColumnInfo columninfo = (ColumnInfo) value;
        if (fragment.getView() != null && fragment.getActivity() != null && fragment.columnInfo != null && fragment.columnInfo.f_columnId == columninfo.f_columnId) {
            fragment.columnInfo.f_isSubscribed = columninfo.f_isSubscribed;
            fragment.refreshColumnHeader();
        }
    }
}
