/*
 * A ListView that sizes itself to show a collapsed or expanded number of rows of the function
 * list. It leaves blank space above the rows, through which the header behind it stays visible and
 * touchable. computeContentHeight sums row heights from the adapter's maps, and
 * computeScrollLimits turns that and the configured row counts into collapsedHeight and
 * expandedHeight. updateLayout then sets the adapter's spacer to the header offset and its own
 * height to the collapsed limit plus that offset. bindHeaderView and setDiscoverAdapter must be
 * called before layout.
 */
package com.tencent.gamehelper.ui.discover;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.List;
import java.util.Map;

public class DiscoverListView extends ListView {
    public static final Integer GRID_VIEW_TYPE = 1;

    // 列表项之间的间隔
    private final float rowSpacing = getResources().getDimension(ResDimens.discover_row_spacing);
    /**
     * Truncated to whole pixels before being stored, unlike rowSpacing.
     */
    private final float itemSpacing = (int) getResources().getDimension(ResDimens.discover_item_spacing);
    /**
     * Added once per grid group for its header and footer.
     */
    private final float groupSpacing = (int) getResources().getDimension(ResDimens.discover_group_header_height) + (int) getResources().getDimension(ResDimens.discover_group_footer_height);
    /**
     * Height of one horizontal simple row.
     */
    private final float headerSpacing = (int) getResources().getDimension(ResDimens.discover_simple_row_height);
    private final float peekOffset = 5;

    private int expandedHeight;     // 展开时高度
    private int collapsedHeight;    // 收起时高度
    /**
     * 0 means not yet computed, so onLayout recomputes the limits; applyFunctionConfig resets it
     * to force that.
     */
    private int scrollOffset = 0;   // 列表内容总高度
    /**
     * Both row counts can be replaced by the page function's downRow and upRow params in
     * applyFunctionConfig.
     */
    private int downRowCount = 3;   // 收起时显示行数
    private int upRowCount = 6;     // 展开时显示行数

