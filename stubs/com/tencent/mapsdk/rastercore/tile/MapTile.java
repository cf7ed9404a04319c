// Stand-in for the raster map SDK: MapTile (names the sources tiles come from).
package com.tencent.mapsdk.rastercore.tile;

public final class MapTile {
    private MapTile() {
    }

    public enum MapSource {
        TRAFFIC
    }
}
