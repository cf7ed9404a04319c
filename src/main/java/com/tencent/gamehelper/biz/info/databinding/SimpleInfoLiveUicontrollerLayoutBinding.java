/*
 * Binds a layout resource to nine typed children: a DanmakuView, two TextViews, an avatar group, a
 * cover ImageView, a background SkinImageView and three RelativeLayout sections. inflate merges
 * the layout into a required parent and then calls bind on that parent, so the parent becomes the
 * binding's root. bind fetches each child by resource ID in a fixed order and constructs the
 * binding only when all nine are present; any gap throws a NullPointerException naming the missing
 * resource. All fields are final and public, so callers read the views directly without repeating
 * lookups.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.skin.SkinImageView;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class SimpleInfoLiveUicontrollerLayoutBinding implements ViewBinding {
    public final ComAvatarViewGroup avatarGroup;
    public final SkinImageView bgImage;
    public final DanmakuView danmakuView;
    public final ImageView coverImage;
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;
    public final RelativeLayout thirdLayout;
    public final TextView timeView;
    public final TextView titleView;
    private final View root;

    /**
     * Parameter order differs from field declaration order; since the constructor is private and
     * only bind calls it, bind's argument list is the single place that must match this order.
     */
    private SimpleInfoLiveUicontrollerLayoutBinding(View root, DanmakuView danmakuView, TextView timeView, ComAvatarViewGroup avatarGroup, ImageView coverImage, RelativeLayout firstLayout, RelativeLayout secondLayout, SkinImageView bgImage, RelativeLayout thirdLayout, TextView titleView) {
        this.root = root;
        this.danmakuView = danmakuView;
        this.timeView = timeView;
        this.avatarGroup = avatarGroup;
        this.coverImage = coverImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.bgImage = bgImage;
        this.thirdLayout = thirdLayout;
        this.titleView = titleView;
    }

    /**
     * Each nested check sets id just before its lookup, so when the chain stops early id holds the
     * failed view's ID; for example, if the danmaku, time and avatar group views are found but the
     * cover is absent, the message names the cover's resource. Each cast is applied to the lookup
     * result before its null check, so a child whose class differs from the field type fails with
     * ClassCastException instead of reaching the missing-view message.
     */
    public static SimpleInfoLiveUicontrollerLayoutBinding bind(View view) {
        int id = BizInfoResourceIds.liveDanmaku;
        DanmakuView danmakuView = (DanmakuView) ViewBindings.findChildViewById(view, id);
        if (danmakuView != null) {
            id = BizInfoResourceIds.liveTime;
            TextView timeView = (TextView) ViewBindings.findChildViewById(view, id);
            if (timeView != null) {
                id = BizInfoResourceIds.liveAvatarGroup;
                ComAvatarViewGroup avatarGroup = (ComAvatarViewGroup) ViewBindings.findChildViewById(view, id);
                if (avatarGroup != null) {
                    id = BizInfoResourceIds.liveCover;
                    ImageView coverImage = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (coverImage != null) {
                        id = BizInfoResourceIds.liveFirstLayout;
                        RelativeLayout firstLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (firstLayout != null) {
                            id = BizInfoResourceIds.liveSecondLayout;
                            RelativeLayout secondLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (secondLayout != null) {
                                id = BizInfoResourceIds.liveBg;
                                SkinImageView bgImage = (SkinImageView) ViewBindings.findChildViewById(view, id);
                                if (bgImage != null) {
                                    id = BizInfoResourceIds.liveThirdLayout;
                                    RelativeLayout thirdLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                    if (thirdLayout != null) {
                                        id = BizInfoResourceIds.liveTitle;
                                        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (titleView != null) {
                                            return new SimpleInfoLiveUicontrollerLayoutBinding(view, danmakuView, timeView, avatarGroup, coverImage, firstLayout, secondLayout, bgImage, thirdLayout, titleView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored numeric ID
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * A null parent is rejected before inflating because the two-argument inflate attaches the
     * layout to viewGroup, and bind then searches within that parent.
     */
    public static SimpleInfoLiveUicontrollerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(ViewIds.simpleInfoLiveUicontrollerLayout, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
