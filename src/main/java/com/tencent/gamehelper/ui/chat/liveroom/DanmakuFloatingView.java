/*
 * Shows live-room messages as single-line danmaku scrolling right to left inside a floating,
 * non-focusable window. Callers pass messages to enqueueMessage from any thread, and the message
 * is added to pendingMessages on the main thread. A self-rescheduling main-thread task,
 * displayTask, takes one message at a time. It renders the message as styled text by type (notice
 * 15/41, gift 39, otherwise chat) and hands it to the DanmakuView. It then waits until that
 * danmaku has scrolled before taking the next one. When the queue is empty it makes the window
 * touch-transparent and polls again every second. show and hide add and remove the window, and
 * release stops the loop and the danmaku engine.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuFloatingView extends BaseFloatingView {

    private FrameLayout container;

    private DanmakuView danmakuView;
    private boolean showNoticeDanmaku = true;
    private boolean showFreeGiftDanmaku = true;
    private boolean showChatDanmaku = true;
    private DanmakuContext danmakuContext;
    /**
     * True only between show and hide, which means while the view is attached to the window.
     */
    private boolean visible = false;
    /**
     * This is 16 dp converted to pixels once, using the application context. Every danmaku uses
     * this size.
     */
    private float textSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0F);

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read and written only on the main thread. enqueueMessage and clearPendingMessages post to
     * the handler when they are called from elsewhere.
     */
    private List<MsgInfo> pendingMessages = new ArrayList<>();

    private Runnable displayTask = new Runnable() {
        @Override
        public void run() {
            // Both calls remove the same runnable. This clears any post already queued, so only
            // the one scheduled below stays pending.
            handler.removeCallbacks(this);
            handler.removeCallbacks(displayTask);
            // danmakuView becomes null after release. Returning without posting again ends the
            // loop.
            if (danmakuView == null) {
                return;
            }
            CharSequence text = null;
            long duration = 0;
            if (pendingMessages.size() > 0) {
                MsgInfo msgInfo = pendingMessages.get(0);
                // The message is removed before the visibility check, so while hidden the queue is
                // drained and dropped at one message per second.
                pendingMessages.remove(0);
                if (!visible) {
                    container.setBackgroundDrawable(null);
                    handler.postDelayed(displayTask, 1000);
                } else {
                    // Gift messages skip the showChatDanmaku check, and notices likewise. They are
                    // filtered by their own flags inside their builders.
                    if (msgInfo.f_type == 15 || msgInfo.f_type == 41) {
                        text = buildNoticeText(msgInfo);
                    } else if (msgInfo.f_type == 39) {
                        text = buildGiftText(msgInfo);
                    } else if (showChatDanmaku){
                        text = buildChatText(msgInfo);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        container.setBackgroundResource(ResourceIdsPrimary.live_danmaku_layout_bg);
                        // The next message waits for this danmaku's scroll duration plus 200 ms.
                        // For example, a duration of 4000 ms means the next message is taken after
                        // 4200 ms, so roughly one danmaku is on screen at a time.
                        duration = addDanmaku(text);
                        handler.postDelayed(displayTask, duration + 200);
                    } else {
                        // A message with no displayable text still keeps the background and is
                        // followed by a 1 s wait.
                        container.setBackgroundResource(ResourceIdsPrimary.live_danmaku_layout_bg);
                        handler.postDelayed(displayTask, 1000);
                    }

                    if (layoutParams != null && windowManager != null && getWindowToken() != null) {
                        // FLAG_NOT_TOUCHABLE is left out while messages are showing, so the window
                        // takes touches and can be dragged through the base class.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        windowManager.updateViewLayout(DanmakuFloatingView.this, layoutParams);
                    }
                }
            } else {
                container.setBackgroundDrawable(null);
                // if no messages, recheck after 1sec
                handler.postDelayed(displayTask, 1000);
                if (layoutParams != null && windowManager != null && visible && getWindowToken() != null) {
                    // With nothing to show, FLAG_NOT_TOUCHABLE makes touches pass through to the
                    // app underneath.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    windowManager.updateViewLayout(DanmakuFloatingView.this, layoutParams);
                }
            }
        }
    };


    /**
     * resId must be a layout that contains a FrameLayout with id danmaku_container and a
     * DanmakuView with id danmaku_view. The display loop starts here, before show is called.
     */
    public DanmakuFloatingView(Context context, int resId) {
        super(context);

        View layout = View.inflate(context, resId, this);
        container = (FrameLayout) layout.findViewById(ChatResourceIds.danmaku_container);
        danmakuView = (DanmakuView) layout.findViewById(ChatResourceIds.danmaku_view);

        initDanmaku();
        handler.post(displayTask);
    }

    /**
     * @return duration in millisecond
     */
    private long addDanmaku(CharSequence text) {
        // The danmaku's time is set to the view's current time so it enters right away. Its
        // duration is filled in by the factory from the context's scroll settings, and that value
        // is returned to the display loop.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // The hash of the text stands in as the user id. Identical texts get the same id.
        danmaku.userId = text.hashCode();
        danmaku.isGuest = false;
        danmaku.text = text;
        danmaku.padding = 0;
        danmaku.priority = 1;
        danmaku.isLive = true;
        danmaku.setTime(danmakuView.getCurrentTime());

        danmaku.textSize = textSize;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        danmakuView.addDanmaku(danmaku);
        return danmaku.duration.value;
    }

    /**
     * Type 0 shows "name 说：" followed by the content with emoji links turned into 16 dp images.
     * Other types show the optional name prefix and then f_typeName. They give null, and so no
     * danmaku, when f_typeName is empty.
     */
    private CharSequence buildChatText(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }
        if (msgInfo.f_type == 0) {
            SpannableString name = new SpannableString(msgInfo.f_fromRoleName + " ");
            SpannableString speak = new SpannableString("说：");

            // Only the "说：" label is coloured. The name and content keep the white danmaku text
            // colour.
            speak.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, speak.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int emojiSize = DensityUtils.dpToPx(getContext(), 16.0F);
            CharSequence emojiText = EmojiParser.loadEmojiTextNoView(msgInfo.f_content
                    , msgInfo.f_emojiLinks, emojiSize, emojiSize);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(name);
            stringBuilder.append(speak);
            stringBuilder.append(emojiText);
            return stringBuilder;
        } else {
            if (!TextUtils.isEmpty(msgInfo.f_typeName)) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(msgInfo.f_fromRoleName)) {
                    SpannableString name = new SpannableString(msgInfo.f_fromRoleName + " ");
                    SpannableString speak = new SpannableString("说：");
                    speak.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, speak.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(name);
                    sb.append(speak);
                }
                sb.append(msgInfo.f_typeName);
                return sb;
            }
        }
        return null;
    }

    private CharSequence buildGiftText(MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.f_type != 39) {
            return null;
        }

        JSONObject giftJsonObject = null;
        try {
            // f_emojiLinks is read as a JSON array of arrays. Element 3 of the first inner array
            // is a JSON object string with the gift parameters. Any parse failure leaves
            // giftJsonObject null, and the gift is skipped.
            JSONArray giftArray = new JSONArray(msgInfo.f_emojiLinks);
            String params = giftArray.getJSONArray(0).getString(3);
            giftJsonObject = new JSONObject(params);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }

        if (giftJsonObject == null) {
            return null;
        }

        // A missing "price" reads as 0, so the gift counts as free. For example, price 0 with free
        // gifts turned off returns null and the message is skipped.
        int price = giftJsonObject.optInt("price");
        if (price <= 0 && !showFreeGiftDanmaku) {
            return null;
        }

        String content = msgInfo.f_fromRoleName + "：" + msgInfo.f_content;
        SpannableString textSpan = new SpannableString(content);
        textSpan.setSpan(new ForegroundColorSpan(0xFFF9DB0F), 0, textSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(textSpan);
        return builder;
    }

    /**
     * Returns null for every notice when showNoticeDanmaku is off, even if the message was queued
     * before the flag changed.
     */
    private CharSequence buildNoticeText(MsgInfo msgInfo) {
        if (msgInfo == null || !showNoticeDanmaku) {
            return null;
        }

        if (msgInfo.f_type == 15) {
            // highlighted name in 【】 followed by the content
            String notifierName = "【" + msgInfo.f_fromRoleName + "】";
            String notifierContent = "" + msgInfo.f_content;
            SpannableStringBuilder builder = new SpannableStringBuilder(notifierName);
            builder.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, notifierName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int size = DensityUtils.dpToPx(getContext(), 16.0F);

            // The content is run through the emoji parser so its emoji links become 16 dp images.
            // The result is appended only when it is not null.
            final CharSequence charSequence = EmojiParser.loadEmojiTextNoView(notifierContent, msgInfo.f_emojiLinks, size, size);
            if (charSequence != null) {
                builder.append(charSequence);
            }
            return builder;
        } else if (msgInfo.f_type == 41) {
            // highlighted name followed by the content without its leading name
            String nameString = msgInfo.f_fromRoleName;
            String contentString = msgInfo.f_content + "";
            // Pattern.quote makes the name match literally, even when it contains regex
            // characters. For example, name "A" and content "A joined" give " joined", shown after
            // the coloured "A".
            contentString = contentString.replaceFirst(Pattern.quote(msgInfo.f_fromRoleName), "");
            SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
            builder.setSpan(new ForegroundColorSpan(0xFF24BAF6), 0, nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(contentString);
            return builder;
        }
        return null;
    }

    private void initDanmaku() {

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Only one row of right-to-left danmaku is allowed on screen.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 1);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // Danmaku Context
        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so repeated texts are each shown. Scroll speed is 1.2 times
        // the default.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_NONE)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new SpannedCacheStuffer(), stuffProxy)  // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (danmakuView != null) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Playback starts as soon as the engine has prepared.
                    danmakuView.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {

                }
            });
            // The parser returns an empty set, because all danmaku are added live through
            // addDanmaku.
            danmakuView.prepare(new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            }, danmakuContext);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * When the drawing cache frees a danmaku, spanned text is replaced with an empty string. After
     * that the danmaku no longer holds its spans or emoji images.
     */
    private BaseCacheStuffer.Proxy stuffProxy = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };



    /**
     * Clears the queue only when all three kinds are off. Posting to the handler keeps the clear
     * on the main thread and after any adds posted earlier.
     */
    public void clearPendingMessages() {
        if (!showChatDanmaku && !showNoticeDanmaku && !showFreeGiftDanmaku) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pendingMessages.clear();
                }
            });
        }
    }

    @Override
    protected void showFloatingWithSize(View layout, int width, int height){
        // Overrides the base version, so show, through showFloating, uses these flags and this
        // position. The window starts touch-transparent until the display loop shows a message.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams.x = 0;
        // The window is shifted up from its default position by half the display height less 150
        // px. For example, a 1920 px tall display gives y = -960 + 150 = -810.
        layoutParams.y = -metrics.heightPixels / 2 + 150;

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        try {
            windowManager.addView(layout, layoutParams);
        } catch (Throwable throwable) {
            TLog.e("DanmukaFloatingView", "");
            TGTToast.showToast(context.getString(ResourceIdsSecondary.insufficient_permission));
        }
    }


    /**
     * Drops null messages and any message whose kind is turned off at enqueue time. Notices are
     * types 15 and 41, gifts are type 39, and every other type counts as chat.
     */
    public void enqueueMessage(final MsgInfo info) {
        if (info == null) {
            return;
        }

        if (!showChatDanmaku && !showNoticeDanmaku && !showFreeGiftDanmaku) {
            return;
        }

        if ((info.f_type == 15 || info.f_type == 41) && !showNoticeDanmaku) {
            return;
        }
        if (!showChatDanmaku && !(info.f_type == 15 ||  info.f_type == 39 || info.f_type == 41)) {
            return;
        }

        // Adds from other threads are posted to the main thread, because pendingMessages is an
        // ArrayList that only the main-thread display loop reads.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pendingMessages.add(info);
                }
            });
        } else {
            pendingMessages.add(info);
        }
    }

    public void hide() {
        if (visible) {
            // The window is removed only if it was attached. The display loop keeps running, and
            // it discards queued messages while hidden.
            super.removeFromWindow();
        }
        container.setVisibility(View.GONE);
        visible = false;
    }

    /**
     * Removing displayTask and nulling danmakuView stops the loop. A run already posted returns
     * early at its null check.
     */
    public void release() {
        handler.removeCallbacks(displayTask);
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Each flag setter also calls clearPendingMessages, which empties the queue once every kind is
     * off.
     */
    public void setChatDanmakuEnabled(boolean enabled) {
        showChatDanmaku = enabled;
        clearPendingMessages();
    }

    public void setFreeGiftDanmakuEnabled(boolean enabled) {
        showFreeGiftDanmaku = enabled;
        clearPendingMessages();
    }

    public void setNoticeDanmakuEnabled(boolean enabled) {
        showNoticeDanmaku = enabled;
        clearPendingMessages();
    }

    public void show() {
        if (!visible) {
            // The view is added only when it is not already attached, so repeated calls do not add
            // it twice.
            super.showFloating(this);
        }
        container.setVisibility(View.VISIBLE);
        container.setBackgroundDrawable(null);
        visible = true;
    }
}
