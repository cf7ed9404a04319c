/*
 * Swipe-refresh container for a grid that supports headers and footers. The attribute constructors
 * read column count, spacing and scrollbar size from XML and apply them to the grid after the base
 * classes have built it. The loading footer is created on demand: a null footerView means none is
 * attached, so showing creates and inserts a fresh one and hiding removes it and resets the field.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.floating_header.GridViewWithHeaderAndFooter;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ResourceIds;

public class SwipeRefreshGridView extends SwipeRefreshBaseAdapterView<GridViewWithHeaderAndFooter> implements AbsListView.OnScrollListener {

    /**
     * Defaults to 1; only the attribute constructors replace it and pass it to the grid.
     */
    private int numColumns = 1;

    public SwipeRefreshGridView(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates so attribute reading happens in one constructor.
        this(context, attrs, 0);
    }

    public SwipeRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.swipeRefreshGridView, defStyleAttr, defStyleAttr);
        numColumns = array.getInt(ResourceIds.swipeRefreshGridViewNumColumns, 1);
        float horizonSpace = array.getDimension(ResourceIds.swipeRefreshGridViewHorizontalSpacing, 0);
        float verticalSpace = array.getDimension(ResourceIds.swipeRefreshGridViewVerticalSpacing, 0);
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3.6 becomes 4 and 3.4
        // becomes 3; the spacings below use the same rounding.
        int sbSize = (int) (array.getDimension(ResourceIds.swipeRefreshGridViewScrollBarSize, 0) + 0.5f);
        array.recycle();

        // The grid already exists here because the base constructor created it through
        // createContentView.
        getContentView().setNumColumns(numColumns);
        getContentView().setHorizontalSpacing((int) (horizonSpace + 0.5f));
        getContentView().setVerticalSpacing((int) (verticalSpace + 0.5f));

        getContentView().setScrollBarSize(sbSize);
    }

    @Override
    protected void initFooter() {
        super.initFooter();
        // Discards the footer created by the base class so that null means no footer is attached;
        // setFooterVisible builds one when needed.
        footerView = null;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        if (visible) {
            // Creates and inserts a footer only when none is present, so repeated show calls leave
            // a single footer.
            if (footerView == null) {
                footerView = createFooterView();
                getContentView().addFooterView(footerView);
                TLog.d(this.getClass().getSimpleName(), "footer view added.");
            }
        } else {
            // Clearing the field after removal lets the next show create a fresh footer.
            if (footerView != null) {
                getContentView().removeFooterView(footerView);
                footerView = null;
                TLog.d(this.getClass().getSimpleName(), "footer view removed.");
            }
        }
        // Called after the footer exists, so the base class can apply the background to it.
        super.setFooterVisible(visible);
    }

    @Override
    protected GridViewWithHeaderAndFooter createContentView() {
        return new GridViewWithHeaderAndFooter(getContext());
    }

    @Override
    public GridViewWithHeaderAndFooter getContentView() {
        return (GridViewWithHeaderAndFooter) super.getContentView();
    }
}
