// Stand-in for the Monet video post-processing SDK: IMonetSurfaceInputStream (the texture frames come in on).
package com.tencent.monet.api.inputstream;

import android.graphics.SurfaceTexture;

public interface IMonetSurfaceInputStream {
    SurfaceTexture getRenderObject();

    void enableInputRefreshLoop(boolean enable);
}
