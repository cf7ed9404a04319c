/*
 * Shows a league's point standings as one list grouped by section, using the cached league JSON
 * for the current menu's gameId, leagueId and type. When the view is created, loadLeagueData shows
 * whatever is cached and sends a PointInfoListScene request. On success the callback stores the
 * raw response through LeagueStorage and rebuilds the rows from the cache on the UI thread. The
 * rows are flattened into ScoreSection objects: one group header per group, a single column-title
 * row after the first header, and one row per team. Pull-to-refresh sends the same request and
 * sets refreshTipPending, so the callback then shows a tip with the outcome.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.PointInfoListScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreEntry;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreSection;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分排名 v2
 */
public class LeagueScoreFragmentV2 extends LeagueContentFragment {

    /**
     * Flat row list read directly by the adapter; loadLeagueData replaces its contents in place,
     * so the adapter never needs a new reference.
     */
    private List items = new ArrayList();

    private ListView listView;

    private SwipeRefreshLayout refreshLayout;
    private InfoStateView statusHelper;

    private TextView tipView;
    /**
     * Only the pull-to-refresh listener sets this, and every callback clears it, so the initial
     * load and retry loads never show a tip.
     */
    private boolean refreshTipPending = false;

    /**
     * userData is the MenuInfo attached in requestLeagueInfo, so the response is stored under the
     * same game, league and type key that loadLeagueData reads back.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errorCode, String msg, JSONObject responseJson, Object userData)
        {
            // A call counts as successful only when both flag and errorCode are 0; any other
            // response leaves the cached entry untouched.
            if (flag == 0 && errorCode == 0)
            {
                MenuInfo menuInfo = (MenuInfo)userData;
                League leagueItem = new League();
                leagueItem.f_gameId = menuInfo.gameId;
                leagueItem.f_leagueId = menuInfo.leagueId;
                leagueItem.f_type = menuInfo.type;
                // The whole response is kept as text; loadLeagueData parses it again from the
                // data.list path instead of using responseJson directly.
                leagueItem.f_leagueInfo = responseJson.toString();

                // The storage write comes before the reload below, which rereads through
                // LeagueManager.getLeagueItem rather than using this response.
                LeagueStorage.getInstance().addOrUpdate(leagueItem);

                // A detached fragment has no activity, so the UI work is skipped, but the data has
                // already been stored.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // False means no new request is sent, so a successful response cannot
                            // start another fetch.
                            loadLeagueData(false);

                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }

            // This second runnable runs for both outcomes and updates the state view and the tip;
            // on success it is posted after the reload runnable above.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errorCode == 0) {
                            statusHelper.hide();
                            if (refreshTipPending) {
                                showTipAnimated(tipView, "(づ￣ 3￣)づ已刷新！");
                            }
                        } else {
                            // The retry button reloads with a network request, so the cached rows
                            // are shown again and a new fetch starts.
                            statusHelper.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadLeagueData(true);
                                }
                            });
                            if (refreshTipPending) {
                                // String concatenation turns a null msg into the text "null"
                                // instead of passing null to the tip.
                                showTipAnimated(tipView, "" + msg);
                            }
                        }
                        refreshTipPending = false;
                    }
                });
            }
        }
    };

    /**
     * Shows cached standings and optionally fetches new ones. Nothing happens without a MenuInfo.
     * The request is sent before the cache check, so an empty cache still triggers a fetch. For
     * example, a list with group A holding two teams and group B holding one team gives six rows:
     * A, title, team, team, B, team.
     */
    private void loadLeagueData(boolean doNetworkReq) {
        MenuInfo menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return;
        }

        LeagueManager manager = LeagueManager.getInstance();
        League leagueItem = manager.getLeagueItem(menuInfo.gameId, menuInfo.leagueId, menuInfo.type);
        if (doNetworkReq) {
            requestLeagueInfo(menuInfo);
        }

        // Nothing cached yet: the current rows stay as they are until the callback stores a
        // response and calls back in here.
        if (leagueItem == null) {
            return;
        }

        String ret = leagueItem.f_leagueInfo;
        List tempItems = new ArrayList();

