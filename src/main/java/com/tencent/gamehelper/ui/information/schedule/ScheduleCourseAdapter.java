/*
 * Builds one mixed list for a RecyclerView, in which date-title rows, match rows (ChartItem) and
 * an optional trailing footer row (PositionHolder) share a single untyped list. getItemViewType
 * maps these to view types 0, 1 and 2, and onCreateViewHolder and onBindViewHolder inflate and
 * fill the matching holders. refreshItems is the entry point for new data: it replaces, appends or
 * prepends a page and passes it through buildItemsWithTitles, which inserts a title wherever the
 * date changes. Each match row carries its ChartItem as a view tag. The click listeners read that
 * tag back to open details, or to toggle a calendar reminder through the static subscribe and
 * unsubscribe methods, which also store the reminder in AlarmStorage and rewrite leagueStatus.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.info.BizInfoBoolIds;
import com.tencent.gamehelper.biz.info.BizInfoColorIds;
import com.tencent.gamehelper.biz.info.BizInfoDrawableIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.BizInfoStringIds;
import com.tencent.gamehelper.biz.info.BizInfoViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.ui.adapter.PinnedSectionAdapter;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.schedule.data.ScheduleCourseTitileInfo;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.skin.SkinTextView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 课程日程列表
 */
public class ScheduleCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ScheduleCourseAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds title, match and footer objects in display order, so an index here is the adapter
     * position; the raw type lets all three kinds share the list.
     */
    private ArrayList items = new ArrayList(0);
    /**
     * Set only by hideFirstTitle and never reset; it is read only when binding a title at position
     * 0, to hide that title's divider.
     */
    private boolean headerHidden = false;
    /**
     * Called when a subscribe toggle is tapped without calendar read/write permission, so the
     * owner can respond; no change is made to the item in that case.
     */
    private CalendarReminderHelper.CompletionCallback listener;

    public ScheduleCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Scans from the front past titles and footer; returns null for an empty list or one holding
     * no match rows.
     */
    public ChartItem getFirstChartItem() {
        if (items == null || items.size() <= 0) {
            return null;
        }
        for (int index = 0; index < items.size(); index++) {
            Object data = items.get(index);
            if (data != null && data instanceof ChartItem) {
                return (ChartItem)data;
            }
        }
        return null;
    }

    /**
     * Scans from the back, so a trailing footer or title is skipped; null when no match row
     * exists.
     */
    public ChartItem getLastChartItem() {
        if (items == null || items.size() <= 0) {
            return null;
        }
        for (int index = items.size() - 1; index >= 0; index--) {
            Object data = items.get(index);
            if (data != null && data instanceof ChartItem) {
                return (ChartItem)data;
            }
        }
        return null;
    }

    /**
     * Linear search on mId; if several rows share an id, the first one in list order is returned.
     */
    public ChartItem findItemById(long mid) {
        if (items != null) {
            for (Object data : items) {
                if (data instanceof ChartItem) {
                    ChartItem chartItem = (ChartItem)data;
                    if (chartItem.mId == mid) {
                        return chartItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds at most one footer: nothing happens on an empty list or when the last element is
     * already a PositionHolder, so repeated calls are harmless.
     */
    public void addFooter() {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (items.get(items.size() - 1) instanceof PinnedSectionAdapter.PositionHolder) {
            return;
        }
        PinnedSectionAdapter.PositionHolder posData = new PinnedSectionAdapter.PositionHolder();
        items.add(posData);
        notifyDataSetChanged();
    }

    /**
     * Removes one footer per call: the tail is checked first, and otherwise the list is searched
     * backward and the last PositionHolder found anywhere is removed.
     */
    public void removeFooter() {
        if (items == null || items.size() == 0) {
            return;
        }
        Object posData = items.get(items.size() - 1);
        if (posData instanceof PinnedSectionAdapter.PositionHolder) {
            items.remove(posData);
            notifyDataSetChanged();
            return;
        }
        if (items != null && items.size() > 0) {
            for (int index = items.size() - 1; index >= 0; index--) {
                Object data = items.get(index);
                if (data != null && data instanceof PinnedSectionAdapter.PositionHolder) {
                    items.remove(data);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void hideFirstTitle() {
        headerHidden = true;
    }

    public void setListener(CalendarReminderHelper.CompletionCallback listener) {
        this.listener = listener;
    }

    /**
     * 刷新列表
     * @param type -1代表顶部，0代表全部刷新，1代表底部
     */
    public void refreshItems(ArrayList data, int type) {
        if (items == null) {
            items = new ArrayList(0);
        }
        if (type == 0) {
            items.clear();
        }
        // When appending, the footer must go first; otherwise the last-date lookup below would see
        // the PositionHolder instead of a match, and the new page would land after the footer.
        if (type == 1) {
            removeFooter();
        }
        // The date of the last match row is carried into buildItemsWithTitles so a page continuing
        // the same day gets no duplicate title; e.g. if the last row is "05-12" and the new page
        // starts with "05-12" matches, the first title appears only when the date changes. After a
        // full refresh the list is empty, so date stays "" and the first item gets a title unless
        // its computed date is null.
        String date = "";
        if (items.size() > 0) {
            Object lastChart = items.get(items.size() - 1);
            if (lastChart instanceof ChartItem) {
                date = ((ChartItem) lastChart).leagueDate;
            }
        }
        // Types 0 and 1 both append at the end (0 after clearing); any negative type prepends.
        if (type >= 0) {
            ArrayList bottomTitle = buildItemsWithTitles(date, data);
            if (bottomTitle != null) {
                items.addAll(bottomTitle);
            }
        } else {
            // A prepended page is built from an empty date, so it starts with its own title. If
            // the current first row is a title whose timedata equals the leagueDate of the last
            // match in the new page, that old title is dropped; e.g. new page ends with a "05-12"
            // match and the list starts with a "05-12" title, so the old "05-12" matches follow
            // the new ones under one heading.
            ArrayList output = buildItemsWithTitles("", data);
            if (output != null && output.size() > 0) {
                if (items.size() > 0) {
                    Object timeTitle = items.get(0);
                    if (timeTitle instanceof ScheduleCourseTitileInfo) {
                        Object latestChart = output.get(output.size() - 1);
                        if (latestChart instanceof ChartItem) {
                            ChartItem itemData = (ChartItem)latestChart;
                            ScheduleCourseTitileInfo timeTitileInfo = (ScheduleCourseTitileInfo)timeTitle;
                            if (timeTitileInfo.timedata != null && timeTitileInfo.timedata.equals(itemData.leagueDate)) {
                                items.remove(0);
                            }
                        }
                    }
                }
                items.addAll(0, output);
            }
        }
        // A full refresh is used because rows may shift at either end.
        notifyDataSetChanged();
    }

    /**
     * 按标题切分列表
     */
    private ArrayList buildItemsWithTitles(String lastDate, ArrayList data) {
        // Walks the page in order, keeping the previous item's date in date; before each item
        // whose date differs it emits a ScheduleCourseTitileInfo, then the item. Null entries are
        // skipped, and any non-ChartItem entry throws ClassCastException at the cast.
        ArrayList output = new ArrayList(0);
        String date = lastDate;
        for (Object data1 : data) {
            if (data1 == null) {
                continue;
            }
            ChartItem chartItem = (ChartItem)data1;
            String curDate = chartItem.leagueDate;
            if (date != null && date.equals(chartItem.leagueDate)) {
                curDate = date;
            }
            // An item with no leagueDate is grouped by its leagueStamp formatted as "MM-dd".
            if (TextUtils.isEmpty(curDate)) {
                curDate = DateUtil.formatDate(chartItem.leagueStamp, "MM-dd");
            }
            // A null curDate, possible only if formatDate returns null, never starts a new title.
            if (curDate == null || curDate.equals(date)) {
                // 同一天日期直接添加
                output.add(chartItem);
            } else {
                // 不同日期添加标题
                ScheduleCourseTitileInfo bean = new ScheduleCourseTitileInfo();
                bean.timestamp = chartItem.leagueStamp;
                bean.timedata = curDate;
                bean.timeweek = DateUtil.getWeekText(chartItem.leagueStamp);
                bean.istoday = DateUtil.isToday(chartItem.leagueStamp) ? 1 : 0;
                output.add(bean);
                output.add(chartItem);
            }
            // The next item is compared against this computed date, including the formatted
            // fallback.
            date = curDate;
        }
        return output;
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers 2, 1 and 0 are the ones onCreateViewHolder branches on, so both methods must
        // change together; anything unrecognised is treated as a title.
        Object data = items.get(position);
        if (data instanceof PinnedSectionAdapter.PositionHolder) {
            return 2;
        }
        if (data instanceof ChartItem) {
            return 1;
        }
        if (data instanceof ScheduleCourseTitileInfo) {
            return 0;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object data = items.get(position);

        // Holder kind and data kind are checked separately; if they disagree, the row is left with
        // whatever it showed before.
        if (holder instanceof ChartItemViewHolder) {
            ChartItemViewHolder chartHolder = (ChartItemViewHolder)holder;
            if(data instanceof ChartItem) {
                ChartItem chartItem = (ChartItem)data;
                chartHolder.timeText.setText(chartItem.leagueTime);
                chartHolder.leagueNameText.setText(chartItem.leagueName);
                ImageLoader.load(chartItem.teamaLogo,chartHolder.teamaLogoView);
                ImageLoader.load(chartItem.teambLogo,chartHolder.teambLogoView);
                chartHolder.teamaNameText.setText(chartItem.teamaName);
                chartHolder.teambNameText.setText(chartItem.teambName);
                // A 0:0 score counts as not started: both sides show "-" in colorDim. Otherwise
                // the higher score and its name get colorWin and the lower get colorDim, and a tie
                // gives both colorWin; e.g. 2:1 colours team a with colorWin and team b with
                // colorDim.
                if (chartItem.teamaScore == 0 && chartItem.teambScore == 0) {
                    chartHolder.teamaScoreText.setText("-");
                    chartHolder.teambScoreText.setText("-");
                    chartHolder.teamaScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                    chartHolder.teambScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                    chartHolder.teamaNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                    chartHolder.teambNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                } else {
                    if (chartItem.teamaScore == chartItem.teambScore) {
                        chartHolder.teamaScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teambScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teamaNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teambNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                    } else if (chartItem.teamaScore > chartItem.teambScore) {
                        chartHolder.teamaScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teambScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                        chartHolder.teamaNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teambNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                    } else {
                        chartHolder.teamaScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                        chartHolder.teambScoreText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                        chartHolder.teamaNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                        chartHolder.teambNameText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorWin));
                    }
                    chartHolder.teamaScoreText.setText("" + chartItem.teamaScore);
                    chartHolder.teambScoreText.setText("" + chartItem.teambScore);
                }

                // The row's click listener is created once per holder in onCreateViewHolder, so it
                // finds the currently bound item through this tag after recycling.
                chartHolder.itemView.setTag(chartItem);
                // 状态：0 未订阅，1 正在比赛，2 已结束，3 已订阅
                if (chartItem.leagueStatus == 0) {
                    chartHolder.statusText.setVisibility(View.GONE);
                    chartHolder.subscribeButton.setVisibility(View.VISIBLE);
                    chartHolder.liveIconView.setVisibility(View.GONE);
                    chartHolder.subscribeButton.setText("订阅");
                    chartHolder.videoIconView.setVisibility(View.GONE);
                    chartHolder.subscribeButton.setSelected(false);
                    // The subscribe listener reads this tag to know which match to toggle; only
                    // statuses 0 and 3 set it.
                    chartHolder.subscribeButton.setTag(chartItem);
                } else if (chartItem.leagueStatus == 1) {
                    chartHolder.statusText.setVisibility(View.VISIBLE);
                    chartHolder.subscribeButton.setVisibility(View.GONE);
                    chartHolder.videoIconView.setVisibility(View.VISIBLE);
                    chartHolder.liveIconView.setVisibility(View.VISIBLE);
                    chartHolder.liveIconView.setImageResource(BizInfoDrawableIds.liveIconDrawable);
                    chartHolder.statusText.setText("正在比赛");
                    chartHolder.statusText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorHighlight));
                    // Icons stay only when videoGroupId or imageGroupId is at least 1, the same
                    // condition under which a click on a live row opens it.
                    if (chartItem.videoGroupId < 1 && chartItem.imageGroupId < 1) {
                        chartHolder.liveIconView.setVisibility(View.GONE);
                        chartHolder.videoIconView.setVisibility(View.GONE);
                    }
                } else if (chartItem.leagueStatus == 2) {
                    chartHolder.videoIconView.setVisibility(View.VISIBLE);
                    chartHolder.statusText.setVisibility(View.VISIBLE);
                    chartHolder.subscribeButton.setVisibility(View.GONE);
                    chartHolder.liveIconView.setVisibility(View.VISIBLE);
                    chartHolder.liveIconView.setImageResource(BizInfoDrawableIds.videoIconDrawable);
                    chartHolder.statusText.setTextColor(context.getResources().getColor(BizInfoColorIds.colorDim));
                    // A finished match shows desc when present, else the default text, and keeps
                    // its replay icon only when vid is non-empty.
                    if (!TextUtils.isEmpty(chartItem.desc)) {
                        chartHolder.statusText.setText(chartItem.desc);
                    } else {
                        chartHolder.statusText.setText("已结束");
                    }
                    if (TextUtils.isEmpty(chartItem.vid)) {
                        chartHolder.liveIconView.setVisibility(View.GONE);
                    }
                } else if (chartItem.leagueStatus == 3) {
                    chartHolder.statusText.setVisibility(View.GONE);
                    chartHolder.subscribeButton.setVisibility(View.VISIBLE);
                    chartHolder.liveIconView.setVisibility(View.GONE);
                    chartHolder.videoIconView.setVisibility(View.GONE);
                    chartHolder.subscribeButton.setText("已订阅");
                    chartHolder.subscribeButton.setSelected(true);
                    chartHolder.subscribeButton.setTag(chartItem);
                }

                // This resource flag hides the button for every status, overriding the visibility
                // set above.
                if(context.getResources().getBoolean(BizInfoBoolIds.subscribeEnabledFlag) == false) {
                    chartHolder.subscribeButton.setVisibility(View.GONE);
                }

            }
        } else if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleHolder = (TitleViewHolder)holder;
            if (data instanceof ScheduleCourseTitileInfo) {
                // Title text is timedata and timeweek joined by a space; the badge shows only when
                // istoday is positive.
                titleHolder.titleText.setText(((ScheduleCourseTitileInfo) data).timedata + " " + ((ScheduleCourseTitileInfo) data).timeweek);
                if (((ScheduleCourseTitileInfo) data).istoday > 0) {
                    titleHolder.todayBadgeView.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.todayBadgeView.setVisibility(View.GONE);
                }
                // Only a title at position 0 shows its divider, and not after hideFirstTitle has
                // been called.
                if (position == 0 && !headerHidden) {
                    titleHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Unknown view types fall through to the title layout at the end.
        if (viewType == 2) {
            View headerView = LayoutInflater.from(context).inflate(BizInfoViewIds.scheduleFooterLayout, parent, false);
            HeaderViewHolder headerHolder = new HeaderViewHolder(headerView);
            return headerHolder;
        }

        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(BizInfoViewIds.scheduleCourseItemLayout, parent, false);
            // Installed once per inflated row and driven by the tag: a live match (status 1) opens
            // through ChartItemNavigator only if it has a video or image group, otherwise the tap
            // does nothing; every other status opens the detail activity with id, name and status.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object data = v.getTag();
                    if (data instanceof ChartItem) {
                        ChartItem item = (ChartItem)data;
                        if (item.leagueStatus == 1) {
                            if (item.videoGroupId > 0 || item.imageGroupId > 0) {
                                ChartItemNavigator.openChartItem(context, item);
                            }
                        } else {
                            ScheduleCourseDetailActivity.start(context, item.mId, item.leagueName, item.leagueStatus);
                        }
                    }
                }
            });
            ChartItemViewHolder holder = new ChartItemViewHolder(itemView);

            // Status 3 unsubscribes and status 0 subscribes, each only with both calendar
            // permissions granted; without them listener.onFinished is called instead.
            // notifyDataSetChanged rebinds so the button reflects the leagueStatus the static
            // methods just rewrote.
            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameStat.reportEvent("700", "25031");
                    Object data = v.getTag();
                    if (data instanceof ChartItem) {
                        ChartItem item = (ChartItem)data;
                        if (item.leagueStatus == 3) {
                            if (PermissionUtils.checkPermissions(context,
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR)) {
                                unsubscribeAlarm(context, item);
                                notifyDataSetChanged();
                            } else {
                                //没有权限
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        } else if (item.leagueStatus == 0) {
                            if (PermissionUtils.checkPermissions(context,
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR)) {
                                subscribeAlarm(context, item);
                                notifyDataSetChanged();
                            }else {
                                //没有权限
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        }
                    }
                }
            });
            return holder;
        }

        View view = LayoutInflater.from(context).inflate(BizInfoViewIds.scheduleCourseTitleLayout, parent, false);

        return new TitleViewHolder(view);
    }

    /**
     * Passes a null title so subscribeAlarmWithTitle chooses the default.
     */
    public static void subscribeAlarm(final Context context, final ChartItem item) {
        subscribeAlarmWithTitle(context, item, null);
    }

    public static void subscribeAlarmWithTitle(final Context context, final ChartItem item, String title) {
        // Alarms are keyed by type 1 and mId; if a record already exists no calendar reminder is
        // added. The reminder start is stime in seconds times 1000, e.g. 1700000000 becomes
        // 1700000000000 ms, and a record is stored only when addMatchReminder returns an id above
        // 0.
        AlarmStorage alarmStorage = AlarmStorage.getInstance();
        AlarmItem alarmItem = alarmStorage.getAlarmItem(1, item.mId);
        if (alarmItem != null) {
            TLog.d(TAG, "Alarm already exist.");
        } else {
            final String content;
            // Text depends on GameManager.isCFIP(): one branch builds literal strings from
            // leagueTime, league and team names, the other formats string resources with the team
            // names; a caller's non-empty title is kept either way.
            if (GameManager.isCFIP()) {
                content = "你预定的掌火赛事即将在" + item.leagueTime + "开始";
            } else {
                content = context.getResources().getString(BizInfoStringIds.matchReminderContent, item.teamaName, item.teambName);
            }

            if (TextUtils.isEmpty(title)) {
                if (GameManager.isCFIP()) {
                    title = "掌上穿越火线" + item.leagueName + item.teamaName + " vs " + item.teambName;
                }else {
                    title = context.getResources().getString(BizInfoStringIds.matchReminderTitle);
                }
            }

            long reminderId = CalendarReminderHelper.addMatchReminder(context, title, content, item.stime * 1000L, item.eId);
            if (reminderId > 0) {
                AlarmItem newAlarm = new AlarmItem();
                newAlarm.f_alarmId = reminderId;
                newAlarm.f_alarmType = 1;
                newAlarm.f_linkId = item.mId;
                AlarmStorage.getInstance().addOrUpdate(newAlarm);
            } else {
                return;
            }
        }

        // Reached only when a record already existed or one was just stored, so the item is
        // marked subscribed.
        item.leagueStatus = 3;
    }

    public static void unsubscribeAlarm(Context context, final ChartItem item) {
        AlarmStorage alarmStorage = AlarmStorage.getInstance();
        // With no stored record this returns early, leaving leagueStatus and the calendar as they
        // were. Otherwise it deletes the record, posts ON_STG_ALARM_DEL with it, resets the status
        // to 0 and cancels the calendar reminder by eId rather than by the stored alarm id.
        AlarmItem alarmItem = alarmStorage.getAlarmItem(1, item.mId);
        if (alarmItem == null) {
            TLog.d(TAG, "Alarm not exist.");
            return;
        }

        AlarmStorage.getInstance().del(alarmItem);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_ALARM_DEL, alarmItem);

        item.leagueStatus = 0;
        CalendarReminderHelper.cancelMatchReminder(context, item.eId);
    }

    /**
     * Looks up the match row's views once per inflation; onBindViewHolder refills them on every
     * bind.
     */
    class ChartItemViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView leagueNameText;
        public ImageView teamaLogoView;
        public TextView teamaNameText;
        public TextView teamaScoreText;
        public ImageView teambLogoView;
        public TextView teambNameText;
        public TextView teambScoreText;
        public ImageView liveIconView;
        public TextView statusText;
        public ImageView videoIconView;
        public SkinTextView subscribeButton;

        public ChartItemViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(BizInfoResourceIds.scheduleTime);
            leagueNameText = (TextView) view.findViewById(BizInfoResourceIds.scheduleLeagueName);
            teamaLogoView = (ImageView) view.findViewById(BizInfoResourceIds.teamaLogo);
            teamaNameText = (TextView) view.findViewById(BizInfoResourceIds.teamaName);
            teamaScoreText = (TextView) view.findViewById(BizInfoResourceIds.teamaScore);
            teambLogoView = (ImageView) view.findViewById(BizInfoResourceIds.teambLogo);
            teambNameText = (TextView) view.findViewById(BizInfoResourceIds.teambName);
            teambScoreText = (TextView) view.findViewById(BizInfoResourceIds.teambScore);
            liveIconView = (ImageView) view.findViewById(BizInfoResourceIds.liveIcon);
            statusText = (TextView) view.findViewById(BizInfoResourceIds.statusText);
            videoIconView = (ImageView) view.findViewById(BizInfoResourceIds.videoIcon);
            subscribeButton = (SkinTextView) view.findViewById(BizInfoResourceIds.subscribeButton);
        }
    }

    /**
     * Footer holder; it binds no data, so its layout is shown as inflated.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the title row's text, today badge and divider, refilled per bind.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView todayBadgeView;
        public View dividerView;
        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(BizInfoResourceIds.titleText);
            todayBadgeView = (ImageView) view.findViewById(BizInfoResourceIds.todayBadge);
            dividerView = view.findViewById(BizInfoResourceIds.titleDivider);
        }
    }
}
