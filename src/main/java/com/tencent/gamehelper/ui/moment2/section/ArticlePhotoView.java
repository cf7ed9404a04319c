/*
 * Shows one photo element of an article at a fixed display width. bindData takes a PhotoElem from
 * the comment wrapper and hides the view when there is no image URL. Otherwise it scales the view
 * height to the source aspect ratio before loading the image. setPhotoShown later reloads or
 * clears that same image.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedArticlePhotoViewBinding;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.PhotoElem;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ArticlePhotoView extends ArticleBaseView {

    private PhotoElem photoInfo;
    ImageView photoView;
    private FeedItem feedItem;
    /**
     * Display width computed in the constructor; every photo's height is scaled against it.
     */
    private int photoWidth;

    private FeedArticlePhotoViewBinding binding;

    public ArticlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedArticlePhotoViewBinding.inflate(LayoutInflater.from(context), this);
        photoView = binding.image;

        int padding = context.getResources().getDimensionPixelSize(ViewIds.sideSpacing);
        int outPadding = context.getResources().getDimensionPixelSize(ViewIds.outerSpacing);
        // photoWidth is this value minus outer spacing minus side spacing on both sides, for
        // example 1080 - 32 - 2*24 = 1000.
        int screenWidth = DeviceInfoUtils.getStatusBarHeight(context);
        photoWidth = screenWidth - outPadding - padding * 2;
    }

    private void updatePhotoHeight(int photoWidth, int photoHeight) {
        // A zero width would divide by zero and a zero height would collapse the view, so the
        // earlier height is kept.
        if (photoWidth == 0 || photoHeight == 0) {
            return;
        }

        // The parameters shadow the field. An 800x600 photo gives ratio 0.75, so with
        // this.photoWidth at 1000 the view becomes 750 pixels tall.
        float ratio = photoHeight * 1.0f / photoWidth;
        int height = (int) (ratio * this.photoWidth);

        ViewGroup.LayoutParams lp = photoView.getLayoutParams();
        lp.height = height;
        photoView.setLayoutParams(lp);
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper) {
        super.bind(activity, wrapper);
    }

    /**
     * Relies on photoInfo, which only a bindData call with a non-empty URL sets. Resource 0 clears
     * the drawable.
     */
    public void setPhotoShown(boolean show) {
        if (show) {
            ImageLoader.displayImage(photoInfo.original, photoView, ImageOptions.placeholderOptions);
        } else {
            photoView.setImageResource(0);
        }
    }

    public void bindData(FeedItem feedItem, CommentWrapper commentWrapper) {
        this.feedItem = feedItem;
        PhotoElem photoElem = (PhotoElem) commentWrapper.item;
        // A missing element or empty URL hides the view and leaves photoInfo as it was.
        if (photoElem != null && !TextUtils.isEmpty(photoElem.original)) {
            photoInfo = photoElem;
            setVisibility(View.VISIBLE);

            updatePhotoHeight(photoElem.width, photoElem.height);

            ImageLoader.displayImage(photoElem.original, photoView, ImageOptions.placeholderOptions);
        } else {
            setVisibility(View.GONE);
        }

    }


}
