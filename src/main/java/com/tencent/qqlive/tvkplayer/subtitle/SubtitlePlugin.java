/*
 * Turns numbered player events into calls on one subtitle output object. onEvent never handles an
 * event inline; every recognized code becomes a task on the shared TaskRunner executor, and that
 * task calls one private handler. The output is created once, either by the first update-info
 * event whose video info lists subtitles or by onAddSubtitle with an empty track. Later events
 * only forward subtitle data, view, video size, display mode and language to it, and they are
 * dropped while no output exists. A surface callback registered on the current video view
 * refreshes subtitle layout when the surface changes during playback. The plugin moves that
 * callback when the view is replaced and removes it on release.
 */
package com.tencent.qqlive.tvkplayer.subtitle;

import android.content.Context;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.plugin.Plugin;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvents.StartEvent;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvents.UpdateInfoEvent;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvents.ViewEvent;
import com.tencent.qqlive.tvkplayer.subtitle2.SubtitleFactory;
import com.tencent.qqlive.tvkplayer.subtitle2.SubtitleOutput;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;

public class SubtitlePlugin implements Plugin {
    private final Logger2 log = new LogImpl(null, "TVKSubTitlePlugin");
    /**
     * Null until onUpdateInfo or onAddSubtitle creates it; both skip creation when it is already
     * set, so only onRelease lets a new one be built.
     */
    private volatile SubtitleOutput subtitleRenderer = null;
    /**
     * One instance for the plugin's whole life, so removeViewCallback gets the same object that
     * addViewCallback registered.
     */
    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    /**
     * Set true by event 10005 and false by stop or release; only gates the refresh in
     * SurfaceCallback.onSurfaceChanged.
     */
    private volatile boolean playing = false;
    private final Context context;
    private ViewGroup view;
    private boolean fullScreen;

    /**
     * Surface notifications are wired only when the view is an ITVKVideoViewBase; a plain
     * ViewGroup never triggers onViewSizeChange.
     */
    public SubtitlePlugin(@NonNull Context context, ViewGroup viewGroup, boolean fullScreen)
    {
        this.context = context;
        this.view = viewGroup;
        this.fullScreen = fullScreen;
        if (this.view instanceof ITVKVideoViewBase)
        {
            ((ITVKVideoViewBase) this.view).addViewCallback(this.surfaceCallback);
        }
    }

