/*
 * Wraps a Material TabLayout whose tabs are custom TabView children and keeps it in step with a
 * ViewPager. setupTabs builds one TabView per adapter page: it sizes each tab, loads an optional
 * icon, reads per-tab colors, and adds a page-change listener so swipes select tabs. The tab
 * listener from initViews moves the pager when a tab is tapped. Selection styling runs through
 * TabView.setSelected, which takes per-tab values first and the outer view's defaults second, and
 * tabTextColors lets the selected page recolor all other tabs. The styling setters only store
 * values, so they must be called before setupTabs for the first styling pass to use them.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.R;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.view.RotateGifImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 顶部tab TabLayout封装
 */
public class TabLayoutDelegateView extends FrameLayout {

    private float visibleTabCount = 4.5F;
    /**
     * Horizontal padding of 16dp, converted to px, applied to each TabLayout tab container around
     * the custom TabView.
     */
    private int tabPadding = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
    /**
     * Pixel width for fixed-width tabs; 0 means not yet computed, and setupTabs derives the
     * default on each call.
     */
    private int tabItemWidth = 0;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayoutDelegateView(@NonNull Context context) {
        this(context, null);
    }

    public TabLayoutDelegateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutDelegateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private TabLayout tabLayout;
    /**
     * Color strings indexed by page position: when page p is selected, entry p becomes the
     * unselected text color of every other tab.
     */
    private List tabTextColors;

    private ViewPager viewPager;

    /**
     * Sizes are in px and colors are ARGB ints; -1 marks them unset, but as a color int -1 is
     * opaque white, and TabView.setSelected uses these values whenever a tab has no color of its
     * own.
     */
    private float selectTextSize = -1;
    private float normalTextSize = -1;
    private int selectTextColor = -1;
    private int normalTextColor = -1;
    private boolean selectTextBold = false;


    /**
     * Inflates the layout into this frame and configures the TabLayout as scrollable and centered,
     * with a zero-height indicator. Selection is therefore shown only through TabView styling, and
     * the listener keeps that styling and the pager in step with taps.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_delegate_view, this, true);
        tabLayout = (TabLayout)findViewById(R.id.tabLayoutId);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabView tabView = (TabView)tab.getCustomView();
                if (tabView != null) {
                    tabView.setSelected(true);
                }
                // The pager moves only when it differs; onPageSelected calls selectTab, so this
                // check keeps the two listeners from driving each other again.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                // Requires an entry for the selected position. Every tab except the selected one
                // takes that color as its textColor override, and the selected tab's override is
                // cleared to 0 so its own selected color shows.
                if (tabTextColors != null && tabTextColors.size() > tab.getPosition()) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++){
                        TabView tabView1 = (TabView)tabLayout.getTabAt(i).getCustomView();
                        if (tabView1 != null && tabView1 != tabView) {
                            tabView1.setTextColor((String)tabTextColors.get(tab.getPosition()));
                        } else {
                           tabView1.textColor = 0;
                        }

                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselection only restyles the tab and leaves the pager alone.
                TabView tabView = (TabView)tab.getCustomView();
                if (tabView != null) {
                    tabView.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabView tabView = (TabView)tab.getCustomView();
                if (tabView != null) {
                    tabView.setSelected(true);
                }
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                // Reselecting reapplies the drawables and colors to every tab.
                refreshTabs();
            }
        });
    }

    /**
     * Reads max_show_tab_count from resources, e.g. 4 gives 4, while 0 or less gives the fallback
     * 5 and a null context gives 0.
     */
    public int getMaxTabCount(Context context) {
        if (context == null) {
            return 0;
        }
        int maxShowTabCount = context.getResources().getInteger(R.integer.max_show_tab_count);
        if (maxShowTabCount <= 0) {
            maxShowTabCount = 5;
        }
        return maxShowTabCount;
    }

