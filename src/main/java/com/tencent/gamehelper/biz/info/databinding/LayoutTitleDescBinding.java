/*
 * Binds a layout holding two TextViews to typed fields. inflate adds the layout to a required
 * parent and passes that parent to bind, which finds both TextViews by resource ID and wraps them
 * with the root. A missing child makes bind throw, naming the absent ID.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

public final class LayoutTitleDescBinding implements ViewBinding {
    public final TextView desc;
    private final View root;
    public final TextView title;

    private LayoutTitleDescBinding(View root, TextView title, TextView desc) {
        this.root = root;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Title is looked up first; if it is absent, id still holds its ID, and if desc is absent, id
     * is switched to desc's ID, so the exception names whichever view failed.
     */
    public static LayoutTitleDescBinding bind(View view) {
        int id = BizInfoResourceIds.titleText;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            int descId = BizInfoResourceIds.descText;
            TextView descView = (TextView) ViewBindings.findChildViewById(view, descId);
            if (descView != null) {
                return new LayoutTitleDescBinding(view, titleView, descView);
            }
            id = descId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static LayoutTitleDescBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            // The two-argument inflate attaches to viewGroup, so bind searches the parent, and
            // getRoot later returns that parent.
            layoutInflater.inflate(ViewIds.layoutTitleDesc, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
