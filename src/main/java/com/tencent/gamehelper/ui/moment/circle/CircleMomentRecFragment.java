/*
 * Requests recommended circles for the current user and game, then lists them in a RecyclerView
 * through CircleItemAdapter. An empty view moves from loading to an empty tip with a retry button.
 * Results arrive in onSuccess or onFailed and are applied on the UI thread. After each load the
 * optional RecCircleCallback hears whether any listed circle is already joined. Joining a circle,
 * or a circle event, triggers a fresh request.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.util.ArrayList;

import kotlin.Unit;

public class CircleMomentRecFragment extends FragmentEx implements CircleMomentManager.OnRequestRecommendListener, CircleItemAdapter.OnCircleJoinedListener {
    private CircleMomentManager circleMomentManager;
    private View emptyView;
    private RecyclerView recyclerView;
    private CircleItemAdapter itemAdapter;
    private RecCircleCallback callback;
    /**
     * Read from the "rec_circle_source" argument and handed to CircleItemAdapter.
     */
    private int source;

    /**
     * Stops at the first entry with isIn == 1 and reports true. A null or empty list, or one with
     * no joined entry, reports false. Example: entries with isIn 0 and 1 report true.
     */
    private void updateJoinState(ArrayList<RecommentCircle> circleList) {
        if (circleList != null && !circleList.isEmpty()) {
            for (RecommentCircle recommentCircle : circleList) {
                if (recommentCircle != null) {
                    int isIn = recommentCircle.isIn;
                    if (isIn == 1) {
                        if (callback != null) {
                            callback.onJoinStateChanged(true);
                        }
                        return;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onJoinStateChanged(false);
        }
    }

    @Override
    public void onCircleJoined(long circleId) {
        // Reloading refreshes the join flags, so the callback can reveal the host's entry button.
        loadRecCircles();
    }

    private void loadRecCircles() {
        circleMomentManager.getRecCircles(AccountManager.getUserIdAsLong(), AccountMgr.getInstance().getCurrentGameId(), 3, this);
    }

    private void registerCircleEvents() {
        EventCenter.newHelperFor(this).registerEventIds(EventId.ON_STG_CIRCLESHIP_ADD, EventId.ON_STG_CIRCLESHIP_DEL, EventId.ON_STG_CIRCLESHIP_MOD,
                EventId.ON_STG_CIRCLE_ADD, EventId.ON_STG_CIRCLE_MOD, EventId.ON_STG_CIRCLE_DEL).addEventIdHandler((eventId, data) -> handleCircleEvent((EventId) eventId, data));
    }

    /**
     * Expects recyclerView to be assigned already and source to be read; the empty view starts in
     * its loading state.
     */
    private void initViews(View view) {
        itemAdapter = new CircleItemAdapter(getActivity(), source);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setJoinListener(this);

        emptyView = view.findViewById(IdRes.emptyView);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes.loadingView).setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes.emptyTipView).setVisibility(View.GONE);
        // Retry sends a new request and returns the empty view to loading until onSuccess or
        // onFailed replaces it.
        emptyView.findViewById(IdRes.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecCircles();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes.loadingView).setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes.emptyTipView).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Add and modify events are ignored while isTracking() returns true; otherwise they fall
     * through to the delete cases and reload. Deletions always reload.
     */
    private Unit handleCircleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLESHIP_MOD:
            case ON_STG_CIRCLE_MOD:
                if (isTracking()) {
                    return null;
                }
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
                loadRecCircles();
                break;
        }
        return null;
    }

    /**
     * Stores src under the same "rec_circle_source" key that onCreateView reads back.
     */
    public static CircleMomentRecFragment newInstance(int src) {
        CircleMomentRecFragment fragment = new CircleMomentRecFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rec_circle_source", src);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips the report when hosted by RecCircleListActivity, so it only fires for the embedded
     * page.
     */
    private void reportStat() {
        if (getActivity() != null && !(getActivity() instanceof RecCircleListActivity)) {
            GameStat.reportEventInverted("23500", "610");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Source must be read before initViews, because the adapter is built with it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getInt("rec_circle_source");
        }
        View view = inflater.inflate(ResourceIdsH.fragmentCircleMomentRec, container, false);
        recyclerView = view.findViewById(IdRes.recCircleList);
        initViews(view);
        circleMomentManager = new CircleMomentManager(getActivity());
        // The manager must exist before the first request, which is why it is created after
        // initViews but before loading.
        loadRecCircles();
        registerCircleEvents();
        reportStat();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's own event handling before the fragment is torn down.
        if (itemAdapter != null) {
            itemAdapter.unregisterEvents();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(ArrayList circleList) {
        // Posting to the UI thread is needed because both steps touch views; an empty result
        // switches to the empty tip with retry.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRecCirclesLoaded(circleList);
                showEmptyView(CollectionUtils.isEmpty(circleList));
            }
        });
    }

    /**
     * Shows the empty tip with retry; hides the whole empty view when there is content.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes.loadingView).setVisibility(View.GONE);
            emptyView.findViewById(IdRes.emptyTipView).setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes.retryButton).setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inside RecCircleListActivity the circles are listed plainly; elsewhere the adapter adds its
     * header row.
     */
    public void onRecCirclesLoaded(ArrayList<RecommentCircle> recommentCircles) {
        if (getActivity() != null && getActivity() instanceof RecCircleListActivity) {
            itemAdapter.setCircles(recommentCircles);
        } else {
            itemAdapter.setCirclesWithHeader(recommentCircles);
        }
        updateJoinState(recommentCircles);
    }

    public void setCallback(RecCircleCallback callback) {
        this.callback = callback;
    }

    public interface RecCircleCallback {
        public void onJoinStateChanged(boolean joined);
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEmptyView(true);
            }
        });
    }
}
