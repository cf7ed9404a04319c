/*
 * Opens a single league: it sets the layout, adds a LeagueFragment to the container on a fresh
 * start, and sets the window title from the league_title extra that GameLeagueFragment sends.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

/**
 * 单个赛事
 */
public class LeagueActivity extends BaseActivity {

    private String title;

    private void initTitle() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        title = intent.getStringExtra("league_title");
        // When the extra is missing, the "" prefix makes the title the text "null".
        setTitle("" + title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activityLeague);

        // On restore the fragment manager brings back the fragment, so this return avoids a
        // duplicate; initTitle is not called on that path either.
        if (savedInstanceState != null)
            return;

        LeagueFragment leagueFragment = new LeagueFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .add(BizInfoResourceIds.fragmentContainer, leagueFragment)
                .commitAllowingStateLoss();

        initTitle();
    }
}
