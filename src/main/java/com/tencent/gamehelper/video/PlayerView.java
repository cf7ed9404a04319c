/*
 * A FrameLayout that hosts a VideoController's video surface and stacks a swappable control layout
 * and a notice overlay above it. Callers configure the shared ConfigVideo through the chained
 * setters, call setActivity and attachController, then play or playFrom. The controller reports
 * back through noticeCallback, which shows overlays and forwards completion, preparation and
 * danmaku events. The layouts report user actions through layoutCallback, which switches between
 * normal and full-screen layouts, changes window flags and orientation, and fetches play URLs.
 * config is the single object every layout, the controller and the saved instance state read from,
 * so setters change what the next open or refresh sees.
 */
package com.tencent.gamehelper.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StatusBarUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.VideoPlayUrlScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.StatusBarModeUtil;
import com.tencent.gamehelper.video.uicontroller.DanmakuSender;
import com.tencent.gamehelper.video.uicontroller.InfoActionListener;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.uicontroller.UIFullLayout;
import com.tencent.gamehelper.video.uicontroller.UIFullVdoLayout;
import com.tencent.gamehelper.video.uicontroller.UISimpleLayout;
import com.tencent.gamehelper.video.uicontroller.UISmallVdoLayout;
import com.tencent.gamehelper.video.vicontroller.PlayControl;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoUiCallback;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二次封装播放器，外接入UI及配套处理逻辑
 */
public class PlayerView extends FrameLayout implements View.OnClickListener {

    /**
     * When set, full-screen transitions only notify callback and leave layouts, window flags and
     * size alone, and the normal-screen layout comes from this factory instead of
     * UISmallVdoLayout.
     */
    private LayoutFactory layoutFactory;

    /**
     * Current normal-screen layout; set by attachSmallVdoLayout and attachSimpleLayout but not by
     * the full-screen attach methods. attachController reads it to decide whether taps on the
     * video surface toggle controls.
     */
    private UIBaseLayout layout;

    /**
     * Null until attachController runs and again after release; most playback methods check it,
     * but play and the full-screen paths use it without a check.
     */
    public VideoController controller;

    // 保存拉伸前的尺寸
    private int savedWidth = 0, savedHeight = 0;

    /**
     * Shared by the controller and every layout created here; replaced wholesale when saved state
     * is restored.
     */
    protected ConfigVideo config = ConfigVideo.newInstance();

    /**
     * Second switch for adjustTopMargin, which acts only when both this and adjustMargin are true.
     */
    private boolean marginEnabled = true;

    /**
     * Required before any full-screen change or onBack, which use it without a null check.
     */
    private Activity activity;

    /**
     * Static, so once the user accepts the non-WIFI notice in any PlayerView, playFrom skips that
     * notice in every instance for the rest of the process.
     */
    private static boolean wifiConfirmed = false;

    /**
     * Layout-side receiver of danmaku, pause, resume and release calls; starts as the EMPTY object
     * so calls are harmless until attachFullLayout or attachSimpleLayout replaces it.
     */
    protected DanmakuSender playerCore = DanmakuSender.EMPTY;

    /**
     * Defaults to the EMPTY listener; release sets it to null only when a custom listener was
     * installed, which is why the callback uses below check for null.
     */
    private PlayerEventListener callback = PlayerEventListener.EMPTY;

    private UrlReadyListener danmakuSender = UrlReadyListener.NO_OP;

    private CloseListener errorListener = CloseListener.NO_OP;

    private VideoStartListener stateListener = VideoStartListener.NO_OP;
    private PlayerListener playerListener = PlayerListener.NO_OP;

    /**
     * Read only when a small layout is created, so it must be set before attachController or the
     * next layout swap to take effect.
     */
    protected boolean hideLogo = false;

    /**
     * When true, setActivity overwrites the view height from computeHeight.
     */
    private boolean autoHeight = true;

    private boolean adjustMargin;

    /**
     * When true, full-screen requests only notify callback and report the event, with no layout or
     * window changes.
     */
    private boolean fullScreenBlocked;

    /**
     * Controls whether entering and leaving full screen also switches immersive mode and the
     * status bar mode.
     */
    private boolean statusBarAdjust = true;

    /**
     * Handed to the Vdo and factory layouts only when they are created, so later changes need a
     * new layout.
     */
    private PlayControl uiListener;

    /**
     * When false, onSaveInstanceState omits the config and a restore keeps the current one.
     */
    private boolean saveConfig = true;

    /**
     * Set by onComplete; nothing in this class sets it back to false.
     */
    private boolean completed = false;

