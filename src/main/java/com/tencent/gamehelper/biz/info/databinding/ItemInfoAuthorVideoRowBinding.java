/*
 * Binds a row of two InfoAuthorVideoView children plus a divider under a LinearLayout root. bind
 * looks up the divider, then the first and second videos by ID, throwing on the first absent one.
 * Once all are found it casts the root and passes everything to the private constructor, and
 * getRoot returns that root.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoView;

public final class ItemInfoAuthorVideoRowBinding implements ViewBinding {

    public final View dividerView;

    /**
     * firstVideoView and secondVideoView come from distinct IDs, firstAuthorVideo and
     * secondAuthorVideo, so both must exist in the layout.
     */
    public final InfoAuthorVideoView firstVideoView;
    public final InfoAuthorVideoView secondVideoView;
    private final LinearLayout rootView;

    public static ItemInfoAuthorVideoRowBinding bind(View view) {
        int i = BizInfoResourceIds.infoDivider;
        View findChildViewById = ViewBindings.findChildViewById(view, i);
        if (findChildViewById != null) {
            i = BizInfoResourceIds.firstAuthorVideo;
            InfoAuthorVideoView infoAuthorVideoView = (InfoAuthorVideoView) ViewBindings.findChildViewById(view, i);
            if (infoAuthorVideoView != null) {
                i = BizInfoResourceIds.secondAuthorVideo;
                InfoAuthorVideoView infoAuthorVideoView2 = (InfoAuthorVideoView) ViewBindings.findChildViewById(view, i);
                if (infoAuthorVideoView2 != null) {
                    // The root cast follows the lookups, so a root that is not a LinearLayout,
                    // with all children present, fails here with ClassCastException.
                    return new ItemInfoAuthorVideoRowBinding((LinearLayout) view, findChildViewById, infoAuthorVideoView, infoAuthorVideoView2);
                }
            }
        }
        // For example, with the divider and first video present but secondAuthorVideo absent, i
        // holds secondAuthorVideo and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    private ItemInfoAuthorVideoRowBinding(LinearLayout linearLayout, View view, InfoAuthorVideoView infoAuthorVideoView, InfoAuthorVideoView infoAuthorVideoView2) {
        this.rootView = linearLayout;
        this.dividerView = view;
        this.firstVideoView = infoAuthorVideoView;
        this.secondVideoView = infoAuthorVideoView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
