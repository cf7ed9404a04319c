/*
 * One moment card of the first feed generation: a vertical layout (layout_feed_item) with the
 * title section, a content holder that gets the content view for the feed's type from
 * ContentViewFactory, the attach section (time, likes, comment count) and the comment section.
 * setup/init/setupViews/initViews hand the activity and ContextWrapper to the sections; the bind
 * methods fill them from a FeedItem, and updateFeed/refreshView/bindOperateAndComments refresh
 * only likes (2), comments (3) or both (1) after an action. The list asks it where it sits
 * (getViewTop, getVideoTop, getCenterOffset) to pick the card whose video may play.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;

public class FeedItemView extends LinearLayout {

    private Activity activity;
    private ContextWrapper contextWrapper;
    private FeedItem feedItem;
    private TitleSimpleView titleView;
    private ViewGroup contentLayout;
    private AttachSimpleView attachView;
    private CommentSimpleView commentView;
    private ContentBaseView contentView;
    private int contentType = -1;
    private ContentBaseView.ClickCallback contentCallback;
    private boolean active;

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(MomentResIds.titleSimpleView);
        contentLayout = findViewById(MomentResIds.feedContentLayout);
        attachView = findViewById(MomentResIds.attachSimpleView);
        commentView = findViewById(MomentResIds.commentSimpleView);
    }

    public void setup(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        if (titleView != null) {
            titleView.setup(activity, contextWrapper);
        }
        if (attachView != null) {
            attachView.setup(activity, contextWrapper);
        }
        if (commentView != null) {
            commentView.setup(activity, contextWrapper);
        }
    }

    public void init(Activity activity, ContextWrapper contextWrapper) {
        setup(activity, contextWrapper);
    }

    public void setupViews(Activity activity, ContextWrapper contextWrapper) {
        setup(activity, contextWrapper);
    }

    public void initViews(Activity activity, ContextWrapper contextWrapper) {
        setup(activity, contextWrapper);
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

    public void bindData(FeedItem item) {
        this.feedItem = item;
        if (item == null) {
            return;
        }
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleView.bindData(item);
        }
        bindContent(item);
        bindOperateAndComments(item, 1);
    }

    public void bindItem(FeedItem item) {
        bindData(item);
    }

    public void bindFeed(FeedItem item, int mode) {
        this.feedItem = item;
        bindOperateAndComments(item, mode);
    }

    public void refreshFeed(FeedItem item) {
        bindData(item);
    }

    public void updateFeed(FeedItem item) {
        bindData(item);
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
        if (item == null) {
            return;
        }
        if (attachView != null && attachView.getVisibility() == VISIBLE) {
            attachView.bindWithMode(item, mode);
        }
        if (commentView != null && commentView.getVisibility() == VISIBLE) {
            commentView.bindWithMode(item, mode);
        }
    }

    /** Reuses the content view while the feed type stays the same, else makes a new one. */
    @SuppressWarnings("unchecked")
    private void bindContent(FeedItem item) {
        if (contentLayout == null || activity == null) {
            return;
        }
        int type = item.f_type == 7 && item.forwardFeed != null ? 700 + item.forwardFeed.f_type : item.f_type;
        if (contentView == null || type != contentType) {
            contentLayout.removeAllViews();
            contentView = new ContentViewFactory(getContext()).createContentView(item);
            contentView.setup(activity, contextWrapper);
            contentView.setCallback(contentCallback);
            contentLayout.addView(contentView);
            contentType = type;
        }
        contentView.bindData(item);
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active && contentView instanceof ContentVideoView) {
            ((ContentVideoView) contentView).resumeOnShow();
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
        if (!(contentView instanceof ContentVideoView)) {
            return -1;
        }
        return getTop() + (contentLayout != null ? contentLayout.getTop() : 0);
    }

    /**
     * How far the content's centre lies from the top of the list when the content is fully on
     * screen; -1 otherwise (no video, or partly hidden).
     */
    public int getCenterOffset() {
        if (!(contentView instanceof ContentVideoView)) {
            return -1;
        }
        Rect rect = new Rect();
        View content = contentLayout;
        if (content == null || !content.getLocalVisibleRect(rect) || rect.height() < content.getHeight()) {
            return -1;
        }
        return getTop() + content.getTop() + content.getHeight() / 2;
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
