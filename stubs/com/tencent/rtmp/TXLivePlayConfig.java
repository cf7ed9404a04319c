// Stand-in for LiteAV's TXLivePlayConfig (playback settings).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
