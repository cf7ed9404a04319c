/*
 * Pages banner fragments built from a list of LiveParamInfo models. It reports 1000 pages once
 * there are two or more models and maps each page back to a model by modulo. It also serves as the
 * indicator's layout provider: getColumnCount and getItemSpan give the dot count and which dot a
 * page lights, and with looping on, four models fold into two dots.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;
import com.tencent.gamehelper.ui.information.BannerFragment;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.util.List;

public class BannerFragmentAdapter extends FragmentStatePagerAdapterFixxedCrash implements ItemLayoutProvider {
    private Bundle args;
    private List fragments;
    private int indicatorMargin;
    private boolean loop = false;

    public BannerFragmentAdapter(FragmentManager fm, List<LiveParamInfo> fragments, Bundle args) {
        super(fm);
        this.fragments = fragments;
        this.args = args;
    }

    @Override
    public int getItemSpan(int position) {
        // With loop on and exactly four models, pages alternate between two dots (page 7 gives dot
        // 1). Otherwise the dot is the real model index (three models, page 7 gives 1).
        if (!this.loop || this.fragments.size() != 4) {
            return getRealPosition(position);
        }
        return position % 2;
    }

    @Override
    public int getColumnCount() {
        if (!this.loop || this.fragments.size() != 4) {
            return this.fragments.size();
        }
        return 2;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        if (this.fragments.size() <= 1) {
            return this.fragments.size();
        }
        // a large count lets the banner scroll around endlessly
        return 1000;
    }

    @Override
    public Fragment getItem(int pos) {
        BannerFragment fragment = new BannerFragment();
        if (this.args == null) {
            this.args = new Bundle();
        }
        // Each fragment gets its own copy, so per-item keys never land in the shared bundle.
        Bundle itemArgs = new Bundle(this.args);
        int columnCount = getColumnCount();
        // position is one ahead of the page, modulo the column count: with three columns, page 2
        // gives 0. A zero count gives 0 instead of dividing by zero.
        itemArgs.putInt("position", columnCount != 0 ? (pos + 1) % columnCount : 0);
        itemArgs.putInt("indicatorMargin", this.indicatorMargin);
        fragment.setArguments(itemArgs);
        fragment.setBannerModel((LiveParamInfo) this.fragments.get(getRealPosition(pos)));
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so every notifyDataSetChanged rebuilds all pages with the current
        // data.
        return -2;
    }

    public int getRealPosition(int position) {
        int count = this.fragments.size();
        return count == 0 ? 0 : position % count;
    }

    public void setIndicatorMargin(int margin) {
        this.indicatorMargin = margin;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
