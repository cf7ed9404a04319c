/*
 * Hosts SubmitWorksFragment with the action bar hidden and passes it a work type and a game id
 * taken from the intent. The game id defaults to the current sub-game, and the back key is handed
 * entirely to the fragment.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;

public class SubmitWorksActivity extends BaseActivity {

    private SubmitWorksFragment worksFragment;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment alone decides whether the screen
        // closes; while no fragment exists, back does nothing.
        if (worksFragment != null) {
            worksFragment.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activity_submit_works);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        // The type stays 0 only when there is no intent; an intent without the extra gives 0x01.
        int type = 0;
        int gameId = AccountMgr.getInstance().getCurrentSubGameId();
        if (getIntent() != null) {
            type = getIntent().getIntExtra("submit_work_type", 0x01);
            gameId = getIntent().getIntExtra("submit_work_game_id", gameId);
        }
        FragmentManager manager = getSupportFragmentManager();
        worksFragment = (SubmitWorksFragment) manager.findFragmentById(BizInfoResourceIds.fragment_container);
        if (worksFragment != null) {
            return;
        }
        worksFragment = new SubmitWorksFragment();
        Bundle arg = new Bundle();
        arg.putInt("submit_work_type", type);
        arg.putInt("submit_work_game_id", gameId);
        worksFragment.setArguments(arg);

        // The fragment is added with commitAllowingStateLoss, so the commit does not throw if the
        // state has already been saved.
        manager.beginTransaction().add(BizInfoResourceIds.fragment_container, worksFragment).commitAllowingStateLoss();
    }
}
