/*
 * Drives a chat screen for a hall group that is split into sub-halls. onViewCreated builds the
 * views and calls loadFromIntent, which checks the hall contact, role and friendship from the
 * activity intent, shows the entering view and asks the server through resendMessage for a
 * sub-hall to join. On success, enterHall replaces the SimpleChatPresenter held in presenter3,
 * makes the chosen sub-hall the current roleId, loads its first messages, clears the session's
 * unread count and registers broadcast receivers. The sub-hall overlay fetches groups with their
 * fill level and reports picks back through uiHandler, which either switches at once or shows a
 * full-hall retry dialog before switchHall re-enters. onDestroyView releases the player and
 * presenter, sends SetGroupOnlineScene, unregisters receivers and clears unread counts, or reopens
 * a private chat when needReopen is set.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatBoolIds;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDrawableIds;
import com.tencent.gamehelper.biz.chat.ChatEquipIds;
import com.tencent.gamehelper.biz.chat.ChatLayoutIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ChatStringIds;
import com.tencent.gamehelper.biz.chat.ChatViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LiveGroupInfoScene2;
import com.tencent.gamehelper.netscene.GetSubLargeGroups;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.netscene.ChangeSubLargeGroupScene;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.share.compat.ShareCompat;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentChoseRoleDialog;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareGuideDialog;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareInfo;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.SimpleChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.VipChatPresenter;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.video.CloseListener;
import com.tencent.gamehelper.video.NextVideoLoader;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.WordImageView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.im.IMClient2;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅区 个人（子）聊天室 解决大厅聊天室的业务
 */
