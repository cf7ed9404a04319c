/*
 * Avatar group for region cards that, once its height is known, pulls following content upward by
 * half that height through a negative bottom margin.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.AppLayoutIds;

public class RegionCardAvatarGroup extends ComAvatarViewGroup {


    public RegionCardAvatarGroup(Context context) {
        super(context);
    }

    public RegionCardAvatarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionCardAvatarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return AppLayoutIds.regionCardAvatarGroup;
    }

    @Override
    public void onHeightMeasured(int height) {
        // Works for LinearLayout, RelativeLayout and FrameLayout parents; other parameter types
        // are left unchanged. Left, top and right margins are reset to 0, and integer division
        // rounds down: a height of 121 px gives a bottom margin of -60 px.
        ViewGroup.LayoutParams param = getLayoutParams();
        if (param instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.setMargins(0, 0, 0, -(height / 2));
            setLayoutParams(params);
        } else if (param instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) getLayoutParams();
            rlParams.setMargins(0, 0, 0, -(height / 2));
            setLayoutParams(rlParams);

        } else if (param instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) getLayoutParams();
            flParams.setMargins(0, 0, 0, -(height / 2));
            setLayoutParams(flParams);
        }
    }
}
