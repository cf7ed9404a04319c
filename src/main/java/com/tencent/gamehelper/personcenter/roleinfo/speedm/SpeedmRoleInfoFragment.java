/*
 * Role info tab for this game, built on a shared battle tab fragment: it supplies a
 * RoleSpeedmDataParser as the data source and an adapter that maps view types 8, 9 and 1 to the
 * role card, privilege and recent-battle holders. When the adapter reports a holder that is the
 * role card, the fragment keeps it and sends its season overview clicks to the role selector.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.view.View;

import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.personcenter.battle.base.BattleAdapter;
import com.tencent.gamehelper.personcenter.battle.base.ChickenBaseBattleTabFragment;
import com.tencent.gamehelper.personcenter.battle.base.ItemDataSource;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewListener;

public class SpeedmRoleInfoFragment extends ChickenBaseBattleTabFragment implements ContentViewProvider {

    /**
     * Last role card holder the adapter reported; it is replaced each time one is reported.
     */
    private RoleCardBlock overview;

    @Override
    public ItemDataSource createDataParser() {
        return new RoleSpeedmDataParser(getGameId(), isBoundAccount());
    }

    @Override
    public BattleAdapter createAdapter() {
        return BattleAdapter.Builder.create(getActivity())
                .registerViewType(8, RoleCardBlock.class)
                .registerViewType(9, PrivilegeBlock.class)
                .registerViewType(1, SpeedmRecentInfoView.class)
                .listener(holder -> {
                    if (holder instanceof RoleCardBlock) {
                        overview = (RoleCardBlock) holder;
                        overview.setSeasonOverview(new SeasonOverviewListener() {
                            @Override
                            public void onOverviewClick(View v, long gameId, long roleId) {
                                // The game and role ids passed with the click are ignored; the
                                // selector is opened either way.
                                showRoleSelector();
                            }
                        });
                    }
                })
                .build();
    }

    @Override
    public View getContentView2() {
        // Exposes the inherited refresh layout as the content view.
        return refreshLayout;
    }
}
