package com.tencent.wegame.common.protocol;

/**
 * Hears a protocol request's outcome: the parsed result, or the failure.
 */
public interface ProtocolCallback<Result> extends Callback<Result> {
    void onSuccess(Result result);
}
