/*
 * Callback given the clicked view and its MenuItem menu entry.
 */
package com.tencent.gamehelper.dialog;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, MenuItem item);
}
