/*
 * Builds the header at the top of a circle page and fills it from two network requests: the
 * circle's detail and its talent list. Both replies post their UI work to the main thread. The
 * detail reply stores circleInfo, isMember and isAdmin, then calls bindCircleInfo and then the
 * CircleDataListener. That listener and the ContextWrapper must therefore be set before
 * requestCircleDetail, which reads contextWrapper.gameId. The talent list needs both famousItems
 * (filled by loadFamousList) and talentCss (set by bindCircleInfo), so refreshFamousList runs on
 * both paths and draws only once both are present, whichever arrives first. onClick sends taps on
 * the counters, location and talent title to their target screens.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DensityUtil;
import com.tencent.common.util.NumberParser;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.databinding.LayoutCircleHeadBinding;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleDetailScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetCircleTalent;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.adapter.NetbarGroupAdapter;
import com.tencent.gamehelper.ui.netbar.model.NetbarCard;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.global.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleHead extends LinearLayout implements View.OnClickListener
{
    ImageView iconView;
    TextView nameView;
    TextView idView;
    TextView locationView;
    TextView userNumView;
    TextView activeNumView;
    TextView rankNumView;
    TextView visitNumView;
    View operationView;
    CircleFilterBar filterBar;
    TopList rankList;
    TopMomentList topMomentList;
    MemberList memberList;
    ViewList netbarList;
    public TextView famousTitle;
    public RecyclerView famousList;
    private ContextWrapper contextWrapper;
    /**
     * Boxed so it stays null until a detail response has been applied; bindCircleInfo passes it on
     * to the member list as it stands.
     */
    private Boolean isMember;
    private CircleDataListener dataListener;
    /**
     * Last detail payload. The counter taps in onClick open their screens only once this is
     * non-null, and read activeUrl and rankUrl from it.
     */
    private JSONObject circleInfo;
    /**
     * Set by requestCircleDetail and used later for the member list, visit history and the
     * talent-title stat.
     */
    private long circleId;
    private boolean isAdmin;
    private String circleName;
    /**
     * -1 means no detail has been bound yet, and refreshFamousList draws nothing while it holds.
     * bindCircleInfo sets it from talentCss, defaulting to 1. 1 picks the compact reversed avatar
     * strip; any other value picks the full CircleFamousPeopleAdapter.
     */
    private int talentCss;
    public View headContainer;
    public View iconContainer;
    /**
     * Created on the first draw only. Its concrete type then fixes which talent layout the view
     * uses, because later talentCss values never replace it.
     */
    private RecyclerView.Adapter famousAdapter;
    /**
     * NetbarCard list handed to netbarAdapter and indexed by netbarClickListener by position, so
     * both must keep the same order.
     */
    private List netbarItems;
    private List famousItems;
    private NetbarGroupAdapter netbarAdapter;
    /**
     * Walk-plan destination; it is set only when the detail has a positive barId, and otherwise
     * location taps do nothing.
     */
    private NetbarItem netbarItem;
    private Context context;
    /**
     * Taken from the last talent response and opened when the talent title is tapped.
     */
    private String jumpUrl;
    private LayoutCircleHeadBinding binding;

    /**
     * All three constructors set the same defaults and build the same two listeners before
     * initView. The listener fields are declared without initializers, so they are assigned here.
     */
    public CircleHead(Context context)
    {
        super(context);
        this.netbarItems = new ArrayList();
        this.famousItems = new ArrayList();
        this.circleName = "";
        this.talentCss = -1;
        this.detailCallback = new SceneResultListener()
        {
            @Override
            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject resp, Object obj)
            {
                // Only a successful reply carrying a data object is applied; any other reply
                // leaves the header unchanged.
                if (cmdId == 0 && errCode == 0)
                {
                    final JSONObject data = resp.optJSONObject("data");
                    if (data != null)
                    {
                        MainThreadHandler.getSharedInstance();
                        // Fields and views are updated inside a main-thread post. isMember and
                        // isAdmin are set before bindCircleInfo because it hands isMember to the
                        // member list.
                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                circleInfo = data;
                                isMember = data.optInt("isIn") == 1;
                                isAdmin = data.optInt("isAdmin") == 1;
                                CircleHead.this.bindCircleInfo(data);
                                // The listener runs after binding, so it sees the header already
                                // filled.
                                dataListener.onDataLoaded(data);
                            }
                        });
                    }
                }
            }
        };
        this.netbarClickListener = new ViewList.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // The card's button JSON decides where JumpRouter navigates.
                JumpRouter.jumpWithJsonObject(context, ((NetbarCard)CircleHead.this.netbarItems.get(position)).button);
                StatsReporter.reportRawEvent("640", "23805");
            }
        };
        this.initView(context);
    }

    /**
     * Same setup as the one-argument constructor; this form is used when the view is inflated with
     * attributes.
     */
    public CircleHead(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.netbarItems = new ArrayList();
        this.famousItems = new ArrayList();
        this.circleName = "";
        this.talentCss = -1;
        this.detailCallback = new SceneResultListener()
        {
            @Override
            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject resp, Object obj)
            {
                if (cmdId == 0 && errCode == 0)
                {
                    final JSONObject data = resp.optJSONObject("data");
                    if (data != null)
                    {
                        MainThreadHandler.getSharedInstance();
                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                circleInfo = data;
                                isMember = data.optInt("isIn") == 1;
                                isAdmin = data.optInt("isAdmin") == 1;
                                CircleHead.this.bindCircleInfo(data);
                                dataListener.onDataLoaded(data);
                            }
                        });
                    }
                }
            }
        };
        this.netbarClickListener = new ViewList.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                JumpRouter.jumpWithJsonObject(context, ((NetbarCard)CircleHead.this.netbarItems.get(position)).button);
                StatsReporter.reportRawEvent("640", "23805");
            }
        };
        this.initView(context);
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public CircleHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.netbarItems = new ArrayList();
        this.famousItems = new ArrayList();
        this.circleName = "";
        this.talentCss = -1;
        this.detailCallback = new SceneResultListener()
        {
            @Override
            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject resp, Object obj)
            {
                if (cmdId == 0 && errCode == 0)
                {
                    final JSONObject data = resp.optJSONObject("data");
                    if (data != null)
                    {
                        MainThreadHandler.getSharedInstance();
                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                circleInfo = data;
                                isMember = data.optInt("isIn") == 1;
                                isAdmin = data.optInt("isAdmin") == 1;
                                CircleHead.this.bindCircleInfo(data);
                                dataListener.onDataLoaded(data);
                            }
                        });
                    }
                }
            }
        };
        this.netbarClickListener = new ViewList.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                JumpRouter.jumpWithJsonObject(context, ((NetbarCard)CircleHead.this.netbarItems.get(position)).button);
                StatsReporter.reportRawEvent("640", "23805");
            }
        };
        this.initView(context);
    }

    private SceneResultListener detailCallback;

    /**
     * Inflates with attachToRoot true, so the layout becomes this LinearLayout's children. It then
     * caches the bound views in fields that the bind and click code use.
     */
    private void initView(Context context)
    {
        this.context = context;
        binding = LayoutCircleHeadBinding.inflate(LayoutInflater.from(context), this, true);
        headContainer = binding.headContainer;
        iconContainer = binding.iconContainer;
        famousTitle = binding.famousTitle;
        famousList = binding.famousList;
        iconView = binding.iconView;
        nameView = binding.nameView;
        idView = binding.idView;
        locationView = binding.locationView;
        userNumView = binding.userNumView;
        activeNumView = binding.activeNumView;
        rankNumView = binding.rankNumView;
        visitNumView = binding.visitNumView;
        operationView = binding.operationView;
        filterBar = binding.filterBar;
        rankList = binding.rankList;
        topMomentList = binding.topMomentList;
        memberList = binding.memberList;
        netbarList = binding.netbarList;

        // The counters and the location all share this object as listener; onClick tells them
        // apart by view id.
        binding.userNumLayout.setOnClickListener(this);
        binding.activeNumLayout.setOnClickListener(this);
        binding.rankNumLayout.setOnClickListener(this);
        binding.visitNumLayout.setOnClickListener(this);
        locationView.setOnClickListener(this);

        // Both section titles are built from the configured circle label, which falls back to a
        // built-in default.
        String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        binding.rankTitle.setText(circleName + "排名");
        famousTitle.setText(circleName + "达人");
        famousTitle.setOnClickListener(this);
        // Starts as a plain horizontal list; refreshFamousList may switch it to a reversed layout
        // on its first compact draw.
        famousList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        GameManager.getInstance();
        // When isCFTypeGatherGame is true for the current game, the member strip and the rank
        // counter are hidden for the life of the view.
        if (GameManager.isCFTypeGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
            memberList.setVisibility(GONE);
            binding.rankNumLayout.setVisibility(GONE);
        }
    }

    /**
     * Fetches the talent list for circleId into famousItems. A failed call or a null response
     * hides both the talent title and the list, on the main thread.
     */
    public void loadFamousList(long circleId) {
        BaseNetScene netScene = new GetCircleTalent(circleId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject resp, Object obj) {
                if (cmdId != 0 || errCode != 0 || resp == null) {
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            famousTitle.setVisibility(View.GONE);
                            famousList.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                final List items = new ArrayList();
                JSONObject data = resp.optJSONObject("data");
                if (data != null) {
                    JSONArray jsonArray = data.optJSONArray("list");
                    // jumpUrl is stored right away on the callback, before the main-thread post,
                    // even when the list is empty.
                    jumpUrl = data.optString("jumpUrl");
                    // Items are parsed in server order; a missing or empty list leaves items
                    // empty.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            items.add(CircleFamousItem.parseItem(jsonArray.optJSONObject(i)));
                        }
                    }
                }
                // The result is dropped when the host is not an Activity or is already dead, so a
                // late reply never touches the views of a finished screen.
                if (context instanceof Activity && !ViewUtils.isActivityDead((Activity) context)) {
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaced rather than appended, so repeated loads never duplicate
                            // entries.
                            famousItems.clear();
                            famousItems.addAll(items);
                            // An empty result hides the section; refreshFamousList then only
                            // notifies an existing adapter.
                            if (famousItems.size() == 0) {
                                famousTitle.setVisibility(View.GONE);
                                famousList.setVisibility(View.GONE);
                            }
                            refreshFamousList();
                        }
                    });
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    /**
     * Remembers circleId for later taps and sends CircleDetailScene; detailCallback handles the
     * reply.
     */
    public void requestCircleDetail(long circleId)
    {
        this.circleId = circleId;
        BaseNetScene detailScene = new CircleDetailScene(contextWrapper.gameId, circleId);
        detailScene.setCallback(detailCallback);
        EventDispatcher.getInstance().sendWithPriority(detailScene);
    }

    public CircleFilterBar getFilterBar()
    {
        return filterBar;
    }

    public void reset()
    {

    }

    /**
     * Fills the header from a circle detail object. A positive barId switches it to netbar mode:
     * the netbar cards and the activity's netbar tab are shown, the rankList entries become
     * NetbarCards, and a NetbarItem with coordinates is kept for the walk plan. Otherwise the
     * netbar cards are hidden and the normal rank list gets the array.
     */
    public void bindCircleInfo(JSONObject json)
    {
        String iconUrl = json.optString("icon");
        // The same icon URL feeds both the icon view and the blurred background behind it.
        CircleManagerActivity.loadBlurredAvatar(iconUrl, this.iconView, this.iconContainer);
        this.circleName = json.optString("name", "");
        this.nameView.setText(this.circleName);
        // Counters are shown as the raw strings from the JSON, so a missing key gives empty text.
        this.userNumView.setText(json.optString("userNum"));
        this.activeNumView.setText(json.optString("activeNum"));
        this.visitNumView.setText(json.optString("visitNum"));
        this.rankNumView.setText(json.optString("rankNum"));
        String bindNo = json.optString("showId");
        // The ID label changes only when showId is present; otherwise earlier text stays.
        if (!TextUtils.isEmpty(bindNo))
        {
            this.idView.setText("ID: " + bindNo);
        }
        String location = json.optString("location");
        // INVISIBLE rather than GONE keeps the location's space in the layout when there is no
        // location.
        if (!TextUtils.isEmpty(location)) {
            this.locationView.setText(location);
            this.locationView.setVisibility(VISIBLE);
        } else {
            this.locationView.setVisibility(INVISIBLE);
        }
        // Refreshed here because the talent list may already have arrived before the detail.
        this.talentCss = json.optInt("talentCss", 1);
        this.refreshFamousList();
        long barId = StringUtil.getJsonLongOrZero(json, "barId");
        if (barId > 0)
        {
            netbarList.setVisibility(VISIBLE);
            // The adapter and click listener are attached only on the first netbar bind; later
            // binds reuse them.
            if (netbarAdapter == null)
            {
                netbarList.setClickListener(netbarClickListener);
                netbarAdapter = new NetbarGroupAdapter(context);
                netbarList.setAdapter(netbarAdapter);
            }
            rankList.setVisibility(GONE);
            if (context instanceof Activity)
            {
                // The netbar tab belongs to the host activity's tab layout, outside this view, so
                // it is looked up there.
                View tabLayout = ((Activity) context).findViewById(IdRes.tabLayout);
                if (tabLayout != null)
                {
                    View tabItem = tabLayout.findViewById(IdRes.netbarTab);
                    tabItem.setVisibility(VISIBLE);
                }
            }
            netbarItem = new NetbarItem(barId);
            netbarItem.latitude = json.optDouble("latitude");
            netbarItem.longitude = json.optDouble("longitude");
        }
        else
        {
            netbarList.setVisibility(GONE);
            rankList.setVisibility(VISIBLE);
        }
        // This local array shadows the rankList view field, which is why the view is reached as
        // this.rankList below.
        JSONArray rankList = json.optJSONArray("rankList");
        // a circle bound to a netbar shows the netbar ranking cards instead of the rank list
        if (contextWrapper != null && barId > 0)
        {
            // Records the bar id on the shared ContextWrapper.
            contextWrapper.barid = barId;
            if (rankList != null && rankList.length() > 0) {
                netbarList.setVisibility(VISIBLE);
                // Cleared before refilling, so the list mirrors the latest reply. The same list
                // instance is handed to the adapter and read by the click listener.
                netbarItems.clear();
                for (int i = 0; i < rankList.length(); ++i) {
                    JSONObject rankItem = rankList.optJSONObject(i);
                    NetbarCard netbarItem = NetbarCard.fromJson(rankItem);
                    netbarItems.add(netbarItem);
                }
                if (netbarAdapter != null) {
                    netbarAdapter.setData(netbarItems);
                }
            } else {
                // With no rank entries the netbar cards are hidden again, even though they were
                // made visible above.
                netbarList.setVisibility(GONE);
            }
        }
        else
        {
            this.rankList.showTopThree(rankList);
        }

        if (contextWrapper != null)
        {
            // Circle type is stored on the shared wrapper and defaults to 0 when absent.
            contextWrapper.circleType = json.optInt("type", 0);
        }
        this.memberList.bindData(json, isMember);
        JSONArray momentArray = json.optJSONArray("topList");
        // Pinned moments are parsed into FeedItems; the section is hidden when the array is
        // missing or empty.
        if (momentArray != null && momentArray.length() > 0)
        {
            List items = new ArrayList();
            for (int i = 0; i < momentArray.length(); ++i)
            {
                FeedItem item = FeedItem.initFromJson(momentArray.optJSONObject(i));
                items.add(item);
            }
            topMomentList.setItems(items, contextWrapper);
            topMomentList.setVisibility(VISIBLE);
        }
        else
        {
            topMomentList.setVisibility(GONE);
        }
    }

    public void setContextWrapper(ContextWrapper wrapper)
    {
        contextWrapper = wrapper;
    }

    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        if (vid == IdRes.userNumLayout) // 成员
        {
            if (circleInfo != null)
            {
                // Passes the isAdmin flag from the last detail reply, so the member screen
                // reflects that role.
                ChatMembersActivity.startCircleMembers(getContext(), this.circleId, 2, this.isAdmin, true, this.contextWrapper.gameId);
            }
            Properties properties = new Properties();
            properties.put("clename", circleName + "");
            GameStat.reportEventWithProperties("610", "23509", properties);
        }
        else if (vid == IdRes.activeNumLayout) // 热度
        {
            if (circleInfo != null)
            {
                WebViewActivity.openUrlWithProxy(getContext(), circleInfo.optString("activeUrl"), false);
            }
            Properties properties = new Properties();
            properties.put("clename", circleName + "");
            GameStat.reportEventWithProperties("610", "23510", properties);
        }
        else if (vid == IdRes.rankNumLayout) // 排名
        {
            if (circleInfo != null)
            {
                WebViewActivity.openUrlWithProxy(getContext(), circleInfo.optString("rankUrl"), false);
            }
        }
        else if (vid == IdRes.visitNumLayout) // 访客
        {
            if (circleInfo != null)
            {
                // The current user's id is parsed with parseLongSafe and passed with this circle's
                // id.
                VisitHistoryActivity.launchWithCleId(getContext(), StringUtil.parseLongSafe(AccountManager.getUserId()), 2, this.circleId);
            }
            Properties properties = new Properties();
            properties.put("clename", circleName + "");
            GameStat.reportEventWithProperties("610", "23511", properties);
        }
        else if (vid == IdRes.locationView) {
            // The user's last saved coordinates from ConfigStore are the route start and
            // netbarItem is the destination, so nothing opens for circles without a bar.
            double latitude = NumberParser.parseDouble(ConfigStore.getInstance().getString("LAST_LOCATE_LATITUDE"));
            double longitude = NumberParser.parseDouble(ConfigStore.getInstance().getString("LAST_LOCATE_LONGITUDE"));
            if (netbarItem != null) {
                WalkPlanActivity.start(context, latitude, longitude, netbarItem);
            }
        } else if (vid == IdRes.famousTitle) {
            WebViewActivity.openUrlWithProxy(context, jumpUrl, false);
            Properties properties = new Properties();
            properties.put("circleId", circleId);
            properties.put("clename", circleName + "");
            GameStat.reportEventWithProperties("600", "70605", properties);
        }
    }

    public void setOperationVisibility(int visibility)
    {
        operationView.setVisibility(visibility);
    }

    public void setDataListener(CircleDataListener dataListener)
    {
        this.dataListener = dataListener;
    }

    /**
     * Draws the talent list once items exist and talentCss is known. With talentCss 1 it takes at
     * most five items, reverses them, and on the first draw turns the list into a compact strip on
     * the title's row, giving headContainer zero bottom padding. Other values build the full
     * people adapter over famousItems, with the dimension resource as bottom padding. Later calls
     * only update data and notify.
     */
    public void refreshFamousList() {
        if (this.famousItems.size() > 0 && talentCss != -1) {
            if (this.talentCss == 1) {
                List data = new ArrayList();
                // Capped at five; for example, 8 items give items 0 to 4, and 3 items give all 3.
                int size = Math.min(this.famousItems.size(), 5);
                for (int i = 0; i < size; i++) {
                    data.add(this.famousItems.get(i));
                }
                // The data is reversed while the layout manager is also reversed, so the original
                // left-to-right order stays on screen while the strip fills from its right edge.
                Collections.reverse(data);
                if (this.famousAdapter == null) {
                    RelativeLayout.LayoutParams longList = (RelativeLayout.LayoutParams) this.famousList.getLayoutParams();
                    if (this.famousList.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager)this.famousList.getLayoutManager()).setReverseLayout(true);
                    }
                    this.famousList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // Every item except adapter position 0 gets a right offset of -20 px,
                            // so the avatars overlap.
                            if (parent.getChildAdapterPosition(view) != 0)
                                outRect.right = -20;
                        }
                    });
                    // BELOW is removed and the new rules align the strip to the title's top and
                    // bottom, left of famousAnchor, so it sits on the title's row.
                    longList.removeRule(RelativeLayout.BELOW);
                    longList.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    longList.addRule(RelativeLayout.ALIGN_TOP, IdRes.famousTitle);
                    longList.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes.famousTitle);
                    longList.addRule(RelativeLayout.LEFT_OF, IdRes.famousAnchor);
                    this.famousList.setPadding(0, 0, DensityUtil.dp2px(AppContextHolder.getContext(), 8.0F), 0);
                    this.famousAdapter = new CircleFamousSmallAdapter(data);
                    this.famousList.setAdapter(this.famousAdapter);
                    this.headContainer.setPadding(this.headContainer.getPaddingLeft(), this.headContainer.getPaddingTop(), this.headContainer.getPaddingRight(), 0);
                } else if (this.famousAdapter instanceof CircleFamousSmallAdapter) {
                    ((CircleFamousSmallAdapter)this.famousAdapter).setData(data);
                }
            } else if (this.famousAdapter == null) {
                // Built over the live famousItems list, so later loads only need
                // notifyDataSetChanged.
                this.famousAdapter = new CircleFamousPeopleAdapter(this.famousItems, this.circleName);
                this.famousList.setAdapter(this.famousAdapter);
                this.headContainer.setPadding(this.headContainer.getPaddingLeft(), this.headContainer.getPaddingTop(), this.headContainer.getPaddingRight(), (int) AppContextHolder.getContext().getResources().getDimension(ResDimens.headBottomPadding));
            }
            // Both are shown whenever items exist, undoing any earlier GONE from a failed or empty
            // load.
            this.famousTitle.setVisibility(View.VISIBLE);
            this.famousList.setVisibility(View.VISIBLE);
            if (this.famousAdapter != null)
            {
                this.famousAdapter.notifyDataSetChanged();
            }
        } else if (this.famousAdapter != null) {
            // With no items, an existing adapter is still notified, so one backed by famousItems
            // shows the emptied list.
            this.famousAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on the main thread after a detail reply has been bound into the header.
     */
    interface CircleDataListener
    {
        void onDataLoaded(JSONObject json);
    }

    /**
     * Assigned in every constructor; it opens the tapped netbar card's jump target and reports a
     * stat.
     */
    private ViewList.OnChildClickListener netbarClickListener;
}
