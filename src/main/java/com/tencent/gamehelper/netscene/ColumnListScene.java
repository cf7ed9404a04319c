/*
 * Fetches the column list for one channel of a game and mirrors it into local storage. The
 * constructor resolves the game id and fills the request. onNetEnd parses the returned columns and
 * upserts them, then seeds a per-column remind value in MMKV. Finally it deletes every stored
 * column of the same game that the server no longer lists, along with that column's remind key.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnListScene extends BaseNetScene {
   private Map requestParams = new HashMap();
   /**
    * The resolved game id, reused to tag parsed columns and to query stored columns for removal.
    */
   private int gameId = 0;

   public ColumnListScene(long channelId, int gameId) {
      // A gameId of 0 means the current game from AccountMgr; both the request and the field use
      // the resolved value.
      if (gameId == 0) {
         gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
      }

      this.requestParams.put("userId", AccountManager.getUserId());
      this.requestParams.put("gameId", gameId);
      this.gameId = gameId;
      this.requestParams.put("channelId", channelId);
   }

   @Override
   protected Map getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/game/subinfocolumnlist";
   }

   @Override
   protected int onNetEnd(int sceneType, int errCode, String errMsg, JSONObject json) {
      // Any failure, a missing data object or a missing list leaves storage untouched.
      if (sceneType == 0 && errCode == 0 && json != null) {
         JSONObject data = json.optJSONObject("data");
         if (data != null) {
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
               List<ColumnInfo> list = new ArrayList();
               Set columnSet = new HashSet();

               for (int i = 0; i < array.length(); ++i) {
                  JSONObject object = array.optJSONObject(i);
                  // Entries that fail to parse are skipped and are also absent from columnSet, so
                  // a stored copy of such a column is deleted below.
                  ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(object, this.gameId, true, i);
                  if (columnInfo != null) {
                     list.add(columnInfo);
                     columnSet.add(columnInfo.f_columnId);
                  }
               }

               ColumnInfoStorage.getInstance().addOrUpdateList(list, false);
               Iterator<ColumnInfo> listIterator = list.iterator();

               while (listIterator.hasNext()) {
                  ColumnInfo info = listIterator.next();
                  long remindVersion = MmkvPrefs.getDefault().getLong2("COLUMN_REMIND_" + info.f_columnId);
                  // Seeds the remind key with the column's last update only when none is stored (0
                  // or less), so an existing value is never overwritten.
                  if (remindVersion <= 0L) {
                     MmkvPrefs.getDefault().putLongSync("COLUMN_REMIND_" + info.f_columnId, info.f_lastUpdate);
                  }
               }

               // Columns stored locally but missing from the server list are removed
               List<ColumnInfo> dbColumns = ColumnInfoStorage.getInstance().getColumnListByGameId(this.gameId);
               // The query runs after the upsert, so it includes the columns just written. An
               // empty server list therefore removes every stored column of this game.
               List<ColumnInfo> delColumns = new ArrayList();
               Iterator<ColumnInfo> dbIterator = dbColumns.iterator();

               while (dbIterator.hasNext()) {
                  ColumnInfo dbColumn = dbIterator.next();
                  if (!columnSet.contains(dbColumn.f_columnId)) {
                     delColumns.add(dbColumn);
                  }
               }

               if (delColumns.size() > 0) {
                  ColumnInfoStorage.getInstance().delList(delColumns, true);
                  Iterator<ColumnInfo> delIterator = delColumns.iterator();

                  while (delIterator.hasNext()) {
                     ColumnInfo delColumn = delIterator.next();
                     // Removing the remind key means a column that comes back later gets a fresh
                     // seed.
                     MmkvPrefs.getDefault().removeSync("COLUMN_REMIND_" + delColumn.f_columnId);
                  }
               }
            }
         }
      }

      return 0;
   }
}
