// Stand-in for the ijk player's surface-texture interface.
package com.tencent.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface SurfaceListener {
    void setSurfaceTexture(SurfaceTexture texture);

    SurfaceTexture getSurfaceTexture();

    void setTextureReleaser(SurfaceTextureManager textureReleaser);
}
