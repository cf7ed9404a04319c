/*
 * Builds styled, clickable Android text for comment threads and like lists in a moment feed. The
 * constructor loads the icon spans, label strings and emoji size once. Each builder returns a
 * fresh SpannableStringBuilder, and larger builders append these pieces in a fixed order: optional
 * reply icon, author nickname, VIP and level badges, then optionally a reply label with the
 * target's nickname and badges, the separator, the body and an optional reply count.
 * buildCommentTextView walks a comment list and each item's nested replyList recursively,
 * separating entries with near-invisible blank lines. Click and badge spans all come from the
 * SpanFactory passed in.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.view.WeakDrawableSpan;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 评论文案辅助工具类
 */
public class CommentTextHelper {
    /**
     * Source of every click, badge and level span. Most builders call it without a null check;
     * only buildTextWithExpand and buildContentText test it, and buildLevelBadge catches the
     * failure and shows its placeholder.
     */
    private SpanFactory callback;
    private Context context;
    //评论点击
    private final boolean clickable;
    /**
     * Pixel size read from a dimension resource in the constructor and passed as both width and
     * height of inline emoji images.
     */
    private final int avatarSize;
    /**
     * These spans are created once in the constructor and shared by every call; buildLikeList
     * picks the primary icon when expandButton is 1 and the secondary one otherwise.
     */
    private final ImageSpan secondaryIconSpan;
    private final ImageSpan primaryIconSpan;
    private final ImageSpan replyIconSpan;
    private final String separatorText;
    private final String expandText;
    private final String expandSuffix;
    private final String replyLabel;

    public CommentTextHelper(Context context, SpanFactory callback) {
        this(context, callback, true);
    }

    /**
     * When clickable is false, only the comment-body click span is left out; nickname,
     * reply-target, like and reply-count spans are still attached.
     */
    public CommentTextHelper(Context context, SpanFactory callback, boolean clickable) {
        this.context = context;
        this.clickable = clickable;
        this.callback = callback;
        primaryIconSpan = new WeakDrawableSpan(this.context, DrawableIds.drawableIdM0, 0, DensityUtils.dpToPx(this.context, 3.0f));
        secondaryIconSpan = new WeakDrawableSpan(this.context, DrawableIds.drawableIdJ0, 0, DensityUtils.dpToPx(this.context, 3.0f));
        // The reply icon sits on the text baseline and is placed by buildReplyIconSpan only for
        // comments whose reply target has a nonzero userId.
        replyIconSpan = new ImageSpan(this.context, DrawableIds.drawableIdUpperH, ImageSpan.ALIGN_BASELINE);
        separatorText = this.context.getString(MomentStringRes.separatorText);
        expandText = this.context.getString(MomentStringRes.ellipsisText);
        replyLabel = this.context.getString(MomentStringRes.replyLabel);
        expandSuffix = this.context.getString(MomentStringRes.expandSuffix);
        avatarSize = (int) this.context.getResources().getDimension(ViewIds.viewIdI);
    }

    private String getSeparatorText() {
        return separatorText;
    }

