package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.tencent.bible.utils.ConvertUtils;
import com.tencent.bible.utils.DebugUtil;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AsyncCallback;
import com.tencent.common.util.ClipboardUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.UrlUtils;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.ZipUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.AccountReAuthHelper;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.DialogHelper;
import com.tencent.gamehelper.entity.WebTabConfig;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.imagescene.CommonImageUploadScene;
import com.tencent.gamehelper.imagescene.ImageUploadListener;
import com.tencent.gamehelper.imagescene.ImageUploadScene;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetButtonCacheScene;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UrlCommentInfoScene;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.role.components.RoleHelper;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.ErrorStatReporter;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.comment.CommentPresenter;
import com.tencent.gamehelper.ui.comment.CommentTarget;
import com.tencent.gamehelper.ui.comment.CommentView;
import com.tencent.gamehelper.ui.contact.GameRoleSelectHelper;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.information.comment.CommentListView;
import com.tencent.gamehelper.ui.information.comment.InformationCommentController;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainTabManager;
import com.tencent.gamehelper.ui.moment2.RefreshListener;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.utils.FileSizeFormatter;
import com.tencent.gamehelper.utils.ImageCompressUtil;
import com.tencent.gamehelper.utils.ImmersiveViewHelper;
import com.tencent.gamehelper.utils.MultiClickDetector;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.UrlInterceptor;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * WebView内容组装
 *
 */
public class WebViewFragment extends LeagueContentFragment implements WebViewActivity.BackPressHandler, RefreshListener {

    /**
     * Reset value for pageType in loadData, and the "no game" value that resolveRole and
     * readBundleArgs compare against or use as the sub_game_ID default.
     */
    protected static final int UNKNOWN = 0;

    // Game original url
    protected static final int PAGE_TYPE_ORIGINAL_URL = 10003;

    // Game Url (need to add gameId params)
    protected static final int PAGE_TYPE_GAME_URL = 10009;

    // Url opened with account only
    protected static final int PAGE_TYPE_COOK_URL = 10004;

    // Page url with role shown in title bar
    protected static final int PAGE_TYPE_GAME_URL_TITLE_ROLE = 10032;

    // Page url with role pushed to the page
    protected static final int PAGE_TYPE_GAME_URL_BOTTOM_ROLE = 10033;

    /**
     * Request codes that onActivityResult and handlePickedImage recognise. The two PICTURE codes
     * answer the page's file chooser callbacks with the picked image. The two CAMERA codes
     * compress the image, upload it and report back through sendUploadCallback. A cancelled
     * PICTURE result releases the chooser callbacks, and a cancelled CAMERA result reports code -2
     * to the page.
     */
    protected static final int REQUEST_CODE_FOR_PICTURE = 1001;
    protected static final int REQUEST_CODE_FOR_PICTURE2 = 1002;
    protected static final int REQUEST_CODE_FOR_CAMERA = 1003;
    protected static final int REQUEST_CODE_FOR_CAMERA2 = 1004;

    /**
     * uiHandler message codes. fetchPackageInfo sends MSG_CHECK_VERSION_RESULT after a successful
     * version query. MSG_DOWNLOAD_ZIP_START is sent when the query or the package download fails;
     * the handler then clears the downloader cache and loads from the server.
     * MSG_DOWNLOAD_ZIP_SUCCESS loads the unpacked local page.
     */
    private static final int MSG_DOWNLOAD_ZIP_SUCCESS = 20032;
    private static final int MSG_DOWNLOAD_ZIP_START = 20033;
    private static final int MSG_CHECK_VERSION_RESULT = 20031;
    private static final String TAG = "WebViewFragmentTag";

    // 内联加载的html大小上限
    private static final int MAX_INLINE_HTML_SIZE = 2097152;

    // 页面尚未创建时已变为可见
    private boolean pendingVisibleHint;

    // Game item
    protected GameItem gameItem;

    // Page url
    protected String currentUrl;

    // Page url
    protected String originalUrl;

    // 此标识是否已经加载数据
    private volatile boolean visibleHandled;

    /**
     * Set at the end of initViews. setUserVisibleHint schedules the deferred ViewPager load only
     * once this is true; before that it records pendingVisibleHint for initViews to pick up.
     */
    private boolean viewCreated;

    // 当fragment在viewPager中的情况为true
    private boolean isInViewPager;

    // Version on server
    private int remoteVersion;

    // Version on local
    private int localVersion;

    // Id used for get zip file
    protected String folderName;

    // Entry page in zip file
    protected String startPath;

    // Local file path
    protected String localFilePath;

    // UseCache = 0 ? load from server : load from local
    protected int cacheMode;

    /**
     * Type, owning game and extra of the page this one was opened from; the JS API passes them on
     * to the local pages it opens. They keep their defaults unless a caller sets them.
     */
    int originalType;
    int belongGameId;
    String jumpExtra;

    /**
     * When true (intent extra loadLocalUrlDirect), a cached page opens straight from the offline
     * folder without asking the server for the package version; loadFromTab always sets it false.
     */
    private boolean loadLocalDirect;

    // Status view List
    private InfoStateView errorPageView;

    // Loading page
    private View loadingView;

    // Title in titleBar
    private String titleText;

    // Page type
    protected int pageType = PAGE_TYPE_ORIGINAL_URL;

    // Page type before it fell back to the original url
    private int previousPageType = PAGE_TYPE_ORIGINAL_URL;

    // Event id  -> for server statistic
    public int eventId;

    // Mod id  -> for server statistic
    public int modId;

    // if add params in url
    protected boolean needAddParam = true;

    /**
     * Intent extra switchGame (default true); when set and a game item is known, loadData
     * broadcasts change_game_broadcast_action with the page's game id.
     */
    private boolean switchGame = true;

    /**
     * Controls whether loadData shows the loading view. onPageStarted clears it 800 ms after a
     * page starts, so later reloads of this fragment skip the loading view.
     */
    private boolean showLoading = true;

    /**
     * Role resolved for the account the page was opened for. Its uin and account type drive cookie
     * refreshes, and currentRole falls back to it.
     */
    public Role accountRole;

    /**
     * Role whose parameters are appended to the page URL and shown in the title. onRoleSelected
     * and refreshWithRole replace it, and it may be null.
     */
    protected Role currentRole;

    /**
     * User id the page was opened for (title_switch_user_id; readIntentArgs and loadFromTab
     * default it to the current user). finishIfRoleUnbound and refreshWithRole act only when it is
     * the logged-in account.
     */
    private long titleSwitchUserId;

    // role id from intent
    private long intentRoleId = 0L;

    /**
     * Information id from the intent; when it is positive, the title bar's more button is shown
     * and the more menu uses this id.
     */
    private long infoId;

    // top bar which show account and role info
    protected View titleBarView;

    // photo select dialog
    protected SelectPictureDialog pictureDialog;

    // photo select dialog
    protected SelectPictureDialog cameraDialog;

    // file chooser callbacks
    protected ValueCallback fileCallbackValue;
    /**
     * Multi-file chooser callback from onShowFileChooser, paired with the single-file
     * fileCallbackValue from openFileChooser. Each callback is answered once, either with the
     * picked Uri or with null on cancel, and is then set to null.
     */
    protected ValueCallback fileCallbackValues;

    /**
     * Set to 3 whenever a chooser dialog opens; the same value is handed to
     * SelectPictureDialog.setHandleActivityResultFragment.
     */
    protected int chooserRequestCode;

    // web view to show web page
    protected WebView webView;

    /**
     * Container of the close button. handleRedirect widens it to match parent when back history
     * exists, and sets it to 220 dp when the close button shows.
     */
    private View closeButtonParent;
    private TextView closeButton;

    private boolean fullscreen;        // 是否全屏, 没有titlebar
    private boolean allowAutoPlay;     // 是否允许视频自动播放
    private boolean noTitleBar;        // 是否没有titlebar, 但是有progressbar
    private boolean showAccountSwitch; // 是否在titlebar上显示多帐号头像

    // Account id for change cookies
    private String lastUin = "";

    // Account type for change cookies
    private int lastAccountType = 0;

    // WebView may need some extra interface from activity
    private LocalInterface localInterface;

    /**
     * Game id used for role and game lookups. readBundleArgs, readIntentArgs and loadFromTab set
     * it. When no game item matches, readBundleArgs and readIntentArgs fall back first to the
     * URL's gameId or subGameId parameter and then to GameManager.getCGameId().
     */
    private int gameId;

    /**
     * Button id from the args_button_id argument; loadFromTab uses it with the current game id to
     * find the WebTabConfig for a main-activity tab.
     */
    private int tabId;

    /**
     * Instance state kept from onCreateView so that setupLazyView can hand it to initViews, which
     * restores isInViewPager from it.
     */
    private Bundle savedState;

    private boolean lazyLoadEnabled;  // Fragment页面是否支持lazy-load

    /**
     * Shown by loadWebFromServer and hidden by loadLocalPage; a tap retries the package download.
     */
    private TextView refreshButton;

    private ImageView backIcon;

    private RelativeLayout downloadLayout;

    private TextView downloadTipView;

    private TextView downloadPercentView;

    private ProgressBar downloadProgress;

    private ViewGroup contentContainer;

    /**
     * Current offline package downloader. Its cache is cleared when a download fails, when the web
     * view is cleared and when the view is destroyed; onDestroyView also releases it.
     */
    private ZipDownloader offlineDownloader;

    protected String buttonName;

    /**
     * Package size from the version query; showDownloadDialog formats it for the mobile-network
     * prompt.
     */
    private double fileSize;

    /**
     * Counts page starts; onPageStarted and onDestroyView increment it. An inline HTML fetch
     * captures the value when its download starts, and the result is dropped if the count has
     * moved since, so a page that started loading in the meantime is not overwritten.
     */
    private volatile int pageLoadCount;

    /**
     * Generation number for inline HTML fetches. loadInlineHtml pre-increments it and passes the
     * new value along, and onDestroyView increments it, so only the newest fetch of a live view
     * can apply its result. Example: two downloads get tokens 1 and 2; when the first one finishes
     * the field holds 2, so its HTML is discarded.
     */
    private volatile int inlineLoadToken;

    /**
     * Package file name from the version query, passed to ZipDownloader.
     */
    private String packageFileName;

    private ProgressBar progressBar;

    private TitleNavMenu titleNavMenu;

    protected CommentListView commentListView;
    /**
     * List header inflated in initCommentTabs; it holds the comment count row and the two sort
     * tabs.
     */
    private ViewGroup commentHeaderView;
    private ViewGroup commentHeaderContainer;
    /**
     * Comment count row that the scroll listener in bindCommentTarget moves between the list
     * header and the fixed commentHeaderContainer.
     */
    private View commentCountHeader;
    private TextView commentCountView;
    private View commentTabFirst;
    private View commentTabSecond;

    protected CommentView commentView;
    protected InformationCommentController commentPageHelper;
    //URL关联评论
    protected CommentPresenter commentManager;

    /**
     * Dialog returned by the re-auth check. While it is non-null, checkReAuth does nothing; both
     * listener outcomes reset it to null.
     */
    private CustomDialogFragment reAuthDialog;

    // 标识是否需要代理
    private boolean needProxy;

    /**
     * Checks URLs before they load. A false result from checkUrl stops the load, and the callback
     * registered with setOnSafeCallback loads the URL through loadUrlWithHook.
     */
    private UnsafeSiteWarning urlChecker;

    private OuterSchemeOpener schemeHandler;

    protected boolean sliderEnabled;

    // 页面加载完成后清除历史记录
    private boolean clearHistoryOnFinish = false;

    /**
     * Last title bar state applied by setTitleBarShown. It starts true, so a first call with true
     * changes nothing.
     */
    private boolean titleBarShown = true;

    protected RoleSwitchDispatcher roleSwitchDispatcher;

    protected GameRoleSelectHelper roleSelectHelper = null;

    /*
     * 用于分析页面启动时间
     */
    TimingLogger timingLogger = new TimingLogger(TAG, "WebViewFragmentTiming");
    /**
     * Set in onCreateView; initViews logs the time elapsed since then.
     */
    private long createTime = 0L;

    //消息处理句柄
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper and ignores messages once the fragment has no activity. For
        // MSG_CHECK_VERSION_RESULT it compares remoteVersion with localVersion. If the server is
        // not newer, it opens the local page, or seeds the package from a bundled asset zip, or
        // falls back to the server. If the server is newer, it loads from the server when no local
        // copy exists, downloads on Wi-Fi, and otherwise asks the user. Example: local 3, remote
        // 5, file present, mobile network leads to showDownloadDialog(true).
        @Override
        public void handleMessage(Message message) {
            if (getActivity() == null) {
                return;
            }
            switch (message.what) {
                case MSG_CHECK_VERSION_RESULT:
                    if (remoteVersion <= localVersion) {
                        if (isLocalCacheReady()) {
                            loadLocalPage();
                        }
                        else {
                            Context context = getActivity();
                            // The destination path, built from folderName, must resolve inside the
                            // offline directory. If it does not, or if the app has no asset named
                            // after the folder, the page loads from the server.
                            boolean hasOfflineAsset = isInsideOfflineDir(DirManager.getOfflineWebDir() + folderName + ".zip")
                                    && WebViewUtil.hasAsset(context, folderName + ".zip");
                            if (hasOfflineAsset) {
                                boolean copy = FileCopyUtil.copyAsset(context, folderName + ".zip",
                                        DirManager.getOfflineWebDir() + folderName + ".zip");
                                boolean unzip = ZipUtils.unzip(DirManager.getOfflineWebDir() + folderName + ".zip",
                                        DirManager.getOfflineWebDir());
                                if (copy && unzip) {
                                    // Stores version 0 for the folder, so the next
                                    // fetchPackageInfo reports 0 as the local version and any
                                    // positive server version counts as newer.
                                    ConfigStore.getInstance().putIntSync(folderName, 0);
                                    loadLocalPage();
                                }
                                else {
                                    loadWebFromServer();
                                }
                            }
                            else {
                                loadWebFromServer();
                            }
                        }
                    }
                    else {
                        if (isLocalCacheReady() == false) {
                            loadWebFromServer();
                        }
                        else {
                            if (NetworkUtil.isWifi(getActivity())) {
                                // 如果是wifi状态，开始下载离线包
                                downloadOfflinePackage();
                            }
                            else {
                                // 如果是移动网络，弹出提示
                                showDownloadDialog(true);
                            }
                        }
                    }
                    break;
                // Reached from fetchPackageInfo failures and from onDownloadFailed: the partial
                // download is discarded and the page loads from the server instead.
                case MSG_DOWNLOAD_ZIP_START:    //下载失败了
                    if (offlineDownloader != null) {
                        offlineDownloader.clearCache();
                    }
                    loadWebFromServer();
                    break;
                case MSG_DOWNLOAD_ZIP_SUCCESS:
                    loadLocalPage();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Refresh button shown by loadWebFromServer. On Wi-Fi it downloads the package at
            // once; otherwise it shows the size prompt, whose negative button only dismisses it.
            if( id == R.id.download_worl_btn ) {
                if (NetworkUtil.isWifi(getActivity())) {
                    downloadOfflinePackage();
                }
                else {
                    showDownloadDialog(false);
                }
            } else if (id == R.id.information_more_tv) {
                // Passes 0 as the role id when no role is selected.
                InformationMoreMenuHelper.showMoreMenu(getActivity(), view, infoId, pageType, currentRole != null ? currentRole.f_roleId : 0L);
            }
        }
    };

