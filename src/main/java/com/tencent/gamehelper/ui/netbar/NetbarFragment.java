/*
 * Shows the list of nearby certified netbars, which needs location permission and a location fix.
 * onCreateView wires the location picker button and subscribes to NETBAR_LOCATION_GOT.
 * onViewCreated asks for permission; once it is granted, startLocating gets coordinates and
 * initList builds the paged list around them. The adapter later broadcasts the server's location
 * text, which onLocationGot shows. A location picked in the circleLocation page comes back through
 * onActivityResult, which refreshes the list and persists the coordinates.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.region.location.ToastLocateCallback;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import kotlin.Unit;

public class NetbarFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private FlatListView listView;
    private NetbarListAdapter adapter;

    /**
     * Called only from a successful location fix while the view exists. It builds the adapter with
     * the fix, attaches pull-to-refresh, and sets an empty view that starts with viewIdLowerR
     * shown and viewIdN hidden.
     */
    private void initList(double latitude, double longitude) {
        refreshLayout = getView().findViewById(NetbarViewIds.refreshLayout);
        listView = getView().findViewById(NetbarViewIds.scrollViewQ);
        listView.setActivity(getActivity());

        adapter = new NetbarListAdapter(getActivity(), listView);
        adapter.setLocation(latitude, longitude);
        listView.setPageAdapter(adapter);
        listView.setSwipeRefreshLayout(refreshLayout);

        View emptyView = getView().findViewById(NetbarViewIds.viewIdLowerG);
        listView.setEmptyView(emptyView);
        emptyView.findViewById(NetbarViewIds.viewIdLowerR).setVisibility(View.VISIBLE);
        emptyView.findViewById(NetbarViewIds.viewIdN).setVisibility(View.GONE);

        listView.setLoadCallback(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean initial) {
                emptyView.findViewById(NetbarViewIds.viewIdLowerR).setVisibility(View.GONE);
                emptyView.findViewById(NetbarViewIds.viewIdN).setVisibility(View.VISIBLE);
                TextView textView = emptyView.findViewById(ViewIds.emptyTip);
                textView.setText("您的附近没有认证网吧");
            }
        });
    }

    //更新实时定位结果
    private Unit onLocationGot(EventId eventId, Object data) {
        String location;
        if (eventId == EventId.NETBAR_LOCATION_GOT) {
            location = (String) data;
            // The event can arrive after the fragment has left its activity; in that case the view
            // is not touched.
            if (getActivity() == null) return null;
            ViewGroup locationContainer = getView().findViewById(NetbarViewIds.viewIdF);
            // Only the first event fills the label. Once the container is visible, later events
            // leave the existing text, such as a location the user picked, in place.
            if (locationContainer.getVisibility() == View.GONE) {
                locationContainer.setVisibility(View.VISIBLE);
                TextView textView = getView().findViewById(NetbarViewIds.viewIdE);
                textView.setText(location);
            }
        }
        // Returns null to satisfy the Unit return type of the transform lambda.
        return null;
    }

    //定位权限申请
    private void requestLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startLocating();
            }

            @Override
            public void onDeny(boolean never) {
            }
        });
    }

    //显示实时定位
    public void startLocating() {

        // On error the host activity is finished; on success the list is built only while the
        // fragment still has a view. Both paths dismiss the progress dialog shown below.
        new LocationHelper(getContext()).setCallback(new ToastLocateCallback() {
            @Override
            public void onError(int errCode, String errorMsg) {
                super.onError(errCode, errorMsg);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                NetbarFragment.this.dismissProgressDialog();
            }

            @Override
            public void onLocated(double latitude, double longitude) {
                if (getView() != null) {
                    initList(latitude, longitude);
                }
                NetbarFragment.this.dismissProgressDialog();
            }
        }).startLocating();
        showProgressDialog("正在获取定位...");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 30001 is the request code that onClick passes to UiRouter.openForResult, so only results
        // from the circleLocation page are handled here.
        if (requestCode == 30001 && resultCode == Activity.RESULT_OK) {
            String locationInfo = data.getStringExtra("location");
            double longitude = data.getDoubleExtra("longitude", 0);
            double latitude = data.getDoubleExtra("latitude", 0);
            if (adapter == null) {
                initList(latitude, longitude);
            } else {
                adapter.setLocation(latitude, longitude);
                // The adapter location is set before the refresh so that the reload's request uses the
                // new coordinates.
                listView.refresh();
            }

            TextView textView = getView().findViewById(NetbarViewIds.viewIdE);
            textView.setText(locationInfo);

            // Coordinates are stored as decimal strings through concatenation, e.g. 31.2 becomes
            // "31.2".
            ConfigStore.getInstance().putStringSync("LAST_LOCATE_LATITUDE", latitude + "");
            ConfigStore.getInstance().putStringSync("LAST_LOCATE_LONGITUDE", longitude + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == NetbarViewIds.viewIdA) {
            UiRouter.openForResult(getActivity(), "circleLocation", 30001);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(NetbarLayoutIds.layoutG, null);
        rootView.findViewById(NetbarViewIds.viewIdA).setOnClickListener(this);
        // Subscribes this fragment to NETBAR_LOCATION_GOT, which NetbarListAdapter.parseItems
        // sends with the server's location text.
        EventCenter.newHelperFor(this).registerEventIds(EventId.NETBAR_LOCATION_GOT).
                addEventIdHandler((eventId, data) -> onLocationGot((EventId)eventId, data));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Permission is requested only once the view exists, because a successful fix calls
        // initList, which looks up views through getView.
        requestLocationPermission();
    }
}
