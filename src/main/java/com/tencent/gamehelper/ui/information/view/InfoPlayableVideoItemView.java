/*
 * Shows a news-feed video as a cover image with a play icon, and swaps in an inline PlayerView
 * when the user taps it or when auto-play fires after scrolling stops. bindWrapper must run first,
 * because it fills the view fields, click listeners and event registrations that every other
 * method uses; bindItemData then resets the item to cover state, sizes the views and reads the
 * auto-play flags. Play progress is stored per video through ConfigVideoStorage by
 * savePlayPosition, and startPlayback reads it back as the start position. EventCenter events
 * pause or reset this item when another item starts, when the tab or channel changes, or when the
 * list scrolls. The pendingResume, wasPlaying and wasEnded flags carry state back from the video
 * list page to ResumeTask.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoPlayableVideoBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.ShareHelper;
import com.tencent.gamehelper.ui.share.ShareActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerReportListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.video.uicontroller.UISmallVdoWithMuteLayout;
import com.tencent.gamehelper.video.vicontroller.PlayControl;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlayerReportListener so the full-screen player can push seek and share events back
 * through onPlayerEvent once onPlay has registered this view with VideoEventDispatcher.
 */
public class InfoPlayableVideoItemView extends InfoItemView implements PlayerReportListener {

    private ItemInfoPlayableVideoBinding binding;

    /**
     * Assigned from the binding in bindWrapper and null before it, so every method that touches
     * them assumes bindWrapper has already run.
     */
    ImageView coverImage;
    ImageView playIcon;
    PlayerView playerView;
    View maskView;

    /**
     * Set together by the ON_INFO_VIDEO_LIST_POP event, read by ResumeTask and cleared by
     * resetState; pendingResume gates whether ResumeTask acts at all.
     */
    boolean pendingResume;
    boolean wasPlaying;
    boolean wasEnded;

    private ImageConfig placeholder;

    /**
     * Computed once by adjustViewSize and then kept for later bindings; playerHeight also sets the
     * pause threshold in checkAutoPlayOnScroll.
     */
    private int playerWidth;
    private int playerHeight;

    /**
     * autoPlayEnabled and volumeOn come from the bean's f_param; onWifi is refreshed at bind time
     * and by networkListener; autoPlayed stops the same item from auto-starting again until it is
     * cleared.
     */
    protected boolean autoPlayEnabled;
    protected boolean volumeOn;
    protected boolean onWifi;
    protected boolean autoPlayed;
    protected EventHandleHelper eventHelper;

    public InfoPlayableVideoItemView(Context context) {
        super(context);
        halfScreenWidth = DeviceInfoUtils.getDensityDpi(context) / 2;
        offsetPx = DensityUtils.dpToPx(context, 40.0F);
        // Allocated once and filled in place by getGlobalVisibleRect on every scroll-idle check.
        playerRect = new Rect();
        itemRect = new Rect();
    }

    private int halfScreenWidth;
    private int offsetPx;
    protected Rect playerRect;
    protected Rect itemRect;

