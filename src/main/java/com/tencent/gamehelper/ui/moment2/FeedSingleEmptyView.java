/*
 * Placeholder shown in an empty single-feed list. It scans the adapter for any item whose view
 * type is in MomentTypeSets group four. If none is found, it shows a hint made of a prefix plus a
 * channel-specific text. adjustHeight sizes the view to the list's height minus 50 dp.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.ui.moment.model.MomentTypeSets;

public class FeedSingleEmptyView extends LinearLayout {
    private Context context;

    public FeedSingleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 是否有服务器返回数据,没有时显示无更多数据占位
     */
    private void updateEmptyText(RecyclerView mRecyclerView, int channel) {
        // The scan stops at the first matching view type; an adapter with zero items counts as
        // having no data.
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        boolean hasData = false;
        for (int i = 0; i < itemCount; ++i) {
            if (MomentTypeSets.isInGroupFour(mRecyclerView.getAdapter().getItemViewType(i))) {
                hasData = true;
                break;
            }
        }

        TextView t = (TextView) findViewById(MomentResIds.emptyText);
        if (!hasData) {
            // Channels other than 10, 11 and 12 keep this empty suffix, so only the prefix string
            // is shown.
            String text = "";
            if (channel == 10) {
                text = context.getString(MomentStringRes.languageEmptyHint);
            } else if (channel == 12) {
                text = context.getString(MomentStringRes.answerEmptyHint);
            } else if (channel == 11) {
                text = context.getString(MomentStringRes.imageEmptyHint);
            }
            text = context.getString(MomentStringRes.emptyHintPrefix) + text;
            t.setVisibility(View.VISIBLE);
            t.setText(text);
        } else {
            t.setVisibility(View.GONE);
        }

    }

    public void adjustHeight(RecyclerView recyclerView) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Example: a 1000 px list on a density where 50 dp is 150 px gives this view a height of
        // 850 px.
        int bottomHeight = DensityUtils.dpToPx(context, 50.0F);
        params.height = recyclerView.getHeight() - bottomHeight;
        this.setLayoutParams(params);
    }

    /**
     * itemCount is not used; emptiness is decided by scanning the adapter directly.
     */
    public void refreshEmptyState(RecyclerView recyclerView, int itemCount, int channel) {
        updateEmptyText(recyclerView, channel);
    }


}
