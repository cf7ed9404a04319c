// Stand-in for the TVK player's module library loader interface.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import com.tencent.thumbplayer.api.ITPModuleLoader;

public interface ITVKModuleLibraryLoader {
    ITPModuleLoader getLoader();
}
