/*
 * Footer row under a comment that shows its time, like count, reply count, two optional badge
 * icons and a praise view. bind(Activity, CommentParams) must run before bind(CommentItem), since
 * the latter reads config and taps use the DialogHelper created there. Reply mode 3 hides the
 * reply and praise parts and makes bind(CommentItem) stop after setting the time. Mode 5 hides
 * only the reply count.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentAttachViewBinding;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class CommentAttachView extends CommentSectionView<CommentItem> implements View.OnClickListener {
	protected TextView timeText;

	protected TextView likeCountText;

	protected TextView replyCountText;

	protected ImageView firstCommentIcon;

	protected ImageView koIcon;

	protected PraiseImageView praiseView;

	protected View replyArea;

	private FeedCommentAttachViewBinding binding;
	private CommentItem comment;
	private DialogHelper dialogHelper;

	public CommentAttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as parent attaches the binding's root here.
		binding = FeedCommentAttachViewBinding.inflate(LayoutInflater.from(context), this);
		initViews(binding);
		// Both listeners route to onClick, which tells the two views apart by id.
		replyCountText.setOnClickListener(this);
		replyArea.setOnClickListener(this);
	}


	private void initViews(FeedCommentAttachViewBinding binding) {
		this.timeText = binding.contentText;
		this.likeCountText = binding.timeText;
		this.replyCountText = binding.nameText;
		this.firstCommentIcon = binding.avatarImage;
		this.koIcon = binding.moreImage;
		this.praiseView = binding.praiseImage;

		this.replyArea = binding.container;
	}

	@Override
	public void bind(Activity activity, CommentParams config) {
		super.bind(activity, config);
		dialogHelper = new DialogHelper(activity, this.config);
		// Mode 3 hides these views once per config bind; bind(CommentItem) never makes them
		// visible again in that mode.
		if (this.config.replyMode == 3) {
			this.replyArea.setVisibility(View.GONE);
			this.replyCountText.setVisibility(View.GONE);
			this.praiseView.setVisibility(View.GONE);
		}
	}

	public void bind(CommentItem comment) {
		this.comment = comment;
		this.timeText.setText(comment.timeDesc);
		// In mode 3 the like count, icons and reply count are left untouched.
		if (this.config.replyMode == 3) {
			return;
		}
		this.likeCountText.setText(comment.likeTotal);
		this.praiseView.setSelectedState(comment.isLike == 1);
		// A null or empty icon URL hides the view; otherwise it is shown and loaded.
		if (TextUtils.isEmpty(comment.firstCommentIcon)) {
			this.firstCommentIcon.setVisibility(GONE);
		} else {
			this.firstCommentIcon.setVisibility(VISIBLE);
			ImageLoader.display(comment.firstCommentIcon,this.firstCommentIcon);
		}

		if (TextUtils.isEmpty(comment.koIcon)) {
			this.koIcon.setVisibility(GONE);
		} else {
			this.koIcon.setVisibility(VISIBLE);
			ImageLoader.display(comment.koIcon, this.koIcon);
		}

		// Only isLike == 1 selects the praised colour, matching the praised state set above; any
		// other value uses the normal colour.
		if (comment.isLike == 1) {
			this.likeCountText.setTextColor(this.getResources().getColor(ColorIds.praisedTextColor));
		} else {
			this.likeCountText.setTextColor(this.getResources().getColor(ColorIds.normalTextColor));
		}

		if (this.config.replyMode == 5) {//不显示回复评论多少条
			this.replyCountText.setVisibility(GONE);
		} else {
			this.replyCountText.setVisibility(VISIBLE);
			this.replyCountText.setText(comment.replyTotal);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored entirely while config.startTime is 0.
		if(this.config.startTime == 0) return ;
		int id = v.getId();
		if (id == MomentResIds.commentReplyCount) {
			// When the commenter's id equals the current user's id, a toast is shown instead of
			// the reply input.
			if (this.config.userInfo.userId != comment.user.userId) {
				dialogHelper.showReplyInput(this.config.startTime, comment);
			} else {
				TGTToast.showToast("暂不支持回复自己");
			}
		} else if (id == MomentResIds.commentAttachContainer) {
			// Tapping the container hands the comment to the config listener rather than opening
			// anything here.
			this.config.listener.onCommentClick(this.config.startTime, this.comment);
		}
	}
}
