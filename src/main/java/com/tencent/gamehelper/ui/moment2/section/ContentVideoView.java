/*
 * Shows one moment feed card whose content is a video, either the card's own or one inside a
 * forwarded feed (f_type 7), and drives an inline, muted player for it. bind fills in the
 * texts, the title, the thumbnail and the duration, and resets the player. Clicks go through
 * playVideo and dispatchPlay, which use the momentVideoPlayType setting to choose between a
 * full-screen player activity, the inline player (via handleState) and a Flutter video list. The
 * play button's tag holds the next PlayState and is shared by binding, completion, pause events
 * and refreshPlayState. Each inline play posts ON_MOMENT_VIDEO_PAUSE so that other cards show
 * their overlay again.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedContentVideoViewBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.view.UIMomentSmallVideoLayout;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerReportListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the PlayerReportListener for the full-screen player, so a position sent back from
 * it can be applied inline. setup must run before bind, because the formatter and
 * contextWrapper used there are created or set in setup.
 */
public class ContentVideoView extends AbsContentView implements View.OnClickListener, PlayerReportListener {
    final static String TAG = "ContentVideoView";
    private Context context;
    private FeedContentVideoViewBinding binding;
    private CommentParams commentPresenter;
    private SpanFactory commentHelper;
    private FeedSpannableBuilder contentFormatter;
    private EventHandleHelper eventHelper;

    PlayerView playerView;
    ViewGroup videoContainer;
    ExpandableTextView contentText;
    ExpandableTextView forwardText;
    TextView forwardTitle;
    CiecleLabelSimpView labelView;
    ImageView playButton;
    TextView durationText;
    View loadingView;
    ViewGroup forwardContainer;
    private ImageView thumbnailView;
    /**
     * Width of a three-cell image grid: three cell sizes plus two gaps. For example, 100 px cells
     * with 5 px gaps give 310 px.
     */
    private int videoSpacing;
    /**
     * Set to true once the START branch has begun inline playback. It is sent to the full-screen
     * player as 1 or 0 and cleared whenever playback is reset or a new feed is bound.
     */
    private boolean forcePlay = false;
    private FeedItem feedItem;

    /**
     * START builds the player and plays from zero, RESTART calls resumePlay after a completion,
     * and RESUME continues a paused player.
     */
    enum PlayState {START, RESTART, RESUME}

    public ContentVideoView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this view as the parent attaches the layout's children directly to the
        // card.
        binding = FeedContentVideoViewBinding.inflate(LayoutInflater.from(context), this);
        videoContainer = binding.footerContainer;
        forwardContainer = binding.videoContainer;
        contentText = binding.contentText;
        forwardText = binding.titleText;
        forwardTitle = binding.authorText;
        loadingView = binding.divider;
        playButton = binding.playIcon;
        playerView = binding.playerView;
        durationText = binding.footerText;
        labelView = binding.circleLabel;
        // The inherited contentContainer points at the same view as forwardContainer.
        contentContainer = forwardContainer;

        playButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        videoSpacing = context.getResources().getDimensionPixelSize(MomentResIds.gridImageSize) * 3 + context.getResources().getDimensionPixelSize(MomentResIds.gridImageSpacing) * 2;
        thumbnailView = binding.coverImage;
        thumbnailView.setImageResource(DrawableIds.videoCoverPlaceholder);
        // Only ON_MOMENT_VIDEO_PAUSE is handled. Registration is renewed in onAttachedToWindow and
        // removed in onDetachedFromWindow.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_MOMENT_VIDEO_PAUSE)
                .addEventIdHandler((eventId, o) -> ContentVideoView.this.onVideoPauseEvent((EventId) eventId, o));
    }

    /**
     * A setting of 0 selects the player modes: play=true opens the full-screen activity, and
     * play=false applies updateState inline. Any other value, for example 1, always opens the
     * Flutter list, whatever the flag is.
     */
    private void dispatchPlay(boolean play, PlayState updateState) {
        boolean openplayer = GameSettingCacheManager.getInt("momentVideoPlayType") == 0;
        if (openplayer) {
            if (play) {
                openPlayerActivity();
            } else {
                updatePlayState(updateState);
            }
        } else {
            openVideoList();
        }
    }

    /**
     * Copies each PlayInfo field into the player's chained setters, so the player plays this
     * card's video on the next playFromStart.
     */
    private void bindPlayInfo(PlayInfo playInfo) {
        playerView.setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setRotation(playInfo.rotation);
    }

    private void hideOverlay() {
        thumbnailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
    }

    /**
     * In START the order matters: the activity, the callback, the video type and the layout
     * factory are set before initPlayer, which builds the player UI from that factory. The size
     * and the source are then applied before playFromStart, and playback begins muted.
     */
    private void handleState(PlayState state) {
        switch (state) {
            case START:
                playerView.setActivity(activity);
                setPlayerCallback();
                playerView.setVideoType(3);
                setLayoutFactory();
                playerView.attachController();
                VideoForm videoForm = getVideoForm(feedItem);
                if (videoForm != null) {
                    PlayInfo playInfo = videoForm.playInfo;
                    resizeVideoLayout(videoForm.width, videoForm.height);
                    bindPlayInfo(playInfo);
                }
                playButton.setVisibility(View.GONE);
                playerView.playFromStart();
                playerView.setMuted(true);
                forcePlay = true;
                break;
            case RESTART:
                playButton.setVisibility(View.GONE);
                playerView.resumePlay();
                playerView.setMuted(true);
                break;
            case RESUME:
                playButton.setVisibility(View.GONE);
                playerView.resume();
                break;
        }
    }



    /**
     * Puts the card back into its idle look and frees the player. The tag goes back to START, so
     * the next inline play rebuilds the player.
     */
    private void resetPlayback() {
        if (playerView != null) {
            showOverlay();
            playerView.stopPlayer();
            playerView.release();
            playButton.setTag(PlayState.START);
            forcePlay = false;
        }
    }

    private void measureText(TextView textView, SpannableStringBuilder tip) {
        if (textView == null || tip == null || tip.length() <= 0) {
            return;
        }

    }

    /**
     * Finds the first case-insensitive match of keyword in the shown text. The int argument is
     * used as the span's color. For example, in "Great Play" the keyword "play" starts at 6 and is
     * colored from 6 to 10. If nothing matches, the text is left as it is.
     */
    private void highlightForwardText(int eventId, String keyword) {
        CharSequence content = forwardText.getText();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder highlightString = new SpannableStringBuilder(content);
            String sub = content.toString().toLowerCase();
            int start = sub.indexOf(keyword.toLowerCase());
            if (start != -1) {
                ForegroundColorSpan changeSpan = new ForegroundColorSpan(eventId);
                highlightString.setSpan(changeSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                forwardText.setContent(highlightString);
            }
        }
    }

    /**
     * Dimensions of zero or less leave the layout untouched. The container and the player always
     * get the same computed width and height.
     */
    private void resizeVideoLayout(int width, int height) {
        if (width > 0 && height > 0) {
            int size[] = computeVideoSize(width, height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            videoContainer.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            playerView.setLayoutParams(params);
        }
    }

    private void highlightContentText(int eventId, String keyword) {
        CharSequence content = contentText.getText();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder highlightString = new SpannableStringBuilder(content);
            String sub = content.toString().toLowerCase();
            int start = sub.indexOf(keyword.toLowerCase());
            if (start != -1) {
                ForegroundColorSpan changeSpan = new ForegroundColorSpan(eventId);
                highlightString.setSpan(changeSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setContent(highlightString);
            }
        }
    }

    /**
     * The small-video layout's callback calls dispatchPlay(true, null), so tapping inside the
     * running inline player opens the full-screen player, or the Flutter list when the setting is
     * not 0.
     */
    private void setLayoutFactory() {
        PlayerView.LayoutFactory factory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoController videoController) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, configVideo, videoController);
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... objects) {
                        dispatchPlay(true, null);
                    }
                });
                return layout;
            }
        };
        playerView.setLayoutFactory(factory);
    }

    /**
     * For a forward whose original holds a VideoForm, the original's form is used. Otherwise the
     * card's own contentForm is used if it is a VideoForm. In every other case, including a null
     * feed, the result is null.
     */
    private VideoForm getVideoForm(FeedItem feedItem) {
        VideoForm videoForm = null;
        if (feedItem != null) {
            if (feedItem.f_type == 7 && feedItem.forwardFeed.contentForm instanceof VideoForm) {
                videoForm = (VideoForm) feedItem.forwardFeed.contentForm;
            } else if (feedItem.contentForm instanceof VideoForm) {
                videoForm = (VideoForm) feedItem.contentForm;
            }
        }
        return videoForm;
    }

    /**
     * Pauses the inline player and registers this view with the dispatcher so that onPlayerEvent
     * later receives the playback position. It then sends one JSON entry with the current position
     * as seekTo. Without a VideoForm or PlayInfo nothing happens, and a JSONException is only
     * printed.
     */
    private void openPlayerActivity() {
        try {
            VideoForm videoForm = getVideoForm(feedItem);
            if (videoForm != null) {
                PlayInfo playInfo = videoForm.playInfo;
                if (playInfo != null) {
                    playerView.pause();
                    VideoEventDispatcher.getInstance().setListener(this);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject array = new JSONObject();
                    array.put("vid", playInfo.vId);
                    array.put("sIsUrl", playInfo.source);
                    array.put("playUrl", playInfo.playUrl);
                    array.put("forcePlay", forcePlay ? 1 : 0);
                    array.put("seekTo", playerView.getPlayPosition());
                    array.put("rotation", playInfo.rotation);
                    array.put("showShare", false);
                    jsonArray.put(array);
                    SimplePlayerActivity.launch(context, 0, videoForm.width, videoForm.height, jsonArray.toString());

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openVideoList() {
        FeedItem item = feedItem;
        if (item == null) return;
        // For a forward, the original feed's id is the one used to open the list.
        long itemId = item.f_type != 7 ? item.f_feedId : item.forwardFeed.f_feedId;
        FlutterSchemeRouter.openFlutterPage(context, "pageMomentVideoList?momentId=" + itemId);
        FeedStatHelper.reportFeedShow(item, contextWrapper, false);
        // The inline player is released because the list page takes over playback.
        resetPlayback();
    }

    private void showOverlay() {
        thumbnailView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
    }

    /**
     * Only completion and prepared do anything here. Completion is posted to the main thread
     * before it touches the views, and it sets the tag to RESTART so the next play resumes instead
     * of rebuilding the player.
     */
    private void setPlayerCallback() {
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onCompletion() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setTag(PlayState.RESTART);
                        showOverlay();
                    }
                });
            }

            @Override
            public void onSeek() {
            }

            @Override
            public void onVideoPrepared() {
                // Runs 200 ms after the prepared callback, on this view's handler, and only then
                // hides the thumbnail and the controls.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOverlay();
                    }
                }, 200L);
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onStop2() {
            }
        });
    }

    /**
     * The payload is the Long feed id of the card that just played. That card ignores its own
     * event. Every other card shows its overlay and stores RESUME if its player is paused, or
     * RESTART if it had started playing. It returns null as the Unit the Kotlin handler expects.
     */
    private Unit onVideoPauseEvent(EventId eventID, Object pauseFeedId) {
        if (eventID == EventId.ON_MOMENT_VIDEO_PAUSE) {
            long feedId = (Long) pauseFeedId;
            if (feedId != feedItem.f_feedId) {
                if (playerView.isPaused()) {
                    playButton.setTag(PlayState.RESUME);
                } else if (forcePlay) {
                    playButton.setTag(PlayState.RESTART);
                }
                showOverlay();
            }
        }

        return null;
    }

    /**
     * The base width is the getStatusBarHeight value minus 2×16 dp, and desiredWidth is (base −
     * one grid gap) / 2. In non-adaptive mode, landscape video uses the full base at 16:9, while
     * portrait or square video uses half the base at 3:4. For example, with a base of 1000, you
     * get 1000×562 or 500×666.
     */
    private int[] computeVideoSize(int width, int height) {
        int screenWidth = DeviceInfoUtils.getStatusBarHeight(context) - DisplayUtils.dpToPx(context, 16.0F) * 2;
        int desiredWidth = screenWidth - context.getResources().getDimensionPixelSize(MomentResIds.gridImageSpacing) * 1;
        desiredWidth = (int) (desiredWidth * 1.0 / 2);
        double viewWidth = screenWidth, viewHeight;
        if (!ResourceAccess.getBooleanOr(getContext(), StringIds.momentVideoAdaptive, false) || width <= 0 || height <= 0) {
            if (width <= height) {
                viewWidth = viewWidth / 2;
            }
            if (width > height) {
                viewHeight = viewWidth * 9 / 16;
            } else {
                viewHeight = viewWidth * 4 / 3;
            }
        } else {
            // In adaptive mode the video's aspect ratio is kept. A landscape video wider than
            // desiredWidth gets the full base, or a fixed fraction of it when isFeatureEnabled is
            // true. For example, with a base of 1000, 1920×1080 with the feature off gives
            // 1000×562.
            if (width > height && width > desiredWidth) {
                if (!isFeatureEnabled()) {
                    viewWidth = screenWidth;
                } else {
                    viewWidth = screenWidth * 0.552822F;
                }

            } else {
                // Portrait videos and narrow landscape videos get desiredWidth, or a smaller fixed
                // fraction of the base when the feature is enabled.
                if (!isFeatureEnabled()) {
                    viewWidth = desiredWidth;
                } else {
                    viewWidth = screenWidth * 0.35871157F;
                }
            }
            viewHeight = viewWidth * height / width;
        }

        return new int[]{(int) viewWidth, (int) viewHeight};
    }

    /**
     * Passes play=false with the state stored in the play button's tag. When updatePlayState is
     * reached, a null state makes it return early.
     */
    public void playVideo() {
        dispatchPlay(false, (PlayState) playButton.getTag());
    }

    /**
     * After changing playback, it tells the adapter that the item changed and broadcasts this
     * card's id, so other cards reset their overlays. contextWrapper and feedItem must already be
     * set.
     */
    public void updatePlayState(PlayState state) {
        if (state == null) return;
        handleState(state);
        contextWrapper.adapterListener.onItemUpdated(feedItem);
        EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, feedItem.f_feedId);
    }

    @Override
    public void setup(Activity activity, ContextWrapper cw) {
        super.setup(activity, cw);
        commentPresenter = new CommentParams();
        commentPresenter.listener = cw.commentListener;
        commentHelper = new SpanFactory(context, commentPresenter, null);
        contentFormatter = new FeedSpannableBuilder(context, commentHelper);
        playButton.setTag(PlayState.START);
    }

    @Override
    public void onPlayerEvent(int event, int trackId, Bundle args) {
        if (event == VideoEventDispatcher.positionEvent && args != null) {
            long position = args.getLong("position");
            playerView.seekTo(position);
            playerView.resume();
        }
    }

    @Override
    public void onExtraData(int currentWindowIndex, String extras) {
        if (!TextUtils.isEmpty(extras)) {
            if (forwardText != null) {
                highlightForwardText(currentWindowIndex, extras);
            }
            if (contentText != null) {
                highlightContentText(currentWindowIndex, extras);
            }
        }
    }

    @Override
    public void bind(FeedItem feedItem) {
        // Rebinding with the same feed id only replaces the reference and returns, so the state of
        // a running inline player survives adapter refreshes.
        if (this.feedItem == null || this.feedItem.f_feedId != feedItem.f_feedId) {
            this.feedItem = feedItem;
        } else {
            this.feedItem = feedItem;
            return;
        }
        this.feedItem = feedItem;

        commentPresenter.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // sourceType 3 shows the text without a line limit; otherwise the feed's own line count
        // applies.
        int line = contextWrapper.sourceType == 3 ? Integer.MAX_VALUE : feedItem.f_textLineNum;

        SpannableStringBuilder spanContent;
        VideoForm videoForm;
        String contentTitle = "";

        contentText.setOnClickListener(null);
        forwardText.setOnClickListener(null);
        forwardTitle.setOnClickListener(null);
        // In a forward, contentText holds the forwarder's text, while forwardText holds the
        // original's video text prefixed with a name, inside a boxed background.
        if (feedItem.f_type == 7) {
            MomentText contentForm = (MomentText) feedItem.contentForm;
            spanContent = contentFormatter.buildContent(contentText, contentForm.text, feedItem);
            if (!TextUtils.isEmpty(spanContent)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setMaxLines(line);
                // 超出长度时截断并追加更多提示
                if (spanContent.length() > maxTextLength) {
                    spanContent.delete(maxTextLength, spanContent.length());
                    spanContent.append(moreText);
                }
                contentText.setOnClickListener(this);
                contentText.setContent(spanContent);
                contentText.setMovementMethod(new SpanTouchMovement());

                if (contextWrapper.momentIncomeType == 11) {
                    measureText(contentText, spanContent);
                }
            } else {
                contentText.setVisibility(View.GONE);
            }
            labelView.bindFeed(feedItem.forwardFeed);
            FeedItem forwardFeed = feedItem.forwardFeed;
            videoForm = (VideoForm) forwardFeed.contentForm;
            if (videoForm != null) {
                spanContent = contentFormatter.buildContentWithName(forwardText, videoForm.text, forwardFeed);
            } else {
                spanContent = null;
            }

            forwardContainer.setBackground(context.getResources().getDrawable(DrawableIds.forwardBackground));
            int space = context.getResources().getDimensionPixelSize(MomentResIds.forwardPadding);
            // The horizontal padding is a third of the vertical padding. For example, 30 px gives
            // 10 px on the sides.
            forwardContainer.setPadding(space / 3, space, space / 3, space);
            forwardContainer.setOnClickListener(this);
            // Only feed types 12 and 13 show a title line.
            if (forwardFeed.f_type == 12 || forwardFeed.f_type == 13) {
                contentTitle = forwardFeed.f_title;
            }
        } else {
            contentText.setVisibility(View.GONE);
            videoForm = (VideoForm) feedItem.contentForm;
            if (videoForm != null) {
                spanContent = contentFormatter.buildContent(forwardText, videoForm.text, feedItem);
            } else {
                spanContent = null;
            }
            // A card that is not a forward drops the box's padding and background, because a
            // recycled view may still have them.
            forwardContainer.setPadding(0, 0, 0, 0);
            forwardContainer.setBackground(null);

            if (feedItem.f_type == 12 || feedItem.f_type == 13) {
                contentTitle = feedItem.f_title;
            }
        }

        if (!TextUtils.isEmpty(spanContent)) {
            forwardText.setVisibility(View.VISIBLE);
            // 超出长度时截断并追加更多提示
            if (spanContent.length() > maxTextLength) {
                spanContent.delete(maxTextLength, spanContent.length());
                spanContent.append(moreText);
            }
            forwardText.setOnClickListener(this);
            forwardText.setContent(spanContent);
            forwardText.setMaxLines(line);
            forwardText.setMovementMethod(new SpanTouchMovement());

            if (contextWrapper.momentIncomeType == 11) {
                measureText(forwardText, spanContent);
            }
        } else {
            // The text is cleared before hiding so that a recycled view never keeps the previous
            // feed's text.
            forwardText.setContent("");
            forwardText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contentTitle)) {
            forwardTitle.setVisibility(View.VISIBLE);
            forwardTitle.setText(contentTitle);
            forwardTitle.setOnClickListener(this);
        } else {
            forwardTitle.setVisibility(View.GONE);
        }

        // For a different feed, the overlay is shown, the player stopped, the tag set to START and
        // forcePlay cleared, so the new video always starts fresh.
        showOverlay();
        playerView.stopPlayer();
        playButton.setTag(PlayState.START);
        forcePlay = false;

        if (videoForm != null) {
            int realWidth = videoForm.width;
            int realHeight = videoForm.height;
            resizeVideoLayout(realWidth, realHeight);
            // The thumbnail loads into the overlay image, and the duration label shows the
            // formatted length.
            ImageLoader.load(videoForm.thumbnail, thumbnailView, VangoghConfigs.defaultOptions);
            durationText.setText(StringUtil.formatDuration(videoForm.duration));
        }

        // The parent's binding runs last, after this card's own views are filled in.
        super.bind(feedItem);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TLog.w(TAG, "onAttachedToWindow");
        // Registration is renewed here because onDetachedFromWindow removes it.
        eventHelper.reRegisterEvents();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.feedContent) {
            reportForwardItem(feedItem, true);
        } else if (id == ViewIds.feedTitle || id == ViewIds.feedSubtitle) {
            playVideo();
        } else if (id == ViewIds.videoPlay || id == ViewIds.videoPlayIcon) {
            playVideo();
            StatEventReporter.reportVideoClick();
        } else if (id == ViewIds.videoContainer) {
            playVideo();
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TLog.d(TAG, "onDetachedFromWindow");
        // Leaving the window stops and releases the player, so a card that scrolls back into view
        // starts again from START.
        resetPlayback();
        eventHelper.unregisterEvents();
    }

    /**
     * Acts only while the player is not paused: it reapplies the state held in the tag. Through
     * updatePlayState this also notifies the adapter and posts the pause event again.
     */
    public void refreshPlayState() {
        if (playerView != null && !playerView.isPaused()) {
            PlayState playState = (PlayState) playButton.getTag();
            updatePlayState(playState);
        }
    }

    /** Pauses the inline player, for a tap on the card. */
    public void pauseVideo() {
        if (playerView != null) {
            playerView.pause();
        }
    }
}
