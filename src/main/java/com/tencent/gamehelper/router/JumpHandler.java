/*
 * Callback that performs the jump for a registered JumpRouter action.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import org.json.JSONObject;

public interface JumpHandler {
    void handleJump(Context context, JSONObject json, Object param);
}
