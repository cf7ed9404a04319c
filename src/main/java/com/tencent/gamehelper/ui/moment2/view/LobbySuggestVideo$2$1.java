/*
 * Implements the common Callback with a callback method that accepts any arguments and performs no
 * action.
 */
package com.tencent.gamehelper.ui.moment2.view;

import com.tencent.common.util.Callback;

class LobbySuggestVideo$2$1 implements Callback {

    PlayerCallbackBase this$1;

    LobbySuggestVideo$2$1(PlayerCallbackBase callbackBase) {
    }

    @Override
    public void callback(Object... obj) {
    }
}
