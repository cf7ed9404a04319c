/*
 * Receives a finished request: success when its result code is 0, failure otherwise.
 */
package com.tencent.gamehelper.netscene.base;

public interface ProtocolRequestListener {
    public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response);

    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response);
}
