/*
 * Shows one information article: detail JSON is bound first from a disk cache (loaded on a
 * background thread) and then from the network, and its HTML body is written to a local file and
 * loaded into a WebView that sits as the first header of the comment ListView. initViews chooses
 * one of four launch modes from the intent extras (chat share config, home-function JSON param,
 * bare iInfoId, or a serialized InformationBean). Each mode ends in loadInfoDetail or
 * loadBasicInfoDetail, and a video player is added when the data carries a playable id or URL. Two
 * comment backends are used, picked by infoIsNew == 1 (infoId-based scenes) versus otherwise
 * (commentTargetId plus commentDomain scenes). Both feed the shared liveComments list that a 1.5 s
 * main-thread runnable scrolls through. Lifecycle callbacks build up stay time, watch time and
 * video position, and onDestroy reports them.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.AttrIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoBoolIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddCollectionScene;
import com.tencent.gamehelper.netscene.AddLikeScene;
import com.tencent.gamehelper.netscene.ArticleCommentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BusiNetScene;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.CommentTimelineScene;
import com.tencent.gamehelper.netscene.DeleteCollectionScene;
import com.tencent.gamehelper.netscene.HotCommentScene;
import com.tencent.gamehelper.netscene.InfoCommentsScene;
import com.tencent.gamehelper.netscene.InfoDetailScene;
import com.tencent.gamehelper.netscene.InfoHotAndMyCommentsScene;
import com.tencent.gamehelper.netscene.PostCommentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.ExposureReporter;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.game.TopOrCancelClubTopRequest;
import com.tencent.gamehelper.ui.information.adapter.CommentAdapter;
import com.tencent.gamehelper.ui.information.comment.CommentListView;
import com.tencent.gamehelper.ui.information.comment.InformationCommentController;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.InputGuard;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.WebUrlHandler;
import com.tencent.gamehelper.video.CloseListener;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.VideoStartListener;
import com.tencent.gamehelper.video.vicontroller.PlayControl;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;
import com.tencent.gamehelper.webview.WebSafeDownloadHelper;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯页
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header WebView that shows the article. Its calculated height feeds the read-depth
     * statistics. onDestroy sets it to null after destroying it, which is why callbacks that can
     * run late check it for null.
     */
    InfoDetailCalScrollWebView webView;
    /**
     * Comment list whose header views are, in order, headerView (position 0, the web page) and
     * topContainer (position 1, the tab bar). setSelection(1) therefore scrolls straight to the
     * comment tabs.
     */
    private CommentListView commentListView;
    /**
     * Created in initViews only after bindListScroll. It is still null during the first layouts,
     * which is why the keyboard listener and onClick check it before use.
     */
    private InformationCommentController commentPanel;
    private RelativeLayout rootContainer;
    private View headerView;
    /**
     * Inflated header that holds the hot/latest tab bar while the list is near the top.
     * floatingBarView is moved between this container and floatContainer as the list scrolls.
     */
    private ViewGroup topContainer;
    private ViewGroup floatContainer;
    private View floatingBarView;
    private View latestTabView;
    private View hotTabView;
    private TextView commentCountText;
    private View commentLayout;
    private int tabType;
    /**
     * isVideoShown and isWebShown are exposure flags set by the two ExposureLayout-style
     * callbacks. recordWatchState closes the timing interval only when both are false.
     */
    private boolean isVideoShown;
    private boolean isWebShown;
    /**
     * Start of the current on-screen interval in ms. 0 means no interval is open, so
     * accumulateWatchTime does nothing and recordWatchState may start a new one.
     */
    private long showStartTime;
    /**
     * Sum of closed watch intervals in ms. onPause writes it into the intent as "webReadTime" and
     * then resets it to 0, so each pause reports only the time since the previous pause.
     */
    private long totalWatchContentTime;
    /**
     * Read from "isOutCom" with a default of 1. While true, updateReadModeState forces the live
     * comment strip off and hides its toggle.
     */
    private boolean isOutComment;
    private boolean scrollToComments = false;
    private EditText commentInput;
    private View inputBar;
    private Button sendButton;
    private TextView guidelineView;
    private TextView commentNumView;
    private ImageView commentIcon;
    private LinearLayout contentLayout;
    private View commentCountView;
    /**
     * Article id for the domain-based comment backend. It comes from an intent extra, the chat
     * share config, or "iCmtAticleId" in the detail response.
     */
    private String commentTargetId;
    private long infoId;
    private int eventId;
    private int modId;
    private String commentDomain;
    /**
     * True when the page was opened from an id rather than a bean. onClick then passes the comment
     * source and domain on to the comment page, and onBackPressed reports 1.
     */
    private boolean loadedByInfoId;
    private boolean fromChatShare;
    private String infoUrl;
    private PlayerView videoPlayerView;
    private TextView collectButton;
    private View videoStubView;
    private int commentSource;
    private InfoStateView statusView;
    /**
     * Queue driving the live comment strip. A fresh fill starts with two placeholder entries (id
     * -1) before the real comments, and liveCommentRunnable drops the head entry on each tick. It
     * is touched only on the UI thread: network parsers hand their results over through
     * runOnUiThread.
     */
    private List liveComments = new ArrayList<>();
    /**
     * Created anew in startLiveCommentScroll on the main looper. It stays null until the strip
     * first starts, hence the null checks in the runnable and onDestroy.
     */
    private Handler liveCommentHandler;
    private ListView liveCommentList;
    private CommentAdapter liveCommentAdapter;
    /**
     * Next page to request from either comment backend. It starts at 1 and is advanced by the
     * parsers after a page is read.
     */
    private int commentPage = 1;
    /**
     * Guard that keeps startLiveCommentScroll from posting a second runnable chain while one is
     * running. The runnable clears it when it stops.
     */
    private boolean isLiveCommentScrolling = false;
    /**
     * Whether the live comment strip may run. It is derived from LiveCommentSwitch and
     * isOutComment in updateReadModeState and flipped by the toggle button.
     */
    private boolean isCommentEnabled = true;
    private LiveCommentSwitch readModeHelper;
    private ImageButton toggleButton;
    /**
     * -1 means the total is unknown. The increment paths treat a negative value as zero, so the
     * first posted comment shows 1.
     */
    private int commentCount = -1;
    private boolean isCollected;
    private boolean isLiked;
    private boolean isTopped;
    private ImageView likeIconView;
    private TextView likeCountView;
    private int likeCount;
    private GameItem currentGame;
    private int clickPosition;
    private boolean isVideoLaunched;
    private boolean isVideoMode;
    private int channelType;
    private boolean isSpecialChannel;
    private boolean hasCommentPermission;
    /**
     * -1 until a bean supplies it. A value of -2 marks the special channel (isSpecialChannel).
     */
    private long channelId = -1L;
    /**
     * Total ms spent between onResume and onPause, summed over every resume. onDestroy reports it
     * in the stay statistics.
     */
    private long stayDuration = 0L;
    private long resumeTimestamp = 0L;
    /**
     * 阅读进度百分比，滚动到底部时为 100
     */
    private float readPercent = 0.0F;
    /**
     * Raw HTML body of the article ("sContent"). loadInnerHtml writes it to inner.html and loads
     * that file.
     */
    private String infoContent;
    private int openSource;
    private long authorId;
    private int infoIsNew;
    /**
     * Last known playback position in ms. onStop captures it, and onDestroy stores it in
     * ConfigVideoStorage so the next open can seek there.
     */
    private long videoSeekPosition;
    /**
     * Server "more pages" flag. liveCommentRunnable fetches the next page only while this is true.
     */
    private boolean hasMoreComments = true;
    private String infoTitle;
    private String infoSubContent;
    private String infoImageAddress;
    private String docId;
    private String authorAvatarUrl;
    private String authorNickname;
    private long authorUserId;
    private String pageType;
    private String recommendAlgId;
    private String recommendId;
    private String taskId;
    /**
     * autoPlayReported and manualPlayReported make statsReporter.reportPlayAction fire at most
     * once per activity for each kind of start, while StatisticsReporter2 still gets every play.
     */
    private boolean autoPlayReported;
    private boolean manualPlayReported;
    private ExposureReporter statsReporter;
    private boolean isBilibiliVideo;
    private String infoReportSource;
    /**
     * currentScrollTop and lastScrollTop are pixel offsets of the first list child. lastScrollTop
     * only ever moves toward more negative values, so it records the deepest scroll.
     * reportReadStat uses it in video mode.
     */
    private int currentScrollTop = 0;
    private int lastScrollTop = 0;
    private InformationBean infoBean;
    private View titleAuthorView;
    /**
     * Raw string of the cached detail JSON, set just before the cached copy is bound.
     * loadInfoDetail compares the network response against it to skip a redundant rebind.
     */
    private String cachedResponse = "";
    private final String innerHtmlName = "inner.html";

    /**
     * Tracks how far the first list item has scrolled up. It feeds the video-mode read
     * height in reportReadStat.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only position 0 matters; once it scrolls off, the last recorded offsets are kept.
            if (firstVisibleItem == 0) {
                View firstChild = view.getChildAt(0);
                if (firstChild != null) {
                    int firstItemTop = firstChild.getTop();
                    // With a single visible item the header fills the list, so its top is the live
                    // scroll offset. For example, a top of -1200 means 1200 px have scrolled out
                    // of view.
                    if (visibleItemCount == 1) {
                        currentScrollTop = firstItemTop;
                        // Keeps the minimum: scrolling back down to -800 after reaching -1200
                        // leaves lastScrollTop at -1200.
                        if (lastScrollTop > currentScrollTop) {
                            lastScrollTop = currentScrollTop;
                            return;
                        }
                    } else {
                        // A second visible item means the bottom of the header is on screen, so
                        // the offset is taken as its maximum. For a 3000 px header in a 1000 px
                        // list this gives -(3000 - 1000) = -2000.
                        currentScrollTop = -(firstChild.getHeight() - view.getHeight());
                        lastScrollTop = currentScrollTop;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    /**
     * true显示作者
     */
    private boolean isTitleAuthorShown = false;

    /**
     * Consumes only the initial ACTION_DOWN, and only when InputGuard.shouldIntercept says so. The
     * EditText then never receives the press, so it neither focuses nor opens the keyboard. Every
     * other action passes through.
     */
    private View.OnTouchListener commentInputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_DOWN && InputGuard.shouldIntercept(InformationDetailActivity.this);
        }
    };

    /**
     * Enables the send button only for non-empty text and only when the role has comment
     * permission.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String content = commentInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // hasCommentPermission is read once in initViews, so a change in permission is not
                // seen until the page is reopened.
                if (hasCommentPermission) {
                    // Clearing the compound drawables removes any icon shown inside the empty
                    // input once the user types.
                    commentInput.setCompoundDrawables(null, null, null, null);
                    sendButton.setEnabled(true);
                } else {
                    // setText("") re-enters afterTextChanged with empty text, which just disables
                    // the button again, so this does not loop. The toast appears on every attempt
                    // to type.
                    sendButton.setEnabled(false);
                    commentInput.setText("");
                    showToast(getResources().getString(StringIds.noCommentPermission));
                }
            } else {
                sendButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Runs on every global layout of the bottom bar. It swaps between the typing row (input, send,
     * guideline) and the idle row (comment entry, like), depending on whether the soft keyboard
     * covers more than 100 dp.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = findViewById(android.R.id.content);
            boolean keyboardVisible = isKeyboardVisible(root);
            if (keyboardVisible) {
                inputBar.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                guidelineView.setVisibility(View.VISIBLE);
                findViewById(BizInfoResourceIds.commentEntry).setVisibility(View.GONE);
                findViewById(BizInfoResourceIds.likeButton).setVisibility(View.GONE);
            } else {
                inputBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                guidelineView.setVisibility(View.GONE);
                findViewById(BizInfoResourceIds.commentEntry).setVisibility(View.VISIBLE);
                findViewById(BizInfoResourceIds.likeButton).setVisibility(View.VISIBLE);
            }

            // In list mode the controller receives the root view to react to the keyboard itself,
            // and the live comment toggle stays hidden. Otherwise the toggle is hidden only while
            // typing.
            if (commentPanel != null && commentPanel.isListMode()) {
                toggleButton.setVisibility(View.GONE);
                commentPanel.onKeyboardChanged(root);
            } else if (keyboardVisible) {
                toggleButton.setVisibility(View.GONE);
            } else {
                toggleButton.setVisibility(View.VISIBLE);
            }
        }
    };

    // 逐条滚动弹幕评论，剩余不足时加载下一页，长时间无新评论则停止
    Runnable liveCommentRunnable = new Runnable() {
        // Counts ticks on which the queue held three or fewer entries. It is reset only when the
        // strip stops, so idle ticks from earlier lulls count toward the limit.
        int idleTicks;

        @Override
        public void run() {
            // Each tick runs 1500 ms after the previous one and advances the visible window by one
            // entry.
            if (liveComments.size() > 0) {
                // The head is dropped only while more than three entries remain, so this removal
                // never shrinks the queue below three.
                if (liveComments.size() > 3) {
                    liveComments.remove(0);
                    // Prefetch once seven or fewer entries are left and the server reported more
                    // pages. infoIsNew picks between the infoId backend and the domain backend.
                    // For example, 8 entries become 7 after the removal, and a request goes out.
                    if (liveComments.size() <= 7 && hasMoreComments) {
                        if (infoIsNew == 1) {
                            requestLatestCommentList();
                        } else {
                            requestLatestComments();
                        }
                    }
                    liveCommentAdapter.setComments(liveComments);
                    liveCommentHandler.postDelayed(this, 1500L);
                    return;
                }
                // With three or fewer entries the tick only waits. On the fourth consecutive idle
                // tick (about 6 s at 1500 ms each) the strip is hidden and the queue is cleared.
                idleTicks++;
                if (idleTicks > 3) {
                    idleTicks = 0;
                    liveCommentHandler.removeCallbacksAndMessages(null);
                    liveCommentList.setVisibility(View.GONE);
                    isLiveCommentScrolling = false;
                    liveComments.clear();
                    return;
                }
                liveCommentHandler.postDelayed(this, 1500L);
                return;
            }
            // An empty queue stops the strip immediately. A null handler means the strip was never
            // started, so there is nothing to cancel.
            if (liveCommentHandler != null) {
                liveCommentHandler.removeCallbacksAndMessages(null);
                liveCommentList.setVisibility(View.GONE);
                isLiveCommentScrolling = false;
            }
        }
    };

    /**
     * Closes the open watch interval by adding now minus showStartTime. For example, a start at
     * 10000 ms and a call at 13500 ms add 3500 ms. showStartTime goes back to 0 so a second call
     * adds nothing.
     */
    private void accumulateWatchTime() {
        if (showStartTime != 0L) {
            totalWatchContentTime += System.currentTimeMillis() - showStartTime;
            Log.d("CAN_TEST", "totalWatchContentTime:" + totalWatchContentTime);
            showStartTime = 0L;
        }
    }

    /**
     * Sends one read-statistics event with ids, recommendation fields, stay time, read percentage
     * and, when available, the page and read heights.
     */
    private void reportReadStat() {
        Properties properties = new Properties();
        properties.put("detailid", infoId);
        properties.put("detailtitle", "" + infoTitle);
        properties.put("channelId", channelId);
        // Whole seconds plus one, so 0 ms reports 1 and 2500 ms reports 3.
        properties.put("stayTime", stayDuration / 1000L + 1L);
        // The pattern ".0" has no minimum integer digits and one fraction digit, so 57.26 formats
        // as "57.3" and 0.5 as ".5".
        DecimalFormat df = new DecimalFormat(".0");//格式化小数
        String readPercentText = df.format(readPercent);
        properties.put("readPercent", readPercentText);
        properties.put("docid", "" + docId);
        properties.put("pageType", "" + pageType);
        properties.put("iRecommendedAlgID", "" + recommendAlgId);
        properties.put("iRecommendedID", "" + recommendId);
        properties.put("taskId", "" + taskId);
        // 1 when a video player was set up, otherwise 0 for an article.
        properties.put("type", isVideoMode ? 1 : 0);
        properties.put("infoReportSource", infoReportSource == null ? "" : infoReportSource);
        if (videoPlayerView != null) {
            properties.put("CurrentPlayTime", videoSeekPosition / 1000L);
        }
        if (webView != null) {
            // The height read in video mode is the screen height minus lastScrollTop. With a 2000
            // px screen and lastScrollTop of -1500, the viewed area reaches 3500 px. Article mode
            // asks the comment controller instead.
            int webHeight = webView == null ? 0 : webView.getCalculatedHeight();
            int commentHeight = 0;
            if (isVideoMode) {
                commentHeight = getResources().getDisplayMetrics().heightPixels - lastScrollTop;
            } else if (commentPanel != null) {
                commentHeight = commentPanel.getAvailableHeight();
            }
            // infoReadHeight is capped at the page height. For example, a 3000 px page with 3500
            // px viewed reports 3000.
            int availableHeight = Math.min(commentHeight, webHeight);
            properties.put("infoMaxHeight", "" + webHeight);
            properties.put("infoReadHeight", "" + availableHeight);
        }
        GameStat.reportEventWithProperties("540", "22619", properties);
    }

    /**
     * autoPlay is 1 for the Wi-Fi auto start in initVideoPlayer and 0 when the player UI reports a
     * play. Every call reaches StatisticsReporter2.
     */
    private void reportVideoPlay(int autoPlay) {
        final Properties properties = new Properties();
        properties.put("detailid", infoId);
        properties.put("detailtitle", "" + infoTitle);
        properties.put("docid", "" + docId);
        properties.put("autoPlay", autoPlay);
        properties.put("isList", 0);
        StatisticsReporter2.reportWithExtras(properties);

        // The statsReporter play action is sent once per kind per activity, guarded by the two
        // boolean fields.
        if (autoPlay == 1 && !autoPlayReported) {
            autoPlayReported = true;
            statsReporter.reportPlayAction(infoId, 0, openSource);
        }

        if (autoPlay != 1 && !manualPlayReported) {
            manualPlayReported = true;
            statsReporter.reportPlayAction(infoId, 1, openSource);
        }
    }

    /**
     * Stores the whole detail response under getCacheFileName so loadCachedDetail can bind it
     * instantly on the next open of the same info and game.
     */
    private void cacheDetailJson(JSONObject jsonObject) {
        SimpleCacheUtils.saveObject(this, jsonObject.toString(), getCacheFileName());
    }

    /**
     * Installs the JS bridge objects supplied by the web delegate, keyed by interface name. The
     * raw map is assumed to hold String keys.
     */
    private void registerJsInterfaces(HashMap javascriptInterfaces) {
        // "JsCommonApi" is removed first, so a map entry with that name replaces any earlier
        // object rather than being added next to it.
        webView.removeJavascriptInterface("JsCommonApi");
        if (javascriptInterfaces != null) {
            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) javascriptInterfaces.entrySet()) {
                Log.d("CAN_TEST", "value:" + entry.getValue() + " key:" + entry.getKey());
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        // These three names are stripped after the loop, so they stay absent even if the map
        // contained them. initWebView removes them as well before the settings are applied.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Adds listScrollListener for the read depth, and a list scroll listener that drives two
     * effects: swapping the title for the author bar, and pinning the comment tab bar to the top.
     */
    private void bindListScroll() {
        commentListView.addScrollListener(listScrollListener);
        commentListView.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("InformationDetailActivity", "onScroll first:" + firstVisibleItem);
                if (firstVisibleItem == 0) {
                    View child = view.getChildAt(0);
                    if (child == null) {
                        return;
                    }
                    int top = child.getTop();
                    // Once the web header has scrolled more than 720 px, the title bar shows the
                    // author. For example, a top of -800 shows the author and -600 shows the
                    // title. switchTitleToAuthor ignores repeated calls with the same value.
                    if (top < -720) {
                        switchTitleToAuthor(true);
                    } else {
                        switchTitleToAuthor(false);
                    }

                    Log.d("InformationDetailActivity", "onScroll firstItemTop:" + top);
                }

                // Position 1 is the tab container. While it is the first visible item, the bar is
                // detached from whichever parent holds it and attached to the float container, on
                // every scroll callback.
                if (firstVisibleItem == 1) {
                    if (floatingBarView.getParent() != null) {
                        ((ViewGroup) floatingBarView.getParent())
                                .removeView(floatingBarView);
                    }
                    ((ViewGroup) findViewById(BizInfoResourceIds.tabFloatContainer)).addView(floatingBarView);
                } else if (firstVisibleItem > 1) {
                    // Past the tab row, the bar is moved into the float container only if it is
                    // still inside the list header.
                    if (floatingBarView.getParent() == topContainer) {
                        topContainer.removeView(floatingBarView);
                        floatContainer.addView(floatingBarView);
                    }
                } else {
                    // Back at the web header, the bar returns to the list header so it scrolls
                    // with the content again.
                    if (floatingBarView.getParent() == floatContainer) {
                        floatContainer.removeView(floatingBarView);
                        topContainer.addView(floatingBarView);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    private void checkDnfIp() {
        GameManager.isDNFIP();
    }

    /**
     * Title falls back from the intent extra to the loaded infoTitle. The bean falls back from the
     * intent, to the bean built in handleInfoResponse, to the cache by infoId.
     */
    private void shareInformation() {
        String title = getIntent().getStringExtra("information_detail_title");
        if (TextUtils.isEmpty(title)) {
            title = infoTitle;
        }

        InformationBean infoBean = (InformationBean) getIntent().getSerializableExtra("information_detail_bean");
        if (infoBean == null) {
            infoBean = this.infoBean;
        }
        if (infoBean == null) {
            infoBean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        }

        // With no bean at all the video id is empty. The remaining fields are copied from activity
        // state into InformationState before ShareHelper runs.
        String vid = infoBean != null ? infoBean.f_sVid : "";
        InformationState state = new InformationState();
        state.setInfoId(infoId);
        state.setTitle(title);
        state.setUpdateTime(channelId);
        state.setAuthor(commentTargetId);
        state.setSummary(vid);
        state.setLiked(isVideoMode);
        state.setCollected(isBilibiliVideo);
        state.setRedirectAddr(docId);
        state.setCommentCount(infoIsNew);
        state.setPraiseCount(commentCount);
        state.setIconUrl(infoSubContent);
        state.setUrl(infoImageAddress);
        state.setPinned(isSpecialChannel);
        state.setReadCount(clickPosition);
        state.setShareCount(commentSource);
        state.setExtra(commentDomain);
        state.setPlayCount(eventId);
        state.setSourceType(modId);

        ShareHelper.shareInformation(this, state);
    }

    /**
     * When the sendButtonInline boolean resource is false, the send button is moved out of its
     * inline container, which is then hidden, into the alternate container. This runs once, after
     * sendButton is looked up in initViews.
     */
    private void adjustInputBarPosition() {
        if (!ResourceAccess.getBoolean(AppContextHolder.getContext(), InfoBoolIds.sendButtonInline)) {
            ViewGroup inputBarContainer = findViewById(BizInfoResourceIds.sendButtonContainer);
            inputBarContainer.removeView(sendButton);
            inputBarContainer.setVisibility(View.GONE);
            ViewGroup sendButtonContainer = findViewById(BizInfoResourceIds.sendButtonAltContainer);
            sendButtonContainer.addView(sendButton);
        }
    }

    /**
     * Opens with openSource -1, meaning no open source was given.
     */
    public static void startDetail(Context context, int sourceId, String url) {
        startDetailWithSource(context, sourceId, url, -1);
    }

    /**
     * Swaps the title bar between the plain title and an author row. The author row is inflated
     * into the title container on first use and reused after that.
     */
    private void switchTitleToAuthor(boolean showAuthor) {
        Log.d("InformationDetailActivity", "changeTitleOrAuthor:" + showAuthor + ", org:" + isTitleAuthorShown);
        // No work when the requested state is already recorded, which keeps the exposure report
        // from repeating on every scroll event.
        if (isTitleAuthorShown == showAuthor) {
            return;
        }
        View titleView = getTitleView();
        ViewGroup viewGroup = findViewById(BizInfoResourceIds.titleContainer);
        // The inflated row is added once. Its click opens the author's home page and reports a
        // statistic.
        if (titleAuthorView == null) {
            titleAuthorView = (ViewGroup) LayoutInflater.from(this).inflate(ViewIds.titleAuthorLayout, viewGroup, false);
            viewGroup.addView(titleAuthorView);
            titleAuthorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // authorUserId is 0 until bindInfoDetail reads "userId", so clicks before that
                    // do nothing.
                    if (authorUserId == 0L) {
                        return;
                    }

                    Properties properties = new Properties();
                    properties.put("authorUserId", authorUserId);
                    GameStat.reportEventWithProperties("540", "22638", properties);
                    HomePageRouter.startHomePage(InformationDetailActivity.this, authorUserId);
                }
            });
        }
        ImageView headerIcon = titleAuthorView.findViewById(BizInfoResourceIds.authorAvatar);
        TextView headerName = titleAuthorView.findViewById(BizInfoResourceIds.authorName);
        // The author row appears only when both avatar URL and nickname are present. Otherwise the
        // title stays even though showAuthor is true.
        if (showAuthor && !TextUtils.isEmpty(authorAvatarUrl) && !TextUtils.isEmpty(authorNickname)) {
            titleView.setVisibility(View.GONE);
            headerName.setText(authorNickname);

            ImageLoader.load(authorAvatarUrl, headerIcon);

            titleAuthorView.setVisibility(View.VISIBLE);

            Properties properties = new Properties();
            properties.put("authorUserId", authorUserId);
            GameStat.reportEventWithProperties("540", "22637", properties);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleAuthorView.setVisibility(View.GONE);
        }

        // The requested state is stored even when the author row could not be shown. A later call
        // with true is then ignored until a call with false resets it.
        isTitleAuthorShown = showAuthor;
    }

    /**
     * Packs openSource into the extras map and routes through startWithExtras, which passes
     * sourceId as the game id and url as the home-function param.
     */
    public static void startDetailWithSource(Context context, int sourceId, String url, int openSource) {
        Map bundle = new HashMap<>();
        bundle.put("KEY_INFORMATION_OPEN_SOURCE", openSource);

        startWithExtras(context, sourceId, url, bundle);
    }

    /**
     * Requests the collect action. Views are only touched on the UI thread: on success the collect
     * button and isCollected are updated and a statistic is sent; on failure the server message is
     * shown.
     */
    private void addToCollection() {
        BaseNetScene scene = new AddCollectionScene(infoId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the transport code and the logic code must be 0 to count as
                        // success.
                        if (errCode == 0 && logicCode == 0) {
                            isCollected = true;
                            if (collectButton != null) {
                                collectButton.setSelected(true);
                                collectButton.setText(getString(StringIds.collected));
                            }

                            TGTToast.showToast(getApplicationContext(), "收藏成功", 0);

                            StatisticsReporter2.reportInfoTarget("22606", infoId, null);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, 0);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Builds the extras map with the function param, game id and display name. Entries from exts
     * are merged last, so they override those keys when they collide.
     */
    public static void openHomeFunction(Context context, int gameId, String functionParam, String functionName, Map exts) {
        launchWithParams(context, new HashMap<String, Object>() {
            {
                put("KEY_HOMEPAGEFUNCTION_PARAM", functionParam);
                put("game_ID", gameId);
                put("KEY_HOMEPAGEFUNCTION_NAME", functionName);
                if (exts != null) {
                    putAll(exts);
                }
            }
        }, null);
    }

    /**
     * Posts a comment through the domain backend (infoIsNew != 1).
     */
    private void sendCommentText() {
        String commentText = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(commentText)) {
            showToast("请输入评论内容！");
            return;
        }

        // Disabled until the response arrives. On success the input is cleared, which keeps it
        // disabled through the text watcher; on failure it is enabled again.
        sendButton.setEnabled(false);

        // The request goes to commentTargetId, using commentSource to choose the backend.
        BusiNetScene scene = new ArticleCommentScene(commentTargetId, commentText, commentSource);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, final JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && logicCode == 0) {
                            onCommentSuccess(data);
                        } else {
                            sendButton.setEnabled(true);
                            // When the response carries popup == 1 the generic error toast is
                            // skipped.
                            int popup = 0;
                            if (data != null) {
                                popup = data.optInt("popup", 0);
                            }
                            if (popup != 1) {
                                showCommentErrorToast(logicCode);
                            }

                            hideSoftInput();
                            // Failures are reported with eventId + 31, while the attempt itself is
                            // reported below with eventId + 28 as soon as the request is sent.
                            StatisticsReporter2.reportResultCode(logicCode, msg, eventId + 31, modId);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithoutCookie(scene);

        // This runs right after sending, before any result, so every attempt is counted.
        StatisticsReporter2.reportInfoDetail("" + commentTargetId, infoId, "" + commentText, "" + (eventId + 28), "" + infoTitle);
    }

    /**
     * Uses the localized information title as the function name.
     */
    public static void startWithExtras(Context context, int gameId, String functionParam, Map bundle) {
        openHomeFunction(context, gameId, functionParam, context.getString(StringIds.informationTitle), bundle);
    }

    /**
     * Posts a comment through the infoId backend (infoIsNew == 1) under the user's main role.
     */
    private void sendCommentAsRole() {
        final String commentText = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(commentText)) {
            showToast("请输入评论内容！");
            return;
        }

        sendButton.setEnabled(false);

        final Role mainRole;
        // Gathered games use the main role of the current sub-game; other games use the current
        // role. With no role, role id 0 is sent.
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            mainRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } else {
            mainRole = AccountMgr.getInstance().getCurrentRole();
        }

        // The text is captured as final before sending so the callback can build the local Comment
        // from exactly what was posted.
        BaseNetScene scene = new PostCommentScene(infoId, mainRole != null ? mainRole.f_roleId : 0L, commentText);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int globalCode, final int errorCode,
                                 final String msg, final JSONObject responseJson, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keyboard is hidden for both success and failure.
                        hideSoftInput();
                        if (globalCode == 0 && errorCode == 0) {
                            if (responseJson != null) {
                                JSONObject jdata = responseJson.optJSONObject("data");
                                if (jdata != null) {
                                    Comment comment = new Comment();
                                    comment.f_isNew = infoIsNew;
                                    comment.f_iInfoId = infoId;
                                    comment.f_targetId = commentTargetId;
                                    comment.f_content = commentText;
                                    comment.f_commentId = jdata.optString("commentId");
                                    comment.f_support = jdata.optString("support");
                                    comment.f_supportColor = jdata.optInt("supportColor");
                                    // The new Comment is built locally from the response ids, the
                                    // user's own contact and the role, so it can be shown and
                                    // stored without another fetch.
                                    comment.f_type = 2;
                                    comment.f_commentTime = ServerTimeUtils.getServerTime();
                                    AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
                                    if (mySelf != null) {
                                        comment.f_userId = "" + mySelf.f_userId;
                                        comment.f_userIcon = mySelf.f_avatar;
                                        comment.f_sex = mySelf.f_sex;
                                        comment.f_vipTips = mySelf.f_vipTips;
                                        comment.f_userName = mySelf.f_nickname;
                                        comment.medalInfos = mySelf.getMedalInfos();
                                        comment.f_userExtInfo = mySelf.f_userExtInfo;
                                        comment.setUserExtInfoAndReturn();
                                        comment.f_border = mySelf.f_border;
                                        comment.f_color = mySelf.f_nickNameColor;
                                    }
                                    // Role fields are filled only when a main role was found at
                                    // send time.
                                    if (mainRole != null) {
                                        comment.f_roleId = mainRole.f_roleId;
                                        comment.f_areaName = mainRole.f_areaName;
                                        comment.f_serverName = mainRole.f_serverName;
                                        comment.f_roleJob = mainRole.f_roleJob;
                                        comment.f_roleName = mainRole.f_roleName;
                                        comment.f_roleDesc = mainRole.f_roleDesc;
                                    }
                                    LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, 1,
                                            new ImageView(InformationDetailActivity.this), comment.f_support,
                                            comment.f_supportColor);

                                    ImageLoader.loadWithConfig(comment.f_userIcon, liveComment.imageView,
                                            VangoghConfigs.primaryConfig);

                                    // While the strip runs, the new comment goes right after the
                                    // first three entries so it appears within a few ticks. With
                                    // fewer than three entries it is appended.
                                    if (isLiveCommentScrolling) {
                                        if (liveComments.size() > 0) {
                                            // A queue that is empty while scrolling is left
                                            // untouched, since the runnable is about to stop.
                                            if (liveComments.size() < 3) {
                                                liveComments.add(liveComment);
                                            } else {
                                                liveComments.add(3, liveComment);
                                            }
                                            if (liveCommentAdapter != null) {
                                                liveCommentAdapter.setComments(liveComments);
                                            }
                                        }
                                    } else {
                                        // When the strip is idle and empty, it is seeded with two
                                        // placeholders, then the comment, and started. A non-empty
                                        // idle queue does not receive the comment.
                                        if (liveComments.size() <= 0) {
                                            LiveComment emptyMember = new LiveComment(-1, "", "", null, "", 0);
                                            liveComments.add(emptyMember);
                                            LiveComment emptyMember2 = new LiveComment(-1, "", "", null, "", 0);
                                            liveComments.add(emptyMember2);
                                            liveComments.add(liveComment);
                                            if (liveCommentAdapter != null) {
                                                liveCommentAdapter.setComments(liveComments);
                                            }
                                            startLiveCommentScroll();
                                        }
                                    }

                                    commentInput.setText("");
                                    // Treats an unknown count (-1) as zero, so the first comment
                                    // shows 1.
                                    commentCount = commentCount >= 0 ? commentCount + 1 : 1;

                                    commentNumView.setText(JsonUtils.formatCount(commentCount));
                                    commentCountText.setText(JsonUtils.formatCount(commentCount) + "条评论");
                                    showToast("评论成功！");

                                    InfoCommentStorage.getInstance().add(comment);

                                    // The cached list item gets the new count so the list page
                                    // matches this page.
                                    InformationBean bean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
                                    if (bean != null) {
                                        bean.f_commentNum = commentCount;
                                        InfoCacheStorage.getInstance().update(bean);
                                    }
                                    String title = "";
                                    StatisticsReporter2.reportDetailClick(eventId + 30, modId, infoId,
                                            bean != null ? bean.f_title : title, commentText);

                                    // The list-mode controller is told about the sent comment so
                                    // it can add it to its own list.
                                    if (commentPanel != null && commentPanel.isListMode()) {
                                        commentPanel.onCommentSent(responseJson, commentText);
                                    }

                                    NotificationTipsUtil.showNotifyTipsIfNeeded("commitCommentToServer", InformationDetailActivity.this);
                                }
                            }
                        } else {
                            // For this code the error toast reads its code from the integer "data"
                            // field rather than from errorCode.
                            if (errorCode == -30415) {
                                showCommentErrorToast(responseJson.optInt("data"));
                            } else {
                                int popup = 0;
                                if (responseJson != null) {
                                    popup = responseJson.optInt("popup", 0);
                                }
                                if (popup != 1) {
                                    TGTToast.showToast(msg);
                                }
                            }

                            // Re-enabled only on failure. After success the cleared input keeps it
                            // disabled.
                            sendButton.setEnabled(true);
                            StatisticsReporter2.reportResultCode(errorCode, msg, eventId + 31, modId);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);

        StatisticsReporter2.reportInfoDetail("" + commentTargetId, infoId, "" + commentText, "" + (eventId + 28), "" + infoTitle);
    }

    /**
     * Ignores a null bean. Otherwise the bean travels both as JSON under "bean" and as the bean
     * argument of the open helper.
     */
    public static void startWithBean(Context context, InformationBean informationBean) {
        if (informationBean == null) {
            return;
        }
        launchWithParams(context, new HashMap<String, Object>() {
            {
                put("bean", informationBean.toJson());
            }
        }, informationBean);
    }

    /**
     * Mirror of addToCollection using DeleteCollectionScene. It clears isCollected and resets the
     * collect button on success.
     */
    private void removeFromCollection() {
        BaseNetScene scene = new DeleteCollectionScene(infoId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && logicCode == 0) {
                            isCollected = false;
                            if (collectButton != null) {
                                collectButton.setSelected(false);
                                collectButton.setText(getString(StringIds.collect));
                            }

                            TGTToast.showToast(getApplicationContext(), "取消收藏成功", 0);

                            StatisticsReporter2.reportInfoTarget("22607", infoId, null);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, 0);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * The params are copied first, so the caller's map is not changed when detailClickTime (ms at
     * launch) is added.
     */
    public static void launchWithParams(Context context, Map params, InformationBean bean) {
        Map paramsCopy = new HashMap<>(params);
        paramsCopy.put("detailClickTime", System.currentTimeMillis());
        InformationDetailOpenHelper.INSTANCE.open(context, paramsCopy, bean);
    }

    /**
     * Parses one page from the infoId backend. requestLatestCommentList calls it straight from the
     * scene callback, so the queue itself is only changed in the runOnUiThread block.
     */
    private List parseLatestComments(JSONObject jsonObject) {
        List<Comment> comments = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                // hasMore from the server decides whether liveCommentRunnable prefetches again.
                hasMoreComments = dataJson.optBoolean("hasMore");
                int whitelistStatus = dataJson.optInt("whiteStatus");
                // The page advances whenever a data object arrives, even if it has no comments.
                commentPage++;
                JSONArray infoArray = dataJson.optJSONArray("commentInfos");
                if (infoArray != null && infoArray.length() > 0) {
                    final List tempComments = new ArrayList<>();
                    for (int i = 0, size = infoArray.length(); i < size; i++) {
                        JSONObject commentObject = infoArray.optJSONObject(i);
                        Comment comment = Comment.parseComment(commentObject, whitelistStatus);
                        comment.f_targetId = commentTargetId;
                        comments.add(comment);
                        LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon,
                                new ImageView(this), comment.f_support, comment.f_supportColor);
                        tempComments.add(liveComment);
                    }

                    // If the strip is idle and empty, two placeholder entries are put in front
                    // before the new comments. The same placeholder object is added twice.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The isLiveCommentScrolling and size checks run here on the UI
                            // thread, so they see the queue as the runnable left it.
                            if (!isLiveCommentScrolling && liveComments.size() == 0) {
                                LiveComment tempComment = new LiveComment(-1, "", "", null, "", 0);
                                liveComments.add(tempComment);
                                liveComments.add(tempComment);
                            }
                            for (LiveComment bean : (List<LiveComment>) tempComments) {
                                ImageLoader.loadWithConfig(bean.avatar, bean.imageView, VangoghConfigs.primaryConfig);
                            }

                            liveComments.addAll(tempComments);
                            if (liveCommentAdapter != null) {
                                liveCommentAdapter.setComments(liveComments);
                            }
                        }
                    });

                    // Parsed comments are also stored, so applyHotComments and applyLatestComments
                    // can later reuse their role icons by comment id.
                    InfoCommentStorage.getInstance().addOrUpdateList(comments);
                }
            }
        }

        return comments;
    }

    /**
     * Sets the initial comment count for the bean launch mode.
     */
    private void updateCommentCount(Intent intent, InformationBean bean) {
        int passportCommentCount;
        // Priority order: cached item count, then the "information_comment_amount" extra, then the
        // bean's count, then -1.
        InformationBean infoBean = InfoCacheStorage.getInstance().getItemByInfoId(bean != null ? bean.f_infoId : 0L, channelType, infoIsNew);
        if (infoBean != null) {
            passportCommentCount = infoBean.f_commentNum;
        } else {
            if (intent.hasExtra("information_comment_amount")) {
                passportCommentCount = intent.getIntExtra("information_comment_amount", -1);
            } else if (bean != null) {
                passportCommentCount = bean.f_commentNum;
            } else {
                passportCommentCount = -1;
            }

            // An extra present but set to -1 falls back to the bean. For example, extra -1 with
            // bean count 12 gives 12.
            if (passportCommentCount == -1) {
                passportCommentCount = bean != null ? bean.f_commentNum : -1;
            }
        }

        // The count view shows only for a known count (0 or more) and is hidden for -1.
        if (passportCommentCount >= 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentNumView.setText(JsonUtils.formatCount(passportCommentCount));
            commentCountText.setText(JsonUtils.formatCount(passportCommentCount) + "条评论");
            commentCount = passportCommentCount;
            return;
        }
        commentCountView.setVisibility(View.GONE);
    }

    /**
     * Flies a copy of the liked icon up and to the right from the like button. The icon's skin is
     * switched to the liked image first.
     */
    private void playLikeAnimation() {
        View likeIcon = (ImageView) findViewById(BizInfoResourceIds.likeIcon);
        SkinThemeManager.getInstance().registerSkinView(likeIcon, new int[]{AttrIds.likedIcon}, SkinSupportType.Src);
        Rect barRect = new Rect();
        contentLayout.getGlobalVisibleRect(barRect);
        Rect iconRect = new Rect();
        likeIcon.getGlobalVisibleRect(iconRect);
        int left = iconRect.left;
        // The top offset is relative to the bottom bar, because the animated view's margins are
        // measured inside that layout.
        int top = iconRect.top - barRect.top;
        View animView = findViewById(BizInfoResourceIds.likeAnimView);
        animView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animView.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        animView.setLayoutParams(layoutParams);
        // Over 3 s the view moves 500 px up and 400 px right while rotating 45 degrees, then hides
        // when the animation ends.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(animView, "y", new float[]{top, top - 500});
        ObjectAnimator moveX = ObjectAnimator.ofFloat(animView, "x", new float[]{left, left + 400});
        ObjectAnimator rotate = ObjectAnimator.ofFloat(animView, "rotation", new float[]{0.0F, 45.0F});
        AnimatorSet set = new AnimatorSet();
        set.play(moveY).with(moveX).with(rotate);
        set.setDuration(3000L);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Seeds the like icon and count from the cached list item before the network detail arrives.
     * With no cached item it shows not-liked with 0.
     */
    private void updateLikeState() {
        InformationBean bean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
        if (bean != null) {
            updateLikeView(bean.f_isLiked == 1, bean.f_likedCount);
            return;
        }
        updateLikeView(false, 0);
    }

    /**
     * Parses the hot comments from the infoId backend, tags each as hot, and queues them for the
     * strip.
     */
    private List parseHotComments(JSONObject jsonObject) {
        List<Comment> comments = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                final List tempComments = new ArrayList<>();
                JSONArray hotArray = dataJson.optJSONArray("hotCommentInfos");
                int whitelistStatus = dataJson.optInt("whiteStatus");
                if (hotArray != null && hotArray.length() > 0) {
                    for (int i = 0, size = hotArray.length(); i < size; i++) {
                        JSONObject commentObject = hotArray.optJSONObject(i);
                        Comment comment = Comment.parseComment(commentObject, whitelistStatus);
                        comment.f_targetId = commentTargetId;
                        // The hot flag marks these comments when they are stored, which sets them
                        // apart from those in parseLatestComments.
                        comment.f_isHotComment = true;
                        comments.add(comment);
                        LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon,
                                new ImageView(this), comment.f_support, comment.f_supportColor);
                        tempComments.add(liveComment);
                    }
                }

                // The queue is only changed on the UI thread, and only when at least one comment
                // was parsed.
                if (tempComments.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLiveCommentScrolling && liveComments.size() == 0) {
                                LiveComment tempComment = new LiveComment(-1, "", "", null, "", 0);
                                liveComments.add(tempComment);
                                liveComments.add(tempComment);
                            }
                            for (LiveComment bean : (List<LiveComment>) tempComments) {
                                ImageLoader.loadWithConfig(bean.avatar, bean.imageView, VangoghConfigs.primaryConfig);
                            }

                            liveComments.addAll(tempComments);
                            if (liveCommentAdapter != null) {
                                liveCommentAdapter.setComments(liveComments);
                            }
                        }
                    });
                }
            }
        }

        // Nothing is written to storage for an empty page.
        if (comments.size() > 0) {
            InfoCommentStorage.getInstance().addOrUpdateList(comments);
        }

        return comments;
    }

    /**
     * Posts to the UI thread so network callbacks can call it directly. The icon is always shown;
     * only its skin attribute changes.
     */
    private void updateLikeView(final boolean liked, final int likeCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liked) {
                    likeIconView.setVisibility(View.VISIBLE);
                    SkinThemeManager.getInstance().registerSkinView(likeIconView, new int[]{AttrIds.likedIcon}, SkinSupportType.Src);
                } else {
                    likeIconView.setVisibility(View.VISIBLE);
                    SkinThemeManager.getInstance().registerSkinView(likeIconView, new int[]{AttrIds.unlikedIcon}, SkinSupportType.Src);
                }
                // Also overwrites the likeCount field, so callers that pass a computed count keep
                // the field in sync.
                InformationDetailActivity.this.likeCount = likeCount;
                likeCountView.setText(JsonUtils.formatCount(InformationDetailActivity.this.likeCount));
            }
        });
    }

    /**
     * Starts the strip only when there is something to show, it is not already running, the
     * loading view is gone and comments are enabled. Every fetch path calls it, and the guard
     * keeps this to a single runnable chain.
     */
    private void startLiveCommentScroll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // statusView.isHidden() keeps the strip from starting over the loading or retry
                // view. bindInfoDetail hides it and then calls this again.
                if (liveComments != null && liveComments.size() > 0 && !isLiveCommentScrolling
                        && statusView.isHidden() && isCommentEnabled) {
                    isLiveCommentScrolling = true;
                    liveCommentList.setVisibility(View.VISIBLE);
                    // A fresh handler each start. The first tick fires after 1500 ms.
                    liveCommentHandler = new Handler(Looper.getMainLooper());
                    if (liveCommentRunnable != null) {
                        liveCommentHandler.postDelayed(liveCommentRunnable, 1500L);
                    }
                }
            }
        });
    }

    /**
     * Fetches the next page of latest comments from the domain backend and queues them for the
     * strip.
     */
    private void requestLatestComments() {
        // A domain that encodes to an empty string means the domain backend is not set up, so
        // nothing is requested.
        if (TextUtils.isEmpty(UrlUtils.extractHost(commentDomain))) {
            return;
        }

        BusiNetScene scene = new CommentTimelineScene(commentTargetId, commentPage, commentSource, commentDomain);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int globalCode, final int errorCode,
                                 final String msg, final JSONObject responseJson, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (globalCode == 0 && errorCode == 0) {
                            applyLatestComments(responseJson);
                            startLiveCommentScroll();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    /**
     * Applies a detail response to the page. It runs on the UI thread for both the cached copy and
     * the network copy, so it must tolerate being called twice.
     */
    private void bindInfoDetail(JSONObject responseJson) {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = showwebview start");

        JSONObject dataJson = null;
        if (responseJson != null) {
            dataJson = responseJson.optJSONObject("data");
        }
        if (dataJson != null) {
            docId = dataJson.optString("docid");
            authorAvatarUrl = dataJson.optString("authorAvatar");
            authorNickname = dataJson.optString("authorNickname");
            authorUserId = dataJson.optLong("userId");
            pageType = dataJson.optString("pageType");
            recommendAlgId = dataJson.optString("iRecommendedAlgID");
            recommendId = dataJson.optString("iRecommendedID");
            taskId = dataJson.optString("taskId");

            infoTitle = dataJson.optString("sTitle");
            infoSubContent = dataJson.optString("sSubContent");
            infoImageAddress = dataJson.optString("sImageAbbrAddrMiddle");
            isCollected = dataJson.optInt("collection") == 1;
            isLiked = dataJson.optInt("like") == 1;
            likeCount = dataJson.optInt("likes");

            // "isNew" overrides infoIsNew only when the key is present, so a value from the intent
            // or bean survives a response without it.
            if (dataJson.has("isNew")) {
                infoIsNew = dataJson.optInt("isNew");
            }

            // Only the infoId backend carries its comment total in the detail. The domain backend
            // gets it from requestCommentCount.
            if (infoIsNew == 1) {
                commentCount = dataJson.optInt("comments");
                commentNumView.setText(JsonUtils.formatCount(commentCount));
                commentCountText.setText(JsonUtils.formatCount(commentCount) + "条评论");
                if (commentCount >= 0) {
                    commentCountView.setVisibility(View.VISIBLE);
                } else {
                    commentCountView.setVisibility(View.GONE);
                }
            }

            String vid = dataJson.optString("sVid");
            String iTotalPlayText = dataJson.optString("iTotalPlayText");
            boolean isVid = false;
            if (dataJson.optInt("sIsVideo") == 1) {
                isVid = true;
            }

            boolean isUrl = dataJson.optInt("sIsUrl") == 1;
            String playUrl = dataJson.optString("playUrl");
            // -1 means the field is absent, and the bean's value is kept. A present 1 or other
            // positive value replaces it.
            int isFromBiliBili = dataJson.optInt("isFromBiliBili", -1);
            infoReportSource = dataJson.optString("infoReportSource");
            {
                // The ids are written back into the launching intent so later code that reads
                // getIntent sees them.
                Intent intent = getIntent();
                if (null != intent) {
                    intent.putExtra("mta_authorId", authorUserId);
                    intent.putExtra("mta_infoId", infoId);
                    intent.putExtra("mta_isVideo", isVid);
                    intent.putExtra("docId", docId == null ? "" : docId);
                    intent.putExtra("infoReportSource", infoReportSource == null ? "" : infoReportSource);
                }
            }
            // The player is set up once. A second bind, such as network after cache, only
            // refreshes the play count text.
            if (!isVideoLaunched) {
                String videoTitle = infoTitle;
                boolean isBilibili = isBilibiliVideo;
                // Any positive isFromBiliBili overrides the bean flag; only 1 counts as true.
                if (isFromBiliBili > 0) {
                    isBilibili = isFromBiliBili == 1;
                }

                initVideoPlayer(isVid, vid, videoTitle, isBilibili, iTotalPlayText, isUrl, playUrl);
            } else {
                // With the player already running, an empty play count hides the label.
                TextView playCountView = findViewById(BizInfoResourceIds.playCountText);
                if (playCountView != null) {
                    if (!TextUtils.isEmpty(iTotalPlayText)) {
                        playCountView.setVisibility(View.VISIBLE);
                        playCountView.setText(iTotalPlayText);
                    } else {
                        playCountView.setVisibility(View.GONE);
                    }
                }
            }

            if (collectButton != null) {
                collectButton.setSelected(isCollected);
                if (isCollected) {
                    collectButton.setText(getString(StringIds.collected));
                } else {
                    collectButton.setText(getString(StringIds.collect));
                }
            }
            updateLikeView(isLiked, likeCount);
            // isOutComment has to be set before updateReadModeState, which turns the strip off
            // when it is true.
            isOutComment = dataJson.optInt("isOutCom", 1) == 1;
            // Runs again here because the values used in initViews may have changed after the
            // response.
            updateReadModeState();
            updateCommentVisibility(false);

            // The list mode is enabled only when outside comments are on and the count view is
            // visible. It reads the visibility set above and in handleInfoResponse, so that must
            // happen first.
            boolean enabled = isOutComment && commentCountView.getVisibility() != View.GONE;
            commentPanel.setListEnabled(enabled);

            infoContent = dataJson.optString("sContent");
            // The page load, hiding the loading view and starting the strip are posted in order.
            // The strip waits for statusView to be hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadInnerHtml();
                    statusView.hide();
                    startLiveCommentScroll();
                }
            });
            StatisticsReporter2.reportDetailEvent(eventId + 37, "" + infoTitle, "" + infoUrl, "InformationDetailActivity", "" + infoId);
            Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = showwebview end");

            // One-shot jump to the comment tabs, 300 ms after binding, cleared on first use so the
            // network bind after the cache bind does not repeat it.
            if (scrollToComments) {
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToComments = false;
                        commentListView.setSelection(1);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Fetches the next page of latest comments from the infoId backend. The callback calls
     * parseLatestComments directly without changing thread.
     */
    private void requestLatestCommentList() {
        InfoCommentsScene scene = new InfoCommentsScene(infoId, commentPage);
        // setFrom(1) is also used for the hot request below.
        scene.setFrom(1);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, JSONObject data, Object userData) {
                // Failures are dropped silently; the strip simply keeps whatever entries it
                // already has.
                if (errCode == 0 && logicCode == 0) {
                    parseLatestComments(data);
                    startLiveCommentScroll();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Sends the pin request for this info under the current user id. isTopped and a toast reflect
     * the outcome on the UI thread.
     */
    private void pinComment() {
        BaseNetScene scene = new TopOrCancelClubTopRequest(AccountManager.getUserIdAsLong(), 1, infoId, 0L);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && logicCode == 0) {
                            isTopped = true;
                            TGTToast.showToast(getApplicationContext(), "置顶成功", 0);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, 0);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Fetches hot comments plus the user's own comments from the infoId backend, parsed by
     * parseHotComments on the callback thread.
     */
    private void requestHotComments() {
        InfoHotAndMyCommentsScene scene = new InfoHotAndMyCommentsScene(infoId);
        scene.setFrom(1);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, JSONObject data, Object userData) {
                if (errCode == 0 && logicCode == 0) {
                    parseHotComments(data);
                    startLiveCommentScroll();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * liveCommentMode is true when onClick has just turned the strip on (the LiveCommentSwitch was
     * closed before the toggle), and false from bindInfoDetail.
     */
    private void updateCommentVisibility(boolean liveCommentMode) {
        if (!isCommentEnabled) {
            SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{AttrIds.liveCommentOff}, SkinSupportType.Background);
            if (liveCommentList != null) {
                liveCommentList.setVisibility(View.GONE);
            }
        } else {
            SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{AttrIds.liveCommentOn}, SkinSupportType.Background);
            if (!liveCommentMode && liveCommentList != null) {
                liveCommentList.setVisibility(View.VISIBLE);
            }
        }
        // When the strip has just been enabled from the toggle, the queue is refilled from the
        // network rather than only shown. The strip becomes visible when startLiveCommentScroll
        // runs after the fetch.
        if (isCommentEnabled && liveCommentMode) {
            refreshCommentList();
        }
    }

    /**
     * Fetches hot comments from the domain backend, with the same empty-domain guard as
     * requestLatestComments.
     */
    private void requestHotCommentIds() {
        if (TextUtils.isEmpty(UrlUtils.extractHost(commentDomain))) {
            return;
        }

        BusiNetScene scene = new HotCommentScene(commentTargetId, commentSource, commentDomain);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int globalCode, final int errorCode, final String msg, final JSONObject responseJson, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (globalCode == 0 && errorCode == 0) {
                            applyHotComments(responseJson);
                            startLiveCommentScroll();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    /**
     * Cache key built from the info and game ids. For example, infoId 123 and game 10 give
     * "key_infodetail_infoid_123_gameid_10.txt"; without a current game the id part is 0.
     */
    private String getCacheFileName() {
        return new StringBuilder().append("key_infodetail_infoid_").append(infoId).append("_gameid_")
                .append(currentGame != null ? currentGame.f_gameId : 0).append(".txt").toString();
    }

    /**
     * Reads the total from the "commentnum" field of the first element of "data", shows it, and
     * writes it to the cached list item.
     */
    private void applyCommentCount(JSONObject response) {
        // A missing errCode defaults to -1, so only an explicit 0 counts.
        if (response != null && response.optInt("errCode", -1) == 0) {
            JSONArray array = response.optJSONArray("data");
            if (array != null && array.length() > 0) {
                JSONObject commentObj = array.optJSONObject(0);
                int totalCount = commentObj.optInt("commentnum");
                commentNumView.setText(JsonUtils.formatCount(totalCount));
                commentCountText.setText(JsonUtils.formatCount(totalCount) + "条评论");
                commentCountView.setVisibility(View.VISIBLE);
                commentCount = totalCount;
                InformationBean infoBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
                if (infoBean != null) {
                    infoBean.f_commentNum = commentCount;
                    InfoCacheStorage.getInstance().update(infoBean);
                }
            }
        }
    }

    /**
     * Subscribes for the activity's lifetime to the column subscribe, close, account switch, JS
     * post and friend events, plus EventReportSuccess. Each kind is routed to handleEventId or
     * handleEvent.
     */
    private void registerEventListeners() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_UNRSS_COLUMN_SUCCESS, EventId.ON_RSS_COLUMN_SUCCESS,
                        EventId.ON_CLOSE_INFORMATION_DETAIL,
                        EventId.ON_ACCOUNT_SWITCH,
                        EventId.ON_JS_POST_EVENT,
                        EventId.ON_ADD_FRIEND,
                        EventId.ON_DEL_FRIEND)
                .registerEventClasses(EventReportSuccess.class)
                .addEventIdHandler((id, arg) -> handleEventId((EventId) id, arg))
                .addEventHandler(event -> handleEvent(event));
    }

    /**
     * Parses hot comments from the domain backend ("commentid" array). Each one becomes a
     * LiveComment that uses the role icon when known, otherwise the user icon.
     */
    private void applyHotComments(JSONObject jsonObject) {
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            JSONArray commentArray = dataJson.optJSONArray("commentid");
            if (commentArray != null && commentArray.length() > 0) {
                int size = commentArray.length();
                final List tempComments = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject commentObject = commentArray.optJSONObject(i);
                    Comment comment = new Comment(commentObject);
                    comment.f_isHotComment = true;
                    // The role icon is taken from a stored copy of the same comment id, if there
                    // is one.
                    Comment oldComment = InfoCommentStorage.getInstance().getCommentByCommentId(
                            comment.f_commentId);
                    if (oldComment != null) {
                        comment.f_roleIcon = oldComment.f_roleIcon;
                    }

                    // An empty role icon falls back to the user icon.
                    String avatar = !TextUtils.isEmpty(comment.f_roleIcon) ? comment.f_roleIcon : comment.f_userIcon;

                    LiveComment liveComment = new LiveComment(comment.f_content, avatar,
                            new ImageView(this), comment.f_support, comment.f_supportColor);
                    ImageLoader.loadWithConfig(avatar, liveComment.imageView,
                            VangoghConfigs.primaryConfig);
                    tempComments.add(liveComment);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same placeholder seeding as the other parsers: two -1 entries in front
                        // when the strip is idle and empty.
                        if (!isLiveCommentScrolling && liveComments.size() <= 0) {
                            LiveComment tempComment = new LiveComment(-1, "", "", null, "", 0);
                            liveComments.add(tempComment);
                            liveComments.add(tempComment);
                        }

                        for (LiveComment bean : (List<LiveComment>) tempComments) {
                            ImageLoader.loadWithConfig(bean.avatar, bean.imageView, VangoghConfigs.primaryConfig);
                        }

                        liveComments.addAll(tempComments);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.setComments(liveComments);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the home-function JSON to set the ids and comment backend settings, then loads the
     * basic detail. Any exception, including a missing param or a null current game, is printed
     * and closes the page with an error toast.
     */
    private void parseHomeFunctionParams() {
        String homeFunctionParam = getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
        try {
            JSONObject jsonObject = new JSONObject(homeFunctionParam);
            infoId = JsonUtils.getLongOr(jsonObject, "iInfoId", -1L);
            commentSource = jsonObject.optInt("commentSource");
            commentDomain = jsonObject.optString("commentDomain", "");
            infoIsNew = jsonObject.optInt("isNew");
            Intent intent = getIntent();
            commentTargetId = intent.getStringExtra("information_comment_target_id");
            clickPosition = jsonObject.optInt("iInfoPos");

            // When the param lacks a domain or source, both are taken from the current game's
            // f_param JSON, each only if that key exists.
            if (TextUtils.isEmpty(commentDomain) || commentSource == 0) {
                JSONObject betaParams = new JSONObject(currentGame.f_param);
                if (betaParams.has("commentDomain")) {
                    commentDomain = betaParams.optString("commentDomain");
                }

                if (betaParams.has("commentSource")) {
                    commentSource = betaParams.optInt("commentSource");
                }
            }

            commentDomain = commentDomain.startsWith("http://") || commentDomain.startsWith("https://") ? commentDomain : "http://" + commentDomain;
            // -1 is the getLongOr default, so a param without "iInfoId" closes the page with an
            // error toast.
            if (infoId == -1L) {
                showToast("参数异常，请稍后重试");
                finish();
                return;
            }

            loadedByInfoId = true;
            loadBasicInfoDetail(infoId);

        } catch (Exception e) {
            e.printStackTrace();
            showToast("参数异常，请稍后重试");
            finish();
        }
    }

    /**
     * Parses one page of latest comments from the domain backend, in the same way as
     * applyHotComments but not marked hot.
     */
    private void applyLatestComments(JSONObject jsonObject) {
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            JSONArray commentArray = dataJson.optJSONArray("commentid");
            if (commentArray != null && commentArray.length() > 0) {
                int size = commentArray.length();
                final List tempComments = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject commentObject = commentArray.optJSONObject(i);
                    Comment comment = new Comment(commentObject);
                    comment.f_isHotComment = false;
                    Comment oldComment = InfoCommentStorage.getInstance().getCommentByCommentId(
                            comment.f_commentId);
                    if (oldComment != null) {
                        comment.f_roleIcon = oldComment.f_roleIcon;
                    }

                    String avatar = !TextUtils.isEmpty(comment.f_roleIcon) ? comment.f_roleIcon : comment.f_userIcon;

                    LiveComment liveComment = new LiveComment(comment.f_content, avatar,
                            new ImageView(this), comment.f_support, comment.f_supportColor);
                    tempComments.add(liveComment);
                }

                // Unlike parseLatestComments, the page advances only when the page contained
                // comments.
                commentPage = commentPage + 1;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLiveCommentScrolling && liveComments.size() <= 0) {
                            LiveComment tempComment = new LiveComment(-1, "", "", null, "", 0);
                            liveComments.add(tempComment);
                            liveComments.add(tempComment);
                        }
                        for (LiveComment bean : (List<LiveComment>) tempComments) {
                            ImageLoader.loadWithConfig(bean.avatar, bean.imageView, VangoghConfigs.primaryConfig);
                        }

                        liveComments.addAll(tempComments);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.setComments(liveComments);
                        }
                    }
                });

                // This backend reports no hasMore flag; the field is set true on every non-empty
                // page and never cleared here.
                hasMoreComments = true;
            }
        }
    }

    /**
     * Maps comment error codes to messages: 8 login expired, 9 account blocked, 12 posting too
     * fast, 14 duplicate content. Code 7, code 100 and any other code show the generic "comment
     * system busy" text.
     */
    public static void showCommentErrorToast(int errCode) {
        switch (errCode) {
            case 7:
                TGTToast.showToast("评论系统开小差啦，请稍后再试！");
                break;
            case 8:
                TGTToast.showToast("登录信息失效啦，请重新登录！");
                break;
            case 9:
                TGTToast.showToast("由于您的不当行为，您已被关进小黑屋！");
                break;
            case 12:
                TGTToast.showToast("发的太快咯，请等等再发吧！");
                break;
            case 100:
                TGTToast.showToast("评论系统开小差啦，请稍后再试！");
                break;
            case 14:
                TGTToast.showToast("请不要发表重复的内容哦！ ");
                break;
            default:
                TGTToast.showToast("评论系统开小差啦，请稍后再试！ ");
                break;
        }
    }

    /**
     * Success path for sendCommentText. It updates the count, builds a Comment from the response,
     * adds it to the strip and storage, and refreshes the cached count.
     */
    private void onCommentSuccess(final JSONObject responseJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentInput.setText("");
                commentCount = commentCount >= 0 ? commentCount + 1 : 1;

                commentNumView.setText(JsonUtils.formatCount(commentCount));
                commentCountText.setText(JsonUtils.formatCount(commentCount) + "条评论");
                hideSoftInput();
                showToast("评论成功！");

                // targetid is added and commentid copied into id before the Comment constructor
                // reads the object.
                JSONObject jdata = responseJson.optJSONObject("data");
                try {
                    jdata.put("targetid", commentTargetId);
                    jdata.put("id", jdata.optString("commentid", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Comment comment = new Comment(jdata);

                // Role fields come from the main role of the current game. The avatar shown in the
                // strip is the role icon.
                GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
                if (current != null) {
                    Role mainRole = RoleManager.getInstance().getMainRoleByGameId(
                            current.f_gameId);
                    if (mainRole != null) {
                        comment.f_userId = AccountManager.getUserId();
                        comment.f_roleIcon = mainRole.f_roleIcon;
                        comment.f_roleId = mainRole.f_roleId;
                        comment.f_roleJob = mainRole.f_roleJob;
                        comment.f_roleLevel = mainRole.f_stringLevel;
                        comment.f_roleName = mainRole.f_roleName;
                        comment.f_roleDesc = mainRole.f_roleDesc;
                    }
                }

                // The 1 passed here is also used for the locally built comment in
                // sendCommentAsRole.
                LiveComment liveComment = new LiveComment(comment.f_content, comment.f_roleIcon, 1,
                        new ImageView(InformationDetailActivity.this), comment.f_support,
                        comment.f_supportColor);

                ImageLoader.loadWithConfig(comment.f_roleIcon, liveComment.imageView,
                        VangoghConfigs.primaryConfig);

                // Same insertion rule as sendCommentAsRole, but nothing is added while the strip
                // is disabled.
                if (isLiveCommentScrolling && isCommentEnabled) {
                    if (liveComments.size() > 0) {
                        if (liveComments.size() < 3) {
                            liveComments.add(liveComment);
                        } else {
                            liveComments.add(3, liveComment);
                        }
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.setComments(liveComments);
                        }
                    }
                } else {
                    // An idle empty queue is seeded with two placeholders and the comment, then
                    // started, but only when comments are enabled.
                    if (liveComments.size() <= 0 && isCommentEnabled) {
                        LiveComment emptyMember = new LiveComment(-1, "", "", null, "", 0);
                        liveComments.add(emptyMember);
                        LiveComment emptyMember2 = new LiveComment(-1, "", "", null, "", 0);
                        liveComments.add(emptyMember2);
                        liveComments.add(liveComment);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.setComments(liveComments);
                        }
                        startLiveCommentScroll();
                    }
                }

                InfoCommentStorage.getInstance().add(comment);

                InformationBean bean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
                if (bean != null) {
                    bean.f_commentNum = commentCount;
                    InfoCacheStorage.getInstance().update(bean);
                }

                NotificationTipsUtil.showNotifyTipsIfNeeded("commitCommentToNiuPing",
                        InformationDetailActivity.this);
            }
        });
    }

    /**
     * Hides the keyboard for whichever view has focus. With no focused view it does nothing.
     */
    private void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inflates the tab header and wires the hot/latest tabs. Both tab clicks switch the list
     * content, update the selection and jump to position 1.
     */
    private void initHeaderViews() {
        topContainer = (ViewGroup) LayoutInflater.from(this).inflate(ViewIds.commentTabHeaderLayout, null);
        floatContainer = findViewById(BizInfoResourceIds.tabFloatContainer);
        floatingBarView = topContainer.findViewById(BizInfoResourceIds.commentTabBar);
        latestTabView = topContainer.findViewById(BizInfoResourceIds.latestTab);
        hotTabView = topContainer.findViewById(BizInfoResourceIds.hotTab);
        commentCountText = topContainer.findViewById(BizInfoResourceIds.commentCountText);
        // Hot is the default tab, matching the initial list content.
        hotTabView.setSelected(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == latestTabView) {
                    commentListView.reloadSortAscending();
                    latestTabView.setSelected(true);
                    hotTabView.setSelected(false);
                    StatisticsReporter2.reportTitleName(infoTitle, "2");
                } else {
                    commentListView.reloadSortDescending();
                    latestTabView.setSelected(false);
                    hotTabView.setSelected(true);
                    StatisticsReporter2.reportTitleName(infoTitle, "1");
                }
                // Position 1 is topContainer, so a tab switch keeps the tabs at the top of the
                // list.
                commentListView.setSelection(1);
            }
        };
        latestTabView.setOnClickListener(listener);
        hotTabView.setOnClickListener(listener);
        // The empty handler makes the bar clickable, so taps on its background are absorbed
        // instead of reaching views beneath it.
        floatingBarView.setOnClickListener(v -> onEmptyClick(v));
    }

    /**
     * Header order sets list positions: web header at 0, tabs at 1. bindListScroll, the tab clicks
     * and scrollToComments all rely on these positions.
     */
    private void addListHeaders() {
        commentListView.addHeaderView(headerView);
        commentListView.addHeaderView(topContainer);
        rootContainer.addView(commentLayout, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Syncs isCommentEnabled and the toggle's skin with LiveCommentSwitch and isOutComment.
     */
    private void updateReadModeState() {
        if (readModeHelper == null) {
            readModeHelper = new LiveCommentSwitch();
        }
        // Enabled follows isCommentOpen on the switch; onClick keeps the two flipped together.
        isCommentEnabled = readModeHelper.isCommentOpen();
        // Outside-comment articles always turn the strip off and hide the toggle, whatever the
        // switch says.
        if (isOutComment) {
            isCommentEnabled = false;
            toggleButton.setVisibility(View.GONE);
        } else {
            toggleButton.setVisibility(View.VISIBLE);
        }
        if (!isCommentEnabled) {
            SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{AttrIds.liveCommentOff}, SkinSupportType.Background);
            return;
        }
        SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{AttrIds.liveCommentOn}, SkinSupportType.Background);
    }

    /**
     * Connects player callbacks: an error triggers shareInformation, a UI play is reported as a
     * manual play, and onStart opens the video manager.
     */
    private void initVideoCallbacks() {
        // Set before any playback events, because initVideoPlayer calls this right after starting
        // the player.
        videoPlayerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
                shareInformation();
            }
        });

        videoPlayerView.setUiListener(new PlayControl() {
            @Override
            public void pause() {
            }

            @Override
            public void play() {
                reportVideoPlay(0);
            }
        });

        // The open type depends on whether a full-screen container exists at the moment of the
        // call.
        videoPlayerView.setBackListener(new VideoStartListener() {
            @Override
            public void onStart() {
                String fromType = findViewById(BizInfoResourceIds.fullScreenContainer) != null
                        ? "cyhx_all" : "cyhx_half";
                HashMap bundle = new HashMap<>();
                bundle.put("open_app_from_type", fromType);
                bundle.put("open_app_uuid", AccountManager.getUserId());
                bundle.put("open_app_url", "www.bilibili.com");
                VideoManagerFactory.INSTANCE.show(InformationDetailActivity.this, bundle, null);
                GameStat.reportEvent("540", "22634");
            }
        });
    }

    /**
     * Sets up the player when the data is a video with a usable source. Otherwise it hides any
     * already inflated video stub. It can run from initViews with bean data and again from
     * bindInfoDetail, but isVideoLaunched limits it to one successful setup.
     */
    private void initVideoPlayer(boolean isVid, String vid, String title, boolean isFromBiliBili, String iTotalPlayText, boolean isUrl, String playUrl) {
        // 0：按 vid 播放，1：按地址播放，2：B站视频
        int sourceType = isUrl ? 1 : 0;

        // A vid source needs a non-empty vid and a URL source needs a non-empty playUrl. For
        // example, isVid true, isUrl false and vid "" skip the player.
        if (isVid && (sourceType == 0 && !TextUtils.isEmpty(vid) || sourceType != 0 && !TextUtils.isEmpty(playUrl))) {
            StatusBarUtil.setStatusBarMode(this, true);
            checkDnfIp();
            // Source type 2 is chosen only after the check above, so the validation uses the vid
            // or URL rule.
            if (isFromBiliBili) {
                sourceType = 2;
            }
            // Keeps the screen on during video. onDestroy clears the flag when isVideoMode is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            // The stub inflates once; on a later call findViewById returns null and the existing
            // view is reused.
            ViewStub stub = (ViewStub) findViewById(BizInfoResourceIds.videoStub);
            if (stub != null) {
                videoStubView = stub.inflate();
            }

            // A stored ConfigVideo for this source restores the last position saved by onDestroy;
            // otherwise playback starts at 0.
            ConfigVideo temp = ConfigVideoStorage.getInstance().getItem(0, sourceType, vid, playUrl);
            long seekTo = temp != null ? temp.f_seekTo : 0L;

            videoPlayerView = (PlayerView) findViewById(BizInfoResourceIds.playerView);
            ExposureLayout exposureLayout = (ExposureLayout) findViewById(BizInfoResourceIds.videoExposureLayout);
            // The exposure callbacks feed recordWatchState, so watch time counts only while the
            // player is visible.
            exposureLayout.setExposureCallback(new DownloadButtonCallback() {
                @Override
                public void onReset() {
                    Log.d("CAN_TEST", "video hide");
                    isVideoShown = false;
                    recordWatchState(false);
                }

                @Override
                public void perform() {
                    Log.d("CAN_TEST", "video show");
                    isVideoShown = true;
                    recordWatchState(true);
                }
            });
            videoPlayerView.setAdjustMargin(true);
            videoPlayerView.setActivity(this);
            videoPlayerView
                    .setVideoId(vid)
                    .setTitle(title)
                    .setPlayUrl(playUrl)
                    .setSource(sourceType)
                    .setVideoType(0)
                    .setQuality("shd")
                    .setSeekTo(seekTo);
            videoPlayerView.attachController();
            videoPlayerView.play();

            collectButton = findViewById(BizInfoResourceIds.videoCollectButton);
            collectButton.setOnClickListener(this);
            TextView shareButton = findViewById(BizInfoResourceIds.videoShareButton);
            shareButton.setOnClickListener(this);
            TextView playCountView = findViewById(BizInfoResourceIds.playCountText);
            playCountView.setOnClickListener(this);
            if (!TextUtils.isEmpty(iTotalPlayText)) {
                playCountView.setText(iTotalPlayText);
            } else {
                playCountView.setVisibility(View.GONE);
            }

            initVideoCallbacks();

            // isVideoLaunched blocks a second setup; isVideoMode switches statistics and lifecycle
            // handling to video.
            isVideoLaunched = true;
            isVideoMode = true;
            // Playback restarts from the beginning automatically only on Wi-Fi, and that start is
            // reported as an auto play.
            if (NetTools.getInstance().isWifi()) {
                videoPlayerView.playFromStart();
                reportVideoPlay(1);
            }

        } else {
            // Nothing to hide unless a previous call inflated the stub.
            if (videoStubView != null) {
                videoStubView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the views, configures the WebView, and reads the intent to pick a launch mode. Each
     * mode loads the detail and initializes commentPanel with the ids known at that point.
     */
    private void initViews() {
        rootContainer = findViewById(BizInfoResourceIds.rootContainer);
        commentLayout = LayoutInflater.from(this).inflate(ViewIds.commentLayout, null);
        headerView = LayoutInflater.from(this).inflate(ViewIds.webHeaderLayout, null);
        // Exposure of the web header is tracked only when the inflated root is the custom WebView
        // subclass. Becoming visible also requests focus for the web view.
        if (headerView instanceof InfoDetailCalScrollWebView) {
            ((InfoDetailCalScrollWebView) headerView).setDownloadCallback(new DownloadButtonCallback() {
                @Override
                public void onReset() {
                    Log.d("CAN_TEST", "webView hide");
                    isWebShown = false;
                    recordWatchState(false);
                }

                @Override
                public void perform() {
                    if (webView != null) {
                        webView.requestFocus();
                    }
                    isWebShown = true;
                    Log.d("CAN_TEST", "webView show");
                    recordWatchState(true);
                }
            });
        }

        // Must run before addListHeaders because it creates topContainer.
        initHeaderViews();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart220000");

        webView = headerView.findViewById(BizInfoResourceIds.webView);
        commentListView = commentLayout.findViewById(BizInfoResourceIds.commentList);
        commentInput = findViewById(BizInfoResourceIds.commentInput);
        commentInput.addTextChangedListener(commentTextWatcher);
        commentInput.setOnTouchListener(commentInputTouchListener);
        inputBar = findViewById(BizInfoResourceIds.inputBar);
        toggleButton = findViewById(BizInfoResourceIds.liveCommentToggle);
        toggleButton.setOnClickListener(this);
        sendButton = findViewById(BizInfoResourceIds.sendButton);
        sendButton.setOnClickListener(this);
        guidelineView = findViewById(BizInfoResourceIds.guideline);
        guidelineView.setOnClickListener(view -> openGuideline(view));
        // Needs sendButton, so it comes after the lookup above.
        adjustInputBarPosition();
        commentNumView = findViewById(BizInfoResourceIds.commentNum);
        commentIcon = findViewById(BizInfoResourceIds.commentIcon);
        contentLayout = findViewById(BizInfoResourceIds.bottomBar);
        // Attached to the bottom bar, so every re-layout caused by the keyboard re-runs the
        // visibility logic.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        commentCountView = findViewById(BizInfoResourceIds.commentCountLayout);
        likeIconView = findViewById(BizInfoResourceIds.likeIcon);
        likeCountView = findViewById(BizInfoResourceIds.likeCount);
        liveCommentList = findViewById(BizInfoResourceIds.liveCommentList);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart221111");
        liveCommentAdapter = new CommentAdapter(this);
        liveCommentList.setAdapter(liveCommentAdapter);

        addListHeaders();

        findViewById(BizInfoResourceIds.commentEntry).setOnClickListener(this);
        findViewById(BizInfoResourceIds.likeButton).setOnClickListener(this);
        statusView = new InfoStateView(this, (LinearLayout) findViewById(BizInfoResourceIds.contentLayout),
                (View) findViewById(BizInfoResourceIds.statusLayout));

        // Touching the input bar hides the keyboard. Returning false lets the touch still reach
        // the bar's children.
        findViewById(BizInfoResourceIds.inputBar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    InputMethodManager imm = (InputMethodManager) InformationDetailActivity.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ignored) {

                }
                // Any failure while hiding the keyboard is ignored.
                return false;
            }
        });

        // The loading view stays until bindInfoDetail hides it or a failure shows the retry view.
        statusView.showProgress();

        setTitle(getString(StringIds.informationTitle));

        View rightView = findViewById(BizInfoResourceIds.moreButton);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2222222");
        initWebView();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2233333");

        // Read once here, and used by the text watcher to block typing.
        hasCommentPermission = RoleManager.getInstance().checkFunctionLimit(7);
        Intent intent = getIntent();
        tabType = intent.getIntExtra("information_detail_tab_type", 0);
        fromChatShare = intent.getBooleanExtra("KEY_SHARE_INFO_FROM_CHAT", false);
        clickPosition = intent.getIntExtra("KEY_INFORMATION_CLICK_POSITION", 0);
        scrollToComments = intent.getBooleanExtra("KEY_INFORMATION_SCROLL_TO_COMMENTS", false);

        // A bean allows the player to be set up before any network call.
        final InformationBean bean = (InformationBean) intent.getSerializableExtra("information_detail_bean");
        if (bean != null) {
            channelId = bean.f_channelId;
            statsReporter.setSubSource(channelId);
            // Channel id -2 marks the special channel.
            isSpecialChannel = bean.f_channelId == -2L;
            channelType = bean.f_channelType;
            statsReporter.setSubSource(channelId);
            boolean isVid = bean.f_isVideo == 1;
            infoId = bean.f_infoId;
            webView.setPageId(infoId);
            isOutComment = bean.f_isOutCom == 1;
            authorId = bean.mAuthorId;
            isBilibiliVideo = bean.f_isBilibliVideo == 1;
            initVideoPlayer(isVid, bean.f_sVid, bean.f_title, isBilibiliVideo, bean.f_playTimes,
                    bean.f_isUrl, bean.f_playUrl);
        }

        // First pass based on the bean's isOutCom. bindInfoDetail repeats it with the server's
        // value.
        updateReadModeState();

        bindListScroll();
        // Created after bindListScroll and before any branch, so every launch mode can init it.
        commentPanel = new InformationCommentController();
        // Chat-share mode: all ids come from the JSON share config. A missing or malformed config
        // closes the page, and the method returns here so the other modes are skipped.
        if (fromChatShare) {
            String shareConfig = intent.getStringExtra("KEY_SHARE_INFO_CONFIG");
            if (TextUtils.isEmpty(shareConfig)) {
                finish();
                return;
            }

            try {
                JSONObject shareJson = new JSONObject(shareConfig);
                infoId = JsonUtils.getLongOr(shareJson, "infoId", -1L);
                commentTargetId = shareJson.optString("targetId");
                modId = shareJson.optInt("modId");
                eventId = shareJson.optInt("eventId");
                commentSource = shareJson.optInt("source");
                commentDomain = shareJson.optString("domain");
                infoIsNew = shareJson.optInt("isNew");
                // A negative shared count hides the count view; zero or more is shown as-is.
                int shareCommentCount = shareJson.optInt("commentAmount");

                if (shareCommentCount >= 0) {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentNumView.setText(JsonUtils.formatCount(shareCommentCount));
                    commentCountText.setText(JsonUtils.formatCount(shareCommentCount) + "条评论");
                    commentCount = shareCommentCount;
                } else {
                    commentCountView.setVisibility(View.GONE);
                }

                // The detail request is sent before commentPanel.init, but its callback runs later
                // on the UI thread.
                loadInfoDetail(infoId);

                // The arguments are the values at this moment. infoTitle and authorId are assigned
                // later by bindInfoDetail, and those later assignments do not reach what is passed
                // here.
                commentPanel.init(this, webView, commentListView, commentInput, sendButton, commentIcon, commentNumView,
                        commentTargetId, infoId, eventId, modId, infoTitle, authorId);

                commentPanel.setTitleProvider(() -> getCommentCountForHeader());
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }

            return;
        }

        // eventId and modId are used as bases for statistic offsets such as +28, +31, +37 and +38.
        eventId = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        openSource = intent.getIntExtra("KEY_INFORMATION_OPEN_SOURCE", 0);

        // Home-function mode: ids and comment settings are parsed from the JSON param, which also
        // starts loadBasicInfoDetail.
        if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_HOMEPAGEFUNCTION_PARAM")) {
            commentCountView.setVisibility(View.GONE);
            int gameId = intent.getIntExtra("game_ID", -1);
            String name = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
            if (!TextUtils.isEmpty(name)) {
                setTitle(name);
            }
            parseHomeFunctionParams();
            StatisticsReporter2.reportHomeFunctionOpen(name, gameId);
            commentPanel.init(this, webView, commentListView, commentInput, sendButton, commentIcon, commentNumView,
                    commentTargetId, infoId, eventId, modId, infoTitle, authorId);
            commentPanel.setTitleProvider(() -> getCommentCountForFooter());
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("iInfoId")) {
            commentCountView.setVisibility(View.GONE);
            infoId = intent.getLongExtra("iInfoId", 0L);
            // An explicit -1 id closes the page with an error toast.
            if (infoId == -1L) {
                showToast("参数异常，请稍后重试");
                finish();
                return;
            }
            loadedByInfoId = true;
            loadBasicInfoDetail(infoId);
            commentPanel.init(this, webView, commentListView, commentInput, sendButton, commentIcon, commentNumView,
                    commentTargetId, infoId, eventId, modId, infoTitle, authorId);
        } else {
            // Default bean mode: the comment backend settings come from MmkvPrefs instead of the
            // intent.
            commentTargetId = intent.getStringExtra("information_comment_target_id");
            commentSource = MmkvPrefs.getInstance().getInt2("comment_source_value");
            commentDomain = MmkvPrefs.getInstance().getString4("comment_read_domain");

            // Sets the initial count before loadInfoDetail, which compares the network "comments"
            // value against commentCount.
            updateCommentCount(intent, bean);

            if (bean != null) {
                infoIsNew = bean.f_isNew;
                infoId = bean.f_infoId;
                loadInfoDetail(infoId);
            }

            commentPanel.init(this, webView, commentListView, commentInput, sendButton, commentIcon, commentNumView,
                    commentTargetId, infoId, eventId, modId, infoTitle, authorId);
            // Comments added inside the controller bump the shared count and both labels here.
            commentPanel.setActionListener(new InformationCommentController.CommentActionListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onCommentAdded(Comment comment) {
                    commentCount = commentCount >= 0 ? commentCount + 1 : 1;
                    commentNumView.setText(JsonUtils.formatCount(commentCount));
                    commentCountText.setText(JsonUtils.formatCount(commentCount) + "条评论");
                }
            });
            commentPanel.setTitleProvider(() -> getCommentCountForTitle());
        }
    }

    /**
     * Configures the WebView, its clients and JS bridges. A background task refreshes cookies and
     * then binds the cached detail.
     */
    private void initWebView() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222222211111");

        // Cookies are refreshed before the cached bind, so loadInnerHtml runs with current
        // cookies.
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                refreshWebCookies();
                loadCachedDetail();
            }
        }, ThreadPool.Priority.HIGH);

        // Remote WebView debugging is turned on only for debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Console messages are logged only when the environment is switchable. The alert handler
        // is also overridden here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (EnvironmentManager.isSwitchable()) {
                    TLog.d("WebConsoleMessage",
                            String.format("[%s] sourceID: %s lineNumber: %d message: %s",
                                    consoleMessage.message(),
                                    consoleMessage.sourceId(),
                                    consoleMessage.lineNumber(),
                                    consoleMessage.message()));
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true after finish suppresses the alert dialog on a closing activity.
                if (isFinishing()) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (InformationHooks.getWebDelegate() != null) {
                    InformationHooks.getWebDelegate().runScript(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Visible bottom as a share of rendered height. For example, a 1000 px view at
                // scroll 0 with content height 2000 and scale 2.0 gives 1000 * 100 / 4000 = 25.
                readPercent = (webView.getHeight() + webView.getWebScrollY()) * 100.0F
                        / (webView.getContentHeight() * webView.getScale());
                Log.d("InformationDetailActivity", "contentHeight:" + webView.getContentHeight());
                webView.recalculate();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                if (InformationHooks.getWebDelegate() != null) {
                    InformationHooks.getWebDelegate().loadPage(view, url);
                }
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failedUrl) {
                super.onReceivedError(view, errorCode, description, failedUrl);
                // Retry first loads an empty URL, then after 200 ms reloads the failed URL and
                // hides the status view.
                statusView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.loadUrl("");
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(failedUrl);
                                statusView.hide();
                            }
                        }, 200L);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that WebUrlHandler takes over are not loaded here; all others stay in this
                // WebView.
                if (WebUrlHandler.handleUrl(InformationDetailActivity.this, url)) {
                    return true;
                }
                return false; //强制web内核加载,防止跳转浏览器
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                WebSafeDownloadHelper.startDownload(InformationDetailActivity.this, url);
            }
        });
        webView.setScrollListener(new InfoDetailCalScrollWebView.ScrollListener() {
            @Override
            public void onScrollTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollBottom(int l, int t, int oldl, int oldt) {
                // Reaching the bottom records 100 percent.
                readPercent = 100.0F;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Once 100 is recorded it is kept, so scrolling back up does not lower the
                // reported percentage.
                if (readPercent == 100.0F) {
                    return;
                }
                readPercent = (webView.getHeight() + webView.getWebScrollY()) * 100.0F
                        / (webView.getContentHeight() * webView.getScale());
            }
        });

        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2222222222222");

        // Removed before the settings are applied. registerJsInterfaces removes them again after
        // adding the delegate's objects.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        // The network cache is bypassed; the article body is reloaded from the inner.html file.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // A vendor token is rewritten in the user agent in three casings. The ";GameHelper" suffix
        // below reads the current value, so it is appended after any rewrite.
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
        settings.setUserAgent(settings.getUserAgentString() + ";" + "GameHelper");

        if (webView.getX5WebViewExtension() != null) {
            TLog.d("TGT", "CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            TLog.d("TGT", "CoreVersion");
        }

        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222223333333");
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222224444444");
        // Registered last, after all settings, so the delegate's bridge objects are in place
        // before any page loads.
        registerJsInterfaces(InformationHooks.getWebDelegate().collectParams(this, webView));
    }

    /**
     * Treats the soft keyboard as open when it hides more than 100 dp of the screen.
     */
    private boolean isKeyboardVisible(View root) {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        DisplayMetrics displayMetrics = root.getResources().getDisplayMetrics();
        // For example, density 3.0 gives a 300 px threshold; a 2400 px screen with the visible
        // frame ending at 1500 leaves 900 px hidden, so the keyboard counts as open.
        return displayMetrics.heightPixels - r.bottom > displayMetrics.density * 100.0F;
    }

    /**
     * Returns null to satisfy the Unit return type. Most branches do nothing once the activity is
     * dead.
     */
    private Unit handleEventId(EventId id, Object eventArg) {
        String callback = null;
        switch (id) {
            case ON_RSS_COLUMN_SUCCESS: {
                if (ViewUtils.isActivityDead(InformationDetailActivity.this)) {
                    return null;
                }

                // The JS function name was saved by the page. It is called with no arguments as
                // "javascript:name()".
                callback = MmkvPrefs.getInstance().getString4("KEY_RSS_COLUMN_CALLBACK");
                if (!TextUtils.isEmpty(callback) && webView != null) {
                    webView.loadUrl("javascript:" + callback + "()");
                }
            }
            break;
            case ON_UNRSS_COLUMN_SUCCESS: {
                if (ViewUtils.isActivityDead(InformationDetailActivity.this)) {
                    return null;
                }

                callback = MmkvPrefs.getInstance().getString4("KEY_UNRSS_COLUMN_CALLBACK");
                if (!TextUtils.isEmpty(callback) && webView != null) {
                    webView.loadUrl("javascript:" + callback + "()");
                }
            }
            break;
            case ON_CLOSE_INFORMATION_DETAIL: {
                finish();
            }
            break;
            case ON_ACCOUNT_SWITCH: {
                if (ViewUtils.isActivityDead(InformationDetailActivity.this)) {
                    return null;
                }
                // After an account switch, cookies are refreshed and the stored HTML is reloaded,
                // except when GameManager.isNewCommon is true.
                if (!GameManager.isNewCommon()) {
                    refreshWebCookies();
                    loadInnerHtml();
                }
            }
            break;
            case ON_JS_POST_EVENT: {
                // Only String payloads are parsed. Malformed JSON or any other error is caught and
                // printed.
                if (ViewUtils.isActivityDead(InformationDetailActivity.this) || !(eventArg instanceof String)) {
                    return null;
                }
                try {
                    JSONObject eventJson = new JSONObject((String) eventArg);
                    String name = eventJson.optString("name");
                    if ("collectInfo".equals(name)) {
                        JSONObject dataJson = eventJson.optJSONObject("param");
                        if (dataJson != null && JsonUtils.getLong(dataJson,
                                "iInfoId") == infoId) {
                            isCollected = dataJson.optInt("collect") == 1;
                            if (collectButton != null) {
                                collectButton.setSelected(isCollected);
                                if (isCollected) {
                                    collectButton.setText(getString(StringIds.collected));
                                } else {
                                    collectButton.setText(getString(StringIds.collect));
                                }
                            }
                        }
                    } else if ("thumbInfo".equals(name)) {
                        JSONObject dataJson = eventJson.optJSONObject("param");
                        if (dataJson != null && JsonUtils.getLong(dataJson,
                                "iInfoId") == infoId) {
                            isLiked = dataJson.optInt("thumb") == 1;
                            // Liking adds 1; unliking subtracts 1 but never goes below 0. For
                            // example, 0 stays 0 on unlike.
                            likeCount = isLiked ? likeCount + 1 : (likeCount > 0 ? likeCount - 1 : likeCount);
                            updateLikeView(isLiked, likeCount);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            break;
            case ON_ADD_FRIEND: {
                FollowCallback followCallback = new FollowCallback(InformationDetailActivity.this);
                // The follow and unfollow callbacks are posted 10 ms later on the main thread.
                MainThreadHandler.getHandler().postDelayed(followCallback, 10L);
            }
            break;
            case ON_DEL_FRIEND: {
                UnfollowCallback unfollowCallback = new UnfollowCallback(InformationDetailActivity.this);
                MainThreadHandler.getHandler().postDelayed(unfollowCallback, 10L);
            }
            break;
            default:
                break;
        }
        return null;
    }

    /**
     * Routes EventReportSuccess to the comment controller. Type 4 sets the filter and type 5 sets
     * the sort order.
     */
    private Unit handleEvent(Object event) {
        Log.d("InformationDetailActivity", "onEvent:" + event);
        if (event instanceof EventReportSuccess) {
            EventReportSuccess e = (EventReportSuccess) event;
            String originKey = e.getOriginKey();
            if (originKey != null) {
                // The value is the second "_"-separated token. For example, "x_hot_1" gives "hot";
                // keys with no "_" are ignored.
                String[] values = originKey.split("_");
                if (values.length > 1) {
                    String from = values[1];
                    if (e.getType() == 4) {
                        commentPanel.setFilter(from);
                    } else if (e.getType() == 5) {
                        commentPanel.setSortOrder(from);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Empty target for the floating bar's click listener.
     */
    private static void onEmptyClick(View v) {
    }

    /**
     * Opens the guideline page only when the setting has a non-empty URL.
     */
    private void openGuideline(View view) {
        String toUrl = GameSettingCacheManager.getString("guidelineH5Url", "");
        if (!TextUtils.isEmpty(toUrl)) {
            PageRouter.openUrl(this, toUrl);
        }
    }

    /**
     * The three count getters return the same formatted commentCount. Each launch mode gives one
     * of them to commentPanel as its title provider.
     */
    private String getCommentCountForHeader() {
        return JsonUtils.formatCount(commentCount);
    }

    private String getCommentCountForFooter() {
        return JsonUtils.formatCount(commentCount);
    }

    private String getCommentCountForTitle() {
        return JsonUtils.formatCount(commentCount);
    }

    /**
     * Runs on the background thread started in initWebView. It binds the cached detail on the UI
     * thread so the page shows before the network copy arrives.
     */
    private void loadCachedDetail() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData start");
        final String cache = (String) SimpleCacheUtils.readObject(this, getCacheFileName());
        if (!TextUtils.isEmpty(cache)) {
            JSONObject cacheJson = null;
            try {
                cacheJson = new JSONObject(cache);
            } catch (Exception ignored) {
            }
            // An unreadable cache or an empty JSON object is skipped, leaving the loading view
            // until the network responds.
            if (cacheJson == null || cacheJson.length() < 1) {
                return;
            }
            final JSONObject cachedJson = cacheJson;
            // cachedResponse is set just before the bind, so loadInfoDetail's comparison sees it
            // once the cached copy has been bound.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData cache comm");
                    cachedResponse = cache;
                    bindInfoDetail(cachedJson);
                }
            });
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData end");
    }

    /**
     * Fetches the domain backend's comment total. Both the target id and a usable domain are
     * required.
     */
    private void requestCommentCount() {
        if (!TextUtils.isEmpty(commentTargetId) && !TextUtils.isEmpty(UrlUtils.extractHost(commentDomain))) {
            BusiNetScene scene = new CommentAmountScene(commentTargetId, commentSource, commentDomain);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int globalCode, final int errorCode,
                                     final String msg, final JSONObject responseJson, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (globalCode == 0 && errorCode == 0) {
                                applyCommentCount(responseJson);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendAsync(scene);
        }
    }

    /**
     * Loads the full detail for the bean, chat-share and default modes. Comment fetching starts
     * right away in parallel.
     */
    private void loadInfoDetail(long infoId) {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate start");

        // The cached like state shows immediately, then bindInfoDetail overwrites it with the
        // server's.
        updateLikeState();

        int gameId = currentGame != null ? currentGame.f_gameId : 0;
        InfoDetailScene scene = new InfoDetailScene(infoId, gameId, clickPosition, eventId);
        InformationBean bean = (InformationBean) getIntent().getSerializableExtra("information_detail_bean");
        // Recommendation and channel position params are attached only when the intent carries a
        // bean.
        if (bean != null) {
            Map params = new HashMap<>();
            params.put("algoType", "" + bean.f_recommendedAlgId);
            params.put("recommendId", "" + bean.f_recommendedId);
            params.put("taskId", "" + bean.f_taskId);
            Intent intent = getIntent();
            long type = intent.getLongExtra("information_detail_type", 0L);
            int pos1 = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
            int pos2 = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
            params.put("pos1", pos1);
            params.put("pos2", pos2);
            params.put("type", type);
            scene.putParams(params);
        }
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, final JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && logicCode == 0) {
                            // The network copy is skipped when a cached copy was bound, the
                            // response string is identical, "isNew" is 1, and "comments"
                            // equals the current count.
                            if (!TextUtils.isEmpty(cachedResponse) && data != null) {
                                String response = data.toString();
                                if (cachedResponse.equals(response) && data.optInt("isNew") == 1
                                        && data.optInt("comments", 0) == commentCount) {
                                    Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate equals");
                                    return;
                                }
                            }
                            Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate net come");
                            bindInfoDetail(data);
                        } else {
                            // Retry shows progress and reloads using the current infoId field, not
                            // the parameter.
                            statusView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    statusView.showProgress();
                                    loadInfoDetail(InformationDetailActivity.this.infoId);
                                }
                            });
                        }
                    }
                });

                // The response is cached on the callback thread whenever it succeeds, even when
                // the rebind was skipped.
                if (errCode == 0 && logicCode == 0 && null != data) {
                    cacheDetailJson(data);
                }
            }
        });
        // The request URL is stored for the detail and back statistics.
        infoUrl = scene.getUrl();
        SceneCenter.getInstance().sendWithPriority(scene);
        // Clears the strip and starts the comment requests without waiting for the detail.
        refreshCommentList();
    }

    /**
     * Detail load for the id-only modes: no recommendation params and no cache write. The result
     * goes through handleInfoResponse.
     */
    private void loadBasicInfoDetail(long infoId) {
        int gameId = currentGame != null ? currentGame.f_gameId : 0;
        InfoDetailScene scene = new InfoDetailScene(infoId, gameId, clickPosition, eventId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int logicCode, final String msg, final JSONObject data, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && logicCode == 0) {
                            handleInfoResponse(data);
                        } else {
                            statusView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    statusView.showProgress();
                                    loadBasicInfoDetail(InformationDetailActivity.this.infoId);
                                }
                            });
                        }
                    }
                });
            }
        });
        infoUrl = scene.getUrl();
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void loadInnerHtml() {
        try {
            if (!TextUtils.isEmpty(infoContent)) {
                FileUtil.writeTextFile(this, "inner.html", infoContent, true);
                String filePath = "file:///" + FileUtil.getExistingFilePath(this, "inner.html", true);
                webView.loadUrl(filePath);
            }
        } catch (Exception e) {
            // If writing or loading the file throws, the HTML is loaded directly as data instead.
            try {
                webView.loadDataWithBaseURL("innnerHtml.html", infoContent, "text/html", "utf-8", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Resets the strip and requests hot and latest comments from the backend chosen by infoIsNew.
     * Nothing happens while comments are disabled.
     */
    private void refreshCommentList() {
        if (!isCommentEnabled) {
            return;
        }

        liveComments.clear();
        if (liveCommentAdapter != null) {
            liveCommentAdapter.setComments(liveComments);
        }
        // The infoId backend has no domain guard; the domain backend's requests return early on an
        // empty domain.
        if (infoIsNew == 1) {
            requestHotComments();
            requestLatestCommentList();
            return;
        }
        requestHotCommentIds();
        requestLatestComments();
    }

    /**
     * Opens an interval on the first show. Later shows while one is open keep the original start.
     */
    private void recordWatchState(boolean shown) {
        if (shown && showStartTime <= 0L) {
            showStartTime = System.currentTimeMillis();
            Log.d("CAN_TEST", "save start show time:" + showStartTime);
        }
        // The interval closes only when neither video nor web is visible. For example, video shown
        // at 0 s, web shown at 2 s, video hidden at 5 s and web hidden at 8 s add 8000 ms.
        if (!shown && !isVideoShown && !isWebShown) {
            accumulateWatchTime();
        }
    }

    /**
     * Passes the uin and account type of the current role to the web delegate's cookie refresh,
     * falling back to the logged-in account.
     */
    private void refreshWebCookies() {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null) {
            InformationHooks.getWebDelegate().onTabChanged(currentRole.f_uin, currentRole.f_accountType);
            return;
        }
        Account account = AccountManager.getCurrentAccount();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = refreshCookies");
        InformationHooks.getWebDelegate().onTabChanged(account.getUin(), account.getLoginAccountType());
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = refreshCookies end");
    }

    /**
     * Handles the basic detail response. It either redirects to a web page or sets up comments and
     * binds the detail.
     */
    protected void handleInfoResponse(JSONObject response) {
        if (response == null) {
            showToast("数据异常，请稍候再试");
            finish();
            return;
        }
        // A null response closes the page; a response without data only shows the toast and keeps
        // the page open.
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            showToast("数据异常，请稍候再试");
            return;
        }
        InformationBean bean = new InformationBean(data);
        // The parsed bean is cached and kept in infoBean, which shareInformation uses as a
        // fallback.
        InfoCacheStorage.getInstance().update(bean);
        infoBean = bean;
        // Redirect articles open a web page with title, icon and summary and close this page.
        if (data.optInt("sIsRedirect") == 1) {
            commentCountView.setVisibility(View.GONE);
            Intent intent = PageRouter.createIntent(this);
            String redirectAddress = data.optString("sRedirectAddress");
            String iconUrl = data.optString("sImageAbbrAddrMiddle");
            String summary = data.optString("sSubContent");
            intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);

            String title;
            // The home-function name takes priority over the article title.
            if (getIntent().hasExtra("KEY_HOMEPAGEFUNCTION_NAME")) {
                title = getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
            } else {
                title = data.optString("sTitle");
            }

            if (TextUtils.isEmpty(summary)) {
                summary = title;
            }

            intent.putExtra("key_webview_title", title);
            intent.putExtra("open_url", redirectAddress);
            intent.putExtra("icon", iconUrl);
            intent.putExtra("summary", summary);
            intent.putExtra("infoId", infoId);
            intent.putExtra("title", title);
            intent.putExtra("url", redirectAddress);
            startActivity(intent);
            finish();
        } else {
            // Comment type 1 turns comments on, given a target id or the infoId backend.
            commentTargetId = data.optString("iCmtAticleId");
            int commentType = data.optInt("iCmtType", -1);
            // Only the domain backend needs a separate count request; the infoId backend gets its
            // count from the detail.
            if (commentType == 1 && (!TextUtils.isEmpty(commentTargetId)
                    || infoIsNew == 1)) {
                commentCountView.setVisibility(View.VISIBLE);
                if (infoIsNew == 0) {
                    requestCommentCount();
                }
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            // Comments are requested before the bind, which later sets up the list mode from the
            // count view visibility.
            refreshCommentList();
            bindInfoDetail(response);
        }
    }

    /**
     * Result code 100 makes the infoId backend bump the count locally, while the domain backend
     * re-fetches it from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes change nothing here.
        if (resultCode == 100) {
            if (infoIsNew == 1) {
                commentCount = commentCount >= 0 ? commentCount + 1 : 1;
                commentNumView.setText(JsonUtils.formatCount(commentCount));
                commentCountText.setText(JsonUtils.formatCount(commentCount) + "条评论");
            } else {
                requestCommentCount();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back leaves full screen first, then steps back through the WebView history, and only then
     * closes the page.
     */
    @Override
    public void onBackPressed() {
        // A full-screen container in the layout means the video is in full screen.
        if (findViewById(BizInfoResourceIds.fullScreenContainer) != null) {
            videoPlayerView.exitFullScreen();
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Loading an empty URL blanks the page before it closes.
            if (webView != null) {
                webView.loadUrl("");
            }
            Intent intent = getIntent();

            int infoChannel = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
            int infoSubChannel = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
            StatisticsReporter2.reportBannerPosition("" + infoTitle, infoUrl, infoId, eventId + 38, modId, isVideoMode ? 1 : 0, loadedByInfoId ? 1 : 0,
                    infoChannel, infoSubChannel, clickPosition);
            // If the parent's back handling throws, the page is finished directly.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * One handler for every view that registered this activity as its click listener, dispatched
     * by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In list mode the comment entry switches back to the article; otherwise it opens the
        // comment page with request code 1.
        if (id == BizInfoResourceIds.commentEntry) {
            if (commentPanel != null && commentPanel.isListMode()) {
                commentPanel.toggleArticleMode();
            } else {
                Intent intent = new Intent(this, InformationCommentActivity.class);
                intent.putExtra("information_comment_target_id", commentTargetId);
                intent.putExtra("information_detail_title", "" + infoTitle);
                intent.putExtra("KEY_INFORMATION_INFO_ID", infoId);
                intent.putExtra("KEY_COMMENT_NEW", infoIsNew);
                // Backend settings are passed on only in the id-based and chat-share modes.
                if (loadedByInfoId || fromChatShare) {
                    intent.putExtra("comment_source_value", commentSource);
                    intent.putExtra("comment_read_domain", commentDomain);
                    intent.putExtra("fromBanner", true);
                }
                // The result returns through onActivityResult, which updates the count.
                startActivityForResult(intent, 1);
            }
        } else if (id == BizInfoResourceIds.sendButton) {
            int gameId = currentGame != null ? currentGame.f_gameId : 0;
            // Nothing is sent unless RoleRouter.isBindRole confirms a bound role for the current
            // game.
            if (RoleRouter.isBindRole(gameId, this)) {
                // A pending reply in list mode goes to the controller; otherwise infoIsNew selects
                // the backend.
                if (commentPanel != null && commentPanel.isListMode() && commentPanel.replyPending) {
                    commentPanel.sendReply();
                } else if (infoIsNew == 1) {
                    sendCommentAsRole();
                } else {
                    sendCommentText();
                }
            }
        } else if (id == BizInfoResourceIds.moreButton) {
            // Builds the more-options popup: collect or uncollect, share, and pin for users with
            // clubType 1.
            final ActionPopup popup = new ActionPopup(getApplicationContext(), ViewIds.morePopupLayout);
            final int spacing = DensityUtils.dpToPx(getApplicationContext(), 10.0F);
            int collectId = BizInfoResourceIds.popupCollect;
            popup.setText3(collectId, isCollected ? "取消收藏" : "收藏");
            Drawable collectedIcon = SkinResources.getDrawable2(this, InfoDrawableIds.collectedIcon);
            Drawable uncollectedIcon = SkinResources.getDrawable2(this, InfoDrawableIds.uncollectedIcon);
            popup.setTextDrawable(collectId, isCollected ? collectedIcon : uncollectedIcon, spacing, Direction.LEFT);
            popup.setTextPadding(collectId, spacing, Direction.LEFT);
            popup.setTextPadding(collectId, spacing, Direction.RIGHT);
            popup.bindClick(collectId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (isCollected) {
                        removeFromCollection();
                    } else {
                        addToCollection();
                    }
                }
            });

            Drawable shareIcon = SkinResources.getDrawable2(getApplicationContext(), InfoDrawableIds.shareIcon);
            int shareId = BizInfoResourceIds.popupShare;
            popup.setTextDrawable(shareId, shareIcon, spacing, Direction.LEFT);
            popup.setTextPadding(shareId, spacing, Direction.LEFT);
            popup.setTextPadding(shareId, spacing, Direction.RIGHT);
            popup.setText3(shareId, "分享");
            popup.bindClick(shareId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    shareInformation();
                }
            });

            // The pin entry is shown only when the user's own contact has clubType 1.
            AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
            if (mySelf != null && mySelf.f_clubType == 1) {
                int topId = BizInfoResourceIds.popupTop;
                popup.setViewVisibility(topId, View.VISIBLE);
                popup.setText3(topId, "置顶");
                popup.setTextDrawable(topId, SkinResources.getDrawable2(this, InfoDrawableIds.pinIcon), spacing, Direction.LEFT);
                popup.setTextPadding(topId, spacing, Direction.LEFT);
                popup.setTextPadding(topId, spacing, Direction.RIGHT);
                popup.bindClick(topId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        pinComment();
                    }
                });
            }

            popup.showAtOffset(v, 0, DensityUtils.dpToPx(getApplicationContext(), 5.0F));
        } else if (id == BizInfoResourceIds.liveCommentToggle) {
            // The switch state is read before flipping, so updateCommentVisibility can tell
            // whether the strip was just turned on.
            boolean liveCommentMode = !readModeHelper.isCommentOpen();
            if (isCommentEnabled) {
                isCommentEnabled = false;
                readModeHelper.closeComment();
            } else {
                isCommentEnabled = true;
                readModeHelper.openComment();
            }

            updateCommentVisibility(liveCommentMode);
        } else if (id == BizInfoResourceIds.likeButton) {
            // Unlike is sent when already liked. Its callback updates the count, the cache and
            // then the view.
            if (isLiked) {
                BaseNetScene scene = new AddLikeScene(infoId, 0);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int logicCode, String msg, JSONObject data, Object userData) {
                        if (errCode == 0 && logicCode == 0) {
                            isLiked = false;
                            likeCount--;

                            InformationBean infoBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
                            if (infoBean != null) {
                                infoBean.f_isLiked = 0;
                                infoBean.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().update(infoBean);
                            } else {
                                // With no cached item, a new bean with count 0 is added.
                                infoBean = new InformationBean();
                                infoBean.f_isLiked = 0;
                                infoBean.f_likedCount = 0;
                                InfoCacheStorage.getInstance().add(infoBean);
                            }

                            updateLikeView(false, likeCount);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
                StatisticsReporter2.reportInfoTarget("22601", infoId, null);
            } else {
                BaseNetScene scene = new AddLikeScene(infoId, 1);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int logicCode, String msg, JSONObject data, Object userData) {
                        if (errCode == 0 && logicCode == 0) {
                            isLiked = true;
                            likeCount++;

                            InformationBean infoBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, infoIsNew);
                            if (infoBean != null) {
                                infoBean.f_isLiked = 1;
                                infoBean.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().update(infoBean);
                            } else {
                                infoBean = new InformationBean();
                                infoBean.f_isLiked = 1;
                                infoBean.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().add(infoBean);
                            }

                            // The like animation also switches the icon's skin, so the count is
                            // updated here without calling updateLikeView.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playLikeAnimation();
                                    likeCountView.setText(JsonUtils.formatCount(likeCount));
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
                StatisticsReporter2.reportInfoTarget("22600", infoId, null);
            }
        } else if (id == BizInfoResourceIds.videoCollectButton) {
            if (isCollected) {
                removeFromCollection();
            } else {
                addToCollection();
            }
        } else if (id == BizInfoResourceIds.videoShareButton) {
            shareInformation();
        }
    }

    /**
     * currentGame and statsReporter are set before initViews because initViews and its helpers
     * read both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart");
        super.onCreate(savedInstanceState);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart00000");
        getWindow().setFormat(-3);
        // Snapshot of the game at open time; later game switches do not change it.
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart0000111");
        // Must exist before initViews calls setSubSource on it.
        statsReporter = new ExposureReporter();
        // A failure to set the window flags is printed and creation continues.
        try {
            getWindow().setFlags(16777216, 16777216);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart11");
        setContentView(ViewIds.activityLayout);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart22");
        // Views must exist before events can arrive, so event registration comes after this.
        initViews();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart33");
        // Events are registered after the views exist, because the handlers use webView,
        // collectButton and commentPanel.
        registerEventListeners();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreateend");
    }

    /**
     * Sends the read statistics, tears down the WebView, the live strip and the player, stores the
     * video position, then sends the stay statistics.
     */
    @Override
    protected void onDestroy() {
        // Sent before the WebView is torn down, so the page height is still known.
        reportReadStat();
        int webHeight = webView == null ? 0 : webView.getCalculatedHeight();
        if (webView != null) {
            // The WebView is stopped, detached from its parent and destroyed; its field is set to
            // null.
            try {
                webView.stopLoading();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                // The delegate receives onPageStarted with a null URL after the view has been
                // detached.
                if (InformationHooks.getWebDelegate() != null) {
                    InformationHooks.getWebDelegate().loadPage(webView, null);
                }
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The watcher is removed and the field set to null.
        commentInput.removeTextChangedListener(commentTextWatcher);
        commentTextWatcher = null;
        StatisticsReporter2.flushReports();
        StatisticsReporter2.reportPageLeave(eventId + 37);
        // Cancels pending runnable ticks so none run after destroy.
        if (liveCommentHandler != null) {
            liveCommentHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (videoPlayerView != null) {
                videoPlayerView.stopPlayer();
                videoPlayerView.release();
                // The position is stored only when onStop captured a positive one.
                if (videoSeekPosition > 0L) {
                    ConfigVideo video = videoPlayerView.getConfig();
                    if (video != null) {
                        video.f_seekTo = videoSeekPosition;
                        ConfigVideoStorage.getInstance().addOrUpdate(video);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isVideoMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (isVideoMode) {
            boolean played = videoPlayerView != null ? videoPlayerView.hasPlayed() : false;
            statsReporter.reportStayTime(infoId, openSource, stayDuration, played);
        } else {
            int readHeight = commentPanel == null ? 0 : commentPanel.getAvailableHeight();
            // The read height is capped at the page height; reading to the end is reported when
            // they are equal. For example, page 3000 and read 3500 give 3000, which counts as read
            // to the end.
            if (readHeight > webHeight) {
                readHeight = webHeight;
            }
            statsReporter.reportPlayProgress(infoId, openSource, stayDuration, webHeight, readHeight,
                    commentPanel == null ? false : commentPanel.isScrolled(), readHeight == webHeight);
        }
        super.onDestroy();
    }

    /**
     * Closes the watch interval, publishes watch time, adds to stay time, and pauses the WebView
     * and the player.
     */
    @Override
    protected void onPause() {
        // Watch time goes into the intent as "webReadTime" and is reset, so each pause carries
        // only its own share.
        if (getIntent() != null) {
            accumulateWatchTime();
            getIntent().putExtra("webReadTime", totalWatchContentTime);
            totalWatchContentTime = 0L;
        }
        super.onPause();
        // Adds the time since the last resume. For example, a resume at 5000 ms and a pause at
        // 65000 ms add 60000 ms.
        stayDuration += System.currentTimeMillis() - resumeTimestamp;
        // Without the X5 extension, WebView onPause is called through reflection; any reflection
        // failure is printed.
        if (webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The player is paused only if it is playing or still preparing.
        if (videoPlayerView != null && (videoPlayerView.isPlaying() || videoPlayerView.isPreparing())) {
            videoPlayerView.pause();
        }
    }

    /**
     * Restarts stay timing and resumes the WebView and any active video.
     */
    @Override
    protected void onResume() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumestart");
        super.onResume();
        // The stay timer restarts at each resume and is closed in onPause.
        resumeTimestamp = System.currentTimeMillis();
        if (webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (videoPlayerView != null && (videoPlayerView.isPlaying() || videoPlayerView.isPreparing())) {
            videoPlayerView.resume();
        }
        // Returning false removes the idle handler after its first run, so it logs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumerenderend");
                return false;
            }
        });
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumeend");
    }

    /**
     * Records the playback position and pauses the player when leaving the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayerView != null && (videoPlayerView.isPlaying() || videoPlayerView.isPreparing())) {
            long position = videoPlayerView.getPlayPosition();
            // A zero or negative position keeps the previous value, so a player that reports no
            // position does not erase a saved one.
            videoSeekPosition = position <= 0L ? videoSeekPosition : position;
            videoPlayerView.setSeekTo(videoSeekPosition);
            videoPlayerView.pause();
        }
    }
}
