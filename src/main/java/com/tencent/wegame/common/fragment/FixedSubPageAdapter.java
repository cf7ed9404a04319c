package com.tencent.wegame.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A pager adapter whose pages are identified by an id rather than by their position: when the
 * list changes, a page's fragment follows its id to the new position, and the fragment of an id
 * no longer listed is removed.
 */
public abstract class FixedSubPageAdapter extends FragmentStatePagerAdapterEx {

    /** A page's identity. */
    public interface Identifiable {
        long getID();
    }

    private final Map<Object, Long> idsOfFragments = new IdentityHashMap<>();

    public FixedSubPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The identity of the page now at position. */
    public abstract Identifiable getItemIdentity(int position);

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        Identifiable identity = getItemIdentity(position);
        if (identity != null) {
            idsOfFragments.put(item, identity.getID());
        }
        return item;
    }

    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (getFragmentPosition((Fragment) object) < 0) {
            idsOfFragments.remove(object);
        }
    }

    private int getFragmentPosition(Fragment fragment) {
        for (int i = 0; i < getCount(); i++) {
            if (getFragment(i) == fragment) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemPosition(Object object) {
        Long id = idsOfFragments.get(object);
        if (id == null) {
            return POSITION_NONE;
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Identifiable identity = getItemIdentity(i);
            if (identity != null && identity.getID() == id) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
