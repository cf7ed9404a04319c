/*
 * Items of a DragDropGridView: how many, the view and the item at an index, the number of
 * columns, and which view is the "add" tile (never dragged, always last).
 */
package com.tencent.gamehelper.view.dragdropgrid;

import android.view.View;

public interface DragDropGridAdapter {
    int getItemCount();

    View createView(int index);

    int getColumnCount();

    Object getItem(int index);

    boolean isAddItem(View view);
}
