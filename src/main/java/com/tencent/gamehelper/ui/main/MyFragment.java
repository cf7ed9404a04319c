/*
 * Inflates the "my" page layout and calls initContent, which calls loadData before the view is
 * returned. loadData is empty here, so nothing is loaded unless a subclass overrides it.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.ResourceIdsH;

public class MyFragment extends BaseContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIdsH.fragmentMy, container, false);
        initContent();
        return v;
    }

    protected void initContent() {
        loadData();
    }

    @Override
    public void loadData() {

    }
}
