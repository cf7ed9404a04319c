/*
 * Pager adapter for the ad carousel. With two or more ads it reports 1,000,000 pages and maps each
 * page to an ad by modulo in toRealPosition, so the pager can keep scrolling in either direction.
 * Each page is a new AdFragment whose arguments are a copy of baseArgs plus the ad's JSON under
 * "data". The adapter also answers the page indicator's questions through getColumnCount,
 * getItemSpan and getItemWidth.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;
import com.tencent.gamehelper.view.pagerindicator.TabSizeProvider;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.util.List;

import org.json.JSONObject;

/**
 * 为了让广告循环轮播，实际的Item个数给它特别大（1000000），真实的Item序号通过取模映射到这些虚拟位置上
 */

public class AdFragmentAdapter  extends FragmentStatePagerAdapterFixxedCrash
 implements ItemLayoutProvider, TabSizeProvider {

    private List ads;
    private Bundle baseArgs;
    private ViewPager viewPager;
    private View.OnClickListener clickListener = null;
    /**
     * Only when this is true and there are exactly four ads does the indicator fold to two dots,
     * using position % 2.
     */
    private boolean loopEnabled = false;

    public AdFragmentAdapter(FragmentManager fm, List<JSONObject> ads, ViewPager viewPager) {
        super(fm);
        this.ads = ads;
        this.viewPager = viewPager;
    }

    @Override
    public int getItemWidth(int position) {
        TLog.d("dirk|AdFragmentAdapter", "index:" + position);
        // Returns the selected drawable for the dot whose index matches the current page. For
        // example, with 3 ads and current item 500001, 500001 % 3 = 0, so dot 0 is drawn as
        // selected.
        if (getItemSpan(viewPager.getCurrentItem()) == position) {
            return ResDrawables.indicatorSelected;
        } else {
            return ResDrawables.indicatorNormal;
        }
    }

    @Override
    public int getItemSpan(int position) {
        if (loopEnabled && ads.size() == 4) {
            return position % 2;
        } else {
            return toRealPosition(position);
        }
    }

    @Override
    public int getColumnCount() {
        if (loopEnabled && ads.size() == 4) {
            return 2;
        } else {
            return ads.size();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        // Zero ads give an empty pager, and one ad gives a single page with no looping.
        return ads.size() <= 1 ? ads.size() : 1000000;
    }

    @Override
    public Fragment getItem(int position) {
        AdFragment adFragment = new AdFragment();
        adFragment.setOnAdClickListener(clickListener);
        if (baseArgs == null) {
            baseArgs = new Bundle();
        }
        // Each page gets its own copy, so its "data" entry never ends up in the shared baseArgs.
        Bundle args = new Bundle(baseArgs);
        args.putString("data", ((JSONObject) ads.get(toRealPosition(position))).toString());
        adFragment.setArguments(args);
        return adFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * 虚拟位置转换为真实位置
     * @param position 虚拟位置
     * @return 真实位置
     */
    public int toRealPosition(int position) {
        int realCount = ads.size();
        // This guard avoids a modulo by zero when the list is empty.
        if (realCount == 0) {
            return 0;
        }
        int realPosition = position % realCount;
        return realPosition;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public Parcelable saveState() {
        Parcelable r = super.saveState();
        if (r instanceof Bundle) {
            Bundle bundle = (Bundle) r;
            if (bundle != null) {
                // The superclass's "states" array is replaced with null, so per-page state is not
                // kept in the saved bundle.
                bundle.putParcelableArray("states", null);
            }
        }
        return r;
    }

}
