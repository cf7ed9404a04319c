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
import com.tencent.gamehelper.R;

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
                    View divider = ViewBindings.findChildViewById(view, R.id.divider);
                    if (divider == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.divider)));
                    }

                    InfoAuthorVideoView leftVideo = ViewBindings.findChildViewById(view, R.id.left_video);
                    if (leftVideo == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.left_video)));
                    }

                    InfoAuthorVideoView rightVideo = ViewBindings.findChildViewById(view, R.id.right_video);
                    if (rightVideo == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.right_video)));
                    }
                    return new ItemInfoAuthorVideoRowBinding((LinearLayout) view, findChildViewById, infoAuthorVideoView, infoAuthorVideoView2, divider, leftVideo, rightVideo);
                }
            }
        }
        // For example, with the divider and first video present but secondAuthorVideo absent, i
        // holds secondAuthorVideo and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final View divider;

  public final InfoAuthorVideoView leftVideo;

  public final InfoAuthorVideoView rightVideo;


    private ItemInfoAuthorVideoRowBinding(LinearLayout linearLayout, View view, InfoAuthorVideoView infoAuthorVideoView, InfoAuthorVideoView infoAuthorVideoView2, View divider, InfoAuthorVideoView leftVideo, InfoAuthorVideoView rightVideo) {
        this.divider = divider;
        this.leftVideo = leftVideo;
        this.rightVideo = rightVideo;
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
