// Stand-in for the maker's APK channel tool: the channel properties written into an APK.
package com.tencent.tgclub_apkchannel_tools.apkchannel;

import java.util.Properties;

public class ApkChannelInfo {
    public final Properties properties;

    public ApkChannelInfo(Properties properties) {
        this.properties = properties;
    }
}