public class HallChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Sub-hall list overlay. It is non-null exactly while it sits in overlayContainer, so
     * toggleHallView and onBackPressed use its null-ness as the open/closed flag.
     */
    private HallView hallView;
    /**
     * List adapter created in initSubGameFunctionView; enterHall hands it the friendship of every
     * newly entered sub-hall.
     */
    private BaseChatFragment.ChatListAdapter messageAdapter;
    private boolean viewReady;
    private boolean listReady;
    private String imagePath;
    /**
     * Created lazily by showOfficialMessages; setDataList appends later batches to it instead of
     * inflating another one.
     */
    private OfficiallyMessageView officialMessageView;
    /**
     * Container that the sub-hall overlay is added to and removed from in toggleHallView.
     */
    private FrameLayout overlayContainer;
    private CustomRootLayout rootLayout;
    private PopupWindow gameStartTip;
    private View gameStartView;
    /**
     * Only read in enterHall, where it must be true, together with a role and no stored
     * "<gameId>PKG_MONEY_JSON" entry, before requestPkgMoney runs automatically.
     */
    private boolean moneyPromptPending;
    private PkgOrderReceiver orderReceiver;
    private ImageView floatingToggleIcon;
    private ImageView titleIcon;
    private TextView subtitleView;
    /**
     * Presenter for the sub-hall currently entered. enterHall releases the old one and creates a
     * new one on every switch, so other methods re-read this field instead of keeping their own
     * reference.
     */
    private SimpleChatPresenter presenter3;
    /**
     * contentView, enteringView and errorView are toggled by loadFromIntent and passed to
     * resendMessage, which switches between them while the join request runs.
     */
    private View contentView;
    private View enteringView;
    private View errorView;
    /**
     * Taken from the SOURCE_COME_FROM intent extra in onViewCreated; the value 1 selects the page
     * name used in the start-game exposure report.
     */
    private int sourceFrom = 0;

    /**
     * Receives the ACTION_PKG_SEND_SUCCESS_BY_LICENSE local broadcast registered in
     * registerReceivers and forwards the order id and message to sendPkgOrder.
     */
    private class PkgOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 发给我的才处理
            if (intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1) != roleId) {
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String message = intent.getStringExtra("PKG_MSG");
            sendPkgOrder(orderId, message);
        }
    }

    //处理这个group
    private Contact hallContact;
    /**
     * Main-thread handler given to HallView through setHandler in toggleHallView; it accepts the
     * two message codes below.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Toggles only when the overlay is already shown, so this code always closes it.
                case 1234501:
                    if(hallView!=null){
                        toggleHallView();
                    }
                    break;

                case 1234502:
                    // The message must carry a GroupVolume and the fragment must still have a
                    // FragmentManager, because the full-hall branch shows a dialog through it.
                    if(msg.obj !=null && msg.obj instanceof GroupVolume && getFragmentManager() != null) {
                        final GroupVolume volume = (GroupVolume)msg.obj;
                        // volume is a fill ratio: for example 0.8 switches straight away, while
                        // 1.0 or more shows the countdown dialog first.
                        if(volume.volume >= 1){// 如果人数已满
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitleText("提示");
                            dialog.setMessage("你选择进入的"+volume.contact.f_roleName +"人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialog.setCountdownEnabled(true);
                            // The countdown uses enterDelay from the last join response and falls
                            // back to 60 seconds when that value is 0 or missing.
                            dialog.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // A retry runs switchHall again, which can show this same kind
                                    // of dialog once more when the server answers -30161.
                                    switchHall(volume);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                        }
                        else{
                            switchHall(volume);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pairs a sub-hall contact with its fill level. loadSubHalls builds these, groupVolumes stores
     * them, and they come back as the object of uiHandler messages.
     */
    public static class GroupVolume{
        public Contact contact;
        public double volume;   //达到1代表人已满
    }

    private  View comuBanner;
    /**
     * Raw list shared with HallView through setGroups. loadSubHalls replaces its contents only
     * when the new list is non-empty, so a failed or empty fetch keeps the previous entries.
     */
    private List groupVolumes = new ArrayList();
    /**
     * Seconds of the retry countdown, read from the enterDelay field of the join response.
     */
    private  int enterDelay = 0;
    /**
     * Read from KEY_HALL_OUTSIDE_FORCE_SELECT_GROUPID. When it is above 0 it overrides the saved
     * sub-hall and the join request is sent with isRandom set to 1.
     */
    private long forceSelectGroupId = 0;
    private View liveEntryView = null;
    private View liveSubView = null;
    /**
     * Set by showLiveInfo from liveInfo.groupId. The value 0 keeps the live entry hidden and stops
     * toggleVideo from loading video.
     */
    private int liveGroupId = 0;

    private PlayerView playerView;
    /**
     * Recreated on each loadLiveVideo request; it receives play and pause events and handles
     * sync-mode playback.
     */
    private NextVideoLoader videoSyncHelper;
    /**
     * Set only in sync play mode; onPositionChanged calls syncPosition only while it is non-zero.
     */
    private long syncTime;
    /**
     * Set from the settings screen result. onDestroyView passes 0 to SetGroupOnlineScene when it
     * is true and 1 otherwise.
     */
    private boolean exitByDissolve;
    /**
     * Becomes true after a direct-mode source is applied, so later toggleVideo calls replay
     * without a new request.
     */
    private boolean videoLoaded = false;

    /**
     * Listens for ACTION_CLOSE_SAME_PARENT_HALLCHAT. registerReceivers registers it and then sends
     * the same broadcast, so an older screen of the same hall in another activity finishes itself.
     */
    private BroadcastReceiver closeDuplicateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long roleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0);
            int hashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);

            // 同一大厅在其他页面打开时关闭当前页面
            if (hallContact != null && hallContact.f_roleId == roleId
                    && getActivity() != null && getActivity().hashCode() != hashCode) {
                // onDestroyView checks this flag and then skips the IM unbind and
                // SetGroupOnlineScene step for the hall that the other screen has just entered.
                finishedByDuplicate = true;
                getActivity().finish();
            }
        }
    };

    /**
     * 设置标题和副标题
     */
    private void setTitles(String title,String subtitle){
        // Both guards drop late network callbacks that arrive after the fragment is detached or
        // its view is destroyed. The title and subtitle click listeners route to onClick, which
        // toggles the sub-hall overlay.
        if(getActivity() == null){
            return;
        }
        if(getView() == null){
            return;
        }
        titleView.setText(""+title);
        subtitleView.setText(""+subtitle);
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }

    @Override
    public String getChatSceneKey() {
        return "HALL_CHAT_SCENES";
    }

    /**
     * 游戏名字的提示气泡
     */
    private PopupWindow createGameStartTip(){
        // Builds the "启动手游" bubble as a popup that can't be touched or focused, so it never takes
        // touch or keyboard focus from the chat input. Its bottom padding is twice the 6 dp used
        // on the other sides.
        final TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(ChatColorIds.popupText));
        textView.setText("启动手游");
        textView.setBackgroundResource(ChatDrawableIds.popupBackground);
        textView.setTextSize(13);
        int padding = DensityUtils.dpToPx((getActivity()), 6);
        textView.setPadding(padding, padding, padding, padding*2);
        textView.setLineSpacing(DensityUtils.dpToPx(getContext(), 5), 1.0f);
        PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setTouchable(false);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(false);
        window.setFocusable(false);
        return window;
    }

    /**
     * 焦点处理
     */
    private void handleInputFocus(EditText editText){
        // Leaves the input untouched when the current sub-hall contact has f_belongToAdmin above
        // 0; otherwise the base class setupInputEditText configures it.
        if(editText == null){
            return;
        }
        if(presenter3 != null){
            Contact contact = presenter3.getContact2();
            if(contact != null && contact.f_belongToAdmin > 0){
                return;
            }
        }
        setupInputEditText(editText);
    }

    /**
     * 解析视频播放信息，无有效视频源时返回null
     */
    public static PlayInfo parsePlayInfo(JSONObject json) {
        // Returns null when there is no usable source. For example, sIsUrl 0 with an empty vid and
        // sVid "0" gives vId "0" and null, and sIsUrl 1 with an empty playUrl also gives null.
        PlayInfo info = new PlayInfo();
        info.updateUrl = json.optInt("sIsUpdate") == 1;
        info.source = json.optInt("sIsUrl") == 1 ? 1 : 0;
        String vid = json.optString("vid");
        // A non-empty "vid" takes priority; "sVid" is only the fallback.
        info.vId = TextUtils.isEmpty(vid) ? json.optString("sVid") : vid;
        info.playUrl = json.optString("playUrl");
        if (info.source == 0 && TextUtils.equals(info.vId, "0")) {
            return null;
        }
        if (info.source == 1 && TextUtils.isEmpty(info.playUrl)) {
            return null;
        }
        return info;
    }

    /**
     * 拉取大厅下的子厅列表
     */
    private void loadSubHalls(final SceneResultListener listener) {
        // Returns without calling the listener when no hall is loaded, so callers get no callback
        // in that case.
        if (hallContact == null) {
            return;
        }
        BaseNetScene scene = new GetSubLargeGroups(friendRoleId, hallContact.f_roleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int result, final int code, final String msg, final JSONObject response, final Object extra) {
                // Parsing happens on the network callback thread; the shared list and the listener
                // are touched only inside the main-thread post below.
                final List volumes = new ArrayList();
                if (result == 0 && code == 0 && response != null) {
                    JSONArray array = response.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Entries without a positive groupId are skipped and never reach the
                        // overlay.
                        if (item != null && JsonUtils.getLong(item, "groupId") > 0) {
                            GroupVolume volume = new GroupVolume();
                            volume.contact = Contact.parseGroupContact(item);
                            volume.volume = item.optDouble("volume");
                            volumes.add(volume);
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result, from a failure or an empty data array, keeps the cached
                        // sub-halls instead of clearing them.
                        if (volumes.size() > 0) {
                            groupVolumes.clear();
                            groupVolumes.addAll(volumes);
                        }
                        if (listener != null) {
                            // The listener is always called with the original result and code, so
                            // it must check them itself, as toggleHallView does.
                            listener.onNetEnd(result, code, msg, response, extra);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private String currentRoleName;

    /**
     * Runs on the UI thread because it is called from the join callback. An empty URL hides the
     * banner and removes its listener; any other value makes the banner open that URL with the
     * KEY_WEBVIEW_FROM_INFORMATION flag.
     */
    private void showComuUrl(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comuBanner == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    comuBanner.setVisibility(View.GONE);
                    comuBanner.setOnClickListener(null);
                } else {
                    comuBanner.setVisibility(View.VISIBLE);
                    comuBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameStat.reportEventInverted( "23204", "501");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("KEY_WEBVIEW_FROM_INFORMATION", true);
                            bundle.putString("url",url);
                            PageRouter.openUrlWithBundle(getActivity(), url, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * The live entry is hidden first and shown again only when liveInfo carries a non-zero
     * groupId; for example {"groupId":0} keeps it hidden and leaves liveGroupId at 0. A missing
     * liveInfo keeps the earlier liveGroupId value.
     */
    private void showLiveInfo(final JSONObject topActionJson) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveEntryView != null) {
                    liveEntryView.setVisibility(View.GONE);
                    if (topActionJson != null) {
                        liveGroupId = topActionJson.optInt("groupId", 0);
                        if (liveGroupId != 0) {
                            liveEntryView.setVisibility(View.VISIBLE);
                            if (liveSubView != null) {
                                liveSubView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True only when presenter3 has a contact, a friendship and a current role. onResume and the
     * subtitle refresh in toggleHallView rely on it before they dereference getContact2.
     */
    private boolean isSessionReady() {
        return presenter3 != null && presenter3.getContact2() != null &&
                presenter3.getFriendShip() != null && presenter3.getCurrentRole3() != null &&
                presenter3.getCurrentRole3() != null;
    }

    /**
     * Called from network callbacks on any thread, so all work is posted to the UI thread. The
     * same path serves the first join and every later sub-hall switch.
     */
    private void enterHall(final Contact group) {
        if (getActivity() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        final Intent intent = getActivity().getIntent();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter3 != null) {
                    // The previous sub-hall's presenter is released before a new one takes over
                    // presenter3.
                    presenter3.release();
                }
                // Links the sub-hall to its parent hall before saving it; the equipment-share
                // report later looks up the parent through f_parentGroupId.
                group.f_parentGroupId = hallContact.f_roleId;
                currentRoleName = group.f_roleName;
                ContactStorage.getInstance().addOrUpdate(group);
                // Remembers the chosen sub-hall under "HCI_<hallId>", which loadFromIntent reads
                // as the default choice on the next entry.
                MmkvPrefs.getDefault().putLongSync("HCI_" + hallContact.f_roleId, group.f_roleId);
                presenter3 = new SimpleChatPresenter(HallChatFragment.this);
                // 真正选中的聊天室ID
                roleId = group.f_roleId;
                // friendRoleId is the user's own role from the intent, -1 when the extra is
                // missing.
                friendRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
                presenter3.setContact(group);
                // Builds and stores a type-12 friendship that ties the user's role to this
                // sub-hall; the presenter and the adapter share this instance.
                RoleFriendShip friendShip = new RoleFriendShip();

                friendShip.f_belongToRoleId = friendRoleId;
                friendShip.f_roleId = roleId;
                friendShip.f_type = 12;

                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);

                presenter3.setFriendShip(friendShip);

                Role role = getRoleOrEmpty(friendRoleId);
                // When ChatEntryHelper needs a role and none is bound (null, or id -1), the
                // activity finishes and nothing is loaded, although presenter3 has already been
                // replaced.
                if (ChatEntryHelper.INSTANCE.needsRole() && (role == null || role.f_roleId == -1)) {
                    // 无角色绑定
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                    return;
                }

                presenter3.setRole(role);

                messageAdapter.setFriendShip(friendShip);

                //show role bind area
                updateCurrentRole(role);

                // 更新标题信息
                setTitles(hallContact.f_roleName, group.f_friendGroupCountStr + group.f_roleName);

                // Loads the first 10 messages. When the callback reports reachLimit, listReady is
                // cleared and the list's loading row is hidden.
                presenter3.loadInitialRoleMessages(new ChatPresenter.LoadCallback() {
                    @Override
                    public void onResult(boolean reachLimit) {
                        if (reachLimit) {
                            listReady = false;
                            chatListView.findViewById(ChatViewIds.listLoadingView).setVisibility(View.GONE);
                            chatListView.findViewById(ChatViewIds.listLoadingText).setVisibility(View.GONE);
                        }
                    }
                }, presenter3.getCurrentRole3(),
                        presenter3.getFriendShip(),
                        presenter3.getContact2(),
                        10);

                // 清空session new msg
                long selectRoleId = role == null ? 0 : role.f_roleId;

                int groupShipType = ContactManager.getInstance().getGroupTypeFromGroupId(roleId);
                Session session = null;
                // Group-type chats use session type 10 keyed by game id; all others use type 0
                // keyed by the role. Both are keyed by the parent hall id, not the sub-hall, and
                // the cleared unread count is written back to storage.
                if (groupShipType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupShipType, true))) {
                    session = SessionMgr.getInstance().getSession(10, hallContact.f_roleId, currentGameItem == null ? 0 : currentGameItem.f_gameId);
                } else {
                    session = SessionMgr.getInstance().getSession(0, hallContact.f_roleId, selectRoleId);
                }
                if (session != null) {
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                }

                // The money request runs only once per game, while no "<gameId>PKG_MONEY_JSON"
                // entry exists.
                if (role != null && !MmkvPrefs.getDefault().contains2(role.f_gameId + "PKG_MONEY_JSON") && moneyPromptPending) {
                    requestPkgMoney(currentGameItem, false, 1, role, roleId, presenter3.getFriendShip(), presenter3.getContact2());
                }

                // 点击监听配置
                String monitorConfig = MmkvPrefs.getDefault().getString4("KEY_CHAT_CLICK_MONITOR_CONFIG");

                // The config is expected as four dash-separated integers; for example
                // "60-50-20-300" gives an interval of 60000 ms, threshold 50, window 20 and limit
                // 300, the same as the defaults below.
                if (!TextUtils.isEmpty(monitorConfig)) {
                    String[] array = monitorConfig.split("-");

                    touchWindowMs = Integer.valueOf(array[0]) * 1000;
                    tapCountLimit = Integer.valueOf(array[1]);
                    tapCountFallback = Integer.valueOf(array[2]);
                    touchRatioPercent = Integer.valueOf(array[3]);
                } else {
                    touchWindowMs = 60 * 1000;
                    tapCountLimit = 50;
                    tapCountFallback = 20;
                    touchRatioPercent = 300;
                }

                // The long-connection service is started on every entry, and again in onResume.
                ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());

                // registerReceivers also loads official messages, requests offline messages,
                // reports the entry and closes duplicate screens, so it runs after presenter3
                // holds the new friendship.
                registerReceivers();

                sendWelcome(group.f_roleName);

                // initSuggestions reads presenter3's friendship, so it has to run after the new
                // presenter is set up.
                initSuggestions();
            }
        });
    }

    /**
     * 注册下
     */
    private void registerReceivers() {
        // Called from enterHall on every entry, including switches; each call creates and
        // registers a new PkgOrderReceiver.
        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        orderReceiver = new PkgOrderReceiver();
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(orderReceiver, filter);

        loadOfficialMessages();

        handleInputFocus(inputEditText);

        // 同步群历史消息
        if (presenter3 != null && presenter3.getContact2() != null &&
                presenter3.getFriendShip() != null && presenter3.getCurrentRole3() != null) {

            RoleFriendShip shipInfo = presenter3.getFriendShip();
            // Offline messages are requested for the sub-hall id held in the friendship, not for
            // the parent hall.
            OfflineChatRoomMessageScene scene = new OfflineChatRoomMessageScene(shipInfo.f_roleId);
            SceneCenter.getInstance().sendWithPriority(scene);

        }

        // 进入聊天室 埋点
        ChatStatReporter.reportRoleEvent21427(currentGameItem == null ? 0 : currentGameItem.f_gameId, roleId);
        // Entry time is recorded right after the entry report, for use by the base class.
        enterTime = System.currentTimeMillis();

        IntentFilter cfilter = new IntentFilter("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeDuplicateReceiver, cfilter);
        // The broadcast is sent only after this screen's own receiver is registered; that receiver
        // ignores it because the activity hash matches.
        if (hallContact != null && getActivity() != null) {
            Intent duplicateIntent = new Intent();
            duplicateIntent.setAction("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
            duplicateIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", hallContact.f_roleId);
            duplicateIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(duplicateIntent);
        }
    }

    /**
     * Inflates a new view on each call and adds it to the activity's official message container.
     * When the container is missing, the view still receives the messages but is never attached.
     */
    private void showOfficialMessages(List messages) {
        if (getActivity() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ChatLayoutIds.officialMessageView, null);
        ViewGroup content =(ViewGroup) getActivity().findViewById(ChatViewIds.officialMessageContainer);
        if (content != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.addView(officialMessageView, params);
        }

        officialMessageView.setMessages(messages);
        officialMessageView.setClickListener(officialMessageListener);
    }

    /**
     * Configures the player, adds a close button in the top-right corner with 8 dp padding, and
     * wires callbacks. Full screen hides the action bar and exit shows it again; play, pause and
     * position changes are forwarded to the sync helper.
     */
    private void initPlayer() {
        playerView.setAdjustMargin(true);

        playerView.setMarginEnabled(false)
                .setHideLogo(true)
                .setActivity(getActivity());
        playerView.attachController();
        ImageView closeView = new WordImageView(getActivity());
        closeView.setImageResource(ChatDrawableIds.playerClose);
        closeView.setContentDescription("关闭");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.RIGHT;
        int padding = DensityUtils.dpToPx(getContext(), 8);
        closeView.setPadding(padding, padding, padding, padding);
        playerView.addView(closeView, params);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(false);
            }
        });
        playerView.setCallback(new PlayerEventListener() {
            public void onFullScreen() {
                hideKeyboard();
                // The cast requires the host activity to be a BaseActivity.
                ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }

            @Override
            public void onVideoPrepared() {

            }

            public void onExitFullScreen() {
                ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }

            // The playlist loader keeps no position of its own, so play and seek have nothing to
            // forward; a pause stops its pending prefetch.
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause2() {
                // 暂停
                if (videoSyncHelper != null) {
                    videoSyncHelper.cancelRetry();
                }
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onSeek() {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onStop2() {
            }
        });

        // Sharing from the player's error view uses the current sub-hall contact, its online count
        // and the GAME_CHAT_SCENES key, and does nothing if that contact is not cached.
        playerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
            }

            public void onShareClick() {
                // 直播分享
                Contact contact = ContactManager.getInstance().getContact(roleId);
                if (contact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                    bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", roleId);
                    bundle.putString("groupOnlineNum", contact.f_friendGroupCountStr);
                    ShareCompat.share(getActivity(), contact.f_title, "",
                            "live", contact.f_imageAddr,
                            bundle, friendRoleId);
                }
            }
        });
    }

    /**
     * Called once location permission is granted. It shares the location with presenter3's current
     * role, friendship and contact, and the BaseActivity cast applies here too.
     */
    @Override
    public void onLocationPermissionGranted() {
        presenter3.shareLocation((BaseActivity) getActivity(), presenter3.getCurrentRole3(),
                presenter3.getFriendShip(), presenter3.getContact2(), false);
    }

    /**
     * Gated by the suggestionEnabled resource, which defaults to true. The VipChatPresenter is
     * created once, then rebound to the current friendship, list and recycler view and reset on
     * every hall entry.
     */
    private void initSuggestions() {
        if (!isFeatureEnabled()) {
            return;
        }

        if (presenter == null) {
            presenter = new VipChatPresenter(this);
        }

        presenter.setFriendShip(presenter3.getFriendShip());

        if (presenter.getRecyclerView() == null) {
            presenter.setRecyclerView(recyclerView);
        }

        presenter.setListView(chatListView);
        presenter.reset();

        presenter.setScrollLoadEnabled(true);

        presenter.setLeftPadded(true);
    }

    /**
     * 发欢迎系统消息
     */
    private void sendWelcome(String gameName) {
        // Adds a local system message combining the hall name and the sub-hall name. The JSON
        // array literal is passed unchanged to addEmojiMessage.
        if (hallContact == null) {
            return;
        }
        if (presenter3 == null) {
            return;
        }
        String systemMsg = "欢迎进入"+hallContact.f_roleName + gameName + "，点击顶部按钮可以自动换厅哦~";
        presenter3.addEmojiMessage(systemMsg, "[[1,0,2,\"gz\"],[1,2,2,\"gz\"],[1,4,2,\"gz\"]]", friendRoleId);
    }

    /**
     * Reads the suggestionEnabled boolean resource and falls back to true when it can't be read.
     */
    private boolean isFeatureEnabled() {
        return ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ChatBoolIds.suggestionEnabled, true);
    }

    /**
     * 进入聊天室信息
     */
    private void openChatSetting(long chatId, boolean isChatRoom, String name) {
        // Saves the current contact, then starts the settings screen with request code 3, which
        // onActivityResult handles. The role ids of every friendship with the hall are joined with
        // "|"; for example roles 11, 22 and 33 give "11|22|33".
        Contact contact = presenter3.getContact2();
        if (contact != null) {
            ContactStorage.getInstance().addOrUpdate(presenter3.getContact2(), false);
        }

        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", chatId);
        if (hallContact != null) {
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(hallContact.f_roleId);
            if (ships != null && ships.size() > 0) {
                StringBuilder roleIdsStr = new StringBuilder("");
                for (int i = 0; i < ships.size(); i++) {
                    roleIdsStr.append(ships.get(i).f_belongToRoleId);
                    if (i < ships.size() - 1) {
                        roleIdsStr.append("|");
                    }
                }
                String id = roleIdsStr.toString();
                intent.putExtra("CHAT_HALL_QUIT_ROLEIDS", id);
            }
            if (presenter3.getContact2() != null) {
                String subName = presenter3.getContact2().f_roleName;
                intent.putExtra("CHAT_HALL_NAME", hallContact.f_roleName + subName);
            }
            intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", hallContact.f_roleId);
            intent.putExtra("CHAT_HALL_PARENT_NAME", hallContact.f_roleName);
            ChatStatReporter.reportChatroomEvent91019(hallContact.f_roleId, hallContact.f_roleName);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Each array item becomes a MenuInfo with a 1-based position, for example the first item gets
     * position 1. On malformed JSON the items parsed so far are returned.
     */
    private List parseMenuList (String menuJson) {
        List menus = new ArrayList();
        try {
            JSONArray regionJson = new JSONArray(menuJson);
            for (int i = 0; i < regionJson.length(); i++){
                JSONObject object = regionJson.getJSONObject(i);
                MenuInfo menuInfo = new MenuInfo(object, currentGameItem.f_gameId, 0, i + 1, 0);
                menus.add(menuInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return menus;
    }

    /**
     * The local roleId here is the user's role from the intent and shadows the field that
     * enterHall later sets to the sub-hall id.
     */
    private void loadFromIntent(Intent intent) {
        // 聊天室和用户ID
        final long groupId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        long roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);

        hallContact = ContactManager.getInstance().getContact(groupId);
        Role role = BaseChatFragment.getRoleOrEmpty(roleId);
        // The screen finishes when the hall contact is unknown or ChatEntryHelper rejects the
        // role.
        if (hallContact == null || !ChatEntryHelper.INSTANCE.hasValidRole(role)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
        // In gather games, a missing role-specific friendship falls back to the one stored with
        // role 0.
        if (friendShip == null && GameManager.getInstance().isGatherGame()) {
            friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(0, groupId);
        }

        // Only a type-11 friendship with the hall lets the join continue; anything else finishes
        // the activity.
        if (friendShip == null || friendShip.f_type != 11) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        enteringView.setVisibility(View.VISIBLE);

        // 去进入房间
        long selectGroupId = forceSelectGroupId;
        // Choice order is the forced id, then the saved "HCI_" id. For example, no forced id and a
        // saved 555 gives 555 with isRandom 0, while a forced 777 gives 777 with isRandom 1.
        if(selectGroupId <= 0){
            selectGroupId = MmkvPrefs.getDefault().getLong2("HCI_"+hallContact.f_roleId);
        }

        int isRandom = forceSelectGroupId > 0 ? 1 : 0;

        setTitles(hallContact.f_roleName,"");

        // 显示
        TextView textView = (TextView)enteringView.findViewById(ChatViewIds.enteringText);
        textView.setText(String.format("正在玩命进入%s……", hallContact.f_roleName));
        // resendMessage receives the three state views and the fallback text so it can show
        // progress and errors while the join request runs.
        resendMessage(""+roleId, groupId, currentGameItem != null ? currentGameItem.f_gameId : 0, new SceneResultListener() {
            @Override
            public void onNetEnd(int result, int code, String errorMsg, final JSONObject response, Object extra) {
                // Late callbacks after the activity is gone, and failed or empty responses, are
                // dropped without changing the views here.
                if ((getActivity() == null) || (getActivity().getIntent() == null)) {
                    return;
                }

                if (result != 0 || code != 0) {
                    return;
                }

                if (response == null) {
                    return;
                }

                // hallContact is read again from ContactManager after the request; when
                // updateFriendShipType returns true, the upgrade dialog is shown.
                hallContact = ContactManager.getInstance().getContact(groupId);
                if (updateFriendShipType(hallContact, friendRoleId) && getActivity() != null) {
                    showUpgradeDialog();
                }

                JSONObject data = response.optJSONObject("data");
                // A valid answer must carry data.groupId above 0; otherwise the activity finishes
                // and an error toast appears.
                if (data != null && JsonUtils.getLong(data, "groupId") > 0) {
                    Contact group = Contact.parseGroupContact(data);
                    MsgInfo.initGroupInfoByGroup(group, hallContact);
                    enterDelay = data.optInt("enterDelay");
                    // Group types above 10000 bind the IM HTTP user to the sub-hall id;
                    // onDestroyView unbinds under the same condition.
                    if (group.f_groupType > 10000) {
                        IMClient2.getInstance().bindHttpUser(String.valueOf(group.f_roleId));
                    }

                    showComuUrl(data.optString("comuUrl"));
                    showLiveInfo(data.optJSONObject("liveInfo"));

                    showHomePageFunction(data.optJSONObject("topAction"));

                    // Banners and the live entry are updated before enterHall, and the share
                    // intent is handled only after entering.
                    enterHall(group);

                    handleShareIntent(getActivity().getIntent());
                } else if (getActivity() != null) {
                    getActivity().finish();
                    TGTToast.showToast("服务器内部错误，请稍后重试");
                }
            }
        }, contentView, enteringView, textView,errorView, "正在进入聊天室……", selectGroupId,isRandom);
    }

    /**
     * 加载直播视频
     */
    private void loadLiveVideo() {
        // After a successful direct-mode load, reopening the video only resumes playback without a
        // new request.
        if (videoLoaded) {
            playerView.play();
            return;
        }
        long groupId = liveGroupId;
        BaseNetScene scene = new LiveGroupInfoScene2(groupId);
        // A new sync helper is created before the request is sent, so player callbacks reach it
        // even while the request is pending.
        videoSyncHelper = new NextVideoLoader(playerView, groupId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int result, int code, String msg, JSONObject response, Object extra) {
                if (result == 0 && code == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    final Contact group = Contact.parseGroupContact(data);
                    if (group == null) {
                        return;
                    }
                    group.f_vid = data.optString("vid");
                    group.f_title = data.optString("sTitle");
                    group.f_imageAddr = data.optString("sImageAddr");
                    // The fetched live group is stored with its video id, title and image, which
                    // the player's share action later reads through ContactManager.
                    ContactStorage.getInstance().addOrUpdate(group);

                    // Unlike enterHall, this session lookup uses the sub-hall id in roleId, and it
                    // renames that session to the group's name.
                    int groupShipType = ContactManager.getInstance().getGroupTypeFromGroupId(roleId);
                    Session session;
                    if (groupShipType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupShipType, true))) {
                        session = SessionMgr.getInstance().getSession(10, roleId, currentGameItem == null ? 0L : currentGameItem.f_gameId);
                    } else {
                        session = SessionMgr.getInstance().getSession(0, roleId, friendRoleId);
                    }
                    if (session != null) {
                        session.f_roleName = group.f_roleName;
                        SessionStorage.getInstance().update(session);
                    }

                    String menuJson = data.optString("videoMenuList");
                    final int showGroup = data.optInt("showIGroup", 0);
                    List menus = parseMenuList(menuJson);
                    // When the server gives no menu, a single default entry with buttonId 1 and
                    // type 9 is used.
                    if (menus.size() == 0) {
                        MenuInfo menuInfo = new MenuInfo();
                        menuInfo.buttonId = 1;
                        menuInfo.type = 9;
                        menus.add(menuInfo);
                    }

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // This player has no back-button or live switches; it plays the
                                // group's stream with its title and group entry.
                                playerView.setGroupId(roleId)
                                        .setTitle(group.f_title).setShowIGroup(showGroup);
                            }
                        });
                    }

                    // 1 为同步播放模式
                    int playMode = data.optInt("playMode", 0) == 1 ? 1 : 0;
                    // Direct mode: parsePlayInfo returning null shows an error toast; otherwise
                    // the source is applied and played on the UI thread and videoLoaded is set.
                    if (playMode == 0) {
                        final PlayInfo playInfo = parsePlayInfo(data);
                        if (playInfo == null) {
                            showToast("获取视频源出错！");
                            return;
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playerView.setSource(playInfo.source).setUpdateUrl(playInfo.updateUrl)
                                            .setPlayUrl(playInfo.playUrl).setVideoId(playInfo.vId);
                                    videoLoaded = true;
                                    playerView.play();
                                }
                            });
                        }
                    } else if (playMode == 1) {
                        // Sync mode hands the URL to the helper and leaves videoLoaded false, so
                        // every later toggle fetches the group info again.
                        String playUrl = data.optString("playUrl");
                        syncTime = JsonUtils.getLong(data, "syncTime");
                        videoSyncHelper.initialize(playUrl);
                    }
                } else {
                    // Code -30175 opens the kicked-out screen with the reason and the sub-hall id
                    // and then finishes; -30191 only finishes. In both cases any server message is
                    // shown as a toast.
                    if (code == -30175 && response != null) {
                        // 被踢出
                        JSONObject data = response.optJSONObject("data");
                        Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
                        intent.putExtra("punish_reason", data.optString("kickOutReason"));
                        intent.putExtra("GROUP_ID", roleId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if (code == -30191 && response != null) {
                        getActivity().finish();
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        TGTToast.showToast(msg);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Sends the order through presenter3 with its current role, friendship and contact. Both the
     * local broadcast receiver and purchase results in onActivityResult use it.
     */
    private void sendPkgOrder(String orderId, String message) {
        presenter3.sendLinkMessage(orderId, message, presenter3.getCurrentRole3(), presenter3.getFriendShip(),
                presenter3.getContact2());
    }

    /**
     * 后台加载官方消息
     */
    private void loadOfficialMessages() {
        // Queries stored official messages for the current friendship on a worker thread and shows
        // them on the main thread only when the list is non-empty.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (presenter3 != null && presenter3.getFriendShip() != null) {
                    final List messages = ChatModel.getOfficialUnreadList(presenter3.getFriendShip().f_roleId,
                            presenter3.getFriendShip().f_belongToRoleId);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (messages != null && messages.size() > 0) {
                                showOfficialMessages(messages);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 展开或收起子厅列表
     */
    private void toggleHallView() {
        // Opening reports the toggle, hides the panels and keyboard, and fills the overlay from
        // the cached groupVolumes at once, then refreshes it from the server. The arrow icon
        // points up while the overlay is open.
        if (hallView == null) {
            ChatStatReporter.reportHallViewToggle(hallContact != null ? hallContact.f_roleId : 0L);
            hideMorePanel();
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
            hallView = (HallView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ChatLayoutIds.hallView, null);
            hallView.setHandler(uiHandler);
            hallView.showItems(groupVolumes, roleId);
            hallView.setContact(hallContact);
            loadSubHalls(new SceneResultListener() {
                @Override
                public void onNetEnd(int result, int code, String msg, JSONObject response, Object extra) {
                    if (result == 0 && code == 0 && response != null && hallView != null) {
                        hallView.updateItems(groupVolumes);
                        if (groupVolumes != null) {
                            // 用当前子厅的在线人数刷新副标题
                            for (Object item : groupVolumes) {
                                GroupVolume volume = (GroupVolume) item;
                                // The subtitle takes the refreshed online count of the sub-hall
                                // whose id matches the current contact, shown as its count string
                                // followed by its name.
                                if (isSessionReady() && volume.contact != null
                                        && volume.contact.f_roleId == presenter3.getContact2().f_roleId
                                        && hallContact != null
                                        && !TextUtils.isEmpty(volume.contact.f_friendGroupCountStr)) {
                                    currentRoleName = volume.contact.f_roleName;
                                    setTitles(hallContact.f_roleName, volume.contact.f_friendGroupCountStr + currentRoleName);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            overlayContainer.addView(hallView, params);
            floatingToggleIcon.setImageResource(ChatDrawableIds.hallArrowUp);
            return;
        }
        // Closing animates first. hallView stays non-null until the animation ends, so another
        // toggle during the animation takes this closing path again.
        hallView.hideWithAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                overlayContainer.removeView(hallView);
                hallView = null;
                floatingToggleIcon.setImageResource(ChatDrawableIds.hallArrowDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * 显示或关闭直播视频
     */
    private void toggleVideo(boolean show) {
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f).setDuration(500L);
        // While video is shown, the live entry becomes INVISIBLE, so it keeps its layout space;
        // hiding the video restores the entry and stops the player.
        playerView.setVisibility(show ? View.VISIBLE : View.GONE);
        liveEntryView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (liveSubView != null && show) {
            liveSubView.setVisibility(View.VISIBLE);
        }
        if (show) {
            // The video is loaded only when showLiveInfo found a live group id.
            if (liveGroupId != 0) {
                loadLiveVideo();
            }
        } else {
            playerView.stopPlayer();
        }
    }

    /**
     * 切换到指定子厅
     */
    private void switchHall(final GroupVolume volume) {
        // Sends a ChangeSubLargeGroupScene from the current sub-hall in roleId to the chosen one and
        // handles the answer on the main thread. Success closes the overlay if it is open and
        // re-enters through enterHall; -30161 offers a timed retry; any other code shows the
        // server message.
        if (hallContact == null || volume == null) {
            return;
        }
        showProgressDialog("正在切换到" + volume.contact.f_roleName + "...");
        BaseNetScene scene = new ChangeSubLargeGroupScene(friendRoleId, roleId, volume.contact.f_roleId, 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int result, final int code, final String msg, JSONObject response, Object extra) {
                dismissProgressDialog();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        if (result == 0 && code == 0) {
                            if (hallView != null) {
                                toggleHallView();
                            }
                            MsgInfo.initGroupInfoByGroup(hallContact, volume.contact);
                            enterHall(volume.contact);
                        } else if (code == -30161) {
                            // 人数已满
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitleText("提示");
                            dialog.setMessage("你选择进入的" + volume.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialog.setCountdownEnabled(true);
                            dialog.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    switchHall(volume);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                        } else {
                            showToast("" + msg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Binds the input, list, panels, player and function buttons. It runs from onViewCreated
     * before loadFromIntent, so every view used by the join callbacks exists by then.
     */
    @Override
    protected void initSubGameFunctionView(View rootView) {
        super.initSubGameFunctionView(rootView);

        hideAllPanels();
        newMessageCountView = (TextView) rootView.findViewById(ChatViewIds.newMessageCount);
        newMessageCountView.setOnClickListener(this);

        // 初始化所有的控件
        chatListView = (ListView) rootView.findViewById(ChatViewIds.chatList);
        // listReady starts true; the first-page load in enterHall clears it once the message limit
        // is reached.
        listReady = true;

        // 添加头部View
        ViewGroup headerView = new LinearLayout(getContext());
        View header = LayoutInflater.from(AppContextHolder.getContext()).inflate(ChatLayoutIds.chatListHeader, chatListView, false);
        headerView.addView(header);
        header.setPadding(0, DensityUtils.dpToPx(AppContextHolder.getContext(), 16), 0, 0);
        chatListView.addHeaderView(headerView);

        // 设置适配器
        messageAdapter = new ChatListAdapter();
        chatListView.setAdapter(messageAdapter);
        // 设置滚动事件
        chatListView.setOnScrollListener(chatScrollListener);
        // Touching the list hides the more panel and the keyboard; returning false lets the list
        // still scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMorePanel();
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                return false;
            }
        });

        // 初始化所有的输入框
        inputEditText = (EditText) rootView.findViewById(ChatViewIds.inputEdit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(emojiTextWatcher);
        inputEditText.setOnTouchListener(inputTouchListener);

        sendButton = (TextView) rootView.findViewById(ChatViewIds.sendButton);
        sendButton.setOnClickListener(this);
        // The send button starts disabled; onResume enables it only when the input has text and
        // the more panel is hidden.
        sendButton.setEnabled(false);

        imagePager = (ViewPager) rootView.findViewById(ChatViewIds.emojiPager);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(ChatViewIds.emojiIndicator);

        emojiToggleBox = (CheckBox) rootView.findViewById(ChatViewIds.emojiCheckbox);
        emojiToggleBox.setOnClickListener(this);

        moreToggleBox = (CheckBox) rootView.findViewById(ChatViewIds.moreCheckbox);
        moreToggleBox.setOnClickListener(this);

        panelView = rootView.findViewById(ChatViewIds.emojiPanel);
        moreButton = (ImageView) rootView.findViewById(ChatViewIds.pkgButton);

        rootLayout = (CustomRootLayout)rootView.findViewById(ChatViewIds.rootLayout);
        rootLayout.setTouchInterceptor(rootTouchListener);
        overlayContainer = (FrameLayout) rootView.findViewById(ChatViewIds.hallContainer);
        emojiButton = (ImageView) rootView.findViewById(ChatViewIds.emojiIcon);

        liveEntryView = rootView.findViewById(ChatViewIds.liveEntry);
        liveSubView = rootView.findViewById(ChatViewIds.liveEntrySub);
        // The live entry reports a click event and then opens the video through toggleVideo.
        liveEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameStat.reportEventInverted("23203", "501");
                toggleVideo(true);
            }
        });

        playerView = (PlayerView)rootView.findViewById(ChatViewIds.playerView);
        // initPlayer needs playerView, so it runs right after the lookup.
        initPlayer();

        contentView = rootView.findViewById(ChatViewIds.contentLayout);
        enteringView = rootView.findViewById(ChatViewIds.enteringLayout);
        errorView = rootView.findViewById(ChatViewIds.errorLayout);
        rootView.findViewById(ChatViewIds.cameraButton).setOnClickListener(this);
        rootView.findViewById(ChatViewIds.locationButton).setOnClickListener(this);
        rootView.findViewById(ChatViewIds.albumButton).setOnClickListener(this);
        rootView.findViewById(ChatViewIds.diceButton).setOnClickListener(this);
        rootView.findViewById(ChatViewIds.startGameButton).setOnClickListener(this);
        rootView.findViewById(ChatViewIds.equipShareButton).setOnClickListener(this);

        sendPhotoButton = (TextView) rootView.findViewById(ChatViewIds.sendPhotoButton);
        sendPhotoButton.setOnClickListener(this);
        sendPhotoButton.setEnabled(false);

        moreToggleBox = (CheckBox) rootView.findViewById(ChatViewIds.moreCheckbox);
        moreToggleBox.setOnClickListener(this);
        morePanelView = rootView.findViewById(ChatViewIds.morePanel);
        showInputRow();   // the input row's views start hidden: each chat kind shows the ones it binds
        horzScrollView = (HorzScrollView) rootView.findViewById(ChatViewIds.imageScrollView);
        emptyListView = rootView.findViewById(ChatViewIds.imageEmptyView);

        // Items get 3 dp spacing. selectedImagePaths is shared with the selection adapter, and
        // result code 6 in onActivityResult indexes into it.
        horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3));
        selectedImagePaths = new ArrayList<>();
        imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);

        inputEditText.setOnFocusChangeListener(focusChangeListener);

        inputEditText.addTextChangedListener(sendButtonWatcher);

        // Load emojis.
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();

        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        pageIndicator.setViewPager(imagePager);

        recyclerView = (RecyclerView) rootView.findViewById(ChatViewIds.suggestionList);
        rootView.findViewById(ChatViewIds.officialMessageContainer);
        // With suggestions disabled the recycler is hidden; enabled, both the recycler and the
        // live sub entry are shown.
        if (!isFeatureEnabled()) {
            recyclerView.setVisibility(View.GONE);
        }
        else {
            liveSubView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (GameManager.isCFIP()) {
            rootView.findViewById(ChatViewIds.equipEntry).setVisibility(View.GONE);
        }

        // The start-game button exists only when the startGameEnabled resource is true, and is
        // shown only for the sub-games isSpecialGame accepts. Its exposure report uses "找人玩" when
        // sourceFrom is 1 and "消息" otherwise.
        boolean startGameEnabled = getContext().getResources().getBoolean(ChatBoolIds.startGameEnabled);
        if (startGameEnabled) {
            boolean isSpecialGame = isSpecialGame(GameManager.getInstance().getCurrentSubGameId());

            if (isSpecialGame) {
                rootView.findViewById(ChatViewIds.startGameButton).setVisibility(View.VISIBLE);
                GameDownloadManager.reportExposureForScene("901",
                        PageInfoBuilder.getBuilder()
                                .pageName((sourceFrom == 1)?"找人玩":"消息")
                                .pageType(2)
                                .build(),null);
                GameStat.reportEventWithProperties("501", "23253", null);
                gameStartView = findChildView(ChatViewIds.startGameIcon);
                if (gameStartTip == null && gameStartView != null) {
                    // The tip waits one second for layout, and appears only until the
                    // "chat_shart_game_show" flag is stored. A (0,0) position counts as not yet
                    // laid out, and the bubble sits 33 dp left of and 40 dp above the icon.
                    gameStartView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (UserConfigManager.getInstance().getBoolean("chat_shart_game_show") != true) {
                                // show game name
                                // 获取游戏启动按钮的位置
                                int[] locations = new int[2];
                                gameStartView.getLocationOnScreen(locations);
                                // 防止不能正确显示
                                if (!(locations[0] == 0 && locations[1] == 0)) {
                                    gameStartTip = createGameStartTip();
                                    gameStartTip.showAtLocation(gameStartView, Gravity.TOP | Gravity.LEFT, locations[0] - DensityUtils.dipToPx(getActivity(), 33), locations[1] - DensityUtils.dipToPx(getActivity(), 40));
                                }
                            }
                        }
                    }, 1000);
                }
            } else {
                rootView.findViewById(ChatViewIds.startGameButton).setVisibility(View.GONE);
            }
        }
    }

    // ==================== PUBLIC METHODS ==================== //
    @Override
    public boolean isItemSelectable(int position) {
        // Returns the same itemSelectable flag for every position.
        return itemSelectable;
    }

    /**
     * Only the two listed sub-game ids return true.
     */
    public boolean isSpecialGame(int subGameId) {
        return subGameId == 20003 || subGameId == 20006;
    }

    @Override
    protected void initFunctionView(View rootView, GameItem currentGameItem, View.OnClickListener currentGameClickListener) {
        super.initFunctionView(rootView, currentGameItem, currentGameClickListener);
        // After the base setup, the equipment guide dialog is offered for the guide scene and the
        // current game.
        EquipmentShareGuideDialog.needShowEquipGuideAndShow(getActivity(), ChatEquipIds.guideScene, currentGameItem);
    }

    public void hideKeyboard() {
        if (inputEditText != null) {
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
        }
    }

    /**
     * 展示官方消息
     */
    @Override
    public void setDataList(List messages) {
        // The first non-empty batch creates the official message view; later batches make it
        // visible again and append to it.
        if (messages == null) {
            return;
        }
        if (messages != null && messages.size() > 0) {
            // 显示官方消息
            if (officialMessageView == null) {
                showOfficialMessages(messages);
            } else {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.addMessages(messages);
            }
        }
    }

    @Override
    protected void loadHistoryMessages(int adapterFirstIndex, ChatPresenter.LoadCallback callback, int annotationOffset) {
        presenter3.loadMoreRoleMessages(callback, annotationOffset, presenter3.getCurrentRole3(),
                presenter3.getFriendShip(),
                presenter3.getContact2());
    }

    @Override
    public void onItemRangeChanged(final int positionStart, int itemCount, final int verticalOffset) {
        // itemCount acts as the index of the target message, and 1 is added for the list header.
        // With 10 messages and itemCount 9, the list moves to position 10 and, since that is the
        // last message, the unread badge is cleared.
        messageAdapter.notifyDataSetChanged();

        if(itemCount >= 0) {
            // 自动适应
            chatListView.setSelectionFromTop(itemCount + 1, verticalOffset);

            final int size = presenter3.getMessages().size();

            if(size != 0){

                if(size - 1 == itemCount){
                    newMessageCountView.setVisibility(View.GONE);
                    presenter3.setUnreadCount(0);
                }

                // 设置在线人数
                ChatMsgItem item = (ChatMsgItem) presenter3.getMessages().get(size - 1);

                MsgInfo msgInfo = item.getMsgInfo();

                if(msgInfo != null && msgInfo.f_onlineNum != null && !TextUtils.isEmpty(msgInfo.f_onlineNum)){
                    subtitleView.setText(msgInfo.f_onlineNum+(currentRoleName!=null?currentRoleName:""));

                    if(presenter3.getContact2() != null){
                        presenter3.getContact2().f_friendGroupCountStr = msgInfo.f_onlineNum;
                    }
                }
            }
        }
    }

    @Override
    protected void onChatroomForeground() {
        // Coming back to the foreground runs the whole join flow again from the activity intent.
        loadFromIntent(getActivity().getIntent());
    }

    @Override
    public void onItemRemoved(int position) {
        // The badge shows presenter3's unread count, capped as text: 42 shows "42" and 150 shows
        // "99+". Zero or a missing presenter hides it.
        if(presenter3 != null && presenter3.getUnreadCount() > 0){
            newMessageCountView.setVisibility(View.VISIBLE);
            if(presenter3.getUnreadCount() > 99){
                newMessageCountView.setText("99+");
            }
            else{
                newMessageCountView.setText(""+presenter3.getUnreadCount());
            }
        }
        else{
            // 隐藏消息数
            newMessageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; code 3 comes from openChatSetting.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 3){
                // A self-dissolved group finishes the activity, and exitByDissolve later makes
                // onDestroyView send 0 to SetGroupOnlineScene.
                exitByDissolve = data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false);
                if (exitByDissolve) {
                    getActivity().finish();
                }
            }
            else if(requestCode == 10000){
                // 拍照获取结果
                String path = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
                if(!TextUtils.isEmpty(path)){
                    sendPhotoUrl(path);
                }
            }
            else if(requestCode == 10001){
                // Code 10001 sends the path that pickImagePath stored in imagePath when the camera
                // was opened.
                sendPhotoUrl(imagePath);
            }
            else if(requestCode == 6){
                // 获取多张图片
                int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);

                // An index outside selectedImagePaths, including the default -1, sends nothing.
                if(selectedIndex >= 0 && selectedIndex < selectedImagePaths.size()){
                    // 发送图片
                    sendPhotoUrl((String) selectedImagePaths.get(selectedIndex));
                }
            } else if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
                // Codes 1000, 2000 and 3000 all send the returned order and report the send.
                sendPkgOrder(data.getStringExtra("PKG_ORDER_ID"), data.getStringExtra("PKG_MSG"));
                // 发送次数埋点
                ChatStatReporter.reportRoleEvent21812(currentGameItem != null ? currentGameItem.f_gameId : 0, friendRoleId);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the sub-hall overlay first and consumes the event; otherwise the base class
        // decides.
        if(hallView != null){
            toggleHallView();

            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The base class checkFunctionItemClick gets the first chance; only ids it doesn't handle
        // fall through to the checks below.
        if (!interceptFunctionClick(id)) {
            if (id == ChatViewIds.sendButton) {
                // f_duration below 0 blocks non-admins. Above 1 it is a cooldown in seconds: with
                // 5, a non-admin's send saves the time and starts a 5-second countdown. Admins
                // (f_belongToAdmin of 1 or more) are never blocked or counted down.
                final int duration = presenter3.getContact2().f_duration;
                if (duration >= 0 || presenter3.getContact2().f_belongToAdmin >= 1) {
                    if (sendMessage(buildPlainMessage(inputEditText.getText().toString(), emojiLinks), emojiLinks, 1)) {
                        previousEmojiLinks.clear();
                        emojiLinks.clear();
                        inputEditText.setText("");

                        if (duration > 1 && presenter3.getContact2().f_belongToAdmin < 1) {
                            isSendCountingDown = true;
                            // The send time is stored in seconds under
                            // "KEY_LAST_SEND_TIME<roleId>", the key onResume reads to restore the
                            // countdown.
                            MmkvPrefs.getDefault().putLongSync("KEY_LAST_SEND_TIME" + roleId, (long) (System.currentTimeMillis() / 1000));
                            startSendCountdown(duration);
                        }
                    }
                } else {
                    showToast("暂时无法发言哦");
                }
            } else if (id == ChatViewIds.backButton) {
                // Sends the local broadcast "destory_chat_setting_activity" before finishing.
                Intent intent = new Intent("destory_chat_setting_activity");
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                getActivity().finish();
            } else if (id == ChatViewIds.settingButton) {
                if (presenter3 != null && presenter3.getContact2() != null) {
                    Contact contact = presenter3.getContact2();
                    openChatSetting(contact.f_roleId, true, contact.f_roleName);
                }
            } else if (id == ChatViewIds.newMessageCount) {
                // Using the message count as the position lands on the last message, because the
                // list header adds one.
                final int pos = presenter3.getMessages().size();
                chatListView.setSelectionFromTop(pos, 0);
                newMessageCountView.setVisibility(View.GONE);
                presenter3.setUnreadCount(0);
            } else if (id == ChatViewIds.titleText || id == ChatViewIds.subtitleText || id == ChatViewIds.hallToggle) {
                toggleHallView();
            } else if (id == ChatViewIds.emojiCheckbox) {
                // With the emoji panel open, a tap reopens the keyboard and closes the panel;
                // otherwise the keyboard and more panel close and toggleMorePanel(0) runs.
                if (panelView.getVisibility() == View.VISIBLE) {
                    SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                    panelView.setVisibility(View.GONE);
                } else {
                    SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                    morePanelView.setVisibility(View.GONE);
                    postShowPanel(0);
                }
                ChatStatReporter.reportRoleEvent21426(currentGameItem != null ? currentGameItem.f_gameId : 0);

                onCheckBoxChecked(emojiToggleBox);
            } else if (id == ChatViewIds.cameraButton) {
                // Checks run in order: role function limit 2, whether photos may be sent, then the
                // photo cooldown. Only then is camera permission requested, and the image path
                // stored for result 10001.
                if (!RoleManager.getInstance().checkFunctionLimit(2, presenter3.getCurrentRole3())) {
                    showToast(getResources().getString(ChatStringIds.functionLimited));
                } else if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                } else if (!photoEnabled) {
                    showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                } else {
                    hideMorePanel();
                    GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            imagePath = presenter3.pickImagePath(getActivity(), HallChatFragment.this, true);
                        }

                        @Override
                        public void onDeny(boolean neverAskAgainChecked) {

                        }
                    });
                    hideAllPanels();
                }
            } else if (id == ChatViewIds.albumButton) {
                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                } else if (!photoEnabled) {
                    showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                } else {
                    presenter3.openAlbum(getActivity(), HallChatFragment.this, true);
                    hideMorePanel();
                }
            } else if (id == ChatViewIds.moreCheckbox) {
                // The more toggle requires role function limit 1 and then requests storage
                // permission; the checkbox state is updated right after the request is made.
                if (!RoleManager.getInstance().checkFunctionLimit(1, presenter3.getCurrentRole3())) {
                    showToast(getResources().getString(ChatStringIds.functionLimited));
                } else {
                    GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            toggleMorePanel();
                        }

                        @Override
                        public void onDeny(boolean neverAskAgainChecked) {
                            refreshMoreCheckBox();
                        }
                    });
                    onCheckBoxChecked(moreToggleBox);
                }
            } else if (id == ChatViewIds.locationButton) {
                hideMorePanel();
                requestLocationPermission();
            } else if (id == ChatViewIds.pkgButton) {
                hideMorePanel();
                // Opens the money prompt on demand (second argument true) for the current role and
                // sub-hall, and reports the click.
                requestPkgMoney(currentGameItem, true, 1, presenter3.getCurrentRole3(), roleId, presenter3.getFriendShip(),
                        presenter3.getContact2());

                ChatStatReporter.reportRoleEvent21829(currentGameItem != null ? currentGameItem.f_gameId : 0, friendRoleId);
            } else if (id == ChatViewIds.sendPhotoButton) {
                // 发送图片
                String selectedPath = imageSelectAdapter.getSelectedPath();

                if (TextUtils.isEmpty(selectedPath)) {
                    showToast("请选择图片");
                } else {
                    // 发送图片
                    sendPhotoUrl(selectedPath);

                    // Clearing the selection after sending stops the same image from being sent
                    // twice by another tap.
                    imageSelectAdapter.clearSelection();
                }
            } else if (id == ChatViewIds.diceButton) {
                if (presenter3 != null) {
                    presenter3.sendDice();
                    if (inputEditText != null) {
                        SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                    }
                }
            } else if (id == ChatViewIds.startGameButton) {
                // Dismissing the tip stores the same flag that the delayed tip runnable checks, so
                // the bubble doesn't appear again.
                if (gameStartTip != null) {
                    gameStartTip.dismiss();
                    UserConfigManager.getInstance().putBoolean("chat_shart_game_show", true);
                }
                boolean startGame = GameDownloadManager.getInstance().startGame(getActivity(),"901");

                Properties properties = new Properties();
                // Both startgame and isDownloaded are filled from the same startGame result.
                properties.put("groupId", getActivity().getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1));
                properties.put("startgame", startGame ? 1:0 );
                properties.put("isDownloaded",startGame ? 1:0 );
                GameStat.reportEventWithProperties("501", "23252", properties);
            } else if (id == ChatViewIds.equipShareButton) {
                // Sharing needs a role that EquipmentChoseRoleDialog accepts. For sub-hall
                // friendships the report uses the parent hall found through f_parentGroupId;
                // otherwise it uses the contact itself.
                if(!EquipmentChoseRoleDialog.canShareEquip()){
                    TGTToast.showToast(getActivity(), "您还没有满级角色，暂无法分享方案");
                    return;
                }
                //点击分享
                new EquipmentChoseRoleDialog(getActivity(), ChatEquipIds.shareScene,false,null, new EquipmentChoseRoleDialog.RoleChoseCallback() {
                    @Override
                    public void onShareResult(EquipmentShareInfo shareInfo) {
                        if (presenter3 != null) {
                            presenter3.sendEquipRecommend(shareInfo);
                            if (inputEditText != null) {
                                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                            }
                            Contact contact = presenter3.getContact2();
                            if (contact != null) {
                                //发送后上报埋点
                                String fameValue = shareInfo == null ? "" : shareInfo.fameValue;
                                long buff = shareInfo == null ? 0 : shareInfo.buff;
                                if (RoleFriendShip.isSubHall(presenter3.getFriendShip())) {
                                    Contact realHallContact = ContactManager.getInstance().getContact(contact.f_parentGroupId);
                                    if (realHallContact != null) {
                                        ChatStatReporter.reportChatroomEvent91022(realHallContact.f_roleId, realHallContact.f_roleName, fameValue, buff);
                                    }
                                } else {
                                    ChatStatReporter.reportChatroomEvent91022(contact.f_roleId, contact.f_roleName, fameValue, buff);
                                }
                            }
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Each unregister has its own try block, so a failure on one receiver still lets the other be
     * removed.
     */
    private void unregisterReceivers() {
        try {
            if (closeDuplicateReceiver != null) {
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(closeDuplicateReceiver);
            }
        }
        catch (Exception ex) {
            TLog.printStackTrace(ex);
        }

        try {
            if(orderReceiver != null){
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(orderReceiver);
            }
        }
        catch (Exception ex) {
            TLog.printStackTrace(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Order matters here: the online report reads presenter3 before it is released, and
        // receivers are removed before sessions are cleared.
        super.onDestroyView();

        if (playerView != null) {
            playerView.release();
        }

        // hallContact 必须为有效的值。
        if (!finishedByDuplicate && presenter3 != null && presenter3.getContact2() != null && presenter3.getFriendShip() != null && hallContact != null
                && !needReopen) {
                Contact contact = presenter3.getContact2();

                if (contact.f_groupType > 10000) {
                    IMClient2.getInstance().unbindHttpUser();
                }

                // Role ids are joined with "|" as in openChatSetting, for example "11|22", and
                // sent with the sub-hall id; no request is sent when the hall has no friendships.
                List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(hallContact.f_roleId);
                if (ships != null && ships.size() > 0) {
                    StringBuilder roleIdsStr = new StringBuilder("");
                    for (int i = 0; i < ships.size(); i++) {
                        roleIdsStr.append(ships.get(i).f_belongToRoleId);
                        if (i < ships.size() - 1) {
                            roleIdsStr.append("|");
                        }
                    }
                    String id = roleIdsStr.toString();
                    SetGroupOnlineScene scene = new SetGroupOnlineScene(id, contact.f_roleId, 0,
                            exitByDissolve ? 0 : 1, currentGameItem != null ? currentGameItem.f_gameId : 0, 0L, 0);
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
        }

        //解绑
        if (presenter3 != null) {
            presenter3.release();
        }

        unregisterReceivers();

        if (hallContact != null) {
            try {
                if (presenter3 != null && presenter3.getFriendShip() != null && RoleFriendShip.isChatGroup(presenter3.getFriendShip())
                        && currentGameItem != null) {
                    // Uses the same session keys as enterHall, with the hall's own game id taking
                    // priority over the current game's when it is non-zero.
                    clearSessionNewMsg(10, hallContact.f_roleId, hallContact.f_gameId == 0 ? currentGameItem.f_gameId : hallContact.f_gameId);
                } else {
                    clearSessionNewMsg(0, hallContact.f_roleId, friendRoleId);
                }
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }

        // When routing on, the private chat opens with the latest stored friendship for the same
        // role and group, falling back to presenter3's copy.
        if (needReopen && presenter3 != null && presenter3.getContact2() != null &&
                presenter3.getFriendShip() != null && getActivity() != null &&
                getActivity().getIntent() != null) {
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(presenter3.getFriendShip().f_belongToRoleId,
                    presenter3.getFriendShip().f_roleId);
            ChatActivity.openPrivateChat(getActivity(), friendRoleId, roleId,
                    getActivity().getIntent().getStringExtra("groupOnlineNum"),
                    friendShip != null ? friendShip : presenter3.getFriendShip(),
                    getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is refreshed until a sub-hall has been entered, because the steps below
        // dereference presenter3's contact.
        if (!isSessionReady()) {
            // 什么也不做
            return;
        }

        // 刷新身份栏
        if (presenter3 != null) {
            updateCurrentRole((presenter3.getCurrentRole3()));
        }

        // 刷新消息发送状态
        long lastSubmitTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_SEND_TIME" + roleId);
        // Restores the send cooldown. With f_duration 30 and a send 10 seconds ago, wait is 20 and
        // a 20-second countdown starts; 40 seconds ago gives -10 and the button resets to "发送".
        long span = ((long)(System.currentTimeMillis() / 1000) - lastSubmitTime);

        int wait = (int) (presenter3.getContact2().f_duration - span);
        if (wait > 0) {
            isSendCountingDown = true;
            startSendCountdown(wait);
            messageEnabled = false;
        }
        else {
            isSendCountingDown = false;
            sendButton.setText("发送");
            if (inputEditText.getText().length() > 0 && morePanelView.getVisibility() != View.VISIBLE) {
                sendButton.setEnabled(true);
            }
            messageEnabled = true;
        }

        // 刷新照片发送状态
        lastSubmitTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId);
        // Same calculation for photos, using f_photoDuration and the
        // "KEY_LAST_PHOTO_SEND_TIME<roleId>" timestamp.
        span = ((long)(System.currentTimeMillis() / 1000) - lastSubmitTime);

        wait = (int) (presenter3.getContact2().f_photoDuration - span);
        if (wait > 0) {
            isPhotoCountingDown = true;
            startPhotoCountdown(wait);
            photoEnabled = false;
        }
        else {
            isPhotoCountingDown = false;
            sendPhotoButton.setText("发送");
            photoEnabled = true;
            if (!TextUtils.isEmpty(imageSelectAdapter.getSelectedPath())) {
                sendPhotoButton.setEnabled(true);
            }
        }

        ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();

        // 停止倒计时
        isSendCountingDown = false;
        isPhotoCountingDown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The intent extras are read before initSubGameFunctionView, which uses sourceFrom, and
        // before loadFromIntent, which uses forceSelectGroupId.
        viewReady = true;

        forceSelectGroupId = getActivity().getIntent().getLongExtra("KEY_HALL_OUTSIDE_FORCE_SELECT_GROUPID",0);

        sourceFrom = getActivity().getIntent().getIntExtra("SOURCE_COME_FROM",0);

        // 添加view
        initSubGameFunctionView(view);

        // 加载数据
        loadFromIntent(getActivity().getIntent());
    }

    @Override
    protected View getActionBarCustomView() {
        View v =  LayoutInflater.from(getActivity()).inflate(ChatLayoutIds.hallChatHeader, null);

        subtitleView = (TextView) v.findViewById(ChatViewIds.subtitleText);
        comuBanner = v.findViewById(ChatViewIds.comuBanner);

        v.findViewById(ChatViewIds.backButton).setOnClickListener(this);
        titleIcon = (ImageView) v.findViewById(ChatViewIds.settingButton);
        if (GameManager.isCFIP()) {
            titleIcon.setSelected(true);
        }
        titleIcon.setOnClickListener(this);
        titleView = (TextView) v.findViewById(ChatViewIds.titleText);
        floatingToggleIcon = (ImageView) v.findViewById(ChatViewIds.hallArrow);
        floatingToggleIcon.setVisibility(View.VISIBLE);
        v.findViewById(ChatViewIds.hallToggle).setOnClickListener(this);
        StatusBarUtil.adjustViewsForStatusBar(requireContext(), v, v.findViewById(ChatViewIds.statusBarSpace));
        return v;
    }

}
