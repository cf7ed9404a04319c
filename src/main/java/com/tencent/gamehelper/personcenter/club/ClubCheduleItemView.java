/*
 * Builds one row of a club's match schedule from a ChartItem when constructed. It inflates the
 * schedule layout, fills the league name, date, status and team logos, names and scores, and
 * attaches a click handler. The chosen status text, colours and score display depend on
 * leagueStatus: 0 is upcoming, 1 is in progress and 2 is finished. The inflated view is added as
 * the only child of this LinearLayout.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

/**
 * Rendering happens once, in the constructor; calling populate again would add a second row view
 * to this layout.
 */
public class ClubCheduleItemView extends LinearLayout {

    private ChartItem chartItem;

    public ClubCheduleItemView(Context context, ChartItem item) {
        super(context);
        this.chartItem = item;
        populate(context);
    }

    /**
     * Maps DateUtil.weekdayIndex's result for the given millisecond time to a one-character
     * weekday label, 1 through 7 in order; any other value falls back to the label used for 1.
     */
    private String weekdayText(long stime) {
        String weekday;
        switch (DateUtil.weekdayIndex(stime)) {
            case 1:
                weekday = "一";
                break;
            case 2:
                weekday = "二";
                break;
            case 3:
                weekday = "三";
                break;
            case 4:
                weekday = "四";
                break;
            case 5:
                weekday = "五";
                break;
            case 6:
                weekday = "六";
                break;
            case 7:
                weekday = "日";
                break;
            default:
                weekday = "一";
                break;
        }

        return weekday;
    }

