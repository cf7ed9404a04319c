/*
 * Shows the current role's sent records as a paged list in the record pager, with a title naming
 * the current game's currency and a button that opens PkgPickActivity. It follows the same
 * deferred first load as the received page: onViewCreated builds views over a fresh list and
 * requests at once only if the page is already visible, otherwise setUserVisibleHint triggers the
 * first request once. requestRecords sends a MoneyListScene with type 2 and the lastIndex cursor.
 * netCallback appends PkgRecord items on the UI thread and updates the cursor, and scrollListener
 * fetches the next page when the footer row comes into view and no request is in flight.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgSentRecordBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MoneyListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发出记录
 */
@SuppressLint("InflateParams")
public class PkgSentRecordFrament extends BaseFragment implements View.OnClickListener {

    ListView listView;
    TextView sentAmountView;
    TextView pickButton;
    private PkgSentRecordAdapter adapter;
    /**
     * The adapter is built over this same list instance, so responses append here and then notify
     * it; a new empty list replaces it whenever the view is created.
     */
    private List records;
    /**
     * Paging cursor sent with each request and replaced by each successful response; 0 means the
     * first page before any response and no more pages after one, which also results when the key
     * is missing, since optInt returns 0.
     */
    private int lastIndex;
    private Activity activity;
    private Role role;
    private LoadingFooterView footerView;
    private InfoStateView statusView;
    /**
     * viewReady turns true only after onViewCreated has built the views, dataLoaded marks that the
     * initial request was issued for this view, and loading prevents a second page request while
     * one is pending.
     */
    private boolean viewReady;
    private boolean dataLoaded;
    private boolean loading;

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonResp, Object responseObj) {
            // The callback may run off the main thread, so all view and list changes are posted to
            // the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the result is checked, so a later scroll can request again
                    // after either success or failure.
                    loading = false;
                    footerView.setVisibility(View.GONE);
                    if (errType == 0 && errCode == 0) {
                        if (jsonResp != null) {
                            JSONObject data = jsonResp.optJSONObject("data");
                            if (data != null) {
                                // Example: lastIndex 40 with ten items appends them and the next
                                // scroll asks from 40; a response with lastIndex 0 ends paging.
                                lastIndex = data.optInt("lastIndex");
                                JSONArray list = data.optJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject obj = list.optJSONObject(i);
                                        PkgRecord info = new PkgRecord(obj);
                                        records.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs for any response body, even with no data or an empty list, so
                            // the progress state is hidden and the empty view shows if the list is
                            // still empty.
                            refreshEmptyState();
                        }
                    } else {
                        // Retry replaces only an empty list; with records already shown, a failed
                        // page load keeps them and just shows the toast.
                        if (records.size() == 0) {
                            statusView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestRecords();
                                }
                            });
                        }
                        // The toast also carries the raw response JSON on a second line when a
                        // body exists, and an empty string otherwise; a null message becomes the
                        // text null.
                        showToast(errMsg + "\n" + (jsonResp == null ? "" : jsonResp.toString()));
                    }
                }
            });
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Position adapter.getCount() is the footer row placed after the data rows, so this
            // fires when scrolling stops with the footer in view. Example: with 10 records, the
            // footer is position 10.
            if (lastIndex > 0 && view.getLastVisiblePosition() == adapter.getCount() && !loading) {
                footerView.setVisibility(View.VISIBLE);
                requestRecords();
            } else if (lastIndex == 0) {
                // With a zero cursor there is nothing more to load, so the footer's content is
                // hidden and no request is made.
                footerView.setContentVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    private FragmentPkgSentRecordBinding binding;
    View emptyView;

    private void requestRecords() {
        // Without a current role no request is sent, so the progress state shown in onViewCreated
        // remains.
        if (role == null) {
            return;
        }
        loading = true;
        // Type 2 selects this list, where the received fragment passes 1; the cursor is handled
        // the same way in both.
        BaseNetScene scene = new MoneyListScene(role.f_roleId, role.f_gameId, 2, lastIndex);
        final List requestList = records;
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsonResp, final Object responseObj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response sent for an earlier view's list is dropped.
                        if (requestList == records) {
                            netCallback.onNetEnd(errType, errCode, errMsg, jsonResp, responseObj);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void refreshEmptyState() {
        statusView.hide();
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pick button is registered with this listener, in onViewCreated.
        if (v.getId() == ChatResourceIds.pickButton) {
            Intent intent = new Intent(activity, PkgPickActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPkgSentRecordBinding.inflate(inflater, container, false);
        // Reset for every new view, so a recreated view loads its records again.
        viewReady = false;
        dataLoaded = false;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        listView = binding.recordList;
        emptyView = binding.noRecordLayout.getRoot();
        sentAmountView = binding.titleView;
        pickButton = binding.countView;
        records = new ArrayList();
        adapter = new PkgSentRecordAdapter(activity.getApplicationContext(), records);
        adapter.setFromRecord(true);
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);
        statusView = new InfoStateView(activity.getApplicationContext(), binding.footerLayout, binding.headerLayout);
        // The title is formatted with the currency name of the current game, read once when the
        // view is built.
        sentAmountView.setText(getString(ResourceIdsSecondary.pkgSentAmountTitle, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
        pickButton.setOnClickListener(this);
        // Starting from cursor 0 with an empty list makes the first request fetch the first page.
        lastIndex = 0;
        role = AccountMgr.getInstance().getCurrentRole();
        viewReady = true;
        // Progress stays visible until the first response with a body reaches refreshEmptyState.
        if (!dataLoaded) {
            statusView.showProgress();
        }
        //已可见时直接加载
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            requestRecords();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only recorded and onViewCreated reads it later; once
        // loaded, coming back to the page only re-evaluates the empty state.
        if (isVisibleToUser && !dataLoaded && viewReady) {
            dataLoaded = true;
            statusView.showProgress();
            requestRecords();
        } else if (isVisibleToUser && dataLoaded && viewReady) {
            refreshEmptyState();
        }
    }

}