        try {
            JSONObject jsonObj = new JSONObject(ret); // 加载本地JSON数据
            JSONObject data = jsonObj.getJSONObject("data");
            JSONArray list = data.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject groupObj = list.getJSONObject(i);
                String name = groupObj.optString("gname");

                ScoreSection toom = new ScoreSection(name);
                tempItems.add(toom);

                // The column-title row appears once only, directly under the first group header,
                // and later groups get no title row.
                if (i == 0) {
                    ScoreSection title = new ScoreSection("title");
                    tempItems.add(title);
                }

                JSONArray plist = groupObj.getJSONArray("plist");
                for (int j = 0; j < plist.length(); j++) {
                    JSONObject item = plist.getJSONObject(j);
                    // Built from the team object; getView reads its entry field for rank, logo,
                    // name, score, win and fail.
                    ScoreSection toom1 = new ScoreSection(item);
                    tempItems.add(toom1);
                }
            }

        } catch (Exception e){
            // If parsing fails partway, the rows built so far are still used below, so the list
            // can show some groups without the rest.
            e.printStackTrace();
        }

        items.clear();
        items.addAll(tempItems);
        // The adapter exists from construction, so this works even when the ListView has not been
        // created yet.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (ListView) view.findViewById(BizInfoResourceIds.scoreListView);
        listView.setAdapter(adapter);

        tipView = (TextView) view.findViewById(BizInfoResourceIds.refreshTipView);

        // Bottom padding for the state container comes from a dimension resource, read through the
        // application context.
        view.findViewById(BizInfoResourceIds.stateContainer).setPadding(0, 0, 0, AppContextHolder.getContext().getResources().getDimensionPixelOffset(InfoDimenIds.stateViewBottomPadding));
        // The state view starts in progress mode. It stays that way until the network callback
        // either hides it or shows the retry button.
        statusHelper = new InfoStateView(getActivity(), (LinearLayout) view.findViewById(BizInfoResourceIds.stateContainer), refreshLayout);
        statusHelper.showProgress();
    }

    /**
     * The tip flag is set even when there is no MenuInfo; then no request is sent and the flag
     * stays set until a later callback clears it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            MenuInfo menuInfo = getMenuInfo();
            if (menuInfo != null) {
                requestLeagueInfo(menuInfo);
            }
            refreshTipPending = true;
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Row kinds come from sectionName: "title" gives 0 (column titles), any other non-empty
        // name gives 1 (group header), and an empty name gives 2 (team). A group actually named
        // "title" would therefore be drawn as a title row.
        @Override
        public int getItemViewType(int position) {
            ScoreSection item = (ScoreSection) items.get(position);
            boolean isSection = !TextUtils.isEmpty(item.sectionName);
            if (isSection && TextUtils.equals("title", item.sectionName)) {
                return 0;
            }
            if (isSection) {
                return 1;
            }
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            // This must match the three values returned by getItemViewType, so the ListView only
            // hands back a convertView of the same kind.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ScoreSection item = (ScoreSection) items.get(position);
            int itemType = getItemViewType(position);
            View retView = null;
            // Reusing convertView without checking its layout depends on the view-type split
            // above.
            if (convertView == null) {
                if (itemType == 0) {
                    retView = LayoutInflater.from(getActivity()).inflate(ViewIds.scoreTitleItem, null);
                }  else if (itemType == 1) {
                    retView = LayoutInflater.from(getActivity()).inflate(ViewIds.scoreGroupItem, null);
                } else {
                    retView = LayoutInflater.from(getActivity()).inflate(ViewIds.scoreTeamItem, null);
                }
            } else {
                retView = convertView;
            }

            // Title rows need no binding; their inflated layout is shown as it is.
            if (itemType == 1) {
                TextView tv = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.groupNameView);
                tv.setText(item.sectionName);

            } else if (itemType == 2) {
                ScoreEntry curSeason = item.entry;
                TextView rank = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.rankView);
                ImageView logo = (ImageView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.logoView);
                TextView name = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.nameView);
                TextView score = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.scoreView);

                TextView win = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.winView);
                TextView fail = (TextView) ViewCacheUtils.findViewCached(retView, BizInfoResourceIds.failView);

                ImageLoader.loadImage(curSeason.logoUrl, logo);
                // Concatenating with "" makes setText receive a CharSequence, so the value is
                // shown as text and not read as a resource id.
                rank.setText("" + curSeason.rank);
                name.setText(curSeason.name);
                score.setText("" + curSeason.score);
                win.setText("" + curSeason.win);
                fail.setText("" + curSeason.fail);
            }

            return retView;
        }
    };

    private void requestLeagueInfo(MenuInfo menuInfo) {
        // leagueId is narrowed to int for the request; the MenuInfo goes along as the scene object
        // and comes back to the callback as userData.
        BaseNetScene reqScene = new PointInfoListScene(menuInfo.gameId, (int)menuInfo.leagueId);
        reqScene.setCallback(netCallback);
        reqScene.setObject(menuInfo);
        EventDispatcher.getInstance().sendWithPriority(reqScene);
    }

    // ===============================================================================
    // 重写父类接口
    // ===============================================================================
    @Override
    public View getContentView2() {
        // Returns null before the view exists or after it has been torn down; otherwise it returns
        // the score list.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(BizInfoResourceIds.scoreListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ViewIds.leagueScoreFragmentV2, null);

        // Cached data is loaded before the views are built; items is already filled when initViews
        // attaches the adapter, so the first layout shows it.
        loadLeagueData(true);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
