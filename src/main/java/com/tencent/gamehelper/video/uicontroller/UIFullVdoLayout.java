/*
 * Drives the full-screen video control bar. It wires a VideoController's state and playback
 * callbacks to the views in FullVideoBarLayoutBinding, and it turns clicks and seek-bar drags back
 * into controller calls. While playback runs, a java.util.Timer ticks every 500 ms on its own
 * thread and posts to a main-looper handler, which calls updateProgress to repaint the time text
 * and seek bar. totalDuration caches the controller's duration and is cleared whenever the timer
 * stops, so the next update reads it again. Play, replay and check-box visibility are set from
 * several paths, so changing one path usually needs matching changes in the others.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.databinding.FullVideoBarLayoutBinding;
import com.tencent.gamehelper.video.vicontroller.PlaybackListener;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UIFullVdoLayout extends UIBaseLayout implements View.OnClickListener {

    private ConfigVideo config;
    private VideoController videoController;
    private Context context;
    private TimerTask progressTask;
    private Timer progressTimer;
    private FullVideoBarLayoutBinding binding;

    /**
     * Starts as InfoActionListener.EMPTY, so the click branches can call it without a null check
     * until setCallback replaces it.
     */
    private InfoActionListener callback = InfoActionListener.EMPTY;
    /**
     * Cached duration in the controller's units. A value of 0 means it has not been read yet, and
     * both the seek listener and updateProgress fetch it lazily in that case.
     */
    private long totalDuration;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress also arrive here. Ignoring them
            // keeps the periodic repaint from seeking the video.
            if (!fromUser) return;
            if (videoController == null) return;
            if (totalDuration == 0) totalDuration = videoController.getDuration();
            // Maps the bar position to a media position. For example, progress 50 of max 100 with
            // a duration of 120000 gives seek 60000.
            long seek = (long) (progress * 1.0 / seekBar.getMax() * totalDuration);
            String curive = StringUtil.formatDuration(seek);
            binding.timeText.setText(curive + "/" + StringUtil.formatDuration(totalDuration));
            binding.playButton.setVisibility(GONE);
            binding.replayButton.setVisibility(GONE);
            // A playing controller only seeks, a paused one seeks and then resumes, and any other
            // state starts playback at the chosen position.
            if (videoController.isPlaying()) {
                videoController.seekTo(seek);
            } else if (videoController.isPaused()) {
                videoController.seekTo(seek);
                videoController.resume();
            } else {
                // When f_source is 2 the controller is not stopped before startAt; for any other
                // value it is stopped first.
                if (config.f_source != 2) {
                    videoController.stop();
                }
                videoController.startAt(seek);
                binding.playCheckBox.setChecked(true);
                binding.playButton.setVisibility(GONE);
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
     * Keeps the progress timer running only while media advances. Start, resume and restart begin
     * ticking, while pause, stop and release end it.
     */
    private PlayerStateListener playerStateListener = new PlayerStateListener() {
        @Override
        public void onStart() {
            startProgressTimer();
            // Forces the playing look unconditionally, whatever startProgressTimer decided from
            // getMediaState.
            binding.playCheckBox.setChecked(true);
            binding.playButton.setVisibility(GONE);
            binding.replayButton.setVisibility(GONE);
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
        public void onStop() {
            stopProgressTimer();
        }

        @Override
        public void onRestart() {
            startProgressTimer();
            binding.playCheckBox.setChecked(true);
            binding.playButton.setVisibility(GONE);
            binding.replayButton.setVisibility(GONE);
        }

        @Override
        public void onRelease() {
            stopProgressTimer();
        }
    };

    /**
     * Each callback posts its view changes onto handler instead of touching the views directly, so
     * the work runs on that handler's thread.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onSwitchDefinition(String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    binding.playCheckBox.setChecked(true);
                    binding.playButton.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onNetVideoInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads config.quality when the runnable runs, so the label shows whatever
                    // quality is current at that moment.
                    updateQualityText(config.quality);
                }
            });
        }

        @Override
        public void OnSeekComplete() {
        }

        @Override
        public void onError(int what, String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    binding.playButton.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    // Stops ticking before offering replay. showReplayButton acts only when
                    // f_source is 2.
                    showReplayButton();
                }
            });
        }
    };

    /**
     * Shows the first name returned for the given quality on qualityButton. It hides the button
     * when no names come back or when config.qualityList has at most one entry.
     */
    private void updateQualityText(String quality) {
        if (binding.qualityButton == null) return;
        List<String> qualityNames = videoController.getQualityNames(quality);
        if (qualityNames == null || config.qualityList.size() <= 1) {
            binding.qualityButton.setVisibility(GONE);
        } else {
            binding.qualityButton.setVisibility(VISIBLE);
            binding.qualityButton.setText(qualityNames.get(0));
        }
    }

    /**
     * For any f_source other than 2 this does nothing, and the buttons keep whatever state the
     * caller set.
     */
    private void showReplayButton(){
        if (config.f_source == 2){
            binding.replayButton.setVisibility(VISIBLE);
            binding.playButton.setVisibility(GONE);
        }
    }

    public UIFullVdoLayout(Context context, ConfigVideo config,
                           VideoController videoController) {
        super(context);
        this.context = context;
        this.config = config;
        this.videoController = videoController;
        this.videoController.setStateListener(playerStateListener);
        this.videoController.setPlaybackListener(playbackListener);
        binding = FullVideoBarLayoutBinding.inflate(LayoutInflater.from(context), this);
        binding.fullScreenCheckBox.setOnClickListener(this);
        binding.playPauseButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        binding.speedButton.setOnClickListener(this);
        binding.controllerLayout.setOnClickListener(this);
        binding.qualityButton.setOnClickListener(this);
        binding.playCheckBox.setOnClickListener(this);
        binding.playButton.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(seekListener);
        // These calls need binding, so they follow the inflate. refreshInfo starts or stops the
        // timer based on isPlaying, updateProgress paints the initial time and bar, and
        // updateQualityText sets the quality label.
        refreshInfo();
        updateProgress();
        updateQualityText(this.config.quality);
        if (!this.config.showShare){
            binding.playPauseButton.setVisibility(GONE);
        }
    }

    /**
     * Returns at once while the inherited animating flag is set. Only an id equal to
     * VideoIdResources.durationText toggles qualityButton's selection and builds a SourceView
     * placed below the top bar height. Every other id that reaches here just empties
     * sourceContainer.
     */
    private void showSourceView(int id) {
        if (animating) return;
        SourceView view = null;
        if (id == VideoIdResources.durationText) {
            binding.qualityButton.setSelected(!binding.qualityButton.isSelected());
            view = new SourceView(context, this, getTopBarHeight(), config, videoController);
        }
        ViewGroup group = this.binding.sourceContainer;
        group.removeAllViews();
        if (view != null) group.addView(view);
    }

    /**
     * Returns the height of gestureLayout, which serves as the slide distance. Before layout it
     * reports 0, so the animations then move nothing.
     */
    private int getTopBarHeight() {
        View view = findViewById(VideoIdResources.gestureLayout);
        return view.getHeight();
    }

    /**
     * Pauses the controller, shows the play overlay and notifies controlListener when one is set.
     */
    private void pauseVideo() {
        videoController.pause();
        binding.playButton.setVisibility(VISIBLE);
        if (controlListener != null) controlListener.pause();
    }

    /**
     * Resumes a paused controller, starts one that is neither paused nor playing, and leaves an
     * already playing one alone. In every case it switches the UI to the playing look and notifies
     * controlListener if present.
     */
    private void playVideo() {
        if (videoController.isPaused()) {
            videoController.resume();
        } else if (!videoController.isPlaying()) {
            videoController.start();
        }
        binding.playButton.setVisibility(GONE);
        binding.playCheckBox.setChecked(true);
        if (controlListener != null) controlListener.play();
    }

    /**
     * Cancels the timer and task and clears totalDuration so it is read again later. The controls
     * switch to the stopped look only if the controller is not playing, so a stop while playback
     * continues leaves them unchanged.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
        totalDuration = 0;
        if (videoController.isPlaying()) return;
        binding.playCheckBox.setChecked(false);
        binding.playButton.setVisibility(VISIBLE);
    }

    /**
     * Replaces any running timer rather than adding a second one, then schedules a tick
     * immediately and every 500 ms after that. The controls show playing when isPlaying is true or
     * the media state is START, RESUME or RESTART. Otherwise only the play overlay is shown and
     * the check box is left as it was.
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
                // Runs on the timer thread, so it only posts message 0 and leaves all view work to
                // uiHandler.
                uiHandler.sendEmptyMessage(0);
            }
        };
        progressTimer.schedule(progressTask, 0, 500);
        VideoManager.MediaState state = videoController.getMediaState();
        if (videoController.isPlaying() || state == VideoManager.MediaState.START
                || state == VideoManager.MediaState.RESUME || state == VideoManager.MediaState.RESTART) {
            binding.playCheckBox.setChecked(true);
            binding.playButton.setVisibility(GONE);
        } else {
            binding.playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Bound to the main looper. Every message, whatever its what value, triggers one
     * updateProgress.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * Writes current/total time and moves the seek bar. The bar value is current divided by total,
     * scaled by the bar max: 30000 of 120000 with max 100 gives 25. It stays 0 while totalDuration
     * is 0.
     */
    private synchronized void updateProgress() {
        long current = videoController.getCurrentPosition();
        if (totalDuration == 0) totalDuration = videoController.getDuration();
        binding.timeText.setText(StringUtil.formatDuration(current) + "/" + StringUtil.formatDuration(totalDuration));
        // Truncated ratio of position to duration. A position of 60000 out of 60000 gives 1 and
        // calls showReplayButton, while 59999 out of 60000 truncates to 0.
        int child = (int) (current * 1.0 / totalDuration);
        if (child == 1){
            showReplayButton();
        }
        int ss = totalDuration > 0 ? (int) (current * 1.0 / totalDuration * binding.seekBar.getMax()) : 0;
        binding.seekBar.setProgress(ss);
    }

    public void setCallback(InfoActionListener callback) {
        this.callback = callback;
    }

    /**
     * Slides gestureLayout up and panelLayout down together by the top bar height over 150 ms with
     * acceleration, then deselects qualityButton.
     */
    @Override
    protected void showControls() {
        int topHeight = getTopBarHeight();
        AnimatorSet animSet = new AnimatorSet();
        View gestureLayout = findViewById(VideoIdResources.gestureLayout);
        View panelLayout = findViewById(VideoIdResources.panelLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gestureLayout, "translationY", 0, -topHeight);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(panelLayout, "translationY", 0, topHeight);
        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(animator1, animator2);
        animSet.setDuration(150L).start();
        binding.qualityButton.setSelected(false);
    }

    /**
     * Runs the reverse of showControls, animating both layouts from their offset positions back to
     * translation 0.
     */
    @Override
    protected void hideControls() {
        int topHeight = getTopBarHeight();
        AnimatorSet animSet = new AnimatorSet();
        View gestureLayout = findViewById(VideoIdResources.gestureLayout);
        View panelLayout = findViewById(VideoIdResources.panelLayout);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gestureLayout, "translationY", -topHeight, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(panelLayout, "translationY", topHeight, 0);
        animSet.addListener(animatorListener);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(animator1, animator2);
        animSet.setDuration(150L).start();
    }

    @Override
    protected void onAutoHideTimeout() {
        super.onAutoHideTimeout();
        if (binding.sourceContainer != null) binding.sourceContainer.removeAllViews();
    }

    /**
     * Only stops the progress timer; the listeners stay registered on the controller.
     */
    @Override
    public void release2() {
        stopProgressTimer();
    }

    /**
     * A null config is ignored and the old one kept. Views are not repainted until refreshInfo
     * runs.
     */
    @Override
    public void bindConfig(ConfigVideo config) {
        if (config != null) this.config = config;
    }

    /**
     * Reapplies the title and share visibility from config. It also restarts or stops the progress
     * timer to match whether the controller is playing.
     */
    @Override
    public void refreshInfo() {
        binding.titleText.setText(config.title + "");
        if (videoController.isPlaying()) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
        if (config.showShare){
            binding.playPauseButton.setVisibility(VISIBLE);
        } else {
            binding.playPauseButton.setVisibility(GONE);
        }
    }

    /**
     * Dispatches by view id. fullScreenCheckBox reads playCheckBox's checked state and plays or
     * pauses to match. nextButton toggles the controls before calling onNext, and back chooses
     * onBackSmall or onBack by config.backSmall. Clicks on gestureLayout and panelLayout are
     * consumed with no action, and every unmatched id goes to showSourceView.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == VideoIdResources.backButton) {
            if (config.backSmall) {
                callback.onBackSmall();
            } else {
                callback.onBack();
            }
        } else if (id == VideoIdResources.nextButton) {
            toggleControls();
            callback.onNext();
        } else if (id == VideoIdResources.fullScreenCheckBox || id == binding.playCheckBox.getId()) {
            if (videoController == null) return;
            if (binding.playCheckBox.isChecked()){
                playVideo();
            } else {
                pauseVideo();
            }
        } else if (id == VideoIdResources.playPauseButton || id == binding.playButton.getId()){
            playVideo();
        } else if (id == VideoIdResources.gestureLayout || id == VideoIdResources.panelLayout) {
        } else if (id == VideoIdResources.speedButton) {
            callback.onSpeed();
        } else {
            showSourceView(id);
        }
    }
}
