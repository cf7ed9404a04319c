/*
 * Binds the group-name editing layout. inflate builds it from
 * ResourceIdsLarge.activityEditGroupName, and bind checks that the single required ClearEditText
 * exists before wrapping the LinearLayout root. A missing input fails fast with a
 * NullPointerException that names its resource ID.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.view.ClearEditText;

public final class ActivityEditGroupNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClearEditText nameInput;

    private ActivityEditGroupNameBinding(@NonNull LinearLayout rootView,
            @NonNull ClearEditText nameInput) {
        this.rootView = rootView;
        this.nameInput = nameInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditGroupNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditGroupNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflated root is returned instead of the parent; attaching is then
        // done by hand, which needs a non-null parent.
        View root = inflater.inflate(ResourceIdsLarge.activityEditGroupName, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditGroupNameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With only one required child, id is set once; if the lookup finds nothing, the break
            // leads to the exception naming that ID's resource.
            id = ChatResourceIds.groupNameInput;
            ClearEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout, or it throws
            // ClassCastException.
            return new ActivityEditGroupNameBinding((LinearLayout) rootView, nameInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
