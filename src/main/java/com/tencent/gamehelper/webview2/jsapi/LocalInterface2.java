/*
 * Exposes native app features to JavaScript running in a hosted WebView. The features include
 * image capture and sharing, page navigation, role switching, calendar and alarm reminders,
 * location, ordering and payment, stored key-value data and login data, and changes to the host's
 * top bar. Methods marked @JavascriptInterface are invoked off the UI thread, so any that touch
 * views or start activities first hop onto it through runOnUiThread, ThreadPool.runUITask,
 * MainThreadHandler or runOnUiThreadIfActivityAlive. Results reach the page either as return
 * values (JSON text built with Gson or org.json) or through named JavaScript callbacks passed to
 * executeCallback and executeCallGHCallback. The fields mPendingCallback and locationRequest carry
 * state between a call and its later asynchronous completion. The JsBridgeParams samples feed the
 * two debug listing methods.
 */
package com.tencent.gamehelper.webview2.jsapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.JsonUtils;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.ObjectAction;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.CircleAnswerWebCallBack;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddLocationScene;
import com.tencent.gamehelper.netscene.AddUrl;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CheckDeliveredScene;
import com.tencent.gamehelper.netscene.CreateOrderScene;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMobaAssistsScene;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.ScaleImageActivity;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.login.RefreshWxTokenTimerTask;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.region.location.LocateCallback;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.AlarmReminderUtils;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JumpMarketUtil;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.WebViewJumper;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.webview.JsExecHelper;
import com.tencent.gamehelper.webview.PageOpenParams;
import com.tencent.gamehelper.webview.WebViewCapture;
import com.tencent.gamehelper.webview.WebViewRoleSwitcher;
import com.tencent.gamehelper.webview.WebViewStateStore;
import com.tencent.gamehelper.webview.WebViewUtil;
import com.tencent.gamehelper.webview.CookieUtils;
import com.tencent.gamehelper.webview.JsBridgeParams;
import com.tencent.mati.MatiDeviceInfo;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mWebView, mActivity, mBrowser, mParams and mWebShareUiLister from WebViewDownloadJsApi,
 * since they are not declared here. mParams holds the page's open-time options such as switchRole,
 * switchRoleMode, folder and modId, read through getParam with a default.
 */
