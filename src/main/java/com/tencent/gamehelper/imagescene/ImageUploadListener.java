/*
 * Hears how an ImageUploadScene goes: started, finished with the reply (null when nothing came
 * back), or failed.
 */
package com.tencent.gamehelper.imagescene;

import org.json.JSONObject;

public interface ImageUploadListener {
    void onUploadStart();

    void onUploadFinish(JSONObject object);

    void onUploadError();
}
