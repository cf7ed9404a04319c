/*
 * Drives the landscape player overlay: top and bottom bars that slide off and back on, a danmaku
 * view sized by a display mode, and pop-up panels for input, quality and route held in one shared
 * container. The constructor binds views and registers click handlers. It then builds and sets up
 * the DanmakuManager and fills title, count, mode and quality label from ConfigVideo. Clicks flow
 * through onClick to the InfoActionListener, to the danmaku mode cycle, or to showPanel. The
 * playback listener refreshes the quality label on the main thread, and release2 tears down the
 * danmaku manager.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoDrawableResources;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoStyleResources;
import com.tencent.gamehelper.video.databinding.FullLiveUicontrollerLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import java.lang.ref.WeakReference;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * 横屏播放时状态栏view
 *
 */
public class UIFullLayout extends UIBaseLayout implements View.OnClickListener {
    private FullLiveUicontrollerLayoutBinding binding;
    private ConfigVideo config;
    private VideoController videoController;
    /**
     * Set in the constructor and set to null by release2.
     */
    private DanmakuManager danmakuController;
    /**
     * Starts as InfoActionListener.EMPTY rather than null, so callbacks before setVideoControl go
     * to that instance.
     */
    private InfoActionListener videoControl = InfoActionListener.EMPTY;
    /**
     * Handed out by getPlayerListener. enabled gates incoming danmaku, so messages arriving
     * between pause and resume are not forwarded.
     */
    private DanmakuSender playerListener = new DanmakuSender() {
        private boolean enabled = true;

        @Override
        public void onDanmaku(String message, int txtColor) {
            if (enabled && danmakuController != null) {
                danmakuController.sendDanmaku(message, txtColor);
            }
        }

        @Override
        public void pause() {
            if (danmakuController != null) {
                danmakuController.pause();
            }
            enabled = false;
        }

        @Override
        public void resume() {
            if (danmakuController != null) {
                danmakuController.resume();
            }
            enabled = true;
        }

        @Override
        public void release() {
            if (danmakuController != null) {
                danmakuController.release();
            }
        }
    };

