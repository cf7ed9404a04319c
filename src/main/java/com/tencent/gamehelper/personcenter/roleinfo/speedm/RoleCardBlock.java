/*
 * List item holder for the role card: it inflates the card layout and passes each RoleCardItemData
 * to both the area-info view and the card content view.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.personcenter.battle.base.ViewTypeAdapter;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewListener;

/**
 * 角色卡片
 */
public class RoleCardBlock extends ViewTypeAdapter.ItemHolder {

    public RoleCardContentView cardContentView;

    private RoleAreaInfoView areaInfoView;

    /**
     * Held here until bind, so setSeasonOverview must be called before a card is bound for the
     * area-info view to receive it.
     */
    private SeasonOverviewListener seasonOverview;

    public RoleCardBlock() {

    }

    @Override
    protected void bind(int position, Object data) {
        bindCard(position, (RoleCardItemData) data);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(GameLayoutIds.roleCard);

        areaInfoView = (RoleAreaInfoView) findView(GameViewIds.roleAreaInfo);
        cardContentView = (RoleCardContentView) findView(GameViewIds.roleCardContent);
    }

    protected void bindCard(int position, final RoleCardItemData cardData) {
        // Reassigned on every bind, so a listener set later reaches the view on the next bind.
        areaInfoView.seasonListener = seasonOverview;
        areaInfoView.updateView(cardData);

        cardContentView.updateView(cardData);
    }

    public void setSeasonOverview(SeasonOverviewListener seasonOverview) {
        this.seasonOverview = seasonOverview;
    }
}
