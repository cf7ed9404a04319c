package com.tencent.gamehelper.ui.chat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GetGiftConfigScene;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SendFreeGiftScene;
import com.tencent.gamehelper.netscene.SendGiftScene;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.netscene.SetLiveTypeNetScene;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.liveroom.BeautyDialogFragment;
import com.tencent.gamehelper.ui.chat.liveroom.BeautyUtil;
import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomAnimationGiftView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomFrameView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveroomGiftView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveroomInputDialog;
import com.tencent.gamehelper.ui.chat.liveroom.TCAudioControl;
import com.tencent.gamehelper.ui.chat.liveroom.TCHeartLayout;
import com.tencent.gamehelper.ui.chat.liveroom.TCScreenRecordActivity;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.LiveRoomChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.VipChatPresenter;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.AlwaysMarqueeTextView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.im.IMClient;
import com.tencent.im.IMClient2;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All live room state sits in instance fields shared by the many callbacks below; identity stays
 * null until enterRoom's server response arrives, and every identity check treats null as neither
 * role, so startPlayOrPush, releaseAnchorPusher, showGiftPanel and similar calls do nothing before
 * then.
 */
public class LiveRoomChatFragment extends BaseChatFragment implements View.OnClickListener {
    private boolean skipSessionCleanup;
    private boolean sending;
    private boolean textDirty;
    private boolean historyHeaderVisible;
    private String pendingImagePath;

    // Live room state
    private Identity identity;
    /**
     * Records which layout setupLiveView last inflated; onConfigurationChanged compares it with
     * the current screen shape so the overlay is rebuilt only when portrait and landscape actually
     * swap.
     */
    private Scenes scenes;
    /**
     * For the audience this decides whether startPlayer plays playUrl or just shows statusOverlay;
     * handleLiveMessage flips it between LIVE and OFFLINE when the room's status message arrives.
     */
    private Status liveStatus;

    // Views
    private FrameLayout contentContainer2;
    /**
     * Hosts PublishSettingFragment for the anchor; onBackPressed treats this container being GONE
     * as the sign that the anchor is past the setting screen and needs an exit confirmation.
     */
    private FrameLayout settingContainer;
    private View liveRoomView;
    private View loadingView;
    /**
     * Overlay shown over the video while the room is offline, while a play error is waiting out
     * its timer, or while the anchor is in privacy mode with a cover image as its background.
     */
    private View statusOverlay;
    private TXCloudVideoView videoView;
    private FrameLayout animationContainer;
    /**
     * Created lazily by showAudioControl for the anchor only; releaseAnchorPusher releases it and
     * sets it back to null.
     */
    private TCAudioControl audioControl;
    private BeautyDialogFragment beautyDialog;
    private LiveroomGiftView giftView;
    private AlwaysMarqueeTextView marqueeMessageView;
    private FrameLayout marqueeContainer;
    private TCHeartLayout heartLayout;

    // Media
    private TXLivePusher livePusher;
    /**
     * Created on the first startPlayer call and reused for every later restart, including retries
     * from its own error listener and the restart in onResume.
     */
    private TXLivePlayer livePlayer;
    private TXLivePushConfig pushConfig;
    private TXLivePlayConfig playConfig;
    /**
     * Kept in a field so the same listener is installed by initPusher; onDestroy and
     * releaseAnchorPusher detach it from the pusher with setPushListener(null).
     */
    private ITXLivePushListener pushListener;

    // Beauty
    private int beautyLevel;
    private int whiteningLevel;

    // Timers and state
    private String playUrl;
    private String pushUrl;
    /**
     * Daemon Timer that drives ElapsedTimerTask once a second for the anchor's on-air clock;
     * created once by startHeartAnimation and canceled in cancelTimers.
     */
    private Timer elapsedTimer;
    private TimerTask elapsedTask;
    private ObjectAnimator indicatorAnimator;
    private long elapsedSeconds;
    private ImageView liveIndicator;
    private TextView elapsedText;
    /**
     * Hearts still waiting to be shown; handleLiveMessage adds to it when popularity rises and
     * heartRunnable removes one per tick.
     */
    private long popularityPending;
    /**
     * popY and popX set the heart pace: once popY or more hearts are queued the rate is capped at
     * popY/popX per second. They default to 50 and 5 and enterRoom overrides them from liveInfo
     * when present.
     */
    private int popY;
    private int popX;
    /**
     * Delay before the next heartRunnable tick, recomputed on every tick from popularityPending.
     */
    private int heartIntervalMs;
    private Runnable heartRunnable;
    /**
     * True while networkErrorRunnable is scheduled, so repeated play errors during one outage
     * don't restart its 120-second wait.
     */
    private boolean networkErrorPending;
    private Runnable networkErrorRunnable;
    private Runnable marqueeHideRunnable;
    /**
     * Set when the fragment goes to the background (onPause for the audience, onStop for the
     * anchor) and consumed by onResume to restart play or push exactly once.
     */
    private boolean wasInBackground;
    /**
     * Gift count choices from the gift config's giftCount array; null until a config with a
     * non-empty array arrives.
     */
    private String[] giftCountOptions;
    private String midasAppId;
    private String payPlatform;

    /**
     * Read from liveInfo's anchor key in setupLiveView for the audience only; it stays 0 for the
     * anchor, and a 0 here disables the avatar click and is sent in gift requests.
     */
    private long anchorId;
    private int anchorSex;
    /**
     * Coin balance shown in the gift panel; set from the gift config, lowered by deductBalance and
     * overwritten by updateBalance.
     */
    private int balance;
    /**
     * Rate passed to the gift panel; loadGiftList replaces a missing or non-positive server value
     * with 100.
     */
    private int giftRate;
    private int popularity;
    private int playType;
    private RoleFriendShip shipWithRole;
    private JSONObject liveInfo;
    /**
     * Shared by loadGiftList, the countdown task, updateGiftStock and giftView; it is only changed
     * inside runnables posted to mainHandler2 or run through runOnUiThread, never directly inside
     * the network callback.
     */
    private List giftList;
    /**
     * When true, onPause, onResume and onStop leave the anchor's pusher alone, since the privacy
     * toggle has already paused or resumed it.
     */
    private boolean privacyMode;

    /**
     * Built by initInputDialog and rebuilt from scratch on every configuration change so the
     * base-class input fields point at the new dialog's views.
     */
    private LiveroomInputDialog inputDialog;
    /**
     * The countdown Timer and task are canceled by cancelCountdown but not nulled;
     * startGiftCountdown always creates a new Timer before scheduling.
     */
    private TimerTask countdownTask;
    private Timer countdownTimer;

    /**
     * Created in enterRoom from the server response and replaced on every re-entry; it is null
     * until then, so onClick ignores every click and several callers check for null first.
     */
    private LiveRoomChatPresenter presenter4;

