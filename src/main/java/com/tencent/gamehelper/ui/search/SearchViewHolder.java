/*
 * Keeps a row's root view and title view together so they need not be looked up again.
 */
package com.tencent.gamehelper.ui.search;

import android.view.View;
import android.widget.TextView;

public class SearchViewHolder {
    View itemView;
    TextView titleView;

    public SearchViewHolder() {
    }
}
