/*
 * Drives a small-window video control bar: it registers itself as the player's state and playback
 * listener, mirrors playback position into a time label and a seek bar, and turns clicks and
 * seek-bar drags into player calls. Position is polled rather than pushed. Start, resume and
 * restart events launch a Timer whose task ticks every 500 ms and messages a main-looper Handler,
 * which calls updateProgress to redraw. Pause, stop, release, error and completion cancel that
 * timer and clear the cached duration, so the next update reads it again. When config.f_source is
 * 2, reaching the end reveals leftContainer instead of the share image.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.databinding.SmallVideoBarLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 小窗口
 */
public class UISmallVdoLayout extends UIBaseLayout implements View.OnClickListener {

    private ConfigVideo config;
    private VideoController player;

    private SmallVideoBarLayoutBinding binding;

    /**
     * The initial refreshInfo starts or stops the timer to match whether the player is already
     * playing. The following updateProgress draws the current time and seek position at once
     * instead of waiting for the first 500 ms tick.
     */
    public UISmallVdoLayout(Context context, ConfigVideo _config, VideoController _player) {
        super(context);
        config = _config;
        player = _player;
        player.setStateListener(playerListener);
        player.setPlaybackListener(videoListener);

        binding = SmallVideoBarLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.iconImage.setOnClickListener(this);
        binding.muteImage.setOnClickListener(this);
        binding.controlContainer.setOnClickListener(this);
        binding.centerContainer.setOnClickListener(this);
        binding.actionButton.setOnClickListener(this);
        binding.checkBox.setOnClickListener(this);
        binding.shareImage.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener);
        refreshInfo();
        updateProgress();