    /**
     * Recreated by every setupLiveView call and bound to the new chat list; onItemRangeChanged
     * refreshes it after rebinding the items.
     */
    private BaseChatFragment.ChatListAdapter messageAdapter;
    /**
     * Inflated once and kept across layout rebuilds; setupLiveView detaches it from the old
     * container and adds it to the new one, so queued gift animations survive a rotation.
     */
    private LiveRoomAnimationGiftView giftAnimationView;
    private LiveroomGiftView.GiftCallback giftCallback;
    /**
     * Lets other screens send a gift or a new balance to this fragment through local broadcasts on
     * the GIFTBROADCASTACTION filter; registered in initSubGameFunctionView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver giftReceiver;

    /**
     * Only sets defaults and builds the runnables and callbacks; no view is touched here because
     * the views don't exist until onViewCreated runs.
     */
    public LiveRoomChatFragment() {
        // Created eagerly so it is non-null before initPusher fills it in and before
        // onConfigurationChanged checks it.
        pushConfig = new TXLivePushConfig();
        pushUrl = "";
        beautyLevel = 100;
        whiteningLevel = 0;
        popularityPending = 0;
        giftCountOptions = null;
        popY = 50;
        popX = 5;
        heartIntervalMs = 100;
        heartRunnable = new Runnable() {
            // Splits popularity pending count into individual heart animations
            // with an adaptive interval rate that speeds up to catch up
            @Override
            public void run() {
                // Clears any queued copy of the loop so that only the post at the end of this run
                // stays pending.
                mainHandler2.removeCallbacks(heartRunnable);
                mainHandler2.removeCallbacks(this);
                // Returning here without reposting ends the loop for good once the fragment has
                // lost its activity or view.
                if (getActivity() == null || getView() == null) return;
                if (heartLayout != null && popularityPending > 0) {
                    heartLayout.addHeart();
                    --popularityPending;
                }
                double ticksPerSecond;
                // With the default popY 50 and popX 5, a queue of 50 or more runs at 50 / 5 = 10
                // hearts per second, so the interval is (int)(1000 / 10 + 0.5) = 100 ms.
                if (popularityPending >= popY) {
                    ticksPerSecond = popY * 1.0 / popX;
                    double speed;
                    if (ticksPerSecond < 1.0) {
                        speed = 1.0;
                    } else {
                        speed = ticksPerSecond;
                    }
                    heartIntervalMs = (int)(1000.0 / speed + 0.5);
                } else {
                    heartIntervalMs = (int)(popularityPending * 1.0 / popX + 0.5);
                    // Below popY the rate follows the queue size: 20 pending gives 20 / 5 = 4 per
                    // second and a 250 ms interval, while 3 pending gives 0.6, which is raised to
                    // 1 per second, so 1000 ms.
                    ticksPerSecond = popularityPending * 1.0 / popX;
                    double speed;
                    if (ticksPerSecond < 1.0) {
                        speed = 1.0;
                    } else {
                        speed = ticksPerSecond;
                    }
                    heartIntervalMs = (int)(1000.0 / speed + 0.5);
                }
                // Always reposts, so with nothing pending the loop keeps polling once a second
                // until onDestroy removes it.
                mainHandler2.postDelayed(this, heartIntervalMs);
            }
        };
        networkErrorPending = false;
        // Fires 120 seconds after the first unrecovered play error; it clears the pending flag and
        // shows an error dialog whose button finishes the activity.
        networkErrorRunnable = new Runnable() {
            @Override
            public void run() {
                LiveRoomChatFragment.this.networkErrorPending = false;
                if (LiveRoomChatFragment.this.getActivity() == null || LiveRoomChatFragment.this.getView() == null) return;
                LiveRoomChatFragment.this.showErrorDialog("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        };
        // Hides the marquee 60 seconds after the last message setDataList showed; INVISIBLE keeps
        // the container's space in the layout.
        marqueeHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (LiveRoomChatFragment.this.marqueeContainer != null) {
                    LiveRoomChatFragment.this.marqueeContainer.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Shared play config applied by startPlayer to the player on every start.
        playConfig = new TXLivePlayConfig();
        playType = 1;
        popularity = 0;
        giftList = new ArrayList();
        // Implements the gift panel's callback; both giftView and giftReceiver route through this
        // one object, so panel sends and broadcast sends behave the same.
        giftCallback = new LiveroomGiftView.GiftCallback() {
            // Sends a gift to the anchor
            // Paid gifts go through SendGiftScene, free gifts through SendFreeGiftScene
            @Override
            public void sendGift(LiveroomGiftView.Gift gift, final int count) {
                if (LiveRoomChatFragment.this.getActivity() == null || LiveRoomChatFragment.this.getView() == null) return;
                // Returns for the anchor, so only the audience sends gifts.
                if (identity == Identity.ANCHOR) return;
                // The local gift message is stored before the request goes out and is also handed
                // to the scene; when presenter4 or its role or contact is missing,
                // buildGiftMessage returns null and the scene receives null.
                final MsgInfo msg = buildGiftMessage(gift, count);
                if (msg != null) {
                    MsgStorage.getInstance().add(msg);
                }
                // A price above 0 selects the paid scene; a price of 0 or less goes to the free
                // scene with the same arguments.
                if (gift.price > 0) {
                    SendGiftScene scene = new SendGiftScene(
                            AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                            gift.giftId, count, roleId, anchorId, friendRoleId, msg);
                    EventDispatcher.getInstance().sendWithPriority(scene);
                    return;
                }
                SendFreeGiftScene scene2 = new SendFreeGiftScene(
                        AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                        gift.giftId, count, roleId, anchorId, friendRoleId, msg);
                EventDispatcher.getInstance().sendWithPriority(scene2);
            }

            @Override
            public void updateBalance(final int newBalance) {
                // The field is written on the calling thread; only the giftView update is moved to
                // the UI thread, and it is skipped when the fragment is detached.
                LiveRoomChatFragment.this.balance = newBalance;
                if (LiveRoomChatFragment.this.getActivity() == null) return;
                LiveRoomChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftView != null) {
                            giftView.setBalance(balance);
                        }
                    }
                });
            }
        };
        wasInBackground = false;
        elapsedSeconds = 0;
        privacyMode = false;
        giftReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dispatches on the ACTION_KEY extra; any other action value is ignored.
                String action = intent.getStringExtra("ACTION_KEY");
                if (TextUtils.equals("ACTION_SENDGIFT", action)) {
                    LiveroomGiftView.Gift gift = (LiveroomGiftView.Gift)intent.getSerializableExtra("GIFT_KEY");
                    int count = intent.getIntExtra("COUNT_KEY", 0);
                    // A missing gift or a count of 0, which is also the default when COUNT_KEY is
                    // absent, drops the request.
                    if (gift != null && count > 0 && LiveRoomChatFragment.this.giftCallback != null) {
                        LiveRoomChatFragment.this.giftCallback.sendGift(gift, count);
                    }
                } else if (TextUtils.equals("ACTION_UPDATEBALANCE", action)) {
                    int newBalance = intent.getIntExtra("BALANCE_KEY", 0);
                    // A missing BALANCE_KEY reads as 0, which still passes the >= 0 check and sets
                    // the balance to 0.
                    if (newBalance >= 0 && LiveRoomChatFragment.this.giftCallback != null) {
                        LiveRoomChatFragment.this.giftCallback.updateBalance(newBalance);
                    }
                }
            }
        };
    }

    /**
     * Requests the room data through the base-class resendMessage, passing loadingView, its text
     * view and a loading message with the request; the listener then picks the identity and runs
     * the anchor or audience setup.
     */
    private void enterRoom(final RoleFriendShip friendShip) {
        // Load live room data, then set up as anchor or audience
        resendMessage("" + friendRoleId, roleId, currentGameItem.f_gameId, new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int serverCode, String msg, JSONObject data, Object extra) {
                // Network or server failures just return here; only a successful response with a
                // missing data object, contact or liveInfo finishes the activity.
                if (getActivity() == null || getView() == null) return;
                if (errCode != 0 || serverCode != 0 || data == null) return;
                JSONObject json = data.optJSONObject("data");
                if (json == null) {
                    showToast("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef");
                    releaseAnchorPusher();
                    getActivity().finish();
                    return;
                }
                JSONObject liveJson = json.optJSONObject("liveInfo");
                Contact contact = Contact.parseGroupContact(json);
                if (contact == null || liveJson == null) {
                    showToast("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef");
                    releaseAnchorPusher();
                    getActivity().finish();
                    return;
                }

                // liveInfo is kept for later reads of anchor, anchorSex, popularity and followed
                // by setupLiveView, refreshFollowView and handleLiveMessage.
                LiveRoomChatFragment.this.liveInfo = liveJson;
                if (LiveRoomChatFragment.this.liveInfo != null) {
                    LiveRoomChatFragment.this.popY = LiveRoomChatFragment.this.liveInfo.optInt("popY", 50);
                    LiveRoomChatFragment.this.popX = LiveRoomChatFragment.this.liveInfo.optInt("popX", 5);
                }
                ContactStorage.getInstance().addOrUpdate(contact);

                // A true result from the base-class updateFriendShipType shows the group upgrade
                // dialog while the activity is still attached.
                boolean upgraded = LiveRoomChatFragment.this.updateFriendShipType(contact, LiveRoomChatFragment.this.friendRoleId);
                if (upgraded && LiveRoomChatFragment.this.getActivity() != null) {
                    LiveRoomChatFragment.this.showUpgradeDialog();
                }

                Session session;
                // Update the session with the group name
                int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(LiveRoomChatFragment.this.roleId);
                // Chat-group sessions are keyed under type 10 by game id and others under type 0
                // by friendRoleId; onDestroy uses the same split when clearing unread counts.
                if (groupType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
                    session = SessionMgr.getInstance().getSession(10, LiveRoomChatFragment.this.roleId, LiveRoomChatFragment.this.currentGameItem.f_gameId);
                } else {
                    session = SessionMgr.getInstance().getSession(0, LiveRoomChatFragment.this.roleId, LiveRoomChatFragment.this.friendRoleId);
                }
                if (session != null) {
                    session.f_roleName = contact.f_roleName;
                    SessionStorage.getInstance().update(session);
                }

                // Contacts with f_groupType above 10000 bind the IM HTTP user here; onDestroy
                // unbinds it under the same condition.
                if (contact.f_groupType > 10000) {
                    IMClient2.getInstance().bindHttpUser(String.valueOf(contact.f_roleId));
                }

                // A fresh presenter replaces any earlier one each time the room is entered,
                // including a re-entry from onChatroomForeground.
                presenter4 = new LiveRoomChatPresenter(LiveRoomChatFragment.this);
                presenter4.setContact(contact);
                presenter4.setFriendShip(friendShip);
                presenter4.setRole(RoleManager.getInstance().getRoleByRoleId(LiveRoomChatFragment.this.friendRoleId));

                // optBoolean returns false when the key is missing, so a response without isAnchor
                // sets the user up as audience.
                boolean isAnchor = liveJson.optBoolean("isAnchor");
                if (isAnchor) {
                    // Set up my own live room - start broadcasting
                    LiveRoomChatFragment.this.identity = Identity.ANCHOR;
                    liveStatus = Status.LIVE;
                    pushUrl = liveJson.optString("pushUrl");
                    loadingView.setVisibility(View.GONE);
                    // The anchor does not push yet; pushing waits for the camera or screen choice
                    // made in the publish setting screen.
                    showPublishSetting();
                } else {
                    // Join someone else's live room - start watching
                    presenter4.registerLiveRoomEvents();
                    identity = Identity.AUDIENCE;
                    // A missing liveStatus reads as 0 and is treated as offline; any other value
                    // counts as live.
                    if (liveJson.optInt("liveStatus") == 0) {
                        liveStatus = Status.OFFLINE;
                    } else {
                        liveStatus = Status.LIVE;
                    }
                    playUrl = liveJson.optString("playUrl");
                    loadingView.setVisibility(View.GONE);
                    // Orientation 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR, letting the device
                    // sensor rotate the screen now that the room is set up.
                    setRequestedOrientation2(4);
                    scenes = Scenes.VERTICAL;
                    // startPlayOrPush runs before setupLiveView because startPlayer only needs
                    // videoView and statusOverlay, which already exist, while setupLiveView needs
                    // the presenter4 and liveInfo set above.
                    startPlayOrPush();
                    setupLiveView();
                    // false fetches the gift config without opening the panel.
                    loadGiftList(false);
                    joinChatAndLoadMessages();
                }
            }
        }, null, loadingView, (TextView)loadingView.findViewById(ChatResourceIds.loading_text),
                null, "\u6b63\u5728\u8fdb\u5165\u76f4\u64ad\u95f4...", 0L, 0);
    }

    /**
     * Sends an empty IM message to the group and calls enterRoom whichever way the send ends, so
     * entry waits for the IM call to return but not for it to succeed.
     */
    private void checkImGroupThenEnter(long imGroupId, final RoleFriendShip friendShip) {
        IMClient.getInstance().sendMessage("" + imGroupId, "", new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                if (getActivity() == null || getView() == null) return;
                enterRoom(friendShip);
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null || getView() == null) return;
                enterRoom(friendShip);
            }
        });
    }

    /**
     * Ignores the request when the fragment is detached from its activity.
     */
    private void setRequestedOrientation2(int orientation) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

    /**
     * Shows the chat input dialog at the full display width and MATCH_PARENT height, and closes
     * the more panel first.
     */
    private void showInputDialog() {
        Activity activity = getActivity();
        if (activity == null) return;

        // Built lazily when initInputDialog has not run yet.
        if (inputDialog == null) {
            initInputDialog();
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = inputDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = -1;
        inputDialog.getWindow().setAttributes(params);
        inputDialog.setCancelable(true);
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the dialog window resizes above the soft keyboard.
        inputDialog.getWindow().setSoftInputMode(16);
        hideMorePanel();
        inputDialog.show();
    }


    /**
     * Hides the video and live content and shows settingContainer with a PublishSettingFragment
     * tagged public_setting_fragment; presenter4 must already be set because its contact supplies
     * the anchor icon. The callback either hands the push to TCScreenRecordActivity and finishes
     * this screen, or starts camera pushing here.
     */
    private void showPublishSetting() {
        videoView.setVisibility(View.GONE);
        contentContainer2.setVisibility(View.GONE);
        settingContainer.setVisibility(View.VISIBLE);

        PublishSettingFragment publishFragment = new PublishSettingFragment();
        publishFragment.setCoverUrl(presenter4.getContact2().f_roleIcon);
        publishFragment.setCallback(new PublishSettingFragment.Callback2() {
            @Override
            public void startPublishAtResolution(int clarityType) {
                // User chose quality and confirmed broadcast - launch screen record
                if (getActivity() == null || getView() == null || TextUtils.isEmpty(pushUrl)) return;
                // The screen record activity gets the clarity, push URL, group id and game id it
                // needs to push on its own.
                Intent intent = new Intent(getActivity(), TCScreenRecordActivity.class);
                intent.putExtra("CLARITYTYPE", clarityType);
                intent.putExtra("PUSHURL", pushUrl);
                intent.putExtra("GROUPID", roleId);
                intent.putExtra("GAMEID", currentGameItem.f_gameId);
                getActivity().startActivity(intent);
                // Setting skipSessionCleanup makes onDestroy skip the group offline report and IM
                // login steps when this activity finishes.
                skipSessionCleanup = true;
                releaseAnchorPusher();
                getActivity().finish();
                // Reports live type 2 for the screen path; the camera path below reports 1.
                SetLiveTypeNetScene scene = new SetLiveTypeNetScene(AccountManager.getUserId(),
                        presenter4.getContact2().f_roleId, 2);
                EventDispatcher.getInstance().sendWithPriority(scene);
            }

            @Override
            public void startPublish() {
                // Camera live chosen - hide settings, register events, start camera preview
                presenter4.registerLiveRoomEvents();
                // Order matters: startPlayOrPush creates livePusher before setupLiveView, whose
                // showAudioControl passes livePusher to the audio panel, and startHeartAnimation
                // needs the liveIndicator that setupLiveView binds.
                videoView.setVisibility(View.VISIBLE);
                contentContainer2.setVisibility(View.VISIBLE);
                settingContainer.setVisibility(View.GONE);
                FragmentManager fm = getChildFragmentManager();
                // The setting fragment is looked up by the same tag used when it was added in
                // showPublishSetting.
                fm.beginTransaction().remove(fm.findFragmentByTag("public_setting_fragment")).commitAllowingStateLoss();
                startPlayOrPush();
                setupLiveView();
                joinChatAndLoadMessages();
                setRequestedOrientation2(4);
                startHeartAnimation();
                SetLiveTypeNetScene scene = new SetLiveTypeNetScene(AccountManager.getUserId(),
                        presenter4.getContact2().f_roleId, 1);
                EventDispatcher.getInstance().sendWithPriority(scene);
            }

            @Override
            public void close() {
                // Closing the setting screen releases the pusher and finishes without reporting
                // any live type.
                if (getActivity() == null) return;
                releaseAnchorPusher();
                getActivity().finish();
            }
        });
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().add(ChatResourceIds.publish_setting_container, publishFragment, "public_setting_fragment").commitAllowingStateLoss();
    }

    /**
     * Audience only: reuses one TXLivePlayer, binds it to videoView and the current rotation,
     * installs a listener that retries on errors, then plays playUrl when LIVE or shows
     * statusOverlay when OFFLINE.
     */
    private void startPlayer() {
        if (identity != Identity.AUDIENCE) return;
        Activity activity = getActivity();
        if (activity == null || getView() == null || videoView == null) return;

        if (TextUtils.isEmpty(playUrl)) {
            showErrorDialog("\u975e\u6cd5\u76f4\u64ad\u94fe\u63a5");
            return;
        }

        // The player is created once and kept, so retries and onResume restarts reuse the same
        // instance.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(activity);
        }
        livePlayer.setPlayerView(videoView);
        livePlayer.setRenderMode(0);

        // Display.getRotation returns Surface.ROTATION_0 to ROTATION_3, which map here to 0, 90,
        // 180 and 270 degrees.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int rotationDegrees = 0;
        if (rotation == 0) rotationDegrees = 0;
        else if (rotation == 1) rotationDegrees = 90;
        else if (rotation == 2) rotationDegrees = 180;
        else if (rotation == 3) rotationDegrees = 270;
        livePlayer.setRenderRotation(rotationDegrees);

        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int eventCode, Bundle bundle) {
                if (getActivity() == null || getView() == null) return;
                Log.e("test", "onPlayEvent = " + eventCode);
                // For this error event the outcome depends on state: with no network a dialog
                // shows at once, an offline room only shows the overlay, and otherwise play
                // restarts immediately with a 120-second dialog timer started on the first failure
                // only.
                if (eventCode == -2301) {
                    if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
                        mainHandler2.removeCallbacks(networkErrorRunnable);
                        networkErrorPending = false;
                        showErrorDialog("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    } else if (liveStatus == Status.OFFLINE) {
                        mainHandler2.removeCallbacks(networkErrorRunnable);
                        networkErrorPending = false;
                        statusOverlay.setVisibility(View.VISIBLE);
                    } else {
                        // The flag keeps a later failure in the same outage from pushing the
                        // 120-second deadline back.
                        if (!networkErrorPending) {
                            networkErrorPending = true;
                            mainHandler2.removeCallbacks(networkErrorRunnable);
                            mainHandler2.postDelayed(networkErrorRunnable, 120000);
                        }
                        // The retry calls startPlayer again, which sets a new listener and
                        // restarts play on the same player.
                        startPlayer();
                    }
                } else if (eventCode == 2003) {
                    mainHandler2.removeCallbacks(networkErrorRunnable);
                    networkErrorPending = false;
                    if (liveStatus == Status.LIVE) {
                        statusOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });

        livePlayer.setConfig(playConfig);
        // While an error is still pending the overlay stays visible even as play restarts.
        if (liveStatus == Status.LIVE) {
            if (!networkErrorPending) {
                statusOverlay.setVisibility(View.GONE);
            } else {
                statusOverlay.setVisibility(View.VISIBLE);
            }
            // result starts at -1 so an empty playUrl takes the same dialog as a -1 return from
            // startPlay; any other non-zero return shows a different dialog, and every dialog here
            // finishes the activity when dismissed.
            int result = -1;
            if (!TextUtils.isEmpty(playUrl)) {
                playType = 1;
                result = livePlayer.startPlay(playUrl, playType);
            }
            if (result != 0) {
                if (result == -1) {
                    showErrorDialog("\u975e\u6cd5\u76f4\u64ad\u94fe\u63a5");
                } else {
                    showErrorDialog("\u89c6\u9891\u6d41\u64ad\u653e\u5931\u8d25");
                }
            }
        } else {
            statusOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Anchor only: creates the pusher on first use, applies the saved beauty levels, starts the
     * camera preview on videoView and pushes to pushUrl.
     */
    private void startPusher() {
        if (identity != Identity.ANCHOR) return;
        Activity activity = getActivity();
        if (activity == null || getView() == null || videoView == null) return;

        // initPusher must run before anything below uses livePusher.
        if (livePusher == null) {
            initPusher();
        }

        videoView.setVisibility(View.VISIBLE);
        // A false result from setBeautyFilter only shows a toast; preview and push still start.
        if (!livePusher.setBeautyFilter(1,
                BeautyUtil.beautyValue(9, 100, beautyLevel),
                BeautyUtil.beautyValue(3, 100, whiteningLevel),
                0)) {
            TGTToast.showToast("\u5f53\u524d\u673a\u578b\u7684\u6027\u80fd\u65e0\u6cd5\u652f\u6301\u7f8e\u989c\u529f\u80fd");
        }

        livePusher.startCameraPreview(videoView);
        // The push return value is logged only.
        int pushResult = livePusher.startPusher(pushUrl);
        Logger2.errorWithTag("test", "startPusher " + pushResult);
    }

    /**
     * Starts the anchor's on-air cues: an endless one-second alpha pulse on liveIndicator and,
     * only once, a daemon Timer that ticks elapsedSeconds every second after a one-second delay.
     * liveIndicator must already be bound by setupLiveView.
     */
    private void startHeartAnimation() {
        // Pulse the live indicator dot
        indicatorAnimator = ObjectAnimator.ofFloat(liveIndicator, "alpha", 1.0f, 0.0f, 1.0f);
        indicatorAnimator.setDuration(1000);
        indicatorAnimator.setRepeatCount(-1);
        indicatorAnimator.start();
        // The null check keeps a second call from starting a second clock that would double the
        // elapsed count.
        if (elapsedTimer == null) {
            elapsedTimer = new Timer(true);
            elapsedTask = new ElapsedTimerTask();
            elapsedTimer.schedule(elapsedTask, 1000, 1000);
        }
    }

    /**
     * Cancels without nulling; a canceled Timer cannot schedule again, which is why
     * startGiftCountdown replaces an existing one.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    /**
     * The listener is detached before stopping so its retry logic can't restart play on this
     * player; releaseUI is true from onDestroy and false from onPause.
     */
    private void stopPlayer(boolean releaseUI) {
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(releaseUI);
        }
    }

    /**
     * Anchor only: stops preview and push, clears the listener and config, then releases and nulls
     * audioControl. Called before each finish() on the anchor path; before identity is set it does
     * nothing.
     */
    private void releaseAnchorPusher() {
        if (this.identity != Identity.ANCHOR) return;
        if (livePusher != null) {
            livePusher.stopCameraPreview(false);
            livePusher.setPushListener(null);
            livePusher.stopPusher();
            livePusher.setConfig(null);
        }
        if (audioControl != null) {
            audioControl.release();
            audioControl = null;
        }
    }

    /**
     * Stops the indicator pulse and the elapsed clock; elapsedSeconds keeps its value.
     */
    private void cancelTimers() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        if (elapsedTask != null) {
            elapsedTask.cancel();
        }
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
        }
    }

    /**
     * Contacts with f_belongToAdmin above 0 keep the input as is; for others the base-class
     * setupInputEditText is applied to the given field.
     */
    private void clearInputDraft(EditText inputEdit) {
        if (inputEdit != null) {
            if (presenter4 != null) {
                Contact contact = presenter4.getContact2();
                if (contact != null && contact.f_belongToAdmin > 0) return;
            }
            setupInputEditText(inputEdit);
        }
    }

    /**
     * Chosen in enterRoom from liveInfo's isAnchor flag.
     */
    private enum Identity { ANCHOR, AUDIENCE }

    /**
     * Only LIVE and OFFLINE are assigned in this code.
     */
    private enum Status { LIVE, PLAYBACK, OFFLINE }

    /**
     * Matches the layout inflated by setupLiveView.
     */
    private enum Scenes { VERTICAL, HORIZONTAL }

    /**
     * Runs on the Timer's background thread: it increments elapsedSeconds there and posts only the
     * text update to the UI thread.
     */
    private class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            // Once the fragment is detached the task stops its own Timer and itself so the clock
            // doesn't keep running.
            if (getActivity() == null || getView() == null) {
                if (elapsedTimer != null) {
                    elapsedTimer.cancel();
                }
                cancel();
                return;
            }
            // Incremented before the UI post, so the text shows 1 second after the first tick.
            ++elapsedSeconds;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveRoomChatFragment.this.elapsedText != null) {
                        LiveRoomChatFragment.this.elapsedText.setText(BeautyUtil.formatElapsed(elapsedSeconds));
                    }
                }
            });
        }
    }

    /**
     * Runs a one-second countdown over giftList while any gift has both stock and time left; each
     * tick, posted to mainHandler2, decrements every such gift and refreshes a visible giftView.
     * Example: countdowns 3 and 1 become 2 and 0 on the first tick (delay 0), then 1, then 0, and
     * the fourth tick finds none active and cancels.
     */
    private void startGiftCountdown() {
        if (giftList != null && giftList.size() > 0) {
            boolean hasCountdown = false;
            for (LiveroomGiftView.Gift gift : (List<LiveroomGiftView.Gift>)giftList) {
                if (gift.remain > 0 && gift.countdown > 0) {
                    hasCountdown = true;
                    break;
                }
            }
            if (hasCountdown) {
                // A canceled or running Timer is replaced by a new one, since a canceled Timer
                // cannot schedule again.
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                } else {
                    countdownTimer.cancel();
                    countdownTimer = new Timer();
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                // The timer thread only posts; the giftList changes themselves happen on
                // mainHandler2.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        LiveRoomChatFragment.this.mainHandler2.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean active = false;
                                for (LiveroomGiftView.Gift gift : (List<LiveroomGiftView.Gift>)giftList) {
                                    if (gift.remain > 0 && gift.countdown > 0) {
                                        --gift.countdown;
                                        active = true;
                                    }
                                }
                                // giftView is only refreshed while visible; the countdown values
                                // change either way.
                                if (active) {
                                    if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
                                        giftView.refreshGiftViews();
                                    }
                                } else {
                                    cancelCountdown();
                                }
                            }
                        });
                    }
                };
                countdownTimer.schedule(countdownTask, 0, 1000);
                return;
            }
        }
        // An empty list or no gift with time left cancels any countdown still running.
        cancelCountdown();
    }

    /**
     * Hides the keyboard and more panel before dismissing the dialog; nothing happens if the
     * dialog was never built.
     */
    private void dismissInputDialog() {
        if (inputDialog != null) {
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
            hideMorePanel();
            inputDialog.dismiss();
        }
    }

    /**
     * Shows the anchor bar and wires camera switch, music panel toggle, beauty dialog, privacy
     * toggle and chat input; it runs on every setupLiveView call, so the listeners are rebound on
     * each rotation.
     */
    private void setupAnchorControls() {
        // Hide audience controls, show anchor controls
        liveRoomView.findViewById(ChatResourceIds.audience_bar).setVisibility(View.GONE);
        // The audience bar is hidden above so only one control bar is visible.
        View anchorBar = liveRoomView.findViewById(ChatResourceIds.anchor_bar);
        anchorBar.setVisibility(View.VISIBLE);
        View anchorControls = anchorBar.findViewById(ChatResourceIds.anchor_controls);

        // Switch camera (front/back)
        ((ImageView)anchorControls.findViewById(ChatResourceIds.switch_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livePusher != null) {
                    livePusher.switchCamera();
                }
            }
        });

        // Toggle audio control panel (background music)
        ((ImageView)anchorControls.findViewById(ChatResourceIds.audio_control_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioControl != null) {
                    boolean visible = audioControl.getVisibility() == View.VISIBLE;
                    audioControl.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Beauty settings dialog
        ((ImageView)anchorControls.findViewById(ChatResourceIds.beauty_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once with the current levels and reused on later opens; every change is
                // saved to MmkvPrefs and applied to a running pusher at once.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyDialogFragment();
                    beautyDialog.initialBeauty = beautyLevel;
                    beautyDialog.initialWhitening = whiteningLevel;
                    beautyDialog.setCancelable(true);
                    beautyDialog.setOnBeautyChangedListener(new BeautyDialogFragment.OnBeautyChangedListener() {
                        @Override
                        public void onBeautyChanged(int value, int type) {
                            // Type 0 changes beauty and type 1 whitening; any other type only
                            // reapplies the current pair.
                            if (type == 0) {
                                beautyLevel = value;
                                MmkvPrefs.getDefault().putIntSync("BEAUTY_LEVEL", beautyLevel);
                            } else if (type == 1) {
                                whiteningLevel = value;
                                MmkvPrefs.getDefault().putIntSync("WHITENINGLEVEL", whiteningLevel);
                            }
                            if (livePusher != null) {
                                boolean result = livePusher.setBeautyFilter(1,
                                        BeautyUtil.beautyValue(9, 100, beautyLevel),
                                        BeautyUtil.beautyValue(3, 100, whiteningLevel),
                                        0);
                                if (!result) {
                                    TGTToast.showToast("\u5f53\u524d\u673a\u578b\u7684\u6027\u80fd\u65e0\u6cd5\u652f\u6301\u7f8e\u989c\u529f\u80fd");
                                }
                            }
                        }
                    });
                }
                beautyDialog.show(getFragmentManager(), "");
            }
        });

        // Privacy mode toggle
        final ImageView privacyIcon = (ImageView)anchorControls.findViewById(ChatResourceIds.privacy_button);
        // The icon starts from the current privacyMode, so a rebuild after a rotation keeps the
        // right icon.
        boolean initialPrivacy = privacyMode;
        if (initialPrivacy) {
            privacyIcon.setImageResource(ResourceIdsPrimary.privacy_on);
        } else {
            privacyIcon.setImageResource(ResourceIdsPrimary.privacy_off);
        }

        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning privacy off resumes push, unmutes, restarts the preview and music,
                // restores the home orientation and lets the sensor rotate again; turning it on
                // pauses and mutes everything and covers the video.
                if (privacyMode) {
                    // Turn off privacy mode - resume camera and audio
                    privacyMode = !privacyMode;
                    TGTToast.showToast("\u9690\u79c1\u6a21\u5f0f\u5df2\u5173\u95ed");
                    privacyIcon.setImageResource(ResourceIdsPrimary.privacy_off);
                    livePusher.resumePusher();
                    livePusher.setMute(false);
                    livePusher.startCameraPreview(videoView);
                    livePusher.resumeBGM();
                    pushConfig.setHomeOrientation(1);
                    livePusher.setConfig(pushConfig);
                    setRequestedOrientation2(4);
                    // Hiding the overlay and showing its tip again happen 100 ms later through
                    // mainHandler2.
                    mainHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusOverlay.setVisibility(View.GONE);
                            statusOverlay.findViewById(ChatResourceIds.status_tip).setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    // Turn on privacy mode - pause camera and audio, show overlay
                    privacyMode = !privacyMode;
                    TGTToast.showToast("\u9690\u79c1\u6a21\u5f0f\u5df2\u5f00\u542f");
                    privacyIcon.setImageResource(ResourceIdsPrimary.privacy_on);
                    // Orientation is then locked to the current shape: 7 is
                    // SCREEN_ORIENTATION_SENSOR_PORTRAIT and 6 is SENSOR_LANDSCAPE, matching the
                    // cover image chosen below.
                    videoView.onPause();
                    livePusher.pauseBGM();
                    livePusher.pausePusher();
                    livePusher.setMute(true);
                    if (isPortrait()) {
                        setRequestedOrientation2(7);
                    } else {
                        setRequestedOrientation2(6);
                    }
                    statusOverlay.setVisibility(View.VISIBLE);
                    if (identity == Identity.ANCHOR) {
                        if (isPortrait()) {
                            statusOverlay.setBackgroundResource(ResourceIdsPrimary.privacy_cover_portrait);
                        } else {
                            statusOverlay.setBackgroundResource(ResourceIdsPrimary.privacy_cover_landscape);
                        }
                    }
                    statusOverlay.findViewById(ChatResourceIds.status_tip).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Chat input button
        ((ImageView)anchorControls.findViewById(ChatResourceIds.anchor_input_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * Shows the audience bar and wires the chat input and the gift panel toggle; like
     * setupAnchorControls it runs on every layout rebuild.
     */
    private void setupAudienceControls() {
        // Hide anchor controls, show audience controls
        liveRoomView.findViewById(ChatResourceIds.anchor_bar).setVisibility(View.GONE);
        View audienceBar = liveRoomView.findViewById(ChatResourceIds.audience_bar);
        audienceBar.setVisibility(View.VISIBLE);
        View inputButtons = audienceBar.findViewById(ChatResourceIds.audience_controls);

        // Chat input button
        ((ImageView)inputButtons.findViewById(ChatResourceIds.audience_input_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        // Gift button - toggle gift panel
        ((ImageView)inputButtons.findViewById(ChatResourceIds.gift_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible panel is only hidden; otherwise showGiftPanel attaches it and may
                // trigger a gift list load.
                boolean giftVisible = giftView != null && giftView.getVisibility() == View.VISIBLE;
                if (giftVisible) {
                    giftView.setVisibility(View.GONE);
                } else {
                    showGiftPanel();
                }
            }
        });
    }

    /**
     * Anchor only: inflates audioControl once and registers it with the LiveRoomFrameView root;
     * later calls, after a rebuild replaced liveRoomView, move it from its old parent to the
     * bottom of the new one (gravity 80 is Gravity.BOTTOM). It then gets the current livePusher.
     */
    private void showAudioControl() {
        if (identity != Identity.ANCHOR) return;
        Activity activity = getActivity();
        if (activity == null || getView() == null) return;

        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        if (audioControl == null) {
            audioControl = (TCAudioControl)LayoutInflater.from(activity).inflate(ResourceIdsLarge.audio_control_layout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            ((ViewGroup)liveRoomView).addView((View)audioControl, params);
            ((LiveRoomFrameView)getView()).setAudioControl(audioControl);
        } else {
            if (audioControl.getParent() != null) {
                ((ViewGroup)audioControl.getParent()).removeView((View)audioControl);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            ((ViewGroup)liveRoomView).addView((View)audioControl, params);
        }
        audioControl.setPusher(livePusher);
    }

    /**
     * Joins the chat side of the room: connects the long connection, sets up input, reports entry,
     * registers the close receiver, loads the latest 20 messages and requests offline room
     * messages with flag 0 and then flag 1.
     */
    private void joinChatAndLoadMessages() {
        ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
        clearInputDraft(inputEditText);

        // Report entering the room
        if (presenter4 != null && presenter4.getFriendShip() != null && presenter4.getContact2() != null) {
            // A missing game item reports game id 0.
            Contact contact = presenter4.getContact2();
            int gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
            ChatStatReporter.reportRoleEvent21427(gameId, contact.f_roleId);
        }

        registerDuplicateSceneReceiver();

        if (presenter4 != null) {
            // When the callback reports true, the history header is marked hidden and its
            // load-more views are hidden too.
            presenter4.loadInitialRoleMessages(new ChatPresenter.LoadCallback() {
                @Override
                public void onResult(boolean hasMore) {
                    if (hasMore) {
                        historyHeaderVisible = false;
                        chatListView.findViewById(ChatResourceIds.load_more_progress).setVisibility(View.GONE);
                        chatListView.findViewById(ChatResourceIds.load_more_text).setVisibility(View.GONE);
                    }
                }
            }, presenter4.getCurrentRole3(), presenter4.getFriendShip(), presenter4.getContact2(), 20);
        }

        if (presenter4 != null && presenter4.getContact2() != null && presenter4.getFriendShip() != null) {
            // Both requests use the friendship's f_roleId and differ only in the second argument.
            OfflineChatRoomMessageScene textScene = new OfflineChatRoomMessageScene(presenter4.getFriendShip().f_roleId, 0);
            EventDispatcher.getInstance().sendWithPriority(textScene);
            OfflineChatRoomMessageScene giftScene = new OfflineChatRoomMessageScene(presenter4.getFriendShip().f_roleId, 1);
            EventDispatcher.getInstance().sendWithPriority(giftScene);
        }
    }

    /**
     * Checks everything the room needs before any network call: a contact for roleId, a friendship
     * of type 15, a valid role for friendRoleId, and a game item from the role's game or the
     * intent's fallback id. Any miss finishes the activity.
     */
    private void parseIntent(Intent intent) {
        // Restore saved beauty settings
        beautyLevel = MmkvPrefs.getDefault().getIntOrDefault("BEAUTY_LEVEL", 100);
        // Missing prefs fall back to beauty 100 and whitening 0, the same defaults as the
        // constructor.
        whiteningLevel = MmkvPrefs.getDefault().getIntOrDefault("WHITENINGLEVEL", 0);

        // A missing extra leaves -1 in either id, which then fails one of the lookups below.
        roleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        friendRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);

        Contact contact = null;
        // A NullPointerException from the lookup is treated the same as a missing contact.
        try {
            contact = ContactManager.getInstance().getContact(roleId);
        } catch (NullPointerException e) {
        }
        if (contact == null) {
            releaseAnchorPusher();
            getActivity().finish();
            return;
        }

        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(friendRoleId, roleId);
        // A missing friendship or one of any other type ends here.
        if (friendShip == null || friendShip.f_type != 15) {
            releaseAnchorPusher();
            getActivity().finish();
            return;
        }
        shipWithRole = friendShip;

        // A role whose f_roleId is -1 counts as missing.
        Role role = getRoleOrEmpty(friendRoleId);
        if (role == null || role.f_roleId == -1L) {
            releaseAnchorPusher();
            getActivity().finish();
            return;
        }

        // The intent's KEY_CHAT_ROOM_GAME_ID, defaulting to 0, is only tried when the role's game
        // is unknown.
        currentGameItem = GameManager.getInstance().getGameItemById(role.f_gameId);
        if (currentGameItem == null) {
            int gameId = intent.getIntExtra("KEY_CHAT_ROOM_GAME_ID", 0);
            currentGameItem = GameManager.getInstance().getGameItemById(gameId);
        }
        if (currentGameItem == null) {
            releaseAnchorPusher();
            getActivity().finish();
            return;
        }

        // shipWithRole is kept so onChatroomForeground can enter the room again later.
        updateCurrentRole(role);
        checkImGroupThenEnter(roleId, friendShip);
    }

    /**
     * Audience only: fetches the gift config, parses count options, balance, rate, payment ids and
     * gifts inside the callback, then replaces giftList and restarts the countdown on
     * mainHandler2. autoOpen is true only when showGiftPanel found the list empty.
     */
    private void loadGiftList(final boolean autoOpen) {
        if (identity != Identity.AUDIENCE) return;

        GetGiftConfigScene scene = new GetGiftConfigScene(currentGameItem.f_gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int serverCode, String msg, JSONObject data, Object extra) {
                if (errCode != 0 || serverCode != 0 || data == null) return;
                if (data.optJSONObject("data") == null) return;

                JSONObject json = data.optJSONObject("data");
                JSONArray countJson = json.optJSONArray("giftCount");
                // giftCountOptions keeps its previous value when the server sends no counts.
                if (countJson != null && countJson.length() > 0) {
                    giftCountOptions = new String[countJson.length()];
                    for (int i = 0; i < countJson.length(); i++) {
                        giftCountOptions[i] = countJson.optString(i);
                    }
                }

                balance = json.optInt("balance");
                giftRate = json.optInt("rate");
                // A rate of 0 or less, including a missing one, becomes 100.
                if (giftRate <= 0) {
                    giftRate = 100;
                }
                midasAppId = json.optString("midasAppid");
                payPlatform = json.optString("pf");

                final List<LiveroomGiftView.Gift> gifts = new ArrayList<>();
                JSONArray giftArray = json.optJSONArray("list");
                // Entries that parseGift rejects are dropped, so the list can be shorter than the
                // array.
                for (int i = 0; i < giftArray.length(); i++) {
                    LiveroomGiftView.Gift parsed = LiveroomGiftView.parseGift(giftArray.optJSONObject(i));
                    if (parsed != null) {
                        gifts.add(parsed);
                    }
                }

                // The list is replaced as a whole on mainHandler2, never modified from the
                // callback directly.
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        giftList.clear();
                        giftList.addAll(gifts);
                        startGiftCountdown();
                        if (autoOpen) {
                            showGiftPanel();
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Builds the local type-39 gift message from the current role to the group, with count and
     * gift name in f_content and an f_emojiLinks payload that handleLiveMessage reads back: a
     * one-element array whose inner array holds 14, 0, 2 and then the gift JSON at index 3.
     * Returns null without presenter4, a current role or a contact.
     */
    private MsgInfo buildGiftMessage(LiveroomGiftView.Gift gift, int count) {
        if (presenter4 == null || presenter4.getCurrentRole3() == null || presenter4.getContact2() == null) {
            return null;
        }

        MsgInfo msg = new MsgInfo();
        msg.f_type = 39;

        AppContact selfContact = AppContactManager.getInstance().getMySelfContact();
        // App contact info is applied only when the current role's f_vest is 0.
        if (selfContact != null && presenter4.getCurrentRole3().f_vest == 0) {
            msg = MsgInfo.initAppInfoByAppContact(msg, selfContact);
        }

        // Server time is stored in seconds.
        msg.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000L;
        msg.f_from = 2;
        msg.f_status = 1;
        msg.f_content = "\u9001\u4e86" + count + "\u4e2a\u3010" + gift.giftName + "\u3011";
        msg.f_fromRoleId = presenter4.getCurrentRole3().f_roleId;
        msg = MsgInfo.initRoleInfoByRole(msg, presenter4.getCurrentRole3());
        msg.f_groupId = presenter4.getContact2().f_roleId;
        msg.f_msgType = 0;
        msg.f_fromRoleRank = presenter4.getContact2().f_rank;

        // A JSON failure is only logged; the message is still returned, without emoji links.
        try {
            JSONArray linksArray = new JSONArray();
            JSONArray dataArray = new JSONArray();
            dataArray.put(14);
            dataArray.put(0);
            dataArray.put(2);
            JSONObject giftInfo = new JSONObject();
            giftInfo.put("giftName", gift.giftName);
            giftInfo.put("number", count);
            giftInfo.put("giftId", gift.giftId);
            giftInfo.put("price", gift.price);
            giftInfo.put("anchor", anchorId);
            dataArray.put(giftInfo);
            linksArray.put(dataArray);
            msg.f_emojiLinks = linksArray.toString();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return msg;
    }

    /**
     * Audience only: attaches the gift panel to the bottom of liveRoomView with the same
     * create-once, move-on-rebuild pattern as showAudioControl, then fills it with the current
     * gifts and balance.
     */
    private void showGiftPanel() {
        if (identity != Identity.AUDIENCE || liveRoomView == null || getView() == null) return;
        Activity activity = getActivity();
        if (activity == null) return;

        if (giftView == null) {
            giftView = (LiveroomGiftView)LayoutInflater.from(activity).inflate(ResourceIdsLarge.gift_view_layout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            ((ViewGroup)liveRoomView).addView((View)giftView, params);
            ((LiveRoomFrameView)getView()).setGiftView(giftView);
            // Count options are passed only when the panel is first created.
            giftView.setCountOptions(giftCountOptions);
        } else {
            if (giftView.getParent() != null) {
                ((ViewGroup)giftView.getParent()).removeView((View)giftView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            ((ViewGroup)liveRoomView).addView((View)giftView, params);
        }

        giftView.setCallback(giftCallback);
        giftView.setVisibility(View.VISIBLE);
        giftView.setGifts(giftList, balance, friendRoleId, giftRate, midasAppId, payPlatform);

        // An empty list starts a load with autoOpen true, so the panel is shown again once the
        // config arrives.
        if (giftList == null || giftList.size() <= 0) {
            loadGiftList(true);
        }
    }

    /**
     * Inflates the input layout and binds the base-class input fields (edit text, send button,
     * emoji pager, toggles, panels, recent image strip) to it, so after a rebuild those shared
     * fields point at the new dialog's views.
     */
    private void initInputDialog() {
        if (inputDialog != null) return;

        View inputView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.live_input_layout, null);
        // Base-class setup of the function items receives this fragment as click listener,
        // matching the ids handled in onClick.
        initFunctionView(inputView, currentGameItem, this);

        inputEditText = (EditText)inputView.findViewById(ChatResourceIds.input_edit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(emojiTextWatcher);
        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, so the keyboard doesn't switch to a
        // fullscreen extract editor in landscape.
        inputEditText.setImeOptions(0x10000000);

        sendButton = (TextView)inputView.findViewById(ChatResourceIds.send_button);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        imagePager = (ViewPager)inputView.findViewById(ChatResourceIds.emoji_pager);
        pageIndicator = (CirclePageIndicator)inputView.findViewById(ChatResourceIds.emoji_indicator);

        emojiToggleBox = (CheckBox)inputView.findViewById(ChatResourceIds.emoji_checkbox);
        emojiToggleBox.setOnClickListener(this);
        moreToggleBox = (CheckBox)inputView.findViewById(ChatResourceIds.more_checkbox);
        moreToggleBox.setOnClickListener(this);

        panelView = inputView.findViewById(ChatResourceIds.emoji_panel);

        // Hide the input options the live room does not offer
        inputView.findViewById(ChatResourceIds.hidden_function_first).setVisibility(View.GONE);
        // The camera, location, album and dice items route to this fragment's onClick.
        inputView.findViewById(ChatResourceIds.hidden_function_second).setVisibility(View.GONE);
        inputView.findViewById(ChatResourceIds.camera_function).setOnClickListener(this);
        inputView.findViewById(ChatResourceIds.location_function).setOnClickListener(this);
        inputView.findViewById(ChatResourceIds.album_button).setOnClickListener(this);
        inputView.findViewById(ChatResourceIds.dice_button).setOnClickListener(this);

        sendPhotoButton = (TextView)inputView.findViewById(ChatResourceIds.send_photo_button);
        sendPhotoButton.setOnClickListener(this);
        sendPhotoButton.setEnabled(false);

        moreToggleBox = (CheckBox)inputView.findViewById(ChatResourceIds.more_checkbox);
        moreToggleBox.setOnClickListener(this);

        morePanelView = inputView.findViewById(ChatResourceIds.more_panel);
        horzScrollView = (HorzScrollView)inputView.findViewById(ChatResourceIds.recent_image_scroll);
        emptyListView = inputView.findViewById(ChatResourceIds.recent_image_empty);

        // The recent image strip gets 3 dp spacing and a fresh selection list on every rebuild.
        horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3.0f));
        selectedImagePaths = new ArrayList<>();
        imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);

        inputEditText.addTextChangedListener(sendButtonWatcher);

        // Emoji pages come from EmojiManager and feed the pager and its indicator.
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        pageIndicator.setViewPager(imagePager);

        // The dialog is only created at the end, after all its views are wired.
        inputDialog = new LiveroomInputDialog(getActivity(), inputView);
    }


    /**
     * Rebuilds the whole overlay for the current scenes value and identity: a fresh layout, a new
     * VipChatPresenter, the kept marquee and gift animation views, a new chat adapter and the
     * role's controls. It runs on first entry and on every orientation swap, so state held only in
     * old views is lost while fields such as elapsedSeconds, popularity and liveInfo carry over;
     * presenter4 and liveInfo must be set.
     */
    private void setupLiveView() {
        if (getActivity() == null || getView() == null) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        contentContainer2.setVisibility(View.VISIBLE);

        // Inflate the correct layout for orientation
        if (scenes == Scenes.VERTICAL) {
            // The old layout is removed before the new one is added, so only one overlay exists in
            // the container.
            contentContainer2.removeAllViews();
            liveRoomView = inflater.inflate(ResourceIdsLarge.live_room_vertical, null);
            contentContainer2.addView(liveRoomView, params);
        } else if (scenes == Scenes.HORIZONTAL) {
            contentContainer2.removeAllViews();
            liveRoomView = inflater.inflate(ResourceIdsLarge.live_room_horizontal, null);
            contentContainer2.addView(liveRoomView, params);
        }

        // Set up live indicator bar views
        final ImageView heartIcon = (ImageView)liveRoomView.findViewById(ChatResourceIds.anchor_avatar);
        // The anchor info area opens the anchor's home page only for the audience and only once
        // anchorId is known.
        liveRoomView.findViewById(ChatResourceIds.anchor_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identity == Identity.AUDIENCE && anchorId > 0L) {
                    HomePageRouter.startHomePage(LiveRoomChatFragment.this.getActivity(), anchorId);
                }
            }
        });
        liveIndicator = (ImageView)liveRoomView.findViewById(ChatResourceIds.live_indicator);
        elapsedText = (TextView)liveRoomView.findViewById(ChatResourceIds.title_text);
        TextView onlineCountText = (TextView)liveRoomView.findViewById(ChatResourceIds.online_count);
        ImageView sexIcon = (ImageView)liveRoomView.findViewById(ChatResourceIds.sex_icon);
        TextView followButton = (TextView)liveRoomView.findViewById(ChatResourceIds.follow_button);
        // The follow listener is cleared here and installed again by refreshFollowView.
        followButton.setOnClickListener(null);
        ImageView closeButton = (ImageView)liveRoomView.findViewById(ChatResourceIds.close_button);
        closeButton.setOnClickListener(this);

        TextView rankingButton = (TextView)liveRoomView.findViewById(ChatResourceIds.popularity_text);

        recyclerView = (RecyclerView)liveRoomView.findViewById(ChatResourceIds.vip_list);
        // The previous VIP presenter is released before a new one takes its place.
        if (presenter != null) {
            presenter.onReleased();
        }
        presenter = new VipChatPresenter(this);
        presenter.setFriendShip(presenter4.getFriendShip());
        presenter.setSpacingLeft(15);
        presenter.setSpacingRight(1);
        if (presenter.getRecyclerView() == null) {
            presenter.setRecyclerView(recyclerView);
        }
        presenter.reset();

        marqueeContainer = (FrameLayout)liveRoomView.findViewById(ChatResourceIds.marquee_container);
        // The marquee view is created once and moved into the new container, keeping its current
        // text across rebuilds.
        if (marqueeMessageView == null) {
            marqueeMessageView = (AlwaysMarqueeTextView)LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.marquee_text_layout, null);
        } else if (marqueeMessageView.getParent() != null) {
            ((ViewGroup)marqueeMessageView.getParent()).removeView((View)marqueeMessageView);
        }
        // A marquee with no text stays hidden; one that already has text stays visible after a
        // rotation.
        if (marqueeMessageView.getText().length() <= 0) {
            marqueeContainer.setVisibility(View.INVISIBLE);
        } else {
            marqueeContainer.setVisibility(View.VISIBLE);
        }
        // The marquee is 25 dp tall and vertically centered (gravity 16 is CENTER_VERTICAL), with
        // its text at the bottom (80 is BOTTOM).
        FrameLayout.LayoutParams marqueeParams = new FrameLayout.LayoutParams(-1, DensityUtils.dpToPx(AppContextHolder.getContext(), 25.0f));
        marqueeParams.gravity = 16;
        marqueeContainer.addView((View)marqueeMessageView, marqueeParams);
        marqueeMessageView.setGravity(80);

        ImageLoader.displayImage(presenter4.getContact2().f_roleIcon, heartIcon, VangoghConfigs.primaryConfig);
        onlineCountText.setText(presenter4.getContact2().f_friendGroupCountStr);

        // The anchor's title shows the elapsed clock and the sex of the user's own contact; the
        // audience's title shows the room name and the anchor's sex from liveInfo.
        if (identity == Identity.ANCHOR) {
            liveIndicator.setVisibility(View.VISIBLE);
            if (indicatorAnimator != null) {
                indicatorAnimator.cancel();
                indicatorAnimator.setTarget(liveIndicator);
                indicatorAnimator.start();
            }
            elapsedText.setText(BeautyUtil.formatElapsed(elapsedSeconds));
            refreshFollowView();
            AppContact selfContact = AppContactManager.getInstance().getMySelfContact();
            if (selfContact != null) {
                setSexIcon(sexIcon, selfContact.f_sex);
            }
        } else {
            liveIndicator.setVisibility(View.GONE);
            elapsedText.setText(presenter4.getContact2().f_roleName);
            // A missing anchor key gives 0, which disables the avatar click and follow lookups
            // against a real anchor.
            anchorId = StringUtil.getJsonLongOrZero(liveInfo, "anchor");
            anchorSex = liveInfo.optInt("anchorSex");
            setSexIcon(sexIcon, anchorSex);
            refreshFollowView();
        }

        // Popularity is reset from liveInfo on every rebuild; handleLiveMessage writes new values
        // back into liveInfo so this stays current.
        popularity = liveInfo.optInt("popularity");
        rankingButton.setText("\u4eba\u6c14\uff1a" + popularity);
        liveRoomView.findViewById(ChatResourceIds.fan_ranking_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the fan ranking of this group
                Intent intent = new Intent(LiveRoomChatFragment.this.getActivity(), FanRankingActivity.class);
                // The ranking screen receives the group id under GROUP_ID.
                intent.putExtra("GROUP_ID", LiveRoomChatFragment.this.presenter4.getContact2().f_roleId);
                startActivity(intent);
            }
        });

        newMessageCountView = (TextView)liveRoomView.findViewById(ChatResourceIds.new_message_count);
        newMessageCountView.setOnClickListener(this);
        chatListView = (ListView)liveRoomView.findViewById(ChatResourceIds.chat_list);

        View headerView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.chat_list_header, null);
        chatListView.addHeaderView(headerView);
        // A new adapter is made each rebuild; the header added just above sits at position 0, so
        // setSelection(getCount()) selects the last message.
        messageAdapter = new BaseChatFragment.ChatListAdapter();
        messageAdapter.setFriendShip(presenter4.getFriendShip());
        chatListView.setAdapter(messageAdapter);
        if (messageAdapter.getCount() > 0) {
            chatListView.setSelection(messageAdapter.getCount());
        }
        chatListView.setOnScrollListener(chatScrollListener);
        // Touching the chat list dismisses the input dialog; returning false lets the list still
        // scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissInputDialog();
                return false;
            }
        });
        // A 10 dp fading edge is drawn at the list's vertical edges.
        chatListView.setVerticalFadingEdgeEnabled(true);
        int fadingEdge = DensityUtils.dpToPx(getContext(), 10.0f);
        chatListView.setFadingEdgeLength(fadingEdge);

        // When the history header was already marked hidden, the new header's load-more views are
        // hidden too.
        if (!historyHeaderVisible) {
            chatListView.findViewById(ChatResourceIds.load_more_progress).setVisibility(View.GONE);
            chatListView.findViewById(ChatResourceIds.load_more_text).setVisibility(View.GONE);
        }

        // Gift animation overlay
        animationContainer = (FrameLayout)liveRoomView.findViewById(ChatResourceIds.gift_animation_container);
        // Gift animation view is created once and moved into the new container so pending
        // animations continue.
        if (giftAnimationView == null) {
            giftAnimationView = (LiveRoomAnimationGiftView)LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.animation_gift_layout, null);
        } else if (giftAnimationView.getParent() != null) {
            ((ViewGroup)giftAnimationView.getParent()).removeView((View)giftAnimationView);
        }
        FrameLayout.LayoutParams animParams = new FrameLayout.LayoutParams(-1, -1);
        animationContainer.addView((View)giftAnimationView, animParams);

        // heartLayout is looked up fresh each rebuild, so heartRunnable always adds hearts to the
        // current layout.
        heartLayout = (TCHeartLayout)liveRoomView.findViewById(ChatResourceIds.heart_layout);

        // Set up control buttons based on identity
        if (identity == Identity.ANCHOR) {
            // The anchor's controls are wired before showAudioControl attaches the music panel to
            // the same new liveRoomView.
            setupAnchorControls();
            showAudioControl();
        } else if (identity == Identity.AUDIENCE) {
            setupAudienceControls();
        }
    }

    /**
     * Creates the pusher with its listener and start config: fixed bitrate 1600 at resolution
     * index 2 with hardware acceleration, a pause image from the portrait privacy cover, and home
     * orientation 1.
     */
    private void initPusher() {
        livePusher = new TXLivePusher(getActivity());
        pushListener = new ITXLivePushListener() {
            @Override
            public void onPushEvent(int eventCode, Bundle bundle) {
                // Negative events end the broadcast: three codes get their own dialog, which
                // finishes on dismissal, and all others toast the SDK's EVT_MSG text and finish at
                // once.
                if (eventCode < 0) {
                    if (eventCode == -1307) {
                        showErrorDialog("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    } else if (eventCode == -1301) {
                        showErrorDialog("\u65e0\u6cd5\u6253\u5f00\u6444\u50cf\u5934\uff0c\u9700\u8981\u6444\u50cf\u5934\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u6253\u5f00\u6444\u50cf\u5934\u6743\u9650");
                    } else if (eventCode == -1302) {
                        showErrorDialog("\u65e0\u6cd5\u6253\u5f00\u9ea6\u514b\u98ce\uff0c\u9700\u8981\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u6253\u5f00\u9ea6\u514b\u98ce\u6743\u9650");
                    } else {
                        TGTToast.showToast(bundle.getString("EVT_MSG"));
                        if (videoView != null) {
                            videoView.onPause();
                        }
                        if (getActivity() != null) {
                            releaseAnchorPusher();
                            getActivity().finish();
                        }
                    }
                } else if (eventCode == 1103) {
                    // Fall back to software encoding with a lower resolution and bitrate
                    pushConfig.setVideoResolution(0);
                    // Event 1103 drops the config to resolution 0, bitrate 700 and no hardware
                    // acceleration and reapplies it to the running pusher.
                    pushConfig.setVideoBitrate(700);
                    pushConfig.setHardwareAcceleration(0);
                    livePusher.setConfig(pushConfig);
                } else if (eventCode == 1002) {
                } else if (eventCode == 1101) {
                    TGTToast.showToast("\u60a8\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u89c2\u4f17\u53ef\u80fd\u51fa\u73b0\u5361\u987f\u73b0\u8c61");
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        };
        livePusher.setPushListener(pushListener);

        // Automatic bitrate adjustment is off, so the bitrate only changes through the 1103 branch
        // above.
        pushConfig.setAutoAdjustBitrate(false);
        pushConfig.setVideoResolution(2);
        pushConfig.setVideoBitrate(1600);
        pushConfig.setHardwareAcceleration(1);
        pushConfig.setPauseImg(300, 10);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The pause image is decoded as ARGB_8888 from the same drawable used as the portrait
        // privacy cover.
        Bitmap pauseBitmap = BitmapFactory.decodeResource(getResources(), ResourceIdsPrimary.privacy_cover_portrait, options);
        pushConfig.setPauseImg(pauseBitmap);
        pushConfig.setPauseFlag(1);
        pushConfig.setHomeOrientation(1);
        livePusher.setConfig(pushConfig);
    }

    /**
     * Dispatches to the pusher or player by identity; before identity is set it does nothing.
     */
    private void startPlayOrPush() {
        if (identity == Identity.ANCHOR) {
            startPusher();
        } else if (identity == Identity.AUDIENCE) {
            startPlayer();
        }
    }

    /**
     * Compares the current display size: taller than wide is portrait, so a square display counts
     * as landscape, and a detached fragment reports portrait.
     */
    private boolean isPortrait() {
        if (getActivity() == null) return true;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels > metrics.widthPixels;
    }

    /**
     * Every function index gets the same answer from the shared itemSelectable flag.
     */
    @Override
    public boolean isItemSelectable(int index) {
        return this.itemSelectable;
    }

    /**
     * Subtracts price times count on the UI thread and clamps at 0, then routes the result through
     * giftCallback.updateBalance. Example: balance 50 with 3 gifts at 20 gives 50 - 60 = -10,
     * stored as 0.
     */
    public void deductBalance(final int giftPrice, final int count) {
        if (getActivity() == null || getView() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance -= giftPrice * count;
                if (balance < 0) {
                    balance = 0;
                }
                if (giftCallback != null) {
                    giftCallback.updateBalance(balance);
                }
            }
        });
    }

    /**
     * Used by the dice button: presenter4 sends the dice, then the keyboard and input dialog are
     * closed.
     */
    protected void resetInputState() {
        if (presenter4 != null) {
            presenter4.sendDice();
            if (inputEditText != null) {
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
            }
        }
        dismissInputDialog();
    }

    /**
     * Shows only the first message of the list in the marquee, with a colored sender name followed
     * by its emoji-parsed content at 25 dp icons, and restarts the 60-second hide timer.
     */
    @Override
    public void setDataList(List messages) {
        if (messages == null || messages.size() <= 0) return;
        if (marqueeMessageView == null) return;
        if (marqueeContainer != null) {
            marqueeContainer.setVisibility(View.VISIBLE);
        }
        // Later messages in the same list are not shown in the marquee.
        MsgInfo msg = (MsgInfo)messages.get(0);

        int iconSize = DensityUtils.dpToPx(getContext(), 25.0f);
        CharSequence emojiText = EmojiParser.loadEmojiTextNoView("" + msg.f_content, msg.f_emojiLinks, iconSize, iconSize);
        String senderName = msg.f_fromRoleName + " \u8bf4\uff1a";
        SpannableString nameSpan = new SpannableString(senderName);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to the name does not take its
        // color.
        nameSpan.setSpan(new ForegroundColorSpan(-14370058), 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder combined = new SpannableStringBuilder();
        combined.append((CharSequence)nameSpan);
        if (emojiText != null) {
            combined.append(emojiText);
        }
        marqueeMessageView.setText((CharSequence)combined);
        // Removing the earlier post makes each new message restart the full 60 seconds.
        mainHandler2.removeCallbacks(marqueeHideRunnable);
        mainHandler2.postDelayed(marqueeHideRunnable, 60000L);

        // A non-empty f_onlineNum also updates the online count on screen and in the contact's
        // cached count, which setupLiveView shows after a rebuild.
        if (msg.f_onlineNum != null && !TextUtils.isEmpty(msg.f_onlineNum)) {
            if (liveRoomView != null) {
                TextView countText = (TextView)liveRoomView.findViewById(ChatResourceIds.online_count);
                if (countText != null) {
                    countText.setText(msg.f_onlineNum);
                }
            }
            if (presenter4.getContact2() != null) {
                presenter4.getContact2().f_friendGroupCountStr = msg.f_onlineNum;
            }
        }
    }

    /**
     * Shows a non-cancelable single-button dialog without a header (8 is View.GONE); its button
     * dismisses, releases the anchor pusher and finishes the activity, so every error shown here
     * ends the room.
     */
    protected void showErrorDialog(String message) {
        if (getActivity() == null) return;
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(8);
        dialog.setMessage("" + message);
        dialog.setCancelable(false);
        dialog.setSingleButton(true);
        dialog.setCancelText("\u786e\u5b9a");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getActivity() == null) return;
                releaseAnchorPusher();
                getActivity().finish();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 1 and 2 pick the two sex icons; any other value sets resource 0, which clears the image.
     */
    protected void setSexIcon(ImageView iconView, int sex) {
        if (sex == 1) {
            iconView.setImageResource(ResourceIdsPrimary.sex_male);
        } else if (sex == 2) {
            iconView.setImageResource(ResourceIdsPrimary.sex_female);
        } else {
            iconView.setImageResource(0);
        }
    }

    /**
     * Called from onViewCreated before parseIntent: hides the action bar, binds the views that
     * exist in the fragment layout, locks portrait with the VERTICAL scene, builds the input
     * dialog, shows loadingView, registers giftReceiver and starts the heart loop, which idles
     * until popularity arrives.
     */
    @Override
    protected void initSubGameFunctionView(View rootView) {
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        videoView = (TXCloudVideoView)rootView.findViewById(ChatResourceIds.video_view);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the live overlay with a 350 ms fade; the null check covers
                // clicks before contentContainer2 is assigned below.
                if (contentContainer2 == null) return;
                if (contentContainer2.getVisibility() == View.VISIBLE) {
                    contentContainer2.setVisibility(View.GONE);
                    contentContainer2.clearAnimation();
                    Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(350L);
                    contentContainer2.startAnimation(fadeOut);
                } else {
                    contentContainer2.setVisibility(View.VISIBLE);
                    contentContainer2.clearAnimation();
                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(350L);
                    contentContainer2.startAnimation(fadeIn);
                }
            }
        });
        contentContainer2 = (FrameLayout)rootView.findViewById(ChatResourceIds.live_content_container);
        settingContainer = (FrameLayout)rootView.findViewById(ChatResourceIds.publish_setting_container);
        loadingView = rootView.findViewById(ChatResourceIds.loading_view);
        statusOverlay = rootView.findViewById(ChatResourceIds.status_overlay);
        // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT; enterRoom later switches to sensor
        // rotation.
        setRequestedOrientation2(1);
        scenes = Scenes.VERTICAL;
        initInputDialog();
        loadingView.setVisibility(View.VISIBLE);

        IntentFilter filter = new IntentFilter("GIFTBROADCASTACTION");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(giftReceiver, filter);
        // The loop starts here so hearts can show as soon as popularity messages arrive; onDestroy
        // removes it.
        mainHandler2.post(heartRunnable);
    }

    /**
     * The anchor always sees the followed style with liveInfo's followed count. The audience sees
     * it when an AppFriendShip of type 0 exists between anchorId and the user, otherwise a follow
     * button that sends AddFriendScene and switches to the followed style on success.
     */
    public void refreshFollowView() {
        if (liveRoomView == null) return;
        final TextView followBtn = (TextView)liveRoomView.findViewById(ChatResourceIds.follow_button);
        // liveRoomView must exist because the button is looked up in it.
        if (identity == Identity.ANCHOR) {
            followBtn.setText("\u5df2\u5173\u6ce8\n" + liveInfo.optString("followed"));
            followBtn.setBackgroundResource(ResourceIdsPrimary.followed_bg);
        } else if (identity == Identity.AUDIENCE) {
            // The friendship is looked up with the account user id parsed by parseLongSafe.
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(anchorId, StringUtil.parseLongSafe(AccountManager.getUserId()));
            if (ship != null && ship.f_type == 0) {
                followBtn.setText("\u5df2\u5173\u6ce8\n" + liveInfo.optString("followed"));
                followBtn.setBackgroundResource(ResourceIdsPrimary.followed_bg);
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TGTToast.showToast("\u60a8\u5df2\u5173\u6ce8\u4e3b\u64ad");
                    }
                });
            } else {
                followBtn.setText("+\u5173\u6ce8");
                followBtn.setBackgroundResource(ResourceIdsPrimary.follow_bg);
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request carries anchorId as a string and the group id from
                        // presenter4's contact.
                        AddFriendScene scene = new AddFriendScene(
                                "" + anchorId, presenter4.getContact2().f_roleId);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(final int errCode, final int serverCode, final String msg, JSONObject data, Object extra) {
                                if (getActivity() == null || getView() == null) return;
                                LiveRoomChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the server message is shown as a toast and
                                        // the button stays in follow mode.
                                        if (errCode == 0 && serverCode == 0) {
                                            followBtn.setText("\u5df2\u5173\u6ce8\n" + liveInfo.optString("followed"));
                                            followBtn.setBackgroundResource(ResourceIdsPrimary.followed_bg);
                                            followBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    TGTToast.showToast("\u60a8\u5df2\u5173\u6ce8\u4e3b\u64ad");
                                                }
                                            });
                                        } else {
                                            showToast("" + msg);
                                        }
                                    }
                                });
                            }
                        });
                        EventDispatcher.getInstance().sendWithPriority(scene);
                    }
                });
                // If no friends loaded yet, load friend list first to check if already friends
                List<AppFriendShip> friendships = AppFriendShipManager.getInstance().getAppFriendShipByUserId(StringUtil.parseLongSafe(AccountManager.getUserId()));
                // With no friendships cached for the user, the friend list is fetched and the
                // check above is run again once it returns.
                if (friendships == null || friendships.size() <= 0) {
                    FriendListScene scene2 = new FriendListScene(currentGameItem.f_gameId);
                    scene2.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errCode, int serverCode, String msg, JSONObject data, Object extra) {
                            if (getActivity() == null || getView() == null) return;
                            LiveRoomChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This recheck only switches to the followed style; it does
                                    // not replace the click listener.
                                    AppFriendShip ship = AppFriendShipManager.getInstance().getShip(anchorId, StringUtil.parseLongSafe(AccountManager.getUserId()));
                                    if (ship != null && ship.f_type == 0) {
                                        followBtn.setText("\u5df2\u5173\u6ce8\n" + liveInfo.optString("followed"));
                                        followBtn.setBackgroundResource(ResourceIdsPrimary.followed_bg);
                                    }
                                }
                            });
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(scene2);
                }
            }
        }
    }

    /**
     * Updates stock and countdown of every gift with this id on the UI thread, then restarts the
     * countdown so a new countdown starts ticking or an ended one stops the timer.
     */
    public void updateGiftStock(final long giftId, final int remain, final int countdown) {
        if (getActivity() == null || getView() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LiveroomGiftView.Gift gift : (List<LiveroomGiftView.Gift>)giftList) {
                    if (gift.giftId == giftId) {
                        gift.remain = remain;
                        gift.countdown = countdown;
                    }
                }
                startGiftCountdown();
            }
        });
    }

    /**
     * direction is not used; the presenter always loads older role messages.
     */
    @Override
    protected void loadHistoryMessages(int direction, ChatPresenter.LoadCallback loadCallback, int limit) {
        presenter4.loadMoreRoleMessages(loadCallback, limit, presenter4.getCurrentRole3(), presenter4.getFriendShip(), presenter4.getContact2());
    }

    /**
     * Inserting an emoji reopens the input dialog.
     */
    @Override
    public void onEmojiInserted() {
        showInputDialog();
    }

    @Override
    public void onLocationPermissionGranted() {
        super.onLocationPermissionGranted();
        // Location sharing goes through presenter4 with its current role, friendship and contact
        // after the base class handles the grant.
        presenter4.shareLocation((BaseActivity)getActivity(), presenter4.getCurrentRole3(),
                presenter4.getFriendShip(), presenter4.getContact2(), false);
    }

    /**
     * Rebinds every message item in chat mode 2 against friendRoleId and refreshes the adapter; a
     * negative itemCount skips the rest. Otherwise the list moves to itemCount + 1, since the
     * header holds position 0.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, int firstVisibleItem) {
        for (ChatMsgItem item : (List<ChatMsgItem>)presenter4.getMessages()) {
            item.chatMode = 2;
            if (item.msgInfo != null) {
                item.bind(item.getMsgInfo(), friendRoleId);
            }
        }
        messageAdapter.notifyDataSetChanged();
        boolean atBottom = itemCount >= 0;
        if (atBottom) {
            chatListView.setSelectionFromTop(itemCount + 1, firstVisibleItem);
            int size = presenter4.getMessages().size();
            if (size != 0) {
                int lastIndex = size - 1;
                // When itemCount is the last index the unread badge is hidden and reset; for
                // example 30 messages and itemCount 29.
                boolean shouldHide = lastIndex == itemCount;
                if (shouldHide) {
                    newMessageCountView.setVisibility(View.GONE);
                    presenter4.setUnreadCount(0);
                }
                // The newest message's f_onlineNum, when present, updates the online count shown
                // and cached.
                MsgInfo msg = ((ChatMsgItem)presenter4.getMessages().get(lastIndex)).getMsgInfo();
                if (msg != null && msg.f_onlineNum != null && !TextUtils.isEmpty(msg.f_onlineNum)) {
                    if (liveRoomView != null) {
                        TextView countText = (TextView)liveRoomView.findViewById(ChatResourceIds.online_count);
                        if (countText != null) {
                            countText.setText(msg.f_onlineNum);
                        }
                    }
                    if (presenter4.getContact2() != null) {
                        presenter4.getContact2().f_friendGroupCountStr = msg.f_onlineNum;
                    }
                }
            }
        }
    }

    /**
     * Reconnects the chat room and re-enters through the IM check when parseIntent stored a
     * friendship; enterRoom then rebuilds the presenter from a fresh response.
     */
    @Override
    protected void onChatroomForeground() {
        if (shipWithRole != null) {
            ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
            checkImGroupThenEnter(roleId, shipWithRole);
        }
    }

    /**
     * Handles room messages for this group only (f_groupId must equal roleId): type 37 changes an
     * audience's live status, types 38 and 39 update follower and popularity counts, 39 also
     * queues gift animations, and 41 updates the online count.
     */
    public void handleLiveMessage(MsgInfo msg) {
        if (msg == null || msg.f_groupId != roleId) return;

        if (msg.f_type == 37 && identity == Identity.AUDIENCE) {
            // Live status change (going live or ending)
            JSONObject statusJson = null;
            // An unparsable f_data leaves statusJson null and the message is ignored.
            try {
                statusJson = new JSONObject(msg.f_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusJson != null && statusJson.has("liveStatus")) {
                int status = statusJson.optInt("liveStatus");
                Log.e("test", "liveStatus = " + status);
                // Only real transitions act, so a repeated status message does not restart play.
                if (status == 0 && liveStatus == Status.LIVE) {
                    liveStatus = Status.OFFLINE;
                    startPlayOrPush();
                } else if (status == 1 && liveStatus == Status.OFFLINE) {
                    liveStatus = Status.LIVE;
                    startPlayOrPush();
                }
            }
        } else if (msg.f_type == 38) {
            // Follower count and popularity update
            JSONObject json = null;
            // A parse failure leaves json null and the whole message is skipped.
            try {
                json = new JSONObject(msg.f_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                // The new followed count is written into liveInfo so refreshFollowView and later
                // rebuilds show it.
                if (json.has("followed")) {
                    String followedCount = json.optString("followed");
                    if (liveInfo != null) {
                        try {
                            liveInfo.put("followed", followedCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both roles refresh the follow view the same way when the count is non-empty
                    // and the layout exists.
                    if (identity == Identity.ANCHOR) {
                        if (!TextUtils.isEmpty(followedCount) && liveRoomView != null) {
                            refreshFollowView();
                        }
                    } else if (identity == Identity.AUDIENCE && !TextUtils.isEmpty(followedCount) && liveRoomView != null) {
                        refreshFollowView();
                    }
                }
                if (json.has("popularity")) {
                    int newPop = json.optInt("popularity");
                    if (newPop > 0) {
                        // A rise of 1 to 9 queues one heart; other changes queue round(delta /
                        // 10). Example: from 100, a new value 125 gives (int)(2.5 + 0.5) = 3
                        // hearts, 104 gives 1, 100 gives (int)0.5 = 0, and 90 gives (int)(-0.5) =
                        // 0.
                        int delta = newPop - popularity;
                        int count = 1;
                        if (delta <= 0 || delta >= 10) {
                            count = (int)(delta / 10.0 + 0.5);
                        }
                        if (count > 0) {
                            popularityPending += count;
                        }
                        popularity = newPop;
                        if (liveInfo != null) {
                            try {
                                liveInfo.put("popularity", popularity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (liveRoomView != null) {
                            TextView popText = (TextView)liveRoomView.findViewById(ChatResourceIds.popularity_text);
                            popText.setText("\u4eba\u6c14\uff1a" + popularity);
                        }
                    }
                }
            }
        } else if (msg.f_type == 39) {
            // Gift message - update popularity and queue gift animation
            JSONObject json = null;
            try {
                // The gift JSON is read from index 3 of the first inner array, the layout
                // buildGiftMessage writes.
                JSONArray links = new JSONArray(msg.f_emojiLinks);
                json = new JSONObject(links.getJSONArray(0).getString(3));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                // A gift message uses the same popularity rules as type 38: values of 0 or less
                // are ignored and the pending heart count grows by the computed number.
                if (json.has("popularity")) {
                    int newPop = json.optInt("popularity");
                    if (newPop > 0) {
                        int delta = newPop - popularity;
                        int count = 1;
                        if (delta <= 0 || delta >= 10) {
                            count = (int)(delta / 10.0 + 0.5);
                        }
                        if (count > 0) {
                            popularityPending += count;
                        }
                        popularity = newPop;
                        if (liveInfo != null) {
                            try {
                                liveInfo.put("popularity", popularity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (liveRoomView != null) {
                            TextView popText = (TextView)liveRoomView.findViewById(ChatResourceIds.popularity_text);
                            popText.setText("\u4eba\u6c14\uff1a" + popularity);
                        }
                    }
                }
                // Only payloads with a giftId are queued for animation, and only once the
                // animation view exists.
                if (json.has("giftId") && giftAnimationView != null) {
                    giftAnimationView.enqueue(msg);
                }
            }
        } else if (msg.f_type == 41 && msg.f_onlineNum != null && !TextUtils.isEmpty(msg.f_onlineNum)) {
            // The new count is shown on screen and kept in the contact so a later layout rebuild
            // shows it too.
            if (liveRoomView != null) {
                TextView countText = (TextView)liveRoomView.findViewById(ChatResourceIds.online_count);
                if (countText != null) {
                    countText.setText(msg.f_onlineNum);
                }
            }
            if (presenter4.getContact2() != null) {
                presenter4.getContact2().f_friendGroupCountStr = msg.f_onlineNum;
            }
        }
    }

    /**
     * Shows the unread badge while presenter4 reports unread messages, capped at 99+; a missing
     * presenter or zero unread hides it.
     */
    @Override
    public void onItemRemoved(int position) {
        if (presenter4 == null || presenter4.getUnreadCount() <= 0) {
            newMessageCountView.setVisibility(View.GONE);
            return;
        }
        newMessageCountView.setVisibility(View.VISIBLE);
        if (presenter4.getUnreadCount() > 99) {
            newMessageCountView.setText("99+");
        } else {
            newMessageCountView.setText("" + presenter4.getUnreadCount());
        }
    }

    /**
     * Only RESULT_OK (-1) results are handled: a chosen music track goes to the audio panel, and
     * the three image request codes send a photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1218018 && data != null) {
                // Music track selected for background audio
                Uri audioUri = data.getData();
                // The music uri is applied only when the audio panel exists.
                if (audioControl != null && audioUri != null) {
                    audioControl.setMusicFromUri(audioUri);
                }
            } else if (requestCode == 10000) {
                // An image path that resolves to empty is not sent.
                String imagePath = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(imagePath)) {
                    sendPhotoUrl(imagePath);
                }
            } else if (requestCode == 10001) {
                // Uses the path stored by openImagePicker before the picker was launched.
                sendPhotoUrl(pendingImagePath);
            } else if (requestCode == 6) {
                // The selected index must fall inside selectedImagePaths; the default -1 fails
                // this check.
                int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (selectedIndex >= 0 && selectedIndex < selectedImagePaths.size()) {
                    sendPhotoUrl((String)selectedImagePaths.get(selectedIndex));
                }
            }
        }
    }

    /**
     * Back closes an open gift panel, then an open music panel, then asks the anchor to confirm
     * leaving; the audience and an anchor still on the setting screen get false so the host
     * handles back.
     */
    @Override
    public boolean onBackPressed() {
        // Close gift panel if open
        if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            return true;
        }
        // Close audio panel if open
        if (audioControl != null && audioControl.getVisibility() == View.VISIBLE) {
            audioControl.setVisibility(View.GONE);
            return true;
        }
        // Anchor: confirm before leaving
        if (identity == Identity.ANCHOR && settingContainer != null && settingContainer.getVisibility() == View.GONE) {
            // The confirmation releases the pusher and finishes the activity on confirm.
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setHeaderVisibility(8);
            dialog.setMessage("\u5f53\u524d\u6b63\u5728\u76f4\u64ad\uff0c\u662f\u5426\u9000\u51fa\u76f4\u64ad\uff1f");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseAnchorPusher();
                    getActivity().finish();
                }
            });
            dialog.show(getFragmentManager(), "dialog");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until enterRoom creates presenter4; function items handled by the
        // base class are consumed before the id checks.
        if (presenter4 == null) return;
        int id = v.getId();
        if (interceptFunctionClick(id)) return;

        // The anchor must confirm leaving; the audience closes at once.
        if (id == ChatResourceIds.close_button) {
            if (getActivity() == null) return;
            if (identity == Identity.ANCHOR) {
                // Confirm before ending broadcast
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setHeaderVisibility(8);
                dialog.setMessage("\u5f53\u524d\u6b63\u5728\u76f4\u64ad\uff0c\u662f\u5426\u9000\u51fa\u76f4\u64ad\uff1f");
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseAnchorPusher();
                        getActivity().finish();
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            } else if (identity == Identity.AUDIENCE) {
                getActivity().finish();
            }
        } else if (id == ChatResourceIds.send_button) {
            // Send message
            int cooldown = presenter4.getContact2().f_duration;
            // A negative f_duration blocks sending for non-admin members.
            if (cooldown < 0 && presenter4.getContact2().f_belongToAdmin < 1) {
                showToast("\u6682\u65f6\u65e0\u6cd5\u53d1\u8a00\u54e6");
                return;
            }
            String text = inputEditText.getText().toString();
            String msg = buildPlainMessage(text, emojiLinks);
            boolean sent = sendMessage(msg, emojiLinks, 1);
            // When sendMessage reports failure the text and emoji links are kept.
            if (!sent) return;
            previousEmojiLinks.clear();
            emojiLinks.clear();
            inputEditText.setText("");
            // A duration above 1 starts a send cooldown for non-admins, storing the send time in
            // seconds under a key that ends with roleId.
            if (cooldown > 1 && presenter4.getContact2().f_belongToAdmin < 1) {
                isSendCountingDown = true;
                MmkvPrefs.getDefault().putLongSync("KEY_LAST_SEND_TIME" + roleId, System.currentTimeMillis() / 1000L);
                startSendCountdown(cooldown);
            }
            dismissInputDialog();
            hideAllPanels();
            // When the emoji panel was open it is closed and the list scrolled to the end.
            if (panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.GONE);
                chatListView.setSelection(chatListView.getAdapter().getCount());
            }
        } else if (id == ChatResourceIds.input_edit) {
            // Input edit text clicked - hide panels
            if (emojiToggleBox.isChecked()) {
                hideAllPanels();
            }
            hideMorePanel();
        } else if (id == ChatResourceIds.new_message_count) {
            // Unread badge - scroll to bottom
            int lastPos = presenter4.getMessages().size();
            // getMessages().size() lands on the last message because the header occupies position
            // 0.
            chatListView.setSelectionFromTop(lastPos, 0);
            newMessageCountView.setVisibility(View.GONE);
            presenter4.setUnreadCount(0);
        } else if (id == ChatResourceIds.emoji_checkbox) {
            // Emoji button
            if (panelView.getVisibility() == View.VISIBLE) {
                // Panel is showing - switch to keyboard
                SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                panelView.setVisibility(View.GONE);
            } else {
                // Hide keyboard - show emoji panel
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                morePanelView.setVisibility(View.GONE);
                postShowPanel(0);
            }
            // Emoji clicks are reported with the current game id, or 0 without one.
            int currentGameId = 0;
            if (currentGameItem != null) {
                currentGameId = currentGameItem.f_gameId;
            }
            ChatStatReporter.reportRoleEvent21426(currentGameId);
            onCheckBoxChecked(emojiToggleBox);
        } else if (id == ChatResourceIds.camera_function) {
            // Camera - take photo
            if (!RoleManager.getInstance().checkFunctionLimit(2, presenter4.getCurrentRole3())) {
                // The camera needs function right 2 for the current role, the base class's photo
                // permission and a finished photo cooldown before the permission prompt.
                showToast(getResources().getString(ResourceIdsSecondary.function_limited));
                return;
            }
            if (!canSendPhoto()) {
                showToast("\u6682\u65f6\u65e0\u6cd5\u53d1\u9001\u56fe\u7247\u54e6");
                return;
            }
            if (!photoEnabled) {
                showToast(photoCountdownSeconds + "\u79d2\u540e\u624d\u80fd\u7ee7\u7eed\u53d1\u56fe\u54e6");
                return;
            }
            dismissInputDialog();
            // On camera permission openImagePicker stores the pending path; a denial does nothing.
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    openImagePicker();
                }

                @Override
                public void onDeny(boolean permanently) {
                }
            });
            hideAllPanels();
        } else if (id == ChatResourceIds.album_button) {
            if (!canSendPhoto()) {
                showToast("\u6682\u65f6\u65e0\u6cd5\u53d1\u9001\u56fe\u7247\u54e6");
                return;
            }
            if (!photoEnabled) {
                showToast(photoCountdownSeconds + "\u79d2\u540e\u624d\u80fd\u7ee7\u7eed\u53d1\u56fe\u54e6");
                return;
            }
            // The album path checks the same photo rules but not the function right.
            presenter4.openAlbum(getActivity(), this, true);
            dismissInputDialog();
        } else if (id == ChatResourceIds.more_checkbox) {
            // More panel, needs the function right and a permission
            if (!RoleManager.getInstance().checkFunctionLimit(1, presenter4.getCurrentRole3())) {
                // The more panel needs function right 1 and storage permission; a denial resets
                // the toggle.
                showToast(getResources().getString(ResourceIdsSecondary.function_limited));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    toggleMorePanel();
                }

                @Override
                public void onDeny(boolean permanently) {
                    refreshMoreCheckBox();
                }
            });
            // onCheckBoxChecked runs right away, before the permission result arrives.
            onCheckBoxChecked(moreToggleBox);
        } else if (id == ChatResourceIds.location_function) {
            // Location share.
            dismissInputDialog();
            // The dialog is dismissed before the location permission check.
            requestLocationPermission();
        } else if (id == ChatResourceIds.send_photo_button) {
            // Send the selected image
            String selected = imageSelectAdapter.getSelectedPath();
            // Sending requires a selection in the recent image strip; the selection is cleared
            // after sending.
            if (TextUtils.isEmpty(selected)) {
                showToast("\u8bf7\u9009\u62e9\u56fe\u7247");
                return;
            }
            sendPhotoUrl(selected);
            imageSelectAdapter.clearSelection();
            dismissInputDialog();
        } else if (id == ChatResourceIds.dice_button) {
            resetInputState();
        }
    }

    /**
     * Rebuilds the overlay only when the screen shape changes, moving the status tip to 150 dp in
     * portrait or 60 dp in landscape; then re-rotates the anchor's preview or the audience's
     * player, and finally resets the input state and rebuilds the input dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isPortrait()) {
            // Switched to portrait
            if (scenes != Scenes.VERTICAL) {
                // The scene is set before setupLiveView because it picks the layout from it.
                scenes = Scenes.VERTICAL;
                setupLiveView();
                if (giftView != null) {
                    giftView.dismissCountPopup();
                }
                if (statusOverlay != null) {
                    View container = statusOverlay.findViewById(ChatResourceIds.status_tip);
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
                    // The tip's top margin is set in pixels converted from dp.
                    margins.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 150.0f);
                    container.setLayoutParams(margins);
                }
            }
        } else {
            // Switched to landscape
            if (scenes != Scenes.HORIZONTAL) {
                scenes = Scenes.HORIZONTAL;
                setupLiveView();
                if (giftView != null) {
                    giftView.dismissCountPopup();
                }
                if (statusOverlay != null) {
                    View container = statusOverlay.findViewById(ChatResourceIds.status_tip);
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
                    margins.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 60.0f);
                    container.setLayoutParams(margins);
                }
            }
        }

        // Rotation uses the same Surface.ROTATION mapping as startPlayer.
        if (identity == Identity.ANCHOR && livePusher != null && pushConfig != null) {
            // Update push rotation for anchor
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int rotationDegrees = 0;
            if (rotation == 0) rotationDegrees = 0;
            else if (rotation == 1) rotationDegrees = 90;
            else if (rotation == 2) rotationDegrees = 180;
            else if (rotation == 3) rotationDegrees = 270;
            livePusher.setRenderRotation(rotationDegrees);
            // The camera preview is restarted only while pushing.
            if (livePusher.isPushing()) {
                livePusher.stopCameraPreview(false);
                livePusher.startCameraPreview(videoView);
            }
        } else if (identity == Identity.AUDIENCE && livePlayer != null && playConfig != null) {
            // Update play rotation for audience
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int rotationDegrees = 0;
            if (rotation == 0) rotationDegrees = 0;
            else if (rotation == 1) rotationDegrees = 90;
            else if (rotation == 2) rotationDegrees = 180;
            else if (rotation == 3) rotationDegrees = 270;
            livePlayer.setRenderRotation(rotationDegrees);
        }

        // The input dialog is dismissed and its draft state cleared before being rebuilt, so the
        // base-class fields point at the new dialog afterwards.
        dismissInputDialog();
        sending = false;
        previousEmojiLinks = new ArrayList<>();
        emojiLinks = new ArrayList<>();
        textDirty = false;
        emojiTextWatcher.reset();
        if (inputEditText != null) {
            inputEditText.setCursorVisible(false);
        }
        // Nulling first makes initInputDialog build a new dialog instead of returning early.
        inputDialog = null;
        initInputDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragment_live_room_chat, container, false);
    }

    /**
     * Releases in order: media by identity, the pusher listener, hearts, the group offline report
     * and IM group quit unless skipped, presenter and animations, timers, the receiver, queued
     * runnables and unread counts, and finally reopens the chat when needReopen is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (inputEditText != null) {
            inputEditText.setCursorVisible(false);
        }

        // The anchor releases the pusher, the audience stops the player with releaseUI true; with
        // no identity neither runs.
        if (identity == Identity.ANCHOR) {
            if (videoView != null) {
                videoView.onDestroy();
            }
            releaseAnchorPusher();
        } else if (identity == Identity.AUDIENCE) {
            if (videoView != null) {
                videoView.onDestroy();
            }
            stopPlayer(true);
        }

        if (livePusher != null) {
            livePusher.setPushListener(null);
        }

        if (heartLayout != null) {
            heartLayout.clearAnimation();
        }

        // skipSessionCleanup, set by the screen record path, and needReopen both skip the offline
        // report and the IM group quit below.
        if (!skipSessionCleanup && presenter4 != null && presenter4.getContact2() != null && presenter4.getFriendShip() != null && !needReopen) {
            Contact contact = presenter4.getContact2();
            // Undoes the HTTP user binding made in enterRoom under the same group type condition.
            if (contact.f_groupType > 10000) {
                IMClient2.getInstance().unbindHttpUser();
            }
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (ships != null && ships.size() > 0) {
                // The belong-to role ids of all ships for this contact are joined with |, e.g. 11
                // and 12 give "11|12".
                StringBuilder roleIds = new StringBuilder("");
                for (int i = 0; i < ships.size(); i++) {
                    roleIds.append(ships.get(i).f_belongToRoleId);
                    if (i < ships.size() - 1) {
                        roleIds.append("|");
                    }
                }
                int gameId = 0;
                if (currentGameItem != null) {
                    gameId = currentGameItem.f_gameId;
                }
                // The scene is sent for the contact with zeros for its other fields and the
                // current game id, or 0 without one.
                SetGroupOnlineScene scene = new SetGroupOnlineScene(roleIds.toString(), contact.f_roleId, 0, 0, gameId, 0L, 0);
                EventDispatcher.getInstance().sendWithPriority(scene);
            }
        }

        if (!skipSessionCleanup && !needReopen) {
            // The IM group roleId is quit; both callbacks ignore the result.
            IMClient.getInstance().login("" + roleId, new V2TIMCallback() {
                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        if (presenter4 != null) {
            presenter4.release();
        }
        if (giftAnimationView != null) {
            giftAnimationView.cancelCallbacks();
        }
        cancelTimers();
        cancelCountdown();

        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(giftReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        // heartRunnable and networkErrorRunnable are removed so neither runs after destruction;
        // marqueeHideRunnable is not removed here.
        mainHandler2.removeCallbacks(heartRunnable);
        mainHandler2.removeCallbacks(networkErrorRunnable);

        // Clear unread count for this chat
        try {
            // Uses the same session split as enterRoom: type 10 by game id for chat groups, type 0
            // by friendRoleId otherwise; failures are only logged.
            if (presenter4 != null && presenter4.getFriendShip() != null && RoleFriendShip.isChatGroup(presenter4.getFriendShip()) && currentGameItem != null) {
                clearSessionNewMsg(10, roleId, currentGameItem.f_gameId);
            } else {
                clearSessionNewMsg(0, roleId, friendRoleId);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        if (needReopen && presenter4 != null && presenter4.getContact2() != null && presenter4.getFriendShip() != null
                && getActivity() != null && getActivity().getIntent() != null) {
            // The friendship is looked up again so the reopened chat gets the current one, falling
            // back to presenter4's copy.
            RoleFriendShip updatedShip = RoleFriendShipManager.getInstance().getShipByRoleContact(
                    presenter4.getFriendShip().f_belongToRoleId, presenter4.getFriendShip().f_roleId);
            // The reopen reuses the imageGroupId, groupOnlineNum and share bundle extras from this
            // activity's intent.
            ChatActivity.openChatSimple(getActivity(), friendRoleId, roleId,
                    getActivity().getIntent().getLongExtra("imageGroupId", 0L),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"),
                    updatedShip == null ? presenter4.getFriendShip() : updatedShip,
                    getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The anchor, outside privacy mode, pauses the preview and music here but keeps pushing
        // until onStop; the audience stops the player without releasing its view and marks the
        // background state.
        if (identity == Identity.ANCHOR && !privacyMode) {
            // Pause camera and BGM when going to background
            if (videoView != null) {
                videoView.onPause();
            }
            if (livePusher != null) {
                livePusher.pauseBGM();
            }
        } else if (identity == Identity.AUDIENCE) {
            // Stop player when going to background
            if (videoView != null) {
                videoView.onPause();
            }
            wasInBackground = true;
            stopPlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoView resumes for every identity, including before one is set.
        if (videoView != null) {
            videoView.onResume();
        }
        // The anchor only resumes after onStop set wasInBackground, so a pause without a stop just
        // keeps pushing; privacy mode leaves everything to its own toggle.
        if (identity == Identity.ANCHOR && !privacyMode) {
            // Resume camera and BGM when returning from background
            if (wasInBackground) {
                wasInBackground = false;
                if (livePusher != null) {
                    livePusher.resumePusher();
                    livePusher.startCameraPreview(videoView);
                    livePusher.resumeBGM();
                }
            } else if (livePusher != null) {
                livePusher.resumeBGM();
            }
        } else if (identity == Identity.AUDIENCE) {
            // Restart player when returning from background
            if (wasInBackground) {
                // The audience restarts play on the same player after any onPause.
                wasInBackground = false;
                startPlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing the push happens here rather than in onPause, and wasInBackground tells onResume
        // to resume it.
        if (identity == Identity.ANCHOR && !privacyMode) {
            // Pause pushing while stopped
            wasInBackground = true;
            if (livePusher != null) {
                livePusher.pausePusher();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialized is set before the views are bound and the intent is parsed.
        initialized = true;
        initSubGameFunctionView(view);
        // parseIntent comes last because it needs the views bound above and may finish the
        // activity or start the room entry.
        parseIntent(getActivity().getIntent());
    }

    /**
     * Key that identifies this chat scene as the live room.
     */
    @Override
    public String getChatSceneKey() {
        return "LIVEROOM_CHAT_SCENES";
    }

    /**
     * Stores the path the picker will write to, read back when request code 10001 returns to
     * onActivityResult.
     */
    public void openImagePicker() {
        pendingImagePath = presenter4.pickImagePath(getActivity(), this, true);
    }
}
