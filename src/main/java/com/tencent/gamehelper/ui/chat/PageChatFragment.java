/*
 * Runs the chatroom shown beside a live video page. When the view is created, handleIntent asks
 * the base class's resendMessage for the group, and enterGroup then builds a fresh
 * RoleChatPresenter, friendship record, session state and emoji pager for the contact the server
 * returned. When that contact is a sub hall of the requested group, a hall entry on the parent
 * fragment's PlayerView opens a HallView of sibling halls. Picking one goes through uiHandler and
 * switchToHallGroup to a server switch and then enterGroup again. A league bar, fed by
 * showMatchInfo, draws both teams' support counts and sends support requests. The presenter,
 * roleId, currentContact and parentContact are shared state that every enterGroup call replaces.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ChangeSubLargeGroupScene;
import com.tencent.gamehelper.netscene.GetSubLargeGroups;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.netscene.SupportMatchTeamScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentChoseRoleDialog;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareInfo;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.RoleChatPresenter;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtils;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.LeagueLiveBarView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.im.IMClient;
import com.tencent.im.IMClient2;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Passed to presenter.setEnabled on every enterGroup; setShowAvatar also rebinds each message
     * with chatMode 0 when it is enabled and 1 when it is not.
     */
    private boolean showAvatar = true;
    /**
     * Name of the sub hall the user is in, shown on the hall entry; enterGroup sets it on every
     * entry and the hall list refresh in toggleHallView can overwrite it.
     */
    private String hallRoleName;
    /**
     * Non-null only when the server placed the user in a group other than the requested group id,
     * meaning a sub hall; hasParentGroup tests this to gate the hall UI, the friendship type and
     * the stored last sub hall.
     */
    private Contact parentContact;
    /**
     * Contact from the previous enterGroup call; the next call logs the IM client in with this id
     * before marking the new contact read.
     */
    private Contact currentContact = null;
    /**
     * Holds HallChatFragment.GroupVolume items, and the same list instance is handed to HallView.
     * loadHallGroups replaces its contents only when a response yields at least one group, so a
     * failed or empty load keeps the previous groups.
     */
    private List hallGroupList = new ArrayList();
    /**
     * Set by attachHallEntry only when there is a parent group, otherwise null; toggleHallView
     * uses its selected state to mark the hall overlay as open.
     */
    private TextView hallEntryView = null;
    /**
     * Created at the end of onViewCreated, after handleIntent and the first refresh, so every user
     * of it checks for null first.
     */
    private GoWallTagController inputHelper;
    private View leagueBarPanel, leagueExpandPanel, contentView, connectingView, hallEntryContainer;
    /**
     * keyboardShown records the last keyboard state reported by KeyboardUtils; panelAnimating
     * makes toggleLeaguePanel ignore calls until the running 200 ms animation ends;
     * needMoneyPackage gates the money package request in enterGroup.
     */
    private boolean keyboardShown, panelAnimating, needMoneyPackage;
    private OfficiallyMessageView officialMessageView;
    /**
     * Current league match from showMatchInfo; null hides both league panels, and a successful
     * support request edits it in place before redrawing.
     */
    private Match match;
    /**
     * Kept even when it arrives before the views exist; initSubGameFunctionView replays it through
     * onLeagueInfoChanged once the views are bound.
     */
    private LeagueInfoLoader.LeagueInfo leagueInfo;
    private LeagueLiveBarView leagueLiveBar;
    /**
     * Lets onViewCreated expand the league panel automatically only the first time a view is
     * created for this fragment instance.
     */
    private boolean firstLoad = true;
    /**
     * Set in onViewCreated; onDestroy reports the time between it and destruction as stayTime.
     */
    private long enterTime;
    /**
     * Replaced and released by enterGroup. The send, camera and album branches of onClick call it
     * without a null check, so they assume a group has already been entered.
     */
    private RoleChatPresenter presenter;
    private BaseChatFragment.ChatListAdapter chatAdapter;
    private boolean viewCreated;
    private long loadStartTime;
    private View emojiToggleIcon;
    /**
     * Registered with LocalBroadcastManager in onViewCreated and unregistered in onDestroy.
     */
    private PkgSendReceiver pkgSendReceiver;

    /**
     * Ignores the position and returns the base class flag, so every row is selectable or none is.
     */
    @Override
    public boolean isItemSelectable(int position) {
        return itemSelectable;
    }

    /**
     * Tag mode means the GoWallTagController has a tag span inside the input; it changes the
     * button label, the send path and how picked images are handled.
     */
    private boolean isTagInputMode() {
        return inputHelper != null && inputHelper.isTagInserted();
    }

    /**
     * In tag mode the send button shows a confirm label instead of the base class text.
     */
    @Override
    protected String getPreviewButtonText(){
        return isTagInputMode() ? "确定" : super.getPreviewButtonText();
    }

    /**
     * Receives the ACTION_PKG_SEND_SUCCESS_BY_LICENSE local broadcast and turns it into a link
     * message in this chat, the same path onActivityResult uses for request codes 1000, 2000 and
     * 3000.
     */
    private class PkgSendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1L);
            // Broadcasts aimed at another group are dropped; a missing extra reads as -1 and
            // matches only if roleId is -1.
            if(receiveRoleId != roleId){
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String msg = intent.getStringExtra("PKG_MSG");
            sendPkgOrder(orderId, msg);
        }
    }

    private boolean hasParentGroup() {
        return parentContact != null;
    }

    /**
     * Sends an IM message addressed to the contact id as text, with empty content and no callback;
     * enterGroup calls this for every group it enters.
     */
    private void markRead(long contactId) {
        IMClient.getInstance().sendMessage(contactId + "", "", null);
    }

    /**
     * Calls equals on the second argument, so other must be non-null while a null sub just yields
     * false; in onActivityResult other is each stored path and sub is the newly picked one.
     */
    private static boolean isSameText(String sub,String other){
        return other.equals(sub);
    }

    /**
     * Looks up the league live bar lazily on first use. A null info only hides a bar that already
     * exists, and the tag hint is updated in every case, cleared to an empty string when there is
     * no info.
     */
    private void showLeagueInfo(LeagueInfoLoader.LeagueInfo leagueInfo) {
        if (getActivity() == null) return;
        if (leagueInfo != null) {
            if (leagueLiveBar == null) {
                leagueLiveBar = (LeagueLiveBarView) findChildView(ChatResourceIds.league_live_bar);
            }
            leagueLiveBar.bindLeagueInfo(leagueInfo);
            leagueLiveBar.setVisibility(View.VISIBLE);
        } else if (leagueLiveBar != null) {
            leagueLiveBar.setVisibility(View.GONE);
        }
        // The wall topic of the league becomes the tag text offered by the input helper.
        updateTagHint(leagueInfo == null ? "" : leagueInfo.getOnWallTopic());
    }

    /**
     * The tag button stays enabled only while no tag is inserted, the input is empty and no image
     * is selected; typing a single character or selecting one image disables it.
     */
    private void updateSendButton(){
        if(inputHelper==null||inputHelper.getTagButton()==null) return;
        if(inputHelper.isTagInserted()){
            inputHelper.getTagButton().setEnabled(false);
        }else {
            inputHelper.getTagButton().setEnabled(TextUtils.isEmpty(inputEditText.getText())&&TextUtils.isEmpty(imageSelectAdapter.getSelectedPath()));
        }
    }
    /**
     * The PlayerView is searched for in the parent fragment's view, so this does nothing while the
     * fragment has no parent or the parent has no view. The local names shadow the fields, so the
     * hallEntryContainer field keeps pointing at this fragment's own hall_container.
     */
    private void attachHallEntry() {
        if(isDestroyedOrFinishing()) return;
        Fragment fragment = getParentFragment();
        View root = fragment != null ? fragment.getView() : null;
        if (root == null) return;
        PlayerView hallEntryContainer = (PlayerView) root.findViewById(
                ChatResourceIds.player_view);
        if (hallEntryContainer == null) {
            return;
        }
        hallEntryContainer.setAdjustMargin(true);
        TextView hallEntryView = hallEntryContainer.findViewById(ChatResourceIds.hall_entry);
        // The entry is shown and clickable only for sub halls; otherwise the field is cleared and
        // the view hidden, so toggleHallView stops updating its selected state.
        if (hasParentGroup() && hallEntryView != null) {
            this.hallEntryView = hallEntryView;
            hallEntryView.setText(hallRoleName);
            hallEntryView.setVisibility(View.VISIBLE);
            hallEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleHallView();
                }
            });
        } else {
            this.hallEntryView = null;
            if (hallEntryView != null) {
                hallEntryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects position getCount() of whatever adapter the list reports, which moves the list to
     * its newest rows.
     */
    private void scrollToBottom() {
        if (chatListView != null && chatListView.getAdapter() != null) {
            int lastVisiblePosition = chatListView.getAdapter().getCount();
            chatListView.setSelection(lastVisiblePosition);
        }
    }

    /**
     * Uses the presenter's current role, friendship and contact, so it needs a group to have been
     * entered; both the broadcast receiver and onActivityResult end here.
     */
    private void sendPkgOrder(String orderId, String msg) {
        presenter.sendLinkMessage(orderId, msg, presenter.getCurrentRole3(), presenter.getFriendShip(), presenter.getContact2());
    }

    private void updateTagHint(String tag){
        Log.d("PageChatFragment","");
        if(inputHelper!=null) inputHelper.setTagText(tag);
    }

    /**
     * Needs inputEditText and sendPhotoButton from initSubGameFunctionView, so it must run after
     * that method.
     */
    private void initInputHelper(){
        inputHelper = new GoWallTagController(getContext(),inputEditText,
                (ViewGroup) findChildView(ChatResourceIds.go_wall_tag_container),sendPhotoButton);
    }

    /**
     * Reads the unread official list on a pool thread and posts the result to the main handler; a
     * null or empty list shows nothing.
     */
    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread because enterGroup may have replaced or released
                // the presenter before this task runs.
                if (presenter == null || presenter.getFriendShip() == null) return;
                final List list = ChatModel.getOfficialUnreadList(presenter.getFriendShip().f_roleId, presenter.getFriendShip().f_belongToRoleId);
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            showOfficialMessages(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs both panels and refuses to start while another toggle is animating. Expanding makes
     * the panel visible and slides it from the bar's height minus its own height up to 0 while
     * fading in. Collapsing hides it at once and runs the reverse motion; both take 200 ms and
     * clear panelAnimating when they end.
     */
    private void toggleLeaguePanel(boolean expand) {
        if (leagueExpandPanel == null || leagueBarPanel == null || panelAnimating) return;
        // Clearing running animations first stops an earlier animation from continuing while the
        // new one starts.
        leagueExpandPanel.clearAnimation();
        leagueBarPanel.clearAnimation();
        if (expand) {
            panelAnimating = true;
            leagueExpandPanel.setVisibility(View.VISIBLE);
            int height = leagueExpandPanel.getMeasuredHeight();
            // Before the first layout the measured height is 0, so the expand and bar dimension
            // resources are added up instead; for example 300 px plus 60 px gives 360 and a start
            // offset of 360 minus the measured bar height.
            if (height <= 0) {
                height = (int) (AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.league_expand_height)
                        + AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.league_bar_height));
            }
            // The start offset is the negative of the expanded height minus the bar height, so the
            // panel appears to slide out from under the bar.
            TranslateAnimation translate = new TranslateAnimation(0, 0, -height
                    + leagueBarPanel.getMeasuredHeight(), 0);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translate);
            animationSet.addAnimation(alpha);
            animationSet.setRepeatCount(0);
            animationSet.setDuration(200);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            leagueExpandPanel.startAnimation(animationSet);
        } else {
            // The panel becomes GONE before the animation starts, and the height used is the one
            // measured in the last layout pass.
            panelAnimating = true;
            leagueExpandPanel.setVisibility(View.GONE);
            int height = leagueExpandPanel.getMeasuredHeight();
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -height
                    + leagueBarPanel.getMeasuredHeight());
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translate);
            animationSet.addAnimation(alpha);
            animationSet.setRepeatCount(0);
            animationSet.setDuration(200);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            leagueExpandPanel.startAnimation(animationSet);
        }
    }

    /**
     * With no hall overlay it reports the click, closes the more panel and keyboard, inflates a
     * HallView, fills it from the current hallGroupList and adds it full size to hall_container
     * while a fresh group list loads. With an overlay open it plays the hide animation and removes
     * it afterwards. Nothing happens without a container or a parent group.
     */
    private void toggleHallView() {
        final ViewGroup container = (ViewGroup) hallEntryContainer;
        if (container == null || parentContact == null) {
            return;
        }
        if (hallView == null) {
            ChatStatReporter.reportHallClick(parentContact.f_roleId);
            hideMorePanel();
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
            hallView = (HallView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.hall_view, null);
            // HallView reports its close and group-pick events through uiHandler as message codes
            // 1234501 and 1234502.
            hallView.setHandler(uiHandler);
            // The cached list is shown at once; the load below refreshes it when the server
            // answers.
            hallView.showItems(hallGroupList, roleId);
            loadHallGroups(new SceneResultListener() {
                @Override
                public void onNetEnd(int resultType, int resultCode, String resultMsg, JSONObject response, Object scene) {
                    if (resultType == 0 && resultCode == 0 && response != null && hallView != null) {
                        hallView.updateItems(hallGroupList);
                        if (hallGroupList != null) {
                            // the entry shows the name of the sub hall the user is currently in
                            for (Object item : hallGroupList) {
                                HallChatFragment.GroupVolume groupVolume = (HallChatFragment.GroupVolume) item;
                                if (isReady() && hasParentGroup() && groupVolume.contact != null
                                        && groupVolume.contact.f_roleId == presenter.getContact2().f_roleId
                                        && parentContact != null
                                        && !TextUtils.isEmpty(groupVolume.contact.f_friendGroupCountStr)) {
                                    hallRoleName = groupVolume.contact.f_roleName;
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            // The -1, -1 values are MATCH_PARENT, so the overlay covers the whole hall container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            container.addView(hallView, params);
            if (hallEntryView != null) {
                hallEntryView.setSelected(true);
            }
        } else {
            // Removal waits until the hide animation ends so it can play in full; nulling hallView
            // lets the next toggle build a new overlay.
            hallView.hideWithAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    container.removeView(hallView);
                    hallView = null;
                    if (hallEntryView != null) {
                        hallEntryView.setSelected(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shows progress and sends ChangeSubLargeGroupScene with the user's role, the current group
     * and the target group. The callback hides progress and posts the outcome to the main thread:
     * success closes the overlay and re-enters through enterGroup, and a full-hall result offers a
     * countdown retry.
     */
    private void switchToHallGroup(final HallChatFragment.GroupVolume groupVolume) {
        if (!hasParentGroup() || groupVolume == null) {
            return;
        }
        showProgressDialog("正在切换到" + groupVolume.contact.f_roleName + "...");
        BaseNetScene scene = new ChangeSubLargeGroupScene(friendRoleId, roleId, groupVolume.contact.f_roleId, 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultType, final int resultCode, final String resultMsg, JSONObject response, Object sceneObj) {
                dismissProgressDialog();
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request can finish after the fragment lost its activity or view, in
                        // which case the result is dropped.
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        // Closing the overlay first means that enterGroup, which replaces the
                        // presenter and stores the new sub hall id, runs with no hall view left
                        // open.
                        if (resultType == 0 && resultCode == 0) {
                            if (hallView != null) {
                                toggleHallView();
                            }
                            MsgInfo.initGroupInfoByGroup(parentContact, groupVolume.contact);
                            enterGroup(groupVolume.contact);
                            return;
                        }
                        // Result code -30161 opens the same countdown dialog uiHandler uses for a
                        // group whose volume is 1 or more; the countdown is the server's
                        // enterDelay, or 60 seconds when that is 0.
                        if (resultCode == -30161) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitleText("提示");
                            dialog.setMessage("你选择进入的" + groupVolume.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialog.setCountdownEnabled(true);
                            dialog.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Retry calls this method again with the same group, so each
                                    // failure of this kind opens a new dialog.
                                    switchToHallGroup(groupVolume);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                            return;
                        }
                        // Any other failure shows the server message as a toast.
                        showToast("" + resultMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Expects both league panels to exist, which holds once initSubGameFunctionView has run. It
     * computes team A's share in thousandths, then applies it to the expanded panel, full width,
     * and to the collapsed bar, small width, by setting bar weights and the flame position.
     */
    private void refreshLeagueBar() {
        // No match hides both panels, so showMatchInfo can clear the league UI by setting match to
        // null.
        if (match == null) {
            leagueExpandPanel.setVisibility(View.GONE);
            leagueBarPanel.setVisibility(View.GONE);
            return;
        }
        // Shows the collapsed bar only when neither panel is visible, so an expanded panel stays
        // expanded across refreshes.
        if (leagueExpandPanel.getVisibility() != View.VISIBLE && leagueBarPanel.getVisibility() != View.VISIBLE) {
            leagueExpandPanel.setVisibility(View.GONE);
            leagueBarPanel.setVisibility(View.VISIBLE);
        }
        // share of team A in thousandths, -1 when no team has been supported yet
        int permille;
        // With both counts positive, A's share is clamped so that the flame's centre stays on the
        // bar: with a 200 px bar and a 20 px flame the share must lie between 0.05 and 0.95, so 1
        // against 99 is raised from 0.01 to 0.05.
        if (match.aSupNum > 0 && match.bSupNum > 0) {
            double ratio = match.aSupNum * 1.0 / (match.aSupNum + match.bSupNum);
            float barWidth = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_bar_width);
            float halfFlameWidth = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_flame_width) / 2.0F;
            double minRatio = halfFlameWidth / barWidth;
            double maxRatio = (barWidth - halfFlameWidth) / barWidth;
            if (ratio < minRatio) {
                ratio = minRatio;
            } else if (ratio > maxRatio) {
                ratio = maxRatio;
            }
            // The share is rounded up to three decimals and scaled; for example 30 against 70
            // gives 0.3, which rounds up to 0.300 and yields 300.
            permille = (int) (new BigDecimal(ratio).setScale(3, RoundingMode.UP).doubleValue() * 1000.0);
        } else if (match.aSupNum > 0 && match.bSupNum <= 0) {
            permille = 1000;
        } else if (match.aSupNum <= 0 && match.bSupNum > 0 || match.aSupNum > 0 || match.bSupNum > 0) {
            permille = 0;
        } else {
            permille = -1;
        }
        ImageView teamALogo = (ImageView) leagueExpandPanel.findViewById(ChatResourceIds.team_a_logo);
        TextView teamAName = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_a_name);
        TextView teamASupport = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_a_support);
        TextView teamASupportNum = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_a_support_num);
        TextView teamBSupportNum = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_b_support_num);
        ImageView teamBLogo = (ImageView) leagueExpandPanel.findViewById(ChatResourceIds.team_b_logo);
        TextView teamBName = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_b_name);
        TextView teamBSupport = (TextView) leagueExpandPanel.findViewById(ChatResourceIds.team_b_support);
        View supportBar = leagueExpandPanel.findViewById(ChatResourceIds.support_bar);
        View supportBarA = leagueExpandPanel.findViewById(ChatResourceIds.support_bar_a);
        View supportBarB = leagueExpandPanel.findViewById(ChatResourceIds.support_bar_b);
        ImageView flame = (ImageView) leagueExpandPanel.findViewById(ChatResourceIds.support_flame);
        // The flame drawable is started on every refresh when it is an AnimationDrawable.
        if (flame.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) flame.getDrawable()).start();
        }
        // With no support at all the expanded panel's bar turns INVISIBLE, which keeps its space
        // in the layout.
        if (permille < 0) {
            supportBar.setVisibility(View.INVISIBLE);
        } else {
            supportBar.setVisibility(View.VISIBLE);
            // 0 gives B the full weight and hides the flame, which has no boundary to sit on.
            if (permille == 0) {
                flame.setVisibility(View.INVISIBLE);
                if (supportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarA.getLayoutParams();
                    layoutParams.weight = 0.0F;
                    supportBarA.setLayoutParams(layoutParams);
                }
                if (supportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarB.getLayoutParams();
                    layoutParams.weight = 1.0F;
                    supportBarB.setLayoutParams(layoutParams);
                }
            } else if (permille >= 1000) {
                flame.setVisibility(View.INVISIBLE);
                if (supportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarA.getLayoutParams();
                    layoutParams.weight = 1.0F;
                    supportBarA.setLayoutParams(layoutParams);
                }
                if (supportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarB.getLayoutParams();
                    layoutParams.weight = 0.0F;
                    supportBarB.setLayoutParams(layoutParams);
                }
            } else {
                // The weights split the bar between A and B, and the flame's left margin puts its
                // centre on the boundary: 300 gives weights 0.3 and 0.7 and, on a 200 px bar with
                // a 20 px flame, a margin of 0.3 × 200 − 10 = 50 px.
                flame.setVisibility(View.VISIBLE);
                float weight = permille * 1.0F / 1000.0F;
                if (supportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarA.getLayoutParams();
                    layoutParams.weight = weight;
                    supportBarA.setLayoutParams(layoutParams);
                }
                if (supportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) supportBarB.getLayoutParams();
                    layoutParams.weight = 1.0F - weight;
                    supportBarB.setLayoutParams(layoutParams);
                }
                if (flame.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) flame.getLayoutParams()).leftMargin = (int) (weight
                            * AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_bar_width)
                            - AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_flame_width) / 2.0F);
                }
            }
        }
        // Counts are shown with a suffix appended.
        teamASupportNum.setText(match.aSupNum + "次");
        teamBSupportNum.setText(match.bSupNum + "次");
        ImageLoader.displayImage(match.loga, teamALogo, VangoghConfigs.defaultImageOptions);
        teamAName.setText(match.namea);
        ImageLoader.displayImage(match.logb, teamBLogo, VangoghConfigs.defaultImageOptions);
        teamBName.setText(match.nameb);
        // After supporting team A both buttons are disabled and A gets the supported label, so
        // each match allows one support per user from this UI.
        if (TextUtils.equals(match.supTeamId, match.aid)) {
            teamASupport.setEnabled(false);
            teamBSupport.setEnabled(false);
            teamASupport.setText("已助威");
            teamASupport.setBackgroundResource(ResourceIdsPrimary.support_disabled_bg);
            teamASupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_disabled_text));
            teamBSupport.setText("助威");
            teamBSupport.setBackgroundResource(ResourceIdsPrimary.support_disabled_bg);
            teamBSupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_disabled_text));
        } else if (TextUtils.equals(match.supTeamId, match.bid)) {
            teamASupport.setEnabled(false);
            teamBSupport.setEnabled(false);
            teamBSupport.setText("已助威");
            teamBSupport.setBackgroundResource(ResourceIdsPrimary.support_disabled_bg);
            teamBSupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_disabled_text));
            teamASupport.setText("助威");
            teamASupport.setBackgroundResource(ResourceIdsPrimary.support_disabled_bg);
            teamASupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_disabled_text));
        } else {
            teamASupport.setText("助威");
            teamBSupport.setText("助威");
            teamASupport.setBackgroundResource(ResourceIdsPrimary.support_a_bg);
            teamBSupport.setBackgroundResource(ResourceIdsPrimary.support_b_bg);
            teamASupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_a_text));
            teamBSupport.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColorIds.support_b_text));
            teamASupport.setEnabled(true);
            teamBSupport.setEnabled(true);
            teamASupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a group contact exists, so no request is sent before the
                    // chatroom is entered.
                    if (presenter != null && presenter.getContact2() != null) {
                        showProgressDialog(AppContextHolder.getContext().getResources().getString(ResourceIdsSecondary.supporting));
                        // The request carries the current game, the match's eId and mId, and team
                        // A's id.
                        BaseNetScene scene = new SupportMatchTeamScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                                match.eId, match.mId, match.aid);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int resultType, int resultCode, String resultMsg, JSONObject response, Object sceneObj) {
                                dismissProgressDialog();
                                // On success the match is updated locally on the main thread,
                                // marked as supporting A with one more count, then redrawn, which
                                // disables both buttons, and the panel collapses; the server is
                                // not asked again.
                                if (resultType == 0 && resultCode == 0) {
                                    mainHandler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            match.supTeamId = match.aid;
                                            match.aSupNum = match.aSupNum + 1;
                                            refreshLeagueBar();
                                            toggleLeaguePanel(false);
                                        }
                                    });
                                    return;
                                }
                                // A failure only shows the server message.
                                TGTToast.showToast("" + resultMsg);
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                }
            });
            teamBSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null && presenter.getContact2() != null) {
                        showProgressDialog(AppContextHolder.getContext().getResources().getString(ResourceIdsSecondary.supporting));
                        // Same request as team A's with team B's id; success marks B as supported
                        // and adds one to B's count.
                        BaseNetScene scene = new SupportMatchTeamScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                                match.eId, match.mId, match.bid);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int resultType, int resultCode, String resultMsg, JSONObject response, Object sceneObj) {
                                dismissProgressDialog();
                                if (resultType == 0 && resultCode == 0) {
                                    mainHandler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            match.supTeamId = match.bid;
                                            match.bSupNum = match.bSupNum + 1;
                                            refreshLeagueBar();
                                            toggleLeaguePanel(false);
                                        }
                                    });
                                    return;
                                }
                                TGTToast.showToast("" + resultMsg);
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                }
            });
        }
        // The collapsed bar shows the same share. With no support it stays visible with A at full
        // weight and no flame, instead of turning invisible like the expanded panel.
        View barSupportBar = leagueBarPanel.findViewById(ChatResourceIds.support_bar);
        View barSupportBarA = leagueBarPanel.findViewById(ChatResourceIds.support_bar_a);
        View barSupportBarB = leagueBarPanel.findViewById(ChatResourceIds.support_bar_b);
        ImageView barFlame = (ImageView) leagueBarPanel.findViewById(ChatResourceIds.support_flame);
        if (barFlame.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) barFlame.getDrawable()).start();
        }
        if (permille < 0) {
            barSupportBar.setVisibility(View.VISIBLE);
            barFlame.setVisibility(View.INVISIBLE);
            if (barSupportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarA.getLayoutParams();
                layoutParams.weight = 1.0F;
                barSupportBarA.setLayoutParams(layoutParams);
            }
            if (barSupportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarB.getLayoutParams();
                layoutParams.weight = 0.0F;
                barSupportBarB.setLayoutParams(layoutParams);
            }
        } else {
            barSupportBar.setVisibility(View.VISIBLE);
            if (permille == 0) {
                barFlame.setVisibility(View.INVISIBLE);
                if (barSupportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarA.getLayoutParams();
                    layoutParams.weight = 0.0F;
                    barSupportBarA.setLayoutParams(layoutParams);
                }
                if (barSupportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarB.getLayoutParams();
                    layoutParams.weight = 1.0F;
                    barSupportBarB.setLayoutParams(layoutParams);
                }
            } else if (permille >= 1000) {
                barFlame.setVisibility(View.INVISIBLE);
                if (barSupportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarA.getLayoutParams();
                    layoutParams.weight = 1.0F;
                    barSupportBarA.setLayoutParams(layoutParams);
                }
                if (barSupportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarB.getLayoutParams();
                    layoutParams.weight = 0.0F;
                    barSupportBarB.setLayoutParams(layoutParams);
                }
            } else {
                barFlame.setVisibility(View.VISIBLE);
                float weight = permille * 1.0F / 1000.0F;
                if (barSupportBarA.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarA.getLayoutParams();
                    layoutParams.weight = weight;
                    barSupportBarA.setLayoutParams(layoutParams);
                }
                if (barSupportBarB.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barSupportBarB.getLayoutParams();
                    layoutParams.weight = 1.0F - weight;
                    barSupportBarB.setLayoutParams(layoutParams);
                }
                // The flame margin here uses the smaller bar width: a share of 300 with a 100 px
                // bar and a 20 px flame gives 0.3 × 100 − 10 = 20 px.
                if (barFlame.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) barFlame.getLayoutParams()).leftMargin = (int) (weight
                            * AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_bar_small_width)
                            - AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.support_flame_width) / 2.0F);
                }
            }
        }
    }

    /**
     * Skips focusing when the current contact's f_belongToAdmin is positive; with no presenter yet
     * it focuses the input.
     */
    private void focusInputIfAllowed(EditText editText) {
        if (editText == null) {
            return;
        }
        if (presenter != null) {
            Contact contact = presenter.getContact2();
            if (contact != null && contact.f_belongToAdmin > 0) {
                return;
            }
        }
        SoftKeyboardUtils.showSoftKeyboard(editText);
    }

    /**
     * Builds the extra map sent with text, photo and dice messages: tagContent when a tag is
     * given, and the league's mId and eId, plus fromUserExtInfo when the league info has a
     * positive from-user id and the presenter holds that text. For example tag abc, eId 5 and mId
     * 9 give tagContent abc, mId 9 and eId 5. The anonymous HashMap subclass keeps a reference to
     * this fragment.
     */
    private Map buildExtraParams(final String tag) {
        return new HashMap<String, Object>() {
            {
                if (!TextUtils.isEmpty(tag)) {
                    put("tagContent", tag);
                }
                if (leagueInfo != null) {
                    String eId = "" + leagueInfo.getEId();
                    String mId = "" + leagueInfo.getMId();
                    if (!TextUtils.isEmpty(mId)) {
                        put("mId", mId);
                    }
                    if (!TextUtils.isEmpty(eId)) {
                        put("eId", eId);
                    }
                    if (leagueInfo.getFromUserId() > 0L && presenter != null
                            && !TextUtils.isEmpty(presenter.getFromUserExtInfo())) {
                        put("fromUserExtInfo", presenter.getFromUserExtInfo());
                    }
                }
            }
        };
    }

    /**
     * Needs a parent group; asks GetSubLargeGroups for its sub halls using the user's role. Each
     * data item with a positive groupId becomes a GroupVolume holding the parsed contact and its
     * volume. The caller's listener is always called on the main thread with the raw result, even
     * when the request fails.
     */
    private void loadHallGroups(final SceneResultListener listener) {
        if (parentContact == null) {
            return;
        }
        BaseNetScene scene = new GetSubLargeGroups(friendRoleId, parentContact.f_roleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultType, final int resultCode, final String resultMsg, final JSONObject response, final Object sceneObj) {
                final List groups = new ArrayList<>();
                if (resultType == 0 && resultCode == 0 && response != null) {
                    JSONArray array = response.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            // Items without a positive groupId are skipped, so they never reach
                            // the hall list.
                            if (item != null && JsonUtils.getLong(item, "groupId") > 0L) {
                                HallChatFragment.GroupVolume groupVolume = new HallChatFragment.GroupVolume();
                                groupVolume.contact = Contact.parseGroupContact(item);
                                groupVolume.volume = item.optDouble("volume");
                                groups.add(groupVolume);
                            }
                        }
                    }
                }
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is replaced only by a non-empty result, so HallView
                        // keeps the old groups after a failure.
                        if (groups.size() > 0) {
                            hallGroupList.clear();
                            hallGroupList.addAll(groups);
                        }
                        if (listener != null) {
                            listener.onNetEnd(resultType, resultCode, resultMsg, response, sceneObj);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Reads the requested group id and role ids from the activity intent. Unless the
     * establish-connection extra is false (it defaults to true), it shows the connecting view and
     * enters the chatroom through the base class, passing the last sub hall stored for this group.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final long groupId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        long myRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        friendRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        if (intent.getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true)) {
            hallEntryContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            connectingView.setVisibility(View.VISIBLE);
            TextView tipsView = (TextView) connectingView.findViewById(ChatResourceIds.connecting_tips);
            // Key HCI_ plus the group id is written by enterGroup, so re-entering the same group
            // asks for the sub hall the user was last in.
            long lastSubGroupId = MmkvPrefs.getDefault().getLong2("HCI_" + groupId);
            resendMessage("" + myRoleId, groupId, currentGameItem != null ? currentGameItem.f_gameId : 0, new SceneResultListener() {
                @Override
                public void onNetEnd(int resultType, int resultCode, String resultMsg, JSONObject response, Object scene) {
                    if (resultType == 0 && resultCode == 0 && response != null) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            Contact contact = Contact.parseGroupContact(data);
                            // The server's enterDelay is kept as the countdown for full-hall
                            // dialogs; a missing value reads as 0, which the dialogs replace with
                            // 60.
                            enterDelay = data.optInt("enterDelay");
                            if (contact != null) {
                                // A returned contact with a different id than the requested one is
                                // a sub hall, so the requested group is looked up as its parent;
                                // otherwise the parent is cleared. In both cases updateFriendShipType
                                // can close the chat first.
                                if (contact.f_roleId != groupId) {
                                    parentContact = ContactManager.getInstance().getContact(groupId);
                                    if (updateFriendShipType(parentContact, friendRoleId) && getActivity() != null) {
                                        showUpgradeDialog();
                                    }
                                } else {
                                    parentContact = null;
                                    if (updateFriendShipType(contact, friendRoleId) && getActivity() != null) {
                                        showUpgradeDialog();
                                    }
                                }
                                // Group types above 10000 bind an HTTP user for the group;
                                // onDestroy unbinds under the same test.
                                if (contact.f_groupType > 10000) {
                                    IMClient2.getInstance().bindHttpUser(String.valueOf(contact.f_roleId));
                                }
                                MsgInfo.initGroupInfoByGroup(contact, parentContact);
                                enterGroup(contact);
                                // Runs after enterGroup so the entry shows the hallRoleName just
                                // set.
                                attachHallEntry();
                            }
                        }
                    }
                }
            }, hallEntryContainer, connectingView, tipsView, contentView, "正在进入聊天室……", lastSubGroupId, 0);
        }
    }

    /**
     * Switches the whole fragment to a group. It marks the group read, releases and rebuilds the
     * presenter, stores a friendship of the user's role with the group, validates the role, loads
     * 20 messages, clears the session's unread count and rebuilds the emoji pager. It then reads
     * the click monitor limits, fetches offline messages, reports entry, loads official messages
     * and starts the long connection service. A null contact or an invalid role finishes the
     * activity.
     */
    private void enterGroup(final Contact contact) {
        if (contact == null) {
            getActivity().finish();
            return;
        }
        // When switching from another group, the IM client quits the previous group
        // first and the new group is marked read whether that quit succeeds or fails; on first
        // entry it is marked read directly.
        if (currentContact != null) {
            IMClient.getInstance().login("" + currentContact.f_roleId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    markRead(contact.f_roleId);
                }

                @Override
                public void onSuccess() {
                    markRead(contact.f_roleId);
                }
            });
        } else {
            markRead(contact.f_roleId);
        }
        currentContact = contact;
        // The old presenter is released before a new one replaces it; isLoading stays true until
        // the first load reports that no more messages exist.
        if (presenter != null) {
            presenter.release();
        }
        isLoading = true;
        // For a sub hall the contact is stamped with its parent's id and saved, its name goes to
        // the hall entry, and its id is stored under HCI_ plus the parent id for the next
        // handleIntent.
        if (hasParentGroup()) {
            contact.f_parentGroupId = parentContact.f_roleId;
            ContactStorage.getInstance().addOrUpdate(contact);
            hallRoleName = contact.f_roleName;
            if (hallEntryView != null && !TextUtils.isEmpty(hallRoleName)) {
                hallEntryView.setText(hallRoleName);
            }
            MmkvPrefs.getDefault().putLongSync("HCI_" + parentContact.f_roleId, contact.f_roleId);
        }
        // From here roleId is the group contact's id, while friendRoleId stays the user's own
        // role.
        presenter = new RoleChatPresenter(this);
        roleId = contact.f_roleId;
        presenter.setContact(contact);
        // The friendship links the user's role to the group, with type 12 for a sub hall and 6
        // otherwise, and is stored before the presenter uses it.
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = friendRoleId;
        ship.f_roleId = roleId;
        if (hasParentGroup()) {
            ship.f_type = 12;
        } else {
            ship.f_type = 6;
        }
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        presenter.setContact(contact);
        presenter.setFriendShip(ship);
        presenter.setEnabled(showAvatar);
        // The role is validated before any message is loaded; an invalid role finishes the
        // activity after the presenter has already been replaced.
        Role role = BaseChatFragment.getRoleOrEmpty(friendRoleId);
        if (!ChatEntryHelper.INSTANCE.hasValidRole(role)) {
            getActivity().finish();
            return;
        }
        presenter.setRole(role);
        chatAdapter.setFriendShip(ship);
        updateCurrentRole(role);
        // Loads the first 20 messages; when the loader reports there are no more, loading ends and
        // the load-more progress and tips views are hidden.
        presenter.loadInitialRoleMessages(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean noMore) {
                if (noMore) {
                    isLoading = false;
                    chatListView.findViewById(ChatResourceIds.load_more_progress).setVisibility(View.GONE);
                    chatListView.findViewById(ChatResourceIds.load_more_tips).setVisibility(View.GONE);
                }
            }
        }, presenter.getCurrentRole3(), presenter.getFriendShip(), presenter.getContact2(), 20);
        // Chooses the session whose unread count is reset: type 0 keyed by 0 without a role, type
        // 10 keyed by the game id for chat-group types, otherwise type 0 keyed by the role id.
        int groupType = contact.f_groupType;
        Session session;
        if (role == null) {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, 0L);
        } else if (groupType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, role.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        }
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        pageIndicator.setViewPager(imagePager);
        // The money package config is requested only once per game, while no value is stored under
        // the game id plus PKG_MONEY_JSON.
        if (role != null && !MmkvPrefs.getDefault().contains(role.f_gameId + "PKG_MONEY_JSON") && needMoneyPackage) {
            requestPkgMoney(currentGameItem, false, 1, role, roleId, presenter.getFriendShip(), presenter.getContact2());
        }
        // A stored config needs at least four dash-separated integers: 60-50-20-300 gives a 60000
        // ms period and counts 50, 20 and 300, the same values used when nothing is stored.
        String monitorConfig = MmkvPrefs.getDefault().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(monitorConfig)) {
            String[] parts = monitorConfig.split("-");
            touchWindowMs = Integer.parseInt(parts[0]) * 1000;
            tapCountLimit = Integer.parseInt(parts[1]);
            tapCountFallback = Integer.parseInt(parts[2]);
            touchRatioPercent = Integer.parseInt(parts[3]);
        } else {
            touchWindowMs = 60000;
            tapCountLimit = 50;
            tapCountFallback = 20;
            touchRatioPercent = 300;
        }
        // Offline messages are requested for the group id held in the new friendship.
        if (presenter != null && presenter.getContact2() != null && presenter.getFriendShip() != null) {
            OfflineChatRoomMessageScene offlineScene = new OfflineChatRoomMessageScene(presenter.getFriendShip().f_roleId);
            SceneCenter.getInstance().sendWithPriority(offlineScene);
        }
        if (presenter != null && presenter.getFriendShip() != null && presenter.getContact2() != null) {
            Contact current = presenter.getContact2();
            ChatStatReporter.reportRoleEvent21427(currentGameItem != null ? currentGameItem.f_gameId : 0, current.f_roleId);
        }
        if (presenter != null && presenter.getContact2() != null && presenter.getFriendShip() != null) {
            loadOfficialMessages();
        }
        ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
    }

    /**
     * Non-null exactly while the hall overlay is attached; toggleHallView creates and clears it.
     */
    private HallView hallView;

    /**
     * Runs on the main looper and receives HallView events. Code 1234501 closes an open overlay.
     * Code 1234502 carries the GroupVolume the user picked: a volume of 1 or more first shows the
     * countdown retry dialog, anything lower switches at once.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1234501: {
                    if (hallView != null) {
                        toggleHallView();
                    }
                    break;
                }
                case 1234502: {
                    if (msg.obj == null) break;
                    if (msg.obj instanceof HallChatFragment.GroupVolume) {
                        // Without a fragment manager the dialog cannot be shown, so the pick is
                        // dropped.
                        if (getFragmentManager() == null) {
                            break;
                        }
                        final HallChatFragment.GroupVolume groupVolume = (HallChatFragment.GroupVolume) msg.obj;
                        if (groupVolume.volume >= 1) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitleText("提示");
                            dialog.setMessage("你选择进入的" + groupVolume.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            // The countdown uses the server's enterDelay, or 60 seconds when it is
                            // 0.
                            int countdownSeconds = enterDelay > 0 ? enterDelay : 60;
                            dialog.setCountdownEnabled(true);
                            dialog.setCountdownSeconds(countdownSeconds);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    switchToHallGroup(groupVolume);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                        }else {
                            switchToHallGroup(groupVolume);
                        }
                    }
                    break;
                }

            }
        }
    };

    /**
     * Binds every view of the chat page and its listeners. It must run before handleIntent and
     * refreshLeagueBar, which use the panels and lists found here, and it replays a league info
     * that arrived before the views existed.
     */
    @Override
    protected void initSubGameFunctionView(View root) {
        super.initSubGameFunctionView(root);
        initActionBar();
        KeyboardUtils.registerKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyBoardEvent(boolean keyboardVisible, int keyboardHeight) {
                // Only a change of keyboard state scrolls the visible list to the bottom, so
                // repeated events of the same state do nothing.
                if (keyboardShown != keyboardVisible) {
                    if (chatListView != null && chatListView.getVisibility() == View.VISIBLE && chatListView.getAdapter() != null) {
                        scrollToBottom();
                    }
                    keyboardShown = keyboardVisible;
                }
            }
        });
        newMessageCountView = root.findViewById(ChatResourceIds.new_message_count);
        newMessageCountView.setOnClickListener(this);

        chatListView = root.findViewById(ChatResourceIds.chat_list);
        isLoading = true;
        // The header is added before the adapter is set, and it shifts every message row down by
        // one, which is why onItemRangeChanged selects index + 1.
        View emptyView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.chat_list_header, null);
        chatListView.addHeaderView(emptyView);
        chatAdapter = new BaseChatFragment.ChatListAdapter();
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(chatScrollListener);

        // Touching the list closes the more panel and the keyboard; returning false still lets the
        // list handle the touch and scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideMorePanel();
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                return false;
            }
        });

        inputEditText = root.findViewById(ChatResourceIds.input_edit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(emojiTextWatcher);

        sendButton = root.findViewById(ChatResourceIds.send_button);
        sendButton.setOnClickListener(this);
        // Send starts disabled and is enabled by the text watchers once there is input.
        sendButton.setEnabled(false);

        imagePager = root.findViewById(ChatResourceIds.emoji_pager);
        pageIndicator = root.findViewById(ChatResourceIds.emoji_indicator);

        emojiToggleBox = root.findViewById(ChatResourceIds.emoji_toggle);
        emojiToggleBox.setOnClickListener(this);

        moreToggleBox = root.findViewById(ChatResourceIds.more_toggle);
        moreToggleBox.setOnClickListener(this);

        panelView = root.findViewById(ChatResourceIds.emoji_panel);
        emojiToggleIcon = root.findViewById(ChatResourceIds.red_packet_button);

        // The root layout is taken from the activity, so the hosting activity must contain
        // custom_root.
        CustomRootLayout rootLayout = (CustomRootLayout) getActivity().findViewById(ChatResourceIds.custom_root);
        rootLayout.setTouchInterceptor(rootTouchListener);
        moreButton = root.findViewById(ChatResourceIds.more_icon);

        hallEntryContainer = root.findViewById(ChatResourceIds.hall_container);
        contentView = root.findViewById(ChatResourceIds.chat_content);
        connectingView = root.findViewById(ChatResourceIds.connecting_layout);
        leagueBarPanel = root.findViewById(ChatResourceIds.league_bar_panel);
        leagueExpandPanel = root.findViewById(ChatResourceIds.league_expand_panel);
        leagueExpandPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLeaguePanel(false);
            }
        });
        leagueBarPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leagueExpandPanel.getVisibility() == View.VISIBLE) {
                    toggleLeaguePanel(false);
                } else {
                    toggleLeaguePanel(true);
                }
            }
        });

        root.findViewById(ChatResourceIds.camera_button).setOnClickListener(this);
        root.findViewById(ChatResourceIds.more_toggle).setOnClickListener(this);
        root.findViewById(ChatResourceIds.album_button).setOnClickListener(this);
        root.findViewById(ChatResourceIds.location_button).setOnClickListener(this);
        root.findViewById(ChatResourceIds.dice_button).setOnClickListener(this);
        root.findViewById(ChatResourceIds.equip_share_button).setOnClickListener(this);
        sendPhotoButton = root.findViewById(ChatResourceIds.send_photo_button);
        sendPhotoButton.setOnClickListener(this);
        sendPhotoButton.setEnabled(false);
        moreToggleBox = root.findViewById(ChatResourceIds.more_toggle);
        moreToggleBox.setOnClickListener(this);
        morePanelView = root.findViewById(ChatResourceIds.more_panel);
        horzScrollView = root.findViewById(ChatResourceIds.image_scroll_view);
        emptyListView = root.findViewById(ChatResourceIds.image_empty_view);
        // Selected images are spaced 3 dp apart, converted to pixels for this device.
        horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity(), 3));
        selectedImagePaths = new ArrayList();
        imageSelectAdapter = new SelectableImageAdapter(getActivity(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);
        // The input carries two watchers: emojiTextWatcher added earlier and sendButtonWatcher
        // here.
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(sendButtonWatcher);

        // Gather games hide the equipment share entry.
        if (GameManager.isGatherGame()){
            root.findViewById(ChatResourceIds.equip_share_layout).setVisibility(View.GONE);
        }
        // A league info stored before the views were bound is shown now.
        if (leagueInfo != null) {
            onLeagueInfoChanged(leagueInfo);
        }
    }

    /**
     * Loads older messages through the presenter with the current role, friendship and contact.
     */
    @Override
    protected void loadHistoryMessages(int type, ChatPresenter.LoadCallback iTextCallBack, int finalI) {
        presenter.loadMoreRoleMessages(iTextCallBack, finalI, presenter.getCurrentRole3(), presenter.getFriendShip(), presenter.getContact2());
    }

    /**
     * The location is shared into the current group with the presenter's role, friendship and
     * contact.
     */
    @Override
    public void onLocationPermissionGranted(){
        presenter.shareLocation((BaseActivity) getActivity(), presenter.getCurrentRole3(), presenter.getFriendShip(), presenter.getContact2(),false);
    }

    /**
     * Both text callbacks call updateSendButton after the base class, keeping the tag button in
     * step with the input.
     */
    @Override
    public void onSendTextChanged(String text) {
        super.onSendTextChanged(text);
        updateSendButton();
    }

    @Override
    public void onInputTextChanged(Editable s) {
        super.onInputTextChanged(s);
        updateSendButton();
    }

    /**
     * Re-applies the avatar mode, which rebinds every item, then restores the scroll position at
     * index + 1 to skip the header. When index is the last message, for example index 9 of 10
     * messages, and there are unread messages, the badge is hidden and the unread count reset.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int index, int scrollY) {
        setShowAvatar(showAvatar);
        if (index >= 0) {
            chatListView.setSelectionFromTop(index + 1, scrollY);
            int size = presenter.getMessages().size();
            if (size != 0 && presenter.getUnreadCount() > 0 && --size == index) {
                newMessageCountView.setVisibility(View.GONE);
                presenter.setUnreadCount(0);
            }
        }
    }

    /**
     * Coming back to the foreground repeats the whole enter flow from the activity intent.
     */
    @Override
    protected void onChatroomForeground() {
        if (getActivity() != null) {
            handleIntent(getActivity().getIntent());
        }
    }

    /**
     * The badge appears while unread messages remain and caps its text: 150 unread shows 99+, 42
     * shows 42.
     */
    @Override
    public void onItemRemoved(int firstVisibleItem) {
        if (presenter != null && presenter.getUnreadCount() > 0) {
            newMessageCountView.setVisibility(View.VISIBLE);
            if (presenter.getUnreadCount() > 99) {
                newMessageCountView.setText("99+");
            } else {
                newMessageCountView.setText(presenter.getUnreadCount() + "");
            }
        } else {
            newMessageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK (-1) results are handled. Request codes 1000, 2000 and 3000 carry a package
     * order that is sent as a link message and reported. 10000 returns a picked image, 10001
     * follows openImagePicker, and 6 returns an index into the selected images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
                String orderId = data.getStringExtra("PKG_ORDER_ID");
                String msg = data.getStringExtra("PKG_MSG");
                sendPkgOrder(orderId, msg);
                ChatStatReporter.reportRoleEvent21812(currentGameItem.f_gameId, friendRoleId);
            } else if (requestCode == 10000) {
                String path = ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(path)) {
                    // In tag mode the image is not sent but placed first among the selectable
                    // images and selected, to go with the tagged text.
                    if(isTagInputMode()){
                        // Removing any earlier copy first keeps one entry per path: with [a, b]
                        // and path b the list becomes [b, a].
                        CollectionUtil.removeIf(selectedImagePaths, next -> isSameText(path, (String) next));
                        selectedImagePaths.add(0, path);
                        imageSelectAdapter.selectItem(0);
                        horzScrollView.scrollToPosition(0);
                    } else {
                        sendPhotoUrl(path);
                    }
                }
            } else if (requestCode == 10001) {
                // pageTitle holds the path returned by openImagePicker, so the image taken after
                // the camera permission is sent here.
                sendPhotoUrl(this.pageTitle);
            } else if (requestCode == 6) {
                Intent intent = data;
                int index = intent.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                // An index outside the selected images is ignored; in tag mode the image is only
                // selected, otherwise it is sent.
                if (index >= 0 && index < selectedImagePaths.size()) {
                    if (isTagInputMode()){
                        imageSelectAdapter.selectItem(index);
                    }else {
                        String gifPath = (String) selectedImagePaths.get(index);
                        sendPhotoUrl(gifPath);
                    }
                }
            }
        }
    }

    /**
     * Dispatches all clicks on the chat page after the base class gets first refusal through
     * checkFunctionItemClick; each branch handles one button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!interceptFunctionClick(id)) {
            if (id == ChatResourceIds.send_button) {
                if (leagueInfo != null && leagueInfo.getStatus() == 1) {
                    GameStat.reportEvent("700", "25036");
                }
                // Sending is allowed when the contact's f_duration is zero or more, or when
                // f_belongToAdmin is positive; a negative duration blocks other users.
                int duration = presenter.getContact2().f_duration;
                if (duration >= 0 || presenter.getContact2().f_belongToAdmin > 0) {
                    String text;
                    String appendText = null;
                    Editable editable = inputEditText.getText();
                    text = editable.toString();
                    boolean sent;
                    // In tag mode the text after the tag span is sent and the tag string travels
                    // in the extras. With a selected photo a type 7 message is sent; without one
                    // the text after the tag must be at least 8 characters, so 7 characters only
                    // shows a toast.
                    if(isTagInputMode()){
                        GoWallTagSpan span = GoWallTagController.findTagSpan(editable);
                        if(span!=null){
                            int spanEnd = editable.getSpanEnd(span);
                            appendText = span.getTagStr();
                            text = text.substring(spanEnd);
                        }
                        String photoUri = imageSelectAdapter.getSelectedPath();
                        Log.d("PrivateChatFragmentTag"," origin:"+text);
                        String message = buildPlainMessage(text, emojiLinks);
                        if(!TextUtils.isEmpty(photoUri)){
                            // offsetLinks is applied to emojiLinks with the tag string before
                            // sending, in both tag-mode branches.
                            GoWallTagController.offsetLinks(emojiLinks,appendText);
                            sent = sendMessageType7(message, emojiLinks,photoUri,buildExtraParams(appendText));
                        }else {
                            if(text.length()<8) {
                                TGTToast.showToast(getContext(),"内容太短了，请再说点什么吧");
                                return;
                            }
                            GoWallTagController.offsetLinks(emojiLinks,appendText);
                            sent = sendMessageWithExtra(message,emojiLinks,1, buildExtraParams(appendText));
                        }
                    }else {
                        text = buildPlainMessage(text, emojiLinks);
                        sent = sendMessageWithExtra(text, emojiLinks, 1, buildExtraParams(null));
                    }
                    // After a successful send the spans, image selection and input are cleared.
                    // For a positive duration above 1 and a non-admin, the send time in seconds is
                    // stored under KEY_LAST_SEND_TIME plus roleId, which onResume reads to resume
                    // the countdown.
                    if (sent) {
                        previousEmojiLinks.clear();
                        emojiLinks.clear();
                        imageSelectAdapter.clearSelection();
                        inputEditText.getText().clear();
                        if (duration > 1 && presenter.getContact2().f_belongToAdmin < 1) {
                            isSendCountingDown = true;
                            MmkvPrefs.getDefault().putLongSync("KEY_LAST_SEND_TIME" + roleId, System.currentTimeMillis() / 1000);
                            startSendCountdown(duration);
                        }
                        SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                        hideAllPanels();
                        // An open emoji panel closes and the list scrolls to the bottom, so the
                        // new message is in view.
                        if (panelView.getVisibility() == View.VISIBLE) {
                            panelView.setVisibility(View.GONE);
                            scrollToBottom();
                            emojiToggleBox.setChecked(false);
                        }
                    }
                } else {
                    showToast("暂时无法发言哦");
                }
            } else if (id == ChatResourceIds.input_edit) {
                hideAllPanels();
            } else if (id == ChatResourceIds.new_message_count) {
                // Selecting the message count as the position lands on the last message because of
                // the header row; the same jump runs at 10, 50 and 100 ms.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null && presenter.getMessages() != null && chatListView != null) {
                            int index = presenter.getMessages().size();
                            chatListView.setSelectionFromTop(index, 0);
                        }
                    }
                };
                mainHandler2.postDelayed(runnable, 10);
                mainHandler2.postDelayed(runnable, 50);
                mainHandler2.postDelayed(runnable, 100);
                newMessageCountView.setVisibility(View.GONE);
                presenter.setUnreadCount(0);
            } else if (id == ChatResourceIds.emoji_toggle) {
                if (panelView.getVisibility() == View.VISIBLE) {
                    SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                    panelView.setVisibility(View.GONE);
                } else {
                    SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                    morePanelView.setVisibility(View.GONE);
                    postShowPanel(0);
                    emojiToggleBox.setChecked(true);
                }
                int gameId = 0;
                if(currentGameItem!=null) gameId = currentGameItem.f_gameId;
                ChatStatReporter.reportRoleEvent21426(gameId);
                onCheckBoxChecked(emojiToggleBox);
            } else if (id == ChatResourceIds.camera_button) {
                // The camera needs function limit 2 for the role, permission to send photos and no
                // running photo countdown, checked in that order; only a granted camera permission
                // opens the picker.
                if (!RoleManager.getInstance().checkFunctionLimit(2, presenter.getCurrentRole3())) {
                    showToast(getResources().getString(ResourceIdsSecondary.function_limited));
                    return;
                }

                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if (!photoEnabled) {
                    showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                    return;
                }
                hideMorePanel();
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openImagePicker();
                    }

                    @Override
                    public void onDeny(boolean isNeverAskAgain) {

                    }
                });
                // The panels close right away, whatever the permission answer is.
                hideAllPanels();
            } else if (id == ChatResourceIds.album_button) {
                // The album has the same photo checks as the camera, without the function limit
                // test.
                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if (!photoEnabled) {
                    showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                } else {
                    presenter.openAlbum(getActivity(), this, true);
                }
            } else if (id == ChatResourceIds.more_toggle) {
                // The more panel needs function limit 1 and storage permission; a denial only
                // refreshes the toggle.
                if (!RoleManager.getInstance().checkFunctionLimit(1, presenter.getCurrentRole3())) {
                    showToast(getResources().getString(ResourceIdsSecondary.function_limited));
                    return;
                }
                GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toggleMorePanel();
                    }

                    @Override
                    public void onDeny(boolean isNeverAskAgain) {
                        refreshMoreCheckBox();
                    }
                });
                onCheckBoxChecked(moreToggleBox);
            } else if (id == ChatResourceIds.location_button) {
                hideMorePanel();
                requestLocationPermission();
            } else if (id == ChatResourceIds.red_packet_button) {
                hideMorePanel();
                // True asks requestPkgMoney to act on the user's click, unlike the silent prefetch
                // in enterGroup.
                requestPkgMoney(currentGameItem, true, 1, presenter.getCurrentRole3(), roleId, presenter.getFriendShip(), presenter.getContact2());
                if (presenter.getFriendShip() != null) {
                    ChatStatReporter.reportRoleEvent21802(currentGameItem.f_gameId, friendRoleId);
                }
            } else if (id == ChatResourceIds.send_photo_button) {
                // Sends the selected image with the league extras and no tag, then clears the
                // selection.
                String path = imageSelectAdapter.getSelectedPath();
                if (TextUtils.isEmpty(path)) {
                    showToast("请选择图片");
                } else {
                    sendPhoto(path,buildExtraParams(null));
                    imageSelectAdapter.clearSelection();
                }
            } else if (id == ChatResourceIds.dice_button) {
                clearInputAndHide();

            } else if(id == ChatResourceIds.equip_share_button){
                // Roles that cannot share equipment get a toast and no dialog.
                if(!EquipmentChoseRoleDialog.canShareEquip()){
                    TGTToast.showToast(getActivity(),"您还没有满级角色，暂无法分享方案");
                    return;
                }
                EquipmentChoseRoleDialog equipChoseRoleDialog = new EquipmentChoseRoleDialog(getActivity(), ResourceIdsTertiary.equip_dialog_theme, false, null,
                        new EquipmentChoseRoleDialog.RoleChoseCallback() {
                            @Override
                            public void onShareResult(EquipmentShareInfo chooseEquipInfo) {

                                if(presenter!=null){
                                    presenter.sendEquipRecommend(chooseEquipInfo);
                                    if(inputEditText!=null){
                                        SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                                    }

                                    Contact contact = presenter.getContact2();
                                    if(contact != null) {
                                        String fameValue = chooseEquipInfo == null ? "" : chooseEquipInfo.fameValue;
                                        long buff = chooseEquipInfo == null ? 0 : chooseEquipInfo.buff;
                                        // a sub hall reports its parent hall's id and name

                                        if (RoleFriendShip.isSubHall(presenter.getFriendShip())) {
                                            Contact pContact = ContactManager.getInstance().getContact(contact.f_parentGroupId);
                                            if (pContact != null) {
                                                ChatStatReporter.reportChatroomEvent91022(pContact.f_roleId, pContact.f_roleName, fameValue, buff);
                                            }
                                        } else {
                                            ChatStatReporter.reportChatroomEvent91022(contact.f_roleId, contact.f_roleName, fameValue, buff);
                                        }

                                    }
                                }
                            }
                        });
                equipChoseRoleDialog.show();
            }
        }
    }

    /**
     * Sends a dice message with the league extras and hides the keyboard when a presenter exists;
     * the more panel is hidden in every case.
     */
    protected void clearInputAndHide() {
       if(presenter!=null) {
           presenter.sendDiceMessage(buildExtraParams(null));
           if(inputEditText!=null) SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
       }
        hideMorePanel();
    }

    /**
     * Seconds from the enterChatroom response, used as the countdown of full-hall dialogs; 0 makes
     * them use 60.
     */
    private int enterDelay = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragment_page_chat, null);

    }

    /**
     * Reports the stay time. Unless the chat is closing or reopening it unbinds the HTTP user for
     * group types above 10000 and marks every role linked to the group offline with one
     * SetGroupOnlineScene. It then releases the presenter, unregisters the receiver, clears the
     * session's unread count and either logs the IM client in with roleId or reopens the chat.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Properties properties = new Properties();
        properties.put("stayTime", System.currentTimeMillis() - enterTime);
        GameStat.reportEventWithProperties("540", "22635", properties);
        if (!finishedByDuplicate && presenter != null && presenter.getContact2() != null && presenter.getFriendShip() != null && !needReopen) {
            Contact contact = presenter.getContact2();
            if (contact.f_groupType > 10000) {
                IMClient2.getInstance().unbindHttpUser();
            }
            List<RoleFriendShip> friendShipList = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (friendShipList != null && friendShipList.size() > 0) {
                // Role ids are joined with a vertical bar, for example three friendships give
                // 11|22|33.
                String roleIds = "";
                for (int i = 0; i < friendShipList.size(); ++i) {
                    roleIds += (friendShipList.get(i).f_belongToRoleId);
                    if (i < friendShipList.size() - 1) {
                        roleIds += "|";
                    }
                }
                SetGroupOnlineScene scene = new SetGroupOnlineScene(roleIds, contact.f_roleId, 0, 0, currentGameItem != null ? currentGameItem.f_gameId : 0, 0L, 0);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
        if (presenter != null) {
            presenter.release();
        }
        // Unregistering is wrapped in a try block and any exception is only logged.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // A sub hall clears the unread count on its parent's session, using type 10 keyed by the
        // game id for chat groups and type 0 keyed by the user's role otherwise.
        long id = roleId;
        if (hasParentGroup()) {
            id = parentContact.f_roleId;
        }
        if (presenter == null || presenter.getFriendShip() == null || !RoleFriendShip.isChatGroup(presenter.getFriendShip()) || currentGameItem == null) {
            clearSessionNewMsg(0, id, friendRoleId);
        } else {
            clearSessionNewMsg(10, id, currentGameItem.f_gameId);
        }
        if (!finishedByDuplicate && !needReopen) {
            IMClient.getInstance().login(roleId + "", null);
        }
        // When reopening, the chat opens again with the stored friendship, or the presenter's own
        // one when none is stored, and with the extras of the current intent.
        if (needReopen && presenter != null && presenter.getContact2() != null && presenter.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(presenter.getFriendShip().f_belongToRoleId, presenter.getFriendShip().f_roleId);
            ChatActivity.openChatSimple(getActivity(), friendRoleId, roleId, getActivity().getIntent().getLongExtra("imageGroupId", 0L),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"), friendShip == null ? presenter.getFriendShip() : friendShip, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }

        if (this.leagueExpandPanel != null) {
            ImageView leftFlame = this.leagueExpandPanel.findViewById(ChatResourceIds.support_flame);
            if (leftFlame != null && leftFlame.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) leftFlame.getDrawable()).start();
            }
        }
        if (this.leagueBarPanel != null) {
            ImageView leftFlame = this.leagueBarPanel.findViewById(ChatResourceIds.support_flame);
            if (leftFlame != null && leftFlame.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) leftFlame.getDrawable()).start();
            }
        }

        // Removes the keyboard listener registered in initSubGameFunctionView.
        KeyboardUtils.unregisterKeyboardListener(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Restores the send limits after returning. The remaining wait is the contact's duration minus
     * the seconds since the stored send time: a 30 s duration sent 10 s ago resumes a 20 s
     * countdown, and 0 or less re-enables sending. Photos follow the same rule with
     * f_photoDuration and KEY_LAST_PHOTO_SEND_TIME.
     */
    @Override
    public void onResume() {
        super.onResume();
        GameStat.reportPageView("22636", "540");
        if (isReady()) {
            if (presenter != null) {
                updateCurrentRole(presenter.getCurrentRole3());
            }
            if (presenter != null && presenter.getContact2() != null) {
                long lastSendTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_SEND_TIME" + roleId);
                long interval = System.currentTimeMillis() / 1000 - lastSendTime;
                int duration = (int) (presenter.getContact2().f_duration - interval);
                if (duration > 0) {
                    isSendCountingDown = true;
                    startSendCountdown(duration);
                    messageEnabled = false;
                } else {
                    isSendCountingDown = false;
                    sendButton.setText("发送");
                    // Send is enabled again only when there is text and the more panel is not
                    // visible.
                    if (inputEditText.getText().length() > 0 && morePanelView.getVisibility() != View.VISIBLE) {
                        sendButton.setEnabled(true);
                    }
                    messageEnabled = true;
                }
                long lastSendPhotoTime = MmkvPrefs.getDefault().getLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId);
                long interval_1 = System.currentTimeMillis() / 1000 - lastSendPhotoTime;
                int duration_1 = (int) (presenter.getContact2().f_photoDuration - interval_1);
                if (duration_1 > 0) {
                    isPhotoCountingDown = true;
                    startPhotoCountdown(duration_1);
                    photoEnabled = false;
                } else {
                    isPhotoCountingDown = false;
                    sendPhotoButton.setText("发送");
                    photoEnabled = true;
                    // The photo button is enabled again only when an image is still selected.
                    if (!TextUtils.isEmpty(imageSelectAdapter.getSelectedPath()))
                        sendPhotoButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Stopping clears both countdown flags; onResume works out whether each countdown should start
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        isSendCountingDown = false;
        isPhotoCountingDown = false;
    }

    /**
     * Order matters here. The views are bound first, then the share intent is handled, the package
     * receiver registered and the chatroom entered, then the input focused, the times and close
     * receiver set, the league bar drawn, a new unsupported match auto-expanded once, and last the
     * input helper is built over the bound views.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initSubGameFunctionView(view);
        handleShareIntent(getActivity().getIntent());
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgSendReceiver = new PkgSendReceiver();
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(pkgSendReceiver, intentFilter);
        handleIntent(getActivity().getIntent());
        focusInputIfAllowed(inputEditText);
        enterTime = loadStartTime = System.currentTimeMillis();
        registerDuplicateChatReceiver();
        refreshLeagueBar();
        if (firstLoad) {
            firstLoad = false;
            if (match != null && !TextUtils.equals(match.supTeamId, match.aid) && !TextUtils.equals(match.supTeamId, match.bid)
                    && leagueExpandPanel.getVisibility() != View.VISIBLE) {
                toggleLeaguePanel(true);
            }
        }
        initInputHelper();
    }

    @Override
    protected void toggleMorePanel() {
        super.toggleMorePanel();
    }

    /**
     * True once enterGroup has set a contact, a friendship and a current role on the presenter.
     */
    private boolean isReady() {
        return presenter != null && presenter.getContact2() != null && presenter.getFriendShip() != null && presenter.getCurrentRole3() != null && presenter.getCurrentRole3() != null;
    }

    /**
     * Hides the keyboard and the whole message list.
     */
    public void hideInput() {
        if (inputEditText != null) {
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
        }
        if (chatListView != null) {
            chatListView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking the badge through performClick jumps to the newest message and resets the unread
     * count; then the hall entry is reattached on a later main-thread pass, once the parent's
     * PlayerView can be found.
     */
    public void showChatList() {
        try {
            if (newMessageCountView != null) {
                newMessageCountView.performClick();
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (chatListView != null)
            chatListView.setVisibility(View.VISIBLE);
        mainHandler2.post(new Runnable() {
            @Override
            public void run() {
                attachHallEntry();
            }
        });
    }

    /**
     * Applies a match update from a message on the main thread. Updates older than the current
     * match's currentTime are ignored, data without mId clears the match, and otherwise the data
     * is parsed over the existing match and redrawn. A new mId with no team supported yet expands
     * the panel.
     */
    public void showMatchInfo(final MsgInfo msgInfo) {
        if (msgInfo != null && !TextUtils.isEmpty(msgInfo.f_data) && getActivity() != null && getView() != null) {
            mainHandler2.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject dataObj = new JSONObject(msgInfo.f_data);
                        if (match != null && JsonUtils.getLong(dataObj, "currentTime") < match.currentTime) {
                            return;
                        }
                        if (!dataObj.has("mId")) {
                            match = null;
                            refreshLeagueBar();
                            return;
                        }
                        // A change means there was no match before or the mId differs from the
                        // stored one; only a change can auto-expand the panel.
                        boolean changed = match == null || match != null && !TextUtils.equals(dataObj.optString("mId"), match.mId);
                        match = Match.parseMatch(dataObj, match);
                        refreshLeagueBar();
                        if (changed) {
                            if (!TextUtils.equals(match.supTeamId, match.aid) && !TextUtils.equals(match.supTeamId, match.bid)) {
                                if (leagueExpandPanel != null && leagueExpandPanel.getVisibility() != View.VISIBLE) {
                                    toggleLeaguePanel(true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Key under which the base class keeps the chat scenes for this page.
     */
    @Override
    public String getChatSceneKey() {
        return "LIVE_VIDEO_CHAT_SCENES";
    }

    /**
     * Always stores the info first; it is drawn only when the fragment is added and its view and
     * list exist, otherwise initSubGameFunctionView draws it later.
     */
    public void onLeagueInfoChanged(final LeagueInfoLoader.LeagueInfo leagueInfo) {
        Log.d("PageChatFragment", "refreshLeagueInfo:" + leagueInfo);
        this.leagueInfo = leagueInfo;
        if (!isAdded() || isDestroyedOrFinishing() || isDetached() || chatListView == null) {
            return;
        }
        // Posting to the list delays the drawing until the list's next main-thread pass.
        chatListView.post(() -> showLeagueInfo(leagueInfo));
    }

    /**
     * Shows the message preview and online count as danmaku on the parent fragment's PlayerView;
     * without a parent view or player it does nothing.
     */
    @Override
    public void updatePlayerOnline(MsgInfo msgInfo, int onLineNumAdd) {
        Fragment parentFragment = getParentFragment();
        View root = parentFragment != null ? parentFragment.getView() : null;
        if (root == null) return;
        PlayerView parentFrag = (PlayerView) root.findViewById(
                ChatResourceIds.player_view);
        if (parentFrag != null) {
            parentFrag.showDanmaku(msgInfo.f_onlineNum, ChatMessageUtils.getMsgPreviewText(msgInfo), onLineNumAdd);
        }
    }

    /**
     * Takes effect only while a presenter and adapter exist; otherwise showAvatar keeps its old
     * value. Every message is switched to chatMode 0 or 1, rebound with the user's role, and the
     * list redrawn.
     */
    public void setShowAvatar(boolean show) {
        if (presenter != null && chatAdapter != null) {
            showAvatar = show;
            presenter.setEnabled(showAvatar);
            List<ChatMsgItem> msgItemList = presenter.getMessages();
            for (ChatMsgItem item : msgItemList) {
                item.chatMode = presenter.isEnabled() ? 0 : 1;
                if (item.msgInfo != null) {
                    item.bind(item.getMsgInfo(), friendRoleId);
                }
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the official message view to the activity's hall_container and fills it; without that
     * container the view is still filled but not attached.
     */
    private void showOfficialMessages(List list) {
        if (getActivity() == null || getView() == null) return;
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.officially_message_view, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup root = getActivity().findViewById(ChatResourceIds.hall_container);
        if (root != null)
            root.addView(officialMessageView, lp);
        officialMessageView.setMessages(list);
    }

    /**
     * Ignores null or empty lists; the first list creates the view, later lists show it again and
     * append.
     */
    @Override
    public void setDataList(List list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (officialMessageView == null) {
            showOfficialMessages(list);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.addMessages(list);
        }
    }

    /**
     * The picker returns the image path now and stores it in pageTitle, which onActivityResult
     * sends for request code 10001.
     */
    public void openImagePicker() {
        pageTitle = presenter.pickImagePath(getActivity(), this, true);
    }
}
