/*
 * Shows a horizontal, scrollable strip of group icons, one per page of a ViewPager. Tapping an
 * icon selects its page, and each page selection rebuilds the strip so the selected state follows.
 * setViewPager binds the pager and the group list. Icons are drawn only while the item count
 * equals the adapter's page count. The indicator is itself the pager's page-change listener and
 * forwards events to pageChangeListener when that is set.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.lib_emojis.R;

import java.util.List;

public class EmojiPageIndicator extends HorizontalScrollView implements EmojiPageIndicatorListener {

    /**
     * The scroll view's only child; all icons are added to it and cleared from it on each refresh.
     */
    private final LinearLayout container;

    private final int itemSpacing;

    private final int itemSize;

    private List items;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Each icon's tag holds its page index, which the click handler reads back.
     */
    private final OnClickListener itemClickListener = v -> EmojiPageIndicator.this.onIndicatorClick(v);

    public EmojiPageIndicator(Context context) {
        this(context,null);
    }

    public EmojiPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        // 8dp spacing between icons and a 40dp square per icon, converted to pixels once.
        itemSpacing = DisplayUtils.dp2px(getContext(), 8f);
        itemSize = DisplayUtils.dp2px(getContext(),40);
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
    }

    private int getItemCount(){
        if(items == null){
            return 0;
        }
        return items.size();
    }

    private int getAdapterCount(){
        if(viewPager == null){
            return 0;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if(pagerAdapter == null){
            return 0;
        }
        return pagerAdapter.getCount();
    }

    private void onIndicatorClick(View v) {
        Object position = v.getTag();
        // Ignores views whose tag is not an Integer, and does nothing before a pager is bound.
        if (position instanceof Integer && viewPager != null) {
            viewPager.setCurrentItem((Integer) position);
        }
    }

    public void setViewPager(ViewPager viewPager, List items) {

        // Passing the pager that is already bound returns at once, so a new items list is not
        // taken in that case.
        if (this.viewPager == viewPager) {
            return;
        }

        // Detaches from the previous pager so it no longer drives this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }

        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // A pager without an adapter returns before the pager and items fields are replaced.
        if (pagerAdapter == null) {
            return;
        }

        this.viewPager = viewPager;
        this.items = items;

        // The listener is attached and icons built only when counts match. Example: 5 pages with 4
        // groups attaches nothing and shows no icons.
        if(getAdapterCount()  == getItemCount()){
            viewPager.addOnPageChangeListener(this);

            refreshIndicators();
        }
    }

    public void refreshIndicators(){
        // Cleared first, so any early return below leaves an empty strip rather than stale icons.
        container.removeAllViews();

        if (viewPager == null || this.items == null || getAdapterCount()  != getItemCount()) {
            return;
        }

        int total = getAdapterCount();

        for (int i = 0; i < total; i++) {
            ViewGroup border = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.emoji_layout_panel,null);
            ImageView imageView = border.findViewById(R.id.emoji_id_third);
            // Items are cast to GroupInfo. A null entry adds no icon, but later icons keep their
            // own index in the tag, so clicks still map to the right page.
            GroupInfo groupInfo = (GroupInfo) this.items.get(i);
            if(groupInfo != null){
                // A group with a URL loads its icon through ImageLoader2; one without a URL gets
                // the bundled small icon.
                if(!TextUtils.isEmpty(groupInfo.getGroupUrl())) {
                    ImageLoader2.with(getContext()).load(groupInfo.getGroupUrl()).into(imageView);
                }else{
                    imageView.setImageResource(R.drawable.emoji_icon_small);

                }
                int po = viewPager.getCurrentItem();
                border.setTag(i);
                border.setOnClickListener(itemClickListener);
                border.setSelected(po == i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                int itemLeftMargin = itemSpacing;
                // Only the first icon doubles its left margin. With 8dp spacing it gets 16dp left
                // and 8dp right, while the others get 8dp on each side, giving 16dp between
                // neighbours.
                if(i==0){
                    itemLeftMargin*=2;
                }
                layoutParams.leftMargin = itemLeftMargin;
                layoutParams.rightMargin = itemSpacing;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                container.addView(border, layoutParams);
            }
        }

        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection rebuilds all icons and reloads their images, which is how the selected
        // state moves to the new page.
        refreshIndicators();

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

}