public class LocalInterface2 extends WebViewDownloadJsApi {
    private static final String TAG = "LocalInterface2";
    /**
     * Created lazily on the first granted getLocation call and then kept for this bridge's
     * lifetime. Each getLocation installs its own LocateCallback with setCallback before calling
     * startLocating.
     */
    private LocationHelper locationRequest;
    /**
     * Set by reportLocation before the permission request. It is read later by refreshLocation and
     * its listeners at completion time, not at call time. A second reportLocation call that
     * arrives before the first finishes therefore sends both results to the newer name.
     */
    private String mPendingCallback;

    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3,4,5\"]")
    public void captureAndShareWebpageImage(String shareChannels) {
        // Like most entry points here, this does nothing unless isNormalInjection() holds, so a
        // page outside the normal injection gets no effect and no callback.
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Capturing the WebView and showing the progress dialog must happen on the UI thread,
        // because both touch views. The dialog stays up until the compression callback below
        // dismisses it.
        mActivity.runOnUiThread(() -> {
            final TGTProgressDialog progressDialog = TGTProgressDialog.show(getActivity(), "图片生成中...");
            Bitmap bitmap = WebViewCapture.captureWebView(mWebView);
            // compressImageAsync may report back on a worker thread, so the callback re-posts to
            // the activity's UI thread before dismissing the dialog or creating any share dialog.
            ObjectAction callback = arg -> activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Anything other than a Uri ends the flow here, with no toast, after the
                    // progress dialog has been dismissed.
                    if (!(arg instanceof Uri)) {
                        return;
                    }
                    String filePath = ((Uri) arg).getPath();
                    try {
                        Bundle extra = new Bundle();
                        // 判断是否切换角色，默认不切换角色,传roleId=-1
                        boolean switchRole = (boolean) mParams.getParam("switchRole", false);
                        Role role = getRole();
                        // Role switching is opt-in per page. With switchRole false, or with no
                        // current role, the share helpers receive -1. For example, switchRole true
                        // and a role whose f_roleId is 88 gives 88.
                        long roleId = switchRole && role != null ? role.f_roleId : -1L;
                        // An empty channel string shows the share dialog with the fixed default
                        // order 5, 1, 2, 3, 4.
                        if (TextUtils.isEmpty(shareChannels)) {
                            ShareDialog dialog = new ShareDialog(activity, roleId);
                            int[] types = new int[]{5, 1, 2, 3, 4};
                            dialog.setImageShareParams(types, filePath, extra);
                            dialog.show();
                        } else {
                            // Spaces are stripped before splitting, so " 1, 3" becomes "1,3" and
                            // then ["1","3"]. An input of only commas splits to an empty array and
                            // matches neither branch, so nothing is shown.
                            String channels = shareChannels.replaceAll(" ", "");
                            String[] shareChannelStr = channels.split(",");
                            // A single code shares directly through its own ShareUtil method
                            // without a dialog. Codes 5, 6 and 7 also receive the extras Bundle
                            // and the roleId, while 1 to 4 receive only the file path. Any other
                            // code shows the unsupported-channel toast.
                            if (shareChannelStr.length == 1) {
                                switch (Integer.parseInt(shareChannelStr[0])) {
                                    case 5:
                                        ShareUtil.getInstance().shareImageType5(activity, filePath, extra, roleId);
                                        break;
                                    case 6:
                                        ShareUtil.getInstance().shareImageType6(activity, filePath, extra, roleId);
                                        break;
                                    case 7:
                                        ShareUtil.getInstance().shareImageType7(activity, filePath, extra, roleId);
                                        break;
                                    case 1:
                                        ShareUtil.getInstance().shareImageToWechatSession(filePath);
                                        break;
                                    case 2:
                                        ShareUtil.getInstance().shareImageToWechatTimeline(filePath);
                                        break;
                                    case 3:
                                        ShareUtil.getInstance().shareImageToQQ(activity, filePath);
                                        break;
                                    case 4:
                                        ShareUtil.getInstance().shareImageToQzone(activity, filePath);
                                        break;
                                    default:
                                        TGTToast.showToast(mActivity.getString(R.string.share_channel_not_supported), 0);
                                        break;
                                }
                            } else if (shareChannelStr.length > 1) {
                                int[] types = new int[shareChannelStr.length];
                                for (int i = 0; i < shareChannelStr.length; i++) {
                                    types[i] = Integer.parseInt(shareChannelStr[i]);
                                }
                                ShareDialog dialog = new ShareDialog(activity, roleId);
                                dialog.setImageShareParams(types, filePath, extra);
                                dialog.show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TGTToast.showToast("分享渠道参数错误：" + shareChannels);
                    }
                }
            });
            // The captured bitmap is compressed off the UI thread, with 2097152 as the size
            // argument. The Uri delivered to the callback becomes the file path that is shared.
            ImageUtil.compressImageAsync(getContext(), null, 2097152, callback, bitmap);
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void hideFunctionButton() {
        // Both the button and the vertical separator next to it are hidden. The click listener is
        // cleared too, so a hidden button cannot still fire an old action.
        runOnUiThreadIfActivityAlive(() -> {
            View contentView = mBrowser.getTopBarContainer();
            if (contentView == null) {
                return;
            }
            View functionView = contentView.findViewById(R.id.functionButton);
            View separateLineView = contentView.findViewById(R.id.view_single_vertical_line);
            if (functionView != null) {
                functionView.setOnClickListener(null);
                functionView.setVisibility(View.GONE);
            }
            if (separateLineView != null) {
                separateLineView.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void closeActivity() {
        // Routed through runOnUiThreadIfActivityAlive, so calling this after the activity has
        // started finishing is a no-op rather than a second finish.
        runOnUiThreadIfActivityAlive(() -> getActivity().finish());
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeActivityWithResult(String result) {
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The event is posted before finish so in-process listeners see the result string. The
        // resultString extra carries the same text to whichever caller started this activity for a
        // result.
        EventCenter.getInstance().postEventWithData(EventId.ON_WEBVIEW_CLOSE_JS, result);
        Intent intent = new Intent();
        intent.putExtra("resultString", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeWebPage(String callbackName, String params) {
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The hash code identifies which WebView screen is closing and defaults to 0 when the
        // launching intent did not carry it.
        int hashCode = activity.getIntent().getIntExtra("KEY_WEBVIEW_HASH_CODE", 0);
        // The JSON is built by hand. JSONObject.quote escapes the strings, and String.valueOf
        // turns a null into the text "null". For example, hash 42, callback "cb" and null params
        // give {"hashcode":42,"callback":"cb","param":"null"}.
        String eventData = "{\"hashcode\":" + hashCode + ",\"callback\":" + JSONObject.quote(String.valueOf(callbackName))
                + ",\"param\":" + JSONObject.quote(String.valueOf(params)) + "}";
        EventCenter.getInstance().postEventWithData(EventId.ON_WEB_PAGE_CLOSE, eventData);
        activity.finish();
    }

    /**
     * 对外提供 重新登录
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void relogin() {
        if (!isNormalInjection()) {
            return;
        }
        TLog.i(TAG, "relogin currentUrl = " + mWebView.getUrl());
        // Hands off to the shared login-state path with the app context, so it works even when no
        // activity is attached.
        LoginStateManager.notifyLoginState30003WithInterface(AppContextHolder.getContext(), false, "");
    }

    /**
     * 对外提供 刷新ticket
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://docs.example/desktop/\"]")
    public void refreshTicket(String url) {
        if (!isNormalInjection()) {
            return;
        }
        // Only pages opened with a positive game_ID take part. Without one the call returns
        // silently.
        int gameId = (int) mParams.getParam("game_ID", 0);
        if (gameId <= 0) {
            return;
        }

        TLog.i(TAG, "refreshTicket currentUrl = " + mWebView.getUrl() + "  paramsUrl = " + url);
        Role role = getRole();

        // 没有角色时提示绑定角色
        if (role == null) {
            // With no current role the user is sent to the role-binding prompt for that game
            // instead of refreshing anything.
            RoleBindAlertActivity.launch(AppContextHolder.getContext(), gameId);
            return;
        }
        String userId = role.f_uin;
        // 微信的账号。需要刷新Token
        if (role.f_accountType == 2 && AccountManager.findAccountByUin(userId) != null) {
            RefreshWxTokenTimerTask.refreshWxToken((success, errorCode) -> {
                if (success) {
                    String targetUrl = url;
                    // An empty url, or the literal text "null" in any letter case, falls back to
                    // the page currently shown.
                    if (TextUtils.isEmpty(targetUrl) || "null".equalsIgnoreCase(targetUrl)) {
                        targetUrl = mWebView.getUrl();
                    }
                    // Cookies are rewritten for the role's account before loadUrl, so the reloaded
                    // page already carries the refreshed credentials. Nothing happens when the
                    // refresh reports failure.
                    CookieUtils.refreshCookies(targetUrl, role.f_uin, role.f_accountType);
                    mWebView.loadUrl(targetUrl);
                }
                return null;
            });
        }
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"bind_startup_enable\"]")
    public boolean getAuxliaryPermStatus(String key) {
        if (!isNormalInjection()) {
            return false;
        }
        // Reads a boolean user setting stored under the key the page passes in, such as
        // bind_startup_enable in the sample.
        return UserConfigManager.getInstance().getBoolean(key);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"bind_startup_enable\", false]")
    public void updateAuxiliaryPermStatus(String key, boolean status) {
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"game_player_info\"]")
    public boolean getAuxiliarySwitch(String param) {
        return false;
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"game_player_info\", true]")
    public void setAuxiliarySwitch(String key, boolean status) {
    }

    /**
     * 对外提供
     * 截取WebView截图并批量分享
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3\"]")
    public void captureAndShareScreenImage(String shareChannels) {
        // Plain variant: no title (so the page's original URL is used as the title) and no QR
        // code.
        captureAndShareScreenImage(shareChannels, null, null);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3\"]")
    public void captureAndShareScreenImageWithQR(String shareChannels, String qrcodeUrl) {
        captureAndShareScreenImage(shareChannels, null, qrcodeUrl);
    }

    /**
     * The shared worker for both capture-and-share entry points. It is not annotated, so pages
     * cannot call this three-argument form directly.
     */
    public void captureAndShareScreenImage(String shareChannels, String title, String qrcodeUrl) {
        if (!isNormalInjection()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int[] types = null;
        // When parsing fails, for example "1,x", types stays null and sharing still proceeds with
        // a null channel list rather than aborting.
        if (!TextUtils.isEmpty(shareChannels)) {
            try {
                shareChannels = shareChannels.replaceAll(" ", "");
                String[] shareChannelStr = shareChannels.split(",");
                int[] parsedTypes = new int[shareChannelStr.length];
                for (int i = 0; i < shareChannelStr.length; i++) {
                    parsedTypes[i] = Integer.parseInt(shareChannelStr[i]);
                }
                // The array is published only after every code parsed, so a partially filled array
                // never reaches ShareUtil.
                types = parsedTypes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final int[] finalTypes = types;
        ThreadPool.runUITask(() -> {
            final TGTProgressDialog progressDialog = TGTProgressDialog.show(getActivity(), "图片生成中...");
            // An empty title falls back to the URL the page was originally opened with, not the
            // current URL.
            String shareTitle = TextUtils.isEmpty(title) ? mParams.getOriginalUrl() : title;
            ShareUtil.shareViewOnScreen(
                    mWebView,
                    "分享", finalTypes, ShareUtil.ShareAction.SHARE_ACTION_WEB.getValue(), shareTitle,
                    result -> {
                        progressDialog.dismiss();
                        if (!(Boolean) result) {
                            TGTToast.showToast("分享失败");
                        }
                    },
                    qrcodeUrl
            );
        });
    }

    /**
     * 对外提供
     * 缓存数据到本地
     */
    @JavascriptInterface
    public void writeCookie(String param) {
        if (!isNormalInjection()) {
            return;
        }
        // Despite its name, this stores page data in the app's key-value preferences through
        // MmkvPrefs, not in HTTP cookies. The param is JSON such as {"key":"k","value":"v"}.
        JSONObject jsonObject = JsonUtils.parseJsonObject(param);
        if (jsonObject == null) {
            TLog.w(TAG, "writeCookie param invalidate");
            return;
        }
        String key = jsonObject.optString("key");
        String value = jsonObject.optString("value");
        if (key != null) {
            // Written synchronously, so a readCookie issued right after this call sees the new
            // value. A missing value field is stored as an empty string.
            MmkvPrefs.getDefault().putStringSync(key, value);
        }
    }

    /**
     * 对外提供
     * 从本地缓存读取数据
     */
    @JavascriptInterface
    public void readCookie(String param) {
        if (!isNormalInjection()) {
            return;
        }
        JSONObject objectParam = JsonUtils.parseJsonObject(param);
        if (objectParam == null) {
            TLog.w(TAG, "readCookie param invalidate");
            return;
        }
        String key = objectParam.optString("key");
        String callback = objectParam.optString("callback");
        // Reads back the value stored by writeCookie under the same key. The result is delivered
        // through the page-supplied callback name rather than returned.
        String value = MmkvPrefs.getDefault().getString(key);
        JSONObject result = new JSONObject();
        try {
            result.put("value", value);
        } catch (Exception e) {
        }
        // The callback receives a map with the single entry value. The double-brace form creates
        // an anonymous HashMap subclass that captures value.
        executeCallGHCallback(callback, new HashMap<String, String>() {{
            put("value", value);
        }});
    }

    /**
     * 对外提供
     * 获取所有可用的Cookie
     */
    @JavascriptInterface
    public String getAllCookies(String url) {
        if (!isNormalInjection()) {
            // The blocked path returns "[]", not null, so the page can always parse the result as
            // an array.
            return "[]";
        }
        ArrayList<Map<String, String>> list = new ArrayList<>();
        List<HttpCookie> cookies = CookieUtils.getCookies(url);
        if (cookies != null) {
            // Each HttpCookie is flattened to the four fields name, value, domain and path, and
            // Gson serializes the list. For example, one cookie a=1 gives a one-element array
            // holding those keys.
            for (HttpCookie cookie : cookies) {
                Map<String, String> map = new HashMap<>();
                map.put("name", cookie.getName());
                map.put("value", cookie.getValue());
                map.put("domain", cookie.getDomain());
                map.put("path", cookie.getPath());
                list.add(map);
            }
        }
        return new Gson().toJson(list);
    }

    /**
     * 对外提供
     * 获取登录态信息
     */
    @JavascriptInterface
    public String getLoginDatas() {
        if (!isNormalInjection()) {
            return "{}";
        }
        Map<String, String> cookies = null;
        // Auth parameters come from the account that owns the last selected role. A missing
        // account, or null parameters, both yield "{}".
        Account account = WebViewUtil.getLastSelectRoleOwnAccount();
        if (account != null) {
            cookies = CookieUtils.getAuthParams(
                    account.getUin(),
                    account.getLoginAccountType()
            );
        }
        if (cookies == null) {
            return "{}";
        }
        return new Gson().toJson(cookies);
    }

    /**
     * 对外提供
     * 获取基本信息，主要包括
     * <pre>
     * {@link NetSceneModule#getCommonParams()}
     * 数据库版本号 >> dbVersion
     * 当前游戏的gameId  >> cCurrentGameId
     * </pre>
     *
     * @return some basic info of this game
     */
    @JavascriptInterface
    public String getBasicInfo() {
        if (!isNormalInjection()) {
            return "{}";
        }
        // The common request parameters are extended with dbVersion and cCurrentGameId. The map is
        // then reshaped into a list of name/value pairs, so {"dbVersion":7} becomes
        // [{"name":"dbVersion","value":7}].
        Map map = NetSceneModule.getCommonParams();
        map.put("dbVersion", StorageManager.getInstance().getStorageDependencies().getDBVersion());
        map.put("cCurrentGameId", GameManager.getCGameId());
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Map<String, Object> kvItem = new HashMap<>();
            kvItem.put("name", entry.getKey());
            kvItem.put("value", entry.getValue());
            list.add(kvItem);
        }
        return new Gson().toJson(list);
    }

    @JavascriptInterface
    public String getCurrentRoleInfo() {
        if (!isNormalInjection())
            return "{}";
        // Uses the globally current role rather than getRole(). With no role the result is "{}",
        // and numeric ids are sent as strings.
        Role role = AccountMgr.getInstance().getCurrentRole();
        Map<String, String> map = new HashMap<>();
        if (role != null) {
            map.put("toOpenid", role.f_openId);
            map.put("roleId", role.f_newOriginalRoleId);
            map.put("uniqueRoleId", String.valueOf(role.f_roleId));
            map.put("roleJob", role.f_roleJob);
            map.put("roleLevel", role.f_stringLevel);
            map.put("roleName", role.f_roleName);
            map.put("areaId", String.valueOf(role.f_areaId));
            map.put("areaName", role.f_areaName);
            map.put("serverId", String.valueOf(role.f_serverId));
            map.put("serverName", role.f_serverName);
            AppContact my = AppContactManager.getInstance().getMySelfContact();
            // The avatar key is added only when the user's own contact exists and has a non-empty
            // avatar, so pages must treat it as optional.
            if (my != null && !TextUtils.isEmpty(my.f_avatar)) {
                map.put("avatar", my.f_avatar);
            }
        }
        return new Gson().toJson(map);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void jumpToMarket(boolean showDialog) {
        if (!isNormalInjection())
            return;
        // true shows the in-app rating dialog first, and false jumps straight to the market. Both
        // run on the UI thread because they use mActivity.
        ThreadPool.runUITask(() -> {
            if (showDialog) {
                JumpMarketUtil.showRatingDialog(mActivity, null);
            } else {
                JumpMarketUtil.jumpToMarket(mActivity);
            }
        });
    }

    /**
     * 获取系统相关信息，例如OS版本号，移动设备型号等.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getSystemInfo() {
        if (!isNormalInjection())
            return "";
        // Keys are Brand, Model and SystemId. If a put throws, the error is logged and whatever
        // keys were already added are still returned.
        JSONObject result = new JSONObject();
        try {
            result.put("Brand", Build.BRAND);//设备品牌
            result.put("Model", MatiDeviceInfo.getModel("com.tencent.gamehelper.webview2.jsapi.LocalInterface2.getSystemInfo"));//设备型号
            result.put("SystemId", Build.VERSION.RELEASE);//系统版本
        } catch (Exception ex) {
            TLog.printStackTrace(ex);
        }
        return result.toString();
    }

    /**
     * 判断是否安装某个App：判断scheme是否有应用可以处理
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"mqqapi://\"]")
    public String isAppInstallByScheme(String scheme) {
        // Answers with the strings "true" or "false", not a boolean. It checks whether any
        // activity resolves a VIEW intent for the scheme, and an empty scheme gives "false".
        boolean isInstalled = false;
        if (!TextUtils.isEmpty(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            isInstalled = !list.isEmpty();
        }
        return isInstalled ? "true" : "false";
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"false\"]")
    public void setTitleVisibility(String isShow) {
        // Only "true" or "false", in any letter case, change visibility, and only when the host is
        // a BaseActivity. Any other text leaves the toolbar as it is.
        runOnUiThreadIfActivityAlive(() -> {
            View contentView = mBrowser.getTopBarContainer();
            View topBarView = contentView.findViewWithTag("WebViewToolBar");
            if (topBarView != null) {
                if (getActivity() instanceof BaseActivity) {
                    if ("true".equalsIgnoreCase(isShow)) {
                        topBarView.setVisibility(View.VISIBLE);
                    } else if ("false".equalsIgnoreCase(isShow)) {
                        topBarView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 对外提供 设置状态栏的颜色和图标风格
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[16777215,false]")
    public void setStatusBarColor(final int statusBarColor, final boolean darkIcon) {
        // The color is an ARGB int passed to setBackgroundColor. The sample 16777215 is
        // 0x00FFFFFF, white with zero alpha. darkIcon is inverted before being passed to the
        // status-bar helper.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 设置状态栏背景
                    View statusBarView = mBrowser.getTopBarContainer().findViewById(R.id.view_status_bar);
                    if (statusBarView != null) {
                        statusBarView.setBackgroundColor(statusBarColor);
                    }
                    // 设置状态栏风格
                    StatusBarUtil.setStatusBarModeAdjusted(mActivity, !darkIcon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 使用系统浏览器打开 http/https 链接
     */
    @JavascriptInterface
    @JsBridgeParams(params = "http://www.example")
    public void openUrlByBrowser(String url) {
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void screenCapture() {

    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getNetworkType() {
        // Returns the helper's network name text for the current context.
        return NetworkHelper.getNetworkName(getContext());
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\", 0]")
    public void invokeComment(String param, int commentType) {
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\", 1]")
    public void openLocalNewPage(String params, int switchRole) {
        // Passes the page's own switchRole setting as the third argument of
        // openLocalNewPageWithSwitch.
        openLocalNewPageWithSwitch(params, switchRole, (boolean) mParams.getParam("switchRole", false));
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\", 1,true]")
    public void openLocalNewPageWithSwitch(String params, int switchRoleType, boolean showTitle) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The injection check is repeated inside the UI task, so it reflects the bridge's
                // state when the task runs.
                if (!isNormalInjection()) {
                    return;
                }
                // A local page needs a game item. Without one nothing opens.
                GameItem item = getGameItem();
                if (item == null) {
                    return;
                }
                int switchRoleMode = (int) mParams.getParam("switchRoleMode", 0);
                // Role switching stays off (0) only when switchRoleMode is 0 and the page's
                // switchRole flag is false. For example, mode 0 with switchRole true gives 1.
                int switchRole = (switchRoleMode == 0 && !(boolean) mParams.getParam("switchRole", false)) ? 0 : 1;
                // With switching off the new page is based on the current URL. With switching on
                // it is based on the original URL, and params goes separately into localUrl.
                String url = switchRole == 0 ? mWebView.getUrl() : mParams.getOriginalUrl();
                Role role = getRole();
                final PageOpenParams pageOpenParams = new PageOpenParams();
                pageOpenParams.context = activity;
                pageOpenParams.url = url;
                pageOpenParams.gameId = item.f_gameId;
                pageOpenParams.openType = 0;
                pageOpenParams.folder = (String) mParams.getParam("folder", "");
                pageOpenParams.localUrl = params;
                pageOpenParams.isLocalPage = true;
                pageOpenParams.buttonName = (String) mParams.getParam("buttonName", "");
                pageOpenParams.fromJs = true;
                // switchRoleType 0 selects the simple style, and any other value selects the full
                // style.
                pageOpenParams.simpleStyle = switchRoleType == 0;
                pageOpenParams.roleId = role != null ? role.f_roleId + "" : "";
                pageOpenParams.showTitleBar = true;
                pageOpenParams.showShare = true;
                pageOpenParams.switchRoleMode = switchRoleMode;
                if (switchRole != 0) {
                    pageOpenParams.switchRole = true;
                }
                WebViewJumper.jumpToWebView(pageOpenParams);
            }
        });
    }

    /*
     * 支持打开 H5 页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPage(String pageUrl) {
        // Defaults switchRoleType to 1, which is the non-simple style.
        openNewPage(pageUrl, 1);
    }

    /*
     * 支持打开 H5 页面，是否带角色切换功能取当前页面配置
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\",1]")
    public void openNewPage(String pageUrl, int switchRole) {
        // Role switching follows the current page's switchRole setting.
        openNewPageWithSwitch(pageUrl, switchRole, (boolean) mParams.getParam("switchRole", false));
    }

    /*
     * 支持打开 H5 页面，并带有角色切换功能
     * @param switchRole 是否带角色切换功能
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\",1,true]")
    public void openNewPageWithSwitch(String pageUrl, int switchRoleType, boolean switchRole) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                Role role = getRole();
                final PageOpenParams pageOpenParams = new PageOpenParams();
                pageOpenParams.context = activity;
                pageOpenParams.url = pageUrl;
                // Without a role the new page gets gameId 0 and an empty roleId.
                pageOpenParams.gameId = role != null ? role.f_gameId : 0;
                pageOpenParams.fromJs = true;
                pageOpenParams.simpleStyle = switchRoleType == 0;
                pageOpenParams.roleId = role != null ? role.f_roleId + "" : "";
                pageOpenParams.showTitleBar = true;
                pageOpenParams.showShare = true;
                if (switchRole) {
                    pageOpenParams.switchRole = true;
                }
                WebViewJumper.jumpToWebView(pageOpenParams);
            }
        });
    }

    /*
     * @param switchRole 是否带角色切换功能
     * @param showTitleBar 是否显示标题栏
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\",1,true,true]")
    public void openNewPageWithSwitchAndParam(String params, int switchRoleType, boolean switchRole, boolean showTitleBar) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                Role role = getRole();
                final PageOpenParams pageOpenParams = new PageOpenParams();
                pageOpenParams.context = activity;
                pageOpenParams.url = params;
                pageOpenParams.gameId = role != null ? role.f_gameId : 0;
                pageOpenParams.fromJs = true;
                pageOpenParams.simpleStyle = switchRoleType == 0;
                pageOpenParams.roleId = role != null ? role.f_roleId + "" : "";
                // Unlike openNewPageWithSwitch, the title bar follows the caller's flag instead of
                // always being shown.
                pageOpenParams.showTitleBar = showTitleBar;
                pageOpenParams.showShare = true;
                if (switchRole) {
                    pageOpenParams.switchRole = true;
                }
                WebViewJumper.jumpToWebView(pageOpenParams);
            }
        });
    }

    /**
     * 展示底部角色切换
     * 传递值为Json格式
     * {"userId":10001,"callback":"gameHelper123"}
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showBottomRoleSwitch(String args) {
        if (!isNormalInjection()) {
            return;
        }
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        Role role = getRole();
        // The whole args JSON string is forwarded together with the current role and page
        // parameters.
        WebViewRoleSwitcher.showBottomRoleSwitchWeb(mBrowser, role, args, mParams);
    }

    /**
     * @param args {"userId":10001,"gameId":10191,"callback":"game_js_api_getAccountInfo&&227&&3s"}
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"userId\":93687,\"gameId\":10011,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showRoleSwitch(String args) {
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        Role role = getRole();
        int gameId = 0;
        // The game id is resolved in order: the current sub-game when isDNFIP() holds, then the
        // role's game, then any gameId in args, which overrides both. For example,
        // {"gameId":10011} always gives 10011.
        if (GameManager.isDNFIP()) {
            gameId = AccountMgr.getInstance().getCurrentSubGameId();
        }
        if (gameId == 0 && null != role) {
            gameId = role.f_gameId;
        }
        long userId = AccountManager.getUserIdAsLong();
        String callback = null;
        if (!TextUtils.isEmpty(args)) {
            try {
                JSONObject argsObj = new JSONObject(args);
                gameId = argsObj.optInt("gameId", gameId);
                // A missing userId falls back to the logged-in user's id, and a missing callback
                // becomes an empty string.
                userId = argsObj.optLong("userId", AccountManager.getUserIdAsLong());
                callback = argsObj.optString("callback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        View view = mBrowser.getTopBarContainer();
        // The switcher anchors to the toolbar view when it is found by its tag, and otherwise to
        // the whole top-bar container.
        View anchorView = view.findViewWithTag("WebViewToolBar");
        if (anchorView == null) {
            anchorView = view;
        }
        WebViewRoleSwitcher.dispatchRoleSwitchWeb(mWebView, role, anchorView, userId, gameId, callback);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showGameAndRoleSwitch(String args) {
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        // Delegates entirely to the role switcher with the raw args string.
        WebViewRoleSwitcher.switchRoleFromWeb(mWebView, getRole(), args);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void shareWebPageEx(String param) {
        if (!isNormalInjection()) {
            return;
        }
        try {
            // Absent fields become empty strings or 0 through opt* calls, so a minimal
            // {"url":"..."} is still shared with defaults.
            JSONObject json = new JSONObject(param);
            String title = json.optString("title");
            String summary = json.optString("summary");
            String imageUrl = json.optString("icon");
            String url = json.optString("url");
            String shareChannel = json.optString("types");
            int shareType = json.optInt("function");
            int gameId = json.optInt("gameId");
            int showDiy = json.optInt("showDIY");
            Bundle params = new Bundle();
            // topic and noCircle are added only when present, so the share code can tell "absent"
            // apart from an empty value or 0.
            if (json.has("topic")) {
                params.putString("topic", json.optString("topic"));
            }
            if (json.has("noCircle")) {
                params.putInt("noCircle", json.optInt("noCircle"));
            }
            // roleId is 0 without a role, unlike the capture paths, which use -1.
            long roleId = getRole() != null ? getRole().f_roleId : 0;
            WebViewPlugin.WebShareUiListener listener = null;
            // The shared mWebShareUiLister gets its result callback replaced on each call that
            // names one, so the most recent share decides which JavaScript function is notified.
            if (json.has("callback")) {
                listener = mWebShareUiLister;
                mWebShareUiLister.setResultCallback(JsExecHelper.stringCallback(mWebView, json.optString("callback"))::accept);
            }
            WebViewUtil.shareWithOptions(
                    mActivity,
                    roleId,
                    title,
                    summary,
                    imageUrl,
                    url,
                    shareChannel,
                    shareType,
                    showDiy,
                    gameId,
                    params,
                    listener
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://cdn.example/bbcdn/cfhd/serial/334275729BL.png\", \"1,3,3,4,5\"]")
    public void shareWebPageImage(String imageUrl, String shareChannel) {
        if (!isNormalInjection() || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The image is downloaded first. The loader hands back a File, which becomes the shared
        // image path.
        ImageLoader2.loadImage(imageUrl, new ImageLoadListener() {
            @Override
            public void onImageFailed(String loadCaller, Exception e) {
                TGTToast.showToast("生成图片失败~！");
            }

            @Override
            public void onImageLoaded(String loadCaller, Object data) {
                showShareDialog(loadCaller, (File) data);
            }

            @Override
            public void onImageProgress(String loadCaller, float progress) {

            }

            @Override
            public void onImageStarted(String loadCaller) {

            }

            private void showShareDialog(String loadCaller, File file) {
                // Sharing a given image never carries a role, so roleId is always -1.
                ShareDialog dialog = new ShareDialog(mActivity, -1);
                int[] channels;
                // The default channel order here is 8, 5, 1, 2, 3, 4, 10. An explicit list is
                // stripped of spaces and split on commas, as in the capture path.
                if (TextUtils.isEmpty(shareChannel)) {
                    channels = new int[]{8, 5, 1, 2, 3, 4, 10};
                } else {
                    String channelText = shareChannel.replaceAll(" ", "");
                    String[] channelArr = channelText.split(",");
                    channels = new int[channelArr.length];
                    for (int i = 0; i < channelArr.length; i++) {
                        channels[i] = Integer.parseInt(channelArr[i]);
                    }
                }
                dialog.setImageShareParams(channels, file.getAbsolutePath(), null);
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void reportOperateResult(String resultString) {
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        // Wraps the page's result string in an event object that subscribers of that type receive.
        EventCenter.getInstance().postObjectByType(new CircleAnswerWebCallBack(resultString));
    }

    @JavascriptInterface
    public void showMethodList() {
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        // Debug-only: this works only when logging is enabled in the app config and otherwise just
        // shows a toast.
        if (!AppConfig.logEnabled) {
            TGTToast.showToast(activity, "该功能仅限开发或测试版本使用");
            return;
        }
        Class localInterface = LocalInterface2.class;
        // getDeclaredMethods lists only methods declared in this class. It skips inherited bridge
        // methods, showMethodList itself and anything marked @Deprecated.
        Method[] methods = localInterface.getDeclaredMethods();
        final List<Method> annotatedMethods = new ArrayList<>();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if ("showMethodList".equals(method.getName())) {
                continue;
            }
            Annotation annotation = method.getAnnotation(JavascriptInterface.class);
            if (annotation != null) {
                Annotation annotationOld = method.getAnnotation(Deprecated.class);
                if (annotationOld != null) {
                    continue;
                }
                annotatedMethods.add(method);
            }
        }
        // Methods are sorted by first letter only. The sort is stable, so names sharing a first
        // letter keep the reflection order, which is unspecified.
        Collections.sort(annotatedMethods, new Comparator<Method>() {
            @Override
            public int compare(Method o1, Method o2) {
                return Character.compare(o1.getName().charAt(0), o2.getName().charAt(0));
            }
        });

        // names and annotatedMethods share indexes, which lets the dialog's which position map
        // straight back to the Method.
        final CharSequence[] names = new CharSequence[annotatedMethods.size()];
        for (int i = 0; i < annotatedMethods.size(); i++) {
            names[i] = annotatedMethods.get(i).getName();
        }
        ThreadPool.runUITask(new Runnable() {

            @Override
            public void run() {
                AlertDialog dlg = new AlertDialog.Builder(activity)
                        .setItems(names, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Method target = annotatedMethods.get(which);
                                    JsBridgeParams p = target.getAnnotation(JsBridgeParams.class);
                                    String jsParamListSample = "";
                                    if (p != null) {
                                        if (!TextUtils.isEmpty(p.params()))
                                            jsParamListSample = p.params();
                                    }
                                    String methodName = names[which].toString();
                                    JSONObject json = new JSONObject();
                                    json.put("name", methodName);
                                    json.put("params", jsParamListSample);
                                    // The page receives {"name":method,"params":sample} through a
                                    // fixed callback name. The sample is empty when the method has
                                    // no JsBridgeParams.
                                    executeCallback("game_js_api_selectMethod&&game_js_api_selectMethod",
                                            new Object[]{json.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                dlg.show();
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[gameHelperCustomCallBack]")
    public void getAllGameHelperMethods(String callback) {
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        if (!AppConfig.logEnabled) {
            TGTToast.showToast(activity, "该功能仅限开发或测试版本使用");
            return;
        }
        // Unlike showMethodList, getMethods also includes public inherited methods. Overloads such
        // as the two openNewPage forms each produce their own entry.
        Method[] methods = getClass().getMethods();
        ArrayList<Method> annotatedMethods = new ArrayList<>();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if ("showMethodList".equals(method.getName()))
                continue;
            if ("getAllGameHelperMethods".equals(method.getName()))
                continue;
            Annotation annotation = method.getAnnotation(JavascriptInterface.class);
            if (annotation != null) {
                Annotation legacyAnnotation = method.getAnnotation(Deprecated.class);
                if (legacyAnnotation != null) {
                    continue;
                }
                annotatedMethods.add(method);
            }
        }
        Collections.sort(annotatedMethods, new Comparator<Method>() {
            @Override
            public int compare(Method o1, Method o2) {
                return Character.compare(o1.getName().charAt(0), o2.getName().charAt(0));
            }
        });
        JSONArray jsonArray = new JSONArray();
        for (Method annotatedMethod : annotatedMethods) {
            String jsParamListSample = "";
            JSONObject json = new JSONObject();
            JsBridgeParams p = annotatedMethod.getAnnotation(JsBridgeParams.class);
            if (p != null) {
                if (!TextUtils.isEmpty(p.params()))
                    jsParamListSample = p.params();
            }
            try {
                // Each entry is a one-key object mapping the method name to its sample, for
                // example [{"closeActivity":""},...].
                json.put(annotatedMethod.getName(), jsParamListSample);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        executeCallback(callback, jsonArray.toString());
    }

    /**
     * 查询日程
     * 传递值为Json格式
     * {"startTime":1615892400,"endTime":1646637140}
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"startTime\":1615892400,\"endTime\":1646637140,\"callback\":\"gameHelperCustomCallBack\"}]")
    public void queryCalendarEvent(String eventInfo) {
        JSONObject json = JsonUtils.parseJsonObject(eventInfo);
        if (json == null) {
            return;
        }
        String callback = json.optString("callback");
        MainThreadHandler.runOnMainThread(() -> {
            // Read permission is only checked here, never requested. Without it the callback gets
            // -1 immediately.
            if (!PermissionUtils.hasPermissions(getContext(), "android.permission.READ_CALENDAR")) {
                executeCallGHCallback(callback, -1, "no has read calendar permission");
                return;
            }
            // The page sends seconds and the calendar helper expects milliseconds. For example,
            // 1615892400 becomes 1615892400000.
            long startTime = json.optLong("startTime") * 1000;
            long endTime = json.optLong("endTime") * 1000;
            CalendarReminderHelper.queryEvents(getContext(), startTime, endTime, new CalendarReminderHelper.CalendarCallback() {
                @Override
                public void onError(String errorMsg) {
                    Log.e("CalendarEvent", "errorMsg:" + errorMsg);
                    executeCallGHCallback(callback, -1, errorMsg);
                }

                @Override
                public void onSuccess(JSONArray result) {
                    Log.d("CalendarEvent", "result:" + result);
                    // Success uses code 0 and includes the event array as the extra payload.
                    executeCallGHCallback(callback, 0, "success", result);
                }
            });
        });
    }

    /**
     * @param eventInfo
     *  {"calendarList":[{"actionType":0,"title":"cf标题xx","description":"我是描述 哈哈哈","startTime":1636537140,"endTime":1636637140,"previousMIN":10}],"callback":"gameHelperCustomCallBack"}
     *
     *  actionType    0-添加
     *                其他-删除
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"calendarList\":[{\"actionType\":0,\"title\":\"cf标题xx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10},{\"actionType\":0,\"title\":\"cf标题xxx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10}],\"callback\":\"gameHelperCustomCallBack\"}]")
    public void addOrRemoveCalendarEvent(String eventInfo) {
        JSONObject json = JsonUtils.parseJsonObject(eventInfo);
        if (json == null) {
            return;
        }
        final String callback = json.optString("callback", "");
        MainThreadHandler.runOnMainThread(() -> {
            // Both read and write calendar permissions are required. If either is missing, a
            // permission request runs first, and a denial reports -1.
            if (PermissionUtils.hasPermissions(getContext(), "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                addNormalCalendarEvent(json, callback);
            } else {
                GameHelperPermissionHelper.requestCalendarPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        addNormalCalendarEvent(json, callback);
                    }

                    @Override
                    public void onDeny(boolean dontAskAgain) {
                        executeCallGHCallback(callback, -1, "set fail,user refused permission");
                    }
                });
            }
        });
    }

    private void addNormalCalendarEvent(JSONObject obj, String callback) {
        if (obj == null) {
            executeCallGHCallback(callback, 0, "fail no data set");
            return;
        }

        // A missing or empty calendarList reports -1 without touching the calendar.
        JSONArray calendarList = obj.optJSONArray("calendarList");
        if (calendarList == null || calendarList.length() == 0) {
            executeCallGHCallback(callback, -1, "fail no data set");
            return;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < calendarList.length(); i++) {
            final int index = i;
            JSONObject calendar = calendarList.optJSONObject(i);
            int actionType = calendar.optInt("actionType");
            String title = calendar.optString("title");
            String description = calendar.optString("description");
            // Times are converted from seconds to milliseconds. previousMIN is passed unchanged in
            // minutes, so 10 means a reminder 10 minutes before.
            long startTime = calendar.optLong("startTime") * 1000;
            long endTime = calendar.optLong("endTime") * 1000;
            long previousMin = calendar.optLong("previousMIN");
            // actionType 0 adds an event with a reminder. Any other value deletes the matching
            // event.
            if (actionType == 0) {
                CalendarReminderHelper.addEventWithReminder(
                        getContext(),
                        title, description, startTime, endTime, previousMin, new CalendarReminderHelper.CalendarCallback() {
                            @Override
                            public void onError(String errorMsg) {
                                Log.e("CalendarEvent", "add fail:" + errorMsg + " index:" + index);
                                // Each outcome appends 1 for a failure or 0 for a success. Entries
                                // are added in the order the callbacks fire, and the item index
                                // appears only in the log.
                                result.put(1);
                            }

                            @Override
                            public void onSuccess(JSONArray array) {
                                Log.d("CalendarEvent", "add success  index:" + index);
                                result.put(0);
                            }
                        }
                );
            } else {
                CalendarReminderHelper.deleteEvent(getContext(), title, description, startTime, endTime,
                        new CalendarReminderHelper.CalendarCallback() {
                            @Override
                            public void onError(String errorMsg) {
                                Log.e("CalendarEvent", "delete fail:" + errorMsg + " index:" + index);
                                result.put(1);
                            }

                            @Override
                            public void onSuccess(JSONArray array) {
                                Log.d("CalendarEvent", "delete success  index:" + index);
                                result.put(0);
                            }
                        }
                );
            }
        }

        // The result array is serialized at this point. It holds whichever 0/1 entries the helper
        // callbacks appended before this line runs, sent as the message with code 0.
        executeCallGHCallback(callback, 0, result.toString());

    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void cancelAlarmClock(long date, long howManyMinuteLater, long eventId, int actionType) {
        if (!isNormalInjection()) {
            return;
        }
        // All arguments go unchanged to the alarm utility, which receives true as its final flag.
        AlarmReminderUtils.cancelAlarm(getContext(), date, howManyMinuteLater, eventId, actionType, true);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public long setAlarmClock(long time, long eventId, int actionType, String eventTitle, String eventDesc, String noticeUrl) {
        if (!isNormalInjection()) {
            return -1;
        }
        // Both time and eventId are multiplied by 1000 before scheduling. For example, time 100
        // becomes 100000. The scheduler's return value goes back to the page, and -1 means the
        // call was blocked.
        return AlarmReminderUtils.scheduleUrlReminder(getContext(), 0, time * 1000, eventId * 1000, actionType, eventTitle, eventDesc, noticeUrl, true);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"39975\"]")
    public void openRoleCardPage(String userId) {
        final Activity activity = getActivity();
        // A missing activity or an empty userId shows a parameter-error toast instead of silently
        // returning.
        if (activity == null || TextUtils.isEmpty(userId)) {
            TGTToast.showToast("参数有误");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                Intent intent = new Intent(activity, RoleCardActivity.class);
                // Opens the role card screen for the given user in friends' role-card mode.
                intent.putExtra("SHOW_USER_ID", userId);
                intent.putExtra("SHOW_FRIENDS_ROLE_CARD", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 请求父元素不拦截/拦截触摸事件
     *
     * @param disallowIntercept true为不允许父元素拦截
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Lets the page claim horizontal drags, for example inside a carousel, by stopping parents
        // such as a pager from intercepting touches. true blocks interception.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mWebView.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        });
    }

    /**
     * 请求父元素不拦截/拦截触摸事件
     *
     * @param disallowIntercept true为不允许父元素拦截
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void requestTouchEvent(boolean disallowIntercept) {
        // Same effect as requestDisallowInterceptTouchEvent. It also logs the calling thread and
        // wraps the call in a try block.
        TLog.d(TAG, "requestDisallowInterceptTouchEvent=" + disallowIntercept + "  " + Thread.currentThread().getName());
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebView.requestDisallowInterceptTouchEvent(disallowIntercept);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 选择圈子，回调 circleId、circleName、gameId
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"gameHelperCustomCallBack\"]")
    public void selectCircle(final String callback) {
        ThreadPool.runUITask(() -> {
            if (!isNormalInjection()) {
                return;
            }
            Intent intent = new Intent(getContext(), RecCircleListActivity.class);
            intent.putExtra("rec_circle_source", 3);
            // The circle picker is started for a result. Missing extras default to -1 for circleId
            // and gameId.
            launchActivityForResult(intent, (requestCode, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long circleId = data.getLongExtra("CIRCLE_ID", -1);
                    String circleName = data.getStringExtra("CIRCLE_NAME");
                    int gameId = data.getIntExtra("game_id", -1);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("circleId", circleId);
                        json.put("circleName", circleName);
                        json.put("gameId", gameId);
                    } catch (JSONException e) {
                        Log.d("selectCircle", "异常:" + e.getMessage());
                        e.printStackTrace();
                    }
                    // The page is called back only on RESULT_OK with data, so backing out of the
                    // picker produces no callback at all.
                    executeCallback(callback, json.toString());
                }
            });
        });
    }

    /*
     * 打开一个聊天页
     * @param toRoleId 对方roleId
     * @param chatId 对方的userId
     * @param chatType 目前只支持0
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openChatPage(long toRoleId, long chatId, int chatType) {
        if (!isNormalInjection()) {
            return;
        }

        // toRoleId may be 0, but chatId must be positive. For example, (0, 5, 0) is accepted and
        // (3, 0, 0) is rejected.
        if (toRoleId < 0 || chatId <= 0) {
            TGTToast.showToast("参数有误");
            return;
        }

        // Only chatType 0 is accepted. Any other value shows an unsupported-type toast.
        if (chatType != 0) {
            TGTToast.showToast("不支持的聊天类型");
            return;
        }

        mActivity.runOnUiThread(() -> {
            try {
                ChatActivity.openChatByRoleIds(mActivity, 0, chatId, 0, toRoleId, true, null);
            } catch (Exception ex) {
                TLog.printStackTrace(ex);
            }
        });
    }

    /**
     * 对外提供 调用客户端组件上报位置信息
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"gameHelperCustomCallBack\"]")
    public void reportLocation(String callback) {
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        // The callback is stored before asking for permission, because the location result arrives
        // later through onLocationPermissionGot and refreshLocation.
        mPendingCallback = callback;
        ThreadPool.runUITask(() -> GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                onLocationPermissionGot();
            }

            @Override
            public void onDeny(boolean dontAskAgain) {

            }
        }));
    }

    /**
     * 对外提供 获取位置信息回调
     */
    public void onLocationPermissionGot() {
        // Public so code outside the bridge can resume the flow after permission is granted. It
        // only forwards to refreshLocation.
        refreshLocation();
    }

    /**
     * 刷新当前的地理位置
     */
    private void refreshLocation() {
        // Without a stored callback there is no one to report to, so no location is requested.
        if (mPendingCallback == null)  {
            return;
        }
        // Uses the activity's application context, so getActivity() must be non-null when this
        // runs.
        LocationFetcher locationFetcher = new LocationFetcher(getActivity().getApplicationContext());
        locationFetcher.requestLocation(new LocationFetcher.LocationCallback() {
            @Override
            public void locationSuccess(double latitude, double longitude) {
                // A successful fix is uploaded with the source tag "h5". The page then receives 0
                // if the upload succeeded and -1 otherwise.
                BaseNetScene scene = new AddLocationScene(latitude, longitude, "h5");
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseObject, Object moreInfo) {
                        int result = (resultType == 0 && errCode == 0) ? 0 : -1;
                        executeCallback(mPendingCallback, result);
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }

            @Override
            public void locationFail() {
                // A failed fix is passed on with the pending callback so the caller can tell "no
                // permission" apart from other failures.
                refreshFragment(getActivity(), mPendingCallback);
            }
        });
    }

    /**
     * 定位失败时回调结果，无定位权限时弹出提示dialog
     *
     * @param context
     */
    private void refreshFragment(Context context, String callback) {
        // -2 means fine location was granted but the fix still failed. -3 means it was not
        // granted, and a FragmentActivity host also shows the explanatory dialog.
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            executeCallback(callback, -2);
        } else {
            executeCallback(callback, -3);
            // 弹框
            if (context instanceof FragmentActivity) {
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.setTitleText(context.getString(R.string.location_permission_title));
                customDialogFragment.setMessage(context.getString(R.string.location_permission_message));
                customDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "permission_tips_dialog");
            }
        }
    }

    /**
     * 重新打开一个webView
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\",false]")
    public void openNewPageWithParam(String pageUrl, boolean switchRole) {
        // Fixes switchRoleType at 1, the non-simple style.
        openNewPageWithStyleAndParam(pageUrl, 1, switchRole);
    }

    /**
     * 重新打开一个webView，是否带角色切换功能取当前页面配置
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\",0,true]")
    public void openNewPageWithStyleAndParam(String pageUrl, int switchRoleType, boolean switchRole) {
        // Traced through, the page's switchRole config controls role switching, and the boolean
        // passed in here becomes showTitleBar. For example, (url, 0, false) opens a simple-style
        // page without a title bar.
        openNewPageWithSwitchAndParam(pageUrl, switchRoleType, (boolean) mParams.getParam("switchRole", false), switchRole);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void uploadLocalPicture() {
    }

    /**
     * @param param 导航栏显示参数
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"navVisible\":false,\"statTransparent\":true}\"]")
    public void setNavVisibility(String param) {
        if (TextUtils.isEmpty(param))
            return;
        final boolean visible;
        try {
            JSONObject desc = new JSONObject(param);
            // Only navVisible is read, and a missing value hides the header because it defaults to
            // false.
            visible = desc.optBoolean("navVisible", false);
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    // Liveness is checked inside the UI task, since the activity may finish
                    // between scheduling and running.
                    Activity scopedActivity = getActivity();
                    if (scopedActivity == null || scopedActivity.isFinishing() || scopedActivity.isDestroyed()) {
                        return;
                    }
                    ViewGroup header = mBrowser.getTopBarContainer();
                    int childCount = header.getChildCount();
                    // A header with no children is left untouched.
                    if (childCount == 0) {
                        return;
                    }
                    // The whole top-bar container is shown or hidden, not just the title.
                    header.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 titlebar 的内容
     * @param title
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"哈哈哈哈我是标题\"]")
    public void setPageTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        runOnUiThreadIfActivityAlive(() -> {
            ViewGroup header = mBrowser.getTopBarContainer();
            // The title view is looked up on each call, so a layout without head_text_title simply
            // ignores the call.
            TextView titleView = (TextView) header.findViewById(R.id.head_text_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openArticleDetailPage(int articleId, int source, String jsonStr) {
        Activity activity = getActivity();
        // Unlike the other pages, this uses the app context for its toast and checks articleId > 0
        // before any injection check.
        if (activity == null || articleId <= 0) {
            TGTToast.showToast(AppContextHolder.getContext(), "参数有误", 0);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                try {
                    GameItem item = getGameItem();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("iInfoId", articleId);
                    jsonObject.put("commentSource", source);
                    jsonObject.put("commentDomain", jsonStr);
                    // The article id, comment source and comment domain are packed into one JSON
                    // string. The game id is -1 without a game item, and 3 is passed as the entry
                    // source.
                    InformationDetailActivity.startDetailWithSource(activity, item == null ? -1 : item.f_gameId, jsonObject.toString(), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://cdn.example/bbcdn/cfm/serial/10601001.png\"]")
    public void showZoomImage(String img_urls) {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                Intent intent = new Intent(activity, ScaleImageActivity.class);
                // The raw string is passed as the single image URL extra, unparsed.
                intent.putExtra(ScaleImageActivity.EXTRA_IMAGE_URL, img_urls);
                startActivity(intent);
            }
        });
    }

    /**
     * Not exposed to JavaScript. It sends the six display flags for the current game and user and
     * does nothing when no game is current.
     */
    public void setHideBattleInfo(int statusRole,int statusAction,int showRole,int showEquip, int showHonor, int showFashion) {
        GameItem gameItem  = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            SetMobaAssistsScene scene = new SetMobaAssistsScene(gameItem.f_gameId, AccountManager.getUserId(), statusRole, statusAction, showRole, showEquip, showHonor, showFashion);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Builds the same page options as openNewPageWithSwitch. showTitle here controls role
     * switching, and autoOrientation sets fullscreen.
     */
    private void openPageInner(String pageUrl, int switchRoleType, boolean showTitle, boolean autoOrientation) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                Role role = getRole();
                final PageOpenParams pageOpenParams = new PageOpenParams();
                pageOpenParams.context = activity;
                pageOpenParams.url = pageUrl;
                pageOpenParams.gameId = role != null ? role.f_gameId : 0;
                pageOpenParams.fromJs = true;
                pageOpenParams.simpleStyle = switchRoleType == 0;
                pageOpenParams.roleId = role != null ? role.f_roleId + "" : "";
                pageOpenParams.showTitleBar = true;
                pageOpenParams.showShare = true;
                if (showTitle) {
                    pageOpenParams.switchRole = true;
                }
                pageOpenParams.fullscreen = autoOrientation;
                WebViewJumper.jumpToWebView(pageOpenParams);
            }
        });
    }

    /**
     * 全屏模式的webview
     * @param pageUrl
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.app.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPageFullscreen(String pageUrl) {
        // Fullscreen pages use the simple style and never switch roles.
        openPageInner(pageUrl, 0, false, true);
    }

    /**
     * 展示展开菜单
     * @param showMenu 是否显示展开按钮
     * @param canOutOfGame 是否自动展开
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[1, 1]")
    public void showSliderMenu(final int showMenu, final int canOutOfGame) {
        TLog.d(TAG, "js call, showSliderMenu, showEntry=" + showMenu + " autoSlideOut=" + canOutOfGame);
        // Guards run in order: gather games never show the slider, then the page must allow role
        // switching, and the activity must be alive and a BaseActivity.
        if (GameManager.isGatherGame()) {
            return;
        }
        boolean switchRole = (boolean) mParams.getParam("switchRole", false);
        if (!switchRole) {
            return;
        }
        if (ViewUtils.isActivityDead(mActivity)) {
            return;
        }
        if (!(mActivity instanceof BaseActivity))
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity)mActivity).showOpenSliderBtn(showMenu == 1, canOutOfGame == 1);
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public int getTouchSlop() {
        // Uses the system's scaled touch slop for this context and falls back to 2 only if a
        // negative value is reported.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (touchSlop >= 0) {
            return touchSlop;
        }
        return 2;
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"type\":10032,\"param\":{\"uri\":\"https://app.example/fe/cf/rank2/honor?source=1\",\"belongGameId\":10011}}\", \"gameHelperCustomCallBack\"]")
    @Override
    public void openButton(String btn) {
        if (getActivity() == null) {
            return;
        }
        // The activity is fetched again inside the task, since it may be gone by the time the task
        // runs. Any routing error, such as an unparsable button JSON, becomes a parameter-error
        // toast.
        getActivity().runOnUiThread(() -> {
            if (!isNormalInjection()) {
                return;
            }
            try {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                JumpRouter.jumpByUri(activity, btn);
            } catch (Exception ex) {
                TGTToast.showToast("参数错误");
            }
        });
    }

    @JavascriptInterface
    public void getLocation(String param) {
        // param must be JSON carrying at least a callback name. An empty or unparsable param
        // returns with no callback.
        if (!isNormalInjection() || TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject json = JsonUtils.parseJsonObject(param);
        if (json == null) {
            return;
        }
        String callback = json.optString("callback");
        json.optInt("isShowLocationTip");
        MainThreadHandler.runOnMainThread(() -> {
            // WebViewStateStore.isReady is checked before each asynchronous step, because the page
            // may be torn down while permission or location requests are pending. Results are then
            // dropped silently.
            if (!WebViewStateStore.isReady(mWebView)) {
                return;
            }
            GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onDeny(boolean dontAskAgain) {
                    if (!WebViewStateStore.isReady(mWebView)) {
                        return;
                    }
                    executeCallGHCallback(callback, -1, "定位失败——用户拒绝了定位权限");
                }

                @Override
                public void onGranted() {
                    if (!WebViewStateStore.isReady(mWebView)) {
                        return;
                    }
                    // One LocationHelper is reused across calls, and each call replaces its
                    // callback before starting.
                    if (locationRequest == null) {
                        locationRequest = new LocationHelper(mActivity);
                    }
                    locationRequest.setCallback(new LocateCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (!WebViewStateStore.isReady(mWebView)) {
                                return;
                            }
                            executeCallGHCallback(callback, -1, errorMsg);
                        }

                        @Override
                        public void onLocated(double latitude, double longitude) {
                            if (!WebViewStateStore.isReady(mWebView)) {
                                return;
                            }
                            String nation = locationRequest.getNation();
                            String province = locationRequest.getProvince();
                            String city = locationRequest.getCity();
                            String district = locationRequest.getDistrict();
                            String cityCode = locationRequest.getCityCode();
                            String street = locationRequest.getStreet();
                            // The address is plain concatenation without separators. For example,
                            // province "A", city "B" and district "C" give "ABC", and a null part
                            // appears as the text "null".
                            String address = province + city + district;
                            executeCallGHCallback(callback, new HashMap<String, String>() {{
                                put("address", address);
                                put("ADC", cityCode);
                                put("nation", nation);
                                put("province", province);
                                put("city", city);
                                put("district", district);
                                put("street", street);
                                // Coordinates are sent as strings because the callback map has
                                // String values.
                                put("latitude", String.valueOf(latitude));
                                put("longitude", String.valueOf(longitude));
                            }});
                        }
                    });
                    locationRequest.startLocating();
                }
            });
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public boolean checkLocationPermission() {
        if (!isNormalInjection()) {
            return false;
        }
        // Checks only fine location, against mActivity.
        return PermissionUtils.hasPermissions(mActivity, "android.permission.ACCESS_FINE_LOCATION");
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void collectPage(String title, String summary, String icon, String url, int collectType, String callback) {
        if (!isNormalInjection()) {
            return;
        }
        // The page receives 0 when the collect request succeeds with no error code, and -1
        // otherwise.
        IntConsumer resultCallback = JsExecHelper.intCallback(mWebView, callback);
        BaseNetScene scene = new AddUrl(title, summary, icon, url, collectType);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseObject, Object moreInfo) {
                int result = (resultType == 0 && errCode == 0) ? 0 : -1;
                resultCallback.accept(result);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 创建订单并拉起支付，通过 callback 多次回调进度：
     * callbackType 1 订单已创建，2 支付成功正在检查发货，0 最终结果
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void createOrderAndLaunchPay(long goodsId, int goodsType, int count, String callback) {
        if (!isNormalInjection()) {
            return;
        }
        Role role = getRole();
        // Ordering needs a bound role, so without one the user sees a toast and the page gets no
        // callback.
        if (role == null) {
            TGTToast.showToast("未绑定角色，请绑定后重试", 0);
            return;
        }
        CreateOrderScene scene = new CreateOrderScene(goodsId, goodsType, count, role);
        scene.setCallback(new SceneResultListener() {
            // Result and callback-type codes sent to the page. callbackType 1 and 2 are progress
            // steps that carry result -100, and callbackType 0 is the one final outcome.
            final int CALLBACK_TYPE_RESULT = 0;
            final int CALLBACK_TYPE_ORDER_CREATED = 1;
            final int CALLBACK_TYPE_PAID = 2;
            final int RESULT_SUCCESS = 0;
            final int RESULT_NEED_LOGIN = -1;
            final int RESULT_CREATE_ORDER_FAILED = -2;
            final int RESULT_CANCELED = -3;
            final int RESULT_PAY_FAILED = -4;
            final int RESULT_NOT_DELIVERED = -5;
            final int RESULT_PENDING = -100;
            // Delivery polling state for this single order. maxRetryCount and retryInterval are
            // filled from the first check that returns data, and retriedCount counts retries
            // already scheduled.
            int maxRetryCount = 0;
            int retryInterval = 0;
            int retriedCount = 0;
            String orderId = "";

            // Posts to the main thread and packs the four fields into one JSON string argument. If
            // building the JSON fails, a fixed final failure with result -100 is sent instead.
            private void notifyResult(int callbackType, int result, String returnMsg, int orderRet) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("callbackType", callbackType);
                            json.put("result", result);
                            json.put("returnMsg", returnMsg);
                            json.put("orderRet", orderRet);
                            LocalInterface2.this.executeCallback(callback, new Object[]{json.toString()});
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LocalInterface2.this.executeCallback(callback,
                                    "{\"callbackType\":0,\"result\":-100,\"returnMsg\":\"操作失败\", \"orderRet\":0}");
                        }
                    }
                });
            }

            private void checkDelivered(String payMsg) {
                BaseNetScene checkScene = new CheckDeliveredScene(orderId);
                checkScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseObject, Object moreInfo) {
                        if (resultType == 0 && errCode == 0 && responseObject != null) {
                            JSONObject data = responseObject.optJSONObject("data");
                            if (data != null) {
                                if (data.optBoolean("delivered")) {
                                    notifyResult(0, 0, "支付成功！发货成功！", 0);
                                    return;
                                }
                                // 首次查询时由服务端下发轮询次数和间隔
                                if (maxRetryCount == 0 && retryInterval == 0) {
                                    maxRetryCount = data.optInt("count");
                                    retryInterval = data.optInt("interval") * 1000;
                                }
                                scheduleRetry(payMsg);
                                return;
                            }
                            // A reply without data, or a failed request, also goes to the retry
                            // path. Before any budget is known maxRetryCount is 0, so that reports
                            // -5 at once.
                            scheduleRetry(payMsg);
                            return;
                        }
                        scheduleRetry(payMsg);
                    }
                });
                SceneCenter.getInstance().sendWithPriority(checkScene);
            }

            private void retryCheck(String payMsg) {
                checkDelivered(payMsg);
            }

            private void scheduleRetry(String payMsg) {
                if (retriedCount < maxRetryCount) {
                    retriedCount++;
                    // Retries are delayed on the WebView's handler by the server-given interval.
                    // Once the budget runs out the final result is -5 with the payment message.
                    mWebView.postDelayed(() -> retryCheck(payMsg), retryInterval);
                    return;
                }
                notifyResult(0, -5, payMsg, 0);
            }

            @Override
            public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseObject, Object moreInfo) {
                int res;
                String msg;
                boolean payLaunched = false;
                if (responseObject != null) {
                    res = responseObject.optInt("res");
                    msg = responseObject.optString("msg");
                    // Only res 0 with a data object launches payment. Anything else falls through
                    // to a final -2 using the server message or "创建订单失败(res)". A null response
                    // uses Integer.MIN_VALUE as res.
                    if (res == 0) {
                        JSONObject data = responseObject.optJSONObject("data");
                        if (data != null) {
                            payLaunched = true;
                            // The page is told the order exists before the payment UI appears.
                            // orderId is saved for the later delivery checks.
                            notifyResult(1, -100, "正在请求支付...", 0);
                            orderId = data.optString("orderId");
                            String urlParams = data.optString("urlParams");
                            MidasPayManager.getInstance().init(LocalInterface2.this.getActivity());
                            MidasPayManager.getInstance().launchGoodsPay(LocalInterface2.this.getActivity(), "", urlParams, role.f_roleId,
                                    new IAPMidasPayCallBack() {
                                        @Override
                                        public void MidasPayCallBack(APMidasResponse response) {
                                            // resultCode 0 with payState 0 becomes -5, meaning
                                            // paid and pending a delivery check. payState 1, or
                                            // resultCode 2, becomes -3 (canceled), and anything
                                            // else becomes -4. For example, (0, 2) reports
                                            // "支付失败(0-2)".
                                            int resultCode = response.resultCode;
                                            // -5 在此处表示支付成功、待检查发货
                                            int result = -4;
                                            if (resultCode != 0) {
                                                if (resultCode == 2) {
                                                    result = -3;
                                                }
                                            } else {
                                                int payState = response.payState;
                                                if (payState == 0) {
                                                    result = -5;
                                                } else if (payState == 1) {
                                                    result = -3;
                                                }
                                            }
                                            if (result == -5) {
                                                notifyResult(2, -100, "支付成功，正在检查发货状态...", 0);
                                                checkDelivered(response.resultMsg);
                                                return;
                                            }
                                            String resultMsg = result == -3 ? "取消支付"
                                                    : "支付失败(" + response.resultCode + "-" + response.payState + ")";
                                            notifyResult(0, result, resultMsg, 0);
                                        }

                                        @Override
                                        public void MidasPayNeedLogin() {
                                            // An expired login ends the flow with result -1.
                                            notifyResult(0, -1, "登录态失效，请重新登录", 0);
                                        }
                                    });
                        }
                    }
                } else {
                    msg = "";
                    res = Integer.MIN_VALUE;
                }
                if (!payLaunched) {
                    notifyResult(0, -2, TextUtils.isEmpty(msg) ? "创建订单失败(" + res + ")" : msg, res);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getAppVersionName() {
        return DeviceInfo.getInstance().getVersionName();
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void hideComment() {
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void invokeCustomizeComment(String param) {
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openMomentDetail(String param) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens the single-moment page through the router using gameId and momentId
                    // from the JSON. A parse failure is only printed.
                    JSONObject json = new JSONObject(param);
                    int gameId = json.optInt("gameId");
                    long momentId = json.optLong("momentId");
                    Uri uri = new AppRouteBuilder(getContext()).page("singleMomentActivity").build();
                    Bundle bundle = new Bundle();
                    bundle.putInt("feedGameId", gameId);
                    bundle.putLong("feedId", momentId);
                    UiRouter.open(getContext(), uri, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"url\":\"https://app.example/act/jumpUrl?acturl=https%3A%2F%2Fgame.example%2Fcp%2Fa20220124free%2Fh5.shtml&gameId=10011\",\"backType\":0,\"roleSwitchType\":2,\"subGameId\":\"10011\",\"noTitleBar\":false}\", \"gameHelperCustomCallBack\"]")
    public void openNewPageEx(String param) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // All checks run on the main thread at execution time. The raw JSON goes to the
                // role switcher together with the current role and game.
                if (!ViewUtils.isActivityDead(getActivity()) && !TextUtils.isEmpty(param) && isNormalInjection()) {
                    WebViewRoleSwitcher.openWebPageWithParams(param, getRole(), getGameItem(), mActivity);
                }
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openRoleAttrPage(long roleId, boolean showDetail) {
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        // The injection check comes first here, then the activity and a positive roleId are
        // required.
        if (activity == null || roleId <= 0) {
            TGTToast.showToast("参数有误");
            return;
        }
        mActivity.runOnUiThread(() -> {
            TGTProgressDialog progressDialog = TGTProgressDialog.show(getActivity(), "正在加载中");
            BaseNetScene scene = new RoleInfoScene(roleId);
            // The progress dialog is dismissed in the network callback before re-posting to the UI
            // thread. The rest runs only if an activity is still attached.
            scene.setCallback((resultType, errCode, errMsg, responseObject, moreInfo) -> {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the role data is parsed into a contact and opened as a
                        // profile. A missing data object or an unparsable contact does nothing. On
                        // failure the server's errMsg is toasted.
                        if (resultType == 0 && errCode == 0 && responseObject != null) {
                            JSONObject data = responseObject.optJSONObject("data");
                            if (data != null) {
                                Contact contact = Contact.parseContact(data);
                                if (contact != null) {
                                    UserProfile profile = ProfileFactory.fromContact(contact);
                                    ComAvatarViewGroup.jumpTo(activity, profile);
                                }
                            }
                            return;
                        }
                        TGTToast.showToast(errMsg);
                    }
                });
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"android.settings.SETTINGS\"]")
    public void openSystemSetting(String action) {
        if (!isNormalInjection()) {
            return;
        }
        try {
            // The exact text "android.settings.SETTINGS" opens this app's own details page rather
            // than general settings. Any other text is treated as a package name to launch, and
            // any exception is only logged.
            if (action.equals("android.settings.SETTINGS")) {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                return;
            }
            startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(action));
        } catch (Exception e) {
            TLog.i(TAG, "openSystemSetting has exception: " + e.getMessage());
        }
    }

    /**
     * @param orientation 1为竖屏，其他为横屏
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[2]")
    public void setScreenOrientation(int orientation) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // 1 requests portrait (SCREEN_ORIENTATION_PORTRAIT is 1) and every other value
                // requests landscape (0), matching the doc comment.
                if (orientation == 1) {
                    activity.setRequestedOrientation(1);
                    return;
                }
                activity.setRequestedOrientation(0);
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showFunctionButton(String text, String url) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            private void onFunctionButtonClick(String targetUrl, View view) {
                // A nonzero event id is offset by 4 before reporting, so 10 becomes 14. An id of 0
                // skips reporting entirely.
                int statSource = mParams.getEventId();
                int modId = (int) mParams.getParam("modId", 0);
                if (statSource != 0) {
                    statSource += 4;
                    StatsReporter.reportButtonClick(statSource, modId);
                }
                // A javascript: target runs in the current page instead of opening a new one.
                if (targetUrl != null && targetUrl.startsWith("javascript:")) {
                    mWebView.loadUrl(targetUrl);
                    return;
                }
                Role role = getRole();
                final PageOpenParams pageOpenParams = new PageOpenParams();
                // Other targets open as a simple-style page with role switching always off.
                pageOpenParams.context = getContext();
                pageOpenParams.url = targetUrl;
                pageOpenParams.gameId = role != null ? role.f_gameId : 0;
                pageOpenParams.fromJs = true;
                pageOpenParams.simpleStyle = true;
                pageOpenParams.roleId = role != null ? role.f_roleId + "" : "";
                pageOpenParams.showTitleBar = true;
                pageOpenParams.showShare = true;
                pageOpenParams.switchRole = false;
                WebViewJumper.jumpToWebView(pageOpenParams);
            }

            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                TextView functionView = (TextView) mBrowser.getTopBarContainer().findViewById(R.id.functionButton);
                if (functionView != null) {
                    functionView.setVisibility(View.VISIBLE);
                    functionView.setText(text);
                    // The click handler captures this call's url, so calling again replaces both
                    // the text and the target.
                    functionView.setOnClickListener(v -> onFunctionButtonClick(url, v));
                }
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void showKeyboard() {
        runOnUiThreadIfActivityAlive(() -> {
            // Forces the soft keyboard through a toggle, so it acts on whatever view currently
            // holds focus.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showZoomImages(int index, String images) {
        if (!isNormalInjection()) {
            return;
        }
        // A negative index or empty input is rejected with a toast. The upper bound of index is
        // not checked here.
        if (index < 0 || TextUtils.isEmpty(images)) {
            TGTToast.showToast("参数错误");
            return;
        }
        try {
            ArrayList<ImgUri> imgUris = new ArrayList<>();
            // The JSON is parsed before the progress indicator appears, so a malformed array
            // reaches the catch without leaving a spinner up.
            JSONArray array = new JSONArray(images);
            showProgressIfPossible();
            // URL fixing runs on a compute thread. The image viewer then opens on the UI thread
            // only if the activity is still alive, and that also hides the progress indicator.
            ThreadPool.runComputeTask(() -> {
                parseAndHandleImages(array, imgUris);
                runOnUiThreadIfActivityAlive(() -> {
                    hideProgressIfPossible();
                    HeadPagerActivity.launchImageList(getActivity(), index, false, imgUris);
                });
            });
        } catch (Exception e) {
            TLog.e(TAG, "showZoomImages error", e);
        }
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[1]")
    public void steamBandSuccess(int result) {
        // Only result 1 posts the event, but the activity closes for any result.
        if (1 == result) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_STEAM_ADD, null);
        }
        closeActivity();
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[123456]")
    public void switchRole(long roleId) {
        Activity hostActivity = getActivity();
        if (!(hostActivity instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) hostActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                // Role resolution order: the role with that id, then getRole() if the page allows
                // switching, then the globally current role. The first non-null one becomes
                // current.
                Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                if (role == null) {
                    if ((boolean) mParams.getParam("switchRole", false)) {
                        role = getRole();
                    }
                    if (role == null) {
                        role = AccountMgr.getInstance().getCurrentRole();
                    }
                }
                if (role != null) {
                    AccountMgr.getInstance().setCurrentRole(role);
                }
                // The slider button is shown whether or not a role was found.
                activity.showOpenSliderBtn(true, true);
            }
        });
    }

    private void parseAndHandleImages(JSONArray array, ArrayList<ImgUri> list) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Each thumb and origin URL is run through the fixer only when needsUrlFix says so,
            // and other URLs are kept as given.
            String thumb = item.optString("thumb");
            if (ImageUtils.needsUrlFix(thumb)) {
                thumb = ImageUtils.fixUrl(thumb);
            }
            String origin = item.optString("origin");
            if (ImageUtils.needsUrlFix(origin)) {
                origin = ImageUtils.fixUrl(origin);
            }
            // Ids are the array positions as strings. Non-object entries are skipped without
            // renumbering, so ids can jump, for example "0" then "2".
            list.add(new ImgUri("" + i, thumb, origin, 0));
        }
    }

    private void showProgressIfPossible() {
        // The progress indicator is shown only for BaseActivity hosts, and other hosts show
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    private void hideProgressIfPossible() {
        // The hide counterpart, with the same BaseActivity condition.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Checks liveness twice, once before posting and again when the task runs, because the
     * activity may start finishing in between. A destroyed or finishing activity makes the
     * runnable a no-op.
     */
    private void runOnUiThreadIfActivityAlive(Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            runnable.run();
        });
    }

}
