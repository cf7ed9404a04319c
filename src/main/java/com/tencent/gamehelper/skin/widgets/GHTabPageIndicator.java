/*
 * A TabPageIndicator that keeps one skin holder per tab TextView and reruns the skin on every tab
 * whenever the indicator's data changes. After notifyDataSetChanged, rebuildHolders walks the
 * children of the indicator's first child. For each TextView it reuses the holder already mapped
 * to it, or creates one configured with the current skinStyle. It then swaps in the new map, so
 * holders for tabs that are gone are dropped.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.modulebasecommon.CommonResIds;
import com.tencent.gamehelper.skin.widgets.helper.TabPageIndicatorHelper;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;

import java.util.HashMap;

/**
 * 可换肤的Tab切换view，数据刷新后为每个Tab文本重新应用皮肤
 */
public class GHTabPageIndicator extends TabPageIndicator implements SkinTarget {

    /**
     * Maps each tab TextView to its TabPageHolder. The map is replaced as a whole on each rebuild,
     * so it only holds tabs present at the last rebuild.
     */
    private HashMap holders;
    /**
     * Style used to configure new holders. Existing holders keep the style they were created with,
     * so setIndicatorStyle only affects tabs whose holder is created later.
     */
    private int skinStyle;

    //for code
    public GHTabPageIndicator(Context context) {
        super(context);
        holders = new HashMap();
        skinStyle = CommonResIds.tabPageIndicatorStyle;
    }

    //for xml
    public GHTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        holders = new HashMap();
        skinStyle = CommonResIds.tabPageIndicatorStyle;
    }

    private void applyHolder(TextView tv, HashMap tmps) {
        TabPageHolder holder = (TabPageHolder) holders.get(tv);
        if (holder == null) {
            // New holders are configured from skinStyle alone, with a null AttributeSet.
            holder = new TabPageHolder(this, tv);
            holder.init(null, skinStyle);
        }
        tmps.put(tv, holder);
        holder.apply();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        rebuildHolders();
    }

    @Override
    public void setIndicatorStyle(int skinStyle) {
        super.setIndicatorStyle(skinStyle);
        this.skinStyle = skinStyle;
    }

    public void rebuildHolders() {
        // With no children yet, nothing runs and the previous map stays in place.
        if (getChildCount() > 0) {
            HashMap tmps = new HashMap();
            ViewGroup vg = (ViewGroup) getChildAt(0);
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = vg.getChildAt(i);
                if ((view instanceof TextView)) {
                    applyHolder((TextView) view, tmps);
                }
            }
            holders = tmps;
        }
    }

    private static class TabPageHolder {
        GHTextViewSkinHelper skinHelper;
        TabPageIndicatorHelper indicatorHelper;

        public TabPageHolder(GHTabPageIndicator view, TextView itemView) {
            skinHelper = new GHTextViewSkinHelper(itemView);
            indicatorHelper = new TabPageIndicatorHelper(view);
        }

        public void apply() {
            skinHelper.clearSkin();
            indicatorHelper.clearSkin();
        }

        public void init(AttributeSet attrs, int defStyle) {
            skinHelper.applyAttributes(attrs, defStyle);
            indicatorHelper.applyAttributes(attrs, defStyle);
        }
    }
}
