/*
 * Renders a PK news item whose title starts with a bitmap "pk" tag and whose image keeps the
 * source aspect ratio. bindWrapper binds the views and builds the tag span and default image, so
 * it must run before refreshTitle and bindItemData use them. bindItemData sizes the image
 * container from imgW and imgH before loading the icon. highlightTitle works on the already built
 * title text and skips the tag characters.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.bible.skin.SkinResourceUtil;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.BitmapUtil;
import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoPkBinding;
import com.tencent.gamehelper.biz.info.InfoDrawables;
import com.tencent.gamehelper.biz.info.InfoViewIds;
import com.tencent.gamehelper.biz.info.InfoLayouts;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.view.BitmapTagSpan;
import com.tencent.wegame.common.imageloader.ImageLoadHelper;

public class InfoPkItemView extends InfoItemView {

	/**
	 * A bitmap span laid over the two "pk" characters of the title. It is created in bindWrapper
	 * from a 15dp square copy of the skin icon.
	 */
	private BitmapTagSpan highlightSpan;
	private ItemInfoPkBinding binding;
	ImageView iconView;
	ViewGroup imageContainer;
	protected ImageConfig imageOptions;

	@Override
	protected int getLayoutId() {
		return InfoLayouts.item_info_pk;
	}

	@Override
	protected int getTimeViewId() {
		return InfoViewIds.info_time_container;
	}

	@Override
	protected int getTitleViewId() {
		return InfoViewIds.info_title;
	}

    public InfoPkItemView(Context context) {
        super(context);
    }

    /**
     * Returns without change until bindWrapper has bound the container.
     */
    private void resizeImage() {
		if (imageContainer == null) {
			return;
		}
		try {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
			int width = itemData.bean.imgW;
			int height = itemData.bean.imgH;
			// Scales the height to the image's aspect ratio; zero or negative dimensions leave the
			// layout untouched. Example: imgW 600, imgH 300 and a 1000px container give
			// 300/600*1000 = 500px high.
			if (width > 0 && height > 0) {
				int containerWidth = imageContainer.getWidth();
				// A width of 0 means the container has not been measured yet. Its width is then
				// estimated as the screen width minus its own horizontal margins and the
				// content_container padding.
				if (containerWidth == 0) {
					containerWidth = context.getResources().getDisplayMetrics().widthPixels;
					LinearLayout handlerView = (LinearLayout) findViewById(InfoViewIds.content_container);
					containerWidth = containerWidth - (layoutParams.leftMargin + layoutParams.rightMargin +
                    handlerView.getPaddingLeft() + handlerView.getPaddingRight());
				}

				int containerHeight = (int)((double)height * 1.0 / (double)width *containerWidth);
				layoutParams.width = containerWidth;
				layoutParams.height = containerHeight;
				imageContainer.setLayoutParams(layoutParams);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshTitle() {
		super.refreshTitle();
		if (itemData == null || itemData.bean == null || titleView == null) {
			return;
		}

		InformationBean bean = itemData.bean;
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		int spanTagStart = 0;
		int spanTagEnd = 0;

		// For pinned items (f_isTop 1) the top label is appended first, so the span covers the two
		// characters appended last. Otherwise "pk" starts the text and the span runs from 0 to 2.
		if (bean.f_isTop == 1) {
			addTopLabel(spannableStringBuilder);
			spannableStringBuilder.append("pk");
			spanTagStart = spannableStringBuilder.length() - 2;
			spanTagEnd = spannableStringBuilder.length();
		} else {
			spannableStringBuilder.append("pk");
			spanTagStart = 0;
			spanTagEnd = 2;
		}

		spannableStringBuilder
				.setSpan(highlightSpan, spanTagStart, spanTagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Prefixes a space to f_title on the bean itself to separate the title from the tag. The
		// startsWith check stops repeated refreshes from adding more spaces.
		if (!bean.f_title.startsWith(" ")) {
			bean.f_title = " " + bean.f_title;
		}
		spannableStringBuilder.append(bean.f_title);
		titleView.setText(spannableStringBuilder);
	}

	@Override
	public void highlightTitle(int highlightColor, String keyWord) {
		if (!TextUtils.isEmpty(keyWord) && titleView != null) {
			String title = titleView.getText().toString();
			if (!TextUtils.isEmpty(title)) {
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
						titleView.getText());
				// 跳过 "pk" 标签（置顶时还有其前面的置顶标签）
				int tagEnd = spannableStringBuilder.getSpanEnd(highlightSpan);
				int index = title.indexOf(keyWord, tagEnd > 0 ? tagEnd : 2);
				// Only the first match after the tag is coloured; if there is no match, the title
				// is left unchanged.
				if (index != -1) {
					spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyWord.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleView.setText(spannableStringBuilder);
				}
			}
		}
	}

	@Override
	public void bindWrapper(InfoPageState wrapper) {
		super.bindWrapper(wrapper);
		binding = ItemInfoPkBinding.bind(contentView);
		iconView = binding.avatar;
		imageContainer = binding.rightFrame;

		// The skin icon is drawn into a bitmap and scaled to 15dp on each side before it becomes
		// the title tag span.
		Drawable d = SkinResourceUtil.getDrawable(getContext(), InfoDrawables.icon_pk_tag);
		Bitmap drawableToBitmap = BitmapUtil.drawableToBitmap(d);
		int dp = DensityUtil.dipToPx(context, 15);
		Bitmap bitmap = Bitmap.createScaledBitmap(drawableToBitmap, dp, dp, true);
		highlightSpan = new BitmapTagSpan(context, bitmap, 2);
		Drawable drawable = SkinResourceUtil.getDrawable(getContext(), InfoDrawables.pk_default_image);
		imageOptions = new ImageConfig().placeholder(drawable);
	}

	@Override
	public void bindItemData(InformationItem bind) {
		super.bindItemData(bind);
		// resizeImage reads itemData, so it runs after the base binding. The icon then loads with
		// the pk default image as its placeholder.
		resizeImage();

		if (bind != null && bind.bean != null) {
			ImageLoadHelper.loadImage(bind.bean.f_icon, iconView, imageOptions);
		}
	}
}
