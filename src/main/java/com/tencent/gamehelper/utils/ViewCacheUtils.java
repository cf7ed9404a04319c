/*
 * Caches findViewById results in a SparseArray stored as the parent view's plain tag, so repeated
 * lookups skip the tree search.
 */
package com.tencent.gamehelper.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 缓存View的数据，提升View的加载效率
 */
public class ViewCacheUtils {
    public static View findViewCached(View view, int id) {
        try {
            SparseArray<View> tag = (SparseArray<View>) view.getTag();
            if (tag == null) {
                tag = new SparseArray<>();
                view.setTag(tag);
            }

            View child = tag.get(id);
            if (child == null) {
                child = view.findViewById(id);
                tag.put(id, child);
            }
            return child;
        } catch (ClassCastException e) {
            // Reached when the tag holds another kind of object; the lookup then runs uncached
            // each time.
            return view.findViewById(id);
        }
    }

    public static View getView(View view, int id) { return findViewCached(view, id); }
}
