/*
 * A FragmentStatePagerAdapter over pages of type T whose finishUpdate survives a fragment manager
 * that has already saved its state. Each page fragment remembers the item it was made for, so
 * after the items change a page keeps its fragment when its item is still there (at its new
 * position) and is rebuilt otherwise.
 */
package com.tencent.gamehelper.base.ui;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class FragmentStatePagerAdapterFix<T> extends FragmentStatePagerAdapter {

    private final Map<Object, T> pageItems = new IdentityHashMap<>();

    public FragmentStatePagerAdapterFix(FragmentManager fm) {
        super(fm);
    }

    public abstract boolean isSameItem(T item1, T item2);

    public abstract int indexOfItem(T item);

    public abstract T getItemAt(int pos);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pageItems.put(page, getItemAt(position));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pageItems.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        T item = pageItems.get(object);
        int index = item == null ? -1 : indexOfItem(item);
        if (index < 0 || !isSameItem(getItemAt(index), item)) {
            return POSITION_NONE;
        }
        return index;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
