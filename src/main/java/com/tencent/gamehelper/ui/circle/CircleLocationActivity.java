/*
 * Lets the user pick a place and returns it to the caller as an activity result. On start it asks
 * for location permission, then requests one fresh location fix whose POI list fills the list.
 * Typing in the search box replaces that list with keyword suggestions from TencentSearch, and
 * clearing the box requests a fresh fix again. Both sources feed one PoiAdapter that holds either
 * TencentPoi or SuggestionData items. selectedIndex marks the chosen row and is shared by the row
 * click listener, the adapter and the confirm button, which puts name, longitude, latitude and
 * city extras into the result before finishing.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.databinding.CircleLocationLayoutBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

public class CircleLocationActivity extends BaseActivity implements TencentLocationListener {

    private CircleLocationLayoutBinding binding;

    EditText searchEdit;
    ListView listView;
    View emptyView;
    LinearLayout bottomLayout;

    private InfoStateView statusController;
    private PoiAdapter poiAdapter = new PoiAdapter();
    /**
     * Last fix passed to onLocationChanged, stored even when the fix failed and null before the
     * first one; the confirm button reads its city for TencentPoi picks.
     */
    private TencentLocation currentLocation;

    /**
     * -1 means no row is chosen; getItem(-1) returns null, so confirming then shows a toast
     * instead of finishing. PoiAdapter.setPoiList resets it to -1 whenever the list is replaced,
     * so an old position never points into a new list.
     */
    private int selectedIndex = -1;

    /**
     * Without fine location permission it only logs and returns, leaving whatever status view is
     * showing. Otherwise it removes any pending listener first so only one request is active, asks
     * for a single fix delivered to onLocationChanged on the main looper, and shows progress.
     */
    private void requestLocation() {
        if (!PermissionUtils.checkPermissions(AppContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            TLog.e("BaseActivity", "addLocation error you should request location permission first");
            return;
        }
        stopLocationUpdates();
        TencentLocationManager locationManager = TencentLocationManager.getInstance(AppContextHolder.getContext());
        TencentLocationRequest request = TencentLocationRequest.create();
        // request level including the POI list
        request.setRequestLevel(4);
        locationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());
        statusController.showProgress();
    }

    /**
     * Granting leads to requestLocation; denial goes to the empty onPermissionDenied, so the
     * progress view shown in onCreate stays up.
     */
    private void checkLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onDeny(boolean never) {
                onPermissionDenied();
            }
        });
    }

    /**
     * Built during field initialization with this activity as its context, before onCreate runs.
     */
    private TencentSearch tencentSearch = new TencentSearch(this);

    /**
     * The "" + prefix would turn a null keyword into the text "null" rather than passing null. On
     * success the results replace the list only when non-empty, so a query with no matches leaves
     * the previous rows and selection in place; a failure only shows the response text as a toast.
     */
    private void searchSuggestion(final String keyword) {
        SuggestionParam param = new SuggestionParam()
            .keyword("" + keyword);

        tencentSearch.suggestion(param, new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                TGTToast.showToast("" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (!TextUtils.equals(keyword, searchEdit.getText().toString().trim())) {
                    return;
                }
                SuggestionResultObject obj = (SuggestionResultObject) baseObject;
                if (obj.data != null && obj.data.size() > 0) {
                    poiAdapter.setPoiList(obj.data);
                    statusController.hide();
                }
            }
        });
    }

    /**
     * Detaches this activity from the shared manager instance; called before each request, on each
     * fix, on each edit and in onDestroy, so no stale fix arrives after the list source changed or
     * the activity ended.
     */
    private void stopLocationUpdates() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(AppContextHolder.getContext());
        locationManager.removeUpdates(this);
    }

    /**
     * Does nothing, so after a denial the list stays empty and the progress state stays visible.
     */
    public void onPermissionDenied() {}

    public void onPermissionGranted() {
        requestLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CircleLocationLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle("地理位置");

        searchEdit = binding.searchEditText;
        listView = binding.listView;
        // The header and footer layouts are handed to InfoStateView below, which uses them to show
        // its progress, empty and retry states.
        emptyView = binding.headerLayout;
        bottomLayout = binding.footerLayout;

        // The title-bar function view acts as the confirm button; when BaseActivity returns none,
        // no result is ever set.
        TextView functionView = getFunctionView();
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("确定");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem returns null for -1 or any index outside the list, which is how a
                    // missing selection is rejected.
                    Object obj = poiAdapter.getItem(selectedIndex);
                    if (obj == null) {
                        TGTToast.showToast("请选择有效地理位置");
                        return;
                    }

                    Intent intent = new Intent();
                    obj = poiAdapter.getItem(selectedIndex);
                    // Both branches use the same extra keys; for a TencentPoi the city comes from
                    // currentLocation, for a suggestion from the suggestion itself. An item of any
                    // other type sets no result and does not finish.
                    if (obj instanceof TencentPoi) {
                        TencentPoi poi = (TencentPoi) obj;
                        intent.putExtra("location", poi.getName());
                        intent.putExtra("longitude", poi.getLongitude());
                        intent.putExtra("latitude", poi.getLatitude());
                        intent.putExtra("city", currentLocation != null ? currentLocation.getCity() : null);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (obj instanceof SuggestionResultObject.SuggestionData) {
                        SuggestionResultObject.SuggestionData data = (SuggestionResultObject.SuggestionData) obj;
                        intent.putExtra("location", data.title);
                        // The casts make these extras doubles whatever type the suggestion fields
                        // have.
                        intent.putExtra("longitude", (double) data.location.lng);
                        intent.putExtra("latitude", (double) data.location.lat);
                        intent.putExtra("city", data.city);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

        listView.setAdapter(poiAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Tapping the already selected row does nothing; a new position redraws every row
                // so only one indicator stays visible.
                if (position != selectedIndex) {
                    selectedIndex = position;
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });

        // Must exist before checkLocationPermission, since a grant leads to requestLocation, which
        // calls statusController.showProgress.
        statusController = new InfoStateView(this, bottomLayout, emptyView);
        statusController.showProgress();
        checkLocationPermission();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s==null) {
                    return;
                }
                String input = s.toString()
                    .trim();
                // A blank or whitespace-only query goes back to nearby POIs by requesting a new
                // fix. Otherwise any pending fix is cancelled so its POI list cannot overwrite the
                // suggestions; each edit sends its own suggestion query.
                if (TextUtils.isEmpty(input)) {
                    stopLocationUpdates();
                    requestLocation();
                    return;
                }
                stopLocationUpdates();
                searchSuggestion(input);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the manager drops its reference to this listener.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int status, String desc) {
        // The fix is stored and updates removed before the status check, so even a failed or null
        // fix replaces currentLocation and ends the request.
        currentLocation = location;
        stopLocationUpdates();

        // Only status 0 with a non-null location counts as success; anything else offers a retry
        // that runs requestLocation again.
        if (status == 0 && location != null) {
            // POI信息，位置描述（Poi列表）
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                // setPoiList also resets selectedIndex, so a selection from an earlier list is
                // dropped.
                poiAdapter.setPoiList(location.getPoiList());
                statusController.hide();
            }else{
                statusController.showEmpty();
            }
        } else {
            statusController.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocation();
                }
            });
        }
    }

    @Override
    public void onStatusUpdate(final String name, final int status, final String desc) {
    }

    /**
     * Holds a raw list mixing TencentPoi and SuggestionResultObject.SuggestionData items; as an
     * inner class it reads and resets the activity's selectedIndex.
     */
    private class PoiAdapter extends BaseAdapter {
        private List items = new ArrayList();

        /**
         * Copies the given elements into items, so later changes to the caller's list do not show;
         * null leaves the adapter empty.
         */
        public void setPoiList(List list) {
            selectedIndex = -1;
            items.clear();
            if (list!=null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, including the -1 of no selection, return null instead of
            // throwing.
            if (position>=0 && position<=items.size()-1) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener uses the position, never the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, while the three child views are looked up again
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(AppContextHolder.getContext())
                        .inflate(ResourceIdsH.circleLocationItem, null);
            }

            TextView titleText = (TextView) convertView.findViewById(IdRes.locationTitle);
            TextView subTitleText = (TextView) convertView.findViewById(IdRes.locationAddress);
            ImageView indicator = (ImageView) convertView.findViewById(IdRes.selectedIcon);

            Object obj = items.get(position);
            if (obj instanceof TencentPoi) {
                TencentPoi poi = (TencentPoi) obj;
                // The "" + prefix turns a null name or address into the text "null" rather than
                // passing null to setText.
                titleText.setText("" + poi.getName());
                subTitleText.setText("" + poi.getAddress());
            } else if (obj instanceof SuggestionResultObject.SuggestionData) {
                SuggestionResultObject.SuggestionData data = (SuggestionResultObject.SuggestionData) obj;
                titleText.setText("" + data.title);
                subTitleText.setText("" + data.address);
            }

            // Visibility is set in both cases so a recycled row never keeps the indicator of its
            // previous position.
            if (position != selectedIndex) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
