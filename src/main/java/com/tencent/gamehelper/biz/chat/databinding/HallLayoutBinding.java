/*
 * Implements ViewBinding by returning the HallView held in root as the layout's top view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.HallView;

public final class HallLayoutBinding implements ViewBinding {

    private HallView root;

    @Override
    public HallView getRoot() {
        return root;
    }
}
