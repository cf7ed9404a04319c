/*
 * Title row of a comment, with the author's avatar and name and a like counter. setComment fills
 * it from a Comment. A tap on the like button flips the like state at once, redraws it, hands the
 * comment to the presenter's listener and reports an event. When the listener answers through
 * actionListener, the returned comment replaces the local one and the row is rebound.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.databinding.CommentTitleViewBinding;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.entity.CommentProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentResultCallback;

public class CommentGroupTitleView extends CommentBaseView<Comment>  implements View.OnClickListener {

    private Context context;
    private CommentTitleViewBinding binding;
    private CommentConfig presenter;
    private Comment comment;
    /**
     * A null result keeps the locally toggled state. A non-null one rebinds the whole row from the
     * returned comment.
     */
    private CommentResultCallback actionListener = new CommentResultCallback() {
        @Override
        public void onResult(Comment comment) {
            if(comment != null){
                CommentGroupTitleView.this.comment = comment;
                setComment(comment);
            }
        }
    };

    public CommentGroupTitleView(Context context) {
        super(context);
        this.context = context;
        initBinding();
    }

    public CommentGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBinding();
    }

    /**
     * Requires comment to be set. Shows the count as text, with the liked or unliked icon on its
     * left.
     */
    private void updateGoodState() {
        binding.titleText.setText(comment.f_goodAmount + "");
        int redOrGray = comment.f_isGood ? DrawableRes.likedIcon : DrawableRes.unlikedIcon;
        Drawable drawable = ContextCompat.getDrawable(getContext(), redOrGray);
        binding.titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void initBinding() {
        binding = CommentTitleViewBinding.inflate(LayoutInflater.from(context), this);
    }

    void setPresenter(CommentConfig listener) {
        presenter = listener;
    }


    public void setComment(Comment comment) {

        this.comment = comment;

        UserProfile userProfile = CommentProfileConverter.fromComment(comment);
        userProfile.placeholder = "info_comment";
        binding.titleBackView.updateView(context, userProfile);

        // 点赞
        binding.titleText.setOnClickListener(this);

        String roleName = comment.f_roleName;
        String areaName = comment.f_areaName;
        String serverName = comment.f_serverName;
        if(TextUtils.isEmpty(roleName)){

        }else if(TextUtils.isEmpty(areaName)){

        }else if(TextUtils.isEmpty(serverName)){

        }

        updateGoodState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // presenter must be set before a tap. Both branches need its listener, so with no listener
        // the tap does nothing.
        if (id == com.tencent.gamehelper.modulebasecommon.ViewIds.avatar || id == com.tencent.gamehelper.modulebasecommon.ViewIds.nickname) {
            if(presenter.listener != null)
                presenter.listener.removeComment(comment);
        }else if(id == ViewIds.comment_like){
            if(presenter.listener != null){
                // Example: 3 likes, not liked, becomes 4 and liked. 0 likes while marked liked
                // would give -1, so the count is clamped to 0.
                int newGoodAmount = comment.f_isGood ? -1 : +1;
                comment.f_goodAmount += newGoodAmount;
                if (comment.f_goodAmount < 0) {
                    comment.f_goodAmount = 0;
                }
                // The flag flips after the count, so the count step uses the old state. The
                // listener then gets the already toggled comment.
                comment.f_isGood = !comment.f_isGood;
                presenter.listener.requestBottom(comment, actionListener);
                updateGoodState();

                // f_isGood is read after the flip, so one code is sent for a new like and the
                // other for an unlike.
                InfoRouter.reportInfoEvent(comment.f_isGood ? "22615" : "22616", presenter.infoId, null);
            }
        }
    }
}
