/*
 * A playable video feed item that auto-plays as the list scrolls. The constructor subscribes to
 * the feed scroll-idle event. When the event fires for this item's channel, the item whose index
 * matches starts or resumes playback through checkAutoPlayOnScroll, and every other item pauses
 * and hides its player. Taps on the play icon and cover are swallowed, tryPlayVideo always
 * declines, and detaching from the window hides the player. The autoPlayed flag keeps repeated
 * scroll checks from restarting playback that the item already started.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.ShareHelper;

import kotlin.Unit;

public class InfoVideoListItemView extends InfoPlayableVideoItemView {
    public InfoVideoListItemView(Context context) {
        super(context);
        // Every constructed item registers, so each one receives every scroll-idle event and
        // filters by channel and index itself.
        eventHelper.registerEventIds(EventId.ON_VIDEO_FEED_LIST_SCROLL_IDLE);

        eventHelper.addEventIdHandler((event, arg) -> onVideoScrollIdle((EventId) event, arg));
    }

    /**
     * Shared by the play icon and the cover in bindWrapper, replacing any listener set on them
     * before.
     */
    private View.OnClickListener clickListener8 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick(view);
        }
    };

    // Taps on the play icon and cover are consumed without further action
    private static void onItemClick(View view) {
    }

    private Unit onVideoScrollIdle(EventId event, Object paramsObj) {
        if (event == EventId.ON_VIDEO_FEED_LIST_SCROLL_IDLE) {
            // An item whose activity is dead ignores the event, so its player is not touched.
            if (context instanceof Activity && ViewUtils.isActivityDead((Activity) context)) {
                return null;
            }
            if (paramsObj instanceof Object[] && itemData != null) {
                Object[] params = (Object[]) paramsObj;
                // The event must carry exactly three params: a Long channel id, the Integer index
                // of the item to play, and an Integer offset. Events for other channels are
                // ignored.
                if (params.length == 3 && (Long) params[0] == itemData.bean.f_channelId) {
                    int type = (Integer) params[1];
                    int offsetY = (Integer) params[2];
                    if (itemData.index == type) {
                        //找到要播放视频的item
                        checkAutoPlayOnScroll();
                    } else {
                        //找到要停止播放的item
                        if (playerView.isPlaying()) {
                            playerView.pause();
                        }
                        setPlayerVisible(false);
                        autoPlayed = false;
                    }
                }

            }
        }
        return null;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);

        // Titles are clamped to one line with a trailing ellipsis.
        if (titleView != null) {
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        playIcon.setOnClickListener(clickListener8);
        coverImage.setOnClickListener(clickListener8);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        // Set after super.bindItemData, so these values override anything the superclass binding
        // assigned.
        autoPlayEnabled = true;
        volumeOn = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached item never keeps its player visible.
        if (playerView != null) {
            setPlayerVisible(false);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void checkAutoPlayOnScroll() {
        // Playback counts as in range only when autoplay is enabled, the onWifi flag is set, and
        // neither the top nor the bottom edge of the player's visible rect coincides with the
        // item's.
        playerView.getGlobalVisibleRect(playerRect);
        this.getGlobalVisibleRect(itemRect);

        if (autoPlayEnabled && onWifi && playerRect.top != itemRect.top && playerRect.bottom != itemRect.bottom) {
            // autoPlayed stops later scroll checks from starting playback again. It is reset
            // whenever the item leaves the range, so the next entry into range starts again.
            if (!playerView.isPlaying() && !autoPlayed) {
                if (playerView.controller != null) { //当前已经准备好播放
                    setPlayerVisible(true);
                    playerView.play();
                } else {//未准备好，开启播放
                    // An unprepared player is started through startPlayback, and a play stat of 1
                    // plus an info request for f_infoId are sent. A prepared player is simply
                    // shown and played.
                    startPlayback();
                    reportPlayStat(1);
                    ShareHelper.sendInfoRequest(itemData.bean.f_infoId);
                }
                autoPlayed = true;
            }
            return;
        }

        //未命中播放范围
        if (playerView.isPlaying()) {
            playerView.pause();
        }
        setPlayerVisible(false);
        autoPlayed = false;
    }

    @Override
    protected boolean tryPlayVideo(View v, int type, boolean fromDetail) {
        // Always false, so this item never plays a video through this path.
        return false;
    }

}
