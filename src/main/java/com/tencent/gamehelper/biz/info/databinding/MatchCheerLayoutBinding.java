/*
 * Wraps a RelativeLayout-rooted layout, exposing an ImageView and two child views that bind finds
 * by resource ID. inflate builds the layout detached, optionally adds it to the parent, then
 * passes the new view to bind. bind checks each required child in turn and throws with the missing
 * resource name if one is absent. The root is cast to RelativeLayout only after all three children
 * are found.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

public final class MatchCheerLayoutBinding implements ViewBinding {
    public final RelativeLayout container;
    public final View first;
    public final ImageView icon;
    private final RelativeLayout root;
    public final View second;

    private MatchCheerLayoutBinding(RelativeLayout root, ImageView icon, View first, View second, RelativeLayout container) {
        this.root = root;
        this.icon = icon;
        this.first = first;
        this.second = second;
        this.container = container;
    }

    /**
     * Lookups run icon, first, second, and id is updated before each one, so on failure the
     * message names the first view not found; for example, a missing second view yields that
     * view's resource name.
     */
    public static MatchCheerLayoutBinding bind(View view) {
        int id = BizInfoResourceIds.cheerIcon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = BizInfoResourceIds.cheerFirst;
            View firstView = ViewBindings.findChildViewById(view, id);
            if (firstView != null) {
                id = BizInfoResourceIds.cheerSecond;
                View secondView = ViewBindings.findChildViewById(view, id);
                if (secondView != null) {
                    // the root layout doubles as the container
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    return new MatchCheerLayoutBinding(relativeLayout, imageView, firstView, secondView, relativeLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MatchCheerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false keeps the view detached while the parent still
        // supplies layout params, so bind receives the inflated root itself; viewGroup must be
        // non-null whenever attachToParent is true.
        View view = layoutInflater.inflate(ViewIds.matchCheerLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.root;
    }
}
