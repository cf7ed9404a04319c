/*
 * Plays the GIF images inside one on-screen container one at a time, in round-robin order, through
 * a single shared instance. start checks that the three parallel lists match in length and hold at
 * least one ".gif" path, clears any earlier run, copies the lists and posts loopTask to the main
 * thread. Each run of loopTask picks the next ".gif" path, loads it through ImageLoader2, and on
 * success puts a GifDrawable into the ImageView at the same index. When that animation completes,
 * or a load fails, loopTask is posted again. release cancels the live callbacks and empties all
 * state.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class ContentGifLooper {
    /**
     * Parallel lists: entry i of gifPaths belongs to the ImageView at position i. start accepts
     * only lists of equal, non-zero length, so an index found in gifPaths is always valid in
     * imageViews.
     */
    private List imageViews = new ArrayList();
    private List imageKeys = new ArrayList();
    private List gifPaths = new ArrayList();
    private ViewGroup container;

    /**
     * 下一次查找gif的起始位置
     */
    private int currentIndex;

    private GifLoopCallback gifLoopCallback;

    private ImageLoadCallback imageLoadCallback;

    private GifDrawable gifDrawable;

    /**
     * Runs on the main thread and loads one GIF per run. The next run is posted only from the load
     * and animation callbacks, so at most one GIF plays at a time.
     */
    private Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            Log.e("ContentGifViewLoopTask", "mLoopGifRunnable");
            // Drops any queued copy of this task, so that a run posted twice does not start two
            // loads at once.
            MainThreadHandler.getHandler().removeCallbacks(this);
            MainThreadHandler.getHandler().removeCallbacks(loopTask);

            // A hidden container or a non-Wi-Fi network ends the cycle quietly: nothing is
            // reposted, and only a new start resumes playback.
            if (!isContainerShown()) {
                return;
            }

            if (!NetworkHelper.isWifiNetwork(AppContextHolder.getContext())) {
                return;
            }

            // currentIndex is left one past the last GIF it played, so it can equal size. For
            // paths [a.jpg, b.gif, c.png, d.gif]: after d.gif at 3 it becomes 4, which is reset to
            // 0 here, and the search then finds b.gif at 1.
            if (currentIndex < 0 || currentIndex >= gifPaths.size()) {
                currentIndex = 0;
            }

            looping = false;

            boolean foundGif = false;
            for (int i = currentIndex; i < gifPaths.size(); i++) {
                String gifPath = (String) gifPaths.get(i);
                if (!TextUtils.isEmpty(gifPath) && gifPath.toLowerCase().endsWith(".gif")) {
                    currentIndex = i;
                    foundGif = true;
                    break;
                }
            }

            // Wraps around to search the part before currentIndex, so a GIF earlier in the list is
            // still found after the end is reached.
            if (!foundGif) {
                for (int i = 0; i < currentIndex; i++) {
                    String gifPath = (String) gifPaths.get(i);
                    if (!TextUtils.isEmpty(gifPath) && gifPath.toLowerCase().endsWith(".gif")) {
                        currentIndex = i;
                        foundGif = true;
                        break;
                    }
                }
            }

            looping = foundGif;
            if (!foundGif) {
                return;
            }

            // The listener is built once and reused for every load until release cancels it and
            // drops it. Callbacks still pending from a cancelled listener return early through its
            // cancelled flag.
            if (imageLoadCallback == null) {
                imageLoadCallback = new ImageLoadCallback() {
                    @Override
                    public void onImageStarted(String url) {
                        if (cancelled) {
                            return;
                        }

                        isContainerShown();
                    }

                    @Override
                    public void onImageProgress(String url, float f) {
                    }

                    @Override
                    public void onImageLoaded(String url, Object object) {
                        handleLoadedFile(url, (File) object);
                    }

                    public void handleLoadedFile(String url, File file) {
                        if (cancelled) {
                            return;
                        }

                        if (!isContainerShown()) {
                            return;
                        }

                        try {
                            // The file's type is checked from its bytes rather than from the
                            // ".gif" path suffix.
                            String gifType = ImageUtil.getImageType(new FileInputStream(file));
                            if ("gif".equals(gifType)) {
                                // index was copied before the load started, because currentIndex
                                // has already been advanced by the time this callback fires.
                                ImageView imageView = (ImageView) imageViews.get(index);
                                gifDrawable = new GifDrawable(file);
                                if (gifLoopCallback == null) {
                                    gifLoopCallback = new GifLoopCallback() {
                                        @Override
                                        public void onAnimationCompleted(int loopNumber) {
                                            if (cancelled) {
                                                return;
                                            }

                                            // Plays each GIF once: it unhooks itself, rewinds to
                                            // the first frame and stops, leaving a still image
                                            // before the next GIF is posted.
                                            gifDrawable.removeAnimationListener(this);
                                            gifDrawable.seekTo(0);
                                            gifDrawable.stop();

                                            postLoop();
                                        }
                                    };
                                }
                                gifDrawable.addAnimationListener(gifLoopCallback);
                                imageView.setImageDrawable(gifDrawable);
                            } else {
                                postLoop();
                            }
                        } catch (Throwable t) {
                            Log.e("onLoadingComplete", "Throwable e = " + t);
                            postLoop();
                        }
                    }

                    @Override
                    public void onImageFailed(String url, Exception exception) {
                        if (cancelled) {
                            return;
                        }

                        if (!isContainerShown()) {
                            return;
                        }

                        postLoop();
                    }
                };
            }

            // Stores the index on the listener so that handleLoadedFile knows which ImageView to
            // fill.
            imageLoadCallback.index = currentIndex;
            ImageLoader2.load((String) gifPaths.get(currentIndex), imageLoadCallback);

            // Moves the start of the next search past this GIF, so the next run picks a different
            // one when there is more than one.
            currentIndex++;
        }
    };

    /**
     * 是否在循环
     */
    private boolean looping = false;

    private static volatile ContentGifLooper instance;

    /**
     * Lazy, double-checked creation. The volatile field makes sure that other threads see a fully
     * built instance.
     */
    public static ContentGifLooper getInstance() {
        if (instance == null) {
            synchronized (ContentGifLooper.class) {
                if (instance == null) {
                    instance = new ContentGifLooper();
                }
            }
        }
        return instance;
    }

    /**
     * The view must be both visible and attached to a window. A visible but detached view still
     * counts as not shown.
     */
    private boolean isContainerShown() {
        if (container == null || !container.isShown()) {
            return false;
        }
        if (!container.isAttachedToWindow()) {
            return false;
        }
        return true;
    }

    /**
     * Removing before posting keeps at most one loopTask in the queue.
     */
    private void postLoop() {
        MainThreadHandler.getHandler().removeCallbacks(loopTask);
        MainThreadHandler.getHandler().post(loopTask);
    }

    /**
     * Cancels the listeners before dropping them, so that loads or animations already in flight
     * become no-ops. Also clears the lists and the queued task, which returns the instance to its
     * unstarted state.
     */
    public void release() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            if (gifLoopCallback != null) {
                gifDrawable.removeAnimationListener(gifLoopCallback);
            }
            gifDrawable = null;
        }
        if (imageLoadCallback != null) {
            imageLoadCallback.cancel();
            imageLoadCallback = null;
        }
        if (gifLoopCallback != null) {
            gifLoopCallback.cancel();
            gifLoopCallback = null;
        }
        container = null;
        imageViews.clear();
        imageKeys.clear();
        gifPaths.clear();
        currentIndex = 0;
        MainThreadHandler.getHandler().removeCallbacks(loopTask);
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Reports false whenever the container is not on screen, even if the last loopTask found a
     * GIF.
     */
    public boolean isLooping() {
        if (!isContainerShown()) {
            return false;
        }
        return looping;
    }

    /**
     * Any failed check returns before release, so an invalid call leaves a running loop untouched.
     */
    public void start(ViewGroup container, List imageViews, List imageKeys, List gifPaths) {
        if (container == null) {
            return;
        }

        if (imageViews == null || imageViews.size() <= 0) {
            return;
        }
        if (imageKeys == null || imageKeys.size() <= 0) {
            return;
        }
        if (gifPaths == null || gifPaths.size() <= 0) {
            return;
        }

        if (imageViews.size() != imageKeys.size() || imageKeys.size() != gifPaths.size()) {
            return;
        }

        boolean containsGif = false;
        for (String path : (List<String>) gifPaths) {
            if (path.toLowerCase().endsWith(".gif")) {
                containsGif = true;
            }
        }
        if (!containsGif) {
            return;
        }

        // Runs before the Wi-Fi check, so a valid call made off Wi-Fi still stops the earlier loop
        // and leaves nothing playing.
        release();

        if (!NetworkHelper.isWifiNetwork(AppContextHolder.getContext())) {
            return;
        }

        this.container = container;

        this.imageViews.clear();
        this.imageViews.addAll(imageViews);

        this.imageKeys.clear();
        this.imageKeys.addAll(imageKeys);

        this.gifPaths.clear();
        this.gifPaths.addAll(gifPaths);

        currentIndex = 0;

        MainThreadHandler.getHandler().removeCallbacks(loopTask);
        MainThreadHandler.getHandler().post(loopTask);
    }

    /**
     * A flag that release sets, so that animation events arriving later do nothing.
     */
    private abstract class GifLoopCallback implements AnimationListener {
        boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Carries the cancel flag and the index of the ImageView that the current load will fill.
     */
    private abstract class ImageLoadCallback implements ImageLoadListener {
        boolean cancelled = false;
        int index;

        public void cancel() {
            cancelled = true;
        }
    }

}
