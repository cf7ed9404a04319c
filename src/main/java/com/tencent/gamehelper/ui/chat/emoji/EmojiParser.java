/*
 * Turns a message's plain text plus its link data into styled CharSequences, and also rewrites or
 * strips link segments as plain strings. Link data is a JSON array of entries whose positions 0 to
 * 3 hold type, UTF-8 byte start, byte length and info; later positions carry style, extra or
 * action data depending on type. Because starts are byte offsets, every method converts them to
 * char indices through substringBytes before touching the Java string. buildEmojiTextFull picks a
 * span builder for each entry by type, inserts the result into a SpannableStringBuilder, and
 * carries a running byte correction that assumes entries come in ascending start order. The only
 * shared state is the application context and image options captured when the class loads.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.moment.common.HomePageSpan;
import com.tencent.gamehelper.ui.moment.common.PersonHomeSpan;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.vangogh.ImageRefreshTarget;
import com.tencent.wegame.common.imageloader.ImageLoaderUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiParser {
	
	/**
	 * Captured once when the class loads; the static span helpers and the no-view entry points use
	 * it instead of a caller's context.
	 */
	private static Context appContext = AppContextHolder.getContext();
    static final String TAG = EmojiParser.class.getSimpleName();
    /**
     * Placeholder and error image for the justified-image load in createImageEmojiSpan.
     */
    private static ImageConfig imageOptions = new ImageConfig().setPlaceholder(DrawableRes.defaultImage).setErrorImage(DrawableRes.defaultImage);

    /**
     * Plain holder attached to text as a span object; getContextFromSpan reads the first one back
     * so a ClickableSpan built without a context can still navigate.
     */
    public static class ContextSpan{
        public Context context = null;
    }

    /**
     * Builds an OEM emoji drawn at 32 dp square from entry position 4, a JSON string holding
     * imgPath and subGameId. Without an imgPath it returns the icon text unchanged, and
     * unparseable extra JSON is only logged and handled the same way.
     */
    private static SpannableString createOemEmojiSpan(Context context, String icon,TextView target, JSONArray jsonArray){
        int size = DisplayUtils.dip2px(context, 32.0F);
        int subGameId = -1;
        String extJsonStr = jsonArray.optString(4);
        String imgPath = "";
        if(!TextUtils.isEmpty(extJsonStr)){
            try {
                JSONObject object = new JSONObject(extJsonStr);
                imgPath = object.optString("imgPath");
                subGameId = object.optInt("subGameId",-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing or non-positive subGameId falls back to the current one, which also lets the
        // game check in loadOemEmoji pass.
        if(subGameId <= 0){
            subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        }
        if(TextUtils.isEmpty(imgPath)){
            return new SpannableString(icon);
        }
        return loadOemEmoji(target,imgPath,icon,subGameId,size,size);
    }

    /**
     * Wraps the whole text in spans chosen by the parsed style map, whose keys are compared
     * against ChatItemStyle short names; the background key is skipped, and maxLine and
     * singleLineEllipsize play no part. An IllegalArgumentException from Color.parseColor on a
     * malformed color propagates to the caller.
     */
    private static SpannableString createStyleSpan(Context context, String text, String style, String action,int maxLine,boolean singleLineEllipsize) {
        SpannableString spannableString = new SpannableString(text);
        Map<String, Integer> styles = CommonUtils.parseStyleMap(style);
        for (Map.Entry<String,Integer> entry : styles.entrySet()) {
            Integer value = entry.getValue();
            if (!ChatItemStyle.get().getSimpleName("background").equals(entry.getKey())) {
                if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(entry.getKey())) {
                    String colorString = ChatItemStyle.get().getFontColor(value, 0);
                    if (!TextUtils.isEmpty(colorString)) {
                        int color = Color.parseColor(colorString);
                        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from inheriting
                        // the span.
                        spannableString.setSpan(new BackgroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (ChatItemStyle.get().getSimpleName("fontColor").equals(entry.getKey())) {
                    String colorString = ChatItemStyle.get().getFontColor(value, 0);
                    if (!TextUtils.isEmpty(colorString)) {
                        int color = Color.parseColor(colorString);
                        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (ChatItemStyle.get().getSimpleName("fontSize").equals(entry.getKey())) {
                    int size = ChatItemStyle.get().getFontSize(value, 0);
                    spannableString.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (ChatItemStyle.get().getSimpleName("underline").equals(entry.getKey())) {
                    if (ChatItemStyle.get().isUnderLine(value)) {
                        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (ChatItemStyle.get().getSimpleName("action").equals(entry.getKey())) {
                    // The action string is passed as click params, and createClickableSpan stores
                    // it into this HomePageFunction.
                    HomePageFunction function = ChatItemStyle.get().getAction(value, 0);
                    if (function != null) {
                        spannableString.setSpan(createClickableSpan(context, function, action), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * 创建图片文本
     *
     * @param url      图片地址
     * @param lenght   占位符个数
     */
    private static SpannableString createImageEmojiSpan(Context context,final TextView textView, String url, int lenght, String style, String action,int maxLine, boolean singleLineEllipsize) {
        // Builds a run of lenght placeholder chars covered by one image; for lenght 3 the text is
        // three copies of the placeholder char, and the span covers all three. A zero or negative
        // lenght gives an empty string.
        UrlImageSpan urlImageSpan = null;
        Map<String, Integer> styles = CommonUtils.parseStyleMap(style);
        boolean isJustify = false;
        StringBuilder stringBuilder = new StringBuilder();
        int currentLength = lenght;
        while (currentLength > 0) {
            stringBuilder.append("图");
            --currentLength;
        }
        String string = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(string);
        for (Map.Entry<String, Integer> entry : styles.entrySet()) {
            Integer value = entry.getValue();
            // An img style creates a span with the size given by the style, but a non-empty url
            // handled below replaces it.
            if (ChatItemStyle.get().getSimpleName("img").equals(entry.getKey())) {
                ChatItemStyle.ImageObject imageObject = ChatItemStyle.get().getImg(value, 0);
                if (imageObject != null) {
                    urlImageSpan = new UrlImageSpan(textView, imageObject.url,Integer.valueOf(imageObject.mWidth),Integer.valueOf(imageObject.mHeight));
                }
            } else if (ChatItemStyle.get().getSimpleName("action").equals(entry.getKey())) {
                HomePageFunction function = ChatItemStyle.get().getAction(value, 0);
                if (function != null) {
                    spannableString.setSpan(createClickableSpan(context, function, action), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (ChatItemStyle.get().getSimpleName("align").equals(entry.getKey())) {
                // Only the align style decides justification, and it is read with
                // singleLineEllipsize.
                String align = ChatItemStyle.get().getAlign(value, 0,singleLineEllipsize);
                if ("justify".equalsIgnoreCase(align)) {
                    isJustify = true;
                }
            }
        }
        if (!TextUtils.isEmpty(url)){
            // The size comes from the style when parseImageSize finds one; otherwise UrlImageSpan
            // chooses its own.
            Point point = CommonUtils.parseImageSize(context, style);
            if (point == null) {
                urlImageSpan = new UrlImageSpan(textView, url);
            } else {
                urlImageSpan = new UrlImageSpan(textView, url, Integer.valueOf(point.x), Integer.valueOf(point.y));
            }
        }
        if (urlImageSpan != null) {
            // Justified images are not attached as a span: an EmojiTextView gets a FixedSizeSpan
            // to reserve the space plus the image ratio, and the bitmap is loaded into
            // ImageRefreshTarget. Other TextViews only trigger the load, so their placeholder
            // chars stay plain text.
            if (isJustify) {
                if (textView instanceof EmojiTextView) {
                    spannableString.setSpan(new FixedSizeSpan(urlImageSpan.getWidth(), urlImageSpan.getHeight()), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((EmojiTextView) textView).setRatio(urlImageSpan.getWidth(), urlImageSpan.getHeight());
                }
                ImageLoaderUtils.loadImage(context, urlImageSpan.url, new ImageRefreshTarget(urlImageSpan.url, textView), imageOptions, null);
            } else {
                spannableString.setSpan(urlImageSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 按UTF-8字节位置把表情链接替换为表情名
     */
    public static String replaceByLinkData(String oriMsg, String extraMsg) {
        // Replaces type-1 segments, given as UTF-8 byte ranges, with the emoji's text name. Empty
        // input, "[]", an empty array, or any failure while parsing or splicing returns oriMsg
        // unchanged.
        if(TextUtils.isEmpty(extraMsg) || extraMsg.equals("[]") || TextUtils.isEmpty(oriMsg)) return oriMsg;

        try {
            JSONArray linkArray = new JSONArray(extraMsg);
            if(linkArray.length() == 0) return oriMsg;

            List oriStringBytes = toByteList(oriMsg.getBytes(StandardCharsets.UTF_8));
            // Walks links from last to first, so resizing one segment never moves the byte
            // positions of segments still waiting to be handled.
            for (int i = linkArray.length() - 1; i >= 0; i--) {
                JSONArray dataArray = linkArray.getJSONArray(i);
                if (toInteger(dataArray.get(0)).intValue() == 1) {

                    String replaceName = "";
                    int pos = toInteger(dataArray.get(1));
                    int length = toInteger(dataArray.get(2));

                    // A non-string info leaves replaceName empty, so the segment is deleted
                    // outright.
                    Object nickNameObj = dataArray.get(3);
                    if(nickNameObj instanceof String){
                        String emojiName = (String)nickNameObj;
                        replaceName = resolveEmojiName(emojiName);
                    }

                    List nameBytes = toByteList(replaceName.getBytes(StandardCharsets.UTF_8));

                    // Example: pos 3 and length 4 drop bytes 3 to 6, and the name's bytes go in at
                    // 3 whatever their count.
                    oriStringBytes.subList(pos, pos + length).clear();
                    oriStringBytes.addAll(pos, nameBytes);
                }
            }
            byte[] byteArray = new byte[oriStringBytes.size()];
            for (int i = 0; i < oriStringBytes.size(); i++) {
                byteArray[i] = (Byte) oriStringBytes.get(i);
            }
            // Decoded with the platform default charset, the same one substringBytes uses.
            return new String(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oriMsg;
    }


    /**
     * Sorts in place, ascending by byte start, so the caller's list is reordered.
     */
    private static void sortByStart(List<TextLink> linkList){
        Collections.sort(linkList, new Comparator<TextLink>() {

            @Override
            public int compare(TextLink first, TextLink second){
                Integer a = first.start;
                Integer b = second.start;
                return a.compareTo(b);
            }
        });
    }

    /**
     * Removes each link's visible text from dataStr, taking links in ascending start order.
     * Earlier removals shorten the string, so the byte lengths of links already processed are
     * subtracted from the next start before it becomes a char index.
     */
    public static String stripLinkSegments(String dataStr, List<TextLink> linkList){
        if(!TextUtils.isEmpty(dataStr) && linkList != null && linkList.size() != 0) {
            int length = 0;
            for (int i = 0; i < linkList.size(); i++) {
                TextLink link = linkList.get(i);
                // Example: with links at byte 2 (length 5) and byte 10, the second is looked up at
                // byte 5 of the already shortened string.
                int startHandle = link.start - length;
                String prefix;
                int index;
                // A start of 0, or one past the end so that substringBytes returns null, both map
                // to char index 0.
                if (startHandle != 0 && (prefix = substringBytes(dataStr, startHandle)) != null) {
                    index = prefix.length();
                } else {
                    index = 0;
                }
                // The end uses linkLength, a char count, while the shift below uses the byte
                // length stored in the link.
                int fullLength = linkLength(link) + index;
                // A range outside the current string is skipped, not clipped.
                if(index < dataStr.length() && fullLength <= dataStr.length() && index <= fullLength){
                    dataStr = dataStr.substring(0, index) + dataStr.substring(fullLength, dataStr.length());
                }
                length += link.length;
            }

        }
        return dataStr;
    }

	/**
	 * Integers pass through, strings are parsed (a non-numeric string throws
	 * NumberFormatException), and any other value, including Long, Double or null, yields 0.
	 */
	private static Integer toInteger(Object value) {
		Integer integer = 0;
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			return Integer.valueOf((String) value);
		}
		return integer;
	}

	/**
	 * A boxed byte list lets byte ranges be cleared and spliced through subList and addAll.
	 */
	private static List toByteList(byte[] bytes) {
		List list = new ArrayList<Byte>();
		for (byte b : bytes) {
			list.add(b);
		}
		return list;
	}

    /**
     * 创建一个ClickableSpan
     */
    public static ClickableSpan createClickableSpan(final Context context, final HomePageFunction homePageFunction, String extraStr) {
        // Parsed extraStr is stored into homePageFunction.param, changing the caller's object;
        // unparseable extra is logged and the existing param is kept.
        if (!TextUtils.isEmpty(extraStr)) {
            try {
                JSONObject param = new JSONObject(extraStr);
                homePageFunction.param = param;
            } catch (JSONException e) {
                TLog.printStackTrace(e);
            }
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // With no context given, falls back to a ContextSpan on the clicked TextView's
                // text; with neither, the click does nothing.
                Context usedContext = context;
                if (usedContext == null && view instanceof TextView) {
                    usedContext = EmojiParser.getContextFromSpan(((TextView) view).getText());
                }
                if (usedContext == null) {
                    return;
                }
                JumpRouter.jumpWithJsonObject(usedContext, homePageFunction.getJson());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // no underline or link color
            }
        };
        return clickableSpan;
    }

    /**
     * Returns the run of leading chars whose code is at or below the space char, which includes
     * tabs, newlines and other control chars. Example: "  \tab" gives "  \t"; an empty string or
     * one starting with a visible char gives "".
     */
    public static String leadingWhitespace(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = string.length();
        for (int i = 0; i < length; ++i) {
            char ch = string.charAt(i);
            if (ch > ' ') break;
            stringBuilder.append(ch);
        }
        return stringBuilder.toString();
    }

    /**
     * Inserts each known emoji's text at its byte position without removing anything. Returns msg
     * as is when linkDatas is null or both are empty; a null msg with link data is treated as
     * empty.
     */
    public static String replaceEmojiPlaceholders(String msg, String linkDatas) {
        if ((TextUtils.isEmpty(msg)&&TextUtils.isEmpty(linkDatas))|| linkDatas==null) {
            return msg;
        }
        if (msg == null) {
            msg = "";
        }
        try {
            JSONArray datas = new JSONArray(linkDatas);
            if (datas.length() == 0) {
                return msg;
            }
            Map<String, EmojiEntry> emojiMap = EmojiManager.getInstance(appContext).loadEmojis().getEmojiMap();
            // offset carries the byte growth from earlier insertions, so later positions still
            // refer to the original layout; an emoji text of 7 UTF-8 bytes adds 5 to it.
            int offset = 0;
            for (int i = 0; i < datas.length(); ++i) {
                JSONArray link = datas.getJSONArray(i);
                String string = substringBytes(msg, toInteger(link.get(1)).intValue() + offset);
                int length;
                // A position past the end gives a null prefix, so the emoji goes in at char 0.
                if (string == null) {
                    length = 0;
                } else {
                    length = string.length();
                }
                String tagName = "";
                Object jsonItem = link.get(3);
                // Non-string info is treated as an empty tag.
                if(jsonItem instanceof String) tagName = (String)jsonItem;
                // An unknown tag inserts nothing and leaves offset unchanged. Any exception
                // returns msg with the insertions made so far.
                if (emojiMap.containsKey(tagName)) {
                    EmojiEntry emojiEntry = emojiMap.get(tagName);

                    msg = msg.substring(0, length) + emojiEntry.text + msg.substring(length, msg.length());
                    offset += utf8Length(emojiEntry.text) - 2;
                }
            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
	
    /**
     * Default entry point, with OEM emoji and buttons allowed and the share-image check off.
     */
    public static CharSequence buildEmojiText(Context context, TextView textView, String srcString, String linkString, int defaultTextSpSize, int defaultForegroundColor, boolean singleLineEillipsize, long svrId) {
        return buildEmojiTextWithFlags(context, textView, srcString, linkString, defaultTextSpSize, defaultForegroundColor, singleLineEillipsize, svrId, false, false);
    }

    public static CharSequence buildEmojiTextWithFlags(Context context, TextView textView, String srcString, String linkString, int defaultTextSpSize, int defaultForegroundColor, boolean singleLineEillipsize, long svrId, boolean noOem, boolean noButton) {
        return buildEmojiTextFull(context, textView, srcString, linkString, defaultTextSpSize, defaultForegroundColor, singleLineEillipsize, svrId, noOem, noButton, false);
    }

    /**
     * Inserts one span per link entry between the chars of a copy of srcString. Each entry's byte
     * start, shifted by indexOffset, is measured against the builder's current text, which already
     * contains earlier insertions, so indexOffset is the only correction carried from entry to
     * entry.
     */
    public static CharSequence buildEmojiTextFull(Context context, TextView textView, String srcString, String linkString, int defaultTextSpSize, int defaultForegroundColor, boolean singleLineEillipsize, long svrId, boolean noOem, boolean noButton, boolean shareImage) {
		// Empty or "[]" link data returns srcString untouched, even when it is null.
		if (TextUtils.isEmpty(linkString)||linkString.equals("[]")) {
			return srcString;
		}
		JSONArray linkArray = null;
		int imageLength = 0;
		int indexOffset = 0;
		if (srcString == null) {
			srcString = "";
		}
        Log.d(TAG, "emoji:"+ srcString);
        Log.d(TAG, "linkDatas:"+ linkString);
		// Only JSONException is caught below; it stops processing, and the builder is returned
		// with the entries inserted so far. Other runtime exceptions reach the caller.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(srcString);
		try {
			linkArray = new JSONArray(linkString);
			if (linkArray.length() == 0) {
				return srcString;
			}
			for (int i = 0; i < linkArray.length(); ++i) {
				JSONArray linkData = linkArray.getJSONArray(i);
				Object jsonItem = linkData.get(3);
				String matchName = "";
				if(jsonItem instanceof String) matchName = (String)jsonItem;
                int groupId = toInteger(linkData.get(0));
				CharSequence charSequence;
				// Type 1 is scaled text, 20 styled text, 21 an image, 16, 5 and 18 read JSON from
				// info, and 23 an OEM emoji unless noOem. Anything else, 23 with noOem included,
				// shows info as plain text when TextLink.isValidLinkArray accepts the entry, and
				// otherwise inserts nothing.
				if (groupId == 1) {
                    charSequence = getTextSpan(matchName, defaultTextSpSize, defaultForegroundColor);
                }else if(groupId == 20){
                    charSequence = createStyleSpan(context, linkData.optString(3), linkData.optString(4), linkData.optString(5),defaultTextSpSize,singleLineEillipsize);
                } else if(groupId == 21){
                    int lenght = linkData.optInt(2);
                    String imgUrl = linkData.optString(3);
                    String style = linkData.optString(4);
                    String action = linkData.optString(5);
                    try {
                        JSONObject jsonObject = new JSONObject(action);
                        // Stamps the message's server id, as a string, into the action JSON before
                        // it becomes click params; an action that is not a JSON object is passed
                        // on as it is.
                        jsonObject.put("f_svrId", svrId + "");
                        action = jsonObject.toString();
                    } catch (Exception e){
                        // keep the original action when it is not a JSON object
                    }
                    charSequence = createImageEmojiSpan(context,textView, imgUrl, lenght, style,action,defaultForegroundColor,singleLineEillipsize);
                } else if(groupId == 16 || groupId == 5 || groupId == 18){
                    // Info must be a JSON object here, or the JSONException ends the whole loop.
                    JSONObject jsonObj = new JSONObject(matchName);
                    String displayName = jsonObj.optString("roleName");
                    String extraString = linkData.optString(4);
                    // Types 16 and 5 prefer a non-empty nickname over roleName.
                    if(groupId == 16 || groupId == 5){
                        String nickName = jsonObj.optString("nickname","");
                        if(!TextUtils.isEmpty(nickName)){
                            displayName = nickName;
                        }
                    }
                    SpannableString spannableString = new SpannableString(displayName);
                    if(groupId == 5) {
                        long roleId = StringUtil.getJsonLongOrZero(jsonObj, "roleId");
                        Role _currRole = AccountMgr.getInstance().getCurrentRole();

                        //如果全局@是自己或者都没具体指定@是某人
                        if(!TextUtils.isEmpty(displayName) && ((_currRole != null && _currRole.f_roleId == roleId) || roleId == 0)) {
                            spannableString.setSpan(new ForegroundColorSpan(0xFF0076FF), 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if(groupId == 16){
                        long userId = StringUtil.getJsonLongOrZero(jsonObj, "userId");
                        // Without a positive userId the name is shown with no click target.
                        if(userId > 0) {
                            PersonHomeSpan spannable = new PersonHomeSpan();
                            spannable.init(null, false, userId);
                            spannableString.setSpan(spannable, 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if(groupId == 18 && !noButton && !isRoleShareImage(shareImage, extraString)){
                        spannableString = createButtonSpan(context, matchName);
                        if(spannableString == null) {
                            continue;
                        }
                    }
                    charSequence = spannableString;
                } else if(groupId == 23 && !noOem){
                    charSequence = createOemEmojiSpan(context,matchName,textView,linkData);
                } else if (TextLink.isValidLinkArray(linkData)) {
                    charSequence = new SpannableString(matchName);
                } else {
                    charSequence = new SpannableString("");
                }

                // Position 1 is a UTF-8 byte start in the source text, and position 2 its byte
                // length.
                int start = toInteger(linkData.get(1));
                int length = toInteger(linkData.get(2));
                int index = 0;
                int originLength = 0;
                // Start 0 always inserts at char 0 and ignores indexOffset.
                if (start != 0) {
                    start += indexOffset;
                    // A negative shifted start is clamped to 0.
                    if (start < 0) {
                        start = 0;
                    }
                    String substring = substringBytes(spannableStringBuilder.toString(), start);
                    // A start past the end of the current text stops the loop, dropping this entry
                    // and all later ones.
                    if (substring == null) {
                        break;
                    }
                    index = substring.length();
                }

                if(index > spannableStringBuilder.length()){
                    index = spannableStringBuilder.length();
                }

                // The byte growth from this insertion is measured on the whole text before and
                // after.
                originLength = toUtf8Bytes(spannableStringBuilder).length;
                spannableStringBuilder.insert(index, charSequence);
                imageLength = toUtf8Bytes(spannableStringBuilder).length - originLength;
                // Only type 17 uses that growth: when the inserted text has fewer bytes than the
                // entry's length, the shortfall is subtracted, so 3 bytes inserted for length 8
                // shift later starts by -5.
                if (groupId == 17 && imageLength < length) {
                    indexOffset += imageLength - length;
                }
                // Type 5 instead adds its inserted UTF-8 byte count minus 2, so a 6-byte mention
                // adds 4.
                if(groupId == 5) {
                    indexOffset += toUtf8Bytes(charSequence).length - 2;
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return spannableStringBuilder;
	}
	
    /**
     * Uses the application context and svrId 0, so image click actions get f_svrId "0".
     */
    public static CharSequence loadEmojiText(TextView textView, String srcString, String linkString, int defaultTextSpSize, int defaultForegroundColor) {
        return buildEmojiText(appContext, textView, srcString, linkString, defaultTextSpSize, defaultForegroundColor, false, 0L);
    }

    /**
     * Passes a null TextView, so image and OEM spans receive null as their target.
     */
    public static CharSequence loadEmojiTextNoView(String srcString, String linkString, int defaultTextSpSize, int defaultForegroundColor) {
        return buildEmojiTextWithFlags(appContext, null, srcString, linkString, defaultTextSpSize, defaultForegroundColor, false, 0L,false, false);
    }

    /**
     * Trims only to test for blank input, which returns ""; a null srcString throws. Sorting
     * reorders linkList in place.
     */
    public static String stripLinks(String srcString, List<TextLink> linkList){

        String string = srcString;
        if (TextUtils.isEmpty(string.trim())) {
            return "";
        }
        if(linkList != null && linkList.size() > 1){
            sortByStart(linkList);
        }
        return stripLinkSegments(string,linkList);
    }

    /**
     * Only a SpannableString is searched; any other CharSequence, including a
     * SpannableStringBuilder, gives null. With several ContextSpans, the first one getSpans
     * returns wins.
     */
    public static Context getContextFromSpan(CharSequence charSequence){
        if(!(charSequence instanceof SpannableString)){
            return null;
        }
        ContextSpan[] arr = ((SpannableString)charSequence).getSpans(0,charSequence.length(),ContextSpan.class);
        if(arr != null && arr.length > 0){
            return arr[0].context;
        }
        return null;
    }

    /**
    * @param str 要截取的字符串
    * @param length 截取的字节长度
    */
   public static String substringBytes(String str,int length) {
       // Returns the first length bytes of str decoded back to a String, or null when str is null,
       // length is negative or length exceeds the byte count. Example: for "你a" (4 UTF-8 bytes),
       // length 3 gives "你", length 0 gives "" and length 5 gives null.
       byte[] bt = truncateBytes(str, length);
       if (bt==null) {
           return null;
       }
       return new String(bt);
   }

    /**
    *将一个按照UTF-8编码的含有中文的字符串截取为指定字节长度
    */
   private static byte[] truncateBytes(String inputStr,int length){
       // A negative length passes the size check, fails at the array allocation, and that
       // exception is caught, so null is returned.
       byte[] outputBytes=null;
       try {
            if (inputStr==null||inputStr.getBytes().length < length)
            return outputBytes;
            byte[] inputBytes=inputStr.getBytes("UTF-8");
            outputBytes=new byte[length];
            System.arraycopy(inputBytes,0,outputBytes,0,length);              
       } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
       }catch (NegativeArraySizeException negArr){
             negArr.printStackTrace();
       }
        return outputBytes;
   }

   /**
    * 返回一个表情的span
    */
    public static SpannableString getFaceSpan(String resName) {
        // Delegates to EmojiSpanHelper with the application context.
        return EmojiSpanHelper.createEmojiSpan(appContext, resName);
    }

    /**
     * 返回一个文字的span
     */
    public static SpannableString getTextSpan(String text, int textSpSize, int defaultForeGroundColor) {
        // buildEmojiTextFull uses this for type-1 entries.
        return EmojiSpanHelper.createScaledSpan(appContext, text, textSpSize, defaultForeGroundColor);
    }

	/**
	 * 序列化linkList
	 * 
	 * @param linkList
	 * @return 序列化后的string
	 */
    public static String serializeLinks(List<TextLink> linkList) {
		// Writes each link as [type, start, length, info], appending extra only when it is
		// non-empty, so entries have four or five elements. A null or empty list gives "[]", and
		// lists of two or more are sorted in place first.
		JSONArray filledArray = null;
        if(linkList != null && linkList.size() > 1){
            sortByStart(linkList);
        }
        filledArray = new JSONArray();
        if (linkList != null && linkList.size() > 0) {
            for (TextLink textLink : linkList) {
				JSONArray itemJsonArray = new JSONArray();
                itemJsonArray.put(textLink.type);
                itemJsonArray.put(textLink.start);
                itemJsonArray.put(textLink.length);
                itemJsonArray.put(textLink.info);
                if(!TextUtils.isEmpty(textLink.extra)) {
					itemJsonArray.put(textLink.extra);
				}
                filledArray.put(itemJsonArray);
            }
		}
		return filledArray.toString();
	}

    /**
     * Maps an emoji key to its text form; an empty name, an unknown key or an empty text returns
     * the name itself.
     */
    private static String resolveEmojiName(String emojiName) {
        String displayName = emojiName;
        if(!TextUtils.isEmpty(displayName)) {
            EmojiEntry emoji = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getEmoji(displayName);
            if (emoji != null && !TextUtils.isEmpty(emoji.text)) {
                displayName = emoji.text;
            }
        }
        return displayName;
    }

    /**
     * 返回一个资源图片的span
     */
    public static SpannableString getIconSpan(int resourceId, String iconTag) {
        return EmojiSpanHelper.createResourceSpan(appContext, resourceId, iconTag);
    }

    /**
     * 获取第三方表情
     */
    public static SpannableString loadOemEmoji(TextView target,String path,String iconTag,int subGameId,int width,int height){
        // The game check runs only when the KEY_ENABLE_CHECK value read here is false: then an
        // emoji tagged with another positive subGameId falls back to the icon text.
        boolean disabled = ResourceAccess.getBoolean(AppContextHolder.getContext(), ModuleConstants.KEY_ENABLE_CHECK);
        if(!disabled && subGameId > 0 && subGameId != AccountMgr.getInstance().getCurrentSubGameId()){
            TLog.i(TAG, "cur image gameId is no equip subGameId , imageGame="+subGameId);
            return new SpannableString(iconTag);
        }
        String address = MemeConfigManager.getMemeAddrPrefix();
        boolean enable = MemeConfigManager.isEnabled();
        TLog.d(TAG, "getOemEmojiByFileName enable = " + enable + ",baseAdd =" + address);
        // The meme feature must be on and its address prefix non-empty, and the image path is then
        // joined to the prefix with a slash.
        if(!enable || TextUtils.isEmpty(address)){
            TLog.i(TAG, "oem emoji is disabled !!  disabled or base address null");
            return new SpannableString(iconTag);
        }
        String fullPath = address + "/" +path;
        return EmojiSpanHelper.applyEmojiSpan(target, appContext, fullPath, iconTag,width,height);
    }

    /**
     * Null counts as 0 bytes.
     */
    private static int utf8Length(String str){
        if(str == null) return 0;
        int length = 0;
        try {
            length = str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Char length of a link's visible text: type 16 uses the user name parsed from info, 17 and 23
     * the info string itself, and other types the stored length.
     */
    public static int linkLength(TextLink link){
        if(link.type == 16){
            String userName = CommonUtils.parseUserName(link.info);
            return userName == null?0:userName.length();
        } else if(link.type == 17 || link.type == 23){
            return link.info == null?0 : link.info.length();
        }
        return link.length;
    }

    /**
     * Null in, null out.
     */
    public static byte[] toUtf8Bytes(CharSequence charSequence){
        if(charSequence == null) return null;
        byte[] bytes = null;
        try {
            bytes = charSequence.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Only with shareImage set: true when the extra JSON's isRoleShareImage is positive; empty or
     * unparseable extra gives false.
     */
    private static boolean isRoleShareImage(boolean shareImage, String extraString){
        if(!shareImage){
            return false;
        }
        if(!TextUtils.isEmpty(extraString)) {
            try {
                JSONObject jsonObject = new JSONObject(extraString);
                int isRoleShareImage = jsonObject.optInt("isRoleShareImage");
                return isRoleShareImage > 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断链接数据内是否有某个角色的@链接
     */
    public static boolean hasRoleLink(long roleId, String linkDatas) {
        // A cheap substring test for "roleId" rejects most data before any parsing. Only type-5
        // entries are checked, with info parsed as JSON, and a failure on any entry ends the scan
        // with false.
        if (TextUtils.equals("[]", linkDatas) || TextUtils.isEmpty(linkDatas) || !linkDatas.contains("roleId")) {
            return false;
        }
        try {
            JSONArray linkArray = new JSONArray(linkDatas);
            for (int i = 0; i < linkArray.length(); ++i) {
                JSONArray linkData = linkArray.getJSONArray(i);
                int groupId = EmojiParser.toInteger(linkData.get(0));
                if (groupId != 5) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject(linkData.getString(3));
                long r = StringUtil.getJsonLongOrZero(jsonObject, "roleId");
                if (r == roleId) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs extra JSON with a "button" object and a non-empty "name"; if either is missing or
     * extra cannot be parsed, it returns null.
     */
    private static SpannableString createButtonSpan(Context context, String extra) {
        JSONObject buttonObj = null;
        String btnName = null;

        try {
            JSONObject jsonObject = new JSONObject(extra);
            buttonObj = jsonObject.optJSONObject("button");
            btnName = jsonObject.optString("name");
        } catch (Exception e){
            btnName = null;
        }
        if(buttonObj == null){
            return null;
        }
        HomePageFunction function = new HomePageFunction(buttonObj);
        if(TextUtils.isEmpty(btnName)){
            return null;
        }

        // The leading space is the slot for the 14 dp icon centered over char 0, and the
        // HomePageSpan covers both the icon and the name.
        SpannableString spannableString = new SpannableString(" " + btnName);
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.buttonIcon);
        int size = DisplayUtils.dip2px(AppContextHolder.getContext(), 14.0F);
        drawable.setBounds(0, 0, size, size);

        spannableString.setSpan(new CenteredImageSpan(drawable, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        HomePageSpan homePageSpan = new HomePageSpan(function);
        spannableString.setSpan(homePageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
