/*
 * Shows a recommended circle as a list row with icon, name, member and moment counts, description
 * and a join button. The row also acts as the listener for its own join request. inflateItem
 * builds the row once and sets the button to joined, under review, or joinable. A successful join
 * through onSucess, or an ON_JOIN_CIRCLE_HAPPEN event for the same circle handled by
 * JoinResultUpdater, switches the button to the disabled 50dp style. The event subscription
 * follows attach and detach.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import kotlin.Unit;

public class RecInterstCircleItemView extends LinearLayout implements CircleMomentManager.OnRequestJoinCircleListener {
    private RecommentCircle circle;

    private ImageConfig imageOptions = new ImageConfig().defaultImage(DrawableIds.defaultCircleIcon);
    /**
     * Package-private so JoinResultUpdater can restyle it. It stays null when inflateItem returns
     * early.
     */
    TextView joinButton;

    private EventHandleHelper eventHelper;

    public RecInterstCircleItemView(Context context, RecommentCircle circle) {
        super(context);
        this.circle = circle;
        this.inflateItem(context);
        // The handler is created after inflation, and events start arriving only from
        // onAttachedToWindow.
        this.eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_JOIN_CIRCLE_HAPPEN)
                .addEventIdHandler(this::handleEvent);
    }


    /**
     * Only events whose payload is a RecommentCircle with this row's cirId are passed to
     * JoinResultUpdater on the UI thread. Returns null to satisfy the Kotlin Unit handler type.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_JOIN_CIRCLE_HAPPEN:
                if (payload instanceof RecommentCircle) {
                    RecommentCircle circleTmp = (RecommentCircle) payload;
                    if (circle != null && circle.cirId == circleTmp.cirId) {
                        ThreadPool.runOnUiThread(new JoinResultUpdater(this,circleTmp));
                    }
                }
                break;
        }
        return null;
    }

    private void reportClick(int type) {
        if (circle == null) {
            return;
        }
        Properties properties = new Properties();
        // Reported under a different event id from FeedRecommendCircleItemView.reportClick. Type 1
        // is a row tap and type 2 is a join tap.
        properties.put("circleId", circle.cirId);
        properties.put("clickType", type);
        GameStat.reportEventWithProperties("610", "23523", properties);
    }

    public void inflateItem(Context context) {
        // Returns before anything is inflated, leaving joinButton null.
        if ((context == null) || (circle == null)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        View rootView = LayoutInflater.from(appContext).inflate(MomentIdRes.recInterestCircleItem, null);
        ImageView imageView = (ImageView) rootView.findViewById(MomentResIds.resIdLt8);

        ImageLoader.displayImage(circle.icon, imageView, imageOptions);

        TextView textView = (TextView) rootView.findViewById(MomentResIds.resIdLy8);
        textView.setText(circle.name);

        textView = (TextView) rootView.findViewById(MomentResIds.resIdLz8);
        textView.setText(circle.userNum);

        textView = (TextView) rootView.findViewById(MomentResIds.resIdLx8);
        textView.setText(circle.momentNum);

        textView = (TextView) rootView.findViewById(MomentResIds.resIdLu8);
        textView.setText(circle.desc);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circle == null) {
                    return;
                }

                CircleRouter.openCircleWithGame(getContext(), circle.cirId, 0L, circle.gameid);
                reportClick(1);
            }
        });
        rootView.setTag(circle);

        joinButton = (TextView) rootView.findViewById(MomentResIds.resIdLv8);
        // isIn 1 is checked before joinstatus, so a joined circle shows "已加入" even if joinstatus
        // is 2. Both disabled states use a 50dp width, and the joinable state uses 44dp.
        if (circle.isIn == 1) {
            joinButton.setEnabled(false);
            joinButton.setText("已加入");
            joinButton.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 50.0F);
            joinButton.setTextColor(getResources().getColor(ColorIds.colorIdC));
        } else if (circle.joinstatus == 2) {
            joinButton.setEnabled(false);
            joinButton.setText("审核中");
            joinButton.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 50.0F);
            joinButton.setTextColor(getResources().getColor(ColorIds.colorIdC));
        } else {
            joinButton.setEnabled(true);
            joinButton.setText("加入");
            if (GameManager.isCFIP()) {
                joinButton.setTextColor(getResources().getColor(ColorIds.colorIdUpperN));
            } else {
                joinButton.setTextColor(getResources().getColor(ColorIds.colorIdK));
            }
            joinButton.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 44.0F);
            // Only the joinable state gets a click listener. The disabled states never send a
            // request.
            joinButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (circle == null) {
                        return;
                    }
                    // Uses the shared CircleMomentManager instance with an extra true argument.
                    // This row is the listener, so the result comes back to onFaialed or onSucess
                    // below.
                    CircleMomentManager.getInstance(context).joinCircle(getContext(), circle.gameid, circle.cirId, AccountManager.getUserIdAsLong(), true, RecInterstCircleItemView.this);
                    reportClick(2);
                }
            });
        }

        this.addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
    }

    @Override
    public void onFaialed(int errCode, String msg) {
        // Shows only the server message and leaves the button enabled, so the user can try again.
        TGTToast.showToast(msg);
    }

    @Override
    public void onSucess(RecommentCircle circle, String msg) {
        // 使用哪个进行请求，就使用哪个更新UI
        if (circle == null || this.circle == null || circle.cirId != this.circle.cirId || this.joinButton == null) {
            // Shows the message and returns when the result belongs to another circle or the row
            // has no button.
            TGTToast.showToast(msg);
            return;
        }

        // The cast requires the join button's parent in the inflated layout to be a
        // RelativeLayout. The 50dp width matches the disabled states in inflateItem.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joinButton.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(getContext(), 50.0F);
        joinButton.setLayoutParams(layoutParams);
        joinButton.setTextColor(getResources().getColor(ColorIds.colorIdC));
        joinButton.setEnabled(false);
        if (circle.isIn == 1) {
            // Reads the circle name from the MmkvPrefs key "CIRCLE_SHOWN_NAME", default "圈子". The
            // toast tells the user to refresh to see the circle's new content.
            String circleShowName = MmkvPrefs.getInstance().getString("CIRCLE_SHOWN_NAME", "圈子");
            joinButton.setText("已加入");
            TGTToast.showToast(String.format("刷新后可浏览%s新内容", circleShowName));
        } else {
            joinButton.setText("审核中");
        }
    }
}
