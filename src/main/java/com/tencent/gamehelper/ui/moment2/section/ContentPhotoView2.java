/*
 * Shows one feed card: optional title, body text, a forwarding caption, a grid of one to nine
 * photos and an optional vote list. bind takes the FeedItem, or its forwardFeed when f_type is 7,
 * as the source of the PhotoForm. It builds styled text through FeedSpannableBuilder, then calls
 * bindPhotos to lay out the thumbnails and record one ImgUri per photo for the preview screen.
 * setup must run before bind, because bind uses commentController and textFormatter. GIF playback
 * is handed to the shared ContentGifLooper, keyed by photoContainer, through refreshPreview.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.ui.widget.image.ExtendImageView;
import com.tencent.bible.utils.ViewUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.VoteBinder;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.section.ContentGifLooper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.util.MomentContextUtil;
import com.tencent.gamehelper.ui.selectimage.SquaredImageView;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is rebound to many feeds. bindPhotos resets every photo cell's visibility and
 * clears imgUris on each call, and bind re-sets or hides every text view, so the visible state
 * reflects only the latest FeedItem.
 */
public class ContentPhotoView2 extends AbsContentView implements View.OnClickListener{
    private Context context = null;
    private ExpandableTextView contentText = null;
    private TextView titleText = null;
    private ExpandableTextView forwardText = null;
    private CiecleLabelSimpView labelView;
    private SpanFactory photoActions;
    private CommentParams commentController;
    private FeedSpannableBuilder textFormatter;
    private int maxWidth;
    private int itemWidth;
    private int photoSpacing;
    private FeedItem feedItem;
    private ViewGroup photoContainer;
    private TextView moreCountText;
    private SquaredImageView moreCountOverlay;
    private RecyclerView voteList;
    private int contentTopMargin;

    /**
     * Refilled on every bindPhotos call, and handed to ContentGifLooper together with
     * photoImageViews.
     */
    private List<String> thumbnailUrls = new ArrayList<>();
    private List<String> normalUrls = new ArrayList<>();

    /**
     * Holds one entry per loadPhoto call, in load order, including cells that stay invisible. Its
     * positions match photo indices, so the index tag read in onClick selects the right entry.
     */
    private ArrayList<ImgUri> imgUris = new ArrayList<>();
    /**
     * Start at itemWidth on each bindPhotos call and are overwritten by computeSingleSize when
     * there is exactly one photo.
     */
    private int singleHeight = 0;
    private int singleWidth = 0;

