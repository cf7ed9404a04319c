/*
 * Shows a comment's text and up to three images, and handles taps on the text. bind(Activity,
 * CommentParams) builds the helper chain DialogHelper, then SpanFactory, then CommentTextHelper,
 * so it must run before bind(CommentItem), which uses textHelper. The text is built one of three
 * ways: reply mode 5, question-and-answer feeds, or the default. In question-and-answer feeds,
 * tapping the view or the text opens the answer-detail page.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentContentViewBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.CommentTextHelper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.selectimage.SquaredImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Locale;

/**
 * 评论内容View
 *
 */
public class CommentContentView extends CommentSectionView<CommentItem> implements View.OnClickListener {
	protected TextView contentText;
	/**
	 * The array below is sized from this value when the view is built, and initViews always fills
	 * exactly three slots.
	 */
	public static int maxImages = 3;
	protected SquaredImageView[] images = new SquaredImageView[maxImages];

	private CommentTextHelper textHelper;
	private SpanFactory actionHelper;
	private DialogHelper dialogHelper;
	private CommentItem comment;

	private FeedCommentContentViewBinding binding;

	public CommentContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		binding = FeedCommentContentViewBinding.inflate(LayoutInflater.from(context), this);
		initViews(binding);
	}

	private void onDetailClick(View v) {
		openAnswerDetail();
	}

	private void openAnswerDetail() {
		if (config.feedItem == null || comment == null) {
			return;
		}
		// Puts the game, feed and comment ids into the scheme query; the width of 1 never
		// truncates, so each id is printed in full.
		String scheme =String.format(Locale.ROOT, "momentAnswerDetail?gameId=%1d&momentId=%2d&answerId=%3d",
				config.feedItem.f_gameId,
				config.feedItem.f_feedId,
				comment.commentId);
		FlutterSchemeRouter.openFlutterPageWithMode(activity, scheme, null, 0, true, 0);
		GameStat.reportEventInverted(
				"92014","430");
	}

	@Override
	public void bind(Activity activity, CommentParams config) {
		super.bind(activity, config);
		dialogHelper = new DialogHelper(activity, this.config);
		actionHelper = new SpanFactory(activity, this.config,
				this.dialogHelper);
		textHelper = new CommentTextHelper(this.activity, actionHelper);
		// The text gets a listener only in modes 1, 5 and 3, so in other modes tapping the text
		// does nothing here.
		if (config.replyMode == 1
			|| config.replyMode == 5
				|| config.replyMode == 3) {
			contentText.setOnClickListener(this);
		}
		// In question-and-answer feeds the whole view also opens the answer detail, in addition to
		// any text listener.
		if (this.config.feedItem != null && this.config.feedItem.isQAType()) {
			setOnClickListener(this::onDetailClick);
		}
	}

	private void initViews(FeedCommentContentViewBinding binding) {
		contentText = binding.contentText;

		images[0] = binding.firstImage;
		images[1] = binding.secondImage;
		images[2] = binding.thirdImage;
	}

	public void bind(CommentItem comment) {
		this.comment = comment;
		SpannableStringBuilder builder;
		if (config.replyMode == 5) {
			builder = textHelper.buildReplyTextNoCount(comment, contentText);
		} else if (config.feedItem != null && config.feedItem.isQAType()) {
			builder = textHelper.buildTextWithExpand(comment, contentText);
		} else {
			builder = textHelper.buildContentText(comment, false, contentText, false);
		}

		//设置content
		if (builder != null && builder.length() > 0) {
			// An empty or null result hides the text view.
			contentText.setVisibility(VISIBLE);
			contentText.setText(builder);
		} else {
			contentText.setVisibility(GONE);
		}

		// With no images, all three slots are GONE. Otherwise, unused slots are INVISIBLE so the
		// filled ones keep their positions; e.g. two images show slots 0 and 1, and slot 2 is
		// invisible.
		for (int i = 0; i < maxImages; i++) {
			if (this.comment.commentImages.size() > i) {
				images[i].setVisibility(VISIBLE);
				ImageLoader.displayImage(this.comment.commentImages.get(i), images[i],
						null, null);
			} else {
				images[i].setVisibility(this.comment.commentImages.size() == 0 ? GONE : INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MomentResIds.commentContent) {
			//答疑模式打开答案详情
			if (config.feedItem != null && config.feedItem.isQAType()) {
				// The question-and-answer check comes first, so in those feeds the reply modes
				// below never apply.
				openAnswerDetail();
				return;
			}

			// Modes 1 and 5 open the reply input only for someone else's comment; tapping your own
			// comment does nothing.
			if ((config.replyMode == 1
					|| config.replyMode == 5)
					&& config.userInfo.userId != comment.user.userId) {
				dialogHelper.showReplyInput(this.config.startTime, comment);
			} else if (config.replyMode == 3) {
				// A minimal FeedItem carrying only the game and feed ids is enough to open the
				// comment's moment detail.
				FeedItem feedItem = new FeedItem();
				feedItem.f_gameId = comment.gameId;
				feedItem.f_feedId = comment.feedId;
				SingleMomentActivity.startDetailSimple(activity,  config.sourceType, feedItem);
			}
		}
	}
}
