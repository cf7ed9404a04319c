/*
 * Wraps the fragment_pkg_sent_record layout so callers get typed references to its child views
 * without looking them up again. inflate builds the view tree, attaches it to the parent if asked,
 * and hands it to bind. bind resolves each child by id and stops at the first absent one. The
 * nested no_record_layout is wrapped in its own binding. getRoot returns the top-level
 * LinearLayout.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public final class FragmentPkgSentRecordBinding implements ViewBinding {

    public final ListView recordList;

    public final LinearLayout listLayout;

    public final PkgNoRecordLayoutBinding noRecordLayout;

    public final LinearLayout headerLayout;

    public final LinearLayout footerLayout;

    public final TextView titleView;

    public final TextView countView;

    private final LinearLayout root;

    /**
     * Private, so instances only come from bind, which passes a non-null value for every argument.
     */
    private FragmentPkgSentRecordBinding(LinearLayout root, ListView recordList, LinearLayout listLayout, PkgNoRecordLayoutBinding noRecordLayout, LinearLayout headerLayout, LinearLayout footerLayout, TextView titleView, TextView countView) {
        this.root = root;

        this.recordList = recordList;

        this.listLayout = listLayout;

        this.noRecordLayout = noRecordLayout;

        this.headerLayout = headerLayout;

        this.footerLayout = footerLayout;

        this.titleView = titleView;

        this.countView = countView;
    }

    // Looks up every required child view; the first missing one is reported by its resource name.
    public static FragmentPkgSentRecordBinding bind(View rootView) {
        int id;
        // Every failed lookup breaks out of this labeled block with id still set to the view that
        // was missing, so the code after the block can report which one it was.
        missingId: {
            id = ChatResourceIds.record_list;
            ListView recordList = ViewBindings.findChildViewById(rootView, id);
            if (recordList == null) {
                break missingId;
            }

            id = ChatResourceIds.list_layout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.no_record_layout;
            View noRecordLayout = ViewBindings.findChildViewById(rootView, id);
            if (noRecordLayout == null) {
                break missingId;
            }
            // The included no_record_layout is found as a plain View and then wrapped in its own
            // binding, so its children are reached through noRecordLayout rather than through this
            // class.
            PkgNoRecordLayoutBinding binding_noRecordLayout = PkgNoRecordLayoutBinding.bind(noRecordLayout);

            id = ChatResourceIds.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.footer_layout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ChatResourceIds.count_view;
            TextView countView = ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }

            // The cast assumes the layout's top-level element is a LinearLayout; any other root
            // type fails here with a ClassCastException.
            return new FragmentPkgSentRecordBinding((LinearLayout) rootView, recordList, listLayout, binding_noRecordLayout, headerLayout, footerLayout, titleView, countView);
        }
        // This line is reached only through a break, and getResourceName turns the numeric id into
        // its readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentPkgSentRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent set to false so the call returns the layout's own root
        // rather than the parent, and parent still supplies layout params; attaching is done by
        // hand below, which needs a non-null parent.
        View root = inflater.inflate(ResourceIdsLarge.fragment_pkg_sent_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a missing child throws only after the root has already
        // been added to the parent.
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
