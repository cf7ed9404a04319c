/*
 * Swipe-refresh container whose content is a plain ListView. The attribute constructors apply a
 * divider drawable and height from XML after the base classes have built the list. The footer
 * created once by SwipeRefreshBaseAdapterView is attached and detached with addFooterView and
 * removeFooterView, and footerShown records which state the list is in so each transition runs
 * only once.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.ResourceIds;

public class SwipeRefreshListView extends SwipeRefreshBaseAdapterView<ListView> implements AbsListView.OnScrollListener {

    private int dividerHeight = 0;
    private Drawable divider = null;

    public SwipeRefreshListView(@NonNull Context context) {
        super(context);
        // No attributes are read here, so the list keeps its default divider.
        readListAttributes(null, 0);
    }

    public SwipeRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readListAttributes(attrs, 0);
    }

    public SwipeRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readListAttributes(attrs, defStyleAttr);
    }

    private void readListAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.swipeRefreshView, defStyleAttr, 0);
            // Read in pixels; a fractional dimension is truncated, not rounded.
            dividerHeight = array.getDimensionPixelOffset(ResourceIds.swipeRefreshViewDividerHeight, 0);
            // Null when the attribute is absent, which then clears the divider.
            divider = array.getDrawable(ResourceIds.swipeRefreshViewDivider);
            getContentView().setDivider(divider);
            getContentView().setDividerHeight(dividerHeight);
            array.recycle();
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
        // Leaves the list without a footer until a load-more starts.
        setFooterVisible(false);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        // Called first so the background is applied before the footer is attached.
        super.setFooterVisible(visible);
        // The footerShown checks keep the same footer from being added twice or removed when
        // absent.
        if (footerShown && !visible) {
            ((ListView) contentView).removeFooterView(footerView);
            footerShown = false;
        } else if (!footerShown && visible) {
            ((ListView) contentView).addFooterView(footerView);
            footerShown = true;
        }
    }

    @Override
    protected ListView createContentView() {
        ListView view = new ListView(getContext());
        // A cache color hint of 0 lets the list background show through while scrolling, and a
        // fading edge length of 0 removes the edge fade.
        view.setCacheColorHint(0);
        view.setFadingEdgeLength(0);
        return view;
    }

    @Override
    public ListView getContentView() {
        return (ListView) super.getContentView();
    }

}
