// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): builds a text from runs of given size and colours.
package master.flame.danmaku.danmaku.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextParser {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Adds a run of text in size px and color; a non-null, non-zero backgroundColor gives the run
     * that background.
     */
    public TextParser append(String text, int size, int color, Integer backgroundColor) {
        if (text == null || text.isEmpty()) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (backgroundColor != null && backgroundColor != 0) {
            builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Puts the runs appended so far into textView. */
    public void parse(TextView textView) {
        if (textView != null) {
            textView.setText(builder);
        }
    }
}
