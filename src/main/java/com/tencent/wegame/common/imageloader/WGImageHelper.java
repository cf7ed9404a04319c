package com.tencent.wegame.common.imageloader;

/**
 * ImageLoader under the name some callers use.
 */
public class WGImageHelper extends ImageLoader {
}
