/*
 * Hosts a paged topic list for one tag. Arguments read in onCreateView build a query context, and
 * the list adapter uses it for requests and for item clicks. The empty view starts out showing
 * loading and switches to its tip once the list's loader reports empty data.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

public class TopicTypeFragment extends BaseContentFragment {
    private long tagId;
    private int tagType;

    protected FeedPageListView feedList;
    protected TopicListAdapter adapter;
    protected ContextWrapper queryContext;
    private boolean fromTopicSelect;

    /**
     * The type argument is not used. Every adapter is built from the activity, feedList and
     * queryContext, so both fields must already be set when this runs.
     */
    private TopicListAdapter createAdapter(int type) {
        TopicListAdapter adapter = new TopicListAdapter(getActivity(), feedList, queryContext);
        return adapter;
    }

    private void initQueryContext() {
        queryContext = new ContextWrapper();
        queryContext.init(tagId, 0, 5);
        queryContext.fromSelectTopic = fromTopicSelect;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MomentIdRes.layoutTopicTypeFragment, null);
        Bundle arguments = getArguments();
        tagId = arguments.getLong("tagId");
        tagType = arguments.getInt("tagType");
        // Read under the key exactly as spelled here, so callers must write it the same way. A
        // missing key means a plain topic list, not a selection flow.
        fromTopicSelect = arguments.getBoolean("formTopicSelect", false);
        // The query context must exist before initViews, because the adapter built there keeps it
        // and checks fromSelectTopic on clicks.
        initQueryContext();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        feedList = view.findViewById(MomentResIds.feedListView);
        feedList.setActivity(getActivity());
        // feedList must be found first, because the adapter constructor installs its click
        // listener on that list view.
        adapter = createAdapter(tagType);
        feedList.setFeedAdapter(adapter);
        SwipeRefreshLayout refreshLayout = view.findViewById(MomentResIds.swipeRefreshLayout);
        feedList.setRefreshLayout(refreshLayout);
        View emptyView = view.findViewById(MomentResIds.emptyView);
        feedList.setEmptyView(emptyView);
        // Loading shows until the loader first calls onDataEmpty, which then swaps in the empty
        // tip.
        emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.VISIBLE);
        emptyView.findViewById(MomentResIds.emptyTipView).setVisibility(View.GONE);
        feedList.setPageLoader(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
                emptyView.findViewById(MomentResIds.emptyTipView).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadData() {

    }
}
