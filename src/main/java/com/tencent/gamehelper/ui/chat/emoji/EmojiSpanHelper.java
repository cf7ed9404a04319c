/*
 * Builds SpannableStrings in which a piece of text is covered by one image span, so the characters
 * are hidden and an emoji is drawn in their place. Local images come from drawable resources,
 * either looked up by name and centered on the text line or given by resource id. Remote images
 * are configured through a SpanOptionsBuilder and shown by BaseUrlImageNameSpan, RemoteEmojiSpan
 * or UrlImageSpan. Those loading spans re-set the TextView text themselves once the image arrives.
 * All sizes are converted from dp with DisplayUtils before use.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.Locale;

import com.tencent.bible.utils.DisplayUtils;

public class EmojiSpanHelper {

    public static SpannableString createEmojiSpan(Context context, String emojiId) {
        // The same 25dp value is used for both sides, so the emoji is always square.
        int emojiSize = DisplayUtils.dp2px(context, 25f);
        return createScaledSpan(context, emojiId, emojiSize, emojiSize);
    }

    public static SpannableString createScaledSpan(Context context, String emojiId, int width, int height) {
        // The emoji id is a drawable resource name in the app's own package; an unknown name gives
        // 0 from getIdentifier.
        int resId = context.getResources().getIdentifier(emojiId, "drawable", context.getPackageName());
        // The two characters em are what the image replaces, so the span below covers exactly
        // indexes 0 to 2.
        SpannableString span = new SpannableString("em");
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap newBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            span.setSpan(new CenteredImageSpan(context, newBmp), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return span;
    }

    public static SpannableString createResourceSpan(Context context, int resId, String text) {
        int emojiSize = DisplayUtils.dp2px(context, 25f);
        return createImageSpan(context, resId, text, emojiSize, emojiSize);
    }

    private static SpannableString createImageSpan(Context context, int resId, String text, int width, int height) {
        // Returns null rather than an empty span for a missing id or empty text, so callers of
        // createResourceSpan must check for null; unlike createScaledSpan, decode failures here
        // are not caught.
        if (resId <= 0 || TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString spanStr = new SpannableString(text);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap newBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ImageSpan imageSpan = new ImageSpan(context, newBmp);
        // The image covers the whole text, whatever its length, and EXCLUSIVE_EXCLUSIVE keeps text
        // typed at either edge out of the span.
        spanStr.setSpan(imageSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public static SpannableString applyEmojiSpan(
        TextView tv,
        Context context,
        String url,
        String replace,
        int placeholderId,
        int errorId) {
        // The default text is [em], four characters all covered by the image; a non-empty replace
        // string takes its place.
        SpannableString spanStr = new SpannableString("[em]");
        if (!TextUtils.isEmpty(replace)) {
            spanStr = new SpannableString(replace);
        }
        // An empty url or missing context returns an empty span, not the plain text chosen above.
        if (TextUtils.isEmpty(url) || context == null) {
            return new SpannableString("");
        }

        // The builder carries the placeholder and error resource ids, this 2dp value for its
        // numeric options, and a 1x1 transparent error drawable.
        int sizeR = DisplayUtils.dp2px(context, 2f);
        BaseUrlImageNameSpan.SpanOptionsBuilder builder = new BaseUrlImageNameSpan.SpanOptionsBuilder()
            .setPlaceholderResId(placeholderId)
            .setErrorResId(errorId)
            .setWidth(sizeR)
            .setHeight(sizeR)
            .setPadding(sizeR)
            .setGravity(sizeR)
            .setErrorDrawable(UrlImageSpan.createTransparentDrawable());

        int strLength = spanStr.length();
        // Without a TextView there is no view to refresh after loading, so a BaseUrlImageNameSpan
        // with a null view is used; with one, createRemoteSpan picks a span that re-sets the
        // view's text.
        if (null == tv) {
            BaseUrlImageNameSpan imageSpan = null;
            imageSpan = new BaseUrlImageNameSpan(context, null, url, builder);
            spanStr.setSpan(imageSpan, 0, strLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ReplacementSpan imageSpan = createRemoteSpan(tv, context, url, builder);
            spanStr.setSpan(imageSpan, 0, strLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

    public static ReplacementSpan createRemoteSpan(TextView textView, Context context, String url,
        BaseUrlImageNameSpan.SpanOptionsBuilder builder) {
        // Only a url ending in .gif, ignoring case, is loaded through Glide by RemoteEmojiSpan;
        // every other url goes to UrlImageSpan.
        if (url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return new RemoteEmojiSpan(context, url, textView, builder);
        } else {
            return new UrlImageSpan(textView, url, builder);
        }
    }

    public static SpannableString createUrlSpanWithSize(
        TextView tv,
        String replace,
        String url,
        int placeholderId,
        int errorId,
        int size) {
        // An empty replace string gives an empty span, and a null TextView gives the plain text
        // with no image, because UrlImageSpan reads resources from its view.
        if (TextUtils.isEmpty(replace)) {
            return new SpannableString("");
        }

        SpannableString spanStr = new SpannableString(replace);

        if (tv == null) {
            return spanStr;
        }

        UrlImageSpan imageSpan = null;
        // The single size value is used for width, height and both further numeric options alike.
        BaseUrlImageNameSpan.SpanOptionsBuilder builder = new BaseUrlImageNameSpan.SpanOptionsBuilder()
            .setPlaceholderResId(placeholderId)
            .setErrorResId(errorId)
            .setWidth(size)
            .setHeight(size)
            .setGravity(size)
            .setPadding(size);
        imageSpan = new UrlImageSpan(tv, url, builder);
        spanStr.setSpan(imageSpan, 0, replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Only the url decides validity; no other field of the entry is checked.
     */
    public static boolean isEmojiInfoValid(EmojiEntry entry) {
        return entry != null && !TextUtils.isEmpty(entry.url);
    }

}
