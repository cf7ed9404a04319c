/*
 * Returns an OfficiallyMessageView as the ViewBinding root, so callers receive that custom view
 * type from getRoot without casting.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.OfficiallyMessageView;

public final class OfficiallyMessageLayoutBinding implements ViewBinding {
    private OfficiallyMessageView rootView;

    @Override
    public OfficiallyMessageView getRoot() {
        return rootView;
    }
}
