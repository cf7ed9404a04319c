/*
 * Shows the player statistics of a match's two teams in a vertical list, built entirely from the
 * fragment's arguments, since loadData does nothing. onCreateView sets up the list and its
 * adapter. readArguments then parses a team JSON object into chartItem and a player JSON array
 * into two per-team lists, and posts refreshViews. refreshViews toggles the empty view and hands
 * the chart item, both lists and the tab number to the adapter.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailPlayerFragment extends BaseContentFragment {

    /**
     * Stays null until parsePlayerLists sees a non-empty root array; refreshViews treats null the
     * same as empty.
     */
    ArrayList teamAPlayers;
    ArrayList teamBPlayers;
    private View emptyView;
    RecyclerView recyclerView;
    ChartItem chartItem;
    /**
     * Read from the "detal_tab_num" argument and passed to the adapter as its list style, which
     * sets the top padding of team header rows.
     */
    private int tabNum = 0;
    ScheduleDetailPlayerAdapter adapter;
    View rootView;

    @Override
    public void loadData() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so no container layout params apply to the root view.
        this.rootView = layoutInflater.inflate(ViewIds.fragmentCourseDetailPlayer, (ViewGroup) null);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(BizInfoResourceIds.playerRecyclerView);
        this.adapter = new ScheduleDetailPlayerAdapter(getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = this.rootView.findViewById(BizInfoResourceIds.emptyView);
        // Must run after the adapter and emptyView are assigned, because the refreshViews it posts
        // uses both.
        readArguments();
        return this.rootView;
    }

    // The JSON holds two arrays: players of team A, then players of team B.
    private void parsePlayerLists(String json) {
        if (json != null) {
            // Stays 0 when chartItem is null, so parseChartItem has to run first for players to
            // carry the real match id.
            long matchId = 0;
            if (this.chartItem != null) {
                matchId = this.chartItem.mId;
            }
            try {
                JSONArray rootArray = new JSONArray(json);
                // An empty root array leaves both lists null rather than empty.
                if (rootArray.length() <= 0) {
                    return;
                }
                // Each call replaces both lists, so a second parse discards earlier players.
                this.teamAPlayers = new ArrayList(0);
                this.teamBPlayers = new ArrayList(0);
                if (rootArray.length() > 0) {
                    JSONArray teamAArray = rootArray.optJSONArray(0);
                    if (teamAArray != null && teamAArray.length() > 0) {
                        // Entries that are not objects, or that CoursePlayerInfo.parseInfo returns
                        // null for, are skipped. Arrays after index 1 are ignored.
                        for (int i = 0; i < teamAArray.length(); i++) {
                            CoursePlayerInfo info = CoursePlayerInfo.parseInfo(teamAArray.optJSONObject(i), matchId);
                            if (info != null) {
                                this.teamAPlayers.add(info);
                            }
                        }
                    }
                    if (rootArray.length() > 1) {
                        JSONArray teamBArray = rootArray.optJSONArray(1);
                        if (teamBArray != null && teamBArray.length() > 0) {
                            for (int i = 0; i < teamBArray.length(); i++) {
                                CoursePlayerInfo info = CoursePlayerInfo.parseInfo(teamBArray.optJSONObject(i), matchId);
                                if (info != null) {
                                    this.teamBPlayers.add(info);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null or malformed string leaves chartItem null; the adapter's setData then adds no rows at
     * all, even when players were parsed.
     */
    private void parseChartItem(String json) {
        if (json != null) {
            try {
                this.chartItem = new ChartItem(new JSONObject(json));
            } catch (Exception e) {
            }
        }
    }

    /**
     * With no arguments nothing is parsed and refreshViews is never posted, so the views keep
     * their inflated state.
     */
    private void readArguments() {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            String teamStr = arguments.getString("detal_team_str");
            String playerStr = arguments.getString("detal_player_str");
            this.tabNum = arguments.getInt("detal_tab_num", 0);
            // The team object is parsed before the players because each player is tagged with
            // chartItem's id.
            parseChartItem(teamStr);
            parsePlayerLists(playerStr);
            // refreshViews runs as a runnable posted through ThreadPool.runOnUiThread rather than
            // being called directly.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CourseDetailPlayerFragment.this.refreshViews();
                }
            });
        }
    }

    public void refreshViews() {
        // The list counts as empty only when both teams are null or empty. In that case the tip is
        // shown while the loading indicator and the action are hidden.
        if ((this.teamAPlayers == null || this.teamAPlayers.isEmpty()) && (this.teamBPlayers == null || this.teamBPlayers.isEmpty())) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.findViewById(BizInfoResourceIds.emptyLoading).setVisibility(View.GONE);
            this.emptyView.findViewById(BizInfoResourceIds.emptyTip).setVisibility(View.VISIBLE);
            this.emptyView.findViewById(BizInfoResourceIds.emptyAction).setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        ScheduleDetailPlayerAdapter scheduleDetailPlayerAdapter = this.adapter;
        if (scheduleDetailPlayerAdapter != null) {
            // Passes data even when both lists are empty, so team headers still appear if
            // chartItem was parsed.
            scheduleDetailPlayerAdapter.setData(this.chartItem, this.teamAPlayers, this.teamBPlayers);
            this.adapter.setListStyle(this.tabNum);
        }
    }
}
