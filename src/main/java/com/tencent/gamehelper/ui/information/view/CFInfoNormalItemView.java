/*
 * Shows a CF-style list item on top of InfoItemView: a video marker, an optional thumbnail that
 * can play as an animated GIF, and a time label placed according to whether a thumbnail exists.
 * The constructor binds the layout that the base class inflated from getLayoutId. After the
 * thumbnail bitmap loads, the cached image file is looked up through AsyncRunner and its content
 * decides whether a GifDrawable or the plain bitmap is shown. Every bind sets the video icon, the
 * visibility of both image views and all time-label layout rules, so a reused view shows no state
 * left from an earlier item.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.CfItemInfoNormalBinding;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CFInfoNormalItemView extends InfoItemView {

    private CfItemInfoNormalBinding binding;

    ImageView coverView, videoIcon;
    View iconContainer;
    GifImageView gifView;
    private InformationBean boundBean;

    /**
     * Fields are read from the binding, so the layout must contain the views the binding expects.
     */
    public CFInfoNormalItemView(Context context) {
        super(context);
        binding = CfItemInfoNormalBinding.bind(contentView);
        this.coverView = binding.svgImage;
        this.videoIcon = binding.skinImage;
        this.iconContainer = binding.frameLayout;
        this.gifView = binding.gifImage;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.cfItemInfoNormalLayout;
    }

    @Override
    public void bindWrapper(InfoPageState param) {
        super.bindWrapper(param);
    }

    @Override
    public void bindItemData(InformationItem data) {
        super.bindItemData(data);
        InformationBean bean = data.bean;
        boundBean = bean;
        // Only f_isVideo == 1 shows the video icon.
        if (bean.f_isVideo == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.f_icon)) {
            iconContainer.setVisibility(View.VISIBLE);
            ViewImageListener imageListener = new ViewImageListener(coverView) {
                @Override
                public void onBitmapLoaded(String imageUrl, View view, Bitmap bitmap) {
                    // The URL is passed to the producer as its data; resolveFile returns
                    // ImageLoader2's cached file for it, or null when it has none.
                    AsyncRunner.runProducer(new AsyncRunner.ValueProducer(imageUrl) {
                        @Override
                        public Object produce(Object data) {
                            return resolveFile((String) data);
                        }

                        public File resolveFile(String nurl) {
                            File result = ImageLoader2.getCachedFile(nurl);
                            return result;
                        }
                    }, new AsyncRunner.ResultCallback() {
                        public void onResult(File f) {
                            if (boundBean != bean) {
                                return;
                            }
                            FileInputStream isCurrentSize = null;
                            try {
                                // With no cached file the type can't be checked, so the decoded
                                // bitmap is shown.
                                if(f == null){
                                    gifView.setVisibility(View.GONE);
                                    coverView.setVisibility(View.VISIBLE);
                                    coverView.setImageBitmap(bitmap);
                                }else {
                                    isCurrentSize = new FileInputStream(f);
                                    // The type is read from the file content, not from the URL;
                                    // "gif" plays the file itself through a GifDrawable, any other
                                    // type shows the decoded bitmap.
                                    String type = ImageUtil.getImageType(isCurrentSize);
                                    if ("gif".equals(type)) {
                                        // gif
                                        gifView.setVisibility(View.VISIBLE);
                                        coverView.setVisibility(View.GONE);
                                        GifDrawable gifDrawable = new GifDrawable(f);
                                        gifView.setImageDrawable(gifDrawable);
                                    } else {
                                        // other
                                        gifView.setVisibility(View.GONE);
                                        coverView.setVisibility(View.VISIBLE);
                                        coverView.setImageBitmap(bitmap);
                                    }
                                }
                            } catch (Exception e) {
                                TLog.e("InfoNormalItemView", e.getMessage(), e);
                                gifView.setVisibility(View.GONE);
                                coverView.setVisibility(View.VISIBLE);
                                coverView.setImageBitmap(bitmap);
                            } finally {
                                // The stream is closed whether or not type detection or GIF
                                // decoding threw.
                                if (isCurrentSize != null) {
                                    try {
                                        isCurrentSize.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // AsyncRunner's entry point; it casts the produced value to File and hands
                        // it to onResult.
                        @Override
                        public void run(Object o) {
                            onResult((File) o);
                        }
                    });
                }
            };
            ImageLoader.load(bean.f_icon, coverView, imageRequest, imageListener);

            // 有缩略图，时间显示在图标旁边
            View timeView = findViewById(getTimeViewId());
            if (timeView != null) {
                ViewGroup.LayoutParams params = timeView.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)params;
                    lp.addRule(RelativeLayout.BELOW, 0);
                    lp.topMargin = 0;
                    lp.addRule(RelativeLayout.ALIGN_BASELINE, BizInfoResourceIds.anchorViewId);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, BizInfoResourceIds.anchorViewId);
                    timeView.setLayoutParams(lp);
                }
            }

        } else {
            iconContainer.setVisibility(View.GONE);
            // 无缩略图，时间显示在标题下面
            View timeView = findViewById(getTimeViewId());
            if (timeView != null) {
                ViewGroup.LayoutParams params = timeView.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)params;
                    lp.topMargin = DensityUtils.dpToPx(context, 10);
                    lp.addRule(RelativeLayout.BELOW, BizInfoResourceIds.titleViewId);
                    lp.addRule(RelativeLayout.ALIGN_BASELINE, 0);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    timeView.setLayoutParams(lp);
                }
            }
        }

    }

    /**
     * Ids that the base class uses to find the time and title views.
     */
    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.timeViewId;
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleViewId;
    }
}
