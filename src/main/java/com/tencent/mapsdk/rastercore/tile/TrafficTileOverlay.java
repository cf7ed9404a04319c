/*
 * Switches a traffic tile overlay on or off, and repaints the map once a minute while it is on.
 * Enabling adds an overlay with disk caching off, built from a traffic-source tile provider, and
 * posts a RefreshTask to the Handler, which then reposts itself. Disabling removes the overlay,
 * stops the task and drops its queued callback.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.os.Handler;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;
import com.tencent.mapsdk.rastercore.map.MapContext;
import com.tencent.mapsdk.rastercore.overlay.tile.TileOverlay;
import com.tencent.mapsdk.rastercore.tile.provider.TileProviderFactory;

/**
 * 路况图层类
 */
public final class TrafficTileOverlay {

    /**
     * 标识路况图层是否开启
     */
    private boolean trafficEnabled = false;

    /**
     * 路况图层
     */
    private TileOverlay overlay;

    /**
     * 路况更新
     */
    private RefreshTask refreshTask;

    /**
     * 用于执行定时路况更新任务
     */
    private Handler handler = new Handler();

    /**
     * 地图上下文
     */
    private MapContext mapContext;

    @SuppressWarnings("unused")
    private float zoomLevel = 0;

    /**
     * 构造实例
     *
     * @param context 地图上下文
     */
    public TrafficTileOverlay(MapContext context) {
        mapContext = context;
    }

    /**
     * 设置路况图层是否可见
     *
     * @param trafficEnabled 是否启用
     */
    public final void setTrafficEnabled(boolean trafficEnabled) {
        // Skipped only when traffic is already on with a live overlay, so enabling twice never
        // adds a second overlay or a second refresh loop.
        if (!trafficEnabled || !this.trafficEnabled || overlay == null) {
            if (trafficEnabled) {
                TileOverlayOptions tileOverLayOp = new TileOverlayOptions();
                tileOverLayOp
                        .tileProvider(
                                TileProviderFactory.createTileProvider(mapContext, MapTile.MapSource.TRAFFIC))
                        .diskCacheEnabled(false).visible(true).zIndex(0);
                overlay = mapContext.getTileOverlayManager().addTileOverlay(tileOverLayOp);
                refreshTask = new RefreshTask(60 * 1000);
                handler.post(refreshTask);
            } else {
                // Disabling when no overlay exists returns early and leaves the flag unchanged.
                if (overlay == null) {
                    return;
                }
                overlay.remove();
                overlay = null;
                // Both steps are needed: stop keeps the task from reposting if it runs again, and
                // removeCallbacks drops the run already queued.
                refreshTask.stop(false);
                handler.removeCallbacks(refreshTask);
                refreshTask = null;
            }
            this.trafficEnabled = trafficEnabled;
        }
    }

    /**
     * 判断路况图层是否可见
     *
     * @return 是否启用
     */
    public final boolean isTrafficEnabled() {
        return this.trafficEnabled;
    }

    /**
     * 路况图定时循环刷新
     */
    final class RefreshTask implements Runnable {

        /**
         * 轮循时间间隔
         */
        private int intervalMs = 60 * 1000;

        private TrafficTileOverlay owner = TrafficTileOverlay.this;

        /**
         * 构造路况定时刷新实例
         *
         * @param intervalMs 轮循时间间隔
         */
        public RefreshTask(int intervalMs) {

        }

        /**
         * Cleared by stop; once it is false, run does one last refresh without reposting.
         */
        private boolean running = true;

        /**
         * 停止刷新
         */
        public final void stop(boolean bRun) {
            running = false;
        }

        @Override
        public final void run() {

            // Repaints the whole map, not just the overlay, then reposts after intervalMs (60 000
            // ms) while running.
            owner.mapContext.refreshMap(false, false);

            if (running) {
                owner.handler.postDelayed(this, intervalMs);
            }
        }
    }
}
