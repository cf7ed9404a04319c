// Stand-in for the raster map SDK: TileProvider (where the tiles of an overlay come from).
package com.tencent.mapsdk.raster.model;

import java.net.URL;

public interface TileProvider {
    /** The URL of tile (x, y) at a zoom level, or null when there is none. */
    URL getTileUrl(int x, int y, int zoom);
}
