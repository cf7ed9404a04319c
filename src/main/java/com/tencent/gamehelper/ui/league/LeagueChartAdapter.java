/*
 * Shows the match schedule of one league as a paged list, with a date header shown only above the
 * first match of each date. seenDates records which dates already have a header across all loaded
 * pages, and it is cleared whenever buildRequest starts again at page 0. onPrepare fills the list
 * from the cached schedule that LeagueManager returns for type 6, and onFirstPage stores the first
 * network page back into LeagueStorage under the same game id, league id and type. As in the
 * league list, a ChartItem with mId 0 acts as a loading footer that loadNext adds and hideLoading
 * removes.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventMatchListScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueChartAdapter extends PageListAdapter {
    /**
     * Fixed at construction; it goes into every EventMatchListScene and into the storage key
     * written by onFirstPage.
     */
    private int leagueId;
    /**
     * Dates that already received a header row. It is shared by cached and network parsing, so
     * parse order decides which item gets the header.
     */
    private Set seenDates = new HashSet();

    protected LeagueChartAdapter(Context context, int leagueId) {
        super(context);
        this.leagueId = leagueId;
    }

    /**
     * Clearing on page 0 lets a refresh rebuild headers from scratch; later pages keep the set, so
     * a date continuing from the previous page gets no second header.
     */
    @Override
    public BaseNetScene buildRequest() {
        if (pageIndex == 0) {
            seenDates.clear();
        }
        int gameId = GameManager.getCGameId();
        BaseNetScene scene = new EventMatchListScene(gameId, leagueId, pageIndex);
        // The game id attached here is what onFirstPage receives and casts back to int.
        scene.setObject(gameId);
        return scene;
    }

    @Override
    public void onPrepare() {
        int gameId = GameManager.getCGameId();
        // The type 6 here must match the f_type that onFirstPage writes, or the cache saved by one
        // is never found by the other.
        League leagueItem = LeagueManager.getInstance().getLeagueItem(gameId, leagueId, 6);
        if (leagueItem == null) {
            return;
        }

        String leagueInfo = leagueItem.f_leagueInfo;
        try {
            JSONObject object = new JSONObject(leagueInfo);
            List items = parseItems(object);
            if (items.size() > 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageCount falls back to 0 when data or the key is missing. The result is true once pageIndex
     * has reached pageCount.
     */
    @Override
    public boolean parseHasMore(JSONObject jsonObject) {
        int pageCount = 0;
        try {
            pageCount = jsonObject.getJSONObject("data").optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex >= pageCount;
    }

    /**
     * Removes the trailing id-0 footer only; an empty list or a real last match is left as is.
     */
    @Override
    public void hideLoading() {
        //隐藏loading
        if (items.size() == 0) {
            return;
        }

        ChartItem lastItem = (ChartItem) items.get(items.size() - 1);
        if (lastItem.mId == 0) {
            items.remove(lastItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Each match gets its date only if that date has not been seen yet; otherwise it gets an empty
     * date. For dates A, A, B the items get "A", "", "B". Any exception ends parsing quietly with
     * the items collected so far.
     */
    @Override
    public List parseItems(JSONObject jsonObject) {
        List items = new ArrayList<ChartItem>();
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String date = json.optString("date");
                if (seenDates.contains(date)) {
                    ChartItem leagueItem = new ChartItem(json, "");
                    items.add(leagueItem);
                } else {
                    ChartItem leagueItem = new ChartItem(json, date);
                    items.add(leagueItem);
                    seenDates.add(date);
                }
            }
        } catch (Exception e) {

        }
        return items;
    }

    /**
     * Saves the whole first-page JSON as the league's type 6 record, replacing the earlier one for
     * this game and league.
     */
    @Override
    public void onFirstPage(JSONObject jsonObject, Object object) {
        int gameId = (int) object;
        //存储数据
        try {
            League leagueItem = new League();
            leagueItem.f_gameId = gameId;
            leagueItem.f_leagueId = leagueId;
            leagueItem.f_type = 6;
            leagueItem.f_leagueInfo = jsonObject.toString();
            LeagueStorage.getInstance().addOrUpdate(leagueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    /**
     * mId 0 marks the loading footer (type 0); every real match is type 1, and the two layouts are
     * recycled separately.
     */
    @Override
    public int getItemViewType(int i) {
        ChartItem leagueItem = (ChartItem) items.get(i);
        if (leagueItem.mId == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Reuses convertView when given, relying on the view type to keep footer and match layouts
     * apart. Only match rows are bound.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ChartItem leagueItem = (ChartItem) items.get(i);
        int type = getItemViewType(i);

        //创建view
        if (null == convertView) {
            if (leagueItem.mId == 0) {
                convertView = LayoutInflater.from(context).inflate(ViewIds.loadingFooter, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(ViewIds.leagueChartItem, null);
            }
        }

        if (type <= 0) {
            return convertView;
        }

        View view_date = ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.chartItemContainer);
        TextView tv_date = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.chartDate);
        View date_view = ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.chartDateDivider);
        TextView tv_status = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueStatus);
        TextView tv_title = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueTitle);
        TextView tv_time = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueTime);
        TextView tv_team_a_score = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamAScore);
        TextView tv_team_b_score = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamBScore);
        TextView tv_team_a_name = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamAName);
        ImageView iv_team_a_icon = (ImageView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamAIcon);
        ImageView iv_team_b_icon = (ImageView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamBIcon);
        TextView tv_team_b_name = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.teamBName);
        TextView tv_watch = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.watchText);

        // An empty leagueDate means the match continues the previous date, so the divider is shown
        // in place of the date header.
        if(TextUtils.isEmpty(leagueItem.leagueDate)) {
            tv_date.setVisibility(View.GONE);
            date_view.setVisibility(View.VISIBLE);
        }else {
            tv_date.setVisibility(View.VISIBLE);
            date_view.setVisibility(View.GONE);
            tv_date.setText(leagueItem.leagueDate);
        }
        tv_title.setText(leagueItem.leagueName);
        // The container carries its ChartItem in its tag alongside the shared emptyClickListener.
        view_date.setOnClickListener(emptyClickListener);
        view_date.setTag(leagueItem);

        //赛程状态
        if (leagueItem.leagueStatus == 0) {
            tv_status.setText("未开始");
            tv_watch.setText("观看直播");
        } else if (leagueItem.leagueStatus == 1) {
            tv_status.setText("进行中");
            tv_watch.setText("观看直播");
        } else if (leagueItem.leagueStatus == 2) {
            tv_status.setText("已结束");
            tv_watch.setText("观看回顾");
        }

        //联赛名称
        tv_title.setText(leagueItem.leagueName);

        //联赛时间
        tv_time.setText(leagueItem.leagueTime);

        //战队主客队分数
        if (!TextUtils.isEmpty(leagueItem.teamaScore + "")) {
            tv_team_a_score.setText(leagueItem.teamaScore + "");
        }
        tv_team_a_name.setText(leagueItem.teamaName);
        ImageLoader.load(leagueItem.teamaLogo, iv_team_a_icon);

        if (!TextUtils.isEmpty(leagueItem.teambScore + "")) {
            tv_team_b_score.setText(leagueItem.teambScore + "");
        }
        tv_team_b_name.setText(leagueItem.teambName);
        ImageLoader.load(leagueItem.teambLogo, iv_team_b_icon);

        return convertView;
    }

    /**
     * Adds a single mId-0 footer unless the last item already is one.
     */
    @Override
    public void loadNext() {
        if (items.size() > 0) {
            ChartItem leagueItem = (ChartItem) items.get(items.size() - 1);
            if (leagueItem.mId == 0) {
                return;
            }
        }

        ChartItem leagueItem = new ChartItem(0L, "");
        items.add(leagueItem);
        notifyDataSetChanged();
    }
}
