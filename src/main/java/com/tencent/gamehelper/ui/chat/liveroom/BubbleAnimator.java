/*
 * Floats bubble views across a container along paths and removes each one when its animation ends.
 * attach adds the view and takes a path: the first ten bubbles build new paths, and later ones
 * reuse a cached path at random. It then starts a PathAnimation that moves, rotates, scales and
 * fades the view. A shared counter of running animations is handed to buildPath.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BubbleAnimator extends BasePathAnimator {

    /**
     * Translates the view by the path position matrix, sets rotation and scale directly on the
     * target view, and fades it through the Transformation alpha.
     */
    static class PathAnimation extends Animation {
        private float pathLength;
        private PathMeasure pathMeasure;
        private float rotationDegrees;
        private View targetView;

        public PathAnimation(Path path, float rotation, View container, View target) {
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
            targetView = target;
            rotationDegrees = rotation;
            container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float f, Transformation t) {
            Matrix matrix = t.getMatrix();
            // Only the position flag is requested, so the matrix holds a translation and no
            // tangent rotation. For example, f=0.5 places the view halfway along the path's
            // length.
            pathMeasure.getMatrix(pathLength * f, matrix , PathMeasure.POSITION_MATRIX_FLAG);

            this.targetView.setRotation(this.rotationDegrees * f);

            // Scale timing treats the animation as 3000 ms whatever its real duration. Below
            // f=1/15 the scale pops from 0.2 to 1.1, between 1/15 and 0.1 it settles back to 1,
            // and after that it stays at 1. For f=0.0333, time is 100 and the scale is 0.65.
            float time = f * 3000;
            float scaleValue = 1.0f;

            if (time < 200) {
                scaleValue = remap(f, 0, 0.2f * 1 / 3.0f, 0.2f, 1.1f);

            } else if (time < 300) {
                scaleValue = remap(f, 0.2f * 1 / 3, 0.1f, 1.1f, 1);
            }
            targetView.setScaleX(scaleValue);
            targetView.setScaleY(scaleValue);

            t.setAlpha(1.0f - f);
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HashMap pathCache = null;

    private final Random random2;

    public BubbleAnimator(BasePathAnimator.AnimConfig animConfig) {
        super(animConfig);
        pathCache = new HashMap();
        random2 = new Random();
    }

    private int addedCount = 0;

    private final AtomicInteger activeAnimations = new AtomicInteger(0);

    @Override
    public void attach(final View bubble, final ViewGroup parent) {
        parent.addView(bubble, new ViewGroup.LayoutParams(config.startDelay, config.duration));
        addedCount++;
        Path path;
        // after the first ten bubbles, reuse one of the cached paths
        if (addedCount > 10) {
            // nextInt()%10 lies between -9 and 9, so after abs and +1 the key is always 1 to 10,
            // which are the keys stored for the first ten bubbles. For example, -23 gives 4.
            int key = Math.abs(random2.nextInt() % 10) + 1;
            path = (Path)pathCache.get(key);
        } else {
            path = buildPath(activeAnimations, parent, 2);
            pathCache.put(addedCount, path);
        }

        PathAnimation animation = new PathAnimation(path, nextRandomOffset(), parent, bubble);
        animation.setDuration(config.pathCount);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the main looper, so it runs after the current callback
                // returns rather than inside it.
                mainHandler.post(new Runnable() {
                    public void run() {
                        parent.removeView(bubble);
                    }
                });
                activeAnimations.decrementAndGet();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Incremented on start and decremented on end, so the value counts animations
                // currently running.
                activeAnimations.incrementAndGet();
            }
        });
        bubble.startAnimation(animation);
    }

    /**
     * Maps value linearly from [minIn, maxIn] to [minOut, maxOut] without clamping. For example,
     * remap(0.05, 0, 0.0667, 0.2, 1.1) is about 0.875.
     */
    private static float remap(double value, double minIn, double maxIn, double minOut, double maxOut) {
        return (float) ((value - minIn) / (maxIn - minIn) * (maxOut - minOut) + minOut);
    }

}
