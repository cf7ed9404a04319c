/*
 * Told by ClipImageCallback when a picked or photographed image has been cropped: the source
 * request (10001 album, 10002 camera) and the cropped file's path. Hosts name the method in their
 * own words; each of the names below is told, so a host overrides the one it uses.
 */
package com.tencent.gamehelper.ui.clipimage;

public interface ClipImageCallback2 {

    default void onClipResult(int requestCode, String path) {
        onPhotoResult(requestCode, path);
        onImageReady(requestCode, path);
        onImageClipped(requestCode, path);
        onCropResult(requestCode, path);
        onClipped(requestCode, path);
    }

    default void onPhotoResult(int requestCode, String path) {
    }

    default void onImageReady(int requestCode, String path) {
    }

    default void onImageClipped(int requestCode, String path) {
    }

    default void onCropResult(int requestCode, String path) {
    }

    default void onClipped(int requestCode, String path) {
    }
}
