// Stand-in for the Flutter embedding's platform view creation request.
package io.flutter.embedding.engine.systemchannels;

import java.nio.ByteBuffer;

/**
 * Has no display-mode field, which the library's request carries to choose how the view is
 * composed.
 */
public class PlatformViewCreationRequest {
    public final int viewId;
    public final String viewType;
    public final double logicalWidth;
    public final double logicalHeight;
    public final double logicalTop;
    public final double logicalLeft;
    public final int direction;
    public final ByteBuffer params;

    public PlatformViewCreationRequest(int viewId, String viewType, double logicalTop, double logicalLeft,
                                       double logicalWidth, double logicalHeight, int direction, ByteBuffer params) {
        this.viewId = viewId;
        this.viewType = viewType;
        this.logicalTop = logicalTop;
        this.logicalLeft = logicalLeft;
        this.logicalWidth = logicalWidth;
        this.logicalHeight = logicalHeight;
        this.direction = direction;
        this.params = params;
    }
}
