/*
 * Binds an inflated LinearLayout holding four TextViews so callers reach them as fields. bind
 * looks each child up by id in a fixed order and builds the binding only once all four are found;
 * otherwise it throws naming the first id that was missing.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

public final class PkgEmptyLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    
    public final TextView firstTextView;
    
    public final TextView secondTextView;
    
    public final TextView thirdTextView;
    
    public final TextView fourthTextView;

    private PkgEmptyLayoutBinding(LinearLayout rootView, TextView firstTextView, TextView secondTextView,
            TextView thirdTextView, TextView fourthTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.fourthTextView = fourthTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PkgEmptyLayoutBinding bind(View view) {
        int id;
        // id is reassigned before every lookup, so after a failed lookup it still holds that
        // child's id and the error below reports exactly the first one absent; lookups after it
        // never run.
        id = ChatResourceIds.resIddf;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ChatResourceIds.resIdhf;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = ChatResourceIds.resIdIf2;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView3 != null) {
                    id = ChatResourceIds.resIdjf;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView4 != null) {
                        // The root cast requires the bound view to be a LinearLayout; any other
                        // view type throws ClassCastException here.
                        return new PkgEmptyLayoutBinding((LinearLayout) view, textView, textView2, textView3, textView4);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name so the message is
        // readable.
        String missingId2 = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
