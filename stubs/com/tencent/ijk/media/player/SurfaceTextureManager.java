// Stand-in for the ijk player's surface-texture releaser.
package com.tencent.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureManager {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
