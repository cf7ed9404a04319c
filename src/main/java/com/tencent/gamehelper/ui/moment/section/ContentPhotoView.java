/*
 * Shows a feed item's text and a grid of up to nine image thumbnails, and turns taps into feed or
 * image-preview navigation. setup must run first, because it creates the comment parameters and
 * text builder that bindData uses. bindData clears the container, builds and truncates the
 * text, then hands the image lists to layoutThumbnails. layoutThumbnails sizes the grid, creates
 * numbered ImageViews, loads the images, records preview URIs and flags GIFs for ContentGifLooper.
 * Thumbnail ids start at 10000, and onClick subtracts that base to recover the tapped image's
 * index.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentDimens;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContentPhotoView extends ContentBaseView<FeedItem> implements View.OnClickListener {
    /**
     * Kept from the constructor for creating thumbnails and badges and for opening the preview
     * page.
     */
    private Context context = null;
    /**
     * Holds every thumbnail and GIF badge; bindData empties it before each rebuild.
     */
    private RelativeLayout photoContainer = null;
    /**
     * Bound to the view with id content_text; bindData fills it only for forwarded items
     * (f_type 7).
     */
    private TextView forwardTextView = null;
    /**
     * Bound to the view with id forward_content_text; it shows the body text that sits beside the
     * photos.
     */
    private TextView contentTextView = null;
    /**
     * Bound to reported_feed_root; it is clickable only when the constructor received showThumbBg
     * true.
     */
    private ViewGroup thumbContainer = null;

    /**
     * Created in setup and passed into SpanFactory; bindData sets its time range per item.
     */
    private CommentParams commentManager;
    private SpanFactory actionHandler;
    private FeedSpannableBuilder textHelper;

    /**
     * Indexed by grid position; each view's id is 10000 plus its index, which onClick relies on.
     */
    private ImageView[] thumbViews = null;
    /** GIF缩略图列表，用于ContentGifLooper **/
    private List thumbnailUrls = new ArrayList();
    /** GIF原图列表，用于ContentGifLooper **/
    private List normalUrls = new ArrayList();
    /**
     * Parallel to thumbViews; each entry is the layout params of the thumbnail at the same index.
     */
    private RelativeLayout.LayoutParams[] thumbParams = null;

    /**ImgUri数组，在图片上设置点击事件时，用于启动"图片查看页"**/
    private ArrayList imgUris = new ArrayList();

    /**
     * Shared output of computeThumbSize and input to every addThumb method, so the size must be
     * set before thumbnails are added.
     */
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    /**
     * Read from dimension resources in the constructor; computeThumbSize clamps single images
     * between these bounds.
     */
    private int maxThumbSize = 0;
    private int minThumbSize = 0;
    private int thumbGap = 0;
    /**
     * The item most recently passed to bindData; onClick reads its ids and forward feed.
     */
    private FeedItem feedItem;

    /** GIF角标尺寸 **/
    private int gifBadgeWidth = DensityUtils.dpToPx(AppContextHolder.getContext(), 24.0F);
    private int gifBadgeHeight = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
    /**
     * Used as both the bottom and the right margin, so the badge sits inset from the thumbnail's
     * lower-right corner.
     */
    private float gifBadgeMargin = AppContextHolder.getContext().getResources().getDimension(MomentDimens.gif_badge_margin);

    public ContentPhotoView(Context context, boolean showThumbBg) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(MomentResIds.moment_content_photo, this, true);
        photoContainer = contentView.findViewById(MomentIdRes.photo_thumbnail_container);
        contentTextView = contentView.findViewById(MomentIdRes.forward_content_text);
        forwardTextView = contentView.findViewById(MomentIdRes.content_text);
        thumbContainer = (ViewGroup) contentView.findViewById(MomentIdRes.reported_feed_root);

        // With a background, the root gets a border, 4dp padding and a click listener that opens
        // the forwarded feed; otherwise all three are removed.
        if (showThumbBg) {
            thumbContainer.setBackground(context.getResources().getDrawable(DrawableIds.photo_preview_border_bg));
            int size = DensityUtils.dpToPx(context, 4.0F);
            thumbContainer.setPadding(size, size, size, size);
            thumbContainer.setOnClickListener(this);
        }
        else {
            thumbContainer.setBackground(null);
            thumbContainer.setPadding(0, 0, 0, 0);
            thumbContainer.setOnClickListener(null);
        }

        maxThumbSize = (int) context.getResources().getDimensionPixelSize(MomentDimens.thumbnail_max_size);
        minThumbSize = (int) context.getResources().getDimensionPixelSize(MomentDimens.thumbnail_min_size);
        thumbGap = (int) context.getResources().getDimensionPixelSize(MomentDimens.thumbnail_gap);
    }

    /**
     * 在图片右下角添加GIF角标
     * @param thumbView 图片控件
     */
    private void addGifBadge(ImageView thumbView) {
        // A null view has no id to align against, so no badge is added.
        if (thumbView == null) {
            return;
        }
        ImageView gifBadge = new ImageView(context);
        gifBadge.setImageResource(DrawableIds.tip_gif);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gifBadgeWidth, gifBadgeHeight);
        // Aligning both the bottom and the right edges to the thumbnail's id places the badge over
        // its corner; this needs the thumbnail to be in the same RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, thumbView.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, thumbView.getId());
        params.bottomMargin = (int)gifBadgeMargin;
        params.rightMargin = (int)gifBadgeMargin;
        photoContainer.addView(gifBadge, params);
    }

    /**
     * 计算图片缩略图大小
     * @param width 原图宽
     * @param height 原图高
     */
    private void computeThumbSize(int width, int height) {
        // Scales the longer side down to maxSize and keeps the aspect ratio. The scaled short side
        // is floored at half of minSize. If both sides stay under minSize, the result becomes a
        // minSize square.
        int maxSize = maxThumbSize;
        int minSize = minThumbSize;

        thumbWidth = width;
        thumbHeight = height;

        // Example with max 200 and min 100: an 800x100 image scales to 200x25, and the height is
        // raised to 50, giving 200x50. A 40x30 image is not scaled and becomes 100x100.
        if (width > height) {
            // The division only runs when the dividing side exceeds maxSize, so it is never zero.
            // Square images take the else branch.
            if (width > maxSize) {
                thumbWidth = maxSize;
                thumbHeight = (int) (maxSize * 1.0f / width * height);
                if (thumbHeight < (minSize / 2)) {
                    thumbHeight = minSize / 2;
                }
            }
        }
        else {
            if (height > maxSize) {
                thumbHeight = maxSize;
                thumbWidth = (int) (maxSize * 1.0f / height * width);
                if (thumbWidth < (minSize / 2)) {
                    thumbWidth = minSize / 2;
                }
            }
        }

        // Applies when both sides are small, such as a 0x0 image, which ends up as a minSize
        // square.
        if (thumbWidth < minSize && thumbHeight < minSize) {
            thumbWidth = minSize;
            thumbHeight = minSize;
        }
    }

    /**
     * 添加一个缩略图
     */
    private void addThumb0() {
        thumbViews[0] = new ImageView(context);
        // 10000 is the id base that onClick subtracts; ids must be unique within photoContainer
        // because the RIGHT_OF and BELOW rules refer to them.
        thumbViews[0].setId(10000);
        thumbParams[0] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbViews[0].setLayoutParams(thumbParams[0]);
        photoContainer.addView(thumbViews[0], thumbParams[0]);
    }

    /**
     * 添加两个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs2(int posGap) {
        // Builds on the single thumbnail: the second one sits right of the first, separated by
        // posGap.
        addThumb0();
        thumbViews[1] = new ImageView(context);
        thumbViews[1].setId(10001);
        thumbParams[1] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[1].leftMargin = posGap;
        thumbParams[1].addRule(RelativeLayout.RIGHT_OF, thumbViews[0].getId());
        thumbViews[1].setLayoutParams(thumbParams[1]);
        photoContainer.addView(thumbViews[1], thumbParams[1]);
    }

    /**
     * 添加3个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs3(int posGap) {
        // Three in one row; the five- to nine-image layouts build on this three-column first row.
        addThumbs2(posGap);
        thumbViews[2] = new ImageView(context);
        thumbViews[2].setId(10002);
        thumbParams[2] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[2].leftMargin = posGap;
        thumbParams[2].addRule(RelativeLayout.RIGHT_OF, thumbViews[1].getId());
        thumbViews[2].setLayoutParams(thumbParams[2]);
        photoContainer.addView(thumbViews[2], thumbParams[2]);
    }

    /**
     * 添加4个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs4(int posGap) {
        // A 2x2 grid: slot 2 starts a second row below slot 0, and slot 3 sits below slot 0 and
        // right of slot 2.
        addThumbs2(posGap);
        thumbViews[2] = new ImageView(context);
        thumbViews[2].setId(10002);
        thumbParams[2] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[2].topMargin = posGap;
        thumbParams[2].addRule(RelativeLayout.BELOW, thumbViews[0].getId());
        thumbViews[2].setLayoutParams(thumbParams[2]);
        photoContainer.addView(thumbViews[2], thumbParams[2]);

        thumbViews[3] = new ImageView(context);
        thumbViews[3].setId(10003);
        thumbParams[3] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[3].topMargin = posGap;
        thumbParams[3].leftMargin = posGap;
        thumbParams[3].addRule(RelativeLayout.BELOW, thumbViews[0].getId());
        thumbParams[3].addRule(RelativeLayout.RIGHT_OF, thumbViews[2].getId());
        thumbViews[3].setLayoutParams(thumbParams[3]);
        photoContainer.addView(thumbViews[3], thumbParams[3]);
    }

    /**
     * 添加5个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs5(int posGap) {
        // Three columns with a second row. Each second-row view is placed BELOW slot 0, which
        // works because all thumbnails share one height.
        addThumbs3(posGap);
        thumbViews[3] = new ImageView(context);
        thumbViews[3].setId(10003);
        thumbParams[3] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[3].topMargin = posGap;
        // Has no RIGHT_OF rule, so slot 3 starts the second row at the left edge.
        thumbParams[3].addRule(RelativeLayout.BELOW, thumbViews[0].getId());
        thumbViews[3].setLayoutParams(thumbParams[3]);
        photoContainer.addView(thumbViews[3], thumbParams[3]);

        thumbViews[4] = new ImageView(context);
        thumbViews[4].setId(10004);
        thumbParams[4] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[4].topMargin = posGap;
        thumbParams[4].leftMargin = posGap;
        thumbParams[4].addRule(RelativeLayout.BELOW, thumbViews[0].getId());
        thumbParams[4].addRule(RelativeLayout.RIGHT_OF, thumbViews[3].getId());
        thumbViews[4].setLayoutParams(thumbParams[4]);
        photoContainer.addView(thumbViews[4], thumbParams[4]);
    }

    /**
     * 添加6个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs6(int posGap) {
        // Completes the second row of the three-column grid.
        addThumbs5(posGap);
        thumbViews[5] = new ImageView(context);
        thumbViews[5].setId(10005);
        thumbParams[5] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[5].topMargin = posGap;
        thumbParams[5].leftMargin = posGap;
        thumbParams[5].addRule(RelativeLayout.BELOW, thumbViews[0].getId());
        thumbParams[5].addRule(RelativeLayout.RIGHT_OF, thumbViews[4].getId());
        thumbViews[5].setLayoutParams(thumbParams[5]);
        photoContainer.addView(thumbViews[5], thumbParams[5]);
    }

    /**
     * 添加7个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs7(int posGap) {
        // Starts a third row below slot 3, at the left edge.
        addThumbs6(posGap);
        thumbViews[6] = new ImageView(context);
        thumbViews[6].setId(10006);
        thumbParams[6] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[6].topMargin = posGap;
        // The third row anchors to slot 3, the first view of the second row.
        thumbParams[6].addRule(RelativeLayout.BELOW, thumbViews[3].getId());
        thumbViews[6].setLayoutParams(thumbParams[6]);
        photoContainer.addView(thumbViews[6], thumbParams[6]);
    }

    /**
     * 添加8个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs8(int posGap) {
        // Continues the third row to the right of slot 6.
        addThumbs7(posGap);
        thumbViews[7] = new ImageView(context);
        thumbViews[7].setId(10007);
        thumbParams[7] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[7].topMargin = posGap;
        thumbParams[7].leftMargin = posGap;
        thumbParams[7].addRule(RelativeLayout.BELOW, thumbViews[3].getId());
        thumbParams[7].addRule(RelativeLayout.RIGHT_OF, thumbViews[6].getId());
        thumbViews[7].setLayoutParams(thumbParams[7]);
        photoContainer.addView(thumbViews[7], thumbParams[7]);
    }

    /**
     * 添加9个缩略图
     * @param posGap 缩略图间隔
     */
    private void addThumbs9(int posGap) {
        // Fills the last cell of the 3x3 grid.
        addThumbs8(posGap);
        thumbViews[8] = new ImageView(context);
        thumbViews[8].setId(10008);
        thumbParams[8] = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbParams[8].topMargin = posGap;
        thumbParams[8].leftMargin = posGap;
        thumbParams[8].addRule(RelativeLayout.BELOW, thumbViews[3].getId());
        thumbParams[8].addRule(RelativeLayout.RIGHT_OF, thumbViews[7].getId());
        thumbViews[8].setLayoutParams(thumbParams[8]);
        photoContainer.addView(thumbViews[8], thumbParams[8]);
    }

    /**
     * 设置缩略图位置
     * @param size 缩略图数量
     * @param width 原图宽度
     * @param height 原图高度
     * @param thumbList 缩略图地址列表
     * @param normalList 原图地址列表
     */
    private void layoutThumbnails(int size, int width, int height,
            List<String> thumbList, List<String> normalList) {
        int marginGap = thumbGap;
        // Rebuilt for each bind, so the arrays match this item's image count.
        thumbViews = new ImageView[size];
        thumbParams = new RelativeLayout.LayoutParams[size];

        // Grids of two or more images use minThumbSize squares; only a single image gets a
        // computed size.
        thumbWidth = minThumbSize;
        thumbHeight = thumbWidth;
        // Copies the container's current params, so the only changes are the BELOW rule and the
        // size set in the switch.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(photoContainer.getLayoutParams());
        lParams.addRule(RelativeLayout.BELOW, MomentIdRes.forward_content_text);

        // 根据缩略图个数分布调整layout
        switch (size) {
            case 1: {
                computeThumbSize(width, height);
                addThumb0();
                lParams.width = thumbWidth;
                lParams.height = thumbHeight;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 2: {
                addThumbs2(marginGap);
                lParams.width = thumbWidth * 2 + marginGap;
                lParams.height = thumbHeight;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 3: {
                addThumbs3(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 4: {
                addThumbs4(marginGap);
                lParams.width = thumbWidth * 2 + marginGap;
                lParams.height = thumbHeight * 2 + marginGap;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 5: {
                addThumbs5(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight * 2 + marginGap;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 6: {
                addThumbs6(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight * 2 + marginGap;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 7: {
                addThumbs7(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight * 3 + marginGap * 2;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 8: {
                addThumbs8(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight * 3 + marginGap * 2;
                photoContainer.setLayoutParams(lParams);
                break;
            }
            case 9: {
                addThumbs9(marginGap);
                lParams.width = thumbWidth * 3 + marginGap * 2;
                lParams.height = thumbHeight * 3 + marginGap * 2;
                photoContainer.setLayoutParams(lParams);
                break;
            }
        }

        // Cleared before refilling, so each preview URI's list position equals its thumbnail
        // index.
        imgUris.clear();
        ImageConfig config = new ImageConfig()
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .size(thumbWidth, thumbHeight);

        boolean hasGif = false;
        for (int i = 0; i < size; i++) {
            thumbViews[i].setOnClickListener(this);
            thumbViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Thumbnails load from thumbList, while the preview URI and the GIF check use
            // normalList at the same index.
            ImageLoader.display(thumbList.get(i), thumbViews[i], config);
            // 启动"图片查看页"需要的参数
            imgUris.add(i, new ImgUri("" + i, normalList.get(i)));

            // GIF detection is only a case-insensitive ".gif" suffix on the full-size URL.
            boolean isGif = !TextUtils.isEmpty(normalList.get(i)) && normalList.get(i).toLowerCase().endsWith(".gif");
            if (isGif) {
                addGifBadge(thumbViews[i]);
                hasGif = true;
            }
        }
        // Reset first so a reused view does not keep the flag from a previous item.
        setTag(MomentIdRes.feed_contient_has_gif, false);
        // GIF动图循环播放
        if (hasGif) {
            setTag(MomentIdRes.feed_contient_has_gif, true);
            // The URL lists are copied only when some image is a GIF, and refreshPhotoList passes
            // them to the looper.
            thumbnailUrls.clear();
            thumbnailUrls.addAll(thumbList);
            normalUrls.clear();
            normalUrls.addAll(normalList);
        }

        // GIF looping starts immediately only when the host activity is one of the single-moment
        // screens.
        if (activity != null && (activity instanceof SingleMomentActivity2 || activity instanceof SingleMomentActivity)) {
            this.refreshPhotoList();
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        // Must run before bindData: commentManager and textHelper are created here.
        super.setup(activity, contextWrapper);
        commentManager = new CommentParams();
        commentManager.listener = contextWrapper.commentListener;
        // Text spans act through commentManager, whose listener comes from the ContextWrapper.
        actionHandler = new SpanFactory(context, commentManager, null);
        textHelper = new FeedSpannableBuilder(context, actionHandler);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reachable only when bindData truncated this text and attached the listener.
        if (id == MomentIdRes.content_text) {
            openFeedItem(feedItem, feedItem.f_gameId, feedItem.f_feedId);
            return;
        }

        if (id == MomentIdRes.forward_content_text) {
            FeedItem showFeed = feedItem;
            // For forwarded items (type 7), the body text belongs to the forwarded feed, so that
            // feed's id is opened.
            if (feedItem.f_type == 7) {
                showFeed = feedItem.forwardFeed;
            }
            openFeedItem(feedItem, feedItem.f_gameId, showFeed.f_feedId);
            return;
        }

        if (id == MomentIdRes.reported_feed_root) {
            // The root is tappable even on plain items; without a forwarded feed the tap does
            // nothing.
            if (feedItem.forwardFeed == null) {
                return;
            }
            openFeedItem(feedItem, feedItem.f_gameId, feedItem.forwardFeed.f_feedId);
            return;
        }

        // Any other id is a thumbnail. Example: id 10003 gives index 3, so the preview opens at
        // the fourth image.
        int index = view.getId() - 10000;

        ImagePreviewRouter.openPreview(context, index, false, imgUris);

        StatEventReporter.reportPhotoPreview();//打开图片预览页
    }

    public void refreshPhotoList() {
        // Returns early when no thumbnails have been laid out yet.
        if (thumbViews == null) {
            return;
        }

        // 当前容器已在循环播放GIF时不再重复启动
        if(ContentGifLooper.getInstance().getContainer() == photoContainer){
            return;
        }

        ArrayList<ImageView> gifIVs = new ArrayList<ImageView>();
        for (ImageView iv : thumbViews) {
            gifIVs.add(iv);
        }
        // The looper gets every thumbnail view in grid order, with the URL lists saved in
        // layoutThumbnails.
        ContentGifLooper.getInstance().start(photoContainer, gifIVs, thumbnailUrls, normalUrls);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;
        commentManager.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // The view is reused across items, so old thumbnails and badges are removed before the new
        // grid is built.
        photoContainer.removeAllViews();
        // Click listeners are cleared and re-added only when text is truncated, so untruncated
        // text does not open the feed.
        forwardTextView.setOnClickListener(null);
        contentTextView.setOnClickListener(null);

        PhotoForm photoForm;
        SpannableStringBuilder contentText;
        // A forwarded item shows its own MomentText in forwardTextView, while the photos and
        // name-prefixed body come from forwardFeed's PhotoForm.
        if (feedItem.f_type == 7) {
            //转发的图文
            MomentText forwardForm = (MomentText) feedItem.contentForm;
            SpannableStringBuilder forwardText = textHelper.buildContent(forwardTextView, forwardForm.text, feedItem);
            if (!TextUtils.isEmpty(forwardText)) {
                forwardTextView.setVisibility(VISIBLE);
                // Example: if maxTextLength is 100 and the text is 150 chars, chars 100 to 149 are
                // deleted, moreText is appended, and the view becomes clickable.
                if(forwardText.length() > maxTextLength) {
                    forwardText.delete(maxTextLength, forwardText.length());
                    forwardText.append(moreText);
                    forwardTextView.setOnClickListener(this);
                }
                forwardTextView.setText(forwardText);
                forwardTextView.setMovementMethod(new SpanTouchMovement());
            } else {
                forwardTextView.setText("");
                forwardTextView.setVisibility(GONE);
            }

            FeedItem forwardFeed = feedItem.forwardFeed;
            photoForm = (PhotoForm) forwardFeed.contentForm;
            contentText = textHelper.buildContentWithName(contentTextView, photoForm.text, forwardFeed);
        } else {
            //图文
            forwardTextView.setVisibility(GONE);
            photoForm = (PhotoForm) feedItem.contentForm;
            contentText = textHelper.buildContent(contentTextView, photoForm.text, feedItem);
        }

        if (!TextUtils.isEmpty(contentText)) {
            contentTextView.setVisibility(VISIBLE);
            if(contentText.length() > maxTextLength) {
                contentText.delete(maxTextLength, contentText.length());
                contentText.append(moreText);
                contentTextView.setOnClickListener(this);
            }
            contentTextView.setText(contentText);
            contentTextView.setMovementMethod(new SpanTouchMovement());
        } else {
            contentTextView.setText("");
            contentTextView.setVisibility(GONE);
        }

        // An empty thumbnail list skips the layout, so the container stays empty after
        // removeAllViews.
        if (photoForm.thumbnail.size() > 0) {
            layoutThumbnails(photoForm.thumbnail.size(), photoForm.width, photoForm.height,
                    photoForm.thumbnail, photoForm.normal);
        }
    }
}
