// Stand-in for the TVK player's module downloader interface.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public interface ITVKModuleDownloader {
    void downloadModule(String destPath, TVKModuleInfo moduleInfo) throws Exception;

    TVKModuleInfo getUpdateModuleInfo(String moduleName, String version);
}
