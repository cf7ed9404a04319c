/*
 * An ImageView that shows one heart; TCHeartLayout creates one per like, sets its bitmap drawable
 * and passes it to the path animator that moves it.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;

public class TCHeartView extends ImageView {
    private static final Canvas     canvas       = new Canvas();
    private static final Paint      paint        = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int heartResId = ResourceIdsPrimary.heartRes0;
    private int altHeartResId = ResourceIdsPrimary.heartRes1;

    public TCHeartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TCHeartView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public TCHeartView(final Context context) {
        super(context);
    }

    /**
     * Sets the given drawable as the image. The layout passes one from its shared array, so
     * several hearts may display the same drawable object at once.
     */
    public void setHeartDrawable(BitmapDrawable heartDrawable) {
        setImageDrawable(heartDrawable);
    }
}
