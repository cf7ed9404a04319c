/*
 * Supplies the Context and the per-tag common properties that GameStat attaches to events.
 */
package com.tencent.gamehelper.stat;

import android.content.Context;

import java.util.Properties;

public interface StatContextProvider {
    Properties getPropertiesFor(String tag);

    Context getContext();
}
