/*
 * Cuts a TextView's text to a set number of lines and adds "..." once layout has measured it,
 * keeping the view invisible until the text is final. The caller must add the instance to the
 * view's ViewTreeObserver; until onGlobalLayout runs, the view stays hidden.
 */
package com.tencent.gamehelper.immersionvideo;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Limits a TextView to a maximum number of lines and appends an ellipsis after layout.
 */
class TextEllipsizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** number of lines at maximum display */
    private int maxLines;

    /** Text view to be processed */
    private TextView textView;

    /**
     * A maxLines of 0 or less throws IllegalArgumentException. The view is allowed one extra line
     * so that getLineCount can exceed maxLines and reveal overflow.
     */
    public TextEllipsizeListener(TextView target, int maxLines) {
        if (maxLines <= 0) {
            throw new IllegalArgumentException("maxLines不能小于等于0");
        }
        this.textView = target;
        this.textView.setVisibility(View.INVISIBLE);
        this.maxLines = maxLines;
        this.textView.setMaxLines(this.maxLines + 1);
        this.textView.setSingleLine(false);
    }

    @Override
    public void onGlobalLayout() {
        if (textView.getLineCount() > maxLines) {
            Layout textLayout = textView.getLayout();
            // Character offset just past the last line that may be shown.
            int lineEndIndex = textLayout.getLineEnd(maxLines - 1);
            CharSequence text = textView.getText();
            CharSequence newSequence;
            boolean isClip = true;
            String str;
            try {
                // Only clip when the end index of the last visible line lies within the text.
                if (lineEndIndex > maxLines && lineEndIndex < text.length()) {
                    // Drops three characters to make room for the three-dot suffix. With maxLines
                    // 2 and the second line ending at offset 40 of a 100-character text, the first
                    // 37 characters are kept.
                    newSequence = text.subSequence(0, lineEndIndex - 3);
                } else {
                    newSequence = textView.getText();
                    isClip = false;
                }
                str = "...";
            } catch (Exception e) {
                newSequence = textView.getText();
                str = "";
                isClip = false;
            }
            TextUtils.TruncateAt truncateAt = textView.getEllipsize();
            if (truncateAt == TextUtils.TruncateAt.START) {
                textView.setText(str);
                textView.append(newSequence);
            } else if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
                // MIDDLE splits the sequence at half: a 37-character sequence becomes characters 0
                // to 17, then the suffix, then 18 to 36.
                textView.setText(newSequence.subSequence(0, newSequence.length()/2));
                textView.append(str);
                textView.append(newSequence.subSequence(newSequence.length()/2, newSequence.length()));
            } else {
                textView.setText(newSequence);
                if (isClip) {
                    textView.append(str);
                }
            }
            // The view is shown on a later pass of the message loop, after the new text has been
            // set.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }
}
