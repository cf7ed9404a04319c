/*
 * Binds an album detail layout whose root is a RelativeLayout and keeps its required views as
 * final public fields. Callers either inflate the layout through one of the inflate methods, which
 * pass the new root to bind, or they call bind directly on a root view they already have. bind
 * looks up each child by id in a fixed order and stops at the first one it cannot find. A binding
 * object therefore exists only when every required view is present. contentLayout is not looked
 * up; it is the root itself, so it and getRoot refer to the same view.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;

public final class LayoutAlbumDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout frameContainer;

    /**
     * Holds the root view cast to RelativeLayout, not a child found by id.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView tabText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ViewPager viewPager;

    /**
     * The parameter order differs from the field order. bind passes the views in this parameter
     * order, so changing one requires changing the other.
     */
    private LayoutAlbumDetailBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameContainer,
            @NonNull TextView titleText, @NonNull RelativeLayout contentLayout, @NonNull TextView subtitleText,
            @NonNull TextView countText, @NonNull TextView emptyText, @NonNull ViewPager viewPager,
            @NonNull TextView tabText, @NonNull LinearLayout bottomLayout, @NonNull RelativeLayout footerLayout) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.contentLayout = contentLayout;
        this.countText = countText;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.tabText = tabText;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAlbumDetailBinding bind(@NonNull View rootView) {
        // Records the id of the view currently being looked up, so after a break it names exactly
        // the view that was missing.
        int id;
        // Each lookup breaks out of this block on null, and only a run that reaches the return
        // produces a binding. For example, if every view up to albumEmptyText resolves but
        // albumViewPager does not, id still holds IdRes.albumViewPager when control reaches the
        // throw.
        missingId: {
            id = IdRes.albumFrameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = IdRes.albumTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast without any lookup. A root that is not a RelativeLayout fails here
            // with ClassCastException rather than with the missing-view error.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = IdRes.albumSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = IdRes.albumCountText;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = IdRes.albumEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = IdRes.albumViewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = IdRes.albumTabText;
            TextView tabText = ViewBindings.findChildViewById(rootView, id);
            if (tabText == null) {
                break missingId;
            }

            id = IdRes.albumBottomLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = IdRes.albumFooterLayout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // Casts the root again for the private root field, so this field and contentLayout are
            // the same instance.
            return new LayoutAlbumDetailBinding((RelativeLayout) rootView, frameContainer, titleText, contentLayout,
                    subtitleText, countText, emptyText, viewPager, tabText, bottomLayout, footerLayout);
        }
        // Converts the failing id to its resource name so the exception message identifies the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutAlbumDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlbumDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot set to false and attaches the view afterward, so bind
        // receives the layout's own root rather than the parent. When attachToParent is true,
        // parent must be non-null because addView is called on it.
        View root = inflater.inflate(LayoutIds.layoutAlbumDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
