/*
 * Binds a filter bar layout whose root is a LinearLayout holding two option text views. inflate
 * always inflates the layout detached, optionally adds the root to the parent, and then calls
 * bind. bind resolves firstOption and then secondOption, and it throws if either is absent.
 * barLayout is the root itself, not a child found by lookup.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;

public final class LayoutCircleFilterbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout barLayout;

    @NonNull
    public final TextView firstOption;

    @NonNull
    public final TextView secondOption;

    private LayoutCircleFilterbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barLayout,
            @NonNull TextView firstOption, @NonNull TextView secondOption) {
        this.rootView = rootView;
        this.barLayout = barLayout;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCircleFilterbarBinding bind(@NonNull View rootView) {
        int id;
        // The first absent option breaks out of the block with id still naming it. For example, id
        // is IdRes.filterSecondOption if only the second option is missing.
        missingId: {
            // The root is cast without a lookup. A root of any other type fails with
            // ClassCastException, and barLayout ends up as the same view that getRoot returns.
            LinearLayout barLayout = (LinearLayout) rootView;

            id = IdRes.filterFirstOption;
            TextView firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = IdRes.filterSecondOption;
            TextView secondOption = ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            return new LayoutCircleFilterbarBinding((LinearLayout) rootView, barLayout, firstOption, secondOption);
        }
        // Resolves the id to its resource name so the exception message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutCircleFilterbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout's own root, which bind
        // expects. When attachToParent is true, the caller must pass a non-null parent because
        // addView is called on it.
        View root = inflater.inflate(LayoutIds.layoutCircleFilterbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
