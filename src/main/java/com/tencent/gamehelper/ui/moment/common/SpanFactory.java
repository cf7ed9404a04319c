/*
 * Creates the spans that render comments, likes, topics and user badges, all tied to the context,
 * CommentParams and DialogHelper given at construction. CommentSpan instances are bound to all
 * three through attach. Profile and topic spans are bound to the context and target, while image
 * spans get the application context instead. Two EmojiSpanConfig objects are built once and shared
 * by every badge span the factory makes, so they must not be changed in place.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class SpanFactory {

  private Context context;
  private CommentParams target;
  private DialogHelper dialogHelper;
  private int color;
  private int size;
  private EmojiImageSpan.EmojiSpanConfig tipsConfig;
  private EmojiImageSpan.EmojiSpanConfig nameConfig;

  public SpanFactory(Context context, CommentParams target, DialogHelper dialogHelper) {
    this.context = context;
    this.target = target;
    this.dialogHelper = dialogHelper;

    // Both configs drop the placeholder and show the tip popup at the touch point; a badge with an
    // empty url therefore shows nothing unless EmojiDrawableCache already holds an entry for that
    // url.
    tipsConfig = new EmojiImageSpan.EmojiSpanConfig()
      .setPlaceholderRes(0)
      .setShowAtTouch(true)
      .setWidth(this.context.getResources().getDimensionPixelSize(ViewIds.viewIdUpperN))
      .setHeight(this.context.getResources().getDimensionPixelSize(ViewIds.viewIdUpperM));

    nameConfig = new EmojiImageSpan.EmojiSpanConfig()
      .setPlaceholderRes(0)
      .setShowAtTouch(true)
      .setWidth(this.context.getResources().getDimensionPixelSize(ViewIds.viewIdR))
      .setHeight(this.context.getResources().getDimensionPixelSize(ViewIds.viewIdQ));

    // Color and text size handed to every ProfileClickSpan this factory creates.
    color = ContextCompat.getColor(this.context, ColorIds.colorIdQ);
    size = this.context.getResources().getDimensionPixelSize(ViewIds.viewIdUpperJ);
  }

  private void attach(CommentSpan span) {
    span.bind(context, target, dialogHelper);
  }

  public BaseClickSpan createCommentSpan(CommentItem item) {
    CommentSpan span = new CommentSpan(item, 2);
    attach(span);
    return span;
  }

  public EmojiImageSpan createLevelIcon(CommentItem item, boolean isMain, int alignBottom) {
    // isMain picks the comment author's level, otherwise the replied-to user's. The level is
    // appended as text, so prefix "p/" and level "5" give "p/5.png"; target must be non-null here.
    String level = isMain ? item.user.level : item.replyUser.level;
    String levelUrl = "";
    // An empty prefix leaves the url empty, and with no placeholder that means no image load.
    if (!TextUtils.isEmpty(target.levelUrlPrefix)) {
      levelUrl = target.levelUrlPrefix + level + ".png";
    }
    EmojiImageSpan.EmojiSpanConfig config = nameConfig;
    // Copies only when the requested alignment differs, which leaves the shared nameConfig
    // unchanged for other level icons.
    if (alignBottom != nameConfig.alignment) {
      config = nameConfig.copy();
      config.setAlignment(alignBottom);
    }
    // The empty link target means tapping the level icon opens no popup.
    EmojiImageSpan span = new EmojiImageSpan(AppContextHolder.getContext(), levelUrl, "", config);
    return span;
  }

  public BaseClickSpan createExpandSpan() {
    CommentSpan span = new CommentSpan(3);
    attach(span);
    return span;
  }

  public PersonHomeSpan createLikeSpan(long userId) {
    PersonHomeSpan span = new PersonHomeSpan();
    // A missing target is treated as anonymous.
    span.init(context, target == null || target.anonymous, userId);
    return span;
  }

  public ProfileClickSpan createProfileSpan() {
    ProfileClickSpan span = new ProfileClickSpan(color, size);
    span.bind(context, target);
    return span;
  }

  public BaseClickSpan createReplyUserSpan(CommentItem commentItem) {

    CommentSpan span = new CommentSpan(commentItem.replyUser.userId, commentItem.replyUser.color, commentItem.replyUser.jumpType, 1, 2);
    attach(span);
    return span;
  }

  public TopicClickSpan createTopicSpan(TopicItem topicItem) {
    TopicClickSpan span = new TopicClickSpan(topicItem);
    span.bind(context, target);
    return span;
  }

  public BaseClickSpan createUserSpan(CommentItem commentItem) {
    CommentSpan span = new CommentSpan(commentItem.user.userId, commentItem.user.color, commentItem.user.jumpType, 1, 2);
    attach(span);
    return span;
  }

  public BaseClickSpan createLikeUserSpan(LikeItem item) {
    CommentSpan span = new CommentSpan(item.userId, null, item.jumpType, 1, 1);
    attach(span);
    return span;
  }

  public EmojiImageSpan createVipTipSpan(CommentItem item, boolean isMain) {
    // vipTips becomes the span's link target, so a tap shows those tips in a popup at the touch
    // point; empty tips show no popup.
    String vipTips = isMain ? item.user.vipTips : item.replyUser.vipTips;
    String vidUrl = isMain ? item.user.vidUrl : item.replyUser.vidUrl;

    String prefix = "";
    if (!TextUtils.isEmpty(target.videoUrlPrefix)) {
      prefix = target.videoUrlPrefix + vidUrl;
    }
    EmojiImageSpan span = new EmojiImageSpan(AppContextHolder.getContext(), prefix, vipTips, tipsConfig);
    return span;
  }
}
