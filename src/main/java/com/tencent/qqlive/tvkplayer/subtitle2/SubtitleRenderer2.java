/*
 * Draws subtitle frames, which arrive as raw ARGB pixel buffers, into an overlay placed on the
 * video view, using either a SubtitleSurfaceView or an ImageView. showView and attach build a
 * FrameLayout container on the UI thread and put it into the host's subtitle view or into the
 * parent itself. updateSubtitle copies each frame to a cached Bitmap and posts a copy to whichever
 * child view exists. Video size changes are passed to the surface view so it can size itself to
 * the video's aspect ratio. hide removes the container, and the next showView or attach builds a
 * new one.
 */
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;

import java.nio.ByteBuffer;

public class SubtitleRenderer2 implements SubtitleOutput {
    private Context context;
    private ViewGroup parent;
    private final Logger2 logger = new LogImpl(null, "TVKSubtitleForBitmap");
    private FrameLayout container;
    private ImageView imageView = null;
    private SubtitleSurfaceView surfaceView = null;
    private Bitmap bitmap;
    /**
     * Separate cache for 1x1 frames, so a 1x1 frame never throws away the full-size bitmap held in
     * bitmap.
     */
    private Bitmap placeholderBitmap;
    /**
     * Always points at bitmap or placeholderBitmap. It is the one that gets filled with pixels and
     * drawn.
     */
    private Bitmap displayBitmap = null;

    private int videoWidth;
    private int videoHeight;

    private String lang = "";
    private TVKNetVideoInfo.SubTitle subtitle;


    // subtitle render mode: surface view or image view
    private boolean useSurfaceView = true;
    /**
     * Never reassigned in this class, so it stays 0 and SubtitleSurfaceView always takes its
     * default aspect-fit branch.
     */
    private int scaleMode = 0;

    public SubtitleRenderer2(Context context, ViewGroup parent, boolean useSurfaceView) {
        this.context = context;
        this.parent = parent;
        this.useSurfaceView = useSurfaceView;
    }


    @Override
    public void setSubtitleTrack(int trackIdx) {
    }


