/*
 * Renders the replies under one comment. renderReplies writes all replies as one merged span text,
 * adds an indented ReplySonView row per reply, and shows a view-all footer when replyTotal exceeds
 * the list shown. bind must run first, since it builds the DialogHelper, SpanFactory and
 * CommentTextHelper that rendering and replying use. Taps on a child row's text reach replyTo
 * through ReplyClickListener, and taps on the merged text or footer go to onClick, which reads the
 * comment saved by renderReplies.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.MomentColors;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentReplyViewBinding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.moment.CommentTextHelper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

/**
 * 回复列表view
 */
public class CommentReplyView extends CommentSectionView<CommentItem>
        implements View.OnClickListener {

    /**
     * Created in bind; replyTo calls it without a check, so replying before bind throws.
     */
    private DialogHelper dialogHelper;
    private SpanFactory spanFactory;
    /**
     * Built in bind from spanFactory and used for the merged text and for every child row, so
     * renderReplies needs bind first.
     */
    private CommentTextHelper textHelper;

    /**
     * Lets child rows hand a tapped reply back to this view, which owns the dialog helper.
     */
    private interface ReplyClickListener {
        /**
         * 回复
         * @param comment 被回复评论
         */
        void onReplyClick(CommentItem comment);
    }

    /**
     * One indented reply row, built anew for each reply; initHelper must be called before bind so
     * that the owner tag check and the more menu have a CommentActionMenu.
     */
    private static class ReplySonView extends LinearLayout {
        public CircleImageView avatar;
        private TextView contentText;
        public CommentAttachView attachView;
        private ComNickNameGroup nickNameGroup;
        private ReplyClickListener replyListener;
        private CommentItem comment;
        private View rootView;
        /**
         * Set only by initHelper; the more-icon listener calls show on it without a null check, so
         * a row skipped by initHelper fails on that tap.
         */
        private CommentActionMenu commentActions;

        public ReplySonView(Context context) {
            this(context, null);
        }

        public ReplySonView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ReplySonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initHelper(Activity activity, CommentParams config) {
            commentActions = new CommentActionMenu(activity, config);
        }

        private void initView(Context context) {
            View view = LayoutInflater.from(context).inflate(MomentIdRes.replySonItem, this, true);
            rootView = view;
            avatar = view.findViewById(MomentResIds.replyAvatar);
            contentText = view.findViewById(MomentResIds.replyContent);
            attachView = view.findViewById(MomentResIds.replyAttach);

            attachView.replyCountText.setVisibility(GONE);
            // The cast requires timeText's layout params to be RelativeLayout.LayoutParams; the
            // left margin is zeroed while the reply count is hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachView.timeText.getLayoutParams();
            params.leftMargin = 0;
            attachView.timeText.setLayoutParams(params);

            nickNameGroup = view.findViewById(MomentResIds.nickNameGroup);
            nickNameGroup.setOnClickListener(userClickListener);
            avatar.setOnClickListener(userClickListener);
            contentText.setOnClickListener(replyClickListener);
            nickNameGroup.getNickNameView().setTextSize(1, 14.0f); // 用户名
            view.findViewById(MomentResIds.replyMore).setOnClickListener(actionClickListener);  // more icon

            // 左侧缩进
            setPadding(getResources().getDimensionPixelOffset(ViewIds.replyIndent) + getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom());
        }

        public void setReplyListener(ReplyClickListener replyListener) {
            this.replyListener = replyListener;
        }

        /**
         * Opens the author's page, ignoring taps before bind sets comment or when it has no user;
         * without a current role the tip is shown instead, unless GameManager.isGatherGame() is
         * true.
         */
        private OnClickListener userClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) return;
                if (comment.user == null) return;
                Role role = AccountMgr.getInstance().getCurrentRole();
                if (!GameManager.isGatherGame() && role == null) {  // 判断是否有角色
                    TGTToast.showToast(getContext(), MomentStringRes.noRoleTip, Toast.LENGTH_SHORT);
                    return;
                }

                // A positive userId opens the home page with both ids; otherwise the role page is
                // opened from roleId, and here the ternary always passes 0, e.g. userId -1 gives
                // 0.
                if (comment.user.userId > 0) {
                    HomePageRouter.startHomePageWithRole(getContext(), comment.user.userId, comment.user.roleId, "");
                } else {
                    HomePageRouter.startRoleAttrActivity(getContext(),
                            comment.user.roleId,
                            comment.user.userId > 0 ? comment.user.userId : 0,
                            comment.user.nickname,
                            comment.user.avatar,
                            "" + comment.user.roleId);
                }
            }
        };

        private OnClickListener replyClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means the tap does nothing; renderReplies sets it right after bind.
                if (replyListener == null)  return;
                replyListener.onReplyClick(comment); // 让外部干
            }
        };

        private OnClickListener actionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentActions.show(comment, rootView);
            }
        };

        public void bind(CommentItem comment, CommentParams config, Activity activity,
                         CommentTextHelper textHelper) {
            // Binds the attach view to activity and config on every call, before the comment null
            // check.
            attachView.bind(activity, config);

            if (comment != null) {
                if (comment.user != null) {
                    ImageLoader.displayImage(comment.user.avatar, avatar);
                }

                SpannableStringBuilder content = textHelper.buildReplyText(comment, contentText);
                contentText.setText(content);

                attachView.bind(comment);
                // Hidden again after attachView.bind(comment), so it stays hidden whatever that
                // bind shows.
                attachView.replyCountText.setVisibility(GONE);

                UserProfile profile = MomentUserMapper.fromUserInfo(comment.user, comment.gameId);
                nickNameGroup.updateView(getContext(), profile);

                // The owner tag shows when the reply author's userId equals the menu's endTime,
                // e.g. endTime 1001 with author 1001; a zero endTime or a row without a menu
                // always hides it.
                if (commentActions != null && commentActions.context != null
                        // 楼主id
                        && commentActions.context.endTime != 0
                        // 回复者为楼主
                        && comment.user != null && comment.user.userId == commentActions.context.endTime) {
                    nickNameGroup.setIdentityVisibility(true);
                } else {
                    nickNameGroup.setIdentityVisibility(false);
                }
            }
            // Stored for the click listeners, which act on the last bound reply.
            this.comment = comment;
            if (comment.isNewPublish) {
                setBackgroundColor(0xFFFFFBF4);
            } else {
                setBackgroundResource(MomentColors.commentBackground);
            }
        }

    }

    // 回复列表
    ViewGroup replyContainer;
    TextView replyText; // 合并之后的comment text
    ViewGroup viewAllContainer;
    TextView viewAllText; // 查看全部

    LinearLayout replyListLayout;

    /**
     * Comment last passed to renderReplies; onClick ignores taps until it is set.
     */
    private CommentItem currentComment;
    /**
     * Routes a child-row tap to replyTo, so a reply to a reply uses the same input as a reply to
     * the comment.
     */
    private ReplyClickListener replyListener = new ReplyClickListener() {
        @Override
        public void onReplyClick(CommentItem comment) {
            replyTo(comment);
        }
    };

    private FeedCommentReplyViewBinding binding;
    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this view; both text views send their clicks to onClick, which tells them
        // apart by view id.
        binding = FeedCommentReplyViewBinding.inflate(LayoutInflater.from(context), this);
        replyContainer = binding.nameRow;
        replyText = binding.nameText;
        viewAllContainer = binding.footerRow;
        viewAllText = binding.contentText;
        replyListLayout = binding.contentRow;
        viewAllText.setOnClickListener(this);
        replyText.setOnClickListener(this);
    }

    @Override
    public void bind(Activity activity, CommentParams config) {
        // super.bind stores activity and config, which the helpers below read, so it must stay
        // first.
        super.bind(activity, config);
        dialogHelper = new DialogHelper(this.activity, this.config);
        // 评论内容的文本
        spanFactory = new SpanFactory(this.activity, this.config, dialogHelper);
        textHelper =
            new CommentTextHelper(this.activity, spanFactory);
    }

    /**
     * Null is ignored; otherwise the reply input opens with config.startTime and the target
     * comment.
     */
    public void replyTo(CommentItem comment) {
        if (comment == null)  return;
        dialogHelper.showReplyInput(config.startTime, comment);
    }

    /**
     * Clears old rows on every call so re-rendering never stacks them; replyList must not be null,
     * since its size is read at once.
     */
    public void renderReplies(CommentItem comment) {
        currentComment = comment;
        List<CommentItem> replies = comment.replyList;
        replyListLayout.removeAllViews();
        if (replies.size() > 0) {
            setVisibility(VISIBLE);
            boolean replyMore = false;
            // 回复数量超过展示
            if (StringUtil.isIntegerString(comment.replyTotal)) {
                // 如果列表显示不完全，需要手动查询更多
                replyMore = StringUtil.parseLongSafe(comment.replyTotal) > replies.size();
            } else {
                // A replyTotal that is not an integer string always shows the footer, as it cannot
                // be compared with the list size.
                replyMore = true;
            }

            // All replies go into one TextView as spans; SpanTouchMovement makes taps on those
            // spans work.
            SpannableStringBuilder span = textHelper.buildCommentTextView(replies, false, false, replyText);
            replyText.setText(span);
            replyText.setMovementMethod(new SpanTouchMovement());

            // layout: listLayout每条
            for (CommentItem reply : replies) {
                // Null entries are skipped; each reply gets a new row and no rows are reused.
                if (reply == null) {
                    continue;
                }
                ReplySonView replySonView = new ReplySonView(getContext());
                // initHelper precedes bind so the owner tag check in bind sees the action menu.
                replySonView.initHelper(activity, this.config);
                replySonView.bind(reply, config, activity, textHelper);
                replyListLayout.addView(replySonView);
                replySonView.setReplyListener(this.replyListener);
            }

            // Example: replyTotal "12" with 3 replies gives 12 > 3, so the footer reads 查看全部12条回复;
            // "3" with 3 replies hides it.
            if (replyMore) {
                viewAllContainer.setVisibility(VISIBLE);
                viewAllText.setText("查看全部" + comment.replyTotal + "条回复");
            } else {
                viewAllContainer.setVisibility(GONE);
            }
        } else {
            // With no replies the whole section hides and the merged text is cleared, so stale
            // text never shows later.
            setVisibility(GONE);
            replyText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any renderReplies are ignored.
        if (currentComment == null) return;
        if (v.getId() == MomentResIds.viewAllReplies) {
            // 查看回复
            boolean showToast = true;
            // showToast stays true except in SingleMomentActivity, where it holds only when the
            // tab type is 17.
            if (activity instanceof SingleMomentActivity) {
                showToast = ((SingleMomentActivity) activity).getTabType() == 17;
            }
            ReplyActivity.startWithDetails(activity, currentComment.commentId, config.startTime, config.endTime, currentComment.replyTotal, showToast);
        } else if (v.getId() == MomentResIds.commentContent) {
            // 回复评论主体
            replyTo(currentComment);
        }
    }
}
