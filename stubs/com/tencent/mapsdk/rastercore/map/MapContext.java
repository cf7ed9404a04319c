// Stand-in for the raster map SDK: MapContext (what overlays see of the map).
package com.tencent.mapsdk.rastercore.map;

import com.tencent.mapsdk.rastercore.overlay.tile.TileOverlayManager;

public abstract class MapContext {
    private final TileOverlayManager tileOverlayManager = new TileOverlayManager(this);

    public TileOverlayManager getTileOverlayManager() {
        return tileOverlayManager;
    }

    /** Redraws the map. */
    public abstract void refreshMap(boolean clearCache, boolean immediately);
}
