/*
 * Turns role and game data, usually the "data" object of a JSON message, into PageOpenParams and
 * hands them to WebViewJumper to open a web page tied to a role. The role-card and role-message
 * paths build a Role with parseRole, pick a game, and resolve the viewer's uin and openId from the
 * current role, else the logged-in account and its first stored role, else empty strings. They
 * then decorate the URL through WebViewUtil.appendPlatformParams. The game-message and role-URL
 * paths skip that step and pass the URL through raw with useRawUrl set. Every path opens nothing
 * unless both a role id and a URL are non-empty.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.webview.DialogWebViewActivity;
import com.tencent.gamehelper.webview.PageOpenParams;
import com.tencent.gamehelper.webview.WebViewUtil;

import java.util.List;

import org.json.JSONObject;

public class RoleJumpUtils {
   /**
    * Builds the decorated URL for the mobile-style branch by passing the URL, the parsed role and
    * the game item to WebViewUtil.appendPlatformParams with a null fourth argument and false.
    */
   private static String buildJumpUrl(GameItem gameItem, String url, String uin, String openId, String roleOpenId, Role role) {
      return WebViewUtil.appendPlatformParams(url, role, gameItem, null, false);
   }

   /**
    * Builds the decorated URL for the PC-style or type 0 branch through the same
    * appendPlatformParams call as buildJumpUrl.
    */
   private static String buildSimpleJumpUrl(GameItem gameItem, String url, String uin, String roleUin, Role role) {
      return WebViewUtil.appendPlatformParams(url, role, gameItem, null, false);
   }

   /**
    * Returns null unless roleId and url are both non-empty and parseRole succeeds. The GameItem is
    * created locally with only its id set, not looked up in GameManager, so any id is accepted
    * here.
    */
   public static PageOpenParams createRoleMessage(int gameId, JSONObject roleJson, String roleId, String roleJob, String url) {
      if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
         Role role = parseRole(roleJson, roleJob);
         if(role == null) {
            return null;
         } else {
            String jumpUrl = "";
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = gameId;
            Account account = AccountManager.getLoginAccount();
            String accountUin;
            if(account != null) {
               accountUin = account.getUin();
            } else {
               accountUin = "";
            }

            // The branch comes from GameRegistry, not from f_gameType. If the id is neither a PC
            // nor a mobile game, jumpUrl stays "" and the params are still returned with that
            // empty URL.
            if(GameRegistry.isPcGame(gameItem.f_gameId)) {
               jumpUrl = buildSimpleJumpUrl(gameItem, url, accountUin, role.f_uin + "", role);
            } else if(GameRegistry.isMobileGame(gameItem.f_gameId)) {
               // Viewer identity falls back in order. The current role supplies both uin and
               // openId. Otherwise the login account supplies uin, and the first stored role for
               // this game supplies openId. With no account, both are "". Example: no current
               // role, an account, and stored roles [A, B] give openId = A.f_openId.
               Role currentRole = AccountMgr.getInstance().getCurrentRole();
               String uin;
               String openId = "";
               if(currentRole != null) {
                  uin = currentRole.f_uin;
                  openId = currentRole.f_openId;
               } else if(account != null) {
                  uin = account.getUin();
                  List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                  if(roles != null && !roles.isEmpty()) {
                     openId = roles.get(0).f_openId;
                  }
               } else {
                  uin = "";
                  openId = "";
               }

               jumpUrl = buildJumpUrl(gameItem, url, uin, openId, role.f_openId, role);
            }

            PageOpenParams params = new PageOpenParams();
            params.context = AppContextHolder.getContext();
            params.url = jumpUrl;
            params.gameId = gameItem.f_gameId;
            // gatherGameId is filled only while GameManager reports a gather game; otherwise it
            // keeps its default.
            if(GameManager.isGatherGame()) {
               params.gatherGameId = gameItem.f_gameId;
            }

            // attachRole with roleId marks the page as bound to the given role; the same pair is
            // set on every path in this class.
            params.attachRole = true;
            params.roleId = roleId;
            return params;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns null when roleId or url is empty, or when GameManager does not know gameId. Unlike
    * createRoleMessage, the game must exist, and the URL is used unchanged.
    */
   public static PageOpenParams createGameMessage(int gameId, String roleId, String url) {
      if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
         Context context = AppContextHolder.getContext();
         GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
         if(gameItem != null) {
            PageOpenParams params = new PageOpenParams();
            params.context = context;
            params.url = url;
            params.gameId = gameItem.f_gameId;
            params.attachRole = true;
            params.roleId = roleId;
            // useRawUrl tells the page opener to keep the URL as given, since no platform
            // parameters were appended here.
            params.useRawUrl = true;
            return params;
         }
      }

      return null;
   }

   /**
    * Reads roleId from json.data and delegates to createGameMessage. A missing "data" key makes
    * getJSONObject throw, which is printed and turned into null.
    */
   public static PageOpenParams createGameMessageFromData(int gameId, JSONObject json, String url) {
      try {
         PageOpenParams params = createGameMessage(gameId, json.getJSONObject("data").optString("roleId"), url);
         return params;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Every field is read with opt* calls, so absent keys yield 0 or "" rather than failing. The
    * catch mainly covers a null roleJson, which returns null. roleJob comes from the caller, not
    * from the JSON.
    */
   public static Role parseRole(JSONObject roleJson, String roleJob) {
      try {
         Role role = new Role();
         role.f_areaId = roleJson.optInt("areaId");
         role.f_areaName = roleJson.optString("areaName");
         role.f_newOriginalRoleId = roleJson.optString("originalRoleId");
         role.f_roleIcon = roleJson.optString("roleIcon");
         role.f_roleId = StringUtil.getJsonLongOrZero(roleJson, "roleId");
         role.f_roleJob = roleJob;
         role.f_roleName = roleJson.optString("roleName");
         role.f_serverId = roleJson.optInt("serverId");
         role.f_serverName = roleJson.optString("serverName");
         role.f_stringLevel = roleJson.optString("level");
         role.f_uin = roleJson.optString("uin");
         // The openId key is the lowercase "openid", and the account type is read from "uinType".
         role.f_openId = roleJson.optString("openid");
         role.f_accountType = roleJson.optInt("uinType");
         return role;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Fires a role page for json.data, using its roleId and jobName. When "data" is absent,
    * optJSONObject yields null, the next call throws, and the exception is swallowed, so nothing
    * opens.
    */
   public static void sendRoleJump(int gameId, JSONObject json, String url) {
      try {
         JSONObject data = json.optJSONObject("data");
         sendBuiltRoleMessage(gameId, data, data.optString("roleId"), data.optString("jobName"), url);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Same flow as createRoleMessage, but the game is chosen by f_gameType from the looked-up
    * GameItem, and the page is opened directly. All exceptions are swallowed silently.
    */
   public static void sendRoleMessageWithJob(int gameId, JSONObject json, String url) {
      try {
         JSONObject data = json.optJSONObject("data");
         String roleId = data.optString("roleId");
         String jobName = data.optString("jobName");
         if(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(url)) {
            return;
         }

         Role role = parseRole(data, jobName);
         if(role != null) {
            GameItem gameItemById = GameManager.getInstance().getGameItemById(gameId);
            GameItem gameItem;
            // An unknown gameId falls back to the current game from AccountMgr; if that is also
            // null, no URL decoration happens and gameId becomes 0.
            if(gameItemById == null) {
               gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            } else {
               gameItem = gameItemById;
            }

            Account account = AccountManager.getLoginAccount();
            String jumpUrl = "";
            String accountUin;
            if(account != null) {
               accountUin = account.getUin();
            } else {
               accountUin = "";
            }

            if(gameItem != null) {
               // f_gameType 0 takes the simple URL path and 1 the full identity path. Any other
               // type leaves jumpUrl as "".
               if(gameItem.f_gameType == 0) {
                  jumpUrl = buildSimpleJumpUrl(gameItem, url, accountUin, role.f_uin + "", role);
               } else if(gameItem.f_gameType == 1) {
                  // Same three-step identity fallback as in createRoleMessage: current role, then
                  // login account with the first stored role's openId, then empty strings.
                  Role currentRole = AccountMgr.getInstance().getCurrentRole();
                  String uin;
                  String openId = "";
                  if(currentRole != null) {
                     uin = currentRole.f_uin;
                     openId = currentRole.f_openId;
                  } else if(account != null) {
                     uin = account.getUin();
                     List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                     if(roles != null && !roles.isEmpty()) {
                        openId = roles.get(0).f_openId;
                     }
                  } else {
                     uin = "";
                     openId = "";
                  }

                  jumpUrl = buildJumpUrl(gameItem, url, uin, openId, role.f_openId, role);
               }
            }

            PageOpenParams params = new PageOpenParams();
            params.context = AppContextHolder.getContext();
            params.url = jumpUrl;
            // With no resolvable game, the page is opened with gameId 0 and an empty URL.
            params.gameId = gameItem != null ? gameItem.f_gameId : 0;
            params.attachRole = true;
            params.roleId = roleId;
            WebViewJumper.jumpToWebView(params);
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Opens the result of createGameMessage. That result is null when the inputs or game are
    * invalid, and it is passed on as is.
    */
   public static void sendGameMessage(int gameId, String roleId, String url) {
      try {
         WebViewJumper.jumpToWebView(createGameMessage(gameId, roleId, url));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Wraps createGameMessageFromData and passes its result, possibly null, straight to
    * WebViewJumper.
    */
   public static void sendGameMessageFromData(int gameId, JSONObject json, String url) {
      try {
         WebViewJumper.jumpToWebView(createGameMessageFromData(gameId, json, url));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Opens json.data.roleUrl raw for the role in json.data.roleId. Both must be non-empty and the
    * game must be known to GameManager. A missing "data" object throws and is printed.
    */
   public static void sendRoleUrlMessage(int gameId, JSONObject json) {
      try {
         JSONObject data = json.getJSONObject("data");
         String roleUrl = data.optString("roleUrl");
         String roleId = data.optString("roleId");
         if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleUrl)) {
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if(gameItem != null) {
               PageOpenParams params = new PageOpenParams();
               params.context = AppContextHolder.getContext();
               params.url = roleUrl;
               params.title = "";
               params.gameId = gameItem.f_gameId;
               // fromRoleUrl is set only on this path, distinguishing pages opened from a role URL
               // carried in the message.
               params.fromRoleUrl = true;
               params.attachRole = true;
               params.roleId = roleId;
               params.useRawUrl = true;
               WebViewJumper.jumpToWebView(params);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Like sendRoleUrlMessage, but the URL key is chosen by the caller with a fallback key.
    */
   public static void sendRoleUrlMessageWithKeys(int gameId, JSONObject json, String urlKey, String fallbackUrlKey) {
      try {
         JSONObject data = json.getJSONObject("data");
         String url;
         // Key presence, not value, decides the choice. If urlKey exists with "" and
         // fallbackUrlKey holds a URL, url is "" and nothing opens.
         if(data.has(urlKey)) {
            url = data.optString(urlKey);
         } else if(data.has(fallbackUrlKey)) {
            url = data.optString(fallbackUrlKey);
         } else {
            url = "";
         }

         String roleId = data.optString("roleId");
         if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if(gameItem != null) {
               PageOpenParams params = new PageOpenParams();
               params.context = AppContextHolder.getContext();
               params.url = url;
               params.title = "";
               params.gameId = gameItem.f_gameId;
               params.attachRole = true;
               params.roleId = roleId;
               params.useRawUrl = true;
               WebViewJumper.jumpToWebView(params);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The URL comes from the caller rather than the JSON; only roleId is read from json.data. The
    * page opens raw only when the game is known to GameManager.
    */
   public static void sendRoleMessageWithUrl(int gameId, JSONObject json, String url) {
      try {
         JSONObject data = json.getJSONObject("data");
         String roleId = data.optString("roleId");
         if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
            Context context = AppContextHolder.getContext();
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if(gameItem != null) {
               PageOpenParams params = new PageOpenParams();
               params.context = context;
               params.url = url;
               params.title = "";
               params.gameId = gameItem.f_gameId;
               params.attachRole = true;
               params.roleId = roleId;
               params.useRawUrl = true;
               WebViewJumper.jumpToWebView(params);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Combines the key selection of sendRoleUrlMessageWithKeys with the decorated role-page flow of
    * sendRoleMessageWithJob. There is no try block here, so any exception reaches the caller.
    */
   public static void sendRoleMessageFromKeys(int gameId, JSONObject json, String ignored, String urlKey, String fallbackUrlKey) {
      JSONObject data = json.optJSONObject("data");
      String jumpUrl = "";
      String url;
      // The same presence-based precedence applies: an existing urlKey wins even when its value is
      // empty.
      if(data.has(urlKey)) {
         url = data.optString(urlKey);
      } else if(data.has(fallbackUrlKey)) {
         url = data.optString(fallbackUrlKey);
      } else {
         url = "";
      }

      String roleId = data.optString("roleId");
      String jobName = data.optString("jobName");
      if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
         Role role = parseRole(data, jobName);
         if(role != null) {
            GameItem gameItemById = GameManager.getInstance().getGameItemById(gameId);
            GameItem gameItem;
            if(gameItemById == null) {
               gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            } else {
               gameItem = gameItemById;
            }

            Account account = AccountManager.getLoginAccount();
            String accountUin;
            if(account != null) {
               accountUin = account.getUin();
            } else {
               accountUin = "";
            }

            if(gameItem != null) {
               if(gameItem.f_gameType == 0) {
                  jumpUrl = buildSimpleJumpUrl(gameItem, url, accountUin, role.f_uin + "", role);
               } else if(gameItem.f_gameType == 1) {
                  Role currentRole = AccountMgr.getInstance().getCurrentRole();
                  String uin;
                  String openId = "";
                  if(currentRole != null) {
                     uin = currentRole.f_uin;
                     openId = currentRole.f_openId;
                  } else if(account != null) {
                     uin = account.getUin();
                     List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                     if(roles != null && !roles.isEmpty()) {
                        openId = roles.get(0).f_openId;
                     }
                  } else {
                     uin = "";
                     openId = "";
                  }

                  jumpUrl = buildJumpUrl(gameItem, url, uin, openId, role.f_openId, role);
               }
            }

            PageOpenParams params = new PageOpenParams();
            params.context = AppContextHolder.getContext();
            params.url = jumpUrl;
            params.gameId = gameItem != null ? gameItem.f_gameId : 0;
            params.attachRole = true;
            params.roleId = roleId;
            WebViewJumper.jumpToWebView(params);
         }
      }
   }

   /**
    * Passes -1 as the game id, which makes sendRoleCardWithOptions use the current game.
    */
   public static void sendRoleCard(JSONObject json, String roleJob) {
      sendRoleCardForGame(json, roleJob, -1);
   }

   /**
    * Opens as a normal page rather than a dialog.
    */
   public static void sendRoleCardForGame(JSONObject json, String roleJob, int gameId) {
      sendRoleCardWithOptions(json, roleJob, gameId, false);
   }

   /**
    * The game is resolved before the try block, so a failing lookup is not swallowed like the JSON
    * errors below.
    */
   public static void sendRoleCardWithOptions(JSONObject json, String roleJob, int gameId, boolean asDialog) {
      // a non-positive game id falls back to the current game
      GameItem gameItem = gameId <= 0 ? AccountMgr.getInstance().getCurrentGameInfo()
              : GameManager.getInstance().getGameItemById(gameId);
      try {
         JSONObject data = json.optJSONObject("data");
         String roleUrl = data.optString("roleUrl");
         // roleUrl wins when non-empty; otherwise roleCardUrl is used. Example: roleUrl "" and
         // roleCardUrl "u" give url "u".
         String url = TextUtils.isEmpty(roleUrl) ? data.optString("roleCardUrl") : roleUrl;
         // A caller-supplied job name takes precedence; only an empty one is replaced by
         // data.jobName.
         if(TextUtils.isEmpty(roleJob)) {
            roleJob = data.optString("jobName");
         }

         String roleId = data.optString("roleId");
         if(!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(url)) {
            Role role = parseRole(data, roleJob);
            if(role != null) {
               Account account = AccountManager.getLoginAccount();
               String jumpUrl = "";
               String accountUin;
               if(account != null) {
                  accountUin = account.getUin();
               } else {
                  accountUin = "";
               }

               // With a null game item, the URL is left empty and gameId becomes 0, but the page
               // is still opened.
               if(gameItem != null) {
                  if(gameItem.f_gameType == 0) {
                     jumpUrl = buildSimpleJumpUrl(gameItem, url, accountUin, role.f_uin + "", role);
                  } else if(gameItem.f_gameType == 1) {
                     Role currentRole = AccountMgr.getInstance().getCurrentRole();
                     String uin;
                     String openId = "";
                     if(currentRole != null) {
                        uin = currentRole.f_uin;
                        openId = currentRole.f_openId;
                     } else if(account != null) {
                        uin = account.getUin();
                        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                        if(roles != null && !roles.isEmpty()) {
                           openId = roles.get(0).f_openId;
                        }
                     } else {
                        uin = "";
                        openId = "";
                     }

                     jumpUrl = buildJumpUrl(gameItem, url, uin, openId, role.f_openId, role);
                  }
               }

               PageOpenParams params = new PageOpenParams();
               params.context = AppContextHolder.getContext();
               params.url = jumpUrl;
               params.gameId = gameItem != null ? gameItem.f_gameId : 0;
               params.attachRole = true;
               params.roleId = roleId;
               // The dialog route needs a non-null context to build the Intent for
               // DialogWebViewActivity. Without one, it falls through to a normal page. The early
               // return keeps the page from opening twice.
               if(asDialog && params.context != null) {
                  params.showAsDialog = true;
                  WebViewJumper.startWebView(params, new Intent(params.context, DialogWebViewActivity.class));
                  return;
               }

               WebViewJumper.jumpToWebView(params);
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Opens the page only when createRoleMessage returns params; every invalid input there yields
    * null and is skipped silently.
    */
   private static void sendBuiltRoleMessage(int gameId, JSONObject roleJson, String roleId, String roleJob, String url) {
      PageOpenParams params = createRoleMessage(gameId, roleJson, roleId, roleJob, url);
      if(params != null) {
         WebViewJumper.jumpToWebView(params);
      }

   }
}
