/*
 * Binds one comment row. bind(activity, config) looks up the child section views, wires the adopt
 * button and, by config.replyMode, binds or hides each section. render(comment) then fills those
 * same sections for one CommentItem. bind must run before render, since render reads config and
 * the views that bind looks up. render also picks the row background and the god-like badge, and
 * shows the adopt area only for feeds of type 12 or 13.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentColors;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 评论 item view
 */
public class CommentItemView extends LinearLayout {

    private CommentBaseTitleView titleView;
    private CommentContentView contentView;
    private CommentReplyView replyView;
    private CommentAttachView attachView;
    protected ImageView godLikeImage;
    private View adoptContainer;
    private TextView adoptButton;
    private ImageView adoptedImage;
    /**
     * Options shared by every section: replyMode picks the sections used, startTime goes into the
     * praise request, and feedItem and endTime decide the adopt area.
     */
    private CommentParams config;
    private Activity activity;
    private DialogHelper dialogHelper;

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Activity activity, CommentParams config) {
        this.activity = activity;
        this.config = config;
        this.dialogHelper = new DialogHelper(this.activity, this.config);
        titleView = findViewById(MomentResIds.commentTitle);
        contentView = findViewById(MomentResIds.commentContent);
        replyView = findViewById(MomentResIds.commentReply);
        attachView = findViewById(MomentResIds.commentAttach);
        godLikeImage = findViewById(MomentResIds.godLikeIcon);
        adoptContainer = findViewById(MomentResIds.adoptContainer);
        adoptButton = findViewById(MomentResIds.adoptButton);
        adoptedImage = findViewById(MomentResIds.adoptedIcon);
        // The click reads its comment from the button tag, which render sets only when it shows
        // the button, so a tap with no CommentItem tag does nothing.
        adoptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof CommentItem) {
                    dialogHelper.sendCommentPraise((CommentItem) tag, CommentItemView.this.config.startTime);
                }
            }
        });

        // Modes 3 and 5 use title, content and attach but no replies, mode 4 keeps only the title,
        // and any other value binds all four sections; render repeats this split, so the two
        // methods must change together.
        if (config.replyMode == 3 || config.replyMode == 5) {
            titleView.bind(activity, config);
            contentView.bind(activity, config);
            replyView.setVisibility(GONE);
            attachView.bind(activity, config);
        } else if (config.replyMode == 4) {
            titleView.bind(activity, config);
            contentView.setVisibility(GONE);
            replyView.setVisibility(GONE);
            attachView.setVisibility(GONE);
        } else {
            titleView.bind(activity, config);
            contentView.bind(activity, config);
            replyView.bind(activity, config);
            attachView.bind(activity, config);
        }

    }

    public void render(CommentItem comment) {
        // Keeps the same mode split as bind, so no section is filled that bind left unbound to
        // activity and config.
        if (config.replyMode == 3 || config.replyMode == 5) {
            titleView.bind(comment);
            contentView.bind(comment);
            attachView.bind(comment);
        } else if (config.replyMode == 4) {
            titleView.bind(comment);
        } else {
            titleView.bind(comment);
            contentView.bind(comment);
            replyView.renderReplies(comment);
            attachView.bind(comment);
        }

        // New comments get a fixed highlight color and the rest are reset to the normal
        // background, so a reused row never keeps the highlight.
        if (comment.isNewPublish) {
            setBackgroundColor(0xFFFFFBF4);
        } else {
            setBackgroundResource(MomentColors.commentBackground);
        }

        if (!TextUtils.isEmpty(comment.godLikeUrl)) {
            godLikeImage.setVisibility(VISIBLE);
            ImageLoader.displayImage(comment.godLikeUrl, godLikeImage);
        } else {
            godLikeImage.setVisibility(GONE);
        }

        // 判空
        if (config.feedItem == null) {
            adoptContainer.setVisibility(GONE);
            return;
        }
        if (config.feedItem.f_type != 12 && config.feedItem.f_type != 13) {
            // 只有特定类型的动态才显示
            adoptContainer.setVisibility(GONE);
            return;
        }
        // 显示容器
        adoptContainer.setVisibility(VISIBLE);
        // Example on a type-12 feed: an adopted comment ("1") shows the adopted icon and hides the
        // button and the god-like badge, while a comment that is not adopted shows the button only
        // for the matching user and hides the adopted icon.
        if ("1".equals(comment.beAdopt)) {
            adoptButton.setVisibility(GONE);
            adoptedImage.setVisibility(VISIBLE);
            // 已经被采纳了
            ImageLoader.displayImageWithConfig(comment.beAdoptUrl, adoptedImage,
                    new ImageConfig().setPlaceholder(DrawableIds.adoptedPlaceholder));
            godLikeImage.setVisibility(GONE);
        } else {
            // The code compares config.endTime with the signed-in user's id, so only that user
            // sees the adopt button, and only they can produce the tag the click listener reads.
            if (config.endTime == AccountManager.getUserIdAsLong()) {
                adoptButton.setVisibility(VISIBLE);
                adoptButton.setTag(comment);
                godLikeImage.setVisibility(GONE);
            } else {
                adoptButton.setVisibility(GONE);
            }
            adoptedImage.setVisibility(GONE);
        }
    }
}
