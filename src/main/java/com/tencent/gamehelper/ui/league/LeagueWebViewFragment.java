/*
 * Shows one league menu entry in a WebView, either by loading its URL directly or by fetching
 * detail data, then following a redirect or rendering the returned HTML. onCreateView calls
 * initViews, which shows progress, configures the WebView in setupWebView and then picks the
 * loading path from the menu's type. A detail reply is moved to the UI thread and passed to
 * handleMenuResponse, which loads sRedirectAddress or hands off to loadContentHtml. The webView
 * field is shared by all of these paths and set to null in onDestroyView, so delayed and posted
 * tasks check it before use.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.util.Logger2;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.InfoDetailScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.webview.WebSafeDownloadHelper;
import com.tencent.mars.xlog.Log;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeagueWebViewFragment extends LeagueContentFragment {

    /**
     * Overlays progress, retry and empty states on the web view; created in initViews, before any
     * network callback or WebViewClient event can reach it.
     */
    private InfoStateView pageHelper;

    //WebView
    private WebView webView;

    /**
     * Assigned once in initViews before setupWebView, which needs it for storage directories,
     * cookie sync and the bridge map.
     */
    private Activity activity;

    /**
     * Main-thread handler, used only to delay the first direct URL load by 100 ms.
     */
    private Handler handler = MainThreadHandler.getHandler();

    /**
     * Treats menuInfo.info as a numeric detail id and sends an InfoDetailScene with priority. The
     * reply counts as a success only when errCode and errType are both 0. Any other pair shows a
     * retry button, and its click re-sends the same captured menuInfo.
     */
    private void requestMenuData(final MenuInfo menuInfo) {
        long info = StringUtil.parseLongSafe(menuInfo.info);
        BaseNetScene netScene = new InfoDetailScene(info, menuInfo.gameId, 0, 0);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int errType, final String errMsg, final JSONObject data, Object ext) {
                // A detached fragment has no activity to post to and no views to update, so the
                // reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The result touches views, so it is handled on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errType == 0) {
                            handleMenuResponse(data);
                        } else {
                            pageHelper.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageHelper.showProgress();
                                    requestMenuData(menuInfo);
                                }
                            });
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    /**
     * Same retry as a failed request, but it re-reads the menu via getMenuInfo; used when the
     * reply arrived but its body is unusable.
     */
    private void showMenuRetry() {
        pageHelper.showRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHelper.showProgress();
                requestMenuData(getMenuInfo());
            }
        });
    }

    /**
     * A null webView means the view was already destroyed, so the reply is ignored. If the
     * response or its "data" object is missing, a toast and a retry are shown. An sIsRedirect of 1
     * loads sRedirectAddress; any other value renders sContent, including an absent key, which
     * optInt reads as 0.
     */
    private void handleMenuResponse(JSONObject response) {
        if (webView == null) {
            return;
        }
        if (response == null) {
            showToast("数据异常，请稍候再试");
            showMenuRetry();
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            showToast("数据异常，请稍候再试");
            showMenuRetry();
            return;
        }
        //页面跳转
        int isRedirect = data.optInt("sIsRedirect");
        if (isRedirect == 1) {
            String url = data.optString("sRedirectAddress");
            webView.loadUrl(url);
        } else {
            loadContentHtml(response);
        }
    }


    /**
     * isAdded guards against a reply arriving after detach. It re-reads "data" because it receives
     * the whole response. If loading with an empty base URL throws, it retries once with base URL
     * "innnerHtml.html#" plus the current millis; a second failure is only printed.
     */
    private void loadContentHtml(JSONObject response) {
        if (response == null || !isAdded()) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return;
        }
        String content = data.optString("sContent");
        try {
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        } catch (Exception e) {
            try {
                //加载失败时改用带时间戳的baseUrl重试
                content = "innnerHtml.html#" + System.currentTimeMillis();
                webView.loadDataWithBaseURL(content, data.optString("sContent"), "text/html", "utf-8", null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Exposes each map value to page scripts under its key. The map is raw, so each key is cast to
     * String. A null map adds nothing, but the removals below still run.
     */
    private void registerJsBridges(HashMap bridges) {
        if (bridges != null) {
            for (Object entry : bridges.entrySet()) {
                webView.addJavascriptInterface(((Map.Entry) entry).getValue(), (String) ((Map.Entry) entry).getKey());
            }
        }

        //移除Android原生的js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 初始化View
     *
     * @param rootView View
     */
    private void initViews(View rootView) {
        activity = getActivity();
        webView = rootView.findViewById(BizInfoResourceIds.web_view);
        // Bottom padding comes from a dimension resource and is applied to the state layout, not
        // to the web view.
        rootView.findViewById(BizInfoResourceIds.state_layout).setPadding(0, 0, 0, AppContextHolder.getContext().getResources().getDimensionPixelOffset(InfoDimenIds.content_padding_bottom));
        pageHelper = new InfoStateView(activity, (LinearLayout) rootView.findViewById(BizInfoResourceIds.state_layout), webView);
        // Progress stays until onPageFinished hides it, or an empty or retry state replaces it.
        pageHelper.showProgress();
        setupWebView();

        MenuInfo menuInfo = getMenuInfo();
        // Type 2 sends info through requestMenuData as a detail id; any other type loads info as a
        // URL.
        if (menuInfo.type == 2) {
            requestMenuData(menuInfo);
        } else {
            if (!TextUtils.isEmpty(menuInfo.info)) {
                // The first URL load waits 100 ms; the runnable checks webView because the view
                // may be destroyed in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        webView.loadUrl(menuInfo.info);
                        Log.d("LEAGUE_TEST", "load url: " + menuInfo.info);
                    }
                }, 100);
            } else {
                // Empty info loads nothing and replaces the progress with an empty message.
                pageHelper.showEmptyMessage("没有数据哦");
            }
        }

    }


    /**
     * 配置WebView
     */
    private void setupWebView() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning false lets the WebView navigate to every URL itself.
                return false;

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // The delegate hook is optional; each use of it is null-checked.
                if (InformationHooks.getWebDelegate() != null) {
                    InformationHooks.getWebDelegate().runScript(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, final String url) {
                // Hides whatever state is showing once a page finishes.
                pageHelper.hide();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate() != null) {
                    com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate().loadPage(webView, url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The retry first loads an empty URL, then loads failingUrl after 200 ms. The
                // parameter webView shadows the field, so the delayed step reads the field through
                // LeagueWebViewFragment.this, which is null once the view is destroyed.
                pageHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("");
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (LeagueWebViewFragment.this.webView == null) {
                                    return;
                                }
                                LeagueWebViewFragment.this.webView.loadUrl(failingUrl);
                                pageHelper.hide();
                            }
                        }, 200);
                    }
                });

            }
        });
        // Downloads go to WebSafeDownloadHelper with the current activity; they are ignored when
        // the fragment is detached.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (getActivity() == null) {
                    return;
                }
                WebSafeDownloadHelper.startDownload(getActivity(), url);
            }
        });

        //移除System接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSetting = webView.getSettings();
        // LOAD_NO_CACHE skips the HTTP cache on every load, while AppCache, database and DOM
        // storage are turned on below.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 是否阻塞加载网络图片 协议http or https
        webSetting.setBlockNetworkImage(false);

        webSetting.setLoadWithOverviewMode(true);

        // 设置应用缓存开
        webSetting.setAppCacheEnabled(true);
        // 设置AppCache缓存的最大尺寸
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 开启数据库存储功能
        webSetting.setDatabaseEnabled(true);
        // 开启DOM storage功能
        webSetting.setDomStorageEnabled(true);
        //开启地理定位服务
        webSetting.setGeolocationEnabled(true);
        // 设置应用缓存路径
        webSetting.setAppCachePath(activity.getDir("appcache", 0).getPath());
        // 设置数据库缓存路径
        webSetting.setDatabasePath(activity.getDir("databases", 0).getPath());
        // 设置Geolocation缓存路径
        webSetting.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Every request from this view carries the default user agent with ";GameHelper" appended.
        String userAgentString = webSetting.getUserAgentString();
        userAgentString += ";GameHelper";
        webSetting.setUserAgent(userAgentString);

        if (webView.getX5WebViewExtension() != null) {
            Logger2.debug("TGT", "CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            Logger2.debug("TGT", "CoreVersion");
        }

        // A cookie sync failure is printed and does not stop setup.
        try {
            //同步cookie
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bridges come from the delegate's collectParams; with no delegate a null map is passed
        // and only the removals run.
        registerJsBridges(com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate() != null ? com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate().collectParams(activity, webView) : null);

    }

    /**
     * Only String data acts, loaded as a URL. History is cleared before the load, so Back will not
     * return to earlier pages. The inner null check covers destruction between post and run.
     */
    @Override
    public void onDataChanged(final Object data) {
        if (data instanceof String && webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.clearHistory();
                    webView.loadUrl((String) data);
                    Log.d("LEAGUE_TEST", "refresh url: " + (String) data);
                }
            });
        }
    }

    @Override
    public View getContentView2() {
        // Null after onDestroyView.
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(ViewIds.fragment_league_web_view, container, false);
        initViews(view);
        return view;
    }


    /**
     * Order matters: stop loading, detach from the parent, remove children, tell the delegate with
     * a null URL, destroy, then null the field. Nulling it makes pending runnables and late
     * callbacks bail out.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            //停止网页加载
            webView.stopLoading();
            //于activity中移除webview控件
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            //从webview控件中移除包含的所有view
            webView.removeAllViews();
            if (com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate() != null) {
                com.tencent.gamehelper.biz.information.InformationHooks.getWebDelegate().loadPage(webView, null);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

}
