// Stand-in for the TVK player's module updater interface.
package com.tencent.qqlive.tvkplayer.api.moduleupdate;

import com.tencent.qqlive.tvkplayer.api.TVKError;

public interface ITVKModuleUpdaterMgr {
    void init();

    int getPlayerCoreLibUpdateState();

    void updatePlayerCoreLib(ITVKModuleUpdateListener listener);

    interface ITVKModuleUpdateListener {
        void onSuccess();

        void onFailure(TVKError error);
    }
}
