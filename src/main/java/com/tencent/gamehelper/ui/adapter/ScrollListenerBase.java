/*
 * Abstract RecyclerView scroll listener with no behaviour of its own.
 */
package com.tencent.gamehelper.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

abstract class ScrollListenerBase extends RecyclerView.OnScrollListener {

}
