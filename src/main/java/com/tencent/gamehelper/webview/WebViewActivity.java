/*
 * Hosts one WebViewFragment that shows the URL passed in the open_url extra, and offers static
 * helpers that build that intent through PageRouter and start it. onCreate decides full-screen
 * mode before the window gets any content. It adds the fragment only when there is no saved state.
 * Activity results and back presses are forwarded to the fragment. On an account switch, the
 * activity shows progress, starts a fresh copy of itself carrying the same extras, and finishes
 * quietly after further delays.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.router.PageRouter;

public class WebViewActivity extends BaseActivity {
    /**
     * Refers to the same object as webViewFragment; when it is null or returns false, the default
     * back handling runs.
     */
    protected BackPressHandler backPressHandler;
    protected boolean isFullScreen = false;
    protected WebViewFragment webViewFragment;

    /**
     * 关闭自身不执行动画.
     */
    private void finishQuietly() {
        // Guards against calling finish on an activity that is already closing, since this runs
        // from a delayed post.
        if (!isFinishing() && !isDestroyed()) {
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * 帐号切换回调: 唤起自己, 关闭自己.
     */
    private void relaunchWithIntent(Intent intent) {
        // Built from the application context with FLAG_ACTIVITY_NEW_TASK, and all extras of the
        // old intent are copied, so the new page opens the same URL.
        Intent i = new Intent(AppContextHolder.getContext(), WebViewActivity.class);
        i.putExtras(intent);
        overridePendingTransition(0, 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        hideProgress();
        // Together with the two-second delay in onPlatformAccountSwitchLogin, the old instance
        // closes about three seconds after the switch, with no transition animation.
        MainThreadHandler.getSharedInstance().postDelayed(this::finishQuietly, 1000);
        overridePendingTransition(0, 0);
    }

    /**
     * 打开一个内容页
     *
     * @param context 上下文
     * @param url     url
     */
    public static void openUrl(Context context, String url) {
        // Marked isOpenUrlOnly and never proxied; a null context or an empty url produces no
        // intent, and nothing starts.
        Intent intent = buildOpenIntent(context, url, false, true);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 打开一个内容页，是否走代理
     *
     * @param context  上下文
     * @param url      url
     * @param hasProxy 是否打开代理
     */
    public static void openUrlWithProxy(Context context, String url, boolean hasProxy) {
        // Unlike openUrl, this sets isOpenUrlOnly to false and adds NEED_PROXY when hasProxy is
        // true.
        Intent intent = buildOpenIntent(context, url, hasProxy, false);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 根据key，从给定的url参数中解析出对应的值.
     */
    public static String getUrlParam(String url, String key) {
        // Returns an empty string for empty input or a parse error, while getQueryParameter
        // returns null for a missing key, so callers must handle both.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static Intent buildOpenIntent(Context context, String url, boolean needProxy, boolean isOpenUrlOnly) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        // The target component comes from PageRouter.createIntent; the extras below carry the URL
        // and page options.
        Intent intent = com.tencent.gamehelper.router.PageRouter.createIntent(context);
        intent.putExtra("open_url", url);
        intent.putExtra("isBack", true);
        intent.putExtra("isInViewPager", false);
        intent.putExtra("isOpenUrlOnly", isOpenUrlOnly);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEED_PROXY is only put when true, so a missing extra means no proxy.
        if (needProxy) {
            intent.putExtra("NEED_PROXY", true);
        }
        return intent;
    }

    protected void initFullScreen() {
        Intent data = getIntent();
        if (null != data) {
            // Both spellings of the extra are accepted; only when neither is true is the
            // isFullScreen query parameter of open_url passed to NumberUtils.parseBoolean.
            isFullScreen = data.getBooleanExtra("isFullscreen", false);
            if (!isFullScreen)
                isFullScreen = data.getBooleanExtra("isFullScreen", false);
            if (!isFullScreen) {
                String fullscreen = getUrlParam(data.getStringExtra("open_url"), "isFullScreen");
                if (!TextUtils.isEmpty(fullscreen)) {
                    isFullScreen = NumberUtils.parseBoolean(fullscreen);
                }
            }
            if (isFullScreen) {
                // requestWindowFeature must run before any content is set, which is why onCreate
                // calls this before super.onCreate and initContent2.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    protected void initContent2() {
        setContentView(LayoutRes.webViewActivity);
        if (isFullScreen) {
            hideInternalActionBar();
        }
        webViewFragment = new WebViewFragment();
        backPressHandler = webViewFragment;
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction().add(IdRes.webViewContainer, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded explicitly, so results started on the Activity, such as SelectPictureDialog's
        // REQUEST_TAKE_PICTURE and REQUEST_PICK_PICTURE, also reach the fragment.
        if (webViewFragment != null)
            webViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Exceptions thrown by the default back handling are caught, and the activity is finished
        // instead.
        if (backPressHandler == null) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
            return;
        }
        if (!backPressHandler.onBackPressed()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initFullScreen();
        super.onCreate(savedInstanceState);
        // On restore, no fragment is added and no keyboard fixer is attached; the restored
        // fragment is looked up so back presses and activity results still reach it.
        if (savedInstanceState != null) {
            androidx.fragment.app.Fragment restored = getSupportFragmentManager().findFragmentById(IdRes.webViewContainer);
            if (restored instanceof WebViewFragment) {
                webViewFragment = (WebViewFragment) restored;
                backPressHandler = webViewFragment;
            }
            return;
        }

        // 标准的内容页
        initContent2();
        // Attached after setContentView because the fixer reads the first child of
        // android.R.id.content.
        SoftKeyboardFixer.assistActivity(this);
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
        // 帐号切换回调, 新建 Activity, 延迟结束自身.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        showProgress("账号切换中...");
        // The progress shown above is hidden in relaunchWithIntent when this delayed call runs.
        MainThreadHandler.getSharedInstance().postDelayed(() -> relaunchWithIntent(intent), 2000);
    }

    /**
     * Returns true when the handler consumed the back press.
     */
    public interface BackPressHandler {
        boolean onBackPressed();
    }
}