    /**
     * Setting container to null matters because initView only builds a view while container is
     * null.
     */
    private void removeSubtitleView() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                    container = null;
                }
            }
        });
    }

    @Override
    public void onSubtitleData(TPSubtitleData tpSubtitleData) {
    }

    @Override
    public void postLayout() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLayout();
            }
        });
    }

    @Override
    public void hide() {
        removeSubtitleView();
    }

    private void applyLayout() {
        if (surfaceView != null) {
            surfaceView.setVideoParams(videoWidth, videoHeight, this.scaleMode);
        }
        if (null != imageView) {
            // The cast holds because initView adds the image view to a FrameLayout with
            // FrameLayout.LayoutParams.
            ViewGroup.MarginLayoutParams layout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(layout);
        }
    }


    @Override
    public void showView() {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView(context);
            }
        });
    }

    @Override
    public void attach(final ViewGroup viewGroup, boolean useSurfaceView) {
        // These fields are written on the caller's thread before the task is posted, so the
        // runnable sees the new parent and mode.
        this.parent = viewGroup;
        this.useSurfaceView = useSurfaceView;
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old container is removed first because initView does nothing while one
                    // still exists. This lets a mode switch rebuild the view under the new parent.
                    if (container != null) {
                        if (container.getParent() != null) {
                            ((ViewGroup) container.getParent()).removeView(container);
                        }
                        container = null;
                    }
                    if (parent != null) {
                        initView(context);
                    }
                } catch (Exception e) {
                    logger.warn(e.toString());
                }
            }
        });

    }

    @Override
    public void setSubtitle(TVKNetVideoInfo.SubTitle subtitle) {
        // subtitle must be non-null, since getLang is called on it directly.
        this.lang = subtitle.getLang();
        this.subtitle = subtitle;
    }

    @Override
    public void updateSubtitle(TPSubtitleFrameBuffer frameBuffer) {

        if (frameBuffer != null) {
            logger.debug("updateSubtitle: width: " + frameBuffer.getSrcWidth() + ", height: " + frameBuffer.getSrcHeight());
            prepareBitmap(frameBuffer);
            try {
                // Only the first plane is copied, as ARGB_8888 rows of srcWidth x srcHeight.
                // copyPixelsFromBuffer throws if the array is too short; the error is logged and
                // the bitmap is still shown.
                if (frameBuffer.getData() != null) {
                    ByteBuffer test = ByteBuffer.wrap(frameBuffer.getData()[0]);
                    displayBitmap.copyPixelsFromBuffer(test);
                }
            } catch (Exception e) {
                logger.error("updateSubtitle, createBitmap has exception:" + e.toString());
            }
            // A private copy is posted, so the next frame can fill displayBitmap while this one is
            // drawn.
            showBitmap(displayBitmap.copy(Bitmap.Config.ARGB_8888, false));
        } else {
            logger.info("updateSubtitle: frameBuffer is null");
            // A null frame clears the ImageView's image.
            showBitmap((Bitmap) null);
        }

    }

    private void prepareBitmap(TPSubtitleFrameBuffer frameBuffer) {
        // A new bitmap is chosen only when the size changes. Example: frames of 1280x720, then
        // 1x1, then 1280x720 leave bitmap untouched during the 1x1 frame, so the third frame
        // reuses it without allocating.
        if (displayBitmap == null || displayBitmap.getWidth() != frameBuffer.getSrcWidth() || displayBitmap.getHeight() != frameBuffer.getSrcHeight()) {
            if (frameBuffer.getSrcWidth() == 1 && frameBuffer.getSrcHeight() == 1) {
                placeholderBitmap = obtainBitmap(frameBuffer, placeholderBitmap);
                displayBitmap = placeholderBitmap;
            } else {
                bitmap = obtainBitmap(frameBuffer, bitmap);
                displayBitmap = bitmap;
            }
        }
    }

    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // The size is stored on the caller's thread, and only the layout update is posted to the
        // UI thread.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        logger.info("videoSizeChange, mVideoWidth:" + this.videoWidth + ", mVideoHeight:" + this.videoHeight);
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLayout();
            }
        });

    }

    private void initView(Context context) {
        logger.info("initView start");
        // Repeated calls do nothing while a container exists, so showView can be called more than
        // once.
        if (container == null) {
            container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.CENTER;

            if (useSurfaceView) {

                surfaceView = new SubtitleSurfaceView(context);
                surfaceView.setVideoParams(videoWidth, videoHeight, this.scaleMode);
                container.addView(surfaceView, params);

            } else {

                imageView = new ImageView(context);
                container.addView(imageView, params);
            }

            // parent must implement ITVKVideoViewBase. Its subtitle view is used when present;
            // otherwise the container goes straight into parent.
            if (parent != null) {
                if (((ITVKVideoViewBase) parent).getSubtitleView() != null) {
                    ((ITVKVideoViewBase) parent).getSubtitleView().addView(container);
                } else {
                    parent.addView(container);
                }
            }
        }
    }


    private void showBitmap(final Bitmap subtitleBitmap) {

        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views are checked, so whichever was created by initView receives the frame.
                if (surfaceView != null) {
                    drawBitmapToSurface(subtitleBitmap);
                }
                if (imageView != null) {
                    imageView.setImageBitmap(subtitleBitmap);
                }
            }
        });
    }


    private void drawBitmapToSurface(Bitmap bitmap) {
        Canvas canvas = null;
        try {
            // lockCanvas returns null before the surface exists. In that case the frame is skipped
            // and nothing is unlocked.
            canvas = surfaceView.getHolder().lockCanvas();
            if (canvas != null) {
                clearCanvas(canvas);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The whole bitmap is scaled to the full surface. The surface already has the
                // video's aspect ratio from onMeasure, so the subtitle lines up with the picture.
                Rect dst = new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());


                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        } catch (Exception e) {
            logger.error("drawBitmap has exception:" + e.toString());
        } finally {
            // Posting in finally releases the locked canvas even when drawing throws.
            if (canvas != null) {
                surfaceView.getHolder().unlockCanvasAndPost(canvas);
            }
        }

    }

    public static void clearCanvas(Canvas canvas) {
        Paint emptyPain = new Paint();
        // CLEAR turns every pixel transparent, so a smaller new subtitle does not leave old text
        // showing around it.
        emptyPain.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(emptyPain);
        emptyPain.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }


    private Bitmap obtainBitmap(TPSubtitleFrameBuffer buffer, Bitmap bitmap) {

        // A bitmap of the same size is returned as is. Any other size gets a new ARGB_8888 bitmap
        // sized to the frame.
        if (bitmap == null || bitmap.getWidth() != buffer.getSrcWidth() || bitmap.getHeight() != buffer.getSrcHeight()) {
            logger.info("updateSubtitle: Bitmap.createBitmap " + buffer.getSrcWidth() + " * " + buffer.getSrcHeight());
            bitmap = Bitmap.createBitmap(buffer.getSrcWidth(), buffer.getSrcHeight(), Bitmap.Config.ARGB_8888);
            return bitmap;
        } else {
            return bitmap;
        }
    }


}
