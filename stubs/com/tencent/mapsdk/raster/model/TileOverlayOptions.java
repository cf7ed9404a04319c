// Stand-in for the raster map SDK: TileOverlayOptions (a layer of tiles over the map).
package com.tencent.mapsdk.raster.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private boolean diskCacheEnabled = true;
    private boolean visible = true;
    private int zIndex;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        this.tileProvider = provider;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getZIndex() {
        return zIndex;
    }
}
