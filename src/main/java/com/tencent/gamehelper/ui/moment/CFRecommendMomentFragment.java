/*
 * Builds the recommended moments feed fragment, with a lobby suggestion header whose circle
 * section is hidden and whose tag filter is shown. createAdapter builds a
 * CFRecommendMomentRecyclerAdapter and swaps in a divider decoration. initViews then builds the
 * header, the load callback and the filter listener, except in CFCircleHotFragment, which does its
 * own setup. The filter switches the feed between tag 2 and tagId2, rebuilding the request context
 * and restarting the load. visitTime is shared by reportStayDuration calls: a start call stamps
 * it, and an end call reports the elapsed seconds for a tag value, then clears visitTime or stamps
 * it again.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.view.MomentTagFilterBar;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.RecomFeedDividerItemDecoration;
import com.tencent.gamehelper.ui.moment2.view.LobbySuggestView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;
import com.tencent.mars.xlog.Log;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CFRecommendMomentFragment extends FocusMomentFragment {

    public LobbySuggestView suggestView;
    public FocusMomentRecyclerAdapter adapter5 = null;
    /**
     * The tag restored when the filter selects anything other than 2; initViews keeps it at 1 or
     * more.
     */
    public long tagId2;

    /**
     * Converts a Bundle to JSON level by level, recursing into nested Bundles. Values whose string
     * form parses as a JSON object are embedded as objects, other non-null values become strings,
     * and null values are dropped. Any key equal to "tagType", ignoring case, gets the tagId
     * argument instead of its value. Any throwable at a level returns null for that level.
     */
    public static JSONObject toJsonBundle(Bundle bundle, int tagId) {
        try {
            if (bundle == null || bundle.keySet() == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            for (String key : bundle.keySet()) {

                Object v = bundle.get(key);
                if (v != null && !(v instanceof Bundle)) {
                    JSONObject subJsonObject = null;
                    try {
                        // Example: the string {"a":1} becomes a nested object, while the number 5
                        // throws here and is stored as the string "5".
                        subJsonObject = new JSONObject(v.toString());
                    } catch (JSONException e) {
                    }
                    if (subJsonObject != null) {
                        if ("tagType".equalsIgnoreCase(key)){
                            jsonObject.put(key, tagId);
                        }else {
                            jsonObject.put(key, subJsonObject);
                        }
                    } else {
                        if ("tagType".equalsIgnoreCase(key)){
                            jsonObject.put(key, tagId);
                        }else {
                            jsonObject.put(key, v.toString());
                        }
                    }
                    continue;
                }
                // Reaching this point means v is a Bundle. If it converts to null, its key is left
                // out of the result.
                if (v != null) {
                    JSONObject subObject = toJsonBundle((Bundle) v, tagId);
                    if (subObject != null) {
                        jsonObject.put(key, subObject);
                    }
                }
            }
            return jsonObject;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    protected FocusMomentRecyclerAdapter createAdapter(int hotUIType) {
        boolean showRec = false;
        // Only the circle variant passes true, which the adapter stores as showRecommend and uses
        // to hold back its own recommendation cards.
        if (this instanceof CFCircleHotFragment){
            showRec = true;
        }
        adapter5 = new CFRecommendMomentRecyclerAdapter(getActivity(), recyclerView, wrapper, showRec);

        int resId;
        // A momentUIType setting of 1 picks the alternate divider drawable; any other value,
        // including an unset one, picks the normal one.
        if (GameSettingCacheManager.getInt("momentUIType") == 1) {
            resId = DrawableIds.feedDividerAlt;
        } else {
            resId = DrawableIds.feedDivider;
        }
        RecomFeedDividerItemDecoration divider = new RecomFeedDividerItemDecoration(getContext(), resId);
        // Replaces the decoration at index 0 with the new divider. RecyclerView throws for an
        // index that is out of range, so one decoration must already be attached.
        recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(divider);
        return adapter5;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The circle variant builds its own header and callback after this call returns.
        if (this instanceof CFCircleHotFragment){
            return;
        }
        tagId2 = getArguments().getLong("tagId");
        if (tagId2 < 1L) {
            tagId2 = 1L;
        }

        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentFragment testtiem = initView start");

        suggestView = new LobbySuggestView(getContext(), null);

        // Unlike the circle variant, the circle section is hidden and the tag filter bar is shown.
        suggestView.setCircleVisibility(View.GONE);
        suggestView.setFilterVisibility(View.VISIBLE);
        suggestView.refreshLayouts(getContext());
        suggestView.setFragment(CFRecommendMomentFragment.this);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        suggestView.setLayoutParams(layoutParams);
        suggestView.requestLobbyData();
        adapter5.setHeaderView(suggestView);

        recyclerView.setLoadCallback(new SimpleLoadCallback(){
            @Override
            public void onStart() {
                super.onStart();
                // Refreshes only the header's lobby data; this class's onRefresh does not call the
                // parent's.
                CFRecommendMomentFragment.this.onRefresh();
            }

            @Override
            public void onDataEmpty(boolean viewNeedShown) {
                // The hint shows only when the empty state is wanted and the list holds nothing
                // but, at most, the header.
                suggestView.setHintVisible(viewNeedShown && (adapter5.getItemCount() == 0 || (adapter5.getItemCount() == 1 && adapter5.getHeaderView() != null)));
                if (!viewNeedShown && emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }

                if (emptyView != null){
                    emptyView.findViewById(MomentResIds.emptyViewExtra).setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Every completed load posts ON_FRAGMENT_REFRESH with no data.
                EventCenter.getInstance().postEventWithoutData(EventId.ON_FRAGMENT_REFRESH);
                if (pullRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        suggestView.setFilterListener(new MomentTagFilterBar.FilterSelectedListener() {
            @Override
            public void onSelected(int filterId) {
                // Filter 2 switches to tag 2: it ends the stay period under 2100 and hands a new
                // start under 2051 to ThreadPool.executeDelayed. Any other filter does the reverse with tagId2.
                // These values match the ones onVisibleToUserChanged picks for the same tagId.
                if (filterId == 2) {
                    tagId = 2L;
                    GameStat.reportEvent("600", "23415");

                    // The end report uses the start time it saw when it was queued, so the
                    // start stamp made by the later call does not change the duration it sees.
                    reportStayDuration(false, 2100, false);
                    ThreadPool.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportStayDuration(true, 2051, false);
                        }
                    }, 300L);

                } else {
                    tagId = tagId2;
                    GameStat.reportEvent("600", "70604");
                    reportStayDuration(false, 2051, false);
                    ThreadPool.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportStayDuration(true, 2100, false);
                        }
                    }, 300L);
                }
                // Without a wrapper, initContext builds one; otherwise the existing wrapper is
                // re-initialised with the new tagId and the type fields are copied again before
                // the refresh.
                if (wrapper == null) {
                    initContext();
                } else {
                    wrapper.init(tagId, 0, 5);
                    wrapper.momentIncomeType = momentIncomeType;
                    wrapper.momentType = tagType;
                    wrapper.tagid = tagIdTag;
                }

                if (recyclerView != null) {
                    // Restarts loading so the feed is fetched again with the newly chosen tag.
                    recyclerView.startRefresh();
                }
            }
        });
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                suggestView.loadCachedData();
            }
        });
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentFragment testtiem = initView end");
    }

    @Override
    protected void onCircleRead(){
        super.onCircleRead();
        // After the parent handles the read, the header's recommended circles are handed to
        // ThreadPool.executeDelayed to reload, with 800L.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                suggestView.loadRecommendCircles();
            }
        }, 800L);
    }

    @Override
    public void onRefresh() {
        // Does not call super, so a refresh here only queues a new lobby request through
        // ThreadPool.postDelayed with 100L.
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                suggestView.requestLobbyData();
            }
        }, 100L);
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.layoutId;
    }

    /**
     * Start time in milliseconds of the current stay period; 0 means no period is running.
     */
    private volatile long visitTime = 0L;

    /**
     * A start call stamps visitTime. An end call reports in the background, but only when a period
     * was running at call time. The tagId parameter hides the field of the same name and only
     * fills the "tagType" keys of the extras. pauseOrResume picks whether the end clears visitTime
     * or stamps it again.
     */
    public void reportStayDuration(boolean start,  int tagId, boolean pauseOrResume) {
        // Snapshot taken before stamping; it only gates end calls, so an end call with no running
        // period reports nothing.
        final long startTime = visitTime;
        if (start){
            setVisitTime(System.currentTimeMillis());
        }
        if (!start && startTime > 0) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Properties properties = new Properties();
                        // Uses the snapshot taken at call time, so a stamp made in between
                        // does not change the measured duration.
                        long duration = System.currentTimeMillis()-startTime;
                        if (startTime > 0 && duration > 0) {
                            // The duration is rounded up to whole seconds: 1000 ms gives 1, 1001
                            // ms gives 2, and 2500 ms gives 3.
                            properties.put("duration", duration%1000 == 0? duration/1000 : duration/1000 + 1);
                            // A visibility pause clears visitTime, so only a new start resumes
                            // timing; a filter switch stamps it again at once.
                            synchronized (CFRecommendMomentFragment.this) {
                                if (visitTime == startTime) {
                                    if (pauseOrResume){
                                        setVisitTime(0L);
                                    }else{
                                        setVisitTime(System.currentTimeMillis());
                                    }
                                }
                            }
                        }

                        String toUri = CFRecommendMomentFragment.this.toString();
                        // Keeps the part of the fragment's toString before the first '{'. If there
                        // is none, indexOf gives -1, substring throws, and the catch drops the
                        // whole report.
                        toUri = toUri.substring(0, toUri.indexOf('{'));
                        properties.put("toUri", ""+toUri);
                        properties.put("toExtras", ""+toJsonBundle(getArguments(),tagId));
                        // The activity name and extras are added only when both the activity and
                        // its intent exist; otherwise the event goes out without them.
                        if (getActivity() != null && getActivity().getIntent() != null){
                            String name = getActivity().getClass().toString();
                            // Keeps the text after the last dot of the class string: "class
                            // a.b.MainActivity" gives "MainActivity".
                            properties.put("activity", name.substring(name.lastIndexOf(".")+1));
                            Bundle bundle = getActivity().getIntent().getExtras();
                            if (bundle != null) {
                                JSONObject jsonObject = toJsonBundle(bundle, tagId);
                                if (jsonObject != null) {
                                    properties.put("activityExtras", jsonObject.toString());
                                }else{
                                    properties.put("activityExtras", "");
                                }
                            }else {
                                properties.put("activityExtras", "");
                            }
                        }
                        // Sent even when no duration was computed, in which case the properties
                        // carry no duration key.
                        GameStat.reportEventWithProperties("520", "22401", properties);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean isResume, boolean neverSetVisibleToUserBefore) {
        super.onVisibilityChanged(isResume, neverSetVisibleToUserBefore);
        android.util.Log.i("CFRecommendMoment111111", "onVisibleToUserChanged isVisibleToUser=" + isResume);
        // Becoming visible starts a period and hiding ends it with pause behaviour. The tag value
        // follows the current tagId: 2 gives 2051, and anything else gives 2100.
        reportStayDuration(isResume,(tagId == 2 ? 2051: 2100), true);
    }

    public synchronized void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }


}
