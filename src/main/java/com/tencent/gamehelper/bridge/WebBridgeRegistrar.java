/*
 * Installs the host app's implementations into the static hooks of InformationHooks. These let the
 * information module build web page arguments, run scripts, collect JS bridge objects, check the
 * opening context and look up home page functions without depending on app classes directly.
 * register runs the three installers in sequence, and each one replaces a single provider through
 * a setter, so calling register again swaps in fresh anonymous instances. Every callback forwards
 * to an app singleton or utility when it is called, so results reflect the account and game
 * current when the hook fires, not when it was registered.
 */
package com.tencent.gamehelper.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.webview.ActivityRolePair;
import com.tencent.gamehelper.webview.CookieUtils;
import com.tencent.gamehelper.webview.JsCommonApi;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.gamehelper.webview.WebViewStateStore;
import com.tencent.gamehelper.webview.WebViewUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * WebView 桥接注册器。
 * <p>
 * 包含三个部分：
 * <ul>
 *   <li>{@link #registerWebViewCallbacks()} - WebView 回调（Bundle 创建等）</li>
 *   <li>{@link #registerActivityChecker()} - Activity 检查（业务 Activity 判定）</li>
 *   <li>{@link #registerHomePageFunction()} - 首页功能查询</li>
 * </ul>
 */
public class WebBridgeRegistrar {

    public static void register(Context context) {
        registerWebViewCallbacks();
        registerActivityChecker();
        registerHomePageFunction();
    }

    private static void registerHomePageFunction() {
        InformationHooks.setHomePageFunctionProvider(
                new InformationHooks.HomePageFunctionProvider() {
                    @Override
                    public HomePageFunction getHomePageFunction(int category, int game) {
                        // Looked up through the FragmentFactory singleton on every call rather
                        // than cached, so any change in the factory's data is seen immediately.
                        return FragmentFactory.getInstance().getFunction(category, game);
                    }
                });
    }

    private static void registerWebViewCallbacks() {
        InformationHooks.setWebDelegate(new InformationHooks.WebDelegate() {
            @Override
            public Bundle createBundle(int gameId, String url, int fromType, String title, Fragment fragment) {
                return WebViewUtil.createFragmentArgs(gameId, url, fromType, title, fragment);
            }
            @Override
            public void runScript(WebView webView, String js) {
                // The script is not evaluated here; it is handed to
                // WebViewStateStore.updateDocument, keyed by the WebView it belongs to.
                WebViewStateStore.updateDocument(webView, js);
            }
            @Override
            public HashMap collectParams(Activity activity, WebView webView) {
                // A fresh JsCommonApi is built for each call, bound to the given activity and to
                // the role current at that moment.
                ActivityRolePair pair = new ActivityRolePair();
                pair.activity = activity;
                pair.role = AccountMgr.getInstance().getCurrentRole();
                JsCommonApi api = new JsCommonApi();
                api.initWrapper(pair);
                api.attach(webView, null);
                HashMap<String, Object> result = new HashMap<>();
                // Callers must look the object up by the exact key "JsCommonApi"; the map holds no
                // other entries.
                result.put("JsCommonApi", api);
                return result;
            }
            @Override
            public void loadPage(WebView webView, String url) {
                // The URL is recorded as pending in WebViewStateStore instead of being loaded on
                // the WebView directly.
                WebViewStateStore.setPendingUrl(webView, url);
            }
            @Override
            public void onFragmentAttached(Fragment fragment) {
                // Fragments of any other type are ignored, so only WebViewFragment instances get
                // their download layout refreshed.
                if (fragment instanceof WebViewFragment) {
                    ((WebViewFragment) fragment).refreshDownloadLayout();
                }
            }
            @Override
            public void onTabChanged(String entry, int type) {
                CookieUtils.setQqDomainCookies(entry, type);
            }
        });
    }

    private static void registerActivityChecker() {
        InformationHooks.setContextChecker(new InformationHooks.ContextChecker() {
            @Override
            public boolean canOpenInfo(Context context) {
                // Both checks accept only MainActivity instances; an application context, another
                // Activity or null yields false.
                return context instanceof MainActivity;
            }
            @Override
            public boolean canOpenDetail(Context context) {
                return context instanceof MainActivity;
            }
        });
    }
}
