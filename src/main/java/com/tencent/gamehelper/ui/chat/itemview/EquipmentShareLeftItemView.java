/*
 * Reuses all binding, status and click handling of EquipmentShareRightItemView and only swaps in
 * layoutEquipLeft as the layout it inflates.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class EquipmentShareLeftItemView extends EquipmentShareRightItemView {
    public EquipmentShareLeftItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutEquipLeft;
    }
}