        // With hidefull set, the mute image is removed from the layout entirely (GONE), not just
        // made invisible.
        if (config.hidefull) {
            binding.muteImage.setVisibility(View.GONE);
        }

    }

    //进度条
    private Timer progressTimer;

    /**
     * Kept so startProgressTimer can cancel the previous task; stopProgressTimer cancels it but
     * leaves the reference in place.
     */
    private TimerTask progressTask;

    /**
     * Cached player duration. A value of 0 means it has not been read yet, and both the seek
     * handler and updateProgress fetch it lazily when they see 0; stopProgressTimer resets it to
     * 0.
     */
    private long duration;

    /**
     * Starts as InfoActionListener.DEFAULT so onClick can call back, for example onBack, before
     * setListener has been used.
     */
    private InfoActionListener listener = InfoActionListener.DEFAULT;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The setProgress calls made by updateProgress also arrive here; the fromUser check
            // makes only real drags move the player.
            if (!fromUser || player == null) {
                return;
            }
            // Converts the thumb position to a fraction of the length: progress 25 with a max of
            // 100 gives 0.25, and with a duration of 80000 the target becomes 20000.
            double pro = (progress * 1.0) / seekBar.getMax();
            if (duration == 0) {
                duration = player.getDuration();
            }
            binding.currentTimeText.setText(StringUtil.formatDuration((long) (duration * pro)) + "/" + StringUtil.formatDuration(duration));
            binding.shareImage.setVisibility(View.GONE);
            binding.leftContainer.setVisibility(View.GONE);
            // There are three cases. A playing player seeks in place, a paused one seeks and then
            // resumes, and any other state restarts playback at the target.
            if (player.isPlaying()) {
                player.seekTo((int) (duration * pro));
            } else if (player.isPaused()) {
                player.seekTo((int) (duration * pro));
                player.resume();
            } else {
                // For f_source 2, startAt is called without a prior stop; every other source is
                // stopped first.
                if (config.f_source != 2) {
                    player.stop();
                }
                //需要重新开始播放
                player.startAt((long) (duration * pro));
                // Shows the playing look right away instead of waiting for onStart to arrive.
                binding.checkBox.setChecked(true);

                binding.shareImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Keeps the timer running only between start, resume or restart and pause, stop or release.
     * Start and restart also switch the bar to the playing look by checking the box and hiding the
     * share image and leftContainer.
     */
    private PlayerStateListener playerListener = new PlayerStateListener() {

        @Override
        public void onStart() {
            startProgressTimer();
            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(View.GONE);
            binding.leftContainer.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            stopProgressTimer();
        }

        @Override
        public void onResume() {
            startProgressTimer();
        }

        @Override
        public void onRestart() {
            startProgressTimer();
            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(View.GONE);
            binding.leftContainer.setVisibility(View.GONE);
        }

        @Override
        public void onRelease() {
            stopProgressTimer();
        }

        @Override
        public void onStop() {
            stopProgressTimer();
        }

    };


    /**
     * Error and completion are posted to the inherited handler, so stopProgressTimer and the view
     * changes run there rather than on whichever thread invoked the callback.
     */
    private PlaybackListener videoListener = new PlaybackListener() {
        @Override
        public void onError(int what, String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                }
            });
        }

        @Override
        public void onNetVideoInfo() {

        }

        @Override
        public void OnSeekComplete() {

        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    // After the timer stops, this shows the end-of-video state, which applies only
                    // to f_source 2.
                    showLiveState();
                }
            });
        }

        @Override
        public void onSwitchDefinition(String msg) {

        }
    };


    /**
     * Cancels any earlier Timer and task first, so repeated start or resume events never leave two
     * timers ticking.
     */
    private void startProgressTimer() {

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so it only sends a message; handler2
                // does the view work on the main looper.
                handler2.sendEmptyMessage(0);
            }
        };

        // A delay of 0 gives an immediate first tick, followed by one every 500 ms.
        progressTimer.schedule(progressTask, 0, 500);

        // Syncs the checkbox and the share image with the player. The START, RESUME and RESTART
        // states count as playing in addition to isPlaying.
        VideoManager.MediaState state = player.getMediaState();
        if (player.isPlaying()
                || state == VideoManager.MediaState.START
                || state == VideoManager.MediaState.RESUME
                || state == VideoManager.MediaState.RESTART) {

            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(View.GONE);
        } else {
            binding.shareImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Synchronized because it is reached both from the constructor and from handler2. Position is
     * read on every call, but duration only when the cache is 0.
     */
    private synchronized void updateProgress() {
        long currentPosition = player.getCurrentPosition();
        if (this.duration == 0) {
            this.duration = player.getDuration();
        }
        binding.currentTimeText.setText(StringUtil.formatDuration(currentPosition) + "/" + StringUtil.formatDuration(this.duration));
        // Integer truncation makes this equal 1 only once the position reaches the duration:
        // 59999/60000 truncates to 0, while 60000/60000 gives 1.
        if ((int) (((double) (currentPosition)) / this.duration) == 1) {
            showLiveState();
        }
        int progress = 0;
        if (this.duration > 0) {
            // Scales the fraction to the seek bar's range: position 30000 of 60000 with a max of
            // 100 gives 50. The duration check keeps the bar at 0 while the length is unknown.
            progress = (int) (((double) (currentPosition)) / this.duration * binding.seekBar.getMax());
        }
        binding.seekBar.setProgress(progress);
    }

    private Handler handler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };


    /**
     * Moves the top bar from 0 to minus its own height and the bottom bar down by the same amount.
     * One accelerating AnimatorSet runs both over 150 ms, and the bottom bar reuses the top bar's
     * height.
     */
    @Override
    protected void showControls() {
        int top = getTopBarHeight();
        AnimatorSet set = new AnimatorSet();
        View topBar = findViewById(VideoIdResources.topBarLayout);
        View bottomBar = findViewById(VideoIdResources.bottomBarLayout);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -top);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, top);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();
    }

    /**
     * The reverse of showControls: both bars animate from their offset positions back to
     * translationY 0.
     */
    @Override
    protected void hideControls() {
        int top = getTopBarHeight();
        AnimatorSet set = new AnimatorSet();
        View topBar = findViewById(VideoIdResources.topBarLayout);
        View bottomBar = findViewById(VideoIdResources.bottomBarLayout);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -top, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", top, 0);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();
    }

    @Override
    public void release2() {
        stopProgressTimer();
    }

    /**
     * The height is read at call time, so before the first layout pass it is 0 and both animations
     * move nothing.
     */
    private int getTopBarHeight() {
        View view = findViewById(VideoIdResources.topBarLayout);
        return view.getHeight();
    }

    /**
     * Clearing duration forces a fresh read on the next start. If the player is no longer playing,
     * the bar switches to the paused look, with the box unchecked and the share image shown.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
        duration = 0;
        if (!player.isPlaying()) {
            binding.checkBox.setChecked(false);
            binding.shareImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null config is ignored, so the current config stays in place.
     */
    @Override
    public void bindConfig(ConfigVideo _config) {
        if (_config != null) {
            this.config = _config;
        }
    }

    /**
     * Puts config.title into the total-time label, then starts or stops the timer to match
     * isPlaying.
     */
    @Override
    public void refreshInfo() {
        binding.totalTimeText.setText("" + config.title);
        if (player.isPlaying()) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }


    /**
     * Dispatches on the view id; clicks on topBarLayout and bottomBarLayout are consumed with no
     * action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == VideoIdResources.backButton) {
            listener.onBack();
            return;
        }

        if (id == VideoIdResources.scaleButton) {
            listener.onScale();
            return;
        }

        if (id == VideoIdResources.fullScreenCheckBox) {
            if (player != null) {
                // If the clicked view is binding.checkBox, Android has already toggled it before
                // onClick runs, so checked means play was requested and unchecked means pause.
                if (binding.checkBox.isChecked()) {
                    togglePlayback();
                } else {
                    pauseVideo();
                }
            }
            return;
        }

        if (id == VideoIdResources.playPauseButton) {
            togglePlayback();
            return;
        }

        if (id == VideoIdResources.topBarLayout) {
            return;
        }

        if (id == VideoIdResources.bottomBarLayout) {
            return;
        }

        if (id == VideoIdResources.speedButton) {
            listener.onSpeed();
            return;
        }
    }

    /**
     * Besides pausing, this shows the share image and tells the inherited controlListener, when
     * one is set.
     */
    private void pauseVideo() {
        player.pause();
        binding.shareImage.setVisibility(VISIBLE);
        if (controlListener != null) {
            controlListener.pause();
        }
    }

    /**
     * Resumes a paused player and otherwise calls start, even when it is already playing. It then
     * shows the playing look and notifies controlListener.
     */
    private void togglePlayback() {
        if (player.isPaused()) {
            player.resume();
        } else {
            player.start();
        }
        binding.shareImage.setVisibility(View.GONE);
        binding.checkBox.setChecked(true);
        if (controlListener != null) {
            controlListener.play();
        }
    }

    /**
     * Only f_source 2 has an end state here: leftContainer appears and the share image goes. Other
     * sources keep their current views.
     */
    private void showLiveState() {
        if (config.f_source == 2) {
            binding.leftContainer.setVisibility(VISIBLE);
            binding.shareImage.setVisibility(GONE);
        }
    }

    /**
     * Replaces the callback target for back, scale and speed clicks.
     */
    public void setListener(InfoActionListener _listener) {
        listener = _listener;
    }
}
