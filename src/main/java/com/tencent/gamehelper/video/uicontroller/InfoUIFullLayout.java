/*
 * Builds the full-screen overlay for a live video by inflating its binding, wiring its views to
 * one click handler and running a danmaku manager on the binding's danmaku view. A click either
 * closes through the action listener, cycles the danmaku display mode, or opens a speak, quality
 * or route panel in the panel container, which the auto-hide timeout later empties. Playback info
 * from the video controller and refreshUrl replies are both posted through the inherited handler
 * before they touch views. The shared ConfigVideo carries the danmaku mode, quality, route and
 * counts that each step reads and writes.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.gamehelper.biz.info.databinding.FullInfoLiveUicontrollerLayoutBinding;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import java.lang.ref.WeakReference;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

public class InfoUIFullLayout extends UIBaseLayout implements View.OnClickListener {

    private Context context;
    private ConfigVideo config;
    private DanmakuManager danmakuController;
    private VideoController videoController;
    /**
     * Starts as InfoActionListener.EMPTY, so clicks that arrive before setActionListener still
     * have a listener to call.
     */
    private InfoActionListener actionListener = InfoActionListener.EMPTY;

    private FullInfoLiveUicontrollerLayoutBinding binding;
    ImageView danmuModeIcon;

    TextView onlineText, qualityText, routeText;

    public InfoUIFullLayout(Context context, ConfigVideo config, VideoController videoController) {
        super(context);
        this.context = context;
        this.config = config;

        // A null config is replaced with a fresh ConfigVideo before any field is read, so every
        // later step can dereference config.
        if (this.config == null) {
            this.config = ConfigVideo.newInstance();
        }

        // The controller is dereferenced here without a null check, so callers must pass one;
        // registering netListener lets onNetVideoInfo refresh the quality label.
        this.videoController = videoController;
        this.videoController.setPlaybackListener(netListener);

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = FullInfoLiveUicontrollerLayoutBinding.inflate(inflater, this);
        danmuModeIcon = binding.shareImage;
        onlineText = binding.statusText;
        qualityText = binding.timeText;
        routeText = binding.titleText;

        binding.imageView.setOnClickListener(this);
        binding.closeImage.setOnClickListener(this);
        binding.controlPanel.setOnClickListener(this);
        binding.topBar.setOnClickListener(this);
        danmuModeIcon.setOnClickListener(this);
        onlineText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        routeText.setOnClickListener(this);
        // With f_source 0 the route button is hidden; RouteView only lists routes when f_source is
        // 1.
        if (this.config.f_source == 0) {
            routeText.setVisibility(View.GONE);
        }

        // The manager must be built and set up before setDanmuMode below, which calls setMaxLines
        // on it.
        DanmakuView byDanmakuView = binding.danmakuView;
        DanmakuManager.DanmakuManagerBuilder byBuilder = new DanmakuManager.DanmakuManagerBuilder(byDanmakuView, this.config);
        danmakuController = byBuilder.build();
        danmakuController.setup();

        // Initial view state comes from config: the online count, the danmaku mode (which also
        // writes config.danmuMode back) and the quality label.
        refreshInfo();
        setDanmuMode(this.config.danmuMode);
        updateQualityText(this.config.quality);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == BizInfoResourceIds.backButton) {
            // Back goes to closeSmall when config.backSmall is set, otherwise to close.
            if (config.backSmall) {
                actionListener.closeSmall();
            } else {
                actionListener.close();
            }
        } else if (viewId == BizInfoResourceIds.fullOnlineText ||  viewId == BizInfoResourceIds.fullTitleText) {
            return;
        } else if (viewId == BizInfoResourceIds.fullDanmuModeButton) {
            toggleDanmuMode();
        } else if (viewId == BizInfoResourceIds.fullTopBar ||  viewId == BizInfoResourceIds.fullBottomBar) {
            // the bars swallow clicks so they do not open a panel
            return;
        } else {
            // Any other id falls through to showPanel, which builds a panel only for the speak,
            // quality and route ids and otherwise just empties the container.
            showPanel(viewId);
        }
    }

    private void showPanel(int viewId) {

        // While the inherited animating flag is set, panel requests are dropped and the container
        // keeps its current panel.
        if (animating) {
            return;
        }

        BasicView targetView = null;
        if (viewId == BizInfoResourceIds.fullSpeakButton) {
            targetView = new SpeakView(context, videoController);
            toggleControls();
        } else if (viewId == BizInfoResourceIds.fullQualityButton) {
            // The quality label's selected state flips on each tap; showControls and the auto-hide
            // timeout clear it again.
            qualityText.setSelected(!qualityText.isSelected());
            SourceView sv = new SourceView(context, this, getControlBarHeight(), config, videoController);
            targetView = sv;
            // The network callback holds the panel only weakly, so a panel that has been removed
            // from the container can be collected before the reply arrives. The posted runnable
            // refreshes it only if it still exists and is visible.
            final WeakReference<SourceView> viewRef = new WeakReference<SourceView>(sv);
            if (config.updateUrl) {
                actionListener.refreshUrl(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int netType, String errMsg, JSONObject resp, Object reserves) {
                        // Only a reply with errCode 0 and netType 0 counts as success; any other
                        // reply leaves the panel as it is.
                        if (errCode != 0 || netType != 0) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BasicView current = viewRef.get();
                                if (current != null && current.getVisibility() == VISIBLE) {
                                    current.refresh();
                                }
                            }
                        });
                    }
                });
            }
        } else if (viewId == BizInfoResourceIds.fullRouteButton) {
            routeText.setSelected(!routeText.isSelected());
            // Picks an element of getScreenSize by orientation and measures from the route label's
            // right edge to that value. For example, a width of 1920 and a getRight of 1700 give a
            // marginRight of 220, which RouteView uses to place its list.
            int position = videoController.isPortrait() ? 0 : 1;
            int screenWidth = DeviceUtils.getScreenSize(getContext())[position];
            int marginRight = screenWidth - routeText.getRight();
            targetView = new RouteView(context, this, marginRight, getControlBarHeight(), config, videoController);
            final WeakReference<BasicView> viewRef2 = new WeakReference<BasicView>(targetView);
            if (config.updateUrl) {
                actionListener.refreshUrl(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int netType, String errMsg, JSONObject resp, Object reserves) {
                        if (errCode != 0 || netType != 0) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BasicView current = viewRef2.get();
                                if (current != null && current.getVisibility() == VISIBLE) {
                                    current.refresh();
                                }
                            }
                        });
                    }
                });
            }
        }
        // Each panel request replaces whatever panel was in the container; when no panel was
        // built, the container is just emptied.
        RelativeLayout slotView = (RelativeLayout) findViewById(BizInfoResourceIds.fullPanelContainer);
        slotView.removeAllViews();
        if (targetView != null) {
            slotView.addView(targetView);
        }
    }

    /**
     * Reads the top bar's height from layout, so it is 0 before the first layout pass. Both bar
     * animations and the panels' bottom offset use this value.
     */
    private int getControlBarHeight() {
        return findViewById(BizInfoResourceIds.fullTopBar).getHeight();
    }

    @Override
    protected void showControls() {
        // Both bars move by the top bar's height. With 120 px, the top bar goes from 0 to -120 and
        // the bottom bar from 0 to 120 over 150 ms.
        int barHeight = getControlBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(BizInfoResourceIds.fullTopBar);
        View bottomView = findViewById(BizInfoResourceIds.fullBottomBar);

        ObjectAnimator topAnimator= ObjectAnimator.ofFloat(topView, "translationY", 0, -barHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, barHeight);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();

        qualityText.setSelected(false);
    }

    @Override
    protected void hideControls() {
        int barHeight = getControlBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(BizInfoResourceIds.fullTopBar);
        View bottomView = findViewById(BizInfoResourceIds.fullBottomBar);

        // The reverse of showControls: both bars return from ±barHeight to a translation of 0 in
        // 150 ms.
        ObjectAnimator topAnimator= ObjectAnimator.ofFloat(topView, "translationY", -barHeight, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", barHeight, 0);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();
    }

    @Override
    protected void onAutoHideTimeout() {
        // After the base timeout handling, both button selections are cleared and any open panel
        // is removed.
        super.onAutoHideTimeout();
        RelativeLayout slotView = findViewById(BizInfoResourceIds.fullPanelContainer);
        routeText.setSelected(false);
        qualityText.setSelected(false);
        if (slotView != null) {
            slotView.removeAllViews();
        }
    }
    
    private com.tencent.gamehelper.video.vicontroller.PlaybackListener netListener = new com.tencent.gamehelper.video.vicontroller.PlaybackListener() {

        @Override
        public void onError(int action, String errorDescription) {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void OnSeekComplete() {

        }

        @Override
        public void onNetVideoInfo() {
            // The label update is posted through the handler rather than run inside the controller
            // callback, and it reads config.quality at the time it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateQualityText(config.quality);
                }
            });
        }

        @Override
        public void onSwitchDefinition(String definition) {

        }
    };

    private void updateQualityText(String quality) {
        // qualityText is assigned in the constructor after netListener is registered, so this
        // guard covers a call that comes before that assignment.
        if (qualityText == null) {
            return;
        }
        // The label shows only the first name returned for the quality. It is hidden when the
        // controller returns null or config.qualityList is empty.
        List<String> names = videoController.getQualityNames(quality);
        if (names == null || config.qualityList.size() < 1) {
            qualityText.setVisibility(GONE);
        } else {
            qualityText.setVisibility(VISIBLE);
            qualityText.setText(names.get(0));
        }
    }

    @Override
    public void release2() {
        // Dropping the reference after release makes a second call do nothing.
        if (danmakuController != null) {
            danmakuController.release();
            danmakuController = null;
        }
    }

    @Override
    public void bindConfig(ConfigVideo config) {
        if (config != null) {
            // A null config is ignored. Only the reference is swapped; the views change on the
            // next refreshInfo, mode or quality update.
            this.config = config;
        }

    }

    @Override
    public void refreshInfo() {
        // Formats config.totalCount into the string resource and parses the result as HTML, so the
        // resource may carry markup.
        String str = getResources().getString(StringIds.stringIdLowerU, config.totalCount);
        onlineText.setText(Html.fromHtml(str));
        if (config.hideOnlieText) {
            onlineText.setVisibility(GONE);
        } else {
            onlineText.setVisibility(VISIBLE);
        }
    }

    public DanmakuSender getPlayerCallback() {
        return playerCallback;
    }

    /**
     * Gate for onDanmaku: pause sets it to false, so danmaku that arrive before resume are
     * dropped.
     */
    private boolean enabled = true;

    private DanmakuSender playerCallback = new DanmakuSender() {
        @Override
        public void onDanmaku(String input, int color) {
            if (enabled && danmakuController != null) {
                danmakuController.sendDanmaku(input, color);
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

        // Unlike release2, this keeps the manager reference.
        @Override
        public void release() {
            if (danmakuController != null) {
                danmakuController.release();
            }
        }
    };


    /**
     * Height starts at the screen width. Mode 1 keeps it with the full icon, mode 2 halves it
     * (1080 gives 540), and mode 3 keeps the full height but caps the manager at 2 lines. Any
     * other mode collapses the view to 0, with the off icon only for mode 0; maxLine stays -1
     * except in mode 3.
     */
    private void setDanmuMode(int mode) {
        View view = binding.danmakuView;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int height = DeviceUtils.getScreenWidth(getContext());
        int drawableId = 0;
        int maxLine = -1;
        // The mode is written back to config before the view changes, so toggleDanmuMode reads the
        // new value next time.
        config.danmuMode = mode;

        if (mode == 1) {
            drawableId = InfoDrawableIds.danmuFull;
        } else if (mode == 2) {
            drawableId = InfoDrawableIds.danmuHalf;
            height = height / 2;
        } else if (mode == 3) {
            drawableId = InfoDrawableIds.danmuHalf;
            maxLine = 2;
        } else {
            if (mode == 0) {
                drawableId = InfoDrawableIds.danmuOff;
            }
            height = 0;
        }

        params.height = height;
        view.setLayoutParams(params);
        danmuModeIcon.setImageResource(drawableId);
        danmakuController.setMaxLines(maxLine);
    }

    /**
     * Cycles 1 → 2 → 0 → 1. Mode 3 and any other value are left unchanged, so the button has no
     * effect in those modes.
     */
    private void toggleDanmuMode() {
        if (config.danmuMode == 1) {
            setDanmuMode(2);
        } else if (config.danmuMode == 2) {
            setDanmuMode(0);
        } else if (config.danmuMode == 0) {
            setDanmuMode(1);
        }
    }

    public void setActionListener(InfoActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
