/*
 * Holds the display profile of a comment or post author and builds it from several sources: the
 * logged-in account with its cached contact and current role, three JSON shapes (plain, forward
 * and reply, which differ mainly in key names), and a moment ContextWrapper. genJSONObject writes
 * the plain shape back out, so initFromJson can read what it produces, though f_userExtInfo and
 * isAdmin are not written. The class is Serializable; the parsed extension object is transient and
 * is rebuilt on demand from the f_userExtInfo string by setUserExtInfoAndReturn.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    public long userId;
    public long roleId;
    public String avatar;
    /**
     * Defaults to empty rather than null, so only initFromJson ever replaces it and genJSONObject
     * always writes a border key for instances from the other factories.
     */
    public String border = "";
    public String nickname;
    public String desc;
    public ArrayList<MedalInfo> medalInfos;
    public int sex;
    public String color;
    public String vipTips;
    public String vidUrl;
    public String level;
    public int jumpType;
    /**
     * Raw JSON text of the extension info; unlike userExtInfo it survives serialization and is the
     * only input setUserExtInfoAndReturn parses.
     */
    public String f_userExtInfo;
    public boolean isAdmin;
    /**
     * Parsed form of f_userExtInfo, cached after the first successful parse; being transient it is
     * null again after deserialization until setUserExtInfoAndReturn runs.
     */
    private transient JSONObject userExtInfo;

    /**
     * Builds the logged-in user's profile. Contact data wins when AppContactManager has an entry
     * for the parsed user id; otherwise only the account nickname is kept, the other strings
     * become empty, medalInfos stays null and isAdmin stays false.
     */
    public static UserInfo createMyUserInfo() {
        Account account = AccountManager.getLoginAccountOrEmpty();
        long userId = StringUtil.parseLongSafe(account.getUserId());
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        UserInfo userInfo = new UserInfo();
        if (appContact != null) {
            userInfo.nickname = appContact.f_nickname;
            userInfo.level = appContact.f_userLevel;
            userInfo.vipTips = appContact.f_vipTips;
            // vidUrl is derived from the avatar URL with a "vid" parameter appended through
            // UrlUtils.getParamFromUrl, not read from a separate contact field.
            userInfo.vidUrl = UrlUtils.getParamFromUrl(appContact.f_avatar,"vid");
            userInfo.color = appContact.f_nickNameColor;
            userInfo.avatar = appContact.f_avatar;
            userInfo.sex = appContact.f_sex;
            userInfo.desc = appContact.f_mainRoleDesc;
            userInfo.medalInfos = appContact.getMedalInfos();
            // f_isAdmin is an int flag; only the value 1 maps to true, so 0, 2 or any other value
            // gives false.
            userInfo.isAdmin = (appContact.f_isAdmin == 1);
        } else {
            userInfo.nickname = account.getNickName();
            userInfo.level = "";
            userInfo.vipTips = "";
            userInfo.vidUrl = "";
            userInfo.color = "";
            userInfo.avatar = "";
            userInfo.sex = 0;
            userInfo.desc = "";
        }

        // 设置角色id
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole == null) {
            GameItem currentGameInfo;
            if (GameManager.isCFTypeGatherGame()) {
                currentGameInfo =  AccountMgr.getInstance().getCurrentSubGame();
            } else {
                currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            }
            if (currentGameInfo != null) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(currentGameInfo.f_gameId);
            }
        }
        userInfo.userId = userId;
        // roleId ends up 0 when neither the current role nor the main-role lookup yields a role.
        userInfo.roleId = currentRole == null ? 0 : currentRole.f_roleId;
        userInfo.jumpType = 0;

        return userInfo;
    }

    /**
     * Reads the forward payload shape, which uses "name" and "icon" where the plain shape uses
     * "nickname" and "avatar", and carries no border. json must be non-null here, unlike
     * initFromJson; missing string keys become empty strings and missing numbers 0 through
     * optString and optInt.
     */
    public static UserInfo initFromForwardJson(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = StringUtil.getJsonLongOrZero(json, "userId");
        userInfo.roleId = StringUtil.getJsonLongOrZero(json, "roleId");
        userInfo.nickname = json.optString("name");
        userInfo.avatar = json.optString("icon");
        userInfo.desc = json.optString("desc");
        userInfo.sex = json.optInt("sex");
        userInfo.color = json.optString("color");
        userInfo.jumpType = json.optInt("jumpType");
        userInfo.vipTips = json.optString("v");
        userInfo.vidUrl = json.optString("vidUrl");
        userInfo.level = json.optString("userLevel");
        userInfo.f_userExtInfo = json.optString("userExtInfo");
        // Parses the extension text right away so userExtInfo is ready; malformed text just leaves
        // it null instead of failing the whole parse.
        userInfo.setUserExtInfoAndReturn();

        // Medals live under "xunzhang": each object's picURL and desc become medalIcon and
        // medalDesc, and non-object entries are skipped, so [{"picURL":"a","desc":"b"}, 5] yields
        // one medal. When the key is absent medalInfos stays null rather than becoming an empty
        // list.
        JSONArray arr = json.optJSONArray("xunzhang");
        if (arr != null) {
            userInfo.medalInfos = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = obj.optString("picURL");
                    medalInfo.medalDesc = obj.optString("desc");
                    userInfo.medalInfos.add(medalInfo);
                }
            }
        }

        return userInfo;
    }

    /**
     * Reads the plain shape that genJSONObject writes. A null json returns an instance with
     * defaults (ids 0, border empty, other strings null) instead of returning null.
     */
    public static UserInfo initFromJson(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        if (json != null) {

            userInfo.userId = StringUtil.getJsonLongOrZero(json, "userId");
            userInfo.roleId = StringUtil.getJsonLongOrZero(json, "roleId");
            userInfo.nickname = json.optString("nickname");
            // Accepts both "nickname" and "nickName"; the camel-case key is consulted only when
            // the lowercase one is missing or empty.
            if (TextUtils.isEmpty(userInfo.nickname)) {
                userInfo.nickname = json.optString("nickName");
            }
            userInfo.avatar = json.optString("avatar");
            // The explicit empty default keeps border consistent with the field initializer when
            // the key is missing.
            userInfo.border = json.optString("border", "");
            userInfo.desc = json.optString("desc");
            userInfo.sex = json.optInt("sex");
            userInfo.color = json.optString("color");
            userInfo.jumpType = json.optInt("jumpType");
            userInfo.vipTips = json.optString("v");
            userInfo.vidUrl = json.optString("vidUrl");
            userInfo.level = json.optString("userLevel");
            userInfo.f_userExtInfo = json.optString("userExtInfo");
            userInfo.setUserExtInfoAndReturn();

            JSONArray arr = json.optJSONArray("xunzhang");
            if (arr != null) {
                userInfo.medalInfos = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj != null) {
                        MedalInfo medalInfo = new MedalInfo();
                        medalInfo.medalIcon = obj.optString("picURL");
                        medalInfo.medalDesc = obj.optString("desc");
                        userInfo.medalInfos.add(medalInfo);
                    }
                }
            }
        }
        return userInfo;
    }

    /**
     * Copies only the author fields the moment context carries; desc, border and medalInfos keep
     * their defaults and sex stays 0.
     */
    public static UserInfo initFromMomentContext(ContextWrapper context) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = context.userId;
        userInfo.roleId = context.roleId;
        userInfo.nickname = context.nickName;
        userInfo.avatar = context.avatar;
        userInfo.vipTips = context.vipTips;
        userInfo.vidUrl = context.vidUrl;
        userInfo.color = context.nickNameColor;
        userInfo.level = context.userLevel;
        userInfo.jumpType = 0;

        return userInfo;
    }

    /**
     * Reply shape: the same fields under "reply"-prefixed keys, e.g. "replyNickname" and
     * "replyUserId", except medals, which use the unprefixed "xunzhang" key. Returns null for null
     * json, and the extension info is not read here.
     */
    public static UserInfo initFromReplyJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.userId = StringUtil.getJsonLongOrZero(json, "replyUserId");
        userInfo.roleId = StringUtil.getJsonLongOrZero(json, "replyRoleId");
        userInfo.nickname = json.optString("replyNickname");
        userInfo.avatar = json.optString("replyAvatar");
        userInfo.desc = json.optString("replyDesc");
        userInfo.sex = json.optInt("replySex");
        userInfo.color = json.optString("replyColor");
        userInfo.jumpType = json.optInt("replyJumpType");
        userInfo.vipTips = json.optString("replyV");
        userInfo.vidUrl = json.optString("replyVidUrl");
        userInfo.level = json.optString("replyUserLevel");
        JSONArray arr = json.optJSONArray("xunzhang");
        if (arr != null) {
            userInfo.medalInfos = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = obj.optString("picURL");
                    medalInfo.medalDesc = obj.optString("desc");
                    userInfo.medalInfos.add(medalInfo);
                }
            }
        }
        return userInfo;
    }

    /**
     * Writes the plain shape read by initFromJson. With Android's org.json, putting a null value
     * removes the key, so a null nickname produces no "nickname" key and reads back as an empty
     * string.
     */
    public JSONObject genJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("roleId", roleId);
            json.put("nickname", nickname);
            json.put("avatar", avatar);
            json.put("desc", desc);
            json.put("sex", sex);
            json.put("color", color);
            json.put("jumpType", jumpType);
            json.put("v", vipTips);
            json.put("vidUrl", vidUrl);
            json.put("userLevel", level);
            json.put("border", border);

            // The medal array is written only for a non-null list, so an absent list round-trips
            // as absent and an empty list as an empty array.
            if (medalInfos != null) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < medalInfos.size(); i++) {
                    JSONObject objJson = new JSONObject();
                    objJson.put("picURL", medalInfos.get(i).medalIcon);
                    objJson.put("desc", medalInfos.get(i).medalDesc);
                    arr.put(objJson);
                }
                json.put("xunzhang", arr);
            }

        } catch (JSONException e) {
            // On failure the object is returned with whatever keys were written before the
            // exception.
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Lazily parses f_userExtInfo and returns the cached result. Parsing happens only while the
     * cache is null and the text is non-empty, so later edits to f_userExtInfo are ignored once
     * parsed; invalid JSON returns null and is retried on the next call.
     */
    public JSONObject setUserExtInfoAndReturn() {
        if (userExtInfo == null && !TextUtils.isEmpty(f_userExtInfo)) {
            try {
                userExtInfo = new JSONObject(f_userExtInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userExtInfo;
    }
}