    /**
     * Registered with the controller in attachController; it is the path by which the controller
     * draws notices over the video and reports completion, preparation, danmaku and loading.
     */
    private VideoUiCallback noticeCallback = new VideoUiCallback() {

        @Override
        public void showNoticeInScreen(int type, String msg) {
            showNotice(type, msg);
        }

        @Override
        public void showNoticeInScreen(final String message) {
            showNotice(0, message);
        }


        // Inflates the notice overlay once and afterwards finds it again by id, so repeated
        // notices reuse one view; it is made visible on every call.
        private View ensureNoticeView() {
            View container = findViewById(R.id.video_status_container);
            if (container == null) {
                container = LayoutInflater.from(getContext()).inflate(R.layout.xwl_video_notice, null);
                container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                addView(container);
            }
            container.setVisibility(VISIBLE);
            return container;
        }

        // Lays out the overlay for one notice type. The type is stored as a tag on both clickable
        // views so clickListener can tell a WIFI confirmation from a reload request.
        private void showNotice(int type, String msg) {
            View container = ensureNoticeView();
            RoundTextView button = container.findViewById(R.id.video_action_button);
            TextView action = container.findViewById(R.id.video_notice_action);
            View noticeContainer = container.findViewById(R.id.video_notice_container);
            ProgressBar progressBar = container.findViewById(R.id.video_notice_progress);

            // The tag is an Integer; clickListener reads it back through toString and parses it.
            noticeContainer.setTag(type);
            action.setTag(type);
            // 0 普通提示，1 非WIFI，2 加载出错，3 网络错误，4 加载中
            switch (type) {
                // The caller's text is replaced with a fixed warning, and the click target is the
                // whole notice container.
                case 1:
                    action.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    action.setText("继续观看");
                    noticeContainer.setOnClickListener(clickListener);
                    msg = "当前处于非WIFI连接状态，\n继续观看可能产生流量费哟~";
                    if (controller != null) {
                        controller.onError(1, msg);
                    }
                    break;
                // Here only the action text is clickable; an empty or null message falls back to
                // the default, while the controller always gets the fixed text.
                case 2:
                    action.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    action.setText("重新加载");
                    action.setOnClickListener(clickListener);
                    if (msg == null || TextUtils.isEmpty(msg)) {
                        msg = "视频加载出错";
                    }
                    if (controller != null) {
                        controller.onError(2, "视频加载出错");
                    }
                    break;
                case 4:
                    action.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                    break;
                case 3:
                    button.setVisibility(View.VISIBLE);
                    action.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (controller != null) {
                        controller.onError(3, "网络连接错误");
                    }
                    break;
                // Falls through to the empty default, so type 0 and any unknown type only differ
                // in whether the visibility fields were touched here.
                case 0:
                    action.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                default:
            }
            // The notice container follows the action text: hidden action hides the whole
            // container, for example for type 4 (loading) and type 0.
            if (action.getVisibility() == View.GONE) {
                noticeContainer.setVisibility(GONE);
                button.getDelegate().setCornerRadius(10);
            } else {
                noticeContainer.setVisibility(View.VISIBLE);
                button.getDelegate().setCornerRadius_TL(10);
                button.getDelegate().setCornerRadius_TR(10);
                button.getDelegate().setCornerRadius_BR(0);
                button.getDelegate().setCornerRadius_BR(0);
            }
            // An empty message hides the button entirely; attachController uses this with "" to
            // show the overlay without a visible message.
            button.setText(msg);
            if (TextUtils.isEmpty(msg)) {
                button.setVisibility(GONE);
            }
        }

        @Override
        public void hideNoticeInScreen() {
            View view = findViewById(R.id.video_status_container);
            if (null != view) {
                view.setVisibility(GONE);
            }
        }

        @Override
        public void onComplete() {
            if (callback != null) {
                callback.onCompletion();
            }
            completed = true;
        }

        @Override
        public void onPrepared() {
            if (callback != null) {
                callback.onVideoPrepared();
            }
        }

        @Override
        public void sendDanmaku(final String message) {
            danmakuSender.onUrlReady(message);
        }

        @Override
        public void showLoadingInScreen() {
            showNotice(4, "");
        }
    };

