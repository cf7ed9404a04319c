/*
 * An ArrayAdapter base that pairs each row view with a ViewHolder2 stored in the view's tag.
 * Subclasses create a holder when a new row is needed and bind data into it for every position.
 * The holder receives the adapter and looks up child views within its root view.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseViewHolderAdapter extends ArrayAdapter {
    List items;

    public BaseViewHolderAdapter(Context context, List<Object> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder2 viewHolder;
        View view;
        if (convertView == null) {
            // The item type comes from getItemViewType so subclasses can choose a layout for it.
            viewHolder = createViewHolder(position, parent, getItemViewType(position));
            viewHolder.setAdapter(this);
            view = viewHolder.getRootView();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
            view = convertView;
        }
        bindViewHolder(viewHolder, position);
        return view;
    }

    protected abstract void bindViewHolder(ViewHolder2 viewHolder, int position);

    protected abstract ViewHolder2 createViewHolder(int position, ViewGroup parent, int itemType);

    public static class ViewHolder2 {
        private BaseAdapter adapter;
        private View rootView;

        public ViewHolder2() {
        }

        public ViewHolder2(View rootView) {
            setRootView(rootView);
        }

        /**
         * Private, but the enclosing adapter can call it because ViewHolder2 is nested inside it.
         */
        private void setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Returns null when no root view has been set.
         */
        public View findViewById(int resId) {
            View view = null;
            if (rootView != null) {
                view = rootView.findViewById(resId);
            }
            return view;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

    }
}
