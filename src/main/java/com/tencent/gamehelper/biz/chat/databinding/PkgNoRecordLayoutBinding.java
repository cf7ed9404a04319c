/*
 * Binds a LinearLayout whose ImageView and TextView children are looked up by id and exposed as
 * fields. bind checks the image first, then the text, and throws naming whichever id was missing
 * first.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

public final class PkgNoRecordLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    
    public final ImageView imageView;
    
    public final TextView textView;

    private PkgNoRecordLayoutBinding(LinearLayout rootView, ImageView imageView,
            TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PkgNoRecordLayoutBinding bind(View view) {
        int id;
        // Order matters for the error message: if both children are absent, id still holds this
        // image id, because the text lookup never runs.
        id = ChatResourceIds.resIdl6;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ChatResourceIds.resIdRe;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                return new PkgNoRecordLayoutBinding((LinearLayout) view, imageView, textView);
            }
        }
        // Reached only when a lookup returned null, so the root cast above never runs on this
        // path.
        String missingId2 = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
