// Stand-in for the raster map SDK: TileOverlay (a tile layer on the map).
package com.tencent.mapsdk.rastercore.overlay.tile;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;

public final class TileOverlay {
    private final TileOverlayManager manager;
    private final TileOverlayOptions options;

    TileOverlay(TileOverlayManager manager, TileOverlayOptions options) {
        this.manager = manager;
        this.options = options;
    }

    public TileOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        manager.remove(this);
    }
}