    public void populate(Context context) {

        // With a null context or item nothing is inflated, so the layout stays empty.
        if (context == null || chartItem == null) return;

        // Inflated without a parent so that addView at the end can supply its own layout params.
        View itemView = LayoutInflater.from(context.getApplicationContext()).inflate(ResLayouts.clubScheduleItem, null);

        CircleImageView leagueThumb = itemView.findViewById(IdRes.leagueThumbId);
        TextView leagueName = itemView.findViewById(IdRes.leagueNameId);
        TextView leagueDate = itemView.findViewById(IdRes.leagueDateId);
        // 比赛状态 开赛时间
        TextView leagueStatusText = itemView.findViewById(IdRes.leagueStatusId);
        final GifImageView leagueAnimStatus = itemView.findViewById(IdRes.leagueAnimStatusId);
        TextView leagueTime = itemView.findViewById(IdRes.leagueTimeId);


        TextView leagueAScore = itemView.findViewById(IdRes.teamaScoreId);
        TextView leagueBScore = itemView.findViewById(IdRes.teambScoreId);
        ImageView leagueVsImg = itemView.findViewById(IdRes.vsImageId);

        leagueName.setText(chartItem.leagueName);
        // stime is multiplied by 1000 here and below, so it is held in seconds; for example
        // 1,700,000,000 s becomes 1,700,000,000,000 ms. When stime is not set, or formatting gives
        // an empty string, the server's leagueDate text is used instead.
        if (chartItem.stime > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String date = DateUtil.formatTime(chartItem.stime * 1000, simpleDateFormat.toPattern());
            leagueDate.setText(TextUtils.isEmpty(date) ? chartItem.leagueDate : date);
        } else {
            leagueDate.setText(chartItem.leagueDate);
        }
        // Checks run in this order: today, then this week, then next week, then any other day. A
        // start time that is today shows the "soon" animation; the other branches prefix a week
        // word to the weekday label. All of them show leagueTime.
        switch (chartItem.leagueStatus) {
            case 0:
                if (DateUtils.isToday(chartItem.stime * 1000)) {
                    leagueAnimStatus.setVisibility(View.VISIBLE);
                    leagueAnimStatus.setImageResource(ResDrawables.drawableSoon);
                    leagueStatusText.setText("即将开始");
                    leagueTime.setVisibility(VISIBLE);
                    leagueTime.setText(chartItem.leagueTime);
                } else if (DateUtil.isThisWeek(chartItem.stime * 1000)) {
                    leagueStatusText.setText("本周" + weekdayText(chartItem.stime * 1000));
                    leagueTime.setVisibility(VISIBLE);
                    leagueTime.setText(chartItem.leagueTime);
                } else if (DateUtil.isNextWeek(chartItem.stime * 1000)) {
                    leagueStatusText.setText("下周" + weekdayText(chartItem.stime * 1000));
                    leagueTime.setVisibility(VISIBLE);
                    leagueTime.setText(chartItem.leagueTime);
                } else {
                    leagueTime.setVisibility(VISIBLE);
                    leagueStatusText.setText("星期" + weekdayText(chartItem.stime * 1000));
                    leagueTime.setText(chartItem.leagueTime);
                }
                // Upcoming matches have no score yet, so both sides show "-" in gray; the score
                // block below is skipped for status 0.
                leagueStatusText.setTextColor(context.getResources().getColor(ResColors.textGray));
                leagueAScore.setTextColor(context.getResources().getColor(ResColors.textGray));
                leagueBScore.setTextColor(context.getResources().getColor(ResColors.textGray));
                leagueAScore.setText("-");
                leagueBScore.setText("-");
                break;
            case 1:
                // 正在比赛
                leagueStatusText.setTextColor(context.getResources().getColor(ResColors.textHighlight));
                leagueStatusText.setText("正在比赛");
                leagueTime.setVisibility(GONE);
                // The live animation appears only when there is an image or video group to open,
                // which matches the condition used by the click handler.
                boolean hasLiveRoom = (chartItem.imageGroupId > 0 || chartItem.videoGroupId > 0);
                if (!hasLiveRoom) {
                    leagueAnimStatus.setVisibility(GONE);
                } else {
                    leagueAnimStatus.setImageResource(ResDrawables.drawableLiving);
                    leagueAnimStatus.setVisibility(VISIBLE);
                }
                break;
            case 2:
                // 已经结束
                leagueStatusText.setTextColor(context.getResources().getColor(ResColors.textGray));
                // A finished match shows both labels when both flags are positive, one label when
                // only one is, and otherwise the plain ended text.
                if (chartItem.hasvideorecord > 0 && chartItem.hastopvideo > 0) {
                    leagueStatusText.setText("集锦 回放");
                } else if (chartItem.hastopvideo > 0) {
                    leagueStatusText.setText("回放");
                } else if (chartItem.hasvideorecord > 0) {
                    leagueStatusText.setText("集锦");
                } else {
                    leagueStatusText.setText("已结束");
                }
                leagueAnimStatus.setVisibility(View.GONE);
                break;
            default:
                // An unknown status is only logged; because it is not 0, the scores are still
                // drawn below.
                TLog.e("ClubCheduleItemView","比赛状态异常:"+chartItem.leagueStatus);
                break;
        }
        // The higher score is highlighted and the other is drawn normally; for example, 3 to 1
        // highlights team A, and equal scores leave both normal.
        if (chartItem.leagueStatus != 0) {
            if (chartItem.teamaScore == chartItem.teambScore) {
                leagueAScore.setTextColor(context.getResources().getColor(ResColors.textNormal));
                leagueBScore.setTextColor(context.getResources().getColor(ResColors.textNormal));
            } else if (chartItem.teamaScore < chartItem.teambScore) {
                leagueAScore.setTextColor(context.getResources().getColor(ResColors.textNormal));
                leagueBScore.setTextColor(context.getResources().getColor(ResColors.textHighlight));
            } else {
                leagueAScore.setTextColor(context.getResources().getColor(ResColors.textHighlight));
                leagueBScore.setTextColor(context.getResources().getColor(ResColors.textNormal));
            }
            leagueAScore.setText(String.valueOf(chartItem.teamaScore));
            leagueBScore.setText(String.valueOf(chartItem.teambScore));
        }
        // 队伍头像
        ImageView teamaLogo = itemView.findViewById(IdRes.teamaLogoId);
        ImageView teambLogo = itemView.findViewById(IdRes.teambLogoId);
        ImageLoader.displayImage(chartItem.teamaLogo, teamaLogo);
        ImageLoader.displayImage(chartItem.teambLogo, teambLogo);
        // 队伍名称
        TextView teamaName = itemView.findViewById(IdRes.teamaNameId);
        TextView teambName = itemView.findViewById(IdRes.teambNameId);
        teamaName.setText(chartItem.teamaName);
        teambName.setText(chartItem.teambName);
        // 设置监听
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartItem == null) {
                    return;
                }
                // A live match with an image or video group opens through ChartItemNavigator;
                // every other case, including a live match without one, opens the schedule detail
                // page. The stat event is reported either way.
                if (chartItem.leagueStatus == 1 && (chartItem.videoGroupId > 0 || chartItem.imageGroupId > 0)) {
                    ChartItemNavigator.openChartItem(getContext(), chartItem);
                } else {
                    ScheduleCourseDetailActivity.start(getContext(), chartItem.mId, chartItem.leagueName, chartItem.leagueStatus);
                }
                GameStat.reportEvent("700", "25002");
            }
        });
        // The ChartItem is stored as the row view's tag so that code holding the view can retrieve
        // its data.
        itemView.setTag(chartItem);
        // Fills this layout's width and height with weight 1.
        this.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

    }
}
