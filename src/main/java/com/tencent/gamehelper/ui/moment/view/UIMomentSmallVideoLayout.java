/*
 * Provides a minimal video layout for moments that inflates a container and forwards taps on it to
 * an optional Callback. The control, release and refresh hooks from UIBaseLayout are empty, so
 * this layout only holds the config and controller it is given.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.MomentSmallVideoLayoutBinding;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.uicontroller.InfoActionListener;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;

public class UIMomentSmallVideoLayout extends UIBaseLayout implements View.OnClickListener {

    private Callback callback;

    ViewGroup container;

    private InfoActionListener state = InfoActionListener.NONE;

    private ConfigVideo config;

    private VideoController controller;

    private MomentSmallVideoLayoutBinding binding;

    public UIMomentSmallVideoLayout(Context ctx, ConfigVideo configVideo, VideoController vc) {
        super(ctx);
        this.config = configVideo;
        this.controller = vc;

        // The container gets the click listener, so a tap reaches onClick only when the container
        // carries the smallVideoContainer id.
        binding = MomentSmallVideoLayoutBinding.inflate(LayoutInflater.from(ctx), this);
        container = binding.videoContainer;
        container.setOnClickListener(this);
    }

    @Override
    protected void showControls() {

    }

    @Override
    protected void hideControls() {

    }

    @Override
    public void release2() {

    }

    @Override
    public void bindConfig(ConfigVideo configVideo) {
        // A null config is ignored, so the previously bound config stays in place.
        if (configVideo != null) {
            config = configVideo;
        }
    }

    @Override
    public void refreshInfo() {

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no callback has been set.
        if (v.getId() == MomentResIds.smallVideoContainer && callback != null) {
            callback.callback();
        }
    }
}
