package com.tencent.gamehelper.personcenter.club.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;

public class ClubScheduleItemView extends LinearLayout {
    TextView titleText;
    TextView subtitleText;
    ImageView iconImage;
    TextView statusText;
    ImageView arrowImage;
    TextView footerText;

    public ClubScheduleItemView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        if (context == null)
            return;
        View mView = LayoutInflater.from(context.getApplicationContext()).inflate(LayoutIds.clubScheduleItem, null);
        titleText = (TextView) mView.findViewById(IdRes.clubScheduleTitle);
        subtitleText = (TextView) mView.findViewById(IdRes.clubScheduleSubtitle);
        iconImage = (ImageView) mView.findViewById(IdRes.clubScheduleIcon);
        statusText = (TextView) mView.findViewById(IdRes.clubScheduleStatus);
        arrowImage = (ImageView) mView.findViewById(IdRes.clubScheduleArrow);
        footerText = (TextView) mView.findViewById(IdRes.clubScheduleFooter);
        addView(mView, new LayoutParams(-1, -1, 1.0f));
    }
}