    @Override
    public void setLogConfig(@NonNull LogConfig2 logConfig2) {
        log.setLogConfig(logConfig2);
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, String arg3, Object object) {
        switch (event) {
            case 10201:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateInfo(object);
                    }
                });
                break;
            case 10103:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onStart(object);
                    }
                });
                break;
            case 10005:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Written on the executor thread; SurfaceCallback reads it when the view
                        // reports a surface change.
                        playing = true;
                    }
                });
                break;
            case 10107:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onStop();
                    }
                });
                break;
            case 13003:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onVideoSizeChange(arg1, arg2);
                    }
                });
                break;
            case 11000:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onRelease();
                    }
                });
                break;
            case 13002:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateView(object);
                    }
                });
                break;
            case 15200:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateSubtitle(object);
                    }
                });
                break;
            case 13001:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSetDisplayMode((Integer) object);
                    }
                });
                break;
            case 16702:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onAddSubtitle();
                    }
                });
                break;
            case 16700:
                TaskRunner.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSelectTrack(object);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Creation needs a non-null event whose video info has at least one subtitle entry. The
     * factory picks the implementation from the current subtitle's type, and the same track is
     * then handed to the output so it learns the language.
     */
    private void onUpdateInfo(Object object) {
        log.info("onUpdateInfo");
        if (object != null && subtitleRenderer == null) {
            TVKNetVideoInfo info = ((UpdateInfoEvent) object).videoInfo;
            if (info != null && info.getSubTitleList() != null && info.getSubTitleList().size() > 0) {
                TVKNetVideoInfo.SubTitle subtitle = info.getCurSubtitle();
                subtitleRenderer = SubtitleFactory.create(subtitle, context, view, fullScreen);
                subtitleRenderer.setSubtitleTrack(subtitle);
            }
        }
    }

    /**
     * Only the first start (event.first) builds views; later starts keep whatever views already
     * exist. Null objects and non-StartEvent objects are ignored.
     */
    private void onStart(Object object) {
        log.info("onStart");
        if (object == null) {
            log.info("object == null");
            return;
        }
        if (!(object instanceof StartEvent))
            return;
        StartEvent event = (StartEvent) object;
        if (!event.first) {
            // 非第一次播放，不初始化字幕
            log.info("onStart return direct,no first!");
            return;
        }
        if (subtitleRenderer != null) {
            log.info("onStart, init");
            // View creation is posted to the UI thread by the output, so it may finish after the
            // empty data below is queued.
            subtitleRenderer.requestInitViews();
            // 放一点空字幕出来，否则播放新的视频不消费字幕导致空字幕出不来，往内部放一个空数据
            TPSubtitleData data = new TPSubtitleData();
            data.subtitleData = "";
            subtitleRenderer.onSubtitleData(data);
        }
    }

    /**
     * Objects that are not a ViewEvent are ignored.
     */
    private void onUpdateView(Object object) {
        log.info("onUpdateView");
        if (object == null || !(object instanceof ViewEvent)) {
            return;
        }
        ViewEvent event = (ViewEvent) object;
        // Must run before view is reassigned, because switchViewCallback treats this.view as the
        // old view to detach from.
        switchViewCallback(event.view);
        view = event.view;
        fullScreen = event.fullScreen;
        if (subtitleRenderer != null)
        {
            subtitleRenderer.setView(view, fullScreen);
        }
    }

    /**
     * Text payloads go to onSubtitleData and frame buffers to renderFrameBuffer. Other object
     * types, and any data arriving before an output exists, are dropped.
     */
    private void onUpdateSubtitle(Object object) {
        log.info("onUpdateSubtitle, obj:" + object);
        if (object instanceof TPSubtitleData) {
            if (subtitleRenderer != null) {
                subtitleRenderer.onSubtitleData((TPSubtitleData) object);
            }
        } else if (object instanceof TPSubtitleFrameBuffer) {
            if (subtitleRenderer != null) {
                subtitleRenderer.renderFrameBuffer((TPSubtitleFrameBuffer) object);
            }
        }
    }

    private void detachViewCallback() {
        if (this.view instanceof ITVKVideoViewBase)
        {
            ((ITVKVideoViewBase) this.view).removeViewCallback(this.surfaceCallback);
        }
    }

    /**
     * The output object is kept, so a later first start calls requestInitViews on it again to
     * rebuild its views.
     */
    private void onStop() {
        log.info("onStop");
        playing = false;
        if (subtitleRenderer != null)
        {
            subtitleRenderer.release();
        }
    }

    /**
     * Clearing the reference makes the next update-info or add-subtitle event build a fresh
     * output.
     */
    private void onRelease() {
        log.info("onRelease");
        playing = false;
        detachViewCallback();
        subtitleRenderer = null;
    }

    private void onViewSizeChange() {
        log.info("onViewSizeChange");
        SubtitleOutput renderer = this.subtitleRenderer;
        if (renderer != null)
        {
            renderer.requestRefresh();
        }
    }

    /**
     * Only the language changes; the output keeps its implementation even if the new track's type
     * differs.
     */
    private void onSelectTrack(Object object) {
        log.info("onSelectTrack");
        if (object != null && object instanceof TVKNetVideoInfo.SubTitle) {
            if (subtitleRenderer != null) {
                subtitleRenderer.setLanguage(((TVKNetVideoInfo.SubTitle) object).getLang());
            }
        }
    }

    /**
     * A null track makes the factory always return the text-based SubtitleRenderer. An empty
     * SubTitle stands in for the track, so the language is whatever that default object reports.
     */
    private void onAddSubtitle() {
        log.info("onAddSubtitle");
        if (subtitleRenderer != null) {
            return;
        }
        subtitleRenderer = SubtitleFactory.create(null, context, view, fullScreen);
        subtitleRenderer.setSubtitleTrack(new TVKNetVideoInfo.SubTitle());
    }

    private void onVideoSizeChange(int videoW, int videoH) {
        log.info("onVideoSizeChange");
        if (subtitleRenderer != null)
        {
            subtitleRenderer.setVideoSize(videoW, videoH);
        }
    }

    private void onSetDisplayMode(int displayMode) {
        log.info("onSetDisplayMode, mode:" + displayMode);
        if (subtitleRenderer != null)
        {
            subtitleRenderer.setDisplayMode(displayMode);
        }
    }

    /**
     * Registers on the new view first, then unregisters from the view still held in this.view.
     */
    private void switchViewCallback(ViewGroup newView)
    {
        if (newView == this.view)
        {
            return;
        }
        if (newView instanceof ITVKVideoViewBase)
        {
            ((ITVKVideoViewBase) newView).addViewCallback(this.surfaceCallback);
        }
        if (this.view instanceof ITVKVideoViewBase)
        {
            ((ITVKVideoViewBase) this.view).removeViewCallback(this.surfaceCallback);
        }
    }

    /**
     * Only onSurfaceChanged acts. The width and height arguments are ignored, because the refresh
     * reads sizes from the view itself.
     */
    private class SurfaceCallback implements ITVKVideoViewBase.IVideoViewCallback {

        @Override
        public void onSurfaceCreated(ITVKVideoViewBase videoViewBase, Surface surface) {

        }

        @Override
        public void onSurfaceChanged(ITVKVideoViewBase videoViewBase, Surface surface, int i, int i1) {
            if (playing)
            {
                onViewSizeChange();
            }
        }

        @Override
        public void onSurfaceDestroyed(ITVKVideoViewBase videoViewBase, Surface surface) {

        }
    }
}
