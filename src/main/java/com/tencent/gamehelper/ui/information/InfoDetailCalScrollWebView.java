/*
 * A WebView that can size itself to its page content and tells a listener whether a scroll left it
 * at the top, the bottom or in between. Each new picture makes the loading poller take one height
 * sample (content height times scale) 500 ms later, store it and request layout. recalculate()
 * switches to the height poller, which samples every 500 ms until the height holds steady. In
 * layout mode 1, onMeasure uses the stored height; otherwise it uses the given, fixed or parent
 * height. An ExposureDetector runs while the view is attached and is fed visibility and focus
 * changes.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback;
import com.tencent.gamehelper.view.downloadbutton.ExposureDetector;
import com.tencent.smtt.sdk.WebView;

public class InfoDetailCalScrollWebView extends WebView {

    final static String TAG = InfoDetailCalScrollWebView.class.getSimpleName();

    private ExposureDetector buttonHelper;

    /**
     * Set true after the first onMeasure; mode 1 ignores calculatedHeight until then.
     */
    private boolean measured ;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HeightPoller heightPoller;
    private LoadingHeightPoller loadingPoller;

    /**
     * Written only by the pollers, in scaled pixels: content height 1200 at scale 1.5 gives 1800.
     */
    private int calculatedHeight;
    /**
     * Read only when the height spec's size is 0, and has no effect until the next measure pass.
     */
    private int fixedHeight ;

    private int layoutMode = 0;//0自适应滚动1 自适应高度
    private ScrollListener scrollListener;

    private long pageId;

    /**
     * Exactly one of these three is called per scroll change, chosen in onScrollChanged.
     */
    public interface ScrollListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onScrollTop(int l, int t, int oldl, int oldt);
        void onScrollBottom(int l, int t, int oldl, int oldt);
    }


    public InfoDetailCalScrollWebView(Context context)
    {
        this(context,null);
    }

    public InfoDetailCalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG,"activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView start");
        heightPoller = new HeightPoller(this);
        initJsInterfaces();
        Log.d(TAG,"activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView start11111");
        loadingPoller = new LoadingHeightPoller(this);
        setPictureListener(new PictureListener() {

            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                // This value is only logged; the stored height comes from the poller's own sample.
                int javaHeight = (int) (getContentHeight() * webView.getScale());
                TLog.d(TAG, "onNewPicture height =  contentHeight:" + javaHeight);
                loadingPoller.startPolling();
            }
        });
        Log.d(TAG,"activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView end");
    }

    private void initJsInterfaces(){
        buttonHelper = new ExposureDetector(this);

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void destroy() {
        super.destroy();
        heightPoller.stopPolling();
        loadingPoller.stopPolling();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public long getPageId() {
        return pageId;
    }

    public int getCalculatedHeight() {
        return calculatedHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        buttonHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        buttonHelper.stop();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // A zero height falls back first to fixedHeight and then to the parent's measured height.
        // If the parent has not been measured yet, a normal measure is done and another layout is
        // requested so a later pass can read it.
        if(height == 0) {
            if(fixedHeight != 0)
                height = fixedHeight;
            else {
                height = ((View)getParent()).getMeasuredHeight();
                if(height == 0){
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    requestLayout();
                    return;
                }
            }
        }
        if (layoutMode == 1) {
            // Once content height is known, mode 1 forces it exactly: calculatedHeight 1800
            // measures 1800 tall whatever the spec said.
            if(calculatedHeight != 0 && measured) {
                super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        measured = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int contentHeight = getContentHeight();
        float webContent = contentHeight * getScale();// webview的高度
        float webNow = getHeight() + getWebScrollY();// 当前webview的高度
        Log.d(TAG, "contentHeight:" + contentHeight + ", webContent:" + webContent + ", webNow:" + webNow);

        // Bottom means the visible bottom is within 1 px of the scaled content. Content 1000 at
        // scale 2 is 2000, and a view 800 tall scrolled to 1200 also gives 2000. Bottom is tested
        // first, so a page shorter than the view at scroll 0 reports bottom, not top.
        if (Math.abs(webContent - webNow) < 1) {
            // 已经处于底端
            if (scrollListener != null) {
                scrollListener.onScrollBottom(l, t, oldl, oldt);
            }
        } else if (getWebScrollY() == 0) {
            // 处于顶端
            if (scrollListener != null) {
                scrollListener.onScrollTop(l, t, oldl, oldt);
            }
        } else {
            // wevView滚动中
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        buttonHelper.setParentVisible(isVisible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        buttonHelper.setWindowVisible(hasWindowFocus);
    }

    /**
     * The pending loading sample is dropped so the two pollers do not both write calculatedHeight.
     */
    public void recalculate() {
        loadingPoller.stopPolling();
        heightPoller.startPolling();
    }

    public void setDownloadCallback(DownloadButtonCallback callback) {
        buttonHelper.setCallback(callback);
    }

    /**
     * newScale is not read; re-polling picks up the scale through getScale().
     */
    public void resize(float newScale) {
        recalculate();
    }

    /**
     * Polls scaled content height on the main thread. measureCount is never reset, so once 11
     * samples have been taken, every later start stops on its first run.
     */
    private static class HeightPoller {

        protected int lastHeight;
        private int stableCount;

        protected Handler handler = new Handler(Looper.getMainLooper());
        protected int measureCount = 0;
        protected InfoDetailCalScrollWebView webView;
        protected Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                int contentHeight = (int)(webView.getContentHeight() * webView.getScale());
                Log.d(TAG, "finished ContentHeight:" + contentHeight + " count:" + stableCount+" measureTimes: "+measureCount);
                if(measureCount > 10) {
                    stopPolling();
                    return;
                }

                measureCount++;
                // lastHeight starts at 0, so an empty first sample counts as a repeat. Heights
                // 900, 1800, 1800, 1800, 1800, 1800 stop on the fifth 1800, when stableCount
                // reaches 4.
                if(contentHeight == lastHeight) {
                    stableCount ++;
                    if(stableCount > 3) {
                        stopPolling();
                        return;
                    }
                } else {
                    stableCount = 0;
                    lastHeight = contentHeight;
                    webView.calculatedHeight = contentHeight;
                    webView.requestLayout();
                }

                // The task reschedules itself only when it has neither hit the cap nor settled.
                handler.postDelayed(pollTask, 500);
            }
        };

        public HeightPoller(InfoDetailCalScrollWebView webView) {
            this.webView = webView;
        }

        void startPolling() {
            handler.postDelayed(pollTask, 500);
        }

        void stopPolling() {
            handler.removeCallbacks(pollTask);
        }

    }

    /**
     * Replaces pollTask in its constructor. The inherited startPolling and stopPolling read the
     * field when called, so they post and remove this task instead. This task never reschedules
     * itself, so each startPolling gives one sample, up to the shared cap of 11.
     */
    private static class LoadingHeightPoller extends  HeightPoller{
        public LoadingHeightPoller(InfoDetailCalScrollWebView webView) {
            super(webView);
            pollTask = new Runnable() {
                @Override
                public void run() {
                    int contentHeight = (int)(webView.getContentHeight() * webView.getScale());
                    Log.d(TAG, "loading ContentHeight:" + contentHeight + " scale:"+webView.getScale());
                    if(measureCount > 10) {
                        stopPolling();
                        return;
                    }

                    measureCount++;

                    if(contentHeight != lastHeight){
                        Log.d(TAG, "loading requestLayout");
                        lastHeight = contentHeight;
                        webView.calculatedHeight = contentHeight;
                        webView.requestLayout();
                    }
                }
            };
        }
    }

    /**
     * Requesting layout makes onMeasure apply the new mode right away.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        requestLayout();
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setFixedHeight(int height) {
        this.fixedHeight = height;
    }

    public void setScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }
}
