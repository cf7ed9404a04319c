/*
 * Builds a ranking-list adapter item from server JSON. fromJson reads the title, the jump object
 * and at most the first four entries of info.list, and each entry object becomes a RankingEntry
 * through that class's own fromJson. Only opt accessors are used, so missing string keys become
 * empty strings and missing numbers become zero.
 */
package com.tencent.gamehelper.personcenter.battle.common.ranking;

import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingListData extends BaseAdapterItemData {
	
	public String title;
	
	public List items = new ArrayList();
	
	public JSONObject jump;
	
	public RankingListData() {
		super(ItemViewType.RANKING_LIST_INFO);
	}
	
	public static RankingListData fromJson(JSONObject root) {
		if (root == null)
			return null;

		RankingListData result = new RankingListData();
		
		JSONObject info = root.optJSONObject("info");
		if (info == null)
			return null;
		result.title = info.optString("title");
		result.jump = info.optJSONObject("jump");
		
		JSONArray listArray = info.optJSONArray("list");
		if (listArray != null) {
			int size = listArray.length();
			// Only the first four array slots are read, and slots that are not objects are
			// skipped, so items can hold fewer than four entries even when the list is longer.
			size = listArray.length() < 4 ? size : 4;
			for (int i = 0; i < size; i++) {
				JSONObject entryObject = listArray.optJSONObject(i);
				if (entryObject != null) {
					result.items.add(RankingEntry.fromJson(entryObject));
				}
			}
		}

		return result;
	}
	
	
	public static class RankingEntry {
		
		public String icon;
		
		public int sex;
		
		public String sortIcon;
		
		public String nick;
		
		public String community;
		
		public String userId;
		
		public String roleId;
		
		public int sort;
		
		public String extKey;
		
		public int value;
		
		public static RankingEntry fromJson(JSONObject entryObject) {
			if (entryObject == null)
				return null;

			RankingEntry entry = new RankingEntry();
			entry.icon = entryObject.optString("icon");
			entry.sex = entryObject.optInt("sex");
			entry.sortIcon = entryObject.optString("sortIcon");
			entry.nick = entryObject.optString("nick");
			entry.community = entryObject.optString("community");
			
			entry.roleId = entryObject.optString("roleId");
			entry.userId = entryObject.optString("userId");
			entry.sort = entryObject.optInt("sort");
			
			// The "k" and "v" pair is a key plus a nested value object. The key string goes to
			// extKey, and only the integer found under v.v is kept as value.
			String key = entryObject.optString("k");
			entry.extKey = key;
			
			JSONObject _valueObject = entryObject.optJSONObject("v");
			int value = _valueObject != null ? _valueObject.optInt("v") : 0;
			entry.value = value;
			
			return entry;
		}
		
	}
	
	
	

	
}
