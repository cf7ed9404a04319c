/*
 * Builds the final address a web view loads: it takes a page URL, keeps its plain query values,
 * adds login, account, role and game values, resolves "$[...]" placeholder values against the
 * current Wx or QQ login, and rebuilds the URL, encrypting the query when asked. The add* helpers
 * all write into one fresh map inside appendPlatformParams. resolveAccount picks which account
 * those values come from. Beside that flow, the class opens share dialogs or direct share calls
 * through a shared static listener, fills fragment argument bundles per open mode, extends the web
 * user agent, and finds the nearest non-blank page in web view history for back navigation.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.CGameManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.UrlParamCrypto;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.ShareUiListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebViewUtil {

    /**
     * One listener shared by every share call that does not bring its own; setShareAction and
     * setShareUrl overwrite it on each call, so it always holds the values of the most recent
     * share.
     */
    private static ShareUiListener shareUiListener = new ShareUiListener();

    private static void addCGameId(Map params) {
        if (params == null) {
            return;
        }

        params.put("cGameId", GameManager.getCGameId());
    }

    /**
     * Writes env=dev only when EnvironmentManager reports a dev environment; otherwise the map is
     * left untouched.
     */
    private static void addEnvParam(Map params) {
        if (params == null || !EnvironmentManager.isDev()) {
            return;
        }
        params.put("env", "dev");
    }

    /**
     * Returns early, without even writing gameName, only when both gameId and subGameId are
     * already present. Called from appendPlatformParams on a fresh map that has no game keys yet,
     * so both are written there. The source is tried in this order: the role's game if its id is
     * non-zero, then the passed game item (replaced by the current sub game for gather games),
     * then the CGame item. With none of them, the values are 0 and "". For example, a null role
     * and a game item with id 20 give gameId=20 and subGameId=20.
     */
    private static void addGameParams(Role role, GameItem gameItem, Map params) {
        if (params == null) {
            return;
        }
        boolean isParamGameId = params.containsKey("gameId");
        boolean isParamSubGameId = params.containsKey("subGameId");
        if (isParamGameId && isParamSubGameId) {
            return;
        }

        int gameId = 0;
        String gameName = "";
        if (role != null && role.f_gameId != 0) {
            gameId = role.f_gameId;
            gameName = role.f_gameName;
        } else {
            // For gather games, the current sub game replaces the caller's game item even when the
            // current sub game is null. In that case the CGame item is used instead.
            if (GameManager.isCFTypeGatherGame()) {
                gameItem = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (gameItem != null) {
                gameId = gameItem.f_gameId;
                gameName = gameItem.f_gameName;
            } else {
                GameItem cGameItem = GameManager.getInstance().getCGameItem();
                if (cGameItem != null) {
                    gameId = cGameItem.f_gameId;
                    gameName = cGameItem.f_gameName;
                }
            }
        }
        // Existing keys win, and both ids get the same value; gameName is always overwritten.
        if (!isParamGameId) {
            params.put("gameId", gameId);
        }
        if (!isParamSubGameId) {
            params.put("subGameId", gameId);
        }
        params.put("gameName", gameName);
    }

    /**
     * Only acts when CGame is enabled, and never overrides a hostGameId the original URL already
     * carries, so the page's own value survives in the rebuilt query.
     */
    private static void addHostGameId(Map params, Map orgParams) {
        if (params == null) {
            return;
        }
        if (!CGameManager.isEnabled()) {
            return;
        }

        if (orgParams != null && orgParams.containsKey("hostGameId")) {
            return;
        }
        params.put("hostGameId", GameRegistry.cgameKeyId);
    }

    /**
     * The fallback account is resolved from the role as passed, before the role is replaced by the
     * game's last used role. When a role is found and the account owning its uin exists, that
     * account's user name is used; otherwise the fallback account's name is used.
     */
    private static void addNickname(GameItem gameItem, Role role, Map params) {
        if (params == null) {
            return;
        }
        Account loginAccount = resolveAccount(role);
        if (role == null) {
            role = getLastUsedRole(gameItem);
        }
        if (role != null) {
            Account roleAccount = AccountManager.findAccountByUin(role.f_uin);
            if (roleAccount != null) {
                params.put("nickname", roleAccount.getUserName());
                return;
            }
        }
        params.put("nickname", loginAccount.getUserName());
    }

    /**
     * Skipped entirely for a null game item or a game type of 0. Otherwise openid is always
     * written, as "" unless the role is still known to RoleManager by its role id.
     */
    private static void addOpenid(GameItem gameItem, Role role, Map params) {
        if (gameItem == null || params == null || gameItem.f_gameType == 0) {
            return;
        }

        String openid = "";
        if (role != null && RoleManager.getInstance().getRoleByRoleId(role.f_roleId) != null) {
            openid = role.f_openId;
        }
        params.put("openid", openid);
    }

    /**
     * roleId comes from f_newOriginalRoleId, while uniqueRoleId carries f_roleId. isMainRole is
     * sent as 1 or 0 rather than a boolean.
     */
    private static void addRoleParams(Role role, Map params) {
        if (role == null || params == null) {
            return;
        }
        params.put("roleId", role.f_newOriginalRoleId);
        params.put("roleName", role.f_roleName);
        params.put("roleLevel", role.f_stringLevel);
        params.put("areaId", role.f_areaId);
        params.put("areaName", role.f_areaName);
        params.put("serverId", role.f_serverId);
        params.put("serverName", role.f_serverName);
        params.put("isMainRole", role.f_isMainRole ? 1 : 0);
        params.put("uniqueRoleId", role.f_roleId);
        params.put("roleJob", role.f_roleJob);
    }

    private static void addToOpenid(Role role, Map params) {
        if (role == null || params == null) {
            return;
        }
        // A toOpenid already in the map is kept; only a missing one is filled from the role.
        if (params.containsKey("toOpenid")) {
            return;
        }
        params.put("toOpenid", role.f_openId);
    }

    private static void addToUin(Role role, Map params) {
        if (role == null || params == null) {
            return;
        }
        // A toUin already in the map is kept; only a missing one is filled from the role.
        if (params.containsKey("toUin")) {
            return;
        }
        params.put("toUin", role.f_uin);
    }

    private static void addToken(Map params) {
        if (params == null) {
            return;
        }
        params.put("token", AccountManager.getLoginAccount().getToken());
    }

    /**
     * The uin is picked in this order: the role's uin if that account is logged in, then the uin
     * of the game's last used role, then the resolved account's uin. For gather games the
     * last-used-role uin counts only if that account is logged in.
     */
    private static void addUin(GameItem gameItem, Role role, Map params) {
        if (params == null) {
            return;
        }
        if (role != null) {
            if (AccountManager.isOwnAccountUin(role.f_uin)) {
                params.put("uin", role.f_uin);
                return;
            }
        }

        // Resolved up front but only read in the final fallback.
        Account account = resolveAccount(role);

        //通过该游戏最后使用的角色来获取对应的号码
        Role lastRole = getLastUsedRole(gameItem);
        if (lastRole != null && !TextUtils.isEmpty(lastRole.f_uin)
                && (!GameManager.isGatherGame() || AccountManager.isOwnAccountUin(lastRole.f_uin))) {
            params.put("uin", lastRole.f_uin);
            return;
        }

        params.put("uin", account.getUin());
    }

    /**
     * Rebuilds the URL from scheme, encoded authority, path and fragment, and replaces the whole
     * original query with StringUtil.buildQuery over params and orgParams. An empty path becomes
     * "/", so the query follows "host/?". If parsing or building throws, the exception is printed
     * and "" is returned.
     */
    private static String buildUrl(String rawUrl, boolean needEncrypt, Map params, Map orgParams) {
        String url = "";
        try {
            Uri uri = Uri.parse(rawUrl);
            String scheme = uri.getScheme();
            scheme = uri.getScheme();
            String authority = uri.getEncodedAuthority();
            authority = authority == null ? "" : authority;
            String path = uri.getEncodedPath();
            path = TextUtils.isEmpty(path) ? "/" : path;
            String fragment = uri.getEncodedFragment();
            // Encryption is chosen either by the caller or by the page itself through an
            // _isEncrypt=1 query value. The last buildQuery argument is false on this branch and
            // true on the plain one.
            if (needEncrypt || TextUtils.equals("1", uri.getQueryParameter("_isEncrypt"))) {
                url = scheme + "://" + authority + path + "?" + StringUtil.buildQuery(params, orgParams, false);
                if (!TextUtils.isEmpty(fragment)) {
                    url += "#" + fragment;
                }
                // The whole assembled string, fragment included, is passed to encryptUrlParam.
                url = UrlParamCrypto.encryptUrlParam(url);
            } else {
                url = scheme + "://" + authority + path + "?" + StringUtil.buildQuery(params, orgParams, true);
                if (!TextUtils.isEmpty(fragment)) {
                    url += "#" + fragment;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private static void addUserId(Map params) {
        if (params == null) {
            return;
        }
        params.put("userId", AccountManager.getLoginAccount().getUserId());
    }

    /**
     * Writes into orgParams, not params, so the vconsole=3 value reaches the rebuilt query through
     * the original-parameter map. orgParams must therefore be non-null whenever the webViewDebug
     * config is "1".
     */
    private static void addVconsoleParam(Map params, Map orgParams) {
        String WEBVIEW_DEBUG = AppConfig.getString("webViewDebug");
        if ("1".equals(WEBVIEW_DEBUG)) {
            if (!orgParams.containsKey("vconsole") || !"3".equals(orgParams.get("vconsole"))) {
                orgParams.put("vconsole", "3");
            }
        }
    }

    /**
     * Added only when the resolved account's login type is 2; other types get no wxAppid.
     */
    private static void addWxAppid(Map params, Role role) {
        if (params == null) {
            return;
        }
        Account loginAccount = resolveAccount(role);
        if (loginAccount.getLoginAccountType() == 2) {
            params.put("wxAppid", QQLoginUtils.getWxAppId());
        }
    }

    /**
     * The text inside "$[...]" is either a single value or "qqValue|wxValue". A single value is
     * resolved for any login type. With a bar, type 1 takes the left part, type 2 the right part,
     * and any other type gets "". Example: "a|{appId}" gives "a" for type 1 and the Wx app id for
     * type 2. "a|" splits to just ["a"] because trailing empties are dropped, so type 2 gets "".
     */
    private static String resolveParamValue(String value, Role role) {
        Account loginAccount = resolveAccount(role);
        int loginAccountType = loginAccount.getLoginAccountType();
        if (!value.contains("|")) {
            return resolvePlaceholder(value, loginAccountType);
        }

        String[] split = value.split("\\|");
        String qqValue = null;
        String wxValue = null;
        if (split.length > 1) {
            qqValue = split[0];
            wxValue = split[1];
        } else {
            qqValue = split[0];
        }
        String realValue = "";
        if (loginAccountType == 1) {
            if (!TextUtils.isEmpty(qqValue)) {
                realValue = resolvePlaceholder(qqValue, loginAccountType);
            }
        } else if (loginAccountType == 2) {
            if (!TextUtils.isEmpty(wxValue)) {
                realValue = resolvePlaceholder(wxValue, loginAccountType);
            }
        }
        return realValue;
    }

    /**
     * Builds a new map, so the filtered input is not changed; every key and value is cast to
     * String before being resolved.
     */
    private static Map resolveConfigParams(Map configParams, Role role) {
        Map result = new HashMap();
        CollectionUtil.forEachEntry(configParams, (key, value) -> {
            putResolvedParam(role, result, (String) key, (String) value);
        });
        return result;
    }

    /**
     * Returns silently unless the activity, url, title and content are all present; the image is
     * optional. The caller's args bundle is changed in place, and any SHARE_ACTION_CHANNEL already
     * in it is overwritten with 103.
     */
    public static void shareWebPage(Activity activity, long forumId, String url, String title, String content,
                                    String imgUrl, Bundle args) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        shareUiListener.setShareAction(ShareUtil.ShareAction.SHARE_ACTION_WEB.getName());
        shareUiListener.setShareUrl(url);
        ShareDialog shareDialog = new ShareDialog(activity, forumId);
        // A fixed channel set, using the same integer codes as the single-channel switch in
        // shareWithOptions.
        int[] channels = new int[]{5, 1, 2, 3, 4, 8, 10};
        ArrayList<String> imgUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrlList.add(imgUrl);
        }
        if(args == null){
            args = new Bundle();
        }
        args.putInt("SHARE_ACTION_CHANNEL", 103);
        shareDialog.setWebShareParams(channels, title, content, url, imgUrlList, args);
        shareDialog.setMyShareUIListener(shareUiListener);
        shareDialog.show();
    }

    /**
     * Same as shareWithOptions with belongGameId 0, no extra args and the shared listener.
     */
    public static void shareWithDefaults(Activity activity, long forumId, String title, String content, String imgUrl,
                                         String url, String channels, int sharePageType,int hiddenDelete) {
        shareWithOptions(activity, forumId, title, content, imgUrl, url, channels, sharePageType, hiddenDelete, 0, null, null);
    }
    /**
     * 分享
     * @param title 标题
     * @param content 内容
     * @param imgUrl 图片
     * @param url 跳转地址
     * @param channels 分享渠道
     * @param sharePageType 0 非切换身份分享页 1切换身份分享页
     */
    public static void shareWithOptions(final Activity activity, final long forumId, final String title, final String content,
                                        final String imgUrl, final String url, final String channels, final int sharePageType, final int hiddenDelete,
                                        final int belongGameId, final Bundle args, final ShareUiListener shareUI) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // All work runs on the UI thread. Any exception inside, such as a non-numeric single
        // channel, is caught below and shown as a toast naming the channel string.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle data = new Bundle();
                    data.putBoolean("isRedirect", true);
                    // roleSwitch is true for page types 1 and 3; type 2 instead hides function
                    // buttons further down.
                    data.putBoolean("roleSwitch", sharePageType == 1 || sharePageType == 3);
                    data.putInt("showDIY", hiddenDelete);
                    data.putInt("SHARE_ACTION_CHANNEL", 103);
                    // Caller args are copied after the defaults, so they can override isRedirect,
                    // roleSwitch, showDIY and the channel. roleSwitchType, momentButton and
                    // belongGameId are written afterwards and always keep the computed values.
                    if(args != null && args.size() > 0){
                        data.putAll(args);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uri", url);
                    // The type is 10009 for page type 1, 10032 for page type 3, and 10003 for all
                    // others; it goes into the momentButton JSON together with the uri and
                    // belongGameId.
                    int momentButtonType = sharePageType == 1 ? 10009 : 10003;
                    if(sharePageType == 1){
                        data.putInt("roleSwitchType", 1);
                    }else if(sharePageType == 3){
                        data.putInt("roleSwitchType", 2);
                        momentButtonType = 10032;
                    }
                    jsonObject.put("type", momentButtonType);
                    jsonObject.put("belongGameId", belongGameId);
                    data.putString("momentButton", jsonObject.toString());

                    data.putInt("belongGameId", belongGameId);

                    //屏蔽功能按钮
                    if (sharePageType == 2) {
                        data.putBoolean("noFunction", true);
                    }
                    // With no channel list, the full share dialog opens through shareWebPage,
                    // which also needs a non-empty title and content.
                    if (TextUtils.isEmpty(channels)) {
                        shareWebPage(activity, forumId, url, title, content, imgUrl, data);
                    } else {
                        ShareUiListener shareUiListener = shareUI != null ? shareUI : WebViewUtil.shareUiListener;
                        shareUiListener.setShareAction(ShareUtil.ShareAction.SHARE_ACTION_WEB.getName());
                        shareUiListener.setShareUrl(url);
                        // Spaces are removed before splitting, so "1, 3" gives two entries and
                        // opens the dialog with those channels. A string of only commas splits
                        // into zero entries, and then nothing is shared.
                        String replace = channels.replaceAll(" ", "");
                        String[] splits = replace.split(",");
                        int size = splits.length;
                        if (size == 1) {
                            // Integer.valueOf throws on a non-numeric entry; the catch below turns
                            // that into the error toast.
                            Integer s = Integer.valueOf(splits[0]);
                            switch (s) {
                                case 1: {
                                    ShareUtil.getInstance().shareWxWebpageSession(title, content, url, imgUrl, shareUiListener);
                                    break;
                                }
                                case 2: {
                                    ShareUtil.getInstance().shareWxWebpageTimeline(title, content, url, imgUrl, hiddenDelete, shareUiListener);
                                    break;
                                }
                                case 3: {
                                    ShareUtil.getInstance().shareLinkToQQ(activity, title, content, url, imgUrl, shareUiListener);
                                    break;
                                }
                                case 4: {
                                    ArrayList<String> imgUrlList = new ArrayList<>();
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        imgUrlList.add(imgUrl);
                                    }
                                    ShareUtil.getInstance().shareLinkToQZone(activity, title, content, url, imgUrlList, shareUiListener);
                                    break;
                                }
                                case 5: {
                                    ShareUtil.getInstance().shareLinkType5(activity, title, content, url, imgUrl, data, forumId, shareUiListener);
                                    break;
                                }
                                case 6: {
                                    ShareUtil.getInstance().shareLinkType6(activity, title, content, url, imgUrl, data, forumId, shareUiListener);
                                    break;
                                }
                                case 7: {
                                    ShareUtil.getInstance().shareLinkType7(activity, title, content, url, imgUrl, data, forumId, shareUiListener);
                                    break;
                                }
                                case 8: {
                                    ShareUtil.getInstance().shareMoment(activity, title, imgUrl, data, shareUiListener);
                                    break;
                                }
                                case 10: {
                                    ShareUtil.getInstance().shareLinkToWechatSpace(activity, title, content, url, imgUrl, false);
                                    break;
                                }
                                case 12: {
                                    ShareUtil.getInstance().shareMomentWithType(activity, title, imgUrl, data, 12, shareUiListener);
                                    break;
                                }
                                // Codes with no case here, including 9 and 11, only show the
                                // unsupported-channel toast.
                                default: {
                                    TGTToast.showToast(activity.getString(ResourceIds.unsupportedShareChannel));
                                    break;
                                }
                            }
                        } else {
                            if (size > 1) {
                                int[] intChannels = new int[size];
                                int shareChannelIndex = 0;
                                for (String shareChannel : splits) {
                                    // Entries are converted with NumberUtils.parseInt rather than
                                    // Integer.valueOf, so a bad entry here does not go through the
                                    // error toast path the way a bad single entry does.
                                    intChannels[shareChannelIndex] = NumberUtils.parseInt(shareChannel);
                                    shareChannelIndex++;
                                }
                                ArrayList<String> imgUrlList = new ArrayList<>();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imgUrlList.add(imgUrl);
                                }
                                ShareDialog shareDialog = new ShareDialog(activity, forumId);
                                shareDialog.setWebShareParams(intChannels, title, content, url, imgUrlList, data);
                                shareDialog.setMyShareUIListener(shareUiListener);
                                shareDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TGTToast.showToast("分享渠道参数错误：" + channels);
                }
            }
        });
    }

    /**
     * Passes null, so in open mode 1 no needToAddParamForNormal flag is stored.
     */
    public static Bundle createFragmentArgs(int gameItemId, String title, int openMode, String url, Fragment fragment) {
        return putFragmentArgs(gameItemId, title, openMode, url, fragment, null);
    }

    /**
     * Reuses and changes the fragment's existing arguments bundle, or creates one, then sets it
     * back on the fragment; a null fragment returns null. The open mode decides which key holds
     * the url. Modes 2, 3, 5 and 6 always set needToAddParamForNormal to true.
     */
    public static Bundle putFragmentArgs(int gameItemId, String title, int openMode, String url, Fragment fragment, Boolean needToAddParamForNormal) {
        if (fragment == null) {
            return null;
        }
        Bundle args = fragment.getArguments();
        if(args == null){
            args = new Bundle();
        }
        //構造參數
        args.putInt("game_ID", gameItemId);
        args.putString("title", title);
        if (openMode == 1) {
            args.putString("open_url", url);
            if (needToAddParamForNormal != null) {
                args.putBoolean("needToAddParamForNormal", needToAddParamForNormal);
            }
        } else if (openMode == 2 || openMode == 3) {
            // Modes 2 and 3 also record the current user id, so the page is tied to the user
            // active when the arguments were built.
            args.putLong("title_switch_user_id", AccountManager.getUserIdAsLong());
            args.putString("key_open_url_with_role", url);
            args.putBoolean("needToAddParamForNormal", true);
        } else if (openMode == 5) {
            args.putString("KEY_OPEN_URL_WITH_TITLE_ROLE", url);
            args.putBoolean("needToAddParamForNormal", true);
        } else if (openMode == 6) {
            args.putString("KEY_OPEN_URL_WITH_ACCOUNT_ONLY", url);
            args.putBoolean("needToAddParamForNormal", true);
        } else {
            // Every other mode, 4 and 0 included, stores the url like mode 1 but never sets the
            // flag.
            args.putString("open_url", url);
        }
        fragment.setArguments(args);
        return args;
    }

    /**
     * 给webview加上登陆参数
     *
     * @param url 原始链接
     */
    public static String appendPlatformParams(String url, Role role, GameItem gameItem, Map params, boolean needEncrypt) {
        // An empty url gives "", not null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // A url that fails the white-list check is returned exactly as given, with no login values
        // added.
        if (!UnsafeSiteWarning.isUrlSafe(url)) {
            TLog.i("WebViewUtil", "Url:" + url + " not in white list, cancel to appendPlatformParams");
            return url;
        }

        // The caller's map is filled in place, so after the call it holds every added and resolved
        // value.
        if (params == null) {
            params = new HashMap();
        }

        // The original query is split in two by value: plain values are kept as orgParams for the
        // rebuilt query, and "$[...]" values are resolved separately. Null values fall into
        // neither group.
        HashMap orgParamMap = parseQueryParams(url);
        Map orgParams = CollectionUtil.filterEntries(orgParamMap, (key, value) -> isPlainValue((String) key, (String) value));
        if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("WebViewUtil", "appendPlatformParams orgParam:" + orgParams);

        // The order matters: addAccessTokens reads the Integer gameId written by addGameParams, so
        // it must run after it. addHostGameId and addVconsoleParam look at or write orgParams, not
        // addParam.
        Map addParam = new HashMap();
        addUserId(addParam);
        addToken(addParam);

        addUin(gameItem, role, addParam);
        addNickname(gameItem, role, addParam);
        addRoleParams(role, addParam);
        addGameParams(role, gameItem, addParam);
        addToUin(role, addParam);
        addOpenid(gameItem, role, addParam);
        addToOpenid(role, addParam);

        addAppOpenid(addParam, role);
        addAccessTokens(addParam, role);
        addCGameId(addParam);
        addHostGameId(addParam, orgParams);
        // This helper receives params directly, not addParam.
        addEnvParam(params);
        addAccType(addParam, role);
        addWxAppid(addParam, role);
        addAppid(addParam, role);
        addAvatar(addParam);
        addVconsoleParam(addParam, orgParams);

        if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("WebViewUtil", "appendPlatformParams addParam:" + addParam);
        // Added values replace any caller-supplied params under the same keys.
        params.putAll(addParam);

        Map configParamMap = CollectionUtil.filterEntries(orgParamMap, (key, value) -> isPlaceholder((String) key, (String) value));
        if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("WebViewUtil", "appendPlatformParams configValues:" + configParamMap);

        Map parsedConfigParam = resolveConfigParams(configParamMap, role);
        if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("WebViewUtil", "appendPlatformParams parsedConfigParam:" + parsedConfigParam);
        // Resolved placeholders are merged last, so they win over both caller and added values
        // with the same key.
        params.putAll(parsedConfigParam);

        url = buildUrl(url, needEncrypt, params, orgParams);

        // the final url carries login tokens, so it is only logged in debug builds
        if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
            Log.d("WebViewUtil", "finalUrl:" + url);
        return url;
    }

    /**
     * Replaces one device-brand token with another in three casings, changing the settings in
     * place. It then reads the agent again and appends " GH_QQConnect
     * GameHelper_<gameId>/<versionCode>"; for example, game id 1 and version code 100 give
     * "GameHelper_1/100". The extended string is only returned, not set on the settings, so the
     * caller must apply it.
     */
    public static String buildUserAgent(WebSettings settings) {
        if (settings == null) {
            return "";
        }

        String ua = settings.getUserAgentString();
        if (ua.contains("CoolPad")) {
            settings.setUserAgent(ua.replaceAll("CoolPad", "Xiaomi"));
        }
        if (ua.contains("coolpad")) {
            settings.setUserAgent(ua.replaceAll("coolpad", "xiaomi"));
        }
        if (ua.contains("COOLPAD")) {
            settings.setUserAgent(ua.replaceAll("COOLPAD", "XIAOMI"));
        }

        ua = settings.getUserAgentString();
        int appVersionCode = DeviceInfo.getInstance().getAppVersionCode();
        ua = ua + " GH_QQConnect " + String.format("GameHelper_%s/%s", GameRegistry.getCurrentGameId(), appVersionCode);

        TLog.d("WebViewUtil", "userAgent:" + ua);
        return ua;
    }

    /**
     * The role's own account is used only in multi-account mode and only when it can be found by
     * uin; otherwise the login account is used.
     */
    private static Account resolveAccount(Role role) {
        Account account = null;
        if (AccountManager.getUseNewBindAccount() && role != null) {
            account = AccountManager.findAccountByUin(role.f_uin);
        }
        return account == null ? AccountManager.getLoginAccount() : account;
    }

    /**
     * Maps a placeholder field name (accessToken, openId or appId) to a value for the login type.
     * Type 1 reads the QQ open SDK ticket or AppConfig.qqAppId. Type 2 reads the Wx account in
     * multi-account mode, or the main account otherwise. Unknown fields, other types, or a missing
     * ticket or account give null.
     */
    private static String resolveAccountField(String configField, int loginAccountType) {
        if (loginAccountType == 1) {
            if ("accessToken".equals(configField)) {
                QQOpenSdkTicket ticket = AccountManager.getQqTicket();
                return ticket != null ? ticket.accessToken : null;
            } else if ("openId".equals(configField)) {
                QQOpenSdkTicket ticket = AccountManager.getQqTicket();
                return ticket != null ? ticket.openId : null;
            } else if ("appId".equals(configField)) {
                return AppConfig.qqAppId;
            }
        } else if (loginAccountType == 2) {

            Account account;
            if (AccountManager.getUseNewBindAccount()) {
                account = AccountManager.getWechatAccount();
            } else {
                account = AccountManager.getMainAccount();
            }

            if (account != null) {
                if ("accessToken".equals(configField)) {
                    return account.getWxAccessToken();
                } else if ("openId".equals(configField)) {
                    return account.getWxAppOpenid();
                } else if ("appId".equals(configField)) {
                    return QQLoginUtils.getWxAppId();
                }
            }
        }
        return null;
    }

    /**
     * Without multi-account mode this is always the main account. Otherwise it is the account
     * owning the last role used in the WebView module for the current sub game, falling back to
     * the main account when that role, its uin or its account is missing.
     */
    public static Account getLastSelectRoleOwnAccount() {
        if (!AccountManager.getUseNewBindAccount()) {
            return AccountManager.getMainAccount();
        }
        Role lastWebSelectRole = RoleManager.getLastUsedRole(GameManager.getInstance().getCurrentSubGameId(), AppModule.WebView.getModuleName());
        if (lastWebSelectRole == null || TextUtils.isEmpty(lastWebSelectRole.f_uin)) {
            TLog.d("WebViewUtil", "getLastSelectRoleOwnAccount: lastWebSelectRole is invalid or has no uin");
            return AccountManager.getMainAccount();
        }
        Account account = AccountManager.findAccountByUin(lastWebSelectRole.f_uin);
        if (account != null) {
            return account;
        }
        TLog.d("WebViewUtil", "getLastSelectRoleOwnAccount: failed to get account for uin " + lastWebSelectRole.f_uin);
        return AccountManager.getMainAccount();
    }

    /**
     * Prefers the last role used in the WebView module for this game, then whatever
     * RoleManager.getRole holds for the game id; a null game item gives null.
     */
    private static Role getLastUsedRole(GameItem gameItem){
        if (gameItem == null) {
            return null;
        }
        Role lastRole = RoleManager.getLastUsedRole(gameItem.f_gameId, AppModule.WebView.getModuleName());
        if (lastRole == null) {
            lastRole = RoleManager.getRole(gameItem.f_gameId);
        }
        return lastRole;
    }

    /**
     * Empty parameter names are skipped. For a name that appears more than once,
     * Uri.getQueryParameter returns only its first value, decoded.
     */
    private static HashMap parseQueryParams(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }

        Set<String> nameSet = uri.getQueryParameterNames();
        HashMap map = new HashMap();
        for (String name : nameSet) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            map.put(name, uri.getQueryParameter(name));
        }

        return map;
    }

    /**
     * Returns the negative history offset of the nearest earlier entry whose url is non-empty and
     * not about:blank, or 0 when there is none or the view is null. Example: for history [A,
     * about:blank, current] at index 2, step -1 is blank and skipped, and step -2 reaches A, so -2
     * is returned. The list copy is taken once, and each step is checked against the live view.
     */
    private static int findBackSteps(WebView chromeClient) {
        if (chromeClient == null) {
            return 0;
        }
        if (!chromeClient.canGoBack()) {
            return 0;
        }

        WebBackForwardList webBackForwardList = chromeClient.copyBackForwardList();
        int step = -1;
        while (chromeClient.canGoBackOrForward(step)) {
            int currentIndex = webBackForwardList.getCurrentIndex();
            String url = webBackForwardList.getItemAtIndex(currentIndex + step).getUrl();
            if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                return step;
            }
            step--;
        }
        return 0;
    }

    /**
     * 判断是否有可回退的网页，有则回退
     * @return true: 有可以回退的网页，并已进行回退操作
     *         false: 没有可以回退的网页，未进行回退操作
     */
    public static boolean goBackIfPossible(WebView chromeClient) {
        // A null view yields 0 from findBackSteps, so false is returned without touching the view.
        int step = findBackSteps(chromeClient);
        if (step < 0) {
            chromeClient.goBackOrForward(step);
            return true;
        } else {
            return false;
        }
    }

    /**
     * assets目录中是否存在指定资源
     */
    public static boolean hasAsset(Context activity, String name){
        // Only names directly in the assets root are compared, by exact match; a listing
        // IOException is printed and reported as false.
        if(activity == null){
            return false;
        }
        try {
            String[] str = (activity.getAssets()).list("");
            for (int i = 0; i < str.length; i++) {
                if (str[i].equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断WebView是否还有可回退的层级
     * @return true   后方还有可回退层级
     *         false  后方没有可回退层级了
     */
    public static boolean canGoBack(WebView chromeClient) {
        int step = findBackSteps(chromeClient);
        return step < 0;
    }

    private static void putResolvedParam(Role role, Map result, String key, String value){
        // Strips the "$[" and "]" wrapper and resolves the inner text. For example,
        // "$[{openId}|{openId}]" becomes "{openId}|{openId}" before the choice by login type. The
        // resolved value may be null, and it is stored as null.
        if (value.startsWith("$[") && value.endsWith("]")) {
            value = value.substring(2, value.length() - 1);
            value = resolveParamValue(value, role);
            result.put(key, value);
            return;
        }
        result.put(key, value);
    }

    private static boolean isPlainValue(String key, String value){
        if(value == null){
            return false;
        }
        // For non-null values this is the exact complement of isPlaceholder, so each original
        // query value lands in only one of the two maps.
        return !value.startsWith("$[") || !value.endsWith("]");
    }

    private static boolean isPlaceholder(String key, String value){
        if(value == null){
            return false;
        }
        return value.startsWith("$[") && value.endsWith("]");
    }

    private static String resolvePlaceholder(String value, int loginAccountType){
        // Only a value fully wrapped in braces is looked up as an account field and may come back
        // null; anything else is returned literally.
        if(value.startsWith("{") && value.endsWith("}")){
            value = value.substring(1, value.length() - 1);
            value = resolveAccountField(value, loginAccountType);
            return value;
        }

        return value;
    }

    private static void addAccType(Map addParam, Role role) {
        if (addParam == null) {
            return;
        }
        Account account = resolveAccount(role);
        // Login type 2 sends "wx"; every other type, including 1, sends "qc".
        if (account.getLoginAccountType() == 2) {
            addParam.put("accType", "wx");
        } else {
            addParam.put("accType", "qc");
        }
    }

    private static void addAccessTokens(Map addParam, Role role) {
        if (addParam == null) {
            return;
        }
        Account account = resolveAccount(role);
        if (account == null) {
            return;
        }
        if (account.getLoginAccountType() == 2) {

            // gameId is stored as an autoboxed Integer by addGameParams. When it is missing or of
            // another type, -1 is used for the PC-game check.
            Object gameIdObj = addParam.get("gameId");
            int gameId = 0;
            if(gameIdObj instanceof Integer){
                gameId = (int) gameIdObj;
            }else{
                gameId = -1;
            }
            // For type 2 accounts on a PC game no token is added at all.
            if (GameRegistry.isPcGame(gameId)) {
                return;
            }

            // The same token is sent under both accessToken and access_token, for pages reading
            // either spelling.
            addParam.put("accessToken", account.getWxAccessToken());
            addParam.put("access_token", account.getWxAccessToken());
        } else {
            // Non-type-2 accounts add tokens only when they hold a QQ ticket.
            QQOpenSdkTicket qqTicket = account.getQqTicket();
            if (qqTicket != null) {
                addParam.put("accessToken", qqTicket.accessToken);
                addParam.put("access_token", qqTicket.accessToken);
            }
        }
    }

    private static void addAppOpenid(Map addParam, Role role) {
        if (addParam == null) {
            return;
        }
        Account account = resolveAccount(role);
        // Type 2 uses the Wx app openid; other types use the QQ ticket's openId, and add nothing
        // when there is no ticket.
        if (account.getLoginAccountType() == 2) {
            addParam.put("appOpenid", account.getWxAppOpenid());
        } else {
            QQOpenSdkTicket qqTicket = account.getQqTicket();
            if (qqTicket != null) {
                addParam.put("appOpenid", qqTicket.openId);
            }
        }
    }

    private static void addAppid(Map addParam, Role role) {
        if (addParam == null) {
            return;
        }
        Account account = resolveAccount(role);
        // Type 2 gets the Wx app id; every other type gets AppConfig.qqAppId.
        if (account.getLoginAccountType() == 2) {
            addParam.put("appid", QQLoginUtils.getWxAppId());
            return;
        }
        addParam.put("appid", AppConfig.qqAppId);
    }

    private static void addAvatar(Map addParam){
        if(addParam == null){
            return;
        }

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        // Added only when the user's own contact exists and has a non-empty avatar.
        if(contact != null && !TextUtils.isEmpty(contact.f_avatar)){
            Log.d("WEB_TEST", "add avatar：" + contact.f_avatar);
            addParam.put("avatar", contact.f_avatar);
        }
    }
}
