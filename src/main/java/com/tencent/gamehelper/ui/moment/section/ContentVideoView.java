/*
 * Renders one video feed item in a moment list. bindData fills the text spans, sizes the player
 * box and loads a cover image. The play icon's tag holds a PlayState, which switchState passes to
 * applyState to start, restart or resume inline playback. All views share one pause event: each
 * play posts ON_MOMENT_VIDEO_PAUSE with its feed id, and every other attached view restores its
 * overlays and re-tags its icon. A small-window layout callback hands playback to
 * SimplePlayerActivity, and onPlayerEvent resumes at the position it returns. setup must run
 * before bindData, and detaching releases the player and resets the state.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.Callback;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedContentVideoViewBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.view.UIMomentSmallVideoLayout;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.utils.ResourceAccess;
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
 * 圈子视频feed视图类
 */
public class ContentVideoView extends ContentBaseView<FeedItem> implements View.OnClickListener, PlayerReportListener {

    /**
     * Kept separately for resource lookups and for launching SimplePlayerActivity from inside the
     * layout callback.
     */
    private Context                 context;
    private FeedContentVideoViewBinding binding;
    private ViewGroup videoContainer;
    private TextView contentText;
    private TextView titleText;
    private View divider;
    private ImageView playIcon;
    private PlayerView playerView;
    private ViewGroup footerContainer;
    private TextView footerText;
    private ImageView coverImage;
    private FeedSpannableBuilder    spannableBuilder;
    private SpanFactory spanFactory;
    private CommentParams commentParams;
    /**
     * Upper bound used by computeVideoSize; computed once in the constructor.
     */
    private int contentWidth;       //最大视频宽度
    private EventHandleHelper eventHandleHelper;
    private FeedItem feedItem;
    /**
     * Set by the START state and reset on bind and on detach. onEvent uses it to choose RESTART,
     * and the full-screen hand-off sends it as forcePlay.
     */
    private boolean playFromStart = false;      //第一次进入强制标记播放，不断点续播

    /**
     * Stored as the play icon's tag so a tap knows which step to take. START builds the player and
     * plays from the beginning, RESTART calls resumePlay, and RESUME calls resume.
     */
    public enum PlayState {
        START, RESTART, RESUME
    }

