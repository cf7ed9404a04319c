/*
 * Prefixes a title with a small icon for the "hot" and "reco" tags. It uses two drawable spans,
 * created once per builder and reused across every title.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.view.WeakDrawableSpan;

public class TagSpanBuilder {

    private WeakDrawableSpan hotSpan;
    private WeakDrawableSpan recoSpan;

    public TagSpanBuilder(Context context) {
        // Both icons align to the text bottom and have 2 dp of horizontal padding.
        hotSpan = new WeakDrawableSpan(context, DrawableIds.hotTagIcon, DynamicDrawableSpan.ALIGN_BOTTOM,
                DensityUtils.dpToPx(context, 2f));
        recoSpan = new WeakDrawableSpan(context, DrawableIds.recoTagIcon, DynamicDrawableSpan.ALIGN_BOTTOM,
                DensityUtils.dpToPx(context, 2f));
    }

    private WeakDrawableSpan pickSpan(String tag) {
        if (TextUtils.equals("hot", tag)) {
            return hotSpan;
        } else if (TextUtils.equals("reco", tag)) {
            return recoSpan;
        }
        return null;
    }

    /**
     * An unknown or null tag, or an empty title, returns the title untouched. Otherwise tag "hot"
     * with "Patch notes" yields " Patch notes", with the hot icon spanning index 0 to 1.
     */
    public CharSequence applyTag(String tag, CharSequence title) {
        WeakDrawableSpan span = pickSpan(tag);
        if (span == null || TextUtils.isEmpty(title)) {
            return title;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        CharSequence titleSeq = title;
        // the leading space is the placeholder replaced by the tag icon
        sb.append(" ");
        sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(titleSeq);
        return sb;
    }
}
