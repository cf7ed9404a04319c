/*
 * Content part of a comment-message row. It shows the sender's nickname in a formatted reply
 * prefix followed by the message text, plus the title and a thumbnail image.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.AppStrings;
import com.tencent.gamehelper.biz.moment.databinding.MessageContentViewBinding;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class CommentMsgContentView extends CommentBaseView<CommentMsg> {

    private MessageContentViewBinding binding;
    private Context context;

    /**
     * Shortcuts to the binding's contentText, pictureView and timeText, assigned in initBinding.
     */
    TextView contentView;
    ImageView thumbnailView;
    TextView titleView;

    public CommentMsgContentView(Context context) {
        super(context);
        this.context = context;
        initBinding();
    }

    public CommentMsgContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initBinding();
    }

    private void initBinding() {
        binding = MessageContentViewBinding.inflate(LayoutInflater.from(context), this);
        contentView = binding.contentText;
        thumbnailView = binding.pictureView;
        titleView = binding.timeText;
    }

    /**
     * Does nothing; the presenter is not stored.
     */
    public void setPresenter(CommentConfig listener) {}

    public void bindMessage(CommentMsg commentMessage) {
        // The replyPrefixFormat string is filled with f_nickname, and append then adds the content
        // after it in the same TextView.
        contentView.setText(context.getString(AppStrings.replyPrefixFormat, commentMessage.f_nickname));
        contentView.append(commentMessage.f_content);
        titleView.setText(commentMessage.f_title);
        // The thumbnail is loaded from f_thumbnail by ImageLoader.
        ImageLoader.display(commentMessage.f_thumbnail, thumbnailView);
    }
}
