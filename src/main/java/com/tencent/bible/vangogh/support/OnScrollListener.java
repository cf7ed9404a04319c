/*
 * The list scroll listener of this package, with the scroll state constants of
 * AbsListView.OnScrollListener.
 */
package com.tencent.bible.vangogh.support;

import android.widget.AbsListView;

public interface OnScrollListener extends AbsListView.OnScrollListener {
}
