/*
 * Placeholder page for league tabs with no content. It shows progress first, then hides it after a
 * delay to reveal an empty-state icon and message chosen by the "league_tab_type" argument.
 * onDataChanged lets the host show progress again (true) or hide it (false). getContentView2
 * returns null, so bindPanelView never takes over the sliding panel for this page.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.information.InfoStateView;

public class LeagueEmptyFragment extends LeagueContentFragment {
    private InfoStateView emptyViewHelper;

    /**
     * Ignores calls that arrive before the view and helper exist, or that carry non-Boolean data.
     * Posting to the view runs the change on the UI thread.
     */
    @Override
    public void onDataChanged(Object data) {
        if (emptyViewHelper != null && getView() != null && data instanceof Boolean) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if ((Boolean) data) {
                        emptyViewHelper.showProgress();
                    } else {
                        emptyViewHelper.hide();
                    }
                }
            });
        }
    }

    @Override
    public View getContentView2() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the root element's layout parameters are not applied
        // from the XML.
        View rootView = inflater.inflate(InfoLayoutIds.fragment_league_empty, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewHelper = new InfoStateView(getActivity(), (ViewGroup) view.findViewById(ViewIds.emptyLayout), (View) view.findViewById(ViewIds.placeholder_layout));
        emptyViewHelper.showProgress();

        ImageView iconView = view.findViewById(ViewIds.empty_icon_iv);
        TextView tipView = view.findViewById(ViewIds.tipTextView);
        // Stays 0 when there are no arguments. Bundle.getInt also returns 0 for a missing key, and
        // either way the final branch is taken.
        int type = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("league_tab_type");
        }

        // Types -2, -1 and -3 set both the text and the ashamed icon. Any other type sets only the
        // text and keeps the layout's own icon.
        if (type == -2) {
            tipView.setText("啊~暂时还没有最新的上墙信息");
            iconView.setImageResource(InfoDrawableIds.hallpic_icon_ashamed);
        } else if (type == -1) {
            tipView.setText("啊~暂时还没有最新的动态");
            iconView.setImageResource(InfoDrawableIds.hallpic_icon_ashamed);
        } else if (type == -3) {
            iconView.setImageResource(InfoDrawableIds.hallpic_icon_ashamed);
            tipView.setText("啊~暂时还没有最新的数据");
        } else {
            tipView.setText("啊~暂时还没有最新的数据");
        }
        // Hides the progress when this delayed task runs, so the empty message appears even if
        // onDataChanged is never called. A later onDataChanged(true) can show progress again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyViewHelper.hide();
            }
        }, 1000);
    }
}
