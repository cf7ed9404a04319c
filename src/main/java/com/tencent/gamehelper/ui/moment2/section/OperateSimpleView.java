/*
 * Draws a moment's bottom action bar with comment, forward and like buttons and their counts, and
 * handles taps on them. bind must run before setFeedItem or refresh, because refresh calls
 * setTimeRange on the CommentParams that bind creates. refresh hides the buttons not listed in
 * interactBtns and, depending on the type, updates the like and forward counts or the comment
 * count. Each tap reports a stat event and then either likes the feed through the adapter
 * listener, opens the comment input or detail page, or starts the share-link page for forwarding.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedOperateSimpleViewBinding;
import com.tencent.gamehelper.immersionvideo.FeedItemUtil;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import java.util.ArrayList;

public class OperateSimpleView extends SectionView<FeedItem> implements View.OnClickListener {

    TextView likeCountView;
    TextView commentCountView;
    TextView forwardCountView;
    PraiseImageView praiseView;
    private ContextWrapper contextWrapper;
    /**
     * Time of the last accepted like tap in milliseconds; 0 means none yet.
     */
    private long lastClickTime=0;
    private CommentParams commentHelper;
    private DialogHelper dialogHelper;

    private FeedOperateSimpleViewBinding binding;
    private FeedItem feedItem;
    private Context context;
    private LinearLayout forwardButton;
    private LinearLayout commentButton;
    private LinearLayout likeButton;
    /**
     * Set through setInterceptor; checked only for comment taps in CF-type gather games.
     */
    private ViewFilter interceptor;



    public OperateSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with this view as the root, so the buttons become its children.
        binding = FeedOperateSimpleViewBinding.inflate(LayoutInflater.from(context), this);
        likeCountView = binding.thirdTextView;
        commentCountView = binding.firstTextView;
        forwardCountView = binding.secondTextView;
        praiseView = binding.praiseView;

        binding.thirdLayout.setOnClickListener(this);
        binding.firstLayout.setOnClickListener(this);
        binding.secondLayout.setOnClickListener(this);

        forwardButton = binding.secondLayout;
        commentButton = binding.firstLayout;
        likeButton = binding.thirdLayout;
    }

    /**
     * All three buttons are made visible first, so a recycled view does not keep the previous
     * feed's hidden state. A null or empty list shows all three; otherwise only the listed names
     * stay, for example ["likeBtn"] leaves only the like button.
     */
    private void updateButtonVisibility(FeedItem data) {
        ArrayList<String> buttons = data.interactBtns;
        forwardButton.setVisibility(VISIBLE);
        commentButton.setVisibility(VISIBLE);
        likeButton.setVisibility(VISIBLE);
        if (buttons != null && !buttons.isEmpty()) {
            if (!buttons.contains("forwardBtn")) {
                forwardButton.setVisibility(GONE);
            }
            if (!buttons.contains("commentBtn")) {
                commentButton.setVisibility(GONE);
            }
            if (!buttons.contains("likeBtn")) {
                likeButton.setVisibility(GONE);
            }
        }
    }

    private void updateCommentCount(FeedItem data) {
        commentCountView.setText(data.f_commentTotal);
    }

    /**
     * Hi-topic feeds use their own praise drawable pair. The liked look needs both a nonzero
     * f_isLike and a like total that parses above 0. An unparsable total counts as 0, so f_isLike
     * 1 with "0" still shows as unliked.
     */
    private void updateLikeState(FeedItem data) {
        if (data.isHiTopicStyle()) {
            praiseView.setDrawables(DrawableIds.praiseHiTopic, DrawableIds.praiseHiTopicActive);
        } else {
            praiseView.setDrawables(DrawableIds.praiseDefault, DrawableIds.praiseDefaultActive);
        }
        likeCountView.setText(data.f_likeTotal);
        forwardCountView.setText(data.f_forwardTotal);
        if (data.f_isLike != 0 && NumberUtils.parseIntOrDefault(data.f_likeTotal,0) > 0) {
            praiseView.setSelectedState(true);
            likeCountView.setTextColor(getResources().getColor(ColorIds.praiseSelected));
        } else {
            praiseView.setSelectedState(false);
            likeCountView.setTextColor(getResources().getColor(ColorIds.praiseNormal));
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        this.activity = activity;
        contextWrapper = wrapper;
        commentHelper = new CommentParams();
        commentHelper.listener = wrapper.commentListener;
        dialogHelper = new DialogHelper(context, commentHelper);
    }

    public void setInterceptor(ViewFilter interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void bindData(FeedItem item) {
        refresh(item, 1);
    }

    /**
     * Type 1 updates everything, type 2 only the like and forward views, type 3 only the comment
     * count. Button visibility and the comment time range are refreshed for every type.
     */
    public void refresh(FeedItem item, int type) {
        updateButtonVisibility(item);
        feedItem = item;
        commentHelper.setTimeRange(item.f_feedId, item.f_userId);
        if (type == 1 || type == 2) {
            updateLikeState(item);
        }
        if (type == 1 || type == 3) {
            updateCommentCount(item);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == MomentResIds.operateLikeLayout) {
            // Already-liked hi-topic feeds ignore further like taps.
            if (feedItem != null && feedItem.f_isLike == 1 && feedItem.isHiTopicStyle()) {
                return;
            }
            // The stat is reported before the debounce, so it is sent for dropped taps too.
            GameStat.reportEventWithProperties("540","75025", FeedStatHelper.buildStatProperties(feedItem));
            // Taps within 500ms of the last accepted tap are dropped: after an accepted tap at
            // 1000ms, a tap at 1300ms returns and one at 1600ms goes through.
            if (lastClickTime > 0) {
                long sameTime = System.currentTimeMillis() - lastClickTime;
                if (sameTime < 500) {
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            contextWrapper.adapterListener.onShare(feedItem);
            FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId,feedItem, AppActionType.LIKE);

        } else if (v.getId() == MomentResIds.operateCommentLayout) {
            GameStat.reportEventWithProperties("540","75024", FeedStatHelper.buildStatProperties(feedItem));
            // In CF-type gather games the interceptor may consume the tap; otherwise the detail
            // page opens, which needs getContext to be an Activity. Other games open the comment
            // input for this feed id.
            if(GameManager.isCFTypeGatherGame()){
                if (interceptor != null && interceptor.accept(v)) {
                    return;
                }
                FeedItemView.openDetail((Activity) getContext(),feedItem,contextWrapper,1);
            } else {
                dialogHelper.showCommentInput(feedItem.f_feedId);
                FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId,feedItem, AppActionType.COMMENT);
            }
        } else if (v.getId() == MomentResIds.operateForwardLayout) {
            GameStat.reportEventWithProperties("540","75023", FeedStatHelper.buildStatProperties(feedItem));
            CircleLabel label = null;
            // A circle label comes from the first entry parsed from f_feedCleIds, and only when
            // f_feedCircles is empty. If none is found, the forwarded feed is tried the same way.
            if (TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                ArrayList<CircleLabel> cles = CircleLabel.getFormCleids(feedItem);
                if (cles != null && cles.size() > 0) {
                    label = cles.get(0);
                }
            }
            if (label == null && feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles)) {
                if (!TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)) {
                    ArrayList<CircleLabel> cles = CircleLabel.getFormCleids(feedItem.forwardFeed);
                    if (cles != null && cles.size() > 0) {
                        label = cles.get(0);
                    }
                }
            }
            String previousViewPage = "";
            // momentType 2050 passes MomentMainFragment's simple name as the previous page; any
            // other type passes an empty string.
            if (contextWrapper.momentType == 2050) {
                previousViewPage = MomentMainFragment.class.getSimpleName();
            }
            // The constructor context is cast to Activity here, so this view must be inflated with
            // an Activity context.
            SubmitMomentBaseActivity.startShareLinkWithFrom((Activity) context, FeedItemUtil.getFeedCoverUrl(feedItem, false), FeedItemUtil.getFeedName(feedItem), FeedItemUtil.getFeedText(feedItem), feedItem.f_feedId, feedItem.f_feedCircles, label,  0, previousViewPage);
            FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId,feedItem, AppActionType.FORWARD);
        }
    }
}