    /**
     * 获取特定Url的评论
     */
    protected void bindCommentTarget(CommentTarget target) {
        // Needs a content view, a target with a non-empty infoKey, and a comment view. An existing
        // presenter keeps its CommentTarget: if that target is null or the same as the new one,
        // the comment bar is just shown; otherwise the new values are copied into it and the
        // comments are loaded again. Without a presenter, one is created. The list then gets the
        // comment header and a sticky-header scroll listener, and UrlCommentInfoScene fetches the
        // comment settings for infoKey.
        if (getContentView() == null) return;

        if(target == null || TextUtils.isEmpty(target.infoKey)) return;

        if(commentView == null) return;

        if(commentManager != null) {

            if(commentManager.getInfo() == null){
                commentView.setVisibility(View.VISIBLE);
                return;
            }else{
                CommentTarget t =  commentManager.getInfo();
                if (t == null || t.isSameAs(target)) {
                    commentView.setVisibility(View.VISIBLE);
                    return;
                }
                t.copyFrom(target);
            }

        } else{
            commentManager = new CommentPresenter();
        }

        if( commentListView != null){
            commentListView.addHeaderView(commentHeaderView);
            commentListView.addScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Sticky count row: with item 1 at the top it is re-added to the fixed
                    // container; past item 1 it moves from the list header into the container;
                    // back at item 0 it returns to the list header.
                    if (firstVisibleItem == 1){
                        if (commentCountHeader.getParent() != null) {
                            ((ViewGroup) commentCountHeader.getParent()).removeView(commentCountHeader);
                        }
                        ((ViewGroup) findChildView(com.tencent.gamehelper.biz.info.R.id.comment_header_container)).addView(commentCountHeader);
                    } else if (firstVisibleItem > 1) {
                        if (commentCountHeader.getParent() == commentHeaderView) {
                            commentHeaderView.removeView(commentCountHeader);
                            commentHeaderContainer.addView(commentCountHeader);
                        }
                    }  else {
                        if (commentCountHeader.getParent() == commentHeaderContainer) {
                            commentHeaderContainer.removeView(commentCountHeader);
                            commentHeaderView.addView(commentCountHeader);
                        }
                    }
                }
            });
        }

        BaseNetScene scene = new UrlCommentInfoScene(target.infoKey);
        scene.setCallback(new SceneResultListener() {
            // Initialises the comment controller with the comment bar's views and the target ids,
            // then wires the title, the comment view and the presenter to it. It does nothing when
            // there is no comment list or controller.
            private void bindViews(Activity activity) {
                if (commentPageHelper == null || commentListView == null) {
                    return;
                }
                commentPageHelper.init(activity, webView, commentListView,
                        commentView.inputEdit,
                        commentView.sendButton,
                        commentView.commentIcon,
                        commentView.titleText,
                        target.targetId,
                        target.infoId,
                        0,
                        0,
                        null, 0L);
                commentPageHelper.setListEnabled(true);

                commentPageHelper.setTitleProvider(this::title);
                commentView.setCommentData(commentPageHelper);
                commentManager.setInputPanel(commentPageHelper);
            }

            // Title for the comment panel: the formatted comment count when it is known, otherwise
            // the fixed fallback text.
            private String title() {
                if (commentManager != null && commentManager.getInfo() != null && !TextUtils.isEmpty(commentManager.getInfo().commentCount)) {
                    return commentManager.getInfo().commentCount;
                }
                return "文章";
            }

            @Override
            public void onNetEnd(int type, int code, String message, JSONObject responseData, Object extra) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only type 0 with code 0 counts as success. A success without a data
                        // object changes nothing, while any failure still binds the views with the
                        // target as it was.
                        if (type == 0 && code == 0) {
                            JSONObject data = null;
                            if (responseData != null) {
                                data = responseData.optJSONObject("data");
                            }
                            if (data != null) {
                                // 更新评论授权
                                target.targetId = data.optString("iCmtAticleId");
                                target.sourceValue = data.optInt("commentSource");
                                target.liked = data.optInt("like") == 1;
                                target.infoId = StringUtil.getJsonLongOrZero(data, "iInfoId");
                                String commentDomain = data.optString("commentDomain");
                                if (!commentDomain.startsWith("http://") && !commentDomain.startsWith("https://")) {
                                    commentDomain = "http://" + commentDomain;
                                }
                                target.readDomain = commentDomain;
                                target.likeCount = StringUtil.formatCount(data.optInt("likes"));
                                target.commentCount = StringUtil.formatCount(data.optInt("comments"));
                                commentView.setVisibility(View.VISIBLE);
                                if(commentListView != null){
                                    commentView.applyBottomMargin(commentListView);
                                }

                                commentCountView.setText(target.commentCount + "条评论");

                                commentManager.setCommentView(commentView);
                                commentManager.setCountView(commentCountView);
                                commentManager.bind(getActivity(), target);

                                bindViews(activity);
                            }
                        } else {
                            bindViews(activity);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().doScene(scene);
    }

    @Override
    public void loadData() {
        timingLogger.addSplit("updateView start");
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateview start");
        if (isLazyEnabled() && !lazyViewAttached) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // clearWebView loads about:blank and clears history, so the back stack starts empty for
        // the new page.
        clearWebViewAsync();
        errorPageView.hide();
        if(loadingView!=null&&showLoading) {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.ff_progressbar);
            if (progressBar != null) {
                progressBar.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.custom_progress_bg));
            }
            loadingView.setVisibility(View.VISIBLE);
        }
        if (downloadLayout != null) {
            if (showLoading) {
                downloadLayout.setVisibility(View.GONE);
            }
        }

        Intent intent = getActivityIntent();
        boolean isOpenUrlOnly = intent == null ? false : intent.getBooleanExtra("isOpenUrlOnly", false);
        // Shortcut: only open_url is read, the other fields keep their previous values, and no
        // cookies, roles or title are set up.
        if (isOpenUrlOnly) {
            if (intent.hasExtra("open_url")) {
                currentUrl = intent.getStringExtra("open_url");
                pageType = PAGE_TYPE_ORIGINAL_URL;
                if (isNotLocalhost()) {
                    initWebView();
                    loadUrlChecked(currentUrl);
                }
            }
            return;
        }

        // init
        needAddParam = true;
        currentUrl = "";
        originalUrl = "";
        pageType = UNKNOWN;
        eventId = 0;
        modId = 0;
        titleText = "";
        gameItem = null;
        remoteVersion = 0;
        localVersion = 0;
        folderName = "";
        startPath = "";
        loadLocalDirect = false;
        packageFileName = "";
        localFilePath = "";
        fileSize = 0.0;
        accountRole = null;
        currentRole = null;
        needProxy = false;

        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateView start 66666");

        // load arguments
        boolean canLoadWeb = true;
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateView start 77777");
        // Argument source: fragment arguments inside a ViewPager, the web tab config inside
        // MainActivity, otherwise the activity intent.
        if (isInViewPager) {
            canLoadWeb = readBundleArgs();
        } else {
            if (activity instanceof MainActivity) {
                canLoadWeb = loadFromTab();
            }
            else {
                canLoadWeb = readIntentArgs();
            }
        }

        // Load page in local or on server
        if (isNotLocalhost()) {
            // The surrounding localhost check skips this whole block, including the game broadcast
            // and the role check. A false canLoadWeb means the argument reader found no source and
            // shows the retry view instead of loading.
            if (canLoadWeb) {
                // Cookies are refreshed for the page URL with a null uin and type 0, unless the
                // launcher set KEY_OPEN_WEBVIEW_WITH_COOKIE.
                if (activity.getIntent().getBooleanExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", false) == false) {
                    Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateview start refresh1111");
                    CookieUtils.refreshCookies(getReportUin(), null, 0);
                    Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateview start refresh1111");
                }
                // 启动账号与当前账号不一致时，按启动参数重新获取角色
                long currentUserId = AccountManager.getUserIdAsLong();
                Bundle extras = getActivityIntent().getExtras();
                // Without a title_switch_user_id extra the current user is used, so only an
                // explicit, different user id takes the initClientPage path, which fetches that
                // role by roleId from the server.
                long switchUserId = extras != null && extras.containsKey("title_switch_user_id") ? extras.getLong("title_switch_user_id", 0L) : currentUserId;
                if (switchUserId != AccountManager.getUserIdAsLong()) {
                    initClientPage();
                } else {
                    initData();
                    initView();
                }
            }
            else {
                errorPageView.showRetry(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            // Broadcast only when switchGame is set and a game item was resolved.
            if (gameItem != null && switchGame == true) {
                Intent gameIntent = new Intent("change_game_broadcast_action");
                gameIntent.putExtra("key_change_current_game", gameItem.f_gameId);
                getActivity().sendBroadcast(gameIntent);
            }

            // Closes the host activity for role-bound pages when the game has no bound role.
            finishIfRoleUnbound();

            Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = updateview end");
            timingLogger.addSplit("updateView end");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (localInterface != null) {
            localInterface.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_FOR_PICTURE2 || requestCode == REQUEST_CODE_FOR_PICTURE
                    || requestCode == REQUEST_CODE_FOR_CAMERA2 || requestCode == REQUEST_CODE_FOR_CAMERA)
            {
                handlePickedImage(requestCode, data, null);
            }
        } else {
            switch(requestCode) {
                case REQUEST_CODE_FOR_PICTURE:
                case REQUEST_CODE_FOR_PICTURE2:
                    cancelFileCallbacks();
                    break;
                case REQUEST_CODE_FOR_CAMERA:
                case REQUEST_CODE_FOR_CAMERA2:
                    sendUploadCallback("", -2);
                    break;
                default:
                    break;
            }
        }
    }

    /** Answers the page's file chooser with no file, so that it can open again. */
    private void cancelFileCallbacks() {
        if (fileCallbackValue != null) {
            fileCallbackValue.onReceiveValue(null);
            fileCallbackValue = null;
        }
        if (fileCallbackValues != null) {
            fileCallbackValues.onReceiveValue(null);
            fileCallbackValues = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return handleGoBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        savedState = savedInstanceState;
        Bundle arguments = getArguments();
        isInViewPager = arguments != null ? arguments.getBoolean("isInViewPager") : false;  // 传递ViewPager中的标识位
        lazyLoadEnabled = arguments != null ? arguments.getBoolean("enableLazyLoad") : false;  // 传递lazy-load标识位
        tabId = arguments != null ? arguments.getInt("args_button_id") : 0;
        createTime = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the pending URL mark before the view is destroyed; afterwards localInterface is
        // told the activity is going away.
        WebViewStateStore.setPendingUrl(webView, null);
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

        if (localInterface != null) {
            localInterface.onActivityDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Incrementing both counters makes any inline HTML fetch still running fail its checks in
        // applyInlineHtml and openInlineFallback, so nothing is written into the destroyed web
        // view.
        pageLoadCount += 1;
        inlineLoadToken += 1;
        WebViewStateStore.setPendingUrl(webView, null);
        if (needProxy) {
            closeProxy();
        }
        if (webView != null) {
            webView.stopLoading();
            if ((ViewGroup) webView.getParent() != null) {
                webView.removeAllViews();
            }
            webView.destroy();
        }

        if( offlineDownloader != null ) {
            offlineDownloader.clearCache();
            offlineDownloader.release();
        }
        StatsReporter.reportPageExit(eventId);

        // for statistics
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false)) {
            StatisticsReporter2.reportInfoDetailExit(eventId);
        }

        // Reset so that a recreated view loads again on its next visible hint.
        visibleHandled = false;
        pendingVisibleHint = false;

        if (commentManager != null) {
            commentManager.clear();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without getX5WebViewExtension() the platform onPause is called by reflection; failures
        // are only printed.
        if (webView != null && webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            if (needProxy) {
                closeProxy();
            }
            try {
                // The guard "window.fn && fn(false)" calls the page hook only when it exists, so
                // pages without the hook raise no script error.
                webView.loadUrl("javascript:window.gamehelper_webviewfragment_setUserVisibleHint && gamehelper_webviewfragment_setUserVisibleHint(false);");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        // Re-syncs login cookies for the current role's account each time the page pauses.
        saveTraceFlag();
    }

    @Override
    public void onRefresh() {
        refreshWithRole(getCurrentRole5());
    }

    @Override
    public void onResume() {
        // Mirrors onPause. The proxy and the page's visibility hook are restored, and onWebShow is
        // offered to the page, only while the fragment is user-visible; checkReAuth runs on every
        // resume.
        super.onResume();
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = onresume start");
        TLog.d(TAG, "onResume");
        timingLogger.addSplit("onResume start");
        if (webView != null && webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                TLog.e(TAG, "", e);
            }
        }
        if (webView != null && getUserVisibleHint()) {
            if (needProxy) {
                setProxy();
            }
            try {
                TLog.d(TAG, "mWebView.loadUrl(callback)");
                webView.loadUrl("javascript:window.gamehelper_webviewfragment_setUserVisibleHint && gamehelper_webviewfragment_setUserVisibleHint(true);");
            } catch (Exception e) {
                TLog.e(TAG, "", e);
            }
            evaluateWebShow();
        }
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = onresume end");
        timingLogger.addSplit("onResume end");
        checkReAuth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initViews under the same key, where it overrides the argument value.
        outState.putBoolean("isViewPagerTab", isInViewPager);
    }

    private void initJsBridge() {
        // Exposes two bridge objects to page script. JsCommonApi gets the activity and the current
        // role; GameHelper is localInterface, which also receives activity results and the destroy
        // call. The three listed interface names are then removed from the web view.
        ActivityRolePair activityRolePair = new ActivityRolePair();
        activityRolePair.activity = (Activity) getContext();
        activityRolePair.role = AccountMgr.getInstance().getCurrentRole();
        JsCommonApi jsApi = new JsCommonApi();
        jsApi.initWrapper(activityRolePair);
        jsApi.attach(webView, this);
        webView.addJavascriptInterface(jsApi, "JsCommonApi");

        // 初始化本地接口，供JavaScript调用
        localInterface = new LocalInterface();
        localInterface.attach(webView, this);
        webView.addJavascriptInterface(localInterface, "GameHelper");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void loadUrlWithHook(String webUrl) {
        // Used as the urlChecker callback. The URL is marked pending in WebViewStateStore before
        // loading, as loadUrlChecked does, and the load itself uses UrlSanitizer.cleanUrl(webUrl).
        WebViewStateStore.setPendingUrl(webView, webUrl);
        webView.loadUrl(UrlSanitizer.cleanUrl(webUrl));
    }

    String appendRoleParams(String webUrl, Role role) {
        // Adds platform parameters for the role and game item through WebViewUtil; the intent
        // extra isEncrypt (default false) is passed through as its flag.
        Intent intent = getActivityIntent();
        boolean isEncrypt = false;
        if (intent != null) {
            isEncrypt = intent.getBooleanExtra("isEncrypt", false);
        }
        return WebViewUtil.appendPlatformParams(webUrl, role, gameItem, null, isEncrypt);
    }

    private String addParamsIfNeeded(String webUrl) {
        // Appends role parameters only when needAddParam is set and accountRole exists;
        // currentRole is filled from accountRole first if it is empty. Otherwise the URL comes
        // back unchanged.
        if(needAddParam){
            if (accountRole != null) {
                if (currentRole == null) {
                    currentRole = accountRole;
                }
                webUrl = appendRoleParams(webUrl, currentRole);
            }
        }
        Log.d("WEB_TEST", "1 after add params webUrl:" + webUrl);
        return webUrl;
    }

    protected void initView() {
        // Dispatches on pageType. ORIGINAL_URL loads currentUrl directly or from the offline
        // package. GAME_URL, COOK_URL and BOTTOM_ROLE go through loadPage. TITLE_ROLE loads at
        // once when both roles are known, and otherwise asks the server for the role list first.
        // The four non-original branches hide the avatar bar before updateAccountBar decides
        // whether to show it.
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView start");
        initWebView();
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView start 111111");

        checkAccountSwitchFlag();

        String avatarUin = "";

        if( pageType == PAGE_TYPE_ORIGINAL_URL) {
            Role role = null;
            Account account = AccountManager.getLoginAccount();

            role = new Role();
            if (account != null) {
                role.f_accountType = account.getLoginAccountType();
                role.f_uin = account.getUin();
            }

            // 配置了多游戏，需要改变cookies
            if((GameManager.isCFTypeGatherGame()) && currentRole != null )
            {
                role = currentRole;
                avatarUin = currentRole.f_uin;
            }

            // Cookies are rebuilt only when a uin is known and either it or the account type
            // differs from the lastUin/lastAccountType pair recorded in initData; avatarUin is
            // filled only in the isCFTypeGatherGame branch above.
            if( !TextUtils.isEmpty(avatarUin )){
                Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView start refresh1111");
                int type = role != null ? role.f_accountType : 0;
                if (!avatarUin.equalsIgnoreCase(lastUin) || lastAccountType != type)
                {
                    CookieUtils.refreshCookies(getReportUin(), avatarUin, role!=null?role.f_accountType:0);
                }
                Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView start refresh2222,uin = "+avatarUin+",typ="+role.f_accountType);
            }

            // 加载01纯H5
            // 加载02离线包
            if (!TextUtils.isEmpty(currentUrl)) {
                // cacheMode 0 loads the live URL. Otherwise the offline package is used, either
                // opened directly when loadLocalDirect is set, or after the version check in
                // fetchPackageInfo.
                if (cacheMode == 0) {
                    Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView start loadurl");
                    loadUrlChecked(currentUrl);
                } else {
                    if (loadLocalDirect == true) {
                        localFilePath = DirManager.getOfflineWebDir() + folderName + "/" + startPath;
                        loadLocalPage();
                    }
                    else {
                        fetchPackageInfo();
                    }
                }
            }

            // 隐藏分享按钮
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // A page opened with KEY_OPEN_URL_WITHOUT_FUNCTION keeps neither the share
                    // button nor the more button.
                    if (intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
                        titleBarView.findViewById(R.id.share_iv).setVisibility(View.GONE);
                        titleBarView.findViewById(R.id.information_more_tv).setVisibility(View.GONE);
                    }
                }
            }
        }
        else if(pageType == PAGE_TYPE_GAME_URL)
        {
            titleBarView.findViewById(R.id.avatar_ly).setVisibility(View.GONE);

            // Reads the intent extra isInViewPager (default true), not the field; with a gather
            // game and that extra true, no slider button is shown.
            if( getActivity().getIntent().getBooleanExtra("isInViewPager", true) && GameManager.isGatherGame() == true ) {
                // 配置了多游戏时不显示侧滑按钮
            }
            else {
                showSliderButton(true, false);
            }

            loadPage();
        }
        else if(pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE)
        {
            titleBarView.findViewById(R.id.avatar_ly).setVisibility(View.GONE);

            // Without both roles, the page waits for loadRoleFromExtras, whose selectRoleById
            // binds the role and then loads.
            if( accountRole != null && currentRole != null ) {
                refreshCookies();
                loadPage();
            }
            else // 没有role时根据intent查找role
            {
                loadRoleFromExtras();
            }
        }
        else if(pageType == PAGE_TYPE_GAME_URL_BOTTOM_ROLE)
        {
            titleBarView.findViewById(R.id.avatar_ly).setVisibility(View.GONE);
            // 将gameId & userId push 给页面
            setupBindGame();
            loadPage();
        }
        else if(pageType == PAGE_TYPE_COOK_URL)
        {
            titleBarView.findViewById(R.id.avatar_ly).setVisibility(View.GONE);
            loadPage();
        }

        updateAccountBar(avatarUin);

        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView end 00000");
        handleUrlFlags();
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initView end");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        timingLogger.addSplit("setUserVisible start");
        super.setUserVisibleHint(isVisibleToUser);
        if( webView != null ) {
            if( needProxy) {
                if(isVisibleToUser) {
                    setProxy();
                } else{
                    closeProxy();
                }
            }
            String sb = "javascript:window.gamehelper_webviewfragment_setUserVisibleHint && "
                    + "gamehelper_webviewfragment_setUserVisibleHint(" + getUserVisibleHint() + ");";
            try {
                webView.loadUrl(sb);
            }catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }

        // 用于ViewPager 的优化
        if (isVisibleToUser) {
            TLog.v(TAG, "........visible=true");
            if (isInViewPager && viewCreated && !visibleHandled) {
                visibleHandled = true;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        TLog.v(TAG, "........updateView");
                    }
                }, 10L);
            } else if (!visibleHandled && !viewCreated) {
                pendingVisibleHint = true;
            }

            evaluateWebShow();
        }

        if (visibleHandled && viewCreated) {
            showSliderButton(isVisibleToUser, false);
            if (isVisibleToUser) {
                finishIfRoleUnbound();
            }
        }
        timingLogger.addSplit("setUserVisible end");
    }

    protected boolean isUrlOnWhitelist() {
        if (webView != null) {
            try {
                String webUrl = currentUrl;
                try {
                    webUrl = webView.getUrl();
                } catch (Throwable ignored) {

                }
                URL url = new URL(webUrl);
                String host = url.getHost().toLowerCase();
                if (isTrustedHost(host)) {
                    return true;
                }
                if (webUrl.toLowerCase().startsWith("file://")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    public void setViewPagerTab(boolean isViewPagerTab)
    {
        // onCreateView overwrites this field from the isInViewPager argument, and initViews
        // overwrites it from saved state, so a value set before them does not last.
        isInViewPager = isViewPagerTab;
    }

    private void clearWebViewAsync() {
        if (getActivity() != null) {
            // Runs clearWebView through runOnUiThread; used by loadData.
            getActivity().runOnUiThread(() -> clearWebView());
        }
    }

    private void notifyWebShow(String result) {
        // Receives the string result of evaluateWebShow's typeof test, and calls the page's
        // onWebShow only when it is "true".
        if("true".equals(result)) {
            JsExecHelper.executeCallback(webView, "onWebShow");
        }
    }

    private void closeProxy() {
        // Chooses the proxy reset that matches the web view: the extension call when
        // getX5WebViewExtension() is non-null, otherwise ProxySettingHelper. Any Throwable is
        // printed and ignored.
        try {
            if( webView != null )
            {
                if(webView.getX5WebViewExtension() != null)
                {
                    TLog.e(TAG, "closeProxyTbs");
                    closeTbsProxy();
                }
                else {
                    TLog.e(TAG, "closeProxyDefault");
                    closeProxyDefault();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void refreshPageData() {
        // Rebinds the title-bar role selector and reloads the page for the role now stored.
        refreshCookies();
        loadPage();
    }

    private void closeProxyDefault() {
        if(webView == null) return;
        try {
            // Reverts the proxy set by setProxyDefault, passing the application class name as
            // setProxyDefault does.
            boolean b = ProxySettingHelper.revertProxy(webView, MainApplication.class.getName());
            TLog.e(TAG, "SettingProxy.revertBackProxy b = " + b);
        } catch (Throwable throwable) {
            TLog.e(TAG, "SettingProxy.revertBackProxy Throwable e = " + throwable);
        }
    }

    private Unit selectRoleById(long roleId, List roles) {
        // Success callback of loadRoleFromExtras. The first role whose id equals roleId becomes
        // both accountRole and currentRole, and the page reloads on the main thread; with no match
        // nothing loads. Returns null as the Unit the Kotlin callback expects.
        for (Object obj : roles) {
            Role r = (Role) obj;
            if (r.f_roleId == roleId) {
                accountRole = r;
                currentRole = r;
                MainThreadHandler.getHandler().post(() -> refreshPageData());
                break;
            }
        }
        return null;
    }

    private void closeTbsProxy() {
        // An empty address is sent for both the HTTP and HTTPS proxy through invokeMiscMethod,
        // undoing setProxyTbs.
        if( webView != null )
        {
            Bundle bundle = new Bundle();
            bundle.putString("address", "");
            if(webView.getX5WebViewExtension() != null)
            {
                try {
                    webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                    webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
                }catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void finishActivity(Activity activity, final View view){
        // Close-button handler: finishes the host activity whatever the web history holds.
        activity.finish();
    }

    private static Unit onRoleListFailed(Integer errCode, String errMsg) {
        // Failure callback for the role list request; the error is ignored.
        return null;
    }

    private void onBackClicked(Activity activity, final View view) {
        // Steps back in web history first; when there is nothing to go back to, the activity
        // finishes only if isActivityShowing() is false.
        if (!handleGoBack()) {
            if (!isActivityShowing()) {
                activity.finish();
            }
        }
    }

    private boolean isInlineWebView() {
        // True when WebViewUtil.canGoBack reports no back history for the web view.
        if (!WebViewUtil.canGoBack(webView)){
            return true;
        }
        return false;
    }

    private void openAccountPanel(View view) {
        // Opens the multi-account panel route, passing the page's originalUrl as ext.
        Map map = new HashMap();
        map.put("canSwitchPlatform", Boolean.TRUE);
        map.put("source", "webview");
        map.put("ext", originalUrl);
        map.put("transparent", Boolean.TRUE);
        FlutterSchemeRouter.openFlutterPageWithParams(getContext(), "multi_account_top_panel_widget", map);
    }

    private String getReportUin() {
        // Returns a URL, not a uin: currentUrl, or originalUrl when currentUrl is empty. It is the
        // first argument of every CookieUtils.refreshCookies call in this class.
        return TextUtils.isEmpty(currentUrl) ? originalUrl : currentUrl;
    }

    private Unit copyLinkToClipboard() {
        // Triggered by MultiClickDetector on the title bar; copies currentUrl, which may differ
        // from the URL now on screen.
        ClipboardUtil.copyToClipboard(getContext(), currentUrl);
        Toast.makeText(getContext(), "链接已经复制到粘贴板", Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * 切换标题栏的返回按钮与导航菜单，并通知主页面
     */
    private void setTitleBarVisible(boolean visible) {
        // The back icon and the navigation menu are never shown together; MainActivity also
        // records the state.
        if (visible) {
            backIcon.setVisibility(View.GONE);
            titleNavMenu.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            titleNavMenu.setVisibility(View.GONE);
        }

        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setWebTitleBarShown(visible);
        }
    }

    private void fetchInlineHtml(final String targetUrl, final String userAgent, final int token, final int expectedCount) {
        // Runs on a background thread and fetches the download URL itself, with the page's user
        // agent and cookies, 15 s timeouts and no redirect following, so a 3xx response counts as
        // a failure. Any of these throws: a non-2xx code, a declared length over
        // MAX_INLINE_HTML_SIZE, a content type that is neither HTML nor XHTML, or a body that
        // grows past the limit while reading. The catch hands the URL to openInlineFallback;
        // otherwise applyInlineHtml renders the text. Both continue on the main thread.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(targetUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            String cookies = CookieManager.getInstance().getCookie(targetUrl);
            if (!TextUtils.isEmpty(cookies)) {
                connection.setRequestProperty("Cookie", cookies);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                throw new IllegalStateException("Unexpected response code: " + responseCode);
            }
            // getContentLength() returns -1 when the length is unknown, which passes this check;
            // the read loop below enforces the limit in characters.
            int contentLength = connection.getContentLength();
            if (contentLength > MAX_INLINE_HTML_SIZE) {
                throw new IllegalStateException("HTML content is too large");
            }
            String contentType = connection.getContentType();
            String lowerContentType = contentType == null ? "" : contentType.toLowerCase(Locale.US);
            if (!(lowerContentType.contains("text/html") || lowerContentType.contains("application/xhtml"))) {
                throw new IllegalStateException("Unexpected content type: " + contentType);
            }
            StringBuilder html = new StringBuilder();
            // The body is decoded as UTF-8 whatever charset the response declares. Example with
            // the 2097152 limit: after 2097150 characters, a 4-character chunk would make 2097154,
            // so the read aborts before appending it.
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    if (html.length() + read > MAX_INLINE_HTML_SIZE) {
                        throw new IllegalStateException("HTML content is too large");
                    }
                    html.append(buffer, 0, read);
                }
            }
            final String html2 = html.toString();
            ThreadPool.runOnMainThread(() -> applyInlineHtml(expectedCount, token, targetUrl, html2));
        } catch (Exception e) {
            TLog.e(TAG, "Load inline html failed: " + e.getMessage());
            ThreadPool.runOnMainThread(() -> openInlineFallback(expectedCount, token, targetUrl));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void applyInlineHtml(int expectedCount, int token, String baseUrl, String html) {
        // Drops the HTML when a newer inline fetch has started, a page has started loading, the
        // fragment is detached, or the web view has no parent. Otherwise the download URL serves
        // as both base and history URL, so relative links resolve against it.
        if (token != inlineLoadToken || expectedCount != pageLoadCount || !isAdded() || webView == null || webView.getParent() == null) {
            return;
        }
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", baseUrl);
    }

    private void openInlineFallback(int expectedCount, int token, String targetUrl) {
        // Same staleness checks as applyInlineHtml; a current fetch that failed is handed to the
        // external download helper.
        if (token != inlineLoadToken || expectedCount != pageLoadCount || !isAdded()) {
            return;
        }
        openDownloadExternally(targetUrl);
    }

    private void checkReAuth() {
        // Allows at most one re-auth dialog at a time, and only in new bind-account mode. The
        // check runs 10 ms later on uiHandler with the current role. An invalid or failed auth
        // shows the message, a valid one reloads through onRefresh, and both outcomes clear
        // reAuthDialog. When the check returns null, the next onResume checks again.
        if (reAuthDialog != null) {
            return;
        }
        if (!AccountManager.getUseNewBindAccount()) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reAuthDialog = AccountReAuthHelper.Companion.checkIsNeedReAuthByMainRole(getActivity(), currentRole,
                        new AccountReAuthHelper.AuthListener() {
                            @Override
                            public void onAuthInValidOrError(String msg) {
                                reAuthDialog = null;
                                TGTToast.showToast(msg);
                            }

                            @Override
                            public void onAuthValid() {
                                reAuthDialog = null;
                                onRefresh();
                            }
                        });
            }
        }, 10L);
    }

    private Role resolveRole() {
        // For gather games the target game comes from the sub_game_ID argument or extra, then from
        // gameId, then from the current sub game. The module's last used role for that game is
        // taken, with RoleManager.getRole(gameId) as fallback. For other games only TITLE_ROLE
        // pages search, taking the first role of the game or the one matching intentRoleId. A role
        // is returned only when its game id equals the target, apart from the early return of the
        // current role on non-TITLE_ROLE pages.
        boolean isGatherGame = GameManager.isGatherGame();
        int subGameId = 0;
        int targetGameId;
        Role role;
        if (isGatherGame) {
            if (isInViewPager) {
                Bundle args = getArguments();
                targetGameId = args != null ? args.getInt("sub_game_ID", 0) : 0;
            } else {
                Intent intent = getActivityIntent();
                targetGameId = intent != null ? intent.getIntExtra("sub_game_ID", 0) : 0;
            }
            if (targetGameId <= 0) {
                targetGameId = gameId;
            }

            if (GameManager.isCFTypeGatherGame(targetGameId)) {
                targetGameId = AccountMgr.getInstance().getCurrentSubGameId();
            }
            // The values 0 and 1001 are replaced by the current sub game's id when that id is
            // non-zero.
            if (targetGameId == 0 || targetGameId == 1001) {
                GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
                if (currentSubGame != null) {
                    subGameId = currentSubGame.f_gameId;
                }
                if (subGameId != 0) {
                    targetGameId = subGameId;
                }
            }
            role = RoleManager.getLastUsedRole(targetGameId, AppModule.WebView.getModuleName());
            // Example: a target of 0 with gameId 20 takes RoleManager.getRole(20) and sets the
            // target to 20, so that role passes the final check only if its game id is 20.
            if (targetGameId != 0) {
                if(role == null) {
                    role = RoleManager.getRole(gameId);
                }
            } else {
                role = RoleManager.getRole(gameId);
                targetGameId = gameId;
            }
        } else {
            if (pageType != PAGE_TYPE_GAME_URL_TITLE_ROLE) {
                return AccountMgr.getInstance().getCurrentRole();
            }
            targetGameId = getActivityIntent().getIntExtra("sub_game_ID", 0);
            if (targetGameId == UNKNOWN) {
                targetGameId = AccountMgr.getInstance().getCurrentGameId();
            }
            role = null;
            if (targetGameId != UNKNOWN) {
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(targetGameId);
                if (roles != null && !roles.isEmpty()) {
                    // An intentRoleId of 0 takes the first role; otherwise the loop keeps the last
                    // role with that id, and no match leaves role null.
                    if (intentRoleId == 0L) {
                        role = roles.get(0);
                    } else {
                        for (Role r : roles) {
                            if (r != null && r.f_roleId == intentRoleId) {
                                role = r;
                            }
                        }
                    }
                }
            }
        }
        if (role != null && role.f_gameId == targetGameId) {
            return role;
        }
        return null;
    }

    private void initCommentTabs() {
        // The header is inflated without a parent and added to the list later, in
        // bindCommentTarget. The second tab starts selected. A tap on either tab reloads the list
        // in that tab's order, flips the selection, reports the sort, and scrolls to position 1,
        // just below the web view header that initViews adds first.
        commentHeaderView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.tencent.gamehelper.biz.info.R.layout.information_comment_header, null);
        commentHeaderContainer = (ViewGroup) findChildView(com.tencent.gamehelper.biz.info.R.id.comment_header_container);
        commentCountHeader = commentHeaderView.findViewById(com.tencent.gamehelper.biz.info.R.id.comment_count_ll);
        commentTabFirst = commentHeaderView.findViewById(com.tencent.gamehelper.biz.info.R.id.newest_sort_tv);
        commentTabSecond = commentHeaderView.findViewById(com.tencent.gamehelper.biz.info.R.id.hotest_sort_tv);
        commentCountView = (TextView) commentHeaderView.findViewById(com.tencent.gamehelper.biz.info.R.id.comment_num_tv);
        commentTabSecond.setSelected(true);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == commentTabFirst) {
                    commentListView.reloadSortDescending();
                    commentTabFirst.setSelected(true);
                    commentTabSecond.setSelected(false);
                    StatisticsReporter2.reportCommentSort(titleText, "2");
                } else {
                    commentListView.reloadSortAscending();
                    commentTabFirst.setSelected(false);
                    commentTabSecond.setSelected(true);
                    StatisticsReporter2.reportCommentSort(titleText, "1");
                }
                commentListView.setSelection(1);
            }
        };
        commentTabFirst.setOnClickListener(onClickListener);
        commentTabSecond.setOnClickListener(onClickListener);
    }

    private void checkAccountSwitchFlag() {
        // Can only switch account switching on: a support_account_switching=1 query parameter in
        // originalUrl (or in currentUrl when originalUrl is empty) sets showAccountSwitch, and
        // nothing here clears it.
        String targetUrl = TextUtils.isEmpty(originalUrl) ? currentUrl : originalUrl;
        if (!TextUtils.isEmpty(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            if (!showAccountSwitch && "1".equals(uri.getQueryParameter("support_account_switching"))) {
                showAccountSwitch = true;
            }
        }
    }

    private MainActivity getMainActivity() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return null;
    }

    private Intent getActivityIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent();
    }

    private void setProxy() {
        // Applies the proxy from the xp setting through the path that matches the web view; errors
        // are swallowed.
        try {
            if (webView != null) {
                if(webView.getX5WebViewExtension() != null)
                {
                    Log.e(TAG, "setProxyTbs");
                    setProxyTbs();
                }
                else {
                    Log.e(TAG, "setProxyDefault");
                    setProxyDefault();
                }
            }
        } catch (Throwable ignored) {

        }
    }

    private void setProxyDefault() {
        // The xp setting must be exactly a host and a port separated by one colon:
        // "proxy.local:8080" gives host proxy.local and port 8080. A value with no colon or with
        // several colons sets nothing, and a non-numeric port becomes 0.
        if(webView == null) return;
        String xp = GameSettingCacheManager.getString("xp");
        if (!TextUtils.isEmpty(xp)) {
            String[] servers = xp.split(":");
            if (servers.length == 2) {
                String host = servers[0];
                String port = servers[1];
                try {
                    boolean b = ProxySettingHelper.setProxy(webView, host,
                            StringUtil.parseIntOrZero(port), MainApplication.class.getName());
                    TLog.e(TAG, "SettingProxy.setProxy b = " + b + " proxy = " + xp);
                } catch (Throwable throwable) {
                    TLog.e(TAG, "SettingProxy.setProxy Throwable e = " + throwable + " proxy = " + xp);
                }
            }
        }
    }

    private boolean handleGoBack() {
        // Before going back, this finds the history entry a back step lands on, skipping empty and
        // about:blank entries, and runs urlChecker on it. If the check fails, the back press is
        // consumed without navigating; otherwise the URL is marked pending, as loadUrlChecked
        // does. Example: with history A, about:blank, B and B current, offset -1 is blank and
        // offset -2 is A, so A is checked. The method returns true when the press was consumed.
        if( webView != null && webView.canGoBack()) {
            final WebBackForwardList history =  webView.copyBackForwardList();
            int offset = -1;
            while (webView.canGoBackOrForward(offset)) {
                final String url = history.getItemAtIndex(history.getCurrentIndex() + offset).getUrl();
                if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
                    offset--;
                    continue;
                }
                WebViewStateStore.setPendingUrl(webView, null);
                if (!urlChecker.checkUrl(url)) {
                    return true;
                }
                WebViewStateStore.setPendingUrl(webView, url);
                break;
            }
        }
        return WebViewUtil.goBackIfPossible(webView);
    }


    /**
     * 为X5webview配置proxy
     */
    private void setProxyTbs() {
        // Sends the whole xp string, unsplit, as the address for both HTTP and HTTPS; errors are
        // ignored.
        if(webView == null) return;
        String xp = GameSettingCacheManager.getString("xp");
        if (!TextUtils.isEmpty(xp)) {
                Bundle bundle = new Bundle();
                bundle.putString("address", ""+xp);
                if(webView.getX5WebViewExtension() != null)
                {
                    try {
                        webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                        webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
                    }catch (Throwable ignored)
                    {
                    }
                }
        }
    }

    /**
     * 处理webview跳转页面时的逻辑
     */
    private void handleRedirect() {
        // Called from onPageFinished; ViewPager tabs are left alone. With back history, the close
        // button is hidden and its container fills the width. At the first page, the close button
        // appears in a 220 dp container, but only while the back icon is visible. In
        // isActivityShowing() mode the navigation menu is shown when there is history and hidden
        // when there is none.
        TLog.d(TAG, "handleRedirect:" + webView.canGoBack() + ", isViewPagerTab:" + isInViewPager);
        if (isInViewPager == true) {
            return;
        }

        if (!isInlineWebView()){
            closeButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = closeButtonParent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            closeButtonParent.setLayoutParams(layoutParams);
            if(isActivityShowing()){
                setTitleBarVisible(true);
            }
        }
        else {
            if (isActivityShowing()){
                setTitleBarVisible(false);
                return;
            }
            if (backIcon.getVisibility() == View.VISIBLE) {
                closeButton.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = closeButtonParent.getLayoutParams();
                layoutParams.width = DensityUtils.dipToPx(getContext(), 220.0F);
                closeButtonParent.setLayoutParams(layoutParams);
            }
        }
    }

    private void registerEvents() {
        // Called from setupLazyView before initViews; the four events are routed to handleEvent.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_GAME_SELECT_CHANGED,
                        EventId.ON_WEB_PAGE_CLOSE,
                        EventId.ON_ACCOUNT_SWITCH,
                        EventId.ON_BIND_TEL
                )
                .addEventIdHandler((id, param) -> handleEvent((EventId) id, param));
    }

    private void updateAccountBar(String avatarUin) {
        // Uses the current role's uin when none is given. The avatar bar shows only with
        // showAccountSwitch, bound to that uin or to the login account.
        if (TextUtils.isEmpty(avatarUin)) {
            if (currentRole != null) {
                avatarUin = currentRole.f_uin;
            }
        }
        View accountBar = titleBarView.findViewById(R.id.avatar_ly);
        if (showAccountSwitch) {
            accountBar.setVisibility(View.VISIBLE);
            bindAccountView(accountBar, avatarUin);
        } else {
            accountBar.setVisibility(View.GONE);
        }
    }

    private void loadRoleFromExtras() {
        // Requests the role list for the extras' sub_game_ID and title_switch_user_id, parses each
        // entry with RoleParser and selects the role matching roleId. Missing extras count as 0,
        // so without a roleId only a role with id 0 matches.
        Bundle bundle;
        Intent intent = getActivity().getIntent();
        if (intent != null && (bundle = intent.getExtras()) != null) {
            long userId = bundle.containsKey("title_switch_user_id") ? bundle.getLong("title_switch_user_id", 0L) : 0L;
            int subGameId = bundle.containsKey("sub_game_ID") ? bundle.getInt("sub_game_ID", 0) : 0;
            long roleId = bundle.containsKey("roleId") ? StringUtil.parseLongSafe(bundle.getString("roleId")) : 0L;
            RoleRepo.requestRoleListWithIcon(subGameId, userId,
                    json -> RoleParser.parseRole((JSONObject) json),
                    roles -> selectRoleById(roleId, (List) roles),
                    (code, msg) -> onRoleListFailed((Integer) code, (String) msg));
        }
    }

    private boolean readBundleArgs() {
        // Used for ViewPager tabs. The first key present wins, in the order shown: open_url and
        // KEY_OPEN_URL_WITHOUT_FUNCTION fill currentUrl, while the role and account variants fill
        // originalUrl. Without arguments it returns false, and loadData shows the retry page.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        gameId = bundle.getInt("game_ID", 0);

        if (bundle.containsKey("title_switch_user_id")) {
            titleSwitchUserId = bundle.getLong("title_switch_user_id", 0L);
        }

        if( bundle.containsKey("open_url") ) {
            // 获得当前URL
            currentUrl = bundle.getString("open_url");
            pageType = PAGE_TYPE_ORIGINAL_URL;
        }
        else if( bundle.containsKey("key_open_url_with_role") ) {
            originalUrl = bundle.getString("key_open_url_with_role");
            pageType = PAGE_TYPE_GAME_URL;
        }
        else if( bundle.containsKey("KEY_OPEN_URL_WITH_ACCOUNT_ONLY") ) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_ACCOUNT_ONLY");
            pageType = PAGE_TYPE_COOK_URL;
        }
        else if( bundle.containsKey("KEY_OPEN_URL_WITH_TITLE_ROLE") ) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_TITLE_ROLE");
            pageType = PAGE_TYPE_GAME_URL_TITLE_ROLE;
        }
        else if( bundle.containsKey("KEY_OPEN_URL_WITH_BOTTOM_ROLE") ) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_BOTTOM_ROLE");
            pageType = PAGE_TYPE_GAME_URL_BOTTOM_ROLE;
        }
        else if( bundle.containsKey("KEY_OPEN_URL_WITHOUT_FUNCTION") ) {
            currentUrl = bundle.getString("KEY_OPEN_URL_WITHOUT_FUNCTION");
            pageType = PAGE_TYPE_ORIGINAL_URL;
        }

        // The URL fallback reads currentUrl only, so it applies just to the two original-url keys,
        // and only when game_ID was missing or not positive.
        parseGameIdFromUrl();
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        // Game 1002 is replaced by the sub_game_ID argument; if no game item matches, the current
        // game is used instead.
        if (gameId == 1002) {
            gameId = bundle.getInt("sub_game_ID", UNKNOWN);
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }
        if (gameItem == null) {
            gameId = GameManager.getCGameId();
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }

        needAddParam = bundle.getBoolean("needToAddParamForNormal", true);

        titleText = bundle.getString("title");

        // 是否执行代理设置
        needProxy = bundle.getBoolean("NEED_PROXY", false);

        return true;
    }

    private boolean readIntentArgs() {
        // Activity-intent counterpart of readBundleArgs, with the same key order, that also sets
        // orientation, title, account role, statistics ids, the offline package fields and the
        // information page's more button.
        Intent intent = getActivityIntent();
        if (intent == null) {
            return false;
        }
        try {
            // A missing or non-numeric roleId extra leaves intentRoleId at 0, because
            // Long.parseLong throws in both cases.
            intentRoleId = Long.parseLong(intent.getStringExtra("roleId"));
        } catch (Exception e) {
            intentRoleId = 0L;
        }

        if (isLandscape(intent)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        gameId = intent.getIntExtra("game_ID", 0);

        // 默认携带本地账号
        titleSwitchUserId = intent.getLongExtra("title_switch_user_id", AccountManager.getUserIdAsLong());
        if (intent.hasExtra("open_url")) {
            // 获得当前URL
            currentUrl = intent.getStringExtra("open_url");
            pageType = PAGE_TYPE_ORIGINAL_URL;
        }
        else if( intent.hasExtra("key_open_url_with_role") ) {
            originalUrl = intent.getStringExtra("key_open_url_with_role");
            pageType = PAGE_TYPE_GAME_URL;
        }
        else if( intent.hasExtra("KEY_OPEN_URL_WITH_ACCOUNT_ONLY") ) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_ACCOUNT_ONLY");
            pageType = PAGE_TYPE_COOK_URL;
        }
        else if( intent.hasExtra("KEY_OPEN_URL_WITH_TITLE_ROLE") ) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_TITLE_ROLE");
            pageType = PAGE_TYPE_GAME_URL_TITLE_ROLE;
        }
        else if( intent.hasExtra("KEY_OPEN_URL_WITH_BOTTOM_ROLE") ) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_BOTTOM_ROLE");
            pageType = PAGE_TYPE_GAME_URL_BOTTOM_ROLE;
        }
        else if( intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION") ) {
            currentUrl = intent.getStringExtra("KEY_OPEN_URL_WITHOUT_FUNCTION");
            pageType = PAGE_TYPE_ORIGINAL_URL;
        }
        // 获得标题
        if (intent.hasExtra("key_webview_title")) {
            titleText = intent.getStringExtra("key_webview_title");
        }
        parseGameIdFromUrl();
        checkAccountSwitchFlag();
        // Roles are taken only for the logged-in account; getCurrentRole5 runs here with gameId as
        // read so far, before the sub-game substitution below.
        if( AccountManager.isCurrentUin(titleSwitchUserId) ) {
            accountRole = getCurrentRole5();
            currentRole = accountRole;
        }
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameId == 1002) {
            gameId = intent.getIntExtra("sub_game_ID", UNKNOWN);
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }
        if (gameItem == null) {
            int current_gameid = GameManager.getCGameId();
            gameId = current_gameid;
            gameItem = GameStorage.getInstance().getItemByGameId(current_gameid);
        }

        eventId = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        cacheMode = intent.getIntExtra("cache", 0);
        folderName = intent.getStringExtra("folder");
        startPath = intent.getStringExtra("start");
        loadLocalDirect = intent.getBooleanExtra("loadLocalUrlDirect", false);
        buttonName = intent.getStringExtra("buttonName");
        needAddParam = intent.getBooleanExtra("needToAddParamForNormal", true);
        switchGame = intent.getBooleanExtra("switchGame", true);
        // 是否执行代理设置
        needProxy = intent.getBooleanExtra("NEED_PROXY", false);

        // The more button appears only for information pages with a positive infoId; other pages
        // hide it.
        if (intent.getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false)) {
            infoId = intent.getLongExtra("infoId", 0L);
            if (infoId > 0L) {
                View rightTv = titleBarView.findViewById(R.id.information_more_tv);
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setOnClickListener(clickListener);
                InformationMoreMenuHelper.queryInfoCollectionStatus(infoId);
                StatisticsReporter2.reportInfoDetailEnter(eventId, "资讯详情", currentUrl, "InforamtionDetailActivity", "" + infoId);
            }
        }
        else {
            titleBarView.findViewById(R.id.information_more_tv).setVisibility(View.GONE);
        }

        return true;
    }

    private boolean loadFromTab()
    {
        gameId = GameManager.getCGameId();
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        WebTabConfig tabConfig = MainTabManager.getInstance().findWebTab(gameId, tabId);
        if (tabConfig == null) {
            return false;
        }
        pageType = tabConfig.type;
        originalUrl = tabConfig.uri;
        if (pageType == PAGE_TYPE_ORIGINAL_URL) {
            currentUrl = tabConfig.uri;
        }
        titleText = tabConfig.name;
        eventId = tabConfig.eventId;
        modId = tabConfig.modId;
        cacheMode = tabConfig.cache;
        folderName = tabConfig.folder;
        startPath = tabConfig.start;
        buttonName = tabConfig.name;
        loadLocalDirect = false;
        needProxy = tabConfig.np == 1;
        titleSwitchUserId = AccountManager.getUserIdAsLong();
        return true;
    }

    private boolean isLocalCacheReady() {
        // When startPath has a query, the query is cut off and the file is looked up under the
        // offline folder: "index.html?tab=2" checks the offline directory plus folder plus
        // "/index.html". Without a query, localFilePath is checked, so it must already be set, as
        // fetchPackageInfo and the loadLocalDirect paths do.
        File localFile;
        if (startPath.contains("?")) {
            int index = startPath.indexOf("?", 0);
            String startPathTmp = startPath.substring(0, index);
            String localFilePathTmp = DirManager.getOfflineWebDir() + folderName + "/" + startPathTmp;
            localFile = new File(localFilePathTmp);
        }
        else {
            localFile = new File(localFilePath);
        }
        if( !localFile.exists() ) {
            return false;
        }
        return true;
    }

    private void loadPage() {
        // Shared loader for role-bound page types. It refreshes cookies for accountRole, then
        // loads either originalUrl with parameters (cacheMode 0) or the offline package.
        // currentUrl is filled only when it is still empty; with a package it receives originalUrl
        // without parameters.
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = loadwebpage start");
        if( accountRole != null) {
            CookieUtils.refreshCookies(getReportUin(), accountRole.f_uin, accountRole.f_accountType);
        }

        // 加载01纯H5
        // 加载02离线包
        String webUrl = originalUrl;
        if (cacheMode == 0) {
            webUrl = addParamsIfNeeded(originalUrl);
            loadUrlChecked(webUrl);
        } else {
            if (loadLocalDirect == true) {
                localFilePath = DirManager.getOfflineWebDir() + folderName + "/" + startPath;
                loadLocalPage();
            }
            else {
                fetchPackageInfo();
            }
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = webUrl;
        }

        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = oloadwevpage end");
    }

    private void fetchPackageInfo() {
        // 从远程获取
        localVersion = ConfigStore.getInstance().getInt(folderName);
        BaseNetScene scene = new GetButtonCacheScene("" + folderName, localVersion);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int flag, int errCode, String errTip, JSONObject responseData, Object extra) {
                if (flag == 0 && errCode == 0) {
                    try {
                        JSONObject json = responseData.getJSONObject("data");
                        remoteVersion = json.optInt("version", 0);
                        packageFileName = json.optString("file");
                        fileSize = json.optDouble("fileSize");
                        localFilePath = DirManager.getOfflineWebDir() + folderName + "/" + startPath;
                        Message msg = new Message();
                        msg.what = MSG_CHECK_VERSION_RESULT;
                        uiHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_ZIP_START;
                        uiHandler.sendMessage(msg);
                    }
                }
                else {
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_ZIP_START;
                    uiHandler.sendMessage(msg);
                }
            }
        });
        SceneCenter.getInstance().doScene(scene);
    }

    /**
     * Lays the offline-package download bar out again once the fragment is attached to its host,
     * so a download still running shows its progress there.
     */
    public void refreshDownloadLayout() {
        if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
            downloadLayout.requestLayout();
        }
    }

    private void downloadOfflinePackage() {
        // Shows the progress bar with the feature name and starts a ZipDownloader for the
        // announced package and version. Progress arrives as a fraction, so 0.456 shows as 45%.
        // Failure and completion are routed through uiHandler, and both hide the bar.
        downloadLayout.setVisibility(View.VISIBLE);
        downloadTipView.setText(Html.fromHtml("<b><font color=#333333>" + buttonName + "</font></b> " + "功能正在缓存，请稍等"));
        offlineDownloader = new ZipDownloader(getActivity(), 1, packageFileName, folderName, remoteVersion);
        offlineDownloader.setListener(new ZipDownloader.DownloadListener2() {
            @Override
            public void onProgress(double precent, double loadedSzie, double fileSize) {
                int percentInt = (int) (precent * 100);
                downloadProgress.setProgress(percentInt);
                downloadPercentView.setText(percentInt + "%  (" + (int) loadedSzie + "k/" + (int) fileSize + "M" + ")");
            }

            @Override
            public void onDownloadFailed() {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_ZIP_START;
                uiHandler.sendMessage(msg);
                downloadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFinish() {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_ZIP_SUCCESS;
                uiHandler.sendMessage(msg);
                downloadLayout.setVisibility(View.GONE);
            }
        });
        offlineDownloader.start();
    }

    private boolean isInsideOfflineDir(String path) {
        if (path == null) {
            return false;
        }
        int end = path.length();
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            end = queryIndex;
        }
        int hashIndex = path.indexOf('#');
        if (hashIndex >= 0 && hashIndex < end) {
            end = hashIndex;
        }
        String filePath = Uri.decode(path.substring(0, end));
        try {
            String base = new File(DirManager.getOfflineWebDir()).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void loadLocalPage() {
        // Refuses paths outside the offline directory. GAME_URL and TITLE_ROLE pages get
        // addParamsIfNeeded; other types get the parameters of getCurrentRole5 only when that role
        // has a non-empty uin. Loading locally hides the refresh button that loadWebFromServer
        // shows.
        if (!isInsideOfflineDir(localFilePath)) {
            TLog.e(TAG, "local page outside offline dir: " + localFilePath);
            return;
        }
        String webUrl = "file://" + localFilePath;
        Role role = null;
        if( pageType  != PAGE_TYPE_GAME_URL &&  pageType != PAGE_TYPE_GAME_URL_TITLE_ROLE ) {
            // 添加role参数
            role = getCurrentRole5();
            String uin = role != null ? role.f_uin : "";
            if (!TextUtils.isEmpty(uin)) {
                webUrl = appendRoleParams(webUrl, role);
            }
        }
        else
        {
            webUrl = addParamsIfNeeded(webUrl);
        }

        loadUrlChecked(webUrl);
        refreshButton.setVisibility(View.GONE);
    }

    private void initData()
    {
        TLog.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initData start");
        Account p = AccountManager.getLoginAccount();
        if (p != null) {
            TLog.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initData start refresh1111");
            lastUin = p.getUin();
            lastAccountType = p.getLoginAccountType();
            CookieUtils.refreshCookies(getReportUin(), p.getUin(), p.getLoginAccountType());
            Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initData start refresh2222,,,,,,,uni="+p.getUin()+",type="+ p.getLoginAccountType());
        }

        Intent intent = getActivity().getIntent();
        Bundle bundle;
        if (intent != null && (bundle = intent.getExtras()) != null) {
            long userId = 0L;
            if (bundle.containsKey("title_switch_user_id")) {
                userId = bundle.getLong("title_switch_user_id", 0L);
            }
            long roleId = 0L;
            if (bundle.containsKey("roleId")) {
                roleId = StringUtil.parseLongSafe(bundle.getString("roleId"));
            }

            LogUtil.d(TAG, "initData:" + pageType + ", mGameItem:" + gameItem);
            if( pageType == PAGE_TYPE_GAME_URL || pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE || pageType == PAGE_TYPE_GAME_URL_BOTTOM_ROLE || pageType == PAGE_TYPE_COOK_URL) {
                // previousPageType keeps the role-bound type, so finishIfRoleUnbound still applies
                // after the fallback to ORIGINAL_URL below.
                previousPageType = pageType;
                if (userId == 0L || userId == StringUtil.parseLongSafe(AccountManager.getUserId())) {
                    accountRole = getCurrentRole5();
                    // An explicit user id that is the current account but has no role opens the
                    // bind-role alert and stops here, which also skips the title and statistics.
                    if (userId != 0L && accountRole == null) {
                        RoleBindAlertActivity.launch(AppContextHolder.getContext(), gameId);
                        return;
                    }
                }
                currentRole = accountRole;
                // Without a role the page falls back to its URL without parameters, except when
                // isCFTypeGatherGame is true.
                if (accountRole == null) {
                    if( !GameManager.isCFTypeGatherGame()) {
                        pageType = PAGE_TYPE_ORIGINAL_URL;
                        currentUrl = originalUrl;
                    }
                }
            }
            else if( pageType == PAGE_TYPE_ORIGINAL_URL ) {
                if( gameItem!=null && needAddParam == true )
                {
                    // originalUrl keeps the URL without parameters for later rebuilds in
                    // refreshWithRole. The role comes from the roleId extra, otherwise from
                    // getCurrentRole5, and may stay null.
                    originalUrl = currentUrl;

                    Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                    Role lastRole = getCurrentRole5();
                    if (role != null) {
                        accountRole = role;
                        currentRole = accountRole;
                    } else if (lastRole != null) {
                        accountRole = lastRole;
                        currentRole = accountRole;
                        role = lastRole;
                    }

                    currentUrl = appendGameParams(currentUrl, role);
                }
            }
            if (!TextUtils.isEmpty(titleText)) {
                setTitle(titleText);
            }

            // Page entry is reported only when both ids are non-zero.
            if (eventId != 0 && modId != 0) {
                StatsReporter.reportPageEnter(eventId, modId);
            }

            Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initData end");
        }
    }

    /**
     * 将游戏与用户信息push给页面
     */
    private void setupBindGame() {
        // Sends JSON holding gameId (the sub_game_ID extra, default 0) and userId (the current
        // user) together with accountRole through WebViewRoleSwitcher.
        if (pageType == PAGE_TYPE_GAME_URL_BOTTOM_ROLE) {
            int subGameId = getActivityIntent().getIntExtra("sub_game_ID", 0);
            long userId = AccountManager.getUserIdAsLong();
            try{
                JSONObject object = new JSONObject();
                object.putOpt("gameId", subGameId);
                object.putOpt("userId", userId);
                String extra = object.toString();
                WebViewRoleSwitcher.switchRoleFromFragment(this, accountRole, extra);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // 需要角色的页面在当前账号未绑定角色时关闭
    private void finishIfRoleUnbound() {
        // Also checks previousPageType, so a page that initData or loadWithRole turned into
        // ORIGINAL_URL still closes. Only the logged-in account's pages are checked, with game id
        // 0 when no game item is known.
        if ((pageType == PAGE_TYPE_GAME_URL || pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE
                || previousPageType == PAGE_TYPE_GAME_URL || previousPageType == PAGE_TYPE_GAME_URL_TITLE_ROLE)
                && AccountManager.isCurrentUin(titleSwitchUserId)
                && !RoleBindAlertActivity.isBindRole(gameItem != null ? gameItem.f_gameId : 0, getActivity())) {
            getActivity().finish();
        }
    }

    private void loadWebFromServer() {
        // Server fallback for the offline package. ORIGINAL_URL pages with a URL load it; GAME_URL
        // and TITLE_ROLE pages with a role load originalUrl with fresh cookies and parameters;
        // other combinations load nothing here. The refresh button is shown in every case, so the
        // user can retry the package.
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = loadWebFromServer start");
        if(pageType == PAGE_TYPE_ORIGINAL_URL && !TextUtils.isEmpty(currentUrl)) {
            loadUrlChecked(currentUrl);
        } else if ((pageType == PAGE_TYPE_GAME_URL || pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE) && accountRole != null) {
            CookieUtils.refreshCookies(getReportUin(), accountRole.f_uin, accountRole.f_accountType);
            loadUrlChecked(addParamsIfNeeded(originalUrl));
        }

        refreshButton.setVisibility(View.VISIBLE);
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = loadWebFromServer end");
    }

    private void initWebView() {
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initWebView start");
        // 可调试的包开启web调试
        if (getActivity() != null && (getActivity().getApplicationInfo().flags & 2) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Chrome client: a full-size placeholder when the engine has no video loading view,
        // console logging, dialogs for alert and confirm, the progress bar, titles, and the file
        // chooser.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                View videoLoadingProgressView = super.getVideoLoadingProgressView();
                if (videoLoadingProgressView == null) {
                    videoLoadingProgressView = new FrameLayout(getActivity());
                    videoLoadingProgressView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                }
                return videoLoadingProgressView;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                try {
                    String text = message.message();
                    int lineNumber = message.lineNumber();
                    String sourceId = message.sourceId();
                    String level = message.messageLevel().toString();
                    Log.e(TAG, "mUrl = " + currentUrl + "  messageLevel = " + level + "  sourceID = " + sourceId
                            + "  lineNumber = " + lineNumber + "  message = " + text);
                } catch (Throwable e) {
                    TLog.e(TAG, "", e);
                }
                return super.onConsoleMessage(message);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Pressing the button or cancelling the alert cancels the JsResult, and a fragment
                // that is going away cancels it at once, so page script is not left waiting.
                if (!isDestroyedOrFinishing() && (getActivity() == null || !getActivity().isFinishing())) {
                    Dialog dialog = DialogHelper.showAlert(getActivity(), "提示", message, "确定",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            if (result != null) {
                                result.cancel();
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface di) {
                            if (result != null) {
                                result.cancel();
                            }
                        }
                    });
                    return true;
                }
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (!isDestroyedOrFinishing() && !getActivity().isFinishing()) {
                    Dialog dialog = DialogHelper.showConfirm(getActivity(), "提示", message, "取消", "确定",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            if (result != null) {
                                // The negative button cancels; any other button confirms.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    result.cancel();
                                    return;
                                }
                                result.confirm();
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface di) {
                            if (result != null) {
                                result.cancel();
                            }
                        }
                    });
                    return true;
                }
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden in fullscreen. Progress from 0 to 100 is scaled to the bar's maximum, so
                // 37 with a maximum of 1000 gives 370. At 100 the bar fills and hides 300 ms
                // later.
                if (progressBar != null && !fullscreen) {
                    if (newProgress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        int progress = (int) (newProgress / 100.0 * progressBar.getMax());
                        progressBar.setProgress(progress);
                        return;
                    }
                    progressBar.setProgress(progressBar.getMax());
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300L);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles apply only when no title was given and the title is not about:blank.
                if (TextUtils.isEmpty(titleText) && !TextUtils.equals("about:blank", title)) {
                    setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback callback,
                    WebChromeClient.FileChooserParams params) {
                TLog.d(TAG, "onShowFileChooser...");
                // Keeps the callback until handlePickedImage or cancelFileCallbacks answers it;
                // cancelling the dialog answers null at once, so the page can open the chooser
                // again.
                fileCallbackValues = callback;
                pictureDialog = new SelectPictureDialog(getActivity());
                chooserRequestCode = 3;
                pictureDialog.setHandleActivityResultFragment(true, WebViewFragment.this, 3);
                pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        if (fileCallbackValues == null) {
                            return;
                        }
                        fileCallbackValues.onReceiveValue(null);
                        fileCallbackValues = null;
                    }
                });
                pictureDialog.show();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
                TLog.d(TAG, "openFileChooser...");
                // Single-file entry point; same flow as onShowFileChooser, using
                // fileCallbackValue.
                fileCallbackValue = callback;
                pictureDialog = new SelectPictureDialog(getActivity());
                chooserRequestCode = 3;
                pictureDialog.setHandleActivityResultFragment(true, WebViewFragment.this, 3);
                pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        if (fileCallbackValue == null) {
                            return;
                        }
                        fileCallbackValue.onReceiveValue(null);
                        fileCallbackValue = null;
                    }
                });
                pictureDialog.show();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Navigation client that screens URLs, tracks page start and finish, and shows the
            // retry page on errors.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TLog.i(TAG, "跳转的url:" + url);
                // Order matters. URLs that UrlInterceptor handles go first. Then every non-HTTP(S)
                // URL is consumed, so the web view does not load it, and partner schemes get a
                // leave dialog. A URL already marked as checked passes; other URLs are checked,
                // and accepted ones are marked pending and get cookies for accountRole.
                if (UrlInterceptor.handle(getContext(), url)) {
                    return true;
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (schemeHandler.isPartnerScheme(url)) {
                        schemeHandler.showLeaveDialog(getActivity(), url, "未找到对应应用");
                    }
                    return true;
                }
                TLog.d(TAG, "shouldOverrideUrlLoading url:" + url);
                if (WebViewStateStore.isCheckedUrl(view, url)) {
                    return false;
                }
                WebViewStateStore.setPendingUrl(view, null);
                if (!urlChecker.checkUrl(url)) {
                    return true;
                }
                WebViewStateStore.setPendingUrl(view, url);
                if (accountRole != null) {
                    CookieUtils.refreshCookiesForUrl(url, accountRole.f_uin, accountRole.f_accountType, false);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload delegates to the string version.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Records the committed URL in WebViewStateStore.
                WebViewStateStore.updateDocument(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TLog.d(TAG, "onPageFinished:" + url);
                // clearHistoryOnFinish is set by refreshWithRole, so after a role reload the
                // previous role's pages leave the back stack; the flag is reset after every
                // finish.
                if (clearHistoryOnFinish) {
                    webView.clearHistory();
                }
                clearHistoryOnFinish = false;
                TLog.d(TAG, "contentHeight:" + webView.getContentHeight());
                if (webView instanceof InfoDetailCalScrollWebView) {
                    ((InfoDetailCalScrollWebView) webView).recalculate();
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // onWebShow is offered only while the fragment is user-visible.
                if (getUserVisibleHint()) {
                    evaluateWebShow();
                }
                timingLogger.dumpToLog();
                handleRedirect();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The starting URL is marked pending, and the count increment makes inline HTML
                // from an earlier download stale.
                WebViewStateStore.setPendingUrl(view, url);
                super.onPageStarted(view, url, favicon);
                pageLoadCount++;
                if (loadingView != null) {
                    // The loading view hides 800 ms after the start, and setting showLoading to
                    // false keeps later loadData calls from showing it again.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            showLoading = false;
                        }
                    }, 800L);
                    Context context = getContext();
                    if (context != null) {
                        boolean mobile = NetworkUtil.isMobileNetwork(context);
                        // The toast warns only on mobile networks reported as 2G or 3G.
                        int slowNetwork = !NetworkUtil.is2G(context) && !NetworkUtil.is3G(context) ? 0 : 1;
                        if (mobile && slowNetwork != 0) {
                            TGTToast.showToast("当前移动网络信号差");
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                TLog.d(TAG, "onReceivedError errorCode：" + errorCode + ";description：" + description + ";failingUrl:" + failingUrl);
                // Errors on local package pages are also reported to page statistics under an
                // offset event id.
                if (failingUrl.contains("file://")) {
                    StatsReporter.reportLoadError(eventId + 88, modId, description);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // Retry empties the page body, then 200 ms later clears history and reloads,
                // through loadUrlChecked, the URL captured at click time.
                errorPageView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = view.getUrl();
                        view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.clearHistory();
                                loadUrlChecked(url);
                                errorPageView.hide();
                            }
                        }, 200L);
                    }
                });
                if (!NetworkUtil.is3G(getContext())) {
                    NetworkUtil.is2G(getContext());
                }
                try {
                    // Error details, with network type and user agent, go to ErrorStatReporter;
                    // failures here are only printed.
                    Properties properties = new Properties();
                    properties.put("type", "webview");
                    properties.put("errorCode", errorCode);
                    properties.put("description", description);
                    properties.put("url", failingUrl);
                    properties.put("netType", NetworkUtil.getNetworkType(getContext()));
                    properties.put("userAgent", webView.getSettings().getUserAgentString());
                    ErrorStatReporter.report("3000", "90000", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //DOWNLOAD LISTENER
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                TLog.i(TAG, "onDownloadStart mimeType:" + mimetype + ", contentDisposition:" + contentDisposition + ", contentLength:" + contentLength);
                // Without getX5WebViewExtension(), HTML-like downloads are fetched and rendered
                // inline, keyed to the current pageLoadCount; everything else goes to the external
                // download helper.
                if (webView.getX5WebViewExtension() == null && shouldLoadInline(url, mimetype, contentDisposition)) {
                    loadInlineHtml(url, userAgent, pageLoadCount);
                    return;
                }
                openDownloadExternally(url);
            }
        });
        // The same three interface names are removed again in initJsBridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(-1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Videos may start without a user gesture only when the intent set isAllowAutoPlay.
        if (allowAutoPlay) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        if (getActivity() != null) {
            webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
            webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
            webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        }
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String userAgent = WebViewUtil.buildUserAgent(webSettings);
        TLog.d(TAG, "userAgent:" + userAgent);
        webSettings.setUserAgent(userAgent);
        if (webView.getX5WebViewExtension() != null) {
            TLog.i(TAG, "TGT CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            TLog.i(TAG, "x5 fail");
        }
        try {
            // Syncs cookies into the web view before the bridge is attached and the first URL
            // loads; errors are printed.
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initJsBridge();
        if (needProxy) {
            setProxy();
        }
        TLog.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initWebView end");
    }

    /**
     * 根据url中的参数开启评论与分享
     */
    private void handleUrlFlags() {
        // Runs only outside a ViewPager and reads originalUrl. _isComment=1 binds comments keyed
        // by that URL, with hot set from _loadComment=1 and mode 1 unless _isNew is 0. _isShare 1
        // or 2 shows a share button when neither the share nor the more button is already visible;
        // 2 shares a screenshot through localInterface. Example: "?_isShare=1&_title=Guide" shares
        // "Guide" as both title and description.
        if (!TextUtils.isEmpty(originalUrl) && !isInViewPager) {
            final Map params = UrlUtils.parseParams(originalUrl);
            if ("1".equals(params.get("_isComment"))) {
                CommentTarget target = new CommentTarget();
                target.infoKey = originalUrl;
                target.hot = "1".equals(params.get("_loadComment")) ? 1 : 0;
                target.mode = !"0".equals(params.get("_isNew")) ? 1 : 0;
                bindCommentTarget(target);
            }
            final String shareFlag = (String) params.get("_isShare");
            if (("1".equals(shareFlag) || "2".equals(shareFlag)) && titleBarView != null) {
                TextView shareView = (TextView) titleBarView.findViewById(R.id.share_iv);
                if (shareView != null && shareView.getVisibility() != View.VISIBLE) {
                    View moreView = titleBarView.findViewById(R.id.information_more_tv);
                    if (moreView == null || moreView.getVisibility() != View.VISIBLE) {
                        shareView.setVisibility(View.VISIBLE);
                        shareView.setText(AppContextHolder.getContext().getString(R.string.share));
                        shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currentRole == null) {
                                    currentRole = accountRole;
                                }
                                if ("2".equals(shareFlag) && localInterface != null) {
                                    localInterface.captureAndShareScreenImage(null, originalUrl, null);
                                    return;
                                }
                                String title = (String) params.get("_title");
                                String summary = (String) params.get("_summary");
                                // Title fallback order: _title, then titleText, then the web page
                                // title, then the fixed text; an empty web page title also ends at
                                // the fixed text.
                                if (TextUtils.isEmpty(title)) {
                                    if (!TextUtils.isEmpty(titleText)) {
                                        title = titleText;
                                    } else if (webView != null) {
                                        title = webView.getTitle();
                                    } else {
                                        title = "活动";
                                    }
                                    if (TextUtils.isEmpty(title)) {
                                        title = "活动";
                                    }
                                }
                                String desc = TextUtils.isEmpty(summary) ? title : summary;
                                // Parsed as (neither GAME_URL nor TITLE_ROLE) or no role: such
                                // shares send -1, while role-bound pages send the role id.
                                long roleId = pageType != PAGE_TYPE_GAME_URL && pageType != PAGE_TYPE_GAME_URL_TITLE_ROLE
                                        || currentRole == null ? -1L : currentRole.f_roleId;
                                WebViewUtil.shareWebPage(getActivity(), roleId, originalUrl, title, desc, "",
                                        InformationMoreMenuHelper.buildShareBundle(originalUrl, pageType));
                            }
                        });
                    }
                }
            }
        }
    }

    private void clearWebView(){
        // Loads about:blank, clears history and clears the downloader cache; errors are printed.
        WebView view = webView;
        if(view != null ) {
            try {
                view.loadUrl("about:blank");
                view.clearHistory();
                if (offlineDownloader != null) {
                    offlineDownloader.clearCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDownloadDialog(boolean allowVisit) {
        // Mobile-network prompt for the package. With allowVisit true (from the version check) the
        // negative button loads from the server; with false (from the refresh button) it only
        // dismisses. The positive button downloads, and the size shows as the formatted fileSize
        // with an M suffix.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final WebViewDownloadDialog dialog = new WebViewDownloadDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (allowVisit) {
            dialog.setbtnNegative("访问网页");
        } else {
            dialog.setbtnNegative("取消");
        }
        dialog.setUpdateMessage("您当前正在使用非WIFI网络，更新缓存将会消耗您的流量");

        String size = FileSizeFormatter.formatFileSize((long) fileSize);
        dialog.setFileSize(buttonName + "(" + size + "M)");
        dialog.setOnUpdateClickListener(new WebViewDownloadDialog.UpdateClickListener() {
            @Override
            public void onPositiveClick() {
                downloadOfflinePackage();
            }

            @Override
            public void onNegativeClick() {
                if (allowVisit) {
                    loadWebFromServer();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private Unit handleEvent(EventId eventId, Object param) {
        // Event dispatcher; returns null as the Unit the Kotlin handler expects.
        switch (eventId) {
            case ON_WEB_PAGE_CLOSE: {
                if (param instanceof String) {
                    try {
                        TLog.i(TAG, "WebViewFragment ON_WEB_PAGE_CLOSE 》》 receive url  " + webView.getUrl());
                        Activity activity = getActivity();
                        if (activity == null) {
                            return null;
                        }
                        JSONObject obj = new JSONObject(param.toString());
                        // Only the fragment whose host activity has the given hashcode runs the
                        // named callback with the param string.
                        int hashCode = obj.optInt("hashcode");
                        if (hashCode == activity.hashCode()) {
                            String callback = obj.optString("callback");
                            String json = obj.optString("param");
                            JsExecHelper.executeCallback(webView, callback, json);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case ON_ACCOUNT_SWITCH: {
                Activity activity = getActivity();
                if (activity == null) {
                    return null;
                }
                // Account switch, game change and phone binding are handed to tasks on the UI
                // thread; phone binding is handled only inside WebViewActivity.
                activity.runOnUiThread(new RoleLoadTask(this));
                break;
            }
            case ON_GAME_SELECT_CHANGED: {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new HideSliderTask(this, activity));
                }
                break;
            }
            case ON_BIND_TEL: {
                Activity activity = getActivity();
                if (activity instanceof WebViewActivity) {
                    activity.runOnUiThread(new RoleRefreshTask(this));
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    private void loadInlineHtml(String url, String userAgent, int expectedCount) {
        // Takes the next token, which makes earlier fetches stale, and runs the fetch on a
        // background thread with the page count captured when the download started.
        int token = ++inlineLoadToken;
        ThreadPool.runOnBackground(() -> fetchInlineHtml(url, userAgent, token, expectedCount));
    }

    private void loadUrlChecked(String url) {
        // A URL already marked as checked loads straight away. Otherwise the mark is cleared and
        // urlChecker decides: only an accepted URL is marked and loaded, and a refused one loads
        // nothing here.
        if (WebViewStateStore.isCheckedUrl(webView, url)) {
            webView.loadUrl(url);
            return;
        }
        WebViewStateStore.setPendingUrl(webView, null);
        if (!urlChecker.checkUrl(url)) {
            return;
        }
        WebViewStateStore.setPendingUrl(webView, url);
        webView.loadUrl(url);
    }

    private void openDownloadExternally(String url) {
        // Needs an activity; the URL is handed to WebSafeDownloadHelper.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WebSafeDownloadHelper.startDownload(activity, url);
    }

    private void parseGameIdFromUrl() {
        // Only when gameId is not positive: gameId is read from the query, and failing that
        // subGameId; unparsable values keep the old id. Example: "?subGameId=30" with gameId 0
        // gives 30.
        if (gameId <= 0 && !TextUtils.isEmpty(currentUrl)) {
            try {
                Uri uri = Uri.parse(currentUrl);
                gameId = ConvertUtils.toInt(uri.getQueryParameter("gameId"), gameId);
                if (gameId <= 0) {
                    gameId = ConvertUtils.toInt(uri.getQueryParameter("subGameId"), gameId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void refreshWithRole(Role role) {
        // Reloads the page for a role, which may be null. For gather games on the logged-in
        // account, accountRole follows the selection. The URL is rebuilt from originalUrl, history
        // is cleared once the load finishes, and the refresh is reported. With an empty
        // originalUrl only the role fields change.
        currentRole = role;
        if (GameManager.isGatherGame() && AccountManager.isCurrentUin(titleSwitchUserId)) {
            accountRole = currentRole;
        }
        if (!TextUtils.isEmpty(originalUrl)) {
            String url = buildRoleUrl(originalUrl);
            currentUrl = url;
            TLog.d(TAG, "refreshAndReload originalUrl:" + originalUrl + "  \nurl" + url);
            clearHistoryOnFinish = true;
            loadUrlChecked(url);
            StatsReporter.reportRefresh(eventId + 3, modId);
        }
    }

    private void saveTraceFlag() {
        // In new bind-account mode it picks the account that owns the current role, otherwise the
        // login account, and syncs that account's login cookies for a fixed domain.
        Account account;
        if (AccountManager.getUseNewBindAccount() && currentRole != null) {
            account = AccountManager.findAccountByUin(currentRole.f_uin);
        } else {
            account = AccountManager.getLoginAccount();
        }
        if (account != null) {
            CookieUtils.syncLoginCookies("qq.com", account.getUin(), account.getLoginAccountType());
        }
    }

    private String buildRoleUrl(String url) {
        // Fills accountRole from getCurrentRole5 when it is missing; if there is still none, it
        // appends currentRole's parameters and skips cookies. With a role it refreshes cookies and
        // appends game parameters: to url when cacheMode is 0, to the local package file when it
        // exists inside the offline directory, or otherwise to originalUrl. In the last two cases
        // url is ignored.
        if (accountRole == null) {
            accountRole = getCurrentRole5();
        }
        if (accountRole == null) {
            return appendRoleParams(url, currentRole);
        }
        CookieUtils.refreshCookies(getReportUin(), accountRole.f_uin, accountRole.f_accountType);
        if (currentRole == null) {
            currentRole = accountRole;
        }
        if (cacheMode == 0) {
            return appendGameParams(url, currentRole);
        }
        String serverUrl = originalUrl;
        if (isLocalCacheReady() && isInsideOfflineDir(localFilePath)) {
            return appendGameParams("file://" + localFilePath, currentRole);
        }
        return appendGameParams(serverUrl, currentRole);
    }

    private void initViews(View view, Bundle savedInstanceState) {
        // Builds the views from the intent flags, creates urlChecker and the comment helper, sets
        // viewCreated, and starts the first load when the fragment is already visible. Must run
        // before loadData, which uses the web view, title bar and state views found here.
        TLog.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = init start");
        timingLogger.addSplit("onViewCreated start");
        Activity activity = getActivity();
        View rootView = getContentView();
        activity.getWindow().setFormat(-3);
        try {
            // 开启硬件加速
            activity.getWindow().setFlags(16777216, 16777216);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatusBarUtil.fitStatusBar(getContext(), rootView.findViewById(R.id.status_bar_view), rootView.findViewById(R.id.title_bar_layout));
        StatusBarUtil.fitStatusBar(getContext(), rootView.findViewById(R.id.title_bar), null);
        Intent intent = getActivityIntent();
        boolean inMainActivity = false;
        // fullscreen accepts both spellings of the extra and then the isFullScreen URL parameter;
        // landscape full screen is applied only when the URL parameter set it.
        if (intent != null) {
            fullscreen = intent.getBooleanExtra("isFullscreen", false);
            if (!fullscreen) {
                fullscreen = intent.getBooleanExtra("isFullScreen", false);
            }
            if (!fullscreen) {
                String value = WebViewActivity.getUrlParam(intent.getStringExtra("open_url"), "isFullScreen");
                if (!TextUtils.isEmpty(value)) {
                    fullscreen = ConvertUtils.toBoolean(value);
                }
                if (fullscreen && isLandscape(intent)) {
                    ViewUtils.setFullScreen(activity);
                }
            }
            allowAutoPlay = intent.getBooleanExtra("isAllowAutoPlay", false);
            noTitleBar = intent.getBooleanExtra("noTitleBar", false);
            showAccountSwitch = intent.getBooleanExtra("isShowAccountSwitch", false);
            if (!noTitleBar) {
                String value = WebViewActivity.getUrlParam(intent.getStringExtra("open_url"), "noTitleBar");
                if (!TextUtils.isEmpty(value)) {
                    noTitleBar = ConvertUtils.toBoolean(value);
                }
            }
        }
        // Saved state overrides the isInViewPager argument read in onCreateView.
        if (savedInstanceState != null && savedInstanceState.containsKey("isViewPagerTab")) {
            isInViewPager = savedInstanceState.getBoolean("isViewPagerTab");
        }
        if (!isInViewPager) {
            ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
        commentListView = (CommentListView) rootView.findViewById(R.id.comment_list_view);
        initCommentTabs();
        // With a comment list, the web view lives in a list header inflated here; otherwise it
        // sits directly in the layout.
        if (commentListView != null) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.webview_header_layout, null);
            webView = (WebView) header.findViewById(R.id.header_webview);
            commentListView.addHeaderView(header);
        } else {
            webView = (WebView) rootView.findViewById(R.id.webview);
        }
        urlChecker = new UnsafeSiteWarning(getActivity(), rootView);
        urlChecker.setOnSafeCallback((Consumer<String>) url -> loadUrlWithHook(url));
        schemeHandler = new OuterSchemeOpener();
        downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.download_layout);
        downloadTipView = (TextView) rootView.findViewById(R.id.download_tip_tv);
        refreshButton = (TextView) rootView.findViewById(R.id.download_worl_btn);
        refreshButton.setOnClickListener(clickListener);
        downloadPercentView = (TextView) rootView.findViewById(R.id.download_percent_tv);
        titleBarView = rootView.findViewById(R.id.title_bar);
        backIcon = (ImageView) titleBarView.findViewById(R.id.back_iv);
        titleNavMenu = (TitleNavMenu) titleBarView.findViewById(R.id.title_nav_menu);
        titleBarView.setOnClickListener(new MultiClickDetector(() -> copyLinkToClipboard()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.title_progress_bar);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.webview_container);
        errorPageView = new InfoStateView(activity, (LinearLayout) rootView.findViewById(R.id.state_view_layout), contentContainer);
        loadingView = rootView.findViewById(R.id.loading_view);
        commentView = (CommentView) rootView.findViewById(R.id.comment_view);
        closeButton = (TextView) rootView.findViewById(R.id.close_tv);
        closeButton.setText("关闭");
        closeButton.setTextSize(16.0F);
        int padding = DisplayUtils.dip2px(getContext(), 2.0F);
        closeButton.setPadding(padding, 0, padding, 0);
        closeButton.setTextColor(getResources().getColor(R.color.close_text_color));
        closeButton.setOnClickListener(v -> finishActivity(activity, v));
        closeButtonParent = findChildView(R.id.title_left_layout);
        // Title bar modes: hidden by isHideTitleBar; in isActivityShowing() mode, the navigation
        // menu with an immersive background; otherwise a back or close icon, chosen by the isBack
        // extra (default back).
        if (activity.getIntent().getBooleanExtra("isHideTitleBar", false)) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (isActivityShowing()) {
                setTitleBarVisible(true);
                titleNavMenu.setVisibility(View.VISIBLE);
                View titleBg = findChildView(R.id.title_bar_bg);
                if (titleBg != null) {
                    ImmersiveViewHelper.apply(titleBg);
                }
                TextView titleView = (TextView) findChildView(R.id.title_tv);
                if (titleView != null) {
                    titleView.setTextColor(AppContextHolder.getContext().getResources()
                            .getColor(R.color.title_text_color));
                }
            } else {
                setTitleBarVisible(false);
                if (activity.getIntent().getBooleanExtra("isBack", true)) {
                    SkinManager.getInstance().applySkin(backIcon, new int[]{R.styleable.skin_icon_back}, SkinSupportType.Src);
                } else {
                    SkinManager.getInstance().applySkin(backIcon, new int[]{R.styleable.skin_icon_close}, SkinSupportType.Src);
                }
            }
            backIcon.setOnClickListener(v -> onBackClicked(activity, v));
        }
        if (fullscreen) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        // setTitleBarShown posts to the main thread; fullscreen and ViewPager tabs have already
        // hidden the bar above.
        setTitleBarShown(!noTitleBar);
        if (isInViewPager) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        // Parsed as (visible and not yet handled) or pendingVisibleHint. Outside MainActivity,
        // loadData is posted 10 ms later; inside it, loadData runs at the end of this method,
        // after viewCreated and the comment helper are set.
        if (getUserVisibleHint() && !visibleHandled || pendingVisibleHint) {
            visibleHandled = true;
            inMainActivity = getActivity() instanceof MainActivity;
            if (!inMainActivity) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 10L);
            }
        }
        viewCreated = true;
        if (commentListView != null) {
            // The helper starts without comment views; bindCommentTarget initialises it again with
            // them.
            commentPageHelper = new InformationCommentController();
            commentPageHelper.init(getActivity(), webView, commentListView, null, null, null, null, null, 0L, 0, 0, null, 0L);
        }
        timingLogger.addSplit("onViewCreated end");
        TLog.d(TAG, "onViewCreated:" + (System.currentTimeMillis() - createTime));
        if (inMainActivity) {
            loadData();
        }
    }

    private void bindAccountView(View accountBar, String uin) {
        // Binds the avatar bar to the account for uin, or to the login account when uin is empty,
        // and hides the plain title. Account types 1 and 2 get their icons; other types keep the
        // current one. Without an account the bar stays unbound.
        if (accountBar != null) {
            Account account;
            if (TextUtils.isEmpty(uin)) {
                account = AccountManager.getLoginAccount();
            } else {
                account = AccountManager.findAccountByUin(uin);
            }
            if (account != null) {
                View titleView = titleBarView.findViewById(R.id.title_tv);
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                ImageView typeIcon = (ImageView) accountBar.findViewById(R.id.avatar_platform_iv);
                if (account.getLoginAccountType() == 2) {
                    typeIcon.setImageResource(R.drawable.login_type_icon_2);
                } else if (account.getLoginAccountType() == 1) {
                    typeIcon.setImageResource(R.drawable.login_type_icon_1);
                }
                ((TextView) accountBar.findViewById(R.id.avatar_nickname_tv)).setText(account.getNickName());
                accountBar.setOnClickListener(v -> openAccountPanel(v));
            }
        }
    }

    private void initClientPage() {
        // Path for a launch user that differs from the logged-in one. Cookies are refreshed for
        // the login account; the role then comes from accountRole, or is fetched by the roleId
        // extra with RoleInfoScene, after which loadWithRole runs on the main thread.
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initClientPage start");
        Account account = AccountManager.getLoginAccount();
        if (account != null) {
            CookieUtils.refreshCookies(getReportUin(), account.getUin(), account.getLoginAccountType());
        }
        Intent intent = getActivity().getIntent();
        Bundle extras;
        if (intent != null && (extras = intent.getExtras()) != null) {
            boolean containsKey = extras.containsKey("title_switch_user_id");
            long roleId = 0L;
            if (containsKey) {
                extras.getLong("title_switch_user_id", 0L);
            }
            if (extras.containsKey("roleId")) {
                roleId = StringUtil.parseLongSafe(extras.getString("roleId"));
            }
            if (accountRole == null) {
                BaseNetScene scene = new RoleInfoScene(roleId);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errTip, JSONObject responseData, Object extra) {
                        // The response is used only when it has a data object.
                        if (responseData != null && responseData.has("data")) {
                            try {
                                JSONObject data = responseData.getJSONObject("data");
                                if (data != null) {
                                    Role role = RoleParser.parseRole(data);
                                    accountRole = role;
                                    currentRole = accountRole;
                                    MainThreadHandler.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadWithRole(accountRole);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                SceneCenter.getInstance().doScene(scene);
            } else {
                loadWithRole(accountRole);
            }
            Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = initClientPage start");
        }
    }

    private void loadWithRole(Role role) {
        // ORIGINAL_URL pages with a game item, parameters enabled and a role keep the plain URL in
        // originalUrl and append game parameters. With no role, the page falls back to originalUrl
        // as ORIGINAL_URL and remembers the old type for finishIfRoleUnbound. initView follows in
        // every case.
        if (pageType == PAGE_TYPE_ORIGINAL_URL && gameItem != null && needAddParam && role != null) {
            originalUrl = currentUrl;
            currentUrl = appendGameParams(currentUrl, role);
        } else if (role == null) {
            previousPageType = pageType;
            pageType = PAGE_TYPE_ORIGINAL_URL;
            currentUrl = originalUrl;
        }
        initView();
    }

    void refreshCookies() {
        // Despite its name, this binds the title-bar role selector, and only for TITLE_ROLE pages.
        // It uses the current role, or a role holding only intentRoleId; isDNFIP picks the stub
        // selector.
        if (pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE) {
            Role role;
            if (currentRole == null) {
                role = new Role();
                role.f_roleId = intentRoleId;
            } else {
                role = currentRole;
            }
            if (GameManager.isDNFIP()) {
                WebViewRoleSwitcher.bindRoleSelectorStub(titleBarView, getActivityIntent(), gameItem, role, titleSwitchUserId, this);
                return;
            }
            WebViewRoleSwitcher.bindRoleSelector(titleBarView, getActivityIntent(), gameItem, role, titleSwitchUserId, this);
        }
    }

    private boolean isTrustedHost(String host) {
        // Matches hosts that end with the fixed suffix including its leading dot, so a subdomain
        // matches but the bare domain does not; in debug mode any host, null included, passes.
        LogUtil.log(TAG, "host is :" + host);
        if (host != null && host.endsWith(".qq.com")) {
            return true;
        }
        if (DebugUtil.isDebugMode(getActivity())) {
            return true;
        }
        return false;
    }

    private boolean shouldLoadInline(String url, String mimeType, String contentDisposition) {
        // Attachments are never shown inline. HTML and XHTML types are; other types only when the
        // type is empty or octet-stream and the URL path ends in .html or .htm. Example:
        // octet-stream for "/a/page.htm" is shown inline, while "image/png" is not.
        String path = "";
        if ((contentDisposition == null ? "" : contentDisposition.toLowerCase(Locale.US)).contains("attachment")) {
            return false;
        }
        String type;
        if (mimeType == null) {
            type = "";
        } else {
            type = mimeType.toLowerCase(Locale.US);
        }
        if (!type.contains("text/html") && !type.contains("application/xhtml")) {
            String urlPath = Uri.parse(url).getPath();
            if (urlPath != null) {
                path = urlPath.toLowerCase(Locale.US);
            }
            if (!TextUtils.isEmpty(type) && !type.contains("application/octet-stream")
                    || !path.endsWith(".html") && !path.endsWith(".htm")) {
                return false;
            }
        }
        return true;
    }

    private boolean isLandscape(Intent intent) {
        // The isLandScape extra wins; otherwise screenDirection=1 in the open_url query requests
        // landscape.
        boolean landscape = intent.getBooleanExtra("isLandScape", false);
        if (!landscape) {
            String value = WebViewActivity.getUrlParam(intent.getStringExtra("open_url"), "screenDirection");
            if (!TextUtils.isEmpty(value)) {
                return ConvertUtils.toInt(value, 0) == 1;
            }
        }
        return landscape;
    }

    private boolean isNotLocalhost() {
        // Substring test on both URLs, so localhost anywhere in a URL, even in a query value,
        // counts.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("localhost")) {
            return false;
        }
        return TextUtils.isEmpty(originalUrl) || !originalUrl.contains("localhost");
    }

    private void evaluateWebShow() {
        // Asks the page whether onWebShow is a function, and lets notifyWebShow call it when the
        // answer is true.
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("typeof onWebShow == 'function'", result -> notifyWebShow((String) result));
    }

    protected String appendGameParams(String webUrl, Role role) {
        // With parameters enabled, game types 0 and 1 use the given role, while other types, or no
        // game item, use accountRole. With parameters disabled the URL comes back unchanged.
        if (needAddParam) {
            if (gameItem != null && gameItem.f_gameType == 0) {
                webUrl = appendRoleParams(webUrl, role);
            } else if (gameItem != null && gameItem.f_gameType == 1) {
                webUrl = appendRoleParams(webUrl, role);
            } else {
                webUrl = appendRoleParams(webUrl, accountRole);
            }
        }
        Log.d("WEB_TEST", "2 after add params webUrl:" + webUrl);
        return webUrl;
    }

    public void onRoleSelected(Role role) {
        // Sets report info on both role helpers. Then, on the main thread, it reloads only for a
        // new role id, saving that role as last used for the web module; a null role reloads
        // without one. Unless the fragment is going away, the title role updates in every case.
        Properties properties = new Properties();
        properties.put("url", getUrlWithoutQuery());
        if (roleSelectHelper != null) {
            roleSelectHelper.setReportInfo("webview", properties);
        }
        if (roleSwitchDispatcher != null) {
            roleSwitchDispatcher.setReportParams("webview", properties);
        }
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyedOrFinishing()) {
                    if (role != null) {
                        if (currentRole == null || role.f_roleId != currentRole.f_roleId) {
                            RoleManager.saveLastUsedRole(role, role.f_gameId, AppModule.WebView.getModuleName());
                            refreshWithRole(role);
                        }
                    } else {
                        refreshWithRole(null);
                    }
                    updateTitleRole(role);
                }
            }
        });
    }

    protected Role getCurrentRole5() {
        // Uses resolveRole, but when account switching is shown and the role belongs to another
        // uin, the first role of the current sub game for the logged-in uin replaces it, or null
        // when there is none.
        Role role = resolveRole();
        if (role != null && showAccountSwitch && !AccountManager.getUin().equals(role.f_uin)) {
            List<Role> roles = RoleManager.getInstance()
                    .getRoleByGameIdAndUin(GameManager.getInstance().getCurrentSubGameId(), AccountManager.getUin());
            if (roles != null && !roles.isEmpty()) {
                return roles.get(0);
            }
            role = null;
        }
        return role;
    }

    public String getUrlWithoutQuery() {
        // Cuts at the first ?; a URL without one is returned whole, fragment included, and a
        // missing URL gives an empty string.
        if (webView != null) {
            String url = webView.getUrl();
            if (url != null) {
                int index = url.indexOf("?");
                return index != -1 ? url.substring(0, index) : url;
            }
        }
        return "";
    }

    @Override
    public void onDataChanged(Object data) {
        // Takes a new URL only after initWebView has set a client. On the view's thread it ignores
        // a URL equal to originalUrl; otherwise it clears history, stores the URL and loads it
        // through loadPage.
        if (data instanceof String && webView != null && webView.getWebViewClient() != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = (String) data;
                    if (TextUtils.equals(url, originalUrl)) {
                        Log.d("LEAGUE_TEST", "same url: " + url);
                        return;
                    }
                    webView.clearHistory();
                    originalUrl = url;
                    loadPage();
                    Log.d("LEAGUE_TEST", "refresh url: " + url);
                }
            });
        }
    }

    protected void sendUploadCallback(String url, int code) {
        // Codes sent to the page: 0 with the uploaded data, -1 for a failed or rejected upload,
        // and -2 for a cancelled camera result.
        JsExecHelper.executeCallback(webView, "gamehelper_upload_picture_callback", url, code);
    }

    @Override
    protected boolean isLazyEnabled() {
        return lazyLoadEnabled;
    }

    public int getGameId() {
        if (gameItem == null) {
            return 0;
        }
        return gameItem.f_gameId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    /**
     * True for a page served from a downloaded offline package (it has a package folder).
     */
    boolean isLocalPage() {
        return !TextUtils.isEmpty(folderName);
    }

    public GameItem getGameItem() {
        return gameItem;
    }

    public void refreshAccountCookies() {
        // Refreshes cookies for accountRole; does nothing when there is none.
        if (accountRole != null) {
            CookieUtils.refreshCookies(getReportUin(), accountRole.f_uin, accountRole.f_accountType);
        }
    }

    @Override
    protected void setupLazyView(ViewGroup group) {
        Log.d(TAG, "activityWebViewFragmentTag, ActivityManager testtiem = setup");
        registerEvents();
        initViews(group, savedState);
        super.setupLazyView(group);
    }

    protected void setTitle(String title) {
        // Role-title pages keep their role title unless isDNFIP is true. The text passes through
        // urlChecker.applyUrl before display, and isNewCommon makes it bold.
        if (pageType != PAGE_TYPE_GAME_URL_TITLE_ROLE || GameManager.isDNFIP()) {
            String text = urlChecker.applyUrl(title);
            ((TextView) titleBarView.findViewById(R.id.title_tv)).setText(text);
            if (GameManager.isNewCommon()) {
                ((TextView) titleBarView.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
            }
        }
    }

    protected void setTitleBarShown(boolean shown) {
        // Runs on the main thread and does nothing in full screen or when the state is unchanged.
        // Hiding lowers the content's top margin by 48 dp: with webview_top_margin at 144 px and
        // density 3, hiding gives 0 and showing restores 144.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ViewUtils.isFullScreen(getActivity()) || shown == titleBarShown) {
                    return;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
                int statusBarHeight = StatusBarUtil.getStatusBarHeight();
                int titleBarHeight = DeviceInfoUtils.dp2px(getContext(), 48.0F) + statusBarHeight - statusBarHeight;
                int topMargin = getResources().getDimensionPixelSize(R.dimen.webview_top_margin);
                if (shown) {
                    layoutParams.topMargin = topMargin;
                } else {
                    layoutParams.topMargin = topMargin - titleBarHeight;
                }
                titleBarShown = shown;
                contentContainer.setLayoutParams(layoutParams);
            }
        });
    }

    protected void handlePickedImage(int requestCode, Intent data, Bitmap bitmap) {
        // Finds the image path by request code, compresses the image with ImageCompressUtil and
        // handles the result on the UI thread. PICTURE codes answer the file chooser callbacks;
        // CAMERA codes (and -100) upload the image and report through sendUploadCallback. A result
        // that is not a Uri releases the chooser callbacks.
        showProgressDialog("处理中...");
        Context applicationContext = getActivity().getApplicationContext();
        String takePictureUri;
        switch (requestCode) {
            case REQUEST_CODE_FOR_PICTURE:
                // PICTURE reads the camera URI from pictureDialog, and PICTURE2 reads the path
                // from the result intent; the CAMERA codes need cameraDialog and use an empty path
                // without it.
                takePictureUri = pictureDialog.getTakePictureUri();
                break;
            case REQUEST_CODE_FOR_PICTURE2:
                takePictureUri = ImageCompressUtil.getPathFromIntent(applicationContext, data);
                break;
            case REQUEST_CODE_FOR_CAMERA:
                if (cameraDialog != null) {
                    takePictureUri = cameraDialog.getTakePictureUri();
                    break;
                }
                takePictureUri = "";
                break;
            case REQUEST_CODE_FOR_CAMERA2:
                if (cameraDialog != null) {
                    takePictureUri = ImageCompressUtil.getPathFromIntent(applicationContext, data);
                    break;
                }
                takePictureUri = "";
                break;
            default:
                takePictureUri = "";
                break;
        }
        AsyncCallback callback = new AsyncCallback() {
            @Override
            public void onResult(Object result) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (result != null && result instanceof Uri) {
                            Uri uri = (Uri) result;
                            if (requestCode != REQUEST_CODE_FOR_PICTURE2 && requestCode != REQUEST_CODE_FOR_PICTURE) {
                                if (requestCode == REQUEST_CODE_FOR_CAMERA2 || requestCode == REQUEST_CODE_FOR_CAMERA || requestCode == -100) {
                                    String path = uri.getPath();
                                    // Paths made only of digits are not uploaded and get no
                                    // callback.
                                    if (!TextUtils.isDigitsOnly(path)) {
                                        ImageUploadScene scene = new CommonImageUploadScene(getActivity(), path);
                                        scene.setListener(new ImageUploadListener() {
                                            @Override
                                            public void onUploadStart() {}

                                            @Override
                                            public void onUploadFinish(JSONObject object) {
                                                if (object != null) {
                                                    if (object.optInt("result", -1) == 0
                                                            && object.optInt("returnCode", -1) == 0) {
                                                        sendUploadCallback(object.optString("data"), 0);
                                                    } else {
                                                        sendUploadCallback("", -1);
                                                    }
                                                } else {
                                                    sendUploadCallback("", -1);
                                                }
                                                // The compressed file is deleted after the upload
                                                // finishes, whatever the result.
                                                File file = new File(path);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }

                                            @Override
                                            public void onUploadError() {}
                                        });
                                        scene.startUpload();
                                    }
                                }
                            } else if (fileCallbackValue != null || fileCallbackValues != null) {
                                if (fileCallbackValue != null) {
                                    fileCallbackValue.onReceiveValue(uri);
                                    fileCallbackValue = null;
                                }
                                if (fileCallbackValues != null) {
                                    fileCallbackValues.onReceiveValue(new Uri[]{uri});
                                    fileCallbackValues = null;
                                }
                            }
                        } else {
                            cancelFileCallbacks();
                        }
                    }
                });
            }
        };
        // The bitmap argument is handed to the compressor together with the path.
        ImageCompressUtil.compressImage(getContext(), takePictureUri, 409600, callback, bitmap);
    }

    public void showSliderButton(boolean show, boolean animate) {
        // Acts only for slider-enabled or GAME_URL pages outside gather games, through the host
        // BaseActivity.
        if ((sliderEnabled || pageType == PAGE_TYPE_GAME_URL) && !GameManager.isGatherGame()) {
            Activity activity = getActivity();
            if (activity != null) {
                ((BaseActivity) activity).showOpenSliderBtn(show, animate);
            }
        }
    }

    public void updateTitleRole(Role role) {
        // Only for TITLE_ROLE pages: the title and subtitle show the role; with isDNFIP, only the
        // role description is shown, and only when it is non-empty.
        if (pageType == PAGE_TYPE_GAME_URL_TITLE_ROLE) {
            if (!GameManager.isDNFIP()) {
                TextView titleView = (TextView) getContentView().findViewById(R.id.title_tv);
                TextView subTitleView = (TextView) getContentView().findViewById(R.id.title_sub_tv);
                RoleHelper.bindRoleViews(getContext(), role, titleView, subTitleView);
                return;
            }
            TextView descView = (TextView) getContentView().findViewById(R.id.role_desc_tv);
            if (descView != null && role != null && !TextUtils.isEmpty(role.getDesc())) {
                descView.setText(role.getDesc());
            }
        }
    }

    @Override
    public View getContentView2() {
        // Returns the web view's inner view, or null before initViews has found the web view.
        if (webView == null) {
            return null;
        }
        return webView.getView();
    }

    @Override
    protected void logVisibilityShown() {
        // Applies the status bar style when shown in isActivityShowing() mode.
        super.logVisibilityShown();
        if (isActivityShowing()) {
            StatusBarUtil.applyStatusBarStyle(getActivity());
        }
    }
}
