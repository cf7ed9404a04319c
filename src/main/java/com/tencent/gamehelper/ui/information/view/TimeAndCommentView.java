/*
 * Fills a feed item's footer with a tag, a short release date and two stat counters. bindInfo sets
 * the tag through the static bindTagText, which PlayableVideoTimeAndCommentView also calls. It
 * then picks one of two stat layouts from the bean: views plus comments when a view count is
 * present, otherwise comments plus likes. Each layout helper returns the right margin for the
 * first counter, 16dp when the second counter is shown and 0 otherwise, and bindInfo applies that
 * margin last.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.databinding.InfoTimeCommentViewBinding;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.ShareHelper;
import com.tencent.gamehelper.utils.JsonUtils;

public class TimeAndCommentView extends BaseTimeAndCommentView{
    protected TextView timeView;
    protected TextView tagView;
    protected TextView primaryStatView;
    protected TextView likeCountView;

    private InfoTimeCommentViewBinding binding;
    public TimeAndCommentView(@NonNull Context context) {
        super(context);
        binding = InfoTimeCommentViewBinding.inflate(LayoutInflater.from(this.context), this);
        timeView = binding.timeText;
        tagView = binding.likeText;
        primaryStatView = binding.contentText;
        likeCountView = binding.replyText;
    }

    /**
     * Each call resets the text color and background color to defaults before any custom color is
     * applied, so a color from an earlier bind does not carry over when the view is reused.
     */
    protected static void bindTagText(InformationBean bean, TextView tagView) {
        if (TextUtils.isEmpty(bean.f_ctext)) {
            // gone tag text.
            tagView.setVisibility(View.GONE);
        } else {
            // Matches only the exact forms "CF" and "cf"; a mixed-case form such as "Cf" is not
            // matched.
            if (GameManager.isCFIP() && (bean.f_ctext.contains("CF") || bean.f_ctext.contains("cf"))) {
                // CF IP 下过滤掉所有包含cf字符串的tag
                tagView.setVisibility(View.GONE);
                return;
            }

            tagView.setVisibility(View.VISIBLE);
            tagView.setTextColor(0xFFCDCDCD);
            if (tagView.getBackground() != null && tagView.getBackground() instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) tagView.getBackground().mutate();
                drawable.setColor(0xFFFFFFFF);
            }

            // These game modes show the raw text and may apply a server color; all other modes
            // prefix the text with "#".
            if (GameManager.isCFTypeGatherGame() || GameManager.isNewCommon()) {
                tagView.setText(bean.f_ctext);

                // f_ctextColor is a number written out in hex, so 0xFF3366 gives "#ff3366".
                // Color.parseColor accepts only 6 or 8 hex digits, so the value must format to one
                // of those lengths. The custom color recolors the background and turns the text
                // white only when the background is a GradientDrawable.
                if (bean.f_ctextColor > 0) {
                    int curColor = Color.parseColor(String.format("#%06x", bean.f_ctextColor));
                    if (tagView.getBackground() != null && tagView.getBackground() instanceof GradientDrawable) {
                        GradientDrawable drawable = (GradientDrawable) tagView.getBackground().mutate();
                        drawable.setColor(curColor);
                        tagView.setTextColor(0xFFFFFFFF);
                    }
                }
            } else {
                tagView.setText("#" + bean.f_ctext);
            }
        }
    }

    @Override
    public void bindInfo(InformationItem info) {
        if(info == null || info.bean == null) {
            return;
        }
        InformationBean bean = info.bean;

        bindTagText(bean, tagView);

        String time = ShareHelper.formatShortDate(bean.f_releaseTime);
        timeView.setText(time);

        // Example: f_views -1, f_commentNum 5 and f_likedCount 3 take the second branch, showing
        // comments 5 and likes 3 with a 16dp margin. With f_views -1 and f_commentNum -1, both
        // counters are hidden and the margin stays 0.
        int rightMargin = 0;
        if (bean.f_views >= 0) {
            rightMargin = showViewsAndComments(bean);
        } else if(bean.f_commentNum != -1) {
            rightMargin = showCommentsAndLikes(bean);
        } else {
            primaryStatView.setVisibility(GONE);
            likeCountView.setVisibility(GONE);
        }

        // The cast requires primaryStatView's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryStatView.getLayoutParams();
        params.rightMargin = rightMargin;
        primaryStatView.setLayoutParams(params);
    }

    protected int showCommentsAndLikes(InformationBean bean) {
        // 1. show comment as primary stat
        primaryStatView.setVisibility(VISIBLE);
        primaryStatView.setText(JsonUtils.formatCount(bean.f_commentNum));
        primaryStatView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.commentDrawableId), null, null,null);

        // 2. show like count
        if (bean.f_likedCount >= 0) {
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(JsonUtils.formatCount(bean.f_likedCount));
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.likeDrawableId), null, null,null);
            return DisplayUtils.dpToPx(context, 16.0F);
        } else {
            likeCountView.setVisibility(GONE);
        }
        return 0;
    }

    protected int showViewsAndComments(InformationBean bean) {
        // 1. show view/play count as primary stat
        primaryStatView.setVisibility(VISIBLE);
        primaryStatView.setText(JsonUtils.formatCount(bean.f_views));
        primaryStatView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.viewDrawableId), null, null,null);

        // 2. show comment count
        if (bean.f_commentNum != -1) {
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(JsonUtils.formatCount(bean.f_commentNum));
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.commentDrawableId), null, null,null);
            return DisplayUtils.dpToPx(context, 16.0F);
        } else {
            likeCountView.setVisibility(GONE);
        }
        return 0;
    }
}
