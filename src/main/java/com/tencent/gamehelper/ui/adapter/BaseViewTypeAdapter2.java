/*
 * Adapts a data list, plus fixed header and footer views, to a RecyclerView, with each data row
 * handled by a BaseItemHolder subclass chosen by view type. Holder classes are registered per view
 * type and created by reflection in onCreateViewHolder, which wires in context, parent and
 * listeners and then runs the holder's onInit, onPrepare and onReady steps in order. Each holder
 * builds its own view and is wrapped in a StubViewHolder, which is what RecyclerView keeps.
 * Binding, attach, detach and recycle events are passed from the adapter to the holder inside that
 * wrapper, while header and footer views go into plain FixedViewHolder instances that get no
 * callbacks.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.speed.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseViewTypeAdapter2<T> extends RecyclerView.Adapter {

    private static final String TAG = MultiTypeAdapter.class.getSimpleName();

    /**
     * Maps a view type to the BaseItemHolder subclass created for it; view types with no entry
     * fall back to PlaceholderHolder.
     */
    private final SparseArray holderClasses = new SparseArray();
    private FragmentManager fragmentManager;
    /**
     * Backing data; the constructors replace it with the caller's list itself, not a copy, so
     * changes the caller makes show up here.
     */
    protected List items = new ArrayList();
    private final Context context;
    private int index = 0;

    private List footers = new ArrayList();
    private List headers = new ArrayList();

    private HolderEventListener holderListener;

    private ItemClickListener itemClickListener;

    private ItemLongClickListener longClickListener;

    private boolean enabled = false;
    private boolean loaded = false;

    /**
     * Starts with an empty list and no FragmentManager.
     */
    public BaseViewTypeAdapter2(Context context) {
        this(context, null, null);
    }


    public BaseViewTypeAdapter2(Context context, List<T> list) {
        this(context, null, list);
    }

    /**
     * A null list keeps the empty default, so getDataSize never sees null through the
     * constructors.
     */
    public BaseViewTypeAdapter2(Context context, FragmentManager fragmentManager, List<T> list) {
        this.context = context;
        if (list != null) {
            this.items = list;
        }
        this.fragmentManager = fragmentManager;
    }

    /**
     * Lets one outside object watch every holder's lifecycle and clicks; the adapter hands it to
     * each holder as the holder is created.
     */
    public static interface HolderEventListener {

        void onHolderInit(BaseItemHolder holder);

        void onHolderReady(BaseItemHolder holder);

        void onHolderViewCreated(BaseItemHolder holder, View view);

        void onHolderBound(BaseItemHolder holder, Object para);

        void onHolderClick(BaseItemHolder holder, Object para);

        void onHolderLongClick(BaseItemHolder holder, Object para);

    }

    public static interface ItemClickListener {

        boolean onItemClick(int position, Object data);
    }

    public static interface ItemLongClickListener {

        boolean onItemLongClick(int position, Object data);
    }

    /**
     * Only holders created after this call get the listener, because it is copied into each holder
     * in onCreateViewHolder.
     */
    public void setHolderListener(HolderEventListener holderListener) {
        this.holderListener = holderListener;
    }

    /**
     * Positions at or past the end give null rather than throwing, so a holder can be bound with a
     * null item.
     */
    protected T getItem(int position) {
        if (items != null && position < items.size()) {
            return (T) items.get(position);
        }
        return null;
    }

    /**
     * Per-row logic that a subclass fills in by overriding the on* hooks; it must produce its view
     * during onInit or onPrepare through setContentLayout or setContentView2, or
     * onCreateViewHolder throws.
     */
    public abstract static class BaseItemHolder {

        private BaseViewTypeAdapter2 adapter;
        private Context context;
        private int position;
        private HolderEventListener listener;
        private ItemClickListener clickListener;
        private ItemLongClickListener longClickListener;
        /**
         * Free-form per-holder storage that nothing in this class reads.
         */
        public final Map extras = new HashMap();

        /**
         * True from the moment the view is attached to the window until it is detached.
         */
        protected boolean attached = false;
        private Object item;
        private FragmentManager fragmentManager;

        private ViewGroup parent;
        private StubViewHolder wrapper;
        private ScrollListener scrollListener;

        @NonNull
        public final Context getContext() {
            return context;
        }

        public void setListener(final HolderEventListener listener) {
            this.listener = listener;
        }

        /**
         * The scroll listener is made only when the parent is a RecyclerView and the subclass
         * opts in through needsScrollListener; it sits on the parent only while attached.
         */
        protected void onPrepare() {
            if (listener != null) {
                listener.onHolderInit(this);
            }
            if (needsScrollListener() && parent instanceof RecyclerView) {
                scrollListener = new ScrollListener(this);
            }
        }

        public View getItemView() {
            return wrapper != null ? wrapper.itemView : null;
        }

        /** The content view set through setContentLayout or setContentView2 (the item view). */
        public View getContentView() {
            return getItemView();
        }

        protected void onAttached() {
            attached = true;
        }

        protected void onDetached() {
            attached = false;
        }

        protected void onInit() {

        }

        protected void onReady() {
            if (listener != null) {
                listener.onHolderReady(this);
            }
        }

        protected boolean needsScrollListener() {
            return false;
        }

        protected void onScrollStateChanged2(final RecyclerView recyclerView, final int newState) {

        }

        protected void onScrolled2(final int dy, final RecyclerView recyclerView) {

        }

        /**
         * Remembers position and item so the click handlers set up in setupView report the values
         * from the latest bind. The hooks then run in a fixed order: onBindData, onUpdateData with
         * changed set to false, and finally onHolderBound.
         */
        private void bindData(final int position, final Object item) {
            this.position = position;
            this.item = item;
            onBindData(position, item);
            onUpdateData(position, item, false);
            if (listener != null) {
                listener.onHolderBound(this, item);
            }
        }

        protected void onBindData(final int position, final Object item) {

        }

        protected void onUpdateData(final int position, final Object item, final boolean changed) {

        }

        /**
         * Returns null until setupView has created the wrapper.
         */
        public <V extends View> V findView(final int id) {
            if (wrapper != null) {
                return (V) wrapper.itemView.findViewById(id);
            } else {
                return null;
            }
        }

        protected void onItemClick(final int position, final Object item) {

        }

        protected boolean onItemLongClick(final int position, final Object item) {
            return false;
        }

        public void onRecycle() {

        }

        /**
         * Stores this holder as a keyed tag on the view so it can be found from the view later.
         */
        private void setupView(final View view) {
            view.setTag(R.integer.mtrl_tab_indicator_anim_duration_ms, this);

            wrapper = new StubViewHolder(view, this);
            // A click goes first to the adapter-level clickListener, then to the holder's own
            // onItemClick, then to the HolderEventListener; return values are ignored, so all
            // three always run.
            wrapper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, item);
                    }

                    onItemClick(position, item);
                    if (listener != null) {
                        listener.onHolderClick(BaseItemHolder.this, item);
                    }
                }
            });
            wrapper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position, item);
                    }
                    // Only the holder's own onItemLongClick decides whether the long press is
                    // consumed; the return values of the other two listeners are ignored.
                    boolean ret = onItemLongClick(position, item);
                    if (listener != null) {
                        listener.onHolderLongClick(BaseItemHolder.this, item);
                    }
                    return ret;
                }
            });
            if (listener != null) {
                listener.onHolderViewCreated(this, wrapper.itemView);
            }
        }

        public void setContentView2(final View view) {
            setupView(view);
        }

        /**
         * Inflates against the RecyclerView parent without attaching, so the parent's LayoutParams
         * apply; parent and context are set in onCreateViewHolder before onPrepare runs.
         */
        public void setContentLayout(@LayoutRes int layoutId) {
            final View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            setupView(view);
        }

        /**
         * Holds the holder only through a SoftReference, so once the holder has been collected,
         * scroll events are dropped instead of being forwarded.
         */
        private static class ScrollListener extends RecyclerView.OnScrollListener {
            private SoftReference<BaseItemHolder> holder;

            ScrollListener(@NonNull BaseItemHolder holder) {
                super();
                this.holder = new SoftReference<BaseItemHolder>(holder);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final BaseItemHolder h = holder.get();
                if (h != null) {
                    h.onScrollStateChanged2(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final BaseItemHolder h = holder.get();
                if (h != null) {
                    h.onScrolled2(dy, recyclerView);
                }
            }
        }

    }

    /**
     * The ViewHolder that RecyclerView actually holds; it links the item view back to the
     * BaseItemHolder that drives it.
     */
    public static final class StubViewHolder<U> extends RecyclerView.ViewHolder {
        public final BaseItemHolder holder;

        private StubViewHolder(View view, BaseItemHolder holder) {
            super(view);
            this.holder = holder;
        }
    }

    /**
     * Hook for subclasses, called before the holder has its context, parent or listener set.
     */
    protected void prepareHolder(final BaseItemHolder holder) {

    }

    /**
     * Chains the adapter-level listener in front of whatever listener the holder already has. If
     * the adapter listener returns false the previous one also runs; the wrapper itself always
     * returns false. This runs after onPrepare, which is fine because the click handlers read the
     * field at click time.
     */
    protected void wrapListeners(final BaseItemHolder holder) {
        if (itemClickListener != null) {
            final ItemClickListener prev = holder.clickListener;
            holder.clickListener = new ItemClickListener() {
                @Override
                public boolean onItemClick(int position, Object data) {
                    final boolean ret = itemClickListener.onItemClick(position, data);
                    if (!ret) {
                        if (prev != null) {
                            prev.onItemClick(position, data);
                        }
                    }

                    return false;
                }
            };
        }

        if (longClickListener != null) {
            final ItemLongClickListener prev = holder.longClickListener;
            holder.longClickListener = new ItemLongClickListener() {
                @Override
                public boolean onItemLongClick(int position, Object data) {
                    final boolean ret = longClickListener.onItemLongClick(position, data);
                    if (!ret) {
                        if (prev != null) {
                            prev.onItemLongClick(position, data);
                        }
                    }
                    return false;
                }
            };
        }

    }

    /**
     * Fallback holder for view types with no registered class: its view is 1 pixel wide and 0
     * tall, so the row takes no visible space.
     */
    public static final class PlaceholderHolder extends BaseItemHolder {

        @Override
        public void onBindData(int position, Object item) {
            super.onBindData(position, item);
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            View view = new View(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(1, 0);
            view.setLayoutParams(params);
            this.setContentView2(view);
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 items and 1 footer give a count of 8.
        return getDataSize() + headers.size() + footers.size();
    }

    private int getDataSize() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(final int position) {
        final int size = getDataSize();
        Log.d(TAG, "getItemViewType position:" + position + ", itemCount:" + size + ", footerSize:$" + footers.size());

        // Header view types start at 200000, footer view types at 300000.
        if (position < headers.size()) {
            return position + 200000;
        } else if (position >= headers.size() + size) {
            // Example: with 2 headers and 5 items, position 7 is the first footer, so it gets type
            // 300000; position 1 gets 200001.
            return position - headers.size() - size + 300000;
        } else {
            // Data view types are asked with the position counted from the first data row, so a
            // subclass's getDataViewType does not see the header offset.
            return getDataViewType(position - headers.size());
        }

    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof StubViewHolder) {
            final StubViewHolder holder = (StubViewHolder) viewHolder;
            if (holder.holder != null) {
                // getItem is called with the adapter position as given, headers included.
                holder.holder.bindData(position, getItem(position));
            }
        }
    }

    /**
     * Gives 0 for every item unless a subclass overrides it.
     */
    public int getDataViewType(final int position) {
        getItem(position);
        return 0;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // Header and footer types map straight back to an index into their list; these views get a
        // FixedViewHolder with no binding or callbacks.
        if (viewType >= 200000 && viewType < 200000 + headers.size()) {
            int index = viewType - 200000;
            View view = (View) headers.get(index);
            RecyclerView.ViewHolder viewHolder = new FixedViewHolder(view);
            return viewHolder;
        } else if (viewType >= 300000 && viewType < 300000 + footers.size()) {
            int index = viewType - 300000;
            View view = (View) footers.get(index);
            RecyclerView.ViewHolder viewHolder = new FixedViewHolder(view);
            return viewHolder;
        }

        Log.e(TAG, "onCreateViewHolder:" + viewType);
        Class holderClass = (Class) holderClasses.get(viewType);
        if (holderClass == null) {
            holderClass = PlaceholderHolder.class;
        }
        final BaseItemHolder holder;
        try {
            // Needs a no-argument constructor it can reach; any reflection failure is rethrown
            // unchecked.
            holder = (BaseItemHolder) holderClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        this.prepareHolder(holder);

        // These fields must be set before onInit and onPrepare, since setContentLayout inflates
        // with the context and the parent.
        holder.context = context;
        holder.fragmentManager = fragmentManager;
        holder.adapter = this;
        holder.parent = viewGroup;
        holder.setListener(this.holderListener);

        holder.onInit();
        holder.onPrepare();
        this.wrapListeners(holder);
        holder.onReady();
        if (holder.wrapper == null) {
            throw new RuntimeException("You should call setContentView in onViewHolderCreate method");
        }
        // RecyclerView gets the wrapper, not the BaseItemHolder, and every later callback finds
        // the holder again through the wrapper.
        return holder.wrapper;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // FixedViewHolder headers and footers fail this check, so they get no attach callbacks.
        if (holder instanceof StubViewHolder) {
            final BaseItemHolder h = ((StubViewHolder) holder).holder;
            h.onAttached();
            if (h.scrollListener != null) {
                ((RecyclerView) h.parent).addOnScrollListener(h.scrollListener);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof StubViewHolder) {
            final BaseItemHolder h = ((StubViewHolder) holder).holder;
            h.onDetached();
            if (h.scrollListener != null) {
                ((RecyclerView) h.parent).removeOnScrollListener(h.scrollListener);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof StubViewHolder) {
            ((StubViewHolder) holder).holder.onRecycle();
        }
    }

    /**
     * Empty implementation, so a caller can override only the events it needs.
     */
    public static class NoOpHolderListener implements HolderEventListener {
        @Override
        public void onHolderInit(BaseItemHolder holder) {

        }

        @Override
        public void onHolderReady(BaseItemHolder holder) {

        }

        @Override
        public void onHolderViewCreated(BaseItemHolder holder, View view) {

        }

        @Override
        public void onHolderBound(BaseItemHolder holder, Object para) {

        }

        @Override
        public void onHolderClick(BaseItemHolder holder, Object para) {

        }

        @Override
        public void onHolderLongClick(BaseItemHolder holder, Object para) {

        }
    }

    /**
     * A footer added later shifts no data positions; the full refresh rebuilds every row.
     */
    public void addFooter(View view) {
        this.footers.add(view);
        this.notifyDataSetChanged();
    }

    /**
     * Registering a type again replaces the class; this only affects holders created after the
     * call.
     */
    public void registerViewType(int viewType, Class holderClass) {
        this.holderClasses.put(viewType, holderClass);
    }
}
