/*
 * Parses a server list of recent battles into RecentBattleData items, one per object in info.list.
 * parseList walks the array and passes each object to parseItem, which fills the map, mode, timing
 * and id fields. parseItem then calls parseInfoList for the key/value stat rows and parseLabels
 * for the labels, and copies the sourceId and gameName arguments onto every item. A null root,
 * info or list yields null, while a zero-length list yields an empty list.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentBattleData extends BaseAdapterItemData {

	public String mapDesc;
	
	public String mapIcon;
	
	public long battleId;
	
	public String modeDesc;
	
	public String modeIcon;
	
	public HomePageFunction jump;
	
	public String playTime;
	
	public String survivalTime;
	
	public int survivalProc;
	
	public List infoList;
	
	public List labels;
	
	public String sourceName;
	
	public String sourceId;

	/**
	 * Stays null unless the entry carries an "extOpt" object, in which case it holds that object's
	 * JSON text.
	 */
	public String extOpt = null;
	
	/**
	 * One stat row. key comes from "k"; info, value, flag and code come from the nested "v"
	 * object; supValue and supCode come from the optional "sup" object. Both colour fields are
	 * ARGB ints produced by StringUtil.parseColorArgb.
	 */
	public static class InfoEntry {

        public String key;
		
		public int code;
		
		public String supValue;
		
		public int supCode;
		
		public String info;
		
		public String value;
		
		public boolean flag;
		
	}

	public RecentBattleData() {
		super(ItemViewType.RECENT_INFO_LIST);
	}
	
	private static RecentBattleData parseItem(JSONObject itemJson, String sourceId, String gameName) {
		if (itemJson == null)
			return null;
		
		RecentBattleData item = new RecentBattleData();
		item.mapDesc = itemJson.optString("mapDesc");
		item.modeDesc = itemJson.optString("modeDesc");
		item.mapIcon = itemJson.optString("mapIcon");
		item.modeIcon = itemJson.optString("modeIcon");
		item.battleId = itemJson.optLong("battleId");

		JSONObject jumpJson = itemJson.optJSONObject("jump");
		if (jumpJson != null) {
			// A missing "jump" leaves the field null, so readers must check it before navigating.
			item.jump = new HomePageFunction(jumpJson);
		} else {
			item.jump = null;
		}

		item.playTime = itemJson.optString("playTime");
		item.survivalTime = itemJson.optString("survivalTime");
		item.survivalProc = itemJson.optInt("survivalProc");
		
		JSONArray _infoList = itemJson.optJSONArray("infoList");
		item.infoList = parseInfoList(_infoList);
		
		JSONArray labelList = itemJson.optJSONArray("labelList");
		item.labels = parseLabels(labelList);
		
		JSONObject externOpt = itemJson.optJSONObject("extOpt");
		if (externOpt != null) {
			item.extOpt = externOpt.toString();
		}
		
		item.sourceId = sourceId;
		item.sourceName = gameName;

		return item;

	}
	
	private static List parseLabels(JSONArray labelList) {
		// Returns null, not an empty list, for a missing or empty array. Any non-null element,
		// whether a string or not, is stored as its toString text.
		if (labelList != null && labelList.length() > 0) {
			List labels = new ArrayList();
			for (int i = 0; i < labelList.length(); i++) {
			    Object labelObject = labelList.opt(i);
			    if (labelObject != null) {
			    	labels.add(labelObject.toString());
			    }
			}
			return labels;
		}
		return null;
	}

	public static List parseList(JSONObject root, String sourceId, String gameName) {
		if (root == null)
			return null;

		JSONObject info = root.optJSONObject("info");
		if (info == null)
			return null;

		JSONArray array = info.optJSONArray("list");
		if (array == null)
			return null;

		List items = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject objectJson = array.optJSONObject(i);
			// A slot that is not an object passes null to parseItem, which returns null, so the
			// slot is dropped and the result can be shorter than the array.
			RecentBattleData data = parseItem(objectJson, sourceId, gameName);
			if (data != null) {
				items.add(data);
			}
		}
		return items;
	}
	
	public static ArrayList parseInfoList(JSONArray infoList) {
		if (infoList == null || infoList.length() <= 0)
			return null;
		
		ArrayList infos = new ArrayList();
		for (int i = 0; i < infoList.length(); i++) {
			JSONObject infoObject = infoList.optJSONObject(i);
			if (infoObject != null) {
				
				InfoEntry entry = new InfoEntry();
                String key = infoObject.optString("k");
                entry.key = key;

                JSONObject _valueObject = infoObject.optJSONObject("v");
				if (_valueObject != null) {
					entry.info = _valueObject.optString("i");
					entry.value = _valueObject.optString("v");
					// A missing "b" defaults to 1, so flag is true unless the server sends some
					// other number.
					entry.flag = _valueObject.optInt("b", 1) == 1;
					entry.code = StringUtil.parseColorArgb(_valueObject.optString("c"));
				}
				
				JSONObject supObject = infoObject.optJSONObject("sup");
				if (supObject != null) {
					entry.supCode = StringUtil.parseColorArgb(supObject.optString("c"));
					entry.supValue = supObject.optString("v");
				}
				
				infos.add(entry);
			}
			
		}
		
		return infos;
	}
}
