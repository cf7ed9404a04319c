/*
 * Shows a like animation. Each addHeart call creates a heart view with a randomly chosen preloaded
 * heart bitmap and hands it to a bubble path animator, which attaches the view to this layout. The
 * constructor must run its steps in order: initSize measures a sizing bitmap for the heart width
 * and height, loadDrawables decodes every heart resource, and initAnimator derives the start point
 * and travel distance from those sizes. clearAnimation stops and removes every child.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.global.AppContextHolder;

import java.util.Random;

/**
 * Module:   TCHeartLayout
 *
 * Function: 点赞动画布局
 *
 */
public class TCHeartLayout extends RelativeLayout{
    /**
     * Nine heart resources; an index into this array is the same index into heartBitmaps and
     * heartBitmapDrawables.
     */
    private static int[] heartResIds = {ResourceIdsPrimary.heartRes0, ResourceIdsPrimary.heartRes1, ResourceIdsPrimary.heartRes2, ResourceIdsPrimary.heartRes3, ResourceIdsPrimary.heartRes4, ResourceIdsPrimary.heartRes5, ResourceIdsPrimary.heartRes6, ResourceIdsPrimary.heartRes7, ResourceIdsPrimary.heartRes8};
    private int                  heartHeight;
    private int                  heartWidth;
    private int                  startY;
    private BasePathAnimator     animator;
    private Bitmap[] heartBitmaps;
    private BitmapDrawable[] heartBitmapDrawables;
    private int      originX;
    private int      travelDistance;
    private int      defStyleAttr = 0;
    /**
     * Static, so it is shared by all instances and replaced whenever a new layout runs
     * loadDrawables.
     */
    private static Drawable[] heartDrawables;
    private        Random          random;

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random();
        initSize(context);
        loadDrawables();
        // Must run after initSize, because the origin and travel distance it passes to the
        // animator come from heartWidth and heartHeight.
        initAnimator(attrs, defStyleAttr);
    }

    private void initSize(Context context) {
        LayoutInflater.from(context).inflate(ResourceIdsLarge.layoutHeart, this);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), ResourceIdsPrimary.heartSizeRes);
        heartWidth = decodeResource.getWidth();
        heartHeight = decodeResource.getHeight();
        // Horizontal centre of the hearts is a 20dp margin plus half a heart; at density 3
        // with a 60px-wide bitmap that is 60 + 30 = 90px.
        originX = dpToPx(getContext(), 20) + heartWidth / 2;
        startY = heartHeight;
        decodeResource.recycle();
    }

    private void initAnimator(final AttributeSet attrs, final int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ChatResourceIds2.attrIds80, defStyle, 0);
        // Hearts rise 300dp less one heart height. The startY set in initSize is then overwritten,
        // putting the start half a heart above the origin.
        travelDistance = DensityUtils.dpToPx(AppContextHolder.getContext(), 300) - heartHeight;
        startY = -heartHeight / 2;
        BasePathAnimator.AnimConfig animConfig   = BasePathAnimator.AnimConfig.fromTypedArray(typedArray, travelDistance, originX, startY, heartHeight, heartWidth);
        BubbleAnimator              bubbAnimator = new BubbleAnimator(animConfig);
        animator = bubbAnimator;
        typedArray.recycle();
    }

    private void loadDrawables() {
        heartDrawables = new Drawable[heartResIds.length];
        for (int i = 0; i < heartDrawables.length; i++) {
            heartDrawables[i] = getResources().getDrawable(heartResIds[i]);
        }
        loadBitmaps();
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.75
        // gives 55.5, stored as 55.
        return (int) (dp * density + 0.5f);
    }

    public void addHeart() {
        TCHeartView heartView = new TCHeartView(getContext());
        // The drawable is chosen at random from all decoded entries.
        // The same BitmapDrawable object is reused by other hearts.
        heartView.setHeartDrawable(heartBitmapDrawables[random.nextInt(heartBitmapDrawables.length)]);
        animator.attach(heartView, this);
    }

    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.clearAnimation();
        }
        // Removes every child, including the views inflated by initSize, not only the animated
        // hearts.
        removeAllViews();
    }

    public void loadBitmaps() {
        heartBitmaps = new Bitmap[heartResIds.length];
        heartBitmapDrawables = new BitmapDrawable[heartResIds.length];
        for (int i = 0; i < heartResIds.length; i++) {
            heartBitmaps[i] = BitmapFactory.decodeResource(getResources(), heartResIds[i]);
            heartBitmapDrawables[i] = new BitmapDrawable(getResources(), heartBitmaps[i]);
        }
    }

}
