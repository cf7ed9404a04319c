// Stand-in for ThumbPlayer's player states.
package com.tencent.thumbplayer.api;

public final class TPPlayerState {
    public static final int IDLE = 1;
    public static final int INITIALIZED = 2;
    public static final int PREPARING = 3;
    public static final int PREPARED = 4;
    public static final int STARTED = 5;
    public static final int PAUSED = 6;
    public static final int COMPLETE = 7;
    public static final int STOPPED = 8;
    public static final int ERROR = 9;
    public static final int RELEASED = 10;

    private TPPlayerState() {
    }
}
