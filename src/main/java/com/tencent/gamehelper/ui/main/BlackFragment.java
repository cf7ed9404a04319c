/*
 * Shows a fixed notice screen: it inflates fragment_black and hands its state_layout and
 * center_view to InfoStateView, which shows the black_fragment_tip text.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.information.InfoStateView;

public class BlackFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(ResLayouts.fragment_black, null);
        LinearLayout layout = (LinearLayout) view.findViewById(IdRes.state_layout);
        View center = (View) view.findViewById(IdRes.center_view);
        // The tip text is read through the application context from AppContextHolder rather than
        // the fragment's own context.
        new InfoStateView(getActivity(), layout, center).showMessage(AppContextHolder.getContext().getString(ResStrings.black_fragment_tip), false);
        return view;
    }
}
