/*
 * Player screen that plays either a local file in an AutoSizeTCloudVideoView with its own
 * controls, or a remote playlist through PlayerView and PlaylistPlayer. onCreate reads the Intent
 * extras written by launch or launchWithLocal and picks one of the two paths, so only one of
 * playerView and videoView is ever set up. On the local path a Timer ticks every 500 ms on its own
 * thread and posts to progressHandler, which runs updateProgress on the main thread to move the
 * time text and seek bar. The lifecycle methods pause and release whichever player exists, and
 * onDestroy reports the exit position through VideoEventDispatcher.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SimplePlayerActivity extends BaseActivity {
    protected PlayerView playerView;
    private Timer progressTimer;
    private TimerTask progressTask;
    protected AutoSizeTCloudVideoView videoView;
    protected View replayView;
    TextView currentTimeText;
    TextView durationText;
    private View loadingView;
    private View controlPanel;
    private View playButton;
    private View backButton;
    SeekBar seekBar;
    /**
     * Length of the local video in milliseconds, taken from MediaPlayer in onPrepared; 0 means not
     * yet known, and updateProgress fills it in or replaces it with its fallback.
     */
    private long duration;
    /**
     * Created only in startRemotePlayback, so it stays null on the local path.
     */
    private PlaylistPlayer playlistPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_player);
        // Keeps the display on while this screen is open; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        // start is passed to PlaylistPlayer.load as the playlist index to begin at, not as a time
        // offset.
        int start = intent.getIntExtra("start", 0);
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        int videoType = intent.getIntExtra("videotype", 0);
        // Defaults to -1; only the value 1 changes the player config, and launchWithLocal writes 1
        // when resetLocalVideoType is set.
        int videoSource = intent.getIntExtra("videosource", -1);
        boolean isLocal = intent.getBooleanExtra("isLocal", false);
        int orientationType = intent.getIntExtra("orientationType", 0);
        int orientation = intent.getIntExtra("orientation", 0);
        String localPath = intent.getStringExtra("localPath");
        String json = intent.getStringExtra("playInfo");
        boolean isLocalPath = !TextUtils.isEmpty(localPath) && !localPath.startsWith("http://") && !localPath.startsWith("https://");
        if (isLocal && isLocalPath) {
            startLocalPlayback(width, height, localPath, orientation);
        } else {
            startRemotePlayback(videoType, videoSource, width, height, json, start, orientationType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle params = new Bundle();
        // Stays 0 on the local path, because only PlayerView reports a play position.
        long position = 0;
        if(playerView != null) {
            position = playerView.getPlayPosition();
            playerView.stopPlayer();
            playerView.release();
        } else if (videoView != null) {
            videoView.release();
        }
        // Drops any tick already queued, so updateProgress does not run against views that are
        // being torn down.
        progressHandler.removeMessages(0);
        params.putLong("position", position);
        VideoEventDispatcher.getInstance().dispatchEvent(VideoEventDispatcher.EVENT_PLAYER_EXIT, 0, params);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(playerView != null) {
            playerView.pause();
        }
        if(videoView != null) {
            videoView.pause();
        }
        // No progress ticks are posted while the screen is in the background. On the local path
        // the timer comes back from onPrepared or the play button, not from onResume.
        stopProgressTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playerView != null) {
            playerView.resume();
            startProgressTimer();
        }
    }

    /**
     * Must run after playerView is assigned. Only two events are acted on: completion moves the
     * playlist forward, and the error listener's close broadcasts EVENT_PLAYER_CLOSE.
     */
    protected void setPlayerCallbacks() {
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {}

            @Override
            public void onPause2() {}

            @Override
            public void onCompletion() {
                if(playlistPlayer != null) {
                    // playNext does nothing for a playlist of one item, so a single video simply
                    // stops at its end.
                    playlistPlayer.playNext();
                }
            }

            @Override
            public void onSeek() {}

            @Override
            public void onVideoPrepared() {}

            @Override
            public void onRetry() {}

            @Override
            public void onStop2() {}
        });
        playerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
                VideoEventDispatcher.getInstance().dispatchEvent(VideoEventDispatcher.EVENT_PLAYER_CLOSE, 0, null);
            }
        });
    }

    /**
     * Without the isLocal extra the activity always takes the remote path, with videotype 0 and
     * videosource -1 as the defaults.
     */
    public static void launch(Context context, int start, int width, int height, String playInfo) {
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("playInfo", playInfo);
        context.startActivity(intent);
    }

    public static void launchWithLocal(Context context, int start, int width, int height, String json, boolean isLocal, String localPath, int orientationType, int orientation, boolean resetLocalVideoType) {
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("playInfo", json);
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("localPath", localPath);
        intent.putExtra("orientationType", orientationType);
        intent.putExtra("orientation", orientation);
        // When set, forces videotype 0 and videosource 1, which makes startRemotePlayback set
        // f_source to 1; otherwise both extras fall back to their onCreate defaults.
        if (resetLocalVideoType) {
            intent.putExtra("videotype", 0);
            intent.putExtra("videosource", 1);
        }
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper so that updateProgress, which changes views, runs on the UI thread
     * even though the Timer fires on a background thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    private void startRemotePlayback(int videoType, int videoSource, int width, int height, String json, int start, int orientationType) {
        playerView = findViewById(R.id.player_view);
        playerView.setVisibility(View.VISIBLE);
        playerView.setActivity(this);
        playerView.setVideoType(videoType).setBackSmall(false);
        if (videoSource == 1) {
            playerView.getConfig().f_source = 1;
        }
        // Callbacks and the controller are attached before the playlist loads, so the first item
        // already plays with the completion handler in place.
        setPlayerCallbacks();
        playerView.attachController();
        playlistPlayer = new PlaylistPlayer(playerView);
        // orientationType 1 calls enterFullScreenMode and 2 calls enterFullScreen; any other value
        // sizes the player from the width and height extras.
        if (orientationType == 1) {
            playerView.enterFullScreenMode();
        } else if (orientationType == 2) {
            playerView.enterFullScreen();
        } else {
            playerView.adjustForSize(width, height);
        }
        // load posts the actual play to the main thread, so playback begins only after onCreate
        // has returned.
        playlistPlayer.load(json, start);
    }

    private void startLocalPlayback(int width, int height, String localPath, final int rotation) {
        videoView = findViewById(R.id.video_view);
        replayView = findViewById(R.id.replay_view);
        loadingView = findViewById(R.id.loading_view);
        controlPanel = findViewById(R.id.control_panel);
        playButton = findViewById(R.id.play_button);
        // The play button is shown only on the local path, where these hand-built controls replace
        // PlayerView's own controller.
        playButton.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.back_button);
        currentTimeText = (TextView) findViewById(R.id.current_time_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops the setProgress calls from updateProgress from seeking
                // the video back to the bar position.
                if (fromUser && videoView != null && duration > 0) {
                    // Maps the bar position to milliseconds; for example progress 50 of max 100 on
                    // a 120000 ms video seeks to 60000.
                    double percent = (progress * 1.0) / seekBar.getMax();
                    int playProgress = (int) (percent * duration);
                    videoView.seekTo(playProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) return;
                if (videoView.isPlaying()) {
                    videoView.pause();
                    replayView.setVisibility(View.VISIBLE);
                    stopProgressTimer();
                } else {
                    // Resumes only from a mid-play pause. After completion, or when less than 100
                    // ms has played, start is called instead.
                    if (!completed && videoView.getCurrentPosition() >= 100) {
                        videoView.resume();
                    } else {
                        videoView.start();
                    }
                    startProgressTimer();
                    replayView.setVisibility(View.GONE);
                }
            }
        });
        // The loading view stays up until onPrepared or onPlayerError hides it.
        showLoading();
        videoView.setVideoUri(Uri.parse(localPath));
        videoView.requestFocus();
        // rotation counts quarter turns: 1 turns the view 90 degrees and 3 turns it 270.
        videoView.setRotation(rotation * 90);
        setPlayerListeners();
    }

    /**
     * Set when the local video finishes and cleared on prepare; it makes the play button call
     * start instead of resume.
     */
    private boolean completed = false;

    /**
     * Returning true tells MediaPlayer the error is handled, so the completion listener is not
     * also called for it.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        TLog.e("SimplePlayerActivity", "本地视频播放失败, what=" + what + ", extra=" + extra);
        hideLoading();
        replayView.setVisibility(View.VISIBLE);
        return true;
    }

    private void setPlayerListeners() {
        videoView.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player can finish preparing after the user has left, and the view updates
                // are skipped in that case.
                if (isFinishing() || isDestroyed()) return;
                hideLoading();
                duration = mp.getDuration();
                replayView.setVisibility(View.GONE);
                controlPanel.setVisibility(View.VISIBLE);
                completed = false;
                // Prefixed with a slash so that it reads as the total after the current-time text.
                durationText.setText("/" + StringUtil.formatDuration(duration));
                startProgressTimer();
            }

        });
        videoView.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isFinishing() || isDestroyed()) return;
                replayView.setVisibility(View.VISIBLE);
                controlPanel.setVisibility(View.VISIBLE);
                completed = true;
                // One last update before the timer stops, so the bar and time text show the end
                // position.
                updateProgress();
                stopProgressTimer();
            }
        });
        videoView.setErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
    /**
     * progressTask is cancelled but not nulled; startProgressTimer replaces it on the next start.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
    }
    /**
     * Cancels any running timer first, so at most one ticks at a time; the first tick fires at
     * once and then every 500 ms.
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
                // Clears earlier pending ticks, so a busy main thread has at most one update
                // waiting.
                progressHandler.removeCallbacksAndMessages(null);
                progressHandler.sendEmptyMessage(0);
            }
        };
        progressTimer.schedule(progressTask, 0, 500);
    }

    /**
     * Reads the position from videoView and keeps duration non-zero before it is used as a
     * divisor.
     */
    private synchronized void updateProgress() {
        if (videoView == null) return;
        long currentPosition = videoView.getCurrentPosition();
        if (duration == 0) {
            duration = videoView.getDuration();
        }
        // fall back to 10 seconds while the real duration is unknown
        if (duration == 0) {
            duration = 10 * 1000;
        }
        currentTimeText.setText(StringUtil.formatDuration(currentPosition));
        int seekPos = 0;
        if (duration > 0) {
            // Scales the position to the bar range; for example 30000 ms of 120000 ms with max
            // 1000 gives 250.
            seekPos = (int) ((currentPosition * 1.0) / duration * seekBar.getMax());
        }
        seekBar.setProgress(seekPos);
    }
}
