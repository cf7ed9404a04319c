/*
 * List adapter whose rows are BaseAdapterItemData objects. Each row's view type is its
 * ItemViewType value, and the holder for that type comes from the classes registered through the
 * Builder. An optional listener receives every holder once its views are ready.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class BattleAdapter extends ViewTypeAdapter {
    private ViewHolderCreatedListener listener;

    /**
     * Creates the adapter right away and forwards each call to it, so build returns the same
     * instance every time and later Builder calls still change it.
     */
    public static class Builder {
        private BattleAdapter adapter;
        private Builder(Context context) {
            adapter = new BattleAdapter(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder registerViewType(int viewType, Class holderClass) {
            adapter.registerViewType(viewType, holderClass);
            return this;
        }

        public BattleAdapter build() {
            return adapter;
        }

        public Builder listener(ViewHolderCreatedListener listener) {
            adapter.setListener(listener);
            return this;
        }
    }

    public interface ViewHolderCreatedListener {
        void onViewHolderCreated(ViewTypeAdapter.ItemHolder holder);
    }

    BattleAdapter(Context context) {
        this(context, new ArrayList());
    }

    BattleAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected void onHolderCreated(ViewTypeAdapter.ItemHolder holder) {
        super.onHolderCreated(holder);
        // Runs after the holder's initViews and onViewsReady, so the listener can use its views.
        if (listener != null) {
            listener.onViewHolderCreated(holder);
        }
    }

    public void setListener(ViewHolderCreatedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapterItemData item = (BaseAdapterItemData) getItem(position);
        // A null row is treated as type 0.
        return item != null ? item.getViewType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        BaseAdapterItemData.ItemViewType[] types = BaseAdapterItemData.ItemViewType.values();
        return types != null ? types.length : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
