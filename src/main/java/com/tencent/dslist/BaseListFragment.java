/*
 * Abstract list fragment that, once its content is inflated, finds the DsListContainer, attaches
 * an optional single view and any header views, routes the container's refresh and load-more
 * callbacks to overridable hooks, and installs the adapter from createAdapter. Subclasses supply
 * the adapter and may override the header factories and hooks; the defaults add nothing.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.DsViewResIds;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseListFragment extends SmartLoadFragment {

    protected View rootView;

    protected DsListContainer listView;
    protected BaseAdapter adapter;

    @Override
    protected void onContentInflated(View rootView) {
        this.rootView = rootView;

        // The container must be found first, because every step below uses listView; a layout
        // without this id gives null, and the next calls throw.
        listView = (DsListContainer) rootView.findViewById(DsViewResIds.ID_ICON);

        attachHeaderView(rootView);
        attachHeaderViews();

        listView.setCallback(new DsListContainer.DsContainerCallback() {
            @Override
            public void onRefresh() {
                onRefreshTriggered();
            }

            @Override
            public void onLoadMore() {
                onLoadMoreTriggered();
            }
        });

        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onLoadFinished() {
    }

    protected Context getHostContext() {
        return getContext();
    }

    protected final void attachHeaderView(View rootView) {
        View view = createHeaderView(rootView);
        if (view != null) {
            listView.addFooter(view);
        }
    }

    protected View createHeaderView(View rootView) {
        return null;
    }

    protected void attachHeaderViews() {
        // LinkedHashMap keeps insertion order, so headers are added in the order the factory put
        // them; a null map adds nothing, and null values are skipped.
        LinkedHashMap headers = createHeaderViews(listView.getContainer());
        if (headers == null) {
            return;
        }

        for (Object o : headers.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            if (pair.getValue() == null) {
                continue;
            }

            listView.addHeader((View) pair.getValue());
        }
    }

    protected abstract BaseAdapter createAdapter();

    protected LinkedHashMap createHeaderViews(ViewGroup container) {
        return new LinkedHashMap();
    }

    protected void onRefreshTriggered() {
    }

    protected void onLoadMoreTriggered() {
    }
}
