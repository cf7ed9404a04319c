/*
 * Runs a live-video group chat screen: a player on top and a tab pager below, with tabs taken from
 * a menu list the server sends. onCreateView reads the group and role ids from the activity
 * intent, builds the views, wires the player to a NextVideoLoader and calls requestLiveInfo. The
 * response callback saves the contact and session, fills menuList, sets up the player, and either
 * plays the source directly or hands a play URL to the loader. League info comes from
 * LeagueInfoLoader, on events or when a current match is reported. It swaps league-only tabs
 * between real entries and hidden placeholders, appends match parameters to tab URLs and pushes
 * match data to child pages. The static joinLiveChat/startChatRoom pair opens ChatActivity with
 * the intent extras that onCreateView later reads.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFix;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.netscene.LiveGroupInfoScene2;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.share.compat.ShareCompat;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.utils.LinkHelper;
import com.tencent.gamehelper.video.CloseListener;
import com.tencent.gamehelper.video.NextVideoLoader;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.UrlReadyListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.im.IMClient;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host forwards key events, back presses, floating mode and restart through the
 * LifecycleKeyHandler methods below.
 */
public class LiveChatFragment extends BaseFragment implements LifecycleKeyHandler, View.OnClickListener {

    /**
     * Created once in onCreateView and returned by the adapter for every type-9 menu entry, so the
     * chat tab always shows this same instance.
     */
    private PageChatFragment chatFragment;
    private ViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;
    private LivePagerAdapter pagerAdapter;
    private PlayerView playerView;
    /**
     * Both ids come from the activity intent and are -1 when the extra is missing.
     */
    private long groupId;
    private long roleId;
    /**
     * Filled from the live-info response and sent only in the share bundle built by the player's
     * close listener.
     */
    private int gameId;
    /**
     * Only does work when the response has playMode 1; it also reacts to player stop, completion
     * and retry.
     */
    private NextVideoLoader playController;
    /**
     * Set by the adapter when it builds the type-16 and type-17 pages, so they stay null until
     * those pages exist.
     */
    private Fragment momentFragment;
    private Fragment upToWallFragment;
    /**
     * URL of the type-17 entry after the league parameters are appended. reloadLeagueInfo clears
     * it for each new match.
     */
    private String upToWallUrl;
    /**
     * Tab order follows list order. A response replaces the whole list, and replaceMenuItem swaps
     * single entries in place when league info appears or disappears.
     */
    private List menuList = new ArrayList();
    private GameDownloadInfo downloadItem;
    /**
     * Set to false once a download item has been shown and its exposure reported, and onResume
     * then reports again. It returns to true when no item comes back.
     */
    private boolean downloadLoaded = true;
    private long imageGroupId;
    /**
     * Id of the match whose data was last pushed to the child pages. 0 means none, so the next
     * league info always counts as a new match.
     */
    private long preMatchId;
    private GameItem currentGame;

    /**
     * Null means no league is active, and the league-only tabs are then held as placeholders with
     * negative types.
     */
    private LeagueInfoLoader.LeagueInfo leagueInfo;
    /**
     * Start of the current league-watching interval in milliseconds; 0 means no interval is being
     * timed.
     */
    private long watchStartTime;
    /**
     * Maps "leagueId_buttonId_type" to MenuInfo and holds both each real entry and its
     * placeholder, so toggling league state puts the same objects back. For example, leagueId 3
     * and buttonId 2 give "3_2_17" for the real entry and "3_2_-2" for its placeholder.
     */
    private final HashMap menuInfoCache = new HashMap<>();
    /**
     * Read only in playMode 1. A nonzero value makes a player stop trigger a playlist reload.
     */
    private long syncTime;

    private CommonDownLoadView downloadView;

