/*
 * Avatar group for region markers that differs from its parent only in the layout it inflates.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;

import com.tencent.gamehelper.resion.RegionLayoutIds;

public class RegionMarkerViewGroup extends ComAvatarViewGroup {
    public RegionMarkerViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return RegionLayoutIds.markerAvatarLayout;
    }
}