    private DiscoverAdapter discoverAdapter;
    private boolean isHeaderVisible;
    private View headerView;
    private View stickyView;

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 无需处理
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only while the top row is on screen does its top show how far the list has scrolled.
            // For example, a top of -100 shifts the background up by 30 px.
            if(firstVisibleItem == 0){
                View firstChildView = getChildAt(firstVisibleItem);
                if(firstChildView != null){
                    int listViewScrollOffset = firstChildView.getTop();

                    // 背景图片视差滚动
                    ViewHelper.setTranslationY(stickyView, listViewScrollOffset * 0.3f);

                    // 列表上滑时收起头部动画
                    if(isHeaderVisible){
                        // Any upward scroll hides the header animation; only
                        // updateHeaderVisibility shows it again.
                        if(listViewScrollOffset < 0){
                            setHeaderVisible(false);
                        }
                    }
                }
            }
        }
    };

    public DiscoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 统计所有列表项的总高度
    private int computeContentHeight() {
        float result = 0;
        for (int index = 0; index < discoverAdapter.getCount(); index++) {
            if (discoverAdapter.getItemViewType(index) == 0) {
                Map data = (Map) discoverAdapter.getItem(index);
                List content = (List) data.get("content");

                if (content.size() > 0) {
                    result += headerSpacing;
                }

                // 除了最后一项都是加上间隔
                if (index < discoverAdapter.getCount() - 1) {
                    result += rowSpacing;
                }
            } else if (discoverAdapter.getItemViewType(index) == 1) {
                Map data = (Map) discoverAdapter.getItem(index);
                int modelHeight = (Integer) data.get("height");
                List content = (List) data.get("content");
                int index2 = (int) Math.ceil(content.size() * 1.0f / 2);
                if (index2 > 0) {
                    result += index2 * (modelHeight + itemSpacing) + itemSpacing;
                    result += groupSpacing;
                } else {
                    // An empty grid still takes its two outer gaps and its group header and
                    // footer.
                    result += itemSpacing + itemSpacing;
                    result += groupSpacing;
                }

                if (index < discoverAdapter.getCount() - 1) {
                    result += rowSpacing;
                }
            } else if (discoverAdapter.getItemViewType(index) == 2) {
                result += 0;
            }
        }

        return (int) result;
    }

    private void scheduleSelectionReset() {
        // Without a handler the view is not attached, so the reset is skipped.
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }

        // Posted so it runs after the pending layout, returning the list to its first row below
        // any header.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setSelectionAfterHeaderView();
            }
        });
    }

    private void updateHeaderVisibility() {
        // The header animation shows only when the content is taller than the collapsed area,
        // meaning there is more to reveal.
        if (scrollOffset > collapsedHeight) {
            setHeaderVisible(true);
        } else {
            setHeaderVisible(false);
        }
    }

    /**
     * Requires bindHeaderView first. A header without header_anim_view makes this a no-op, and
     * that view's background must be an AnimationDrawable.
     */
    public void setHeaderVisible(boolean isVisible){
        View backView = headerView.findViewById(IdRes.header_anim_view);
        if(backView != null){
            AnimationDrawable backAnim = (AnimationDrawable) backView.getBackground();

            if(isVisible == false){
                isHeaderVisible = false;

                if(backAnim.isRunning()){
                    backAnim.stop();
                }
                backView.setVisibility(View.GONE);
            }else{
                isHeaderVisible = true;

                backView.setVisibility(View.VISIBLE);
                if(!backAnim.isRunning()){
                    backAnim.start();
                }
            }
        }
    }

    // 获取限制滚动高度
    public int getScrollLimit(int viewType) {
        int result = 0;

        // Grid case: the collapsed height, or the whole content plus peekOffset when the content
        // is shorter. Example: content 300 and collapsed 400 give 305. Type 0 gives the expanded
        // height capped at the content height.
        if (viewType == GRID_VIEW_TYPE) {
            if (scrollOffset > collapsedHeight) {
                result = collapsedHeight;
            } else {
                result = (int) (scrollOffset + peekOffset);
            }
        } else if (viewType == 0) {
            if (scrollOffset > expandedHeight) {
                result = expandedHeight;
            } else {
                result = scrollOffset;
            }
        }

        return result;
    }

    /**
     * Extra space above the rows, clamped to the range 0 to expanded minus collapsed. Example:
     * content 900, collapsed 400 and expanded 700 give min(500, 300) = 300.
     */
    public int getHeaderOffset() {
        int offset = scrollOffset - collapsedHeight;
        offset = Math.min(offset, expandedHeight - collapsedHeight);
        offset = Math.max(0, offset);

        return offset;
    }

    /**
     * Counts visual rows: a simple row is one, and a grid adds ceil(n/2). Rows up to downRowCount
     * feed the collapsed height, and rows up to upRowCount feed the expanded height. Empty groups
     * and spacers are skipped, and one trailing rowSpacing is removed at the end.
     */
    public void computeScrollLimits() {
        scrollOffset = computeContentHeight();
        collapsedHeight = 0;
        expandedHeight = 0;

        // 已统计的行数
        int rowCount = 0;
        float realMinHeight = 0f;
        float realMaxHeight = 0f;

        for (int index = 0; index < discoverAdapter.getCount(); index++) {
            if (discoverAdapter.getItemViewType(index) == 2) {
                realMinHeight += 0;
                realMaxHeight += 0;
            } else if (discoverAdapter.getItemViewType(index) == 0) {
                Map data = (Map) discoverAdapter.getItem(index);
                List content = (List) data.get("content");
                if (content.size() == 0) {
                    continue;
                }

                rowCount++;

                float height = headerSpacing + rowSpacing;

                if (rowCount <= downRowCount) {
                    realMinHeight += height;
                    realMaxHeight += height;
                } else if (rowCount <= upRowCount) {
                    realMaxHeight += height;
                } else {
                    break;
                }
            } else if (discoverAdapter.getItemViewType(index) == 1) {
                Map data = (Map) discoverAdapter.getItem(index);
                int modelHeight = (Integer) data.get("height");
                List content = (List) data.get("content");
                if (content.size() == 0) {
                    continue;
                }

                // Example with counts 3 and 6: after one simple row, a 5-item grid gives index2 =
                // 3 + 1 = 4. So 2 grid rows count toward the collapsed height and 3 toward the
                // expanded one, and rowCount becomes 4.
                int index2 = (int) Math.ceil(content.size() * 1.0f / 2);
                index2 += rowCount;

                int minCount = Math.min(index2, downRowCount) - rowCount;
                if (minCount > 0) {
                    realMinHeight += minCount * (modelHeight + itemSpacing) + itemSpacing + groupSpacing + rowSpacing;
                }

                int maxCount = Math.min(index2, upRowCount) - rowCount;
                // Stops once the expanded row count has already been reached.
                if (maxCount <= 0) {
                    break;
                }
                realMaxHeight += maxCount * (modelHeight + itemSpacing) + itemSpacing + groupSpacing + rowSpacing;
                rowCount = index2;
            }
        }

        if (realMinHeight > 0) {
            realMinHeight -= rowSpacing;
        }

        if (realMaxHeight > 0) {
            realMaxHeight -= rowSpacing;
        }

        // 最小显示化区域高度
        int minHeight = (int) realMinHeight;
        collapsedHeight = minHeight;

        // 最大显示化区域高度
        int maxHeight = (int) realMaxHeight;
        // The expanded height cannot exceed the header below its top bar, nor the summed height of
        // upRowCount rows.
        expandedHeight = headerView.getHeight() - headerView.findViewById(IdRes.header_top_bar).getLayoutParams().height;
        expandedHeight = Math.min(expandedHeight, maxHeight);


        int stickyHeight = headerView.getHeight() - headerView.findViewById(IdRes.discover_background).getMeasuredHeight();
        // Heights within 20 px of each other are snapped together. A collapsed height close to the
        // expanded one becomes the expanded one. A collapsed height well below the header height
        // minus the background's height is raised to that value. An expanded height close to the
        // full content becomes the full content.
        if (Math.abs(expandedHeight - collapsedHeight) < 20) {
            collapsedHeight = expandedHeight;
        }

        if (collapsedHeight > 0 && stickyHeight - collapsedHeight > 20) {
            collapsedHeight = stickyHeight;
        }

        if (Math.abs(expandedHeight - scrollOffset) < 20) {
            expandedHeight = scrollOffset;
        }

        updateLayout();
    }

    //设置功能区域配置，刷新布局大小
    public void applyFunctionConfig(HomePageFunction dataItem){
        // Clearing the cached content height makes the next onLayout recompute all limits for the
        // new rows.
        scrollOffset = 0;
        //设置界面显示行数
        if(dataItem != null){
            downRowCount = dataItem.param.optInt("downRow", downRowCount);
            upRowCount = dataItem.param.optInt("upRow", upRowCount);
        }

        //设置控件高度
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // WRAP_CONTENT until updateLayout sets an exact height.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(params);

        this.requestLayout();
    }

    public void setDiscoverAdapter(DiscoverAdapter adapter) {
        super.setAdapter(adapter);
        this.discoverAdapter = adapter;
    }

    public void updateLayout() {
        if (discoverAdapter == null) {
            return;
        }

        // This view carries the discover_list id in the fragment layout, so this finds the view
        // itself and shows it again after showFunctions may have hidden it.
        findViewById(IdRes.discover_list).setVisibility(View.VISIBLE);

        int headerOffset = getHeaderOffset();
        // The spacer row at the top of the adapter takes this height, pushing the rows down inside
        // a view made that much taller.
        discoverAdapter.setDividerHeight(headerOffset);

        int scrollLimit = getScrollLimit(GRID_VIEW_TYPE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        // Example: a collapsed limit of 400 and a header offset of 300 make the list 700 px tall,
        // with its first 300 px as spacer.
        params.height = scrollLimit + headerOffset;
        this.setLayoutParams(params);
        this.requestLayout();

        scheduleSelectionReset();
        updateHeaderVisibility();
    }

    public void bindHeaderView(View view){
        headerView = view;
        stickyView = headerView.findViewById(IdRes.discover_background);
        // The scroll listener uses stickyView, so binding must come before any scrolling.
        this.setOnScrollListener(scrollListener);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputes only while the height is unknown, so the requestLayout in updateLayout does
        // not trigger another recomputation once the height is set.
        if (scrollOffset == 0) {
            computeScrollLimits();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.getFirstVisiblePosition() == 0) {
            View childView = this.getChildAt(0);
            // Touches inside the spacer at the top return false, so they reach the views
            // underneath, such as the header.
            if (ev.getY() < childView.getTop() + getHeaderOffset()) {
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}
