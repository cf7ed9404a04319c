/*
 * Binds an already-inflated layout holding two RadioButton tabs, a title TextView and a ViewPager
 * to typed fields. Only bind is offered, so the caller must inflate or obtain the root view
 * itself. The root is kept as a plain View, so any root type is accepted without a cast.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

public final class ActivityPkgGroupBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RadioButton firstTab;

    @NonNull
    public final RadioButton secondTab;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ViewPager pager;

    private ActivityPkgGroupBinding(@NonNull View rootView, @NonNull RadioButton firstTab,
            @NonNull RadioButton secondTab, @NonNull TextView titleText,
            @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.titleText = titleText;
        this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPkgGroupBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so breaking out leaves it on the first absent
        // child, whose resource name goes into the thrown message.
        missingId: {
            id = ChatResourceIds.pkgGroupFirstTab;
            RadioButton firstTab = ViewBindings.findChildViewById(rootView, id);
            if (firstTab == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgGroupSecondTab;
            RadioButton secondTab = ViewBindings.findChildViewById(rootView, id);
            if (secondTab == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgGroupTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgGroupPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // rootView is stored uncast, unlike the other bindings here that require a
            // LinearLayout or RelativeLayout root.
            return new ActivityPkgGroupBinding(rootView, firstTab, secondTab, titleText, pager);
        }
        // Reached only through a break. getResourceName can itself throw
        // Resources.NotFoundException if the ID has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
