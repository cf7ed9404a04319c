/*
 * Gives typed access to the views of the random package fragment layout. inflate creates
 * ResourceIdsLarge.layoutPkgRandom and hands its root to bind. bind fetches sixteen child views by
 * ChatResourceIds ids, one after another, in a fixed order. A binding is returned only if all of
 * them exist. Otherwise the first missing one ends the search and its resource name goes into the
 * thrown exception.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

/**
 * Only bind can call the private constructor, so each public field of an instance refers to a view
 * that bind located.
 */
public final class FragmentPkgRandomBinding implements ViewBinding {
    /**
     * Declared as FrameLayout because bind casts the root to it. A root of a different class
     * passes every lookup and then fails at that cast.
     */
    private final FrameLayout rootView;

    public final Button button;

    public final CheckBox checkBox;

    public final EditText editText1;

    public final EditText editText2;

    public final EditText editText3;

    public final LinearLayout layout1;

    public final LinearLayout layout2;

    public final LinearLayout layout3;

    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView5;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    /**
     * Copies the already-checked views into the final fields and performs no validation itself.
     */
    private FragmentPkgRandomBinding(FrameLayout rootView, Button button, CheckBox checkBox,
            EditText editText1, EditText editText2, EditText editText3, LinearLayout layout1,
            LinearLayout layout2, LinearLayout layout3, TextView textView1, TextView textView2,
            TextView textView3, TextView textView4, TextView textView5, TextView textView6,
            TextView textView7, TextView textView8) {
        this.rootView = rootView;
        this.button = button;
        this.checkBox = checkBox;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
    }

    /**
     * Hands back the root given to bind, which is the view inflate attached to the parent when
     * attachToParent was true.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes false to the inflater so it only borrows parent's layout parameters, then attaches
     * the root manually if requested. A null parent with attachToParent true makes addView throw.
     */
    public static FragmentPkgRandomBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIdsLarge.layoutPkgRandom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after the optional addView, so a failed lookup leaves the root attached to parent
        // while the exception propagates.
        return bind(root);
    }

    /**
     * Either returns a binding with every field non-null or throws NullPointerException; it never
     * returns null.
     */
    public static FragmentPkgRandomBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view.
        int id;
        // Since id is assigned before each lookup, a break leaves it holding the failing view's
        // id. For example, if the first two edit texts exist but pkgRandomEditText3 does not, id
        // is pkgRandomEditText3 and the layouts and text views are skipped.
        missingId: {
            id = ChatResourceIds.pkgRandomButton;
            // findChildViewById looks only among the descendants of rootView, and returns null at
            // once if rootView is not a ViewGroup.
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomCheckBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomEditText1;
            EditText editText1 = ViewBindings.findChildViewById(rootView, id);
            if (editText1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomEditText2;
            EditText editText2 = ViewBindings.findChildViewById(rootView, id);
            if (editText2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomEditText3;
            EditText editText3 = ViewBindings.findChildViewById(rootView, id);
            if (editText3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomLayout1;
            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
            if (layout1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomLayout2;
            LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
            if (layout2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomLayout3;
            LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
            if (layout3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgRandomTextView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeed; the cast requires the inflated root
            // to be a FrameLayout.
            return new FragmentPkgRandomBinding((FrameLayout) rootView, button, checkBox, editText1, editText2, editText3, layout1, layout2, layout3, textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
        }
        // Runs only after a break, since success returns inside the block. getResourceName turns
        // the numeric id into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
