/*
 * Builds the moment lobby header: a banner, a grid of topic labels, a two-row horizontal grid of
 * circle labels, a strip of recommended circles and an optional tag filter bar. requestLobbyData
 * fetches labels from the network, and handleLobbyResponse parses them and posts bindLobbyData to
 * the UI thread; for fresh responses it also stores the raw JSON per game, so loadCachedData can
 * replay it through the same path. Recommended circles are gathered on a worker thread from read
 * history, joined circles and a cache of unjoined circles, then applied on the UI thread. Which
 * sections are set up depends on GameManager game-type checks made in the constructor. Later binds
 * only fill sections that are still visible.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.R;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.SquareTagsScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.banner.BannerView;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment.view.MomentTagFilterBar;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.ui.moment2.circle.RecMycircleHoriScrollView;
import com.tencent.gamehelper.ui.moment2.model.LobbyLabelItem;
import com.tencent.gamehelper.ui.moment2.model.LobbyTopic;
import com.tencent.gamehelper.ui.moment2.model.LobbyTopicLabels;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LobbySuggestView extends LinearLayout {
    private RecyclerView topicList;
    private RecyclerView circleList;
    private CircleAdapter circleAdapter;
    private TopicAdapter topicAdapter;

    private View rootView;

    private BannerView bannerView;
    private MomentBaseFragment parentFragment;
    /**
     * The labels from the most recent bindLobbyData call. Each bind replaces them, and the
     * adapters are pointed at lists inside this object.
     */
    private LobbyTopicLabels lobbyData;
    private LinearLayout topicContainer;
    private TextView circleTitleText;
    private TextView allCircleText;
    private ViewGroup circleContainer;
    private MomentTagFilterBar tagFilterBar;
    private View filterDivider;
    private LinearLayout lobbyLayout;
    private RecMycircleHoriScrollView recommendCircleView;
    private View allTopicEntry;
    private ImageView topicIcon;
    private View hintView;

    /**
     * Placeholder options used only for the topic header icon. They are built once in the
     * constructor and reused on every bind.
     */
    private ImageConfig imageOptions;
    /**
     * The decoration currently attached to circleList. It is kept so the next bind can remove it
     * before adding one built from the new labels; otherwise offsets would stack.
     */
    private RecyclerView.ItemDecoration labelDecoration;

    /**
     * False until the first circle bind attaches a decoration. After that, every bind swaps the
     * old decoration for a new one.
     */
    boolean decorationAdded = false;

    /**
     * Shared by fresh network responses (cached false) and replayed cache (cached true). A null
     * response does nothing.
     */
    private void handleLobbyResponse(JSONObject response, boolean cached) {
        final LobbyTopicLabels data;
        if (response != null) {
            try {
                // A missing or malformed "data" object throws here, and the method returns before
                // anything is bound or cached.
                final JSONObject dataObj = response.getJSONObject("data");
                data = new LobbyTopicLabels(dataObj);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Binding touches views, so it is always posted to the UI thread, whichever thread
            // delivered the response.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindLobbyData(data);
                }
            });
            // Only fresh responses are written to the cache, so replaying a cached copy never
            // rewrites the cache with itself.
            if (!cached) {
                // cache
                cacheLobbyData(response);
            }
        }
    }

    public LobbySuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as parent and attached to it. Every later
        // findViewById therefore searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_lobby_suggest, this, true);

        imageOptions = new ImageConfig();
        imageOptions.setPlaceholderRes(R.drawable.default_topic_icon);
        imageOptions.applyDefaults();

        hintView = rootView.findViewById(R.id.hint);
        allTopicEntry = findViewById(R.id.remen_bottom_container);
        topicIcon = findViewById(R.id.remen_bottom_icon);
        topicContainer = rootView.findViewById(R.id.topic_container);
        circleTitleText = findViewById(R.id.circle_hint_tv);
        allCircleText = findViewById(R.id.circle_hint_link);
        circleContainer = rootView.findViewById(R.id.circle_container);
        topicList = rootView.findViewById(R.id.topic_labels);
        circleList = rootView.findViewById(R.id.circle_labels);
        bannerView = rootView.findViewById(R.id.banner_container);
        tagFilterBar = rootView.findViewById(R.id.tag_filter_bar);
        lobbyLayout = findViewById(R.id.lobby_container);
        filterDivider = findViewById(R.id.divider_below_filter);

        // When the feature flag is off, only the view lookups above run. No adapters, layout
        // managers, banner sizing or circle section are set up.
        if (!ResourceAccess.getBoolean(context, R.bool.lobby_suggest_enabled)) {
            return;
        }
        // The order matters: setupCircleList must create circleAdapter before setupCircleSection
        // starts loadRecommendCircles, and setupTopicList must create topicAdapter before any
        // bind.
        adjustBannerHeight();
        setupCircleList(context);
        setupFilterBar(context);
        setupTopicList();
        setupCircleSection();
    }

    /**
     * Only for DNF games. The banner height becomes a fixed fraction of the screen width less 16dp
     * padding on each side. For example, a 1080px-wide screen at density 3 gives a padding of
     * 48px, so (1080 - 96) × 0.27439025 ≈ 270px, truncated by the int cast. Other games keep the
     * height from the layout.
     */
    private void adjustBannerHeight() {
        if (GameManager.isDNFIP()) {
            int paddingX = DisplayUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
            int height = (int)((DeviceUtils.getScreenWidth(AppContextHolder.getContext()) - 2 * paddingX) * 0.27439025f);
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            params.height = height;
            bannerView.setLayoutParams(params);
        }
    }

    /**
     * Returns up to five circles. Read-history circles come first, then joined circles, then
     * circles picked from the unjoined cache. The ids list tracks chosen circle ids so the
     * unjoined pass can skip duplicates. This runs on a worker thread from loadRecommendCircles.
     */
    private ArrayList collectRecommendCircles() {
        ArrayList<RecommentCircle> recommendCircles = new ArrayList<>(0);
        List<Long> ids = new ArrayList<>();

        List<RecommentCircle> cfCircles = CircleMomentManager.getInstance(getContext()).getAllCircleBytime();
        if (cfCircles != null && cfCircles.size() > 0) {
            for (RecommentCircle circle : cfCircles) {
                if (circle == null) {
                    continue;
                }
                // This stops at the first entry whose readtime is below 1. Entries after it are
                // never considered, even if they have a read time. Null entries are skipped
                // instead.
                if (circle.readtime < 1L) {
                    break;
                }
                recommendCircles.add(circle);
                ids.add(circle.cirId);
                if (recommendCircles.size() >= 5) {
                    break;
                }
            }
        }

        if (recommendCircles.size() < 5) {
            // Joined circles are inserted at this fixed index, so each one goes in front of the
            // joined circles added before it. For example, history A,B gives an offset of 2;
            // joined C then D give A,B,C and then A,B,D,C.
            int placeOffset = recommendCircles.size();
            List<Circle> cfCircles_ = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
            if (cfCircles_ != null && cfCircles_.size() > 0) {
                for (Circle circle : cfCircles_) {
                    // A joined circle is used if it has an id of at least 1 or a non-empty name.
                    // It is then converted to a RecommentCircle, and a null conversion is skipped.
                    if (circle != null && (circle.f_circleId >= 1L || !TextUtils.isEmpty(circle.f_name))) {
                        RecommentCircle rCircle = RecommentCircle.parse(circle);
                        if (rCircle != null) {
                            boolean exists = false;
                            // The duplicate check compares cirId against everything chosen so far,
                            // including the history circles.
                            for (RecommentCircle c : recommendCircles) {
                                if (c != null && c.cirId == rCircle.cirId) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                recommendCircles.add(placeOffset, rCircle);
                                ids.add(rCircle.cirId);
                            }
                        }
                        // The cap is checked after each usable joined circle, whether or not it
                        // was added.
                        if (recommendCircles.size() >= 5) {
                            break;
                        }
                    }
                }
            }

            if (recommendCircles.size() < 5) {
                List<RecommentCircle> cfCircles__ = CircleMomentManager.getInstance(getContext()).getAllUnJoinCircleCache();
                if (cfCircles__ != null && cfCircles__.size() > 0) {
                    // The random bound is the cache size but never below 1.
                    // rand.nextInt(bound) therefore yields indices from 0 to size-1.
                    int bound = cfCircles__.size();
                    if (bound < 1) {
                        bound = 1;
                    }
                    Random rand = new Random();
                    // With five or fewer cached circles, they are taken in order, skipping nulls
                    // and ids already chosen, until five are collected.
                    if (cfCircles__.size() <= 5) {

                        for (RecommentCircle c : cfCircles__) {
                            if (c == null || ids.contains(c.cirId)) {
                                continue;
                            }

                            if (recommendCircles.size() >= 5) {
                                break;
                            }
                            recommendCircles.add(c);
                            ids.add(c.cirId);
                        }
                    } else {
                        // With more than five cached circles, random indices are drawn until five
                        // are collected. Picks whose cirId is already present are drawn again.
                        while (recommendCircles.size() < 5) {
                            int index = rand.nextInt(bound);
                            if (index < cfCircles__.size()) {
                                RecommentCircle c = cfCircles__.get(index);
                                boolean dup = false;
                                for (RecommentCircle c0 : recommendCircles) {
                                    if (c0 != null && c != null && c0.cirId == c.cirId) {
                                        dup = true;
                                        break;
                                    }
                                }
                                if (dup) {
                                    continue;
                                }
                                // Circles picked at random are flagged with needshowrectype before
                                // they are added. The in-order branch above never sets this flag.
                                c.needshowrectype = true;
                                recommendCircles.add(c);
                                ids.add(c.cirId);
                            }
                        }
                    }

                }
            }
        }

        return recommendCircles;
    }

    /**
     * The topic grid has two columns. Label items of type 1 span both columns, and all other types
     * take one. This method builds a fresh adapter each time, so the topic list is empty until the
     * next bindLobbyData.
     */
    private void setupTopicList() {
        Context context = getContext();
        if (allTopicEntry != null) {
            // The "all topics" entry opens AllTopicActivity and reports a stat event.
            allTopicEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllTopicActivity.start(context);
                    GameStat.reportEvent("403", "92001");
                }
            });
        }
        topicIcon.setVisibility(View.VISIBLE);
        topicAdapter = new TopicAdapter(context);
        topicList.setAdapter(topicAdapter);
        GridLayoutManager manager1 = new GridLayoutManager(context, 2);
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int res = 1;
                // getItemViewType returns 2 when no topic is set, so every position then gets a
                // span of 1.
                if (topicAdapter.getItemViewType(position) != 1) {
                    res = 1;
                } else {
                    res = 2;
                }
                return res;
            }
        });
        topicList.setLayoutManager(manager1);
    }

    private void setupFilterBar(Context context) {
        // The filter bar and its divider are only shown for CF games. This method never hides
        // them.
        if (GameManager.isCFIP()) {
            tagFilterBar.setVisibility(View.VISIBLE);
            filterDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call before setup, because tagFilterBar is null only if the layout lacks the view.
     */
    public void setFilterListener(MomentTagFilterBar.FilterSelectedListener filterSelectedListener) {
        if (tagFilterBar != null) {
            tagFilterBar.setListener(filterSelectedListener);
        }
    }

    public void setFilterVisibility(int visibility) {
        tagFilterBar.setVisibility(visibility);
    }

    /**
     * Only for CF-type gather games. It shows the circle container and builds the title and "all"
     * link text from the configured circle name, defaulting to "圈子". It then adds a new
     * RecMycircleHoriScrollView and starts loading recommendations into it.
     */
    private void setupCircleSection() {
        if (GameManager.isCFTypeGatherGame()) {
            circleContainer.setVisibility(View.VISIBLE);
            String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
            circleTitleText.setText("我看过的" + circleName);
            allCircleText.setText("全部" + circleName);
            allCircleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens the circle list with mode 2 and reports a click stat.
                    CircleRouter.openCircleList(getContext(), 2);
                    GameStat.reportClick("70605", "600");
                }
            });
            if (recommendCircleView != null) {
                circleContainer.removeView(recommendCircleView);
            }
            recommendCircleView = new RecMycircleHoriScrollView(getContext());
            recommendCircleView.setFromLobby(true);
            circleContainer.addView(recommendCircleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadRecommendCircles();
        }
    }

    /**
     * Showing the hint always hides hint_1 and shows hint_2. Hiding it only hides the outer view.
     */
    public void setHintVisible(boolean visible) {
        if (visible) {
            hintView.setVisibility(View.VISIBLE);
            hintView.findViewById(R.id.hint_1).setVisibility(View.GONE);
            hintView.findViewById(R.id.hint_2).setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Spacing for label grids. With the two-argument constructor it copies the labels, so later
     * changes to the caller's list do not affect the offsets. The one-argument constructor leaves
     * the labels empty and leftOffset at 0.
     */
    public static class LabelItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int leftOffset;

        private List<LobbyLabelItem> labels = new ArrayList<>();

        public LabelItemDecoration(Context context) {
            spacing = DisplayUtils.dpToPx(context, 3.0F);
        }

        public LabelItemDecoration(Context context, List<LobbyLabelItem> labels) {
            spacing = DisplayUtils.dpToPx(context, 3.0F);
            leftOffset = DisplayUtils.dpToPx(context, 16.0F);
            this.labels.addAll(labels);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This is the adapter position of the view, which RecyclerView can report as
            // NO_POSITION (-1) while items change. -1 falls into the pos < 1 branches below.
            final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // With no labels, position 0 gets no top gap and even positions get 3dp. Odd positions
            // keep whatever top RecyclerView passed in.
            if (labels.isEmpty()) {
                // 只有上边缘有间距
                if (pos < 1) {
                    outRect.top = 0;
                } else if (pos % 2 == 0) {
                    outRect.top = spacing;
                }
                outRect.bottom = 0;
                return;
            }
            // The same rule applies when any label is type 1, because those items span both rows
            // and shift the grid.
            if (hasTypeOneItem(labels)) {
                // 只有上边缘有间距
                if (pos < 1) {
                    outRect.top = 0;
                } else if (pos % 2 == 0) {
                    outRect.top = spacing;
                }
                outRect.bottom = 0;
                return;
            }
            // 默认
            if (pos == 0) {
                outRect.top = 0;
            } else if (pos % 2 == 1) {
                outRect.top = spacing;
            }
            if (pos == 0 || pos == 1) {
                outRect.left = leftOffset;
            }
            outRect.bottom = 0;
        }
    }

    /**
     * Returns true as soon as one label has type 1. Null or empty lists give false. A null element
     * in the list would throw here.
     */
    public static boolean hasTypeOneItem(List<LobbyLabelItem> labels) {
        if (labels == null || labels.isEmpty()) {
            return false;
        }
        for (int i = 0; i < labels.size(); ++i) {
            if (labels.get(i).type == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole response JSON is written under "lobby_cache_" plus the game id, after a 1000ms
     * delay. The game is read when this method is called, so it uses the game current when the
     * response is handled. Nothing is saved if no game is selected then.
     */
    private void cacheLobbyData(JSONObject data) {
        final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameItem == null) {
                    return;
                }
                String fileName = "lobby_cache_" + gameItem.f_gameId;
                String content = data.toString();
                SimpleCacheUtils.saveObject(getContext(), content, fileName);
            }
        }, 1000);
    }

    /**
     * Reads the file written by cacheLobbyData for the current game and replays it through
     * handleLobbyResponse with cached set to true. It returns quietly when there is no game or no
     * file. Parse errors are printed and ignored.
     */
    public void loadCachedData() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        String fileName = "lobby_cache_" + gameItem.f_gameId;
        String cachedString = (String) SimpleCacheUtils.loadObject(getContext(), fileName);
        if (cachedString == null) {
            return;
        }
        try {
            JSONObject of = new JSONObject(cachedString);
            handleLobbyResponse(of, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Re-runs setup only for sections that are currently visible. The new topic and circle
     * adapters are given the stored lobbyData. setupCircleSection replaces the recommendation strip in circleContainer on every call.
     */
    public void refreshLayouts(Context context) {
        if (bannerView.getVisibility() == View.VISIBLE) {
            adjustBannerHeight();
        }
        if (topicContainer.getVisibility() == View.VISIBLE) {
            setupTopicList();
            if (lobbyData != null) {
                topicAdapter.setTopic(lobbyData.topic);
                topicAdapter.notifyDataSetChanged();
            }
        }
        if (circleContainer.getVisibility() == View.VISIBLE) {
            setupCircleList(context);
            if (lobbyData != null) {
                circleAdapter.setCircles(lobbyData.labels);
                circleAdapter.notifyDataSetChanged();
            }
            setupCircleSection();
        }
        if (tagFilterBar.getVisibility() == View.VISIBLE) {
            setupFilterBar(context);
        }
    }

    /**
     * Backs the topic grid. The view type is the label's type: type 1 uses the large layout, and
     * any other type uses the small one.
     */
    private static class TopicAdapter extends RecyclerView.Adapter {

        private LobbyTopic topic;

        public TopicAdapter(Context context) {
            this.context = context;
        }

        private Context getAdapterContext() {
            return context;
        }

        private Context context;

        @Override
        public int getItemCount() {
            // Zero items until setTopic gives a topic with labels. The caller must call
            // notifyDataSetChanged after setTopic.
            if (topic == null) {
                return 0;
            }
            return topic.items != null ? topic.items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (topic == null || topic.items == null) {
                return 2;
            }
            LobbyLabelItem i = topic.items.get(position);
            return i.type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopicItem((com.tencent.gamehelper.ui.moment2.ViewHolder) holder, position);
        }

        /**
         * Type 1 items show an image, title and subtitle. The image source depends on the game
         * kind. Other types show a fixed badge chosen by sortOrder, and only a title.
         */
        public void bindTopicItem(com.tencent.gamehelper.ui.moment2.ViewHolder holder, final int position) {
            View v = holder.view;
            LobbyLabelItem item = topic.items.get(position);
            final int type = getItemViewType(position);
            if (type == 1) {
                RoundedImageView background = v.findViewById(R.id.background);
                if (GameManager.isCFTypeGatherGame()) {
                    background.setCornerRadius(DisplayUtils.dpToPxFloat(background.getContext(), 5.0f));
                    ImageLoaderUtils.loadWithPlaceholder(item.icon, background, R.drawable.default_circleicon);
                } else if (GameManager.isNewCommon()) {
                    // For new-common games, an empty or non-http icon is replaced in the item
                    // itself by a drawable URI. Later binds of the same item therefore reuse that
                    // URI.
                    if (TextUtils.isEmpty(item.icon) || !item.icon.startsWith("http")) {
                        item.icon = "drawable://" + R.drawable.new_avatar;
                    }
                    ImageConfig ic = new ImageConfig();
                    ic.setPadding(DisplayUtils.dpToPx(context, 20.0f), 0, DisplayUtils.dpToPx(context, 20.0f), 0);
                    ImageLoader.load(item.icon, background, ic);
                } else {
                    ImageLoaderUtils.loadWithPlaceholder(item.icon, background, R.drawable.new_avatar);
                }
                TextView t = v.findViewById(R.id.title);
                t.setText(item.name);
                TextView subT = v.findViewById(R.id.subtitle);
                subT.setText(item.desc);
            } else {
                ImageView background = v.findViewById(R.id.background);
                final int sortOrder = item.sortOrder;
                // sortOrder 1, 2 and 3 pick the indexnew, indexhot and indexall drawables. Any
                // other value falls back to indexselect.
                if (sortOrder == 1) {
                    background.setImageResource(R.drawable.indexnew);
                } else if (sortOrder == 2) {
                    background.setImageResource(R.drawable.indexhot);
                } else if (sortOrder == 3) {
                    background.setImageResource(R.drawable.indexall);
                } else {
                    background.setImageResource(R.drawable.indexselect);
                }
                TextView t = v.findViewById(R.id.title);
                t.setText(item.name);
            }

            final LobbyLabelItem item1 = item;
            holder.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 items open the full topic list. Every other type opens that topic's
                    // moment page with the label's name and id, and reports the name as a stat
                    // property.
                    if (item1.type == 3) {
                        AllTopicActivity.start(getAdapterContext());
                        GameStat.reportEvent("403", "92002");
                    } else {
                        TopicItem topicItem = new TopicItem();
                        topicItem.name = item1.name;
                        topicItem.id = item1.id;
                        TopicMomentActivity.start(getAdapterContext(), topicItem);

                        Properties ext = new Properties();
                        ext.put("clename", "" + topicItem.name);
                        GameStat.reportEventWithProps("403", "92023", ext);
                    }
                }
            });

        }

        @Override
        public com.tencent.gamehelper.ui.moment2.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.topic_item_lobby_suggest1, parent, false);
            } else {
                view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.topic_item_lobby_suggest2, parent, false);
            }
            return new com.tencent.gamehelper.ui.moment2.ViewHolder(view);
        }

        public void setTopic(LobbyTopic topic) {
            this.topic = topic;
        }
    }

    /**
     * Backs the horizontal circle grid. Type 1 items use the large layout with a Q badge. Other
     * types use the small layout, whose icon loading depends on the game kind.
     */
    private static class CircleAdapter extends RecyclerView.Adapter {

        private List<LobbyLabelItem> circles;

        public CircleAdapter(Context context) {
            this.context = context;
        }

        private Context getAdapterContext() {
            return context;
        }

        private Context context;

        @Override
        public int getItemCount() {
            return circles != null ? circles.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // No null check here, so this must only be called for positions below getItemCount,
            // after setCircles has set a list.
            LobbyLabelItem i = circles.get(position);
            return i.type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCircleItem((com.tencent.gamehelper.ui.moment2.ViewHolder) holder, position);
        }

        public void bindCircleItem(com.tencent.gamehelper.ui.moment2.ViewHolder holder, int position) {
            LobbyLabelItem item = circles.get(position);
            final int type = getItemViewType(position);
            View v = holder.view;
            if (type == 1) {
                ImageView background = v.findViewById(R.id.background);
                // An empty icon URL skips the load, so a recycled view can keep the previous
                // item's image.
                if (!TextUtils.isEmpty(item.icon)) {
                    ImageLoader2.with(getAdapterContext())
                            .requestBuilder()
                            .load(item.icon)
                            .apply(VangoghConfigs.secondaryConfig)
                            .into(background);
                }

                ImageView qIv = v.findViewById(R.id.q_icon);
                Glide.with(getAdapterContext()).load(R.drawable.qicon).into(qIv);

                TextView t = v.findViewById(R.id.title);
                t.setText(item.name);
            } else {
                ImageView background = v.findViewById(R.id.background);
                if (GameManager.isNewCommon()) {
                    ImageConfig ic = new ImageConfig();
                    ic.setPadding(DisplayUtils.dpToPx(getAdapterContext(), 20.0f), 0, DisplayUtils.dpToPx(getAdapterContext(), 20.0f), 0);
                    // Only the new-common path sets an error drawable. The other path relies on
                    // secondaryConfig.
                    ic.setErrorRes(R.drawable.new_common_circle_default);
                    ImageLoader.load(item.icon, background, ic);
                } else {
                    ImageLoader.load(item.icon, background, VangoghConfigs.secondaryConfig);
                }

                TextView t = v.findViewById(R.id.title);
                t.setText(item.name);
            }

            final LobbyLabelItem item1 = item;
            holder.view.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Taps route through JumpRouter using the label's function JSON. The stat
                    // event is reported even when the item has no function.
                    if (item1.function != null) {
                        JumpRouter.route(getAdapterContext(), item1.function.getJson());
                    }
                    GameStat.reportEvent("610", "23513");
                }
            });
        }

        @Override
        public com.tencent.gamehelper.ui.moment2.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.circle_item_lobby_suggest1, parent, false);
            } else {
                view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.circle_item_lobby_suggest2, parent, false);
            }
            return new com.tencent.gamehelper.ui.moment2.ViewHolder(view);
        }

        public void setCircles(List<LobbyLabelItem> circles) {
            this.circles = circles;
        }
    }

    /**
     * In a horizontal grid the two spans are rows. Type 1 circles span both rows and fill a whole
     * column, while other types take one row. The adapter is recreated on every call.
     */
    private void setupCircleList(Context context) {
        circleAdapter = new CircleAdapter(context);
        circleList.setAdapter(circleAdapter);
        GridLayoutManager manager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int res = 1;
                if (circleAdapter.getItemViewType(position) != 1) {
                    res = 1;
                } else {
                    res = 2;
                }
                return res;
            }
        });
        circleList.setLayoutManager(manager);
    }

    /**
     * Does nothing until setFragment supplies a fragment, or while the banner is hidden.
     */
    private void refreshBanner() {
        if (parentFragment != null) {
            if (bannerView.getVisibility() == VISIBLE) {
                bannerView.setVisibilityOwner(parentFragment.getVisibilityDelegate());
            }
        }
    }

    /**
     * Returns early unless this is a CF-type gather game and setupCircleSection has created both
     * the container and the strip. Collection runs on a worker thread, and the result is applied
     * on the UI thread.
     */
    public void loadRecommendCircles() {
        if (!GameManager.isCFTypeGatherGame()) {
            return;
        }
        if (circleContainer == null) {
            return;
        }
        if (recommendCircleView == null) {
            return;
        }
        ThreadPool.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ArrayList temp = collectRecommendCircles();
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The container's visibility comes from the "circle_close" setting. When
                        // that setting is absent, non-CF-IP games default to hidden.
                        boolean gone = GameSettingCacheManager.getBoolean("circle_close", !GameManager.isCFIP());
                        circleContainer.setVisibility(gone ? GONE : VISIBLE);
                        // An empty result leaves the strip's previous recommendations in place.
                        if (temp != null && temp.size() > 0) {
                            recommendCircleView.setRecommendCircles(temp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs a current game, or it does nothing at all. The label request is asynchronous.
     * Recommended circles and the banner are refreshed at the same time, without waiting for it.
     */
    public void requestLobbyData() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        int gameId = gameItem.f_gameId;
        SquareTagsScene lobbySquareTagsScene = new SquareTagsScene(gameId);
        lobbySquareTagsScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extraData) {
                // Only a response with no error type, no error code and a JSON body is handled.
                // Failures leave the current content and the cache untouched.
                if (errType == 0 && errCode == 0) {
                    if (json != null) {
                        handleLobbyResponse(json, false);
                    }
                }
            }
        });
        lobbySquareTagsScene.doScene();

        // 推荐圈子
        if (circleContainer.getVisibility() == View.VISIBLE) {
            loadRecommendCircles();
        }
        bannerView.refresh();
    }

    /**
     * Always resets the banner height to 0, whatever visibility is passed. adjustBannerHeight
     * restores a height only for DNF games.
     */
    public void setBannerVisibility(int visibility) {
        bannerView.setVisibility(visibility);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        params.height = 0;
        bannerView.setLayoutParams(params);
    }

    public void setCircleVisibility(int visibility) {
        circleContainer.setVisibility(visibility);
        circleList.setVisibility(visibility);
    }

    public void setTopicVisibility(int visibility) {
        topicContainer.setVisibility(visibility);
        topicList.setVisibility(visibility);
    }

    /**
     * Must run on the UI thread. Each section is updated only if its list view is currently
     * visible. A list set to GONE here stays skipped by later binds until setCircleVisibility or
     * setTopicVisibility shows it again.
     */
    public void bindLobbyData(LobbyTopicLabels tags) {
        // 非 CF 游戏在热门圈子、话题都为空时不显示
        lobbyData = tags;
        // Only null sections count as empty here. Non-null empty lists keep the view shown.
        if (!GameManager.isCFIP() && (lobbyData.labels == null && lobbyData.topic == null)) {
            setVisibility(View.GONE);
            return;
        }

        if (circleList != null && circleList.getVisibility() == View.VISIBLE) {
            // A null or empty label list hides the circle grid. Otherwise the old decoration is
            // swapped for one built from the new labels, because the offsets depend on whether any
            // label is type 1.
            if (lobbyData.labels == null || lobbyData.labels.size() == 0) {
                circleList.setVisibility(View.GONE);
            } else {
                circleList.setVisibility(View.VISIBLE);
                if (!decorationAdded) {
                    labelDecoration = new LabelItemDecoration(getContext(), lobbyData.labels);
                    circleList.addItemDecoration(labelDecoration);
                    decorationAdded = true;
                } else {
                    if (labelDecoration != null) {
                        circleList.removeItemDecoration(labelDecoration);
                    }
                    labelDecoration = new LabelItemDecoration(getContext(), lobbyData.labels);
                    circleList.addItemDecoration(labelDecoration);
                }
                if (circleAdapter != null) {
                    circleAdapter.setCircles(lobbyData.labels);
                    try {
                        circleAdapter.notifyDataSetChanged();
                    } catch (Exception e) {}
                }
            }
        }

        LobbyTopic topic = lobbyData.topic;
        if (topicList != null && topicList.getVisibility() == View.VISIBLE) {
            if (topic != null) {
                // The topic container is shown only when the topic has a non-empty title. The
                // all-topics entry follows showAllEntry.
                topicContainer.setVisibility(!TextUtils.isEmpty(topic.title) ?
                        View.VISIBLE : View.GONE);
                TextView t1 = topicContainer.findViewById(R.id.topic_sub_title);
                t1.setText(topic.title);
                ImageView tIcon = findViewById(R.id.remen_bottom_icon);
                View entry = topicContainer.findViewById(R.id.remen_bottom_container);
                entry.setVisibility(topic.hasAll ?
                        View.VISIBLE : View.GONE);
                ImageLoader.load(lobbyData.topic.titleIcon, tIcon, imageOptions);
                if (topicAdapter != null) {
                    topicAdapter.setTopic(topic);
                    try {
                        topicAdapter.notifyDataSetChanged();
                    } catch (Exception e) {}
                }
            } else {
                topicContainer.setVisibility(GONE);
                topicList.setVisibility(GONE);
            }
        }
    }

    /**
     * Stores the fragment and, if the banner is visible, attaches it to the fragment's banner host
     * right away.
     */
    public void setFragment(MomentBaseFragment fragment) {
        parentFragment = fragment;
        refreshBanner();
    }
}