    /**
     * A tap on the cover or play icon resumes the player if it reports playing, otherwise starts
     * playback from the saved position; either way it reports a manual play (autoPlay 0) and sends
     * the info request.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if ((id == BizInfoResourceIds.coverId) || (id == BizInfoResourceIds.thumbImageId)) {
                if (playerView != null && playerView.isPlaying()) {
                    resumePlayback();
                } else {
                    startPlayback();
                }
                reportPlayStat(0);
                if (itemData != null && itemData.bean != null) {
                    ShareHelper.sendInfoRequest(itemData.bean.f_infoId);
                }
            }
        }
    };

    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType networkType) {
            // Any network type other than WIFI turns onWifi off, which blocks auto-play in
            // checkAutoPlayOnScroll.
            onWifi = (networkType == NetTools.NetworkType.WIFI);
        }
    };

    /**
     * Handles every event registered in bindWrapper; the payload type depends on the event id, and
     * null is returned as the kotlin.Unit the handler lambda expects.
     */
    private kotlin.Unit handleEvent(EventId id, Object data) {
        switch (id) {
            case ON_INFO_LIST_VIDEO_PLAY:
                if (playerView == null) return null;
                if (data instanceof InformationBean) {
                    InformationBean bean = (InformationBean) data;
                    // The beans are compared by reference, so any other item's play event hides
                    // this player and drops any pending resume state.
                    if (itemData != null && itemData.bean != bean) {
                        // When isPaused() reports true the player is only paused, so its progress
                        // is kept; otherwise it is released.
                        if (playerView.isPaused())
                            playerView.pause();
                        else
                            playerView.release();
                        setPlayerVisible(false);
                        resetState();
                    }
                }
                break;
            case ON_INFORMATION_SCROLL_IDLE:
                // 滚动停止
                if (context instanceof Activity) {
                    if (ViewUtils.isActivityDead((Activity) context)) {
                        return null;
                    }
                }
                // The payload is an Object[3] of channel id (long), last visible position and
                // first visible position, and only items in the matching channel react. Example:
                // {5L, 7, 3} on channel 5 lets the item at index 7 check auto-play, while the
                // other items in channel 5 hide their players.
                if (data instanceof Object[] && itemData != null) {
                    Object[] objects = (Object[]) data;
                    if (objects.length == 3 && (long)objects[0] == itemData.bean.f_channelId) {
                        int lastVisiblePosition = (int) objects[1];
                        int firstVisiblePosition = (int) objects[2];
                        if (itemData.index == lastVisiblePosition) {
                            // 位置匹配时检测是否自动播放
                            checkAutoPlayOnScroll();
                        } else {
                            if (playerView.isPaused())
                                playerView.pause();
                            // Clearing autoPlayed lets this item auto-play again the next time it
                            // becomes the last visible one.
                            setPlayerVisible(false);
                            autoPlayed = false;
                        }
                    }
                }
                break;
            // Both events fall through to the same pause-and-reset path.
            case ON_INFO_CHANNEL_CHANGED:
            case ON_INFO_TAB_VISIBLE_CHANGE: {
                // 切换资讯tab，暂停视频列表，恢复最初状态
                if (playerView != null && playerView.isPaused()) {
                    playerView.pause();
                }
                resetState();
            }
            break;
            case ON_INFO_VIDEO_FEED_VISIBLE_CHANGE: {
                // Runs ResetTask on the main thread 300 ms later rather than resetting at once.
                MainThreadHandler.getHandler().postDelayed(new ResetTask(InfoPlayableVideoItemView.this), 300);
                break;
            }
            case ON_INFO_VIDEO_RESUME_STATE:
                // ResumeTask runs 300 ms later on ThreadPool and reads the flags set by
                // ON_INFO_VIDEO_LIST_POP.
                ThreadPool.runDelayed(new ResumeTask(this), 300L);
                break;
            case ON_INFO_VIDEO_LIST_POP: {
                String vid, playUrl;
                long position;
                boolean isPlaying, isComplete;
                // The payload comes back from the video list page; the opt* getters turn missing
                // keys into "", 0 or false.
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    vid = object.optString("vid");
                    playUrl = object.optString("url");
                    position = object.optLong("position");
                    isPlaying = object.optBoolean("isPlaying");
                    isComplete = object.optBoolean("isEnd");
                    // It matches when the bean has a non-empty vid equal to the returned vid, or a
                    // non-empty play url equal to the returned url. Example: a bean with vid ""
                    // and the same url still matches through the url.
                    boolean isMatch = itemData != null && itemData.bean != null
                            && ((!itemData.bean.f_sVid.isEmpty() && itemData.bean.f_sVid.equals(vid))
                            || (!itemData.bean.f_playUrl.isEmpty() && itemData.bean.f_playUrl.equals(playUrl)));
                    if (itemData == null || itemData.bean == null || !isMatch) {
                        resetState();
                        return null;
                    }
                    itemData.bean.videoPauseTime = position;
                    // An ended video is stored at 0 so that the next start begins from the
                    // beginning; otherwise any non-negative position is stored as the resume
                    // point.
                    if (isComplete)
                        savePlayPosition(itemData.bean.f_sVid, itemData.bean.f_playUrl, 0L);
                    else if (position >= 0)
                        savePlayPosition(itemData.bean.f_sVid, itemData.bean.f_playUrl, position);
                    wasPlaying = isPlaying;
                    wasEnded = isComplete;
                    // Arms ResumeTask, which does nothing unless this flag is set.
                    pendingResume = true;
                }
            }
        }
        return null;
    }

    /**
     * Reports watch time only above 5000 and skips a non-ended report equal to the last one.
     * Example: a pause reported at 12000 and then a detach still at 12000 sends nothing the second
     * time. An ended report sets lastReportPlayTime to 0, so the next value is always reported.
     */
    private void reportPlayDuration(long duration, InformationBean bean, boolean isEnded) {
        if (bean == null || duration <= 5000)
            return;
        if (!isEnded && duration == bean.lastReportPlayTime) {
            Log.d("VIDEO_TEST", "has report return  title：" + bean.f_title);
            return;
        }
        bean.lastReportPlayTime = isEnded ? 0 : duration;
        bean.videoPauseTime = 0;
        Properties properties = new Properties();
        properties.put("infoId", bean.f_infoId);
        properties.put("docId", bean.f_docid == null ? "" : bean.f_docid);
        properties.put("title", bean.f_title != null ? bean.f_title : "");
        properties.put("duration", duration);
        GameStat.reportEventWithProperties("540", "70217", properties);
        if (isEnded)
            Log.d("VIDEO_TEST", "------->>>>video complete time report：" + duration + " title" + bean.f_title);
        else
            Log.d("VIDEO_TEST", "------->>>>video pause time report：" + duration + " title：" + bean.f_title);
    }

    /**
     * Gives the view a 16:9 size plus 1 dp, computed only the first time. Example: width 1000 px
     * at density 3 gives 1000 * 0.5625 + 3 = 565.5, stored as 565. If the view has no measured
     * width yet, the width is the screen width minus the view's margins and the content
     * container's padding.
     */
    private void adjustViewSize(View view) {
        if (view == null) {
            return;
        }
        try {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (playerWidth == 0 || playerHeight == 0) {
                int measureWidth = view.getWidth();
                if (measureWidth == 0) {
                    // View尚未测量时，按屏幕宽度减去边距计算
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int maxWidth = screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin);
                    View contentContainer = findViewById(BizInfoResourceIds.contentContainerId);
                    maxWidth -= contentContainer.getPaddingLeft() + contentContainer.getPaddingRight();
                    measureWidth = maxWidth;
                }
                playerWidth = measureWidth;
                playerHeight = (int) (playerWidth * (9f/16f) + DensityUtils.dpToPx(context, 1.0F));
            }
            if (playerHeight > 0 && playerWidth > 0) {
                // Layout params are written only when the height or the width differs from
                // what the view already has.
                if (playerHeight != layoutParams.height || playerWidth != layoutParams.width) {
                    layoutParams.width = playerWidth;
                    layoutParams.height = playerHeight;
                    view.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs both wrapper and itemData. It resumes the existing player, shows it and broadcasts
     * ON_INFO_LIST_VIDEO_PLAY so that other items hide theirs.
     */
    private void resumePlayback() {
        if (wrapper == null || itemData == null) {
            return;
        }
        InformationBean bean = itemData.bean;
        if (bean != null) {
            playerView.resume();
            setPlayerVisible(true);
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_LIST_VIDEO_PLAY, bean);
        }
    }

    /**
     * Clears all three resume flags, so a pending ResumeTask returns without acting.
     */
    void resetState() {
        pendingResume = false;
        wasPlaying = false;
        wasEnded = false;
    }

    /**
     * Swaps views only when the player's visibility actually changes, so repeated calls do
     * nothing. After bindItemData the player is INVISIBLE, so showing it works but hiding it
     * changes nothing.
     */
    protected void setPlayerVisible(boolean isVisible) {
        int playerVisibility = playerView.getVisibility();
        if (isVisible) {
            // 切换到视频后，封面和播放按钮消失，画面出现
            if (playerVisibility != View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                setMaskVisibility(View.GONE);
            }
        } else {
            // 非视频状态，画面隐藏，封面和播放按钮出现
            if (playerVisibility == View.VISIBLE) {
                coverImage.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                setMaskVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only on an active player; it pauses first so that recordPauseProgress reads the final
     * position.
     */
    protected void stopPlayback() {
        if (playerView != null && (playerView.isPaused() || playerView.isPlaying())) {
            playerView.pause();
            recordPauseProgress();
        }
    }

    /**
     * Always copies the position to the bean's videoPauseTime, which onDetachedFromWindow later
     * reports, but persists it only when it is above 0.
     */
    public void recordPauseProgress() {
        if (itemData == null || itemData.bean == null) {
            return;
        }
        if (playerView.isPaused() || playerView.isPlaying()) {
            long position = playerView.getPlayPosition();
            itemData.bean.videoPauseTime = position;
            if (position > 0L) {
                savePlayPosition(itemData.bean.f_sVid, itemData.bean.f_playUrl, position);
            }
        }
    }

    /**
     * Configures and starts the inline player for the bound bean. The source is 1 for url videos
     * and 0 otherwise, with 2 overriding both when f_isBilibliVideo is 1. Example: f_isUrl true
     * and f_isBilibliVideo 1 give 2.
     */
    protected void startPlayback() {
        if (wrapper == null || itemData == null) {
            return;
        }
        final InformationBean info = itemData.bean;
        if (info == null)
            return;
        final int source = info.f_isUrl ? 1 : 0;
        int videoSource;
        if(info.f_isBilibliVideo ==1){
            videoSource = 2;
        }else {
            videoSource = source;
        }
        // Does nothing unless context is an Activity that is still alive.
        if ((context instanceof Activity)) {
            final Activity activity = (Activity) context;
            if (!ViewUtils.isActivityDead(activity)) {
                ConfigVideo configVideo = playerView.getConfig();
                configVideo.f_videoId = info.f_sVid;
                configVideo.f_playUrl = info.f_playUrl;
                configVideo.f_source = videoSource;
                configVideo.f_videoType = 0;
                // Keeps the screen on while playing; onDetachedFromWindow clears the flag.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // 获取播放进度
                ConfigVideo config = ConfigVideoStorage.getInstance().getItem(0, videoSource, info.f_sVid, info.f_playUrl);
                long mLastPlayPosition = 0;
                if (config != null) {
                    mLastPlayPosition = config.f_seekTo;
                }
                setPlayerVisible(true);
                playerView.setVideoSound(true);
                playerView.setAutoHeight(false);
                playerView.setFullScreenBlocked(true);
                playerView.setHideLogo(true);
                playerView.setStatusBarAdjust(false);
                playerView.setActivity(activity);
                playerView.setVideoId(info.f_sVid).setTitle(info.f_title).setPlayUrl(info.f_playUrl).setSource(videoSource)
                        .setVideoType(0).setQuality("shd")
                        .setSeekTo(mLastPlayPosition);
                playerView.setLayoutFactory(UISmallVdoWithMuteLayout::new);
                PlayerEventListener listener;
                listener = new PlayerEventListener() {
                    @Override
                    public void onVideoPrepared() {

                    }
                    // Hands playback to SimplePlayerActivity with a one-element JSON array
                    // carrying the current position, and forcePlay 1 when the inline player is
                    // active; registering with VideoEventDispatcher routes its seek and share
                    // events back here.
                    @Override
                    public void onPlay() {
                        // 打开全屏页面
                        try {
                            VideoEventDispatcher.getInstance().setListener(InfoPlayableVideoItemView.this);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("vid", info.f_sVid);
                            jsonObject.put("sIsUrl", info.f_isUrl ? 1 : 0);
                            jsonObject.put("playUrl", info.f_playUrl);
                            jsonObject.put("seekTo", playerView.getPlayPosition());
                            jsonObject.put("showShare", true);
                            jsonObject.put("forcePlay", (playerView.isPaused() || playerView.isPlaying()) ? 1 : 0);
                            jsonObject.put("isFromBiliBili", info.f_isBilibliVideo);
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(jsonObject);
                            if (playerView != null && playerView.isPaused()) {
                                playerView.pause();
                            }
                            // Clearing autoPlayed lets this item auto-play again after the user
                            // returns from full screen.
                            autoPlayed = false;
                            SimplePlayerActivity.launch(context, 0, 0, 0, jsonArray.toString());
                            Properties properties = new Properties();
                            properties.put("infoId", info.f_infoId);
                            properties.put("docId", info.f_docid == null ? "" : info.f_docid);
                            properties.put("title", info.f_title != null ? info.f_title : "");
                            GameStat.reportEventWithProperties("540", "70216", properties);
                            Log.d("VIDEO_TEST", "click full screen" + getClass().getSimpleName() + " iInfoId:" + info.f_infoId + " title" + info.f_title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPause2() {
                    }

                    @Override
                    public void onStop2() {
                    }

                    // Saves progress only once the position is past 0; the small layout's pause
                    // button also calls this.
                    @Override
                    public void onSeek() {
                        if (playerView != null && playerView.getPlayPosition() > 0) {
                            recordPauseProgress();
                        }
                    }

                    @Override
                    public void onRetry() {

                    }

                    // Reports the play duration as ended and clears the resume flags; when
                    // GameManager.isDNFIP() is true it also stores 0 and replays from the start.
                    @Override
                    public void onCompletion() {
                        // 播放完成后上报播放时长
                        if (playerView != null && playerView.controller != null) {
                            long duration = playerView.controller.getDuration();
                            reportPlayDuration(duration, info, true);
                        }
                        resetState();
                        if (GameManager.isDNFIP()) {
                            savePlayPosition(itemData.bean.f_sVid, itemData.bean.f_playUrl, 0);
                            playerView.play();
                            playerView.playFrom(0);
                        }
                    }
                };
                playerView.setCallback(listener);
                // The small layout's pause button is routed to onSeek so that the current position
                // is saved.
                playerView.setUiListener(new PlayControl() {
                    @Override
                    public void play() {
                    }

                    @Override
                    public void pause() {
                        Log.d("VIDEO_TEST", "pause video from small layout click ");
                        listener.onSeek();
                    }
                });
                // Restarts the controller before play and start, then broadcasts
                // ON_INFO_LIST_VIDEO_PLAY so that other items pause or release their players.
                playerView.restartController();
                playerView.play();
                playerView.start();
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_LIST_VIDEO_PLAY, info);
            }

        }
    }

    /**
     * Writes the player's ConfigVideo with the given position as seek point. The keys come from
     * itemData.bean, not from the videoId and playUrl arguments, and the source is chosen the same
     * way as in startPlayback so that the later lookup finds this record. Needs itemData and its
     * bean to be non-null.
     */
    public void savePlayPosition(String videoId, String playUrl, long position) {
        ConfigVideo configVideo = playerView.getConfig();
        InformationBean info = itemData.bean;
        int source = info.f_isUrl ? 1 : 0;
        int videoSource;
        if(info.f_isBilibliVideo ==1){
            videoSource = 2;
        }else {
            videoSource = source;
        }

        configVideo.f_videoId = info.f_sVid;
        configVideo.f_playUrl = info.f_playUrl;
        configVideo.f_source = videoSource;
        configVideo.f_videoType = 0;
        configVideo.f_seekTo = position;
        ConfigVideoStorage.getInstance().addOrUpdate(configVideo);
        Log.d("VIDEO_TEST", "record video seek：" + position);
    }

    @Override
    public void bindWrapper(InfoPageState pageState) {
        super.bindWrapper(pageState);
        // Binds to the base class's contentView, so super.bindWrapper must run first.
        binding = ItemInfoPlayableVideoBinding.bind(contentView);

        coverImage = binding.cover;
        playIcon = binding.thumbImage;
        playerView = binding.player;
        maskView = binding.overlay;

        playIcon.setOnClickListener(clickListener);
        coverImage.setOnClickListener(clickListener);
        // The player builds its controls from UISmallVdoWithMuteLayout, whose layoutType
        // startPlayback also sets.
        playerView.setLayoutFactory(UISmallVdoWithMuteLayout::new);

        Drawable placeholderD = SkinResources.getDrawable2(context, InfoDrawableIds.videoPlaceholder);
        placeholder = new ImageConfig().setPlaceholder(placeholderD);

        // Events are registered here, registered again on attach and unregistered on detach, so a
        // view that is detached and attached again keeps receiving them.
        eventHelper = EventHandleHelper.createDefault().registerEventIds(
                EventId.ON_INFO_CHANNEL_CHANGED,
                EventId.ON_INFO_TAB_VISIBLE_CHANGE,
                EventId.ON_INFO_LIST_VIDEO_PLAY,
                EventId.ON_INFORMATION_SCROLL_IDLE,
                EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE,
                EventId.ON_INFO_VIDEO_LIST_POP,
                EventId.ON_INFO_VIDEO_RESUME_STATE).addEventIdHandler((id, data) -> {
            return handleEvent((EventId) id, data);
        });
    }

    /**
     * Resets a reused view to cover state: it shows the cover and icon, hides the player, and
     * stops and releases a player whose isPaused() is true before loading the new cover.
     */
    @Override
    public void bindItemData(InformationItem data) {
        super.bindItemData(data);
        coverImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.INVISIBLE);
        if (playerView.isPaused()) {
            playerView.stopPlayer();
            playerView.release();
        }
        adjustViewSize(coverImage);
        adjustViewSize(playerView);
        InformationBean bean = data.bean;
        ImageLoader.displayImage(bean.f_icon, coverImage, placeholder);
        // When f_param is empty, autoPlayEnabled and volumeOn keep the values from the previous
        // binding.
        if (!TextUtils.isEmpty(bean.f_param)) {
            try {
                JSONObject jsonObject = new JSONObject(bean.f_param);
                // Only the value 1 turns a flag on; any other value, or a missing key, gives
                // false.
                autoPlayEnabled = jsonObject.optInt("isAp") == 1;
                volumeOn = jsonObject.optInt("isVol") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onWifi = NetTools.getInstance().isWifi();
    }

    // 上报视频播放，autoPlay 为 1 表示自动播放
    protected void reportPlayStat(int autoPlay) {
        // isList is always 1 here.
        if (itemData != null && itemData.bean != null) {
            InformationBean bean = itemData.bean;
            Properties properties = new Properties();
            properties.put("detailid", bean.f_infoId);
            properties.put("detailtitle", "" + bean.f_title);
            properties.put("docid", "" + bean.f_docid);
            properties.put("autoPlay", autoPlay);
            properties.put("isList", 1);
            StatisticsReporter2.reportVideoPlay(properties);
        }
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoPlayableVideo;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.timeAndCommentContainerId;
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleContainerId;
    }

    @Override
    protected void onItemClicked(View v) {
        // Pauses and saves progress before the base class handles the click.
        stopPlayback();
        super.onItemClicked(v);
    }

    @Override
    protected void onAttachedToWindow() {
        // eventHelper is null until bindWrapper runs, hence the check.
        super.onAttachedToWindow();
        NetTools.getInstance().addListener(networkListener);
        if (eventHelper != null) {
            eventHelper.reRegisterEvents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Assumes context is an Activity and clears the keep-screen-on flag set by startPlayback.
        Activity activity = (Activity) context;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NetTools.getInstance().removeListener(networkListener);
        if (playerView != null) {
            // Cleared so the item can auto-play again once it is attached again.
            autoPlayed = false;
            if (playerView.isPaused())
                playerView.pause();
            /**
             * 视频时长上报
             */
            if (itemData != null && itemData.bean != null) {
                // The last recorded position stands in as the watched duration; reportPlayDuration
                // drops it if it is 5000 or less or was already reported.
                reportPlayDuration(itemData.bean.videoPauseTime, itemData.bean,false);
            }
            // Stops and releases the player on detach, after the duration report.
            playerView.stopPlayer();
            playerView.release();
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void setupTimeAndComment() {
        // A time view id of 0 means there is no container, so nothing is built.
        int timeViewId = getTimeViewId();
        if (timeViewId == 0) {
            return;
        }
        View timeAndCommentContainer = findViewById(timeViewId);
        if (timeAndCommentContainer instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) timeAndCommentContainer;
            // Existing children are removed so that rebinding never stacks a second time and
            // comment view.
            container.removeAllViews();
            timeAndCommentView = new PlayableVideoTimeAndCommentView(context);
            timeAndCommentView.setInfoParam(wrapper);
            container.addView(timeAndCommentView);
            ((PlayableVideoTimeAndCommentView) timeAndCommentView).commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入视频详情页
                    stopPlayback();
                    // Read after stopPlayback so that the position passed on matches the one just
                    // saved.
                    long position = playerView.getPlayPosition();
                    InfoItemView.openVideoList(context, itemData.bean, position, wrapper, true);
                    if (itemData != null && itemData.bean != null) {
                        Properties properties = new Properties();
                        properties.put("infoId", itemData.bean.f_infoId);
                        properties.put("docId", itemData.bean.f_docid == null ? "" : itemData.bean.f_docid);
                        properties.put("title", itemData.bean.f_title != null ? itemData.bean.f_title : "");
                        GameStat.reportEventWithProperties("540", "70215", properties);
                        Log.d("VIDEO_TEST", "------->>>>jump video detail 2 " + getClass().getSimpleName() + " iInfoId:" + itemData.bean.f_infoId + " title" + itemData.bean.f_title);
                    }
                }
            });
        }
    }

    // 全屏播放页回调：同步播放进度、分享
    @Override
    public void onPlayerEvent(int eventCode, int eventSubCode, Bundle bundle) {
        // The position comes from the "position" key (0 when absent), and the seek is posted to
        // the main thread because the callback may arrive on another thread.
        if (eventCode == VideoEventDispatcher.eventSeek) {
            if (bundle != null) {
                final long position = bundle.getLong("position");
                if (itemData != null && itemData.bean != null) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            playerView.seekTo(position);
                        }
                    });
                }
            }
        } else if (eventCode == VideoEventDispatcher.eventShare) {
            if (itemData != null && itemData.bean != null) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        InformationBean bean = itemData.bean;
                        int commentSource = 0;
                        String commentDomain = "";
                        try {
                            // commentDomain and commentSource are read from the game's f_param; if
                            // parsing fails they stay "" and 0.
                            JSONObject jsonObject = new JSONObject(wrapper.gameItem.f_param);
                            if (jsonObject.has("commentDomain")) {
                                commentDomain = jsonObject.optString("commentDomain");
                            }
                            if(jsonObject.has("commentSource")) {
                                commentSource = jsonObject.optInt("commentSource");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String shareContent = ShareHelper.formatShareText(context, bean.f_infoId, 0, 0,  bean.f_channelId, bean.f_isVideo > 0, bean.f_isBilibliVideo==1, bean.f_docid, bean.f_sVid);
                        ShareProps shareProps = ShareHelper.buildShareProps(context.getApplicationContext(), bean.f_infoId, bean.f_targetId, bean.f_isRedirect, bean.f_isVideo == 1, shareContent, bean.f_isNew, bean.f_commentNum, bean.f_title, bean.f_subTitle, bean.f_icon, bean.f_channelId == -2, itemData.index, commentSource, commentDomain, wrapper.pageSize, wrapper.currentPage, 0);
                        ShareActivity.startShare(context, shareProps, 0);
                        // 上报分享操作
                        Bundle mBundle = new Bundle();
                        mBundle.putLong("iInfoId",itemData.bean.f_infoId);
                        StatisticsReporter2.reportShare(shareProps.targetUrl, shareProps.title, shareProps.summary,mBundle);
                    }
                });
            }
        }
    }

    /**
     * 列表滚动停止时，检测是否自动播放视频
     */
    protected void checkAutoPlayOnScroll() {
        // Both rects are in screen coordinates, so the player's visible edges can be compared
        // directly with the item's.
        playerView.getGlobalVisibleRect(playerRect);
        getGlobalVisibleRect(itemRect);
        // Auto-play needs the isAp flag, Wi-Fi, and a player whose visible top and bottom both
        // differ from the item's.
        if (autoPlayEnabled && onWifi && (playerRect.top != itemRect.top) && (playerRect.bottom != itemRect.bottom)) {
            // An already active player or an item that has already auto-played is left alone;
            // otherwise a player reporting playing is shown and resumed, and an idle one starts
            // fresh with an auto-play report (1).
            if (!playerView.isPaused() && !autoPlayed) {
                if (playerView.isPlaying()) {
                    setPlayerVisible(true);
                    playerView.resume();
                } else {
                    startPlayback();
                    reportPlayStat(1);
                    ShareHelper.sendInfoRequest(itemData.bean.f_infoId);
                }
                autoPlayed = true;
                if (itemData != null && itemData.bean != null) {
                    StatisticsReporter2.reportInfoList(itemData.bean.f_title, itemData.bean.f_infoId, "90026", "401", itemData.bean.f_infoReportType, getInfoType(), itemData.bean.f_keyWords, itemData.bean.f_isTop, itemData.bean.f_recommendedId, itemData.bean.f_recommendedAlgId, wrapper.channel.channelId, wrapper.channel.channelName, itemData.bean.f_docid, itemData.bean.f_gicpChannel, itemData.bean.f_gicpAlgoType, itemData.bean.f_gicpType, itemData.bean.f_gicpRecall);
                }
            }
        }else {
            // scrollValue is the distance from the item's visible top to the player's visible
            // bottom. Example: with playerHeight 565 the threshold is about 376.7, so a value of
            // 300 pauses and lets the item auto-play again.
            int scrollValue = playerRect.bottom - itemRect.top;
            if(scrollValue < playerHeight*2/3.0 || scrollValue == 0){
                if (playerView.isPaused())
                    playerView.pause();
                autoPlayed = false;
            }
        }
    }

    /**
     * Replays from 0, which ResumeTask uses when the video had ended. Without a controller it goes
     * through a full startPlayback; otherwise it stores 0 as the seek point and replays in place.
     */
    void restorePlayback() {
        if (playerView == null || playerView.controller == null) {
            startPlayback();
            playerView.playFrom(0);
        } else {
            savePlayPosition(itemData.bean.f_sVid, itemData.bean.f_playUrl, 0);
            playerView.play();
            playerView.playFrom(0);
        }
    }

    public void setMaskVisibility(int visibility) {
        // For game id 1001 the mask stays GONE unless the IS_SHOW_VIDEO_MASK preference, which
        // defaults to false, is true; otherwise the requested visibility is applied.
        if (GameRegistry.getCurrentGameId() == 1001 && !MmkvPrefs.getDefault().getBooleanOrDefault("IS_SHOW_VIDEO_MASK", false)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(visibility);
        }
    }
}
