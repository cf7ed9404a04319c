/*
 * Uploads a picture a web page asked for (camera or gallery) as a plain background image.
 */
package com.tencent.gamehelper.imagescene;

import android.content.Context;

import com.tencent.gamehelper.upload.EasyUploadManager;

public class CommonImageUploadScene extends ImageUploadScene {
    public CommonImageUploadScene(Context context, String path) {
        super(context, path, EasyUploadManager.SignType.BACKGROUND);
    }
}
