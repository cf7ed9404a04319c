/*
 * Placeholder list item that ignores its data and returns 0 for both its layout id and title view
 * id.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;

import com.tencent.gamehelper.ui.information.InformationItem;

public class InfoEmptyView extends InfoItemView {

    public InfoEmptyView(Context context) {
        super(context);
    }

    @Override
    public void bindItemData(InformationItem itemData) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }
}
