/*
 * Adapts an android.webkit ValueCallback to the com.tencent.smtt.sdk ValueCallback interface by
 * forwarding each received value.
 */
package com.tencent.gamehelper.webview2;

import com.tencent.smtt.sdk.ValueCallback;

public final class ValueCallbackAdapter implements ValueCallback {
    private final android.webkit.ValueCallback callback;

    public ValueCallbackAdapter(android.webkit.ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        // A null wrapped callback makes received values be dropped silently.
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
