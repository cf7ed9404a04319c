/*
 * Binds the package detail layout to typed fields: a loading area with a progress bar, a title and
 * a ListView, under a LinearLayout root. inflate builds ResourceIdsLarge.activityPkgPickDetail and
 * hands the root to bind, which looks up each child in turn and fails with a NullPointerException
 * naming the first one the layout lacks. All four children are required, so the loading views must
 * be present in the layout even if they are hidden.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public final class ActivityPkgPickDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ListView packageList;

    private ActivityPkgPickDetailBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout loadingLayout, @NonNull ProgressBar progressBar,
            @NonNull TextView titleText, @NonNull ListView packageList) {
        this.rootView = rootView;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.packageList = packageList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPkgPickDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation, with no parent and no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPkgPickDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the layout root comes back for bind; addView then needs a
        // non-null parent.
        View root = inflater.inflate(ResourceIdsLarge.activityPkgPickDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPkgPickDetailBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress; a break jumps past the return with id still set to the
        // missing child.
        missingId: {
            id = ChatResourceIds.pkgLoadingLayout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgProgressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Uses pkgDetailList, not the pkgPickList ID used by ActivityPkgPickBinding, even
            // though both fill a field named packageList.
            id = ChatResourceIds.pkgDetailList;
            ListView packageList = ViewBindings.findChildViewById(rootView, id);
            if (packageList == null) {
                break missingId;
            }

            // Fails with ClassCastException unless the layout root is a LinearLayout.
            return new ActivityPkgPickDetailBinding((LinearLayout) rootView, loadingLayout,
                    progressBar, titleText, packageList);
        }
        // The message carries the ID's full resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
