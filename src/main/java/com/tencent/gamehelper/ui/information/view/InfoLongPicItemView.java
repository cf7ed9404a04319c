/*
 * Shows one long image item. Its frame is sized from the bean's declared imgW/imgH when those are
 * present, or from the downloaded file's decoded bounds when they are not, and the file is shown
 * as an animated GIF or a still image. bindWrapper binds the views and caches the placeholder
 * config and the screen width. bindItemData sizes the views, adjusts padding, and then loads
 * f_icon. The load callback passes the resulting file to adjustImageSize and then showImage. Both
 * sizing paths take the usable width as screen width minus the image's side margins and the
 * background view's horizontal padding.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoLongPicBinding;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 资讯列表页面 - 长图条目View
 */
public class InfoLongPicItemView extends InfoItemView {

    private ItemInfoLongPicBinding binding;
    ImageView picImageView;
    GifImageView gifImageView;
    View picContainer;

    private ImageConfig placeholderOptions;
    private int screenWidth;

    public InfoLongPicItemView(Context context) {
        super(context);
    }

    @Override
    public void bindWrapper(InfoPageState pageState) {
        super.bindWrapper(pageState);

        binding = ItemInfoLongPicBinding.bind(contentView);
        this.picImageView = binding.picImage;
        this.gifImageView = binding.gifImage;
        this.picContainer = binding.picFrame2;
        this.backgroundView = findViewById(BizInfoResourceIds.resUpperK5);
        // The placeholder config is built once and reused for every load this view makes.
        Drawable loadingDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.resLowerL0);
        this.placeholderOptions = new com.tencent.bible.vangogh.ImageConfig().placeholder(loadingDrawable);
        // Screen width is read once here; both sizing paths subtract margins and padding from it
        // instead of waiting for a measured width.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);

        updateImageLayout();
        applyItemPadding();

