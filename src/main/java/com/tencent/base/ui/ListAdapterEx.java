package com.tencent.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T whose item views are BaseViewHolders of type VH. The holder
 * class is the first type argument the subclass gives ListAdapterEx; it is made with its no-arg
 * constructor (which inflates its layout) and kept as the item view's tag, so recycled views
 * reuse it. Subclasses only fill a holder with an item.
 */
public abstract class ListAdapterEx<VH extends BaseViewHolder, T> extends BaseAdapter {

    /** The context given to the constructor (may be null). */
    protected Context mActivityContext;
    protected List<T> mList = new ArrayList<>();

    public ListAdapterEx() {
    }

    public ListAdapterEx(Context context) {
        this.mActivityContext = context;
    }

    /** Fills the holder with the item at position. */
    public abstract void refreshItemViewWithData(VH holder, T data, int position);

    /** Shows a copy of list (null for none). */
    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public boolean contains(T item) {
        return mList.contains(item);
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public boolean remove(T item) {
        boolean removed = mList.remove(item);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder = null;
        View view = convertView;
        if (view != null && view.getTag() instanceof BaseViewHolder) {
            holder = (VH) view.getTag();
        } else {
            holder = createHolder();
            view = holder.takeView();
            view.setTag(holder);
        }
        refreshItemViewWithData(holder, getItem(position), position);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected VH createHolder() {
        try {
            return (VH) holderClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the view holder of " + getClass(), e);
        }
    }

    private Class<?> holderClass() {
        Class<?> c = getClass();
        while (c != null && c != ListAdapterEx.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ListAdapterEx.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException(getClass() + " does not name its view holder class");
    }
}
