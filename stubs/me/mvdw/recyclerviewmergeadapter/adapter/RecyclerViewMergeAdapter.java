// Stand-in for recyclerviewmergeadapter (me.mvdw.recyclerviewmergeadapter, not served here): shows several adapters one after another in one RecyclerView.
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /** Merged view type -> {adapter index, the adapter's own view type}. */
    private final SparseArray<int[]> typeOwners = new SparseArray<>();
    private final Map<String, Integer> mergedTypes = new HashMap<>();

    private final RecyclerView.AdapterDataObserver forwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /** Appends an adapter; its items follow those of the adapters added before. */
    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(forwarder);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                int ownType = adapter.getItemViewType(position);
                String key = index + ":" + ownType;
                Integer merged = mergedTypes.get(key);
                if (merged == null) {
                    merged = mergedTypes.size() + 1;
                    mergedTypes.put(key, merged);
                    typeOwners.put(merged, new int[]{index, ownType});
                }
                return merged;
            }
            position -= count;
            index++;
        }
        return super.getItemViewType(position);
    }

    /** Null when no added adapter owns the view type. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] owner = typeOwners.get(viewType);
        if (owner == null) {
            return null;
        }
        return adapters.get(owner[0]).onCreateViewHolder(parent, owner[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }
}
