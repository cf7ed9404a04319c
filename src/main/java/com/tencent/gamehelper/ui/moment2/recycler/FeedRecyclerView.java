/*
 * Feed list view that picks its divider style from a cached game setting. Once its scroll listener
 * is set up, it links scrolling to the activity's title bar.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment2.TitleBarScrollListener;

public class FeedRecyclerView extends FlatRecyclerView {

    private View titleBarView;

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A momentUIType of 1 selects the alternate divider drawable; any other value uses the
        // default one.
        int type = GameSettingCacheManager.getInt("momentUIType");

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        if (type == 1) {
            Drawable dr = ContextCompat.getDrawable(context, DrawableIds.feedDividerAlt);
            dividerItemDecoration.setDrawable(dr);
        } else {
            Drawable dr = ContextCompat.getDrawable(context, DrawableIds.feedDivider);
            dividerItemDecoration.setDrawable(dr);
        }
        addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initScrollListener() {
        // The superclass setup runs first. The title bar listener is added only when the activity
        // contains the title bar view, so screens without one skip it.
        super.initScrollListener();
        titleBarView = activity.findViewById(MomentResIds.titleBar);
        if (titleBarView != null) {
            addOnScrollListener(new TitleBarScrollListener(titleBarView));
        }
    }
}
