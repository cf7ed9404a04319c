// Stand-in for the raster map SDK: TileProviderFactory. Tile URLs come from the system property standin.map.tiles.<source> ("http://host/{z}/{x}/{y}.png"); unset means no tiles.
package com.tencent.mapsdk.rastercore.tile.provider;

import com.tencent.mapsdk.raster.model.TileProvider;
import com.tencent.mapsdk.rastercore.map.MapContext;
import com.tencent.mapsdk.rastercore.tile.MapTile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class TileProviderFactory {
    private TileProviderFactory() {
    }

    public static TileProvider createTileProvider(MapContext map, final MapTile.MapSource source) {
        return (x, y, zoom) -> {
            String template = System.getProperty("standin.map.tiles." + source.name().toLowerCase(Locale.ROOT));
            if (template == null || template.isEmpty()) {
                return null;
            }
            try {
                return new URL(template.replace("{x}", Integer.toString(x)).replace("{y}", Integer.toString(y))
                        .replace("{z}", Integer.toString(zoom)));
            } catch (MalformedURLException e) {
                return null;
            }
        };
    }
}
