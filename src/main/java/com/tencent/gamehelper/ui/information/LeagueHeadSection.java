/*
 * Renders the league schedule block at the head of an information feed. It can show an optional
 * banner image above a horizontal list of match cards. Items and banner settings arrive through
 * updateData and are drawn when onBind runs. onBind builds a new QuickAdapter over the same list
 * it stores, and the adapter's bind callback sizes each card and fills it through bindLeagueItem.
 * Alarm add and delete events, registered in the constructor through the fragment's
 * EventHandleHelper, flip a match between statuses 0 and 3 in that shared list and then notify the
 * adapter. unregisterEvents undoes that registration.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.base.ui.ItemBinder;
import com.tencent.base.ui.ViewHolder2;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.ui.adapter.QuickAdapter;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.information.view.LeagueButtonHelper;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import kotlin.Unit;

class LeagueHeadSection extends ItemBinder {

    /**
     * Holds the adapter created by the latest onBind that had items. It stays null until then, and
     * onAlarmEvent skips the notify while it is null.
     */
    private RecyclerView.Adapter adapter;
    /**
     * This is the same list instance passed to createAdapter, so alarm handlers can change
     * ChartItem entries in place and only need notifyDataSetChanged to show the change.
     */
    private List items;
    private EventHandleHelper eventHelper;
    /**
     * Assigned only in onBind. bindLeagueItem dereferences it, so no card may be bound before
     * onBind has looked up the banner view.
     */
    private ImageView headerImage;
    /**
     * Set only through updateData, together with imageUrl. It decides whether the banner is shown
     * in both bindLeagueItem and onBind.
     */
    private boolean visible = false;
    private String imageUrl;
    /**
     * Banner placeholder configs: altOptions is used when the current sub-game id is 20003, and
     * defaultOptions in the other cases that show the banner.
     */
    private ImageConfig defaultOptions = new ImageConfig()
            .placeholder(InfoDrawableIds.leagueBannerPlaceholder);
    private ImageConfig altOptions = new ImageConfig()
            .placeholder(InfoDrawableIds.leagueBannerPlaceholderAlt);

    /**
     * Adds a 5dp right gap after every card except the last. With three items, positions 0 and 1
     * get the gap and position 2 gets 0.
     */
    private RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Uses the layout position, not the adapter position, so the gap follows where the
            // view is laid out.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.set(
                    0,
                    0,
                    position != Objects.requireNonNull(parent.getLayoutManager()).getItemCount() - 1 ? DensityUtils.dpToPx(view.getContext(), 5.0F) : 0,
                    0
            );
        }
    };

    private float scaleRatio = 0.1f;

    /**
     * Keeps the initial list and subscribes to alarm add and delete events tied to the fragment.
     * Every event is routed to onAlarmEvent.
     */
    LeagueHeadSection(Context context, Fragment frag, List items) {
        super(context, ViewIds.informationLeagueHead);
        this.items = items;
        this.eventHelper = new EventHandleHelper(frag)
                .registerEventIds(EventId.ON_STG_ALARM_ADD, EventId.ON_STG_ALARM_DEL)
                .addEventIdHandler((event, param) -> onAlarmEvent((EventId) event, param));
    }

    /**
     * Uses the single-item layout when exactly one match exists and the list layout otherwise.
     * Every bind goes through adjustItemWidth, which sizes the card and then fills it.
     */
    private QuickAdapter createAdapter(List data) {
        QuickAdapter adapter = new QuickAdapter(getContext(), data, data.size() == 1 ? ViewIds.leagueItemSingle : ViewIds.leagueItem,
                (item, view) -> adjustItemWidth(data, (ChartItem) item, (View) view));
        return adapter;
    }

    /**
     * Maps the 1–7 value from DateUtil.weekdayIndex to a weekday character: 1 gives 一 and 7 gives
     * 日. Any other value falls back to 一.
     */
    private static String weekdayText(long time) {
        switch (DateUtil.weekdayIndex(time)) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "日";
            default:
                return "一";
        }
    }

    /**
     * Fills one match card: title, start date, action button, click handling, the status line and
     * icon, scores, team names and logos, and finally the banner. The pos argument is not read.
     */
    private void bindLeagueItem(View view, ChartItem item, int pos) {
        InfoItemHolder viewHolder = new InfoItemHolder(view);
        viewHolder.titleText.setText(item.leagueName);
        if (item.stime > 0) {
            // stime is in seconds and is scaled to milliseconds. The formatter only supplies the
            // MM/dd pattern. An empty formatted result falls back to leagueDate, and so does a
            // non-positive stime.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
            String startTime = DateUtil.formatTime(item.stime * 1000L, sdf1.toPattern());
            viewHolder.sourceText.setText(TextUtils.isEmpty(startTime)?item.leagueDate:startTime);
        } else {
            viewHolder.sourceText.setText(item.leagueDate);
        }
        TextView btnView = viewHolder.actionText;
        if (btnView != null) {
            // The button helper gets a callback that rebinds this same view with the same item, so
            // the card is redrawn after the button acts.
            LeagueButtonHelper.bindButtonDefault(item, btnView, null, ()-> {
                return rebindItem(view, item);
            });
        }
        viewHolder.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // A live match (status 1) opens only when it has a video or image group, and
                // otherwise the tap does nothing. Other statuses always navigate, to the schedule
                // detail page under CF IP or to the chart item otherwise.
                if (1 == item.leagueStatus) {
                    if (item.videoGroupId > 0 || item.imageGroupId > 0) {
                        ChartItemNavigator.openChartItem(context, item);
                    }
                } else {
                    // CF IP 赛事，进入赛程详情
                    if (GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.start(context, item.mId, item.leagueName, item.leagueStatus);
                    } else {
                        ChartItemNavigator.openChartItem(context, item);
                    }
                }
                // These reports run after any branch, including a live match that opened nothing.
                StatisticsReporter2.reportLeague(item.liveStatus, item.leagueName);
                Properties map = new Properties();
                map.put("params", item.param);
                GameStat.reportEventWithProperties(String.valueOf(item.moduleid), String.valueOf(item.eventid), map);
            }
        });
        //比赛状态 0->未开始 1->进行中 2->已结束 3->已预约
        viewHolder.gifImage.setVisibility(View.GONE);
        // gifImage was hidden just before this switch, so each branch only has to show it. A
        // reused view never keeps a stale icon.
        switch (item.leagueStatus) {
            case 0:
            case 3:
                // Statuses 0 and 3 pick a label from the start time, checked in this order: today
                // ("即将开始" with the soon icon), this week, next week, and otherwise a bare weekday.
                // Each one shows leagueTime in countText.
                if (DateUtils.isToday(item.stime * 1000L)) {
                    viewHolder.gifImage.setVisibility(View.VISIBLE);
                    viewHolder.gifImage.setImageResource(InfoDrawableIds.leagueSoonIcon);
                    viewHolder.dateText.setText("即将开始");
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.countText.setText(item.leagueTime);
                } else if (DateUtil.isThisWeek(item.stime * 1000L)) {
                    viewHolder.dateText.setText("本周" + weekdayText(item.stime * 1000L));
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.countText.setText(item.leagueTime);
                } else if (DateUtil.isNextWeek(item.stime * 1000L)) {
                    viewHolder.dateText.setText("下周" + weekdayText(item.stime * 1000L));
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.countText.setText(item.leagueTime);
                } else {
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setText("星期" + weekdayText(item.stime * 1000L));
                    viewHolder.countText.setText(item.leagueTime);
                }
                // Matches that have not started get an orange date, pending score colours and "-"
                // in both score fields.
                viewHolder.dateText.setTextColor(Color.parseColor("#ffac30"));
                viewHolder.tagText.setTextColor(context.getResources().getColor(InfoStringIds.scorePending));
                viewHolder.summaryText.setTextColor(context.getResources().getColor(InfoStringIds.scorePending));
                viewHolder.tagText.setText("-");
                viewHolder.summaryText.setText("-");

                break;
            case 1:
                viewHolder.dateText.setTextColor(Color.parseColor("#31b6ae"));
                viewHolder.dateText.setText("正在比赛");
                viewHolder.countText.setVisibility(View.GONE);
                // 赛事图集有图片，yield 图集
                if(item.imageGroupId>0 || item.videoGroupId > 0) {
                    // The live icon appears only when there is an image or video group, which
                    // matches the click rule above.
                    viewHolder.gifImage.setImageResource(InfoDrawableIds.leagueLiveIcon);
                    viewHolder.gifImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.gifImage.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewHolder.dateText.setTextColor(Color.parseColor("#999999"));
                // Finished matches show their label by video flags: both flags set gives "集锦 回放",
                // and with neither the text is "已结束".
                if (item.hasvideorecord > 0 && item.hastopvideo > 0) {
                    viewHolder.dateText.setText("集锦 回放");
                } else if (item.hastopvideo > 0) {
                    viewHolder.dateText.setText("回放");
                } else if (item.hasvideorecord > 0) {
                    viewHolder.dateText.setText("集锦");
                } else {
                    viewHolder.dateText.setText("已结束");
                }
                viewHolder.gifImage.setVisibility(View.GONE);
                break;
            default:
                // An unknown status is only logged. The date and count views keep whatever text
                // the view held before.
                TLog.e("InformationLeagueHeadView", "比赛状态异常:" + item.leagueStatus);
        }
        //status in (finish/ongoing)
        if (item.leagueStatus == 1 || item.leagueStatus == 2) {
            // For live and finished matches the higher score is highlighted. With teamaScore 3 and
            // teambScore 1, tagText (team a) gets scoreHighlight and summaryText gets scoreNormal.
            // A tie leaves both normal.
            if (item.teamaScore == item.teambScore) {
                viewHolder.tagText.setTextColor(context.getResources().getColor(InfoStringIds.scoreNormal));
                viewHolder.summaryText.setTextColor(context.getResources().getColor(InfoStringIds.scoreNormal));
            } else if (item.teamaScore < item.teambScore) {
                viewHolder.tagText.setTextColor(context.getResources().getColor(InfoStringIds.scoreNormal));
                viewHolder.summaryText.setTextColor(context.getResources().getColor(InfoStringIds.scoreHighlight));
            } else {
                viewHolder.tagText.setTextColor(context.getResources().getColor(InfoStringIds.scoreHighlight));
                viewHolder.summaryText.setTextColor(context.getResources().getColor(InfoStringIds.scoreNormal));
            }
            viewHolder.tagText.setText(String.valueOf(item.teamaScore));
            viewHolder.summaryText.setText(String.valueOf(item.teambScore));
        }

        viewHolder.timeText.setText(item.teamaName);
        ImageLoader.loadImage(item.teamaLogo, viewHolder.avatarImage);

        viewHolder.badgeText.setText(item.teambName);
        ImageLoader.loadImage(item.teambLogo, viewHolder.badgeImage);

        // The banner is reapplied on every card bind. Sub-game 20003 uses the alt placeholder and
        // every other game uses the default one.
        if (visible) {
            headerImage.setVisibility(View.VISIBLE);
            if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                ImageLoader.loadImageWithConfig(imageUrl, headerImage, altOptions);
            } else {
                ImageLoader.loadImageWithConfig(imageUrl, headerImage, defaultOptions);
            }
        } else {
            headerImage.setVisibility(View.GONE);
        }

    }

    /**
     * Adapter bind callback. It sets the card width before binding, then delegates to
     * bindLeagueItem. With a single item on a 1080px screen at density 3, the width is 1080 − 96 =
     * 984px.
     */
    private Unit adjustItemWidth(List data, ChartItem ent, View view) {
        View itemView = view.findViewById(BizInfoResourceIds.leagueItemContainer);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (data.size() == 1) {
            layoutParams.width = NavBarUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32.0F);
            itemView.setLayoutParams(layoutParams);
        } else if (data.size() == 2) {
            // Two items use a halved width formula. With three or more items the layout's own
            // width is left unchanged.
            layoutParams.width = (DeviceInfoUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(getContext(), 37.0F)) / 2;
            itemView.setLayoutParams(layoutParams);
        }
        bindLeagueItem(view, ent, 0);
        // Returns null for the Kotlin Unit-typed callback.
        return null;
    }

    /**
     * Callback target for LeagueButtonHelper. It redraws the card after the button changes the
     * item's state.
     */
    private Unit rebindItem(View convertView, ChartItem item) {
        bindLeagueItem(convertView, item, 0);
        return null;
    }

    /**
     * Both matchers compare the match id with the alarm's f_linkId, so add and delete find the
     * same ChartItem.
     */
    private static boolean matchAddedAlarm(AlarmItem alarm, ChartItem item) {
        return item.mId == alarm.f_linkId;
    }

    private static boolean matchDeletedAlarm(AlarmItem alarm, ChartItem item) {
        return item.mId == alarm.f_linkId;
    }

    /**
     * Keeps the shared list in step with alarm changes. An add with f_alarmType 1 moves a matching
     * status-0 item to 3, and a delete moves a status-3 item back to 0. Other statuses, types or
     * payload shapes are ignored.
     */
    private Unit onAlarmEvent(EventId event, Object payload) {
        switch (event) {
            case ON_STG_ALARM_ADD:
                if (payload instanceof List) {
                    List result = (List) payload;
                    if (result.isEmpty()) {
                        break;
                    }
                    // The add payload is a List, and only its first element is examined. Any later
                    // AlarmItems in the same event are not applied.
                    Object defaultItem = result.get(0);
                    if (defaultItem instanceof AlarmItem) {
                        AlarmItem alarm = (AlarmItem) defaultItem;
                        // 已提醒
                        if (alarm.f_alarmType == 1) {
                            ChartItem item = (ChartItem) CollectionUtil.find(items, (ent) -> matchAddedAlarm(alarm, (ChartItem) ent));
                            // The status guard means a repeated add, or a match that is live or
                            // finished, is not changed.
                            if (item != null && item.leagueStatus == 0) {
                                // 更新赛事列表中的赛事状态为已提醒
                                item.leagueStatus = 3;
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case ON_STG_ALARM_DEL:
                // 取消提醒
                if (payload instanceof AlarmItem) {
                    // The delete payload is a single AlarmItem rather than a List, unlike the add
                    // payload.
                    AlarmItem alarm = (AlarmItem) payload;
                    if (alarm.f_alarmType == 1) {
                        ChartItem item = (ChartItem) CollectionUtil.find(items, (ent) -> matchDeletedAlarm(alarm, (ChartItem) ent));
                        if (item != null && item.leagueStatus == 3) {
                            // 更新赛事列表中的赛事状态为未开始
                            item.leagueStatus = 0;
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        return null;
    }

    @Override
    protected void onBind(ViewHolder2 holder, boolean attached) {
        // Looks up the banner first, because bindLeagueItem depends on headerImage. It then either
        // builds the horizontal list or, with no items, hides the list parts and may show the
        // banner alone.
        LinearLayout root = (LinearLayout) holder.getItemView();
        LinearLayout container = root.findViewById(BizInfoResourceIds.leagueListContainer);
        headerImage = root.findViewById(BizInfoResourceIds.leagueBanner);
        View splitView = root.findViewById(BizInfoResourceIds.leagueDivider);
        if (items != null && !items.isEmpty()) {
            root.setVisibility(View.VISIBLE);
            root.findViewById(BizInfoResourceIds.leagueHeader).setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = root.findViewById(BizInfoResourceIds.leagueRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            // Removing the decoration before adding it keeps repeated binds from stacking the 5dp
            // gaps.
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
            // A new adapter is made on every bind and stored, so alarm events notify the adapter
            // that is currently attached.
            adapter = createAdapter(items);
            recyclerView.setAdapter(adapter);
        } else {
            root.findViewById(BizInfoResourceIds.leagueHeader).setVisibility(View.GONE);
            root.findViewById(BizInfoResourceIds.leagueHeader).setBackground(null);
            splitView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            root.setVisibility(View.GONE);
            // With no items the root is first hidden and then shown again only for the banner.
            // Only sub-games 20003 and 10011 actually show it; other games hide the banner even
            // when visible is true.
            if (visible) {
                root.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);

                if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                    ImageLoader.loadImageWithConfig(imageUrl, headerImage, altOptions);
                } else if (AccountMgr.getInstance().getCurrentSubGameId() == 10011) {
                    ImageLoader.loadImageWithConfig(imageUrl, headerImage, defaultOptions);
                } else {
                    headerImage.setVisibility(View.GONE);
                }
            } else {
                headerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counterpart to the registration in the constructor. After this call no alarm events reach
     * onAlarmEvent.
     */
    public void unregisterEvents() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * All three fields are stored before refresh() is called, so a rebind triggered from there
     * reads the new list, visibility and URL.
     */
    public void updateData(List items, boolean visible, String imageUrl) {
        this.items = items;
        this.visible = visible;
        this.imageUrl = imageUrl;
        refresh();

    }

}
