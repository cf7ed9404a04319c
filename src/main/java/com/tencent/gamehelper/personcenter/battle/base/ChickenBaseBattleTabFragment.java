/*
 * Battle tab whose rows come from BaseAdapterItemData.parse, using an ItemDataSource the subclass
 * supplies, and replace the adapter's contents.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.os.Bundle;

import com.tencent.common.log.TLog;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class ChickenBaseBattleTabFragment extends BaseBattleTabFragment {

    private ItemDataSource dataParser;
    @Override
    protected void setupBattleListData(String data) {
        TLog.d(TAG2, "setupCurrentRoleBattleListData:" + data);

        List items = BaseAdapterItemData.parse(data, dataParser);
        // A null result leaves the current rows on screen, while an empty list clears them.
        if (items != null) {
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    public abstract ItemDataSource createDataParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the adapter is created before the parser.
        dataParser = createDataParser();
    }

    private static final String TAG2 = ChickenBaseBattleTabFragment.class.getSimpleName();
}
