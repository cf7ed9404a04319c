// Stand-in for the TVK player's per-player context: what the caller asked for and what was learned while playing.
package com.tencent.qqlive.tvkplayer.qqliveasset.context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

public class TVKPlayerContext {
    private final InputParam inputParam = new InputParam();
    private final RuntimeParam runtimeParam = new RuntimeParam();

    public InputParam getInputParam() {
        return inputParam;
    }

    public RuntimeParam getRuntimeParam() {
        return runtimeParam;
    }

    public static class InputParam {
        private TVKPlayerVideoInfo playerVideoInfo;
        private boolean audioProcessorConnected;

        public TVKPlayerVideoInfo getPlayerVideoInfo() {
            return playerVideoInfo;
        }

        public void setPlayerVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
            this.playerVideoInfo = playerVideoInfo;
        }

        public boolean isAudioProcessorConnected() {
            return audioProcessorConnected;
        }

        public void setAudioProcessorConnected(boolean audioProcessorConnected) {
            this.audioProcessorConnected = audioProcessorConnected;
        }
    }

    public static class RuntimeParam {
        private TVKNetVideoInfo netVideoInfo;

        public TVKNetVideoInfo getNetVideoInfo() {
            return netVideoInfo;
        }

        public void setNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
            this.netVideoInfo = netVideoInfo;
        }
    }
}
