/*
 * Shows one photo of an article. The constructor inflates the layout and fixes a display width.
 * bindData hides the view when there is no image URL; otherwise it scales the ImageView height to
 * the photo's aspect ratio, and ImageLoader then loads the original URL with a placeholder.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedArticlePhotoViewOldBinding;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.PhotoElem;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ArticlePhotoView extends ArticleBaseView {

    ImageView imageView;
    private int imageWidth;
    private FeedArticlePhotoViewOldBinding binding;
    private FeedItem feedItem;

    public ArticlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedArticlePhotoViewOldBinding.inflate(LayoutInflater.from(context), this);
        imageView = binding.image;

        // The display width is the value returned by getStatusBarHeight, minus the indent margin
        // and twice the side margin. It is computed once for the life of the view, and every
        // height is scaled from it.
        int marginL = context.getResources().getDimensionPixelSize(ViewIds.sideMargin);
        int marginR = context.getResources().getDimensionPixelSize(ViewIds.indentMargin);
        int width = DeviceInfoUtils.getStatusBarHeight(context);
        imageWidth = width - marginR - 2 * marginL;
    }

    /**
     * If either dimension is zero the method returns early, so the ImageView keeps whatever height
     * it already had. For example, a 1280x720 photo with imageWidth 900 gives 720/1280*900 =
     * 506.25, which is truncated to 506 pixels.
     */
    private void updateImageHeight(int rawWidth, int rawHeight){
        if(rawWidth == 0 || rawHeight == 0){
            return;
        }
        int height = (int) ((1.0f * rawHeight / rawWidth) * imageWidth);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper) {
        super.bind(activity, wrapper);
    }

    public void bindData(FeedItem feedItem, CommentWrapper wrapper){
        this.feedItem = feedItem;
        PhotoElem item = (PhotoElem) wrapper.item;
        if(item == null || TextUtils.isEmpty(item.original)){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        updateImageHeight(item.width, item.height);

        ImageLoader.view(item.original, imageView, ImageOptions.placeholderOptions);
    }
}
