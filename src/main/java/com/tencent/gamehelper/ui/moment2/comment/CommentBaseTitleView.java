/*
 * Chooses one of two comment title layouts at construction, from the current game id: ids 1001 and
 * 1002 get the group layout, and all others get the plain one. Exactly one child is created, and
 * both bind methods just forward to whichever one is non-null.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentBaseTitleView extends CommentSectionView<CommentItem> {
	CommentTitleView titleView;
	CommentGroupTitleView groupTitleView;

	public CommentBaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (GameRegistry.getCurrentGameId() == 1001 ||
				GameRegistry.getCurrentGameId() == 1002) {
			groupTitleView = new CommentGroupTitleView(context, attrs);
			addView(groupTitleView);
		} else {
			titleView = new CommentTitleView(context, attrs);
			addView(titleView);
		}
	}

	@Override
	public void bind(Activity activity, CommentParams config) {
		super.bind(activity, config);
		// The null checks select the single child created in the constructor; the other one stays
		// null.
		if(titleView != null) {
			titleView.bind(activity, config);
		}
		if(groupTitleView != null) {
			groupTitleView.bind(activity, config);
		}
	}


	public void bind(CommentItem comment) {
		if (titleView != null) {
			titleView.render(comment);
		}
		if (groupTitleView != null) {
			groupTitleView.bind(comment);
		}
	}
}
