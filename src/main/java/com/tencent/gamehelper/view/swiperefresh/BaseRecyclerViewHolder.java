/*
 * Base view holder for RecyclerView rows whose data is a RecyclerItem subtype; convertView is the
 * binding hook, and the nested simple holder keeps the empty default binding.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.model.NonProguard;

public abstract class BaseRecyclerViewHolder<T extends RecyclerItem> extends RecyclerView.ViewHolder implements NonProguard {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing by default; subclasses override it to fill itemView from the item at the given
     * adapter position.
     */
    public void convertView(int position, T item) {

    }

    public static class SimpleRecyclerViewHolder extends BaseRecyclerViewHolder<RecyclerItem> {

        public SimpleRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convertView(int position, RecyclerItem item) {
            super.convertView(position, item);
        }
    }
}
