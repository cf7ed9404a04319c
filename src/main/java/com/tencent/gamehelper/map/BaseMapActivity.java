/*
 * Base activity that forwards its lifecycle events to every MapView registered through addMapView.
 * onCreate keeps the saved-state Bundle. addMapView hands that Bundle to each new map's onCreate,
 * so views should be registered after the activity's onCreate has run. Pause, resume, stop and
 * save-state go to every map in order of registration. onDestroy destroys them all and empties the
 * list.
 */
package com.tencent.gamehelper.map;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseMapActivity extends BaseActivity {

    /**
     * Raw list; each loop casts the elements to MapView and skips null entries.
     */
    private List mapViews = new ArrayList();
    /**
     * Stays null on a fresh start, so maps added then get onCreate(null).
     */
    private Bundle savedState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    protected void onDestroy() {
        // The maps are destroyed after the activity's own teardown; clearing the list afterwards
        // stops later callbacks from reaching destroyed views.
        super.onDestroy();
        for (Iterator iterator = mapViews.iterator(); iterator.hasNext(); ) {
            MapView mapView =((MapView)iterator.next());
            if (mapView != null) {
                mapView.onDestroy();
            }
        }
        mapViews.clear();
    }

    protected void onPause() {
        super.onPause();
        for (Iterator iterator = mapViews.iterator(); iterator.hasNext(); ) {
            MapView mapView = ((MapView)iterator.next());
            if (mapView != null) {
                mapView.onPause();
            }
        }
    }

    protected void onResume() {
        super.onResume();
        for (Iterator iterator = mapViews.iterator(); iterator.hasNext(); ) {
            MapView mapView = ((MapView)iterator.next());
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    /**
     * Each map writes its state into the same Bundle, so after recreation onCreate receives it and
     * passes it to maps added again.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Iterator iterator = mapViews.iterator(); iterator.hasNext(); ) {
            MapView mapView = ((MapView)iterator.next());
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        }
    }


    public void addMapView(MapView mapView) {
        mapViews.add(mapView);
        // The activity's create step has already passed, so the map is started here with the saved
        // Bundle.
        mapView.onCreate(savedState);
    }

    protected void onStop() {
        super.onStop();
        for (Iterator iterator = mapViews.iterator(); iterator.hasNext(); ) {
            MapView mapView = ((MapView)iterator.next());
            if (mapView != null) {
                mapView.onStop();
            }
        }
    }

}
