/*
 * Runs the chat screen of a two-person nearby-battle room: group chat above a panel that shows the
 * room owner and the teammate, their signal strength and readiness, and one action button that
 * moves through prepare, countdown and launch. Room state arrives as JSON, either from the launch
 * intent or from the refresh request, and updateGroupInfo turns it into the members list and the
 * local identity before updateAvatars and updateActionButton redraw the panel. Pushed messages
 * reach handleMessage, which edits that same members list in place and redraws. A GSDK query
 * re-runs five seconds after each result while the view exists and the screen is not stopped,
 * writing the local player's signal into their member entry. The static enterNearbyBattle and
 * openNearbyBattleChat fetch room info and open ChatActivity with the extras that readIntentArgs
 * and onViewCreated read back.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import androidx.appcompat.app.ActionBar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.PluginUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.GroupInfoScene;
import com.tencent.gamehelper.netscene.NearbyBattleInfoScene;
import com.tencent.gamehelper.netscene.NearbyBattleJoinGameScene;
import com.tencent.gamehelper.netscene.NearbyBattleModeScene;
import com.tencent.gamehelper.netscene.NearbyBattlePrepareScene;
import com.tencent.gamehelper.netscene.NearbyBattleQuitScene;
import com.tencent.gamehelper.netscene.NearbyBattleSignalScene;
import com.tencent.gamehelper.netscene.NearbyBattleStartGameScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.statistics.StatReporter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.adapter.PicSelectAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.presenter.BaseChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.NearByBattleChatPresenter;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.window.ChatWindowManager;
import com.tencent.gamehelper.utils.ContextUtils;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.PhotoPathUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.OpenBlackSwipeRefreshLayout;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gsdk.GHObserver;
import com.tencent.gsdk.GSDKManager;
import com.tencent.gsdk.KartinRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByBattleChatFragment extends BaseChatFragment implements OnClickListener {
	
	/**
	 * Fixed phrases listed by QuickNoteAdapter; tapping one sends it verbatim as a text message,
	 * subject to the speaking checks in the adapter's click handler.
	 */
	private static final String[] quickNotes = new String[]{"快快上车！！搞起来！！",
			"等我一下！调整下坐姿~ ", "来搞排位！直接带你飞~", "来场匹配练练车~",
			"跟紧我！带你飞！", "好想上分/(ㄒoㄒ)/~~大神带带我~",
			"好好表现~飙车成功有惊喜哦~", "车开的不错啊！再来一把吧~"};
	
	private NearByBattleChatPresenter chatPresenter;
	private RelativeLayout rootFrame;
	private OpenBlackSwipeRefreshLayout refreshLayout;
	private ImageView animationView;
	private TextView exitButton;
	private View startButton;
	private View quickNoteView;
	private View modeView;
	private View ownerInfoView;
	private View memberInfoView;
	private MessageAdapter messageAdapter;
	
	/**
	 * OWNER is only the starting value; updateGroupInfo resets it to MEMBER and sets it back to
	 * OWNER only when the current user id matches the owner entry, so OWNER-only branches follow
	 * the last room info applied.
	 */
	private Identity identity = Identity.OWNER;
	/**
	 * Read at construction and read again in onViewCreated; launchGame and launchGameWithMode take
	 * the game id from it.
	 */
	private GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
	/**
	 * Last btGroupInfo applied; refreshModeTitle does nothing while it is null.
	 */
	private JSONObject groupInfo;
	private String modeId;
	/**
	 * selModeList from the room info; the mode chooser opens only when it has at least two
	 * entries.
	 */
	private JSONArray modeList;
	private String modeName;
	/**
	 * Set from hasGameRoom == 1 in room info, or from a type 26 message with a non-empty
	 * sponsorGameData; decides whether a ready member gets a launch button.
	 */
	private boolean hasGameRoom;
	/**
	 * True while room info reports createGameRoomStatus 1 or a type 29 message reports status 1; a
	 * ready member then sees a non-clickable creating state.
	 */
	private boolean gameRoomCreating;
	/**
	 * Length in seconds of the owner's auto-launch countdown, from cdStart, -1 when the key is
	 * absent.
	 */
	private int countdownSeconds;
	/**
	 * At most one live timer: startCountdown cancels the previous one and updateActionButton
	 * cancels it whenever called with a negative seconds value.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Room members in room-info order: the owner entry when ownerRoleInfo parses, then the
	 * teamList entries. Only indices 0 and 1 drive the panel, and each use first checks that at
	 * least two exist. Contact fields are reused for room data: f_rank holds signal, f_hostType
	 * readiness, f_photoDuration the quit flag, f_onlineStatus role status and
	 * f_friendGroupCountStr the status text (see buildContact).
	 */
	private List<Contact> members = new ArrayList<Contact>();
	/**
	 * True when either of the first two members carries quit flag 1; it gives the action button a
	 * disabled look and makes back and the back arrow ask before leaving. Only updateGroupInfo
	 * sets it back to false.
	 */
	private boolean anyMemberBusy;
	/**
	 * Set only by the two leave confirmations; after a successful quit in onDestroy it decides
	 * whether the region map opens.
	 */
	private boolean leaveRequested = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nearby_chat_layout, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The presenter must exist before initViews and readIntentArgs, because readIntentArgs
		// stores the group contact, friendship and role on it.
		this.chatPresenter = new NearByBattleChatPresenter(this);
		this.gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		this.privateChat = false;
		// Views come first: readIntentArgs writes to messageAdapter, emojiPager and the list
		// header, all created in initViews.
		initViews(view, getActivity().getIntent());
		this.readIntentArgs(getActivity().getIntent());
		
	    // Connectivity broadcasts seen while the network is available trigger a room refresh; the
	    // receiver sits on the application context and is removed in onDestroy.
	    IntentFilter filter = new IntentFilter();      
	    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    AppContextHolder.getInstance().getContext().registerReceiver(this.netReceiver, filter);
		
		// Runs only when readIntentArgs accepted the intent; if it finished the activity, the
		// presenter lacks these objects and the room setup below is skipped.
		if(this.chatPresenter != null && this.chatPresenter.getGroupContact() != null && 
				this.chatPresenter.getRoleFriendShip() != null && this.chatPresenter.getRole() != null){
			// JSON of the room info response put there by openNearbyBattleChat; a missing or empty
			// extra fails to parse, leaves roomInfo null and closes the screen.
			String roomInfoStr = getActivity().getIntent().getStringExtra("KEY_OPENBLACK_ROOMINFO");
			JSONObject roomInfo = null;
			try{
				roomInfo = new JSONObject(roomInfoStr);
			}catch(Exception e){
			}
			if(roomInfo == null || roomInfo.optJSONObject("data") == null || 
					roomInfo.optJSONObject("data").optJSONObject("btGroupInfo") == null){
				getActivity().finish();
				return;
			}
			
			JSONObject dataJson = roomInfo.optJSONObject("data");
			
			// The group contact parsed from the response replaces the stored one; its f_roleId is
			// overwritten with the chat's contactId so the stored row matches the key this screen
			// reads by.
			Contact contact = Contact.parseGroupContact(dataJson);
			if(contact != null){
				contact.f_roleId = this.contactId;
				this.chatPresenter.setGroupContact(contact);
				ContactStorage.getInstance().addOrUpdate(contact);
			}
			
			JSONObject groupInfo = dataJson.optJSONObject("btGroupInfo");
			if(groupInfo != null) {
				this.groupInfo = groupInfo;
				this.updateGroupInfo(this.groupInfo);
				this.refreshModeTitle();
			}
			
			// Makes sure the long-connection service is running once a valid room has been
			// applied.
			ClientLongConnectionService.ensureStarted(AppContextHolder.getInstance().getContext());
		}
		
		if(this.chatPresenter != null && this.chatPresenter.getGroupContact() != null && 
				this.chatPresenter.getRoleFriendShip() != null && this.chatPresenter.getRole() != null){
			// Requests group info for the friendship's f_roleId with no callback attached.
			GroupInfoScene request = new GroupInfoScene(this.chatPresenter.getRoleFriendShip().f_roleId);
			NetSceneQueue.getInstance().send(request);
		}
		
		// Statistics use game id 0 when no current game is known.
		if (this.chatPresenter != null && this.chatPresenter.getRoleFriendShip() != null
				&& this.chatPresenter.getGroupContact() != null) {
			Contact contact = this.chatPresenter.getGroupContact();
			int gameId = this.gameItem != null ? gameItem.f_gameId : 0;
			StatReporter.reportEnterGroupChat(gameId, contact.f_roleId);
		}
		
		// Chat content and the scene name are set before the chat window opens and before the
		// optional first refresh.
		initChatContent();
		setChatScenes("OPENBLACK_CHAT_SCENES");
		
		this.initChatWindow();
		
		// refreshOnCreate comes from the base class; when set, room state is fetched from the
		// server at once instead of waiting for a pull or a connectivity change.
		if (refreshOnCreate && this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}
	
	private void initChatWindow() {
		ChatWindowManager.WindowInfo chatMessage = new ChatWindowManager.WindowInfo();
		chatMessage.msgList = new ArrayList<>();
		chatMessage.type = 3;
		chatMessage.targetId = -1L;
		ChatWindowManager.getInstance().show(chatMessage);
	}

	@Override
	public void onResume() {
		super.onResume();
		// paused must be cleared before queryKartin, which returns early while paused; this
		// restarts the signal polling that onStop halted.
		this.paused = false;
		queryKartin();
		// Hides the play-together floating view while this screen is visible; onStop shows it
		// again.
		PlayTogetherProxy.getInstance().setFloatingVisible(false);
		
		if(chatPresenter != null){
			this.bindRole(this.chatPresenter.getRole());
		}
		
		if(chatPresenter != null && chatPresenter.getGroupContact() != null){
			// Resumes a speaking cooldown that was running when the screen went away. Example:
			// f_duration 30, last send stored at 1000 s, now 1012 s, so off is 12 and d is 18, and
			// an 18 second countdown starts with sending blocked.
			long last = GlobalConfig.getInstance().getLong("KEY_LAST_SEND_TIME" + this.contactId);
			long off = System.currentTimeMillis() / 1000L - last;
			int d = (int) (chatPresenter.getGroupContact().f_duration - off);
			if(d > 0){
				this.textCountingDown = true;
				startTextCountdown(d);
				canSendText = false;
			}else{
				this.textCountingDown = false;
				sendButton.setText("发送");
				// With no cooldown left, the send button is enabled only if there is text and the
				// recent-picture panel is hidden, the same rule onClick applies when that panel
				// closes.
				if(inputEdit.getText().length() > 0 && recentImageView.getVisibility() != View.VISIBLE){
					sendButton.setEnabled(true);
				}
				canSendText = true;
			}
			
			// Same recovery for the picture cooldown, using f_photoDuration and the photo
			// timestamp key; the picture send button is enabled only if a recent picture is still
			// selected.
			long last1 = GlobalConfig.getInstance().getLong("KEY_LAST_PHOTO_SEND_TIME" + this.contactId);
			long off1 = System.currentTimeMillis() / 1000L - last1;
			int d1 = (int) (chatPresenter.getGroupContact().f_photoDuration - off1);
			if(d1 > 0){
				this.photoCountingDown = true;
				startPhotoCountdown(d1);
				canSendPhoto = false;
			}else{
				this.photoCountingDown = false;
				picSendButton.setText("发送");
				canSendPhoto = true;
				if(!TextUtils.isEmpty(recentPicAdapter.getSelectedPath())){
					picSendButton.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// While paused, queryKartin starts no new signal queries until onResume.
		paused = true;
		this.textCountingDown = false;
		this.photoCountingDown = false;
		// Restores the floating view hidden in onResume.
		PlayTogetherProxy.getInstance().setFloatingVisible(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// leaving the chat for good also quits the room on the server
		if (chatPresenter != null
				&& chatPresenter.getGroupContact() != null
				&& chatPresenter.getRoleFriendShip() != null
				&& exitMode == 0) {
			
			PlayTogetherProxy.getInstance().setFloatingVisible(false);
			
			// Captured now because the callback runs after the fragment is destroyed, when
			// getActivity can no longer be relied on.
			final Activity activity = getActivity();
			
			NearbyBattleQuitScene request = new NearbyBattleQuitScene(chatPresenter.getGroupContact().f_roleId);
			request.setCallback(new NetSceneCallback() {

				@Override
				public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object extra) {
					// Local state changes only after a successful quit: group messages for this
					// contact are deleted and the proxy is told the room was left. A failed
					// request leaves everything as it was.
					if (flag == 0 && errCode == 0) {
						// The region map opens only when the user confirmed leaving in a dialog,
						// not when the screen closed some other way with exitMode at 0.
						if(leaveRequested && activity != null){
							RegionMapActivity.start(activity, 3);
						}
						MsgStorage.getInstance().deleteGroupMsg(contactId);
						PlayTogetherProxy.getInstance().sendQuitRoom();
						
					}
				}
			});
			NetSceneQueue.getInstance().send(request);
		}
		// The presenter is released whether or not a quit request was sent.
		if(chatPresenter != null){
			this.chatPresenter.release();
		}
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onViewCreated did not run; the exception is swallowed.
		try{
			AppContextHolder.getInstance().getContext().unregisterReceiver(this.netReceiver);
		}catch(Exception e){
		}
		// Stops a pending auto-launch so launchGameWithMode cannot fire after destruction.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Removing the observer ends the five-second signal loop from the observer side.
		try{
			GSDKManager.RemoveObserver(kartinObserver);
		}catch(Exception e){
		}
		if ( animationView != null ){
			animationView.clearAnimation();
		}
	}
	
	@Override
	public void onMsgListUpdated(int type, int cachedListIndex, int cachedListIndexTop) {
		// Each item is reset to state 0, and items backed by a message re-render their content
		// against currentRoleId before the adapter is notified.
		List<ChatItem> tempList = chatPresenter.getMessageList();
		for (ChatItem msg : tempList) {
			msg.state = 0;
			if(msg.msgInfo != null){
				msg.setContent(msg.getContent(), currentRoleId);
			}
		}
		
		this.messageAdapter.notifyDataSetChanged();
		if (cachedListIndex >= 0) {
			// Positions are shifted by one because the refresh header added in initViews takes
			// list position 0.
			msgListView.setSelectionFromTop(cachedListIndex + 1, cachedListIndexTop);
			int cnt = chatPresenter.getMessageList().size();
			if (cnt == 0) {
				return;
			}
			
			if (chatPresenter.getUnreadCount() <= 0) {
				return;
			}
			
			// The unread badge clears only when the restored position is the last message.
			// Example: 10 messages and cachedListIndex 9 gives --cnt == 9, so the badge hides and
			// the unread count resets; with index 5 it stays.
			if (--cnt == cachedListIndex) {
				msgTipNum.setVisibility(View.GONE);
				chatPresenter.setUnreadCount(0);
			}
		}
	}

	@Override
	public boolean isLoadMoreEnabled(int position) {
		return loadMoreEnabled;
	}
	
	@Override
	public void updateUnreadTip(int position) {
		// Badge text caps at "99+": an unread count of 150 shows "99+", a count of 7 shows "7".
		if (chatPresenter != null && chatPresenter.getUnreadCount() > 0) {
			msgTipNum.setVisibility(View.VISIBLE);
			if (chatPresenter.getUnreadCount() > 99) {
				msgTipNum.setText("99+");
			} else {
				msgTipNum.setText("" + chatPresenter.getUnreadCount());
			}
		} else {
			msgTipNum.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onNewMessages(List<MsgInfo> lv) {
	}
	
	@Override
	protected void initActionBar() {
		// Reuses the group chat action bar with online indicator, settings and share hidden; its
		// function button becomes the exit button.
		View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_group, null);
		actionBarView.findViewById(R.id.chat_title_online).setVisibility(View.GONE);
		actionBarView.findViewById(R.id.chat_action_set).setVisibility(View.GONE);
		actionBarView.findViewById(R.id.chat_action_share).setVisibility(View.GONE);
		actionBarView.findViewById(R.id.chat_action_back).setOnClickListener(this);
		titleFrame = actionBarView.findViewById(R.id.chat_title_frame);
		titleText = (TextView) actionBarView.findViewById(R.id.chat_title_nickname);
		// Clears the title's compound drawables; the mode arrow is the separate modechoose view
		// that refreshModeTitle shows or hides.
		titleText.setCompoundDrawables(null, null, null, null);
		exitButton = (TextView) actionBarView.findViewById(R.id.funcation);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setText("退出");
		ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
		if(actionBar != null){
			// Full-size custom view (-1 is MATCH_PARENT); the exit listener is attached only when
			// an action bar exists, so without one the exit button does nothing.
			actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(-1, -1, 21));
			actionBar.setDisplayShowCustomEnabled(true);
			exitButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Opens the mode chooser overlay in rootFrame, or removes it when it is already shown. Opening
	 * needs a group contact, an attached view and at least two modes.
	 */
	private void toggleModeView(){
		if(chatPresenter == null || chatPresenter.getGroupContact() == null || getActivity() == null || getView() == null ||
				modeList == null || modeList.length() < 2){
			return;
		}
		
		if(modeView == null){
			// Emoji and picture panels and the keyboard are closed before the overlay is added.
			hidePanels();
			KeyboardUtil.hideKeyboard(inputEdit);
			modeView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_battle_modeview, null);
			// Tapping the overlay outside its list closes the chooser.
			modeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleModeView();
				}
				
			});
			ListView listView = (ListView) modeView.findViewById(R.id.listview);
			// Snapshot of the list at open time; later changes to modeList reach this adapter only
			// when the chooser is reopened.
			final JSONArray modes = this.modeList;
			listView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return modes.length();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int pos, View convertView, ViewGroup parent) {
					if(convertView == null){
						convertView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
								R.layout.nearby_battle_modeview_item, null);
					}
					
					// Rows are recycled, so a listener left from another position is cleared
					// before deciding whether this row is clickable.
					convertView.setOnClickListener(null);
					
					TextView name = (TextView) convertView.findViewById(R.id.name);
					ImageView select = (ImageView) convertView.findViewById(R.id.select);
					
					try {
						
						String id = modes.getJSONObject(pos).getString("id");
						final String name1 = modes.getJSONObject(pos).getString("name");
						name.setText("" + name1);
						name.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c3));
						select.setVisibility(View.INVISIBLE);
						// The current mode row is highlighted and keeps no click listener, so
						// picking it again sends nothing.
						if(TextUtils.equals(id, modeId)){
							name.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c2));
							select.setVisibility(View.VISIBLE);
						}else{
							convertView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View item) {
									// Local mode fields change only after the server accepts this
									// request for contactId and the chosen id.
									NearbyBattleModeScene request =
											new NearbyBattleModeScene(contactId, id);
									request.setCallback(new NetSceneCallback() {
										
										@Override
										public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object extra) {
											if(flag == 0 && errCode == 0){
												modeId = id;
												modeName = name1;
												// refreshModeTitle and the closing toggle run
												// through the handler because they touch views.
												handler.post(new Runnable() {

													@Override
													public void run() {
														refreshModeTitle();
														toggleModeView();
													}
												});
											}else{
												// On failure the chooser stays open and the server
												// message is shown.
												TGTToast.showToast("" + errMsg);
											}
										}
									});
									NetSceneQueue.getInstance().send(request);
								}
							});
						}
					} catch (Exception e) {
					}
					
					return convertView;
				}
				
			});
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
			rootFrame.addView(modeView,layoutParams);
		}else{
			// The adapter is detached before the overlay is removed, dropping the row listeners
			// with it.
			ListView listView = (ListView) modeView.findViewById(R.id.listview);
			listView.setAdapter(null);
			rootFrame.removeView(modeView);
			modeView = null;
		}
	}
	
	/**
	 * Opens or closes the quick-note overlay, the same pattern as toggleModeView but with no
	 * minimum entry count.
	 */
	private void toggleQuickNoteView(){
		if(chatPresenter == null || chatPresenter.getGroupContact() == null || getActivity() == null || getView() == null){
			return;
		}
		
		if(quickNoteView == null){
			hidePanels();
			KeyboardUtil.hideKeyboard(inputEdit);
			quickNoteView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_battle_quicknoteview, null);
			quickNoteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleQuickNoteView();
				}
				
			});
			ListView listView = (ListView) quickNoteView.findViewById(R.id.list);
			
			listView.setAdapter(new QuickNoteAdapter());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
			rootFrame.addView(quickNoteView, layoutParams);
		}else{
			rootFrame.removeView(quickNoteView);
			quickNoteView = null;
		}
		
		// The refresh layout is told the current overlay, or null once it closes.
		if(refreshLayout != null){
			refreshLayout.setQuickNoteView(this.quickNoteView);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// The base class gets the first chance; then an open quick-note overlay, then the mode
		// chooser, is closed instead of leaving. The leave dialog replaces leaving only when
		// nothing else handled back and a member has quit.
		boolean handle = super.onBackPressed();
		TLog.i("NearByBattleChatFragment", "onBackPressed");
		if(this.quickNoteView != null){
			this.toggleQuickNoteView();
			handle = true;
		}else if(this.modeView != null){
			this.toggleModeView();
			handle = true;
		}else if(!handle && this.anyMemberBusy) {
			this.showLeaveDialog();
			handle = true;
		}
		return handle;
	}

	/**
	 * Confirming sets exitMode to 0 and leaveRequested before finishing, so onDestroy sends the
	 * quit request and opens the region map on success; cancelling only dismisses the dialog.
	 */
	private void showLeaveDialog() {
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setTitleVisibility(View.GONE);
		String title = "队员已离开房间，是否退出？";
		SpannableString spannableString = new SpannableString(title);
		dialog.setContent(spannableString);
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("退出房间");
		dialog.setRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitMode = 0;
				leaveRequested = true;
				if(getActivity() != null) {
					getActivity().finish();
				}
			}
			
		});
		dialog.show(getFragmentManager(), "dialog");
	}
	
	/**
	 * Binds chat widgets to their listeners, adds the refresh header as list position 0 and finds
	 * the nearby-battle panel views used by updateAvatars and updateActionButton.
	 */
	private void initViews(View view, Intent data) {
		initActionBar();
		msgTipNum = (TextView) view.findViewById(R.id.msg_tip_num);
		msgTipNum.setOnClickListener(this);
		msgListView = (ListView) view.findViewById(R.id.listview);
		hasMoreHistory = true;
		View refreshView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.chat_refresh, null);
		msgListView.addHeaderView(refreshView);
		messageAdapter = new MessageAdapter();
		msgListView.setAdapter(messageAdapter);
		msgListView.setOnScrollListener(scrollListener);
		// Touching the message list closes panels and the keyboard; returning false lets the list
		// still scroll.
		msgListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePanels();
				KeyboardUtil.hideKeyboard(inputEdit);
				return false;
			}
			
		});
		inputEdit = (EditText) view.findViewById(R.id.chat_msg_input);
		inputEdit.setOnClickListener(this);
		inputEdit.setOnKeyListener(inputKeyListener);
		sendButton = (TextView) view.findViewById(R.id.chat_action_send);
		sendButton.setOnClickListener(this);
		// Both send buttons start disabled until text, a selected picture or cooldown recovery in
		// onResume enables them.
		sendButton.setEnabled(false);
		emojiPager = (ViewPager) view.findViewById(R.id.tgt_chat_emoji_viewpager);
		emojiIndicator = (CirclePageIndicator) view.findViewById(R.id.tgt_chat_emoji_indicator);
		emojiCheckBox = (CheckBox) view.findViewById(R.id.function_emoji);
		emojiCheckBox.setOnClickListener(this);
		emojiView = (View) view.findViewById(R.id.tgt_chat_emoji_view);
		pkgButton = (ImageView) view.findViewById(R.id.function_pkg);
		rootFrame = (RelativeLayout) view.findViewById(R.id.rootframe);
		// Only the nearby-battle function row is shown; the other rows of the shared layout stay
		// hidden.
		view.findViewById(R.id.ll_open_black).setVisibility(View.GONE);
		view.findViewById(R.id.ll_pkg_view).setVisibility(View.GONE);
		view.findViewById(R.id.ll_function_distance).setVisibility(View.GONE);
		view.findViewById(R.id.ll_nearby_battle).setVisibility(View.VISIBLE);
		view.findViewById(R.id.function_camera).setOnClickListener(this);
		view.findViewById(R.id.function_pic).setOnClickListener(this);
		view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
		view.findViewById(R.id.chat_emoji_dice).setOnClickListener(this);
		view.findViewById(R.id.function_nearby_battle).setOnClickListener(this);
		picSendButton = (TextView) view.findViewById(R.id.chat_pic_send);
		picSendButton.setOnClickListener(this);
		picSendButton.setEnabled(false);
		picCheckBox = (CheckBox) view.findViewById(R.id.function_pic);
		picCheckBox.setOnClickListener(this);
		recentImageView = view.findViewById(R.id.ll_recent_img_view);
		recentPicListView = (HorizontalListView) view.findViewById(R.id.hlv_recent_pic);
		recentPicEmptyView = view.findViewById(R.id.hlv_recent_pic_empty);
		recentPicListView.setDividerWidth(ImageOptions.dip2px(getActivity().getApplicationContext(), 3));
		recentPics = new ArrayList<>();
		recentPicAdapter = new PicSelectAdapter(getActivity().getApplicationContext(), recentPics);
		recentPicAdapter.setOnPicSelectListener(picSelectListener);
		recentPicListView.setAdapter(recentPicAdapter);
		recentPicListView.setOnItemClickListener(recentPicClickListener);
		inputEdit.setOnFocusChangeListener(inputFocusListener);
		inputEdit.addTextChangedListener(inputTextWatcher);
		
		// The refresh layout gets the list and the panel views; pulling it calls refreshListener,
		// which reloads room info rather than message history.
		refreshLayout = (OpenBlackSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setListView(msgListView);
		refreshLayout.setChatLayoutView(view.findViewById(R.id.chat_layout_view));
		refreshLayout.setEmojiView(emojiView);
		refreshLayout.setRecentImageView(recentImageView);
		refreshLayout.setOnRefreshListener(refreshListener);
		
		ownerInfoView = view.findViewById(R.id.owner_info);
		memberInfoView = view.findViewById(R.id.member_info);
		startButton = view.findViewById(R.id.start_btn);
		animationView = (ImageView) view.findViewById(R.id.animation);
	}

	/**
	 * Validates the intent: both ids default to -1, the contact must exist, the friendship between
	 * role and contact must have f_type 17, and the role must exist with an id other than -1. Any
	 * failed check finishes the activity.
	 */
	private void readIntentArgs(Intent data) {
		this.contactId = data.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
		this.currentRoleId = data.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
		Contact contact = null;
		// A NullPointerException from the lookup is treated like a missing contact.
		try {
			contact = ContactManager.getInstance().getContact(this.contactId);
		} catch (NullPointerException ignor) {

		}

		if (contact == null) {
			getActivity().finish();
			return;
		} else {
			RoleFriendShip rfShip = RoleFriendShipManager.getInstance().getShipByRoleContact(
					this.currentRoleId, this.contactId);
			
			if (rfShip != null && rfShip.f_type == 17) {
				chatPresenter.setGroupContact(contact);
				chatPresenter.setRoleFriendShip(rfShip);
				Role role = RoleManager.getInstance().getRoleByRoleId(this.currentRoleId);
				if (null == role || role.f_roleId == -1) {
					getActivity().finish();
					return;
				}
				this.chatPresenter.setRole(role);
				this.messageAdapter.setRoleFriendShip(rfShip);
				bindRole(role);
				// Loads the first 20 messages; when the presenter reports the history is
				// exhausted, hasMoreHistory is cleared and the header frame and spinner are
				// hidden.
				this.chatPresenter.loadFirstMessages(new BaseChatPresenter.MessageLoadCallback() {

					@Override
					public void onLoadFinished(boolean finish) {
						if (finish) {
							hasMoreHistory = false;
							msgListView.findViewById(R.id.chat_refresh_frame)
									.setVisibility(View.GONE);
							msgListView.findViewById(R.id.chat_refresh_progressbar)
									.setVisibility(View.GONE);
						}
					}
					
				}, chatPresenter.getRole(),
						chatPresenter.getRoleFriendShip(), chatPresenter.getGroupContact(), 20);
				
				// Emoji pages are built only once a valid room is accepted, from the global emoji
				// config.
				emojiList = EmojiManager.getInstance(AppContextHolder.getInstance().getContext()).getEmojiConfig().getEmojiList();
				emojiPager.setAdapter(new EmojiPagerAdapter(emojiList, emojiClickListener, AppContextHolder.getInstance().getContext()));
				emojiIndicator.setViewPager(emojiPager);
				
				// Registers the local account with GSDK (first argument 2 for account type 1,
				// otherwise 1) and subscribes the signal observer; any exception is ignored.
				try{
					GSDKManager.SetUserName(role.f_accountType == 1 ? 2 : 1, role.f_openId);
					GSDKManager.AddObserver(kartinObserver);
				}catch(Exception e){
				}
			} else {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Game id 0 when no current game is known; used only for statistics here.
		int gameId = this.gameItem != null ? gameItem.f_gameId : 0;
		switch (view.getId()) {
		case R.id.msg_tip_num: {
			// Jumps to the newest message, shifted by the header, and clears the unread badge.
			int position = chatPresenter.getMessageList().size() - 1;
			msgListView.setSelectionFromTop(position + 1, 0);
			msgTipNum.setVisibility(View.GONE);
			chatPresenter.setUnreadCount(0);
			break;
		}
		case R.id.chat_action_back:
			// The back arrow asks first when a member has quit; otherwise the screen closes
			// directly and onDestroy still quits the room if exitMode is 0.
			if(this.anyMemberBusy) {
				this.showLeaveDialog();
			} else if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		case R.id.function_camera:
			// The camera needs, in order: function limit 2 allowed for the role, canSendPicture,
			// and no running picture cooldown; the first failing check shows its tip and stops.
			if (!RoleManager.getInstance().checkFunctionLimit(
					2, chatPresenter.getRole())) {
				String tips = getResources().getString(R.string.function_limit);
				showTip(tips);
				break;
			}
			if (!canSendPicture()) {
				showTip("暂时无法发送图片哦");
				break;
			}
			
			if(!canSendPhoto) {
				showTip(photoCountdown + "秒后才能继续发图哦");
				break;
			}
			
			hidePanels();
			requestCamera();
			break;
		case R.id.chat_msg_input:
			if (emojiCheckBox.isChecked()) {
				emojiCheckBox.setChecked(false);
			}
			break;
		case R.id.function_emoji:
			// Works as a toggle: with emoji showing it brings back the keyboard, otherwise it
			// hides the keyboard and picture panel and shows emoji.
			if (emojiView.getVisibility() == View.VISIBLE) {
				KeyboardUtil.showKeyboard(inputEdit);
			} else {
				KeyboardUtil.hideKeyboard(inputEdit);
				picCheckBox.setChecked(false);
				recentImageView.setVisibility(View.GONE);
				emojiView.setVisibility(View.VISIBLE);
				emojiCheckBox.setChecked(true);
			}
			StatReporter.reportEmojiClick(gameId);
			break;
		case R.id.function_pic:
			if (!RoleManager.getInstance().checkFunctionLimit(
					1, chatPresenter.getRole())) {
				String tips = getResources().getString(R.string.function_limit);
				showTip(tips);
				picCheckBox.setChecked(false);
				break;
			}
			// While the picture panel is open text send stays disabled; closing the panel
			// re-enables it only when there is text and no speaking cooldown.
			if (recentImageView.getVisibility() == View.GONE) {
				KeyboardUtil.hideKeyboard(inputEdit);
				emojiView.setVisibility(View.GONE);
				emojiCheckBox.setChecked(false);
				recentImageView.setVisibility(View.VISIBLE);
				sendButton.setEnabled(false);
				this.chatPresenter.loadRecentPics(
						getActivity().getApplicationContext(),
						recentPics, recentPicAdapter);
				// The empty placeholder replaces the strip when loadRecentPics leaves the list
				// empty.
				if (recentPics.size() == 0) {
					recentPicListView.setVisibility(View.GONE);
					recentPicEmptyView.setVisibility(View.VISIBLE);
				} else {
					recentPicListView.setVisibility(View.VISIBLE);
					recentPicEmptyView.setVisibility(View.GONE);
				}
			} else if (recentImageView.getVisibility() == View.VISIBLE) {
				if (inputEdit.getText().length() > 0 && canSendText) {
					sendButton.setEnabled(true);
				}
				recentImageView.setVisibility(View.GONE);
				KeyboardUtil.showKeyboard(inputEdit);
			}
			break;
		case R.id.chat_emoji_dice:
			this.rollDice();
			break;
		case R.id.function_nearby_battle:
			this.toggleQuickNoteView();
			break;
		case R.id.chat_pic_send: {
			// Sends the selected recent picture and then clears the selection; with none selected
			// only a tip appears.
			String photoPath = recentPicAdapter.getSelectedPath();
			if (TextUtils.isEmpty(photoPath)) {
				showTip("请选择图片");
				break;
			}
			
			sendImage(photoPath);
			recentPicAdapter.clearSelection();
			break;
		}
		case R.id.chat_photo_store:
			if (!canSendPicture()) {
				showTip("暂时无法发送图片哦");
				break;
			}
			
			if(!canSendPhoto) {
				showTip(photoCountdown + "秒后才能继续发图哦");
				break;
			}
			
			chatPresenter.pickPhoto(getActivity(), this, true);
			hidePanels();
			break;
		case R.id.chat_action_send: {
			// id holds the speaking interval f_duration. A negative interval blocks non-admin
			// members outright; admins (f_belongToAdmin >= 1) skip both the block and the
			// cooldown.
			int id = chatPresenter.getGroupContact().f_duration;
			
			if(id < 0 && chatPresenter.getGroupContact().f_belongToAdmin < 1){
				showTip("暂时无法发言哦");
				break;
			}
			
			String text = this.inputEdit.getText().toString();
			// Emoji spans in the input are encoded into the text before sending; spans, emojis and
			// input are cleared only after a successful send.
			String og = encodeEmojiText(text, inputEmojis);
			
			boolean success = this.sendText(og, inputEmojis, 1);
			if (success) {
				inputEmojiSpans.clear();
				inputEmojis.clear();
				inputEdit.setText("");
				// The cooldown starts only for intervals above 1 second; the send time is stored
				// per contact so onResume can restore the remaining seconds.
				if (id > 1 && chatPresenter.getGroupContact().f_belongToAdmin < 1) {
					this.textCountingDown = true;
					GlobalConfig.getInstance().putLong("KEY_LAST_SEND_TIME" + this.contactId,
							System.currentTimeMillis() / 1000L);
					startTextCountdown(id);
				}
				KeyboardUtil.hideKeyboard(inputEdit);
				if (emojiView.getVisibility() == View.VISIBLE) {
					emojiView.setVisibility(View.GONE);
					emojiCheckBox.setChecked(false);
					// After the emoji panel closes the list scrolls to its last position.
					msgListView.setSelection(msgListView.getAdapter().getCount());
				}
			}
			
			break;
		}
		case R.id.chat_title_frame:
			// The title is clickable only for the owner (see refreshModeTitle), and the chooser
			// opens only with two or more modes.
			if(this.modeList != null && this.modeList.length() > 1){
				this.toggleModeView();
			}
			break;
		// The action bar's exit button; confirming takes the same path as showLeaveDialog.
		case R.id.funcation:{
			CustomDialogFragment dialog = new CustomDialogFragment();
			dialog.setTitleVisibility(View.GONE);
			SpannableString spannableString = new SpannableString("是否离开当前开黑组队？");
			dialog.setContent(spannableString);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确认");
			dialog.setRightButtonListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exitMode = 0;
					leaveRequested = true;
					if(getActivity() != null) {
						getActivity().finish();
					}
				}
				
			});
			dialog.show(getFragmentManager(), "dialog");
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the given ready icon with a scale animation and settles the button state when the
	 * animation ends.
	 */
	private void playSignalAnimation(int imgId){
		if(animationView != null){
			animationView.setVisibility(View.VISIBLE);
			animationView.clearAnimation();
			animationView.setImageResource(imgId);
			ScaleAnimation loadAnimation = (ScaleAnimation) AnimationUtils
					.loadAnimation(AppContextHolder.getInstance().getContext(), R.anim.nearby_battle_prepare_scaleanim);
			loadAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// After the animation the owner starts the countdown if both first members are
					// ready; otherwise, and always for a member, the button is redrawn with no
					// countdown.
					animationView.setVisibility(View.GONE);
					if(members == null || members.size() < 2){
						return;
					}
					
					if(identity == Identity.OWNER){
						if(members.get(0).f_hostType == 1 &&
								members.get(1).f_hostType == 1){
							startCountdown();
						}else{
							updateActionButton(members.get(0), members.get(1), -1);
						}
					}else{
						if(members == null || members.size() < 2){
							return;
						}
						
						updateActionButton(members.get(0), members.get(1), -1);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});
			animationView.startAnimation(loadAnimation);
		}
	}
	
	/**
	 * Applies a pushed room message for this group. f_data is parsed as JSON, and an unparsable
	 * body becomes an empty object so the type branches read their defaults.
	 */
	public void handleMessage(MsgInfo msg){
		if(msg != null){
			JSONObject data = null;
			try {
				data = new JSONObject(msg.f_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(data == null) {
				data = new JSONObject();
			}
			
			// Messages for another group are dropped after parsing.
			if (msg.f_groupId != this.contactId) {
				return;
			}
			
			// Type 26: a non-empty sponsorGameData means a game room exists, an empty or missing
			// one means none.
			if (msg.f_type == 26) {
				String s = data.optString("sponsorGameData");
				if (!TextUtils.isEmpty(s)) {
					this.hasGameRoom = true;
				} else {
					this.hasGameRoom = false;
				}
				
				if(members != null && members.size() >= 2){
					updateActionButton(members.get(0), members.get(1), -1);
				}
			}else if(msg.f_type == 27){
				if(this.refreshListener != null){
					this.refreshListener.onRefresh();
				}
			}else if(msg.f_type == 29){
				int status = data.optInt("status", -1);
				this.gameRoomCreating = status == 1;
				if(members != null && members.size() >= 2){
					updateActionButton(members.get(0), members.get(1), -1);
				}
			}else if(msg.f_type == 34){
				if(data.has("signalList")){
					JSONArray signalList = data.optJSONArray("signalList");
					if(signalList != null){
						for(int i = 0; i < signalList.length(); i++){
							JSONObject signalInfo = signalList.optJSONObject(i);
							if(signalInfo != null && signalInfo.has("roleId") && signalInfo.has("signal")){
								long roleId = signalInfo.optLong("roleId", -1);
								int signal = signalInfo.optInt("signal");
								if(members != null){
									for(Contact member : members){
										if(member.f_roleId == roleId){
											member.f_rank = signal;
										}
									}
								}
							}
						}
						if(members != null && members.size() >= 2){
							this.updateAvatars(members.get(0), members.get(1));
						}
					}
				}
				if(data.has("roleStatusDesc")){
					long roleId = data.optLong("roleId", -1);
					String roleStatusDesc = data.optString("roleStatusDesc");
					if(members != null){
						for(Contact member : members){
							if(member.f_roleId == roleId){
								member.f_friendGroupCountStr = roleStatusDesc;
							}
						}
					}
					if(members != null && members.size() >= 2){
						this.updateAvatars(members.get(0), members.get(1));
					}
				}
			}else if(msg.f_type == 50){
				if(data.has("id") && data.has("name")){
					this.modeId = data.optString("id");
					this.modeName = data.optString("name");
					this.refreshModeTitle();
				}
			}else if(msg.f_type == 51){
				if(data.has("userId")){
					if(members != null){
						for(Contact member : members){
							if(member.f_userId == data.optLong("userId")){
								member.f_photoDuration = data.optInt("isQuitRoom", 0);
							}
						}
					}
					if(members != null && members.size() >= 2){
						if(members.get(0).f_photoDuration == 1 || 
								members.get(1).f_photoDuration == 1){
							this.anyMemberBusy = true;
						}
						this.updateActionButton(members.get(0), members.get(1), -1);
						this.updateAvatars(members.get(0), members.get(1));
					}
				}
			}else if(msg.f_type == 52){
				// Type 52 is a readiness change; messages about the local user are ignored, whose
				// state is set by the prepare callbacks in updateActionButton instead.
				if(data.has("userId") && !TextUtils.equals(ContextUtils.getUserId(), data.optString("userId"))){
					int signal = data.optInt("isPrepare", 0);
					if(members != null){
						for(Contact member : members){
							if(member.f_userId == data.optLong("userId")){
								member.f_hostType = signal;
							}
						}
					}
					
					if(members != null && members.size() >= 2){
						// For the owner, a teammate turning ready plays the right-side animation,
						// whose end starts the countdown if the owner is ready too; any other
						// value redraws, or starts the countdown if both entries still read ready.
						// For a member, the owner turning ready plays the left-side animation and
						// anything else redraws.
						if(this.identity == Identity.OWNER){
							if(signal != 1){
								if(members.get(0).f_hostType == 1 &&
										members.get(1).f_hostType == 1){
									this.startCountdown();
								}else{
									this.updateActionButton(members.get(0), members.get(1), -1);
								}
							}else {
								this.playSignalAnimation(R.drawable.nearby_battle_right_on);
							}
						}else{
							if(signal != 1){
								this.updateActionButton(members.get(0), members.get(1), -1);
							}else {
								this.playSignalAnimation(R.drawable.nearby_battle_left_on);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Local role in the room, chosen in updateGroupInfo by comparing the current user with the
	 * owner entry.
	 */
	private enum Identity{OWNER, MEMBER}
	
	/**
	 * Lists quickNotes; each row sends its own text when tapped.
	 */
	private class QuickNoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return quickNotes.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			if(view == null){
				view = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(
						R.layout.nearby_battle_quicknote_item, null);
			}
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(quickNotes[position]);
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The text is read back from the tapped view, so it is the note shown in that
					// row.
					if(!(view instanceof TextView)){
						return;
					}
					String text = ((TextView)view).getText().toString();
					int duration = chatPresenter.getGroupContact().f_duration;
					// Non-admins are blocked when the interval is negative or a speaking cooldown
					// is running; admins always pass. Example: f_duration 10 with canSendText
					// false shows the tip and sends nothing.
					boolean admin = chatPresenter.getGroupContact().f_belongToAdmin >= 1;
					if(!admin && (duration < 0 || !canSendText)){
						showTip("暂时无法发言哦");
						return;
					}
					// The cooldown starts only if the send succeeded, the interval exceeds 1
					// second and the sender is not admin; the overlay closes in every case past
					// the checks.
					if(NearByBattleChatFragment.this.sendText(text, null, 1) && duration > 1 && !admin){
						textCountingDown = true;
						GlobalConfig.getInstance().putLong("KEY_LAST_SEND_TIME" + contactId,
								System.currentTimeMillis() / 1000L);
						startTextCountdown(duration);
					}
					toggleQuickNoteView();
				}
			});
			return view;
		}
		
	}
	
	/**
	 * Fills the left card from member1 and the right card from member2. A member with quit flag 1
	 * is drawn at 40% opacity in grey with the signal hidden and their status text shown;
	 * otherwise at full opacity with the online label.
	 */
	private void updateAvatars(Contact member1, Contact member2){
		if(member1 == null || member2 == null ||
				getActivity() == null || getView() == null ||
				this.ownerInfoView == null || this.memberInfoView == null){
			return;
		}
		ComAvatarViewGroup avatarView = (ComAvatarViewGroup) this.ownerInfoView.findViewById(R.id.common_avatar_view_1);
		ImageView ownerFlag = (ImageView) this.ownerInfoView.findViewById(R.id.owner_flag_1);
		ChatLeftNickNameGroup nickTextView = (ChatLeftNickNameGroup) this.ownerInfoView.findViewById(R.id.common_nickname_view_1);
		ImageView signalImgView = (ImageView) this.ownerInfoView.findViewById(R.id.singal1);
		TextView onlineStatus = (TextView) this.ownerInfoView.findViewById(R.id.online1);
		
		CommonHeaderItem item = CommonHeaderItem.createItem(member1);
		avatarView.bindAvatar(getActivity(), item);
		// Tapping an avatar opens that member's battle card by user id and role id.
		avatarView.setAvatarClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BattleCardActivity.launch(getActivity(), member1.f_userId, member1.f_roleId, true);
			}
		});
		// The owner badge is shown on the first card whatever member1 holds.
		ownerFlag.setVisibility(View.VISIBLE);
		nickTextView.bindNickName(getActivity(), item);
		this.setSignalIcon(member1.f_rank, signalImgView);
		
		if(member1.f_photoDuration == 1){
			avatarView.setAlpha(0.4f);
			nickTextView.setNickNameColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c5));
			signalImgView.setVisibility(View.GONE);
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c5));
			onlineStatus.setText(member1.f_friendGroupCountStr);
		}else{
			avatarView.setAlpha(1.0f);
			signalImgView.setVisibility(View.VISIBLE);
			this.setOnlineStatus(onlineStatus, member1);
		}
		
		// Avatar size is fixed at 40 dp after binding, for both cards.
		avatarView.setAvatarSize(ImageOptions.dip2px(AppContextHolder.getInstance().getContext(), 40),
				ImageOptions.dip2px(AppContextHolder.getInstance().getContext(), 40));
		
		ComAvatarViewGroup avatarView2 = (ComAvatarViewGroup) this.memberInfoView.findViewById(R.id.common_avatar_view_2);
		ChatLeftNickNameGroup nickTextView2 = (ChatLeftNickNameGroup) this.memberInfoView.findViewById(R.id.common_nickname_view_2);
		ImageView signalImgView2 = (ImageView) this.memberInfoView.findViewById(R.id.singal2);
		TextView onlineStatus2 = (TextView) this.memberInfoView.findViewById(R.id.online2);
		
		CommonHeaderItem item2 = CommonHeaderItem.createItem(member2);
		avatarView2.bindAvatar(getActivity(), item2);
		avatarView2.setAvatarClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BattleCardActivity.launch(getActivity(), member2.f_userId, member2.f_roleId, true);
			}
		});
		nickTextView2.bindNickName(getActivity(), item2);
		this.setSignalIcon(member2.f_rank, signalImgView2);
		
		if(member2.f_photoDuration == 1){
			avatarView2.setAlpha(0.4f);
			nickTextView2.setNickNameColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c5));
			signalImgView2.setVisibility(View.GONE);
			onlineStatus2.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c5));
			onlineStatus2.setText(member2.f_friendGroupCountStr);
		}else{
			avatarView2.setAlpha(1.0f);
			signalImgView2.setVisibility(View.VISIBLE);
			this.setOnlineStatus(onlineStatus2, member2);
		}
		
		avatarView2.setAvatarSize(ImageOptions.dip2px(AppContextHolder.getInstance().getContext(), 40),
				ImageOptions.dip2px(AppContextHolder.getInstance().getContext(), 40));
	}
	
	/**
	 * Maps f_onlineStatus to a label: 0 in colour c4, and 1, 3 and 4 to fixed labels in c10; any
	 * other value shows the member's status text from f_friendGroupCountStr.
	 */
	private void setOnlineStatus(TextView onlineStatus, Contact contact) {
		if (onlineStatus == null || contact == null) {
			return;
		}
		
		if (contact.f_onlineStatus == 0) {
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c4));
			onlineStatus.setText("离线");
		} else if (contact.f_onlineStatus == 1) {
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c10));
			onlineStatus.setText("助手在线");
		} else if (contact.f_onlineStatus == 3) {
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c10));
			onlineStatus.setText("游戏在线");
		} else if (contact.f_onlineStatus == 4) {
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c10));
			onlineStatus.setText("游戏中");
		} else {
			onlineStatus.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c10));
			onlineStatus.setText(contact.f_friendGroupCountStr);
		}
	}

	/**
	 * Maps a signal level to one of four icons: 1 to 4 pick their own icon, 5 reuses icon 4, and
	 * any other value, including 0 or negatives, falls back to icon 1. buildContact defaults a
	 * missing signal to 5, so it shows icon 4.
	 */
	private void setSignalIcon(int rank, ImageView signal){
		if(signal == null){
			return;
		}
		if(rank == 1){
			signal.setImageResource(R.drawable.nearbybattle_singal1);
		}else if(rank == 2){
			signal.setImageResource(R.drawable.nearbybattle_singal2);
		}else if(rank == 3){
			signal.setImageResource(R.drawable.nearbybattle_singal3);
		}else if(rank == 4){
			signal.setImageResource(R.drawable.nearbybattle_singal4);
		}else if(rank == 5){
			signal.setImageResource(R.drawable.nearbybattle_singal4);
		}else{
			signal.setImageResource(R.drawable.nearbybattle_singal1);
		}
	}
	
	/**
	 * Reloads room info (third argument 1 here, 0 in enterNearbyBattle) and applies it like
	 * onViewCreated. Triggered by pull-to-refresh, network recovery, type 27 messages and
	 * refreshOnCreate.
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			NearbyBattleInfoScene request = new NearbyBattleInfoScene(currentRoleId,
					contactId, 1);
			request.setCallback(new NetSceneCallback() {
				@Override
				public void onNetEnd(
						final int flag,
						final int errCode,
						final String errMsg,
						final JSONObject responseObj,
						Object extra) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Results are dropped if the view is gone by the time the handler
							// runs.
							if (getActivity() == null || getView() == null) {
								return;
							}

							// The refresh spinner stops on success and on failure alike.
							refreshLayout.setRefreshing(false);

							// Same order as onViewCreated: the contact first, then group info and
							// the title.
							if (flag == 0 && errCode == 0 && responseObj != null){
								JSONObject dataJson = responseObj.optJSONObject("data");
								Contact contact = Contact.parseGroupContact(dataJson);
								if(contact != null){
									contact.f_roleId = contactId;
									chatPresenter.setGroupContact(contact);
									ContactStorage.getInstance().addOrUpdate(contact);
								}
								JSONObject groupInfo = dataJson.optJSONObject("btGroupInfo");
								if(groupInfo != null) {
									NearByBattleChatFragment.this.groupInfo = groupInfo;
									NearByBattleChatFragment.this.updateGroupInfo(NearByBattleChatFragment.this.groupInfo);
									refreshModeTitle();
								}
							}else{
								TGTToast.showToast("" + errMsg);
							}
						}
					});
				}

			});
			NetSceneQueue.getInstance().send(request);
		}
	};
	
	/**
	 * Each connectivity change with a usable network reloads room info; changes to no network are
	 * ignored.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean network = NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext());
			if(network) {
				Log.e("test", "mNetReceiver onRefresh");
				if(NearByBattleChatFragment.this.refreshListener != null){
					NearByBattleChatFragment.this.refreshListener.onRefresh();
				}
			}
		}
		
	};
	
	/**
	 * Starts the owner's auto-launch countdown of countdownSeconds, writing the remaining seconds
	 * into the button each tick and calling launchGameWithMode when it ends. Only the owner gets a
	 * timer; for a member the previous timer is still cancelled.
	 */
	private void startCountdown() {
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		
		if(getActivity() == null || getView() == null){
			return;
		}
		
		if(members == null || members.size() < 2) {
			return;
		}
		
		if (this.identity == Identity.OWNER){
			countDownTimer = new CountDownTimer(this.countdownSeconds * 1000l, 1000) {

				@Override
				public void onFinish() {
					NearByBattleChatFragment.this.launchGameWithMode();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					if(members == null || members.size() < 2) {
						return;
					}
					// Rounds the remaining time to the nearest second: 4600 ms left gives 4.6 +
					// 0.5 = 5.1, cast to 5, shown above the start label.
					updateActionButton(members.get(0), members.get(1), (int) ((double)millisUntilFinished / 1000.0 + 0.5));
				}
				
			};
			countDownTimer.start();
		}
	}
	
	/**
	 * Member-side launch: asks the server to join the game for this group and role, then starts
	 * the game with the returned gameData.
	 */
	private void launchGame(){
		
		NearbyBattleJoinGameScene request = 
				new NearbyBattleJoinGameScene(this.gameItem.f_gameId, contactId, currentRoleId);
		
		request.setCallback(new NetSceneCallback() {

			@Override
			public void onNetEnd(int flag, int errCode, String errMsg, final JSONObject responseObj, Object extra) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if(getActivity() == null) {
							return;
						}
						hideLoading();
						// Error code -30411 still launches, with empty game data; other errors
						// with a message show a one-button dialog, and errors without a message
						// show nothing.
						if (flag == 0 && errCode == 0){
							JSONObject dataObj = responseObj.optJSONObject("data");
							String gameData = dataObj != null ? dataObj.optString("gameData") : "";
							OpenBlackChatFragment.launchGame(getActivity(), gameItem, chatPresenter.getRole(), gameData);
							
							if(members != null && members.size() >= 2){
								updateActionButton(members.get(0), members.get(1), -1);
							}
						} else if (errCode == -30411) {
							OpenBlackChatFragment.launchGame(getActivity(), gameItem, chatPresenter.getRole(), "");
							
							if(members != null && members.size() >= 2){
								updateActionButton(members.get(0), members.get(1), -1);
							}
						} else if(!TextUtils.isEmpty(errMsg)){
							CustomDialogFragment dialog = new CustomDialogFragment();
							dialog.setTitleVisibility(View.GONE);
							dialog.setContent(errMsg);
							dialog.setSingleButton(true);
							dialog.setLeftButtonText("我知道了");
							dialog.show(getFragmentManager(), "dialog");
						}
					}
				});
			}
		});
		NetSceneQueue.getInstance().send(request);
	}
	
	/**
	 * Owner-side launch with the selected modeId; shows a loading message that the callback hides,
	 * and handles the result the same way launchGame does.
	 */
	private void launchGameWithMode(){
		showLoading("正在开启游戏...");
		NearbyBattleStartGameScene request =
				new NearbyBattleStartGameScene(this.gameItem.f_gameId, contactId, currentRoleId, modeId);
		
		request.setCallback(new NetSceneCallback() {

			@Override
			public void onNetEnd(int flag, int errCode, String errMsg, final JSONObject responseObj, Object extra) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if(getActivity() == null) {
							return;
						}
						hideLoading();
						if (flag == 0 && errCode == 0){
							JSONObject dataObj = responseObj.optJSONObject("data");
							String gameData = dataObj != null ? dataObj.optString("gameData") : "";
							OpenBlackChatFragment.launchGame(getActivity(), gameItem, chatPresenter.getRole(), gameData);
							
							if(members != null && members.size() >= 2){
								updateActionButton(members.get(0), members.get(1), -1);
							}
						}  else if (errCode == -30411) {
							OpenBlackChatFragment.launchGame(getActivity(), gameItem, chatPresenter.getRole(), "");
							
							if(members != null && members.size() >= 2){
								updateActionButton(members.get(0), members.get(1), -1);
							}
						} else if(!TextUtils.isEmpty(errMsg)){
							CustomDialogFragment dialog = new CustomDialogFragment();
							dialog.setTitleVisibility(View.GONE);
							dialog.setContent(errMsg);
							dialog.setSingleButton(true);
							dialog.setLeftButtonText("我知道了");
							dialog.show(getFragmentManager(), "dialog");
						}
					}
				});
			}
		});
		NetSceneQueue.getInstance().send(request);
	}
	

	/**
	 * Builds a member from a role JSON and stores room data in reused Contact fields: status text
	 * in f_friendGroupCountStr, signal in f_rank (5 when the key is missing), isPrepare in
	 * f_hostType, isQuitRoom in f_photoDuration and roleStatus in f_onlineStatus. Returns null for
	 * null input or when parseContact returns null.
	 */
	private Contact buildContact(JSONObject roleJson){
		Contact contact = null;
		if(roleJson != null){
			contact = Contact.parseContact(roleJson);
			if(contact != null){
				contact.f_friendGroupCountStr = roleJson.optString("roleStatusDesc", "");
				if(roleJson.has("signal")){
					contact.f_rank = roleJson.optInt("signal", 5);
				}else{
					contact.f_rank = 5;
				}
				contact.f_hostType = roleJson.optInt("isPrepare");
				contact.f_photoDuration = roleJson.optInt("isQuitRoom");
				contact.f_onlineStatus = roleJson.optInt("roleStatus");
			}
		}
		
		return contact;
	}
	
	/**
	 * Applies a btGroupInfo object: mode, mode list, room flags and countdown length, then
	 * rebuilds members and identity from scratch, recomputes anyMemberBusy, reports the room to
	 * the floating view and redraws the panel. Missing keys give defaults: both room flags false,
	 * cdStart -1.
	 */
	private void updateGroupInfo(JSONObject groupInfo){
		if(groupInfo != null){
			this.groupInfo = groupInfo;
			// Without modeInfo the previous mode id and name are kept.
			JSONObject modeInfo = groupInfo.optJSONObject("modeInfo");
			if(modeInfo != null){
				this.modeId = modeInfo.optString("id");
				this.modeName = modeInfo.optString("name");
			}
			this.modeList = groupInfo.optJSONArray("selModeList");
			this.hasGameRoom = groupInfo.optInt("hasGameRoom", -1) == 1;
			this.gameRoomCreating = groupInfo.optInt("createGameRoomStatus", -1) == 1;
			this.countdownSeconds = groupInfo.optInt("cdStart", -1);
			JSONObject role1 = groupInfo.optJSONObject("ownerRoleInfo");
			
			// Identity is reset to MEMBER before the owner check, so a missing or unparsable owner
			// entry leaves the local user a member; the check compares the user id string with ""
			// + f_userId.
			this.identity = Identity.MEMBER;
			
			// The list is cleared and refilled in place; the same list object is handed to
			// reportRoomInfo.
			this.members.clear();
			if(role1 != null){
				Contact contact = this.buildContact(role1);
				if(contact != null){
					this.members.add(contact);
					
					if(TextUtils.equals(ContextUtils.getUserId(), "" + contact.f_userId)){
						this.identity = Identity.OWNER;
					}
				}
			}
			
			JSONArray teamList = groupInfo.optJSONArray("teamList");
			if(teamList != null){
				for(int i = 0; i < teamList.length(); i++){
					JSONObject item = teamList.optJSONObject(i);
					if(item != null){
						JSONObject role = item.optJSONObject("roleInfo");
						Contact contact = this.buildContact(role);
						if(contact != null){
							this.members.add(contact);
						}
					}
				}
			}

			// Logs the other member's icon: index 1 when the local user owns the room, index 0
			// otherwise.
			if(members.size() >= 2){
				TLog.d("NearByBattleChatFragment", "userIcon:" +
						(this.identity == Identity.OWNER ? this.members.get(1).f_userIcon : this.members.get(0).f_userIcon));
			}
			this.reportRoomInfo(this.members);

			this.anyMemberBusy = false;
			
			// The panel is redrawn and a signal query started only with at least two members; with
			// fewer, the previous panel stays on screen.
			if(members.size() >= 2){
				if(members.get(0).f_photoDuration == 1 ||
						members.get(1).f_photoDuration == 1){
					this.anyMemberBusy = true;
				}
				
				this.updateAvatars(members.get(0), members.get(1));
				this.updateActionButton(members.get(0), members.get(1), -1);
				queryKartin();
			}
		}
	}

	/**
	 * Shows the mode name as the title; only the owner sees the chooser arrow and gets a clickable
	 * title, which onClick routes to toggleModeView. Does nothing before any group info is
	 * applied.
	 */
	private void refreshModeTitle(){
		if(getActivity() == null || getView() == null || groupInfo == null || titleText == null){
			return;
		}
		
		titleText.setText("" + this.modeName);
		titleFrame.findViewById(R.id.modechoose).setVisibility(View.GONE);

		if(this.identity == Identity.OWNER){
			titleFrame.findViewById(R.id.modechoose).setVisibility(View.VISIBLE);
			titleFrame.setOnClickListener(this);
		}else{
			titleFrame.setOnClickListener(null);
		}
	}

	/**
	 * Keeps GSDK queries from overlapping; queryKartin sets it and the observer clears it when a
	 * result arrives.
	 */
	private volatile boolean queryingKartin = false;
	
	/**
	 * Receives GSDK network quality results. A positive network_star is reported to the server;
	 * the local player's member entry is then updated on the handler and another query is
	 * scheduled five seconds later, which keeps polling while the view exists.
	 */
	private final GHObserver kartinObserver = new GHObserver() {
		@Override
		public void OnQueryKartinNotify(KartinRet ret) {
			queryingKartin = false;
			final int star = ret != null ? ret.network_star : 0;
			// Counts as offline only when GSDK gave no positive star and the device also has no
			// network; no star with a working network leaves the rank unchanged.
			final boolean offline = star <= 0
					&& !NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext());
			if (star > 0) {
				NearbyBattleSignalScene request = new NearbyBattleSignalScene(
						ContextUtils.getUserId(), currentRoleId, ret.network_star);
				NetSceneQueue.getInstance().send(request);
			}
			
			// Once the view is gone the observer removes itself, ending the loop.
			if (getActivity() == null || getView() == null) {
				try{
					GSDKManager.RemoveObserver(kartinObserver);
				}catch(Exception e){
				}
				return;
			}
			
			if(identity != Identity.OWNER && identity != Identity.MEMBER){
				try{
					GSDKManager.RemoveObserver(kartinObserver);
				}catch(Exception e){
				}
			}else{
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (getActivity() == null || getView() == null) {
							try{
								GSDKManager.RemoveObserver(kartinObserver);
							}catch(Exception e){
							}
							return;
						}
						boolean cp = false;
						if(members != null){
							for(Contact member : members){
								if(member.f_roleId == currentRoleId){
									// Only the entry with the local role id changes: a positive
									// star replaces f_rank when different, offline forces rank 1,
									// and avatars redraw only if something changed.
									if(star > 0){
										if(member.f_rank != star){
											member.f_rank = star;
											cp = true;
										}
									}else if(offline){
										member.f_rank = 1;
										cp = true;
									}
								}
							}
						}
						if(cp && members != null && members.size() >= 2){
							updateAvatars(members.get(0), members.get(1));
						}
					}
					
				});
				// queryKartin returns while paused or while a query is still running, so these
				// delayed calls cannot stack queries.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null || getView() == null) {
							try{
								GSDKManager.RemoveObserver(kartinObserver);
							}catch(Exception e){
							}
							return;
						}
						queryKartin();
					}
					
				}, 5000);
			}
		}
	};
	
	/**
	 * Set in onStop and cleared in onResume; while true no new signal query starts.
	 */
	private volatile boolean paused = false;

	/**
	 * Starts one GSDK query keyed by the current time in milliseconds, skipped while one is
	 * running or the screen is stopped. The observer is added again on each call; exceptions from
	 * GSDK are ignored.
	 */
	private void queryKartin() {
		if(identity != Identity.MEMBER && identity != Identity.OWNER){
			try{
				GSDKManager.RemoveObserver(kartinObserver);
			}catch(Exception e){
			}
		}else{
			if(queryingKartin){
				return;
			}
			
			if(paused){
				return;
			}
			
			queryingKartin = true;
			
			try{
				GSDKManager.AddObserver(kartinObserver);
				GSDKManager.QueryKartin("" + System.currentTimeMillis());
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Hands role, group and member list to the play-together proxy; the live members list is
	 * assigned as is.
	 */
	private void reportRoomInfo(List<Contact> members){
		PlayTogetherFoatingViewHelper.RoomInfo info = 
				new PlayTogetherFoatingViewHelper.RoomInfo();
		info.roleId = currentRoleId;
		info.groupId = contactId;
		info.members = members;
		
		PlayTogetherProxy.getInstance().sendRoomInfo(info);
		TLog.i("NearByBattleChatFragment", "setroominfo " + members);
	}
	
	/**
	 * Redraws the start button for the two members and attaches the matching click action. seconds
	 * < 0 cancels any countdown; 0 shows the plain start label; a positive value is shown above
	 * it. A running signal animation is stopped first.
	 */
	private void updateActionButton(final Contact leftMember,
			final Contact rightMember, int seconds) {
		if(this.startButton == null || leftMember == null || 
				rightMember == null || getActivity() == null || getView() == null){
			return;
		}
		
		if(this.animationView != null){
			this.animationView.clearAnimation();
			this.animationView.setVisibility(View.GONE);
		}
		
		if(seconds < 0 && this.countDownTimer != null){
			this.countDownTimer.cancel();
			this.countDownTimer = null;
		}
		
		this.refreshModeTitle();
		// The previous action is cleared so branches that attach none leave the button inert.
		this.startButton.setOnClickListener(null);
		TextView centerText = (TextView) this.startButton.findViewById(R.id.center);
		ImageView leftView = (ImageView) this.startButton.findViewById(R.id.left);
		ImageView rightView = (ImageView) this.startButton.findViewById(R.id.right);
		leftView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);

		// With a quit member both side icons hide and the centre shows the prepare label on the
		// off background with no click action.
		if(this.anyMemberBusy){
			leftView.setVisibility(View.INVISIBLE);
			rightView.setVisibility(View.INVISIBLE);
			centerText.setBackgroundResource(R.drawable.nearby_battle_off);
			centerText.setText("准备");
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}else{
		
			// The left icon shows the first member's readiness, the right icon the second's.
			if(leftMember.f_hostType == 1){
				leftView.setImageResource(R.drawable.nearby_battle_left_on);
			}else{
				leftView.setImageResource(R.drawable.nearby_battle_left);
			}
			if(rightMember.f_hostType == 1){
				rightView.setImageResource(R.drawable.nearby_battle_right_on);
			}else{
				rightView.setImageResource(R.drawable.nearby_battle_right);
			}
			centerText.setBackgroundResource(R.drawable.nearby_battle_center);
			
			
			// Owner states: both ready shows start (with the countdown number if running) and
			// launches with the mode; only the owner ready shows a ready label and a tap
			// un-readies; owner not ready shows prepare and a tap readies.
			if(identity == Identity.OWNER){
				if(leftMember.f_hostType == 1){
					if(rightMember.f_hostType == 1){
						if(seconds > 0){
							centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							centerText.setText(seconds + "\n启动");
						}else{
							centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							centerText.setText("启动");
						}
						this.startButton.setOnClickListener(new OnClickListener() {
		
							@Override
							public void onClick(View v) {
								// A manual start cancels the auto-launch timer so the game is not
								// started twice.
								if(countDownTimer != null){
									countDownTimer.cancel();
									countDownTimer = null;
								}
								launchGameWithMode();
							}
							
						});
					}else{
						centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						centerText.setText("已准备");
						this.startButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								NearbyBattlePrepareScene request =
										new NearbyBattlePrepareScene(contactId, 0);
								request.setCallback(new NetSceneCallback() {
									@Override
									public void onNetEnd(int flag,
											int errCode, String errMsg,
											JSONObject responseObj, Object extra) {
										if(flag == 0 && errCode == 0){
											handler.post(new Runnable() {

												@Override
												public void run() {
													if(members != null && members.size() >= 2){
														// Only after the server accepts is the owner entry
														// (index 0) set back to 0 and the button redrawn; a
														// type 52 message about the local user would be
														// ignored.
														members.get(0).f_hostType = 0;
														updateActionButton(members.get(0), members.get(1), -1);
													}
												}
											});
										}else{
											TGTToast.showToast("" + errMsg);
										}
									}
								});
								NetSceneQueue.getInstance().send(request);
							}
						});
					}
				}else{
					centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					centerText.setText("准备");
					this.startButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							NearbyBattlePrepareScene request =
									new NearbyBattlePrepareScene(contactId, 1);
							request.setCallback(new NetSceneCallback() {
								@Override
								public void onNetEnd(int flag,
										int errCode, String errMsg,
										JSONObject responseObj, Object extra) {
									if(flag == 0 && errCode == 0){
										handler.post(new Runnable() {

											@Override
											public void run() {
												if(members != null && members.size() >= 2){
													// After readying, the left-side animation plays, and
													// its end chooses between countdown and redraw.
													members.get(0).f_hostType = 1;
												}
												playSignalAnimation(R.drawable.nearby_battle_left_on);
											}
										});
									}else{
										TGTToast.showToast("" + errMsg);
									}
								}
							});
							NetSceneQueue.getInstance().send(request);
						}
					});
				}
			}else if(identity == Identity.MEMBER){
				if(rightMember.f_hostType == 1){
					if(this.hasGameRoom){
						centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						centerText.setText("启动");
						this.startButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								launchGame();
							}
							
						});
					}else{
						if(this.gameRoomCreating){
							centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							centerText.setText("创建中");
							leftView.setVisibility(View.INVISIBLE);
							rightView.setVisibility(View.INVISIBLE);
							centerText.setBackgroundResource(R.drawable.nearby_battle_creating);
						}else{
							centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							centerText.setText("已准备");
							this.startButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									NearbyBattlePrepareScene request =
											new NearbyBattlePrepareScene(contactId, 0);
									request.setCallback(new NetSceneCallback() {
										@Override
										public void onNetEnd(int flag,
												int errCode, String errMsg,
												JSONObject responseObj, Object extra) {
											if(flag == 0 && errCode == 0){
												handler.post(new Runnable() {
		
													@Override
													public void run() {
														if(members != null && members.size() >= 2){
															// A member's un-ready updates index 1, the teammate
															// slot.
															members.get(1).f_hostType = 0;
															updateActionButton(members.get(0), members.get(1), -1);
														}
													}
												});
											}else{
												TGTToast.showToast("" + errMsg);
											}
										}
									});
									NetSceneQueue.getInstance().send(request);
								}
							});
						}
					}
				}else{
					centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					centerText.setText("准备");
					this.startButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							NearbyBattlePrepareScene request =
									new NearbyBattlePrepareScene(contactId, 1);
							request.setCallback(new NetSceneCallback() {
								@Override
								public void onNetEnd(int flag,
										int errCode, String errMsg,
										JSONObject responseObj, Object extra) {
									if(flag == 0 && errCode == 0){
										handler.post(new Runnable() {

											@Override
											public void run() {
												if(members != null && members.size() >= 2){
													members.get(1).f_hostType = 1;
													playSignalAnimation(R.drawable.nearby_battle_right_on);
												}
												
											}
										});
									}else{
										TGTToast.showToast("" + errMsg);
									}
								}
							});
							NetSceneQueue.getInstance().send(request);
						}
					});
				}
			}
		}
	}

	@Override
	public void openCamera() {
		super.openCamera();
		// Keeps the path of the photo the presenter takes so the camera result (request 10001) can
		// send it.
		cameraPhotoPath = chatPresenter.takePhoto(getActivity(), this, true);
	}
	
	/**
	 * Returns false without queuing when there is no network or the presenter builds no message;
	 * true once the message is handed to the presenter.
	 */
	@Override
	protected boolean sendText(String sendContent, List<EmojiItem2> emojiList, int type) {
		if(!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())){
			showTip("网络不可用，请检查网络");
			return false;
		}
		
		PendingMessage pendingMsg = this.chatPresenter.createTextMessage(sendContent, emojiList, type);
		
		if (pendingMsg != null) {
			chatPresenter.sendMessage(pendingMsg, chatPresenter.getRole(), chatPresenter.getRoleFriendShip(), chatPresenter.getGroupContact());
			return true;
		}
		return false;
	}
	
	/**
	 * Sends a dice roll through the presenter, then closes the keyboard and panels.
	 */
	protected void rollDice() {
		if(this.chatPresenter != null) {
			this.chatPresenter.sendDice();
			if(inputEdit != null){
				KeyboardUtil.hideKeyboard(inputEdit);
			}
		}
		hidePanels();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			// 系统相册选择图片
			if (requestCode == 10000) {
				String path = PhotoPathUtil.getPath(getActivity().getApplicationContext(), data);
				if (!TextUtils.isEmpty(path)) {
					sendImage(path);
				}
			}
			// 系统相机拍照
			else if (requestCode == 10001) {
				sendImage(cameraPhotoPath);
			} else if (requestCode == 6) {
				// Request 6 returns the index of a recent picture; only an index inside recentPics
				// sends it.
				int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
				if (recentPics != null && index >= 0 && index < recentPics.size()) {
					sendImage(recentPics.get(index));
				}
			}

		}
	}
	
	/**
	 * Sends a picture and, for non-admins with a picture interval above 1 second, stores the send
	 * time and starts the photo cooldown. Returns false for an empty path or no network.
	 */
	@Override
	protected boolean sendImage(String img) {
		if (!TextUtils.isEmpty(img)) {
			if(!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())){
				showTip("网络不可用，请检查网络");
				return false;
			}
			int duration = 0;

			chatPresenter.sendImageMessage(img,
					chatPresenter.getRole(), chatPresenter.getRoleFriendShip(),
					chatPresenter.getGroupContact());
			duration = chatPresenter.getGroupContact().f_photoDuration;

			// The picture panel closes after each send.
			picCheckBox.setChecked(false);
			recentImageView.setVisibility(View.GONE);
			if (duration > 1 && chatPresenter.getGroupContact().f_belongToAdmin < 1) {
				this.photoCountingDown = true;
				GlobalConfig.getInstance().putLong("KEY_LAST_PHOTO_SEND_TIME" + this.contactId,
						System.currentTimeMillis() / 1000L);
				startPhotoCountdown(duration);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void loadMessages(int type, BaseChatPresenter.MessageLoadCallback callback, int loadCount) {
		chatPresenter.loadMoreMessages(callback,
				loadCount, chatPresenter.getRole(), chatPresenter.getRoleFriendShip(),
				chatPresenter.getGroupContact());
	}
	
	/**
	 * Same key that openNearbyBattleChat puts into KEY_CHAT_SCENES.
	 */
	@Override
	public String getScenes() {
		return "NEARBY_BATTLE_CHAT_SCENES";
	}
	
	/**
	 * Shows a progress dialog when the context is a BaseActivity, fetches room info, opens the
	 * chat on success or toasts the server message on failure, and in both cases forwards the raw
	 * result to callback. A null context does nothing.
	 */
	public static void enterNearbyBattle(final Context context, final long roleId, final long groupId, final NetSceneCallback callback){
        if(context == null){
            return;
        }

        if(context instanceof BaseActivity){
            ((BaseActivity)context).showProgress(context.getString(R.string.nearby_battle_entering));
        }
        
        NearbyBattleInfoScene request =
                new NearbyBattleInfoScene(roleId, groupId, 0);
        request.setCallback(new NetSceneCallback() {
			
			@Override
			public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseObj, final Object extra) {
				// The result is handled on the app-wide handler, since it hides the progress
				// dialog and starts an activity.
				AppContextHolder.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if(context instanceof BaseActivity){
							((BaseActivity)context).hideProgress();
						}
						if (flag == 0 && errCode == 0) {
							openNearbyBattleChat(context, roleId, groupId, responseObj);
						}else{
							TGTToast.showToast("" + errMsg);
						}
						if(callback != null){
							callback.onNetEnd(flag, errCode, errMsg, responseObj, extra);
						}
					}
				});
			}
		});
		NetSceneQueue.getInstance().send(request);
	}

	/**
	 * Opens the chat with a prefetched response. In the main process it prepares local records and
	 * starts ChatActivity; in any other process it broadcasts the same data to
	 * NotificationReceiver.
	 */
	public static void openNearbyBattleChat(Context context, long roleId, long groupId, JSONObject responseObj) {
		if(context == null){
			return;
		}

        // The main process is detected by comparing the package name with the current process
        // name.
        if (TextUtils.equals(context.getPackageName(), PluginUtils.getProcessName(context))) {

            RoleFriendShip rfShip = RoleFriendShipManager.getInstance()
                    .getShipByRoleContact(roleId, groupId);
            // readIntentArgs finishes unless this lookup finds a friendship of type 17, so one is
            // created and stored when missing.
            if(rfShip == null){
                rfShip = new RoleFriendShip();
                rfShip.f_belongToRoleId = roleId;
                rfShip.f_roleId = groupId;
                rfShip.f_type = 17;
                RoleFriendShipStorage.getInstance().addOrUpdate(rfShip);
            }

            Contact contact = null;
            if(responseObj != null){
                JSONObject dataObj = responseObj.optJSONObject("data");
                if(dataObj != null){
                    // groupId is filled in from the argument when the response data lacks it,
                    // before the contact is parsed.
                    if (!dataObj.has("groupId")) {
                        try {
                            dataObj.put("groupId", groupId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    contact = Contact.parseGroupContact(dataObj);
                }
            }
            if(contact != null){
                ContactStorage.getInstance().addOrUpdate(contact);
            }

            // These extras are what readIntentArgs and onViewCreated read; an absent response
            // becomes an empty string, which onViewCreated fails to parse and closes on.
            Intent intent =
                    new Intent(context, ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SCENES");
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);

            intent.putExtra("KEY_OPENBLACK_ROOMINFO", responseObj != null ? responseObj.toString() : "");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If the app is not alive, the intent is saved as a URI under alarmwebview_intent and
            // the welcome activity starts in a cleared task instead.
            if(PluginUtils.isAppAlive()){
                context.startActivity(intent);
            }else{
                String uri  = intent.toUri(Intent.URI_INTENT_SCHEME);
                GlobalConfig.getInstance().putString("alarmwebview_intent", uri);
                Intent activeIntent = new Intent(context, WelcomeActivity.class);
                activeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(activeIntent);
            }
        }else{
            // Other processes relay through a broadcast carrying the action name, the response
            // JSON and both ids.
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra("ACTION_KEY", "ACTION_ENTERNEARBYBATTLE");
            intent.putExtra("VALUE_KEY", responseObj != null ? responseObj.toString() : "");
            intent.putExtra("ROLEID_KEY", roleId);
            intent.putExtra("GROUPID_KEY", groupId);
            context.sendBroadcast(intent);
        }
	}
}
