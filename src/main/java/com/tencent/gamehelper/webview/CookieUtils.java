/*
 * Writes a QQ or WeChat account's login data as cookies into the com.tencent.smtt CookieManager,
 * so pages in the web view receive them. getQqParams and getWxParams build a key/value map for one
 * account type. setLoginCookies chooses between them by accountType (1, 2, or 3 for the current
 * login account's own type), and setCookie writes each entry for one domain. refreshCookiesForUrl
 * is the main entry point: it can wipe all cookies first, adds the login cookies to the page host
 * when allowed, and always adds them to .qq.com. In debug builds, environment cookies are added as
 * well.
 */
package com.tencent.gamehelper.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cookie工具类
 */
public class CookieUtils {
    /**
     * The token and openid go in under several spellings of the same key. Example: account "12345"
     * gives uin "o012345". With no account or no ticket, the map holds only appid, appId, uin and
     * acctype.
     */
    private static Map getQqParams(String account) {
        Account accountObject = AccountManager.getAccount(account);
        Map paramMap = new HashMap<>();

        if(accountObject != null)
        {
            QQOpenSdkTicket qqOpenSdkTicket = accountObject.getQqTicket();
            if(qqOpenSdkTicket != null)
            {
                paramMap.put("accessToken", qqOpenSdkTicket.accessToken);
                paramMap.put("access_token", qqOpenSdkTicket.accessToken);
                paramMap.put("appOpenId", qqOpenSdkTicket.openId);
                paramMap.put("appOpenid", qqOpenSdkTicket.openId);
                paramMap.put("openId", qqOpenSdkTicket.openId);
                paramMap.put("openid", qqOpenSdkTicket.openId);
            }
        }

        paramMap.put("appid", AppConfig.qqAppId);
        paramMap.put("appId", AppConfig.qqAppId);
        paramMap.put("uin", "o0" + account);
        paramMap.put("acctype", "qc");
        return paramMap;
    }

    /**
     * Type 3 picks the builder by the login account's own type but still passes the given account.
     * An unknown type or a missing login account returns an empty map.
     */
    public static Map getAuthParams(String account, int accountType) {
        if (1 == accountType) {
            return getQqParams(account);
        } else if (2 == accountType) {
            return getWxParams(account);
        } else if (3 == accountType) {
            Account loginAccount = AccountManager.getLoginAccount();
            if (loginAccount == null) {
                return new HashMap();
            }
            if (loginAccount.getLoginAccountType() == 1) {
                return getQqParams(account);
            } else if (loginAccount.getLoginAccountType() == 2) {
                return getWxParams(account);
            } else {
                return new HashMap();
            }
        }

        return new HashMap();
    }

