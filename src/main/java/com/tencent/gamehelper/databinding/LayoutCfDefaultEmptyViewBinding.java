/*
 * Binds an empty-state layout whose root is a FrameLayout and exposes the root and four required
 * children as final fields. bind casts the root first, then resolves emptyState, image, infoLayout
 * and messageText in that order. It throws on the first one that is absent. Callers pass an
 * already inflated root view to bind.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.cfip.EmptyStateView;
import com.tencent.gamehelper.IdRes;

public final class LayoutCfDefaultEmptyViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The same instance as the private root field; bind fills both from the view it receives.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final EmptyStateView emptyState;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView messageText;

    private LayoutCfDefaultEmptyViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
            @NonNull EmptyStateView emptyState, @NonNull ImageView image, @NonNull LinearLayout infoLayout,
            @NonNull TextView messageText) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.emptyState = emptyState;
        this.image = image;
        this.infoLayout = infoLayout;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCfDefaultEmptyViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and break out on the first null, which leaves id set to
        // that view's id for the error message. For instance, a missing emptyImage leaves id equal
        // to IdRes.emptyImage.
        missingId: {
            // A root that is not a FrameLayout fails here with ClassCastException before any
            // lookup runs.
            FrameLayout rootHolder = (FrameLayout) rootView;

            id = IdRes.emptyStateView;
            EmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = IdRes.emptyImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = IdRes.emptyInfoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = IdRes.emptyMessageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            return new LayoutCfDefaultEmptyViewBinding((FrameLayout) rootView, rootHolder, emptyState, image, infoLayout, messageText);
        }
        // Resolves the id to its resource name so the thrown NullPointerException names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
