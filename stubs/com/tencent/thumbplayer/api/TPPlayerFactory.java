// Stand-in for ThumbPlayer's TPPlayerFactory: creates players that hand on to android.media.MediaPlayer.
package com.tencent.thumbplayer.api;

import android.content.Context;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context) {
        return new TPSystemMediaPlayer(context);
    }
}
