/*
 * Builds the weapon-proficiency adapter item. fromJson reads the title and jump from info and
 * turns at most the first four object entries of info.list into WeaponItem values, logging each
 * one as it is added.
 */
package com.tencent.gamehelper.personcenter.battle.common.weaponprofic;

import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeaponProficiencyData extends BaseAdapterItemData {

	private static final String tag = "a";

	public String title;

	public List items = new ArrayList();
	
	public JSONObject jump;

	public WeaponProficiencyData() {
		super(ItemViewType.WEAPON_INFO);
	}

	public static WeaponProficiencyData fromJson(JSONObject root) {
		if (root == null)
			return null;
		
		WeaponProficiencyData result = new WeaponProficiencyData();
		JSONObject info = root.optJSONObject("info");
		if (info == null)
			return null;
		result.title = info.optString("title");
		result.jump = info.optJSONObject("jump");
		JSONArray listArray = info.optJSONArray("list");
		if (listArray != null) {
			int size = listArray.length();
			// Caps the scan at four slots: with a ten-entry list, only indexes 0 to 3 are visited.
			size = listArray.length() < 4 ? size : 4;
			for (int i = 0; i < size; i++) {
				JSONObject entryObject = listArray.optJSONObject(i);
				if (entryObject != null) {
					result.items.add(WeaponItem.fromJson(entryObject));
					
					LogUtil.logObject(tag, result.items.get(result.items.size() - 1));

				}
			}
		}
		return result;
	}

	public static class WeaponItem {

		public String icon;

		public int level;

		public String levelIcon;
		
		public int value;
		
		public JSONObject jump;

		/**
		 * Copies icon, level, level_icon, the integer under "v" and the jump object. Unlike
		 * RankingEntry, the value is read directly rather than from a nested object, and the
		 * caller filters out null entries beforehand.
		 */
		public static WeaponItem fromJson(JSONObject entryObject) {
			WeaponItem item = new WeaponItem();
			item.icon = entryObject.optString("icon");
			item.level = entryObject.optInt("level");
			item.levelIcon = entryObject.optString("level_icon");
			item.value = entryObject.optInt("v");
			item.jump = entryObject.optJSONObject("jump");
			return item;
		}
	}
}
