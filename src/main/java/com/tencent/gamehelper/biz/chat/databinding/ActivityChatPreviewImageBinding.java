/*
 * Binds the image preview screen's layout to typed fields. inflate builds the view tree from
 * ResourceIdsLarge.activityChatPreviewImage, then bind looks up four children by ChatResourceIds
 * and passes them to the private constructor. The title bar is not stored as a raw view; it is
 * wrapped in its own TitleBarImagePreviewBinding. Callers get either a fully populated object or a
 * NullPointerException naming the first view the layout lacks.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.skin.SkinTextView;

public final class ActivityChatPreviewImageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final SkinTextView titleText;

    @NonNull
    public final TitleBarImagePreviewBinding titleBar;

    @NonNull
    public final ViewPager pager;

    private ActivityChatPreviewImageBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout contentLayout, @NonNull SkinTextView titleText,
            @NonNull TitleBarImagePreviewBinding titleBar, @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.titleBar = titleBar;
        this.pager = pager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself rather than the
        // parent, and any given parent still supplies layout params. When attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(ResourceIdsLarge.activityChatPreviewImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatPreviewImageBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id holding the first missing
        // view's ID for the error below.
        missingId: {
            id = ChatResourceIds.previewContentLayout;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.previewTitleText;
            SkinTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ChatResourceIds.previewTitleBar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // The title bar's own children are bound by TitleBarImagePreviewBinding and are not
            // checked here.
            TitleBarImagePreviewBinding binding_titleBar = TitleBarImagePreviewBinding.bind(titleBar);

            id = ChatResourceIds.previewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The cast assumes the layout root is a RelativeLayout; any other root type throws
            // ClassCastException.
            return new ActivityChatPreviewImageBinding((RelativeLayout) rootView, contentLayout,
                    titleText, binding_titleBar, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
