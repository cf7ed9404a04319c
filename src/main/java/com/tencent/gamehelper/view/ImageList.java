/*
 * Builds one ImageView per ImgUri passed to setImages and lines them up along the LinearLayout's
 * orientation with a fixed gap before each. imageSize and spacing are read from XML attributes in
 * the constructor. setOrientation re-applies the gaps to existing children when the orientation
 * actually changes. Each view starts with a size based on imageSize, and BitmapSizeListener
 * recomputes that size once ImageLoader delivers the bitmap.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 按方向排列显示一组图片的布局控件
 */
public class ImageList extends LinearLayout {
    private Context context;
    private List images = new ArrayList();

    /**
     * Target height in pixels from the imageSize attribute. 0 means unset: views then wrap content
     * and take the bitmap's size when it loads.
     */
    private int imageSize;

    /**
     * Gap in pixels placed before every child, including the first: on the left when horizontal,
     * on top when vertical.
     */
    private int spacing;

    public ImageList(Context context) {
        this(context, null);
    }

    public ImageList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setContext(context);

        // Both attributes default to 0 when absent, and the TypedArray is recycled once they are
        // read.
        final TypedArray a = context.obtainStyledAttributes(attrs, ModuleStyleables.ImageList, defStyleAttr,
                0);
        this.imageSize = a.getDimensionPixelSize(ModuleStyleables.ImageList_imageSize, 0);
        this.spacing = a.getDimensionPixelOffset(ModuleStyleables.ImageList_spacing, 0);
        a.recycle();
    }

    private void setContext(Context oContext) {
        context = oContext;
    }

    /**
     * Moves the gap onto the axis of the current orientation and zeroes the other axis for every
     * child; all children are ImageViews added by setImages.
     */
    private void applyMargins() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            android.widget.ImageView image = (android.widget.ImageView) getChildAt(i);
            LayoutParams params = (LayoutParams) image.getLayoutParams();
            if (params != null) {
                if (this.getOrientation() == HORIZONTAL) {
                    params.leftMargin = spacing;
                    params.topMargin = 0;
                } else {
                    params.topMargin = spacing;
                    params.leftMargin = 0;
                }

                image.setLayoutParams(params);
            }
        }
    }

    /**
     * 显示图片列表
     */
    public void setImages(List imags) {
        // A null list is ignored and the current images stay. A non-null list, even an empty one,
        // removes all existing views first.
        if (imags != null) {
            this.removeAllViews();

            this.images.clear();
            this.images.addAll(imags);
            int size = imags.size();

            for (int i = 0; i < size; i++) {
                ImgUri imageUri = (ImgUri) imags.get(i);
                android.widget.ImageView image = new android.widget.ImageView(context);
                image.setScaleType(
                        android.widget.ImageView.ScaleType.CENTER_CROP);

                // Width always wraps content; height is fixed only when imageSize is set, and
                // applyBitmapSize replaces both once the bitmap loads.
                int h = imageSize > 0 ? imageSize : LayoutParams.WRAP_CONTENT;
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, h);

                if (this.getOrientation() == HORIZONTAL) {
                    params.leftMargin = spacing;
                } else {
                    params.topMargin = spacing;
                }

                image.setLayoutParams(params);
                // 绑定图片
                ImageLoader.loadImage(imageUri.image, image, VangoghConfigs.secondaryConfig,
                        new BitmapSizeListener(image));
                addView(image);
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Compared before super changes the orientation, so margins are rewritten only on an
        // actual change.
        boolean isChanged = orientation != getOrientation();

        super.setOrientation(orientation);

        if (isChanged) {
            applyMargins();
        }
    }

    private class BitmapSizeListener implements ImageLoadListener {
        View imageView;
        public BitmapSizeListener(View view) {
            this.imageView = view;
        }

        @Override
        public void onImageStarted(String url) {
        }

        @Override
        public void onImageLoaded(String url, Object data) {
            applyBitmapSize(url, (Bitmap) data);
        }

        @Override
        public void onImageFailed(String url, Exception e) {
        }

        @Override
        public void onImageProgress(String url, float progress) {
        }

        /**
         * With imageSize 0, the bitmap's pixel size is halved and converted as dp, so 200x100
         * becomes dpToPx(100) by dpToPx(50). Otherwise the height is imageSize and the width keeps
         * the aspect ratio: imageSize 120 with a 300x200 bitmap gives 120 * 300 / 200 = 180. A
         * null bitmap, missing layout params or a non-positive size leaves the view unchanged.
         */
        public void applyBitmapSize(String url, Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int h, w;
            if (imageSize == 0) {
                w = DensityUtils.dpToPx(context, bitmap.getWidth() / 2);
                h = DensityUtils.dpToPx(context, bitmap.getHeight() / 2);
            } else {
                w = (int) (1f * imageSize * bitmap.getWidth() / bitmap.getHeight());
                h = imageSize;
            }
            if (params == null || w <= 0 || h <= 0) {
                return;
            }
            params.width = w;
            params.height = h;
            imageView.setLayoutParams(params);
        }
    }
}
