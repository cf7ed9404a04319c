/*
 * Builds a video control overlay with a title, a play/pause checkbox, a seek bar, elapsed and
 * total time labels and a share image, and keeps it in step with a VideoController. The
 * controller's state and playback callbacks drive the overlay. Start, restart and resume launch a
 * one-second Timer whose task posts to a main-looper Handler, which calls updateProgress. Pause,
 * stop, release, completion and error all go through stopPlayback, which cancels that timer and
 * resets the cached duration. Seek bar drags and clicks on the checkbox or play button call back
 * into the controller, and the top and bottom bars slide by the top bar's height in 150 ms
 * animations.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.app.Activity;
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
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.databinding.SimpleVideoBottomBarLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个组件包含：
 * 标题栏
 * 多个图标
 * 播放/暂停
 * 进度条
 */
public class UIVideoSimpleBottomLayout extends UIBaseLayout implements View.OnClickListener {

    /**
     * Timer and task that tick progress once per second; startProgressTimer cancels any previous
     * pair before creating new ones, and stopPlayback cancels them.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * When true, stopPlayback and startProgressTimer hide the share image instead of showing it;
     * startProgressTimer resets it to false after one such use.
     */
    private boolean keepControls = false;

    private SimpleVideoBottomBarLayoutBinding binding;
    private ConfigVideo config;
    private VideoController player;
    private BottomLayoutListener listener;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act here; the setProgress calls from updateProgress arrive with
            // fromUser false, so they never trigger a seek.
            if (fromUser && player != null) {
                // The target is this fraction of the duration: with a max of 100 and progress 25,
                // rate is 0.25, so a duration of 200000 seeks to 50000.
                double rate = progress * 1.0 / seekBar.getMax();
                // The duration is cached and stopPlayback resets it to 0, so it is read again from
                // the player while still unknown.
                if (duration == 0) {
                    duration = player.getDuration();
                }
                binding.currentTimeText.setText(StringUtil.formatDuration((long) (duration * rate)));
                binding.totalTimeText.setText(StringUtil.formatDuration(duration));
                binding.shareImage.setVisibility(GONE);
                binding.leftContainer.setVisibility(GONE);
                // The seek path depends on player state: a playing player just seeks, a paused one
                // seeks and then resumes, and any other state is stopped and restarted at the
                // target with the checkbox set to playing.
                if (player.isPlaying()) {
                    player.seekTo((int) (rate * duration));
                } else if (player.isPaused()) {
                    player.seekTo((int) (rate * duration));
                    player.resume();
                } else {
                    player.stop();
                    player.startAt((long) (rate * duration));
                    binding.checkBox.setChecked(true);
                    binding.shareImage.setVisibility(GONE);
                }
            }
        }
    };

    private PlayerStateListener playerStateListener = new PlayerStateListener() {
        // Start and restart both begin ticking, show the playing state and hide the share image
        // and left container.
        @Override
        public void onStart() {
            startProgressTimer();
            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(GONE);
            binding.leftContainer.setVisibility(GONE);
        }

        @Override
        public void onRestart() {
            startProgressTimer();
            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(GONE);
            binding.leftContainer.setVisibility(GONE);
        }

        // Pause, stop and release all end in the same teardown.
        @Override
        public void onPause() {
            stopPlayback();
        }

        @Override
        public void onResume() {
            // Resume only restarts the timer; startProgressTimer sets the checkbox and share image
            // from the player's state.
            startProgressTimer();
        }

        @Override
        public void onStop() {
            stopPlayback();
        }

        @Override
        public void onRelease() {
            stopPlayback();
        }
    };

    private PlaybackListener playerEventListener = new PlaybackListener() {
        @Override
        public void onCompletion() {
            // Completion and error run their view work through the handler's queue rather than
            // inline in the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                    // After teardown, the left container may be revealed, depending on the config.
                    showEndHint();
                }
            });
        }

        @Override
        public void OnSeekComplete() {

        }

        @Override
        public void onError(int what, String extra) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                    binding.shareImage.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onNetVideoInfo() {

        }

        @Override
        public void onSwitchDefinition(String definition) {

        }

    };

    /**
     * Registers this layout as the player's state and playback listener, inflates and wires the
     * views, then sets the title, timer state and first time labels; player must be non-null here.
     */
    public UIVideoSimpleBottomLayout(Context context, ConfigVideo config, VideoController player) {
        super(context);
        this.config = config;
        this.player = player;
        this.player.setStateListener(playerStateListener);
        this.player.setPlaybackListener(playerEventListener);

        binding = SimpleVideoBottomBarLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.iconImage.setOnClickListener(this);
        binding.controlContainer.setOnClickListener(this);
        binding.rightContainer.setOnClickListener(this);
        binding.actionButton.setOnClickListener(this);
        binding.imageView.setOnClickListener(this);
        // A top padding equal to the status bar height keeps the progress row below the status
        // bar.
        binding.progressContainer.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        binding.checkBox.setOnClickListener(this);
        binding.shareImage.setOnClickListener(this);

        binding.seekBar.setOnSeekBarChangeListener(seekListener);

        // refreshInfo needs binding and config to be set already, so it runs last.
        refreshInfo();
        updateProgress();
    }

    /**
     * Cached total length from the player; 0 means unknown and triggers a refetch, and
     * stopPlayback resets it so the next video's length is read.
     */
    private long duration;

    /**
     * Bound to the main looper, so ticks from the Timer's background thread reach the views on the
     * UI thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * Progress is pos divided by duration, times the bar max: pos 30000 with duration 120000 and a
     * max of 1000 gives 250. A duration of 0 or less leaves the bar at 0 instead of dividing by
     * it.
     */
    private synchronized void updateProgress() {
        long pos = player.getCurrentPosition();
        if (duration == 0) {
            duration = player.getDuration();
        }
        binding.currentTimeText.setText(StringUtil.formatDuration(pos));
        binding.totalTimeText.setText(StringUtil.formatDuration(duration));
        int process;
        if (duration <= 0) {
            process = 0;
        } else {
            double rate = pos * 1.0 / duration;
            process = (int) (rate * binding.seekBar.getMax());
        }
        binding.seekBar.setProgress(process);
    }

    /**
     * The top bar's height is the slide distance for both bars; before layout it is 0, so the
     * animations would move nothing.
     */
    private int getBarHeight() {
        return findViewById(VideoIdResources.topBar).getHeight();
    }

    /**
     * Pauses, shows the share image, then notifies the inherited controlListener if one is set.
     */
    private void pausePlayback() {
        player.pause();
        binding.shareImage.setVisibility(VISIBLE);
        if (controlListener != null) {
            controlListener.pause();
        }
    }

    /**
     * Resumes a paused player, starts one that is neither paused nor playing, and leaves a playing
     * one alone; in every case the checkbox is forced to checked and controlListener.play is
     * called.
     */
    private void resumePlayback() {
        if (player.isPaused()) {
            player.resume();
        } else if (!player.isPlaying()) {
            player.start();
        }
        binding.shareImage.setVisibility(GONE);
        binding.checkBox.setChecked(true);
        if (controlListener != null) {
            controlListener.play();
        }
    }

    /**
     * Shared teardown: cancels the tick timer and task and clears the cached duration. Only if the
     * player no longer reports playing does it uncheck the box and set the share image by
     * keepControls.
     */
    private void stopPlayback() {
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
            if (!keepControls) {
                binding.shareImage.setVisibility(VISIBLE);
            } else {
                binding.shareImage.setVisibility(GONE);
            }
        }
    }

    private void showEndHint() {
        // The hint appears only when the config's f_source is 2; otherwise the left container
        // keeps its visibility.
        if (config.f_source == 2) {
            binding.leftContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancelling first means repeated calls from start, restart, resume and refreshInfo never
     * leave two timers ticking.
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
                progressHandler.sendEmptyMessage(0);
            }
        };
        // The first tick fires at once, then one every 1000 ms.
        progressTimer.schedule(progressTask, 0, 1000);
        VideoManager.MediaState mediaState = player.getMediaState();
        // Either isPlaying or a START, RESUME or RESTART media state counts as playing for the
        // checkbox and share image.
        if (player.isPlaying()
                || mediaState == VideoManager.MediaState.START
                || mediaState == VideoManager.MediaState.RESUME
                || mediaState == VideoManager.MediaState.RESTART) {
            binding.checkBox.setChecked(true);
            binding.shareImage.setVisibility(GONE);
        } else {
            // keepControls is one-shot here: it hides the share image once and is then cleared.
            if (!keepControls) {
                binding.shareImage.setVisibility(VISIBLE);
            } else {
                binding.shareImage.setVisibility(GONE);
                keepControls = false;
            }
        }
    }

    @Override
    protected void showControls() {
        // Moves the top bar from 0 to minus its height and the bottom bar from 0 to plus that
        // height, together over 150 ms; the inherited animatorListener receives the animation
        // events.
        int moveHeight = getBarHeight();
        AnimatorSet animSet = new AnimatorSet();

        View top = findViewById(VideoIdResources.topBar);
        View bottom = findViewById(VideoIdResources.bottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(top, "translationY", 0, -moveHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottom, "translationY", 0, moveHeight);

        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(topAnimator, bottomAnimator);
        animSet.setDuration(150).start();
    }

    @Override
    protected void hideControls() {
        int moveHeight = getBarHeight();
        AnimatorSet animSet = new AnimatorSet();

        View top = findViewById(VideoIdResources.topBar);
        View bottom = findViewById(VideoIdResources.bottomBar);

        // The reverse of showControls: both bars slide from their offsets back to 0.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(top, "translationY", -moveHeight, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottom, "translationY", moveHeight, 0);

        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(topAnimator, bottomAnimator);
        animSet.setDuration(150).start();
    }


    /**
     * Only runs the teardown; the listeners stay registered on the player.
     */
    @Override
    public void release2() {
        stopPlayback();
    }

    /**
     * A null config is ignored and the previous one is kept; the title shown changes only when
     * refreshInfo runs.
     */
    @Override
    public void bindConfig(ConfigVideo config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void refreshInfo() {
        // Appending an empty string turns a null title into the text "null" instead of throwing.
        binding.titleText.setText(config.title + "");
        if (player.isPlaying()) {
            startProgressTimer();
        } else {
            stopPlayback();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == VideoIdResources.backButton) {
            // Closes the screen only when the layout's context is an Activity; with any other
            // context the back button does nothing.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        } else if (id == VideoIdResources.fullScreenCheckBox) {
            if (player != null) {
                // The checkbox has already toggled by the time onClick runs, so a checked box
                // means the user asked to play.
                if (binding.checkBox.isChecked()) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            }
        } else if (id == VideoIdResources.playPauseButton) {
            resumePlayback();
        } else if (id == VideoIdResources.topBar || id == VideoIdResources.bottomBar) {
            // clicks on the bars themselves are swallowed
        } else if (id == VideoIdResources.menuButton) {
            if (listener != null) {
                listener.onMenuClick();
            }
        } else if (id == VideoIdResources.speedButton) {
            if (listener != null) {
                listener.onExtraClick();
            }
        }

    }

    public void setListener(BottomLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the menu and speed buttons; one listener is held, and it may be null.
     */
    public interface BottomLayoutListener {
        void onMenuClick();

        void onExtraClick();
    }
}
