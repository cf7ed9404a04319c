/*
 * Lays out sectioned data as a flat list in which each section is one header row followed by its
 * children, and maps flat positions back to a section and an index within it. Subclasses supply
 * the section count, the child counts and the views; the results are cached in sparse arrays and
 * counters that stay valid until notifyDataSetChanged or notifyDataSetInvalidated clears them.
 * View types are added up from overridable per-kind counts.
 */
package com.tencent.gamehelper.ui.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.concurrent.Callable;

public abstract class PinnedSectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    private boolean headerVisible;

    /**
     * Caches keyed by flat position or by section; -1 means not yet cached.
     */
    private SparseIntArray positionCache = new SparseIntArray();
    private SparseIntArray sectionIndexCache = new SparseIntArray();
    private SparseIntArray childCountCache = new SparseIntArray();
    /**
     * -1 means not yet computed.
     */
    private int totalCountCache = -1;
    private int sectionCountCache = -1;

    private Callable titleProvider;

    public static class PositionHolder {

        public int value;
    }

    /**
     * getChildCount runs at most once per section until the caches are cleared.
     */
    private int getCachedChildCount(int section) {
        int i = this.childCountCache.get(section, -1);
        if (i != -1) {
            return i;
        }
        i = this.getChildCount(section);
        this.childCountCache.put(section, i);
        return i;
    }

    private int getCachedSectionCount() {
        if (this.sectionCountCache >= 0) {
            return this.sectionCountCache;
        }
        int j = this.computeSectionCount();
        this.sectionCountCache = j;
        return j;
    }

    // Each section takes one header row followed by its children.
    @Override
    public final boolean isSectionHeader(int position) {
        // i walks the header positions: with child counts 2 and 3, headers sit at 0 and 3, so 3
        // returns true and 4 returns false.
        int i = 0;
        for (int j = 0; j < this.getCachedSectionCount(); j++) {
            if (position == i) {
                return true;
            } else if (position < i) {
                return false;
            } else {
                i += this.getCachedChildCount(j) + 1;
            }
        }

        return false;
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
    }

    public abstract int computeSectionCount();

    public abstract int getChildCount(int section);

    public abstract int getEmptyViewCount();

    @Override
    public final int getCount() {
        // With no sections the row count comes from getEmptyViewCount and is not cached.
        if (this.getCachedSectionCount() == 0) {
            return this.getEmptyViewCount();
        }
        if (this.totalCountCache >= 0) {
            return this.totalCountCache;
        }

        // Each section adds its children plus one header; counts 2 and 3 give 3 + 4 = 7.
        int i = 0;
        for (int j = 0; j < this.getCachedSectionCount(); j++) {
            i = i + this.getCachedChildCount(j) + 1;
        }
        this.totalCountCache = i;

        return i;
    }

    @Override
    public final Object getItem(int position) {
        int i = this.getSectionForPosition(position);
        int j = this.getPositionInSection(position);
        // The subclass receives the section, the index within it and the flat position.
        return this.getChild(i, j, position);
    }

    public abstract Object getChild(int section, int positionInSection, int position);

    @Override
    public final long getItemId(int position) {
        int i = this.getSectionForPosition(position);
        int j = this.getPositionInSection(position);
        return this.getChildId(i, j);
    }

    public abstract long getChildId(int section, int positionInSection);

    @Override
    public final int getItemViewType(int position) {
        if (this.isSectionHeader(position)) {
            // With the defaults a header is type 1, subtype 2 gives 2, subtype 3 gives 3 and other
            // children give getChildViewType, 0 by default, which keeps every type below the total
            // of 4 from getViewTypeCount, as ListView requires.
            return 0x0 + this.getHeaderViewType() + this.getPinnedHeaderState(this.getSectionForPosition(position));
        }
        int j = this.getItemSubtype(this.getSectionForPosition(position), this.getPositionInSection(position), position);
        if (j == 2) {
            return 0x0 + (this.getHeaderViewType() + this.getPinnedHeaderState(this.getSectionForPosition(position))) + this.getFooterViewType();
        } else if (j == 3) {
            return 0x0 + (this.getHeaderViewType() + this.getPinnedHeaderState(this.getSectionForPosition(position)) + this.getFooterViewType()) + this.getSectionViewTypeCount();
        } else {
            return this.getChildViewType(this.getSectionForPosition(position), this.getPositionInSection(position));
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (this.isSectionHeader(position)) {
            // Header rows are drawn by getPinnedHeaderView for their section.
            return this.getPinnedHeaderView(this.getSectionForPosition(position), convertView, parent);
        } else {
            return this.getChildView(this.getSectionForPosition(position), this.getPositionInSection(position), position, convertView, parent);
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 0x0 + this.getHeaderViewType() + this.getChildViewTypeCount() + this.getFooterViewType() + this.getSectionViewTypeCount();
    }

    public int getHeaderViewType() {
        return 1;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    public int getChildViewTypeCount() {
        return 1;
    }

    public int getFooterViewType() {
        return 1;
    }

    @Override
    public abstract View getPinnedHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getItemSubtype(int section, int positionInSection, int position);

    public abstract View getChildView(int section, int positionInSection, int position, View convertView, ViewGroup parent);

    public int getChildViewType(int sectionPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        int i = this.sectionIndexCache.get(position, -1);
        if (i != -1) {
            return i;
        }

        int j = 0; int k = 0;
        // A linear scan over the section ranges; a position past the last section returns -1.
        for (i = 0; i < this.getCachedSectionCount(); i++) {
            k = j + this.getCachedChildCount(i) + 1;
            if (position >= j && position < k) {
                this.sectionIndexCache.put(position, i);
                return i;
            }
            j = k;
        }

        return -1;
    }

    public int getPositionInSection(int position) {
        int i = this.positionCache.get(position, -1);
        if (i != -1) {
            return i;
        }

        int j = 0;
        for (i = 0; i < this.getCachedSectionCount(); i++) {
            int k = j + this.getCachedChildCount(i) + 1;
            if (position >= j && position < k) {
                // A header maps to -1 and its children to 0-based indexes; with headers at 0 and
                // 3, position 4 gives 4 - 3 - 1 = 0.
                int positionInSection = position - j - 1;
                this.positionCache.put(position, positionInSection);
                return positionInSection;
            }
            j = k;
        }

        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before observers are notified so they query fresh counts; a
        // subclass that changes its data without calling this keeps stale positions.
        this.sectionIndexCache.clear();
        this.positionCache.clear();
        this.childCountCache.clear();
        this.totalCountCache = -1;
        this.sectionCountCache = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        this.sectionIndexCache.clear();
        this.positionCache.clear();
        this.childCountCache.clear();
        this.totalCountCache = -1;
        this.sectionCountCache = -1;
        super.notifyDataSetInvalidated();
    }

    public String getTitle() {
        // Returns null when no provider is set or when the provider throws.
        try {
            if (this.titleProvider != null) {
                return (String)this.titleProvider.call();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public void setTitleProvider(Callable titleProvider) {
        this.titleProvider = titleProvider;
    }
}