    /**
     * For type 17 and type 19 entries, sets mId, eId and likeTeamId in the entry's URL when league
     * info is present. The result is written back into the MenuInfo, which is also the instance
     * held in menuInfoCache.
     */
    private void appendLeagueParams(int pos) {
        // Out-of-range positions are ignored, so callers may pass any index.
        if (menuList != null && menuList.size() > pos) {
            MenuInfo menuInfo = (MenuInfo) menuList.get(pos);
            if (menuInfo.type == 17 || menuInfo.type == 19) {
                if (leagueInfo != null && !TextUtils.isEmpty(menuInfo.info)) {
                    try {
                        Uri infoUri = Uri.parse(menuInfo.info);
                        infoUri = LinkHelper.appendOrReplaceQueryParam(infoUri, "mId", String.valueOf(leagueInfo.getMId()));
                        infoUri = LinkHelper.appendOrReplaceQueryParam(infoUri, "eId", String.valueOf(leagueInfo.getEId()));
                        infoUri = LinkHelper.appendOrReplaceQueryParam(infoUri, "likeTeamId", String.valueOf(leagueInfo.getLikedTeam()));
                        Log.d("LEAGUE_TEST", "url: " + menuInfo.info);
                        // Because the entry itself is changed, a page the adapter builds
                        // afterwards from this MenuInfo sees the URL with the parameters.
                        menuInfo.info = infoUri.toString();
                        if (menuInfo.type == 17) {
                            // Only the type-17 URL is kept, because onLeagueInfoChanged pushes it
                            // to the up-to-wall page.
                            upToWallUrl = menuInfo.info;
                        }
                        Log.d("LEAGUE_TEST", "after append url: " + menuInfo.info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("LEAGUE_TEST", "append param failed " + e.getMessage());
                    }
                } else {
                    Log.d("LEAGUE_TEST", "mLeagueInfo: " + leagueInfo + " url:" + menuInfo.info);
                }
            }
        }
    }

    /**
     * Called when league info goes away. Zeroing preMatchId makes the next league info count as a
     * new match, and the chat and moment pages get null data.
     */
    private void resetWatchState() {
        preMatchId = 0;
        if (chatFragment != null) {
            chatFragment.onLeagueInfoChanged(null);
        }
        if (momentFragment instanceof BaseFragment) {
            ((BaseFragment) momentFragment).onDataChanged(null);
        }
    }

    /**
     * Map entry point. "groupId2" becomes imageGroupId, and the context and intent are taken from
     * the map as they are.
     */
    public static void createLiveVideoChat(Map map) {
        joinLiveChat((Context) map.get("context"),
                (Intent) map.get("intent"),
                MapUtils.getLong(map, "groupId"),
                MapUtils.getLong(map, "groupId2"),
                MapUtils.getLong(map, "roleId"),
                MapUtils.getString(map, "groupOnlineNum"));
    }

    /**
     * Shows progress when the context is a BaseActivity, sends a message to the group through the
     * IM client, and then opens the chat room from both onError and onSuccess. The room therefore
     * opens whatever the IM result is, always after the progress dialog is hidden.
     */
    public static void joinLiveChat(Context context, final Intent intent, final long groupId, final long imageGroupId, final long roleId, final String onlineNum) {
        if (null != context && context instanceof BaseActivity) {
            ((BaseActivity)context).showProgress("正在加入直播群");
        }
        IMClient.getInstance().sendMessage(groupId + "", "", new V2TIMCallback() {

            @Override
            public void onError(int code, String desc) {
                if (null != context && context instanceof BaseActivity) {
                    ((BaseActivity)context).hideProgress();
                }
                startChatRoom(context, intent, groupId, imageGroupId, roleId, onlineNum);
            }

            @Override
            public void onSuccess() {
                if (null != context && context instanceof BaseActivity) {
                    ((BaseActivity)context).hideProgress();
                }
                startChatRoom(context, intent, groupId, imageGroupId, roleId, onlineNum);
            }
        });
    }

    private String buildMenuKey(MenuInfo info) {
        return buildMenuKeyWithType(info, info.type);
    }

    /**
     * The key joins three parts with underscores. Passing a type other than info.type gives the
     * key of another form of the same button, which is how replaceMenuItem finds placeholders.
     */
    private String buildMenuKeyWithType(MenuInfo info, int menuType) {
        String key = info.leagueId + "_" + info.buttonId + "_" + menuType;
        return key;
    }

    /**
     * 注册事件
     * */
    private void registerEventListeners() {
        // Registration is tied to this fragment as owner, and all three events go through
        // handleEvent.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_LIVE_PLAY_INFO_CHANGE,
                        EventId.ON_LIVE_LEAGUE_INFO_MOD,
                        EventId.ON_UP_TO_WALL_CLICK
                ).addEventIdHandler((eventId, _object) -> handleEvent((EventId) eventId, _object));
    }

