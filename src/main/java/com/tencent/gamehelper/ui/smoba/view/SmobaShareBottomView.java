/*
 * Bottom strip of a share image whose layout depends on the current game. When
 * GameManager.isCFIP() holds, it inflates one of two share layouts, picked by the static
 * useCompactLayout flag, and keeps the share_image view. Otherwise it inflates a default layout
 * with no image slot. Callers set the flag before construction and pass a bitmap through
 * setShareImage afterwards.
 */
package com.tencent.gamehelper.ui.smoba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.GameManager;

public class SmobaShareBottomView extends RelativeLayout {

    private RoundedImageView shareImage;
    // Only applies to the next inflated view, then resets
    public static boolean useCompactLayout = false;

    public SmobaShareBottomView(Context context) {
        super(context);
        initView(context, null);
    }

    public SmobaShareBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SmobaShareBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Converts a fixed 120 dp to pixels; the context only supplies the display density.
     */
    public static int dpToPx(Context context) {
        return DensityUtils.dpToPx(context, 120.0F);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(GameManager.isCFIP()) {
            View view;
            if (useCompactLayout) {
                view = View.inflate(context, ResourceIdsH.smoba_share_bottom_compact, this);
            } else {
                view = View.inflate(context, ResourceIdsH.smoba_share_bottom, this);
            }
            shareImage = (RoundedImageView) view.findViewById(IdRes.share_image);
            // Clearing the flag here limits it to this instance, so it must be set again before
            // building another compact view.
            useCompactLayout = false;
        }
        else
        {
            // shareImage stays null on this path, so setShareImage ignores every bitmap.
            View.inflate(context, ResourceIdsH.share_bottom_default, this);
        }
    }

    public void setShareImage(Bitmap bitmap) {
        if (shareImage == null) {
            return;
        }

        shareImage.setImageBitmap(bitmap);
    }
}
