/*
 * Holds one login session's fields and converts them to and from a JSON string with snake_case
 * keys. fromJson reads every field with a default. It then passes the "user_info" text to the
 * PlatformUserParser registered in AccountManager. toJson writes the fields back, but it writes
 * the raw string in nativeUserInfo, not a serialized userInfo. So user info survives a round trip
 * only if a parser was set during parsing, or if AccountManager filled nativeUserInfo before the
 * account was handed to native code.
 */
package com.tencent.crossing.account;

import androidx.annotation.Nullable;

import com.tencent.crossing.CrossingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
  private static final String TAG = "Account";

  public LoginType loginType;
  /**
   * 用户ID
   */
  public long uid;
  public String openId;
  /**
   * 是否二次确认登录
   */
  public int confirmLogin;
  /**
   * 平台的登录凭证
   */
  public String accessToken;
  /**
   * 平台的刷新凭证
   */
  public String refreshToken;
  /**
   * 平台的过期时间
   */
  public long expiresTime;
  /**
   * 距离过期时间
   */
  public long expires;
  /**
   * 账号信息
   */
  public UserInfo userInfo;
  /**
   * Raw user-info JSON string that toJson writes out. It is package-private so AccountManager can
   * fill it from userInfo through NativeUserParser. It stays null when no parser ran.
   */
  String nativeUserInfo;

  public String getNativeUserInfo() {
    return nativeUserInfo;
  }

  @Nullable
  public static Account fromJson(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      Account remoteAccount = new Account();
      // Missing keys fall back to 0, "" and LoginType.UNKNOWN, so a partial object still yields an
      // Account. Only text that fails to parse as JSON ends in the null return below.
      remoteAccount.uid = jsonObject.optLong("uid", 0);
      remoteAccount.openId = jsonObject.optString("open_id", "");
      remoteAccount.loginType =
          LoginType.fromNative(jsonObject.optInt("login_type", LoginType.UNKNOWN.getNativeValue()));
      remoteAccount.accessToken = jsonObject.optString("access_token", "");
      remoteAccount.refreshToken = jsonObject.optString("refresh_token", "");
      remoteAccount.expiresTime = jsonObject.optLong("expires_time", 0);
      remoteAccount.expires = jsonObject.optLong("expires", 0);
      remoteAccount.confirmLogin = jsonObject.optInt("confirm_login", 0);

      String text = jsonObject.optString("user_info", "");
      // An absent or empty "user_info" leaves both userInfo and nativeUserInfo null.
      if (text.length() > 0) {
        remoteAccount.parseUserInfoFromJson(text);
      }
      return remoteAccount;
    } catch (JSONException je) {
      CrossingManager.getLogger().e(TAG, "toJson err:" + je.getMessage());
    }
    return null;
  }

  public void parseUserInfoFromJson(String jsonStr) {
    if (jsonStr == null || jsonStr.isEmpty()) {
      return;
    }
    // If no PlatformUserParser is registered yet (AccountManager.initialize not called), nothing
    // is stored. nativeUserInfo then stays null and toJson omits "user_info".
    if (AccountManager.getInstance().getPlatformUserParser() == null) {
      return;
    }
    userInfo = AccountManager.getInstance().getPlatformUserParser().parsePlatformUser(jsonStr);
    // Keeps the exact input string so toJson can write back what was read instead of re-encoding
    // the parsed object.
    nativeUserInfo = jsonStr;
  }

  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("uid", uid);
      jsonObject.put("open_id", openId);
      // A null loginType omits "login_type". fromJson then reads it back as LoginType.UNKNOWN.
      if (loginType != null) {
        jsonObject.put("login_type", loginType.getNativeValue());
      }
      jsonObject.put("access_token", accessToken);
      jsonObject.put("refresh_token", refreshToken);
      jsonObject.put("expires_time", expiresTime);
      jsonObject.put("expires", expires);
      jsonObject.put("confirm_login", confirmLogin);
      if (nativeUserInfo != null) {
        // Written as a string value, not a nested object, to match fromJson's optString read.
        jsonObject.put("user_info", nativeUserInfo);
      }
    } catch (JSONException je) {
      // On failure the fields put so far are still returned as a JSON string.
      CrossingManager.getLogger().e(TAG, "toJson err:" + je.getMessage());
    }
    return jsonObject.toString();
  }
}
