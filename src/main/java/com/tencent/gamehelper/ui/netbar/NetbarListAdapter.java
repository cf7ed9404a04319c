/*
 * Feeds the paged netbar list. It builds InternetBarsScene requests from a page counter and a
 * stored location, parses the response's "list" into NetbarItem rows, and renders them. A row
 * whose id is -1 acts as a loading footer with its own view type; loadNext appends it and
 * hideLoading removes it. Parsing also forwards the response's location text to NetbarFragment
 * through a NETBAR_LOCATION_GOT event. Tapping a row opens NetbarDetailDialog for that netbar.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.netbar.NetbarDrawableIds;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarStringIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.InternetBarsScene;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;
import com.tencent.gamehelper.view.pagerlistview.PageAdapter;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetbarListAdapter extends PageAdapter {

    private FlatListView listView;
    /**
     * Latitude at index 0 and longitude at index 1, both 0 until setLocation runs; buildRequest
     * and the item click listener read them.
     */
    private double[] location = new double[2];

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            NetbarItem item = (NetbarItem) items.get(position);
            NetbarDetailDialog dialog = new NetbarDetailDialog(context, item.id, item.cleId);
            // The dialog gets the location this list was searched from, not the netbar's own
            // position, as its navigation data.
            dialog.setNavigationData(new LatLng(location[0], location[1]));
            dialog.show();
        }
    };

    /**
     * Field initialisers run after super(context) returns, which is what lets this one use context
     * to convert the corner radius to pixels.
     */
    ImageConfig imageOptions = new ImageConfig()
            .placeholder(NetbarDrawableIds.iconMiddle)
            .cornerRadius(DensityUtils.dpToPx(context, 2.0F));

    public NetbarListAdapter(Context context, FlatListView listView) {
        super(context);
        this.listView = listView;
        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void loadNext() {
        // Guards against stacking placeholders: if the last row is already the -1 footer, nothing
        // is added.
        if (items.size() > 0) {
            NetbarItem lastItem = (NetbarItem) items.get(items.size() -1);
            if (lastItem.id == -1) {
                return;
            }
        }

        //id 为 -1 的条目用作加载中占位
        NetbarItem nextItem = new NetbarItem(-1L);
        items.add(nextItem);
        notifyDataSetChanged();
    }

    @Override
    public BaseNetScene buildRequest() {
        // lastLoadTime, which updateFooter advances, is sent together with the latitude and
        // longitude on every request.
        return new InternetBarsScene(lastLoadTime, location[0], location[1]);
    }

    @Override
    public boolean checkHasMore(List dataz, JSONObject root) {
        // hasMore stays 0 when the key is missing or its value cannot be read as an int.
        int hasMore = 0;
        try {
            if (root.has("hasMore")) {
                hasMore = root.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hasMore== 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the loading footer and type 1 is a netbar row. The values must stay below
        // getViewTypeCount so that recycled views match their layout.
        if (((NetbarItem)items.get(position)).id == -1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NetbarItem item = (NetbarItem) items.get(position);

        // A recycled convertView already has the layout for this row's type, because
        // getItemViewType keeps footers and netbar rows in separate pools.
        if (convertView == null) {
            if (item.id == -1) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.loadingFooter, null);
                convertView.setBackgroundColor(context.getResources().getColor(ColorResIds.colorRes10));
            } else {
                convertView = LayoutInflater.from(context).inflate(NetbarLayoutIds.layoutH, null);
            }
        }
        // Only rows with a positive id are bound; the footer keeps its inflated loading layout
        // unchanged.
        if (item.id > 0) {
            ImageView rankIdView = (ImageView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdI);
            TextView caption = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.textViewH);
            ImageList imageList = (ImageList) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdM);
            TextView address = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdLowerZ);
            TextView seats = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdK);
            TextView config = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdB);
            TextView distance = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.viewIdC);

            ImageLoader.displayImage(item.photo, rankIdView, imageOptions);
            caption.setText(item.name);
            imageList.setImages(item.tags);
            address.setText(item.address);

            seats.setText(context.getResources().getString(NetbarStringIds.stringD, item.seats));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getResources().getString(NetbarStringIds.stringB));
            // start marks where the config text begins, so only that part is coloured. With a
            // 3-character prefix and a 4-character config, the span covers 3 to 7.
            int start = ssb.length();
            ForegroundColorSpan fc = new ForegroundColorSpan(item.color);
            ssb.append(item.config);
            // EXCLUSIVE_EXCLUSIVE keeps any text appended later outside the colour span.
            ssb.setSpan(fc, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            config.setText(ssb);

            distance.setText(item.distance);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void hideLoading() {
        // There is nothing to remove from an empty list. Only a trailing -1 footer is removed, so
        // real rows are never dropped here.
        if (items.size() == 0) {
            return;
        }
        NetbarItem lastItem = (NetbarItem) items.get(items.size() -1);
        if (lastItem.id == -1) {
            items.remove(lastItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject root) {
        List items = new ArrayList();
        try {
            // getJSONArray throws when "list" is missing, and any bad element also throws. The
            // catch then returns the rows parsed so far, possibly none, and the location event is
            // skipped.
            JSONArray itemsArray = root.getJSONArray("list");
            for (int i=0; i< itemsArray.length(); ++i) {
                JSONObject itemObj = itemsArray.getJSONObject(i);
                NetbarItem netbarItem = new NetbarItem(itemObj);
                items.add(netbarItem);
            }
            //获取实时定位结果，用于展示
            String locationResult = root.optString("location");
            if (!TextUtils.isEmpty(locationResult)) {
                EventCenter.sendEventWithData(EventId.NETBAR_LOCATION_GOT, locationResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void updateFooter() {
        // Each call moves the counter one step, so the next buildRequest sends a value one higher.
        lastLoadTime = lastLoadTime +1;
    }

    //设置定位结果
    public void setLocation(double latitude, double longitude) {
        location[0] = latitude;
        location[1] = longitude;
    }
}
