/*
 * A content fragment whose loadData does nothing.
 */
package com.tencent.gamehelper.ui.league;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

/**
 * 赛事基础页
 */

public class LeagueBaseFragment extends BaseContentFragment {

    @Override
    public void loadData() {

    }
}
