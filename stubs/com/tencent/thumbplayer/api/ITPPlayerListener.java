// Stand-in for ThumbPlayer's player listener interfaces.
package com.tencent.thumbplayer.api;

public interface ITPPlayerListener {
    interface IOnPreparedListener {
        void onPrepared(ITPPlayer player);
    }

    interface IOnCompletionListener {
        void onCompletion(ITPPlayer player);
    }

    interface IOnInfoListener {
        void onInfo(ITPPlayer player, int what, long arg1, long arg2, Object extraObject);
    }

    interface IOnErrorListener {
        void onError(ITPPlayer player, int errorType, int errorCode, long arg1, long arg2);
    }

    interface IOnSeekCompleteListener {
        void onSeekComplete(ITPPlayer player);
    }

    interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(ITPPlayer player, long width, long height);
    }

    interface IOnStateChangeListener {
        void onStateChange(int preState, int curState);
    }
}
