/*
 * Settings shared by the requests of one loader: the config a request starts from when it sets
 * none of its own.
 */
package com.tencent.bible.vangogh;

public class ImageLoaderConfig {
    private ImageConfig defaultImageConfig;

    public ImageLoaderConfig setDefaultImageConfig(ImageConfig config) {
        this.defaultImageConfig = config;
        return this;
    }

    public ImageConfig getDefaultImageConfig() {
        return defaultImageConfig;
    }
}
