/*
 * Keeps a root view and a cache of child views looked up under it, and stores itself as a tag on
 * that root so a recycled view can return the same holder. A tagId of 0 uses the view's plain tag;
 * any other value uses the keyed tag. obtain inflates a new holder when there is no convertView,
 * reuses the tagged holder and updates its position when there is one, and otherwise returns null.
 * The setters return this so calls can be chained.
 */
package com.tencent.dslist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder2 {
    //根View
    private View rootView;
    //当前绑定的位置
    private int position;
    //子View缓存
    private final SparseArray views = new SparseArray();

    public static ViewHolder2 attach(View view, int position, int tagId) {
        if (view == null) return null;
        return new ViewHolder2(view, position, tagId);
    }

    public static ViewHolder2 obtain(Context context, View convertView, ViewGroup parent,
                                     int layoutRes, int position, int tagId) {
        if (convertView == null) {
            return new ViewHolder2(context, parent, layoutRes, position, tagId);
        }
        Object o = getTag(convertView, tagId);
        if (o instanceof ViewHolder2) {
            ViewHolder2 viewHolder = (ViewHolder2) o;
            // A reused holder keeps its cached children, and only the position changes to the row
            // now being shown.
            viewHolder.position = position;
            return viewHolder;
        }
        // convertView exists but holds something other than a ViewHolder2 under tagId, so callers
        // must handle null.
        return null;
    }

    protected ViewHolder2(View view, int position, int tagId) {
        this.rootView = view;
        this.position = position;
        setTag(rootView, tagId, this);
    }

    protected ViewHolder2(Context context, ViewGroup parent, int layoutRes, int position, int tagId) {
        // Inflates with attachToRoot false: the parent supplies layout params, and the caller adds
        // the view to a hierarchy.
        this(LayoutInflater.from(context).inflate(layoutRes, parent, false), position, tagId);
    }

    public static ViewHolder2 fromView(View view, int tagId) {
        return hasHolder(view, tagId) ? (ViewHolder2) getTag(view, tagId) : null;
    }

    private static Object getTag(View view, int tagId) {
        if (view == null) return null;
        // Android's View.setTag(int, Object) accepts only application resource ids as keys, so
        // nonzero tagIds must be resource ids.
        return tagId == 0 ? view.getTag() : view.getTag(tagId);
    }

    public static boolean hasHolder(View view, int tagId) {
        return view != null && getTag(view, tagId) instanceof ViewHolder2;
    }

    private static void setTag(View view, int tagId, Object tagObj) {
        if (view == null) return;
        if (tagId == 0) {
            view.setTag(tagObj);
        } else {
            view.setTag(tagId, tagObj);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int viewId) {
        // A miss is stored even when findViewById returns null. SparseArray.get also returns null
        // for it, so that id is looked up again on every call.
        View cache = (View) views.get(viewId);
        if (cache == null) {
            cache = rootView.findViewById(viewId);
            views.put(viewId, cache);
        }
        return cache;
    }

    /**
     * viewId must name a TextView under the root, or the cast fails.
     */
    public ViewHolder2 setText2(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public ViewHolder2 setVisibility2(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }
}
