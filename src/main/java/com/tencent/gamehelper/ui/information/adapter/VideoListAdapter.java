/*
 * Feeds a ViewPager2 of full-page video items. Each item is bound to a VideoItemViewHolder, whose
 * player is started, paused or released according to a per-item state set through
 * InformationItem.setPosition. Page changes reach the adapter through the callback built by
 * wrapPageChangeCallback, which moves the playing state from the old page to the new one and
 * rebinds both; markCurrentPaused, markCurrentResumed and onDestroyCurrent change the current
 * page's state the same way, and onBindViewHolder then acts on that state. Likes, plays and item
 * clicks are handed to an OnVideoActionListener, while orientation, full-screen mode and Wi-Fi
 * status are kept in fields shared by all holders. onDestroyCurrent also unregisters the network
 * listener added in the constructor, so it belongs at the end of the adapter's use.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.ui.information.holder.VideoItemViewHolder;
import com.tencent.gamehelper.ui.information.model.InformationItem;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.uicontroller.UIVideoSimpleBottomLayout;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VIDEO_TEST";
    private ViewPager2 viewPager;
    private Activity activity;
    /**
     * Raw list of InformationItem, so every read casts. setItems replaces it with the caller's
     * list itself, so a later appendItems adds to that same list.
     */
    public List items = new ArrayList<InformationItem>();
    private OnVideoActionListener listener;
    /**
     * Index of the page whose item holds the playing state; it starts at 0 and changes only in the
     * page callback.
     */
    private int currentPosition;
    /**
     * Shared by every holder: it is set from the real orientation in onConfigChanged and flipped
     * by any holder's full-screen badge, then read on each bind and when building the extra-click
     * parameters.
     */
    private boolean landscape = false;
    /**
     * Seeded in the constructor and kept current by networkListener; it is only read during
     * binding, so a network change affects an item at its next rebind.
     */
    private boolean wifi;
    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType networkType) {
            wifi = (networkType == NetTools.NetworkType.WIFI);
        }
    };

    public VideoListAdapter(Activity activity, ViewPager2 viewPager, OnVideoActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        wifi = NetTools.getInstance().isWifi();
        this.viewPager = viewPager;
        NetTools.getInstance().addListener(networkListener);
    }

    /**
     * Sends the like to the listener and, only when it reports success, flips the item's liked
     * flag and the overlay selection through the weak reference, so a callback arriving after the
     * holder is collected changes neither. The scale animation runs at once on the holder passed
     * in, whether or not a listener is set and whatever it reports.
     */
    private void toggleLike(final InformationItem item, final WeakReference<VideoItemViewHolder> reference, final int position, final VideoItemViewHolder holder) {
        if (listener != null) {
            listener.onLikeClick(new ActionCallback() {
                @Override
                public void onSuccess() {
                    if (reference.get() != null) {
                        // This line and the next both read the old flag, so they agree: an unliked
                        // item gets the overlay selected and then becomes liked.
                        reference.get().coverOverlay.setSelected(!item.isLiked());
                        item.setLiked(!item.isLiked());
                        // Redraws the count from whatever getLikeCount returns now; this method
                        // never changes the count itself.
                        reference.get().titleText.setText(String.format(Locale.CHINA, "%d", item.getLikeCount()));
                    }
                }

                @Override
                public void onFail() {
                    TGTToast.showToast(activity, "操作失败");
                }
            }, item, position);
        }
        animateScale(holder.coverOverlay);
    }

    /**
     * Pauses first only when the player is playing, then stops and releases it, so the player is
     * torn down whatever state it was in; used on detach and when a bound item should not play.
     */
    private void releaseVideo(VideoItemViewHolder holder) {
        if (holder.playerView.isPlaying()) {
            holder.playerView.pause();
        }
        holder.playerView.stopPlayer();
        holder.playerView.release();
    }

    /**
     * Four evenly spaced keyframes over 500 ms on both axes together: the view stays at normal
     * size for the first third, reaches 1.5x at about 333 ms and is back to 1x at the end.
     */
    private void animateScale(View likeImageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(likeImageView, View.SCALE_X, 1f, 1f, 1.5f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(likeImageView, View.SCALE_Y, 1f, 1f, 1.5f, 1f);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Null is ignored. New items go after the existing ones and only that range is announced, e.g.
     * 5 items plus 3 gives notifyItemRangeInserted(5, 3), so existing positions and the playing
     * page are untouched.
     */
    public void appendItems(List<InformationItem> list) {
        if (list != null) {
            int prePosition = items.size();
            items.addAll(list);
            notifyItemRangeInserted(prePosition, list.size());
        }
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing, which lets the state methods
     * run on an empty or shorter list.
     */
    public InformationItem getItemAt(int position) {
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return (InformationItem) items.get(position);
    }

    /**
     * Wraps the caller's callback so every event is forwarded to it first, then adds the playback
     * hand-off on page selection; the returned object, not the original, is what must be
     * registered with the ViewPager2.
     */
    public ViewPager2.OnPageChangeCallback wrapPageChangeCallback(final ViewPager2.OnPageChangeCallback callback) {
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (callback != null) {
                    callback.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (callback != null) {
                    callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (callback != null) {
                    callback.onPageSelected(position);
                }
                // currentPosition starts at 0, so a first selection of page 0 returns here without
                // changing any state.
                if (position == currentPosition) {
                    return;
                }
                // Example: moving from page 2 to 3 sets item 2 to idle and item 3 to playing and
                // rebinds both, so onBindViewHolder releases the old player and starts the new
                // one; a missing item on either side is skipped.
                InformationItem prevItem = getItemAt(currentPosition);
                InformationItem currentItem = getItemAt(position);
                // Play state: 0 = idle, 1 = playing, 2 = paused
                if (prevItem != null) {
                    prevItem.setPosition(0);
                    notifyItemChanged(currentPosition);
                }
                if (currentItem != null) {
                    currentItem.setPosition(1);
                    notifyItemChanged(position);
                }
                currentPosition = position;
            }
        };
    }

    /**
     * Null is ignored. Keeps the landscape flag in step with the actual orientation and shows the
     * window full screen only in landscape; it does not rebind, so holders pick up the flag at
     * their next bind.
     */
    public void onConfigChanged(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Marks the current item paused (2) and rebinds it; the bind then pauses its player if it is
     * playing, instead of releasing it.
     */
    public void markCurrentPaused() {
        InformationItem currentItem = getItemAt(currentPosition);
        if (currentItem != null) {
            currentItem.setPosition(2);
            notifyItemChanged(currentPosition);
        }
    }

    /**
     * Only a paused item goes back to playing, so an idle current item is not started here; the
     * rebind restarts playback from item.timestamp, subject to auto-play and Wi-Fi.
     */
    public void markCurrentResumed() {
        InformationItem currentItem = getItemAt(currentPosition);
        if (currentItem != null && currentItem.getPosition() == 2) {
            currentItem.setPosition(1);
            notifyItemChanged(currentPosition);
        }
    }

    /**
     * Marks the current item idle so its rebind releases the player, then removes the listener
     * registered in the constructor.
     */
    public void onDestroyCurrent() {
        InformationItem currentItem = getItemAt(currentPosition);
        if (currentItem != null) {
            currentItem.setPosition(0);
            notifyItemChanged(currentPosition);
        }
        NetTools.getInstance().removeListener(networkListener);
    }

    /**
     * Null is ignored. currentPosition is kept as it was, so it now refers to the same index in
     * the new list.
     */
    public void setItems(List<InformationItem> list) {
        if (list != null) {
            items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * The view type is the item's share count; onCreateViewHolder ignores the type, so every type
     * gets the same layout and only the recycling pools differ.
     */
    @Override
    public int getItemViewType(int position) {
        return ((InformationItem) items.get(position)).getShareCount();
    }

    /**
     * ViewPager2 hosts its pages in a RecyclerView, so this is where the host's scroll listener,
     * if one is supplied, gets attached.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (listener != null && listener.getScrollListener() != null) {
            recyclerView.addOnScrollListener(listener.getScrollListener());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new VideoItemViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(ViewIds.viewIdZ, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null item returns before anything is bound, leaving a recycled holder showing its
        // previous item.
        final InformationItem item = (InformationItem) items.get(position);
        if (item == null) {
            return;
        }
        final VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;
        // Used by toggleLike's asynchronous success callback so that the callback does not keep
        // the holder alive.
        final WeakReference<VideoItemViewHolder> reference = new WeakReference<>(viewHolder);
        // Shared by timeText and iconView; the callback passed to onPlayClick ignores both
        // outcomes.
        View.OnClickListener onPlayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(new ActionCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }
                    }, item, position);
                }
            }
        };
        // The cover is shown on every bind and hidden only by the delayed task after playback
        // starts, so paused and idle items show it.
        viewHolder.coverImage.setVisibility(View.VISIBLE);
        viewHolder.position = position;
        ImageLoader.loadImage(item.getIcon(), viewHolder.coverImage);
        viewHolder.timeText.setText(item.getBottomTitle());
        viewHolder.timeText.setOnClickListener(onPlayClickListener);
        viewHolder.countText.setText(item.getReleaseTime());
        viewHolder.coverOverlay.setSelected(item.isLiked());
        viewHolder.coverOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at this bind; appendItems only adds at the end,
                // so captured positions stay correct across appends.
                toggleLike(item, reference, position, viewHolder);
            }
        });
        viewHolder.titleText.setText(String.format(Locale.CHINA, "%d", item.getLikeCount()));
        viewHolder.durationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        viewHolder.iconView.setOnClickListener(onPlayClickListener);
        viewHolder.subtitleText.setText(String.format(Locale.CHINA, "%d", item.getCommentCount()));
        viewHolder.durationText.setText(String.format(Locale.CHINA, "%d", item.getCoverType()));
        // onPlay switches the activity to landscape and full screen. onSeek and onRetry store the
        // player's current position in item.timestamp, which becomes the start position the next
        // time this item is bound to play.
        viewHolder.playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {
                Log.d(TAG, "onEnterFullScreen");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onPause2() {
                Log.d(TAG, "onExitFullScreen");
            }

            @Override
            public void onCompletion() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onSeek() {
                item.timestamp = viewHolder.playerView.getCurrentPosition();
                Log.d(TAG, "onVideoPause:" + item.timestamp);
            }

            @Override
            public void onVideoPrepared() {
                Log.d(TAG, "onVideoPrepared");
            }

            @Override
            public void onRetry() {
                item.timestamp = viewHolder.playerView.getCurrentPosition();
                Log.d(TAG, "onVideoStop:" + item.timestamp);
            }

            @Override
            public void onStop2() {
                Log.d(TAG, "onVideoRestart");
            }
        });
        // The badge flips the landscape flag shared by all holders, entering or leaving the
        // player's full-screen mode and hiding or showing the footer as a bind does for that flag;
        // the selected state shows the value the flag takes after the tap.
        viewHolder.badgeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landscape) {
                    viewHolder.playerView.exitFullScreen();
                    viewHolder.footerView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playerView.enterFullScreen();
                    viewHolder.footerView.setVisibility(View.GONE);
                }
                viewHolder.badgeImage.setSelected(!landscape);
                landscape = !landscape;
            }
        });
        // A recycled holder may carry another item's badge and footer state, so both are reset
        // from the shared flag.
        viewHolder.badgeImage.setSelected(landscape);
        viewHolder.footerView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        viewHolder.footerView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        // -1 is MATCH_PARENT, so the player is asked to fill its parent in both directions.
        ViewGroup.LayoutParams layoutParams = viewHolder.playerView.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -1;
        // Playback starts only for the playing state, with auto-play allowed and on Wi-Fi. For
        // example, a playing-state item on mobile data fails this test, is not paused (2), and so
        // falls through to release.
        if (item.getPosition() == 1 && item.canAutoPlay() && wifi) {
            // Resumes from the saved item.timestamp at the fixed "shd" definition (this player has
            // no like control of its own; liking is the overlay's).
            viewHolder.playerView.setVideoId(item.getVid()).setTitle(item.getTitle()).setPlayUrl(item.getPlayUrl()).setVideoType(item.getVideoType()).setTotalCount(String.valueOf(item.getDownloadCount())).setQuality("shd").setSeekTo(item.timestamp);
            // A double tap on the video toggles the like exactly as the overlay does; both
            // handlers return false.
            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    toggleLike(item, reference, position, viewHolder);
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    return false;
                }
            });
            // Returning false lets the video view go on to handle the touch itself after the
            // detector has seen it. The video view is the one the controller attaches, so the
            // player is initialised here, before startPlay on every bind in this state.
            viewHolder.playerView.attachController().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            viewHolder.playerView.play();
            // Posted on coverImage so the cover stays over the player for 350 ms after playback
            // starts.
            viewHolder.coverImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.coverImage.setVisibility(View.GONE);
                    Log.d(TAG, "ivCover gone:" + position);
                }
            }, 350);
        } else if (item.getPosition() == 2) {
            // A paused item keeps its player so that markCurrentResumed can continue from it.
            if (viewHolder.playerView.isPlaying()) {
                viewHolder.playerView.pause();
            }
        } else {
            // Reached for idle items, or playing items not allowed to auto-play: the player is
            // torn down.
            releaseVideo(viewHolder);
        }
        // bottomLayout can be null. The menu button behaves like durationIcon, and the extra
        // button passes the source type (full-screen or half, from the shared flag), the user id
        // and a fixed URL to VideoManagerFactory.
        if (viewHolder.bottomLayout != null) {
            viewHolder.bottomLayout.setListener(new UIVideoSimpleBottomLayout.BottomLayoutListener() {
                @Override
                public void onMenuClick() {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }

                @Override
                public void onExtraClick() {
                    Map<String, String> params = new HashMap<>();
                    params.put("open_app_from_type", landscape ? "cyhx_feedall" : "cyhx_feedhalf");
                    params.put("open_app_uuid", AccountManager.getUserId());
                    params.put("open_app_url", "www.bilibili.com");
                    VideoManagerFactory.INSTANCE.show(activity, params, null);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Every page that leaves the window releases its player; getAdapterPosition is only logged and
     * may be NO_POSITION for a removed item.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;
        if (viewHolder.playerView != null) {
            Log.d(TAG, "onViewDetachedFromWindow:" + holder.getAdapterPosition());
            releaseVideo(viewHolder);
        }
    }

    /**
     * Result the listener reports for a like or play request; only toggleLike acts on it.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Implemented by the host; getScrollListener may return null, in which case no scroll listener
     * is added.
     */
    public interface OnVideoActionListener {

        void onItemClick(InformationItem item, int position);

        void onPlayClick(ActionCallback callback, InformationItem item, int position);

        void onLikeClick(ActionCallback callback, InformationItem item, int position);

        RecyclerView.OnScrollListener getScrollListener();
    }
}
