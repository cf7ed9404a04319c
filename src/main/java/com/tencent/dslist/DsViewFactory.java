/*
 * Inflates standalone views from a layout, attaches a ViewHolder2 under DsViewResIds.ID_TAG to
 * each one, and binds it through the subclass's onBind. Views created with cache set are kept in
 * viewCache. refreshAll then runs onRefreshed once and rebinds every cached view with hasView
 * true, so all of them show the rebuilt data.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dslistframework.DsViewResIds;

import java.util.HashSet;
import java.util.Set;

/**
 * 创建并缓存普通view，数据更新时可统一重新绑定
 *
 */
public abstract class DsViewFactory {

    /**
     * Holds strong references to each cached view. It is a set, so caching the same view twice
     * keeps one entry and binds it once per refresh.
     */
    protected Set viewCache = new HashSet();

    protected final Context context;
    protected final int layoutRes;

    public DsViewFactory(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Notify all the created view in the cache that the data is updated
     */
    public void refreshAll() {
        // onRefreshed must come first so each bindView below reads the rebuilt data.
        onRefreshed();
        for (View view : (Set<View>) viewCache) {
            bindView(view);
        }
    }

    protected abstract void onBind(ViewHolder2 viewHolder, boolean hasView);

    /**
     * view缓存接点，缓存新创建的view
     */
    protected void cacheView(View view, boolean passTest) {
        if (view != null) {
            viewCache.add(view);
            // passTest true skips binding because the view was already bound while it was being
            // created. false binds it now, attaching a holder first if it has none.
            if (passTest) return;
            bindView(view);
        }
    }

    /**
     * type is not used. Only the holder and hasView reach onBind.
     */
    protected void bindHolder(ViewHolder2 viewHolder, boolean hasView, int type) {
        System.currentTimeMillis();
        onBind(viewHolder, hasView);
    }

    protected void bindView(View view) {
        //使用ID_TAG
        if (!ViewHolder2.hasHolder(view, DsViewResIds.ID_TAG)) {
            // Standalone views have no list position, so the holder is created at position 0.
            ViewHolder2.attach(view, 0, DsViewResIds.ID_TAG);
        }
        ViewHolder2 viewHolder2 = ViewHolder2.fromView(view, DsViewResIds.ID_TAG);
        if (viewHolder2 != null) {
            bindHolder(viewHolder2, true, 0);
        }
    }

    /**
     * Rebuild the displayed data, which will be invoked before the refreshAll method
     */
    protected void onRefreshed() {

    }

    public View createView(ViewGroup parent, boolean cache) {
        return createViewWithLayout(parent, cache, layoutRes);
    }

    public View createViewWithLayout(ViewGroup parent, boolean cache, int layoutRes) {
        // convertView is null, so obtain always inflates a fresh view and the first bind sees
        // hasView false.
        View view = obtainView(null, parent, layoutRes);
        if (cache) {
            cacheView(view, true);
        }
        return view;
    }

    protected View obtainView(View convertView, ViewGroup parent, int layoutRes) {
        System.currentTimeMillis();
        ViewHolder2 viewHolder = ViewHolder2.obtain(context, convertView, parent,
                layoutRes, 0, DsViewResIds.ID_TAG);
        if (viewHolder != null) {
            bindHolder(viewHolder, convertView != null, layoutRes);
            return viewHolder.getRootView();
        }
        // Reached only when a non-null convertView has no holder under ID_TAG.
        // createViewWithLayout never hits this because it passes null.
        return null;
    }
}
