/*
 * Shows a feed item's text, an optional forwarding text and a grid of up to nine photos, and sends
 * taps either to the feed detail or to an image preview. setup must run first, because it creates
 * the text builder and comment parameters that bindData uses. For forwards (f_type 7), bindData
 * shows the forwarder's words in forwardText and takes text and photos from the forwarded feed.
 * bindPhotos then sizes and places one ImageView per photo in imageContainer, giving each the id
 * 10000 plus its index, which onClick turns back into a preview position. Whether any photo is a
 * GIF is stored as a view tag, and the URL lists are handed to the shared ContentGifLooper.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentGifLooper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字，照片视图
 */

public class ContentPhotoView extends ContentBaseView<FeedItem> implements View.OnClickListener {

    private Context context = null;
    private RelativeLayout imageContainer = null;
    private TextView contentText = null;
    private ViewGroup photoContainer = null;
    private TextView forwardText = null;
    /**
     * Rebuilt on each bindPhotos call to hold exactly one view per photo, in display order, so
     * index i matches id 10000 + i.
     */
    private ImageView[] photoViews = null;
    /**
     * Refreshed from the bound feed's lists only when at least one photo is a GIF; these are the
     * URLs passed to ContentGifLooper.
     */
    private List thumbnailUrls = new ArrayList();
    private List normalUrls = new ArrayList();
    /**
     * Preview entries in photo order; a tapped photo's index selects its entry here.
     */
    private ArrayList imgUris = new ArrayList();
    private FeedItem currentFeed;
    private int imageHeight = 0;
    private int imageWidth = 0;
    private int badgeWidth = DensityUtils.dpToPx(AppContextHolder.getContext(), 24.0F);
    private int badgeHeight = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
    /**
     * Width of the photo grid; every row's cell size and the single-image size are derived from
     * it.
     */
    private int maxWidth;
    private int imageSpacing;
    /**
     * Side of one cell in a two-column row, e.g. maxWidth 1000 and spacing 10 give (1000 - 10) / 2
     * = 495.
     */
    private int halfCellSize;
    private float labelSize = AppContextHolder.getContext().getResources().getDimension(ViewIds.viewIdB);
    /**
     * Set by calculateSingleImageSize when a single photo is too wide or too tall to show at its
     * own aspect ratio and has been cropped to a fixed box.
     */
    private boolean isLongImage = false;
    private CiecleLabelSimpView circleLabelView;

    private CommentParams commentPresenter;
    private FeedSpannableBuilder textFormatter;
    private SpanFactory actionHelper;

    public ContentPhotoView(Context context, boolean darkMode) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(MomentIdRes.l0, this, true);
        imageContainer = root.findViewById(MomentResIds.resIdW7);
        forwardText = root.findViewById(MomentResIds.resIdLia);
        contentText = root.findViewById(MomentResIds.resIdLga);
        photoContainer = root.findViewById(MomentResIds.resIdK4);
        photoContainer.setOnClickListener(this);
        circleLabelView = root.findViewById(MomentResIds.resIdD3);

