/*
 * Binds two ViewPagers: an indicator strip whose page views come from createPageView, and a
 * content pager whose fragments come from createFragment, with subclasses supplying counts,
 * identities and a veto on switching. onViewCreated sets adapters and transformers on both, then
 * links them with page-change listeners so that selecting a page in one moves the other. A touch
 * listener on the container turns a tap on an indicator child into a page switch by reading the
 * child's identity tag, mapping it with getPageIndex and asking canSwitchPage. The indicator
 * transformer scales and fades pages by distance from center, while the content transformer only
 * fades them. Both adapters answer POSITION_NONE, so refreshAdapters rebuilds every live page.
 */
package com.tencent.gamehelper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.ViewUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

/**
 * 带滑动指示器的 IndicatorViewPager
 * 指示器 ViewPager 与 Content ViewPager 相互绑定,受其滑动影响
 * 指示器总数可以比 Content 总数多
 */
public abstract class IndicatorViewPagerFragment extends BaseFragment {

    /**
     * View-tag keys shared by the adapter and the touch handler: itemTagKey carries the page's
     * Identifiable, set in instantiateItem and read on tap; selectedTagKey carries a Boolean
     * selection state read back in notifyDataSetChanged.
     */
    final int itemTagKey = 100;
    final int selectedTagKey = 101;

    public ViewPager indicatorPager;
    public IndicatorPagerAdapter indicatorAdapter;
    public ContentFragmentAdapter contentAdapter;

    protected ViewPager contentPager;
    /**
     * parentPager is not assigned in this class; when a subclass sets it, a touch on the indicator
     * container asks it not to intercept from down to up, so a horizontal drag scrolls the
     * indicator instead of the outer pager.
     */
    protected ViewPager parentPager;

    protected ViewGroup indicatorContainer;
    private IndicatorPageTransformer indicatorTransformer;
    private ContentFragmentPageTransformer contentTransformer;

    /**
     * The counts are used crosswise: getIndicatorCount sizes the content adapter and bounds
     * indicator selection, while getContentCount sizes the indicator adapter and bounds content
     * selection.
     */
    public abstract int getIndicatorCount();

    public abstract int getContentCount();

    /**
     * 生成指示器 PageView
     */
    public abstract View createPageView(ViewGroup container, int position);

    /**
     * 生成内容 Fragment
     * 内容 Fragment 是指示器 Page 的 PageView 的属性设置为选中状态时要显示的 Fragment
     */
    public abstract Fragment createFragment(int position);

    /**
     * 获取指定位置指示器 PageView 的 identity
     */
    public abstract FixedSubPageAdapter.Identifiable getPageInfo(int position);

    /**
     * 获得一个选项卡的位置，找不到时返回 -1
     */
    public abstract int getPageIndex(FixedSubPageAdapter.Identifiable info);

