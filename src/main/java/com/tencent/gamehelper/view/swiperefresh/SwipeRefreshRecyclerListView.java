/*
 * Backs a pull-to-refresh list with a RecyclerView whose rows are built from view-holder classes
 * and layouts registered per view type. Callers register holders, then hand a list to updateItems,
 * which copies it into the shared items list on the main thread and appends a loading-more row
 * while the load listener reports more data. Scrolling within three rows of the end calls
 * onLoadMore once. The inherited loading flag is then held true until the next updateItems clears
 * it. The inner adapter reads items directly, so every element must be a RecyclerItem.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshRecyclerListView extends SwipeRefreshBaseView<RecyclerView> {
    /**
     * Read by the adapter and by isNearBottom; only updateItems replaces its contents.
     */
    private List items = new ArrayList();
    /**
     * Parallel to holderLayoutIds; both are keyed by view type and filled together by
     * registerViewHolder.
     */
    private SparseArray holderClasses = new SparseArray();
    private SparseArray holderLayoutIds = new SparseArray();
    private RecyclerAdapter adapter;
    private LoadingMoreItem loadingMoreItem;
    private LinearLayoutManager layoutManager;
    private OnViewHolderCreatedListener viewHolderCreatedListener;

    private int loadingMoreLayoutRes = R.layout.item_loading_more;
    /**
     * Reserved view type for the loading-more row; registering a caller type with the same value
     * replaces its holder and layout.
     */
    private int loadingMoreViewType = Integer.MAX_VALUE;

    public SwipeRefreshRecyclerListView(@NonNull Context context) {
        super(context);
        // Built before initView so the reserved row exists before any data arrives; its text
        // initializer needs getContext, which is available once super returns.
        loadingMoreItem = new LoadingMoreItem();
        initView();
    }

    public SwipeRefreshRecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadingMoreItem = new LoadingMoreItem();
        initView();
    }

    public SwipeRefreshRecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingMoreItem = new LoadingMoreItem();
        initView();
    }

    private boolean isNearBottom() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // True when the last visible row is at most three from the end, e.g. size 20: last visible
        // 17 gives 20 >= 20, true; 16 gives 19, false.
        boolean nearBottom = (lastVisibleItemPosition + 3) >= items.size();
        System.out.println("lastVisibleItemPosition:" + lastVisibleItemPosition + " " + nearBottom);
        return nearBottom;
    }

    private void initView() {
        RecyclerView rv = getContentView();
        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter();
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The loading check keeps repeated scroll events from calling onLoadMore again
                // before updateItems resets it.
                if (loadListener != null && loadListener.hasMore(SwipeRefreshRecyclerListView.this) && !loading){
                    boolean nearBottom = isNearBottom();
                    if (nearBottom){
                        loading = true;
                        loadListener.onLoadMore(SwipeRefreshRecyclerListView.this);
                    }
                }
            }
        });
        // Registered here so the loading-more item appended by updateItems always has a holder and
        // layout.
        registerViewHolder(loadingMoreViewType, LoadingMoreViewHolder.class, loadingMoreLayoutRes);
    }

    @Override
    protected RecyclerView createContentView() {
        return new RecyclerView(getContext());
    }

    public void notifyDataChanged(){
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called before any item of that type is displayed, because onCreateViewHolder unboxes
     * the stored layout id for the requested type.
     */
    public void registerViewHolder(int viewType, Class vhClass, int layoutResId){
        holderClasses.put(viewType, vhClass);
        holderLayoutIds.put(viewType, layoutResId);
    }

    public void updateItems(final List newItems){
        // All changes to items and adapter notifications happen on the main thread; newItems is
        // read when the runnable runs, not when updateItems is called.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(newItems);
                // trailing item shown while more data can be loaded
                if (loadListener!=null && loadListener.hasMore(SwipeRefreshRecyclerListView.this)){
                    items.add(loadingMoreItem);
                }
                // Releases the guard set in onScrolled so the next near-bottom scroll can request
                // another page.
                loading = false;
                adapter.notifyDataSetChanged();
                // The check uses items after the loading row may have been added, so it is empty
                // only when newItems was empty and no loading row was appended.
                if (items==null || items.isEmpty()){
                    setHeaderText();
                }else {
                    showHeader();
                }
            }
        });
    }

    public void setOnViewHolderCreatedListener(OnViewHolderCreatedListener listener){
        viewHolderCreatedListener = listener;
    }

    public void setOnLoadMoreListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private class RecyclerAdapter extends RecyclerView.Adapter {
        private RecyclerItem getItem(int position){
            // Out-of-range positions yield null, which getItemViewType maps to type 0.
            if (items == null || position < 0 || position >= items.size()){
                return null;
            }else {
                return (RecyclerItem) items.get(position);
            }
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            RecyclerItem ri = getItem(position);
            if (ri!=null) {
                return ri.getViewType();
            }else {
                return 0;
            }
        }

        public void bindItem(BaseRecyclerViewHolder holder, int position){
            // The item passed may be null for an out-of-range position; handling that is left to
            // the holder.
            holder.convertView(position, getItem(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseRecyclerViewHolder) holder, position);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseRecyclerViewHolder vh = null;
            Class vhClass = (Class) holderClasses.get(viewType);
            Integer layoutRes = (Integer) holderLayoutIds.get(viewType);
            View itemView = LayoutInflater.from(getContext()).
                    inflate(layoutRes.intValue(), parent, false);

            try {
                // The registered class needs a constructor taking exactly one View; a non-static
                // inner class does not have one, because its constructor also takes the outer
                // instance, so it ends in the fallback below.
                Object created = vhClass.getDeclaredConstructor(new Class[]{View.class}).newInstance(new Object[]{
                        itemView});
                vh = (BaseRecyclerViewHolder) created;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fall back to an empty, zero-height holder when the registered class can't be built
            if (vh == null) {
                TextView textView = new TextView(getContext());
                textView.setText("");
                textView.setHeight(0);
                vh = new BaseRecyclerViewHolder.SimpleRecyclerViewHolder(textView);
            }

            // Called for every holder, including the loading-more holder and the zero-height
            // fallback.
            if (viewHolderCreatedListener!=null) {
                viewHolderCreatedListener.onViewHolderCreated(viewType, vh);
            }
            return vh;
        }
    }

    public interface OnViewHolderCreatedListener{
        public void onViewHolderCreated(int viewType, BaseRecyclerViewHolder v);
    }

    public class LoadingMoreItem extends RecyclerItem{
        /**
         * Resolved once, when the item is constructed in the outer constructor.
         */
        private String text = getContext().getString(R.string.txt_loading);

        @Override
        public int getViewType() {
            // Non-static, so it reads the outer view's reserved type.
            return loadingMoreViewType;
        }
    }

    private static class LoadingMoreViewHolder extends BaseRecyclerViewHolder{

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convertView(int position, RecyclerItem item) {
            super.convertView(position, item);
            // Assumes the registered loading layout contains a view with this id and that the item
            // bound here is always a LoadingMoreItem.
            TextView textView = itemView.findViewById(R.id.loading_text);
            LoadingMoreItem loadingItem = (LoadingMoreItem) item;
            textView.setText(loadingItem.text);
        }
    }
}
