/*
 * Describes a view that hosts a list: it accepts headers, footers and an adapter, switches refresh
 * and load-more on or off, and reports those gestures through DsContainerCallback.
 */
package com.tencent.dslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public interface DsListContainer {

    void addFooter(View footer);

    void addHeader(View header);

    void setAdapter(BaseAdapter adapter);

    void setCallback(DsContainerCallback callback);

    void setLoadingEnabled(boolean enable);

    void setRefreshEnabled(boolean enable);

    ViewGroup getContainer();

    interface DsContainerCallback {
        void onRefresh();

        void onLoadMore();
    }
}
