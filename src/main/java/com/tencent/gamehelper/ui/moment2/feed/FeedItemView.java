/*
 * Holds the section views of one feed card and handles taps on the card. A tap on video content
 * pauses playback. Any other tap opens the detail screen through the static openDetail, which
 * works out the game id and circle id from the item's JSON fields, reports stats and starts
 * SingleMomentActivity. In both cases the registered content callback is told afterwards. A
 * main-thread handler refreshes the video play state when a start-play message arrives. openDetail
 * writes the ids it resolves back into the shared ContextWrapper and FeedItem, so callers see
 * those changes after it returns.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.VoteController;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.CircleLabelView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.LabelSimpleView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemHolder;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemInfo;
import com.tencent.gamehelper.ui.moment2.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment2.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment2.section.ContentVideoView;
import com.tencent.gamehelper.ui.moment2.section.OperateSimpleView;
import com.tencent.gamehelper.ui.moment2.section.ViewFilter;
import com.tencent.gamehelper.ui.moment2.util.MomentContextUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedItemView extends LinearLayout implements FeedItemHolder {

    private LabelSimpleView labelView;

    private TitleSimpleView titleView;

    private AttachSimpleView attachView;

    private OperateSimpleView operateView;

    private CircleLabelView circleLabelView;

    private TextView topCircleNameView;

    private TextView operateCircleNameView;

    private TextView leftCircleNameView;

    private FrameLayout topCircleContainer;

    private FrameLayout bottomCircleContainer;


    private SectionView sectionView;

    private ContentBaseView contentView;

    private QuestionItemView questionView;

    private FeedItem feedItem;

    /**
     * Read by onItemClick and handed to openDetail, which dereferences contextWrapper without a
     * null check.
     */
    private ContextWrapper contextWrapper;

    private Activity activity;

    private FeedContentHelper contentFactory;

    private EventHandleHelper eventHelper;

    /**
     * The message what-value the handler clears. handleMessage never checks msg.what, so any
     * message sent to it triggers the refresh.
     */
    private static final int MSG_START_PLAY = 301;

    private ContentBaseView.ClickCallback contentCallback;

    private int screenHeight;

    private FrameLayout contentLayout;

    private int contentType = -1;


    /**
     * Bound to the main looper, so handleMessage and the video view calls inside it run on the UI
     * thread whichever thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dropping the start-play messages still in the queue folds several posts into a
            // single refresh.
            removeMessages(MSG_START_PLAY);
            // Refreshes only while getCenterOffset() is positive and the current content is a
            // ContentVideoView. For any other content the message does nothing.
            if (getCenterOffset() > 0 && contentView instanceof ContentVideoView) {
                ContentVideoView videoView = (ContentVideoView) contentView;
                videoView.refreshPlayState();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick();
        }
    };

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenHeight = DeviceInfoUtils.getDensityDpi(context);
        // The content helper and the event helper are created once for each view, not once for
        // each bound item.
        contentFactory = new FeedContentHelper(context);

        Log.d(FeedItemView.class.getSimpleName(), "FeedItemView");
        initEventHelper();
    }

    /**
     * On a video card a tap pauses the video and does not open the detail page. contentCallback is
     * notified in both branches, after the pause or the navigation.
     */
    private void onItemClick() {
        if (isVideoContent()) {
            pauseVideo();
        } else {
            // 默认进入详情页
            openDetail(activity, feedItem, contextWrapper, 0);
        }
        if (contentCallback != null) {
            // 通知卡片点击事件
            contentCallback.onFinished();
        }
    }

    /**
     * openComment is passed unchanged to SingleMomentActivity. The method changes
     * contextWrapper.circleId and feedItem.f_gameId before it starts the activity.
     */
    public static void openDetail(Activity activity, FeedItem feedItem, ContextWrapper contextWrapper, int openComment) {
        // 聚合游戏时，使用第一个非默认圈子的gameId
        int gameId = contextWrapper.gameId;
        // Only CF-type gathered games read f_feedCircles. For all other games gameId stays the
        // wrapper's value.
        if (GameManager.isCFTypeGatherGame(gameId) && feedItem != null && feedItem.f_feedCircles != null) {
            String circles = feedItem.f_feedCircles;
            try {
                JSONArray jsonArray = new JSONArray(circles);
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int id = jsonObject.optInt("gameId");
                    // Takes the first circle whose gameId differs from the default picked by the
                    // DNF/CF IP checks, or 0 when neither check holds. For example, [{gameId:
                    // default}, {gameId: 20}] gives 20. If every entry equals the default, the
                    // wrapper's id is kept.
                    if (id != (GameManager.isDNFIP() ? 1006 : (GameManager.isCFIP() ? 1001 : 0))) {
                        gameId = id;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs before the circleId fallback below, so the show report sees the wrapper's original
        // circleId.
        int currentIndex = FeedStatHelper.reportFeedShow(feedItem, contextWrapper, false);
        // When the circle id is below 1, the first id in f_feedCleIds is used, so "[35,40]" gives
        // 35. An empty array, bad JSON or a null feedItem leave 0, and that 0 is still written
        // back to the shared wrapper.
        if (contextWrapper.circleId < 1) {
            long circleId = 0;
            try {
                JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
                if (jsonArray.length() > 0) {
                    circleId = jsonArray.optLong(0);
                }
            } catch (Exception e) {
            }
            contextWrapper.circleId = circleId;
        }
        // Overwrites the item's own gameId with the resolved one, so the detail page and any later
        // reader of this FeedItem see it.
        if (feedItem != null) {
            feedItem.f_gameId = gameId;
        }
        SingleMomentActivity.startDetailWithWrapper(activity, contextWrapper.scene, openComment, contextWrapper, currentIndex, feedItem);

        // Reports with the wrapper's gameId, not the one resolved above.
        FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId, feedItem, AppActionType.CLICK);

        // The extra stat is sent only for income type 11. A null feedItem reports momentId 0.
        if (contextWrapper.momentIncomeType == 11) {
            Properties props = new Properties();
            props.put("momentId", feedItem!=null ? feedItem.f_feedId :0);
            GameStat.reportEventWithProperties("720", "27000", props);
        }
    }

    /**
     * removeViewAt runs even when getChildAt returns null, so position must be a valid child
     * index.
     */
    private void clearChildAt(int position) {
        View child = getChildAt(position);
        if (child != null) {
            if (child instanceof ContentBaseView) {
            }
        }
        removeViewAt(position);
    }

    private boolean updateCircleLabel(FeedItem feed) {
        return false;
    }

    private void initEventHelper() {
        // Another card's video stopping or pausing lets this card re-check whether it should play.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_MOMENT_VIDEO_PAUSE)
                .addEventIdHandler((eventId, o) -> {
                    handler.sendEmptyMessage(MSG_START_PLAY);
                    return Unit.INSTANCE;
                });
    }

    private boolean isVideoContent() {
        return contentView instanceof ContentVideoView;
    }

    private void pauseVideo() {
        if (contentView instanceof ContentVideoView) {
            ((ContentVideoView) contentView).pauseVideo();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        labelView = findViewById(R.id.label_simple_view);
        titleView = findViewById(MomentResIds.titleSimpleView);
        attachView = findViewById(MomentResIds.attachSimpleView);
        operateView = findViewById(R.id.operate_simple_view);
        circleLabelView = findViewById(MomentResIds.contentCircleLabel);
        contentLayout = findViewById(MomentResIds.feedContentLayout);
        setOnClickListener(clickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
        handler.removeMessages(MSG_START_PLAY);
    }

    public void init(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        if (labelView != null) {
            labelView.setup(activity, contextWrapper);
        }
        if (titleView != null) {
            titleView.setup(activity, contextWrapper);
        }
        if (attachView != null) {
            attachView.setup(activity, contextWrapper);
        }
        if (operateView != null) {
            operateView.setup(activity, contextWrapper);
        }
        if (circleLabelView != null) {
            circleLabelView.setup(activity, contextWrapper);
        }
    }

    public void setupViews(Activity activity, ContextWrapper contextWrapper) {
        init(activity, contextWrapper);
    }

    public void setContentCallback(ContentBaseView.ClickCallback callback) {
        this.contentCallback = callback;
        if (contentView != null) {
            contentView.setCallback(callback);
        }
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindFeedItem(FeedItemInfo feedItemInfo) {
        if (feedItemInfo instanceof FeedItem) {
            bindData((FeedItem) feedItemInfo);
        }
    }

    public void bindData(FeedItem item) {
        bindData(item, false);
    }

    /** refresh true keeps the content view of the same type and only rebinds it. */
    public void bindData(FeedItem item, boolean refresh) {
        this.feedItem = item;
        if (item == null) {
            return;
        }
        if (labelView != null) {
            labelView.bindData(item);
        }
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleView.bindData(item);
        }
        bindContent(item, refresh);
        if (attachView != null && attachView.getVisibility() == VISIBLE) {
            attachView.bindData(item);
        }
        bindOperateAndComments(item, 1);
        if (circleLabelView != null) {
            circleLabelView.bindData(item);
        }
    }

    public void bindFeed(FeedItem item, boolean refresh) {
        bindData(item, refresh);
    }

    public void refreshFeed(FeedItem item) {
        bindData(item, true);
    }

    /** Colours the keyword in the bound content view's texts. */
    public void updateContentState(int highlightColor, String keyword) {
        if (contentView != null) {
            contentView.onExtraData(highlightColor, keyword);
        }
    }

    /** mode 1 refreshes likes and comments, 2 likes only, 3 comments only. */
    public void updateFeed(FeedItem item, int mode) {
        bindOperateAndComments(item, mode);
    }

    public void refreshView(FeedItem item, int mode) {
        bindOperateAndComments(item, mode);
    }

    public void bindOperateAndComments(FeedItem item, int mode) {
        this.feedItem = item;
        if (item != null && operateView != null && operateView.getVisibility() == VISIBLE) {
            operateView.refresh(item, mode);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindContent(FeedItem item, boolean refresh) {
        if (contentLayout == null || activity == null) {
            return;
        }
        int type = item.f_type == 7 && item.forwardFeed != null ? 700 + item.forwardFeed.f_type : item.f_type;
        if (contentView == null || type != contentType || !refresh) {
            contentLayout.removeAllViews();
            contentView = contentFactory.getContentView(item);
            contentView.setup(activity, contextWrapper);
            contentView.setCallback(contentCallback);
            contentLayout.addView(contentView);
            contentType = type;
        }
        contentView.bindData(item);
    }

    public void setActive(boolean active) {
        if (active) {
            handler.sendEmptyMessage(MSG_START_PLAY);
        }
    }

    /**
     * The page's app bar moved (offset within totalScrollRange); a video content checks its play
     * state again, since it may have scrolled into or out of view.
     */
    public void updateContentScroll(int offset, int totalScrollRange) {
        if (isVideoContent()) {
            handler.sendEmptyMessage(MSG_START_PLAY);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        setActive(visible);
    }

    public void setAutoPlay(boolean autoPlay) {
        setActive(autoPlay);
    }

    public int getViewTop() {
        return getTop();
    }

    /** Top of the video content inside the list, or -1 when the card shows no video. */
    public int getVideoTop() {
        if (!isVideoContent()) {
            return -1;
        }
        return getTop() + (contentLayout != null ? contentLayout.getTop() : 0);
    }

    /**
     * How far the content's centre lies from the top of the list when the content is fully on
     * screen; -1 otherwise (no video, or partly hidden).
     */
    public int getCenterOffset() {
        if (!isVideoContent() || contentLayout == null) {
            return -1;
        }
        Rect rect = new Rect();
        if (!contentLayout.getLocalVisibleRect(rect) || rect.height() < contentLayout.getHeight()) {
            return -1;
        }
        return getTop() + contentLayout.getTop() + contentLayout.getHeight() / 2;
    }

    /** Share of the card's height that is on screen, in percent. */
    public int getVisiblePercent() {
        Rect rect = new Rect();
        if (getHeight() <= 0 || !getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / getHeight();
    }
}
