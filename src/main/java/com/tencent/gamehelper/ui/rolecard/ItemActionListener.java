/*
 * Callback that reports an action on an item by its list object and position.
 */
package com.tencent.gamehelper.ui.rolecard;

public interface ItemActionListener {
    void onItemAction(Object listView, int position);
}
