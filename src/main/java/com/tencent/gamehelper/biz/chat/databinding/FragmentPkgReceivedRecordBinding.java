/*
 * Binds the received-record package layout. inflate creates
 * ResourceIdsLarge.layoutPkgReceivedRecord and passes its root to bind, which finds a list view,
 * an included no-record view and two linear layouts, in that order. The included view is wrapped
 * in its own PkgNoRecordLayoutBinding, so callers reach its children through noRecordBinding. Any
 * absent view stops bind and throws with that view's resource name.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public final class FragmentPkgReceivedRecordBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ListView listView;

    /**
     * Built from the view found under pkgNoRecord, so its children are reached through this nested
     * binding rather than through fields here.
     */
    public final PkgNoRecordLayoutBinding noRecordBinding;

    public final LinearLayout layout1;

    public final LinearLayout layout2;

    private FragmentPkgReceivedRecordBinding(LinearLayout rootView, ListView listView,
            PkgNoRecordLayoutBinding noRecordBinding, LinearLayout layout1, LinearLayout layout2) {
        this.rootView = rootView;
        this.listView = listView;
        this.noRecordBinding = noRecordBinding;
        this.layout1 = layout1;
        this.layout2 = layout2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent false and adds the root manually. parent must be non-null when
     * attachToParent is true.
     */
    public static FragmentPkgReceivedRecordBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIdsLarge.layoutPkgReceivedRecord, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPkgReceivedRecordBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view.
        int id;
        missingId: {
            id = ChatResourceIds.pkgRecordListView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNoRecord;
            // Fetched as a plain View because only the nested binding needs its concrete type.
            View noRecord = ViewBindings.findChildViewById(rootView, id);
            if (noRecord == null) {
                break missingId;
            }
            // Runs only after the null check above, so the nested bind never receives null. Any
            // exception it throws propagates before layout1 is searched.
            PkgNoRecordLayoutBinding noRecordBinding = PkgNoRecordLayoutBinding.bind(noRecord);

            id = ChatResourceIds.pkgRecordLayout1;
            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
            if (layout1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRecordLayout2;
            LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
            if (layout2 == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; the root is cast to LinearLayout to
            // match getRoot's return type.
            return new FragmentPkgReceivedRecordBinding((LinearLayout) rootView, listView, noRecordBinding, layout1, layout2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
