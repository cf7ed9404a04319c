package com.tencent.wegame.common.servicecenter;

/**
 * Receives the outcome of a ServiceCenter request.
 */
public interface ServiceCallback {

    enum ServiceState {
        SUCCESS,
        FAIL
    }

    /** data is the service's result, or null (or a message) on failure. */
    void onResult(ServiceState state, Object data);
}
