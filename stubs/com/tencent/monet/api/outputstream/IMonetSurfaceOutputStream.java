// Stand-in for the Monet video post-processing SDK: IMonetSurfaceOutputStream (the surface frames go out on).
package com.tencent.monet.api.outputstream;

import android.view.Surface;

public interface IMonetSurfaceOutputStream {
    void updateSurface(Surface surface);
}
