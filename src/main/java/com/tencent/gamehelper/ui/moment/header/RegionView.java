/*
 * Header that shows a map, nearby region entries as rotating avatar danmaku, and a line of text
 * with the user's region. Construction inflates the layout, centres the map on the last saved
 * coordinates, and starts a locator whose fix goes to RegionManager. It also sets up the danmaku
 * view and queues a RegionScene request. The network callback fills regionInfos and starts an
 * ItemRotationTimer, whose per-item callback loads the avatar bitmap and adds it as danmaku. The
 * region id and name arrive as a REGION_GET_REGION_INFO message and are drawn on the UI thread.
 * Tapping the nav button or the map mask opens RegionMapActivity.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RegionScene;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.moment.MomentController;
import com.tencent.gamehelper.ui.moment.msgcenter.MessageCenterListener;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.RegionManager;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.RegionMsgCenter;
import com.tencent.gamehelper.ui.region.locate.RegionLocator;
import com.tencent.gamehelper.ui.region.locate.RegionLocatorListener;
import com.tencent.gamehelper.ui.region.model.RegionInfo;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.skin.SkinManager;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//同城头部view
public class RegionView extends BaseHeaderView implements View.OnClickListener, MessageCenterListener {

    private Activity activity;
    private MomentController controller;
    private MapView mapView;

    /**
     * Rotation timer that feeds itemListener; it is created in the constructor before loadData, so
     * the response callback finds it non-null.
     */
    private ItemRotationTimer adapter;
    private TencentMap tencentMap;
    private RegionManager regionController;
    private RegionMsgCenter regionManager;
    private RegionLocator locator;
    /**
     * One list instance is reused: each successful response clears and refills it, and that same
     * instance is passed to the timer.
     */
    private List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
    private TextView regionInfoText;
    private DanmakuView danmakuView;
    private DanmakuAvatarController danmakuManager;

    private NetSceneCallback dataCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject jData, Object tag) {
            // Success needs both flag and errCode to be zero; otherwise the server message is
            // shown as a toast and the list is left untouched.
            if (flag == 0 && errCode == 0) {
                try {
                    JSONArray jsonArray = jData.getJSONObject("data").getJSONArray("list");
                    // The list is cleared before parsing, so a JSONException part way through
                    // leaves only the entries parsed so far, and the timer is not restarted.
                    regionInfos.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jRegion = jsonArray.getJSONObject(i);
                        RegionInfo regionInfo = new RegionInfo(jRegion);
                        regionInfos.add(regionInfo);
                    }
                    // An empty response skips setItems and start, so the timer is not handed an
                    // empty list.
                    if(regionInfos.size() > 0 && adapter != null) {
                        adapter.setItems(regionInfos);
                        adapter.start();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                TGTToast.showToast(msg);
            }
        }
    };

    private ItemRotationTimer.ItemListener itemListener = new ItemRotationTimer.ItemListener() {
        @Override
        public void onItem(final RegionInfo item) {
            // The avatar loads asynchronously; only a completed, non-null bitmap becomes danmaku,
            // and failed or cancelled loads are dropped silently.
            ImageLoader.getInstance().loadImage(item.avatarUrl, ImageOptions.avatarOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Guards against a bitmap that arrives while danmakuManager is still unset.
                    if (danmakuManager != null && bitmap != null) {
                        danmakuManager.addAvatarDanmaku(item, bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    };

    /**
     * Order matters: the timer exists before any response can arrive, and the layout is inflated
     * before any findViewById call.
     */
    public RegionView(Activity activity) {
        super(activity);
        this.activity = activity;
        regionManager = new RegionMsgCenter();
        regionManager.isRegistered(MsgId.REGION_GET_REGION_INFO, this);
        adapter = new ItemRotationTimer(itemListener);
        LayoutInflater.from(activity).inflate(R.layout.moment_region_view_header, this, true);
        regionInfoText = (TextView)findViewById(R.id.region_info);
        // Region text stays hidden until the region info message supplies an id and name.
        regionInfoText.setVisibility(View.GONE);
        findViewById(R.id.region_nav).setOnClickListener(this);
        initMap();
        initDanmaku();
        loadData();
    }

    public void initDanmaku() {
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        danmakuManager = new DanmakuAvatarController(activity, danmakuView);
        danmakuManager.setupDanmaku();
    }

    //初始化地图
    public void initMap() {
        mapView = (MapView)findViewById(R.id.map);
        findViewById(R.id.map_mask).setOnClickListener(this);
        tencentMap = mapView.getMap();
        try {
            // Saved coordinates are stored as strings; a non-numeric value is caught and the map
            // keeps its default view.
            double latitude = Double.parseDouble(GlobalConfig.getInstance().getConfig("LAST_LOCATE_LATITUDE"));
            double longitude = Double.parseDouble(GlobalConfig.getInstance().getConfig("LAST_LOCATE_LONGITUDE"));
            // A zero in either coordinate is treated as no saved position, so the map is only
            // centred and zoomed to 17 when both are non-zero.
            if (latitude != 0 && longitude != 0) {
                tencentMap.setCenter(new LatLng(latitude, longitude));
                tencentMap.setZoom(17);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // RegionManager gets the message centre and the map view; each locator fix is passed to
        // initRegion with the last two arguments null.
        regionController = new RegionManager(activity, regionManager, mapView);
        locator = new RegionLocator(activity);
        locator.setListener(new RegionLocatorListener() {
            @Override
            public void onLocated(double latitude, double longitude) {
               regionController.initRegion(latitude, longitude, null, null);
            }
        }).start();
    }

    @Override
    public void setController(Object controller) {
        // Any controller that is not a MomentController throws ClassCastException here.
        this.controller = (MomentController)controller;
    }

    @Override
    public void loadData() {
        // Queues the request; the result comes back through dataCallback.
        RegionScene scene = new RegionScene(1);
        scene.setCallback(dataCallback);
        NetSceneQueue.getInstance().addScene(scene);
    }

    public ItemRotationTimer getAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.region_nav:
            case R.id.map_mask:
                // Both the nav button and the transparent map mask open the same map screen with
                // argument 2.
                RegionMapActivity.launch(activity, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(MsgId msgId, Object msg) {
        switch (msgId) {
            case REGION_GET_REGION_INFO: {
                // Payload must be a two-element list holding an Integer id then a String name; a
                // null list or any other size is ignored.
                List<Object> list = (List<Object>) msg;
                if (list != null && list.size() == 2) {
                    // The id becomes text by string concatenation, so 42 becomes "42".
                    final String regionId = "" +(Integer)list.get(0);
                    final String regionName = (String)list.get(1);
                    // Posted to the UI thread so the TextView is only touched on the main thread,
                    // whatever thread sent the message.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpannableStringBuilder text = buildRegionText(regionId, regionName);
                            regionInfoText.setVisibility(View.VISIBLE);
                            regionInfoText.setText(text);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds firstHalf (formatted with the name), then the id, then secondHalf; for id "42" both
     * spans cover characters 0 to 2, giving it the skin colour and 1.1 times the text size.
     */
    private SpannableStringBuilder buildRegionText(String regionId, String regionName) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String firstHalf = activity.getResources().getString(R.string.region_info1, regionName);
        SpannableStringBuilder region = new SpannableStringBuilder(regionId + "");
        int color = SkinManager.getInstance().getColor((Context) activity, 3);
        region.setSpan(new ForegroundColorSpan(color), 0, regionId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        region.setSpan(new RelativeSizeSpan(1.1f), 0, regionId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String secondHalf = activity.getResources().getString(R.string.region_info2);
        text.append(firstHalf);
        text.append(region);
        text.append(secondHalf);
        return text;
    }
}