    public ContentVideoView(Context context) {
        super(context);
        this.context = context;
        binding = FeedContentVideoViewBinding.inflate(LayoutInflater.from(context), this);
        footerContainer = binding.footerContainer;
        videoContainer = binding.videoContainer;
        contentText = binding.contentText;
        titleText = binding.titleText;
        divider = binding.divider;
        playIcon = binding.playIcon;
        playerView = binding.playerView;
        footerText = binding.footerText;

        playIcon.setOnClickListener(this);

        // Three image cells plus the two gaps between them; for example, cells of 100 px and gaps
        // of 5 px give 310 px.
        contentWidth = context.getResources().getDimensionPixelSize(ViewIds.imageCellSize) * 3 +
                context.getResources().getDimensionPixelSize(ViewIds.imageCellSpacing) * 2;

        // Added as a child of the player view, filling it, so the cover occupies the same box as
        // the video. showOverlays and hideOverlays toggle it together with the icon, divider and
        // duration text.
        coverImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(lp);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(DrawableIds.videoCoverPlaceholder);
        playerView.addView(coverImage);

        //监听全局暂停消息
        eventHandleHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_MOMENT_VIDEO_PAUSE)
                .addEventIdHandler((id, data) -> onEvent((EventId) id, data));
    }

    /**
     * Must run before bindData, because bindData uses commentParams and spannableBuilder, which
     * are created only here.
     */
    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        super.setup(activity, contextWrapper);
        commentParams = new CommentParams();
        commentParams.listener = contextWrapper.commentListener;
        spanFactory = new SpanFactory(context, commentParams, null);
        spannableBuilder = new FeedSpannableBuilder(context, spanFactory);
        playIcon.setTag(PlayState.START);
    }

    /**
     * onDetachedFromWindow unregisters the events, so a re-attached view must register again to
     * keep receiving pause events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHandleHelper.reRegisterEvents();
    }

    /**
     * contentText and titleText get this listener in bindData only when their text was cut short.
     * videoContainer gets it when f_type is 7, and playIcon is wired in the constructor.
     */
    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == MomentResIds.videoContainer) {
           if (feedItem.forwardFeed != null) {
               openFeedItem(feedItem, feedItem.f_gameId, feedItem.forwardFeed.f_feedId);
           }
       }
       else if (id == MomentResIds.contentText) {
            openFeedItem(feedItem, feedItem.f_gameId, feedItem.f_feedId);
       }
        else if (id == MomentResIds.titleText) {
            // For f_type 7 the title shows forwardFeed's text, so the id opened is forwardFeed's,
            // while the item passed stays the outer feedItem.
            FeedItem item = feedItem.f_type == 7 ? feedItem.forwardFeed : feedItem;
            openFeedItem(feedItem, feedItem.f_gameId, item.f_feedId);
       }
        else if (id == MomentResIds.playIcon) {
            // The tag is whatever applyState, onEvent or onCompletion last left. For example, it
            // is RESUME after another view started playing while this player was paused.
            switchState((PlayState)v.getTag());
       }
    }

    /**
     * Since release() is called here, the tag goes back to START so a later tap rebuilds the
     * player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerView != null) {
            showOverlays();
            playerView.stopPlayer();
            playerView.release();
            playIcon.setTag(PlayState.START);
            playFromStart = false;
        }
        if (eventHandleHelper != null) {
            eventHandleHelper.unregisterEvents();
        }
    }

    /**
     * Skips the call while playerView reports paused; otherwise it re-applies the current tag.
     */
    public void resumeOnShow() {
        if (playerView != null && !playerView.isPaused()) {
            switchState((PlayState)playIcon.getTag());
        }
    }

    /**
     * Every transition also notifies the adapter listener and broadcasts this feed's id. This
     * view's own onEvent ignores its own id, while other views fall back to their overlays.
     */
    public void switchState(PlayState state) {
        applyState(state);
        contextWrapper.adapterListener.onItemUpdated(feedItem);
        EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, feedItem.f_feedId);
    }

    private Unit onEvent(EventId id, Object data) {
        //其他播放暂停
        if (id == EventId.ON_MOMENT_VIDEO_PAUSE) {
            // The data is the feed id posted by switchState, unboxed from Long. A view showing a
            // different feed pauses its player and becomes RESUME if the player is playing
            // (PlayerView.isPaused() reports a playing player), or RESTART if it was force-started;
            // otherwise its tag stays unchanged.
            long feedId = (long)data;
            if (feedId != feedItem.f_feedId) {
                if (playerView.isPaused()) {
                    playerView.pause();
                    playIcon.setTag(PlayState.RESUME);
                }
                //强制播放状态，不保存位置，从头再来
                else if (playFromStart){
                    playIcon.setTag(PlayState.RESTART);
                }
                showOverlays();
            }
        }
        return null;
    }

    @Override
    public void bindData(FeedItem data) {

        // A repeated bind of the same feed id only swaps the data reference, so texts, size, tag
        // and a running video are left as they are.
        if (feedItem != null && feedItem.f_feedId == data.f_feedId) {
            feedItem = data;
            return;
        }

        feedItem = data;
        commentParams.setTimeRange(data.f_feedId, data.f_userId);
        // Cleared first so that only texts truncated below get a click listener again.
        contentText.setOnClickListener(null);
        titleText.setOnClickListener(null);

        VideoForm videoForm;
        SpannableStringBuilder spannableStr;
        // f_type 7 shows its own MomentText in contentText and takes the video and title from
        // forwardFeed. Other types use their own VideoForm and hide contentText.
        if (data.f_type == 7) {
            MomentText form = (MomentText)data.contentForm;
            spannableStr = spannableBuilder.buildContent(contentText, form.text, data);
            if (!TextUtils.isEmpty(spannableStr)) {
                contentText.setVisibility(VISIBLE);
                // maxTextLength and moreText come from ContentBaseView. For example, with a limit
                // of 100, a 150-character span keeps characters 0–99, gains moreText, and becomes
                // tappable.
                if (spannableStr.length() > maxTextLength) {
                    spannableStr.delete(maxTextLength, spannableStr.length());
                    spannableStr.append(moreText);
                    contentText.setOnClickListener(this);
                }
                contentText.setText(spannableStr);
                contentText.setMovementMethod(new SpanTouchMovement());
            }
            else {
                contentText.setVisibility(GONE);
            }

            FeedItem item = data.forwardFeed;
            videoForm = (VideoForm) item.contentForm;
            spannableStr = spannableBuilder.buildContentWithName(titleText, videoForm.text, item);

            //转发视频背景
            videoContainer.setBackground(context.getResources().getDrawable(
                    DrawableIds.forwardVideoBackground));
            // 4 dp of padding inside the forward background frames the video.
            int spacing = DensityUtils.dpToPx(context, 4.0F);
            videoContainer.setPadding(spacing, spacing, spacing, spacing);
            videoContainer.setOnClickListener(this);
        } else {
            contentText.setVisibility(GONE);
            videoForm = (VideoForm) data.contentForm;
            spannableStr = spannableBuilder.buildContent(titleText, videoForm.text, data);
            // Undoes the padding and background that an earlier f_type 7 bind may have set on this
            // view.
            videoContainer.setPadding(0, 0, 0, 0);
            videoContainer.setBackground(null);
        }

        if (!TextUtils.isEmpty(spannableStr)) {
            titleText.setVisibility(VISIBLE);
            if (spannableStr.length() > maxTextLength) {
                spannableStr.delete(maxTextLength, spannableStr.length());
                spannableStr.append(moreText);
                titleText.setOnClickListener(this);
            }
            titleText.setText(spannableStr);
            titleText.setMovementMethod(new SpanTouchMovement());
        }
        else {
            // Cleared as well as hidden so that no earlier title remains.
            titleText.setText("");
            titleText.setVisibility(GONE);
        }

        // Stops any playback from the previous feed and restores the overlays, so the new cover
        // shows and the next tap goes through START.
        showOverlays();
        playerView.stopPlayer();
        playIcon.setTag(PlayState.START);
        playFromStart = false;
        // Null when the VideoForm lacks a positive width and height. In that case the player keeps
        // its previous size and the cover loads with the plain placeholder options.
        RelativeLayout.LayoutParams rlp = resizeVideo(videoForm.width, videoForm.height);

        ImageConfig config = ImageOptions.placeholderOptions;
        //有有效尺寸时按该尺寸加载封面
        if (rlp != null && rlp.width > 0 && rlp.height > 0) {
            // Decodes the cover at the player box size. For example, with a 310 px contentWidth in
            // fixed mode, a landscape video loads at 310 x 174.
            config = new ImageConfig().copyFrom(ImageOptions.placeholderOptions).resize(rlp.width, rlp.height);
        }
        ImageLoader.displayImage(videoForm.thumbnail, coverImage, config);
        footerText.setText(StringUtil.formatDuration(videoForm.duration));
    }

    /**
     * Gives the footer container and the player view the same computed size so the overlays line
     * up with the video. Returns the player's params, or null without touching either view when a
     * dimension isn't positive.
     */
    private RelativeLayout.LayoutParams resizeVideo(int realWidth, int realHeight) {
        if (realWidth > 0 && realHeight > 0) {
            int[] videoSize = computeVideoSize(realWidth, realHeight);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)footerContainer.getLayoutParams();
            rlp.width = videoSize[0];
            rlp.height = videoSize[1];
            footerContainer.setLayoutParams(rlp);

            LayoutParams vlp = (RelativeLayout.LayoutParams)playerView.getLayoutParams();
            vlp.width = videoSize[0];
            vlp.height = videoSize[1];
            playerView.setLayoutParams(vlp);
            return vlp;
        }
        return null;
    }

    /**
     * Only START configures the player: activity, listener, video type, layout factory, controller
     * and play info. RESTART and RESUME reuse that setup, so they rely on a START having run since
     * the last bind or detach.
     */
    private void applyState(PlayState state) {
        switch (state) {
            case START: {
                playerView.setActivity(activity);
                setupPlayerListener();
                playerView.setVideoType(3);
                //小窗口全屏回调
                setupLayoutFactory();

                playerView.attachController();
                // getVideoForm picks forwardFeed's form for f_type 7. With no VideoForm, the
                // player starts without new play info.
                VideoForm videoForm = getVideoForm(feedItem);
                if (videoForm != null) {
                    PlayInfo playInfo = videoForm.playInfo;
                    resizeVideo(videoForm.width, videoForm.height);
                    applyPlayInfo(playInfo);
                }
                playIcon.setVisibility(GONE);
                playerView.playFromStart();
                playerView.setMuted(true);
                // Marks a forced start. A pause event from another view then re-tags the icon
                // RESTART, and the full-screen hand-off sends forcePlay 1.
                playFromStart = true;
                break;
            }
            // RESTART mutes again, as START does. RESUME only calls resume and leaves the mute
            // state unchanged.
            case RESTART:
                playIcon.setVisibility(GONE);
                playerView.resumePlay();
                playerView.setMuted(true);
                break;
            case RESUME:
                playIcon.setVisibility(GONE);
                playerView.resume();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the PlayInfo onto the player through chained setters; it expects a non-null info.
     */
    private void applyPlayInfo(PlayInfo info) {
        playerView.setSource(info.source).setUpdateUrl(info.updateUrl).setPlayUrl(info.playUrl).setVideoId(info.vId)
                .setRotation(info.rotation);
    }

    /**
     * The factory builds the small-window layout, whose callback moves playback to
     * SimplePlayerActivity.
     */
    private void setupLayoutFactory() {
        PlayerView.LayoutFactory factory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo config, VideoController listener) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, config, listener);
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... args) {
                        try {
                            VideoForm videoForm = getVideoForm(feedItem);
                            if (videoForm != null) {
                                PlayInfo info = videoForm.playInfo;
                                if (info != null) {
                                    // Pauses the inline player and registers this view with
                                    // VideoEventDispatcher before launching, so onPlayerEvent can
                                    // resume at the position reported on return.
                                    playerView.pause();
                                    VideoEventDispatcher.getInstance().setListener(ContentVideoView.this);
                                    JSONArray array = new JSONArray();
                                    JSONObject object = new JSONObject();
                                    object.put("vid", info.vId);
                                    object.put("sIsUrl", info.source);
                                    object.put("playUrl", info.playUrl);
                                    // A video started through START sends forcePlay 1, together
                                    // with its current position as seekTo, so the full-screen
                                    // player continues from that point.
                                    object.put("forcePlay", playFromStart ? 1 : 0);
                                    object.put("seekTo", playerView.getPlayPosition());
                                    object.put("rotation", info.rotation);
                                    object.put("showShare", false);
                                    array.put(object);
                                    // The array holds one entry. The width and height passed are
                                    // the VideoForm's own dimensions, not the resized box.
                                    SimplePlayerActivity.launch(ContentVideoView.this.context, 0, videoForm.width, videoForm.height, array.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return layout;
            }
        };
        playerView.setLayoutFactory(factory);
    }

    /**
     * For f_type 7, forwardFeed must be non-null because its contentForm is read first. If that
     * form isn't a VideoForm, the item's own contentForm is tried, and null is returned when
     * neither is one.
     */
    private VideoForm getVideoForm(FeedItem feedItem) {
        if (feedItem != null) {
            if (feedItem.f_type == 7 && feedItem.forwardFeed.contentForm instanceof VideoForm) {
                return (VideoForm) feedItem.forwardFeed.contentForm;
            }
            else if (feedItem.contentForm instanceof VideoForm) {
                return (VideoForm) feedItem.contentForm;
            }
        }
        return null;
    }

    /**
     * Handles the return from the full-screen player by seeking to the bundle's "position" and
     * resuming. Other event types, or a missing bundle, are ignored.
     */
    @Override
    public void onPlayerEvent(int type, int errorCode, Bundle bundle) {
        if (type == VideoEventDispatcher.EVENT_PLAYER_RETURN && bundle != null) {
            long seekTo = bundle.getLong("position");
            playerView.seekTo(seekTo);
            playerView.resume();
        }
    }

    /**
     * 按开关决定按面积自适应计算视频尺寸，或按横竖屏固定比例计算
     */
    private int[] computeVideoSize(int realWidth, int realHeight) {
        // The adaptive flag is read from a boolean resource on each call and defaults to false.
        boolean videoSizeOk = ResourceAccess.getBooleanOr(getContext(), StringIds.videoSizeAdaptive, false);
        if (videoSizeOk) {
            // Keeps the area of a 16:9 box at contentWidth and fits the video's ratio into it,
            // then caps the longer side. With contentWidth 320 the area is 57600. 1920x1080 gives
            // 320x180, 1080x1920 gives 180x320, and 100x400 first gives 120x480, which is capped
            // to 80x320.
            double maxArea = (contentWidth / 16.0 * 9.0) * contentWidth;
            double ratio = realWidth * 1.0 / realHeight;
            double height = Math.sqrt(maxArea / ratio);
            double width = ratio * height;
            if (width > height && width > contentWidth) {
                width = contentWidth;
                height = width / ratio;
            }
            else if (width <= height && height > contentWidth) {
                height = contentWidth;
                width = height * ratio;
            }
            return new int[]{(int)width, (int)height};
        }
        // In fixed mode, landscape fills contentWidth at 16:9, so 320 gives 320x180. Portrait and
        // square videos get half the width at 3:4, so 320 gives 160x213 after the int cast.
        double width = contentWidth;
        double height = 9 * width / 16;
        if (realWidth <= realHeight) {
            width = contentWidth / 2.0;
            height = 4 * width / 3;
        }
        return new int[] { (int)width, (int)height};
    }

    /**
     * Used on bind, on detach, on completion, and when another view starts playing.
     */
    private void showOverlays() {
        coverImage.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        playIcon.setVisibility(VISIBLE);
        footerText.setVisibility(VISIBLE);
    }

    /**
     * Called only from the prepared callback, so the cover stays until the player is ready.
     */
    private void hideOverlays() {
        coverImage.setVisibility(GONE);
        divider.setVisibility(GONE);
        playIcon.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    private void setupPlayerListener() {
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onVideoPrepared() {
                // View.postDelayed runs the hide on the UI thread 200 ms after the prepared
                // callback.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOverlays();
                    }
                }, 200);
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onStop2() {
            }

            @Override
            public void onCompletion() {
                // Posted to the main thread. The RESTART tag routes the next tap through
                // resumePlay, and the restored overlays show the cover again.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playIcon.setTag(PlayState.RESTART);
                        showOverlays();
                    }
                });
            }

            @Override
            public void onSeek() {
            }
        });
    }
}
