/*
 * ArrayAdapter base that keeps a holder object in each row view's tag. getView creates a holder
 * and its root view for a new row, reuses the tagged holder for a recycled row, and binds the
 * row's position in both cases. Subclasses supply createHolder and bindHolder.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends ArrayAdapter {

    public BaseListAdapter(Context context, List<Object> list) {
        // Resource id 0 is never inflated here, because getView is overridden.
        super(context, 0, list);
    }

    protected abstract ViewHolder2 createHolder(ViewGroup parent, int viewType);
    protected abstract void bindHolder(ViewHolder2 holder2, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        View root;
        if (convertView == null) {
            // createHolder must return a holder with a root view already set; otherwise setTag is
            // called on null.
            holder = createHolder(parent, getItemViewType(position));
            holder.setAdapter(BaseListAdapter.this);
            root = holder.getRootView();
            root.setTag(holder);
        } else {
            // ListView hands back only views of the same view type, so the tag holds a holder of
            // the right kind.
            holder = (ViewHolder2) convertView.getTag();
            root = convertView;
        }
        bindHolder(holder, position);
        return root;
    }

    public static class ViewHolder2 {
        private View rootView;
        private BaseAdapter adapter;
        
        public ViewHolder2() {

        }

        /**
         * Returns null until a root view has been set.
         */
        public View findView(int id) {
            if (rootView != null) {
                return rootView.findViewById(id);
            }
            return null;
        }

        public ViewHolder2(View rootView) {
            setRootView(rootView);
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View view) {
            rootView = view;
        }

        private void setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
