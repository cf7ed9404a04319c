/*
 * Plays an article's video inline. bindData resets the view to a cover image and play button sized
 * to the video's aspect ratio. A click reads the next PlayState from the button's tag and starts,
 * restarts or resumes the PlayerView, and on completion the cover comes back. The views share the
 * ON_ARTICLE_VIDEO_PAUSE event, so starting one feed's video makes the other views show their
 * covers. The small layout's callback hands playback to a fullscreen activity, which reports the
 * position back through VideoEventDispatcher.
 */
package com.tencent.gamehelper.ui.moment.section;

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
import com.tencent.gamehelper.biz.moment.databinding.FeedArticleVideoViewOldBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoElem;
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

public class ArticleVideoView extends ArticleBaseView implements View.OnClickListener, PlayerReportListener {

    private ViewGroup container;
    private PlayerView playerView;
    private EventHandleHelper eventHelper;
    private ImageView coverView;
    private ImageView playButton;
    /**
     * Set once playback has been started from START in the current binding. onPauseEvent uses it
     * to choose RESTART, it is sent to the fullscreen player as 1 or 0, and bindData and detach
     * clear it.
     */
    private boolean forcePlay;
    private CommentWrapper commentWrapper;
    private VideoElem videoModel;
    /**
     * Fixed display width from the constructor; updateVideoSize scales every height from it.
     */
    private int videoWidth;
    private FeedItem feedItem;

    public enum PlayState {
        START,
        RESTART,
        RESUME,
    }

    private FeedArticleVideoViewOldBinding binding;

    public ArticleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedArticleVideoViewOldBinding.inflate(LayoutInflater.from(context), this);
        container = binding.container;
        playerView = binding.player;
        playButton = binding.cover;

        int marginL = context.getResources().getDimensionPixelSize(ViewIds.sideMargin);
        int marginR = context.getResources().getDimensionPixelSize(ViewIds.indentMargin);
        int width = DeviceInfoUtils.getStatusBarHeight(context);
        // Uses the same width rule as the photo section: the getStatusBarHeight value minus the
        // indent margin and twice the side margin.
        videoWidth = width - marginR - 2 * marginL;

        playerView.setActivity(activity);
        registerPlayerCallbacks();
        playerView.setVideoType(3);
        setupPlayer();
        playerView.attachController();

        playButton.setOnClickListener(this);
        // The cover is created in code and added inside the PlayerView so it overlaps the video,
        // centre-cropped to fill it. showCover and hideCover toggle it together with the play
        // button.
        coverView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(params);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playerView.addView(coverView);

