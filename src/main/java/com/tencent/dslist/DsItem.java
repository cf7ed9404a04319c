/*
 * Row model for DsMultiTypeAdapter: supplies its layout, view type and binding.
 */
package com.tencent.dslist;

/**
 * 数据类需要实现此接口
 *
 */
public interface DsItem {

    int getLayoutRes();

    int getViewType();

    void bind(ViewHolder2 viewHolder, int position, int listSize, boolean hasView);
}
