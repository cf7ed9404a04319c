/*
 * Drives a small-window bar that shows a mute toggle and a countdown of remaining playback time
 * instead of a seek bar. Mute is held in a static flag shared by every instance, and it is copied
 * into the config and the player on start, resume, restart and toggle. The countdown is a two-hour
 * linear ValueAnimator used only as a clock: each new integer value refreshes the remaining-time
 * label, and the animator cancels itself once the player stops playing. Showing, hiding and
 * auto-hiding the controls are all disabled, so the bar stays as laid out.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoDrawableResources;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.databinding.SmallVideoBarWithMuteLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

/**
 * 小窗口-控制栏含声音播放图标
 */
@SuppressLint("ViewConstructor")
public class UISmallVdoWithMuteLayout extends UIBaseLayout implements View.OnClickListener {

    private ConfigVideo config;
    private VideoController player;

    private SmallVideoBarWithMuteLayoutBinding binding;

    /**
     * The icon is set from config.mute here, but the player itself receives the mute flag only
     * later, through applyMuteState.
     */
    public UISmallVdoWithMuteLayout(
            Context context,
            ConfigVideo _config,
            VideoController _player
    ) {
        super(context);
        config = _config;
        player = _player;
        player.setStateListener(playerListener);
        player.setPlaybackListener(videoListener);

        binding = SmallVideoBarWithMuteLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.actionButton.setOnClickListener(this);
        binding.muteImage.setOnClickListener(this);
        if (config.mute) {
            binding.playImage.setImageResource(VideoDrawableResources.muteIcon);
        } else {
            binding.playImage.setImageResource(VideoDrawableResources.unmuteIcon);
        }
        binding.playImage.setOnClickListener(this);
        refreshInfo();
        updateProgress();

    }

    /**
     * Static, so a single toggle is seen by every instance the next time it applies mute state; it
     * starts out muted.
     */
    public static Boolean muteState = Boolean.TRUE;

    private InfoActionListener listener = InfoActionListener.DEFAULT;

    /**
     * Player duration cached by updateProgress. A value of 0 means unknown, and release2 resets
     * it.
     */
    private long duration = 0;

    /**
     * Non-null while a countdown runs; startProgressAnimator does nothing while it is set.
     */
    private ValueAnimator animator = null;