    /**
     * Because both adapters return POSITION_NONE, each notify destroys and re-creates every live
     * page; the indicator adapter then re-applies selection scaling to its children.
     */
    public void refreshAdapters() {
        indicatorAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 指示器滑动到指定页的开关
     *
     * @param pager 指示器
     * @param index 页序
     * @return 返回 true 允许滚动，滚动完成后通知内容页滑动到指定位置， false 内容页不滑动
     */
    public abstract boolean canSwitchPage(ViewPager pager, int index);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View indicatorFragView = inflater.inflate(ResourceIdsLarge.fragmentIndicatorViewPager, container, false);
        return indicatorFragView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicatorPager = (ViewPager) view.findViewById(ChatResourceIds.indicatorViewPager);
        contentPager = (ViewPager) view.findViewById(ChatResourceIds.contentViewPager);
        indicatorContainer = (ViewGroup) view.findViewById(ChatResourceIds.indicatorContainer);

        indicatorAdapter = new IndicatorPagerAdapter();
        indicatorPager.setAdapter(indicatorAdapter);
        indicatorTransformer = new IndicatorPageTransformer();
        indicatorPager.setPageTransformer(true, indicatorTransformer);

        contentAdapter = new ContentFragmentAdapter(getChildFragmentManager());
        contentPager.setAdapter(contentAdapter);
        contentTransformer = new ContentFragmentPageTransformer();
        contentPager.setPageTransformer(true, contentTransformer);

        // Must run after both transformers are created, since the indicator adapter's
        // notifyDataSetChanged calls indicatorTransformer.
        refreshAdapters();

        // Keeps as many off-screen indicator pages alive as item widths fit on screen, e.g. a 1080
        // px screen with 180 px items gives 1080 / 180 = 6 pages on each side; integer division
        // truncates, and an item wider than the screen gives 0.
        int marginWidth = getContext().getResources().getDimensionPixelSize(ChatIntegerIds.indicatorItemWidth);
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int maxCount = screenWidth / marginWidth;
        indicatorPager.setOffscreenPageLimit(maxCount);

        indicatorContainer.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;
            private View touchedChild;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // Down records the child under the finger and the start point; the tap
                    // check on up relies on touchedChild being non-null.
                    case MotionEvent.ACTION_DOWN:
                        touchedChild = findTouchedChild(event);
                        if (parentPager != null) {
                            parentPager.requestDisallowInterceptTouchEvent(true);
                        }
                        downX = (int)event.getX();
                        downY = (int)event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (parentPager != null) {
                            parentPager.requestDisallowInterceptTouchEvent(false);
                        }

                        ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
                        int touchSlop = configuration.getScaledTouchSlop();
                        int upX = (int)event.getX();
                        int upY = (int)event.getY();

                        // A finger that travels beyond the touch slop on either axis is a drag,
                        // not a tap: with a slop of 24 px and a 30 px horizontal move,
                        // touchedChild is cleared and no page switch happens.
                        if (Math.abs(upX - downX) > touchSlop || Math.abs(upY - downY) > touchSlop) {
                            downX = 0;
                            downY = 0;
                            touchedChild = null;
                        }

                        // A tap counts only when the up point lands on the same indicator child
                        // that was under the finger at down.
                        View upChild = findTouchedChild(event);
                        if (touchedChild != null && upChild == touchedChild) {
                            int index = indicatorPager.indexOfChild(upChild);
                            Object viewTag = ViewUtils.getViewTag(upChild, itemTagKey);
                            if (index != -1 && viewTag != null && viewTag instanceof FixedSubPageAdapter.Identifiable) {
                                FixedSubPageAdapter.Identifiable identifiable = (FixedSubPageAdapter.Identifiable) viewTag;
                                int idx = getPageIndex(identifiable);
                                // An identity the subclass cannot find (-1) is ignored, and
                                // canSwitchPage returning false leaves the indicator where it is.
                                if (idx != -1 && canSwitchPage(indicatorPager, idx)) {
                                    indicatorPager.setCurrentItem(idx);
                                }
                            }
                        }
                        // Cleared after every up so a later up without a matching down cannot
                        // reuse a stale child.
                        touchedChild = null;
                        break;
                }

