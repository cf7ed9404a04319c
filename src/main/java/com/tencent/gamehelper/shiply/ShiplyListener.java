/*
 * Callbacks for a result that carries a success flag and for a ready signal.
 */
package com.tencent.gamehelper.shiply;

public interface ShiplyListener {

    void onResult(boolean success);

    void onReady();
}
