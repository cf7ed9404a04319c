/*
 * Assembles the query URL for module update information. The caller supplies the module name and
 * current version, and the app version, QQ value, GUID and platform are read from the shared
 * TVKBaseInfo and TVKCommParams holders.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.UrlBuilder;

public final class ModuleUrlBuilder {
    private Context context;

    public ModuleUrlBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Each getter reads a process-wide static value when called, so the URL reflects what those
     * holders contain at the moment buildModuleInfoUrl runs.
     */
    private String getAppVersion() {
        return TVKBaseInfo.getVersion();
    }

    private String getQq() {
        return TVKCommParams.getQQ();
    }

    private String getGuid() {
        return TVKCommParams.getStaGuid();
    }

    private String getPlatform() {
        return TVKBaseInfo.getPlatform();
    }

    public String buildModuleInfoUrl(String moduleName, String curModuleVersion) {
        String appVersion = TextUtils.isEmpty(getAppVersion()) ? "" : getAppVersion().replace("", "");
        curModuleVersion = curModuleVersion.equalsIgnoreCase("") ? curModuleVersion.replace("", "") : "" + curModuleVersion;
        // Parameters are appended in a fixed order. The cmd value is constant, name and subver
        // come from the caller, and qq, guid and platform are read again on every build.
        return new UrlBuilder()
                .setUrl("")
                .addParam("cmd", "tecent_video_player")
                .addParam("name", moduleName)
                .addParam("", appVersion)
                .addParam("subver", curModuleVersion)
                .addParam("qq", getQq())
                .addParam("guid", getGuid())
                .addParam("platform", getPlatform())
                .build();
    }
}
