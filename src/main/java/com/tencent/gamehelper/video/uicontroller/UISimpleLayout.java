/*
 * Builds a compact live-video overlay that shows a title, count text and a danmaku view limited to
 * two lines, and slides its top and bottom bars in and out. Its content comes only from
 * ConfigVideo through refreshInfo, and bindConfig swaps the config without repainting. The danmaku
 * manager is created in the constructor and reached from outside only through the DanmakuSender
 * returned by getStateListener, which forwards lifecycle calls to it. release2 releases and drops
 * the manager, after which the sender's release, resume and pause do nothing.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoStyleResources;
import com.tencent.gamehelper.video.databinding.SimpleLiveUicontrollerLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import org.json.JSONException;
import org.json.JSONObject;

public class UISimpleLayout extends UIBaseLayout implements View.OnClickListener {
    private ConfigVideo config;
    private SimpleLiveUicontrollerLayoutBinding binding;

    private InfoActionListener callback = InfoActionListener.EMPTY;
    /**
     * Set in the constructor and nulled by release2. The sender's lifecycle methods check it for
     * null before forwarding.
     */
    private DanmakuManager danmakuController;


    /**
     * Returns the height of simpleTopLayout, which serves as the slide distance for both bars.
     */
    private int getTopBarHeight() {
        View view = findViewById(VideoIdResources.simpleTopLayout);
        return view.getHeight();
    }

    /**
     * Builds a router payload with type 10020. Its param holds groupId and groupType as an object
     * serialized to a string rather than nested. A JSONException is only printed, and the jump
     * still happens with whatever fields were already put.
     */
    private static void openGroupRouter(Context context,long groupId, int groupType) {
        JSONObject joRouter = new JSONObject();
        try {
            joRouter.put("type", 10020);
            JSONObject params = new JSONObject();
            params.put("groupId", groupId);
            params.put("groupType", groupType);
            joRouter.put("param", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpRouter.jumpWithJsonObject(context, joRouter);
    }

    public UISimpleLayout(Context context, ConfigVideo config,
                          VideoController videoController) {
        super(context);
        this.config = config;
        binding = SimpleLiveUicontrollerLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.coverImage.setOnClickListener(this);
        binding.playButton.setOnClickListener(this);
        binding.muteButton.setOnClickListener(this);
        binding.controlsLayout.setOnClickListener(this);
        binding.topBar.setOnClickListener(this);
        binding.timeText.setOnClickListener(this);
        binding.durationText.setOnClickListener(this);
        // Builds the manager from the danmaku view and config with at most two lines, and sets it
        // up before refreshInfo runs.
        danmakuController = new DanmakuManager.DanmakuManagerBuilder(binding.danmakuView, this.config)
                .setMaxLines(2)
                .build();
        danmakuController.setup();
        refreshInfo();
        // Runs after refreshInfo, so a false showShare hides muteButton even when a showIGroup of
        // 0 made it visible.
        if (!this.config.showShare) {
            binding.muteButton.setVisibility(GONE);
        }
    }

    @Override
    protected void showControls() {
        int topHeight = getTopBarHeight();
        AnimatorSet animSet = new AnimatorSet();
        View gestureLayout = findViewById(VideoIdResources.simpleTopLayout);
        View panelLayout = findViewById(VideoIdResources.simpleBottomLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gestureLayout, "translationY", 0, -topHeight);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(panelLayout, "translationY", 0, topHeight);
        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(animator1, animator2);
        animSet.setDuration(150L).start();
    }

    @Override
    protected void hideControls() {
        int topHeight = getTopBarHeight();
        AnimatorSet animSet = new AnimatorSet();
        View gestureLayout = findViewById(VideoIdResources.simpleTopLayout);
        View panelLayout = findViewById(VideoIdResources.simpleBottomLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gestureLayout, "translationY", -topHeight, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(panelLayout, "translationY", topHeight, 0);
        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(animator1, animator2);
        animSet.setDuration(150L).start();
    }

    @Override
    public void release2() {
        if (danmakuController != null) {
            danmakuController.release();
            danmakuController = null;
        }
    }

    @Override
    public void bindConfig(ConfigVideo config) {
        if (config != null) this.config = config;
    }

    @Override
    public void refreshInfo() {
        binding.countText.setText(config.title);
        // Formats totalCount into the VideoStyleResources.defaultPlayerStyle string and renders
        // the result as HTML in durationText.
        String content = getResources().getString(VideoStyleResources.defaultPlayerStyle, config.totalCount);
        binding.durationText.setText(Html.fromHtml(content));
        // A positive showIGroup shows timeText instead of muteButton, zero does the opposite, and
        // a negative value leaves both unchanged.
        if (config.showIGroup > 0) {
            binding.muteButton.setVisibility(GONE);
            binding.timeText.setVisibility(VISIBLE);
        } else if (config.showIGroup == 0) {
            binding.muteButton.setVisibility(VISIBLE);
            binding.timeText.setVisibility(GONE);
        }
        binding.durationText.setVisibility(config.hideOnlieText ? GONE : VISIBLE);
    }

    /**
     * Returns the DanmakuSender field; callers use it to drive the danmaku manager's lifecycle and
     * to send danmaku.
     */
    public DanmakuSender getStateListener() {
        return playerStateListener;
    }

    public void setCallback(InfoActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == VideoIdResources.backButton) {
            callback.onBack();
        } else if (id == VideoIdResources.simpleNextButton) {
            toggleControls();
            callback.onNext();
        } else if (id == VideoIdResources.shareButton) {
            callback.onShare();
        } else if (id == VideoIdResources.onlineText) {
        } else if (id == VideoIdResources.groupButton) {
            openGroupRouter(getContext(), config.imageGroupId, 21000);
        }
    }

    /**
     * Forwards each call to the current manager, and onDanmaku passes the text along with its
     * type.
     */
    private DanmakuSender playerStateListener = new DanmakuSender() {
        @Override
        public void release() {
            if (danmakuController != null) danmakuController.release();
        }

        @Override
        public void resume() {
            if (danmakuController != null) danmakuController.resume();
        }

        @Override
        public void onDanmaku(String text, int type) {
            if (danmakuController != null) danmakuController.sendDanmaku(text, type);
        }

        @Override
        public void pause() {
            if (danmakuController != null) danmakuController.pause();
        }
    };
}
