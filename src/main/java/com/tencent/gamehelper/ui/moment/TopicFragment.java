/*
 * Shows one topic's feed in a paging list view with pull-to-refresh. onCreateView reads the topic
 * tag arguments, builds the request parameters, then picks an adapter by tag type and wires it to
 * the list, refresh layout and empty view. The parameters must exist before the adapter is
 * created, because every adapter receives them.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

public class TopicFragment extends BaseContentFragment {
    private long tagId;
    private int tagType;
    private boolean fromTopicSelect;
    /**
     * Request context built in initRequestParams and shared with the adapter.
     */
    protected ContextWrapper params;
    protected TopicListAdapter adapter;
    protected FeedPageListView feedListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MomentIdRes.fragment_topic, null);
        // Arguments are required; a fragment created without them fails at the first read.
        Bundle bundle = getArguments();
        //do not use titlebar
        if(!bundle.getBoolean("showTitleBar", false)){
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        tagId = bundle.getLong("tagId");
        tagType = bundle.getInt("tagType");
        // The argument key is spelled "formTopicSelect", and callers must use that spelling.
        fromTopicSelect = bundle.getBoolean("formTopicSelect", false);
        initRequestParams();
        initViews(rootView);

        return rootView;
    }

    @Override
    public void loadData() {

    }

    private void initRequestParams() {
        params = new ContextWrapper();
        params.init(tagId, 0, 5);
        params.momentType = 5;
        params.fromSelectTopic = fromTopicSelect;
    }

    /**
     * Type 1009 and any unlisted type get TopicListAdapter, 1008 gets TopicRankAdapter, and 10000
     * gets TopicListAdapter2.
     */
    protected TopicListAdapter createAdapter(int topicType){
        TopicListAdapter adapter;
        switch (topicType) {
            case 1009: {
                adapter = new TopicListAdapter(this.getActivity(), feedListView, params);
                break;
            }
            case 1008: {
                adapter = new TopicRankAdapter(this.getActivity(), feedListView, params);
                break;
            }
            case 10000: {
                adapter = new TopicListAdapter2(this.getActivity(), feedListView, params);
                break;
            }
            default: {
                adapter = new TopicListAdapter(this.getActivity(), feedListView, params);
                break;
            }
        }
        return adapter;
    }

    protected void initViews(View root){
        // feedListView must be set before createAdapter, which passes it to the adapter
        // constructor.
        feedListView = root.findViewById(MomentResIds.feed_list);
        feedListView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        feedListView.setFeedAdapter(adapter);
        SwipeRefreshLayout refreshLayout = root.findViewById(MomentResIds.swipe_refresh_layout);
        feedListView.setRefreshLayout(refreshLayout);
        View empty = root.findViewById(MomentResIds.empty_view);
        feedListView.setEmptyView(empty);
        // The empty view starts in its loading state and switches to the empty tip once the loader
        // reports, whatever the isEmpty value is.
        empty.findViewById(MomentResIds.loading_view).setVisibility(View.VISIBLE);
        empty.findViewById(MomentResIds.empty_tip).setVisibility(View.GONE);
        feedListView.setPageLoader(new SimpleLoadCallback(){

            @Override
            public void onDataEmpty(boolean isEmpty) {
                empty.findViewById(MomentResIds.loading_view).setVisibility(View.GONE);
                empty.findViewById(MomentResIds.empty_tip).setVisibility(View.VISIBLE);
            }
        });
    }
}
