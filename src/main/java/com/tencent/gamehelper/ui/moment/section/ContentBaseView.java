/*
 * Shared base for moment content sections: it builds a "more" suffix once per view and, in setup,
 * stores the activity and ContextWrapper, picks the text length limit and sets the left margin.
 * Subclasses in this package call setup through super, cut long text to maxTextLength and append
 * moreText. openFeedItem is the common tap path. It reports the feed show, may fill in a circle id
 * on the wrapper, opens the detail page with the reported position, and then notifies the
 * ClickCallback and optionally reports a stat event.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.TagSpanBuilder;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.Properties;

import org.json.JSONArray;

public abstract class ContentBaseView<T> extends SectionView<T> {

    /**
     * Created in initText from the constructor context; subclasses use its applyTag to combine an
     * item's tag with its text.
     */
    protected TagSpanBuilder viewHelper;
    protected ContextWrapper contextWrapper;
    /**
     * Suffix appended after truncated text; it is built once in initText, and the subclasses here
     * only append it into other builders.
     */
    protected SpannableStringBuilder moreText;
    /**
     * Optional; it is notified at the end of every openFeedItem call, whether or not a detail page
     * was opened.
     */
    protected ClickCallback callback;

    //文字长度限制
    protected int maxTextLength = 200;

    public ContentBaseView(Context context) {
        super(context);
        moreText = new SpannableStringBuilder();
        initText(context);
    }

    public ContentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moreText = new SpannableStringBuilder();
        initText(context);
    }

    /**
     * Builds moreText as moreTextStart followed by moreTextEnd, with a color span over only the
     * end part.
     */
    private void initText(Context context) {
        viewHelper = new TagSpanBuilder(context);
        moreText.append(context.getString(MomentStringRes.moreTextStart));
        // start is taken after moreTextStart is appended, so the span covers only the end text;
        // e.g. a 3-character start and a 2-character end give a span over [3, 5).
        int start = moreText.length();
        ForegroundColorSpan span;
        // The span color is colorIdP when GameManager.isCFIP() is true, otherwise colorIdUpperC.
        if (GameManager.isCFIP()){
             span= new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.colorIdP));
        }else {
             span= new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.colorIdUpperC));
        }
        moreText.append(context.getString(MomentStringRes.moreTextEnd));
        moreText.setSpan(span, start, moreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Must run before bind and openFeedItem, which read activity and contextWrapper.
     */
    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        this.activity = activity;
        this.contextWrapper = wrapper;

        //该来源放宽文字长度限制
        if (contextWrapper.sourceType == 3) {
            maxTextLength = 2200;
        }

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is dimension viewIdM when momentUIType is 0, otherwise viewIdL, rounded
        // to whole pixels; the other margins are zero.
        lParams.setMargins(contextWrapper.momentUIType == 0 ? Math.round(activity.getResources().getDimension(ViewIds.viewIdM)) : Math.round(activity.getResources().getDimension(ViewIds.viewIdL)), 0, 0, 0);

        setLayoutParams(lParams);
    }

    /**
     * No page opens when activity is null or f_feedId is 0, but the callback and the stat event
     * below still fire.
     */
    protected void openFeedItem(FeedItem stat, int f_gameId, long f_feedId) {
        if (this.activity != null) {
            if (f_feedId != 0) {
                // Prefers the cached FeedManager copy for reporting and falls back to the passed
                // stat item, which may itself be null.
                FeedItem statItem = FeedManager.getInstance().getItemById(f_feedId);
                if (statItem == null) {
                    statItem = stat;
                }
                // The position returned by the report is passed to the detail page. A circle id is
                // filled in only when the position is positive and the wrapper has none (below 1).
                int pos = FeedStatHelper.reportFeedShow(statItem, contextWrapper,false);
                if (pos > 0 && statItem != null && contextWrapper.circleId < 1) {
                    long circleId = 0;
                    try {
                        // Takes the first id of the JSON array in f_feedCleIds; e.g. "[12,34]"
                        // gives 12. An empty array or a parse failure leaves 0, which is still
                        // written to the wrapper.
                        JSONArray jsonArray = new JSONArray(statItem.f_feedCleIds);
                        if (jsonArray.length() > 0) {
                            circleId = jsonArray.optLong(0);
                        }
                    } catch (Exception e) {
                    }
                    contextWrapper.circleId = circleId;
                }
                // The passed stat item, not the cached copy, is stamped with both ids and handed
                // to the detail page.
                if (stat != null){
                    stat.f_feedId = f_feedId;
                    stat.f_gameId = f_gameId;
                }
                SingleMomentActivity.startDetailWithWrapper(activity, contextWrapper.scene, 0,  contextWrapper, pos, stat);
            }
        }
        if (callback!=null){
            callback.onFinished();
        }
        if (contextWrapper != null){
            // Reported only when momentIncomeType is 11, with the feed id as momentId, even if no
            // page was opened.
            if (contextWrapper.momentIncomeType == 11){
                Properties properties = new Properties();
                properties.put("momentId",f_feedId);
                GameStat.reportEventWithProperties("720","27000",properties);
            }
        }
    }

    public void onItemSizeChanged(int w, int h) {

    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public void onExtraData(int extra, String data) {
    }

    public interface ClickCallback{
        void onFinished();

    }


}
