/*
 * Callback that receives an event code, an int argument and a Bundle of parameters.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;

public interface PlayerReportListener {
    void onPlayerEvent(int eventCode, int arg, Bundle params);
}