    private int iconSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 24);
    private int iconMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 16);

    private float titleTextSize = AppContextHolder.getContext()
            .getResources()
            .getDimension(ViewIds.momentTextSize);

    /**
     * Set by computeSingleSize from the aspect ratio and read by bindPhotos to choose the single
     * photo's badge.
     */
    private boolean isLongImage = false;

    /**
     * bindPhotos treats each photo cell's parent as its row. Every third cell (index 2, 5, 8) is
     * where a row whose cells all stayed hidden is collapsed.
     */
    private ViewGroup[] photoRows = new ViewGroup[3];

    private SquaredImageView[] photoViews = new SquaredImageView[9];
    /**
     * Replaced by a new array sized to the photo count on every bindPhotos call. Slots for photos
     * that loadPhoto never receives stay null.
     */
    private ImageView[] photoImageViews = null;
    private ExtendImageView singlePhoto;
    /**
     * Caps how many times applyInfoText re-arms setTextAfterLayout while the width is still zero.
     * It is one field shared by contentText and forwardText, and it resets to 0 as soon as a post
     * sees a measured width.
     */
    private int retryCount = 0;
    /**
     * Mirrors the last bindPhotos result, so onVisibilityChanged restarts GIF looping only for
     * cards that have a GIF.
     */
    private boolean hasGif = false;

    public ContentPhotoView2(Context context, boolean showContainer) {
        super(context);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(MomentIdRes.contentPhotoView, this, true);

        forwardText = (ExpandableTextView)view.findViewById(MomentResIds.forwardText);
        contentText = (ExpandableTextView)view.findViewById(MomentResIds.contentText);
        titleText = (TextView)view.findViewById(MomentResIds.titleText);
        contentTopMargin = ((RelativeLayout.LayoutParams)contentText.getLayoutParams()).topMargin;
        contentContainer = view.findViewById(MomentResIds.contentContainer);
        contentContainer.setOnClickListener(this);
        labelView = view.findViewById(MomentResIds.labelView);

        // The boxed style pads a third as much horizontally as vertically. For example,
        // forwardPadding 30px gives padding 10, 30, 10, 30.
        if(showContainer) {
            contentContainer.setBackground(context.getResources().getDrawable(DrawableIds.forwardBackground));
            int padding = context.getResources().getDimensionPixelSize(ViewIds.forwardPadding);
            contentContainer.setPadding(padding/3, padding, padding/3, padding);
        } else {
            contentContainer.setBackground(null);
            contentContainer.setPadding(0,0,0,0);
        }

        // Example: a 1080px screen at density 3 gives maxWidth 1080 - 48*2 = 984. With
        // photoSpacing 6 the two-column itemWidth is (984 - 6) / 2 = 489.
        maxWidth = DeviceInfoUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 16) * 2;
        photoSpacing = context.getResources().getDimensionPixelSize(ViewIds.photoSpacing);
        itemWidth = (maxWidth - photoSpacing) / 2;

        photoContainer = view.findViewById(MomentResIds.photoContainer);
        moreCountText = view.findViewById(MomentResIds.moreCountText);
        moreCountOverlay = view.findViewById(MomentResIds.moreCountOverlay);

        photoRows[0] = view.findViewById(MomentResIds.photoRow1);
        photoRows[1] = view.findViewById(MomentResIds.photoRow2);
        photoRows[2] = view.findViewById(MomentResIds.photoRow3);

        photoViews[0] = view.findViewById(MomentResIds.photo1);
        photoViews[1] = view.findViewById(MomentResIds.photo2);
        photoViews[2] = view.findViewById(MomentResIds.photo3);
        photoViews[3] = view.findViewById(MomentResIds.photo4);
        photoViews[4] = view.findViewById(MomentResIds.photo5);
        photoViews[5] = view.findViewById(MomentResIds.photo6);
        photoViews[6] = view.findViewById(MomentResIds.photo7);
        photoViews[7] = view.findViewById(MomentResIds.photo8);
        photoViews[8] = view.findViewById(MomentResIds.photo9);

        // All nine cells share this listener. Their ids match none of the text ids, so onClick
        // sends them to the photo branch.
        for(int j = 0; j < photoViews.length; ++j) {
            photoViews[j].setOnClickListener(this);
        }
        singlePhoto = (ExtendImageView)view.findViewById(MomentResIds.singlePhoto);
        singlePhoto.setOnClickListener(this);
        // photo index tag, read back in onClick to open the preview
        ViewUtils.setViewTag(singlePhoto, MomentResIds.photoContainer, 0);

        voteList = (RecyclerView)view.findViewById(MomentResIds.voteList);
    }

    /**
     * Waits for exactly one global layout pass. If the view then has a width it calls
     * applyInfoText again; otherwise the attempt ends. The listener is removed after its first
     * callback either way.
     */
    private void setTextAfterLayout(final TextView textView,
                                    final SpannableStringBuilder spannable) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("updateInfoText", "updateInfoText ....==" + textView.getWidth());
                if (textView.getWidth() > 0) {
                    applyInfoText(textView, spannable);
                }
                //移除全局监听
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Every call stores the view in photoImageViews and appends an ImgUri whose id is the index as
     * a string, whatever total is. Displaying the thumbnail, tagging the index and setting the GIF
     * badge happen only when total <= 0 or _index < total. For example, bindPhotos passes total 3
     * for an index 3 photo, so that photo gets an ImgUri but no image or tag. Returns true only
     * for an ExtendImageView whose normal URL ends in ".gif".
     */
    private boolean loadPhoto(boolean isThree, int total, ImageView imageView, String thumbnailUrl, String normalUrl, String originalUrl, long size, int _index) {
        boolean isGif = false;
        if(photoImageViews != null && photoImageViews.length > _index) {
            photoImageViews[_index] = imageView;
        }
        imgUris.add(new ImgUri(_index + "", normalUrl, originalUrl, size));
        if(total <= 0 || _index < total) {
            ImageLoader.displayImage(thumbnailUrl, imageView, ImageOptions.placeholderOptions);
            ViewUtils.setViewTag(imageView, MomentResIds.photoContainer, _index);
            if(imageView instanceof ExtendImageView) {
                ExtendImageView photoView = (ExtendImageView) imageView;
                // The check is a case-insensitive suffix match on the normal URL. The thumbnail
                // URL is never checked.
                if (!TextUtils.isEmpty(normalUrl) && normalUrl.toLowerCase().endsWith(".gif")) {
                    photoView.setOverlayImage(DrawableIds.gifBadge);
                    isGif = true;
                } else {
                    photoView.setOverlayImage(0);
                }
            }
        }
        return isGif;
    }

    /**
     * The long-image badge takes priority. When the image is neither long nor a GIF the badge is
     * cleared. A GIF that is not long keeps the badge loadPhoto already set.
     */
    private void setOverlayIcon(ImageView imageView, boolean isLongImage, boolean isGif) {
        if(imageView != null && imageView instanceof ExtendImageView) {
            ExtendImageView photoView = (ExtendImageView)imageView;
            if(isLongImage) {
                photoView.setOverlayImage(DrawableIds.longImageBadge);
            } else if(!isGif){
                photoView.setOverlayImage(0);
            }
        }
    }

    /**
     * The three photo lists and originalSize must each hold at least origCount entries, since
     * every loaded index is read with get. There are three layouts: one photo, exactly four
     * photos, and any other count filling up to the first nine cells. Each ends with the "+N"
     * overlay step and a refreshPreview call.
     */
    private void bindPhotos(int origCount, int w, int h, List<String> thumbnails, List<String> normalList, List<String> origList, List<Long> originalSize) {
        boolean isSingleMomentActivity = MomentContextUtil.INSTANCE.isSingleMomentActivity(getContext());
        boolean isInfoMoment = contextWrapper.momentIncomeType == 11;

        // For more than nine photos only the first nine slots are filled by the loop, and the rest
        // stay null.
        photoImageViews = new ImageView[origCount];
        singleHeight = itemWidth;
        singleWidth = itemWidth;

        // Everything is hidden first so that cells and rows shown for the previous feed cannot
        // leak into this one.
        singlePhoto.setVisibility(View.GONE);
        for(ViewGroup view : photoRows) {
            view.setVisibility(View.GONE);
        }

        for(SquaredImageView view : photoViews) {
            view.setVisibility(View.GONE);
        }
        imgUris.clear();
        int singleIndex = 0;
        boolean isGif = false;
        if(origCount == 1) {
            singlePhoto.setVisibility(View.VISIBLE);
             // Sizing runs before loading so the thumbnail is displayed into the final layout
             // size. total 0 makes loadPhoto always display.
             computeSingleSize(w, h);
            isGif = loadPhoto(false, 0, singlePhoto, thumbnails.get(singleIndex), normalList.get(singleIndex), origList.get(singleIndex), originalSize.get(singleIndex), singleIndex);
            // A GIF suppresses the long-image badge, so a tall GIF keeps its GIF badge.
            setOverlayIcon(singlePhoto, isLongImage && !isGif, isGif);
        } else if(origCount == 4) {
            photoViews[0].setVisibility(View.VISIBLE);
            photoViews[1].setVisibility(View.VISIBLE);
            // Outside SingleMomentActivity the four photos go to cells 0 to 3. Only row 0 is
            // shown, with cells 0 to 2 visible.
            if(!isSingleMomentActivity) {
                photoViews[2].setVisibility(View.VISIBLE);
                photoViews[3].setVisibility(View.INVISIBLE);
                photoViews[4].setVisibility(View.INVISIBLE);
                photoViews[5].setVisibility(View.INVISIBLE);

                photoRows[0].setVisibility(View.VISIBLE);
                photoRows[1].setVisibility(View.GONE);
                photoRows[2].setVisibility(View.GONE);

                SquaredImageView[] subViews = {photoViews[0], photoViews[1], photoViews[2], photoViews[3]};
                for (int _index = 0; _index < subViews.length; ++_index) {
                    if(loadPhoto(_index == 2, 4, subViews[_index], thumbnails.get(_index), normalList.get(_index), origList.get(_index), originalSize.get(_index), _index)) {
                        isGif = true;
                    }
                }
            } else {
                // In a SingleMomentActivity with momentIncomeType 11, cells 0 to 2 of row 0 are
                // shown. Otherwise a two-by-two grid uses cells 0, 1, 3 and 4, and cells 2 and 5
                // stay INVISIBLE so they still take up their column space.
                if(isInfoMoment) {
                    photoViews[2].setVisibility(View.VISIBLE);
                    photoViews[3].setVisibility(View.INVISIBLE);
                    photoViews[4].setVisibility(View.INVISIBLE);
                    photoViews[5].setVisibility(View.INVISIBLE);

                    photoRows[0].setVisibility(View.VISIBLE);
                    photoRows[1].setVisibility(View.GONE);
                } else {
                    photoViews[2].setVisibility(View.INVISIBLE);
                    photoViews[3].setVisibility(View.VISIBLE);
                    photoViews[4].setVisibility(View.VISIBLE);
                    photoViews[5].setVisibility(View.INVISIBLE);

                    photoRows[0].setVisibility(View.VISIBLE);
                    photoRows[1].setVisibility(View.VISIBLE);
                }
                photoRows[2].setVisibility(View.GONE);

                // Maps photo i to a cell. In the two-by-two case photos 0, 1, 2, 3 land in cells
                // 0, 1, 3, 4.
                SquaredImageView[] subViews = new SquaredImageView[4];
                if(isInfoMoment) {
                    subViews[0] = photoViews[0];
                    subViews[1] = photoViews[1];
                    subViews[2] = photoViews[2];
                    subViews[3] = photoViews[3];
                } else {
                    subViews[0] = photoViews[0];
                    subViews[1] = photoViews[1];
                    subViews[2] = photoViews[3];
                    subViews[3] = photoViews[4];
                }

                for (int _index = 0; _index < subViews.length; ++_index) {
                    boolean isThree = _index == 2;
                    if(loadPhoto(isThree, 4, subViews[_index], thumbnails.get(_index), normalList.get(_index), origList.get(_index), originalSize.get(_index), _index)) {
                        isGif = true;
                    }
                }
            }
        } else {
            // Runs over all nine cells so every cell gets a visibility. Cells beyond origCount
            // become INVISIBLE rather than GONE, which keeps the columns aligned in a partly
            // filled row.
            for (int _index = 0; _index < 9; ++_index) {
                SquaredImageView imageView = photoViews[_index];
                if (_index < origCount) {
                    boolean isThree = isInfoMoment && origCount > 3 && _index == 2;
                    // With momentIncomeType 11, photos from index 3 up stay invisible and are
                    // loaded with total 3. They undisplay but still add ImgUri entries, so the
                    // preview can page through all photos.
                    if(isInfoMoment && _index >= 3){
                        imageView.setVisibility(View.INVISIBLE);
                        loadPhoto(false, 3, imageView, thumbnails.get(_index), normalList.get(_index), origList.get(_index), originalSize.get(_index), _index);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        if(loadPhoto(isThree, origCount, imageView, thumbnails.get(_index), normalList.get(_index), origList.get(_index), originalSize.get(_index), _index)) {
                            isGif = true;
                        }
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                // A row is shown once any of its cells is visible, and on its last cell it is set
                // GONE if still not visible. Example: 5 photos make cells 0 to 4 visible, so rows
                // 0 and 1 show and row 2 stays GONE.
                ViewGroup vg = (ViewGroup)imageView.getParent();
                if(imageView.getVisibility() == View.VISIBLE) {
                    vg.setVisibility(View.VISIBLE);
                }
                if(_index %3 == 2 && vg.getVisibility() != View.VISIBLE) {
                    vg.setVisibility(View.GONE);
                }
            }
        }

        moreCountText.setVisibility(View.GONE);
        moreCountOverlay.setVisibility(View.GONE);

        // Outside SingleMomentActivity the grid shows one row at most. More than three photos add
        // a counter, for example 7 photos give "+4", over a partly transparent overlay (alpha 200
        // of 255).
        if(!isSingleMomentActivity) {
            if (origCount > 3) {
                String moreCount = "+" + (origCount - 3);
                moreCountText.setVisibility(View.VISIBLE);
                moreCountOverlay.setVisibility(View.VISIBLE);
                moreCountText.setText(moreCount);
                moreCountOverlay.setImageAlpha(200);
            }

            photoRows[1].setVisibility(View.GONE);
            photoRows[2].setVisibility(View.GONE);
        }

        // The tag records whether any displayed photo in this bind is a GIF.
        setTag(MomentResIds.gifTag, isGif);

        if(isGif) {
            hasGif = true;
            setTag(MomentResIds.gifTag, Boolean.TRUE);
        } else {
            hasGif = false;
        }
        thumbnailUrls.clear();
        thumbnailUrls.addAll(thumbnails);
        normalUrls.clear();
        normalUrls.addAll(normalList);
        // Runs on every bind, with or without a GIF, so the looper is pointed at this card's
        // current views; a looper still driving this card for its previous feed is released first.
        if (ContentGifLooper.getInstance().getContainer() == photoContainer) {
            ContentGifLooper.getInstance().release();
        }
        refreshPreview();
    }

    /**
     * Spannables shorter than 10 characters are applied at once. Longer ones are deferred with
     * post so the view's width can be checked first. If the width is still zero, the raw text is
     * shown and setTextAfterLayout is armed, at most twice in a row through retryCount. Once a
     * width exists, a new SpannableStringBuilder copy goes to the view. Null text or view does
     * nothing.
     */
    private void applyInfoText(final TextView textView, final SpannableStringBuilder spannable) {
        Log.d("updateInfoText", "updateInfoText ....");

        if (textView != null && spannable != null && spannable.length() >= 10) {
            post(new Runnable() {
                @Override
                public void run() {
                    // not measured yet: show the raw text and retry after the next layout
                    if (textView.getWidth() <= 0) {
                        textView.setText(spannable);
                        if(retryCount < 2) {
                            setTextAfterLayout(textView, spannable);
                            retryCount++;
                        }
                        return;
                    }
                    retryCount = 0;
                    SpannableStringBuilder copy = new SpannableStringBuilder(spannable);
                    if(textView instanceof ExpandableTextView) {
                        ((ExpandableTextView) textView).setExpandableText(copy);
                    } else {
                        textView.setText(copy);
                    }
                }
            });
        } else if (textView != null && spannable != null) {
            if(textView instanceof ExpandableTextView) {
                ((ExpandableTextView) textView).setExpandableText(spannable);
            } else {
                textView.setText(spannable);
            }
        }
    }

    /**
     * Colors only the first case-insensitive match of extra in contentText. Example: content
     * "Hello World" with extra "world" gives index 6 and spans characters 6 to 11. With no match,
     * or with empty content, the text is left as is.
     */
    private void highlightContent(int color, String extra) {
        CharSequence content = contentText.getText();
        if(!TextUtils.isEmpty(content)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            int index = content.toString().toLowerCase().indexOf(extra.toLowerCase());
            if(index != -1) {
                sb.setSpan(new ForegroundColorSpan(color), index , index + extra.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setExpandableText(sb);
            }
        }
    }

    /**
     * Same matching and coloring as highlightContent, applied to forwardText.
     */
    private void highlightForward(int color, String extra) {
        CharSequence content = forwardText.getText();
        if(!TextUtils.isEmpty(content)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            int index = content.toString().toLowerCase().indexOf(extra.toLowerCase());
            if(index != -1) {
                sb.setSpan(new ForegroundColorSpan(color), index , index + extra.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                forwardText.setExpandableText(sb);
            }
        }
    }

    /**
     * Sizes singlePhoto from the photo's width w and height h. Example on a 1080px, density-3
     * screen with f_type not 7: x = 1080 - 96 = 984, gap 24, itemW = (984 - 48) / 3 = 312, and y =
     * 312*2 + 24 = 648.
     */
    private void computeSingleSize(int w, int h) {
        isLongImage = false;
        int padding = 0;
        // When f_type is 7 the card's own side padding is a third of forwardPadding, matching the
        // boxed container set up in the constructor.
        if(feedItem.f_type == 7) {
            padding = context.getResources().getDimensionPixelSize(ViewIds.forwardPadding)/3;
        }
        int paddingLeft = padding + DeviceInfoUtils.dpToPx(getContext(), 16);
        int paddingRight = padding + DeviceInfoUtils.dpToPx(getContext(), 16);
        int gap = DeviceInfoUtils.dpToPx(getContext(), 8);
        int screenW = DeviceInfoUtils.getScreenWidth(getContext());
        int x = (screenW - paddingLeft - paddingRight);
        int itemW = (x - gap*2)/3;
        int y = itemW*2 + gap;
        // aspect ratio (height / width) decides the size of the single photo
        float rate = h * 1.0f / w;

        // A missing dimension falls back to a y-by-y square.
        if (w == 0 || h == 0) {
            singleWidth = y;
            singleHeight = y;
        } else if (w < h) {
            if (rate > 1 && rate <= 1.5) {
                singleHeight = y;
                singleWidth = (int)(y/rate);
            } else if (rate >= 1.5 && rate < 2) {
                singleWidth = (int)(y/(1.5f));
                singleHeight = (int)(singleWidth*rate);
            } else if (rate >= 2) {
                singleWidth = (int)(y/(1.5f));
                singleHeight = singleWidth*2;
                isLongImage = rate >= 3;
            }
            // When isFeatureEnabled() is true, the height is capped at screenW * 0.6573333 with
            // the aspect kept. On a 1080px screen the cap is 709, so the 648-high example is
            // unchanged.
            if(isFeatureEnabled()) {
                int iMaxHeight = (int)(screenW*0.6573333f);
                if(singleHeight != 0 && singleHeight > iMaxHeight) {
                    float scaleRate = singleWidth*1.0f/singleHeight;
                    singleHeight = iMaxHeight;
                    singleWidth = (int)(singleHeight*scaleRate);
                }
            }

        } else if (w > h) {
            // For landscape photos, wide images take the full width x. Example: 1000x400 gives
            // rate 0.4, width 984 and height 492. A ratio of 0.33 or less flags a long image.
            if (rate < 0.5) {
                singleWidth = x;
                singleHeight = (int)(x/2);
                isLongImage = rate <= 0.33;
            } else if (rate >= 0.5 && rate < 0.667) {
                singleWidth = x;
                singleHeight = (int)(x*rate);
            } else if (rate >= 0.667 && rate <= 1) {
                singleHeight = y;
                singleWidth = (int)(y/rate);
            }

            // When isFeatureEnabled() is true, the width is capped at screenW * 0.5093333 with the
            // aspect kept. The 984x492 example becomes 550x275.
            if(isFeatureEnabled()) {
                int iMaxWidth = (int)(screenW*0.5093333f);
                if(singleWidth > iMaxWidth && singleWidth != 0) {
                    float scaleRate = singleHeight*1.0f/singleWidth;
                    singleWidth = iMaxWidth;
                    singleHeight = (int)(singleWidth*scaleRate);
                }
            }
        } else {
            if(isFeatureEnabled()) {
                singleHeight = singleWidth = (int)(screenW*0.5093333f);
            } else {
                singleHeight = singleWidth = y;
            }
        }

        TLog.d("ContentPhotoView2", "ContentPhotoView2.computeSingleSize: width=" + w + " height=" + h + " x=" + rate + " mSingleWidth=" + singleWidth + " mSingleHeight=" + singleHeight + " w=" + x + " y=" + y + " itemW="+ itemW);
        // With momentIncomeType 11 the computed size is replaced by a fixed 112dp square, but
        // isLongImage still comes from the aspect ratio.
        if(contextWrapper.momentIncomeType == 11) {
            setSingleSize(DensityUtils.dpToPx(context, 112), DensityUtils.dpToPx(context, 112));
        } else {
            ViewGroup.LayoutParams lp = singlePhoto.getLayoutParams();
            lp.width = singleWidth;
            lp.height = singleHeight;
            singlePhoto.setLayoutParams(lp);
        }
    }

    private void setSingleSize(int w, int h) {
        ViewGroup.LayoutParams lp = singlePhoto.getLayoutParams();
        lp.width = w;
        lp.height = h;
        singlePhoto.setLayoutParams(lp);
    }

    /**
     * Builds the comment parameters and span helpers that bind depends on. Calling bind without
     * this first leaves commentController null.
     */
    @Override
    public void setup(Activity ctx, ContextWrapper wrapper) {
        super.setup(ctx, wrapper);
        commentController = new CommentParams();
        commentController.listener = wrapper.commentListener;
        photoActions = new SpanFactory(context, commentController, null);
        textFormatter = new FeedSpannableBuilder(context, photoActions);
    }

    /**
     * An empty extra is ignored. Otherwise both text views get the same colored match, each
     * checked only if it exists.
     */
    @Override
    public void onExtraData(int color, String extra) {
        if(!TextUtils.isEmpty(extra)) {
            if(contentText != null) {
                highlightContent(color, extra);
            }

            if(forwardText != null) {
                highlightForward(color, extra);
            }
        }
    }

    @Override
    public void bind(FeedItem f) {
        // For f_type 7 the caption in forwardText comes from this item's own MomentText. Photos,
        // label, body and title come from forwardFeed, and the body is built with
        // buildContentWithName. sourceType 3 lifts the line limit to Integer.MAX_VALUE.
        feedItem = f;
        commentController.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        forwardText.setOnClickListener(null);
        contentText.setOnClickListener(null);

        SpannableStringBuilder contentSp = null;
        String title = "";

        int lineNum ;

        if(contextWrapper.sourceType == 3) {
            lineNum = Integer.MAX_VALUE;
        } else {
            lineNum = f.f_textLineNum;
        }

        PhotoForm contentForm = null;
        if (f.f_type == 7) {
            MomentText text = (MomentText) f.contentForm;
            SpannableStringBuilder temp = textFormatter.buildContent(forwardText, text.text, f);
            if(!TextUtils.isEmpty(temp)) {
                forwardText.setVisibility(View.VISIBLE);
                forwardText.setMaxLines(lineNum);
                // Text longer than maxTextLength is cut to that length and moreText is appended.
                // For example, with a limit of 100, a 150-character caption keeps 100 characters
                // plus moreText.
                if (temp.length() > maxTextLength) {
                    temp.delete(maxTextLength, temp.length());

                    temp.append(moreText);
                }
                forwardText.setOnClickListener(this);
                // With momentIncomeType 11 the text goes through applyInfoText, which may defer
                // setting it until the view has a width.
                if(contextWrapper.momentIncomeType == 11) {
                    applyInfoText(forwardText, temp);
                } else {
                    forwardText.setExpandableText(temp);
                }
                forwardText.setMovementMethod(new SpanTouchMovement());
            } else {
                forwardText.setExpandableText("");
                forwardText.setVisibility(View.GONE);
            }
            labelView.bindFeed(f.forwardFeed);
            FeedItem originalFeed = f.forwardFeed;
            contentForm = (PhotoForm) originalFeed.contentForm;
            if(contentForm != null) {
                contentSp = textFormatter.buildContentWithName(contentText, contentForm.text, originalFeed);
            }
            // A title is shown only when the source feed's f_type is 12 or 13, and it stays hidden
            // when empty.
            if (originalFeed.f_type == 12 || originalFeed.f_type == 13) {
                title = originalFeed.f_title;
            }

        } else {
            forwardText.setVisibility(View.GONE);
            contentForm = (PhotoForm) f.contentForm;
            if(contentForm != null) {
                contentSp = textFormatter.buildContent(contentText, contentForm.text, f);
            }
            if (f.f_type == 12 || f.f_type == 13) {
                title = f.f_title;
            }
        }

        if(!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setOnClickListener(this);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(contentSp)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setMaxLines(lineNum);
            if (contentSp.length() > maxTextLength) {
                contentSp.delete(maxTextLength, contentSp.length());

                contentSp.append(moreText);
            }
            contentText.setOnClickListener(this);
            if(contextWrapper.momentIncomeType == 11) {
                applyInfoText(contentText, contentSp);
            } else {
                contentText.setExpandableText(contentSp);
            }
            contentText.setMovementMethod(new SpanTouchMovement());
        } else {
            contentText.setExpandableText("");
            contentText.setVisibility(View.GONE);
        }

        // The photo count is the thumbnail list size. An empty list or a missing PhotoForm hides
        // the whole photo area and skips bindPhotos.
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams)contentText.getLayoutParams();
        contentLp.topMargin = contentTopMargin;
        contentText.setLayoutParams(contentLp);
        if (contentForm != null && contentForm.thumbnail.size() > 0) {
            photoContainer.setVisibility(View.VISIBLE);
            bindPhotos(contentForm.thumbnail.size(), contentForm.width, contentForm.height, contentForm.thumbnail, contentForm.normal, contentForm.original, contentForm.originalSize);
        } else {
            photoContainer.setVisibility(View.GONE);
            // Without photos on an f_type 7 item, contentText gets an 8dp top margin.
            if(f.f_type == 7) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)contentText.getLayoutParams();
                lp.topMargin = DensityUtils.dpToPx(getContext(), 8);
                contentText.setLayoutParams(lp);
            }
        }

        // Votes come from the item itself when f_type is 10 or 11, or from forwardFeed when f_type
        // is 7. Otherwise the vote list is hidden.
        if(((f.f_type == 10 || f.f_type == 11) && f.voteInfo != null) ||
                (f.f_type == 7 && f.forwardFeed != null && f.forwardFeed.voteInfo != null)) {

            FeedItem voteFeed = (f.f_type == 10 || f.f_type == 11) ? f : f.forwardFeed;
            voteList.setVisibility(View.VISIBLE);
            VoteBinder.bindVoteView(voteList, getContext() instanceof SingleMomentActivity, voteFeed, contextWrapper.momentIncomeType==11, new VoteBinder.VoteListener() {
                @Override
                public void onSelectionChanged(boolean added) {

                    // Only added selections are reported; removals send nothing.
                    if (!added) {
                        return;
                    }

                    Properties prop = new Properties();
                    // The source defaults to "moment". momentIncomeType 3 or 4 gives "userHome"
                    // and 11 gives "information". It becomes "history" only when the host
                    // activity's class name contains "InfoActivity" and its
                    // KEY_HOMEPAGEFUNCTION_PARAM JSON has isCollectionInfos >= 1. A missing key
                    // reads as -1, and bad JSON keeps "information".
                    String source = "moment";
                    if (contextWrapper.momentIncomeType == 4 || contextWrapper.momentIncomeType == 3) {
                        source = "userHome";
                    } else if (contextWrapper.momentIncomeType == 11) {
                        source = "information";
                        if (getContext() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) getContext();
                            String activityName = activity.getComponentName().getClassName();
                            if (activityName != null && activityName.contains("InfoActivity")) {
                                Intent intent = activity.getIntent();
                                if (intent != null && intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
                                    String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                                    try {
                                        JSONObject json = new JSONObject(param);
                                        int isCollectionInfos = json.optInt("isCollectionInfos", -1);
                                        if (isCollectionInfos >= 1) {
                                            source = "history";
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    prop.put("source", source);
                    GameStat.reportEventWithProperties("600", "70606", prop);
                }

                @Override
                public void onVoteSubmitted() {
                    // Opens the feed id of the underlying item, which is forwardFeed for f_type 7,
                    // while still passing the outer feedItem and its game id.
                    FeedItem realFeed = (feedItem.f_type == 7) ? feedItem.forwardFeed : feedItem;
                    long feedId = realFeed.f_feedId;
                    openFeedItem(feedItem, feedItem.f_gameId, feedId);
                }
            });
        } else {
            voteList.setVisibility(View.GONE);
        }

        super.bind(f);
    }

    /**
     * Routes by view id. forwardText reports with true. Body and title report with false, except
     * when sourceType is 3. The container always reports. Any other id is treated as a photo cell.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MomentResIds.forwardText) {
            reportForwardItem(feedItem, true);
        } else if (id == MomentResIds.contentText || id == MomentResIds.titleText) {
            if(contextWrapper.sourceType != 3) {
                reportForwardItem(feedItem, false);
            }
        } else if(id == MomentResIds.contentContainer) {
            reportForwardItem(feedItem, false);
        } else {
            // With momentIncomeType 11 a photo tap opens the feed instead of the image preview.
            if(contextWrapper.momentIncomeType == 11) {
                openFeedItem(feedItem, feedItem.f_gameId, feedItem.f_feedId);
            } else {
                Object indexObj = ViewUtils.getViewTag(v, MomentResIds.photoContainer);
                // A cell without an Integer index tag does nothing. Otherwise the index selects
                // the starting photo inside imgUris.
                if (indexObj instanceof Integer) {
                    int index = (int) indexObj;
                    ImagePreviewRouter.openPreview(context, index, false, imgUris);
                    StatEventReporter.reportImagePreview();
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts GIF looping when the card becomes visible again. This needs a bindPhotos run to
        // have set hasGif.
        if(visibility == View.VISIBLE && hasGif) {
            refreshPreview();
        }
    }

    /**
     * Does nothing if the shared looper is already driving this photoContainer. If the shared
     * looper is busy looping another card, a separate ContentGifLooper instance is started for
     * this one; otherwise the shared instance takes over. photoImageViews must already be filled
     * by bindPhotos, since it is read directly here.
     */
    public void refreshPreview() {
        ContentGifLooper looper = ContentGifLooper.getInstance();
        if (looper.getContainer() == photoContainer) {
            return;
        }
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.addAll(Arrays.asList(photoImageViews));
        if(looper.isLooping()) {
            new ContentGifLooper().start(photoContainer, imageViews, thumbnailUrls, normalUrls);
        } else {
            ContentGifLooper.getInstance().start(photoContainer, imageViews, thumbnailUrls, normalUrls);
        }
    }
}
