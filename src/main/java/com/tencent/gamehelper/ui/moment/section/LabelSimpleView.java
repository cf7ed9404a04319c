/*
 * Shows a feed item's circle label (icon, name and description) and opens that circle when the
 * label layout is tapped. Items whose labelForm is not a MomentCircle hide the whole view.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedLabelSimpleViewBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentCircle;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 简单标签展示视图，图标，名称+标题
 */
public class LabelSimpleView extends SectionView<FeedItem> implements View.OnClickListener {

    private FeedLabelSimpleViewBinding binding;
    private ImageView                 avatarView;
    private TextView                  nameView;
    private TextView                  titleView;
    private ContextWrapper contextWrapper;
    private FeedItem feedItem;
    /**
     * Set only when bindData receives a MomentCircle; onClick does nothing while it is null.
     */
    private MomentCircle circle;

    public LabelSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedLabelSimpleViewBinding.inflate(LayoutInflater.from(context), this);
        avatarView = binding.avatarView;
        nameView = binding.nameView;
        titleView = binding.titleView;
    }

    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        // The activity stored here is the one passed to the router when the label is tapped.
        this.activity = activity;
        contextWrapper = wrapper;
        binding.labelLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(FeedItem data) {
        feedItem = data;
        // Only a MomentCircle label is shown. Any other or absent labelForm clears the icon and
        // hides the view, so no earlier image stays visible.
        if (data.labelForm != null && (data.labelForm instanceof MomentCircle)) {
            this.setVisibility(VISIBLE);
            circle = (MomentCircle) data.labelForm;
            ImageLoader.displayImage(circle.icon, avatarView, VangoghConfigs.secondaryConfig);
            nameView.setText(circle.name);
            titleView.setText(circle.desc);
        } else {
            avatarView.setImageResource(0);
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the circle by its circleId in the activity given to setup.
        if (v.getId() == MomentResIds.labelLayout) {
            if (circle != null) {
                CircleRouter.openCircle(activity, circle.circleId);
            }
        }
    }
}
