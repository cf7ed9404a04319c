/*
 * Shows one picture option of a vote: its title, thumbnail, vote count, percentage text and
 * progress bar. bindVote reads the shared vote state from VoteController. Until the user has voted
 * or the vote has ended the results stay hidden; after that the bar, count and percent are shown,
 * and checked options get the checked drawable and selected state. When the controller asks for
 * animation, the bar fills from 0 and the count fades in, both posted to the next frame and each
 * lasting animDuration.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.VoteController;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 投票的详情的item
 */
public class VoteInfoPicItemView extends LinearLayout {

    private TextView titleView;
    private TextView voteCountView;
    private ImageView thumbnailView;
    private ProgressBar progressBar;
    private TextView percentView;
    private View selectedMarker;
    /**
     * Milliseconds used by both the progress fill and the count fade.
     */
    private int animDuration = 600;
    private ObjectAnimator alphaAnimator;

    public VoteInfoPicItemView(Context context) {
        this(context, null);
    }

    public VoteInfoPicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteInfoPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), MomentIdRes.voteInfoPicItemLayout, this);
        bindViews();
        createAlphaAnimator();
    }

    private void createAlphaAnimator() {
        // Only one value is given, so the animator runs alpha from its current value up to 1.
        alphaAnimator = ObjectAnimator.ofFloat(voteCountView, "alpha", 1.F);
        alphaAnimator.setDuration(animDuration);
    }
    private void bindViews() {
        selectedMarker = findViewById(MomentResIds.voteSelectedMarker);
        progressBar = findViewById(MomentResIds.voteProgress);
        titleView = findViewById(MomentResIds.voteTitle);
        voteCountView = findViewById(MomentResIds.voteCount);
        thumbnailView = findViewById(MomentResIds.voteThumbnail);
        percentView = findViewById(MomentResIds.votePercent);
    }

    /**
     * Animates from 0 to the target, for example 0 to 35 over 600ms, setting the bar on every
     * frame.
     */
    private void animateProgress(final ProgressBar progressBar, int target) {
        ValueAnimator anim = ValueAnimator.ofInt(0, target).setDuration(animDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    /**
     * Results show only when isHasVoteOrEnd is true. The bar uses the larger of percent and
     * currentPercent; bindVote passes 0, so it uses percent. A bar already at that value is not
     * set again, so rebinding does not replay the fill. Hiding resets the bar to 0 and the count
     * alpha to 0, so a later fade-in starts from transparent.
     */
    private void updateProgress(boolean isHasVoteOrEnd, int percent, int currentPercent, final boolean isNeedAnim) {
        if (isHasVoteOrEnd) {
            final int progress = percent >= currentPercent ? percent : currentPercent;
            if (progress != progressBar.getProgress()) {
                if (isNeedAnim) {
                    Log.d("VOTE_TEST", "------>>>need set progress again with anim");
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            animateProgress(progressBar, progress);
                        }
                    });
                } else {
                    progressBar.setProgress(progress);
                }
            }
            progressBar.setVisibility(View.VISIBLE);
            voteCountView.setVisibility(View.VISIBLE);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(percent + "%");
        } else {
            progressBar.setProgress(0);
            voteCountView.setVisibility(View.GONE);
            voteCountView.setAlpha(0F);
            progressBar.setVisibility(View.GONE);
            percentView.setVisibility(View.GONE);
        }
    }

    /**
     * With animation, does nothing when already transparent and otherwise cancels a running
     * fade-in on the next frame; without animation, sets alpha to 0 at once.
     */
    private void fadeOut(boolean isNeedAnim) {
        if (isNeedAnim) {
            if (voteCountView.getAlpha() == 0F) {
                return;
            }
            Log.d("VOTE_TEST", "------>>>on cancel need set alpha again with anim");
            post(new Runnable() {
                @Override
                public void run() {
                    if (alphaAnimator != null) {
                        alphaAnimator.cancel();
                    }
                }
            });
        } else {
            voteCountView.setAlpha(0F);
        }
    }

    /**
     * With animation, does nothing when already opaque and otherwise starts the fade to 1 on the
     * next frame; without animation, sets alpha to 1 at once.
     */
    private void fadeIn(boolean isNeedAnim) {
        if (isNeedAnim) {
            if (voteCountView.getAlpha() == 1F) {
                return;
            }
            Log.d("VOTE_TEST", "------>>>on start need set alpha again with anim");
            post(new Runnable() {
                @Override
                public void run() {
                    if (alphaAnimator != null) {
                        alphaAnimator.start();
                    }
                }
            });
        } else {
            voteCountView.setAlpha(1F);
        }
    }


    /**
     * A null vote or a null controller leaves the view unchanged.
     */
    public void bindVote(VoteController voteController, VoteBean vote) {
        if (vote == null) {
            return;
        }
        if (voteController == null) {
            return;
        }
        // Checked styling needs the vote to be cast or ended and this option checked; every other
        // case gets the normal drawable and unselected views.
        if (voteController.getIsHasVoteOrEnd() && vote.isCheckedOnAfterVote && voteController.getIsHasVoteOrEnd()) {
            Drawable drawable = getResources().getDrawable(DrawableIds.voteProgressChecked);
            progressBar.setProgressDrawable(drawable);
            selectedMarker.setSelected(true);
            voteCountView.setSelected(true);
            percentView.setSelected(true);
        } else {
            selectedMarker.setSelected(false);
            Drawable drawable = getResources().getDrawable(DrawableIds.voteProgressNormal);
            progressBar.setProgressDrawable(drawable);
            voteCountView.setSelected(false);
            percentView.setSelected(false);
        }
        titleView.setText(vote.title);
        // The count is passed to CommonUtils.formatNumber and followed by "票".
        voteCountView.setText(String.format("%s票", CommonUtils.formatNumber(vote.currentItemVoteNum)));
        ImageLoader.load(vote.thumbnail, thumbnailView);

        // The row's selected state follows whether the results are shown.
        setSelected(voteController.getIsHasVoteOrEnd());
        updateProgress(voteController.getIsHasVoteOrEnd(), vote.percent, 0, voteController.getIsNeedAnim());
        if (voteController.getIsHasVoteOrEnd()) {
            fadeIn(voteController.getIsNeedAnim());
        } else {
            fadeOut(voteController.getIsNeedAnim());
        }

    }

}
