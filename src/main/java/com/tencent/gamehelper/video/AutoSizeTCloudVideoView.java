/*
 * Plays a local video file and sizes itself to the video's aspect ratio. Playback starts once the
 * file is prepared; release frees the player, and the view opens the file again when its surface
 * is (re)created.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AutoSizeTCloudVideoView extends VideoView {

    private MediaPlayer.OnPreparedListener preparedListener;

    public AutoSizeTCloudVideoView(Context context) {
        super(context);
        init();
    }

    public AutoSizeTCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoSizeTCloudVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    public void setVideoUri(Uri uri) {
        setVideoURI(uri);
    }

    public void release() {
        stopPlayback();
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }
}
