/*
 * Base for league content pages that points the activity's SlidingUpPanelLayout at the visible
 * page's scrollable view, which each subclass supplies through getContentView2. Binding is tried
 * when the view is created and whenever the visible hint changes, but only when isPanelVisible
 * judges the page on screen through its parent chain. Subclasses also get a null-tolerant reader
 * for the "menu_item" argument and a two-stage animated tip.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.biz.info.InfoAnimIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;

public abstract class LeagueContentFragment extends LeagueBaseFragment {
    /**
     * Requires this page's own hint to be true. The answer then depends on the parent: a
     * LeagueSubFragment parent passes on its own hint; a LeagueScoreNavFragment parent defers to
     * its parent's hint, which must exist; a LeagueFragment parent counts as visible; any other
     * parent, or none, gives false.
     */
    private boolean isPanelVisible() {
        if (getUserVisibleHint()) {
            Fragment parentFrament = getParentFragment();
            if (parentFrament != null && parentFrament instanceof LeagueSubFragment) {
                return ((LeagueSubFragment) parentFrament).getUserVisibleHint();
            } else if (parentFrament != null && parentFrament instanceof LeagueScoreNavFragment) {
                return parentFrament.getParentFragment().getUserVisibleHint();
            } else if (parentFrament != null && parentFrament instanceof LeagueFragment) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isPanelVisible()) {
            bindPanelView();
        }
    }

    public abstract View getContentView2();

    /**
     * Does nothing when detached from the activity, when the subclass has no content view
     * (LeagueEmptyFragment returns null), or when the activity has no sliding layout.
     */
    public void bindPanelView() {
        View rootView = getContentView2();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SlidingUpPanelLayout layout = activity.findViewById(ViewIds.sliding_layout);
        if (rootView != null && layout != null) {
            layout.setScrollableView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists. In that case binding is left to
        // onViewCreated.
        if (isPanelVisible() && getView() != null) {
            bindPanelView();
        }
    }

    /**
     * Returns null when there are no arguments, no "menu_item" key, or a value that is not a
     * MenuInfo. Unlike LeagueCompeteFragment.loadArguments, it never throws.
     */
    protected MenuInfo getMenuInfo() {
        MenuInfo info = null;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("menu_item")) {
            Serializable item = bundle.getSerializable("menu_item");
            if (item != null && item instanceof MenuInfo) {
                info = (MenuInfo) item;
            }
        }
        return info;
    }

    /**
     * Timeline: the up animation runs for 500 ms. Its end starts the down animation, which waits
     * its 1500 ms offset and then runs for 500 ms. The tip therefore disappears about 2500 ms
     * after the call. tipView must be non-null.
     */
    protected void showTipAnimated(final TextView tipView, String tipContent) {
        if (getActivity() == null) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tipContent);

        final Animation animationUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAnimIds.info_detail_translate_out_scale_up);
        animationUp.setDuration(500);

        final Animation animationDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAnimIds.info_detail_translate_in_scale_down);
        animationDown.setDuration(500);
        animationDown.setStartOffset(1500);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                tipView.setVisibility(View.GONE);
            }
        });

        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                tipView.startAnimation(animationDown);
            }
        });
        tipView.startAnimation(animationUp);
    }
}
