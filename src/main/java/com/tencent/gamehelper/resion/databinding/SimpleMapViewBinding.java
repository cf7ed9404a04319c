/*
 * Binds the simple map layout to typed fields: inflate creates the view tree and hands its root to
 * bind, which looks up each required child by id and builds the binding only when all five are
 * present. The root must be a FrameLayout, and a missing child ends in an exception that names its
 * resource. Callers then place content in the top, center, info and bottom areas and reach the
 * MapView through the final fields.
 */
package com.tencent.gamehelper.resion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.resion.IdRes;
import com.tencent.gamehelper.resion.LayoutRes2;
import com.tencent.tencentmap.mapsdk.map.MapView;

public  final class SimpleMapViewBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout topContainer;

    public final FrameLayout centerContainer;

    public final LinearLayout infoPanel;

    public final FrameLayout bottomContainer;

    public final MapView map;

    private SimpleMapViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout topContainer,
                                 @NonNull FrameLayout centerContainer, @NonNull LinearLayout infoPanel,
                                 @NonNull FrameLayout bottomContainer, @NonNull MapView map) {
        this.rootView = rootView;
        this.topContainer = topContainer;
        this.centerContainer = centerContainer;
        this.infoPanel = infoPanel;
        this.bottomContainer = bottomContainer;
        this.map = map;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleMapViewBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which is what bind needs; parent still supplies layout params, and the view is added
        // afterwards only when requested.
        View root = inflater.inflate(LayoutRes2.simpleMapLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleMapViewBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the latest lookup, so when a break leaves the block early it
        // names the child that was missing.
        missingId:
        {
            id = IdRes.markerIconId;
            FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            id = IdRes.markerTextId;
            FrameLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
            if (centerContainer == null) {
                break missingId;
            }

            id = IdRes.markerBackgroundId;
            LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
            if (infoPanel == null) {
                break missingId;
            }

            id = IdRes.markerAvatarId;
            FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = IdRes.mapViewId;
            MapView map = ViewBindings.findChildViewById(rootView, id);
            if (map == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a FrameLayout.
            return new SimpleMapViewBinding((FrameLayout) rootView, topContainer, centerContainer,
                    infoPanel, bottomContainer, map);
        }
        // getResourceName turns the numeric id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
