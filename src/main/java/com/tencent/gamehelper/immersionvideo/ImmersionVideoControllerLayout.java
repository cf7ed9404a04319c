/*
 * Draws a minimal overlay for an immersive video player: a progress bar and a single play button,
 * wired to a VideoController. The controller's state and playback callbacks drive everything.
 * Starting or resuming playback launches a 500 ms Timer whose ticks hop to the main looper to
 * refresh the bar. Pausing, stopping, completing, failing or releasing cancels that timer and
 * decides whether the play button reappears. Tapping the button starts or resumes playback and
 * notifies the inherited controlListener.
 */
package com.tencent.gamehelper.immersionvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.ImmersionVideoControllerLayoutBinding;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.uicontroller.InfoActionListener;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.Timer;
import java.util.TimerTask;

public class ImmersionVideoControllerLayout extends UIBaseLayout implements View.OnClickListener {
    ProgressBar progressBar;
    ImageView playButton;
    private InfoActionListener displayMode = InfoActionListener.NONE;
    private ConfigVideo config;
    private boolean controlsHidden = false;
    private ImmersionVideoControllerLayoutBinding binding;
    private VideoController videoManager;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Cached total length of the media. A value of 0 means it is not yet known, so updateProgress
     * re-queries it; resetControls clears it so the next session reads it again.
     */
    private long duration;
    private PlayerStateListener playerListener = new PlayerStateListener() {
        @Override
        public void onStart() {
            startProgressUpdates();
            // Hidden explicitly because startProgressUpdates may still see a non-playing state at
            // this moment and show the button.
            playButton.setVisibility(GONE);
        }

        @Override
        public void onPause() {
            resetControls();
        }

        @Override
        public void onResume() {
            startProgressUpdates();
        }

        @Override
        public void onStop() {
            resetControls();
        }

        @Override
        public void onRestart() {
            startProgressUpdates();
            playButton.setVisibility(GONE);
        }

        @Override
        public void onRelease() {
            resetControls();
        }
    };
    // UI changes for these playback events are posted rather than applied directly
    private PlaybackListener eventListener = new PlaybackListener() {

        @Override
        public void onError(final int what, final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetControls();
                    // Runs after resetControls, so it overrides any VISIBLE that the reset set:
                    // after an error, no play button is shown.
                    playButton.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetControls();
                }
            });
        }

        @Override
        public void OnSeekComplete() {
        }

        @Override
        public void onNetVideoInfo() {

        }

        @Override
        public void onSwitchDefinition(String type) {

        }
    };

    public ImmersionVideoControllerLayout(Context context, ConfigVideo config, VideoController videoManager) {
        super(context);
        this.config = config;
        this.videoManager = videoManager;
        this.videoManager.setStateListener(playerListener);
        this.videoManager.setPlaybackListener(eventListener);

        // Attaching to this layout (the true argument) is what makes the progress bar and button
        // part of this view. playButton must be assigned before any listener callback touches it.
        binding = ImmersionVideoControllerLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        progressBar = binding.progressBar;
        playButton = binding.imageView;
        playButton.setOnClickListener(this);
        refreshInfo();
        // refreshInfo leaves the bar unchanged when the player is not playing, so this sets the
        // initial position right away, for example when the layout is built over a paused video.
        updateProgress();
    }

    @Override
    protected void showControls() {

    }

    @Override
    protected void hideControls() {

    }

    @Override
    public void release2() {
        resetControls();
    }

    @Override
    public void bindConfig(ConfigVideo config) {

    }

    /**
     * A paused player resumes and an idle one starts. If it is already playing, no controller call
     * is made, but the button is still hidden and controlListener is still told to play.
     */
    private void togglePlayback() {
        if (videoManager.isPaused()) {
            videoManager.resume();
        } else if (!videoManager.isPlaying()) {
            videoManager.start();
        }
        playButton.setVisibility(GONE);
        if (controlListener != null) {
            controlListener.play();
        }
    }

    /**
     * This method is used for every non-playing event. It stops the tick source and then shows the
     * play button only if the player reports not playing and the controls are not hidden.
     */
    private void resetControls() {
        if (progressTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startProgressUpdates
            // always creates a new one.
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }

        progressTimer = null;
        duration = 0;
        if (!videoManager.isPlaying()) {
            if (!controlsHidden) {
                playButton.setVisibility(VISIBLE);
            } else {
                playButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void refreshInfo() {
        if (videoManager.isPlaying()) {
            startProgressUpdates();
        } else {
            resetControls();
        }
    }

    /**
     * Any previous timer and task are cancelled first, so at most one 500 ms ticker runs even when
     * start, resume and restart events arrive back to back.
     */
    private void startProgressUpdates() {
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
        // A delay of 0 gives an immediate first tick, followed by one every 500 ms on the Timer's
        // own thread.
        progressTimer.schedule(progressTask, 0, 500);

        final VideoManager.MediaState state = videoManager.getMediaState();
        // The MediaState check covers the case where playback was requested but isPlaying does not
        // yet report true.
        if (videoManager.isPlaying() || (state == VideoManager.MediaState.START || state == VideoManager.MediaState.RESUME || state == VideoManager.MediaState.RESTART)) {
            playButton.setVisibility(GONE);
        } else if (!controlsHidden) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
            // The hidden flag suppresses the button only once; clearing it here lets the next
            // non-playing state show the button again.
            controlsHidden = false;
        }
    }

    /**
     * Bound to the main looper, so updateProgress, which touches the ProgressBar, runs on the UI
     * thread even though the Timer fires elsewhere.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    private synchronized void updateProgress() {
        long position = videoManager.getCurrentPosition();
        if (duration == 0) {
            duration = videoManager.getDuration();
        }
        int progress = 0;
        if (duration > 0) {
            // Multiplying by 1d forces floating-point division. Example: position 30000, duration
            // 120000, max 100 gives 0.25 × 100 = 25. With long division the ratio would truncate
            // to 0 until the end.
            progress = (int) ((position * 1d / duration) * progressBar.getMax());
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only playButton has this click listener, so clicks from other IDs are ignored.
        if (id == MomentResIds.playButton) {
            togglePlayback();
        }
    }
}
