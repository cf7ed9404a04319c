/*
 * Binds a column item whose root is a LinearLayout to its column RelativeLayout, divider and
 * TitleDescView. bind finds each by ID in that order and throws an exception naming the first
 * absent one. Otherwise it casts the root and hands all four to the private constructor.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.ui.information.view.TitleDescView;
import com.tencent.gamehelper.R;

public final class ItemInfoAuthorVideoColumnBinding implements ViewBinding {

    public final RelativeLayout columnLayout;

    /**
     * Looked up as a plain View, so any view type carrying infoDivider satisfies it.
     */
    public final View dividerView;
    public final TitleDescView titleDescView;
    private final LinearLayout rootView;

    public static ItemInfoAuthorVideoColumnBinding bind(View view) {
        int i = BizInfoResourceIds.columnLayout;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
            i = BizInfoResourceIds.infoDivider;
            View findChildViewById = ViewBindings.findChildViewById(view, i);
            if (findChildViewById != null) {
                i = BizInfoResourceIds.titleDesc;
                TitleDescView titleDescView = (TitleDescView) ViewBindings.findChildViewById(view, i);
                if (titleDescView != null) {
                    // The root is cast only after all three lookups succeed, so a missing ID is
                    // reported before a wrong root type would raise ClassCastException.
                    View divider = ViewBindings.findChildViewById(view, R.id.divider);
                    if (divider == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.divider)));
                    }

                    RelativeLayout header = ViewBindings.findChildViewById(view, R.id.header);
                    if (header == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.header)));
                    }

                    TitleDescView titleDesc = ViewBindings.findChildViewById(view, R.id.title_desc);
                    if (titleDesc == null) {
                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.title_desc)));
                    }
                    return new ItemInfoAuthorVideoColumnBinding((LinearLayout) view, relativeLayout, findChildViewById, titleDescView, divider, header, titleDesc);
                }
            }
        }
        // i still holds the last ID tried. For example, if columnLayout resolves but infoDivider
        // does not, the message names infoDivider.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final View divider;

  public final RelativeLayout header;

  public final TitleDescView titleDesc;


    private ItemInfoAuthorVideoColumnBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, View view, TitleDescView titleDescView, View divider, RelativeLayout header, TitleDescView titleDesc) {
        this.divider = divider;
        this.header = header;
        this.titleDesc = titleDesc;
        this.rootView = linearLayout;
        this.columnLayout = relativeLayout;
        this.dividerView = view;
        this.titleDescView = titleDescView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
