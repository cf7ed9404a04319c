/*
 * Swipe-to-refresh container whose content is a RecyclerView with a vertical LinearLayoutManager
 * and a merge adapter that combines several section adapters. The base constructor creates the
 * RecyclerView, then initView wires the layout manager, the adapter and a scroll listener. As the
 * user scrolls, the listener asks the shared loadListener whether more data exists and starts a
 * load-more once the last visible row is within three of the end. The inherited loading flag keeps
 * repeated scroll events from issuing duplicate requests until the owner calls
 * setRefreshing(false).
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.StringIds;
import com.tencent.gamehelper.ui.moment2.FeedRecyclerAdapter;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

public class SectionSwipeRefreshRecyclerView extends SwipeRefreshBaseView<RecyclerView> {

    /**
     * Needed after setup to ask for the last visible position when checking for the end of the
     * list.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The merge adapter attached to the RecyclerView; its total item count is the list length used
     * by isNearBottom.
     */
    private SimpleRecyclerViewAdapter adapter;
    private LoadingMoreAdapter loadingAdapter;

    /**
     * Read from a string resource when the view is constructed and used as the label of every
     * loading row.
     */
    private String loadingText = getContext().getString(StringIds.loadingMore);

    public SectionSwipeRefreshRecyclerView(@NonNull Context context) {
        super(context);
        // Runs after the base constructor, which has already created the RecyclerView through
        // createContentView, so getContentView is non-null here.
        initView();
    }

    public SectionSwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SectionSwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) getContentView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleRecyclerViewAdapter();
        loadingAdapter = new LoadingMoreAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // All four must hold: a listener exists, it reports more data, no load is running,
                // and the end is near. Setting loading before the call makes later scroll events
                // skip the request until the base class clears the flag.
                if (loadListener != null && loadListener.hasMore(SectionSwipeRefreshRecyclerView.this)
                    && !loading && isNearBottom()) {
                    loading = true;
                    loadListener.onLoadMore(SectionSwipeRefreshRecyclerView.this);
                }
            }
        });
    }

    private boolean isNearBottom() {
        int position = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items, a last visible position of 17 gives 20 >= 20 and returns true,
        // while 16 gives 19 and returns false. An empty list reports position -1, so -1 + 3 >= 0
        // also counts as near the bottom.
        boolean nearBottom = position + 3 >= adapter.getItemCount();
        System.out.println("lastVisibleItemPosition:" + position + " " + nearBottom);
        return nearBottom;
    }

    @Override
    protected RecyclerView createContentView() {
        return new RecyclerView(getContext());
    }

    public interface SectionCallback {

    }

    public class SimpleRecyclerViewAdapter extends RecyclerViewMergeAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // When the merge adapter yields no holder for a view type, an invisible GONE
            // placeholder is used instead, so RecyclerView never receives null.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (holder == null) {
                View view = new View(parent.getContext());
                view.setVisibility(View.GONE);
                holder = new FeedRecyclerAdapter.ViewHolder(view);
            }
            return holder;
        }
    }

    private class LoadingMoreAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Always exactly one row: the loading indicator.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for correct layout params but not attached, because
            // RecyclerView attaches holder views itself.
            return new LoadingMoreViewItem(LayoutInflater.from(getContext()).inflate(LayoutIds.loadingMoreFooter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        }
    }

    public class LoadingMoreViewItem extends RecyclerView.ViewHolder {

        public LoadingMoreViewItem(@NonNull View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(IdRes.loadingMoreText);
            // The text is set once when the holder is created, which is why onBindViewHolder has
            // nothing to do.
            textView.setText(loadingText);
        }
    }
}
