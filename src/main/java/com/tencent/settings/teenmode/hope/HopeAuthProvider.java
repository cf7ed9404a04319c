/*
 * Builds the login credential payload for teen-mode checks from the current logged-in account.
 * getAuthInfo chooses a QQ or WeChat credential by the account's login type. When the new binding
 * mode is on, it prefers the separately bound account. It writes the app id, user id and key into
 * a JSON string. A missing id or token gives null, never a partial payload. The other two methods
 * return the configured Hope app id and the account's user id.
 */
package com.tencent.settings.teenmode.hope;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.settings.teenmode.HopeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class HopeAuthProvider implements AuthInfoProvider {
   @Override
   public String getAuthInfo() {
      try {
         Account account = AccountManager.getLoginAccount();
         if (account == null) {
            return null;
         } else {
            JSONObject jsonTarget = null;
            String owner = "";
            // Type 1 builds a QQ payload with authUserType 2, type 2 builds a WeChat payload with
            // authUserType 1, and any other type returns null.
            switch(account.getLoginAccountType()) {
            case 1:
               QQOpenSdkTicket accountTicket;
               if (AccountManager.isUseNewBindAccount()) {
                  Account qqAccount = AccountManager.getQqAccount();
                  accountTicket = null;
                  if (qqAccount != null) {
                     accountTicket = qqAccount.getQqTicket();
                  }
               } else {
                  accountTicket = account.getQqTicket();
               }

               // If neither the bound QQ account nor the login account gave a ticket, this falls
               // back to the ticket held by AccountManager itself.
               QQOpenSdkTicket qqTicket = accountTicket;
               if (accountTicket == null) {
                  qqTicket = AccountManager.getQqTicket();
               }

               String openId;
               if (qqTicket != null) {
                  openId = qqTicket.openId;
               } else {
                  openId = null;
               }

               if (openId == null) {
                  openId = "";
               }

               // owner is still the empty string at this point, so the token defaults to empty
               // when there is no ticket.
               String accessToken = owner;
               if (qqTicket != null) {
                  accessToken = qqTicket.accessToken;
               }

               if (accessToken == null) {
                  accessToken = owner;
               }

               // Null values were already turned into empty strings, so this one length check
               // rejects both a missing and a blank openId or token.
               if (openId.length() == 0) {
                  return null;
               } else if (accessToken.length() == 0) {
                  return null;
               } else {
                  jsonTarget = new JSONObject();
                  jsonTarget.put("authUserType", 2);
                  jsonTarget.put("authAppid", QQLoginUtils.getQqAppId());
                  jsonTarget.put("authUserId", openId);
                  jsonTarget.put("authKey", accessToken);
                  return jsonTarget.toString();
               }
            case 2:
               // In the new binding mode, the WeChat account replaces the login account only when
               // it exists; otherwise the login account's own WeChat fields are read.
               if (AccountManager.isUseNewBindAccount()) {
                  Account wechatAccount = AccountManager.getWechatAccount();
                  Account boundAccount = account;
                  if (wechatAccount != null) {
                     boundAccount = wechatAccount;
                  }

                  account = boundAccount;
               }

               owner = account.getWxAppOpenid();
               String authKey = account.getWxAccessToken();
               String userId = owner;
               if (owner == null) {
                  userId = "";
               }

               String authUserId;
               if (authKey != null) {
                  authUserId = authKey;
               } else {
                  authUserId = "";
               }

               if (userId.length() == 0) {
                  return null;
               } else if (authUserId.length() == 0) {
                  return null;
               } else {
                  jsonTarget = new JSONObject();
                  jsonTarget.put("authUserType", 1);
                  jsonTarget.put("authAppid", QQLoginUtils.getWechatAppId());
                  jsonTarget.put("authUserId", userId);
                  jsonTarget.put("authKey", authUserId);
                  return jsonTarget.toString();
               }
            default:
               return null;
            }
         }
      } catch (JSONException e) {
         // JSONObject.put declares JSONException, so it is rethrown unchanged as an unchecked
         // throw.
         throw sneakyThrow(e);
      }
   }

   @Override
   public String getTeenModeToken() {
      return HopeConfig.getHopeAppId();
   }

   @Override
   public String getUserId() {
      String newAccountId = AccountManager.getUserId();
      // An empty user id is returned as null.
      return newAccountId.length() > 0 ? newAccountId : null;
   }

   // Rethrows a checked exception unchanged, since the interface declares none.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
