/*
 * Binds data to a view inflated from layoutRes and keeps a ViewHolder2 on that view under
 * ViewIds.itemHolderTag. createView and obtainView inflate or reuse the view and call the
 * subclass's onBind. bind attaches a holder to a view that lacks one, and refresh calls prepare
 * and then rebinds the last bound view.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * ViewHolder的组装接口及数据绑定
 */

public abstract class ItemBinder {

    protected final Context context;
    protected final int layoutRes;
    protected View boundView;

    public ItemBinder(Context ctx, int layoutRes) {
        this.context = ctx;
        this.layoutRes = layoutRes;
    }

    protected void prepare() {
    }

    /**
     * isRecycled is always true here, even for a freshly wrapped view.
     */
    public void bind(View itemView) {
        boundView = itemView;
        if (itemView != null) {
            if (!ViewHolder2.hasHolder(itemView, ViewIds.itemHolderTag)) {
                ViewHolder2.wrap(itemView, 0, ViewIds.itemHolderTag);
            }
            ViewHolder2 holder = ViewHolder2.get(itemView, ViewIds.itemHolderTag);
            if (holder != null) {
                onBind(holder, true);
            }
        }
    }

    protected abstract void onBind(ViewHolder2 holder, boolean isRecycled);

    public Context getContext() {
        return this.context;
    }

    public View createView(ViewGroup parent, boolean bind) {
        // With bind set, onBind runs twice: once from obtainView with isRecycled false, then from
        // bind with true.
        View view = obtainView(null, parent);
        if (bind) {
            bind(view);
        }
        return view;
    }

    protected View obtainView(View convertView, ViewGroup parent) {
        ViewHolder2 holder = ViewHolder2.obtain(context, convertView,
                parent, layoutRes, 0, ViewIds.itemHolderTag);
        if (holder != null) {
            // Returns null when convertView carries no holder under the tag.
            onBind(holder, convertView != null);
            return holder.getItemView();
        }
        return null;
    }

    public void refresh() {
        prepare();
        bind(boundView);
    }

}
