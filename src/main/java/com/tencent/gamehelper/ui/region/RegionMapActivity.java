/*
 * Full-screen map of the players nearby. launch opens it and records which entry it came from.
 * onCreate hands the map to a RegionManager; once LocationHelper has a fix the manager centres the
 * map there and loads the players around it. The locate button recentres the map, and the info
 * line shows the player count and address that the manager reports.
 */
package com.tencent.gamehelper.ui.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.ui.moment.msgcenter.MessageCenterListener;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.location.LocateCallback;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.List;

public class RegionMapActivity extends BaseMapActivity implements MessageCenterListener {

    private RegionMsgCenter msgCenter;
    private RegionManager regionManager;
    private TextView regionInfoText;

    /**
     * @param from the entry the map was opened from (2: the region header of the moments list)
     */
    public static void launch(Activity activity, int from) {
        Intent intent = new Intent(activity, RegionMapActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_map_activity);
        MapView mapView = (MapView) findViewById(R.id.region_map);
        addMapView(mapView);
        regionInfoText = (TextView) findViewById(R.id.region_map_info);
        regionInfoText.setVisibility(View.GONE);

        msgCenter = new RegionMsgCenter();
        msgCenter.isRegistered(MsgId.REGION_GET_REGION_INFO, this);
        regionManager = new RegionManager(this, msgCenter, mapView);
        findViewById(R.id.region_map_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgCenter.dispatch(MsgId.REGION_RETURN_MAP_CENTER, null);
            }
        });

        new LocationHelper(this).setCallback(new LocateCallback() {
            @Override
            public void onLocated(double latitude, double longitude) {
                regionManager.initRegion(latitude, longitude, null, null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                TGTToast.showToast(errorMessage);
            }
        }).startLocating();
    }

    @Override
    public void onMessage(MsgId msgId, Object msg) {
        if (msgId == MsgId.REGION_GET_REGION_INFO) {
            // RegionManager sends the player total and the address.
            List<Object> list = (List<Object>) msg;
            if (list != null && list.size() == 2) {
                final String text = getString(R.string.region_info1, (String) list.get(1))
                        + list.get(0) + getString(R.string.region_info2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        regionInfoText.setVisibility(View.VISIBLE);
                        regionInfoText.setText(text);
                    }
                });
            }
        }
    }
}