    // Applies the adapter's left/right drawables and the text colors to every tab.
    public void refreshTabs() {
        // Needs an attached pager with an adapter, so call it only after setupTabs. Both
        // interfaces are optional on the adapter; without them the ids stay 0 and no drawable is
        // set.
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        TabSizeProvider tabSizeProvider = pagerAdapter instanceof TabSizeProvider ? (TabSizeProvider)pagerAdapter : null;
        PositionMapper positionMapper = pagerAdapter instanceof PositionMapper ? (PositionMapper)pagerAdapter : null;
        int curSelectedPosition = viewPager.getCurrentItem();
        int tabCount = tabLayout.getTabCount();
        String selectTextColor = "";
        if (tabTextColors != null && tabTextColors.size() > curSelectedPosition) {
            selectTextColor = (String)tabTextColors.get(curSelectedPosition);
        }
        for (int i = 0;i < tabCount;i++ ){
            TabView tabView = (TabView)tabLayout.getTabAt(i).getCustomView();
            // Stops at the first tab without a custom view; every tab made by setupTabs has one.
            if (tabView == null) {
                break;
            }
            TextView tabViewTitle = tabView.getTitleView();
            // The int from getItemWidth(i) is used as the left drawable's resource id and the int
            // from mapPosition(i) as the right one, with 0 meaning none.
            int leftResId = tabSizeProvider != null ? tabSizeProvider.getItemWidth(i) : 0;
            int rightResId = positionMapper != null ? positionMapper.mapPosition(i) : 0;
            Drawable leftDrawable = leftResId != 0 ? SkinResources.getDrawable2(getContext(), leftResId) : null;
            Drawable rightDrawable = rightResId != 0 ? SkinResources.getDrawable2(getContext(), rightResId) : null;
            tabViewTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            // Same rule as onTabSelected: unselected tabs take the selected page's color string,
            // where an empty string clears their override. The selected tab's override is cleared,
            // then setSelected restyles each tab.
            if (i != curSelectedPosition) {
                tabView.setTextColor(selectTextColor);
            } else {
                tabView.textColor = 0;
            }
            tabView.setSelected(curSelectedPosition == i);
        }
    }

    public void setSelectTextBold(boolean bold) {
        this.selectTextBold = bold;
    }

    private int backgroundRes;

