/*
 * Holds a comment on/off flag in memory and writes a closed marker synchronously to MmkvPrefs
 * under one key: closeComment stores true and openComment stores false.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.global.MmkvPrefs;

public class LiveCommentSwitch {
    private boolean enabled = false;

    public LiveCommentSwitch() {
        this.enabled = !readCommentClosed();
    }

    public void closeComment() {
        this.enabled = false;
        MmkvPrefs.getDefault().putBooleanSync("INFOR_LIVE_COMMMENT_CLOSE", true);
    }

    public boolean isCommentOpen() {
        return this.enabled;
    }

    /**
     * Reads the stored marker, which defaults to false when it was never written.
     */
    public boolean readCommentClosed() {
        return MmkvPrefs.getDefault().getBooleanOrDefault("INFOR_LIVE_COMMMENT_CLOSE", false);
    }

    public void openComment() {
        this.enabled = true;
        MmkvPrefs.getDefault().putBooleanSync("INFOR_LIVE_COMMMENT_CLOSE", false);
    }
}