    /**
     * Opens the panel for the clicked id and replaces whatever the container held. An id matching
     * no branch leaves panel null, so the container is simply emptied. Clicks are ignored while
     * the bars animate.
     */
    private void showPanel(int id) {
        if (animating) return;
        BasicView panel = null;
        if (id == VideoIdResources.volumeButton) {
            panel = new SpeakView(context, videoController);
            // Opening the input panel also runs toggleControls, which slides the bars according to
            // the current visible flag.
            toggleControls();
        } else if (id == VideoIdResources.durationText) {
            binding.durationText.setSelected(!binding.durationText.isSelected());
            final SourceView sourceView = new SourceView(context, this, getPanelHeight(), config, videoController);
            // The async callback keeps only a weak reference, so a closed panel can be collected.
            // The list refresh runs only if the panel still exists and is visible.
            final WeakReference<SourceView> viewRef = new WeakReference<>(sourceView);
            panel = sourceView;
            // With updateUrl set, the URL is fetched again. Only on flag 0 and errCode 0 is the
            // refresh posted to the main-thread handler before the view is touched.
            if (config.updateUrl) {
                videoControl.refreshVideoUrl(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject protocolObject, Object data) {
                        if(flag == 0 && errCode == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SourceView view = (SourceView)viewRef.get();
                                    if(view != null && view.getVisibility() == View.VISIBLE) {
                                        view.refreshQualityList();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        } else if (id == VideoIdResources.timeText) {
            binding.timeText.setSelected(!binding.timeText.isSelected());
            // Picks element 0 or 1 of getScreenSize by orientation. showX is that value minus
            // binding.timeText's right edge; for example 1920 - 1700 = 220px.
            int screenIndex = videoController.isPortrait() ? 0 : 1;
            int showX = DeviceInfoUtils.getScreenSize(getContext())[screenIndex] - binding.timeText.getRight();
            final RouteView routeView = new RouteView(context, this, showX, getPanelHeight(), config, videoController);
            final WeakReference<RouteView> viewRef = new WeakReference<>(routeView);
            panel = routeView;
            if (config.updateUrl) {
                videoControl.refreshVideoUrl(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject protocolObject, Object data) {
                        if(flag == 0 && errCode == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RouteView view = (RouteView)viewRef.get();
                                    if(view != null && view.getVisibility() == View.VISIBLE) {
                                        view.refreshQualityList();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        // Runs for every branch, so at most one panel is shown at a time.
        ViewGroup panelContainer = (RelativeLayout) findViewById(VideoIdResources.controllerLayout);
        panelContainer.removeAllViews();
        if (panel != null) {
            panelContainer.addView(panel);
        }
    }

    /**
     * Height of the gestureLayout view. It is 0 before the first layout, and then panels get no
     * offset and the slide animations do not move.
     */
    private int getPanelHeight() {
        return findViewById(VideoIdResources.gestureLayout).getHeight();
    }


    /**
     * Stores mode in config and sizes the danmaku view from the status-bar height. Mode 1 keeps
     * that height, mode 2 halves it (48px becomes 24px), mode 3 keeps it with maxLines 2, and any
     * other mode sets height 0. maxLines stays -1 except in mode 3.
     */
    private void setDanmuMode(int mode) {
        View danmukuController = binding.danmakuView;
        RelativeLayout.LayoutParams danmukuParams = (RelativeLayout.LayoutParams) danmukuController.getLayoutParams();
        int danmukuViewHeight = DeviceInfoUtils.getStatusBarHeight(getContext());
        config.danmuMode = mode;
        int modeView = 0;
        int maxLines = -1;
        if (mode == 1) {
            modeView = VideoDrawableResources.drawableC;
        } else if (mode == 2) {
            danmukuViewHeight = danmukuViewHeight / 2;
            modeView = VideoDrawableResources.drawableB;
        } else if (mode == 3) {
            modeView = VideoDrawableResources.drawableB;
            maxLines = 2;
        } else {
            // 关闭弹幕及未知模式都不显示弹幕区域
            danmukuViewHeight = 0;
            // Only mode 0 gets an icon; unknown modes pass resource 0 to setImageResource.
            if (mode == 0) {
                modeView = VideoDrawableResources.drawableA;
            }
        }
        danmukuParams.height = danmukuViewHeight;
        danmukuController.setLayoutParams(danmukuParams);
        binding.liveIconView.setImageResource(modeView);
        // Needs danmakuController, so the constructor builds it before the first call.
        danmakuController.setMaxLines(maxLines);
    }

    /**
     * Cycles 1 to 2 to 0 to 1. Mode 3 or any other value is left unchanged, so the click has no
     * effect.
     */
    private void switchDanmuMode() {
        if (config.danmuMode == 1) {
            setDanmuMode(2);
        } else if (config.danmuMode == 2) {
            setDanmuMode(0);
        } else if (config.danmuMode == 0) {
            setDanmuMode(1);
        }
    }

    /**
     * Shows the first display name for quality. The label is hidden when the controller returns
     * null or config.qualityList is empty.
     */
    private void updateQualityLabel(String quality){
        if(binding.durationText == null){
            return;
        }
        List<String> strs = videoController.getQualityNames(quality);
        if(strs == null || config.qualityList.size() < 1){
            binding.durationText.setVisibility(GONE);
        }else {
            binding.durationText.setVisibility(VISIBLE);
            binding.durationText.setText(strs.get(0));
        }
    }

    public UIFullLayout(Context context, ConfigVideo config, VideoController videoController) {
        super(context);
        this.context = context;
        this.config = config;
        this.videoController = videoController;
        // playbackListener is already set here, because field initializers run before the
        // constructor body.
        videoController.setPlaybackListener(playbackListener);
        binding = FullLiveUicontrollerLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.c.setOnClickListener(this);
        binding.m.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.o.setOnClickListener(this);
        binding.f.setOnClickListener(this);
        binding.liveIconView.setOnClickListener(this);
        binding.onlineText.setOnClickListener(this);
        binding.durationText.setOnClickListener(this);
        binding.timeText.setOnClickListener(this);

        if (this.config.f_source == 0) {
            binding.timeText.setVisibility(GONE);
        }

        DanmakuView danmakuView = binding.danmakuView;
        // Must exist before setDanmuMode below, which calls setMaxLines on it.
        danmakuController = new DanmakuManager.DanmakuManagerBuilder(danmakuView, this.config)
        .build();
        danmakuController.setup();
        refreshInfo();
        setDanmuMode(this.config.danmuMode);
        updateQualityLabel(this.config.quality);
        if (!this.config.showShare) {
            binding.shareButton.setVisibility(GONE);
        }
    }

    /**
     * Set in the constructor and passed by showPanel to every panel it creates.
     */
    private Context context;

    @Override
    protected void showControls() {
        // Header slides up and footer slides down by the header height over animDuration ms, both
        // starting from translationY 0. animatorListener flips visible when the animation ends,
        // and the quality label is deselected at once.
        int panelHeight = getPanelHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        View header = findViewById(VideoIdResources.gestureLayout);
        View footer = findViewById(VideoIdResources.panelLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(header, "translationY", new float[]{0, -panelHeight});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(footer, "translationY", new float[]{0, panelHeight});
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(animDuration).start();
        binding.durationText.setSelected(false);
    }

    @Override
    protected void hideControls() {
        // Reverse of showControls: both bars move from their offset back to translationY 0.
        int panelHeight = getPanelHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View header = findViewById(VideoIdResources.gestureLayout);
        View footer = findViewById(VideoIdResources.panelLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(header, "translationY", new float[]{-panelHeight, 0});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(footer, "translationY", new float[]{panelHeight, 0});
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(animDuration).start();
    }

    @Override
    protected void onAutoHideTimeout() {
        // After the base toggle, any open panel is removed and both bar labels lose their selected
        // state, leaving no panel shown.
        super.onAutoHideTimeout();
        ViewGroup panelContainer = (RelativeLayout) findViewById(VideoIdResources.controllerLayout);
        binding.timeText.setSelected(false);
        binding.durationText.setSelected(false);
        if (panelContainer != null) {
            panelContainer.removeAllViews();
        }
    }

    @Override
    public void release2() {
        // The null check makes repeated calls harmless. Afterwards the DanmakuSender's pause,
        // resume and release skip the manager.
        if (danmakuController != null) {
            danmakuController.release();
            danmakuController = null;
        }
    }

    @Override
    public void bindConfig(ConfigVideo config) {
        // A null config is ignored. Views are not refreshed here; refreshInfo does that.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void refreshInfo() {
        // Titles longer than 16 characters are cut, so a 20-character title becomes its first 16
        // characters plus "...".
        String brief = (this.config.title.length() <= 16) ? this.config.title : (this.config.title.substring(0, 16) + "...");
        this.binding.titleText.setText(brief);
        // totalCount is formatted into the style string resource, which is then rendered as HTML.
        String str = this.getResources().getString(VideoStyleResources.defaultPlayerStyle, this.config.totalCount);
        binding.onlineText.setText(Html.fromHtml(str));
        binding.onlineText.setVisibility(this.config.hideOnlieText?View.GONE:View.VISIBLE);
        if (this.config.showShare) {
            binding.shareButton.setVisibility(VISIBLE);
        } else {
            binding.shareButton.setVisibility(GONE);
        }
    }

    public DanmakuSender getPlayerListener() {
        return playerListener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == VideoIdResources.backButton) {
            // backSmall selects returning to the small player instead of leaving.
            if(this.config.backSmall){
                videoControl.backToSmallScreen();
            }else {
                videoControl.goBack();
            }
        } else if (id == VideoIdResources.titleText) {
            // 标题点击不做处理
        } else if (id == VideoIdResources.liveIconView) {
            switchDanmuMode();
        } else if (id== VideoIdResources.nextButton) {
            // The bars are toggled before the listener is notified of the next click.
            toggleControls();
            videoControl.onNextClick();
        }else if (id != VideoIdResources.gestureLayout && id != VideoIdResources.panelLayout) {
            showPanel(id);
        }
    }

    public void setVideoControl(InfoActionListener videoControl) {
        this.videoControl = videoControl;
    }

    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onNetVideoInfo() {
            // Posted so the label changes on the main thread. It reads config.quality when the
            // runnable runs, not when the callback arrives.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateQualityLabel(config.quality);
                }
            });
        }

        @Override
        public void onSwitchDefinition(final String quality) {
        }

        @Override
        public void onError(final int code, String msg) {

        }

        @Override
        public void OnSeekComplete() {

        }

        @Override
        public void onCompletion() {
        }
    };
}
