/*
 * Runs 300 ms after ON_INFO_VIDEO_RESUME_STATE and restores the owner's inline player from the
 * flags left by ON_INFO_VIDEO_LIST_POP, acting only while pendingResume is set. An ended video
 * restarts from 0 through restorePlayback. Otherwise it needs a saved seek point above 0: a player
 * reporting playing seeks there and resumes only if it was playing, while an idle one starts
 * playback.
 */
package com.tencent.gamehelper.ui.information.view;

import com.tencent.gamehelper.video.ConfigVideo;

class ResumeTask implements Runnable {
    final InfoPlayableVideoItemView owner;

    ResumeTask(InfoPlayableVideoItemView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        if (owner.itemData == null || owner.itemData.bean == null) {
            return;
        }
        ConfigVideo config = owner.playerView.getConfig();
        if (!owner.pendingResume) {
            return;
        }
        if (owner.wasEnded) {
            owner.restorePlayback();
            return;
        }
        // f_seekTo comes from the player's ConfigVideo, which savePlayPosition updated when the
        // video list page reported its position.
        if (config.f_seekTo <= 0) {
            return;
        }
        if (owner.playerView.isPlaying()) {
            if (owner.wasPlaying) {
                owner.playerView.resume();
            }
            owner.playerView.seekTo(config.f_seekTo);
        } else {
            if (!owner.playerView.isPaused() && owner.wasPlaying) {
                owner.startPlayback();
            }
        }
    }
}
