/*
 * Hears how an avatar upload ended: onResult gets the server's reply, then onSuccess; a failed file
 * upload or a refused reply calls onError, which callers written against onFailure also hear.
 */
package com.tencent.gamehelper.imagescene;

import org.json.JSONObject;

public interface UploadCallback {

    void onSuccess();

    void onResult(JSONObject result);

    default void onError() {
        onFailure();
    }

    default void onFailure() {
    }
}
