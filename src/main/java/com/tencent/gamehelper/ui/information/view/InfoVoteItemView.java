/*
 * A vote feed item. Its title starts with an inline vote tag image, optionally placed after a top
 * label. When an icon URL exists, it also shows a cover sized to the image's aspect ratio.
 * bindWrapper must run first: it binds the layout, caches the cover and container views, and
 * builds the tag span from a skin drawable along with the placeholder config. refreshTitle builds
 * the spanned title that highlightTitle later searches. bindItemData toggles the cover area and
 * shifts the option container's top margin to match.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.BitmapUtil;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoVoteBinding;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.view.CenteredImageSpan;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class InfoVoteItemView extends InfoItemView {

    ImageView coverView;
    View contentContainer;
    ViewGroup coverContainer;
    /**
     * Built in bindWrapper and reused for every title refresh.
     */
    private CenteredImageSpan voteTagSpan;
    private ItemInfoVoteBinding binding;
    private ImageConfig imageOptions;

    public InfoVoteItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoVoteLayout;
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
    protected void refreshTitle() {
        super.refreshTitle();
        // super.refreshTitle runs first, and this override then replaces the title text it set
        // with a rebuilt spanned title.
        if (itemData == null || itemData.bean == null || titleView == null) {
            return;
        }
        InformationBean bean = itemData.bean;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int pos1 = 0, pos2 = 0;
        // For a top item, the placeholder follows the top label, so the span covers the last four
        // characters appended; a label of length 2 gives span 2..6. Otherwise the placeholder
        // opens the title at 0..4.
        if (bean.f_isTop == 1) {
            addTopLabel(builder);
            builder.append("vote");
            pos1 = builder.length() - 4;
            pos2 = builder.length();
        } else {
            builder.append("vote");
            pos1 = 0;
            pos2 = 4;
        }
        // The "vote" placeholder text is replaced by the vote tag image
        builder.setSpan(voteTagSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The leading space separates the tag image from the text, and the check keeps repeated
        // refreshes from adding more spaces. The padded title is written back into the bean.
        if (!bean.f_title.startsWith(" ")) {
            bean.f_title = " " + bean.f_title;
        }
        builder.append(bean.f_title);

        titleView.setText(builder);
    }

    @Override
    public void highlightTitle(int index, String keywords) {
        if (TextUtils.isEmpty(keywords) || titleView == null) {
            return;
        }
        // Works on the displayed spanned text, so the tag span and any earlier highlight are kept.
        String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(titleView.getText());
        // The search starts at character 4, past the four-character placeholder when it opens the
        // title, and only the first match is coloured. The index argument is used as the span
        // colour.
        int pos = title.indexOf(keywords, 4);
        if (pos != -1) {
            builder.setSpan(new ForegroundColorSpan(index), pos, pos + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoVoteBinding.bind(contentView);
        coverView = binding.avatar;
        contentContainer = binding.optionFrame;
        coverContainer = binding.footerFrame;

        Drawable tagDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.voteTagDrawableId);
        int tagWidth = DisplayUtils.dip2px(context, 15);
        Bitmap tagBitmap = Bitmap.createBitmap(BitmapUtil.drawableToBitmap(tagDrawable));
        voteTagSpan = new CenteredImageSpan(context, tagBitmap, 2);

        Drawable placeDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.placeholderDrawableId);
        imageOptions = new ImageConfig().setPlaceholder(placeDrawable);
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
        // Without an icon, the cover area is removed and the option container gets a 10dp top
        // margin in its place. With an icon, the margin is 0 and the cover is sized before
        // loading.
        if (TextUtils.isEmpty(item.bean.f_icon)) {
            coverContainer.setVisibility(View.GONE);
            contentParams.topMargin = DisplayUtils.dip2px(context, 10);
        } else {
            coverContainer.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            contentParams.topMargin = 0;
            adjustCoverSize();
            ImageLoader.load(itemData.bean.f_icon, coverView, imageOptions);
        }
        contentContainer.setLayoutParams(contentParams);
    }

    /**
     * Sizes the cover container. When imgW or imgH is not positive, it gets a fixed 90dp height
     * and its width is left unchanged. Otherwise it spans the available width at the image's
     * ratio; imgW 600, imgH 300 and width 900 give height 450. Before layout, the width is the
     * screen width minus the container's margins and the padding view's horizontal padding.
     * Exceptions are printed and swallowed.
     */
    private void adjustCoverSize() {
        if (coverContainer == null) {
            return;
        }
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();

            int imgW = itemData.bean.imgW;
            int imgH = itemData.bean.imgH;
            if (imgW <= 0 || imgH <=0) {
                params.height = DisplayUtils.dip2px(context, 90);
                coverContainer.setLayoutParams(params);
                return;
            }

            int width = coverContainer.getWidth();
            if (width == 0) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                View parent = findViewById(BizInfoResourceIds.paddingViewId);
                width = screenWidth - (params.leftMargin + params.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
            }
            int height = (int) (imgH * 1.0 / (imgW * 1.0) * width);
            params.width = width;
            params.height = height;
            coverContainer.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
