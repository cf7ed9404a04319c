/*
 * TextView for feed and comment text limited to its max lines: the full text is set with
 * setExpandableText, and when it does not fit, it is cut so that the cut text plus the suffix
 * (for example "...12回复") fills the last line. The suffix is drawn in the link colour. After each
 * layout of new text the limit-state listener hears whether the text fit, fit only without the
 * suffix, or did not fit at all, so the caller can choose the suffix.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    public enum LimitState {
        /** The text and the suffix fit in the max lines. */
        NOT_EXCEED,
        /** The text fits, but not with the suffix after it. */
        ADD_SUFFIX_EXCEED,
        /** The text alone needs more than the max lines. */
        ORIGIN_TEXT_EXCEED
    }

    public interface LimitStateListener {
        void onLimitState(LimitState limitState);
    }

    private CharSequence originText = "";
    /** Set once setExpandableText is used; until then text set through setText/append is shown as given. */
    private boolean expandable;
    private CharSequence suffixText = "";
    private int linkColor;
    private boolean replyVisible = true;
    private LimitStateListener limitStateListener;
    private LimitState limitState;
    private int laidOutWidth = -1;
    private boolean applying;

    public ExpandableTextView(Context context) {
        super(context);
        linkColor = getCurrentTextColor();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = getCurrentTextColor();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linkColor = getCurrentTextColor();
    }

    public void setExpandableText(CharSequence text) {
        originText = text == null ? "" : text;
        expandable = true;
        limitState = null;
        relayout();
    }

    public void setContent(CharSequence text) {
        setExpandableText(text);
    }

    public void setContentText(CharSequence text) {
        setExpandableText(text);
    }

    public void setContentSpan(CharSequence text) {
        setExpandableText(text);
    }

    public CharSequence getExpandableText() {
        return originText;
    }

    public void setSuffixText(CharSequence suffix) {
        suffixText = suffix == null ? "" : suffix;
        relayout();
    }

    public void setLinkColor(int color) {
        linkColor = color;
        relayout();
    }

    /** Whether the suffix follows text that fits. */
    public void setReplyVisible(boolean visible) {
        replyVisible = visible;
        relayout();
    }

    public void setLimitStateListener(LimitStateListener listener) {
        limitStateListener = listener;
    }

    public LimitState getLimitState() {
        return limitState;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        limitState = null;
        relayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (expandable && width > 0 && width != laidOutWidth) {
            laidOutWidth = width;
            limitState = null;
            apply(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void relayout() {
        if (!expandable) {
            return;
        }
        if (laidOutWidth > 0) {
            apply(laidOutWidth);
        } else {
            showText(originText, suffixVisibleWhenFit() ? suffixText : "");
        }
    }

    private boolean suffixVisibleWhenFit() {
        return replyVisible && !TextUtils.isEmpty(suffixText);
    }

    private void apply(int width) {
        if (applying) {
            return;
        }
        applying = true;
        try {
            int maxLines = getMaxLines();
            boolean unlimited = maxLines <= 0 || maxLines == Integer.MAX_VALUE;
            LimitState state;
            if (unlimited || lineCount(originText, width) > maxLines) {
                state = unlimited ? LimitState.NOT_EXCEED : LimitState.ORIGIN_TEXT_EXCEED;
            } else if (lineCount(join(originText, suffixText), width) > maxLines) {
                state = LimitState.ADD_SUFFIX_EXCEED;
            } else {
                state = LimitState.NOT_EXCEED;
            }
            if (state != limitState) {
                limitState = state;
                if (limitStateListener != null) {
                    // The listener may change the suffix; the text below is built with the new one.
                    limitStateListener.onLimitState(state);
                }
            }
            if (state == LimitState.NOT_EXCEED) {
                showText(originText, suffixVisibleWhenFit() ? suffixText : "");
            } else {
                // Cut the text until the cut text and the suffix fit in the max lines.
                int end = originText.length();
                Layout layout = makeLayout(originText, width);
                if (layout.getLineCount() > maxLines) {
                    end = layout.getLineEnd(maxLines - 1);
                }
                while (end > 0 && lineCount(join(originText.subSequence(0, end), suffixText), width) > maxLines) {
                    end--;
                }
                CharSequence cut = originText.subSequence(0, end);
                while (cut.length() > 0 && cut.charAt(cut.length() - 1) == '\n') {
                    cut = cut.subSequence(0, cut.length() - 1);
                }
                showText(cut, suffixText);
            }
        } finally {
            applying = false;
        }
    }

    private void showText(CharSequence text, CharSequence suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(suffix)) {
            int start = builder.length();
            builder.append(suffix);
            builder.setSpan(new ForegroundColorSpan(linkColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(builder, BufferType.SPANNABLE);
    }

    private static CharSequence join(CharSequence text, CharSequence suffix) {
        return new SpannableStringBuilder(text).append(suffix);
    }

    private int lineCount(CharSequence text, int width) {
        return makeLayout(text, width).getLineCount();
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
