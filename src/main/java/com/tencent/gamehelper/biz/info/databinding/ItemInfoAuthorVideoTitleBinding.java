/*
 * Binds a LinearLayout root to its single TitleDescView child. bind looks up the titleDesc ID and
 * throws an exception naming it if absent; otherwise it casts the root and stores both.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.ui.information.view.TitleDescView;
import com.tencent.gamehelper.R;

public final class ItemInfoAuthorVideoTitleBinding implements ViewBinding {

    public final TitleDescView titleDescView;

    private final LinearLayout rootView;

    /**
     * With only one lookup, a failure message always names titleDesc. The root cast happens after
     * the lookup succeeds, so a wrong root type surfaces as ClassCastException.
     */
    public static ItemInfoAuthorVideoTitleBinding bind(View view) {
        int i = BizInfoResourceIds.titleDesc;
        TitleDescView titleDescView = (TitleDescView) ViewBindings.findChildViewById(view, i);
        if (titleDescView != null) {
            TitleDescView titleDesc = ViewBindings.findChildViewById(view, R.id.title_desc);
            if (titleDesc == null) {
              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.title_desc)));
            }
            return new ItemInfoAuthorVideoTitleBinding((LinearLayout) view, titleDescView, titleDesc);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final TitleDescView titleDesc;


    private ItemInfoAuthorVideoTitleBinding(LinearLayout linearLayout, TitleDescView titleDescView, TitleDescView titleDesc) {
        this.titleDesc = titleDesc;
        this.rootView = linearLayout;
        this.titleDescView = titleDescView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
