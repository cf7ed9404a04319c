/*
 * Renders one text vote option: a title, a progress bar filled to the option's percent, a label
 * with vote count and percent, and a check icon used before voting. bind is the only public entry
 * point. It chooses the bar drawable and selected states from the controller, fills the text, then
 * passes to updateProgressState and finally to startAlphaAnim or resetVoteTextAlpha. The shared
 * alphaAnimator fades the count label in. Progress and fade animations are posted to the message
 * queue rather than started inline. Child views are looked up once in the constructor, so bind can
 * be called again and again on the same instance.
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

/**
 * 包含进度条的投票选项View
 */
public class VoteItemView extends LinearLayout {

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 标题
     */
    private TextView   titleText;

    /**
     * 投票数目文字
     */
    private TextView   voteCountText;

    /**
     * 选择状态icon
     */
    private ImageView checkImage;

    /**
     * 动画时间
     */
    private int animDuration = 600;

    /**
     * 控制投票文字显示
     */
    private ObjectAnimator alphaAnimator;

    public VoteItemView(Context context) {
        this(context, null);
    }

    public VoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before bindViews because findViewById only finds the inflated children,
     * and bindViews must come before initAlphaAnimator because the animator targets voteCountText.
     */
    public VoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), MomentIdRes.layoutVoteItem, this);
        bindViews();
        initAlphaAnimator();
    }

    private void initAlphaAnimator() {
        // With a single value, the animator runs from the label's alpha at start time up to 1, so
        // the fade begins from whatever alpha is current, for example the 0 set when no vote
        // exists.
        alphaAnimator = ObjectAnimator.ofFloat(voteCountText, "alpha", 1f);
        alphaAnimator.setDuration(animDuration);
    }

    private void bindViews() {
        progressBar = findViewById(MomentResIds.idClProgress);
        titleText = findViewById(MomentResIds.idOptionTxt);
        voteCountText = findViewById(MomentResIds.idVoteNumTxt);
        checkImage = findViewById(MomentResIds.idSelImg);
    }

    private void animateProgress(ProgressBar progressBar, int progress) {
        // Always sweeps from 0, not from the current progress; for progress 45 the bar goes 0 to
        // 45 over 600 ms. A new animator is made per call and earlier ones are not cancelled here.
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
     * hasVote false resets the bar and hides the count; in that case isEnd alone decides whether
     * the check icon shows. hasVote true moves the bar to progress and shows the count.
     */
    private void updateProgressState(boolean hasVote, int progress, boolean isNeedAnim, boolean isEnd) {
        if (!hasVote) {
            progressBar.setProgress(0);
            voteCountText.setVisibility(GONE);
            voteCountText.setAlpha(0f);
            if (isEnd) {
                checkImage.setVisibility(GONE);
            } else {
                checkImage.setVisibility(VISIBLE);
            }

        } else {
            // Skipped when the bar already shows this value, so re-binding the same data does not
            // restart the animation from 0.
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
            // The label becomes visible here, but its opacity is left to startAlphaAnim, which
            // bind calls afterwards.
            voteCountText.setVisibility(VISIBLE);
            checkImage.setVisibility(GONE);
        }
    }

    private void startAlphaAnim(boolean isNeedAnim) {
        if (!isNeedAnim) {
            voteCountText.setAlpha(1f);
            return;
        }
        // Already opaque means the fade has finished or was skipped, so it is not replayed.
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
     * Counterpart of startAlphaAnim for the unvoted state. Without animation it hides the label at
     * once. With animation it cancels the pending fade, and cancel leaves alpha at its current
     * value instead of resetting it.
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
     * Null item or controller returns early and keeps whatever the view showed before. isEnd only
     * matters in the unvoted state, where it hides the check icon.
     */
    public void bind(VoteController controller, VoteBean item, boolean isEnd) {

        //数据为空时不处理
        if (item == null || controller == null) {
            return;
        }

        //处理背景显示
        if (controller.getIsHasVoteOrEnd() && item.isCheckedOnAfterVote) {
            Drawable progressDrawable = getResources().getDrawable(DrawableIds.clprogressSel);
            progressBar.setProgressDrawable(progressDrawable);
            voteCountText.setSelected(true);
        } else {
            Drawable progressDrawable = getResources().getDrawable(DrawableIds.clprogressUnsel);
            progressBar.setProgressDrawable(progressDrawable);
            voteCountText.setSelected(false);
        }
        //文字赋值
        titleText.setText(item.title);
        // Percent is formatted with %d, so it must be an integer value. "%" is passed as an
        // argument to keep the format string simple; for percent 45 the label ends in "  45%".
        voteCountText.setText(String.format("%s票  %d%s", CommonUtils.formatNumber(item.currentItemVoteNum), item.percent, "%"));

        //是否显示选中的勾勾，仅在没有投票并且没有结束的时候显示这个勾勾
        checkImage.setSelected(item.isCheckedOnBeforeVote);

        //投票了或者投票结束了则设为选中状态
        setSelected(controller.getIsHasVoteOrEnd());

        // Holds whether the user has voted or the vote has ended; this one flag drives both the
        // progress state and the fade choice below.
        boolean seconds = controller.getIsHasVoteOrEnd();
        updateProgressState(seconds, item.percent, controller.getIsNeedAnim(), isEnd);

        // Runs after updateProgressState so the label's visibility is already set when its alpha
        // is changed.
        if (controller.getIsHasVoteOrEnd()) {
            startAlphaAnim(controller.getIsNeedAnim());
        } else {
            resetVoteTextAlpha(controller.getIsNeedAnim());
        }
    }
}