    /**
     * Removes every cookie in the store, turns cookie acceptance back on, and syncs. Exceptions
     * are printed, not rethrown.
     */
    public static void clearCookies()
    {
        try
        {
            CookieSyncManager.createInstance(AppContextHolder.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored header on ';' and parses each trimmed piece. Example: "a=1; b=2" gives two
     * cookies, a and b. Returns null when nothing is stored for url.
     */
    public static List getCookies(String url)
    {
        CookieManager manager = CookieManager.getInstance();
        String cookieStr = manager.getCookie(url);
        if (cookieStr != null && cookieStr.length() > 0) {
            String[] cookiesStr = cookieStr.split(";");
            if(cookiesStr == null)
            {
                return HttpCookie.parse(cookieStr);
            }
            else
            {
                List<HttpCookie> cookies = new ArrayList<HttpCookie>();
                for(String tempCookieStr : cookiesStr)
                {
                    List<HttpCookie> tempCookies = HttpCookie.parse(tempCookieStr.trim());
                    if(tempCookies != null && tempCookies.size() > 0)
                    {
                        cookies.addAll(tempCookies);
                    }
                }

                return cookies;
            }

        }
        return null;
    }


    /**
     * Does nothing unless GlobalConfig.isDebug is set; in that case each environment entry becomes
     * a cookie on domain.
     */
    private static void applyEnvCookies(CookieManager cookieManager, String domain) {
        if (GlobalConfig.isDebug) {
            // 添加环境变更相关的cookies，普通用户不应该有
            Map envMap = EnvironmentManager.getConfig().getEnvironment();
            if (envMap != null) {
                Set<Map.Entry<String, String>> envSet = envMap.entrySet();
                for(Map.Entry<String, String> entry : envSet) {
                    setCookie(cookieManager, domain, entry.getKey(), entry.getValue());
                }
            }
        }
    }
    /**
     * Each map entry becomes one cookie for domain through setCookie.
     */
    private static void setQqCookies(String domain, String account, CookieManager cookieManager) {
        Map paramMap = getQqParams(account);
        Set<Map.Entry<String, String>> entries = paramMap.entrySet();

        Iterator<Map.Entry<String, String>> it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            setCookie(cookieManager, domain, key, value);
        }
    }

    private static void setWxCookies(String domain, String account, CookieManager cookieManager) {
        Map paramMap = getWxParams(account);

        Set<Map.Entry<String, String>> entries = paramMap.entrySet();

        Iterator<Map.Entry<String, String>> it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            setCookie(cookieManager, domain, key, value);
        }
    }

    /**
     * For type 3 the account argument is only checked for emptiness; the cookies use the login
     * account's uin and type instead.
     */
    private static void setLoginCookies(String domain, String account, int accountType, CookieManager cookieManager) {
        Log.d("CookieManager", "setLoginCookies account:" + account + ", type:" + accountType);
        //没有账号信息, 直接返回
        if(TextUtils.isEmpty(account)) {
            return;
        }
        if(cookieManager == null) {
            return;
        }

        if (1 == accountType) {
            setQqCookies(domain, account, cookieManager);
        } else if (2 == accountType) {
            setWxCookies(domain, account, cookieManager);
        } else if (3 == accountType) {
            Account qqAccount = AccountManager.getLoginAccount();
            if(qqAccount == null) {
                TLog.e("CookieManager","登录账号信息为空，有大问题哈！");
                return;
            }
            if(qqAccount.getLoginAccountType() == 1) {
                setQqCookies(domain, qqAccount.getUin(), cookieManager);
            } else if(qqAccount.getLoginAccountType() == 2) {
                setWxCookies(domain, qqAccount.getUin(), cookieManager);
            } else {
                TLog.e("CookieManager","登录未知账号类型，这可能是接入第三方账号了！");
            }
        } else {
            TLog.e("CookieManager","未知账号，请处理");
        }
    }
    /**
     * Example: key "acctype", value "qc" and domain ".qq.com" give "acctype=qc;domain=.qq.com".
     * The domain also serves as the url argument.
     */
    private static void setCookie(CookieManager cookieManager, String domain, String key, String value) {
        TLog.i("CookieManager", "setCookie:" + domain + ", key:" + key);
        String cookieValue = key + "=" + value + ";domain=" + domain;
        cookieManager.setCookie(domain, cookieValue);
    }


    private static Map getWxParams(String account) {
        Account accountObject = AccountManager.getAccount(account);
        Map paramMap = new HashMap<>();

        if(accountObject != null)
        {
            String accessToken = accountObject.getWxAccessToken();
            String appOpenid = accountObject.getWxAppOpenid();

            paramMap.put("accessToken", accessToken);
            paramMap.put("access_token", accessToken);
            paramMap.put("appOpenId", appOpenid);
            paramMap.put("appOpenid", appOpenid);
            paramMap.put("openId", appOpenid);
            paramMap.put("openid", appOpenid);
        }

        paramMap.put("appid", AppConfig.wechatAppId);
        paramMap.put("appId", AppConfig.wechatAppId);
        paramMap.put("unionid", account);
        paramMap.put("acctype", "wx");
        return paramMap;
    }

    public static void refreshCookies(String url, String account, int accountType) {
        refreshCookiesForUrl(url, account, accountType, true);
    }

    /**
     * Order matters: clearing runs first, so with isClear true every site's cookies are dropped
     * before the login cookies are written again.
     */
    public static void refreshCookiesForUrl(String url, String account, int accountType, boolean isClear) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        Log.d("CookieManager", "refreshCookie url:" + url + " account:" + account + ", type:" + accountType + ", isClear:" + isClear);

        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        //需要时先clear一下
        if(isClear) {
            resetCookieManager(CookieManager.getInstance());
        }

        // Safe local file urls get only the .qq.com cookies; their host is skipped.
        if (LocalFileValidator.isSafeFileUrl(url)) {
            setQqDomainCookies(account, accountType);
            return;
        }else if (Boolean.TRUE.equals(AppConfig.logEnabled)) {
            syncLoginCookies(host, account, accountType);
        } else if (UrlWhitelistChecker.matchesDomainWhitelist(url, Collections.singleton("qq.com"))) {
            syncLoginCookies(host, account, accountType);
        }

        // .qq.com receives the login cookies whichever branch ran above.
        setQqDomainCookies(account, accountType);
    }


    //把登陆相关信息加到 .qq.com 域下:
    //uin = o0 + 账号
    //acctype = qc|wx
    //appid = AppConfig.qqAppId AppConfig.wechatAppId
    //以及第三方sdk返回的token
    public static void setQqDomainCookies(String account, int accountType)
    {
        syncLoginCookies(".qq.com", account, accountType);
    }


    /**
     * Returns early for an empty domain. Any exception is printed and swallowed, so the caller
     * gets no signal of failure.
     */
    public static void syncLoginCookies(String domain, String account, int accountType) {
        Log.d("CookieManager", "refreshCookie domain:" + domain + ", account:" + account + ", type:" + accountType);
        if(TextUtils.isEmpty(domain)) {
            return;
        }

        try {
            CookieSyncManager.createInstance(AppContextHolder.getContext());
            CookieManager cookieManager = CookieManager.getInstance();

            setLoginCookies(domain, account, accountType, cookieManager);

            // 更新同步cookies。
            CookieSyncManager.getInstance().sync();

            // Environment cookies are written after the sync call.
            applyEnvCookies(cookieManager, domain);

            Log.d("CookieManager", "refreshCookie domain:" + domain + " cookie synced");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes cookies for every domain, not just one, then turns acceptance back on.
     */
    private static void resetCookieManager(CookieManager cookieManager) {
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
    }
}
