/*
 * Paging adapter that BaseNewMsgListView notifies when a pull-to-refresh starts and when its load
 * completes; subclasses decide what those notifications do.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;

import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

public abstract class NewMsgListAdapter extends PageListAdapter {

    public NewMsgListAdapter(Context context) {
        super(context);
    }

    protected abstract void notifyLoadStart();

    protected abstract void notifyLoadComplete();
}
