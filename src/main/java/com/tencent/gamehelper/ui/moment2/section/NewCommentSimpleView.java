/*
 * Shows the first comment of a feed item as a one-line strip under a moment: the author's avatar
 * and nickname, single-line comment text with a reply-count suffix, a like count and an optional
 * comment icon. bind must run before setFeedItem or refresh, because it creates commentController,
 * the text helpers and the commentContainer reference that those methods use. refresh picks the
 * first comment, binds the author profile and calls showComment, whose limit-state listener feeds
 * updateReplyHint. While the view is attached, a user-info event rebinds the nickname from new
 * privileges. Clicks either like the comment or open the moment's detail or video page.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentSimpleView3Binding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.router.MomentRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.CommentTextHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.CommentLikeUtil;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.json.JSONArray;

/**
 * 动态列表底部评论条
 */
public class NewCommentSimpleView extends SectionView<FeedItem> implements View.OnClickListener {

    /**
     * Set by refresh to index 0 of the feed's commentItems; onClick likes this comment.
     */
    private CommentItem currentComment;
    private ContextWrapper contextWrapper;
    protected ComAvatarViewGroup avatarGroup;
    protected TextView userNameView;
    ExpandableTextView contentView;
    private DialogHelper dialogHelper;
    private SpanFactory commentPresenter;
    private CommentTextHelper momentPresenter;
    protected TextView likeCountView;
    protected TextView deleteButton;
    protected View replyView;
    protected PraiseImageView praiseView;
    /**
     * Profile of currentComment's author, kept so that privilege updates can be parsed into it and
     * the nickname rebound.
     */
    private UserProfile currentUser;
    /**
     * Non-null only between attach and detach.
     */
    private EventHandleHelper eventHandler;
    /**
     * 8dp in pixels, computed once per view; bind uses it as both the badge width and the badge
     * height.
     */
    private int avatarPadding = DisplayUtils.dpToPx(getContext(), 8.0F);
    protected ImageView iconView;
    protected ImageView tagView;
    protected ImageView commentIcon;//评论区图标

    /**
     * Created anew in every bind; holds the reply mode, the listener and the values that refresh
     * sets through setTimeRange.
     */
    protected com.tencent.gamehelper.ui.moment2.comment.CommentParams commentController;
    private RelativeLayout commentContainer;
    /**
     * Inflated with attachToParent true, so the layout's views become children of this view.
     */
    private FeedCommentSimpleView3Binding binding;
    /**
     * Same object the caller passed to setFeedItem, so onClick's writes to f_feedId and f_gameId
     * are visible to the caller.
     */
    private FeedItem feedItem;

    /**
     * Pieces of the reply suffix; with replyTotal "12" they form " 12回复" or " ...12回复".
     */
    private final String ellipsisText = " ...";
    private final String replyText = "回复";
    private final String spaceText = " ";

