/*
 * Interface for querying and switching multi-select and select-all state.
 */
package com.tencent.gamehelper.ui.account;

public interface SelectionCallback {
    public boolean isSelectAll();
    public void setMultiSelect(boolean flag);
    public void setSelectAll(boolean flag);
}
