/*
 * Shows a popup list of alternative stream routes from VideoUrlUtils.getExtList, one child per
 * route, with the route string stored as the child's tag and a label numbered from 1. The
 * constructor fills the list, highlights config.route and positions the list from the margins the
 * caller passes; the label it updates lives in the caller's locationView. A tap on the root view
 * hides the popup, and a tap on an item asks the controller to switch and records the choice in
 * config.route. refresh rebuilds the children in place when the route list changes.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoColorResources;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.gamehelper.video.VideoUrlUtils;
import com.tencent.gamehelper.video.vicontroller.VideoController;

import java.util.List;

public class RouteView extends BasicView implements View.OnClickListener {

    private ConfigVideo config;
    private TextView routeCountText;
    private VideoController videoController;

    public RouteView(Context context, View locationView, int marginRight, int marginBottom, ConfigVideo config, VideoController videoController) {
        super(context);
        this.config = config;
        this.videoController = videoController;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(VideoLayoutResources.layoutSlot06, this, true);
        View routeRootView = findViewById(VideoIdResources.viewIdSlot06);
        routeRootView.setOnClickListener(this);
        // The route label is looked up in locationView, not in this view, so the caller must pass
        // the layout that contains it.
        routeCountText = locationView.findViewById(VideoIdResources.timeText);
        // Items must exist before selectRoute, which walks the children to find the current route.
        loadRouteItems();
        selectRoute(this.config.route, false);
        View container = findViewById(VideoIdResources.viewIdSlot30);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // With marginBottom 120 and 10 dp = 30 px, bottomMargin becomes 150; with marginRight 220,
        // rightMargin becomes 190.
        params.bottomMargin = marginBottom + DensityUtils.dpToPx(context, 10f);
        params.rightMargin = marginRight - DensityUtils.dpToPx(context, 10f);
        container.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == VideoIdResources.viewIdSlot06) {
            // Hiding changes only the visibility; the popup stays in the caller's container until
            // that container is cleared.
            setVisibility(GONE);
            routeCountText.setSelected(false);
        } else if (viewId == VideoIdResources.viewIdSlot31) {
            // Each item's tag holds its route string, set in loadRouteItems or refresh.
            String route = (String) v.getTag();
            boolean done = switchRoute(route);
            if (done) {
                selectRoute(route, true);
            }
            setVisibility(GONE);
        }
    }

    private void loadRouteItems() {
        ViewGroup routeContainer = (ViewGroup) findViewById(VideoIdResources.viewIdSlot30);
        // Only f_source 1 gets items; for other sources the list stays empty and selectRoute finds
        // nothing.
        if (config.f_source == 1) {
            List<String> list = VideoUrlUtils.getExtList(config);

            for (int i = 0; i < list.size(); i++) {
                String route = list.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View childView = inflater.inflate(VideoLayoutResources.layoutSlot05, null);
                TextView tv = childView.findViewById(VideoIdResources.viewIdSlot32);
                tv.setText("线路" + (i + 1));
                childView.setOnClickListener(this);
                childView.setTag(route);
                routeContainer.addView(childView);
            }
        }
    }

    /**
     * Expects each child to be a ViewGroup whose first child is the TextView; selectRoute and
     * refresh rely on the same shape.
     */
    private void resetRouteColors() {
        ViewGroup routeContainer = (LinearLayout) findViewById(VideoIdResources.viewIdSlot30);

        for (int i = 0, size = routeContainer.getChildCount(); i < size; ++i) {
            ViewGroup rootView = (ViewGroup) routeContainer.getChildAt(i);
            TextView rootText = (TextView) rootView.getChildAt(0);
            rootText.setTextColor(getResources().getColor(ColorResIds.colorRes17));
        }
    }

    /**
     * Matches tags with TextUtils.equals, so a null route matches a null tag. Only on a match does
     * it write config.route, highlight the item and copy the item's numbered label to the caller's
     * label. If nothing matches, every item stays in the default color and the label keeps its old
     * text.
     */
    private void selectRoute(String route, boolean callback) {
        resetRouteColors();
        ViewGroup routeContainer = (LinearLayout) findViewById(VideoIdResources.viewIdSlot30);

        for (int i = 0, size = routeContainer.getChildCount(); i < size; ++i) {
            ViewGroup rootView = (ViewGroup) routeContainer.getChildAt(i);
            String str = (String) rootView.getTag();
            if (TextUtils.equals(str, route)) {
                config.route = route;
                TextView rootText = (TextView) rootView.getChildAt(0);
                rootText.setTextColor(getResources().getColor(VideoColorResources.colorAccent));
                routeCountText.setText("线路" + (i + 1));
                // A user choice (callback true) also clears the label's selected state.
                if (callback) {
                    routeCountText.setSelected(false);
                }
                break;
            }
        }
    }

    private boolean switchRoute(String route) {
        ViewGroup routeGroup = (LinearLayout) findViewById(VideoIdResources.viewIdSlot30);

        // switches only when the chosen route is listed and differs from the current one
        for (int i = 0, size = routeGroup.getChildCount(); i < size; ++i) {
            ViewGroup routeView = (ViewGroup) routeGroup.getChildAt(i);
            String str = (String) routeView.getTag();
            if (TextUtils.equals(str, route) && !TextUtils.equals(route, config.route)) {
                videoController.switchUrlDefinition(route);
                return true;
            }
        }

        return false;
    }

    @Override
    public void refresh() {
        List<String> extList = VideoUrlUtils.getExtList(config);
        ViewGroup routeContainer = (LinearLayout) findViewById(VideoIdResources.viewIdSlot30);

        // Reconciles the children with the list in one pass: the first minSize children are
        // relabelled and retagged, indices past the old child count get new items, and surplus
        // children are removed. With 1 child and 3 routes, index 0 is reused and indices 1 and 2
        // are inflated; with 3 children and 2 routes, indices 0 and 1 are reused and one child is
        // removed.
        int viewCount = routeContainer.getChildCount();
        int listSize = extList.size();
        int minSize = Math.min(viewCount, listSize);
        int maxSize = Math.max(viewCount, listSize);

        for (int i = 0; i < maxSize; ++i) {
            if (i < minSize) {
                String route = extList.get(i);
                ViewGroup rootView = (ViewGroup) routeContainer.getChildAt(i);
                TextView rootText = (TextView) rootView.getChildAt(0);
                rootText.setText("线路" + (i + 1));
                rootText.setTextColor(getResources().getColor(ColorResIds.colorRes17));
                rootView.setOnClickListener(this);
                rootView.setTag(route);
            } else if (i >= viewCount && i < maxSize) {
                String route = extList.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View childView = inflater.inflate(VideoLayoutResources.layoutSlot05, null);
                TextView tv = childView.findViewById(VideoIdResources.viewIdSlot32);
                tv.setText("线路" + (i + 1));
                childView.setOnClickListener(this);
                childView.setTag(route);
                routeContainer.addView(childView);
            } else if (i >= listSize && i < maxSize) {
                // earlier removals shift the surplus children down to minSize
                ViewGroup rootView = (ViewGroup) routeContainer.getChildAt(minSize);
                routeContainer.removeView(rootView);
            }
        }
        // The highlight is reapplied after the rebuild, because every refreshed item was reset to
        // the default color.
        selectRoute(config.route, false);
    }
}
