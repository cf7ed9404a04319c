/*
 * Shows a route on the map, with a plain marker at the start and an info window at the end. The
 * info window lists the venue's tag images and name. Its navigate button opens a bottom menu of
 * three external map apps. Each choice checks that the app is installed, builds an app-specific
 * navigation intent from a [latitude, longitude] array and starts it from the activity; if the app
 * is missing it shows a toast instead. Only the Baidu path converts the coordinates first.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.map.RouteMapAdapter;
import com.tencent.gamehelper.netbar.NetbarDrawableIds;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mars.xlog.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NetbarNavigationOverlay extends RouteMapAdapter {

    /**
     * Set each time buildMarkerView runs, so it holds the item of the most recently built start
     * marker.
     */
    private NetbarItem selectedItem=null;

    private void navigateByBaidu(final double[] target) {
        Context context=activity;
        // The coordinates are converted before the intent URI is built, because the URI embeds
        // target[0] and target[1] as they are after conversion.
        if (isAppInstalled(activity, "com.baidu.BaiduMap")) {
            try {
                convertCoordinates(target);
                Intent intent = Intent.getIntent(
                        "intent://map/direction?"+
                                "destination=latlng:"+target[0]+","+target[1]+
                                "|name:我的目的地"+ // 终点
                                "&mode=driving&"+          // 导航路线方式：驾车
                                "region=北京"+           // 检索地点所在的城市
                                "&src=示例应用#Intent;"+
                                "scheme=bdapp;"+
                                "package=com.baidu.BaiduMap;"+
                                "end");
                context.startActivity(intent);

            } catch (URISyntaxException e) {
                // A malformed URI is only logged; no intent is started and the user sees nothing.
                Log.e("intent", e.getMessage());
            }
        }
        else {
            TGTToast.showToast("您尚未安装百度地图");
        }
    }

    private void navigateByAmap(final double[] target) {
        Context context=activity;
        boolean isInstalled = isAppInstalled(context, "com.autonavi.minimap");
        if (!isInstalled) {
            TGTToast.showToast("您尚未安装高德地图");
        } else {
            try {
                // Passes the coordinates unconverted, with latitude first and longitude second.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=示例应用&poiname="+"我的目的地"+"&lat="
                    + target[0] + "&lon=" + target[1] + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void navigateByGoogle(final double[] latlng) {
        Context context=activity;
        boolean isInstalled = isAppInstalled(context, "com.google.android.apps.maps");
        if (!isInstalled) {
            TGTToast.showToast("您尚未安装谷歌地图");
        } else {
            Uri mUri = Uri.parse("google.navigation:q="+latlng[0]+","+latlng[1]+", + Sydney +Australia");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            // Binding the intent to the package makes sure the navigation URI is handled by that
            // app and not by another one.
            mIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mIntent);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Gets every installed package with no extra flags and checks whether the name is in that
        // list. If the package manager returns null, the list stays empty and the result is false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String n = pinfo.get(i).packageName;
                pName.add(n);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * The view and menu-item arguments are unused; they only match the shape of the dialog's item
     * callback.
     */
    private void onAmapSelected(final double[] target, View view, MenuItem item) {
        navigateByAmap(target);
    }

    private void onBaiduSelected(final double[] target, View view, MenuItem item) {
        navigateByBaidu(target);
    }

    private void onGoogleSelected(final double[] target, View view, MenuItem item) {
        navigateByGoogle(target);
    }

    private void showNavigationDialog(NetbarItem item) {
        CommonBottomDialog dialog=new CommonBottomDialog(activity);
        // One array is built per dialog, in [latitude, longitude] order, and all three lambdas
        // capture that same array.
        final double[] target={item.latitude, item.longitude};
        dialog.addSimpleItem("高德地图导航", (v,i)->this.onAmapSelected(target, v, i));
        dialog.addSimpleItem("百度地图导航", (v,i)->this.onBaiduSelected(target, v, i));
        dialog.addSimpleItem("谷歌地图导航", (v,i)->this.onGoogleSelected(target, v, i));
        dialog.showDialog();
    }

    // 转换为百度地图坐标
    private void convertCoordinates(double[] location) {
        // Treats longitude as x and latitude as y. It turns the point into polar form and applies
        // small sine and cosine corrections to the radius and angle. It then converts back and
        // adds fixed offsets. The result is written into the same array, so the caller's values
        // are replaced.
        double x = location[1];
        double y = location[0];

        double z = Math.sqrt(x * x + y * y) + Math.sin(y * 52.35987755982988) * 0.00002;
        double theta = Math.atan2(y, x) + Math.cos(x * 52.35987755982988) * 0.000003;
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = Math.sin(theta) * z + 0.006;

        location[0]=bd_lat;
        location[1]=bd_lng;
    }

    public View buildInfoView(NetbarItem e) {
        final NetbarItem item=e;
        // Inflated without a parent. The navigate button's listener keeps this item, so each info
        // window navigates to its own venue.
        View view= LayoutInflater.from(activity).inflate(NetbarLayoutIds.netbarInfoWindow, null);

        // 游戏图标，店名
        final ImageList imageList=(ImageList)view.findViewById(NetbarViewIds.tagImages);
        final TextView name=(TextView)view.findViewById(NetbarViewIds.netbarName);

        imageList.setImages(item.tags);
        name.setText(item.name);

        view.findViewById(NetbarViewIds.navigateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavigationDialog(item);
            }
        });

        return view;
    }

    @Override
    public View createStartView(MarkerItem d) {
        // The casts assume the route's start and end markers are NetbarItems.
        return buildMarkerView((NetbarItem)d);
    }

    @Override
    public View createEndView(MarkerItem d) {
        return buildInfoView((NetbarItem)d);
    }

    public View buildMarkerView(NetbarItem e) {
        // Builds the same two-icon stack as the marker provider's centre view. As a side effect it
        // records the item in selectedItem.
        FrameLayout f=new FrameLayout(activity);
        f.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView i=new ImageView(activity);
        i.setImageResource(NetbarDrawableIds.iconExtraA);
        f.addView(i);

        i=new ImageView(activity);
        i.setImageResource(NetbarDrawableIds.iconEnd);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;
        i.setLayoutParams(params);
        f.addView(i);

        selectedItem=e;
        return f;
    }
}
