/*
 * Shows a single Circle as an icon and a name. Tapping it opens that circle's page. All of the
 * work happens in the constructor through bindView.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class RecCircleItemView extends LinearLayout {

    private CircleData data;

    public RecCircleItemView(Context context, CircleData data) {
        super(context);
        this.data = data;
        this.bindView(context);
    }

    public void bindView(Context context) {
        // With a null context or null data nothing is inflated, and the view stays empty.
        if ((context == null) || (this.data == null)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        // Inflates with the application context and no parent, so the root's own layout params are
        // dropped. The view is then added with MATCH_PARENT and weight 1.
        View rootView = LayoutInflater.from(appContext).inflate(MomentIdRes.recCircleItem, null);
        CircleImageView imageView = (CircleImageView) rootView.findViewById(MomentResIds.resIdLt8);

        ImageLoader.loadImage(data.circle.f_icon, imageView);

        TextView textView = (TextView) rootView.findViewById(MomentResIds.resIdLx0);
        textView.setText(data.circle.f_name);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the Circle back from the tag set below rather than from data, so
                // the tag must stay a Circle for the click to open anything.
                Object tag = v.getTag();
                if ((tag != null) && (tag instanceof Circle)) {
                    Circle circle = (Circle) tag;
                    CircleRouter.openCircleWithGame(getContext(),
                        circle.f_circleId, 0L, circle.f_gameid);
                }
            }
        });
        rootView.setTag(this.data.circle);

        this.addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Holder for the circle and its position. position is not read in this class.
     */
    public static class CircleData {
        public int position;
        public Circle circle;

        public CircleData(int position, Circle circle) {
            this.position = position;
            this.circle = circle;
        }
    }
}
