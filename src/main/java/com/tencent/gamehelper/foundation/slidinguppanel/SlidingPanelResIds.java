/*
 * Holds two public, non-final int ids: panelDragHandleId and panelContentId.
 */
package com.tencent.gamehelper.foundation.slidinguppanel;

public abstract class SlidingPanelResIds {
    public static int panelDragHandleId = 2131230807;
    public static int panelContentId = 2131230974;
}
