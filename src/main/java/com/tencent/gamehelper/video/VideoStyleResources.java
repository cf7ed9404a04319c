/*
 * Holds one style resource id as a public static non-final int.
 */
package com.tencent.gamehelper.video;

public abstract class VideoStyleResources {
    public static int defaultPlayerStyle = 2131821114;
}
