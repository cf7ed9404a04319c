/*
 * Renders one picture vote option: a thumbnail, a title, a vote count, a separate percent text, a
 * progress bar, an icon shown before voting, and a check mark. Before the user votes, only the
 * icon and thumbnail are visible and the bar and texts are hidden. After a vote or the end of
 * voting, the bar moves to the option's percent and the count label fades in through the shared
 * alphaAnimator. bind drives everything in a fixed order: visibility, drawables and text,
 * thumbnail load, then updateProgressState, then the alpha handling. An item whose type equals 10
 * is hidden but keeps its layout space.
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
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.VoteController;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 带有图标和百分比的进度条View
 */
public class VotePicItemView extends LinearLayout {

    private TextView   titleText;
    private TextView   voteCountText;
    private TextView   percentText;
    private ProgressBar progressBar;
    /**
     * Visible only before voting; its selected state follows isCheckedOnBeforeVote.
     */
    private ImageView unvotedIcon;
    private ImageView thumbnailImage;
    /**
     * Shown only while the item is picked before voting; updateProgressState hides it once voting
     * is over.
     */
    private ImageView checkMarkImage;

    private ObjectAnimator alphaAnimator;
    private int            animDuration = 600;

    public VotePicItemView(Context context) {
        this(context, null);
    }

    public VotePicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VotePicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), MomentIdRes.layoutVotePicItem, this);
        bindViews();
        initAlphaAnimator();
    }

    private void initAlphaAnimator() {
        // Starts from the label's alpha at the moment it runs and ends fully opaque. It is built
        // once with the 600 ms duration.
        alphaAnimator = ObjectAnimator.ofFloat(voteCountText, "alpha", 1f);
        alphaAnimator.setDuration(animDuration);
    }

    private void bindViews() {
        progressBar = findViewById(MomentResIds.idClProgress);
        titleText = findViewById(MomentResIds.idOptionTxt);
        voteCountText = findViewById(MomentResIds.idVoteNumTxt);
        unvotedIcon = findViewById(MomentResIds.idPicOptionMark);
        thumbnailImage = findViewById(MomentResIds.idPicOptionPic);
        checkMarkImage = findViewById(MomentResIds.idPicSelImg);
        percentText = findViewById(MomentResIds.idPercentTxt);

    }

    /**
     * Always sweeps the bar from 0 up to progress, creating a new animator each call.
     */
    private void animateProgress(ProgressBar progressBar, int progress) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, progress).setDuration(animDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /**
     * The bar target is the larger of percent and lastPercent. For example, percent 30 with
     * lastPercent 50 targets 50 while percentText still reads "30%". bind always passes 0, so for
     * non-negative percents the target is the percent itself.
     */
    private void updateProgressState(boolean voted, int percent, int lastPercent, boolean isNeedAnim) {
        if (!voted) {
            //未投票只显示图标
            progressBar.setProgress(0);
            voteCountText.setVisibility(GONE);
            voteCountText.setAlpha(0f);
            progressBar.setVisibility(GONE);
            unvotedIcon.setVisibility(VISIBLE);
            percentText.setVisibility(GONE);
        } else {

            //取两者中较大的值作为进度
            if (percent >= lastPercent) {
                lastPercent = percent;
            }

            // Compared against the bar's current value so repeated binds with the same data do not
            // restart the animation.
            if (lastPercent != progressBar.getProgress()) {
                if (isNeedAnim) {
                    Log.d("VOTE_TEST", "------>>>need set progress again with anim");
                    // Copied into a final local because lastPercent is reassigned above, and the
                    // anonymous Runnable can only capture effectively final variables.
                    final int progress = lastPercent;
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            animateProgress(progressBar, progress);
                        }
                    });
                } else {
                    progressBar.setProgress(lastPercent);
                }
            }
            progressBar.setVisibility(VISIBLE);
            voteCountText.setVisibility(VISIBLE);
            unvotedIcon.setVisibility(GONE);
            // bind sets the check mark's visibility before calling this method, so once voting is
            // over this GONE always wins.
            checkMarkImage.setVisibility(GONE);
            percentText.setVisibility(VISIBLE);
            // Shows the raw percent, not the possibly larger bar target.
            percentText.setText(percent + "%");
        }
    }

    private void startAlphaAnim(boolean isNeedAnim) {
        if (!isNeedAnim) {
            voteCountText.setAlpha(1f);
            return;
        }
        // An already opaque label means the fade is done, so it is not started again.
        if (voteCountText.getAlpha() == 1) {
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
    }

    /**
     * Without animation the label is hidden at once. Otherwise the posted cancel stops the fade
     * and leaves alpha where it stopped.
     */
    private void resetVoteTextAlpha(boolean isNeedAnim) {
        if (!isNeedAnim) {
            voteCountText.setAlpha(0f);
            return;
        }
        if (voteCountText.getAlpha() == 0) {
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
    }

    /**
     * Null item or controller returns early and leaves the previous binding in place.
     */
    public void bind(VoteController controller, VoteBean item) {

        if (item == null || controller == null) {
            return;
        }

        // INVISIBLE, unlike GONE, keeps the item's space in the layout. The method returns before
        // text and image are set, so the old content stays but cannot be seen. A later bind with
        // another type makes it visible again.
        if (item.type == 10) {
            progressBar.setVisibility(GONE);
            voteCountText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            setVisibility(INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        //处理背景显示
        if (controller.getIsHasVoteOrEnd() && item.isCheckedOnAfterVote && controller.getIsHasVoteOrEnd()) {
            // A new drawable is fetched on every bind, so the progress level is not shared between
            // items.
            Drawable progressDrawable = getResources().getDrawable(DrawableIds.clprogressSel);
            progressBar.setProgressDrawable(progressDrawable);
            voteCountText.setSelected(true);
            percentText.setSelected(true);
        } else {
            Drawable progressDrawable = getResources().getDrawable(DrawableIds.clprogressUnsel);
            progressBar.setProgressDrawable(progressDrawable);
            voteCountText.setSelected(false);
            percentText.setSelected(false);
        }
        //文字赋值
        titleText.setText(item.title);
        // Only the formatted count goes here; the percent is shown by percentText, which
        // updateProgressState fills.
        voteCountText.setText(String.format("%s", CommonUtils.formatNumber(item.currentItemVoteNum)));
        //未投票前，切换未选中和选中状态
        unvotedIcon.setSelected(item.isCheckedOnBeforeVote);
        // Sets the check mark from the before-vote pick; updateProgressState overrides it to GONE
        // once voting is over.
        if (item.isCheckedOnBeforeVote) {
            checkMarkImage.setVisibility(VISIBLE);
        } else {
            checkMarkImage.setVisibility(GONE);
        }

        //图片加载
        ImageLoader.displayImage(item.thumbnail, thumbnailImage);

        //投票了或者投票结束了则设为选中状态
        setSelected(controller.getIsHasVoteOrEnd());

        // Passes 0 as lastPercent, so the bar target is item.percent.
        updateProgressState(controller.getIsHasVoteOrEnd(), item.percent, 0, controller.getIsNeedAnim());

        if (controller.getIsHasVoteOrEnd()) {
            startAlphaAnim(controller.getIsNeedAnim());
        } else {
            resetVoteTextAlpha(controller.getIsNeedAnim());
        }
    }
}
