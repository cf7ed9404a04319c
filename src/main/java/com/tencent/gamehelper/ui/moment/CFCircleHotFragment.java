/*
 * Builds the circle variant of the recommended moments feed on top of CFRecommendMomentFragment.
 * It reuses the inherited adapter and recycler view, but sets up its own lobby suggestion header
 * with the topic and banner sections hidden. It also installs its own load callback, because the
 * parent's initViews returns early for this class. The header sends one lobby request right away
 * and hands loading of its cached data to ThreadPool.execute, and every load start asks for the lobby
 * data again through onRefresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment2.view.LobbySuggestView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;
import com.tencent.mars.xlog.Log;

public class CFCircleHotFragment extends CFRecommendMomentFragment {
    @Override
    public void initViews(View view) {
        // The parent's initViews stops right after its own super call when the instance is this
        // class, so the header, callback and tag id below are set only here.
        super.initViews(view);
        // A missing argument gives 0 from getLong, and any value below 1 becomes 1, so tagId2 is
        // always at least 1.
        tagId2 = getArguments().getLong("tagId");
        if (tagId2 < 1L) {
            tagId2 = 1L;
        }
        Log.d("lobbysuggestview", "activity, ActivityManager CFCircleHotFragment testtiem = initView start");
        suggestView = new LobbySuggestView(getContext(), null);
        suggestView.setTopicVisibility(View.GONE);
        suggestView.setBannerVisibility(View.GONE);
        suggestView.refreshLayouts(getContext());
        suggestView.setFragment(CFCircleHotFragment.this);
        // The header is a child of the RecyclerView, so it needs RecyclerView params: full width,
        // and height wrapping its content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        suggestView.setLayoutParams(layoutParams);
        suggestView.requestLobbyData();
        adapter5.setHeaderView(suggestView);

        recyclerView.setLoadCallback(new SimpleLoadCallback(){
            @Override
            public void onStart() {
                super.onStart();
                // Resolves to the parent's onRefresh, which only queues a new lobby request for
                // the header and does not reload the feed itself.
                CFCircleHotFragment.this.onRefresh();
            }

            @Override
            public void onDataEmpty(boolean viewNeedShown) {
                // The hint shows only when the empty state is wanted and the list has no moments:
                // either zero items, or one item that is the header. Example: header present and
                // no moments gives a count of 1, so the hint shows.
                suggestView.setHintVisible(viewNeedShown && (adapter5.getItemCount() == 0 || (adapter5.getItemCount() == 1 && adapter5.getHeaderView() != null)));
                if (!viewNeedShown && emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }

                // The extra part of the empty view is hidden whenever the view exists, whatever
                // viewNeedShown is.
                if (emptyView != null){
                    emptyView.findViewById(MomentResIds.emptyViewExtra).setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (pullRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                suggestView.loadCachedData();
            }
        });

        ensureDataLoader();
    }

    @Override
    public void onVisibilityChanged(boolean isResume, boolean neverSetVisibleToUserBefore) {
        // No super call is made, so the parent's stay-duration reporting never runs for this
        // class; only the visible event is reported.
        if(isResume) {
            GameStat.reportEventInverted("23502", "610");
        }
    }


    @Override
    public MomentExposureReporter createDataLoader() {
        // The loader is built from the inherited tagId and tagType, not from tagId2.
        MomentExposureReporter loader = new MomentExposureReporter(recyclerView, tagId, tagType, "圈子",0);
        return loader;
    }
}
