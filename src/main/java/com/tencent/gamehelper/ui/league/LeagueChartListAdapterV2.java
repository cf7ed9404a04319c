/*
 * Feeds a paged list of league matches, requesting pages forward and backward through
 * EventMatchListScene and turning each response's data.list into ChartItem rows. onFirstPage
 * stores the raw response through LeagueStorage, and onPrepare reads it back so stored matches can
 * show before a request answers. Each row's leagueStatus drives its action button: live rows open
 * the match, finished rows show replay records in a horizontal list, and other rows add or remove
 * a calendar reminder mirrored in AlarmStorage. Alarm add and delete events raised elsewhere
 * update the same statuses. A footer row with mId 0 is appended and removed around loading.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.info.AttrIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventMatchListScene;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueRecord;
import com.tencent.gamehelper.ui.league.leagueview.CompeteRecyclerView;
import com.tencent.gamehelper.utils.AlarmReminderUtils;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.TwinPageAdapter;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueChartListAdapterV2 extends TwinPageAdapter implements View.OnClickListener {
    /**
     * Section names already given a header, in the order met; parseItems compares only against the
     * last entry, and buildRequest clears the list when page 0 is requested.
     */
    private List seenNames = new ArrayList();
    /**
     * Called when the user taps a remind or reminded button without both calendar permissions;
     * while it is null such a tap does nothing.
     */
    private CalendarReminderHelper.CompletionCallback actionListener;
    /**
     * Handed unchanged to every match row's CompeteRecyclerView in getView; set through
     * setCompeteData.
     */
    List competeData;
    /**
     * Placeholder shown while a replay record's image loads in VideoListAdapter2.
     */
    private ImageConfig videoIconOptions = new ImageConfig().placeholder(InfoDrawableIds.videoIconDefault);
    private ImageConfig teamLogoOptions = new ImageConfig().placeholder(InfoDrawableIds.teamLogoDefault);
    /**
     * League whose matches are requested and whose first-page response is stored and read back
     * under this id.
     */
    private int leagueId;
    /**
     * Holds the alarm event registration made in the constructor; unregisterEvents releases it.
     */
    private EventHandleHelper eventHelper;
    private Activity activity;

    /**
     * Subscribes to alarm add and delete events at construction, so handleAlarmEvent keeps
     * receiving them until unregisterEvents is called.
     */
    protected LeagueChartListAdapterV2(Activity activity, int leagueId) {
        super(activity);
        this.leagueId = leagueId;
        this.activity = activity;
        this.eventHelper = EventHandleHelper.createDefault().registerEventIds(EventId.ON_STG_ALARM_ADD, EventId.ON_STG_ALARM_DEL).addEventIdHandler((eventId, params) -> this.handleAlarmEvent((EventId)eventId, params));
    }

    /**
     * Looks up the type 1 alarm linked to the match's mId, cancels and deletes it, resets the row
     * to status 0 and removes the calendar entry keyed by eId. With no stored alarm it returns
     * early, so the calendar entry is left as it is.
     */
    private void removeAlarm(ChartItem item) {
        AlarmItem alarmItem = AlarmStorage.getInstance().getAlarmItem(1, item.mId);
        if (alarmItem == null) {
            TLog.d("LeagueChartListAdapterV2", "Alarm not exist.");
            return;
        }
        AlarmReminderUtils.cancelAlarm(this.context, alarmItem.f_alarmId, 0L, 0L, 0, false);
        AlarmStorage.getInstance().del(alarmItem);
        TGTToast.showToast(this.context.getResources().getString(StringIds.leagueAlarmCanceled));
        item.leagueStatus = 0;
        this.notifyDataSetChanged();
        CalendarReminderHelper.cancelMatchReminder(this.context, item.eId);
    }

    // Keeps the reminder state of listed matches in sync with alarms added or removed elsewhere.
    private Unit handleAlarmEvent(EventId event, Object payload) {
        // Add events carry a List whose first element is the AlarmItem, delete events carry the
        // AlarmItem itself; both paths return null as the Unit the handler expects.
        switch (event) {
            case ON_STG_ALARM_ADD: {
                ChartItem match;
                AlarmItem item;
                // Only a type 1 alarm for a listed match still at status 0 is applied, so a
                // repeated event, or one for a live or finished match, changes nothing. Example:
                // an add event for mId 42 whose row shows status 0 turns it to 3.
                if (!(payload instanceof List) || ((List)payload).size() <= 0 || !((payload = ((List)payload).get(0)) instanceof AlarmItem) || (item = (AlarmItem)payload).f_alarmType != 1 || (match = this.findItemById(item.f_linkId)) == null || match.leagueStatus != 0) break;
                match.leagueStatus = 3;
                // The status changes here, but the adapter refresh is posted to the UI thread
                // rather than run directly.
                ThreadPool.runOnUiThread(new AlarmAddNotifier(this));
                break;
            }
            case ON_STG_ALARM_DEL: {
                ChartItem match;
                AlarmItem item;
                // Mirror of the add case: only a row currently at status 3 falls back to 0.
                if (!(payload instanceof AlarmItem) || (item = (AlarmItem)payload).f_alarmType != 1 || (match = this.findItemById(item.f_linkId)) == null || match.leagueStatus != 3) break;
                match.leagueStatus = 0;
                ThreadPool.runOnUiThread(new AlarmDelNotifier(this));
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Creates a calendar reminder at the match start, records it as a type 1 alarm linked to mId,
     * and marks the row reminded.
     */
    private void addAlarm(ChartItem item) {
        JumpAction jumpAction = new HomePageFunction();
        jumpAction.type = 10005;
        jumpAction.uri = "com.tencent.gamehelper.ui.chat.LiveVideoChatFragment";
        jumpAction.param = new JSONObject();
        try {
            jumpAction.param.put("groupId", item.videoGroupId);
            jumpAction.param.put("iGroupId", item.imageGroupId);
            jumpAction.param.put("isLive", 1);
            jumpAction.belongGameId = item.subGameId;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // An existing type 1 alarm for this mId skips creating a second reminder, but the row is
        // still marked reminded below.
        if (AlarmStorage.getInstance().getAlarmItem(1, item.mId) != null) {
            TLog.d("LeagueChartListAdapterV2", "Alarm already exist.");
        } else {
            // Title and description come from string resources with both team names; when
            // GameManager.isCFIP() holds they are replaced by fixed text joined with the league
            // name and the league time.
            String eventTitle = this.context.getResources().getString(StringIds.leagueAlarmTitle);
            String description = this.context.getResources().getString(StringIds.leagueAlarmContent, new Object[]{item.teamaName, item.teambName});
            if (GameManager.isCFIP()) {
                eventTitle = "\u638c\u4e0a\u7a7f\u8d8a\u706b\u7ebf" + item.leagueName;
                description = "\u4f60\u9884\u5b9a\u7684\u638c\u706b\u8d5b\u4e8b\u5373\u5c06\u5728" + item.leagueTime + "\u5f00\u59cb";
            }
            // stime is in seconds and the reminder takes milliseconds, so stime 3600 becomes
            // 3600000.
            long alarmId = CalendarReminderHelper.addMatchReminder(this.context, eventTitle, description, item.stime * 1000L, item.eId);
            // Only a positive id is stored; f_linkId = mId is what removeAlarm, parseItems and
            // handleAlarmEvent later look up.
            if (alarmId > 0L) {
                AlarmItem alarmItem = new AlarmItem();
                alarmItem.f_alarmId = alarmId;
                alarmItem.f_alarmType = 1;
                alarmItem.f_linkId = item.mId;
                AlarmStorage.getInstance().addOrUpdate(alarmItem);
            }
        }
        // Set whether or not a new alarm was stored above.
        item.leagueStatus = 3;
        this.notifyDataSetChanged();
        TGTToast.showToast(this.context.getResources().getString(StringIds.leagueAlarmAdded));
    }

    @Override
    public void loadNext() {
        ChartItem item;
        if (this.items.size() > 0 && ((ChartItem)this.items.get(this.items.size() - 1)).mId == 0L) {
            return;
        }
        item = new ChartItem(0L, "");
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    @Override
    public void addItemsToFront(List list) {
        // Clear the current first section name if the prepended page already shows it.
        if (this.items.size() > 0) {
            // Only non-empty names of the incoming rows are gathered; for example, if the current
            // first row is headed "Group A" and the prepended page also contains "Group A", the
            // old first row loses its header.
            HashSet<String> newNames = new HashSet<String>();
            for (ChartItem chartItem : (List<ChartItem>)list) {
                if (TextUtils.isEmpty(chartItem.sName)) continue;
                newNames.add(chartItem.sName);
            }
            ChartItem chartItem = (ChartItem)this.items.get(0);
            if (!TextUtils.isEmpty(chartItem.sName) && newNames.contains(chartItem.sName)) {
                chartItem.sName = "";
            }
        }
        // The clearing runs before the superclass prepends, while index 0 is still the old first
        // row.
        super.addItemsToFront(list);
    }

    @Override
    public BaseNetScene buildRequest() {
        // Requesting page 0 restarts section tracking, so the first row of a fresh list always
        // gets its header.
        if (this.pageIndex == 0) {
            this.seenNames.clear();
        }
        int gameId = GameManager.getCGameId();
        EventMatchListScene match = new EventMatchListScene(gameId, this.leagueId, this.pageIndex);
        // The game id travels with the request and comes back as onFirstPage's obj, where it is
        // cast to Integer; reading it once keeps request and stored record on the same id.
        match.setObject(gameId);
        return match;
    }

    @Override
    public BaseNetScene buildPrevRequest() {
        int gameId = GameManager.getCGameId();
        // Same request as buildRequest but for prevIndex; seenNames is left alone because
        // parsePrevItems tracks names itself.
        EventMatchListScene match = new EventMatchListScene(gameId, this.leagueId, this.prevIndex);
        match.setObject(gameId);
        return match;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer placeholders have mId 0 and use view type 0; every match row uses 1, matching the
        // two types declared by getViewTypeCount.
        if (((ChartItem)this.items.get(position)).mId == 0L) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View rootView;
        ChartItem chartItem = (ChartItem)this.items.get(position);
        int viewType = this.getItemViewType(position);
        View itemView = convertView;
        // A recycled convertView is reused as it is; because two view types are declared, a list
        // hands back only a view of the same type, so a footer view never receives match data.
        if (convertView == null) {
            if (chartItem.mId == 0L) {
                itemView = LayoutInflater.from(this.context).inflate(ViewIds.leagueChartFooter, null);
            } else {
                itemView = LayoutInflater.from(this.context).inflate(ViewIds.leagueChartItem, null);
            }
        }
        // Footer rows need no binding and are returned as inflated.
        if (viewType > 0) {
            rootView = ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.sectionHeader);
            TextView sNameView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.sectionName);
            TextView leagueDateView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.leagueDate);
            TextView leagueTimeView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.leagueTime);
            ImageView teamaLogoView = (ImageView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teamaLogo);
            TextView teamaNameView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teamaName);
            ImageView teambLogoView = (ImageView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teambLogo);
            TextView teambNameView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teambName);
            TextView teamaScoreView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teamaScore);
            TextView teambScoreView = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.teambScore);
            TextView actionBtn = (TextView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.leagueAction);
            View dividerView = ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.matchContent);
            // The match content area gets the row's item as tag and emptyClickListener, which is
            // inherited from the parent adapter.
            if (dividerView != null) {
                dividerView.setTag(chartItem);
                dividerView.setOnClickListener(emptyClickListener);
            }
            View videoContainer = ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.videoContainer);
            CompeteRecyclerView replayList = (CompeteRecyclerView)ViewCacheUtils.findViewCached(itemView, BizInfoResourceIds.competeRecyclerView);
            replayList.setPagers(this.competeData);
            // 8 and 0 are View.GONE and View.VISIBLE: rows whose section name the parsers blanked
            // show no header.
            if (TextUtils.isEmpty(chartItem.sName)) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                sNameView.setText(chartItem.sName);
            }
            leagueDateView.setText(chartItem.leagueDate);
            leagueTimeView.setText(chartItem.leagueTime);
            ImageLoader.load(chartItem.teamaLogo, teamaLogoView, this.teamLogoOptions);
            teamaNameView.setText(chartItem.teamaName);
            ImageLoader.load(chartItem.teambLogo, teambLogoView, this.teamLogoOptions);
            teambNameView.setText(chartItem.teambName);
            // Joining with an empty string turns the int scores into text, so setText does not
            // treat them as resource ids.
            teamaScoreView.setText("" + chartItem.teamaScore);
            teambScoreView.setText("" + chartItem.teambScore);
            // Status picks the button's label, colors and click behavior: 1 opens the match, 2 has
            // no click handler, 3 and any other value such as 0 toggle the reminder through
            // onClick.
            if (chartItem.leagueStatus == 1) {
                actionBtn.setText(StringIds.leagueStatusLive);
                actionBtn.setTextColor(ContextCompat.getColorStateList(this.context, InfoStringIds.leagueLiveText));
                actionBtn.setBackgroundResource(InfoDrawableIds.leagueLiveBg);
                actionBtn.setOnClickListener(this);
            } else if (chartItem.leagueStatus == 2) {
                actionBtn.setText(StringIds.leagueStatusFinished);
                actionBtn.setTextColor(ContextCompat.getColor(this.context, InfoStringIds.leagueFinishedText));
                actionBtn.setBackgroundResource(InfoDrawableIds.leagueFinishedBg);
                actionBtn.setOnClickListener(null);
            } else if (chartItem.leagueStatus == 3) {
                actionBtn.setText(StringIds.leagueStatusReminded);
                actionBtn.setTextColor(ContextCompat.getColorStateList(this.context, InfoStringIds.leagueRemindedText));
                actionBtn.setBackgroundResource(InfoDrawableIds.leagueRemindedBg);
                actionBtn.setOnClickListener(this);
            } else {
                actionBtn.setText(StringIds.leagueStatusRemind);
                // The default state takes its text color from the current skin theme instead of a
                // fixed color.
                SkinThemeManager.getInstance().registerSkinView(actionBtn, new int[]{AttrIds.leagueRemindText}, SkinSupportType.TextColor);
                actionBtn.setBackgroundResource(InfoDrawableIds.leagueRemindBg);
                actionBtn.setOnClickListener(this);
            }
            // onClick reads this tag to learn which match was tapped.
            actionBtn.setTag(chartItem);
            ArrayList<LeagueRecord> recordList = new ArrayList<LeagueRecord>();
            // Replay records are built only for finished matches with non-empty videoJson; each
            // element maps url to imageUrl, title to subtitle, icon to title and iInfoId to
            // recordId, which defaults to -1.
            if (chartItem.leagueStatus == 2 && chartItem.videoJson != null && !TextUtils.isEmpty(chartItem.videoJson)) {
                try {
                    JSONArray videoArray = new JSONArray(chartItem.videoJson);
                    for (int i = 0; i < videoArray.length(); ++i) {
                        JSONObject videoObject = videoArray.getJSONObject(i);
                        LeagueRecord record = new LeagueRecord();
                        record.imageUrl = videoObject.optString("url");
                        record.subtitle = videoObject.optString("title");
                        record.title = videoObject.optString("icon");
                        record.recordId = videoObject.optInt("iInfoId", -1);
                        recordList.add(record);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no records the whole replay area is hidden.
            if (recordList.size() <= 0) {
                videoContainer.setVisibility(View.GONE);
            } else {
                videoContainer.setVisibility(View.VISIBLE);
                // Orientation 0 is horizontal, so replays scroll sideways; a new layout manager
                // and adapter are set on every bind.
                LinearLayoutManager manager = new LinearLayoutManager(this.context);
                manager.setOrientation(0);
                replayList.setLayoutManager(manager);
                replayList.setAdapter(new VideoListAdapter2(recordList));
            }
        }
        return itemView;
    }

    @Override
    public void onPrepare() {
        // Reads the record stored by onFirstPage under this game, leagueId and type 6; a missing
        // or unparsable record, or one with no rows, leaves the list unchanged. Parsing here also
        // fills seenNames.
        int gameId = GameManager.getCGameId();
        League league = LeagueManager.getInstance().getLeagueItem(gameId, this.leagueId, 6);
        if (league != null) {
            String leagueInfo = league.f_leagueInfo;
            try {
                List parsedData = this.parseItems(new JSONObject(leagueInfo));
                if (parsedData.size() > 0) {
                    this.items.addAll(parsedData);
                    this.notifyDataSetChanged();
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean parseHasMore(JSONObject object) {
        boolean hasLess = false;
        try {
            // Reads data.hasMore and returns its negation; a missing data object is caught and
            // gives false.
            boolean hasMore = object.getJSONObject("data").optBoolean("hasMore");
            hasLess = !hasMore;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return hasLess;
    }

    @Override
    public boolean parseHasPrev(JSONObject object) {
        boolean hasLess = false;
        try {
            // Same reading as parseHasMore, applied to the previous-page response.
            boolean hasMore = object.getJSONObject("data").optBoolean("hasMore");
            hasLess = !hasMore;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return hasLess;
    }

    @Override
    public void onReset() {
        ChartItem item;
        // Removes the footer placeholder added by loadNext when it is the last row; an empty list
        // returns at once.
        if (this.items.size() == 0) {
            return;
        }
        if ((item = (ChartItem)this.items.get(this.items.size() - 1)).mId == 0L) {
            this.items.remove(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject object) {
        ArrayList<ChartItem> items = new ArrayList<ChartItem>();
        try {
            // Any failure, such as a missing data object or list, ends parsing and returns the
            // rows built so far.
            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sName = jsonObject.optString("sName");
                // The section name is shown only when it differs from the previous one.
                ChartItem chartItem;
                // Only the last recorded name counts, so names A, A, B, A give headers A, empty,
                // B, A. seenNames persists across forward pages, so a page starting with the
                // previous page's last name shows no header on its first row.
                if (seenNames.size() > 0 && TextUtils.equals((CharSequence)seenNames.get(seenNames.size() - 1), sName)) {
                    chartItem = new ChartItem(jsonObject, "");
                } else {
                    chartItem = new ChartItem(jsonObject, sName);
                    seenNames.add(sName);
                }
                // A status 0 match that already has a stored type 1 alarm is shown as reminded
                // (3), so reminders survive reloading the list.
                if (chartItem.leagueStatus == 0) {
                    AlarmItem alarmItem = AlarmStorage.getInstance().getAlarmItem(1, chartItem.mId);
                    if (alarmItem != null) {
                        chartItem.leagueStatus = 3;
                    }
                }
                items.add(chartItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public List parsePrevItems(JSONObject object) {
        ArrayList<ChartItem> items = new ArrayList<>();
        try {
            // This local set shadows the field: within a prepended page every repeat of a name is
            // blanked, not only consecutive ones, so A, B, A gives A, B, empty.
            HashSet<String> seenNames = new HashSet<>();
            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sectionName = jsonObject.optString("sName");
                // Only the first item of each section keeps its name.
                ChartItem chartItem;
                if (seenNames.contains(sectionName)) {
                    chartItem = new ChartItem(jsonObject, "");
                } else {
                    chartItem = new ChartItem(jsonObject, sectionName);
                    seenNames.add(sectionName);
                }
                if (chartItem.leagueStatus == 0) {
                    AlarmItem alarmItem = AlarmStorage.getInstance().getAlarmItem(1, chartItem.mId);
                    if (alarmItem != null) {
                        chartItem.leagueStatus = 3;
                    }
                }
                items.add(chartItem);
            }
            // The names found are appended after those already in the field list, and only when
            // the whole page parsed without an exception.
            this.seenNames.addAll(seenNames);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onFirstPage(JSONObject object, Object obj) {
        // obj is the game id set in buildRequest. The raw response is stored as this league's type
        // 6 record, which onPrepare reads back.
        int gameId = (Integer)obj;
        try {
            League league = new League();
            league.f_gameId = gameId;
            league.f_leagueId = this.leagueId;
            league.f_type = 6;
            league.f_leagueInfo = object.toString();
            LeagueStorage.getInstance().addOrUpdate(league);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        // Serves both the match action button and the replay items of VideoListAdapter2, told
        // apart by view id.
        int id = view.getId();
        if (id == BizInfoResourceIds.leagueAction) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof ChartItem)) {
                return;
            }
            ChartItem item = (ChartItem)tag;
            // Live matches open through ChartItemNavigator; no permission is needed.
            if (item.leagueStatus == 1) {
                ChartItemNavigator.openChartItem(this.context, item);
                return;
            }
            if (item.leagueStatus == 0) {
                // Adding or removing a reminder needs both calendar permissions; without them the
                // tap only notifies actionListener and the status stays as it was.
                if (PermissionUtils.checkPermissions(this.context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                    this.addAlarm(item);
                } else if (this.actionListener != null) {
                    this.actionListener.onFinished();
                }
            } else if (item.leagueStatus == 3) {
                if (PermissionUtils.checkPermissions(this.context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                    this.removeAlarm(item);
                } else if (this.actionListener != null) {
                    this.actionListener.onFinished();
                }
            }
        } else if (id == BizInfoResourceIds.videoItem) {
            Object tag = view.getTag();
            if (tag instanceof LeagueRecord) {
                LeagueRecord record = (LeagueRecord)tag;
                // A positive recordId opens the detail page with {"iInfoId": id}; other records
                // fall back to their url, and when that is empty too the tap does nothing.
                if (record.recordId > 0L) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("iInfoId", record.recordId);
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

                        // The game id is -1 when no current game is set.
                        InformationDetailActivity.startDetail(this.context, gameItem == null ? -1 : gameItem.f_gameId, jsonObject.toString());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(record.imageUrl)) {
                    PageRouter.openUrl(this.context, record.imageUrl);
                }
            }
        }
    }

    /**
     * Linear scan returning the first row with this mId, or null when none matches; footer
     * placeholders have mId 0, so an id of 0 can return one.
     */
    public ChartItem findItemById(long mId) {
        if (this.items != null) {
            for (Object object : this.items) {
                if (!(object instanceof ChartItem) || ((ChartItem)object).mId != mId) continue;
                return (ChartItem)object;
            }
        }
        return null;
    }

    /**
     * Releases the registration made in the constructor; until this runs, handleAlarmEvent keeps
     * receiving alarm events.
     */
    protected void unregisterEvents() {
        this.eventHelper.unregisterEvents();
    }

    /**
     * Stores the callback onClick uses when calendar permissions are missing; null turns that
     * notice off.
     */
    public void setActionListener(CalendarReminderHelper.CompletionCallback callback) {
        this.actionListener = callback;
    }

    public void setCompeteData(List competeData) {
        this.competeData = competeData;
    }

    /**
     * Holds the views of one replay item, looked up once when the holder is created.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView logoView;
        private ImageView iconView;
        private TextView titleView;
        private View iconContainer;

        public MViewHolder(View v) {
            super(v);
            this.rootView = v;
            this.logoView = (ImageView)v.findViewById(BizInfoResourceIds.videoLogo);
            this.iconView = (ImageView)v.findViewById(BizInfoResourceIds.videoIcon);
            this.titleView = (TextView)v.findViewById(BizInfoResourceIds.videoTitle);
            this.iconContainer = v.findViewById(BizInfoResourceIds.videoIconContainer);
        }
    }

    /**
     * Lists a finished match's replay records; each item is tagged with its LeagueRecord and its
     * clicks go to the outer adapter's onClick.
     */
    private class VideoListAdapter2 extends RecyclerView.Adapter {
        private List videos;
        private final int minSize = 4;

        public VideoListAdapter2(List<LeagueRecord> videos) {
            // The new empty list is replaced at once; videos is the caller's list, so the padding
            // below is appended to that same list.
            this.videos = new ArrayList();
            this.videos = videos;
            // Pad with empty entries so that at least four slots are shown.
            if (videos.size() < 4) {
                // For example, 1 record gives space 3, for 4 entries in all; 5 records are kept as
                // they are.
                int space = 4 - videos.size();
                for (int i = 0; i < space; ++i) {
                    this.videos.add(new LeagueRecord());
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.videos.size();
        }

        public void bindVideo(MViewHolder viewHolder, int position) {
            LeagueRecord leageRecord = (LeagueRecord)this.videos.get(position);

            View rootView = viewHolder.rootView;
            if (rootView != null) {
                // Only the last item's padding is zeroed.
                if (position == this.getItemCount() - 1) {
                    rootView.setPadding(0, 0, 0, 0);
                }
                rootView.setTag(leageRecord);
                rootView.setOnClickListener(LeagueChartListAdapterV2.this);
            }

            // title holds the JSON icon value; when it is empty the icon container and icon are
            // hidden.
            if (TextUtils.isEmpty(leageRecord.title)) {
                viewHolder.iconContainer.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                viewHolder.iconContainer.setVisibility(View.VISIBLE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                // The image is loaded into logoView, while iconView is only shown or hidden.
                ImageLoader.load(leageRecord.title, viewHolder.logoView, LeagueChartListAdapterV2.this.videoIconOptions);
            }

            // subtitle holds the JSON title value; an empty one hides the text view.
            if (TextUtils.isEmpty(leageRecord.subtitle)) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(leageRecord.subtitle);
            }
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LeagueChartListAdapterV2.this.context);
            // The parent is passed with attachToRoot false, so the parent's layout params apply
            // and RecyclerView attaches the view itself.
            View view = inflater.inflate(ViewIds.leagueVideoItem, parent, false);
            return new MViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an MViewHolder.
            this.bindVideo((MViewHolder) holder, position);
        }
    }
}