    /**
     * Stored for the tabs setupTabs creates later; if a pager is attached, only the current page's
     * tab gets it at once.
     */
    public void setBackgroundRes(int res) {
        this.backgroundRes = res;
        if (this.viewPager != null) {
            int index = this.viewPager.getCurrentItem();
            if (index < tabLayout.getTabCount()) {
                TabView tabView = (TabView) tabLayout.getTabAt(index).getCustomView();
                tabView.setBackgroundResource(res);
            }
        }
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    public void setSelectTextColor(int color) {
        this.selectTextColor = color;
    }

    private int tabBackgroundRes;

    public void setTabBackgroundRes(int res) {
        this.tabBackgroundRes = res;
    }

    /**
     * Plain setup with no icons, no per-tab colors and no recolor list.
     */
    public void setViewPager(ViewPager viewPager) {
        setupTabs(viewPager, null, null, null, null);
    }

    public void setupTabs(ViewPager viewPager, List iconUrls, List normalColors, List selectColors, List textColors) {
        tabTextColors = textColors;
        // e.g. a maximum of 5 gives 5.5 visible tabs, so each tab is 288/5.5 ≈ 52.4 dp, converted
        // to px. This runs on every call, so an earlier even split is not reused.
        int maxTabCount = getMaxTabCount(getContext());
        float visibleTabCount = maxTabCount + 0.5F;
        tabItemWidth = DensityUtils.dpToPx(getContext(), 288.0F / visibleTabCount);
        tabLayout.removeAllTabs();

        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // The pager must already have an adapter, because its count and page titles drive the
        // tabs.
        PagerAdapter adapter = viewPager.getAdapter();
        boolean isFlexWidth = false;
        int count = adapter.getCount();
        // With 1 to max pages the layout switches to fixed mode and splits the width evenly, e.g.
        // 1080 px with 4 pages gives 270 px each. Before the first measure getMeasuredWidth is 0,
        // so the screen width is used. Zero pages keep scrollable mode.
        if (count <= maxTabCount && count > 0) {
            isFlexWidth = true;
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            int totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            if (totalWidth <= 0) {
                totalWidth = DeviceUtils.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight();
            }
            tabItemWidth = totalWidth / count;
        }
        LogUtil.d("TabLayoutDelegate", "count:" + count + ", tabCount:" + maxTabCount + ", itemWidth:" + tabItemWidth);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tabView = new TabView(getContext());
            FrameLayout.LayoutParams layoutParams;
            // With icon urls, tabs that have an icon get the fixed width and text-only tabs wrap
            // their title. Without urls, the fixed width applies only when all pages fit within
            // the max count.
            if (iconUrls != null) {
                // Here iconUrls needs an entry for every page, unlike the size-checked lookup
                // further down.
                if (TextUtils.isEmpty((String) iconUrls.get(i))) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams =new FrameLayout.LayoutParams(tabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else if (count <= maxTabCount) {
                layoutParams =new FrameLayout.LayoutParams(tabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabView.setLayoutParams(layoutParams);

            tabView.setTitle(title);
            tabView.setBackgroundResource(backgroundRes);
            tabView.setTitleBackgroundRes(tabBackgroundRes);
            TabLayout.Tab tab = tabLayout.newTab();

            // A malformed color makes Color.parseColor throw. The catch logs it and leaves that
            // tab's remaining colors unset, while an icon load that has already started continues.
            try {
                if (iconUrls != null && iconUrls.size() > i) {
                    // The page index is passed as triedTimes; the icon callback uses it as the tab
                    // position when resizing.
                    tabView.loadIcon((String) iconUrls.get(i), i);
                }

                if (selectColors != null && selectColors.size() > i) {
                    String selectColor = (String) selectColors.get(i);
                    // Accepts colors with or without '#', so "ff8800" becomes "#ff8800". An empty
                    // string leaves the field at 0, which means no per-tab color.
                    if (!selectColor.isEmpty() && !selectColor.startsWith("#")) {
                        selectColor = "#".concat(selectColor);
                    }
                    if (!selectColor.isEmpty()) {
                        tabView.selectTextColor = Color.parseColor(selectColor);
                    }
                }
                if (normalColors != null && normalColors.size() > i) {
                    String normalColor = (String)normalColors.get(i);
                    if (!normalColor.isEmpty() && !normalColor.startsWith("#")) {
                        normalColor = "#".concat(normalColor);
                    }
                    if (!normalColor.isEmpty()) {
                        tabView.normalTextColor = Color.parseColor(normalColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            tab.setCustomView(tabView);

            tabLayout.addTab(tab);

            // tab.view is the TabLayout's own tab container. Its left and right padding become
            // tabPadding, and its top and bottom padding are kept.
            tab.view.setPadding(tabPadding, tab.view.getPaddingTop(), tabPadding,
                    tab.view.getPaddingBottom());
        }


        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the strip to the page with no offset. selectTab then fires onTabSelected
                // to style the new tab, and the loop forces every other tab unselected.
                tabLayout.setScrollPosition(position,0f, true);
                if (tabLayout.getTabCount() > position) {
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                    for(int i = 0; i < tabLayout.getTabCount(); i++) {
                        if (i != position) {
                            TabView tab = (TabView)tabLayout.getTabAt(i).getCustomView();
                            tab.setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Aligns the strip with the pager's current page; refreshTabs then applies the first
        // selected and unselected styling.
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0, true);
        refreshTabs();
        if (isFlexWidth)
        {
            final int finalCount = count;
            // Re-split the width once the view has been measured.
            post(new Runnable() {
                @Override
                public void run() {
                    // Repeats the even split with the measured width once layout has run, e.g. a
                    // 1000 px view with 4 tabs gives 250 px each instead of the screen-width
                    // guess. tabItemWidth itself is not updated.
                    int totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                    if (totalWidth <= 0) {
                        totalWidth = DeviceUtils.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight();
                    }
                    int itemWidth = totalWidth / finalCount;
                    for (int i = 0; i < finalCount; i++) {
                        TabView tabView = (TabView)tabLayout.getTabAt(i).getCustomView();
                        ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
                        layoutParams.width = itemWidth;
                        tabView.setLayoutParams(layoutParams);
                    }


                }
            });
        }

    }

    public void setNormalTextSize(float normalSize) {
        this.normalTextSize = normalSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }


    /**
     * In each tab, selectTextColor and normalTextColor hold the per-tab colors from setupTabs, and
     * textColor holds the recolor override. 0 means unset for all three, so a fully transparent
     * color cannot be chosen.
     */
    public class TabView extends FrameLayout {
        private TextView titleView;
        private RotateGifImageView iconView;
        public int selectTextColor = 0;
        public int normalTextColor = 0;

        public int textColor = 0;

        private CharSequence title;
        private GifDrawable gifDrawable;

        public TabView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.tab_layout_delegate_tab_item, this);
            titleView = (TextView)findViewById(R.id.titleViewId);
            iconView = (RotateGifImageView)findViewById(R.id.iconViewId);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Sizes the tab's width by the icon's aspect ratio, capped by the available content height.
        private void adjustWidth(Drawable drawable, int position) {
            if (drawable == null) {
                return;
            }
            // Runs only with more than five tabs, and only once this position exists in the
            // TabLayout, because the icon load starts before addTab.
            if (tabLayout.getTabCount() <= 5) {
                return;
            }
            if ( tabLayout.getTabCount() <= position) {
                return;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int cellWidth = tabItemWidth;
            int spec = TabLayoutDelegateView.this.getLayoutParams().height;
            int paddingTop = TabLayoutDelegateView.this.getPaddingTop();
            int paddingBottom = TabLayoutDelegateView.this.getPaddingBottom();
            // e.g. a height of 120 with 10 px padding top and bottom gives spec 100. MATCH_PARENT
            // or WRAP_CONTENT heights are negative, which makes cellRate negative so no cap
            // applies.
            spec = spec - paddingTop - paddingBottom;

            if (width != 0 && cellWidth != 0) {
                // The new width is cellWidth times the icon's height/width ratio, capped by the
                // cell's ratio. e.g. cellWidth 120 and a 60×120 icon give rate 2.0; cellRate is
                // 100/120 ≈ 0.83, so the width becomes 100.
                double rate = height*1.0 / width;
                double cellRate = spec*1.0 / cellWidth;
                if (cellRate > 0) {
                    rate = Math.min(rate, cellRate);
                }

                TabView tabView = (TabView)tabLayout.getTabAt(position).getCustomView();
                ViewGroup.LayoutParams cellWidth1 = tabView.getLayoutParams();
                cellWidth1.width = (int)(cellWidth*rate);
                tabView.setLayoutParams(cellWidth1);
            }
        }

        public TextView getTitleView() {
            return this.titleView;
        }

        /**
         * An empty url loads nothing and the title stays shown; triedTimes is passed to
         * adjustWidth as the tab position.
         */
        public void loadIcon(final String icon, final int triedTimes) {
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader2.load(icon, new ImageLoadListener() {

                    @Override
                    public void onImageStarted(String url) {

                    }

                    @Override
                    public void onImageLoaded(String url, Object result) {
                        // The result is cast to File, so this loader is expected to deliver a
                        // downloaded file.
                        showImage(url, (File) result);
                    }

                    public void showImage(String url, File file) {
                        if (url != null) {
                            try {

                                // The type is read from the file's bytes; GIFs go into a
                                // GifDrawable so they can animate when the tab is selected.
                                if ("gif".equals(ImageUtil.getImageType(new FileInputStream(file)))) {
                                    iconView.setVisibility(VISIBLE);
                                    GifDrawable gif = new GifDrawable(file);
                                    // The GIF is rewound to its first frame and stopped, so it
                                    // rests there until setSelected(true) restarts it. The title
                                    // turns INVISIBLE, keeping its space, because the icon
                                    // replaces it.
                                    gif.setLoopCount(1);
                                    gif.seekTo(0);
                                    gif.stop();
                                    gifDrawable = gif;
                                    adjustWidth(gif, triedTimes);
                                    iconView.setImageDrawable(gifDrawable);
                                    titleView.setVisibility(INVISIBLE);
                                } else {
                                    Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                                    adjustWidth(drawable, triedTimes);
                                    iconView.setImageDrawable(drawable);
                                    titleView.setVisibility(INVISIBLE);
                                }
                            } catch (Throwable t) {
                                // Decode and IO errors end here, so the title stays visible.
                                t.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onImageProgress(String url, float progress) {

                    }

                    @Override
                    public void onImageFailed(String url, Exception e) {
                        // On failure only the icon is hidden; the title is untouched.
                        iconView.setVisibility((GONE));
                    }
                });
            }
        }

        public void setTitle(CharSequence title) {
            this.title = title;
            this.titleView.setText(title);
        }

        public void setTitleBackgroundRes(int tabBackgroundRes) {
            this.titleView.setBackgroundResource(tabBackgroundRes);
        }

        /**
         * Null or empty input clears textColor without changing the title's current color, and
         * invalid strings also clear it. A valid color, with or without '#', is applied at once
         * and reused by setSelected(false).
         */
        public void setTextColor(String color) {
            try {
                if (color == null || color.isEmpty()) {
                    this.textColor = 0;
                    return;
                }
                if (!color.startsWith("#")) {
                    color = "#"+color;
                }
                this.textColor = Color.parseColor(color);
                titleView.setTextColor(this.textColor);
            } catch (Exception e) {
                e.printStackTrace();
                this.textColor = 0;
            }
        }
        

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            this.titleView.setSelected(selected);
            if (selected) {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
                // The tab's own selected color wins; otherwise the outer default is used.
                this.titleView.setTextColor(selectTextColor != 0 ? selectTextColor : TabLayoutDelegateView.this.selectTextColor);
                titleView.getPaint().setFakeBoldText(selectTextBold);
                if (gifDrawable != null) {
                    // Each time the tab becomes selected, the GIF restarts from its first frame.
                    gifDrawable.seekTo(0);
                    gifDrawable.stop();
                    gifDrawable.start();
                }
            } else {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                // Priority for unselected tabs: the recolor override, then the per-tab normal
                // color, then the outer default.
                if (textColor != 0) {
                    this.titleView.setTextColor(textColor);
                } else {
                    this.titleView.setTextColor(normalTextColor != 0 ? normalTextColor : TabLayoutDelegateView.this.normalTextColor);
                }
                titleView.getPaint().setFakeBoldText(false);
                if (gifDrawable != null) {
                    // A deselected GIF returns to its first frame and stops.
                    gifDrawable.seekTo(0);
                    gifDrawable.stop();
                }
            }
        }
    }

}
