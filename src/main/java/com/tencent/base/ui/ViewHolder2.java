/*
 * Holds an item view and its position, and stores itself on that view as a tag so the holder can
 * be found again from the view. Tag id 0 uses the view's plain tag and any other id uses the keyed
 * tag. obtain inflates a new view and holder when given none, and reuses the holder found on a
 * given view after updating its position. It returns null if that view's tag is not a holder.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder2 {

    private final SparseArray views;
    private int position;
    private View itemView;

    private ViewHolder2(View itemView, int position, int tagId) {
        this.views = new SparseArray();
        this.position = position;
        this.itemView = itemView;

        // Tagging in the constructor is what lets get, hasHolder and obtain find this holder
        // later.
        setTag(this.itemView, tagId, this);
    }

    private ViewHolder2(Context ctx, ViewGroup parent, int layoutId, int position, int tagId) {
        // Inflated with attachToRoot false, so the parent supplies layout parameters but the view
        // is not added to it.
        this(LayoutInflater.from(ctx).inflate(layoutId, parent, false), position, tagId);
    }

    public static ViewHolder2 wrap(View itemView, int position, int tagId) {
        if (itemView == null) return null;
        return new ViewHolder2(itemView, position, tagId);
    }

    public static ViewHolder2 obtain(Context ctx, View itemView, ViewGroup parent, int layoutId, int position, int tagId) {
        if (itemView == null) {
            return new ViewHolder2(ctx, parent, layoutId, position, tagId);
        }
        Object tag = getTag(itemView, tagId);
        if (tag instanceof ViewHolder2) {
            ViewHolder2 tmp = (ViewHolder2) tag;
            tmp.position = position;
            return tmp;
        }
        // A view tagged with anything else is not rebuilt, and the caller gets null.
        return null;
    }

    public static ViewHolder2 get(View itemView, int tagId) {
        if (hasHolder(itemView, tagId)) {
            return (ViewHolder2) getTag(itemView, tagId);
        }
        return null;
    }

    private static Object getTag(View view, int tagId) {
        if (view == null) return null;
        return (tagId == 0 ? view.getTag() : view.getTag(tagId));
    }

    public static boolean hasHolder(View view, int tagId) {
        return view != null && getTag(view, tagId) instanceof ViewHolder2;
    }

    private static void setTag(View holder, int tagId, Object tag) {
        if (holder == null) return;
        if (tagId == 0) {
            holder.setTag(tag);
        } else {
            holder.setTag(tagId, tag);
        }
    }

    public View getItemView() {
        return itemView;
    }
}
