/*
 * Loads a SpeedRechargeWidgetState for a context with a preferRemote flag, and can throw on I/O
 * failure or interruption.
 */
package com.tencent.gamehelper.speed.widget;

import android.content.Context;

import java.io.IOException;

public interface SpeedWidgetLoader {
    SpeedRechargeWidgetState load(Context context, boolean preferRemote) throws IOException, InterruptedException;
}
