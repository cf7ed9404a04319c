/*
 * Shows a paged list of one group's contacts, using the group id and title from the hosting
 * activity's intent. onViewCreated calls initViews, which connects the PageListView to a
 * GroupContactAdapter and to the shared network callback, then shows a progress state. When a page
 * request ends, the callback moves to the UI thread. It then either hides the status view or
 * offers a retry that requests the page again. Pull-to-refresh only installs a load callback that
 * stops the spinner once loading completes.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.adapter.GroupContactAdapter;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import org.json.JSONObject;

public class ChatRoomGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private long groupId;
    private GroupContactAdapter adapter;
    private PageListView pageListView;
    private LinearLayout statusLayout;
    private InfoStateView statusController;
    private SwipeRefreshLayout refreshLayout;
    private View placeholderView;

    private void initViews(View view) {
        Intent intent = this.getActivity().getIntent();
        if ( intent != null ) {
            // Defaults to 0 when the extra is absent. The value is passed to the adapter below, so
            // it must be read before the adapter is built.
            groupId = intent.getLongExtra("GROUP_ID", 0);
            String title = intent.getStringExtra("TITLE");
            // The title is only applied when the host activity is a BaseActivity; with any other
            // host it is ignored.
            if ( this.getActivity() instanceof BaseActivity )
                ((BaseActivity)this.getActivity()).setTitle(title);
        }

        placeholderView = view.findViewById(ChatResourceIds.placeholderView);
        placeholderView.setVisibility(View.GONE);

        refreshLayout = view.findViewById(ChatResourceIds.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        pageListView = view.findViewById(ChatResourceIds.pageListView);
        pageListView.setActivity(this.getActivity());
        // The callback field is set by its initializer during construction, so it is already
        // non-null when initViews runs.
        pageListView.setNetCallback(callback);

        adapter = new GroupContactAdapter(this.getActivity(), groupId);
        pageListView.setPageAdapter(adapter);

        statusLayout = view.findViewById(ChatResourceIds.statusLayout);
        statusController = new InfoStateView(this.getActivity(), statusLayout, refreshLayout);
        // Progress stays visible until the callback below either hides it or replaces it with a
        // retry prompt.
        statusController.showProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragmentChatRoomGrid, container, false);
    }

    @Override
    public void onRefresh() {
        // This does not request data itself; it swaps in a load callback that clears the refresh
        // spinner when the PageListView reports completion.
        pageListView.setLoadCallback(new SimpleLoadCallback() {
            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private SceneResultListener callback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int flag, final int errCode, final String errMsg, JSONObject responseObj, Object sceneObj) {
            // The request may end after the fragment has left its activity; with no activity
            // nothing is updated.
            if ( getActivity() == null )
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success needs both flag and errCode to be 0; any other pair shows the retry
                    // prompt.
                    if ( flag == 0 && errCode == 0 ) {
                        statusController.hide();
                    }else {
                        statusController.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying shows progress again, and the result returns through
                                // this same callback.
                                statusController.showProgress();
                                pageListView.requestPage();
                            }
                        });
                    }
                }
            });
        }
    };
}
