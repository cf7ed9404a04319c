/*
 * Holds one user's profile as a database row and can also cache it as Gson JSON under a role-based
 * key. The two initFromJson overloads fill it from a server JSON object: the one-argument form
 * checks that userId is positive, calls the two-argument form, then layers role, online-state and
 * reminder fields on top. The two-argument form reuses the instance AppContactManager already
 * holds for that user, so any key guarded by has() keeps its earlier value when the new JSON omits
 * it. Several raw JSON strings are kept in fields and parsed lazily into helper objects, such as
 * medals, membership and the user extension info.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.ktx.JsonExtKt;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppContactManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户基类信息
public class AppContact extends DBItem implements Serializable, JsonSerializable {

	private static final String TAG = "AppContact";
	/**
	 * Format key for the MMKV cache; the first %s is the role id and the second is the logged-in
	 * account's user id.
	 */
	public static final String USER_INFO_BY_ROLE = "USER_INFO_BY_ROLE_%s_%s";

	/**
	 * Static initializers run in order, so dbInfo is built from this class's fields before
	 * CREATE_TABLE derives its SQL from it.
	 */
	public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(AppContact.class);
	public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

	/**
	 * Row id, read and written through getRowId and setRowId.
	 */
	@DBFieldAnnotation(primaryKey = 1, defValue = "")
	public long f_id;

	public long f_userId;
	public String f_avatar;
	public String f_avatars;
	public String f_nickname;
	public int f_sex;
	public String f_userLevel;
	public int f_sexTimes;
	public int f_location;
	public long f_totalNum;
	public long f_todayNum;
	public long f_followed;
	public String f_medalsJson;
	public String f_vipTips;

	/**
	 * 用户是否在线<br/>
	 * 0 离线<br/>
	 * 1 社区在线<br/>
	 * 2 聊天中 <br/>
	 * 3 游戏在线<br/>
	 * 4 游戏中
	 */
	public int f_onlineStatus;
	/**
	 * When non-empty, this server-supplied text takes priority over the fixed labels that
	 * getOnlineText derives from f_onlineStatus.
	 */
	public String f_onlineDesc;
	public int f_onlineDescColor;

	public long f_offlineTime;
	public int f_gameOnline;
	public int f_appOnline;
	public long f_mainRoleId;
	public String f_areaName;
	public String f_serverName;
	public String f_mainRoleJob;
	public String f_mainRoleLevel;
	public String f_mainRoleDesc;
	public String f_mainRoleName;
	public String f_offlineTimeStr;
	public String f_telNum;
	public int f_telWhite;
	public String f_expJson;//用户成就
	public String f_scoreJson;
	public String f_visitTime; //最后访问时间
	public String f_introduction;
	public String f_levelUpInfo;
	public String f_scoreUrl;
	public String f_dist;
	public String f_personalMark;
	public String f_roleText;

	public String f_userExtInfo;
	public String f_border;
	public String f_signature;
	public String f_bgPicUrl;
	public String f_roleCardBgName = "";
	public String f_roleCardBgUrl = "";
	public String f_roleCardBgColor = "";
	public long f_roleCardBgId = 0;
	public int f_isAdmin;
	public int f_isInteract;
	public String f_nobilityLevel;
	/**
	 * Filled from f_gameIds by parsePlayedGameIds, which replaces its contents on each call.
	 */
	public Set<Integer> playedGameIds = new HashSet<Integer>();
	public String f_gameIds;//游戏ID
	public String f_nickNameColor;
	public int f_clubType = 0;
	public String f_clubinfo = "";
	public String f_circleinfo = "";//圈子信息
	public int f_isBlack;
	public String f_toTab;
	public String f_ipLocation;
	public int f_jumpType;
	public long f_personId;
	/**
	 * Built from the "auth" object with one entry per key; keys whose value is not a JSON object
	 * are dropped.
	 */
	public Map<String, SimpleAuthInfo> authInfoMap;
	public String f_memberShip;
	public String f_tabs;
	public int f_isForbiddenSms = 0;
	public String f_expActivityInfo = "";

	@Deprecated
	public int f_chatRemind = 0;
	@Deprecated
	public int f_likeRemind = 0;//给我点赞
	@Deprecated
	public int f_commentRemind = 0;//评论我的
	@Deprecated
	public int f_focusRemind = 0;//关注我的

	public String f_commonRemindInfos = "";
	public int f_gicpVideoRec = 0;
	public int f_isForbiddenDress = 0; //0 可以佩戴装扮， 1 不能佩戴装扮
	public int f_isInForbidden = 0;//0 不处于禁言中 ， 1 处于禁言中

	public int f_canWatch; //真游戏类型的用户是否能被观战
	public int f_canBattle; //真游戏类型的用户是否能匹配对战

	/**
	 * Parsed cache of f_memberShip, set eagerly during JSON parsing or lazily by getMemberShip.
	 */
	private MemberShip memberShip;



	/**
	 * Returns null only when o is null. The cached contact is mutated in place, so callers that
	 * hold it see the new values.
	 */
	public static AppContact initFromJson(long userId, JSONObject o) {
		if (o == null) {
			return null;
		}
		AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
		if (null == appContact) {
			appContact = new AppContact();
		}
		appContact.f_avatar = JsonExtKt.getString(o, "avatar");
		appContact.f_nickname = JsonExtKt.getString(o, "nickname");
		appContact.f_sex = o.optInt("sex");
		appContact.f_userId = userId;
		appContact.f_userLevel = o.optString("userLevel");
		appContact.f_sexTimes = o.optInt("sexTimes");
		appContact.f_location = o.optInt("location");
		if (o.has("totalNum")) {
			appContact.f_totalNum = StringUtil.getJsonLongOrZero(o, "totalNum");
		}
		if (o.has("todayNum")) {
			appContact.f_todayNum = StringUtil.getJsonLongOrZero(o, "todayNum");
		}
		if (o.has("followed")) {
			appContact.f_followed = StringUtil.getJsonLongOrZero(o, "followed");
		}
		appContact.f_vipTips = o.optString("v");
		appContact.f_nickNameColor = o.optString("color");
		appContact.f_border = o.optString("border");
		appContact.f_jumpType = o.optInt("jumpType");
		appContact.f_telNum = o.optString("telNum");
		appContact.f_telWhite = o.optInt("telWhite", 0);
		appContact.f_expJson = o.optString("exp");
		appContact.f_scoreJson = o.optString("score");
		// Unlike most guarded keys, a missing isInteract resets the value to 0 instead of keeping
		// the cached one.
		if (o.has("isInteract")) {
			appContact.f_isInteract = o.optInt("isInteract");
		} else {
			appContact.f_isInteract = 0;
		}
		if (o.has("isAdmin")) {
			appContact.f_isAdmin = o.optInt("isAdmin");
		}
		if (o.has("scoreUrl")) {
			appContact.f_scoreUrl = o.optString("scoreUrl");
		}

		if (o.has("userTag")) {
			appContact.f_tabs =  o.optString("userTag");
		}

		if (o.has("introduction")) {
			appContact.f_introduction = o.optString("introduction");
		}
		if (o.has("levelUpInfo")) {
			appContact.f_levelUpInfo = o.optString("levelUpInfo");
		}
		if (o.has("isBlack")) {
			appContact.f_isBlack = o.optInt("isBlack");
		}

		if (o.has("toTab")) {
			appContact.f_toTab = o.optString("toTab");
		}
		if (o.has("signature")) {
			appContact.f_signature = o.optString("signature");
		}

		// The raw string has to be assigned before setUserExtInfoAndReturn runs, because that
		// method parses f_userExtInfo. When the key is missing, both the string and its parsed
		// cache are cleared.
		if (o.has("userExtInfo")) {
			appContact.f_userExtInfo = o.optString("userExtInfo");
			appContact.userExtInfo = null;
			appContact.setUserExtInfoAndReturn();
		}else{
			appContact.f_userExtInfo = "";
			appContact.userExtInfo = null;
		}
		if (o.has("bgPic")) {
			appContact.f_bgPicUrl = o.optString("bgPic");
		}
		// A "bg" key whose value is not an object resets all four card-background fields to their
		// defaults. A missing key leaves them unchanged.
		if (o.has("bg")) { //背景数据解析
			JSONObject bgObject = o.optJSONObject("bg");
			if (bgObject != null) {
				appContact.f_roleCardBgColor = bgObject.optString("colorCode", "");
				appContact.f_roleCardBgName = bgObject.optString("bgName", "");
				appContact.f_roleCardBgUrl = bgObject.optString("bgUrl", "");
				appContact.f_roleCardBgId = bgObject.optInt("bgId", 0);
			} else {
				appContact.f_roleCardBgColor = "";
				appContact.f_roleCardBgName = "";
				appContact.f_roleCardBgUrl = "";
				appContact.f_roleCardBgId = 0;
			}
		}

		appContact.f_clubType = o.optInt("club");
		appContact.f_clubinfo = o.optString("clubInfo");
		appContact.f_circleinfo = o.optString("cleInfo");
		appContact.f_personId = o.optLong("personId", 0);

		// When the response omits forbiddenSms, the default follows the phone number: no number
		// gives 1 and a number gives 0. This has to come after f_telNum is set above.
		if(TextUtils.isEmpty(appContact.f_telNum)){
			appContact.f_isForbiddenSms = o.optInt("forbiddenSms", 1);
		}else {
			appContact.f_isForbiddenSms = o.optInt("forbiddenSms", 0);
		}
		appContact.f_expActivityInfo = o.optString("expActivityInfo", "");


        // Reminder flags change only when remindInfos is present; otherwise the cached instance's
        // values remain.
        JSONObject remindInfos = o.optJSONObject("remindInfos");
        if(remindInfos != null) {
			appContact.f_chatRemind = remindInfos.optInt("chatRemind", 0);
			appContact.f_likeRemind = remindInfos.optInt("likeRemind", 0);
			appContact.f_commentRemind = remindInfos.optInt("commentRemind", 0);
			appContact.f_focusRemind = remindInfos.optInt("focusRemind", 0);
			appContact.f_gicpVideoRec = remindInfos.optInt("gicpVideoRec", 0);
			appContact.f_isForbiddenDress = remindInfos.optInt("isForbiddenDress", 0);//是否可以装扮
		}

		JSONArray commonRemindInfos = o.optJSONArray("commonRemindInfos");
		if(commonRemindInfos != null) {
			appContact.f_commonRemindInfos = commonRemindInfos.toString();
		}

		appContact.f_isInForbidden = o.optInt("isInForbidden", 0);


		JSONArray medalsJson = o.optJSONArray("xunzhang"); //勋章json string
		if(medalsJson != null) {
			appContact.f_medalsJson = medalsJson.toString();
		}
		parsePlayedGameIds(o,appContact);
		if (o.has("ipLocation")) {
			appContact.f_ipLocation = o.optString("ipLocation", "");
		}

		JSONObject authInfoJson = o.optJSONObject("auth");
		if(authInfoJson != null) {
			appContact.authInfoMap = new HashMap<>();
			Iterator<String> iterator = authInfoJson.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JSONObject authInfoItem = authInfoJson.optJSONObject(key);
				if (authInfoItem != null) {
					appContact.authInfoMap.put(key, SimpleAuthInfo.parse(authInfoItem));
				}
			}
		}

		// The raw JSON is stored before parsing. If parsing throws, the error is logged,
		// memberShip keeps its previous value, and f_memberShip still holds the new text.
		JSONObject membershipJson = o.optJSONObject("membership");
		if(membershipJson != null) {
			appContact.f_memberShip = membershipJson.toString();
			try {
				appContact.memberShip = MemberShip.fromJsonMap(membershipJson);
			} catch (Exception e) {
				TLog.e(TAG, e.getMessage(), e);
			}
		}

		return appContact;
	}

	/**
	 * Reads "gameIds" as a string (empty when absent) and hands it to the string overload.
	 */
	public static void parsePlayedGameIds(JSONObject jsonObject,AppContact appContact) {
		final String gameIds = jsonObject.optString("gameIds");
		parsePlayedGameIds(appContact,gameIds);
	}

	/**
	 * Always overwrites f_gameIds, even with an empty value. It first tries a JSON array and falls
	 * back to '|'-separated digits only when the set is still empty. For example, "[5,7]" adds 5
	 * and 7 directly, while "5|7" fails the JSON parse, logs the exception, and is then split into
	 * 5 and 7.
	 */
	public static void parsePlayedGameIds(AppContact appContact, final String gameIds) {
		 appContact.f_gameIds = gameIds; //存数据库
		appContact.playedGameIds.clear();
		if (appContact.f_gameIds != null && !TextUtils.isEmpty(gameIds)) {
			try {
				JSONArray array = new JSONArray(gameIds);
				for (int i = 0; i < array.length(); i++) {
					// -1 marks an element that could not be parsed, so an id of -1 can never be
					// stored.
					int id = NumberUtil.parseIntOrDefault(array.opt(i).toString(), -1);
					if (id != -1) {
						appContact.playedGameIds.add(id);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (appContact.playedGameIds.isEmpty()) {
					String[] split = gameIds.split("\\|");
					if (split != null) {
						for (int i = 0; i < split.length; i++) {
							try {
								// Pieces that are empty or not purely digits are skipped. A sign
								// such as "-3" is therefore ignored.
								if (!TextUtils.isEmpty(split[i]) && TextUtils.isDigitsOnly(split[i])) {
									int id = NumberUtils.parseIntOrDefault(split[i], -1);
									if (id != -1) {
										appContact.playedGameIds.add(id);
									}
								}
							} catch (NumberFormatException exp) {
								exp.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when userId is missing, zero or negative. All fields set after the delegated
	 * call overwrite what that call produced.
	 */
	public static AppContact initFromJson(JSONObject o) {
		if (o == null) {
			return null;
		}
		long userId = StringUtil.getJsonLongOrZero(o, "userId");
		if (userId <= 0) {
			return null;
		}

		AppContact appFriend = initFromJson(userId, o);
		if (null == appFriend) {
			return null;
		}

		appFriend.f_mainRoleJob = o.optString("roleJob");
		appFriend.f_mainRoleLevel = o.optString("level");
		appFriend.f_mainRoleDesc = o.optString("roleDesc");
		appFriend.f_mainRoleName = o.optString("roleName");
		appFriend.f_gameOnline = o.optInt("gameOnline");
		appFriend.f_appOnline = o.optInt("appOnline");
		appFriend.f_onlineStatus = o.optInt("online");
		// Has to run after f_onlineStatus is set from "online", so that a nested
		// userExtInfo.online.status can override it.
		parseOnlineStatus(o, appFriend);
		appFriend.f_offlineTimeStr = o.optString("offlineTime");
		appFriend.f_mainRoleId = StringUtil.getJsonLongOrZero(o, "roleId");
		appFriend.f_areaName = o.optString("areaName");
		appFriend.f_serverName = o.optString("serverName");
		appFriend.f_visitTime = o.optString("time");
		appFriend.f_nobilityLevel = o.optString("nobilityLevel");
		appFriend.f_telNum = o.optString("telNum");
		appFriend.f_telWhite = o.optInt("telWhite", 0);
		appFriend.f_expJson = o.optString("exp");
		appFriend.f_scoreJson = o.optString("score");
		if (o.has("isInteract")) {
			appFriend.f_isInteract = o.optInt("isInteract");
		}
		if (o.has("isAdmin")) {
			appFriend.f_isAdmin = o.optInt("isAdmin");
		}
		if (o.has("bgPic")) {
			appFriend.f_bgPicUrl = o.optString("bgPic");
		}

		appFriend.f_personId = o.optLong("personId", 0);
		// Here the forbiddenSms default is always 0, replacing the phone-dependent default the
		// delegated call chose.
		appFriend.f_isForbiddenSms = o.optInt("forbiddenSms", 0);
		appFriend.f_expActivityInfo = o.optString("expActivityInfo", "");
		JSONObject remindInfos = o.optJSONObject("remindInfos");
		if (remindInfos != null) {
			appFriend.f_chatRemind = remindInfos.optInt("chatRemind", 0);
			appFriend.f_likeRemind = remindInfos.optInt("likeRemind", 0);
			appFriend.f_commentRemind = remindInfos.optInt("commentRemind", 0);
			appFriend.f_focusRemind = remindInfos.optInt("focusRemind", 0);
			appFriend.f_gicpVideoRec = remindInfos.optInt("gicpVideoRec", 0);
		}

		JSONArray commonRemindInfos = o.optJSONArray("commonRemindInfos");
		if(commonRemindInfos != null) {
			appFriend.f_commonRemindInfos = commonRemindInfos.toString();
		}

		JSONArray medalsJson = o.optJSONArray("xunzhang"); //勋章json string
		if(medalsJson != null) {
			appFriend.f_medalsJson = medalsJson.toString();
		}
		JSONObject membershipJson = o.optJSONObject("membership");
		if(membershipJson != null) {
			appFriend.f_memberShip = membershipJson.toString();
			try {
				appFriend.memberShip = MemberShip.fromJsonMap(membershipJson);
			} catch (Exception e) {
				TLog.e(TAG, e.getMessage(), e);
			}
		}
		parsePlayedGameIds(o,appFriend);
		return appFriend;
	}

	/**
	 * Includes the current account's user id, so the same role id gives separate cache entries for
	 * different logged-in accounts.
	 */
	private static String buildKey(long mainRoleId) {
		String userId = AccountManager.getUserId();
		return String.format(USER_INFO_BY_ROLE, NumberUtil.longToString(mainRoleId), userId);
	}

	/**
	 * Reads userExtInfo.online only when userExtInfo is a JSON object. A status of -1 or a missing
	 * status keeps the current value, but desc and color are always overwritten when the online
	 * object exists: they become an empty string and 0 if absent.
	 */
	private static void parseOnlineStatus(JSONObject json, AppContact appContact) {
		if (json == null || appContact == null) {
			return;
		}

		if(json.has("userExtInfo")) {
			JSONObject userExtInfo = json.optJSONObject("userExtInfo");
			if (userExtInfo != null && userExtInfo.has("online")) {
				JSONObject onlineObject = userExtInfo.optJSONObject("online");
				if (onlineObject != null) {
					int status = onlineObject.optInt("status", -1);
					if (status != -1) {
						appContact.f_onlineStatus = status;
					}
					String desc = onlineObject.optString("desc");
					appContact.f_onlineDesc = desc;
					appContact.f_onlineDescColor = onlineObject.optInt("color");
				}
			}
		}
	}

	/**
	 * Returns null when no entry is stored, the entry is empty, or the stored JSON is malformed.
	 * The transient userExtInfo is not restored, since Gson skips transient fields.
	 */
	public static AppContact readByRoleId(long mainRoleId) {
		try {
			Gson gson = new Gson();
			String content = MmkvPrefs.getDefault().getString4(buildKey(mainRoleId));
			if (!TextUtils.isEmpty(content)) {
				return gson.fromJson(content, AppContact.class);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void writeByRoleId(AppContact contact, long mainRoleId) {
		// Stores the full Gson JSON produced by toString, which is the format readByRoleId parses
		// back.
		MmkvPrefs.getDefault().putStringSync(buildKey(mainRoleId), contact.toString());
	}

	@Override
	public DBItem.DBInfo getDBInfo() {
		return dbInfo;
	}

	/**
	 * Builds a new list on each call from f_medalsJson, reading "picURL" and "desc" from each
	 * object entry. It returns null when there are no medals or the JSON fails to parse.
	 */
	public ArrayList<MedalInfo> getMedalInfos(){
		if(!TextUtils.isEmpty(f_medalsJson)){
			try {
				ArrayList<MedalInfo> medalInfos = new ArrayList<>();
				JSONArray jsonArray = new JSONArray(f_medalsJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if(jsonObject != null){
						MedalInfo medalInfo = new MedalInfo();
						medalInfo.medalIcon = jsonObject.optString("picURL");
						medalInfo.medalDesc = jsonObject.optString("desc");
						medalInfos.add(medalInfo);
					}
				}
				return medalInfos;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Parses f_memberShip on first use, with a second null check inside the lock so that
	 * concurrent callers parse it only once. After a failure memberShip stays null, and the next
	 * call tries again.
	 */
	public MemberShip getMemberShip() {
		if(memberShip == null && !TextUtils.isEmpty(f_memberShip)) {
			synchronized (this) {
				if (memberShip == null) {
					try {
						memberShip = MemberShip.fromJsonMap(new JSONObject(f_memberShip));
					} catch (Exception e) {
						TLog.e(TAG, e.getMessage(), e);
					}
				}
			}
		}
		return memberShip;
	}

	/**
	 * Status codes outside 1 to 4, including 0, fall through to the offline label.
	 */
	public String getOnlineText() {

		if (!TextUtils.isEmpty(f_onlineDesc)) {
			return f_onlineDesc;
		}

		switch (f_onlineStatus) {
			case 1:
				return "社区在线";
			case 2:
				return "聊天中";
			case 3:
				return "游戏在线";
			case 4:
				return "游戏中";
			default:
				return "离线";
		}
	}

	@Override
	public long getRowId() {
		return f_id;
	}

	@Override
	public String[] getWhereArgs() {
		// Names f_userId as the column that identifies this row, so each user matches one record.
		return new String[]{"f_userId"};
	}

	/**
	 * 是否当前在线<br/>
	 * 1 社区在线 2 聊天中 3 游戏在线 4 游戏中
	 * @return 是否当前在线
	 */
	public boolean isOnline() {
		// True only for codes 1 to 4. 0 and any unknown value count as offline.
		return f_onlineStatus == 1 || f_onlineStatus == 2 || f_onlineStatus == 3 || f_onlineStatus == 4;
	}

	public boolean isAppOnline(){
		// Only the exact value 1 counts; every other value is not app-online.
		return f_appOnline == 1;
	}

	@Override
	public void setRowId(long rowId) {
		f_id = rowId;
	}

	/**
	 * Serialized JSON of userExtInfo.privilegeEntrance, set only when that object is present.
	 */
	public String f_privilegeButton;
	public int f_privilegeCnt;
	/**
	 * Parsed form of f_userExtInfo. It is transient, so it is not persisted and must be rebuilt
	 * after deserialization.
	 */
	private transient JSONObject userExtInfo;

	/**
	 * Parses f_userExtInfo only when no parsed object is cached yet, and copies privilege data
	 * into fields. f_border is replaced only when a non-empty privilege icon is found. On
	 * malformed JSON it returns null, and the next call will try again.
	 */
	public JSONObject setUserExtInfoAndReturn(){
		if (userExtInfo == null && !TextUtils.isEmpty(f_userExtInfo)) {
			try {
				userExtInfo = new JSONObject(f_userExtInfo);
				String border = UserProfile.getPrivilegeIcon(userExtInfo);
				f_privilegeCnt = userExtInfo.optInt("privilegeCnt", 0);
				JSONObject privilegeEntrance = userExtInfo.optJSONObject("privilegeEntrance");
				if(privilegeEntrance != null){
					f_privilegeButton = privilegeEntrance.toString();
				}
				if (!TextUtils.isEmpty(border)) {
					f_border = border;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userExtInfo;
	}

	@Override
	public String toString() {
		// Serializes every non-transient field through Gson, which makes the output suitable for
		// writeByRoleId.
		String content = "";
		Gson gson = new Gson();
		content += gson.toJson(this);
		return content;
	}

	@Override
	public JSONObject objectToJson() {
		// Only userId and nickname are written. A put failure is swallowed, so the object may be
		// returned partly filled.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", f_userId);
			object.put("nickname", f_nickname);
		} catch (JSONException ignored) {
		}
		return object;
	}

	public boolean isV() {
		// "V" status is true whenever the "v" text from the server is non-empty.
		return !TextUtils.isEmpty(f_vipTips);
	}
}