    /**
     * Handles taps on the notice overlay: tag 1 marks WIFI as confirmed for every instance and
     * starts the controller, tag 2 reopens the video from config; both then hide the overlay, and
     * other tags do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int i = v.getId();
            if (i == R.id.video_notice_container || i == R.id.video_notice_action) {
                Object tag = v.getTag();
                if (tag != null) {
                    // A tag that does not parse becomes 0 and falls through both branches.
                    int num = NumberUtils.parseIntOrDefault(tag.toString(), 0);
                    if (num == 1) {
                        wifiConfirmed = true;
                        if (controller != null) {
                            controller.start();
                        }
                        noticeCallback.hideNoticeInScreen();
                    } else if (num == 2) {
                        if (controller != null) {
                            controller.openVideo(config);
                        }
                        noticeCallback.hideNoticeInScreen();
                    }
                }
            }
        }
    };


    /**
     * Passed to every layout this class creates, so user actions inside a layout come back here
     * for full-screen changes, start, back, URL requests and close.
     */
    protected InfoActionListener layoutCallback = new InfoActionListener() {

        @Override
        public void onEnterFullScreen() {
            // The size save below must happen before the params are set to MATCH_PARENT, because
            // onExitFullScreen restores savedWidth and savedHeight; a second enter without an exit
            // in between would save MATCH_PARENT.
            if (layoutFactory == null && !fullScreenBlocked) {
                prepareFullScreen();
                if (callback != null) {
                    callback.onPlay();
                }
                // Orientation follows the controller's report: portrait video stays portrait,
                // everything else is forced to landscape.
                activity.setRequestedOrientation(controller.isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup.LayoutParams params = PlayerView.this.getLayoutParams();
                savedHeight = params.height;
                savedWidth = params.width;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            } else {
                if (callback != null) {
                    callback.onPlay();
                }
            }
            // Runs even when layoutFactory or fullScreenBlocked skipped the layout and window
            // changes.
            if (statusBarAdjust) {
                ViewUtils.setImmersiveMode(activity);
            }
            reportFullScreen(true);
        }

        @Override
        public void onStartRequested() {
            stateListener.onStart();
        }

        @Override
        public void onBack() {
            activity.finish();
        }

        @Override
        public void onExitFullScreen() {
            // Immersive mode is cleared before the layout and window are restored, mirroring the
            // order used on entry.
            if (statusBarAdjust) {
                com.tencent.common.util.ViewUtils.clearImmersiveMode(activity);
                StatusBarModeUtil.setStatusBarMode(activity, true);
            }
            // Only reverses the changes when the enter path made them under the same two
            // conditions.
            if (layoutFactory == null && !fullScreenBlocked) {
                prepareNormalScreen();
                if (callback != null) {
                    callback.onPause2();
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(lp);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // Restores the size captured by onEnterFullScreen; enterFullScreenMode does not
                // capture it, so after that path these hold whatever the last onEnterFullScreen
                // saved, or 0.
                ViewGroup.LayoutParams params = PlayerView.this.getLayoutParams();
                params.width = savedWidth;
                params.height = savedHeight;
                PlayerView.this.setLayoutParams(params);
            } else {
                if (callback != null) {
                    callback.onPause2();
                }
            }
            reportFullScreen(false);
        }

        // Fetches play URLs for config.groupId; on success the JSON text of data.playUrls is
        // stored as config.f_playUrl before npc is notified.
        @Override
        public void requestPlayUrl(final SceneResultListener npc) {
            BaseNetScene scene = new VideoPlayUrlScene(PlayerView.this.config.groupId);
            scene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject responseJson, Object extraData) {
                    // On a network error, a server error or a missing field, npc is never called,
                    // so the requester gets no callback at all.
                    if (errorType == 0 && errorCode == 0) {
                        try {
                            JSONObject data = responseJson.getJSONObject("data");
                            JSONArray urls = data.getJSONArray("playUrls");
                            config.f_playUrl = urls.toString();
                            npc.onNetEnd(errorType, errorCode, errorMsg, responseJson, extraData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Sent through the shared dispatcher; the result arrives asynchronously through the
            // callback above.
            EventDispatcher.getInstance().sendWithPriority(scene);
        }

        @Override
        public void onClose() {
            errorListener.onClose();
        }
    };

    /**
     * Both constructors only fill config with defaults; no views exist until attachController.
     */
    public PlayerView(final Context context) {
        super(context);
        initDefaults();
    }


    public PlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * Swaps the normal-screen layout for a UIFullVdoLayout. The old layout is released before
     * removal, and an existing full layout is reused, so the id lookup keeps at most one of each.
     */
    private void attachFullVdoLayout() {
        UIBaseLayout layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        if (null != layout) {
            layout.release2();
            removeView(layout);
        }
        UIFullVdoLayout layoutSimple = (UIFullVdoLayout) findViewById(R.id.video_full_layout);
        if (null == layoutSimple) {
            layoutSimple = new UIFullVdoLayout(getContext(), config, controller);
            layoutSimple.setId(R.id.video_full_layout);
            layoutSimple.setCallback(layoutCallback);
            layoutSimple.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            layoutSimple.setControlListener(uiListener);
            addView(layoutSimple);
        }
        // While a notice action is visible the like control is hidden so it does not compete with
        // the notice.
        View view = findViewById(R.id.video_notice_action);
        View like = layoutSimple.findViewById(R.id.video_layout_like);
        if (view != null && view.getVisibility() == View.VISIBLE && like != null) {
            like.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the full layout out for the normal-screen layout, which comes from layoutFactory when
     * set and otherwise is a UISmallVdoLayout wired to layoutCallback.
     */
    private void attachSmallVdoLayout() {
        UIFullVdoLayout layout = (UIFullVdoLayout) findViewById(R.id.video_full_layout);
        if (null != layout) {
            layout.release2();
            removeView(layout);
        }
        // The layout field is refreshed from the view tree, so an existing normal layout is reused
        // rather than rebuilt.
        this.layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        if (null == this.layout) {
            // A factory layout is not given layoutCallback here; only the control listener and id
            // are applied below.
            if (layoutFactory != null) {
                this.layout = layoutFactory.createLayout(getContext(), config, controller);
            } else {
                this.layout = new UISmallVdoLayout(getContext(), config, controller);
                UISmallVdoLayout layoutSimple = (UISmallVdoLayout) this.layout;
                layoutSimple.setListener(layoutCallback);
                if (hideLogo) {
                    this.layout.findViewById(R.id.game_icon).setVisibility(View.INVISIBLE);
                }
            }
            this.layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            this.layout.setId(R.id.video_simple_layout);
            this.layout.setControlListener(uiListener);
            addView(this.layout);
        }
        // Same rule as in attachFullVdoLayout: a visible notice action hides the like control.
        View view = findViewById(R.id.video_notice_action);
        View like = this.layout.findViewById(R.id.video_layout_like);
        if (view != null && view.getVisibility() == View.VISIBLE && like != null) {
            like.setVisibility(View.GONE);
        }

    }

    private float computeHeight(final Context context) {
        return (DeviceInfoUtils.getStatusBarHeight(context)) * 9f / 16;
    }

    /**
     * Defaults that setters may override before play: source 0 and video type 1, an empty title
     * and route, and danmaku mode 1.
     */
    private void initDefaults() {

        config.quality = "non";
        config.qualityList = new ArrayList();
        config.danmuMode = 1;
        config.f_source = 0;
        config.f_videoType = 1;
        config.route = "";
        config.title = "";
        config.showIGroup = -1;
        config.showShare = true;
        config.backSmall = true;
        config.hidefull = false;

    }


    private boolean hasFullVdoLayout() {
        UIBaseLayout view = (UIBaseLayout) findViewById(R.id.video_full_layout);
        if (null != view) {
            return true;
        }
        return false;
    }

    /**
     * Source-specific check, where && binds tighter than ||: source 0 needs a non-empty video id
     * that is not "0", source 1 needs a non-empty play URL, and source 2 only needs a non-null
     * video id. For example source 0 with id "0" fails and play shows a notice instead.
     */
    private boolean hasPlayableSource() {
        return config.f_source == 0 && (config.f_videoId != null && !TextUtils.isEmpty(config.f_videoId) && !TextUtils.equals(config.f_videoId, "0")) || config.f_source == 1 && (config.f_playUrl != null && !TextUtils.isEmpty(config.f_playUrl)) || config.f_source == 2 && (config.f_videoId != null);
    }

    /**
     * Sends one stat event per full-screen change; string concatenation turns a null URL or id
     * into the text "null".
     */
    private void reportFullScreen(boolean flag) {
        Properties prop = new Properties();
        prop.put("isFullScreen", flag);
        prop.put("playUrl", "" + this.config.f_playUrl);
        prop.put("videoId", "" + this.config.f_videoId);
        GameStat.reportEventWithProperties("540", "22613", prop);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xwl_video_simple_container) {
            refreshLayout();
        }
    }

    /**
     * Entering full screen (add true) pulls the top margin up by the status bar height and leaving
     * pushes it back, for example 0 becomes -72 and returns to 0 with a 72-pixel bar. It does
     * nothing unless adjustMargin and marginEnabled are both true and the params are
     * MarginLayoutParams.
     */
    private void adjustTopMargin(boolean add) {
        if (!adjustMargin) {
            return;
        }
        if (marginEnabled) {
            ViewGroup.LayoutParams layParam = getLayoutParams();
            if (layParam instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) layParam;
                int height = (int) StatusBarUtil.getStatusBarHeight(getContext());
                if (add) {
                    params.setMargins(params.leftMargin, params.topMargin - height, params.rightMargin, params.bottomMargin);
                } else {
                    params.setMargins(params.leftMargin, params.topMargin + height, params.rightMargin, params.bottomMargin);
                }
                setLayoutParams(params);
            }
        }
    }

    /**
     * Tap handler for the video surface: toggles controls on the full layout when one exists,
     * otherwise on the normal layout.
     */
    private void refreshLayout() {
        UIBaseLayout layout = (UIBaseLayout) findViewById(R.id.video_full_layout);
        if (layout == null) {
            layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        }
        if (layout != null) {
            layout.toggleControls();
        }
    }

    /**
     * A restored config replaces the current one and reopens the video when a controller exists;
     * applyConfig then rebinds whichever layouts are present, even when nothing was restored.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            ConfigVideo vc = (ConfigVideo) bundle.getSerializable("videoConfig");
            if (vc != null) {
                config = vc;
                if (controller != null) {
                    controller.openVideo(vc);
                }
            }
            // The superclass state is unwrapped from the Bundle written by onSaveInstanceState
            // before being passed up.
            superState = bundle.getParcelable("superState");

        }
        applyConfig();
        super.onRestoreInstanceState(superState);
    }

    /**
     * Always wraps the state in a Bundle, so onRestoreInstanceState can rely on finding superState
     * there; the config goes in only when saveConfig is true.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        if (saveConfig) {
            bundle.putSerializable("videoConfig", config);
        }
        return bundle;
    }

    public PlayerView setMarginEnabled(final boolean marginEnabled) {
        this.marginEnabled = marginEnabled;
        return this;
    }


    /**
     * Video types 1 and 2 use UIFullLayout; 0, 3, any other value and a null config use
     * UIFullVdoLayout. The top margin is adjusted after the layout swap.
     */
    private void prepareFullScreen() {
        if (config != null) {
            int type = config.f_videoType;
            switch (type) {
                case 0:
                    attachFullVdoLayout();
                    break;
                case 1:
                case 2:
                    attachFullLayout();
                    break;
                case 3:
                    attachFullVdoLayout();
                    break;
                default:
                    attachFullVdoLayout();
                    break;
            }
        } else {
            attachFullVdoLayout();
        }
        adjustTopMargin(true);
    }


    /**
     * Asks whichever layouts exist to redraw their info from config; setters that change visible
     * text call this so the change shows at once.
     */
    private void refreshLayouts() {
        UIBaseLayout layout = (UIBaseLayout) findViewById(R.id.video_full_layout);
        if (null != layout) {
            layout.refreshInfo();
        }
        layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        if (null != layout) {
            layout.refreshInfo();
        }
    }

    /**
     * Rebinds the current config object to existing layouts; needed after config is replaced,
     * because layouts were built with the old object.
     */
    public void applyConfig() {
        UIBaseLayout layout = (UIBaseLayout) findViewById(R.id.video_full_layout);
        if (null != layout) {
            layout.bindConfig(config);
        }
        layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        if (null != layout) {
            layout.bindConfig(config);
        }
    }

    /**
     * Mirror of prepareFullScreen: types 1 and 2 get UISimpleLayout, everything else the small Vdo
     * or factory layout, and the margin is moved back.
     */
    private void prepareNormalScreen() {
        if (config != null) {
            int type = config.f_videoType;
            switch (type) {
                case 0:
                    attachSmallVdoLayout();
                    break;
                case 1:
                case 2:
                    attachSimpleLayout();
                    break;
                case 3:
                    attachSmallVdoLayout();
                    break;
                default:
                    attachSmallVdoLayout();
                    break;
            }
        } else {
            attachSmallVdoLayout();
        }
        adjustTopMargin(false);
    }

    public void setLayoutFactory(final LayoutFactory factory) {
        this.layoutFactory = factory;
    }

    /**
     * Keeps only the digits, for example "1,234 views" becomes "1234"; input with no digits or
     * null leaves the count unchanged.
     */
    public PlayerView setTotalCount(String totalCount) {
        try {
            if (null != totalCount) {
                totalCount = totalCount.replaceAll("\\D+", "");
                if (!TextUtils.isEmpty(totalCount)) {
                    config.totalCount = totalCount;
                    refreshLayouts();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Danmaku reach the layout only while a full-screen layout with the shared full id is attached
     * and danmuMode is not 0; the total count is updated in every case.
     */
    public void showDanmaku(String totalCount, String danmaText, int color) {
        if ((playerCore != null && hasFullVdoLayout()) && config.danmuMode != 0) {
            playerCore.onDanmaku(danmaText, color);
        }
        setTotalCount(totalCount);
    }


    /**
     * Requires attachController first, since the controller is used without a null check. An
     * unplayable source shows a type-based message, for example "直播暂未开始" for types 1 and 2.
     */
    public void play() {
        controller.prepare();
        // 检查视频源是否异常
        if (!hasPlayableSource()) {
            String msg = "";
            int type = config.f_videoType;
            switch (type) {
                case 0:
                    msg = "未知视频源";
                    break;
                case 1:
                case 2:
                    msg = "直播暂未开始";
                    break;
                case 3:
                    msg = "未知视频源";
                    break;
                default:
            }
            noticeCallback.showNoticeInScreen(msg);
            return;
        }
        // Type 0 shows the network-error notice, which also reports error 3 to the controller; any
        // type other than 0 and 10 shows the non-WIFI notice.
        int netType = NetTools.getInstance().updateNetworkType();
        if (netType == 0) {
            noticeCallback.showNoticeInScreen(3, "网络异常，请检查后重试");
        } else if (netType != 10) {
            noticeCallback.showNoticeInScreen(1, null);
        }
    }

    /**
     * Unlike the Vdo variant, this reroutes playerCore to the full layout's listener, so danmaku,
     * pause and resume go to it.
     */
    protected void attachFullLayout() {
        UISimpleLayout layout = (UISimpleLayout) findViewById(R.id.video_simple_layout);
        if (null != layout) {
            layout.release2();
            removeView(layout);
        }
        UIFullLayout layoutSimple = (UIFullLayout) findViewById(R.id.video_full_layout);
        if (null == layoutSimple) {
            layoutSimple = new UIFullLayout(getContext(), config, controller);
            layoutSimple.setId(R.id.video_full_layout);
            layoutSimple.setVideoControl(layoutCallback);
            layoutSimple.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            // Set only when the layout is newly created; a reused layout keeps the playerCore
            // already in place.
            playerCore = layoutSimple.getPlayerListener();
            addView(layoutSimple);
        }
    }

    /**
     * Normal-screen counterpart of attachFullLayout: playerCore becomes the simple layout's state
     * listener and the layout field always ends up pointing at it.
     */
    protected void attachSimpleLayout() {
        UIFullLayout layout = (UIFullLayout) findViewById(R.id.video_full_layout);
        if (null != layout) {
            layout.release2();
            removeView(layout);
        }
        UISimpleLayout layoutSimple = (UISimpleLayout) findViewById(R.id.video_simple_layout);
        if (null == layoutSimple) {
            layoutSimple = new UISimpleLayout(getContext(), config, controller);
            layoutSimple.setId(R.id.video_simple_layout);
            layoutSimple.setCallback(layoutCallback);
            layoutSimple.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            playerCore = layoutSimple.getStateListener();
            if (hideLogo) {
                layoutSimple.findViewById(R.id.game_icon).setVisibility(View.INVISIBLE);
            }
            addView(layoutSimple);
        }
        this.layout = layoutSimple;
    }

    /**
     * 设置播放的类型，可以是VID,视频HTTP地址，直播房间号
     *
     * @param type 0 为VID，1为视频的HTTP地址，2为直播房间号
     * @return 返回PlayerView
     */
    public PlayerView setSource(int type) {
        config.f_source = type;
        return this;
    }

    public ConfigVideo getConfig() {
        return config;
    }

    /**
     * Falls back to the configured seek position when no controller exists, for example before
     * attachController or after release.
     */
    public long getCurrentPosition() {
        if (controller != null) {
            return controller.getCurrentPosition();
        }
        if (getConfig() != null) {
            return getConfig().f_seekTo;
        }
        return 0L;
    }


    /**
     * Live type 2 also notifies callback with onRetry before stopping; failures from stop are
     * swallowed.
     */
    public void stopPlayer() {
        if (controller != null && config != null) {
            int videoType = config.f_videoType;
            if (videoType == 2) {
                callback.onRetry();
            }
            try {
                controller.stop();
            } catch (Throwable th) {
            }
        }
    }

    public PlayerView setVideoType(int videoType) {
        config.f_videoType = videoType;
        return this;
    }

    public PlayerView setVideoId(String videoId) {
        config.f_videoId = videoId;
        return this;
    }

    public PlayerView setGroupId(final long groupId) {
        config.groupId = groupId;
        return this;
    }

    public PlayerView setImageGroupId(final long id) {
        config.imageGroupId = id;
        return this;
    }

    public PlayerView setTitle(final String title) {
        config.title = title;
        refreshLayouts();
        return this;
    }

    public PlayerView setQuality(final String quality) {
        config.quality = quality;
        return this;
    }

    /**
     * Pauses the layout side first and then the controller, then reports through callback's
     * onSeek.
     */
    public void pause() {
        if (playerCore != null) {
            playerCore.pause();
        }
        if (controller != null) {
            controller.pause();
        }
        if (callback != null) {
            callback.onSeek();
        }
    }

    /**
     * Unlike play, this returns quietly without a controller and actually starts playback once the
     * checks pass.
     */
    public void playFrom(long time) {
        if (controller == null) {
            return;
        }
        controller.prepare();
        // 检查视频源是否异常
        if (!hasPlayableSource()) {
            String msg = "";
            int type = config.f_videoType;
            switch (type) {
                case 0:
                    msg = "未知视频源";
                    break;
                case 1:
                case 2:
                    msg = "直播暂未开始";
                    break;
                case 3:
                    msg = "未知视频源";
                    break;
                default:
            }
            noticeCallback.showNoticeInScreen(msg);
            return;
        }
        // Network type 0 shows a plain type-0 notice here rather than the type-3 error used by
        // play.
        int netType = NetTools.getInstance().updateNetworkType();
        if (netType == 0) {
            noticeCallback.showNoticeInScreen("网络异常，请检查后重试");
        } else if (!config.forcePlay && netType != 10 && !wifiConfirmed) {
            // Skipped when forcePlay is set or WIFI was already confirmed, so confirming once lets
            // later calls go straight to startAt.
            noticeCallback.showNoticeInScreen(1, null);
        } else {
            controller.startAt(time);
        }
    }

    public boolean isPlaying() {
        return controller != null && controller.isPaused();
    }

    /**
     * Stays true after the first completion because nothing here resets it.
     */
    public boolean isCompleted() {
        return completed;
    }

    public boolean isPaused() {
        return controller != null && controller.isPlaying();
    }


    /**
     * Live type 2 only notifies callback with onStop2; other types reopen the video from config.
     */
    public void resumePlay() {
        if (controller != null && config != null) {
            int videoType = config.f_videoType;
            if (videoType == 2) {
                if (callback != null) {
                    callback.onStop2();
                }
            } else {
                controller.openVideo(config);
            }
        }
    }

    public void playFromStart() {
        playFrom(0);
    }

    /**
     * Resumes the layout side before the controller, mirroring pause.
     */
    public void resume() {
        if (playerCore != null) {
            playerCore.resume();
        }
        if (controller != null) {
            controller.resume();
        }
    }

    public void seekTo(long position) {
        if (controller != null) {
            controller.seekTo(position);
        }
    }

    /**
     * Creates a new controller for the current config each call and registers noticeCallback. The
     * video view is added at index 0 so the layout and notice overlay added later draw above it.
     */
    public View attachController() {
        controller = new VideoController(getContext(), config);
        controller.setUiCallback(noticeCallback);
        LayoutParams params = new LayoutParams(-1, -1);
        View view = controller.createView();
        // Returns null without adding anything, though the new controller is already assigned.
        if (view == null) {
            return null;
        }
        view.setId(R.id.xwl_video_simple_container);
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        setBackgroundColor(0xff000000);
        addView(view, 0);
        // Attaching the normal layout here means callers get controls without a separate call.
        prepareNormalScreen();
        // Taps on the video toggle controls only when there is no layout or the layout can
        // auto-hide.
        if (layout == null || layout.canAutoHide()) {
            view.setOnClickListener(this);
        }
        // An empty type-0 notice makes the overlay visible with its button hidden.
        noticeCallback.showNoticeInScreen("");
        return view;
    }

    /**
     * Releases the old controller, logging any failure, and builds a new one through
     * attachController.
     */
    public View restartController() {
        try {
            if (controller != null) {
                controller.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachController();
    }

    /**
     * Only updates config; setMuted also applies the value to a running controller.
     */
    public PlayerView setMute(final boolean flag) {
        config.mute = flag;
        return this;
    }

    public PlayerView setRotation(final int rotation) {
        config.rotation = rotation;
        return this;
    }

    public PlayerView setSeekTo(final long seekTo) {
        config.f_seekTo = seekTo;
        return this;
    }

    public PlayerView setShowIGroup(final int showGroup) {
        config.showIGroup = showGroup;
        refreshLayouts();
        return this;
    }

    public PlayerView setShowShare(final boolean showShare) {
        config.showShare = showShare;
        refreshLayouts();
        return this;
    }

    public PlayerView setHideOnlineText(final boolean hideOnlieText) {
        config.hideOnlieText = hideOnlieText;
        refreshLayouts();
        return this;
    }

    public PlayerView setPlayUrl(final String playUrl) {
        config.f_playUrl = playUrl;
        return this;
    }

    public PlayerView setUpdateUrl(final boolean flag) {
        config.updateUrl = flag;
        return this;
    }

    /**
     * Both public full-screen methods go through layoutCallback so they follow the same rules as a
     * layout's own button.
     */
    public void exitFullScreen() {
        layoutCallback.onExitFullScreen();
    }

    public void enterFullScreen() {
        layoutCallback.onEnterFullScreen();
    }

    public PlayerView setHideLogo(final boolean hideLogo) {
        this.hideLogo = hideLogo;
        return this;
    }

    public PlayerView setBackSmall(final boolean backSmall) {
        config.backSmall = backSmall;
        return this;
    }

    public PlayerView setForcePlay(boolean forcePlay) {
        config.forcePlay = forcePlay;
        return this;
    }

    /**
     * Releases both layouts before removing all children, then playerCore and the controller;
     * afterwards controller is null, so the null-checked methods do nothing until attachController
     * runs again.
     */
    public void release() {
        UIBaseLayout layout = (UIBaseLayout) findViewById(R.id.video_full_layout);
        if (null != layout) {
            layout.release2();
        }
        layout = (UIBaseLayout) findViewById(R.id.video_simple_layout);
        if (null != layout) {
            layout.release2();
        }
        removeAllViews();
        if (playerCore != null) {
            playerCore.release();
        }
        if (controller != null) {
            controller.release();
            controller = null;
        }
        // The EMPTY default is kept; only a caller-installed listener is dropped.
        if (callback != PlayerEventListener.EMPTY) {
            callback = null;
        }
    }

    /**
     * Portrait or square sizes, for example 1080 by 1920, take enterFullScreenMode; landscape
     * sizes such as 1920 by 1080, and any size that is zero or negative, take enterFullScreen.
     */
    public void adjustForSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (width <= height) {
                enterFullScreenMode();
            } else {
                enterFullScreen();
            }
        } else {
            enterFullScreen();
        }
    }


    /**
     * Same guards as onEnterFullScreen, but without changing orientation, saving the size, or
     * switching immersive mode.
     */
    public void enterFullScreenMode() {
        if (layoutFactory == null && !fullScreenBlocked) {
            prepareFullScreen();
            if (callback != null) {
                callback.onPlay();
            }
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = PlayerView.this.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        } else {
            if (callback != null) {
                callback.onPlay();
            }
        }
        reportFullScreen(true);
    }

    /**
     * Stores the activity used by full-screen and back handling; with autoHeight it also sets the
     * height from computeHeight, creating MATCH_PARENT-width params when none exist yet.
     */
    public PlayerView setActivity(final Activity activity) {
        this.activity = activity;
        if (autoHeight) {
            int height = (int) computeHeight(getContext());
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = height;
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            setLayoutParams(params);
        }
        return this;
    }

    public void setAutoHeight(final boolean autoHeight) {
        this.autoHeight = autoHeight;
    }


    public void setAdjustMargin(final boolean adjustMargin) {
        this.adjustMargin = adjustMargin;
    }

    public void setFullScreenBlocked(final boolean fullScreenBlocked) {
        this.fullScreenBlocked = fullScreenBlocked;
    }

    public void setVideoSound(final boolean flag) {
        if (controller != null) {
            controller.setLoopback(flag);
        }
    }

    public void setStatusBarAdjust(final boolean statusBarAdjust) {
        this.statusBarAdjust = statusBarAdjust;
    }

    public void setBackListener(final VideoStartListener backListener) {
        this.stateListener = backListener;
    }

    public void setDanmakuSender(final UrlReadyListener danmakuSender) {
        this.danmakuSender = danmakuSender;
    }

    public void setCallback(final PlayerEventListener callback) {
        this.callback = callback;
    }

    public void setPlayerListener(final PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /** Plays as soon as the player starts (live pages). */
    public void setAutoPlay(final boolean autoPlay) {
        config.autoPlay = autoPlay;
    }

    /** Attaches the controller and, when auto play is set, plays at once. */
    public void start() {
        if (controller == null) {
            attachController();
        }
        if (config.autoPlay) {
            play();
            playerListener.onPlayStart();
        }
    }

    public long getPlayPosition() {
        return getCurrentPosition();
    }

    public PlayerView setVideoRotation(final int rotation) {
        return setRotation(rotation);
    }

    public void setErrorListener(final CloseListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Applies mute to a running controller and also records it in config.
     */
    public void setMuted(boolean mute) {
        if (controller != null) {
            controller.setMute(mute);
        }
        if (config != null) {
            config.mute = mute;
        }
    }

    public void setSaveConfig(final boolean saveConfig) {
        this.saveConfig = saveConfig;
    }


    public void setUiListener(final PlayControl uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Supplies the normal-screen layout in place of UISmallVdoLayout; setting one also turns
     * full-screen requests into callback-only notifications.
     */
    public interface LayoutFactory {

        UIBaseLayout createLayout(Context context, ConfigVideo config, VideoController controller);
    }

    /**
     * True once the controller has been started at least once (its media state left NONE).
     */
    public boolean hasPlayed() {
        return controller != null && controller.getMediaState() != com.tencent.gamehelper.video.vicontroller.VideoManager.MediaState.NONE;
    }

    /**
     * Started but not yet playing: the controller is in START while the player has not begun playback.
     */
    public boolean isPreparing() {
        return controller != null && controller.getMediaState() == com.tencent.gamehelper.video.vicontroller.VideoManager.MediaState.START
                && !controller.isPlaying();
    }
}