    /**
     * 一级评论的间隔和评论楼中楼间隔
     */
    private SpannableStringBuilder buildCommentList(List<CommentItem> commentItemList, boolean simpleVersion, boolean ignoreReplyTarget, TextView tv) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        for (int i = 0; i < commentItemList.size(); i++) {
            CommentItem commentItem = commentItemList.get(i);
            // A separator goes in only when text has already been built, so the result never
            // starts with a blank line, and an entry that built to empty text does not add one.
            SpannableStringBuilder childComment = buildCommentItem(commentItem, simpleVersion, ignoreReplyTarget, tv);
            if (childComment.length()>0){
                if (spannableString.length() > 0) {
                    spannableString.append(buildBlankLine());
                }
                spannableString.append(childComment);
            }
            // Replies are flattened right after their parent with the same formatting, and each
            // nesting level is one more recursive call.
            if (commentItem.replyList != null && commentItem.replyList.size() > 0) {
                SpannableStringBuilder replies = buildCommentList(commentItem.replyList, simpleVersion, ignoreReplyTarget, tv);
                if (spannableString.length() > 0 && replies.length() > 0) {
                    spannableString.append(buildBlankLine());
                }
                spannableString.append(replies);
            }
        }
        return spannableString;
    }

    /**
     * 构建空白行
     */
    private SpannableStringBuilder buildBlankLine() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("\n\n");
        // Shrinking the two newlines to 5% of the text size turns the gap between entries into a
        // thin spacer rather than a full empty line.
        spannableString.setSpan(new RelativeSizeSpan(0.05f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableStringBuilder buildLevelSpan(CommentItem commentItem, boolean isCurrentUser) {
        return buildLevelBadge(commentItem, isCurrentUser, 2);
    }

    /**
     * 等级图标
     * iconSize为等级图标大小规格
     */
    private SpannableStringBuilder buildLevelBadge(CommentItem commentItem, boolean isCurrentUser, int iconSize) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        try {
            // True reads the author's level and false reads the reply target's level; a null user
            // object throws here and ends up in the catch below.
            String level = isCurrentUser ? commentItem.user.level : commentItem.replyUser.level;
            if (!TextUtils.isEmpty(level)) {
                spannableString.append(" ");
                // A single space carries the badge, because an image-like span needs at least one
                // character to cover.
                spannableString.setSpan(callback.createLevelIcon(commentItem, isCurrentUser, iconSize), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any failure, including one from the span factory, yields a visible "*" in place of
            // the badge so the rest of the line still builds.
            e.printStackTrace();
            spannableString.append("*");
        }
        return spannableString;
    }

    private String getReplyLabel() {
        return replyLabel;
    }

    /**
     * 回复总数
     */
    private SpannableStringBuilder buildReplyCountSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // An empty or "0" total shows nothing. For "12" the text is two spaces plus "12" plus the
        // reply label, and the click span starts at index 2 so the leading spaces stay
        // unclickable.
        if (!TextUtils.isEmpty(commentItem.replyTotal) && !"0".equals(commentItem.replyTotal)) {
            spannableString.append("  ");
            spannableString.append(commentItem.replyTotal).append(getReplyLabel());
            spannableString.setSpan(callback.createProfileSpan(), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    //回复图标
    private SpannableStringBuilder buildReplyIconSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // replyUser must be non-null here; a zero userId returns empty text, so callers can append
        // the result unconditionally.
        if (commentItem.replyUser.userId != 0) {
            spannableString.append(" ");
            spannableString.setSpan(new ImageSpan(replyIconSpan.getDrawable(), ImageSpan.ALIGN_BASELINE), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    //回复的人昵称
    private SpannableStringBuilder buildReplyNickname(CommentItem commentItem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The whole target nickname is one span from createReplyUserSpan(commentItem).
        spannableString.append(commentItem.replyUser.nickname);
        spannableString.setSpan(callback.createReplyUserSpan(commentItem), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //vip图标
    private SpannableStringBuilder buildVipTipsSpan(CommentItem commentItem, boolean isCurrentUser) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Same author/target switch as the level badge; an empty vipTips string means no icon.
        String vipTips = isCurrentUser ? commentItem.user.vipTips : commentItem.replyUser.vipTips;
        if (!TextUtils.isEmpty(vipTips)) {
            spannableString.append(" ");
            spannableString.setSpan(callback.createVipTipSpan(commentItem, isCurrentUser), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 构建楼中楼评论文字（带折叠功能）
     */
    public SpannableStringBuilder buildTextWithExpand(CommentItem child, TextView tv) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        boolean ellipsis = false;
        // The emoji parser turns the text and its links into a CharSequence; a null result leaves
        // the returned builder empty.
        CharSequence text = EmojiParser.loadEmojiText(tv, child.text,child.links, avatarSize, avatarSize);
        if (text != null) {
            // Text of 55 characters or more is cut to its first 55 and followed by expandText. For
            // example, a 60-character reply becomes 55 characters plus the ellipsis, and then the
            // colored suffix.
            if (text.length() >= 55) {
                text = new SpannableStringBuilder(text.subSequence(0, 55)).append(expandText);
                ellipsis = true;
            }
            spannableString.append(text);
            if (callback != null && clickable) {
                // The click span is set before the suffix is appended, and because it is exclusive
                // at its end it covers the text and ellipsis but not the suffix.
                spannableString.setSpan(callback.createCommentSpan(child), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (ellipsis) {
                int expandSpanStart = spannableString.length();
                int expandSpanEnd = expandSpanStart + expandSuffix.length();
                spannableString.append(expandSuffix);
                // The suffix color is looked up through the application context held by
                // AppContextHolder rather than the helper's own context.
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(ColorIds.colorIdJ)), expandSpanStart, expandSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public SpannableStringBuilder buildContent(CommentItem commentItem, boolean simpleVersion) {
        // Convenience form with no TextView and the link flag off.
        return buildContentText(commentItem, simpleVersion, null, false);
    }

    /**
     * 获取评论内容
     *
     */
    public SpannableStringBuilder buildContentText(CommentItem commentItem, boolean simpleVersion, TextView tv, boolean linkitem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        CharSequence text = EmojiParser.buildEmojiTextWithFlags(context,tv, commentItem.text, commentItem.links, avatarSize, avatarSize, false, 0L, linkitem, false);
        if (text != null) {
            // The simple version truncates at 40 characters with no ellipsis, so a 50-character
            // comment shows only its first 40.
            if (simpleVersion && text.length() >= 40) {
                text = text.subSequence(0, 40);
            }
            spannableString.append(text);
            if (callback != null && clickable) {
                spannableString.setSpan(callback.createCommentSpan(commentItem), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 设置nickname并添加用户点击span
     */
    public SpannableStringBuilder buildNicknameSpan(CommentItem commentItem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // An empty nickname adds no text, but the user span is still set over the empty range.
        if (!TextUtils.isEmpty(commentItem.user.nickname)) {
            spannableString.append(commentItem.user.nickname);
        }
        spannableString.setSpan(callback.createUserSpan(commentItem), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //创建一级评论
    public SpannableStringBuilder buildCommentItem(CommentItem commentItem, boolean simpleVersion, boolean ignoreReplyTarget, TextView tv) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // For example, replyCommentId 7 with rootCommentId 7 counts as a reply to the root and is
        // drawn like a top-level comment without the reply label. Passing ignoreReplyTarget as
        // true turns this test off, so such a reply shows its target.
        boolean isReplyToRoot = !ignoreReplyTarget && commentItem.replyCommentId != 0 && commentItem.replyCommentId == commentItem.rootCommentId;
        // replyUser is dereferenced without a null check, so every item passed here must carry
        // one.
        if (commentItem.replyUser.userId == 0 || isReplyToRoot) {
            // In the simple version a comment without a reply target also goes through
            // buildReplyIconSpan, which returns empty text because the userId is zero.
            if (simpleVersion) {
                spannableString.append(buildReplyIconSpan(commentItem));//回复图标
            }
            spannableString.append(buildNicknameSpan(commentItem));//左边人的名字
            spannableString.append(buildVipTipsSpan(commentItem, true));//vip图标
            spannableString.append(buildLevelSpan(commentItem, true));//等级图标
            spannableString.append(getSeparatorText());//冒号
            spannableString.append(buildContentText(commentItem, simpleVersion, tv, false));//内容
            if (simpleVersion) {
                spannableString.append(buildReplyCountSpan(commentItem));//回复总数
            }
        } else {
            // A negative reply userId matches neither branch, and the comment builds to empty
            // text.
            if (commentItem.replyUser.userId > 0) {
                if (simpleVersion) {
                    spannableString.append(buildReplyIconSpan(commentItem));//回复图标
                }
                spannableString.append(buildNicknameSpan(commentItem));//回复者的名字
                spannableString.append(buildVipTipsSpan(commentItem, true));//vip图标
                spannableString.append(buildLevelSpan(commentItem, true));//等级图标
                spannableString.append(getReplyLabel());//“回复”文字
                spannableString.append(buildReplyNickname(commentItem));//右边人的名字
                // False switches the badges to the reply target's VIP tips and level.
                spannableString.append(buildVipTipsSpan(commentItem, false));
                spannableString.append(buildLevelSpan(commentItem, false));
                spannableString.append(getSeparatorText());//冒号
                spannableString.append(buildContentText(commentItem, simpleVersion, tv, false));//显示内容
                if (simpleVersion) {
                    spannableString.append(buildReplyCountSpan(commentItem));
                }
            }
        }
        return spannableString;
    }

    public SpannableStringBuilder buildCommentTextView(List<CommentItem> replies, boolean simpleVersion, boolean ignoreReplyTarget, TextView tv) {
        // Logs the whole list through its toString before building.
        Log.d("CommentHelper", "getCommentTextView:" + replies);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(buildCommentList(replies, simpleVersion, ignoreReplyTarget, tv));
        return spannableString;
    }

    public SpannableStringBuilder buildLikeList(List<LikeItem> likes, String likeCount, int expandButton) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(" ");
        // Index 0 is a single space that carries the like icon, and names are appended after it.
        spannableString.setSpan(expandButton == 1 ? primaryIconSpan : secondaryIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < likes.size(); i++) {
            LikeItem likeItem = likes.get(i);
            if (i > 0) {
                // Names are joined with "、", and each name gets its own click span for its like
                // user.
                spannableString.append("、");
            }
            String name = likeItem.name;
            int start = spannableString.length();
            spannableString.append(name);
            // The span range uses name.length(), so a null name throws here.
            spannableString.setSpan(callback.createLikeUserSpan(likeItem), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String count;
        // The default of likes.size() + 1 makes a non-numeric likeCount always show the count
        // text.
        long countValue = likes.size() + 1;
        if (StringUtil.isIntegerString(likeCount)) {
            count = likeCount;
            // With a numeric count, the text shows only when the total exceeds the names listed: 3
            // names with "10" show it, 3 names with "3" do not.
            countValue = StringUtil.parseLongSafe(likeCount);
        } else {
            count = likeCount;
        }
        if (countValue > likes.size()) {
            String text;
            if (1 == expandButton) {
                // expandButton selects both the format string and, above, the icon; count is
                // inserted as the format argument.
                text = context.getString(MomentStringRes.likeCountPrimaryFormat, count);
            } else {
                text = context.getString(MomentStringRes.likeCountSecondaryFormat, count);
            }
            int start = spannableString.length();
            spannableString.append(text);
            // The whole count phrase is one span from createExpandSpan.
            spannableString.setSpan(callback.createExpandSpan(), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    public SpannableStringBuilder buildReplyTextNoCount(CommentItem commentItem, TextView tv) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Only comments whose author has a nonzero userId produce text; otherwise the result is
        // empty.
        if (commentItem.user.userId != 0) {
            // Same reply-to-root test as buildCommentItem without the ignore switch: direct and
            // root replies show only the body, without any author prefix.
            if (commentItem.replyUser.userId == 0 || (commentItem.replyCommentId != 0 && commentItem.replyCommentId == commentItem.rootCommentId)) {
                spannableString.append(buildContentText(commentItem, false, tv, false));
            } else {
                if (commentItem.replyUser.userId > 0) {
                    spannableString.append(getReplyLabel());
                    spannableString.append(buildReplyNickname(commentItem));
                    spannableString.append(buildVipTipsSpan(commentItem, false));
                    // Reply lines here use badge size spec 1, while buildLevelSpan in the comment
                    // list uses 2.
                    spannableString.append(buildLevelBadge(commentItem, false, 1));
                    spannableString.append(getSeparatorText());
                    spannableString.append(buildContentText(commentItem, false, tv, false));
                }
            }
        }
        return spannableString;
    }

    public SpannableStringBuilder buildReplyText(CommentItem commentItem, TextView tv) {
        return buildReplyTextWithFlag(commentItem, tv, false);
    }

    /**
     * Unlike buildReplyTextNoCount, this form accepts a null replyUser and never checks the author
     * id. The linkitem flag reaches the parser only on the body-only path, since the reply path
     * passes false.
     */
    public SpannableStringBuilder buildReplyTextWithFlag(CommentItem commentItem, TextView tv, boolean linkitem) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        boolean isReplyToRoot = commentItem.replyCommentId != 0 && commentItem.replyCommentId == commentItem.rootCommentId;
        if (commentItem.replyUser == null || commentItem.replyUser.userId == 0 || isReplyToRoot) {
            spannableString.append(buildContentText(commentItem, false, tv, linkitem));
            return spannableString;
        }
        if (commentItem.replyUser.userId > 0) {
            spannableString.append(getReplyLabel());
            spannableString.append(buildReplyNickname(commentItem));
            spannableString.append(buildVipTipsSpan(commentItem, false));
            spannableString.append(buildLevelBadge(commentItem, false, 1));
            spannableString.append(getSeparatorText());
            spannableString.append(buildContentText(commentItem, false, tv, false));
        }
        return spannableString;
    }

}
