/*
 * Hosts the netbar screen and switches one container between a list fragment and a map fragment
 * through the toolbar action icon. onCreate adds the list fragment and shows the icon. Each click
 * runs toggleMapList, which hides the visible fragment, shows the other one, swaps the icon and
 * flips showList. The map fragment is created and added on the first switch only, and after that
 * it is just shown or hidden.
 */
package com.tencent.gamehelper.ui.netbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netbar.NetbarDrawableIds;
import com.tencent.gamehelper.netbar.NetbarStringIds;
import com.tencent.gamehelper.statistics.StatsReporter;

public class NetbarActivity extends BaseMapActivity implements View.OnClickListener {

    private NetbarFragment listFragment;
    private NetbarMapFragment mapFragment;
    /**
     * True while the list fragment is visible; toggleMapList reads it to pick the direction and
     * inverts it after every toggle.
     */
    private boolean showList = true;
    private ImageView switchButton;

    private void toggleMapList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showList) {
            switchButton.setImageResource(NetbarDrawableIds.iconExtraB);
            transaction.hide(listFragment);
            if (mapFragment == null) {
                mapFragment = new NetbarMapFragment();
            }
            if (mapFragment.isAdded()) {
                transaction.show(mapFragment);
            } else {
                transaction.add(ViewIds.fragmentContainer, mapFragment);
            }
        } else {
            switchButton.setImageResource(NetbarDrawableIds.iconExtraC);
            // This branch only runs after an earlier toggle has already created and added
            // mapFragment.
            transaction.hide(mapFragment).show(listFragment);
        }

        try {
            transaction.commitAllowingStateLoss();
            // Runs the commit at once so the fragment state matches showList before the next
            // click.
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        showList = !showList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.actionIcon) {
            toggleMapList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fragmentActivity);
        setTitle(NetbarStringIds.stringC);

        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NetbarMapFragment) {
                    mapFragment = (NetbarMapFragment) fragment;
                } else if (fragment instanceof NetbarFragment) {
                    listFragment = (NetbarFragment) fragment;
                }
            }
        }
        if (listFragment == null) {
            listFragment = new NetbarFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragmentContainer, listFragment)
                    .commitAllowingStateLoss();
        } else {
            showList = mapFragment == null || !listFragment.isHidden();
        }
        switchButton = findViewById(ViewIds.actionIcon);
        switchButton.setImageResource(showList ? NetbarDrawableIds.iconExtraC : NetbarDrawableIds.iconExtraB);
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setOnClickListener(this);

        StatsReporter.reportEventWithModId(630, 23700);
    }
}