    /**
     * Start, resume and restart reapply the shared mute flag and start the countdown. Pause, stop
     * and release only show muteImage.
     */
    private PlayerStateListener playerListener = new PlayerStateListener() {

        @Override
        public void onStart() {
            applyMuteState();
            updateProgress();
            binding.muteImage.setVisibility(View.GONE);
            binding.container.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            binding.muteImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResume() {
            updateProgress();
            applyMuteState();
            binding.muteImage.setVisibility(View.GONE);
        }

        @Override
        public void onRestart() {
            updateProgress();
            applyMuteState();
            binding.muteImage.setVisibility(View.GONE);
            binding.container.setVisibility(View.GONE);
        }

        @Override
        public void onRelease() {
            binding.muteImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
            binding.muteImage.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Only completion is handled here; it is posted to the inherited handler before the end state
     * is shown.
     */
    private PlaybackListener videoListener = new PlaybackListener.PlaybackListenerAdapter() {
        @Override
        public void onCompletion() {
            handler.post(() -> {
                showLiveState();
            });
        }
    };


    /**
     * Writes the shared flag into config first, so the icon chosen below agrees with what the
     * player was told.
     */
    private void applyMuteState() {
        config.mute = muteState;
        player.setMute(muteState);
        if (config.mute) {
            binding.playImage.setImageResource(VideoDrawableResources.muteIcon);
        } else {
            binding.playImage.setImageResource(VideoDrawableResources.unmuteIcon);
        }
    }

    private void showLiveState() {
        if (config.f_source == 2) {
            binding.container.setVisibility(VISIBLE);
            binding.muteImage.setVisibility(GONE);
        }
    }

    /**
     * Refreshes duration when it is unknown or when the player reports a different positive
     * length. While it stays 0, a message to handler3 calls this method again, so it keeps
     * re-posting on the main looper until the player knows its length, then starts the countdown.
     */
    private synchronized void updateProgress() {
        if (duration == 0 || player.getDuration() > 0 && (duration != player.getDuration())) {
            duration = player.getDuration();
        }
        if (duration == 0) {
            handler3.sendEmptyMessage(0);
        } else {
            startProgressAnimator();
        }
    }

    private Handler handler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * These are no-ops: this bar never auto-hides or animates its controls.
     */
    @Override
    protected void scheduleAutoHide(int delayMillis) {
    }

    @Override
    protected void showControls() {
    }

    @Override
    protected void hideControls() {
    }

    @Override
    public boolean canAutoHide() {
        return false;
    }


    /**
     * Clearing duration and the animator lets the next updateProgress read a new length and build
     * a fresh countdown.
     */
    @Override
    public void release2() {
        duration = 0;
        cancelProgressAnimator();
    }

    @Override
    public void bindConfig(ConfigVideo _config) {
        if (_config != null) {
            config = _config;
        }
    }

    @Override
    public void refreshInfo() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == VideoIdResources.playPauseButton) {
            togglePlayback();
            return;
        }

        if (id == VideoIdResources.speedButton) {
            listener.onSpeed();
            return;
        }

        // Flips the shared flag, so other instances pick up the change when they next apply mute
        // state.
        if (id == VideoIdResources.muteButton) {
            muteState = !muteState;
            applyMuteState();
            return;
        }

    }

    /**
     * Unlike a plain start, this leaves a player that is already playing untouched.
     */
    private void togglePlayback() {
        if (player.isPaused()) {
            player.resume();
        } else if (!player.isPlaying()) {
            player.start();
        }
        binding.muteImage.setVisibility(View.GONE);
        if (controlListener != null) {
            controlListener.play();
        }
    }


    //进度条
    public void startProgressAnimator() {
        if (animator == null) {
            // Gives 7200 steps over 7,200,000 ms, so the value drops by one about every second.
            // These numbers only pace the updates; the label itself comes from the player
            // position.
            int start = 120 * 60;
            int end = 0;

            animator = ValueAnimator.ofInt(start, end);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Remembers the last value handled, so repeated frames with the same integer do no
                // work.
                int lastValue = -1;
                //每秒更新一次文字
                private void updateRemainingText() {
                    // Adds 500 before rounding so the label leans upward: a duration of 60000 and
                    // a position of 59700 give 800.
                    long remainingTime = Math.round(duration - player.getCurrentPosition() + 500);
                    binding.titleText.setText(StringUtil.formatDuration(remainingTime));
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Stops the clock once the player is neither playing nor in START, RESUME or
                    // RESTART, for example after a pause. The next updateProgress then builds a
                    // new animator.
                    if (player != null && !player.isPlaying()
                            && player.getMediaState() != VideoManager.MediaState.START
                            && player.getMediaState() != VideoManager.MediaState.RESUME
                            && player.getMediaState() != VideoManager.MediaState.RESTART
                    ) {
                        cancelProgressAnimator();
                        return;
                    }

                    Object obj = animation.getAnimatedValue();
                    int newValue = -1;
                    if (obj instanceof Integer) {
                        newValue = (int) obj;
                    }
                    if (newValue >= 0 && lastValue != newValue ) {
                        lastValue = newValue;
                        // The label update is handed to ThreadPool.runOnUiThread rather than run inline.
                        ThreadPool.runOnUiThread(() -> updateRemainingText());
                        // The value reaches 0 only after the full two hours; the countdown then
                        // ends, and a player that is still playing is stopped.
                        if (newValue == 0) {
                            cancelProgressAnimator(); //播放条已经跑完了，停止展示剩余时间
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                        }
                    }
                }
            });
            // 设置线性匀速运动
            animator.setInterpolator(new LinearInterpolator());
            // 播放时间
            animator.setDuration(start * 1000);
            // 开始运行
            animator.start();
        }
    }

    //取消进度条
    public void cancelProgressAnimator() {
        // Removing the listeners and clearing the reference lets the null check in
        // startProgressAnimator create a new animator.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

}
