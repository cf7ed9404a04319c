/*
 * Renders the body of one message entry: a line of text built from the message type, a summary of
 * the moment the message refers to, and a thumbnail with an optional play overlay. The constructor
 * inflates the layout into this view and keeps direct references to four of its children.
 * setup creates the image config and must run before bindData, which uses that config for
 * every thumbnail load.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.MessageContentViewBinding;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class MessageContentView extends SectionView<FeedMsg> {
    TextView contentText;
    ImageView thumbnail;
    TextView summaryText;
    View playIcon;
    private Context context;
    private ImageConfig imageConfig;
    private MessageContentViewBinding binding;

    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        binding = MessageContentViewBinding.inflate(LayoutInflater.from(context), this);
        contentText = binding.contentText;
        thumbnail = binding.pictureView;
        summaryText = binding.timeText;
        playIcon = binding.mediaContainer;
    }

    @Override
    public void setup(Activity activity, ContextWrapper pageContext) {
        // The placeholder config is built here rather than in the constructor, and bindData
        // passes it to both thumbnail loads.
        imageConfig = new ImageConfig().placeholder(DrawableIds.thumbnailPlaceholder);
    }

    @Override
    public void bindData(FeedMsg item) {
        // A null message returns before any view changes, so whatever was bound last stays on
        // screen.
        if (item == null) {
            return;
        }
        View emptySpace = findViewById(MomentResIds.emptySpace);
        if (emptySpace != null) {
            emptySpace.setVisibility(GONE);
        }
        // Type 1 shows an icon, chosen by GameManager.isCFIP(), followed by the action text
        // formatted with the sender's name.
        if (item.f_type == 1) {
            Drawable drawable;
            if (GameManager.isCFIP()) {
                drawable = ContextCompat.getDrawable(getContext(), DrawableIds.messageIconCf);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), DrawableIds.messageIcon);
            }
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentText.setCompoundDrawables(drawable, null, null, null);
            contentText.setText(context.getString(MomentStringRes.messageActionFormat, item.f_name));
        } else if (item.f_type == 2 || item.f_type == 3 || item.f_type == 4) {
            // Types 2, 3 and 4 clear the icon and the text, then append an optional reply prefix
            // and the emoji-parsed message, with emoji drawn square at the emojiSize dimension.
            // Any other type leaves contentText as it was.
            contentText.setCompoundDrawables(null, null, null, null);
            contentText.setText("");
            int size = (int) context.getResources().getDimension(ViewIds.emojiSize);
            CharSequence emoText = EmojiParser.loadEmojiTextNoView(item.f_text, item.f_links, size, size);
            // The reply prefix, formatted with f_name, appears only when f_replyRoleId is
            // positive; zero or negative skips it.
            if (item.f_replyRoleId > 0) {
                contentText.append(context.getString(MomentStringRes.messageReplyFormat, item.f_name));
            }
            // A null parse result appends an empty string, so the field ends up empty instead of
            // failing.
            contentText.append(emoText != null ? emoText : "");
        }
        // The summary prefers text derived from contentForm and falls back to f_momentText when
        // that text is null or empty.
        CharSequence momentText = FeedContentHelper.extractText(item.contentForm);
        if (TextUtils.isEmpty(momentText)) {
            momentText = item.f_momentText;
        }
        summaryText.setText(momentText);
        // Types 3, 5 and 15 carry a video and show the play overlay
        if (item.type == 3 || item.type == 5 || item.type == 15) {
            // When contentForm is not a VideoForm, a newly built VideoForm is used instead, so
            // reading its thumbnail never dereferences null.
            VideoForm videoForm = (item.contentForm instanceof VideoForm ? (VideoForm) item.contentForm : new VideoForm());
            ImageLoader.displayImage(videoForm.thumbnail, thumbnail, imageConfig);
            playIcon.setVisibility(VISIBLE);
        } else {
            ImageLoader.displayImage(item.f_thumbnail, thumbnail, imageConfig);
            playIcon.setVisibility(GONE);
        }
    }
}
