/*
 * The anchor's background-music panel, inflated from audio_control_layout: an audio panel and a
 * music picker (shown one at a time). A track chosen for the live push is handed over with
 * setMusicFromUri and plays through the pusher's background music; release stops it.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.chat.R;
import com.tencent.rtmp.TXLivePusher;

public class TCAudioControl extends LinearLayout {

    /** One local track offered by the music picker. */
    public static class MediaEntity {
        public String title;
        public String path;
        public long duration;
        public String durationStr;
    }

    public View audioPanel;
    public TCMusicSelectView musicSelectPanel;
    private TXLivePusher pusher;
    private Uri musicUri;

    public TCAudioControl(Context context) {
        super(context);
    }

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        audioPanel = findViewById(R.id.audio_panel);
        musicSelectPanel = findViewById(R.id.music_select_panel);
    }

    public void setPusher(TXLivePusher pusher) {
        this.pusher = pusher;
    }

    public void setMusicFromUri(Uri uri) {
        musicUri = uri;
        if (pusher != null) {
            pusher.playBGM(uri.getPath());
        }
    }

    public void release() {
        if (pusher != null && musicUri != null) {
            pusher.stopBGM();
        }
        musicUri = null;
        pusher = null;
    }
}
