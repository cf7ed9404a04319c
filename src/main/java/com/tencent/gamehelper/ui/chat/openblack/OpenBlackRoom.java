/*
 * Describes one configurable field of an open-room form: its label, the request parameter name, a
 * field type and either free text or a list of options. The current choice is kept as option name
 * text in mChooseTxt. It becomes a request value by matching that name against mChooseRange.
 * mTotalRange keeps every parsed option, and updateChooseRange narrows mChooseRange to a subset of
 * it.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBlackRoom implements Serializable {
	private static final long serialVersionUID = -464114192463650723L;
	public int mId = 0;
	public String mDesc;
	/**
	 * For SLOGAN this is the typed text; for other types it is the name of the chosen option.
	 */
	public String mChooseTxt = "";
	public String mParamName = "";
	public String mHintTxt ;
	public int mType = -1;
	// 游戏模式
	public static final int FIGHT_MODE = 1;
	// 胜率
	public static final int WIN_RATE = 2;
	//级位
	public static final int LEVEL = 3;
	// 口号
	public static final int SLOGAN = 4;
	public List<RoomOption> mChooseRange;
	/**
	 * Only the JSONArray constructor fills these two lists, and both start as the same list.
	 */
	public List<RoomOption> mTotalRange;

	public OpenBlackRoom(String desc, String paramName, int type,
			String hintTxt, String chooseTxt) {
		this.mDesc = desc;
		this.mParamName = paramName;
		this.mType = type;
		this.mChooseTxt = chooseTxt;
		this.mHintTxt = hintTxt;
	}

	public OpenBlackRoom(String desc, String paramName, int type, String hintTxt) {
		this(desc, paramName, type, hintTxt, "");
	}

	public OpenBlackRoom(String desc, String paramName, int type,
			JSONArray chooseRange) {
		this.mDesc = desc;
		this.mParamName = paramName;
		List<RoomOption> options = new ArrayList<RoomOption>();
		if (chooseRange != null && chooseRange.length() > 0) {
			for (int i = 0; i < chooseRange.length(); i++) {
				try {
					JSONObject option = chooseRange.getJSONObject(i);
					RoomOption roomOption = new RoomOption();
					roomOption.id = option.optInt("id");
					roomOption.name = option.optString("name");
					roomOption.icon = option.optString("icon");
					roomOption.value = option.opt("value");
					roomOption.seatNum = option.optInt("seatNum");
					roomOption.roomType = option.optInt("roomType");
					roomOption.mapType = option.optInt("mapType");
					roomOption.mapId = option.optInt("mapId");
					roomOption.displayLevelList = option.optString("displayLevelList");
					options.add(roomOption);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		this.mChooseRange = options;
		this.mTotalRange = options;
		this.mType = type;

		// The first option becomes the default choice, so chooseRange must yield at least one
		// option.
		this.mChooseTxt = options.get(0).name;
	}

	/**
	 * With option {id:5, name:"A", value:10} and mChooseTxt "A", FIGHT_MODE returns 5 and other
	 * types return 10. An unmatched name returns 0, and SLOGAN falls back to the hint when nothing
	 * was typed.
	 */
	public Object getSelectedTxtValue() {
		if( mType == SLOGAN){
			 return TextUtils.isEmpty(mChooseTxt)?mHintTxt:mChooseTxt;
		}
		Object obj = 0;
		if (mChooseRange != null && mChooseRange.size() > 0) {
			for (RoomOption option : mChooseRange) {
				if (TextUtils.equals(option.name, mChooseTxt)) {
					if (mType == FIGHT_MODE) {
						obj = option.id;
					} else {
						obj = option.value;
					}
					break;
				}
			}
		}
		return obj;
	}

	/**
	 * Inverse of the FIGHT_MODE lookup: finds the option whose id equals val. Other types or
	 * non-Integer values give an empty string.
	 */
	public String getChooseTxtFromValue(Object val) {
		String txt = "";
		if (mChooseRange != null && mChooseRange.size() > 0
				&& mType == FIGHT_MODE && val instanceof Integer) {
			for (RoomOption option : mChooseRange) {
				if (option.id == (Integer) val) {
					txt = option.name;
					break;
				}
			}
		}
		return txt;
	}
	
	/**
	 * Same match as getChooseTxtFromValue, but returns the whole option, or null.
	 */
	public RoomOption getChooseRichTxtFromValue(Object val) {
		RoomOption roomOption = null;
		if (mChooseRange != null && mChooseRange.size() > 0
				&& mType == FIGHT_MODE && val instanceof Integer) {
			for (RoomOption option : mChooseRange) {
				if (option.id == (Integer) val) {
					roomOption = option;
					break;
				}
			}
		}
		return roomOption;
	}
	
	/**
	 * Takes a JSON array of values and keeps, in that array's order, the options of mTotalRange
	 * whose Integer value matches, then resets the choice to the first. For example, "[3,1]"
	 * against values 1,2,3 gives the option for 3, then the one for 1. If nothing matches, the
	 * previous range and choice are kept.
	 */
	public void updateChooseRange(String jsArry) {
		if (!TextUtils.isEmpty(jsArry)) {
			List<RoomOption> options = new ArrayList<OpenBlackRoom.RoomOption>();
			try {
				JSONArray arr = new JSONArray(jsArry);
				for(int i = 0; i<arr.length();i++){
					int id = arr.optInt(i);
					for (RoomOption option : mTotalRange) {
						if (option.value instanceof Integer && id == (Integer)option.value) {
							options.add(option);
							break;
						}
					}
				}
				if(options.size() > 0){
					mChooseRange = options;
					mChooseTxt = mChooseRange.get(0).name;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Index of the chosen option within mChooseRange, falling back to 0 when no name matches.
	 */
	public int getSelectedPicPosition() {
		int position = 0;
		if (mChooseRange != null && mChooseRange.size() > 0) {
			for (int i = 0; i < mChooseRange.size(); i++) {
				if (TextUtils.equals(mChooseRange.get(i).name, mChooseTxt)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	static class RoomOption implements Serializable {
		public int id;
		public String name;
		public Object value;
		public String icon;
		public int seatNum;//人数
		public int roomType;
		public int mapType;
		public int mapId;
		public String displayLevelList = "";
	}

}
