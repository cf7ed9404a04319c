/*
 * Implements ViewBinding with a single ListView as the whole layout's root view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

public final class LiveroomCountDialogBinding implements ViewBinding {

    private ListView root;

    @Override
    public ListView getRoot() {
        return root;
    }
}
