/*
 * Options of a save or download through the image loader: the config used, if any.
 */
package com.tencent.bible.vangogh;

public class ImageLoadParams {
    private ImageConfig config;

    public ImageLoadParams setConfig(ImageConfig config) {
        this.config = config;
        return this;
    }

    public ImageConfig getConfig() {
        return config;
    }
}
