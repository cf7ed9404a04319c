/*
 * Shows a league standings list. The ScoreNav passed in the arguments under LEAGUE_SCORE is copied
 * into scoreItems behind a header entry, and ScoreAdapter draws the header and the ranked rows
 * with two layouts. getContentView2 also hands the list view to a LeagueScoreNavFragment parent
 * when one hosts it.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreEntry;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreNav;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LeagueScoreFragment extends LeagueContentFragment {
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Index 0 always holds the header placeholder, so data rows start at index 1.
     */
    private List scoreItems = new ArrayList();


    private void loadScoreNav() {
        // Requires arguments that contain LEAGUE_SCORE. The list is rebuilt from scratch on every
        // call.
        ScoreNav scoreNav = (ScoreNav) getArguments().getSerializable("LEAGUE_SCORE");
        scoreItems.clear();
        // Rank -1 marks the header row, which getItemViewType maps to type 0.
        scoreItems.add(new ScoreEntry(-1));
        scoreItems.addAll(scoreNav.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化ListViw
     * @param view
     */
    private void initListView(final View view) {
        listView = (ListView)view.findViewById(ViewIds.listView);
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public View getContentView2() {
        if (getView() == null) {
            return null;
        }
        View view = getView().findViewById(ViewIds.listView);
        Fragment parent = getParentFragment();
        // Passes the list view to a LeagueScoreNavFragment parent through setScrollableListView;
        // any other parent gets nothing.
        if (parent != null && parent instanceof LeagueScoreNavFragment) {
            if (view != null && view instanceof ListView) {
                ((LeagueScoreNavFragment) parent).setScrollableListView((ListView)view);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(BizInfoResourceIds.fragment_league_score, null);
        initListView(layoutView);
        // The adapter must exist before loadScoreNav notifies it, so initListView runs first.
        loadScoreNav();
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scoreItems.size();
        }

        @Override
        public Object getItem(int position) {
            return scoreItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A negative rank selects the header layout (type 0); every other entry uses the row
            // layout (type 1).
            ScoreEntry scoreEntry = (ScoreEntry)scoreItems.get(position);
            if (scoreEntry.rank < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreEntry scoreEntry = (ScoreEntry)scoreItems.get(position);
            int viewType = getItemViewType(position);
            View view = convertView;
            // A recycled view already matches this type, because ListView keeps a separate recycle
            // pool for each of the two view types.
            if (view == null) {
                if (viewType == 0) {
                    view = LayoutInflater.from(getActivity()).inflate(BizInfoResourceIds.layout_league_score_item_1, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(BizInfoResourceIds.layout_league_score_item, null);
                }
            }
            // The header row is static, so only data rows are bound.
            if (viewType > 0) {
                TextView rankTv = (TextView) ViewCacheUtils.findViewCached(view, ViewIds.rankTv);
                ImageView leftIcon = (ImageView) ViewCacheUtils.findViewCached(view, ViewIds.leftIcon);
                ImageView rightIcon = (ImageView) ViewCacheUtils.findViewCached(view, ViewIds.rightIcon);

                TextView userName = (TextView) ViewCacheUtils.findViewCached(view, ViewIds.userName);
                TextView tvShep = (TextView) ViewCacheUtils.findViewCached(view, ViewIds.tv_shep);
                TextView tvCredit = (TextView) ViewCacheUtils.findViewCached(view, ViewIds.tv_credit);
                TextView tvPoint = (TextView) ViewCacheUtils.findViewCached(view, ViewIds.tv_point);

                ImageLoader.displayImage( scoreEntry.leftIconUrl, leftIcon);
                ImageLoader.displayImage( scoreEntry.rightIconUrl, rightIcon);

                // The displayed rank is the list position, not scoreEntry.rank. Because the header
                // sits at index 0, position equals the 1-based place. Positions 1 to 3 get the top
                // color and position 4 onward the normal color.
                rankTv.setText("" + position);
                if (position <= 3) {
                    rankTv.setTextColor(getResources().getColor(InfoStringIds.rankTopColor));
                } else {
                    rankTv.setTextColor(getResources().getColor(InfoStringIds.rankNormalColor));
                }
                userName.setText(scoreEntry.name);
                tvShep.setText("" + scoreEntry.value1);
                tvCredit.setText("" + scoreEntry.value2);
                tvPoint.setText("" + scoreEntry.value3);
            }

            return view;
        }
    }
}
