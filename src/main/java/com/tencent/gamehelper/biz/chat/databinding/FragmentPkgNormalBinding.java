/*
 * Gives typed access to the views of the normal package fragment layout. inflate builds the layout
 * from ResourceIdsLarge.layoutPkgNormal and passes the root to bind. bind looks up sixteen child
 * views by their ChatResourceIds ids in a fixed order. A binding is built only when every lookup
 * succeeds. The first absent view stops the search and raises an exception that names its resource
 * id.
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
 * The constructor is private, so instances exist only through bind, and every public view field
 * holds a view that bind found non-null.
 */
public final class FragmentPkgNormalBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the layout root to it. A root of any other type
     * makes bind fail with a ClassCastException after all lookups have passed.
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
     * Only stores views that bind has already checked for null; it does no lookups or checks of
     * its own.
     */
    private FragmentPkgNormalBinding(FrameLayout rootView, Button button, CheckBox checkBox,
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
     * Returns the same view bind received, so it is the view that inflate added to the parent when
     * asked to.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToParent false, so the inflater uses parent only for layout
     * parameters, then adds the root by hand when asked. parent must be non-null when
     * attachToParent is true, or addView throws.
     */
    public static FragmentPkgNormalBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIdsLarge.layoutPkgNormal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView, so if a view is missing the exception is thrown while
        // the root is already inside parent.
        return bind(root);
    }

    /**
     * Never returns null: callers get either a fully populated binding or a NullPointerException.
     */
    public static FragmentPkgNormalBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so at a break id names exactly the view that
        // failed. For example, if the button is found but the check box is not, id is
        // pkgNormalCheckBox and the edit texts are never searched.
        missingId: {
            id = ChatResourceIds.pkgNormalButton;
            // ViewBindings.findChildViewById searches the children of rootView, not rootView
            // itself. It yields null when rootView is not a ViewGroup, so such a root fails here
            // at the button.
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalCheckBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalEditText1;
            EditText editText1 = ViewBindings.findChildViewById(rootView, id);
            if (editText1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalEditText2;
            EditText editText2 = ViewBindings.findChildViewById(rootView, id);
            if (editText2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalEditText3;
            EditText editText3 = ViewBindings.findChildViewById(rootView, id);
            if (editText3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalLayout1;
            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
            if (layout1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalLayout2;
            LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
            if (layout2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalLayout3;
            LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
            if (layout3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = ChatResourceIds.pkgNormalTextView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups returned non-null; the cast needs the layout
            // root to be a FrameLayout.
            return new FragmentPkgNormalBinding((FrameLayout) rootView, button, checkBox, editText1, editText2, editText3, layout1, layout2, layout3, textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
        }
        // Converts the numeric id into its full resource name for the message. This line runs only
        // after a break, because the success path returns from inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