    /**
     * Must run after playerView and chatFragment are assigned, because the callbacks use both
     * without null checks.
     */
    private void initPlayerCallbacks() {
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {
                chatFragment.hideInput();
            }

            @Override
            public void onPause2() {
                chatFragment.showChatList();
            }

            @Override
            public void onStop2() {
                // A playlist reload happens only in playMode 1 with a nonzero syncTime from the
                // response.
                if (null != playController && syncTime != 0) {
                    playController.reloadPlaylist();
                }
            }

            @Override
            public void onCompletion() {
                if (playController != null) {
                    playController.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onSeek() {

            }

            @Override
            public void onRetry() {
                if (null != playController) {
                    playController.cancelRetry();
                }
            }
        });
        // Text the player produces for danmaku is sent as a chat message through the chat page,
        // with the arguments fixed to null and 1.
        playerView.setDanmakuSender(new UrlReadyListener() {
            @Override
            public void onUrlReady(String values) {
                chatFragment.sendMessage(values, null, 1);
            }
        });
        // When this listener fires, it opens a share sheet for the live group using the cached
        // contact. Nothing happens if the contact isn't cached.
        playerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
                Contact contact = ContactManager.getInstance().getContact(groupId);
                if (null != contact) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");

                    bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
                    bundle.putString("groupOnlineNum", contact.f_friendGroupCountStr);
                    bundle.putString("groupGameId", NumberUtil.integerToString(gameId));
                    bundle.putString("SHARE_ACTION_SOURSE", "shareLiveVideo");
                    ShareCompat.share(LiveChatFragment.this.getActivity(), contact.f_title, "", "live", contact.f_imageAddr, bundle, roleId);
                }
            }
        });
    }

    /**
     * Sends the group info request with priority. The callback may run off the main thread, so
     * view work is posted to the UI thread, while contact, session and storage work runs in place.
     */
    private void requestLiveInfo() {
        BaseNetScene groupGameScene = new LiveGroupInfoScene2(groupId);
        groupGameScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errString, JSONObject responses, Object extData) {
                // A failed request never reaches the parsing below. Code -30175 opens
                // KickOutUserActivity with the reason from the response and closes this screen,
                // code -30191 only closes it, and every failure shows errString when there is one.
                if (flag != 0 || errCode != 0 || responses == null) {
                    if (errCode == -30175 && responses != null) {
                        JSONObject data = responses.optJSONObject("data");
                        Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
                        intent.putExtra("punish_reason", data.optString("kickOutReason"));
                        intent.putExtra("GROUP_ID", groupId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if (errCode == -30191 && responses != null) {
                        getActivity().finish();
                    }

                    if (!TextUtils.isEmpty(errString)) {
                        TGTToast.showToast(errString);
                    }
                    return;
                }

                if (null != responses) {
                    JSONObject data = responses.optJSONObject("data");
                    if (null != data) {
                        gameId = data.optInt("gameId");
                        final String currentMatch = data.optString("currentMatch");
                        int value = data.optInt("createSession", 0);
                        // Stores true under a key per group unless the response's createSession is
                        // exactly 1; a missing field counts as 0 and so stores true.
                        MmkvPrefs.getDefault().putBooleanSync("NOT_CREATE_SESSION_10_" + groupId, value != 1);
                        final String eId = data.optString("eId");
                        // A non-empty eId is copied on the main thread into both the activity
                        // intent and this fragment's arguments under "sta_eId".
                        if (!TextUtils.isEmpty(eId)) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && getActivity().getIntent() != null) {
                                        getActivity().getIntent().putExtra("sta_eId", eId);
                                    }
                                    LinkHelper.ensureArguments(LiveChatFragment.this).putString("sta_eId", eId);
                                }
                            });
                        }
                        // Fields from the response replace the parsed contact's vid, title and
                        // image before it is written to storage. The share flow and the player
                        // header later read that contact.
                        final Contact contact = Contact.parseGroupContact(data);
                        if (null != contact) {
                            contact.f_vid = data.optString("vid");
                            contact.f_title = data.optString("sTitle");
                            contact.f_imageAddr = data.optString("sImageAddr");
                            ContactStorage.getInstance().addOrUpdate(contact);
                            int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(groupId);
                            // 不是聊天群
                            Session session = null;
                            // A group type that is missing (0 or less) or not a chat group uses a
                            // type-0 session keyed by roleId. A chat group uses a type-10 session
                            // keyed by the current game id.
                            if (groupType <= 0 || !RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
                                session = SessionMgr.getInstance().getSession(0, groupId, roleId);
                            } else {
                                session = SessionMgr.getInstance().getSession(10, groupId, currentGame.f_gameId);
                            }
                            if (null != session) {
                                session.f_roleName = contact.f_roleName;
                                SessionStorage.getInstance().update(session);
                            }
                            String videoMenuList = data.optString("videoMenuList");
                            final int showIGroup = data.optInt("showIGroup", 0);
                            final List list = parseMenuList(videoMenuList);
                            // An empty or unparseable menu falls back to one chat entry (type 9,
                            // buttonId 1), so the pager always has at least one page.
                            if (list.size() == 0) {
                                MenuInfo info = new MenuInfo();
                                info.buttonId = 1;
                                info.type = 9;
                                list.add(info);
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list and its cache entries are stored before the
                                        // view check, so league refreshes still see the menu if
                                        // the view is already gone.
                                        menuList = list;
                                        for (MenuInfo menuInfo : (List<MenuInfo>) menuList) {
                                            menuInfoCache.put(buildMenuKey(menuInfo), menuInfo);
                                        }
                                        if (getView() == null) {
                                            return;
                                        }
                                        // A non-empty currentMatch starts a league info load,
                                        // which later swaps the league-only tabs in.
                                        if (!TextUtils.isEmpty(currentMatch)){
                                            reloadLeagueInfo(null);
                                        }

                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                                        // With only the chat tab, the tab indicator is hidden and
                                        // the info view shown in its place. The pager is anchored
                                        // below whichever of the two is visible, and the new BELOW
                                        // rule replaces the earlier one.
                                        if (menuList.size() == 1 && ((MenuInfo) menuList.get(0)).type == 9) {// 只有聊天
                                            getView().findViewById(R.id.my_rs_info_view).setVisibility(View.VISIBLE);
                                            getView().findViewById(R.id.viewpager_indicator).setVisibility(View.GONE);
                                            params.addRule(RelativeLayout.BELOW, R.id.my_rs_info_view);
                                        } else {
                                            getView().findViewById(R.id.my_rs_info_view).setVisibility(View.GONE);
                                            getView().findViewById(R.id.viewpager_indicator).setVisibility(View.VISIBLE);
                                            params.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator);
                                        }
                                        viewPager.setLayoutParams(params);
                                        refreshMenuVisibility();
                                        tabIndicator.notifyDataSetChanged();
                                        playerView.setGroupId(groupId).setTotalCount(contact.f_friendGroupCountStr)
                                                .setTitle(contact.f_title)
                                                .setShowIGroup(showIGroup)
                                                .setImageGroupId(imageGroupId);
                                    }
                                });
                            }
                            // Unless playMode is 1, the response itself carries the play info and
                            // playback starts at once. The early return below leaves only this
                            // callback, and the menu update has already been posted.
                            final int playMode = data.optInt("playMode", 0);
                            if (playMode != 1) {
                                final PlayInfo info = NextVideoLoader.parsePlayInfo(data);
                                if (null == info) {
                                    showToast("获取视频源出错！");
                                    return;
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerView.setSource(info.source).setUpdateUrl(info.updateUrl).setPlayUrl(info.playUrl)
                                                    .setVideoId(info.vId);
                                            playerView.playFromStart();
                                        }
                                    });
                                }
                            } else {
                                String playUrl = data.optString("playUrl");
                                // syncTime must be set before initialize, because onStop2 checks
                                // it to decide whether to reload the playlist.
                                syncTime = StringUtil.getJsonLongOrZero(data, "syncTime");
                                playController.initialize(playUrl);
                            }
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(groupGameScene);
    }

    /**
     * The adapter uses the child fragment manager, and an offscreen limit of 5 keeps up to five
     * pages alive on each side. refreshMenuVisibility returns early here because menuList is still
     * empty.
     */
    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.live_pager);
        tabIndicator = (CenterTabPageIndicator) view.findViewById(R.id.viewpager_indicator);
        tabIndicator.setTabStyle(R.anim.viewpager_indicator_b);
        pagerAdapter = new LivePagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        refreshMenuVisibility();
    }

    /*
     * 聊天tab是否被选中
     * */
    private boolean isChatTabShowing() {
        if (chatFragment != null) {
            // 验证是否是聊天项
            if (null != menuList && menuList.size() > 0) {
                int index = viewPager.getCurrentItem();
                MenuInfo info = (MenuInfo) menuList.get(index);
                if (info.type == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isChatTabShowing()) {
            return chatFragment.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void setFloatingMode(boolean floating) {
        if (chatFragment != null) {
            chatFragment.setFloatingMode(floating);
        }
    }

    /**
     * A full-screen container in the view means the player is full screen, so the press leaves
     * full screen and is consumed. Otherwise the chat page decides if its tab is showing.
     */
    @Override
    public boolean onBackPressed() {
        if (null != getView() && null != getView().findViewById(R.id.full_screen_container)) {
            playerView.exitFullScreen();
            return true;
        }
        if (isChatTabShowing()) {
            return chatFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_live_chat, null);
        registerEventListeners();
        chatFragment = new PageChatFragment();
        initViews(view);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();

        Intent intent = getActivity().getIntent();
        final long imageGroupId = intent.getLongExtra("imageGroupId", 0);
        this.imageGroupId = imageGroupId;
        groupId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        String groupOnline = intent.getStringExtra("groupOnlineNum");

        playerView = (PlayerView) view.findViewById(R.id.live_player_view);
        downloadView = view.findViewById(R.id.my_downloadButton);
        // Asks for download info for scene "701" keyed by groupId and shows only the first item
        // returned.
        GameDownloadManager.getInstance().requestGameDownloadInfoForScene("701", "" + groupId, new GameDownloadManager.LoadCallback() {
            @Override
            public void onGameDownloadInfoLoaded(List gameDownloadInfos) {
                if (gameDownloadInfos != null && gameDownloadInfos.size() > 0) {
                    downloadItem = (GameDownloadInfo) gameDownloadInfos.get(0);
                    if (downloadItem != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadView.updateView(downloadItem, GameDownloadManager.createButtonListener(downloadItem, "701"));
                                // The first load reports one exposure. Clearing the flag lets each
                                // later onResume report again while an item is shown.
                                if (downloadLoaded) {
                                    downloadLoaded = false;
                                    reportDownloadExposure("loadData");
                                }
                            }
                        });
                    }
                } else {
                    downloadItem = null;
                    downloadLoaded = true;
                }
            }
        });
        playerView.setAdjustMargin(true);
        playerView.setActivity(getActivity());
        playerView.setTotalCount(groupOnline);
        initPlayerCallbacks();
        playerView.attachController();
        playController = new NextVideoLoader(playerView, groupId);
        requestLiveInfo();
        // Reports a stats event with the group id as "videoid", adding "liveLinkPlat" only when
        // the intent carries it.
        Properties properties = new Properties();
        properties.put("videoid", groupId);
        String showLinkPlat = intent.getStringExtra("liveLinkPlat");
        if (showLinkPlat != null) {
            properties.put("liveLinkPlat", showLinkPlat);
        }
        GameStat.reportEventWithProperties("540", "22672", properties);
        return view;
    }

    /**
     * Returns Unit for the handler lambda. A String payload is passed on as the reload reason,
     * which onLeagueInfoChanged checks for "matchScoreChange".
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_LIVE_PLAY_INFO_CHANGE:
                if (playController != null) {
                    playController.reloadPlaylist();
                }
                break;
            case ON_LIVE_LEAGUE_INFO_MOD:
                if (payload instanceof String) {
                    reloadLeagueInfo((String) payload);
                } else {
                    reloadLeagueInfo(null);
                }
                break;
            case ON_UP_TO_WALL_CLICK:
                selectUpToWallTab();
                break;
            default:
                break;
        }
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the keep-screen-on flag that onViewCreated added, and releases the player with
        // the view.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.playerView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.pause();
        // Ends and reports the current watch interval. onResume starts a new one only while league
        // info is present.
        reportWatchTime();
    }

    @Override
    public void onRestart() {
        // Called by the host, not by the fragment framework, to resume playback.
        playerView.resumePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.resume();
        if (!downloadLoaded) {
            reportDownloadExposure("onResume");
        }
        if (leagueInfo != null) {
            // Restarts the watch timer after a pause, but only while a league is active.
            watchStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.stopPlayer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on while the view exists, until onDestroyView clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar actionBar = ((BaseActivity)(getActivity())).getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        chatFragment.setShowAvatar(true);
    }

    /**
     * Work is posted to the main handler and does nothing if no handler is available. Both the
     * role-ship and contact records must initialize before ChatActivity opens with the extras
     * onCreateView reads. Only a contact failure shows a toast; a role failure alone fails
     * silently.
     */
    private static void startChatRoom(Context context, Intent intent, final long groupId, final long imageGroupId, final long roleId, final String onlineNum) {
        final Handler handler = MainThreadHandler.getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean chatRoleRst = RoleFriendShipManager.getInstance().initLiveChatRoomShip(roleId, groupId, ChatEntryHelper.INSTANCE.needsRole());
                    boolean chatGroupRst = ContactManager.getInstance().initLiveChatRoomContact(groupId, imageGroupId);
                    if (chatRoleRst && chatGroupRst) {
                        intent.setClass(context, ChatActivity.class);
                        intent.putExtra("KEY_CHAT_SCENES", "LIVE_VIDEO_CHAT_SCENES");
                        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
                        intent.putExtra("imageGroupId", imageGroupId);
                        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
                        intent.putExtra("groupOnlineNum", onlineNum);
                        context.startActivity(intent);
                    } else {
                        if (!chatGroupRst) {
                            TGTToast.showToast(context, "视频直播初始化失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示上墙
     * */
    private void selectUpToWallTab() {
        // Selects the first type-17 tab. While that entry is hidden as a type -2 placeholder no
        // tab matches, so the call does nothing.
        if (viewPager == null || viewPager.getAdapter() == null || menuList == null || menuList.size() == 0) {
            return;
        }
        // 找到上墙所显示的tab
        int pos = -1;
        for (int i = 0; i < menuList.size(); i++) {
            MenuInfo menuInfo = (MenuInfo) menuList.get(i);
            if (menuInfo != null && menuInfo.type == 17) {
                pos = i;
                break;
            }
        }
        if (pos != -1 && pos < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pos);
        }
    }

    /**
     * Notifies the hidden pages, stores the new league info and swaps tabs before comparing
     * matches. For the same mId, only a "matchScoreChange" event updates the chat page. A new mId
     * pushes data to the chat, moment and up-to-wall pages and becomes preMatchId. Null info
     * resets state and reports watch time.
     */
    private void onLeagueInfoChanged(String event, LeagueInfoLoader.LeagueInfo leagueInfo, JSONObject matchData) {
        notifyMenuFragments(false);
        this.leagueInfo = leagueInfo;
        refreshMenuVisibility();
        if (leagueInfo != null) {
            long mId = leagueInfo.getMId();
            // The timer starts with the first league info and is not restarted by later updates,
            // so one interval spans match changes.
            if (watchStartTime <= 0) {
                Log.d("LEAGUE_TEST", "record watchStartTime");
                watchStartTime = System.currentTimeMillis();
            }
            if (mId == preMatchId) {
                Log.d("LEAGUE_TEST", "team not change preMid:" + preMatchId + " mId：" + mId);
                if ("matchScoreChange".equals(event)) {
                    if (chatFragment != null) {
                        chatFragment.onLeagueInfoChanged(leagueInfo);
                    }
                    Log.d("LEAGUE_TEST", "refresh score info");
                }
                return;
            } else {
                Log.d("LEAGUE_TEST", "team change update info preMid:" + preMatchId + " mId：" + mId);
            }
            if (chatFragment != null) {
                chatFragment.onLeagueInfoChanged(leagueInfo);
            }
            if (momentFragment instanceof BaseFragment) {
                ((BaseFragment) momentFragment).onDataChanged(matchData);
            }
            if (upToWallFragment instanceof BaseFragment) {
                // The up-to-wall page is told only when refreshMenuVisibility has just rebuilt the
                // URL.
                if (!TextUtils.isEmpty(upToWallUrl)) {
                    ((BaseFragment) upToWallFragment).onDataChanged(upToWallUrl);
                }
            }
            preMatchId = leagueInfo.getMId();
        } else {
            resetWatchState();
            reportWatchTime();
        }
    }

    /**
     * Swaps each league-only type with its placeholder: 17 and -2, 16 and -1, 18 and -3, 20 and
     * -5. For example, with leagueInfo null, a type-16 entry at index 2 becomes the cached type -1
     * placeholder. When a league returns, that placeholder becomes the cached original again.
     * Every index then gets its match parameters, and the adapter is told about the changes.
     */
    private void refreshMenuVisibility() {
        if (viewPager == null || pagerAdapter == null || menuList == null || menuList.size() == 0) {
            return;
        }
        for (int index = 0; index < menuList.size(); index++) {
            MenuInfo menuInfo = (MenuInfo) menuList.get(index);
            if (menuInfo == null) {
                continue;
            }
            if (leagueInfo == null) {
                if (menuInfo.type == 17) {
                    Log.d("LEAGUE_TEST", "hide upToWall");
                    replaceMenuItem(index, menuInfo, -2, true);
                }
                if (menuInfo.type == 16) {
                    Log.d("LEAGUE_TEST", "hide moment");
                    replaceMenuItem(index, menuInfo, -1, true);
                }
                if (menuInfo.type == 18) {
                    Log.d("LEAGUE_TEST", "hide flutter info page");
                    replaceMenuItem(index, menuInfo, -3, true);
                }
                if (menuInfo.type == 20) {
                    Log.d("LEAGUE_TEST", "hide player rate");
                    replaceMenuItem(index, menuInfo, -5, true);
                }
            } else {
                if (menuInfo.type == -2) {
                    Log.d("LEAGUE_TEST", "show upToWall");
                    replaceMenuItem(index, menuInfo, 17, false);
                }
                if (menuInfo.type == -1) {
                    Log.d("LEAGUE_TEST", "show moment");
                    replaceMenuItem(index, menuInfo, 16, false);
                }
                if (menuInfo.type == -3) {
                    Log.d("LEAGUE_TEST", "show flutter info page");
                    replaceMenuItem(index, menuInfo, 18, false);
                }
                if (menuInfo.type == -5) {
                    Log.d("LEAGUE_TEST", "show player rate");
                    replaceMenuItem(index, menuInfo, 20, false);
                }
            }
            // 拼接比赛参数
            appendLeagueParams(index);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Each JSON object becomes a MenuInfo tagged with the current game id and a 1-based position,
     * because i is incremented before construction. For example, two objects get positions 1 and
     * 2. Malformed JSON returns the entries parsed so far, which may be none.
     */
    private List parseMenuList(String videoMenuList) {
        List menuList = new ArrayList();
        try {
            JSONArray array = new JSONArray(videoMenuList);
            int i = 0;
            while (i < array.length()) {
                JSONObject menuObject = array.getJSONObject(i);
                i++;
                MenuInfo info = new MenuInfo(menuObject, currentGame.f_gameId, 0, i, 0);
                menuList.add(info);
            }
            return menuList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuList;
    }

    /**
     * Builds the key for the target type. When hiding, it creates the placeholder if it is
     * missing, copying leagueId, buttonId and name so the tab keeps its title and key. The cached
     * entry for that key then replaces the list item at pos.
     */
    private void replaceMenuItem(int pos, MenuInfo menuInfo, int type, boolean hide) {
        String key = buildMenuKeyWithType(menuInfo, type);
        if (menuInfoCache.get(key) == null && hide) {
            MenuInfo info = new MenuInfo();
            info.type = type;
            info.leagueId = menuInfo.leagueId;
            info.buttonId = menuInfo.buttonId;
            info.name = menuInfo.name;
            menuInfoCache.put(key, info);
        }
        menuList.remove(pos);
        menuList.add(pos, menuInfoCache.get(key));
    }

    private void reportDownloadExposure(String from) {
        if (downloadItem == null) {
            return;
        }
        Log.d("DOWNLOAD_APK", "直播页面曝光上报----->>>>from " + from);
        com.tencent.gamehelper.view.downloadbutton.GameDownloadManager.reportPageExposure(downloadItem, "701", null, null);
    }

    /**
     * Sends the elapsed milliseconds as "watchTime". For example, a start of 1000 and a current
     * time of 61000 send 60000. The timer is reset even when nothing is sent, so one interval is
     * never reported twice.
     */
    private void reportWatchTime() {
        if (watchStartTime > 0) {
            long watched = System.currentTimeMillis() - watchStartTime;
            if (watched > 0) {
                BaseRequester
                        .create("/game/setschedulewatchtime")
                        .setParamFiller(map -> putWatchTime(watched, (Map) map))
                        .execute();
            }
            watchStartTime = 0; // 避免重复上报
        }
    }

    private static Unit putWatchTime(long watched, Map map) {
        map.put("watchTime", watched);
        return null;
    }

    /**
     * Clearing upToWallUrl means only a URL rebuilt for the loaded match is pushed to the
     * up-to-wall page. The reason becomes the event that onLeagueInfoChanged checks.
     */
    private void reloadLeagueInfo(final String reason) {
        upToWallUrl = null;
        LeagueInfoLoader.loadLeagueInfo(groupId, (info, json) -> onLeagueInfoChanged(reason, info, json));
    }

    /**
     * Visits only entries with negative (placeholder) types, within the adapter count, and passes
     * the flag to pages that are BaseFragments.
     */
    private void notifyMenuFragments(boolean visible) {
        if (menuList != null && menuList.size() > 0) {
            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                for (int i = 0; i < menuList.size(); i++) {
                    MenuInfo item = (MenuInfo) menuList.get(i);
                    if (item.type < 0 && pagerAdapter.getCount() > i) {
                        Fragment fragment = pagerAdapter.getItem(i);
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onDataChanged(visible);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages come straight from menuList. isSameItem compares the leagueId_buttonId_type keys, so a
     * real entry and its placeholder never count as the same item.
     */
    public class LivePagerAdapter extends FragmentStatePagerAdapterFix<MenuInfo> {
        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MenuInfo info = (MenuInfo) menuList.get(position);

            Fragment fragment;
            if (info.type == 9) {
                fragment = chatFragment;
            } else if (leagueInfo != null && info.type == 18) {
                // The route carries the match fields. For example, eId 5, mId 7, status 2 and
                // liked team 3 give "player_data_page?eId=5&mId=7&matchStatus=2&likedTeam=3".
                fragment = FlutterSchemeRouter.createFlutterFragmentWithMode(
                        getActivity(),
                        "player_data_page?eId=" + leagueInfo.getEId() + "&mId=" + leagueInfo.getMId()
                                + "&matchStatus=" + leagueInfo.getStatus() + "&likedTeam=" + leagueInfo.getLikedTeamId(),
                        null,
                        0,
                        1,
                        false
                );
            } else if (leagueInfo != null && info.type == 20) {
                fragment = FlutterSchemeRouter.createFlutterFragmentWithMode(
                        getActivity(),
                        "battle_player_rate_page?eId=" + leagueInfo.getEId() + "&mId=" + leagueInfo.getMId(),
                        null,
                        0,
                        1,
                        false
                );
            } else {
                fragment = ChatProviders.getMenuFactory().createFragment(info);
            }
            if (info.type == 16) {
                momentFragment = fragment;
                // The liked team is passed only when it is positive.
                if (leagueInfo != null && leagueInfo.getLikedTeam() > 0) {
                    LinkHelper.ensureArguments(fragment).putLong("LIKE_TEAM_ID", leagueInfo.getLikedTeam());
                }
            }
            if (info.type == 17) {
                upToWallFragment = fragment;
            }
            LinkHelper.ensureArguments(fragment).putString("tab_type", info.type + "");
            return fragment;
        }

        /**
         * Together with the null saveState below, no page state is kept across recreation, so
         * pages are always rebuilt from menuList.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException from the base finishUpdate is caught and printed rather
                // than thrown.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (menuList != null && menuList.size() > position) {
                return ((MenuInfo) menuList.get(position)).name;
            }
            return "";
        }

        @Override
        public boolean isSameItem(MenuInfo item1, MenuInfo item2) {
            if (item1 == item2) {
                return true;
            }
            if (item1 == null || item2 == null) {
                return false;
            }
            return buildMenuKey(item1).equals(buildMenuKey(item2));
        }

        @Override
        public int indexOfItem(MenuInfo item) {
            // Uses List.indexOf, so it returns -1 when the entry is no longer in menuList.
            return menuList.indexOf(item);
        }

        @Override
        public MenuInfo getItemAt(int pos) {
            // Out-of-range positions get an empty MenuInfo instead of null.
            if (menuList != null && menuList.size() > pos) {
                return (MenuInfo) menuList.get(pos);
            }
            return new MenuInfo();
        }
    }
}
