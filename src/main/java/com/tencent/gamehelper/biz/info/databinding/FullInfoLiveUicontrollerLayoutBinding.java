/*
 * Collects eleven child views of a live-controller layout into public final fields, among them a
 * DanmakuView, skinned images and text, and three RelativeLayout bars or panels. inflate adds the
 * layout into a required parent and then binds against that parent, while bind can also be called
 * directly on any view that already contains the children. Each child is found by ID and cast to
 * its expected type; the first absent one throws NullPointerException naming its resource, so a
 * partly filled binding is never returned. getRoot returns whichever view was passed to bind.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinTextView;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class FullInfoLiveUicontrollerLayoutBinding implements ViewBinding {
    
    /**
     * Holds the exact view given to bind; after inflate this is the caller's parent group, not a
     * view inflated from the layout.
     */
    private final View root;
    
    // View references
    public final SkinImageView imageView;
    public final RelativeLayout container;
    public final DanmakuView danmakuView;
    public final RelativeLayout topBar;
    public final RelativeLayout bottomBar;
    public final SkinImageView shareImage;
    public final SkinTextView titleText;
    public final SkinTextView timeText;
    public final SkinImageView closeImage;
    public final RelativeLayout controlPanel;
    public final TextView statusText;
    
    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private FullInfoLiveUicontrollerLayoutBinding(
            View root,
            SkinImageView imageView,
            RelativeLayout container,
            DanmakuView danmakuView,
            RelativeLayout topBar,
            RelativeLayout bottomBar,
            SkinImageView shareImage,
            SkinTextView titleText,
            SkinTextView timeText,
            SkinImageView closeImage,
            RelativeLayout controlPanel,
            TextView statusText) {
        this.root = root;
        this.imageView = imageView;
        this.container = container;
        this.danmakuView = danmakuView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.shareImage = shareImage;
        this.titleText = titleText;
        this.timeText = timeText;
        this.closeImage = closeImage;
        this.controlPanel = controlPanel;
        this.statusText = statusText;
    }
    
    /**
     * Requires a non-null parent because the layout is inflated straight into it; there is no way
     * to leave the result detached.
     */
    public static FullInfoLiveUicontrollerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Fails with the message parent before inflating, so a null parent never reaches the
        // inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, the two-argument LayoutInflater.inflate attaches the inflated
        // views to parent; its return value is ignored here.
        inflater.inflate(ViewIds.fullInfoLiveUicontrollerLayout, parent);
        // Binding from parent means every lookup searches all of parent's children and the stored
        // root is parent itself; calling inflate twice on one parent adds the layout twice.
        return bind(parent);
    }
    
    
    /**
     * Accepts any view; ViewBindings.findChildViewById searches below rootView, so each ID must
     * sit on a descendant, and a rootView that is not a ViewGroup makes the first lookup fail.
     */
    public static FullInfoLiveUicontrollerLayoutBinding bind(View rootView) {
        // id is reused for every lookup so the error branch can resolve the name of whichever ID
        // just failed.
        int id;
        SkinImageView imageView;
        RelativeLayout container;
        DanmakuView danmakuView;
        RelativeLayout topBar;
        RelativeLayout bottomBar;
        SkinImageView shareImage;
        SkinTextView titleText;
        SkinTextView timeText;
        SkinImageView closeImage;
        RelativeLayout controlPanel;
        TextView statusText;
        // Lookups run in declaration order; the first missing view stops binding, so the message
        // names only that ID even if later ones are absent too.
        id = BizInfoResourceIds.liveControllerImage;
        // The cast throws ClassCastException if a view with this ID exists but is not a
        // SkinImageView.
        imageView = (SkinImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            // getResourceName turns the numeric ID into its package:type/name form for the
            // exception message.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerContainer;
        container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerDanmaku;
        danmakuView = (DanmakuView) ViewBindings.findChildViewById(rootView, id);
        if (danmakuView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerTopBar;
        topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (topBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerBottomBar;
        bottomBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerShare;
        shareImage = (SkinImageView) ViewBindings.findChildViewById(rootView, id);
        if (shareImage == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerTitle;
        titleText = (SkinTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerTime;
        timeText = (SkinTextView) ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerClose;
        closeImage = (SkinImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeImage == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerPanel;
        controlPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (controlPanel == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.liveControllerStatus;
        statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only when all eleven lookups succeeded, so every field of the new binding is
        // non-null.
        return new FullInfoLiveUicontrollerLayoutBinding(
            rootView,
            imageView,
            container,
            danmakuView,
            topBar,
            bottomBar,
            shareImage,
            titleText,
            timeText,
            closeImage,
            controlPanel,
            statusText);
    }
    
    /**
     * Returns the View passed to bind, typed only as View since it may be the caller's parent.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
