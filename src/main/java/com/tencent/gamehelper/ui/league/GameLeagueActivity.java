/*
 * Hosts the league list screen: it sets the layout, hides the action bar and, only on a fresh
 * start, adds a GameLeagueFragment to the fragment container.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

/**
 * 游戏赛事
 */
public class GameLeagueActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activityGameLeague);

        // On restore the fragment manager re-creates the fragment itself, so returning here avoids
        // adding a second copy; the action bar hide is skipped in that case too.
        if (savedInstanceState != null)
            return;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        GameLeagueFragment gameLeagueFragment = new GameLeagueFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .add(BizInfoResourceIds.fragmentContainer, gameLeagueFragment)
                .commitAllowingStateLoss();
    }
}
