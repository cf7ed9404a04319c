/*
 * Base RecyclerView holder for feed rows that exposes its row view; bind is empty, leaving
 * per-item rendering to subclasses.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.model.IMomentFeedItem;

public class BaseFeedViewHolder extends RecyclerView.ViewHolder {

    public View view;

    public BaseFeedViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public void bind(IMomentFeedItem item) {

    }

}
