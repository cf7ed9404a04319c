/*
 * Group-style comment header showing avatar, nickname, role description, time and a more button.
 * bind(Activity, CommentParams) creates the action helper and sets the time view's visibility.
 * bind(CommentItem) maps the comment's user into a UserProfile and feeds it to the avatar,
 * nickname and role groups. The more button opens the action helper anchored on this view's
 * parent.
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
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentTitleGroupViewBinding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

public class CommentGroupTitleView extends CommentSectionView<CommentItem> implements View.OnClickListener {
	protected ComAvatarViewGroup avatarView;
	protected ComNickNameGroup nickNameView;
	protected ComRoleDescGroup roleDescView;
	protected ImageView moreButton;
	protected TextView timeText;
	private CommentItem comment;
	private FeedCommentTitleGroupViewBinding binding;

	private CommentActionMenu actionHelper;

	public CommentGroupTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		binding = FeedCommentTitleGroupViewBinding.inflate(LayoutInflater.from(context), this);
		initViews(binding);
		this.moreButton.setOnClickListener(this);
	}

	private void initViews(FeedCommentTitleGroupViewBinding binding) {
		this.avatarView =  binding.avatarGroup;
		this.nickNameView = binding.nickNameGroup;
		this.roleDescView = binding.roleDescGroup;
		this.moreButton = binding.iconImage;
		this.timeText = binding.titleText;
	}

	@Override
	public void bind(Activity activity, CommentParams config) {
		super.bind(activity, config);
		actionHelper = new CommentActionMenu(activity, config);
		// Only modes 4 and 3 change the time's visibility; other modes keep the layout's default.
		if (config.replyMode == 4) {
			this.timeText.setVisibility(VISIBLE);
		} else if (config.replyMode == 3) {
			this.timeText.setVisibility(GONE);
		}
	}

	public void bind(CommentItem comment) {
		this.comment = comment;
		UserProfile profile = MomentUserMapper.fromUserInfo(comment.user, comment.gameId);
		profile.placeholder = "moment_comment";
		this.avatarView.updateView(getContext(), profile);
		this.nickNameView.updateView(getContext(), profile);
		// The author tag compares config.endTime with the commenter's user id. It shows only when
		// endTime is non-zero, the user is present and the two are equal.
		if (config == null || config.endTime == 0 || comment.user == null || comment.user.userId != config.endTime) {
			this.nickNameView.setIdentityVisibility(false);
		} else {
			this.nickNameView.setIdentityVisibility(true);
		}
		this.nickNameView.getNickNameView().setTextSize(1, 14f);
		this.roleDescView.updateView(getContext(), profile);

		// The time text is filled only in mode 4, the same mode that makes it visible above.
		if (this.config.replyMode == 4) {
			this.timeText.setText(comment.timeDesc);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MomentResIds.commentMoreButton) {
			ViewParent parent = getParent();
			// The parent view, not this header, is passed as the anchor for the actions.
			actionHelper.show(comment, (View) parent);
		}
	}
}
