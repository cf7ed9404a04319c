package com.tencent.wegame.common.protocol;

/**
 * Hears a protocol request's failure: a ProtocolResult result code and a message.
 */
public interface Callback<Result> {
    void onFail(int errorCode, String errorMsg);
}
