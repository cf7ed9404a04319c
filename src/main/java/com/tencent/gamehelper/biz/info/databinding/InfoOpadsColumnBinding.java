/*
 * Binds a LinearLayout column that contains an InsideHorizontalListView. inflate creates the
 * layout from ViewIds.infoOpadsColumn, optionally adds it to parent and binds the inflated root;
 * bind looks up the list by ID and reuses the root as contentLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

public final class InfoOpadsColumnBinding implements ViewBinding {
    
    private final LinearLayout root;
    
    // View references
    public final InsideHorizontalListView listView;
    public final LinearLayout contentLayout;
    
    private InfoOpadsColumnBinding(
            LinearLayout root,
            InsideHorizontalListView listView,
            LinearLayout contentLayout) {
        this.root = root;
        this.listView = listView;
        this.contentLayout = contentLayout;
    }
    
    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on null
     * and throws NullPointerException.
     */
    public static InfoOpadsColumnBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply layout params while attachment is left to the addView
        // below, so the view bound is the layout root, not parent.
        View root = inflater.inflate(ViewIds.infoOpadsColumn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    
    public static InfoOpadsColumnBinding bind(View rootView) {
        int id;
        InsideHorizontalListView listView;
        id = BizInfoResourceIds.opadsList;
        listView = (InsideHorizontalListView) ViewBindings.findChildViewById(rootView, id);
        if (listView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // rootView is cast to LinearLayout twice, for root and for contentLayout, so both fields
        // are the same object; a root of another type throws ClassCastException.
        return new InfoOpadsColumnBinding(
            (LinearLayout) rootView,
            listView,
            (LinearLayout) rootView);
    }
    
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
