/*
 * Shows a comment's date, body text and f_ipAddress text, and folds bodies longer than 500 lines
 * behind an expand button. The line count is measured with a StaticLayout at the body view's
 * width. That width is read once after layout, stored in MmkvPrefs and reused, so later bindings
 * can measure at once. setComment must run before any click, so that comment is set.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.bible.utils.AppInfo;
import com.tencent.gamehelper.biz.comment.DrawableIds;
import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.databinding.CommentContentViewBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.utils.DateUtil;

import java.text.SimpleDateFormat;

public class CommentContentView extends CommentBaseView<Comment> implements View.OnClickListener {

    /**
     * STATE_SHORT means the body has no line cap, and STATE_LONG means it is capped at 500 lines.
     */
    private final int STATE_UNKNOWN = 0;
    private final int STATE_SHORT = 1;
    private final int STATE_LONG = 2;

    private Context context;
    private CommentContentViewBinding binding;
    private CommentConfig presenter;
    private Comment comment;
    /**
     * The app version is part of the key, so a width saved under one version is measured again
     * after an upgrade.
     */
    private static final String CONTENT_WIDTH_KEY = "INFO_COMMENT_CONTENT_WIDTH"+ AppInfo.getVersion(AppContextHolder.getContext());
    private int collapseState;
    private int lineCount;

    public CommentContentView(Context context) {
        super(context);
        this.context = context;
        initBinding();
    }

    public CommentContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initBinding();
    }

    // Measures the content at the given width and folds it to 500 lines when it is longer
    private void updateLineLimit(int maxWidth){
        if(comment == null) return;
        TextPaint paint = binding.userName.getPaint();
        StaticLayout staticLayout = new StaticLayout(comment.f_content, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        lineCount = staticLayout.getLineCount();
        // Example: a body that wraps to 620 lines at this width shows the expand button and is cut
        // to 500 lines. A 30-line body hides the button and stays unlimited.
        if (lineCount > 500) {
            binding.timeText.setVisibility(VISIBLE);
            binding.userName.setMaxLines(500);
            binding.timeText.setText(context.getString(StringIds.expandText));
            binding.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.expandIcon, 0);
            collapseState = STATE_LONG;
        } else {
            binding.timeText.setVisibility(GONE);
            collapseState = STATE_SHORT;
            binding.userName.setMaxLines(Integer.MAX_VALUE);
        }
    }

    private void initBinding() {
        binding = CommentContentViewBinding.inflate(LayoutInflater.from(context), this);
    }

    void setPresenter(CommentConfig listener) {
        presenter = listener;
        binding.timeText.setOnClickListener(this);
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = DateUtil.formatDate(comment.f_commentTime, simpleDateFormat);
        // binding.replyText gets the date, binding.userName the body and binding.contentText the
        // f_ipAddress text.
        binding.replyText.setText(date);
        binding.userName.setText(comment.f_content);
        
        // Measuring with two zero specs means unspecified size, so the body computes its natural
        // size before layout.
        binding.userName.measure(0, 0);
        binding.contentText.setText(comment.f_ipAddress);
        // A one-element array, so that the Runnable below can write the width it reads.
        final int[] width = {MmkvPrefs.getDefault().getInt(CONTENT_WIDTH_KEY)};
        if(width[0] > 0){
            updateLineLimit(width[0]);
        }else {
            // With no stored width, post defers the read until the queued layout has run, so
            // getWidth returns the laid-out width. The width is saved synchronously, so the next
            // binding skips the wait. A width of 0 is saved too, and then the next binding posts
            // again.
            binding.userName.post(new Runnable() {
                @Override
                public void run() {
                    width[0] = binding.userName.getWidth();
                    MmkvPrefs.getDefault().putIntSync(CONTENT_WIDTH_KEY, width[0]);
                    updateLineLimit(width[0]);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.contentLayout) {
            // presenter must be set by this point. Only its listener is null-checked.
            if (presenter.listener != null) {
                presenter.listener.requestTop(comment, null);
            }
        } else if(id == ViewIds.expandButton){
            // Toggles between the two states, changing the cap, label, icon and collapseState
            // together so they stay in step.
            if (collapseState == STATE_SHORT) {
                binding.userName.setMaxLines(500);
                binding.timeText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, DrawableIds.expandIcon, 0);
                binding.timeText.setText(context.getString(StringIds.expandText));
                collapseState = STATE_LONG;
            } else {
                binding.userName.setMaxLines(Integer.MAX_VALUE);
                binding.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.collapseIcon, 0);
                binding.timeText.setText(context.getString(StringIds.collapseText));
                collapseState = STATE_SHORT;
            }
        }
    }
}