        // Subscribes to ON_ARTICLE_VIDEO_PAUSE. The registration is dropped in
        // onDetachedFromWindow and restored in onAttachedToWindow, so the view listens only while
        // attached.
        eventHelper = EventHandleHelper.createDefault().registerEventIds(EventId.ON_ARTICLE_VIDEO_PAUSE)
                .addEventIdHandler((eventId, o) -> ArticleVideoView.this.onPauseEvent(eventId, o));
    }


    private void setupPlayer(){
        // The custom small layout's callback moves playback to fullscreen. It returns early if
        // there is no model or play info. Otherwise it pauses the inline player and registers this
        // view with VideoEventDispatcher so the position comes back through onPlayerEvent. It then
        // launches SimplePlayerActivity with a one-element JSON array that describes the stream,
        // plus the model's width and height.
        PlayerView.LayoutFactory factory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoController videoController) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, configVideo, videoController);
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... args) {
                        try{
                            if(videoModel == null){
                                return;
                            }
                            PlayInfo playInfo = videoModel.playInfo;
                            if(playInfo == null){
                                return;
                            }
                            playerView.pause();
                            VideoEventDispatcher.getInstance().setListener(ArticleVideoView.this);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("vid", playInfo.vId);
                            jsonObject.put("sIsUrl", playInfo.source);
                            jsonObject.put("playUrl", playInfo.playUrl);
                            jsonObject.put("forcePlay", forcePlay? 1 : 0);
                            // The current inline position is sent as seekTo, so fullscreen
                            // playback continues from where the inline player paused.
                            jsonObject.put("seekTo", playerView.getPlayPosition());
                            jsonObject.put("rotation", playInfo.rotation);
                            jsonObject.put("showShare", false);
                            jsonArray.put(jsonObject);
                            SimplePlayerActivity.launch(activity, 0,
                                    videoModel.width, videoModel.height, jsonArray.toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                return layout;
            }
        };
        playerView.setLayoutFactory(factory);
    }

    private void showCover(){
        coverView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    private void hideCover(){
        coverView.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    private void registerPlayerCallbacks(){
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause2() {

            }

            @Override
            public void onCompletion() {
                // The tag and cover changes are posted to the main thread handler rather than run
                // inside the callback. RESTART makes the next click call resumePlay muted instead
                // of loading the source again.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setTag(ContentVideoView.PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onSeek() {
            }

            @Override
            public void onVideoPrepared() {
                // After the player is prepared, the cover stays visible for another 200 ms before
                // hideCover runs.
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

            @Override
            public void onStop2() {
            }
        });
    }

    /**
     * Handles the broadcast posted by onPlayStateChanged. The view that posted it sees its own
     * feed id and keeps playing. Any other view shows its cover, pauses its player and sets its
     * next click to RESUME if the player is playing (PlayerView.isPaused() reports a playing
     * player), or to RESTART if it had been started; otherwise the tag keeps its value. The arg is unboxed from Long, and commentWrapper must already be bound.
     */
    private Unit onPauseEvent(EventId eventId, Object payload) {
        if( eventId != EventId.ON_ARTICLE_VIDEO_PAUSE){
            return null;
        }
        long param = (Long) payload;
        if(param == commentWrapper.feedId){
            // 同一动态, 继续
            return null;
        }
        // 不同动态
        if(playerView.isPaused()){
            playerView.pause();
            playButton.setTag(ContentVideoView.PlayState.RESUME);
        }else if(forcePlay) {
            playButton.setTag(ContentVideoView.PlayState.RESTART);
        }
        showCover();
        return null;
    }

    /**
     * Copies the source, update URL, play URL, video id and rotation into the player. START calls
     * this before playFromStart.
     */
    private void loadPlayInfo(PlayInfo playInfo){
        playerView.setSource(playInfo.source).setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl).setVideoId(playInfo.vId).setRotation(playInfo.rotation);
    }

    /**
     * Zero dimensions leave every size unchanged. Otherwise the container, player and cover all
     * get the same height, and the player and cover also get the fixed width. For example, a
     * 1920x1080 video with a width of 1000 gives 1080/1920*1000 = 562.5, which becomes 562.
     */
    private void updateVideoSize(int rawWidth, int rawHeight){
        if(rawWidth == 0 || rawHeight == 0){
            return;
        }

        //调整container的高
        int height = (int) ((1.0f * rawHeight / rawWidth) * videoWidth);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);

        //调整player的view宽高
        layoutParams = playerView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = height;
        playerView.setLayoutParams(layoutParams);

        //调整cover的view宽高
        layoutParams = coverView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = height;
        coverView.setLayoutParams(layoutParams);
    }

    /**
     * START sizes the views, loads the play info (which must be non-null), plays from the
     * beginning with sound and sets forcePlay. RESTART calls resumePlay and mutes. RESUME calls
     * resume. Every state hides only the play button here; the cover is hidden by onVideoPrepared.
     */
    private void handlePlayState(ContentVideoView.PlayState state){
        switch (state){
            case START:{
                PlayInfo playInfo = videoModel.playInfo;

                updateVideoSize(videoModel.width, videoModel.height);
                playButton.setVisibility(GONE);
                loadPlayInfo(playInfo);
                playerView.playFromStart();
                playerView.setMuted(false);
                forcePlay = true;
                break;
            }
            case RESTART:{
                playButton.setVisibility(GONE);
                playerView.resumePlay();
                playerView.setMuted(true);
                break;
            }
            case RESUME:{
                playButton.setVisibility(GONE);
                playerView.resume();

            }
            default:
        }
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper) {
        super.bind(activity, wrapper);
        playButton.setTag(ContentVideoView.PlayState.START);
    }

    /**
     * Hides the view when there is no element or no thumbnail. Otherwise it clears any playback
     * left from an earlier binding: the cover is shown, the player stopped, the tag set back to
     * START and forcePlay cleared. It then resizes the views and loads the thumbnail into the
     * cover.
     */
    public void bindData(FeedItem feedItem, CommentWrapper wrapper){
        this.feedItem = feedItem;
        this.commentWrapper = wrapper;
        videoModel = (VideoElem) wrapper.item;
        if(videoModel == null || TextUtils.isEmpty(videoModel.thumb)){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // 重置播放状态
        showCover();
        playerView.stopPlayer();
        playButton.setTag(ContentVideoView.PlayState.START);
        forcePlay = false;
        updateVideoSize(videoModel.width, videoModel.height);
        ImageLoader.view(videoModel.thumb, coverView, ImageOptions.placeholderOptions);
    }

    @Override
    public void onPlayerEvent(int eventCode, int eventType, Bundle param) {
        switch (eventCode){
            case VideoEventDispatcher.EVENT_PLAY_POSITION:{
                if(param == null){
                    break;
                }
                long position = param.getLong("position");
                playerView.seekTo(position);
                playerView.resume();
                break;
            }
        }
    }

    /**
     * Entry point for a play-button click. It applies the state, tells the adapter listener that
     * this feed is playing, then broadcasts this feed's id so other views show their covers.
     * wrapper comes from bind and commentWrapper from bindData, so both must have run.
     */
    public void onPlayStateChanged(ContentVideoView.PlayState state){
        handlePlayState(state);
        wrapper.adapterListener.onItemUpdated(feedItem);
        EventCenter.getInstance().postEventWithData(EventId.ON_ARTICLE_VIDEO_PAUSE, commentWrapper.feedId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override
    public void onClick(View view) {
        int playButtonId = MomentResIds.videoPlayButton;
        // The tag holds the next PlayState. It is set by bind, bindData, onDetachedFromWindow,
        // onCompletion and onPauseEvent.
        if (view.getId() == playButtonId) {
            onPlayStateChanged((ContentVideoView.PlayState) view.getTag());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(playerView != null){
            showCover();
            playerView.stopPlayer();
            playerView.release();
            playButton.setTag(ContentVideoView.PlayState.START);
            forcePlay = false;
        }
        if(eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
