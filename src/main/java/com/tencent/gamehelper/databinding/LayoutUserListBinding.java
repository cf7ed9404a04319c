/*
 * Wraps a user list layout whose root is a LinearLayout, exposing its avatar group and label as
 * typed fields. inflate builds the view from ResourceIdsH.layoutUserList, adds it to the parent if
 * asked, then passes it to bind. bind looks up each required child by ID and throws if any is
 * absent. The container field and the root are the same LinearLayout object.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;

/**
 *  用户列表布局类
 *
 */
public final class LayoutUserListBinding implements ViewBinding {
    private final LinearLayout root;

    public final AvatarGroupView avatarGroup;

    public final LinearLayout container;

    public final TextView label;

    private LayoutUserListBinding(LinearLayout root, AvatarGroupView avatarGroup,
                                  LinearLayout container, TextView label) {
        this.root = root;
        this.avatarGroup = avatarGroup;
        this.container = container;
        this.label = label;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static LayoutUserListBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflates with attach false and adds the view by hand afterwards, so bind always receives
        // the inflated layout root; passing true to inflate would return the parent instead.
        View view = inflater.inflate(ResourceIdsH.layoutUserList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LayoutUserListBinding bind(View rootView) {
        // id lives outside the labeled block so the throw below can name whichever lookup failed
        // last.
        int id;
        missing_id: {
            id = IdRes.avatarGroup;
            AvatarGroupView avatarGroup = (AvatarGroupView) ViewBindings.findChildViewById(rootView, id);
            if (avatarGroup == null) {
                break missing_id;
            }

            // The root itself doubles as container; the cast throws ClassCastException if rootView
            // is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            id = IdRes.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missing_id;
            }

            return new LayoutUserListBinding((LinearLayout) rootView, avatarGroup, container, label);
        }
        // For example, if the label lookup returns null, id still holds IdRes.label, so the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
