/*
 * Header view for a club's hot circle. It shows a title and icon and opens the circle when tapped.
 * setCircleInfo supplies the circle and setCount controls whether the arrow shows and whether a
 * tap does anything. The circle label comes from GameSettingCacheManager's "circle_name", with a
 * default.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ClubCircleTopView extends FrameLayout {

    private View hotContainer;

    private View arrowView;

    protected TextView titleText;

    private ImageView iconView;

    private ClubCircleInfo circleInfo;

    /**
     * The last value given to setCount; when it is below 1 the arrow is hidden and taps are
     * ignored.
     */
    private int count;

    public ClubCircleTopView(@NonNull Context context) {
        this(context, null);
    }

    public ClubCircleTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubCircleTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(ResLayouts.clubCircleTop, this, true);

        hotContainer = view.findViewById(IdRes.hotContainerId);
        arrowView = view.findViewById(IdRes.arrowId);
        titleText = view.findViewById(IdRes.titleId);
        iconView = view.findViewById(IdRes.iconId);

        // Placeholder title used until setCircleInfo provides a circle name.
        String circle_name = GameSettingCacheManager.getString("circle_name", "圈子");
        titleText.setText("热门" + circle_name);

        hotContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a circle and a positive count are required, so a tap before binding, or
                // with a count of 0, neither navigates nor reports.
                if (circleInfo != null && count > 0) {
                    CircleRouter.openCircleWithGame(getContext(), circleInfo.circleid, 0L, GameRegistry.getCurrentGameId());
                    GameStat.reportEvent("700", "25005");
                }
            }
        });
    }


    public void setCount(int count) {
        this.count = count;

        if (count < 1) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
        }
    }

    /**
     * A null circle keeps the current title and icon; only the stored reference is cleared, which
     * also disables taps.
     */
    public void setCircleInfo(ClubCircleInfo info) {
        this.circleInfo = info;
        if (this.circleInfo != null) {
            String circle_name = GameSettingCacheManager.getString("circle_name", "圈子");
            // The circle's name is joined with the configured circle label, replacing the
            // placeholder title.
            titleText.setText(this.circleInfo.circlename + circle_name);
            ImageLoader.displayImage(this.circleInfo.circleicon, iconView);
        }
    }
}
