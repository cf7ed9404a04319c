/*
 * Shows text subtitles as two stacked, centered lines in an overlay attached to the host view. Raw
 * text is cleaned first: a "Dialogue:" line is cut to its fifth comma field, and text with brace
 * tags blanks the display. Every view change is posted to the UI thread through TaskRunner. Views
 * are created lazily by createViews, and release or setView detaches them. Font sizes and margins
 * are rescaled when the video size or surface changes, by fitting the video into the view and
 * scaling against the style's reference width. A layout listener keeps a full-screen flag, true
 * when the view is within 10 percent of the screen size.
 */
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.subtitle.config.SubtitleConfig.Style;
import com.tencent.qqlive.tvkplayer.subtitle.config.SubtitleConfigProvider;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ScreenUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleRenderer implements SubtitleOutput {

    private final Logger2 log = new LogImpl(null, "TVKSubtitle");

    /**
     * Written by setVideoSize on the caller's thread and read on the UI thread. Both stay zero
     * until the first call, which makes refreshPosition skip its work.
     */
    private int videoWidth;
    private int videoHeight;
    private Context context;
    private ViewGroup view;
    /**
     * Mapped by langToType; an empty or unknown value falls back to the Chinese limits and sizes.
     */
    private String language = "";
    /**
     * Read once in the constructor; supplies the line-length limits, base text sizes, offsets and
     * reference width.
     */
    private Style style = null;
    /**
     * Non-null means the overlay exists; createViews returns early then, so only clearing this
     * field allows views to be rebuilt.
     */
    private FrameLayout rootLayout;
    /**
     * Holds the vertical line layout; calculatePosition rewrites its margins.
     */
    private FrameLayout textContainer;
    /**
     * chineseView always shows the top line and englishView the bottom line, whatever the actual
     * language of the text.
     */
    private SubtitleTextView chineseView;
    private SubtitleTextView englishView;
    private boolean fullScreen = false;
    private TVKNetVideoInfo.SubTitle currentTrack;

    public SubtitleRenderer(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.view = viewGroup;
        this.style = SubtitleConfigProvider.getStyle();
        if (view != null) {
            view.addOnLayoutChangeListener(layoutListener);
        }
    }

    /**
     * Ignores views other than the current host and recomputes the full-screen flag from the new
     * bounds.
     */
    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == view) {
                SubtitleRenderer.this.fullScreen = isScreenFull(right - left, bottom - top);
            }
        }
    };

    @Override
    public void requestInitViews() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createViews(context);
            }
        });
    }

    /**
     * The sizes are stored before the task is posted, so the UI-thread refresh reads the new
     * values.
     */
    @Override
    public void setVideoSize(int w, int h) {
        videoWidth = w;
        videoHeight = h;
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPosition();
            }
        });
    }

    /**
     * The listener moves at once on the caller's thread. The overlay is torn down and rebuilt on
     * the UI thread, and exceptions there are only logged.
     */
    @Override
    public void setView(ViewGroup newView, boolean fullScreen) {
        if (view != null) {
            view.removeOnLayoutChangeListener(layoutListener);
        }
        view = newView;
        if (view != null) {
            view.addOnLayoutChangeListener(layoutListener);
        }
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 移除旧的布局
                    if (rootLayout != null) {
                        if (rootLayout.getParent() != null) {
                            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                        }
                        rootLayout = null;
                    }
                    // 添加新布局
                    if (view != null) {
                        createViews(context);
                    }
                } catch (Exception e) {
                    log.error(e.toString());
                }
            }
        });
    }

    @Override
    public void onSubtitleData(TPSubtitleData data) {
        // Assumes subtitleData is non-null, because handleRawText calls startsWith on it directly.
        handleRawText(data.subtitleData);
    }

    @Override
    public void setSubtitleTrack(TVKNetVideoInfo.SubTitle track) {
        // The track must be non-null; its language replaces any language set earlier.
        language = track.getLang();
        currentTrack = track;
    }

    @Override
    public void renderFrameBuffer(TPSubtitleFrameBuffer buffer) {
        // do nothing
    }

    @Override
    public void setDisplayMode(int mode) {
        // do nothing
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Builds rootLayout, then textContainer, a vertical LinearLayout and the two text views. Does
     * nothing when rootLayout already exists, so repeated init requests are harmless.
     */
    private void createViews(Context context) {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
            textContainer = new FrameLayout(context);
        } else {
            return;
        }

        chineseView = new SubtitleTextView(context);
        chineseView.setLines(1);
        chineseView.setEllipsize(TextUtils.TruncateAt.END);
        chineseView.setGravity(Gravity.CENTER);
        chineseView.setTextColor(Color.WHITE);
        chineseView.setLineSpacingPair(5, 1);
        chineseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chineseView.setViewText("");

        englishView = new SubtitleTextView(context);
        englishView.setLines(1);
        englishView.setGravity(Gravity.CENTER);
        englishView.setTextColor(Color.WHITE);
        englishView.setLineSpacingPair(5, 1);
        englishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        englishView.setViewText("");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(chineseView);
        layout.addView(englishView);

        textContainer.addView(layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Placeholder margins until sizes are known: at density 2 the sides get 200 px and the
        // bottom 38 px. calculatePosition later replaces them.
        params.setMargins((int) (100 * ScreenUtils.getDensity(context)), 0, (int) (100 * ScreenUtils.getDensity(context)), (int) ( 19 * ScreenUtils.getDensity(context)));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        rootLayout.addView(textContainer, params);

        if (view != null) {
            // Uses the video view's own subtitle container when it offers one; otherwise the
            // overlay goes straight into the host view.
            if (view instanceof ITVKVideoViewBase && ((ITVKVideoViewBase) view).getSubtitleView() != null) {
                ((ITVKVideoViewBase) view).getSubtitleView().addView(rootLayout);
            } else {
                view.addView(rootLayout);
            }
            refreshPosition();
            final ViewGroup group = view;
            // 布局完成后再计算是否全屏
            TaskRunner.getInstance().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // If a layout is still pending the flag is left as it is, and layoutListener
                    // sets it once layout runs.
                    if (group != null && !group.isLayoutRequested()) {
                        fullScreen = isScreenFull(group.getWidth(), group.getHeight());
                    }
                }
            });
        }
    }


    /**
     * Empty text blanks both lines. A literal backslash-N is turned into a real line break before
     * splitting, so "A\NB" becomes top "A" and bottom "B". A single line goes to the bottom view
     * only.
     */
    private void renderText(String text) {
        if (TextUtils.isEmpty(text)) {
            if (chineseView != null) {
                chineseView.setViewText("");
            }
            if (englishView != null) {
                englishView.setViewText("");
            }
            return;
        }

        text = text.replace("\\N", "\n");
        String[] lines = text.split("\n");
        int chineseL = 0;
        int englishL = 0;
        // Each language sets both limits to the same value; the mixed type 4 and unknown languages
        // use the Chinese limit.
        switch (langToType(language)) {
            case 1: // 中文
                chineseL = englishL = style.chineseLimit;
                break;
            case 3: // 英文
                chineseL = englishL = style.englishLimit;
                break;
            case 2: // 泰文
                chineseL = englishL = style.thaiLimit;
                break;
            default:
                chineseL = englishL = style.chineseLimit;
                break;
        }
        String top = "";
        String bottom = "";
        if (lines.length > 2) {
            // With more than two lines, the first two are each passed through Html.fromHtml and
            // joined with a line break to form the top text. The bottom is cut from text at an
            // offset derived from the raw lengths of those two lines.
            top = htmlToText(lines[0]) + "\n" + htmlToText(lines[1]);
            bottom = text.substring(lines[0].length() + lines[1].length() + 2);
        } else if (lines.length > 1) {
            top = lines[0];
            bottom = lines[1];
        } else {
            bottom = lines[0];
        }
        showTexts(top, bottom, chineseL, englishL);
    }

    /**
     * An empty top line makes chineseView INVISIBLE rather than GONE, so it keeps its space and
     * the bottom line does not move up. Text longer than its limit gets exactly one break at the
     * limit: with limit 10, a 14-character line becomes 10 characters, a newline and 4 characters,
     * shown on two lines. englishView is never hidden.
     */
    private void showTexts(String ch, String en, int chLimit, int enLimit)
    {
        if (chineseView != null) {
            if (TextUtils.isEmpty(ch)) {
                chineseView.setVisibility(View.INVISIBLE);
            }
            else {
                if (ch.length() > chLimit) {
                    ch = insertLineBreak(ch, "\n", chLimit);
                    chineseView.setLines(2);
                } else {
                    chineseView.setLines(1);
                }
                chineseView.setVisibility(View.VISIBLE);
            }
            chineseView.setViewText(ch);
        }
        if (englishView != null) {
            if (!TextUtils.isEmpty(en) && en.length() > enLimit) {
                en = insertLineBreak(en, "\n", enLimit);
                englishView.setLines(2);
            } else {
                englishView.setLines(1);
            }
            englishView.setViewText(en);
        }
    }

    /**
     * Posted to the UI thread. Clearing rootLayout lets the next createViews call rebuild the
     * overlay.
     */
    private void removeRootView() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 移除布局
                if (rootLayout != null) {
                    if (rootLayout.getParent() != null) {
                        ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                    }
                    rootLayout = null;
                }
            }
        });
    }

    /**
     * Skips until the view has been laid out and a video size is known; this also keeps
     * calculatePosition from dividing by zero.
     */
    private void refreshPosition() {
        if (chineseView != null && englishView != null && view != null) {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int videoW = videoWidth;
            int videoH = videoHeight;
            if (viewWidth > 0 && viewHeight > 0 && videoW > 0 && videoH > 0) {
                calculatePosition(videoW, videoH, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Example: a 1000x1000 view and a 1000x500 video give 500000, which is not more than 1000000,
     * so the video is fitted by width. Scale is 1 and marginTop is (1000-500)/2 = 250, the height
     * of each black bar. mu is the displayed video width over style.referenceWidth. The English
     * size is one unit below the base before scaling. The side margins are multiplied by density,
     * but the bottom margin is applied as raw pixels.
     */
    private void calculatePosition(int videoW, int videoH, int viewWidth, int viewHeight) {
        int baseSize;
        switch (langToType(language)) {
            case 2:
                baseSize = style.thaiTextSize;
                break;
            case 1:
                baseSize = style.chineseTextSize;
                break;
            case 3:
                baseSize = style.englishTextSize;
                break;
            default:
                baseSize = style.chineseTextSize;
                break;
        }

        float scale = 0;
        float marginTop = 0; // 视频上方黑边高度
        // True when the view is relatively wider than the video; the bars are then at the sides,
        // so the top margin stays 0.
        if (viewWidth * videoH > viewHeight * videoW) { // 按高度适配
            scale = 1.0f * viewHeight / videoH;
            marginTop = 0;
        } else { // 按宽度适配，上下留黑边
            scale = 1.0f * viewWidth / videoW;
            marginTop = (viewHeight - (videoH * scale)) / 2;
        }

        float mu = (scale * videoW / style.referenceWidth);
        float chSize = mu * baseSize;   // 中文字号
        float enSize = (baseSize - 1) * mu; // 英文字号
        float alignBottom = mu * style.bottomOffset + marginTop;
        float alignLeft = style.sideOffset * mu;
        chineseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chSize);
        englishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, enSize);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textContainer.getLayoutParams();
        params.setMargins((int) (alignLeft * ScreenUtils.getDensity(context)), 0, (int) (alignLeft * ScreenUtils.getDensity(context)), (int) alignBottom);
        textContainer.setLayoutParams(params);
        log.info("calculatePosition, alignBottom:" + alignBottom + ", alignLeft:" + alignLeft + ", viewW:" + viewWidth
                + ", viewH:" + viewHeight + ", videoW:" + videoW + ", videoH:" + videoH + ", chTextSize:" + chSize + ", enTextSize:" + enSize);
    }

    // 0: 未知, 1: 中文, 2: 泰文, 3: 英文, 4: 中英
    private int langToType(String language) {
        // Exact, case-insensitive matches only; "ch_eng" returns 4, which the size and limit
        // switches treat as the default.
        if (TextUtils.isEmpty(language)) {
            return 0;
        }
        if ("ch".equalsIgnoreCase(language)) {
            return 1;
        }
        if ("eng".equalsIgnoreCase(language)) {
            return 3;
        }
        if ("thai".equalsIgnoreCase(language)) {
            return 2;
        }
        if ("ch_eng".equalsIgnoreCase(language)) {
            return 4;
        }
        return 0;
    }
    /**
     * Compares the long sides with each other and the short sides with each other, so rotation
     * does not matter. Example: screen 1080x2340 and view 2340x1000 give differences 0 and 80;
     * 80/1080 is about 0.074, which is at most 0.1, so the result is true. A view larger than the
     * screen on either side returns false.
     */
    boolean isScreenFull(int w, int h)
    {
        int screenH = ScreenUtils.getScreenHeight(context);
        int screenW = ScreenUtils.getScreenWidth(context);
        log.info("caluIsScreenFull, viewW:" + w + ", viewH:" + h + ", screenH:" + screenH + ", screenW:" + screenW);
        float threshold = 0.1f;
        int lViewWidth = 0;
        int sViewWidth = 0;
        int lScreenWidth = 0;
        int sScreenWidth = 0;
        if (w > h) {
            lViewWidth = w;
        } else {
            lViewWidth = h;
        }
        if (w > h) {
            sViewWidth = h;
        } else {
            sViewWidth = w;
        }
        if (screenW > screenH) {
            lScreenWidth = screenW;
        } else {
            lScreenWidth = screenH;
        }
        if (screenW > screenH) {
            sScreenWidth = screenH;
        } else {
            sScreenWidth = screenW;
        }
        int dw = lScreenWidth - lViewWidth;
        int dh = sScreenWidth - sViewWidth;
        if (dw < 0 || dh < 0) {
            log.info("what happened");
            return false;
        }
        return (dw * 1.0f / lScreenWidth <= threshold) && (1.0f * dh / sScreenWidth <= threshold);
    }

    private void handleRawText(String data) {
        if (data.startsWith("Dialogue:")) {
            // A limit of 5 keeps commas in the last field, and the text is replaced only when that
            // field is non-empty.
            String[] texts = data.split(",", 5);
            if (texts != null && texts.length == 5 && !TextUtils.isEmpty(texts[4])) {
                data = texts[4];
            }
        }
        // Any brace tag anywhere in the text, such as "Hi {b}", blanks both lines instead of
        // showing the text.
        if (data.startsWith("{\\an8}") || hasStyleTag(data)) { // 字幕包里的相关带设置属性的文字直接丢弃
            TaskRunner.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chineseView != null) {
                        chineseView.setViewText("");
                    }
                    if (englishView != null) {
                        englishView.setViewText("");
                    }
                }
            });
            return;
        }
        // Copied to a new local because data is reassigned above, and the Runnable can capture
        // only effectively final variables.
        String text = data;
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderText(text);
            }
        });
    }

    /**
     * Matches an opening brace, then any non-brace characters, then a closing brace, anywhere in
     * the string. Errors are logged and treated as no tag.
     */
    private boolean hasStyleTag(String s) {
        try {
            Pattern pattern =Pattern.compile("\\{[^}]*\\}");
            Matcher matcher = pattern.matcher(s);
            if(matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
        return false;
    }

    public String htmlToText(String htmlText) {
        return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * position must lie within 0 and the string length; for example ("abcdef", "\n", 2) gives
     * "ab\ncdef". showTexts calls it only when the length exceeds the limit.
     */
    public String insertLineBreak(String str, String separator, int position) {
        return str.substring(0, position) + separator + str.substring(position, str.length());
    }

    @Override
    public void requestRefresh() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPosition();
            }
        });
    }

    /**
     * Only the overlay is detached. A later requestInitViews rebuilds it, since removeRootView
     * clears rootLayout.
     */
    @Override
    public void release() {
        removeRootView();
    }

}
