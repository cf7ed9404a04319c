/*
 * Binds the package-pick layout, a title TextView and a ListView, to typed fields. inflate builds
 * ResourceIdsLarge.activityPkgPick and passes the root to bind, which finds both children by
 * ChatResourceIds and wraps the LinearLayout root. A missing child aborts with a
 * NullPointerException naming its resource.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public final class ActivityPkgPickBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ListView packageList;

    private ActivityPkgPickBinding(@NonNull LinearLayout rootView,
            @NonNull TextView titleText, @NonNull ListView packageList) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.packageList = packageList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPkgPickBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned detached and inflated without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPkgPickBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that inflate returns the layout root for bind; setting attachToParent
        // to true with a null parent makes addView throw.
        View root = inflater.inflate(ResourceIdsLarge.activityPkgPick, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPkgPickBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // ActivityPkgPickDetailBinding also looks up pkgTitleText, so both layouts need a view
            // with that ID or bind throws.
            id = ChatResourceIds.pkgTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgPickList;
            ListView packageList = ViewBindings.findChildViewById(rootView, id);
            if (packageList == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ActivityPkgPickBinding((LinearLayout) rootView, titleText, packageList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
