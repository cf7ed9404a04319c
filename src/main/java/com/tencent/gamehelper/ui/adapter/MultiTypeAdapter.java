/*
 * Extends the list adapter base so each item type maps to a holder class created by reflection.
 * Callers call registerViewType for each type before the list is shown; createViewHolder looks up
 * the class, creates it through its no-argument constructor, attaches the adapter and context, and
 * runs the setup hooks in order. Types with no registered class get an invisible zero-size
 * placeholder. Binding stores the item on the holder, then hands it to bindItem.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class MultiTypeAdapter extends BaseViewHolderAdapter {
    /**
     * Subclasses must have an accessible no-argument constructor, because newHolder creates them
     * with Class.newInstance.
     */
    public static abstract  class BaseItemHolder extends ViewHolder2 {
        private Object data;
        private Context context;
        protected BaseAdapter adapter2;

        /**
         * The item is stored before bindItem runs, so bindItem may read the stored data.
         */
        private void bindData(int position, Object data) {
            this.data = data;
            bindItem(position, data);
        }

        protected abstract void bindItem(int position, Object data);

        public Context getContext3() {
            return context;
        }

        private void attachContext(Context context) {
            this.context = context;
        }

        /**
         * Inflates with no parent, so the layout's root params are not applied; needs getContext3,
         * which is set before onCreateItem runs.
         */
        public void setLayout(int id) {
            View v = LayoutInflater.from(getContext3()).inflate(id, null);
            setRootView(v);
        }

        protected void onInit() {

        }

        /**
         * Runs after the context is attached, so this is where subclasses call setLayout to build
         * their root view.
         */
        protected void onCreateItem(int position) {

        }

        /**
         * Lets a holder refresh its whole adapter, for example after changing its own item.
         */
        public void notifyAdapter() {
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fallback for unregistered types: a 0x0 view that binds nothing, so such items take no space.
     */
    public static class PlaceholderHolder extends BaseItemHolder {
        @Override
        public void bindItem(int position, Object data) {
        }

        @Override
        protected void onCreateItem(int position) {
            View view = new View(getContext3());
            view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            setRootView(view);
        }
    }


    /**
     * Maps Integer item types to holder classes; filled by registerViewType.
     */
    private HashMap viewTypeClasses;

    public MultiTypeAdapter(Context context, List<Object> list) {
        super(context, list);
        viewTypeClasses = new HashMap();
    }

    @Override
    protected void bindViewHolder(ViewHolder2 holder, int position) {
        if (holder instanceof BaseItemHolder) {
            ((BaseItemHolder) holder).bindData(position, getItem(position));
        }
    }

    @Override
    protected ViewHolder2 createViewHolder(int position, ViewGroup parent, int type) {
        // The int type is boxed to Integer, which matches the keys stored by registerViewType.
        Class clz = (Class) viewTypeClasses.get(type);
        if (clz == null) {
            clz = PlaceholderHolder.class;
        }

        // Setup order matters: adapter, then context, then onCreateItem builds the view, then
        // onInit, then the subclass hook.
        BaseItemHolder holder = newHolder(clz);
        holder.adapter2 = this;
        holder.attachContext(getContext());
        holder.onCreateItem(position);
        holder.onInit();
        onHolderCreated(holder);
        return holder;
    }

    private BaseItemHolder newHolder(Class clz) {
        try {
            // Any reflection failure, such as a missing no-argument constructor, is rethrown as a
            // RuntimeException.
            return (BaseItemHolder) clz.newInstance();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void registerViewType(int itemType, Class clz) {
        viewTypeClasses.put(itemType, clz);
    }

    protected void onHolderCreated(BaseItemHolder viewHolder3) {

    }


    /**
     * The registered view types plus one for the placeholder type.
     */
    @Override
    public int getViewTypeCount() {
        if (viewTypeClasses.size() > 0) {
            return viewTypeClasses.size() + 1;
        }
        return super.getViewTypeCount();
    }

}
