/*
 * Renders a vertical list of feed items as text rows, and tapping a row opens that item's detail
 * page. setItems rebuilds every row from scratch and remembers the ContextWrapper. Each row's
 * click listener reads its FeedItem back from the row tag and reads the shared contextWrapper
 * field at click time, not at build time.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.List;

public class TopMomentList extends LinearLayout implements View.OnClickListener {

    private ContextWrapper contextWrapper;

    public TopMomentList(Context context) {
        super(context);
        initLayout(context);
    }

    public TopMomentList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TopMomentList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Inflates the row without attaching it, so setItems adds it itself. A non-empty f_title takes
     * priority over f_text. The divider is hidden only on the last row: with three items, rows 0
     * and 1 show it, and row 2 hides it because 2 + 1 == 3.
     */
    private View createItemView(int index, int count, FeedItem item) {
        View parentView = LayoutInflater.from(getContext()).inflate(ResourceIdsH.topMomentItem, this, false);
        TextView momentTxt = parentView.findViewById(IdRes.momentText);
        if (!TextUtils.isEmpty(item.f_title)) {
            momentTxt.setText(item.f_title);
        } else {
            momentTxt.setText(item.f_text);
        }
        View lineView = parentView.findViewById(IdRes.momentDivider);
        lineView.setVisibility(index + 1 == count ? GONE : VISIBLE);
        parentView.setTag(item);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem item = (FeedItem) v.getTag();
                // With no ContextWrapper, scene 0 is passed.
                SingleMomentActivity.startDetailWrapped(getContext(),
                        contextWrapper != null ? contextWrapper.scene : 0,
                        0,
                        contextWrapper,
                        item);
            }
        });
        return parentView;
    }

    private void initLayout(Context context) {
        setOrientation(VERTICAL);
    }

    public void setItems(List items, ContextWrapper contextWrapper) {
        // Old rows are removed before the empty check, so null or an empty list clears the view
        // but leaves the stored contextWrapper unchanged.
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        this.contextWrapper = contextWrapper;
        for (int index = 0, size = items.size(); index < size; index++) {
            // Every element is cast to FeedItem, so a list holding any other type throws
            // ClassCastException here.
            FeedItem feedItem = (FeedItem) items.get(index);
            View itemView = createItemView(index, size, feedItem);
            addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
