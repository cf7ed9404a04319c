// Stand-in for the TVK player's module query interface: where an updated module's library is and its version.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import java.io.FileNotFoundException;

public interface ITVKModuleQueryMgr {
    String getModulePath(String moduleName, String libName) throws IllegalStateException;

    String getModuleVersion(String moduleName) throws FileNotFoundException, IllegalStateException;
}
