/*
 * Shows nearby internet cafes as map markers. The inherited map logic calls createRegionRequest to
 * fetch venues around lastTarget. It then hands the JSON response to parseItems and asks
 * createMarkerView for a view per item, matching old and new markers with isSameItem. Each marker
 * view carries its NetbarItem as a tag, so a tap can open a detail dialog for that venue. The
 * activity and lastTarget fields are not declared here, so they come from SimpleMapAdapter.
 */
package com.tencent.gamehelper.ui.netbar;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.map.SimpleMapAdapter;
import com.tencent.gamehelper.netbar.NetbarDrawableIds;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetbarLbsScene;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetbarMarkerProvider extends SimpleMapAdapter implements View.OnClickListener{

    @Override
    public List parseItems(JSONObject result) {
        ArrayList items=new ArrayList();
        JSONArray list;
        try {
            list=result.getJSONArray("list");
            for (int i=0; i<list.length(); i++) {
                JSONObject j=list.getJSONObject(i);
                items.add(new NetbarItem(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    @Override
    public void onMarkersRefreshed(List list) {

    }

    @Override
    public boolean isSameItem(MarkerItem m1, MarkerItem m2) {
        // Both arguments are cast without checks, so only NetbarItem markers may reach this
        // adapter.
        return isSameNetbar((NetbarItem)m1, (NetbarItem)m2);
    }

    @Override
    public View createCenterView() {
        // Stacks two icons in a FrameLayout: the first sits at the default top-left position and
        // the second is centred over it by its gravity.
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
        return f;
    }

    @Override
    public BaseNetScene createRegionRequest() {
        // Requests venues around the last target position. lastTarget must be set before the map
        // asks for a region.
        return new NetbarLbsScene(lastTarget.getLatitude(), lastTarget.getLongitude());
    }

    @Override
    public View createMarkerView(View oldView, MarkerItem data) {
        return bindItemView(oldView, (NetbarItem) data);
    }

    public boolean isSameNetbar(NetbarItem first, NetbarItem second) {
        // Venues match only by id; if either item is null the result is false, even when both are
        // null.
        if (first!=null && second!=null && first.id==second.id) {
            return true;
        }
        return false;
    }

    public View bindItemView(View oldView, NetbarItem e) {
        // Reuses the recycled view when one is given and inflates a new one only when it is null.
        // Because of this, every field below is set again on each bind.
        View tapView=oldView;

        if (tapView==null) {
            tapView=LayoutInflater.from(activity).inflate(NetbarLayoutIds.netbarMarkerItem, null);
        }

        View v=tapView.findViewById(NetbarViewIds.netbarEntry);
        // The tag is overwritten on every bind, so a recycled view's click always resolves to the
        // item bound last.
        v.setTag(e);
        v.setOnClickListener(this);

        TextView title=(TextView)tapView.findViewById(NetbarViewIds.netbarName);
        ImageView img=(ImageView)tapView.findViewById(NetbarViewIds.tagImages);
        title.setText(e.name);
        // Only the first tag's image is shown; with no tags the image view is hidden, so stale
        // content from a recycled view does not stay visible.
        if (e.tags.size()>0) {
            img.setVisibility(View.VISIBLE);
            ImageLoader.displayImageWithListener(e.tags.get(0).image, img, VangoghConfigs.secondaryConfig, new ImageLoadListener() {
                @Override
                public void onImageStarted(String url) {

                }

                @Override
                public void onImageLoaded(String url, Object data) {
                    resizeToBitmap(url, (Bitmap)data);
                }

                @Override
                public void onImageProgress(String url, float progress) {

                }

                @Override
                public void onImageFailed(String url, Exception e) {

                }

                // 按图片宽高比调整宽度
                public void resizeToBitmap(String url, Bitmap bitmap) {
                    if (bitmap!=null) {
                        ViewGroup.LayoutParams params = img.getLayoutParams();
                        // Keeps the layout height and scales the width by the bitmap's aspect
                        // ratio. For example, a height of 40 and a 60x30 bitmap give 40*60/30 =
                        // 80.
                        params.width = (int)(params.height*1.0f*bitmap.getWidth()/bitmap.getHeight());
                        img.setLayoutParams(params);
                    }
                }
            });
        }
        else {
            img.setVisibility(View.GONE);
        }

        return tapView;
    }

    @Override
    public void onClick(View v) {
        // Only the entry view gets this listener, but the id check keeps other views out if the
        // listener is reused.
        if (v.getId()==NetbarViewIds.netbarEntry) {
            Object o=v.getTag();
            if (o!=null && o instanceof NetbarItem) {
                NetbarItem item=(NetbarItem)o;
                // Opens the detail dialog for the tapped venue and passes the current target so
                // the dialog can offer navigation from it.
                NetbarDetailDialog dialog=new NetbarDetailDialog(activity, item.id, item.cleId);
                dialog.setNavigationData(lastTarget);
                dialog.show();
            }
        }
    }
}
