/*
 * Shows a paged fan list for one group, using a PageListView backed by FanRankAdapter. The group
 * id and list type come from the fragment arguments. A state view shows progress until netCallback
 * reports the result, and a failure offers a retry that rebuilds the views. Tapping a fan opens
 * that user's home page, and pull-to-refresh stops its spinner when the list's load completes.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.adapter.FanRankAdapter;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import org.json.JSONObject;

public class FanListFragment extends BaseFragment {

    private PageListView listView;
    private FanRankAdapter adapter;
    private InfoStateView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private long groupId;
    private int listType;

    /**
     * Receives each load result from the list, possibly off the UI thread, so the work is posted
     * to the UI thread. Success hides the state view. Failure shows a retry that runs initViews
     * again.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject, Object extra) {
            // Does nothing once the fragment is detached from its activity.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errType == 0 && errCode == 0) {
                        loadingView.hide();
                    }  else {
                        loadingView.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initViews(getView());
                            }
                        });
                    }
                }
            });
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null) {
                Object object = adapter.getItem(position);
                if (object instanceof FanItem) {
                    FanItem item = (FanItem) object;
                    if (!item.isLoadingItem) {
                        // A user id of 0 is passed on as -1.
                        long fUserId = item.f_userId == 0 ? -1 : item.f_userId;
                        HomePageRouter.startHomePage(getActivity(), fUserId);
                    }
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only installs a callback whose onComplete stops the refresh spinner.
            listView.setLoadCallback(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragmentFanList, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    /**
     * The fragment must be created with arguments, or getArguments returns null here. GROUP_ID
     * defaults to 0 and LIST_TYPE defaults to 1.
     */
    private void readArguments() {
        groupId = getArguments().getLong("GROUP_ID", 0);
        listType = getArguments().getInt("LIST_TYPE", 1);
    }

    /**
     * Each call makes a new adapter and a new state view and rebinds the listeners. Retry depends
     * on this to start over.
     */
    private void initViews(View view) {
        View header = view.findViewById(ChatResourceIds.headerView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ChatResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (PageListView) view.findViewById(ChatResourceIds.pageListView);
        listView.setActivity(getActivity());
        listView.setNetCallback(netCallback);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new FanRankAdapter(getActivity(), groupId, listType);
        listView.setPageAdapter(adapter);
        View footer = view.findViewById(ChatResourceIds.footerView);
        // The footer is hidden for list type 1, the default, and shown for any other type.
        if (listType == 1) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        // The state view goes into stateContainer together with the header and shows progress
        // until netCallback hides it or offers a retry.
        loadingView = new InfoStateView(getActivity(), (LinearLayout) view.findViewById(ChatResourceIds.stateContainer), header);
        loadingView.showProgress();
    }
}
