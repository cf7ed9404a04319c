/*
 * Footer bar of a feed item, showing its time, relation text and like, comment and forward counts.
 * bind creates the CommentParams and DialogHelper that the comment button needs. bindWithMode
 * fills the texts and chooses whether the like and forward part, the comment count, or both are
 * refreshed. onClick routes the three buttons to the adapter listener, the comment input dialog or
 * the share-link screen. bind must run first, since commentHelper, dialogHelper and wrapper are
 * set only there.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedAttachSimpleViewBinding;
import com.tencent.gamehelper.immersionvideo.FeedItemUtil;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

import java.util.ArrayList;

public class AttachSimpleView extends SectionView<FeedItem> implements View.OnClickListener{

    private ContextWrapper wrapper;
    private Context context;
    private DialogHelper dialogHelper;
    private CommentParams commentHelper;
    TextView timeView;
    TextView relDescView;
    TextView likeView;
    TextView commentView;
    TextView forwardView;
    private FeedItem feedItem;
    private FeedAttachSimpleViewBinding binding;

    public AttachSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        binding = FeedAttachSimpleViewBinding.inflate(LayoutInflater.from(context), this);
        // Binding fields are assigned by role: actionText holds the time and countText the
        // relation text. timeText, titleText and subtitleText act as the like, comment and forward
        // buttons.
        timeView = binding.actionText;
        relDescView = binding.countText;

        likeView = binding.timeText;
        commentView = binding.titleText;
        forwardView = binding.subtitleText;

        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
    }

    private void showCommentCount(FeedItem feedItem){
        commentView.setText(feedItem.f_commentTotal);
    }

    /**
     * Refreshes the like and forward counts together. It uses the likeIcon drawable when f_isLike
     * is 0 and likedIcon for any other value, and draws it to the left of the like text.
     */
    private void showLikeState(FeedItem feedItem) {
        likeView.setText(feedItem.f_likeTotal);
        forwardView.setText(feedItem.f_forwardTotal);

        Drawable drawable;
        if(feedItem.f_isLike == 0){
            drawable = SkinResources.getDrawable2(getContext(), DrawableIds.likeIcon);
        }else{
            drawable = SkinResources.getDrawable2(getContext(), DrawableIds.likedIcon);
        }
        likeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Keeps its own wrapper field. It builds the comment params with the wrapper's comment
     * listener, and the DialogHelper on top of them, using the constructor's context.
     */
    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
        commentHelper = new CommentParams();
        commentHelper.listener = wrapper.commentListener;
        dialogHelper = new DialogHelper(context, commentHelper);
    }

    /**
     * Plays only when the animation view exists and the feed's f_isLike is 0. For an
     * AnimationDrawable the frame durations are summed and the view is made invisible 50 ms after
     * that total; for example, 10 frames of 40 ms hide it after 450 ms. Any other drawable is left
     * visible.
     */
    void playLikeAnimation(final FeedItem feedItem){

        final ImageView animView = (ImageView) findViewById(MomentResIds.likeAnimView);
        if(animView == null || feedItem.f_isLike != 0){
            return;
        }

        Drawable drawable = animView.getDrawable();
        animView.setVisibility(VISIBLE);
        if(drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
            int duration = 0;
            for(int i = 0; i < animationDrawable.getNumberOfFrames(); i++){
                duration += animationDrawable.getDuration(i);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Invisible保持位置
                    animView.setVisibility(INVISIBLE);
                }
            }, duration + 50);
        }
    }

    @Override
    public void bindData(FeedItem feedItem){
        // Plain binding uses mode 1, which refreshes both the like and comment parts.
        bindWithMode(feedItem, 1);
    }

    // mode: 1 点赞和评论, 2 仅点赞, 3 仅评论
    public void bindWithMode(FeedItem feedItem, int mode) {
        this.feedItem = feedItem;
        // The time, the relation text and the params' feed scope are updated in every mode. In
        // mode 2 the comment count keeps its previous text; in mode 3 the like and forward parts
        // keep theirs.
        commentHelper.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        timeView.setText(feedItem.f_timeDesc);
        relDescView.setText(feedItem.f_relDesc);

        if(mode == 1 || mode == 2) {
            showLikeState(feedItem);
        }
        if(mode == 1 || mode == 3) {
            showCommentCount(feedItem);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == MomentResIds.likeButton){
            wrapper.adapterListener.onShare(feedItem);
            // The animation checks f_isLike as it stands after the adapter listener has handled
            // the like.
            playLikeAnimation(feedItem);
        }else if(id == MomentResIds.commentButton){
            dialogHelper.showCommentInput(feedItem.f_feedId);
        }else if (view.getId() == MomentResIds.forwardButton){
            // The share link carries at most one circle label. It is parsed only when
            // f_feedCircles is empty and f_feedCleIds is not, first from this feed and otherwise
            // from the forwarded feed. The first parsed label wins, and the label stays null if
            // neither source yields one.
            CircleLabel circleLabel = null;
            if(TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)){
                ArrayList<CircleLabel> circleLabels = CircleLabel.getFormCleids(feedItem);
                if(circleLabels != null && circleLabels.size() > 0){
                    circleLabel = circleLabels.get(0);
                }
            }
            if(circleLabel == null && feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles) && !TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)){
                ArrayList<CircleLabel> circleLabels = CircleLabel.getFormCleids(feedItem.forwardFeed);
                if(circleLabels != null && circleLabels.size() > 0){
                    circleLabel = circleLabels.get(0);
                }
            }

            // context is cast to Activity here, so the view must have been inflated with an
            // Activity context.
            SubmitMomentBaseActivity.startShareLink((Activity) context, FeedItemUtil.getFeedCover(feedItem), FeedItemUtil.getFeedName(feedItem), FeedItemUtil.getFeedText(feedItem), feedItem.f_feedId, feedItem.f_feedCircles, circleLabel, 0);
        }
    }
}
