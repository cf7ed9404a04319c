/*
 * Shows the current role's received records as a paged list inside the record pager, and loads
 * them only once the page is first visible. onViewCreated builds the list, footer, adapter and
 * state view over a fresh record list. It then requests at once if the page is already visible, or
 * leaves the first request to setUserVisibleHint; both paths set dataLoaded, so each created view
 * makes one initial request. requestRecords sends a MoneyListScene with the lastIndex cursor,
 * netCallback appends the returned items on the UI thread and stores the next cursor, and
 * scrollListener asks for the next page once the footer row is reached.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgReceivedRecordBinding;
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
 * 领取记录
 */
@SuppressLint("InflateParams")
public class PkgReceivedRecordFrament extends BaseFragment {

    ListView listView;
    private PkgGrabRecordAdapter adapter;
    /**
     * The adapter is built over this same list instance, so responses append here and then notify
     * it; a new empty list replaces it each time the view is created.
     */
    private List records;
    /**
     * Paging cursor sent with each request and overwritten by every successful response; 0 means
     * the first page before any response and no further pages after one, and optInt also yields 0
     * when the key is missing.
     */
    private int lastIndex;
    private Activity activity;
    private Role role;
    private LoadingFooterView footerView;
    private InfoStateView statusView;
    /**
     * viewReady turns true only after onViewCreated has built the views, dataLoaded marks that the
     * initial request was issued for this view, and loading blocks overlapping page requests while
     * one is in flight.
     */
    private boolean viewReady;
    private boolean dataLoaded;
    private boolean loading;

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonResp, Object responseObj) {
            // The result may arrive off the main thread, so every list and view update is posted
            // to the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the result is checked, so both success and failure allow the
                    // next scroll to request again.
                    loading = false;
                    footerView.setVisibility(View.GONE);
                    if (errType == 0 && errCode == 0) {
                        if (jsonResp != null) {
                            JSONObject data = jsonResp.optJSONObject("data");
                            if (data != null) {
                                // Example: a response with lastIndex 20 and ten items appends the
                                // ten and pages from 20 on the next scroll; a later response with
                                // lastIndex 0 stops further requests.
                                lastIndex = data.optInt("lastIndex");
                                JSONArray list = data.optJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject obj = list.optJSONObject(i);
                                        PkgReceiverInfo info = new PkgReceiverInfo(obj);
                                        records.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs whenever a response body exists, even with no data or an empty
                            // list, so the progress state is hidden and the empty view appears if
                            // nothing has been loaded.
                            refreshEmptyState();
                        }
                    } else {
                        // The retry view replaces only an empty list; once records are shown, a
                        // failed page load leaves them in place and shows just the toast.
                        if (records.size() == 0) {
                            statusView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestRecords();
                                }
                            });
                        }
                        // Concatenating with an empty string turns a null message into the text
                        // null instead of passing null.
                        showToast(errMsg + "");
                    }
                }
            });
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Position adapter.getCount() is the footer row added after the data rows, so this
            // fires when scrolling settles at the end. Example: with 20 records, positions 0–19
            // are items and 20 is the footer.
            if (lastIndex > 0 && view.getLastVisiblePosition() == adapter.getCount() && !loading) {
                footerView.setVisibility(View.VISIBLE);
                requestRecords();
            } else if (lastIndex == 0) {
                // A zero cursor means nothing more to fetch, so the footer's content is hidden and
                // no request is made.
                footerView.setContentVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    private FragmentPkgReceivedRecordBinding binding;
    View emptyView;

    private void requestRecords() {
        // Without a current role nothing is sent, so the progress state shown in onViewCreated
        // stays up.
        if (role == null) {
            return;
        }
        loading = true;
        // The third argument 1 selects this list; the sent-records fragment passes 2 with the same
        // cursor scheme.
        BaseNetScene scene = new MoneyListScene(role.f_roleId, role.f_gameId, 1, lastIndex);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPkgReceivedRecordBinding.inflate(inflater, container, false);
        // Reset on every new view, so a recreated view loads its records again.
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
        listView = binding.listView;
        emptyView = binding.noRecordBinding.getRoot();
        records = new ArrayList();
        adapter = new PkgGrabRecordAdapter(activity.getApplicationContext(), records);
        adapter.setFromRecord(true);
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);
        statusView = new InfoStateView(activity.getApplicationContext(), binding.layout2, binding.layout1);
        // Starting at cursor 0 with an empty list makes the first request fetch the first page.
        lastIndex = 0;
        role = AccountMgr.getInstance().getCurrentRole();
        viewReady = true;
        // Progress stays visible until refreshEmptyState hides it after the first response with a
        // body.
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
        // Before the view exists the hint is only recorded, and onViewCreated reads it later; once
        // loaded, returning to the page only re-evaluates the empty state.
        if (isVisibleToUser && !dataLoaded && viewReady) {
            dataLoaded = true;
            statusView.showProgress();
            requestRecords();
        } else if (isVisibleToUser && dataLoaded && viewReady) {
            refreshEmptyState();
        }
    }

}
