/*
 * Plays one video element of an article inline, with a cover image and a play button over the
 * player until playback is prepared. The play button's tag holds the ContentVideoView.PlayState
 * that the next click applies, and bind, bindData, completion, detach and the pause event all
 * rewrite it. Starting playback broadcasts ON_ARTICLE_VIDEO_PAUSE with this item's feedId, so
 * other instances fall back to their cover. The layout callback hands the current video to
 * SimplePlayerActivity, which can send a resume position back through onPlayerEvent.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.common.util.Callback;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedArticleVideoViewBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoElem;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;
import com.tencent.gamehelper.ui.moment.view.UIMomentSmallVideoLayout;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerReportListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.wegame.common.imageloader.ImageLoader;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章的视频View。
 */
public class ArticleVideoView extends ArticleBaseView implements
        View.OnClickListener, PlayerReportListener {

    public enum PlayState {
        START,
        RESTART,
        RESUME,
    }

    private FeedItem feedItem;
    ViewGroup videoContainer;
    PlayerView playerView;
    ImageView playButton;
    private ImageView coverImage;
    private VideoElem videoInfo;
    private CommentWrapper commentWrapper;
    /**
     * True once START has run. It selects RESTART after a pause broadcast and sets forcePlay for
     * full screen, and is cleared when data is bound and on detach.
     */
    private boolean hasStarted;
    private int videoWidth;

    private FeedArticleVideoViewBinding binding;

    private EventHandleHelper eventHelper;

    public ArticleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedArticleVideoViewBinding.inflate(LayoutInflater.from(context), this);
        // 视频
        videoContainer = binding.container;
        playerView = binding.player;
        playButton = binding.cover;

        int padding = context.getResources().getDimensionPixelSize(ViewIds.sideSpacing);
        int outPadding = context.getResources().getDimensionPixelSize(ViewIds.outerSpacing);
        // videoWidth is this value minus outer spacing minus both side spacings, for example 1080
        // - 32 - 48 = 1000.
        int screenWidth = DeviceInfoUtils.getStatusBarHeight(context);
        videoWidth = screenWidth - outPadding - padding * 2;

        playerView.setActivity(activity);
        setupPlayerCallbacks();
        playerView.setVideoType(3);
        setupLayoutFactory();
        playerView.attachController();
        playButton.setOnClickListener(this);

        // The cover is added as a child of the player itself, filling it and center-cropped, so
        // showCover and hideCover toggle it over the video surface.
        coverImage = new ImageView(getContext());
        coverImage.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playerView.addView(coverImage);

        // 注册本事件。
        eventHelper = EventHandleHelper
                .createDefault()
                .registerEventIds(EventId.ON_ARTICLE_VIDEO_PAUSE)
                .addEventIdHandler(this::onPauseEvent);
    }

    private void setupLayoutFactory() {
        PlayerView.LayoutFactory layoutFactory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo,
                                             VideoController videoController) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(
                        context, configVideo, videoController);
                // Any call to the layout's callback, whatever its arguments, switches to
                // SimplePlayerActivity. It does nothing without video or play info.
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... args) {
                        try {
                            if (videoInfo == null) {
                                return;
                            }

                            final PlayInfo playInfo = videoInfo.playInfo;
                            if (playInfo == null) {
                                return;
                            }

                            // The inline player is paused and this view becomes the dispatcher's
                            // listener, so the full-screen player can later send a resume position
                            // to onPlayerEvent.
                            playerView.pause();
                            VideoEventDispatcher.getInstance().setListener(ArticleVideoView.this);

                            // Sends a one-element JSON array. forcePlay is 1 only if playback has
                            // started here, and seekTo is the current inline position.
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("vid", playInfo.vId);
                            object.put("sIsUrl", playInfo.source);
                            object.put("playUrl", playInfo.playUrl);
                            object.put("forcePlay", hasStarted ? 1 : 0);
                            object.put("seekTo", playerView.getPlayPosition());
                            object.put("rotation", playInfo.rotation);
                            object.put("showShare", false);
                            array.put(object);
                            SimplePlayerActivity.launch(activity, 0, videoInfo.width, videoInfo.height, array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                return layout;
            }
        };
        playerView.setLayoutFactory(layoutFactory);

    }

    private void showCover() {
        coverImage.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    private void setupPlayerCallbacks() {
        playerView.setCallback(new PlayerEventListener() {

            @Override
            public void onPlay() {

            }

            @Override
            public void onPause2() {

            }

            @Override
            public void onCompletion() {
                // The completion callback posts through MainThreadHandler before touching views.
                // After that, the next click applies RESTART from behind the cover.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setTag(ContentVideoView.PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onStop2() {

            }

            @Override
            public void onSeek() {

            }

            @Override
            public void onVideoPrepared() {
                // The cover and button stay up for 200 ms after preparation, posted on this view's
                // own handler.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200);
            }

            @Override
            public void onRetry() {

            }
        });
    }

    private Unit onPauseEvent(EventId eventId, Object eventObj) {
        if (eventId == EventId.ON_ARTICLE_VIDEO_PAUSE) {
            // eventObj must be the Long feedId sent by triggerPlayState, and commentWrapper must
            // already be bound. Another feed's broadcast pauses this player and sets RESUME when it
            // is playing (PlayerView.isPaused() reports a playing player), sets RESTART when it
            // has started, and keeps START otherwise. The cover is then shown.
            if (((Long) eventObj).longValue() == commentWrapper.feedId) {
                // 本条动态发出的事件，直接返回。
                return null;
            } else {
                // 其他动态发出的事件，记录恢复方式并显示封面。
                if (playerView.isPaused()) {
                    playerView.pause();
                    playButton.setTag(ContentVideoView.PlayState.RESUME);
                } else if (hasStarted) {
                    playButton.setTag(ContentVideoView.PlayState.RESTART);
                }
                showCover();
            }
        }
        return null;
    }

    private void applyPlayInfo(PlayInfo playInfo) {
        // Copies the source, update URL, play URL, video id and rotation onto the player. START
        // calls this before playFromStart.
        playerView
                .setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setVideoRotation(playInfo.rotation);
    }

    private void resizeVideo(int width, int height) {
        // A zero dimension would divide by zero or collapse the views, so the current sizes are
        // kept.
        if (width == 0 || height == 0) {
            return;
        }

        // A 1280x720 video gives ratio 0.5625. With videoWidth at 1000, the container, player and
        // cover become 562 pixels tall, and the player and cover 1000 wide.
        float ratio = height * 1.0f / width;
        height = (int) (ratio * videoWidth);

        // video container
        ViewGroup.LayoutParams vclp = videoContainer.getLayoutParams();
        vclp.height = height;
        videoContainer.setLayoutParams(vclp);

        // video
        ViewGroup.LayoutParams vlp = playerView.getLayoutParams();
        vlp.width = videoWidth;
        vlp.height = height;
        playerView.setLayoutParams(vlp);

        ViewGroup.LayoutParams ilp = coverImage.getLayoutParams();
        ilp.width = videoWidth;
        ilp.height = height;
        coverImage.setLayoutParams(ilp);
    }

    private void hideCover() {
        coverImage.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    private void handlePlayState(ContentVideoView.PlayState playState) {
        switch (playState) {
            case START: {
                // START resizes, loads play info, plays from the beginning with sound and sets
                // hasStarted. It needs videoInfo and its playInfo to be non-null.
                PlayInfo playInfo = videoInfo.playInfo;
                resizeVideo(videoInfo.width, videoInfo.height);
                playButton.setVisibility(GONE);
                applyPlayInfo(playInfo);
                playerView.playFromStart();
                playerView.setMuted(false);
                hasStarted = true;
                break;
            }
            case RESTART:
                // RESTART calls resumePlay with the player muted. RESUME calls resume and leaves
                // the mute state alone.
                playButton.setVisibility(GONE);
                playerView.resumePlay();
                playerView.setMuted(true);
                break;
            case RESUME:
                playButton.setVisibility(GONE);
                playerView.resume();
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper) {
        super.bind(activity, wrapper);
        // Each bind resets the next click to START.
        playButton.setTag(ContentVideoView.PlayState.START);
    }

    @Override
    public void onPlayerEvent(int eventCode, int onlineTime, Bundle params) {
        // Only the resume-at-position event is handled. A missing position key reads as 0 from the
        // Bundle.
        if (eventCode == VideoEventDispatcher.EVENT_RESUME_AT_POSITION) {
            if (params == null) {
                return;
            }

            long position = params.getLong("position");
            playerView.seekTo(position);
            playerView.resume();
        }

    }

    public void triggerPlayState(ContentVideoView.PlayState playState) {
        // The local play state changes first, then the adapter listener is told, then the
        // broadcast goes out. This instance ignores its own broadcast because the feedId matches,
        // and so does any other view bound to the same feed.
        handlePlayState(playState);
        wrapper.adapterListener.onItemUpdated(feedItem);
        EventCenter.getInstance().postEventWithData(
                EventId.ON_ARTICLE_VIDEO_PAUSE, commentWrapper.feedId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the pause handler again on every attach, pairing with unregisterEvents on
        // detach.
        eventHelper.reRegisterEvents();
    }

    @Override
    public void onClick(View v) {
        // Only the play button's id is handled, and its tag must already hold a
        // ContentVideoView.PlayState.
        if (v.getId() == MomentResIds.playButton) {
            triggerPlayState((ContentVideoView.PlayState) v.getTag());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops playback and restores the cover and the START state, so a reattached
        // view begins from the cover.
        if (playerView != null) {
            showCover();
            playerView.stopPlayer();
            playButton.setTag(ContentVideoView.PlayState.START);
            hasStarted = false;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    public void bindData(FeedItem feedItem, CommentWrapper commentWrapper) {
        this.feedItem = feedItem;
        this.commentWrapper = commentWrapper;
        videoInfo = (VideoElem) commentWrapper.item;
        // Shown only with a non-empty thumbnail. Each bind stops the player and clears the play
        // state, so an earlier item's playback does not carry over to the new cover.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.thumb)) {
            this.setVisibility(View.VISIBLE);
            showCover();
            playerView.stopPlayer();
            playButton.setTag(ContentVideoView.PlayState.START);
            hasStarted = false;

            resizeVideo(videoInfo.width, videoInfo.height);
            ImageLoader.displayImage(videoInfo.thumb, coverImage, ImageOptions.placeholderOptions);
        } else {
            this.setVisibility(View.GONE);
        }
    }

}