    /**
     * Only view lookups happen here; the listeners, helpers and container reference are set later
     * in bind.
     */
    public NewCommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedCommentSimpleView3Binding.inflate(LayoutInflater.from(context), this, true);
        avatarGroup = binding.avatarGroup;
        userNameView = binding.timeText;
        contentView = binding.expandableText;
        likeCountView = binding.contentText;
        deleteButton = binding.countText;
        replyView = binding.actionLayout;
        praiseView = binding.praiseImage;
        iconView = findViewById(MomentResIds.commentNickIcon);
        tagView = binding.praiseIcon;
        commentIcon = binding.avatarImage;
    }

    //点击头像或昵称时跳转到用户主页或角色页
    public static void openTarget(Context context, UserProfile user) {
        // A null user does nothing.
        if (user == null) {
            return;
        }
        // An Application context cannot start these pages, so the call is logged and ignored.
        if (context instanceof Application) {
            TLog.d("ComAvatarViewGroup", "not accept applicationContext");
            return;
        }
        long loginUserId = AccountManager.getUserIdAsLong();

        // jumpType 1 opens the user page, but only from an Activity context; any other context
        // does nothing and never reaches the role checks below.
        if (user.jumpType == 1) {
            if (context instanceof Activity) {
                MomentRouter.jumpToUserActivity((Activity)context, loginUserId, user.userId, 0, user.jumpType);
            }
            return;
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        // Outside gather games a current role is required; without one the user sees a toast and
        // no page opens.
        if (!GameManager.isGatherGame() && role == null) {
            TGTToast.showToast(context, MomentStringRes.noRoleToast, Toast.LENGTH_SHORT);
            return;
        }
        // Users with no positive id open the role attribute page keyed by roleId; the user id
        // passed there is therefore always 0.
        if (user.userId <= 0) {
            HomePageRouter.startRoleAttrActivity(context, user.roleId, user.userId > 0 ? user.userId : 0, user.roleName, user.avatar, user.newOriginalRoleId);
        } else {
            long roleId = user.roleId;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // The role id is kept only when the user's game is known, a current game exists and,
            // unless NZIP, both games match; for example, user.gameId 5 with current game 7 opens
            // the home page with roleId 0.
            if (user.gameId <= 0 || gameItem == null || (!GameManager.isNZIP() && user.gameId != gameItem.f_gameId)) {
                roleId = 0;
            }

            HomePageRouter.startHomePageWithRole(context, user.userId, roleId, user.toTab);
        }
    }

    /**
     * Chooses the suffix once the text view reports whether the comment fit. replyTotal is
     * compared as a string, so only exactly "0" counts as no replies. With "12", NOT_EXCEED shows
     * " 12回复" and ORIGIN_TEXT_EXCEED shows " ...12回复"; with "0" they show nothing and " ..."
     * respectively. ADD_SUFFIX_EXCEED always appends the count, even "0". Any other state leaves
     * the suffix as it is.
     */
    private void updateReplyHint(CommentItem commentItem, ExpandableTextView.LimitState limitState) {
        if (limitState == ExpandableTextView.LimitState.NOT_EXCEED) {
            if (!Objects.equals(commentItem.replyTotal, "0")) {
                contentView.setReplyVisible(true);
                contentView.setSuffixText(spaceText + commentItem.replyTotal + replyText);
            } else {
                contentView.setReplyVisible(false);
            }

        } else {
            if (limitState == ExpandableTextView.LimitState.ORIGIN_TEXT_EXCEED) {
                if (!Objects.equals(commentItem.replyTotal, "0")) {
                    contentView.setSuffixText(ellipsisText + commentItem.replyTotal + replyText);
                } else {
                    contentView.setSuffixText(ellipsisText);
                }
            } else {
                if (limitState == ExpandableTextView.LimitState.ADD_SUFFIX_EXCEED) {
                    contentView.setSuffixText(ellipsisText + commentItem.replyTotal + replyText);
                }
            }
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        this.activity = activity;
        contextWrapper = wrapper;
        commentController = new com.tencent.gamehelper.ui.moment2.comment.CommentParams();
        // momentUIType 0 selects reply mode 1; every other value selects 2.
        if (contextWrapper.momentUIType == 0) {
            commentController.setReplyMode(1);
        } else {
            commentController.setReplyMode(2);
        }
        commentController.listener = wrapper.commentListener;
        dialogHelper = new DialogHelper(activity, commentController);
        commentPresenter = new SpanFactory(activity, commentController, dialogHelper);
        momentPresenter = new CommentTextHelper(activity, commentPresenter, false);
        // The reply area, container and text all route to onClick, which acts only on the ids it
        // checks.
        replyView.setOnClickListener(this);
        commentContainer = binding.commentContainer;
        commentContainer.setOnClickListener(this);
        contentView.setOnClickListener(this);

        avatarGroup.setBadgeSize(avatarPadding, avatarPadding);
        // Avatar taps here only report a stat event.
        avatarGroup.setClickCallback(new ComAvatarViewGroup.AvatarClickCallback() {
            @Override
            public void onClick2() {
                GameStat.reportEventWithProperties("600","70602",null);

            }
        });
    }

    /**
     * Builds the nickname and comment text for one comment. A null comment clears only the text.
     * sourceType 3 clears both the name and the text and stops there. Both early returns leave the
     * comment icon as it was.
     */
    public void showComment(CommentItem commentItem) {
        if (commentItem == null) {
            contentView.setText("");
            return;
        }
        if (contextWrapper.sourceType != 3) {
            // Nickname span followed by a colon, for example "name:".
            userNameView.setText(momentPresenter.buildNicknameSpan(commentItem).append(":"));
        } else {
            contentView.setText("");
            userNameView.setText("");
            return;
        }
        contentView.setMaxLines(1);
        // The suffix is cleared before the new content is set, so a reply hint from a recycled
        // comment does not stay. The listener captures this commentItem, so later limit states
        // build the suffix for this comment.
        contentView.setSuffixText("");
        contentView.setLinkColor(0xE59A9A9A);
        contentView.setLimitStateListener((limitState) -> updateReplyHint(commentItem, limitState));
        contentView.setContentSpan(momentPresenter.buildReplyTextWithFlag(commentItem, contentView, true));
        contentView.setMovementMethod(new SpanTouchMovement());

        // An empty icon URL hides the icon; otherwise the icon is shown and loaded.
        if (TextUtils.isEmpty(commentItem.momentListShowCommentIcon)) {
            commentIcon.setVisibility(GONE);
        } else {
            commentIcon.setVisibility(VISIBLE);
            ImageLoader.load(commentItem.momentListShowCommentIcon, commentIcon);
        }
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;
        // Type 1 runs every part of refresh, including showComment.
        refresh(this.feedItem, 1);
    }

    /**
     * Updates the strip from a feed item. Type 1 or 3 rebuilds the comment text; other types
     * update only the author, delete and like views. A null or empty comment list, or a null first
     * comment, returns early with the container visible and the previous content kept.
     */
    public void refresh(FeedItem data, int type) {
        commentContainer.setVisibility(VISIBLE);

        List<CommentItem> list = data.commentItems;
        if (list == null || list.size() == 0) {
            return;
        }
        currentComment = list.get(0);
        if (currentComment == null) {
            return;
        }

        // needShowComment false hides both the container and this whole view; a later visible
        // comment turns the view back on.
        if (!currentComment.needShowComment()) {
            commentContainer.setVisibility(GONE);
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        final UserProfile profile = MomentUserMapper.fromUserInfo(currentComment.user, currentComment.gameId);
        // The placeholder is set before the avatar and nickname bind with this profile.
        profile.placeholder = "moment_comment";
        currentUser = profile;
        ComNickNameGroup.loadExtraIcon(getContext(), this, profile, iconView);
        avatarGroup.updateView(getContext(), profile);
        // The click captures this profile, so it opens the page of the last bound author.
        userNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(getContext(), profile);
            }
        });

        //当前没有评论内容
        if (data.commentItems.size() == 0) {
            setVisibility(View.GONE);
            contentView.setText("");
        }
        setVisibility(View.VISIBLE);

        // Must run before the delete check below and before onClick, both of which read
        // commentController fields.
        commentController.setTimeRange(data.f_feedId, data.f_userId);

        if (type == 1 || type == 3) {
            showComment(currentComment);
        }

        // The delete button shows only when endTime is nonzero and equals the comment author's
        // user id.
        if (commentController != null && commentController.endTime != 0 && currentComment.user != null
                && currentComment.user.userId == commentController.endTime) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }

        // Like views update only when replyMode is not 3. An empty likeTotal shows "0"; otherwise
        // it is parsed and passed to CommonUtils.formatNumber.
        if (commentController.replyMode != 3) {
            likeCountView.setText(TextUtils.isEmpty(currentComment.likeTotal) ? "0" : CommonUtils.formatNumber(NumberUtils.parseLong(currentComment.likeTotal)));
            praiseView.setSelectedState(currentComment.isLike == 1);
            if (currentComment.isLike == 1) {
                likeCountView.setTextColor(getResources().getColor(ColorIds.praiseSelected));
            } else {
                likeCountView.setTextColor(getResources().getColor(ColorIds.praiseNormal));
            }
        }

    }

    //-------------------------------------拦截昵称事件更新----------------------------------------
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new handler is registered on every attach and released in onDetachedFromWindow, so
        // events reach only attached views.
        eventHandler = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_GET_NEW_USER_INFO)
                .addEventIdHandler((eventId, obj) -> {
                    return onUserInfoUpdated((EventId)eventId, obj);
                });
    }

    /**
     * For ON_GET_NEW_USER_INFO, a String payload is parsed as a JSON array of privileges into
     * currentUser and the nickname is rebound. Non-string payloads are ignored, as is any payload
     * when no user is bound. A parse failure is printed and leaves the nickname unchanged. Always
     * returns null to the handler.
     */
    private Unit onUserInfoUpdated(EventId event, Object payload) {
        Log.d("UPDATE_USER_PRIVILEGE_INFO", "obj:" + payload);

        if (payload instanceof String) {
            if (currentUser == null) {
                return null;
            }
            try {
                JSONArray newPrivileges = new JSONArray((String)payload);
                currentUser.parsePrivileges(newPrivileges);
                ComNickNameGroup.loadExtraIcon(getContext(), this, currentUser, iconView);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {

        // Like-area taps like currentComment through CommentLikeUtil; taps on the comment area or
        // text open the moment.
        int i = v.getId();
        if (i == MomentResIds.commentLikeArea) {
            CommentLikeUtil.likeComment(currentComment, contextWrapper);
            GameStat.reportEventWithProperties("600","70601",null);
        } else if (i == MomentResIds.commentArea || i == MomentResIds.commentContentText) {

            // If setFeedItem never ran, an empty FeedItem is created so the ids below can be
            // filled in.
            if (feedItem == null) {
                feedItem = new FeedItem();
            }

            feedItem.f_feedId = commentController.startTime;
            feedItem.f_gameId = commentController.gameId;
            // f_type 3 or 15 opens the Flutter video list for this moment id and reports a feed
            // show; all other types open the full detail screen.
            if (feedItem.f_type == 3 || feedItem.f_type == 15) {
                FlutterSchemeRouter.openFlutterPage(activity, "pageMomentVideoList?momentId=" + feedItem.f_feedId);
                FeedStatHelper.reportFeedShow(feedItem, contextWrapper, false);
            } else {
                SingleMomentActivity.startDetailFull(activity, contextWrapper.scene, 1, null, 0, feedItem, true);
                GameStat.reportEventWithProperties("600","70600",null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow.
        super.onDetachedFromWindow();
        if (eventHandler != null) {
            eventHandler.unregisterEvents();
            eventHandler = null;
        }
    }
}
