/*
 * Comment header view. The constructor inflates the user header, time text and more button. bind
 * stores the params, creates the action menu and sets the time's visibility by reply mode. render
 * fills the user header, and in mode 4 the time too. Tapping more opens the menu for the rendered
 * comment at the parent view, so bind and render must both run before a tap.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentTitleViewBinding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

/**
 * 评论 title 视图
 */
public class CommentTitleView extends CommentSectionView<CommentItem>
        implements View.OnClickListener {

    private TextView timeText;
    private ImageView moreButton;

    /**
     * Created in bind; onClick uses it without a check, so a tap before bind throws.
     */
    private CommentActionMenu actionHelper;

    private CommentItem comment;

    private FeedCommentTitleViewBinding binding;

    CommonLeftView userHeader;

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding =
                FeedCommentTitleViewBinding.inflate(LayoutInflater.from(context), this, true);
        userHeader = binding.leftView;
        moreButton = binding.iconImage;
        timeText = binding.nameText;
        moreButton.setOnClickListener(this);
    }

    @Override
    public void bind(Activity activity, CommentParams config) {
        super.bind(activity, config);
        this.actionHelper = new CommentActionMenu(activity, config);

        // Mode 4 shows the time and mode 3 hides it; other modes keep the layout's visibility.
        if (config.replyMode == 4) {
            timeText.setVisibility(VISIBLE);
        } else if (config.replyMode == 3) {
            timeText.setVisibility(GONE);
        }
    }

    public void render(CommentItem comment) {
        // A null comment is ignored and the previously rendered one stays.
        if (comment == null)  return;

        this.comment = comment;

        // 用户名部分
        UserProfile profile = MomentUserMapper.fromUserInfo(comment.user, comment.gameId);
        userHeader.updateView(getContext(), profile);

        if (this.config.replyMode == 4) {
            timeText.setText(comment.timeDesc);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击More
        if (v.getId() == MomentResIds.moreButton) {
            ViewParent parent = getParent();
            // The parent is cast to View and used as the menu's anchor, so this view must sit
            // inside a View parent.
            actionHelper.show(comment, (View) parent);
        }
    }
}
