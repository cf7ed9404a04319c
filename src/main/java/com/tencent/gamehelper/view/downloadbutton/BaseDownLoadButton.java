/*
 * A button that fills a progress drawable from its left edge as a download advances, and swaps its
 * background between the normal and complete drawables. Every constructor calls initAttributes to
 * resolve the drawables. setProgress stores a value and requests a redraw, and onDraw paints the
 * filled part beneath the text that the superclass draws.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;

public class BaseDownLoadButton extends AppCompatButton {
    protected Drawable normalDrawable;
    protected Drawable progressDrawable;
    protected Drawable completeDrawable;
    protected Drawable errorDrawable;
    protected Drawable launchDrawable;

    /**
     * onDraw fills only when progress is above startProgress and at most maxProgress, so 0 and
     * anything over 100 draw no fill.
     */
    protected int maxProgress = 100;
    protected int startProgress = 0;
    protected int progress;
    protected Drawable background;
    protected int minProgress = 0;

    public BaseDownLoadButton(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public BaseDownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public BaseDownLoadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Each drawable falls back to its DrawableRes default when the attribute is missing or attrs
     * is null, as with the one-argument constructor. The typed array is recycled before any
     * drawable is loaded.
     */
    protected void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        int normalSourceId = DrawableRes.downloadButtonNormal;
        int progressSourceId = DrawableRes.downloadButtonProgress;
        int completeSourceId = DrawableRes.downloadButtonComplete;
        int errorSourceId = DrawableRes.downloadButtonError;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ModuleStyleables.baseDownLoadButton, defStyle, 0);
            if (typedArray != null) {
                normalSourceId = typedArray.getResourceId(ModuleStyleables.baseDownLoadButtonNormal, normalSourceId);
                progressSourceId = typedArray.getResourceId(ModuleStyleables.baseDownLoadButtonProgress, progressSourceId);
                completeSourceId = typedArray.getResourceId(ModuleStyleables.baseDownLoadButtonComplete, completeSourceId);
                errorSourceId = typedArray.getResourceId(ModuleStyleables.baseDownLoadButtonError, errorSourceId);
                typedArray.recycle();
            }
        }
        background = getBackground();
        normalDrawable = getResources().getDrawable(normalSourceId);
        progressDrawable = getResources().getDrawable(progressSourceId);
        completeDrawable = getResources().getDrawable(completeSourceId);
        errorDrawable = getResources().getDrawable(errorSourceId);
        launchDrawable = getResources().getDrawable(DrawableRes.downloadButtonLaunch);
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * Resetting to normalDrawable on every update undoes a completeDrawable set by an earlier
     * draw, so going from 100 back to 30 restores the normal look.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setBackgroundDrawable(normalDrawable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > startProgress && progress <= maxProgress) {
            // A positive progress below minProgress is raised, and the raised value is stored.
            // With minProgress 5, a progress of 2 draws as 5 and stays 5 until the next
            // setProgress.
            if (minProgress > 0 && progress < minProgress) {
                progress = minProgress;
            }
            int paddingLeft = 0;
            // With startProgress 0, maxProgress 100, progress 40 and a width of 200px, percent is
            // 0.4 and end is 80, so the fill covers the left 80px at full height.
            float percent = (progress - startProgress) / (float)maxProgress;
            int progressWidth = getMeasuredWidth();
            float end = progressWidth * (percent - startProgress);
            progressDrawable.setBounds(0, 0, (int) (end - paddingLeft), getMeasuredHeight());
            progressDrawable.draw(canvas);
            // Only an exact maxProgress switches to the complete background.
            if (progress == maxProgress) {
                setBackgroundDrawable(completeDrawable);
            }
        }
        // Called last so the text stays on top of the fill.
        super.onDraw(canvas);
    }
}
