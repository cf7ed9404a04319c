/*
 * Draws a row of dot images that mirrors the pages of a ViewPager and highlights the dot for the
 * current page. A pager is bound with setViewPager, and the view listens for page selections once
 * an adapter is present. Each selection calls updateIndicators, which counts the items and maps
 * the pager index through the adapter when it provides layout information. It then either swaps
 * the images on the existing dots or rebuilds the row. Icon resources and margins must be set
 * before the row is built, because they are read when each dot is created.
 */
package com.tencent.gamehelper.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider;

/**
 * 自定义indicator view
 */
public class IndicatorView extends LinearLayoutCompat implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    // 选中的状态
    private int selectedResId;
    // 非选中的状态
    private int unselectedResId;
    private int leftMargin;
    private int rightMargin;
    /**
     * Last page index reported by onPageSelected. It starts at 0, and only a different index
     * triggers a refresh.
     */
    private int currentPosition;

    /**
     * Ensures this view is added as a page change listener at most once per pager. The flag is
     * cleared when a different pager is bound.
     */
    private boolean listenerAttached = false;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one dot with wrap-content size. Its margins and selected or unselected image are
     * fixed here, so later changes to the icon or margin fields only reach new dots or the image
     * swap in updateIndicators.
     */
    private ImageView createItemView(int position, boolean selected) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first dot gets no left margin, so with left 4 and right 4 the gap between dots is
        // 8px, with 0px before the first dot and 4px after the last.
        lp.leftMargin = position == 0 ? 0 : leftMargin;
        lp.rightMargin = rightMargin;
        imageView.setImageResource(selected ? selectedResId : unselectedResId);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    /**
     * Turns a pager index into a dot index. An ItemLayoutProvider adapter maps it through
     * getItemSpan, and any other adapter uses it unchanged. With no adapter the result is 0.
     */
    private int getRealPosition(int position) {
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        if (viewPager.getAdapter() instanceof ItemLayoutProvider) {
            position = ((ItemLayoutProvider) viewPager.getAdapter()).getItemSpan(position);
        }
        return position;
    }

    /**
     * Number of dots to show. It is the column count for an ItemLayoutProvider adapter, otherwise
     * the adapter's page count, and 0 when there is no adapter.
     */
    private int getItemCount() {
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        if (viewPager.getAdapter() instanceof ItemLayoutProvider) {
            return ((ItemLayoutProvider)viewPager.getAdapter()).getColumnCount();
        }
        return viewPager.getAdapter().getCount();
    }

    /**
     * Passing null clears all dots. If the pager has no adapter yet, no listener is attached here,
     * so the adapter should be set before this call.
     */
    public void setViewPager(ViewPager viewPager) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        if (this.viewPager != viewPager && this.viewPager != null && listenerAttached) {
            this.viewPager.removeOnPageChangeListener(this);
            listenerAttached = false;
        }
        this.viewPager = viewPager;
        if (this.viewPager == null) {
            removeAllViews();
            return;
        }
        if (viewPager.getAdapter() == null || listenerAttached) {
            return;
        }
        this.viewPager.addOnPageChangeListener(this);
        listenerAttached = true;
    }

    /**
     * Does nothing until a pager with an adapter is bound.
     */
    public void updateIndicators() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int childCount = getItemCount();
        int count = getChildCount();
        // When the dot count already matches the item count, only the images are swapped, for
        // example moving the highlight from dot 0 to dot 2 among 3 dots.
        if (count == childCount) {
            int currentPosition = getRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < childCount; ++ i) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageResource(currentPosition == i ? selectedResId : unselectedResId);
            }
        } else {
            // A count mismatch, such as the adapter growing from 3 to 4 items, discards every dot
            // and recreates them with fresh margins.
            removeAllViews();
            int currentPosition = getRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < childCount; ++ i) {
                boolean selected = (i == currentPosition);
                ImageView imageView = createItemView(i, selected);
                addView(imageView);

                LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                lp.leftMargin = i == 0 ? 0 : leftMargin;
                lp.rightMargin = rightMargin;
                imageView.setLayoutParams(lp);
            }
        }
    }

    public void setIconResources(int unselectedResId, int selectedResId) {
        this.unselectedResId = unselectedResId;
        this.selectedResId = selectedResId;
    }

    public void setItemMargins(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A repeat selection of the same page is ignored, which avoids rebuilding the row.
        if (position != currentPosition) {
            currentPosition = position;
            updateIndicators();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
