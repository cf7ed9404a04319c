/*
 * A video view for full-screen portrait clips (the splash video): it always takes the whole space
 * it is given, so the clip fills the screen, and playVideo opens a path or URI text and reports the
 * prepared player.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PortraitScreenVideoView extends VideoView {

    public PortraitScreenVideoView(Context context) {
        super(context);
    }

    public PortraitScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void playVideo(String path, MediaPlayer.OnPreparedListener onPrepared) {
        setOnPreparedListener(onPrepared);
        setVideoPath(path);
    }
}
