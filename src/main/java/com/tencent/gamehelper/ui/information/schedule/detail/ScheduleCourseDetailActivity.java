/*
 * Shows one match's detail screen: a header with teams, scores or a subscribe panel, an optional
 * auto-playing video, team like buttons with a proportional bar, and a tab pager whose tabs come
 * from the server. onCreate reads the intent, binds views and fixes the layout mode, then asks for
 * the detail data. The response is parsed on the UI thread into match, the like status is fetched
 * next, and only then does MenuTagsUpdater rebuild menuInfos and call refreshView. The mode is set
 * by scheduleType: 0 or 3 shows the subscribe panel, and any other value shows the score and
 * video. Subscribing stores an AlarmItem and a calendar reminder, and moves match.leagueStatus
 * between 0 and 3.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoColorIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.ScheduleDetailScene;
import com.tencent.gamehelper.netscene.ScheduleLikeScene2;
import com.tencent.gamehelper.netscene.ScheduleLikeStatusScene;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.information.schedule.data.CourseDetailMenuInfo;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.league.LeagueMomentFragmentContainer;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.LinkHelper;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleCourseDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ScheduleCourseDetailActivity";

    // 详情顶部
    private PlayerView playerView;
    private ImageView coverImage;
    private View playerContainer;
    private ImageView teamALogo;
    private ImageView teamBLogo;
    private TextView teamAName;
    private TextView teamBName;
    private TextView teamAScore;
    private TextView teamBScore;
    private View scoreLayout;
    private ImageView vsImage;
    private View videoLayout;
    private TextView videoTimeView;
    /**
     * Its text switches between the unsubscribed and subscribed labels, in updateSubscribeState
     * and again after a calendar permission grant in onClick.
     */
    private TextView subscribeButton;
    private TextView dateView;
    private TextView leagueTimeView;

    private ImageView backgroundImage;
    private View headerView;
    private View emptyView;

    // tab
    private LeagueParentViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;

    // 详情底部
    private CourseDetailPagerAdapter pagerAdapter;

    // 点赞部分
    private ImageView teamAVoteIcon;
    private ImageView teamBVoteIcon;
    private View teamAVoteButton;
    private View teamBVoteButton;
    private TextView teamALikeCountView;
    private TextView teamBLikeCountView;
    private TextView teamALikeCountAlt;
    private TextView teamBLikeCountAlt;
    /**
     * updateLikeBarWidth gives likeBarFill a width taken from likeBarContainer's current width and
     * team A's share of all likes.
     */
    private View likeBarContainer;
    private View likeBarFill;
    private View likeBarSpacer;

    private View voteLayout;

    // 数据
    long matchId;
    private String title;
    /**
     * Read from the intent. A positive value overrides match.leagueStatus in parseCourseInfo; zero
     * or less is replaced by that status. Only 0 and 3 count as subscribe mode.
     */
    private int scheduleType;
    /**
     * Null until the detail response is parsed, so most handlers and helpers return early or do
     * nothing while it is null.
     */
    private ChartItem match;
    private String description;
    private String playerUrl;
    private String backgroundIconUrl;
    /** 点赞/投票对应队伍ID */
    private long likedTeam;
    /** 接口返回的 likedTeamid */
    private long likedTeamId;
    /**
     * Shown through formatCount in both the main and alternate count views. They drive the like
     * bar and grow by one locally after a successful vote.
     */
    private long teamALikeCount = 0;
    private long teamBLikeCount = 0;
    private ArrayList teamAPlayers;
    private ArrayList teamBPlayers;
    /**
     * Package-private so MenuTagsUpdater can clear and refill it. The pager adapter reads it
     * directly, so each entry becomes one tab and one page.
     */
    List<CourseDetailMenuInfo> menuInfos = new ArrayList<>();

    /**
     * updateHeaderUi picks one of these two configurations by the current sub game id for the
     * background image.
     */
    private ImageConfig defaultImageOptions = new ImageConfig().setDefaultImage(InfoDrawableIds.course_detail_bg_default);
    private ImageConfig alternateImageOptions = new ImageConfig().setDefaultImage(InfoDrawableIds.course_detail_bg_alt);

    // 播放器回调
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlay() {
            // 隐藏标题栏和头部
            ActionBar actionBar = getSupportActionBar();
            // Starting playback hides the action bar and the header so the video has the screen.
            // onPause2 below undoes both.
            if (actionBar != null) {
                actionBar.hide();
            }
            headerView.setVisibility(View.GONE);
        }

        @Override
        public void onPause2() {
            // 恢复标题栏和头部
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            headerView.setVisibility(View.VISIBLE);
            // The title is set again only when the intent gave one; otherwise the default activity
            // title stays.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onStop2() {
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onSeek() {
        }

        @Override
        public void onRetry() {
        }
    };

    /**
     * Example: with a 400px container, a 60px minimum and a 4px spacer, counts of A=10 and B=90
     * give 400*10/100=40, which is raised to 60, so the fill is 64px wide. With A=390 and B=10 the
     * result of 390 is capped at 400-60=340.
     */
    private void updateLikeBarWidth() {
        int barWidth = likeBarContainer.getWidth();
        int minWidth = DensityUtils.dpToPx(this, 30.0F);
        int spacer = DensityUtils.dpToPx(this, 2.0F);
        int fillWidth = barWidth / 2;
        // With no likes at all the bar is split evenly at half the width, and the clamping is
        // skipped.
        if (teamBLikeCount != 0 || teamALikeCount != 0) {
            fillWidth = (int) (barWidth * teamALikeCount * 1.0f / (teamALikeCount + teamBLikeCount));
            if (fillWidth < minWidth) {
                fillWidth = minWidth;
            }
            int maxFill = barWidth - minWidth;
            if (fillWidth > maxFill) {
                fillWidth = maxFill;
            }
        }
        // The spacer width is always added on top of the computed fill, so the fill view is spacer
        // pixels wider than team A's share.
        likeBarFill.setLayoutParams(new LinearLayout.LayoutParams(fillWidth + spacer, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one page per entry in menuInfos. The page kind depends on menutype, and the state of
     * match and likedTeam at creation time is copied into the page's arguments.
     */
    class CourseDetailPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by tab position. Weak references let fragments be collected once the pager drops
         * them, instead of being held by the adapter.
         */
        private Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>();

        public CourseDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return menuInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentReferences.containsKey(position)) {
                WeakReference<Fragment> weakRef = fragmentReferences.get(position);
                if (weakRef != null) {
                    fragment = weakRef.get();
                    // A cached fragment is reused only while it is still alive and not yet added.
                    // One that is already attached cannot be handed out again, so a fresh one is
                    // built.
                    if (fragment == null || fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged from refreshView drop and
            // rebuild all pages, so new menu data and like state reach them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuInfos.get(position).menuname;
        }

        /**
         * Maps menutype to a page. 2 and 3 give InformationFragment with a Channel, 16 gives the
         * moment container, 20 gives the player rating page, 17 and 19 give a routed page from a
         * URL, and anything else gives the player data page.
         */
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            CourseDetailMenuInfo info = menuInfos.get(position);
            switch (info.menutype) {
                case 2: // 视频频道
                case 3: // 图文频道
                    fragment = new InformationFragment();
                    break;
                case 16: //玩家时刻
                    fragment = new LeagueMomentFragmentContainer();
                    // The team id is passed only after the like status has reported a team, so a
                    // value of 0 leaves the argument out.
                    if (likedTeam > 0) {
                        LinkHelper.getOrCreateArguments(fragment).putLong("LIKE_TEAM_ID", likedTeam);
                    }
                    break;
                case 20: //玩家评分
                    // Builds the route from match.mId and match.eId, so match must already be
                    // parsed when this tab is created.
                    fragment = FlutterSchemeRouter.createFlutterFragmentWithMode(ScheduleCourseDetailActivity.this, "battle_player_rate_page?mId=" + match.mId + "&eId=" + match.eId, null, 0, 1, false);
                    break;
                case 17:
                case 19:
                    // The menu URL gets mId, eId and likeTeamId appended or replaced. If parsing
                    // throws, the URL is kept unchanged and the page still opens.
                    if (match != null && !TextUtils.isEmpty(info.muneinfo)) {
                        try {
                            Uri uri = Uri.parse(info.muneinfo);
                            uri = LinkHelper.appendOrReplaceQueryParam(uri, "mId", String.valueOf(match.mId));
                            uri = LinkHelper.appendOrReplaceQueryParam(uri, "eId", String.valueOf(match.eId));
                            uri = LinkHelper.appendOrReplaceQueryParam(uri, "likeTeamId", String.valueOf(likedTeam));
                            Log.d("LEAGUE_TEST", "url: " + info.muneinfo);
                            // The rewritten URL is stored back into the menu entry. Rebuilding the
                            // page therefore replaces the same parameters instead of adding
                            // duplicates.
                            info.muneinfo = uri.toString();
                            Log.d("LEAGUE_TEST", "after append url: " + info.muneinfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("LEAGUE_TEST", "append param failed " + e.getMessage());
                        }
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("isInViewPager", true);
                    params.put("open_url", info.muneinfo);
                    fragment = PageRouter.createFragment(AppContextHolder.getContext(), params);
                    break;
                default: //选手数据
                    // For an unknown menutype the player data page is built. Its route carries
                    // match ids, status and likedTeamId, so match must be non-null here too.
                    fragment = FlutterSchemeRouter.createFlutterFragmentWithMode(ScheduleCourseDetailActivity.this, "player_data_page?eId=" + match.eId + "&mId=" + match.mId
                            + "&matchStatus=" + match.leagueStatus + "&likedTeam=" + likedTeamId, null, 0, 1, false);
                    break;
            }

            if (fragment != null) {
                WeakReference<Fragment> weakRef = new WeakReference<>(fragment);
                fragmentReferences.put(position, weakRef);
            }

            // The moment container is handed the current match directly, in addition to its
            // arguments.
            if (fragment instanceof LeagueMomentFragmentContainer) {
                ((LeagueMomentFragmentContainer) fragment).onDataChanged(match);
            }

            // For channel tabs muneinfo holds the channel id, parsed with parseLongSafe. Type 3 is
            // a text channel and type 2 a video channel.
            if (info.menutype == 2 || info.menutype == 3) {
                Channel channel = new Channel();
                channel.type = info.menutype == 3 ? "text" : "video";
                channel.cache = true;
                channel.channelId = StringUtil.parseLongSafe(info.muneinfo);
                channel.channelName = info.menuname;
                Bundle bundle = new Bundle();
                bundle.putInt("modId", 0);
                bundle.putInt("eventId", 0);
                bundle.putParcelable("channel", channel);
                bundle.putInt("openVideoWithRecomm", 0);
                // setArguments replaces the whole bundle. It runs before tab_type and matchStatus
                // are added below, so those two keys survive.
                fragment.setArguments(bundle);
            }
            if (fragment != null) {
                // Every page receives its menutype as a string. When match is known it also
                // receives the league status, which is 3 after a subscription.
                LinkHelper.getOrCreateArguments(fragment).putString("tab_type", "" + info.menutype);
                if (match != null) {
                    LinkHelper.getOrCreateArguments(fragment).putString("matchStatus", "" + match.leagueStatus);
                }
            }
            return fragment;
        }
    }

    /**
     * Undoes addAlarm for this match: it deletes the stored alarm, cancels the calendar reminder
     * and announces the deletion. It also resets leagueStatus to 0, which onClick checks to
     * relabel the button. If no alarm is stored, the status stays unchanged.
     */
    private void removeAlarm() {
        if (match == null) {
            return;
        }
        AlarmItem alarmItem = AlarmStorage.getInstance().getAlarmItem(1, match.mId);
        if (alarmItem == null) {
            TLog.d(TAG, "Alarm not exist.");
            return;
        }
        AlarmStorage.getInstance().del(alarmItem);
        match.leagueStatus = 0;
        CalendarReminderHelper.cancelMatchReminder(this, match.eId);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_ALARM_DEL, alarmItem);
    }

    /**
     * Applies a successful vote locally. teamAId is the team voted for, not necessarily match.aid,
     * and only like == 1 is handled.
     */
    private void onVoteSucceeded(final long teamAId, final long teamBId, final int like) {
        if (match == null || like != 1) {
            return;
        }
        // Both buttons lose their listeners so only one vote per visit is possible. Only the
        // chosen side's icon and count change, and then the bar is recomputed.
        if (teamAId == match.aid) {
            teamAVoteButton.setOnClickListener(null);
            teamBVoteButton.setOnClickListener(null);
            teamAVoteIcon.setImageResource(InfoDrawableIds.like_team_a_selected);
            teamALikeCount++;
            updateTeamALikeCount();
            updateLikeBarWidth();
        } else if (teamAId == match.bid) {
            teamAVoteButton.setOnClickListener(null);
            teamBVoteButton.setOnClickListener(null);
            teamBVoteIcon.setImageResource(InfoDrawableIds.like_team_b_selected);
            teamBLikeCount++;
            updateTeamBLikeCount();
            updateLikeBarWidth();
        }
        // likedTeam is set even when teamAId matches neither side. Later pages read it as
        // LIKE_TEAM_ID and likeTeamId.
        likedTeam = teamAId;
    }

    /**
     * Sends the vote with the voted team first and the other team second. onClick passes (aid,
     * bid) for the left button and (bid, aid) for the right.
     */
    private void vote(final long teamAId, final long teamBId, final int like) {
        BaseNetScene scene = new ScheduleLikeScene2(AccountMgr.getInstance().getCurrentSubGameId(), match.eId, match.mId, teamAId, teamBId, like);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                if (flag != 0 || errCode != 0) {
                    // This error code still shows a toast, using errMsg or a fixed message, and
                    // then falls through to the success path below so the UI shows the vote as
                    // cast. Any other failure is ignored without feedback.
                    if (errCode == -31015) {
                        TGTToast.showToast(ScheduleCourseDetailActivity.this, errMsg == null ? "你已经点过赞了" : errMsg);
                    } else {
                        return;
                    }
                }
                // The network callback hops to the UI thread before touching views and posting the
                // updated likedTeam.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onVoteSucceeded(teamAId, teamBId, like);
                        EventCenter.getInstance().postEventWithData(EventId.ON_GET_LEAGUE_LIKE_TEAM_INFO, likedTeam);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Runs on the UI thread. It fills match, description, playerUrl, the background URL and both
     * player lists, then chains into loadLikeInfo, which finally builds the tabs.
     */
    private void parseCourseInfo(JSONObject data) {
        if (data == null)
            return;

        JSONObject matchInfo = data.optJSONObject("info");
        description = data.optString("info");
        playerUrl = data.optString("player");
        if (matchInfo != null) {
            match = new ChartItem(matchInfo);
            // Example: when the intent passes schedule_type 3, match.leagueStatus is forced to 3.
            // When it passes 0, scheduleType takes whatever status the server reported.
            if (scheduleType > 0) {
                match.leagueStatus = scheduleType;
            } else {
                scheduleType = match.leagueStatus;
            }
        }
        backgroundIconUrl = data.optString("backgroudIcon");

        // "player" is expected to be an array of two arrays: index 0 holds team A's players and
        // index 1 holds team B's. Entries that fail to parse are skipped.
        JSONArray playerArray = data.optJSONArray("player");
        if (playerArray != null && playerArray.length() > 0) {
            teamAPlayers = new ArrayList(0);
            teamBPlayers = new ArrayList(0);
            if (playerArray.length() > 0) {
                JSONArray teamAArray = playerArray.optJSONArray(0);
                if (teamAArray != null && teamAArray.length() > 0) {
                    for (int i = 0; i < teamAArray.length(); i++) {
                        CoursePlayerInfo playerInfo = CoursePlayerInfo.parseInfo(teamAArray.optJSONObject(i), matchId);
                        if (playerInfo != null) {
                            teamAPlayers.add(playerInfo);
                        }
                    }
                }
                // A one-element array leaves teamBPlayers empty rather than null.
                if (playerArray.length() > 1) {
                    JSONArray teamBArray = playerArray.optJSONArray(1);
                    if (teamBArray != null && teamBArray.length() > 0) {
                        for (int i = 0; i < teamBArray.length(); i++) {
                            CoursePlayerInfo playerInfo = CoursePlayerInfo.parseInfo(teamBArray.optJSONObject(i), matchId);
                            if (playerInfo != null) {
                                teamBPlayers.add(playerInfo);
                            }
                        }
                    }
                }
            }
        }

        // Tabs are posted only after the like status is handled, so likedTeam and likedTeamId are
        // set before pages are created from them.
        loadLikeInfo(() -> {
            postMenuTags(data);
        });
    }

    /**
     * runOnUiThread makes the menu rebuild run on the main thread, even when this is called from a
     * network callback thread.
     */
    private void postMenuTags(final JSONObject data) {
        this.runOnUiThread(new MenuTagsUpdater(this, data));
    }

    /**
     * Configures the shared player to hide its logo and share option, then starts the given video
     * id from the beginning at "shd" quality. It does nothing when the layout has no player view.
     */
    private void playVideo(String videoId) {
        if (playerView == null) {
            return;
        }
        playerView.setHideLogo(true);
        playerView.setAdjustMargin(false);
        ConfigVideo configVideo = playerView.getConfig();
        if (configVideo != null) {
            configVideo.showShare = false;
        }
        playerView.setVideoId(videoId)
                .setVideoType(0)
                .setQuality("shd")
                .setSeekTo(0L);
        playerView.attachController();
        playerView.play();
    }

    @Override
    public void onBackPressed() {
        // When the fullscreen layout is present, Back only leaves fullscreen, and the activity
        // stays open.
        if (findViewById(BizInfoResourceIds.fullscreen_layout) != null) {
            if (playerView != null) {
                playerView.exitFullScreen();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Loads the background, team logos, names and scores from match. In non-subscribe mode it
     * chooses between the score and the vs image and starts the video. In subscribe mode those
     * views keep the state set by applyLayoutMode.
     */
    private void updateHeaderUi() {
        int gameId = AccountMgr.getInstance().getCurrentSubGameId();
        if (gameId == 20003) {
            ImageLoader.displayImage(backgroundIconUrl, backgroundImage, alternateImageOptions);
        } else {
            ImageLoader.displayImage(backgroundIconUrl, backgroundImage, defaultImageOptions);
        }

        if (match != null) {
            ImageLoader.loadImage(match.teamaLogo, teamALogo);
            teamAName.setText(match.teamaName);
            ImageLoader.loadImage(match.teambLogo, teamBLogo);
            teamBName.setText(match.teambName);
            teamAScore.setText(String.valueOf(match.teamaScore));
            teamBScore.setText(String.valueOf(match.teambScore));

            // Scores show when the remote switch isShowMatchScore is on, which is the default, and
            // only outside subscribe mode.
            if ((RDeliveryManager.isOnByKeyDefault("isShowMatchScore", true)) && !isSubscribeMode()) {
                scoreLayout.setVisibility(View.VISIBLE);
                teamAScore.setVisibility(View.VISIBLE);
                teamBScore.setVisibility(View.VISIBLE);
                vsImage.setVisibility(View.GONE);
            } else if (!isSubscribeMode()) {
                scoreLayout.setVisibility(View.GONE);
                vsImage.setVisibility(View.VISIBLE);
            }

            // An empty video time shows "0:0".
            videoTimeView.setText(TextUtils.isEmpty(match.videotime) ? "0:0" : match.videotime);

            // A non-empty vid starts playback right away, and the video entry stays visible for
            // replay. Subscribe mode never plays.
            if (!TextUtils.isEmpty(match.vid) && !isSubscribeMode()) {
                // 播放视频
                playVideo(match.vid);

                videoLayout.setVisibility(View.VISIBLE);
            } else {
                // 隐藏视频
                videoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the subscribe panel only in subscribe mode and only once match is known.
     */
    private void updateSubscribeState() {
        if (match == null || !isSubscribeMode()) {
            return;
        }
        // The label follows scheduleType as it was when the data arrived. Later toggles in onClick
        // set the text directly instead.
        if (scheduleType == 0) {
            subscribeButton.setText("订阅");
        } else {
            subscribeButton.setText("已订阅");
        }

        // stime is in seconds and is multiplied by 1000 for milliseconds. If formatting returns
        // empty, the raw leagueTime string is shown.
        String timePrefix = DateUtil.formatDate(1000L * match.stime, "MM月dd日");
        if (TextUtils.isEmpty(timePrefix)) {
            dateView.setText(match.leagueTime);
        } else {
            // Only the month's leading zero is removed: "03月05日" becomes "3月05日".
            if (timePrefix.startsWith("0")) {
                dateView.setText(timePrefix.substring(1));
            } else {
                dateView.setText(timePrefix);
            }
        }
        leagueTimeView.setText(match.leagueTime);

    }

    /**
     * Called by MenuTagsUpdater after menuInfos is refilled. It rebuilds the pages and tabs, then
     * redraws the header and the subscribe panel.
     */
    public void refreshView() {
        TLog.d(TAG, "updateView");
        pagerAdapter.notifyDataSetChanged();

        tabIndicator.notifyDataSetChanged();
        // With one menu the tab strip is hidden and the single page still shows. With none, the
        // empty view shows only its text.
        if (menuInfos == null || menuInfos.size() < 2) {
            tabIndicator.setVisibility(View.GONE);
            if (menuInfos == null || menuInfos.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(BizInfoResourceIds.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(BizInfoResourceIds.empty_text).setVisibility(View.VISIBLE);
                emptyView.findViewById(BizInfoResourceIds.empty_action).setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            tabIndicator.setVisibility(View.VISIBLE);
        }

        updateHeaderUi();

        updateSubscribeState();
    }

    /**
     * Binds all views and wires the click targets, the player callbacks and the pager. It must run
     * before applyLayoutMode and before any data arrives, because those use these fields.
     */
    private void initViews() {
        viewPager = (LeagueParentViewPager) findViewById(BizInfoResourceIds.league_view_pager);
        playerView = (PlayerView) findViewById(BizInfoResourceIds.player_view);
        if (playerView != null) {
            playerView.setAdjustMargin(true);
            playerView.setActivity(this);
            playerView.setCallback(playerListener);
        }
        coverImage = (ImageView) findViewById(BizInfoResourceIds.cover_image);
        playerContainer = findViewById(BizInfoResourceIds.player_container);

        teamALogo = (ImageView) findViewById(BizInfoResourceIds.team_a_logo);
        teamAName = (TextView) findViewById(BizInfoResourceIds.team_a_name);
        teamBLogo = (ImageView) findViewById(BizInfoResourceIds.team_b_logo);
        teamBName = (TextView) findViewById(BizInfoResourceIds.team_b_name);

        teamAScore = (TextView) findViewById(BizInfoResourceIds.team_a_score);
        teamBScore = (TextView) findViewById(BizInfoResourceIds.team_b_score);
        scoreLayout = findViewById(BizInfoResourceIds.score_layout);
        vsImage = (ImageView) findViewById(BizInfoResourceIds.vs_image);

        // The team areas open a team home page from onClick when the team has a user id.
        findViewById(BizInfoResourceIds.team_a_layout).setOnClickListener(this);
        findViewById(BizInfoResourceIds.team_b_layout).setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(BizInfoResourceIds.background_image);

        videoLayout = findViewById(BizInfoResourceIds.video_layout);
        videoLayout.setOnClickListener(this);
        videoTimeView = (TextView) findViewById(BizInfoResourceIds.video_time);

        headerView = findViewById(BizInfoResourceIds.header_view);

        tabIndicator = (CenterTabPageIndicator) findViewById(BizInfoResourceIds.tab_indicator);
        tabIndicator.setTabLayout(InfoLayoutIds.center_tab_item);
        // The adapter starts empty because menuInfos is empty. The indicator is bound after the
        // adapter is set on the pager.
        pagerAdapter = new CourseDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Both a page change and tapping the current tab report the tab through reportTabSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("CAN_TEST", "onPageSelected position:" + position);
                reportTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabIndicator.setOnTabReselectedListener(new CenterTabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int i) {
                Log.d("CAN_TEST", "onTabReselected position:" + i);
                reportTabSelected(i);
            }
        });

        teamAVoteIcon = findViewById(BizInfoResourceIds.team_a_vote_icon);
        teamBVoteIcon = findViewById(BizInfoResourceIds.team_b_vote_icon);
        teamAVoteButton = findViewById(BizInfoResourceIds.team_a_vote_button);
        teamAVoteButton.setOnClickListener(this);
        teamBVoteButton = findViewById(BizInfoResourceIds.team_b_vote_button);
        teamBVoteButton.setOnClickListener(this);

        teamALikeCountView = findViewById(BizInfoResourceIds.team_a_like_count);
        teamBLikeCountView = findViewById(BizInfoResourceIds.team_b_like_count);
        teamALikeCountAlt = findViewById(BizInfoResourceIds.team_a_like_count_alt);
        teamBLikeCountAlt = findViewById(BizInfoResourceIds.team_b_like_count_alt);
        likeBarContainer = findViewById(BizInfoResourceIds.like_bar_container);
        likeBarFill = findViewById(BizInfoResourceIds.like_bar_fill);
        likeBarSpacer = findViewById(BizInfoResourceIds.like_bar_spacer);

        voteLayout = findViewById(BizInfoResourceIds.vote_layout);

        subscribeButton = findViewById(BizInfoResourceIds.subscribe_button);
        subscribeButton.setOnClickListener(this);

        dateView = findViewById(BizInfoResourceIds.date_text);
        leagueTimeView = findViewById(BizInfoResourceIds.league_time_text);

        emptyView = findViewById(BizInfoResourceIds.empty_view);
    }

    /**
     * The match id defaults to 0 when missing. Any given title is shown at once, before the data
     * loads.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        matchId = intent.getLongExtra("schedule_mid", 0);
        title = intent.getStringExtra("schedule_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // start() stores the type as a long, so it is read as a long and narrowed. The same 0-or-3
        // test as isSubscribeMode chooses which event is reported.
        scheduleType = (int) intent.getLongExtra("schedule_type", 0);
        if (scheduleType == 0 || scheduleType == 3) {
            GameStat.reportEventInverted("25014", "700");
        } else {
            GameStat.reportEventInverted("25016", "700");
        }
    }

    /**
     * Fetches like counts and the liked team for match, then runs runnable. When match is null,
     * runnable runs at once on the caller's thread.
     */
    private void loadLikeInfo(Runnable runnable) {
        if (match == null) {
            runnable.run();
            return;
        }
        BaseNetScene scene = new ScheduleLikeStatusScene(AccountMgr.getInstance().getCurrentSubGameId(), match.eId, match.mId, match.aid, match.bid);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                if (flag != 0 || errCode != 0) {
                    return;
                }
                if (responseData == null) {
                    return;
                }

                // A failed request, a missing response or a missing "data" object returns without
                // running runnable, so the tabs are not built in those cases.
                JSONObject dataObj = responseData.optJSONObject("data");
                if (dataObj != null) {
                    long aTeamLike = dataObj.optLong("aTeamLike");
                    long bTeamLike = dataObj.optLong("bTeamLike");
                    // Both ids are assigned on the callback thread before the UI update is posted.
                    // likedTeam drives the vote icons, and likedTeamId is passed to the player
                    // data page.
                    likedTeam = dataObj.optLong("likedTeam");
                    likedTeamId = dataObj.optLong("likedTeamid");
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLikeState(aTeamLike, bTeamLike, likedTeam);

                            EventCenter.getInstance().postEventWithData(EventId.ON_GET_LEAGUE_LIKE_TEAM_INFO, likedTeam);
                        }
                    });
                    // This runs on the callback thread. postMenuTags then moves the tab rebuild
                    // onto the UI thread.
                    runnable.run();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Requests the detail for matchId. On success the "data" object, which may be null, is parsed
     * on the UI thread. Failures are dropped and the screen keeps its empty state.
     */
    private void requestCourseInfo() {
        ScheduleDetailScene scene = new ScheduleDetailScene(AccountMgr.getInstance().getCurrentSubGameId(), String.valueOf(matchId));
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                if (flag != 0 || errCode != 0) {
                    return;
                }
                if (responseData == null) {
                    return;
                }

                final JSONObject dataObj = responseData.optJSONObject("data");
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseCourseInfo(dataObj);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Runs right after the detail request is sent and depends only on scheduleType from the
     * intent. It fixes which header variant and which like count views are visible.
     */
    private void applyLayoutMode() {
        if (isSubscribeMode()) {
            // The player container is set to 233dp high in subscribe mode.
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) this.playerContainer.getLayoutParams();
            playerParams.height = DensityUtils.dpToPx(ScheduleCourseDetailActivity.this, 233.0F);
            this.playerContainer.setLayoutParams(playerParams);
            this.videoLayout.setVisibility(View.GONE);
            this.scoreLayout.setVisibility(View.GONE);
            this.voteLayout.setVisibility(View.VISIBLE);
            this.subscribeButton.setVisibility(View.VISIBLE);
            this.subscribeButton.setSelected(true);
            this.teamALikeCountAlt.setVisibility(View.GONE);
            this.teamBLikeCountAlt.setVisibility(View.GONE);
            this.teamALikeCountView.setVisibility(View.VISIBLE);
            this.teamBLikeCountView.setVisibility(View.VISIBLE);
            this.teamAVoteIcon.setVisibility(View.VISIBLE);
            this.teamBVoteIcon.setVisibility(View.VISIBLE);
        } else {
            this.teamALikeCountAlt.setVisibility(View.VISIBLE);
            this.teamBLikeCountAlt.setVisibility(View.VISIBLE);
            this.teamALikeCountView.setVisibility(View.GONE);
            this.teamBLikeCountView.setVisibility(View.GONE);
            this.teamAVoteIcon.setVisibility(View.GONE);
            this.teamBVoteIcon.setVisibility(View.GONE);
        }

        // The show_subscribe boolean resource can hide the subscribe button in either mode. It is
        // applied last so it wins over the line above.
        if (!ScheduleCourseDetailActivity.this.getResources().getBoolean(InfoColorIds.show_subscribe)) {
            this.subscribeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activity_schedule_course_detail);

        // Order matters: the intent must be read before views are bound and the request is sent,
        // and applyLayoutMode needs both scheduleType and the bound views.
        readIntentExtras();

        initViews();

        requestCourseInfo();

        applyLayoutMode();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released before the activity is torn down.
        if (playerView != null) {
            playerView.stopPlayer();
            playerView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when it was playing or paused, so a player that never started
        // is not touched.
        if (playerView != null && (playerView.isPlaying() || playerView.isPaused())) {
            playerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player stops whenever the activity leaves the screen. Returning resumes it only if
        // its state still reports playing or paused.
        if (playerView != null && (playerView.isPlaying() || playerView.isPaused())) {
            playerView.stopPlayer();
        }
    }

    /**
     * eventId is stored as the match id read by readIntentExtras, and scheduleType2 becomes the
     * layout mode. A null context does nothing.
     */
    public static void start(Context context, long eventId, String title, int scheduleType2) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScheduleCourseDetailActivity.class);
        intent.putExtra("schedule_mid", eventId);
        intent.putExtra("schedule_title", title);
        intent.putExtra("schedule_type", (long) scheduleType2);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // for the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both the main and the alternate count views get the same text. applyLayoutMode decides which
     * one is visible.
     */
    private void updateTeamALikeCount() {
        String count = formatCount(teamALikeCount);
        teamALikeCountView.setText(count);
        teamALikeCountAlt.setText(count);
    }

    private void updateTeamBLikeCount() {
        String count = formatCount(teamBLikeCount);
        teamBLikeCountView.setText(count);
        teamBLikeCountAlt.setText(count);
    }

    /**
     * Applies the server like status: it sets the counts and the bar, then the vote icons. It is
     * called only from loadLikeInfo, which runs only with a non-null match.
     */
    private void updateLikeState(long aCount, long bCount, long likeTeam) {
        teamALikeCount = aCount;
        teamBLikeCount = bCount;
        updateTeamALikeCount();
        updateTeamBLikeCount();
        updateLikeBarWidth();
        /** 更新点赞状态 */
        if (likeTeam == match.aid) {
            // An existing vote marks the chosen side selected and the other disabled, and removes
            // both listeners.
            teamAVoteIcon.setImageResource(InfoDrawableIds.like_team_a_selected);
            teamAVoteButton.setOnClickListener(null);
            teamBVoteIcon.setImageResource(InfoDrawableIds.like_team_b_disabled);
            teamBVoteButton.setOnClickListener(null);
        } else if (likeTeam == match.bid) {
            teamAVoteIcon.setImageResource(InfoDrawableIds.like_team_a_disabled);
            teamAVoteButton.setOnClickListener(null);
            teamBVoteIcon.setImageResource(InfoDrawableIds.like_team_b_selected);
            teamBVoteButton.setOnClickListener(null);
        } else {
            // When likeTeam is neither team, for example 0, both buttons become clickable.
            teamAVoteButton.setOnClickListener(this);
            teamBVoteButton.setOnClickListener(this);
        }
    }

    /**
     * Counts above 10000 are shown in units of 10000 with one decimal: 12345 gives "1.2W" and
     * 10000 stays "10000".
     */
    private String formatCount(long count) {
        String ret = String.valueOf(count);
        if (count > 10000) {
            ret = String.format("%.1fW", count / 10000.0);
        }
        return ret;
    }

    /**
     * Positions past the end of menuInfos are ignored. Only menutype 1 tabs send a report.
     */
    private void reportTabSelected(int position) {
        if (menuInfos == null || menuInfos.size() <= position) {
            return;
        }

        CourseDetailMenuInfo info = menuInfos.get(position);
        if (info != null && info.menutype == 1) {
            GameStat.reportEventWithProperties(
                    "10",
                    "22534",
                    null);
        }
    }

    /**
     * Creates a calendar reminder at match start and records it as an AlarmItem with type 1, keyed
     * by mId, unless one already exists. leagueStatus becomes 3 either way, which onClick checks.
     */
    private void addAlarm() {
        if (match == null) {
            return;
        }
        AlarmItem alarmItem = AlarmStorage.getInstance().getAlarmItem(1, match.mId);
        if (alarmItem != null) {
            TLog.d(TAG, "Alarm already exist.");
        } else {
            String description = getResources().getString(StringIds.match_alarm_title);
            // The default title and message come from string resources, with the two team names
            // filled into the message.
            String message = getResources().getString(StringIds.match_alarm_content, match.teamaName, match.teambName);
            // Under this GameManager check, fixed text built from the league name, team names and
            // league time replaces both strings.
            if (GameManager.isCFIP()) {
                description = "掌上穿越火线" + match.leagueName + match.teamaName + " vs " + match.teambName;
                message = "你预定的掌火赛事即将在" + match.leagueTime + "开始";
            }

            // The AlarmItem is stored only when the reminder call returns a positive id. Without
            // it, removeAlarm cannot find the alarm later.
            long calId = CalendarReminderHelper.addMatchReminder(this, description, message, 1000L * match.stime, match.eId);
            if (calId > 0) {
                AlarmItem item = new AlarmItem();
                item.f_alarmId = calId;
                item.f_alarmType = 1;
                item.f_linkId = match.mId;
                AlarmStorage.getInstance().addOrUpdate(item);
            }
        }
        match.leagueStatus = 3;
    }

    /**
     * Handles the click targets registered in initViews and applyLayoutMode. Every match-dependent
     * action is skipped while match is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == BizInfoResourceIds.title_bar_back) {
            // 不处理
        } else if (id == BizInfoResourceIds.video_layout) {
            // Replays from the start, hides the player container and shows the player view.
            playerView.playFromStart();
            playerContainer.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        } else if (id == BizInfoResourceIds.team_a_layout) {
            if (match != null && match.teamauserid != 0) {
                HomePageRouter.startHomePage(this, match.teamauserid);
            }
        } else if (id == BizInfoResourceIds.team_b_layout) {
            if (match != null && match.teambuserid != 0) {
                HomePageRouter.startHomePage(this, match.teambuserid);
            }
        } else if (id == BizInfoResourceIds.team_a_vote_button) {
            // Voting is refused while leagueStatus is 2.
            if (match != null && match.leagueStatus != 2) {
                vote(match.aid, match.bid, 1);
            }
        } else if (id == BizInfoResourceIds.team_b_vote_button) {
            if (match != null && match.leagueStatus != 2) {
                vote(match.bid, match.aid, 1);
            }
        } else if (id == BizInfoResourceIds.subscribe_button) {
            if (match == null) {
                return;
            }
            // Status 3 unsubscribes and status 0 subscribes, each after calendar permission is
            // granted. Any other status does nothing, and a denied permission changes nothing.
            if (match.leagueStatus == 3) {
                GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        removeAlarm();

                        // The label changes only when removeAlarm really reset the status. When no
                        // stored alarm was found, it stays as it was.
                        if (match.leagueStatus == 0) {
                            subscribeButton.setText("订阅");
                        }
                    }

                    @Override
                    public void onDeny(boolean permanent) {
                    }
                });
            } else if (match.leagueStatus == 0) {
                GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        addAlarm();

                        // addAlarm always sets the status to 3, so the label turns to subscribed
                        // even when the reminder could not be created.
                        if (match.leagueStatus == 3) {
                            subscribeButton.setText("已订阅");
                        }
                    }

                    @Override
                    public void onDeny(boolean permanent) {
                    }
                });
            }
        }
    }

    /**
     * Subscribe mode covers scheduleType 0 and 3 only.
     */
    private boolean isSubscribeMode() {
        return scheduleType == 0 || scheduleType == 3 ;
    }
}
