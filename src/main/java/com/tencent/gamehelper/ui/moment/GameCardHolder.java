/*
 * Binds one game card view to a GameInfoItem and handles its clicks. The constructor looks up the
 * child views and attaches the entry and battle listeners. bind() then fills the header and stat
 * fields, shows exactly one of four lazily inflated panels (rank, locked, empty, match list), and
 * restyles everything by game id. currentItem and rankType, written during bind, are read later by
 * the click paths. Those paths pass through an authorization check when the viewer is not the
 * profile owner, then jump via jumpToGameDetail or openBattleDetail and report stats. setCardIndex
 * must run before bind to affect the guide hint.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResTexts;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.moment.model.GameBattleMatchResuleInfo;
import com.tencent.gamehelper.ui.moment.model.GameBtnInfo;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class GameCardHolder {
    /**
     * 公共
     */
    View headerLayout;
    ImageView gameBgView;//游戏背景
    ImageView gameIconView;//游戏图标
    TextView gameNameText;//游戏名称
    TextView gameDescText;//游戏描述
    TextView rankPositionText;//游戏排名
    View enterBadgeView;
    TextView weaponNumText;//武器数量
    View primaryPanel;
    View secondaryPanel;
    TextView value1Text;//战力1value
    TextView value2Text;//战力2value
    TextView value3Text;//战力3value
    TextView key1Text;//战力1key
    TextView key3Text;//战力3key
    TextView key2Text;//战力2key
    View topPanel;
    View bottomPanel;
    View infoPanel;
    /**
     * Supplies friendUserId and userId; wherever they are equal the code treats the viewer as the
     * profile owner, which decides stats sources, authorization checks and the guide hint.
     */
    ContextWrapper viewerInfo;
    Context context;
    TextView badgeText;
    ViewStub lockedStub;
    RelativeLayout rootLayout;
    ViewStub rankStub;
    ViewStub emptyStub;
    ViewStub matchStub;
    TextView lockedNameText;
    LinearLayout infoLayout;
    ImageView arrowIconView;
    ImageView guideView;//游戏引导提示
    ImageView badgeIconView;
    View rankView;//排位
    View lockedView;
    View matchListView;
    View emptyView;
    /**
     * Position of this card; updateGuideVisibility hides the guide for any card above 0 once
     * guideShown is true.
     */
    int cardIndex = 0;
    View rootView;
    long targetUserId;
    View battleButton;
    /**
     * In-memory copy of the persisted guide flag; updateGuideVisibility overwrites it from
     * storage, and onEnterGameClick sets it on the owner's first entry click.
     */
    private boolean guideShown = false;
    /**
     * Starts at 6 and is replaced by the first GameBtnInfo's rankType in the rank, locked and
     * empty binders; onEnterGameClick uses it for game 20003 to pick battleType 5 or 6.
     */
    private int rankType = 6;
    /**
     * Set by bind and read by the click listeners, which do nothing while it is still null.
     */
    private GameInfoItem currentItem;
    private View entryButton;

    /**
     * Maps one dp argument of setViewMargins to pixels: 0 gives 0, -1 keeps the fallback (the
     * current margin), and anything else, negatives included, goes through dpToPx, so -10 becomes
     * a negative pixel margin rather than "keep".
     */
    private int resolveMargin(float dpValue, int fallback) {
        if (dpValue == 0) {
            return 0;
        }
        if (dpValue == -1) {
            return fallback;
        }
        return DeviceInfoUtils.dpToPx(context, dpValue);
    }
    /**
     * Listener for the battle button, shown only for game 20003: it asks GameDownloadManager to
     * start the game and reports the returned boolean as 1 or 0 under "isDownloaded".
     */
    private View.OnClickListener statClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isDownloaded = GameDownloadManager.getInstance().startGame(context, "501");
            Properties properties = new Properties();
            properties.put("isDownloaded", isDownloaded ? 1 : 0);
            GameStat.reportEventWithProperties("590", "23185", properties);
        }
    };
    /**
     * A non-null view is required for bind to work, since every view field stays null when view is
     * null; the layout must also contain entry_button and battle_button, because listeners are set
     * on both without checks.
     */
    GameCardHolder(View view, long targetUserId, ContextWrapper viewerInfo, Context context) {
        this.viewerInfo = viewerInfo;
        this.context = context;
        this.targetUserId = targetUserId;
        if (view != null) {
            headerLayout = view.findViewById(IdRes.header_layout);
            primaryPanel = view.findViewById(IdRes.primary_panel);
            secondaryPanel = view.findViewById(IdRes.secondary_panel);
            gameNameText = view.findViewById(IdRes.game_name);
            enterBadgeView = view.findViewById(IdRes.enter_badge);
            rankPositionText = view.findViewById(IdRes.rank_position);
            gameDescText = view.findViewById(IdRes.game_desc);
            gameIconView = view.findViewById(IdRes.game_icon);
            gameBgView = view.findViewById(IdRes.game_bg);

            key1Text = view.findViewById(IdRes.key1);
            value1Text = view.findViewById(IdRes.value1);
            key2Text = view.findViewById(IdRes.key2);
            value2Text = view.findViewById(IdRes.value2);
            key3Text = view.findViewById(IdRes.key3);
            value3Text = view.findViewById(IdRes.value3);
            rootLayout = view.findViewById(IdRes.root_layout);
            infoLayout = view.findViewById(IdRes.info_layout);
            badgeIconView = view.findViewById(IdRes.badge_icon);
            badgeText = view.findViewById(IdRes.badge_text);
            lockedNameText = view.findViewById(IdRes.locked_name);
            rankStub = view.findViewById(IdRes.rank_stub);
            lockedStub = view.findViewById(IdRes.locked_stub);
            emptyStub = view.findViewById(IdRes.empty_stub);
            matchStub = view.findViewById(IdRes.match_stub);
            topPanel = view.findViewById(IdRes.top_panel);
            bottomPanel = view.findViewById(IdRes.bottom_panel);
            infoPanel =view.findViewById(IdRes.info_panel);
            arrowIconView = view.findViewById(IdRes.arrow_icon);
            weaponNumText = view.findViewById(IdRes.weapon_num);
            guideView = view.findViewById(IdRes.guide);
            entryButton = view.findViewById(IdRes.entry_button);
            entryButton.setOnClickListener(entryClickListener);
            battleButton = view.findViewById(IdRes.battle_button);
            battleButton.setOnClickListener(statClickListener);
            rootView = view;
        }
    }

    /**
     * Works out hasBattle from the item's btnList before jumping: it defaults to 1 and takes the
     * first parsed entry's gameArrow when one exists, so an empty or unparseable list still jumps
     * with hasBattle=1.
     */
    private void jumpWithArrow(GameInfoItem currentItem, int battleType) {
        ArrayList<GameBtnInfo> gameBtnInfos = GameBtnInfo.parseList(currentItem.btnList);
        int hasBattle = 1;
        if (!gameBtnInfos.isEmpty()) {
            GameBtnInfo gameBtnInfo = gameBtnInfos.get(0);
            if (gameBtnInfo != null) {
                hasBattle = gameBtnInfo.gameArrow;
            }
        }
        jumpToGameDetail(currentItem, battleType, hasBattle);
    }

    /**
     * Unless the viewed user is the logged-in account, a whoHide of 1 or 2 shows a toast and stops
     * here; whoHide 2 uses a separate text for game 20003. Otherwise it reports event 22704 for
     * the owner or 22795 for others, and navigates only when jumpUrl is non-empty.
     */
    private void jumpToGameDetail(GameInfoItem data, int battleType, int hasBattle) {
        if (viewerInfo.friendUserId != AccountManager.getUserIdAsLong()) {
            String tips = null;
            if (data.whoHide == 1) {
                tips = context.getResources().getString(ResTexts.who_hide_1_tips);
            } else if (data.whoHide == 2) {
                tips = context.getResources().getString(data.gameId == 20003L ? ResTexts.who_hide_2_tips_20003 : ResTexts.who_hide_2_tips);
            }
            if (!TextUtils.isEmpty(tips)) {
                TGTToast.showToast(context, tips);
                return;
            }
        }
        Properties properties = new Properties();
        if (viewerInfo != null) {
            properties.put("userId", viewerInfo.friendUserId);
        }
        properties.put("gameId", data.gameId);
        if (viewerInfo.friendUserId == viewerInfo.userId) {
            StatsReporter.reportEventWithProps("550", "22704", properties);
        } else {
            StatsReporter.reportEventWithProps("550", "22795", properties);
        }
        if (!TextUtils.isEmpty(data.jumpUrl)) {
            HomePageFunction function = new HomePageFunction(data.jumpUrl);
            Uri uri = Uri.parse(function.uri);
            // Rebuilds the target URI from its scheme, authority, path and existing encoded query,
            // then appends the parameters; for example battleType 4 and hasBattle 1 add
            // "userId=<friendUserId>&battleType=4&hasBattle=1&whoHide=<whoHide>" after the
            // original query.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath())
                    .encodedQuery(uri.getEncodedQuery())
                    .appendQueryParameter("userId", String.valueOf(viewerInfo.friendUserId))
                    .appendQueryParameter("battleType", String.valueOf(battleType))
                    .appendQueryParameter("hasBattle", String.valueOf(hasBattle))
                    .appendQueryParameter("whoHide", String.valueOf(data.whoHide));
            // toUserId is appended only for "http" and "https" links.
            if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) {
                builder.appendQueryParameter("toUserId", String.valueOf(viewerInfo.friendUserId));
            }
            uri = builder.build();
            // The rebuilt URI is written back into the HomePageFunction so that createJson passes
            // the extended URI to JumpRouter.
            function.uri = uri.toString();
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = (int) data.gameId;
            JumpRouter.jumpWithJsonObject(context, function.createJson());
        }
    }

    /**
     * 区分游戏id，加载不同的图片
     */
    private void applyGameTheme(GameInfoItem currentItem) {
        // Game 10038 takes the dark variant: the secondary panel replaces the primary panel, the
        // info panel is hidden, and backgrounds, arrow, text colours and entry button switch to
        // their dark forms; every other game gets the light defaults.
        boolean primary = (currentItem.gameId == 10038L);
        primaryPanel.setVisibility(primary ? View.GONE : View.VISIBLE);
        secondaryPanel.setVisibility(primary ? View.VISIBLE : View.GONE);
        infoPanel.setVisibility(primary ? View.GONE : View.VISIBLE);
        topPanel.setBackgroundResource(primary ?
                ResDrawables.top_panel_bg_dark :
                ResDrawables.top_panel_bg);
        bottomPanel.setBackgroundResource(primary ?
                ResDrawables.bottom_panel_bg_dark : ResDrawables.bottom_panel_bg);
        headerLayout.setBackgroundResource(primary ? ResDrawables.header_bg_dark : ResDrawables.header_bg);
        arrowIconView.setImageResource(primary ? ResDrawables.arrow_dark : ResDrawables.arrow);
        int textColor = Color.parseColor(primary ? "#ffffff" : "#999999");
        int valueColor = Color.parseColor(primary ? "#e2e2e2" : "#333333");
        key1Text.setTextColor(textColor);
        key2Text.setTextColor(textColor);
        key3Text.setTextColor(textColor);
        value1Text.setTextColor(valueColor);
        value2Text.setTextColor(valueColor);
        value3Text.setTextColor(valueColor);
        if (primary) {
            entryButton.setBackgroundColor(Color.parseColor("#495b68"));
        } else {
            entryButton.setBackgroundResource(ResDrawables.entry_button_bg);
        }
        // -1 keeps the existing margin on that side, so only the top margins change: -10 dp, 0 and
        // -2 dp for the dark theme, untouched otherwise.
        setViewMargins(topPanel, -1, primary ? -10 : -1, -1, -1);
        setViewMargins(headerLayout, -1, primary ? 0 : -1, -1, -1);
        setViewMargins(entryButton, -1, primary ? -2 : -1, -1, -1);
        // Top padding is a raw 5 px with no dp conversion; only the bottom padding is scaled, to
        // 10 dp for the dark theme and 0 otherwise.
        topPanel.setPadding(0, 5, 0, DeviceInfoUtils.dpToPx(context, primary ? 10 : 0));
        // Only panels that have already been inflated can be restyled; bind calls this method
        // last, so the panel chosen by bindRankArea in the same pass is covered.
        if (emptyView != null) {
            TextView bottomText = emptyView.findViewById(IdRes.empty_text);
            bottomText.setTextColor(Color.parseColor(primary ? "#ffffff" : "#333333"));
            bottomText.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomText.getResources().getDrawable(primary ? ResDrawables.empty_arrow_dark : ResDrawables.empty_arrow), null);
            // For the dark theme the top margin becomes 10 dp and the bottom margin is forced to
            // 0; otherwise both keep their current values.
            setViewMargins(emptyView, -1, primary ? 10 : -1, -1, primary ? 0 : -1);
        }
        if (lockedView != null) {
            TextView bottomText = lockedView.findViewById(IdRes.locked_name);
            TextView desc = lockedView.findViewById(IdRes.locked_desc);
            desc.setCompoundDrawablesWithIntrinsicBounds(null, null, desc.getResources().getDrawable(primary ? ResDrawables.locked_arrow_dark : ResDrawables.locked_arrow), null);
            bottomText.setTextColor(Color.parseColor(primary ? "#ffffff" : "#333333"));
            setViewMargins(lockedView, -1, primary ? 10 : -1, -1, primary ? 0 : -1);
        }
    }

    /**
     * For a non-owner, the jump waits for the authorization guide callback and runs only when that
     * callback receives false; the owner jumps at once.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (currentItem != null) {
                if (viewerInfo.friendUserId != viewerInfo.userId) {
                    AuthorizationManager.instance.checkIsNeedShowGuideDialog(context, currentItem.gameId, new AuthorizationManager.AuthCallback() {
                        @Override
                        public void onResult(boolean authorized) {
                            if (!authorized) {
                                onEnterGameClick();
                            }
                        }
                    });
                } else {
                    onEnterGameClick();
                }
            }
        }
    };

    /**
     * Builds the battle detail route from the button's gameId, the card's roleId and the match's
     * id and startTime; the match id fills both battleId and roomId, and friendUserId is the
     * holder's targetUserId. The route is opened through the flutter_host page and then reported
     * as event 73019.
     */
    private void openBattleDetail(GameBtnInfo gameBtnInfo, GameBattleMatchResuleInfo item) {
        String url = String.format("gameId=%s&roleId=%s&battleId=%s&battleTime=%s&roomId=%s&friendUserId=%s", gameBtnInfo.gameId, currentItem.roleId, item.id, item.startTime, item.id, this.targetUserId);
        url = "cfgroup://cfbattledetailpage?" + url;
        UiRouter.open(context, new AppRouteBuilder(context).host("flutter_host").param("route", url).build());
        reportEntryClick(gameBtnInfo.gameId);
    }

    /**
     * The owner's first entry click marks the guide as seen, refreshes it and persists the flag.
     * The jump then depends on game id: 20003 uses battleType 5 when rankType is 5 and 6
     * otherwise; 10038 uses 204 and stats group 7400; any other game goes through jumpWithArrow
     * with battleType 4.
     */
    private void onEnterGameClick() {
        if (!guideShown && viewerInfo != null && viewerInfo.friendUserId == viewerInfo.userId) {
            guideShown = true;
            // If the guide was shown during bind, the persisted flag is already true, so this call
            // reads it back and hides the guide.
            updateGuideVisibility();
            MmkvPrefs.getDefault().putBooleanSync("CF_PERSON_GAME_GUIDE_STR", true);
        }
        Properties properties = new Properties();
        String statsStr = "590";
        String eventId;
        if (currentItem.gameId == 20003L) {
            if (rankType == 5) {
                jumpToGameDetail(currentItem, 5, 1);
                properties.put("tabGameId", currentItem.gameId);
                eventId = "23172";
            } else {
                jumpToGameDetail(currentItem, 6, 1);
                properties.put("tabGameId", currentItem.gameId);
                eventId = "23171";
            }
        } else if (currentItem.gameId == 10038L) {
            eventId = "73001";
            jumpToGameDetail(currentItem, 204, 1);
            properties.put("tabGameId", currentItem.gameId);
            statsStr = "7400";
        } else {
            jumpWithArrow(currentItem, 4);
            properties.put("tabGameId", currentItem.gameId);
            eventId = "23170";
        }
        // The reported source is 1 when the owner views their own card and 2 for everyone else.
        if (viewerInfo.friendUserId == viewerInfo.userId) {
            properties.put("source", 1);
        } else {
            properties.put("source", 2);
        }
        properties.put("page", "gameCard");
        StatsReporter.reportEventWithProps(statsStr, eventId, properties);
    }

    /**
     * The red dot appears only on the logged-in user's own card, never for game 10011, and only
     * until the config key "kIsHasEnterStorageMainPage_<gameId>" is true; for example, game 20003
     * checks "kIsHasEnterStorageMainPage_20003".
     */
    private void updateEnterBadge(GameInfoItem currentItem) {
        boolean isMe = AccountManager.isCurrentUin(targetUserId);
        boolean showRedDot = isMe && currentItem.gameId != 10011L;

        if (showRedDot) {
            showRedDot = !ConfigStore.getInstance().getBooleanOrDefault("kIsHasEnterStorageMainPage_" + currentItem.gameId, false);
        }
        enterBadgeView.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
    }

    private void reportEntryClick(long gameId) {
        Properties properties = new Properties();
        properties.put("tabGameId", gameId);
        StatsReporter.reportEventWithProps("7400", "73019", properties);
    }

    /**
     * 绑定键值对
     */
    private void bindKeyValues(GameInfoItem currentItem) {
        // Labels are set only when non-empty, so an empty key leaves whatever text the view
        // already had.
        if (!TextUtils.isEmpty(currentItem.key1)) {
            key1Text.setText(currentItem.key1);
        }
        if (!TextUtils.isEmpty(currentItem.key2)) {
            key2Text.setText(currentItem.key2);
        }
        if (!TextUtils.isEmpty(currentItem.key3)) {
            key3Text.setText(currentItem.key3);
        }
        // Each value falls back to "--" when it is empty or the literal string "null" in any case;
        // JSON values are parsed and passed through formatJsonText, and anything else is shown as
        // is. The same rule is repeated for values 2 and 3.
        if (!TextUtils.isEmpty(currentItem.keyValue1) && !"null".equalsIgnoreCase(currentItem.keyValue1)) {
            if (JsonUtils.isJson(currentItem.keyValue1) ) {
                String arrayData = CommonUtils.formatJsonText(JsonUtils.parse(currentItem.keyValue1));
                value1Text.setText(arrayData);
            } else {
                value1Text.setText(currentItem.keyValue1);
            }
        } else {
            value1Text.setText("--");
        }

        if (!TextUtils.isEmpty(currentItem.keyValue2) && !"null".equalsIgnoreCase(currentItem.keyValue2)) {
            if (JsonUtils.isJson(currentItem.keyValue2) ) {
                String arrayData = CommonUtils.formatJsonText(JsonUtils.parse(currentItem.keyValue2));
                value2Text.setText(arrayData);
            } else {
                value2Text.setText(currentItem.keyValue2);
            }
        } else {
            value2Text.setText("--");
        }

        if (!TextUtils.isEmpty(currentItem.keyValue3) && !"null".equalsIgnoreCase(currentItem.keyValue3)) {
            if (JsonUtils.isJson(currentItem.keyValue3) ) {
                String arrayData = CommonUtils.formatJsonText(JsonUtils.parse(currentItem.keyValue3));
                value3Text.setText(arrayData);
            } else {
                value3Text.setText(currentItem.keyValue3);
            }
        } else {
            value3Text.setText("--");
        }
    }

    /**
     * Returns null for a null view and changes margins only when the layout params are
     * MarginLayoutParams; each side is resolved through resolveMargin against its current value.
     */
    private View setViewMargins(View view, float leftDp, float topDp, float rightDp, float bottomDp) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(
                    resolveMargin(leftDp, marginLayoutParams.leftMargin),
                    resolveMargin(topDp, marginLayoutParams.topMargin),
                    resolveMargin(rightDp, marginLayoutParams.rightMargin),
                    resolveMargin(bottomDp, marginLayoutParams.bottomMargin));
        }
        return view;
    }

    /**
     * 绑定排位信息
     */
    private void bindRankArea(GameInfoItem currentItem) {
        // A null item shows the empty panel with gameId -1, which matches no game-specific branch
        // in bindEmptyRank.
        if (currentItem == null) {
            bindEmptyRank(null, -1);
            return;
        }
        // The owner always sees their full rank data, whatever whoHide is set to.
        boolean isMe = AccountManager.isCurrentUin(targetUserId);
        if (isMe) {
            bindRankInfo(currentItem);
            return;
        }

        //是否是战绩非公开
        boolean isSecret = currentItem.whoHide == 2 || currentItem.whoHide == 1;
        if (isSecret) {
            GameBtnInfo gameBtnInfo = null;
            if (currentItem.gameBtnInfos != null && !currentItem.gameBtnInfos.isEmpty()) {
                gameBtnInfo = currentItem.gameBtnInfos.get(0);
            }
            bindLockedRank(gameBtnInfo, currentItem.whoHide);
        } else {
            bindRankInfo(currentItem);
        }
    }

    /**
     * 绑定对局列表
     */
    private void bindMatchList(GameBtnInfo btnInfo) {
        // A null button info or an empty match list hides any list that was inflated earlier; the
        // stub is inflated only the first time a non-empty list arrives.
        ArrayList<GameBattleMatchResuleInfo> battleMatchResultInfos = btnInfo != null ? btnInfo.matchResuleInfos : null;
        if (battleMatchResultInfos == null || battleMatchResultInfos.size() == 0) {
            if (matchListView != null) {
                matchListView.setVisibility(View.GONE);
            }
            return;
        }
        if (matchListView == null && matchStub != null) {
            matchListView = matchStub.inflate();
        }
        if (matchListView == null) {
            return;
        }
        matchListView.setVisibility(View.VISIBLE);
        View view = matchListView.findViewById(IdRes.match_list);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup layout = (ViewGroup)view;
        // Rows are rebuilt from scratch on every bind, so old rows never pile up when the holder
        // is rebound.
        layout.removeAllViews();
        for (GameBattleMatchResuleInfo item : battleMatchResultInfos) {
            View itemView = LayoutInflater.from(this.context).inflate(ResLayouts.match_list_item, null);
            TextView matchResult = itemView.findViewById(IdRes.match_result);
            // A non-zero matchResultFlag colours the result green and zero colours it red.
            if (item.matchResultFlag != 0) {
                matchResult.setTextColor(Color.parseColor("#15b51c"));
            } else {
                matchResult.setTextColor(Color.parseColor("#e42126"));
            }
            matchResult.setText(item.matchResult);
            TextView mapMode = itemView.findViewById(IdRes.map_mode);
            mapMode.setText(item.mapMode);
            TextView dataitem1 = itemView.findViewById(IdRes.data_item);
            TextView datavalue1 = itemView.findViewById(IdRes.data_value);
            dataitem1.setText(item.dataitem1);
            datavalue1.setText(item.datavalue1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The click uses the currentItem at click time for the game id, while btnInfo
                    // and item come from the bind that created the row.
                    if (currentItem == null) {
                        return;
                    }
                    // The owner opens the detail directly; other viewers go through the
                    // authorization guide and proceed only when the callback receives false.
                    if (viewerInfo.friendUserId == viewerInfo.userId) {
                        openBattleDetail(btnInfo, item);
                        return;
                    }
                    AuthorizationManager.instance.checkIsNeedShowGuideDialog(context, currentItem.gameId, new AuthorizationManager.AuthCallback() {
                        @Override
                        public void onResult(boolean authorized) {
                            if (!authorized) {
                                openBattleDetail(btnInfo, item);
                            }
                        }
                    });
                }
            });
            layout.addView(itemView);
        }
    }
    /**
     * 更新游览引导
     */
    private void updateGuideVisibility() {
        // Viewing someone else's card leaves the guide exactly as it is.
        if (viewerInfo != null && viewerInfo.friendUserId != viewerInfo.userId) {
            return;
        }
        if (cardIndex > 0 && guideShown) {
            guideView.setVisibility(View.GONE);
            return;
        }
        // The persisted flag decides the outcome. When it is unset, the guide is shown, hidden
        // again after 5000 ms if the context is a live Activity, and the flag is written at once,
        // so later binds hide it. A context that is not an Activity is never auto-hidden.
        guideShown = MmkvPrefs.getDefault().getBoolean("CF_PERSON_GAME_GUIDE_STR");
        if (!guideShown) {
            guideView.setVisibility(View.VISIBLE);
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            guideView.setVisibility(View.GONE);
                        }
                    }
                }
            }, 5 * 1000);
            MmkvPrefs.getDefault().putBooleanSync("CF_PERSON_GAME_GUIDE_STR", true);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示排位信息
     */
    private void bindRankInfo(GameInfoItem currentItem) {
        // A missing or null first button info counts as empty data; the rest of the method reads
        // only that first GameBtnInfo.
        if (currentItem.gameBtnInfos == null || currentItem.gameBtnInfos.isEmpty() || currentItem.gameBtnInfos.get(0) == null) {
            //空数据
            bindEmptyRank(null, currentItem.gameId);
            return;
        }
        GameBtnInfo gameInfoItem = currentItem.gameBtnInfos.get(0);
        rankType = gameInfoItem.rankType;
        // Game 10038 always uses the empty panel, which shows its rank name and icon, plus the
        // separate match list instead of the rank panel.
        if (currentItem.gameId == 10038L) {
            bindEmptyRank(gameInfoItem, currentItem.gameId);
            bindMatchList(gameInfoItem);
            return;
        }
        // A score below 1 together with an empty match list means nothing to show, so the empty
        // panel is used.
        if (gameInfoItem.rankScore < 1 && (gameInfoItem.matchResuleInfos == null || gameInfoItem.matchResuleInfos.isEmpty())) {
            //空数据
            bindEmptyRank(gameInfoItem, currentItem.gameId);
            return;
        }
        if (matchListView != null) {
            matchListView.setVisibility(View.GONE);
        }
        // The rank panel is inflated once and reused, and the other panels are hidden so only one
        // of them is visible.
        if (rankView == null && rankStub != null) {
            rankView = rankStub.inflate();
        }
        if (rankView == null) {
            return;
        }
        rankView.setVisibility(View.VISIBLE);
        if (lockedView != null) {
            lockedView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        ImageView rankImage = rankView.findViewById(IdRes.rank_icon);
        TextView rankinfoName = rankView.findViewById(IdRes.rank_name);
        TextView rankinfoScore = rankView.findViewById(IdRes.rank_score);
        View rankTrendImg = rankView.findViewById(IdRes.rank_trend);
        View rankFriendLayout = rankView.findViewById(IdRes.rank_friend_layout);
        TextView rankFriendData = rankView.findViewById(IdRes.rank_friend_data);

        ImageLoader.display(gameInfoItem.rankInfoIcon, rankImage);
        rankinfoName.setText(gameInfoItem.rankinfoName);
        rankinfoScore.setText("" + gameInfoItem.rankScore);
        // A trend below 1 keeps the normal score colour and hides the trend icon; 1 or more uses
        // the "up" colour and shows it.
        if (gameInfoItem.rankTrend < 1) {
            rankinfoScore.setTextColor(context.getResources().getColor(ResStrings.rank_score_normal));
            rankTrendImg.setVisibility(View.GONE);
        } else {
            rankinfoScore.setTextColor(context.getResources().getColor(ResStrings.rank_score_up));
            rankTrendImg.setVisibility(View.VISIBLE);
        }
        // The friend rank line is hidden only when both numbers are below 1; for example, index 3
        // of 12 friends shows "3/12".
        if (gameInfoItem.friendRankinfomyIndex < 1 && gameInfoItem.friendRankinfoFriendNum < 1) {
            rankFriendLayout.setVisibility(View.GONE);
        } else {
            rankFriendLayout.setVisibility(View.VISIBLE);
            rankFriendData.setText(gameInfoItem.friendRankinfomyIndex + "/" + gameInfoItem.friendRankinfoFriendNum);
        }
        if (gameInfoItem.matchResuleInfos == null
                || gameInfoItem.matchResuleInfos.size() < 1) {
            rankView.findViewById(IdRes.first_match_layout).setVisibility(View.GONE);
            rankView.findViewById(IdRes.second_match_layout).setVisibility(View.GONE);
            return;
        }
        // The first match fills the first slot and every later match rewrites the second slot, so
        // with three matches the third one is what the second slot finally shows.
        rankView.findViewById(IdRes.second_match_layout).setVisibility(View.GONE);
        int index = 0;
        for (GameBattleMatchResuleInfo item : gameInfoItem.matchResuleInfos) {
            if (index == 0) {
                bindFirstMatch(item);
            } else {
                bindSecondMatch(item);
            }
            index ++;
        }
    }

    /**
     * 绑定战绩隐藏布局
     */
    private void bindLockedRank(GameBtnInfo gameBtnInfo, int whoHide) {
        // The locked panel is inflated once, and the rank, empty and match list panels are hidden
        // behind it.
        if (lockedView == null && lockedStub != null) {
            lockedView = lockedStub.inflate();
        }
        if (lockedView == null) {
            return;
        }
        lockedView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (rankView != null) {
            rankView.setVisibility(View.GONE);
        }
        if (matchListView != null) {
            matchListView.setVisibility(View.GONE);
        }
        TextView bottomText = lockedView.findViewById(IdRes.locked_desc);
        // whoHide 1 shows the who_hide_1_tips text, and any other value shows locked_desc.
        bottomText.setText(bottomText.getResources().getString(whoHide == 1 ? ResTexts.who_hide_1_tips : ResTexts.locked_desc));
        // Without button info, the rank name and icon keep their current content and rankType is
        // left unchanged.
        if (gameBtnInfo != null) {
            rankType = gameBtnInfo.rankType;
            TextView name = lockedView.findViewById(IdRes.locked_name);
            name.setText(gameBtnInfo.rankinfoName);
            ImageView image = lockedView.findViewById(IdRes.locked_icon);
            ImageLoader.display(gameBtnInfo.rankInfoIcon, image);
        }
    }

    /**
     * 展示第一场战绩
     */
    private void bindFirstMatch(GameBattleMatchResuleInfo item) {
        // Relies on rankView having been inflated; the only caller is bindRankInfo, after that
        // inflation. A matchResultFlag of 0 uses the lose colour, anything else the win colour.
        View mLayout = rankView.findViewById(IdRes.first_match_layout);
        TextView matchResult = rankView.findViewById(IdRes.first_match_result);
        TextView mapMode = rankView.findViewById(IdRes.first_map_mode);
        TextView dataitem1 = rankView.findViewById(IdRes.first_data_item);
        TextView datavalue1 = rankView.findViewById(IdRes.first_data_value);

        mLayout.setVisibility(View.VISIBLE);
        if (item.matchResultFlag == 0) {
            matchResult.setTextColor(context.getResources().getColor(ResStrings.match_lose));
        } else {
            matchResult.setTextColor(context.getResources().getColor(ResStrings.match_win));
        }
        matchResult.setText(item.matchResult);
        mapMode.setText(item.mapMode);
        dataitem1.setText(item.dataitem1);
        datavalue1.setText(item.datavalue1);
    }

    /**
     * 展示第二场战绩
     */
    private void bindSecondMatch(GameBattleMatchResuleInfo item) {
        // Same binding as bindFirstMatch, but into the second slot of the rank panel; it also runs
        // only after bindRankInfo has inflated rankView.
        View mLayout = rankView.findViewById(IdRes.second_match_layout);
        TextView matchResult = rankView.findViewById(IdRes.second_match_result);
        TextView mapMode = rankView.findViewById(IdRes.second_map_mode);
        TextView dataitem1 = rankView.findViewById(IdRes.second_data_item);
        TextView datavalue1 = rankView.findViewById(IdRes.second_data_value);

        mLayout.setVisibility(View.VISIBLE);
        if (item.matchResultFlag == 0) {
            matchResult.setTextColor(context.getResources().getColor(ResStrings.match_lose));
        } else {
            matchResult.setTextColor(context.getResources().getColor(ResStrings.match_win));
        }
        matchResult.setText(item.matchResult);
        mapMode.setText(item.mapMode);
        dataitem1.setText(item.dataitem1);
        datavalue1.setText(item.datavalue1);
    }

    /**
     * 绑定空数据布局
     */
    private void bindEmptyRank(GameBtnInfo gameBtnInfo, long gameId) {
        // The empty panel is inflated once and replaces the locked, rank and match list panels,
        // though bindRankInfo then re-shows the match list for game 10038.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
        }
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        if (lockedView != null) {
            lockedView.setVisibility(View.GONE);
        }
        if (rankView != null) {
            rankView.setVisibility(View.GONE);
        }
        if (matchListView != null) {
            matchListView.setVisibility(View.GONE);
        }
        if (gameBtnInfo != null) {
            rankType = gameBtnInfo.rankType;
        }
        // The rank name is hidden by default and shown with the icon only for game 10038; other
        // games show the icon only when its URL is non-empty.
        if (gameBtnInfo != null) {
            ImageView image = emptyView.findViewById(IdRes.empty_icon);
            TextView name = emptyView.findViewById(IdRes.rank_name);
            name.setVisibility(View.GONE);
            if (gameId == 10038) {
                name.setVisibility(View.VISIBLE);
                name.setText(gameBtnInfo.rankinfoName);
                ImageLoader.display(gameBtnInfo.rankInfoIcon, image);
            } else if (!TextUtils.isEmpty(gameBtnInfo.rankInfoIcon)) {
                ImageLoader.display(gameBtnInfo.rankInfoIcon, image);
            }
        }
    }

    /**
     * Arguments that are not a GameInfoItem are ignored. The order matters: rank binding sets
     * rankType and inflates panels, and applyGameTheme runs last so the panels inflated in this
     * pass pick up the theme.
     */
    public void bind(Object extra) {
        if (extra instanceof GameInfoItem) {
            GameInfoItem currentItem = (GameInfoItem) extra;
            this.currentItem =currentItem;
            //加载游戏名称
            if (!TextUtils.isEmpty(currentItem.gameName)) {
                gameNameText.setText(currentItem.gameName);
            }
            //角色秀达人排名
            if (currentItem.rankPosition > 0) {
                // A positive position is formatted into the label, for example 3 gives "角色秀达人第3";
                // 0 or less hides the label.
                rankPositionText.setText(String.format(Locale.CHINA, "角色秀达人第%d", currentItem.rankPosition));
                rankPositionText.setVisibility(View.VISIBLE);
            } else {
                rankPositionText.setVisibility(View.GONE);
            }
            //加载进入红点
            updateEnterBadge(currentItem);
            //游戏介绍
            if (!TextUtils.isEmpty(currentItem.gameDesc)) {
                gameDescText.setText(currentItem.gameDesc);
            }
            //加载图标
            if (!TextUtils.isEmpty(currentItem.gameIcon)) {
                ImageUtils.loadImage(currentItem.gameIcon, gameIconView);
            }
            // The per-game default background is used directly when there is no URL, and as the
            // placeholder while a URL loads.
            final int theme = (currentItem.gameId == 20003L)
                    ? ResDrawables.game_bg_20003
                    : (currentItem.gameId == 10038L)
                    ? ResDrawables.game_bg_10038
                    : ResDrawables.game_bg_default;

            if (!TextUtils.isEmpty(currentItem.gameBgUrl)) {
                ImageLoader.displayWithConfig(currentItem.gameBgUrl, gameBgView,
                        new ImageConfig().setDefaultRes(theme));
            } else {
                gameBgView.setImageResource(theme);
            }
            //武器数量
            weaponNumText.setText(""+currentItem.weaponnum);
            bindKeyValues(currentItem);
            bindRankArea(currentItem);
            updateGuideVisibility();
            // The battle button appears only for game 20003, and its impression event is reported
            // on every bind of such a card.
            if (currentItem.gameId == 20003L) {
                battleButton.setVisibility(View.VISIBLE);
                GameStat.reportEventWithProperties("590", "23186", null);
            } else {
                battleButton.setVisibility(View.GONE);
            }
            applyGameTheme(currentItem);
        }
    }

    /**
     * Read by updateGuideVisibility, so it must be set before bind for that call to use it.
     */
    public void setCardIndex(int index) {
        this.cardIndex = index;
    }
}
