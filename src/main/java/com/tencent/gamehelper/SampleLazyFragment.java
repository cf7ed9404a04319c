/*
 * Minimal lazy fragment subclass. It supplies a layout resource and, in setupLazyView, shows the
 * "pagename" argument in a title view. isLazyEnabled is not overridden and stays false, so
 * onCreateView inflates the layout right away and onViewCreated runs setupLazyView.
 */
package com.tencent.gamehelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.log.TLog;

public class SampleLazyFragment extends LazyLoadFragment {

    private TextView titleView;
    private String pageName;

    public SampleLazyFragment() {
        TLog.d(mSimpleName, "create.." + hashCode());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sample_lazy;
    }

    @Override
    protected void setupLazyView(ViewGroup lazyView) {
        TLog.d(mSimpleName, "setup.." + hashCode());
        super.setupLazyView(lazyView);
        Bundle arguments = getArguments();
        // The arguments must be set before the view is created, because setup reads them directly.
        pageName = arguments.getString("pagename");
        titleView = lazyView.findViewById(IdRes.tv_page_name);
        titleView.setText(pageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TLog.d(mSimpleName, "onCreateView.." + hashCode());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
