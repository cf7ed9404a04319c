/*
 * Shows a feed's circle label as a name and member count, and opens that circle when tapped.
 * bindFeed takes the first label parsed from f_feedCircles, while setLabel takes a label directly.
 * Both hide the view when the circle_close setting is on. Both store the label as the root's tag,
 * which the click listener reads to route to the circle with its game id.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;

import java.util.ArrayList;

/**
 * 圈标签
 */

public class CiecleLabelSimpView extends LinearLayout {

    private TextView nameView;
    private TextView userNumView;
    private View rootView;

    public CiecleLabelSimpView(Context context) {
        this(context, null);
    }

    public CiecleLabelSimpView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CiecleLabelSimpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns the root, so contentView and rootView are this
        // view itself, and the click listener reads this view's tag.
        View contentView = LayoutInflater.from(context).inflate(MomentIdRes.circleLabelSimpleView, this, true);
        rootView = contentView;
        nameView = contentView.findViewById(MomentResIds.circleName);
        userNumView = contentView.findViewById(MomentResIds.circleUserNum);
        contentView.setOnClickListener(clickListener);
    }

    /**
     * Starts hidden and becomes visible only if the label has a name. The member count comes from
     * the label, then from the cached Circle for its id, and is blank otherwise.
     */
    private void showLabel(CircleLabel circleLabel) {
        setVisibility(GONE);
        if (circleLabel != null) {
            if (!TextUtils.isEmpty(circleLabel.name)) {
                nameView.setText(circleLabel.name);
                setVisibility(VISIBLE);
            }
            String userNum = "";
            if(!TextUtils.isEmpty(circleLabel.userNum)){
                userNum = circleLabel.userNum;
            }else{
                Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleLabel.circleId);
                if(circle != null && !TextUtils.isEmpty(circle.f_userNum)) {
                    userNum = circle.f_userNum;
                }
            }
            userNumView.setText(userNum);
        }
    }

    public void bindFeed(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        // circle_close defaults to on unless GameManager.isCFIP() is true. While it is on, the
        // label is hidden whatever the feed contains.
        boolean isClose = GameSettingCacheManager.getBoolean("circle_close", !GameManager.isCFIP());
        if(isClose) {
            setVisibility(GONE);
            return;
        }

        // Only the first label is shown. If the feed has no labels, the view is hidden and the
        // root tag is cleared.
        setVisibility(GONE);
        rootView.setTag(null);
        ArrayList<CircleLabel> circleLabels = CircleLabel.getCircleLab(feedItem.f_feedCircles);
        if (circleLabels != null && circleLabels.size() > 0) {
            CircleLabel circleLabel = circleLabels.get(0);
            if (circleLabel != null) {
                showLabel(circleLabel);
                rootView.setTag(circleLabel);
            }
        }

    }

    /**
     * A null label hides the view. Unlike showLabel, this shows the view even when the name is
     * empty, and it takes the member count from CircleMomentManager, falling back to blank.
     */
    public void setLabel(CircleLabel circleLabel){
        if(circleLabel != null){
            boolean isClose = GameSettingCacheManager.getBoolean("circle_close", !GameManager.isCFIP());
            if(isClose) {
                setVisibility(GONE);
                return;
            }
            if(nameView != null) {
                nameView.setText(circleLabel.name);
            }
            setVisibility(VISIBLE);
            rootView.setTag(circleLabel);
            RecommentCircle recommentCircle = CircleMomentManager.getInstance(getContext()).getCircleByid(circleLabel.circleId);
            if(recommentCircle != null && !TextUtils.isEmpty(recommentCircle.userNum)){
                userNumView.setText(recommentCircle.userNum);
            }else{
                userNumView.setText("");
            }
        }else {
            setVisibility(GONE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof CircleLabel) {
                CircleLabel circleLabel = (CircleLabel) tag;

                // The game id is narrowed to int for the router, and 0L is passed as the second
                // id.
                CircleRouter.openCircleWithGame(getContext(), circleLabel.circleId, 0L, (int) circleLabel.gameid);
            }
        }
    };
}
