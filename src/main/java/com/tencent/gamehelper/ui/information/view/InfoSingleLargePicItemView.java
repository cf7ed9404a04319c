/*
 * A feed item that shows one large picture and a picture count, and switches to an animated view
 * when the loaded image's cached file turns out to be a GIF. bindWrapper must run first: it binds
 * the generated layout binding, caches the picture, GIF and count views, builds the placeholder
 * image config and records the screen width. bindItemData then sizes both image views to the
 * source aspect ratio, fills the count from the JSON in f_param, and loads f_icon. Once the bitmap
 * arrives, the cache file is fetched through AsyncRunner and its type decides which view is shown.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoSingleLargePicBinding;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoSingleLargePicItemView extends InfoItemView {

    ImageView picView;

    GifImageView gifView;

    TextView countView;

    private ImageConfig imageOptions;
    private ItemInfoSingleLargePicBinding binding;

    /**
     * Display width in pixels, captured in bindWrapper. It is the basis for the picture width when
     * the view has not been measured yet.
     */
    private int screenWidth;

    public InfoSingleLargePicItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoSingleLargePicLayout;
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleViewId;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.timeViewId;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoSingleLargePicBinding.bind(contentView);
        picView = binding.image;
        gifView = binding.gifImage;
        countView = binding.subtitleText;
        backgroundView = findViewById(BizInfoResourceIds.contentId);
        Drawable placeDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.placeholderDrawableId);
        imageOptions = new ImageConfig().setPlaceholder(placeDrawable);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales the picture to the bean's imgW/imgH ratio at the full available width. If either
     * dimension is zero or negative, neither view's layout params are touched. Example: imgW 800,
     * imgH 450 and width 1000 give height (int)(450/800*1000) = 562. The GIF view gets the same
     * size only when the picture view was sized. Any exception, such as layout params that are not
     * MarginLayoutParams, is printed and swallowed.
     */
    private void adjustPicSize() {
        try {
            int width = 0;
            int height = 0;
            boolean flag = false;
            int imgW = itemData.bean.imgW;
            int imgH = itemData.bean.imgH;
            if (picView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) picView.getLayoutParams();
                if (imgW <= 0 || imgH <= 0) {
                } else {
                    flag = true;
                    width = picView.getWidth();
                    // A width of zero means the view has not been laid out yet. The width is then
                    // estimated as the screen width minus the picture's horizontal margins and the
                    // content container's horizontal padding; for example, 1080 minus margins 0
                    // and padding 24 + 24 gives 1032.
                    if (width == 0) {
                        View parent = findViewById(BizInfoResourceIds.contentId);
                        width = screenWidth - (params.leftMargin + params.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
                    }
                    // Multiplying by 1.0 forces floating-point division so the ratio is not
                    // truncated to 0 or 1; only the final cast truncates.
                    height = (int) (imgH * 1.0 / (imgW * 1.0) * width);
                    params.width = width;
                    params.height = height;
                    picView.setLayoutParams(params);
                }
            }
            if (gifView != null && flag) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gifView.getLayoutParams();
                params.width = width;
                params.height = height;
                gifView.setLayoutParams(params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        // adjustPicSize reads the itemData field rather than the item parameter, so it relies on
        // the state that the superclass binding leaves behind.
        adjustPicSize();

        //关联图文数量
        try {
            // f_param is parsed as a JSON object. A missing imgCnt key yields 0 and hides the
            // count. A null or malformed f_param lands in the catch, which hides the count as well.
            JSONObject obj = new JSONObject(item.bean.f_param);
            int imgCnt = obj.optInt("imgCnt");
            if(imgCnt > 0){
                countView.setVisibility(View.VISIBLE);
                // For example, imgCnt 5 shows "5张".
                countView.setText(imgCnt + "张");
            }else{
                countView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            countView.setVisibility(View.GONE);
            e.printStackTrace();
        }

        //判断是否是Gif图片
        final InformationItem boundItem = item;
        ImageLoader.loadWithListener(item.bean.f_icon, picView, imageOptions, new ViewImageListener(picView) {
            @Override
            public void onBitmapLoaded(String url, View view, Bitmap bitmap) {
                // The placeholder from imageOptions shows while f_icon loads. Only after a bitmap
                // is delivered does this callback look up the cached file and decide between
                // static and animated display.
                AsyncRunner.runProducer(new AsyncRunner.ValueProducer(url) {
                    @Override
                    public File produce(Object s) {
                        // Resolves the on-disk cache file for the loaded URL. A null result falls
                        // through to showing the static bitmap.
                        return ImageLoader2.getCacheFile((String) s);
                    }
                }, new AsyncRunner.ResultCallback<File>() {
                    @Override
                    public void run(File file) {
                        if (itemData != boundItem) {
                            return;
                        }
                        FileInputStream fis = null;
                        try {
                            if (file != null) {
                                fis = new FileInputStream(file);
                                // The image type is determined from the opened file stream, not
                                // from the URL.
                                String img_type = ImageUtil.getImageType(fis);
                                if("gif".equals(img_type)){
                                    gifView.setVisibility(View.VISIBLE);
                                    picView.setVisibility(View.GONE);
                                    // The GIF is decoded from the cached file itself and animates
                                    // in gifView while picView is hidden.
                                    GifDrawable gifDrawable = new GifDrawable(file);
                                    gifView.setImageDrawable(gifDrawable);
                                }else{
                                    gifView.setVisibility(View.GONE);
                                    picView.setVisibility(View.VISIBLE);
                                    picView.setImageBitmap(bitmap);
                                }
                            } else {
                                gifView.setVisibility(View.GONE);
                                picView.setVisibility(View.VISIBLE);
                                picView.setImageBitmap(bitmap);
                            }
                        }catch (Exception ex){
                            TLog.e("InfoSingleLargePicItemView", ex.getMessage(), ex);
                            gifView.setVisibility(View.GONE);
                            picView.setVisibility(View.VISIBLE);
                            picView.setImageBitmap(bitmap);
                        }finally {
                            // Once the stream has been opened, it is closed on every path.
                            if(fis != null){
                                try {
                                    fis.close();;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