        // In dark mode the photo area gets a background drawable, with the vertical padding three
        // times the horizontal one.
        if (darkMode) {
            photoContainer.setBackground(this.context.getResources().getDrawable(DrawableIds.drawableIdUpperP));
            int padding = this.context.getResources().getDimensionPixelSize(ViewIds.viewIdO);
            int paddingSide = padding / 3;
            photoContainer.setPadding(paddingSide, padding, paddingSide, padding);
        } else {
            photoContainer.setBackground(null);
            photoContainer.setPadding(0, 0, 0, 0);
        }
        // Uses the value returned by DeviceInfoUtils.getStatusBarHeight, less 16dp on each side.
        maxWidth = (DeviceInfoUtils.getStatusBarHeight(this.context) - DensityUtils.dpToPx(this.context, 16.0F) * 2);
        imageSpacing = this.context.getResources().getDimensionPixelSize(ViewIds.viewIdU);
        halfCellSize = (maxWidth - imageSpacing) / 2;
    }

    /**
     * The badge is pinned to the image's bottom-right corner through the image's id, so the image
     * needs its id set before this call.
     */
    private void addGifBadge(ImageView image) {
        if (image == null)
            return;
        ImageView gifBadge = new ImageView(context);
        gifBadge.setImageResource(DrawableIds.drawableIdUpperQ);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(badgeWidth, badgeHeight);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
        imageContainer.addView(gifBadge, params);
    }

    private void addPlayBadge(ImageView image) {
        if (image == null) {
            return;
        }
        ImageView playIcon = new ImageView(context);
        playIcon.setImageResource(DrawableIds.drawableIdUpperU);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(badgeWidth, badgeHeight);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
        imageContainer.addView(playIcon, params);
    }

    /**
     * Adds rowColumnCount equal square cells for photoViews[startIndex ...]. Cells after the first
     * are chained to the left neighbour's id, and the first cell of a later row sits below
     * aboveViewId, which must be the first cell of the previous row.
     */
    private void layoutImageRow(int rowColumnCount, int startIndex, int aboveViewId) {
        int rowHeight = startIndex;
        int rowWidth = rowColumnCount;
        // Skips the row when it would run past the array: startIndex + rowColumnCount must not
        // exceed photoViews.length.
        if (rowHeight >= photoViews.length - (rowWidth - 1) ||
                rowHeight < 0) {
            return;
        }
        // Checked separately because with zero columns the bound above becomes length + 1 and
        // would not stop the row.
        if (rowWidth == 0) {
            return;
        }
        // Columns share the width minus the gaps between them, e.g. maxWidth 1000, spacing 10 and
        // three columns give (1000 - 20) / 3 = 326.
        int cellSize = (maxWidth - imageSpacing * (rowWidth - 1)) / rowWidth;
        for (int i = 0; i < rowWidth; i++) {
            int viewIndex = rowHeight + i;
            // The id equals 10000 plus the photo index; onClick and the RIGHT_OF rules below
            // depend on this numbering.
            int viewId = 10000 + rowHeight + i;
            ImageView imageView = new ImageView(context);
            imageView.setId(viewId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
            if (i == 0) {
                // The first cell of the first row has no rules, so it sits at the container's
                // top-left.
                if (rowHeight > 0) {
                    params.addRule(RelativeLayout.BELOW, aboveViewId);
                    params.addRule(RelativeLayout.ALIGN_LEFT, aboveViewId);
                    params.topMargin = imageSpacing;
                }
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, viewId - 1);
                params.leftMargin = imageSpacing;
            }
            imageView.setLayoutParams(params);
            photoViews[viewIndex] = imageView;
            imageContainer.addView(imageView);
        }
    }

    /**
     * Uses imageWidth and imageHeight, so calculateSingleImageSize must run before it.
     */
    private void setupSingleImage() {
        photoViews[0] = new ImageView(context);
        photoViews[0].setId(10000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        photoViews[0].setLayoutParams(params);
        imageContainer.addView(photoViews[0], params);
    }

    /**
     * Chooses the box for a lone photo from its pixel size. Landscape images fill maxWidth, and
     * portrait images fill half the row minus the gap. Very wide or very tall images get a fixed
     * box and are marked long. Example: 1000x500 with maxWidth 900 gives ratio 0.5 and a 900x450
     * box.
     */
    private void calculateSingleImageSize(int width, int height) {
        isLongImage = false;
        // Unknown or square sizes fall back to a two-column cell, which also avoids dividing by
        // zero in the ratio below.
        if (width == 0 || height == 0 || width == height) {
            imageWidth = halfCellSize;
            imageHeight = halfCellSize;
            return;
        }
        imageWidth = width;
        imageHeight = height;
        float ratio = height * 1.0f / width;
        if (width > height) {
            if (width >= maxWidth) {
                imageWidth = maxWidth;
                // wider than 1.5 times a 16:9 frame
                if (width * 1.0 / height > 1.7777778F * 1.5) {
                    // A wide image gets the height of a three-column cell, e.g. maxWidth 900 and
                    // spacing 10 give (900 - 20) / 3 = 293.
                    imageHeight = (maxWidth - imageSpacing * 2) / 3;
                    isLongImage = true;
                    return;
                } else {
                    imageHeight = (int) (imageWidth * ratio);
                }
            } else {
                // Narrower landscape images are scaled up to the full width at their own ratio,
                // and the long-image check is not applied to them.
                imageWidth = maxWidth;
                imageHeight = (int) (imageWidth * ratio);
            }
        } else {
            imageWidth = (maxWidth - imageSpacing) / 2;
            // taller than 1.5 times a 9:16 frame
            if (height * 1.0 / width > 1.7777778F * 1.5) {
                // A tall image is cropped to a box as high as the grid is wide; for example
                // 300x900 has ratio 3 > 2.67.
                imageHeight = maxWidth;
                isLongImage = true;
                return;
            } else {
                imageHeight = (int) (imageWidth * ratio);
            }
        }
    }

    /**
     * Creates the cells for photoCount photos, loads their thumbnails, and records the full-size
     * links for preview. thumbLinks and normalLinks must each hold at least photoCount entries.
     */
    private void bindPhotos(int photoCount, int imgWidth, int imgHeight, List<String> thumbLinks, List<String> normalLinks) {
        photoViews = new ImageView[photoCount];
        imageWidth = halfCellSize;
        imageHeight = halfCellSize;

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(this.imageContainer.getLayoutParams());
        containerParams.addRule(RelativeLayout.BELOW, MomentResIds.resIdLga);
        boolean hasGif = false;
        // Row patterns by count: 2 and 3 in one row; 4 as 2+2; 5 as 2+3; 6 as 3+3; 7 as 2+2+3; 8
        // as 2+3+3; 9 as 3+3+3. Each later row hangs below the first cell of the row before it.
        switch (photoCount) {
            case 1:
                calculateSingleImageSize(imgWidth, imgHeight);
                setupSingleImage();
                // A long single photo that is not a GIF gets the play badge instead of the GIF
                // badge.
                if (isLongImage && !((String) normalLinks.get(0)).toLowerCase().endsWith(".gif")) {
                    addPlayBadge(photoViews[0]);
                }
                break;
            case 2:
                layoutImageRow(2, 0, 0);
                break;
            case 3:
                layoutImageRow(3, 0, 0);
                break;
            case 4:
                layoutImageRow(2, 0, 0);
                layoutImageRow(2, 2, 10000);
                break;
            case 5:
                layoutImageRow(2, 0, 0);
                layoutImageRow(3, 2, 10000);
                break;
            case 6:
                layoutImageRow(3, 0, 0);
                layoutImageRow(3, 3, 10000);
                break;
            case 7:
                layoutImageRow(2, 0, 0);
                layoutImageRow(2, 2, 10000);
                layoutImageRow(3, 4, 10002);
                break;
            case 8:
                layoutImageRow(2, 0, 0);
                layoutImageRow(3, 2, 10000);
                layoutImageRow(3, 5, 10002);
                break;
            case 9:
                layoutImageRow(3, 0, 0);
                layoutImageRow(3, 3, 10000);
                layoutImageRow(3, 6, 10003);
                break;
            default:
                break;
        }
        // Cleared because entries are added by index, so leftovers from an earlier feed would
        // shift positions.
        imgUris.clear();
        for (int i = 0; i < photoCount; i++) {
            photoViews[i].setOnClickListener(this);
            photoViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImage(thumbLinks.get(i), photoViews[i], ImageOptions.placeholderOptions);
            imgUris.add(i, new ImgUri(i + "", normalLinks.get(i)));
            // GIF detection works only from the full-size link's extension, ignoring case.
            if (!TextUtils.isEmpty((CharSequence) normalLinks.get(i)) && ((String) normalLinks.get(i)).toLowerCase().endsWith(".gif")) {
                addGifBadge(photoViews[i]);
                hasGif = true;
            }
        }
        // The tag is reset to false on every bind, so it reflects only the current feed.
        setTag(MomentResIds.resIdS3, false);
        if (hasGif) {
            setTag(MomentResIds.resIdS3, true);
            thumbnailUrls.clear();
            thumbnailUrls.addAll(thumbLinks);
            normalUrls.clear();
            normalUrls.addAll(normalLinks);
        }
        // On single-moment screens the GIF looper is started right away for this section.
        if (activity != null && (activity instanceof SingleMomentActivity2 || activity instanceof SingleMomentActivity)) {
            syncSectionPhotos();
        }
    }

    /**
     * Colours the first match of highlightText, ignoring case. The new text is built from the
     * plain string, so it keeps only the highlight span, and the text is left unchanged when there
     * is no match.
     */
    private void highlightContentText(int highlightColor, String highlightText) {
        String content = contentText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int startIndex = content.toLowerCase().indexOf(highlightText.toLowerCase());
            if (startIndex != -1) {
                builder.setSpan(new ForegroundColorSpan(highlightColor), startIndex, startIndex + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(builder);
            }
        }
    }

    private void highlightForwardText(int highlightColor, String highlightText) {
        String content = forwardText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int startIndex = content.toLowerCase().indexOf(highlightText.toLowerCase());
            if (startIndex != -1) {
                builder.setSpan(new ForegroundColorSpan(highlightColor), startIndex, startIndex + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                forwardText.setText(builder);
            }
        }
    }

    /**
     * Builds the comment parameters and text builder that bindData needs, so it must be called
     * before any bind.
     */
    @Override
    public void setup(Activity activity2, ContextWrapper contextWrapper2) {
        super.setup(activity2, contextWrapper2);
        commentPresenter = new CommentParams();
        commentPresenter.listener = contextWrapper2.commentListener;
        actionHelper = new SpanFactory(context, commentPresenter, null);
        textFormatter = new FeedSpannableBuilder(context, actionHelper);
    }

    /**
     * Does nothing for an empty term; otherwise it highlights the term in both text views.
     */
    @Override
    public void onExtraData(int highlightColor, String highlightText) {
        if (TextUtils.isEmpty(highlightText)) {
            return;
        }
        if (contentText != null) {
            highlightContentText(highlightColor, highlightText);
        }
        if (forwardText != null) {
            highlightForwardText(highlightColor, highlightText);
        }
    }

    public void syncSectionPhotos() {
        // Returns early when nothing is bound, or when the looper already holds this container, so
        // it is not restarted for the same section.
        if (photoViews == null || ContentGifLooper.getInstance().getContainer() == imageContainer) {
            return;
        }
        List photoList = new ArrayList();
        photoList.addAll(Arrays.asList(photoViews));
        ContentGifLooper.getInstance().start(this.imageContainer, photoList, thumbnailUrls, normalUrls);
    }

    /**
     * forwardText gets this listener only when its text was cut short, and photo cells get it from
     * bindPhotos. The content text and the photo container open a feed unless sourceType is 3.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MomentResIds.resIdLia) {
            openFeedItem(currentFeed, currentFeed.f_gameId, currentFeed.f_feedId);
            FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId, currentFeed, AppActionType.CLICK);
        } else if (viewId == MomentResIds.resIdLga) {
            if (contextWrapper.sourceType != 3) {
                long displayFeedId = currentFeed.f_feedId;
                // For a forward, a tap on the content text opens the forwarded feed, because that
                // text belongs to it.
                if (currentFeed.f_type == 7) {
                    displayFeedId = currentFeed.forwardFeed.f_feedId;
                }
                openFeedItem(currentFeed, currentFeed.f_gameId, displayFeedId);
                FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId, currentFeed, AppActionType.CLICK);
            }
        } else if (viewId != MomentResIds.resIdK4) {
            // Photo ids start at 10000, so the id minus 10000 is the index into imgUris.
            int imgPos = v.getId() - 10000;
            ImagePreviewRouter.openPreview(context, imgPos, false, imgUris);
            StatEventReporter.reportPhotoClick();
        } else if (contextWrapper.sourceType != 3) {
            // The container opens the forwarded feed when there is one, and the item's own feed
            // otherwise.
            long topFeedId = currentFeed.forwardFeed == null ? currentFeed.f_feedId : currentFeed.forwardFeed.f_feedId;
            openFeedItem(currentFeed, currentFeed.f_gameId, topFeedId);
            FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId, currentFeed, AppActionType.CLICK);
        }
    }

    /**
     * Rebinds this reused view to feedItem, clearing the previous item's photos, badges and text
     * listeners first.
     */
    @Override
    public void bindData(FeedItem feedItem) {
        PhotoForm feedForm;
        this.currentFeed = feedItem;
        // Runs before anything else here, so setup must already have created commentPresenter.
        commentPresenter.setTimeRange(currentFeed.f_feedId, currentFeed.f_userId);
        this.imageContainer.removeAllViews();
        this.forwardText.setOnClickListener(null);
        this.contentText.setOnClickListener(null);
        SpannableStringBuilder cText = null;


        // For type 7, contentForm is read as the forwarder's MomentText, and the forwarded feed's
        // PhotoForm supplies the main text and photos.
        if (feedItem.f_type == 7) {
            MomentText momentText = (MomentText) feedItem.contentForm;
            SpannableStringBuilder fText = textFormatter.buildContent(this.forwardText, momentText.text, feedItem);
            if (!TextUtils.isEmpty(fText)) {
                this.forwardText.setVisibility(VISIBLE);
                // Text longer than maxTextLength is cut and ends with moreText, e.g. 150
                // characters with a limit of 100 keep the first 100. Only then does the forward
                // text become clickable.
                if (fText.length() > maxTextLength) {
                    fText.delete(maxTextLength, fText.length());
                    fText.append(moreText);
                    this.forwardText.setOnClickListener(this);
                }
                this.forwardText.setText(fText);
                this.forwardText.setMovementMethod(new SpanTouchMovement());
            } else {
                this.forwardText.setText("");
                this.forwardText.setVisibility(GONE);
            }
            circleLabelView.bindFeed(feedItem.forwardFeed);
            feedForm = (PhotoForm) feedItem.forwardFeed.contentForm;
            if (feedForm != null) {
                cText = textFormatter.buildContentWithName(contentText, feedForm.text, feedItem.forwardFeed);
            }
        } else {
            this.forwardText.setVisibility(GONE);
            feedForm = (PhotoForm) feedItem.contentForm;
            if (feedForm != null) {
                cText = textFormatter.buildContent(contentText, feedForm.text, feedItem);
            }
        }

        // The same cut is applied to the main text, but unlike the forward text it stays clickable
        // whether or not it was shortened.
        if (!TextUtils.isEmpty(cText)) {
            this.contentText.setVisibility(VISIBLE);
            if (cText.length() > maxTextLength) {
                cText.delete(maxTextLength, cText.length());
                cText.append(moreText);
            }
            this.contentText.setOnClickListener(this);
            this.contentText.setText(cText);
            this.contentText.setMovementMethod(new SpanTouchMovement());
        } else {
            this.contentText.setText("");
            this.contentText.setVisibility(GONE);
        }

        // Photos are laid out only when the form has at least one thumbnail, and the count comes
        // from the thumbnail list.
        if (feedForm != null && feedForm.thumbnail.size() > 0) {
            bindPhotos(feedForm.thumbnail.size(), feedForm.width, feedForm.height, feedForm.thumbnail, feedForm.normal);
        } else {
            photoViews = null;
            setTag(MomentResIds.resIdS3, false);
            thumbnailUrls.clear();
            normalUrls.clear();
        }
    }

}
