/*
 * Callback reporting a clicked view together with its position in the list.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
