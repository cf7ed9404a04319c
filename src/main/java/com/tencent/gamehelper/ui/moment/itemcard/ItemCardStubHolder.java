/*
 * Holder that accepts an item view but reads nothing from it.
 */
package com.tencent.gamehelper.ui.moment.itemcard;

import android.view.View;

public class ItemCardStubHolder {

    public ItemCardStubHolder(View itemView) {
    }
}