                // Every event, tap or not, is still forwarded to the indicator pager so dragging
                // keeps working; its result decides whether the touch is consumed.
                return indicatorPager.onTouchEvent(event);
            }
        });

        // Indicator selection drives the content pager; a position at or past getIndicatorCount
        // bounces the indicator back to its last valid page, e.g. with getIndicatorCount 3 and
        // getContentCount 5, selecting 4 snaps back to 2.
        indicatorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                int indicatorCount = getIndicatorCount();

                if (position < indicatorCount) {

                    contentPager.setCurrentItem(position, true);
                } else {

                    indicatorPager.setCurrentItem(indicatorCount - 1, true);
                }
            }

        });

        // Redraws the container on every scroll step so it stays in step with the moving indicator
        // pages.
        indicatorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (indicatorContainer != null) {
                    indicatorContainer.invalidate();
                }
            }
        });

        // Content selection moves the indicator back; the two listeners do not loop because
        // setting a pager to its current item does not select it again.
        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                int contentCount = getContentCount();

                if (position < contentCount) {

                    indicatorPager.setCurrentItem(position, true);
                }
            }
        });
    }

    /**
     * Returns the first indicator child whose bounds contain the event point, or null: the
     * horizontal range is the child's on-screen left plus its width, the vertical range the
     * indicator pager's top and bottom in its parent, both exclusive so a point exactly on an edge
     * matches nothing.
     */
    private View findTouchedChild(MotionEvent event) {
        View touchedChild = null;
        int count = indicatorPager.getChildCount();
        int [] location = new int[2];
        for (int i = 0; i < count; i++) {
            View child = indicatorPager.getChildAt(i);
            if (child != null) {
                child.getLocationOnScreen(location);
                int left = location[0];
                int right = location[0] + child.getWidth();
                int top = indicatorPager.getTop();
                int bottom = indicatorPager.getBottom();
                float eventX = event.getX();
                float eventY = event.getY();
                if (eventX > left && eventX < right &&
                        eventY > top && eventY < bottom) {
                    touchedChild = child;
                    break;
                }
            }
        }
        return touchedChild;
    }

    /**
     * Supplies content fragments with page count from getIndicatorCount and identities from
     * getPageInfo, the same identities the indicator tags carry.
     */
    private class ContentFragmentAdapter extends FixedSubPageAdapter {

        public ContentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return getIndicatorCount();
        }

        @Override
        public Identifiable getItemIdentity(int position) {
            return getPageInfo(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every fragment page to be rebuilt on each notifyDataSetChanged.
            return POSITION_NONE;
        }
    }


    /**
     * Fades content pages linearly by distance from center: alpha is 1 - |position|, so position
     * -0.25 gives 0.75, and anything beyond one page away is fully transparent.
     */
    public class ContentFragmentPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (page == null) {
                return;
            }
            TLog.d(mSimpleName, page + " positon:" + position);
            final float MAX_ALPHA = 1;
            final float MIN_ALPHA = 0;

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(MIN_ALPHA);

            } else if (position <= 0) { // [-1,0]
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setAlpha(alphaFactor);
                TLog.d(mSimpleName, page + " positon:" + position );

            } else if (position <= 1) { // (0,1]
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setAlpha(alphaFactor);
                TLog.d(mSimpleName, page + " positon:" + position + " alphaFactor:" + alphaFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(MIN_ALPHA);
            }
        }
    }

    /**
     * Supplies indicator page views, with page count from getContentCount.
     */
    private class IndicatorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getContentCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container and returned as its own key object, which
            // isViewFromObject relies on.
            View view = createPageView(container, position);
            container.addView(view);
            ViewUtils.setViewTag(view, itemTagKey, getPageInfo(position));
            // Selection is captured only when the view is created, from the pager's current item
            // at that moment; later selection changes do not update this tag.
            boolean selected = indicatorPager.getCurrentItem() == position;
            ViewUtils.setViewTag(view, selectedTagKey, selected); // 同步首次选中状态
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        /**
         * After the rebuild, each child carrying a Boolean selection tag is forced to the look of
         * position 0 (selected, full size) or -1 (unselected, minimum size).
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // update status
            int count = indicatorPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = indicatorPager.getChildAt(i);
                Object tag = ViewUtils.getViewTag(child, selectedTagKey);
                if (tag != null && tag instanceof Boolean) {
                    boolean selected = (Boolean) tag;
                    indicatorTransformer.transformPage(child, selected ? 0.0f : -1.0f);
                }
            }
        }
    }

    /**
     * Scales and fades indicator pages linearly between minimum and maximum by distance from
     * center: scale is 0.6 + (1 - |p|) * 0.4 and alpha 0.66 + (1 - |p|) * 0.34, so p = 0.5 gives
     * scale 0.8 and alpha 0.83; beyond one page away both stay at their minimums.
     */
    public class IndicatorPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (page == null) {
                return;
            }
            TLog.d(mSimpleName, page + " positon:" + position);
            final float MAX_SCALE = 1.00f;
            final float MIN_SCALE = 0.60f;

            final float MAX_ALPHA = 1.0f;
            final float MIN_ALPHA = 0.66f;

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);

            } else if (position <= 0) { // [-1,0]
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setAlpha(alphaFactor);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                TLog.d(mSimpleName, page + " positon:" + position + " scale:" + scaleFactor);

            } else if (position <= 1) { // (0,1]
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setAlpha(alphaFactor);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                TLog.d(mSimpleName, page + " positon:" + position + " scale:" + scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }

}
