/*
 * Shows the nearby players of the region map as markers: setPlayers queues a list, refresh puts one
 * avatar marker per player on the map, and clear removes them. Tapping a marker selects its player
 * (the selected background moves to it) and dispatches REGION_PLAYER_CLICKED with the player.
 */
package com.tencent.gamehelper.ui.region.panel;

import android.app.Activity;
import android.widget.ImageView;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.RegionMsgCenter;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RegionPanel {

    private Activity activity;
    private RegionMsgCenter msgCenter;
    // Null when the map view was missing; then markers are skipped and only the list is kept.
    private TencentMap map;
    private List<PlayerItem> players = new ArrayList<PlayerItem>();
    // markers.get(i) shows players.get(i) once refresh has run.
    private List<Marker> markers = new ArrayList<Marker>();
    private PlayerItem selectedPlayer;

    public RegionPanel(Activity activity, RegionMsgCenter msgCenter, TencentMap map) {
        this.activity = activity;
        this.msgCenter = msgCenter;
        this.map = map;
        if (this.map != null) {
            this.map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    int index = markers.indexOf(marker);
                    if (index < 0 || index >= players.size()) {
                        return false;
                    }
                    selectPlayer(players.get(index));
                    return true;
                }
            });
        }
    }

    public PlayerItem getSelectedPlayer() {
        return selectedPlayer;
    }

    /** The same user with the same role. */
    public boolean isSamePlayer(PlayerItem a, PlayerItem b) {
        if (a == null || b == null) {
            return false;
        }
        return a.userId == b.userId && a.roleId == b.roleId;
    }

    public void clear() {
        removeMarkers();
        players.clear();
    }

    public void setPlayers(List<PlayerItem> list) {
        if (list != null) {
            players.addAll(list);
        }
        // A reloaded list brings a new instance of the selected player.
        for (PlayerItem player : players) {
            if (isSamePlayer(player, selectedPlayer)) {
                selectedPlayer = player;
            }
        }
    }

    public void refresh() {
        removeMarkers();
        if (map == null) {
            return;
        }
        for (PlayerItem player : players) {
            ImageView avatarView = new ImageView(activity);
            if (player.backgroundRes != 0) {
                avatarView.setBackgroundResource(player.backgroundRes);
            }
            ImageLoader.displayImage(player.avatar, avatarView);
            Marker marker = map.addMarker(new MarkerOptions().markerView(avatarView).anchor(0.5f, 0.5f)
                    .position(new LatLng(player.latitude, player.longitude)));
            markers.add(marker);
        }
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
    }

    private void selectPlayer(PlayerItem player) {
        if (selectedPlayer != null) {
            selectedPlayer.backgroundRes = 0;
        }
        selectedPlayer = player;
        player.backgroundRes = R.drawable.region_item_selected;
        refresh();
        if (msgCenter != null) {
            msgCenter.dispatch(MsgId.REGION_PLAYER_CLICKED, player);
        }
    }
}
