/*
 * Shows a comment's author header and its like (赞 and the count) with a liked or not-liked icon, and toggles
 * the like on click. showComment turns the comment into a UserProfile for the header, makes the
 * count text a click target and draws the like state. onClick changes the count and flag right
 * away, then passes the comment to the listener together with selectListener, which redraws when a
 * result comment comes back. showComment must run before any click, because refreshLikeState and
 * onClick both read the stored comment.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.databinding.CommentTitleViewBinding;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.entity.CommentProfileConverter;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.CommonViewIds;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentResultCallback;

public class CommentTitleView extends CommentBaseView<Comment> implements View.OnClickListener {
    private CommentConfig callback;

    private Context context;

    private CommentTitleViewBinding binding;

    private Comment comment;

    /**
     * A null result is ignored, which keeps the locally toggled state on screen.
     */
    private CommentResultCallback selectListener = new CommentResultCallback() {
        @Override
        public void onResult(Comment comment) {
            if (comment != null) {
                CommentTitleView.this.comment = comment;
                showComment(comment);
            }
        }
    };

    public CommentTitleView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void refreshLikeState() {
        binding.titleText.setText("赞 " + comment.f_goodAmount);

        // The icon is chosen from skin resources by f_isGood and placed to the left of the count.
        Drawable drawable = comment.f_isGood ? SkinResources.getCompatDrawable(context, DrawableRes.comment_liked) : SkinResources.getCompatDrawable(context, DrawableRes.comment_not_liked);
        binding.titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void init() {
        binding = CommentTitleViewBinding.inflate(LayoutInflater.from(context), this);
    }

    /**
     * Must be set before any click, since onClick reads callback.listener without checking
     * callback itself.
     */
    void setCallback(CommentConfig callback) {
        this.callback = callback;
    }

    public void showComment(Comment comment) {
        this.comment = comment;

        UserProfile userProfile = CommentProfileConverter.fromComment(comment);

        binding.titleBackView.updateView(context, userProfile);

        // Clicks on this text reach onClick, which routes them by view id.
        binding.titleText.setOnClickListener(this);

        TextUtils.isEmpty(comment.f_roleName);
        TextUtils.isEmpty(comment.f_areaName);
        TextUtils.isEmpty(comment.f_serverName);

        refreshLikeState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonViewIds.user_avatar || v.getId() == CommonViewIds.user_name) {
            if (callback.listener != null) {
                callback.listener.report(comment);
            }
        } else if (v.getId() == ViewIds.comment_like) {
            if (callback.listener != null) {
                // Example: a liked comment with 3 likes becomes 2 and unliked; an unliked comment
                // with 0 becomes 1. The clamp keeps the count from going below 0.
                int increments = comment.f_isGood ? -1 : 1;
                comment.f_goodAmount += increments;
                if (comment.f_goodAmount < 0) {
                    comment.f_goodAmount = 0;
                }

                // The flag is flipped only after the increment is computed, because the increment
                // depends on the old flag.
                comment.f_isGood = !comment.f_isGood;

                // The listener receives the already updated comment; selectListener may later
                // redraw with a comment it returns.
                callback.listener.requestBottom(comment, selectListener);

                // Redraws at once instead of waiting for the listener's result.
                refreshLikeState();

                // The event id follows the new state: "22615" after liking and "22616" after
                // unliking.
                InfoRouter.reportInfoEvent(comment.f_isGood ? "22615" : "22616", callback.gameId, null);
            }
        }
    }
}
