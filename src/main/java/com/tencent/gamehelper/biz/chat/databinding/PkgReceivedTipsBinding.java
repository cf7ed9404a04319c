/*
 * Binds a LinearLayout with a plain View child and two TextViews, exposing them as fields. bind
 * looks the three up by id in that order and constructs the binding only when all are present,
 * otherwise it throws naming the first missing id.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

public final class PkgReceivedTipsBinding implements ViewBinding {
    private final LinearLayout rootView;
    
    public final View firstView;
    
    public final TextView firstTextView;
    
    public final TextView secondTextView;

    private PkgReceivedTipsBinding(LinearLayout rootView, View firstView, TextView firstTextView,
            TextView secondTextView) {
        this.rootView = rootView;
        this.firstView = firstView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PkgReceivedTipsBinding bind(View rootView) {
        int id;
        id = ChatResourceIds.resIdZ;
        // This child is kept as a plain View with no cast, so any view type under this id is
        // accepted.
        View firstView = ViewBindings.findChildViewById(rootView, id);
        if (firstView != null) {
            id = ChatResourceIds.resIdye;
            TextView firstTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstTextView != null) {
                id = ChatResourceIds.resIdqf;
                TextView secondTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (secondTextView != null) {
                    // Constructor arguments follow the lookup order: the plain view, then the
                    // resIdye text, then the resIdqf text.
                    return new PkgReceivedTipsBinding((LinearLayout) rootView, firstView, firstTextView, secondTextView);
                }
            }
        }
        // id names the first lookup that failed, because each step assigns it before searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
