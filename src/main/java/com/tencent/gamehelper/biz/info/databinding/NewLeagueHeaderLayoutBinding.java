/*
 * Holds a RecyclerView as the root of a view binding, and getRoot returns that stored field
 * directly, performing no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class NewLeagueHeaderLayoutBinding implements ViewBinding {
    private RecyclerView root;

    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return root;
    }
}
