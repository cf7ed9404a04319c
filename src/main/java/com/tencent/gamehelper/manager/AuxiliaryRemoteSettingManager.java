/*
 * Remote switches of the auxiliary features, read at app start from the remote configuration.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.global.MmkvPrefs;

public class AuxiliaryRemoteSettingManager {
    public static final String KEY_PLAY_TOGETHER = "auxiliary_play_together_enabled";

    /** Whether "play together" is switched on, as last stored from the remote configuration. */
    public boolean getPlayTogetherSetting() {
        return MmkvPrefs.getDefault().getBooleanOrDefault(KEY_PLAY_TOGETHER, false);
    }
}
