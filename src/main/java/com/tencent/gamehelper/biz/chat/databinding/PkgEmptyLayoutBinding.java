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
import com.tencent.gamehelper.R;

public final class PkgEmptyLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    
    public final TextView firstTextView;
    
    public final TextView secondTextView;
    
    public final TextView thirdTextView;
    
    public final TextView fourthTextView;

  public final TextView hintText;

  public final TextView leftButton;

  public final TextView rightButton;

  public final TextView bottomText;


    private PkgEmptyLayoutBinding(LinearLayout rootView, TextView firstTextView, TextView secondTextView,
            TextView thirdTextView, TextView fourthTextView, TextView hintText, TextView leftButton, TextView rightButton, TextView bottomText) {
        this.hintText = hintText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.bottomText = bottomText;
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
                        id = R.id.hint_text;
                        TextView hintText = ViewBindings.findChildViewById(view, R.id.hint_text);
                        if (hintText == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.hint_text)));
                        }

                        id = R.id.left_button;
                        TextView leftButton = ViewBindings.findChildViewById(view, R.id.left_button);
                        if (leftButton == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.left_button)));
                        }

                        id = R.id.right_button;
                        TextView rightButton = ViewBindings.findChildViewById(view, R.id.right_button);
                        if (rightButton == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.right_button)));
                        }

                        id = R.id.bottom_text;
                        TextView bottomText = ViewBindings.findChildViewById(view, R.id.bottom_text);
                        if (bottomText == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.bottom_text)));
                        }
                        return new PkgEmptyLayoutBinding((LinearLayout) view, textView, textView2, textView3, textView4, hintText, leftButton, rightButton, bottomText);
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
