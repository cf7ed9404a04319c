/*
 * Footer item of the more-battle-record view type. The constructor sets hasMore, battleId and
 * jump, and records starts as an empty list for callers to fill.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

public class MoreBattleRecordData extends BaseAdapterItemData {

	public boolean hasMore;
    public long battleId;
	public HomePageFunction jump;
    public List records = new ArrayList();

	public MoreBattleRecordData(boolean hasMore, long battleId, HomePageFunction jump) {
		super(ItemViewType.MORE_BATTLE_RECORD_INFO);
		this.hasMore = hasMore;
        this.battleId = battleId;
        this.jump = jump;
	}
}
