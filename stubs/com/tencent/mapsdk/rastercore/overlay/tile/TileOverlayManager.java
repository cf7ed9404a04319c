// Stand-in for the raster map SDK: the list of tile layers on a map.
package com.tencent.mapsdk.rastercore.overlay.tile;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;
import com.tencent.mapsdk.rastercore.map.MapContext;

import java.util.ArrayList;
import java.util.List;

public final class TileOverlayManager {
    private final MapContext map;
    private final List<TileOverlay> overlays = new ArrayList<>();

    public TileOverlayManager(MapContext map) {
        this.map = map;
    }

    public synchronized TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        overlays.add(overlay);
        map.refreshMap(false, false);
        return overlay;
    }

    synchronized void remove(TileOverlay overlay) {
        if (overlays.remove(overlay)) {
            map.refreshMap(false, false);
        }
    }

    public synchronized List<TileOverlay> getOverlays() {
        return new ArrayList<>(overlays);
    }
}
