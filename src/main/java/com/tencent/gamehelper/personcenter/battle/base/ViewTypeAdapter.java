/*
 * Adapter base that picks a row holder class by view type and creates holders by reflection, so
 * subclasses register classes instead of writing getView. BaseListAdapter calls createHolder for a
 * new row and bindHolder for every row. createHolder looks up the class, instantiates it, sets its
 * context, runs initViews then onViewsReady, and then offers it to onHolderCreated. Unregistered
 * types get an EmptyItemHolder that shows nothing.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.List;

/**
 * 通过注册item类型创建对应的Holder,无需重写 {@link #getView} 方法
 */
public abstract class ViewTypeAdapter extends BaseListAdapter {

    /**
     * Maps boxed view-type ints to holder classes; registering a type again replaces the earlier
     * class.
     */
    private HashMap holderClasses = new HashMap();

    public ViewTypeAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    protected void bindHolder(ViewHolder2 holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.bind(position, getItem(position));
        }
    }

    private static ItemHolder createHolder(Class holderClass) {
        try {
            // Requires an accessible no-argument constructor, which rules out non-static inner
            // classes. Any failure is rethrown unchecked, so the row cannot be created.
            return (ItemHolder) holderClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected ViewHolder2 createHolder(ViewGroup parent, int viewType) {
        Class holderClass = (Class) holderClasses.get(viewType);
        if (holderClass == null) {
            holderClass = EmptyItemHolder.class;
        }

        ItemHolder holder = createHolder(holderClass);
        // The context is set before initViews so that setContentView can inflate inside it.
        holder.setContext(getContext());
        holder.initViews();
        holder.onViewsReady();
        onHolderCreated(holder);
        return holder;
    }

    protected void onHolderCreated(ItemHolder holder) {

    }

    /**
     * 注册item类型,可根据特定类型处理不同的Holder
     */
    public void registerViewType(int viewType, Class holderClass) {
        holderClasses.put(viewType, holderClass);
    }

    @Override
    public int getViewTypeCount() {
        if (holderClasses.size() > 0) {
            // One extra slot is kept for the empty holder; for example, three registered types
            // give a count of 4.
            return holderClasses.size() + 1;
        }

        return super.getViewTypeCount();
    }

    public static abstract class ItemHolder extends BaseListAdapter.ViewHolder2 {
        private Context context;

        private void setContext(Context context) {
            this.context = context;
        }

        public Context getContext2() {
            return context;
        }

        public void setContentView(int layoutRes) {
            // Inflated without a parent, so the layout's root receives no layout params from its
            // XML attributes.
            View view = LayoutInflater.from(getContext2()).inflate(layoutRes, null);
            setRootView(view);
        }

        abstract protected void bind(int position, Object item);

        protected void initViews() {

        }

        protected void onViewsReady() {

        }
    }

    /**
     * for unknown viewType
     */
    public static class EmptyItemHolder extends ItemHolder {
        @Override
        protected void initViews() {
            super.initViews();
            View view = new View(getContext2());
            // Zero width and height, so a row of unknown type takes no space.
            view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            setRootView(view);
        }

        @Override
        protected void bind(int position, Object model) {

        }
    }
}