        ImageLoader2.load(item.bean.f_icon, placeholderOptions, new ImageLoadListener() {
            @Override
            public void onImageFailed(String uri, Exception e) {
                // On failure the GIF view is hidden and the still view shows the placeholder
                // resource, so one of the two views is always visible.
                gifImageView.setVisibility(View.GONE);
                picImageView.setVisibility(View.VISIBLE);
                picImageView.setImageResource(InfoDrawableIds.resLowerL0);
            }

            @Override
            public void onImageStarted(String uri) {
            }

            @Override
            public void onImageProgress(String uri, float progress) {
            }

            @Override
            public void onImageLoaded(String uri, Object result) {
                // The result is cast to File, so this path relies on the loader handing back a
                // downloaded file.
                handleLoadedFile(uri, (File) result);
            }

            private void handleLoadedFile(String uri, File file) {
                // The frame is sized before the image is shown, so the content lands in its final
                // bounds.
                adjustImageSize(file);
                showImage(file);
            }

        });
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.resUpperH2;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.resUpperG2;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdC0;
    }

    private void adjustImageSize(File file) {
        // This runs only when the bean lacks a positive imgW or imgH; otherwise updateImageLayout
        // has already sized the views from imgW/imgH.
        if (itemData.bean.imgW <= 0 || itemData.bean.imgH <= 0) {
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) picContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) picImageView.getLayoutParams();

            View backgroundView = findViewById(BizInfoResourceIds.resUpperK5);
            // Example: a 1080 px screen, 16 px image margins on each side and 24 px background
            // padding on each side give maxWidth 1000.
            int widthDiff = imageParams.leftMargin + imageParams.rightMargin + backgroundView.getPaddingLeft() + backgroundView.getPaddingRight();
            int maxWidth = screenWidth - widthDiff;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no bitmap is allocated just to read the dimensions.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file.getPath(), options);
            // Height scales the file's aspect ratio to maxWidth and rounds with +0.5. Example: an
            // 800x4000 file at maxWidth 1000 gives 5000, which the 288 dp cap then cuts to 864 px
            // on a density-3 screen.
            int actualHeight = (int) ((float) options.outHeight * maxWidth / (float) options.outWidth + 0.5f);
            int maxHeight = com.tencent.bible.utils.DisplayUtils.dpToPx(getContext(), 288.0F);
            actualHeight = Math.min(actualHeight, maxHeight);
            containerParams.width = maxWidth;
            containerParams.height = actualHeight;
            picContainer.setLayoutParams(containerParams);
        }
    }

    private void showImage(File file) {
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);


            // The stream is used only for the type check. The GIF drawable is built from the File
            // itself, and the still image is loaded by path.
            if ("gif".equals(ImageUtil.getImageType(in))) {
                gifImageView.setVisibility(View.VISIBLE);
                picImageView.setVisibility(View.GONE);

                GifDrawable gifDrawable = new GifDrawable(file);
                gifImageView.setImageDrawable(gifDrawable);

            } else {
                gifImageView.setVisibility(View.GONE);
                picImageView.setVisibility(View.VISIBLE);
                WGImageLoader.loadWithPlaceholderResId(file.getPath(), picImageView, InfoDrawableIds.resLowerL0);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a failed GIF decode.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateImageLayout()
    {
        try
        {
            // oneMode records that valid dimensions were found; only then does the GIF view get
            // the computed size.
            boolean oneMode = false;
            int w = 0;
            int h = 0;
            int width = 0;
            int height = 0;
            // 更新大图尺寸
            w =  itemData.bean.imgW;
            h =  itemData.bean.imgH;
            if (picImageView != null)
            {
                if ((w > 0) && (h > 0))
                {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picImageView.getLayoutParams();

                    // getWidth is 0 before the first layout pass, so the width then comes from
                    // screen width minus margins and background padding.
                    width = picImageView.getWidth();
                    if (width == 0) {
                        View backgroundView = findViewById(BizInfoResourceIds.resUpperK5);
                        int widthDiff = layoutParams.leftMargin + layoutParams.rightMargin +
                                backgroundView.getPaddingLeft() + backgroundView.getPaddingRight();
                        width = screenWidth - widthDiff;
                    }
                    // Example: imgW 600, imgH 900 and width 1000 give height 1500. Unlike
                    // adjustImageSize, this path applies no 288 dp cap.
                    height = (int) (h * 1.0 / w * width);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    picImageView.setLayoutParams(layoutParams);
                    oneMode = true;
                }
            }

            if (gifImageView != null && oneMode) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) gifImageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                gifImageView.setLayoutParams(layoutParams);
            }

            // The container gets the same width and height. When imgW or imgH is not positive,
            // both values are still 0 here.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picContainer.getLayoutParams();

            layoutParams.width = width;
            layoutParams.height = height;
            picContainer.setLayoutParams(layoutParams);

        }
        catch(Throwable e)
        {
            // Any failure, such as layout params that are not MarginLayoutParams, is only logged,
            // and the steps after it are skipped.
            e.printStackTrace();
        }
    }

    private void applyItemPadding() {
        // Padding is applied inside the time view. If the time view is absent, nothing changes,
        // including the title container margin.
        View view = findViewById(getTimeViewId());
        if (view != null) {
            // The same 12 dp goes above and below both the source view and the support view.
            int padding = DensityUtils.dpToPx(AppContextHolder.getContext(), 12.0F);
            View sourceView = view.findViewById(BizInfoResourceIds.resLowerL2);
            if (sourceView != null) {
                sourceView.setPadding(0, padding, 0, padding);
            }

            View supportView = view.findViewById(BizInfoResourceIds.resLowerW2);
            if (supportView != null) {
                supportView.setPadding(0, padding, 0, padding);
            }

            View titleContainer = findViewById(BizInfoResourceIds.resLowerT2);
            if (titleContainer != null) {
                ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
                // The top margin is zeroed only when the title container sits in a RelativeLayout.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    relativeLayoutParams.topMargin = 0;
                    titleContainer.setLayoutParams(relativeLayoutParams);
                }
            }
        }
    }

}
