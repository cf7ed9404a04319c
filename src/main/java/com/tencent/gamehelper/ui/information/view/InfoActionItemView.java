/*
 * A feed item for activity news, showing a title that starts with an inline tag image, a bottom
 * title and an optional banner image. bindWrapper binds the layout and builds the tag span and the
 * image placeholder, and it must run before bindItemData. bindItemData runs the base binding, then
 * shows and sizes the image container to the image's aspect ratio before loading the icon.
 * refreshTitle builds the title as an optional top label, six placeholder characters covered by
 * the tag image, and then the item's title. highlightTitle relies on that layout when it searches
 * for a keyword.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.BitmapUtil;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoActionLayoutBinding;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.view.CenteredImageSpan;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 活动资讯 view
 */

public class InfoActionItemView extends InfoItemView {

    private ItemInfoActionLayoutBinding binding;
    ImageView iconView;
    TextView bottomTitleView;
    ViewGroup iconContainer;
    /**
     * Both are built once in bindWrapper and shared by every item bound to this view.
     */
    private CenteredImageSpan tagSpan;
    private ImageConfig iconOptions;

    public InfoActionItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoActionLayout;
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.actionTitle;
    }


    /**
     * Gives the image container the full content width and a height that follows the image's
     * aspect ratio. Any exception thrown during the calculation is printed and the container's
     * layout is left as it was.
     */
    private void adjustIconSize() {
        if (!(iconContainer == null)) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iconContainer.getLayoutParams();
                int iw = itemData.bean.imgW;
                int ih = itemData.bean.imgH;
                if (iw > 0 && ih > 0) {
                    int viewWidth = iconContainer.getWidth();
                    // Before the first layout the width is 0, so it is estimated as the screen
                    // width minus the container's horizontal margins and the padding of
                    // contentLayout.
                    if (viewWidth == 0) {
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        View titleParent = findViewById(BizInfoResourceIds.contentLayout);
                        viewWidth = screenWidth - (params.leftMargin + params.rightMargin
                                + titleParent.getPaddingLeft() + titleParent.getPaddingRight());
                    }
                    // Height scales with the ratio of the image's height to its width. A 600x300
                    // image in a 1000px-wide container gets a height of 500px.
                    int viewHeight = (int) (ih * 1.0 / iw * viewWidth);
                    params.width = viewWidth;
                    params.height = viewHeight;
                    iconContainer.setLayoutParams(params);
                } else {
                    // Without image dimensions the height wraps the content but is held at a
                    // minimum of 85dp, so the area still has a visible size while the image loads.
                    int viewWidth = iconContainer.getWidth();
                    if (viewWidth == 0) {
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        View titleParent = findViewById(BizInfoResourceIds.contentLayout);
                        viewWidth = screenWidth - (params.leftMargin + params.rightMargin
                                +titleParent.getPaddingLeft() + titleParent.getPaddingRight());
                    }
                    params.width = viewWidth;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iconContainer.setMinimumHeight(DisplayUtils.dp2px(context, 85));
                    iconContainer.setLayoutParams(params);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the title after the base class has done its part. The literal "action" only
     * reserves six characters for tagSpan to draw over. With a top label, the span covers the last
     * six characters after the label.
     */
    @Override
    protected void refreshTitle() {
        super.refreshTitle();
        if (itemData != null && itemData.bean != null && titleView != null) {
            InformationBean bean = itemData.bean;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int start = 0;
            int end = 0;
            if (bean.f_isTop == 1) {
                addTopLabel(ssb);
                ssb.append("action");
                end = ssb.length();
                start = end - 6;
            } else {
                ssb.append("action");
                end = 6;
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the tag image from growing over the title text
            // appended next.
            ssb.setSpan(tagSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A leading space separates the tag image from the title. It is written back into the
            // bean, so repeated refreshes add it only once.
            if (!bean.f_title.startsWith(" ")) {
                bean.f_title = " " + bean.f_title;
            }

            ssb.append(bean.f_title);
            titleView.setText(ssb);

            bottomTitleView.setText(bean.f_bottomtitle);
        }
    }

    /**
     * The search starts where tagSpan ends (at least index 6) to skip the six placeholder
     * characters, so a keyword matching "action" inside the placeholder is not colored. Only the
     * first match is highlighted, and the existing spans are kept by copying the current text.
     */
    @Override
    public void highlightTitle(int color, String keyword) {
        if (!TextUtils.isEmpty(keyword) && titleView != null) {
            String titleStr = titleView.getText().toString();
            if (!TextUtils.isEmpty(titleStr)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(titleView.getText());
                int index = titleStr.indexOf(keyword, Math.max(6, ssb.getSpanEnd(tagSpan)));
                if (index != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    ssb.setSpan(span, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(ssb);
                }
            }
        }
    }

    /**
     * The tag drawable is turned into a bitmap for CenteredImageSpan. The two dp2px calls here
     * discard their results.
     */
    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoActionLayoutBinding.bind(contentView);
        iconView = binding.actionImage;
        bottomTitleView = binding.actionText;
        iconContainer = binding.actionFrame;

        // 标题前的活动标签图片
        Drawable drawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.actionTagIcon);
        DisplayUtils.dp2px(context, 15);
        DisplayUtils.dp2px(context, 32);
        Bitmap bitmap = Bitmap.createBitmap(BitmapUtil.drawableToBitmap(drawable));
        tagSpan = new CenteredImageSpan(context, bitmap, 2);

        Drawable defDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.defaultImage);
        iconOptions = new ImageConfig().setPlaceholder(defDrawable);
    }

    /**
     * An empty f_icon hides the whole image container. Otherwise the container is resized before
     * the image loads, so the placeholder already takes the final size.
     */
    @Override
    public void bindItemData(InformationItem informationItem) {
        super.bindItemData(informationItem);
        if (TextUtils.isEmpty(informationItem.bean.f_icon)) {
            iconContainer.setVisibility(GONE);
        } else {
            iconContainer.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);
            adjustIconSize();
            ImageLoader.displayImage(itemData.bean.f_icon, iconView, iconOptions);
        }
    }
}
