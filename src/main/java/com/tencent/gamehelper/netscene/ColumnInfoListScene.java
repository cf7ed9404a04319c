/*
 * Fetches recommended info columns for a channel and, on the first page only, makes the local
 * column store match the server's list. onNetEnd parses and saves every item. It then deletes the
 * stored unsubscribed columns of the same game that the server no longer lists, together with
 * their COLUMN_REMIND_ keys in MmkvPrefs. Later pages, failed calls and malformed replies change
 * nothing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnInfoListScene extends BaseNetScene {
    private Map params = new HashMap();
    private int gameId = 0;
    private long lastColumnId;
    public ColumnInfoListScene(long channelId, long lastColumnId, int regionId){
        params.put("userId", AccountManager.getUserId());
        // A regionId of 0 is replaced by the current game's id. That id then also keys the parsed
        // columns and the cleanup.
        if(regionId == 0) {
            regionId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        }
        params.put("gameId", regionId);
        gameId = regionId;
        params.put("channelId", channelId);
        params.put("lastColumnId", lastColumnId);
        this.lastColumnId = lastColumnId;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/recoinfocolumnlist";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        do {
            if (retCode != 0 || businessRetCode != 0) {
                break;
            }

            if (response == null) {
                break;
            }

            // A positive lastColumnId marks a later page. Syncing only on the first page stops a
            // partial page from deleting columns that earlier pages listed.
            if(lastColumnId > 0) {
                break;
            }

            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                break;
            }

            JSONArray list = data.optJSONArray("list");
            if (list == null) {
                break;
            }

            List<ColumnInfo> infoList = new ArrayList<ColumnInfo>();
            Set<Long> columnSet = new HashSet<Long>();
            for (int index = 0; index < list.length(); ++index) {
                JSONObject jsonObject = list.optJSONObject(index);
                // The list index is passed as each item's position. Items that parse to null are
                // skipped and do not count as listed, so a stored unsubscribed copy of such an
                // item can be deleted.
                ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(jsonObject, gameId, false, index);
                if (columnInfo == null) {
                    continue;
                }
                infoList.add(columnInfo);
                columnSet.add(columnInfo.f_columnId);
            }

            ColumnInfoStorage.getInstance().addOrUpdateList(infoList, false);
            // Only unsubscribed columns can be removed, so a subscribed column stays even when the
            // server drops it. For example, with stored unsubscribed columns 1, 2 and 3 and a
            // server list of 2, 3 and 4, column 1 and its remind key are deleted.
            List<ColumnInfo> columnInfos = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameId(gameId);
            List<ColumnInfo> tmpList = new ArrayList<ColumnInfo>();
            for(ColumnInfo item : columnInfos) {
                if(!columnSet.contains(item.f_columnId)) {
                    tmpList.add(item);
                }
            }
            if(tmpList.size() > 0) {
                ColumnInfoStorage.getInstance().delList(tmpList, true);

                for(ColumnInfo item : tmpList) {
                    MmkvPrefs.getDefault().removeSync("COLUMN_REMIND_" + item.f_columnId);
                }
            }

        } while (false);

        return 0;
    }
}
