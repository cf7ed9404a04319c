/*
 * Turns comments into one clickable SpannableStringBuilder. Each comment becomes author name, an
 * optional replied-to name, separator and content, with click spans taken from the
 * CommentSpanProvider and the f_ipAddress text after them. buildCommentsWithMore joins the
 * comments with small blank-line breaks and can append a "more" link. All labels are read from
 * resources once, in the constructor.
 */
package com.tencent.gamehelper.ui.information.comment.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;

import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.moment.common.BaseClickSpan;
import com.tencent.gamehelper.ui.specification.DrawableResIds;

import java.util.List;

public class CommentSpanBuilder {

    private final String separator;
    private final String replyWord;
    private final String moreText;
    private final String replyTo;

    private Context context;
    private CommentSpanProvider listener;

    public CommentSpanBuilder(Context context, CommentSpanProvider listener) {
        this.listener = listener;
        this.context = context;
        this.separator = this.context.getString(StringIds.commentSeparator);
        this.replyWord = this.context.getString(StringIds.replyWord);
        this.moreText = this.context.getString(StringIds.moreComments);
        this.replyTo = this.context.getString(StringIds.replyTo);
    }

    /**
     * A break is added only when text already exists, so the result never starts with a break.
     * Example: three comments give text, break, text, break, text.
     */
    private SpannableStringBuilder buildCommentSpans(List<Comment> comments){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            if (spannableStringBuilder.length() > 0) {//不是第一条需要加换行
                SpannableStringBuilder spacing = buildLineBreak();
                spannableStringBuilder.append(spacing);
            }

            SpannableStringBuilder commentSpan = buildCommentSpan(comment);
            if(commentSpan.length() > 0)
                spannableStringBuilder.append(commentSpan);
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildLineBreak() {
        SpannableStringBuilder commentSpacing = new SpannableStringBuilder();
        // Two newlines shrunk to 22% size give a short gap between entries rather than a full
        // blank line.
        commentSpacing.append("\n\n");
        commentSpacing.setSpan(new RelativeSizeSpan(0.22f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return commentSpacing;
    }

    private SpannableStringBuilder buildMoreSpan(){
        SpannableStringBuilder moreSpan = new SpannableStringBuilder();
        moreSpan.append(buildLineBreak());
        // start is taken after the break so that the click span covers only the more label and not
        // the newlines. With the two-character break, start is 2.
        int start = moreSpan.length();
        int end = start + moreText.length();
        moreSpan.append(moreText);
        BaseClickSpan localMoreSpan = listener.getMoreSpan();
        moreSpan.setSpan(localMoreSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return moreSpan;
    }

    private void appendIpAddress(SpannableStringBuilder spannableStringBuilder, Comment comment){
        String ipAddress = comment.f_ipAddress;
        if(!TextUtils.isEmpty(ipAddress)){
            ipAddress = "·" + ipAddress;
            // The text gets a middle-dot prefix and is drawn at the small text size in a fixed
            // colour, apart from the comment body's styling.
            TextAppearanceSpan titleSpan = new TextAppearanceSpan(null, Typeface.NORMAL, context.getResources().getDimensionPixelSize(DrawableResIds.smallTextSize), ColorStateList.valueOf(0xFFADAEB0), null);
            spannableStringBuilder.append(ipAddress, titleSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns an empty builder for a null comment.
     */
    public SpannableStringBuilder buildCommentSpan(Comment comment) {
        if(comment == null) {
            return new SpannableStringBuilder();
        }

        SpannableStringBuilder content = new SpannableStringBuilder();
        // An empty f_subReplyCommentId means a top-level comment, laid out as name, separator,
        // content.
        if (TextUtils.isEmpty(comment.f_subReplyCommentId)) {//回复的主评论
            content.append(comment.f_userName).append(separator).append(comment.f_content);
            //评论人
            int usernameEnd = comment.f_userName.length();
            BaseClickSpan userSpan = listener.getUserSpan(comment);
            // Example: with name "Ann" and a two-character separator, the user span covers 0 to 3,
            // and the reply span runs from 5 to the end.
            content.setSpan(userSpan, 0, usernameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //content
            int contentStart = usernameEnd + separator.length();
            int contentEnd = content.length();
            BaseClickSpan replySpan = listener.getReplySpan(comment);
            content.setSpan(replySpan, contentStart, contentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(comment.f_replyUserId > 0){//回复的子评论
            content.append(comment.f_userName).append(replyWord).append(comment.f_replyNickName).append(separator).append(comment.f_content);
            //评论人
            int usernameEnd = comment.f_userName.length();
            content.setSpan(listener.getUserSpan(comment), 0, usernameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //被回复的人
            int replyToUserStart = usernameEnd + replyWord.length();
            int replyToUserEnd = replyToUserStart + comment.f_replyNickName.length();
            // A fresh Comment filled with the replied-to user's role, id (as a string), vest and
            // jump type lets getUserSpan build that user's span the same way as the author's.
            Comment replyToUserComment = new Comment();
            replyToUserComment.f_roleId = comment.f_replyRoleId;
            replyToUserComment.f_userId = comment.f_replyUserId + "";
            replyToUserComment.f_vest = comment.f_replyVest;
            replyToUserComment.f_jumpType = comment.f_replyJumpType;
            content.setSpan(listener.getUserSpan(replyToUserComment), replyToUserStart, replyToUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //评论内容
            int contentStart = replyToUserEnd + separator .length();
            int contentEnd = content.length();
            BaseClickSpan replySpan = listener.getReplySpan(comment);
            content.setSpan(replySpan, contentStart, contentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // This text is appended after the spans are set, so the content span ends before it and a
        // tap on it does nothing.
        appendIpAddress(content, comment);
        return content;
    }

    public SpannableStringBuilder buildCommentsWithMore(List<Comment> comments, boolean showMore) {
        SpannableStringBuilder fullSpannable = new SpannableStringBuilder();
        SpannableStringBuilder commentsSpannableStringBuilder = buildCommentSpans(comments);
        fullSpannable.append(commentsSpannableStringBuilder);
        // The more link comes after all comments and begins with its own break.
        if(showMore){
            SpannableStringBuilder moreSpan = buildMoreSpan();
            fullSpannable.append(moreSpan);
        }
        return fullSpannable;
    }
}
