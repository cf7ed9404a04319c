/*
 * Shows a paged list of moment messages with a filter toggle, pull-to-refresh and an empty state.
 * onCreate wires the list to a MessageListAdapter through a ContextWrapper and registers three
 * listener fields. The toggle switches the adapter's feed type and refreshes behind a progress
 * dialog. The network listener swaps between the list and the empty view after first-page loads.
 * The swipe listener reloads the list and then posts a new-message refresh event.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.BasicPageListView;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import org.json.JSONObject;

public class MessageMomentActivity extends BaseActivity implements View.OnClickListener, MomentSelectionListener {

    private BasicPageListView listView;
    private MessageListAdapter adapter;
    private ContextWrapper contextWrapper;
    private TextView toggleText;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Only 0 and 2 are used: toggleFilter flips between them and hands the value to the adapter as
     * its feed type.
     */
    private int filterMode;

    private void toggleFilter() {
        // The progress dialog opens before the switch and closes in progressListener once the
        // refresh completes. A mode other than 0 or 2 is kept as is but still triggers a refresh.
        showProgress("过滤中，请稍候...");
        if (filterMode == 0) {
            toggleText.setText("查看全部");
            filterMode = 2;
        } else if (filterMode == 2) {
            toggleText.setText("只看评论");
            filterMode = 0;
        }
        adapter.setFeedType(filterMode);
        listView.refresh(progressListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MomentResIds.messageFilterToggle) {
            toggleFilter();
        }
    }

    /**
     * Completion callback shared by every filter refresh; its only job is to hide the progress
     * dialog.
     */
    private SimpleLoadCallback progressListener = new SimpleLoadCallback() {
        @Override
        public void onComplete() {
            hideProgress();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.activityMessageMoment);
        setTitle(getString(MomentStringRes.messageMomentTitle));
        emptyView = findViewById(MomentResIds.messageEmptyView);
        TextView emptyTextView = emptyView.findViewById(MomentResIds.emptyText);
        emptyTextView.setText(getString(MomentStringRes.messageEmptyHint));
        // The empty view starts hidden; netListener decides later whether it shows.
        emptyView.setVisibility(View.GONE);
        toggleText = findViewById(MomentResIds.messageFilterToggle);
        toggleText.setText("只看评论");
        toggleText.setOnClickListener(this);
        listView = findViewById(MomentResIds.messageListView);
        listView.setSelectionListener(this);
        contextWrapper = new ContextWrapper(this, listView);
        contextWrapper.sourceType = 4;
        adapter = new MessageListAdapter(this, contextWrapper);
        listView.setPageAdapter(adapter);
        listView.setNetListener(netListener);
        refreshLayout = findViewById(MomentResIds.messageRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // filterMode starts at 0, matching the initial toggle label set above.
        filterMode = 0;
    }

    private SceneResultListener netListener = new SceneResultListener() {
        @Override
        public void onNetEnd(int subScene, int errCode, String errMsg, JSONObject responseJson, Object rsp) {
            // Only results for the first page, where pageIndex is below 2, choose between the list
            // and the empty view, so loading later pages never hides the list.
            if (adapter.pageIndex < 2) {
                if (adapter.getCount() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The adapter and the layout are both marked as refreshing before the reload and are
            // cleared together in its callback.
            adapter.setRefreshing(true);
            refreshLayout.setRefreshing(true);
            listView.refresh(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.setRefreshing(false);
                    adapter.setRefreshing(false);

                    // The event carries no data and is posted only after the reload completes.
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_REFRESH, null);
                }
            });
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
