/*
 * Shows a titled horizontal strip of recommended circles. Tapping the title opens the
 * recommended-circle page and reports a stat event. setCircles copies the caller's list, and
 * rebuildItems then removes every item view and creates one FeedRecommendCircleItemView per
 * non-null circle. Every call therefore rebuilds all cards, each with its own event subscription.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.biz.moment.databinding.FeedItemRecommendCircleBinding;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;

public class FeedRecommendCircleView extends FrameLayout {
    protected TextView titleView;
    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout itemContainer;
    private FeedItemRecommendCircleBinding binding;
    /**
     * The view keeps its own copy of the circles, so later changes to the caller's list do not
     * affect it until setCircles is called again.
     */
    private List circles = new ArrayList();
    private int itemWidth = 0;

    public FeedRecommendCircleView(@NonNull Context context) {
        this(context, null);
    }

    public FeedRecommendCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRecommendCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        binding = FeedItemRecommendCircleBinding.inflate(LayoutInflater.from(getContext()), this, true);
        titleView = binding.titleView;
        scrollView = binding.scrollView;
        itemContainer = binding.itemContainer;

        // The title uses the configurable circle name, falling back to "圈子".
        String circleShowName = GameSettingCacheManager.getString("circle_name", "圈子");
        titleView.setText("可能感兴趣的" + circleShowName);
        titleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                CircleRouter.openRecCircle(v.getContext());
                GameStat.reportEvent("600", "23482");
            }
        });

        // itemWidth is computed once in pixels from the two values below and is only read by
        // rebuildItems.
        this.itemWidth = DeviceInfoUtils.getStatusBarHeight(getContext()) - DensityUtils.dipToPx(getContext(), 56.0F);
    }

    private void rebuildItems() {
        itemContainer.removeAllViews();
        // This local snapshot shadows the field, and the loop iterates over the snapshot.
        ArrayList circles = new ArrayList();
        if (this.circles != null && this.circles.size() > 0) {
            circles.addAll(this.circles);
        }

        for (RecommentCircle circle : (ArrayList<RecommentCircle>) circles) {
            // Null entries are skipped, so the number of cards can be smaller than the list size.
            if(circle == null) {
                continue;
            }
            FeedRecommendCircleItemView itemView = new FeedRecommendCircleItemView(getContext(), circle);
            itemView.setTag(circle);
            // A width of 0 is used unless itemWidth exceeds 200 px, and every card has weight 1.
            // For example, with itemWidth 150 three cards share the container width equally. With
            // 900 each card starts at 900 px and receives an equal share of any space left over.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((itemWidth > 200 ? itemWidth : 0), LayoutParams.MATCH_PARENT, 1);
            itemContainer.addView(itemView, lp);
        }
    }

    /**
     * Passing null or an empty list clears the strip.
     */
    public void setCircles(List list) {
        this.circles.clear();
        if (list != null) {
            this.circles.addAll(list);
        }
        rebuildItems();
    }
}
