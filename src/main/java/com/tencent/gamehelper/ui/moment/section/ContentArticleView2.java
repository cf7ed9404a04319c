/*
 * Renders an article feed card, either the article itself or a forward (f_type 7) that shows the
 * forwarder's text above the forwarded article. bind resolves which ArticleForm to show and fills
 * the title, optional forward text, cover and summary. It then rebuilds the article's element
 * views through ArticleViewFactory before handing the item to AbsContentView. setup creates the
 * CommentParams, SpanFactory and FeedSpannableBuilder used for clickable text, so it must precede
 * bind. onItemSizeChanged walks the rebuilt element views and tells each ArticlePhotoView whether
 * it lies within the visible range.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedContentArticleViewBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.ArticleElement;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.ArticleViewFactory;
import com.tencent.gamehelper.ui.moment2.section.AbsContentView;
import com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContentArticleView2 extends AbsContentView implements View.OnClickListener {
    private Context context;
    ExpandableTextView quoteTextView;
    ExpandableTextView forwardTextView;
    ViewGroup contentContainer3;
    ImageView coverImage;
    TextView contentTextView;
    TextView summaryTextView;
    CiecleLabelSimpView circleLabelView;
    LinearLayout photoContainer;
    ImageView divider;
    private CommentParams commentController;
    private FeedSpannableBuilder feedAdapterHelper;
    private SpanFactory spanClickHelper;
    private ImageConfig imageOptions;
    private FeedItem feedItem;
    private FeedContentArticleViewBinding binding;

    /**
     * photoItems holds every kept element in article order, and photoOnlyItems holds only those of
     * type 2. collectPhotoItems refills both.
     */
    private List photoItems = new ArrayList<CommentWrapper>();
    private List photoOnlyItems = new ArrayList<CommentWrapper>();

    public ContentArticleView2(Context context) {
        super(context);
        initText(context);
    }

    public ContentArticleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context);
    }

    private void initText(Context context) {
        this.context = context;
        binding = FeedContentArticleViewBinding.inflate(LayoutInflater.from(context), this);
        contentContainer3 = binding.summaryContainer;
        quoteTextView = binding.summaryText;
        forwardTextView = binding.contentText;
        coverImage = binding.coverImage;
        contentTextView = binding.footerText;
        summaryTextView = binding.titleText;
        circleLabelView = binding.circleLabel;
        photoContainer = binding.bodyLayout;
        divider = binding.badgeImage;
        // Points the inherited contentContainer at the summary container, so inherited code that
        // uses contentContainer acts on the same view this class styles.
        contentContainer = contentContainer3;

        // Covers get a grey placeholder; the corner call passes 0 for its first two values and 4
        // dp for its last two.
        imageOptions = new ImageConfig()
                .placeholder(new ColorDrawable(0xFFCCCCCC))
                .roundCorners(0.0F, 0.0F, DensityUtils.dpToPx(context, 4.0F),
                        DensityUtils.dpToPx(context, 4.0F));
    }

    private void collectPhotoItems() {
        // The lists are cleared on every call and refilled only when the feed's own content form
        // is an ArticleForm. They are filled only when hosted in SingleMomentActivity, so in other
        // hosts no element views are built.
        photoOnlyItems.clear();
        photoItems.clear();
        if (feedItem.contentForm instanceof ArticleForm) {

            int index = 0;
            if (getContext() instanceof SingleMomentActivity) {
                ArticleForm articleForm = (ArticleForm) feedItem.contentForm;
                for (int i = 0; i < articleForm.elements.size(); i++) {
                    ArticleElement element = (ArticleElement) articleForm.elements.get(i);
                    // elements of type 4 are left out of the detail list
                    if (element.type != 4) {
                        CommentWrapper wrapper = new CommentWrapper();
                        // feedId is reused as a running index among kept elements. For example,
                        // elements of types 1, 4, 2 get indexes 0 and 1, because the type 4
                        // element takes no number.
                        wrapper.feedId = index++;
                        wrapper.type = element.type;
                        wrapper.item = element;

                        photoItems.add(wrapper);
                        if (wrapper.type == 2) {
                            photoOnlyItems.add(wrapper);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        super.setup(activity, contextWrapper);
        commentController = new CommentParams();
        commentController.listener = contextWrapper.commentListener;
        spanClickHelper = new SpanFactory(context, commentController, null);
        feedAdapterHelper = new FeedSpannableBuilder(context, spanClickHelper);

        // Outside sourceType 3 the cover is tappable and the divider is shown. With type 3 both
        // keep their layout defaults.
        if (this.contextWrapper.sourceType != 3) {
            coverImage.setOnClickListener(this);
            divider.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onItemSizeChanged(int oldSize, int newSize) {
        super.onItemSizeChanged(oldSize, newSize);
        if (photoContainer != null) {
            int displayHeight = DeviceInfoUtils.getDensityDpi(getContext());

            int count = photoContainer.getChildCount();
            int[] location = new int[2];
            for (int i = 0; i < count; i++) {
                View view = photoContainer.getChildAt(i);
                if (view instanceof ArticlePhotoView) {
                    // getLocationOnScreen writes x then y, so location[1] is the view's top in
                    // screen coordinates.
                    view.getLocationOnScreen(location);
                    int top = location[1];
                    int bottom = view.getHeight() + location[1];

                    // A photo counts as shown when its top or its bottom lies within 0 to
                    // displayHeight, or when it spans that whole range. With a bound of 480, views
                    // from -100 to 200 and from -50 to 900 are shown, while one from 500 to 700 is
                    // not.
                    boolean isOnScreen = (top >= 0 && top <= displayHeight)
                            || (bottom >= 0 && bottom <= displayHeight)
                            || (top <= 0 && bottom >= displayHeight);
                    ArticlePhotoView photoView = (ArticlePhotoView) view;
                    photoView.setPhotoShown(isOnScreen);
                    TLog.d("ContentArticleView2", "index=" + i + " isOnScreen="
                            + isOnScreen + " y=" + location[1] + " top=" + top + " bottom=" + bottom);
                }
            }
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(FeedItem item) {
        feedItem = item;
        commentController.setTimeRange(item.f_feedId, item.f_userId);
        // Click listeners are cleared first because the view is reused; only the forward branch
        // sets them again.
        quoteTextView.setOnClickListener(null);
        forwardTextView.setOnClickListener(null);

        ArticleForm articleForm = null;
        SpannableStringBuilder content = null;
        SpannableStringBuilder forwardContent = null;
        // Type 7 is a forward: the feed's MomentText goes to quoteTextView, and the forwarded
        // feed's ArticleForm supplies the title, cover and summary. content stays null in this
        // branch, so the title line below shows the forwarded article's plain title.
        if (item.f_type == 7) {
            MomentText form = (MomentText) item.contentForm;
            SpannableStringBuilder quoteContent = feedAdapterHelper.buildContent(quoteTextView, form.text, item);
            if (!TextUtils.isEmpty(quoteContent)) {
                quoteTextView.setVisibility(View.VISIBLE);
                // Quote text longer than maxTextLength is cut to that length and moreText is
                // appended. For example, with a limit of 100, a 140-char quote keeps its first 100
                // chars plus moreText.
                if (quoteContent.length() > maxTextLength) {
                    quoteContent.delete(maxTextLength, quoteContent.length());
                    quoteContent.append(moreText);
                }
                quoteTextView.setOnClickListener(this);
                quoteTextView.setContentText(quoteContent);
                quoteTextView.setMovementMethod(new SpanTouchMovement());
            } else {
                quoteTextView.setVisibility(View.GONE);
            }
            // Only forwards show the circle label, bound to the forwarded feed, so
            // item.forwardFeed must be non-null here.
            circleLabelView.bindFeed(item.forwardFeed);

            FeedItem forwardItem = item.forwardFeed;
            articleForm = (ArticleForm) forwardItem.contentForm;

            forwardContent = feedAdapterHelper.buildContentWithName(forwardTextView, "", forwardItem);

            // The forwarded article gets a boxed background and 4 dp padding. The other branch
            // resets both, so a reused view loses them.
            contentContainer3.setBackground(context.getResources().getDrawable(DrawableIds.drawableIdP));
            int padding = DensityUtils.dpToPx(context, 4.0F);
            contentContainer3.setPadding(padding, padding, padding, padding);

            contentContainer3.setOnClickListener(this);
        } else {
            quoteTextView.setVisibility(View.GONE);
            articleForm = (ArticleForm) item.contentForm;
            // Non-forward articles build the title with spans. If that returns null, the raw title
            // is used below.
            content = feedAdapterHelper.buildContent(contentTextView, articleForm.title, item);
            contentContainer3.setPadding(0, 0, 0, 0);
            contentContainer3.setBackground(null);
            circleLabelView.setVisibility(View.GONE);
        }
        if (content != null) {
            contentTextView.setText(content);
        } else {
            contentTextView.setText(articleForm.title);
        }
        // forwardContent is null outside type 7, so there the forward text is always cleared and
        // hidden.
        if (!TextUtils.isEmpty(forwardContent)) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setContentText(forwardContent);
            forwardTextView.setMovementMethod(new SpanTouchMovement());
        } else {
            forwardTextView.setContentText("");
            forwardTextView.setVisibility(View.GONE);
        }


        // Cover height follows the image's aspect ratio against maxWidth: for maxWidth 1000 and a
        // 1200x600 cover, the height becomes 500. A cover with a zero side keeps the current
        // layout height, and the image loads either way.
        if (articleForm.cover != null) {
            if (articleForm.cover.width != 0 && articleForm.cover.height != 0) {
                int maxWidth = DeviceInfoUtils.getStatusBarHeight(getContext()) - getContext().getResources().getDimensionPixelSize(ViewIds.viewIdG) * 2;
                int height = (int) ((float) maxWidth * articleForm.cover.height / articleForm.cover.width);
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                layoutParams.height = height;
                coverImage.setLayoutParams(layoutParams);
            }

            ImageLoader.displayImageWithOptions(articleForm.cover.original, coverImage, imageOptions);
        }
        CharSequence displayText = articleForm.getDisplayText();
        // The summary is hidden for sourceType 3 even when it has text.
        if (TextUtils.isEmpty(displayText) || contextWrapper.sourceType == 3) {
            summaryTextView.setVisibility(View.GONE);
        } else {
            summaryTextView.setVisibility(View.VISIBLE);
            summaryTextView.setText(articleForm.getDisplayText());
        }
        collectPhotoItems();
        // Element views are rebuilt from scratch on every bind. The Activity cast only runs when
        // photoItems is non-empty, which requires a SingleMomentActivity context.
        photoContainer.removeAllViews();
        if (photoItems.size() > 0) {
            ArticleViewFactory viewFactory = new ArticleViewFactory((Activity) getContext(), contextWrapper);
            for (int i = 0; i < photoItems.size(); i++) {
                CommentWrapper data = (CommentWrapper) photoItems.get(i);
                View view = viewFactory.createView(data.type, photoContainer);
                viewFactory.bindContent(view, feedItem, data);
                viewFactory.bindData(view, feedItem, data);
                photoContainer.addView(view);
            }
        }
        // super.bind runs last, after every child view reflects the new item.
        super.bind(item);
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        // resIdO and resIdLia both report a forward-item click, with a flag telling which was hit,
        // followed by an article click event. resIdK4 opens the forwarded feed only when there is
        // one.
        if (id == MomentResIds.resIdO || id == MomentResIds.resIdLia) {
            reportForwardItem(feedItem, id == MomentResIds.resIdLia);

            StatEventReporter.reportArticleClick();
        }
        if (id == MomentResIds.resIdK4 && feedItem.forwardFeed != null) {
            openFeedItem(feedItem.forwardFeed, feedItem.forwardFeed.f_gameId, feedItem.forwardFeed.f_feedId);
        }
    }
}
