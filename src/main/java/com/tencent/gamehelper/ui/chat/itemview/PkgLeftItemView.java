/*
 * Shows a red packet sent by another user and lets the current role open it. onDataChanged picks
 * which role counts as the receiver and binds avatar and nickname by chat kind. It marks the
 * packet opened only if the extra JSON says opened and its rcvIds contains the receiver's id. A
 * tap on the open button passes a function-limit check and a one-second debounce, then calls the
 * static openPacket. openPacket sends GrabMoneyScene, rewrites the stored message's extra on the
 * main thread, may insert a local receipt message, and shows PkgOpenDialog. It takes the item view
 * and widgets as parameters rather than reading fields, with isPC as a flag.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GrabMoneyScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgOpenDialog;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对方红包
 */
public class PkgLeftItemView extends ChatItemView {

    private TextView messageText;
	private TextView statusText;
	private TextView resultText;
	private View openButton;
	
	/**
	 * Time of the last open-button tap in ms; it is updated even when a tap is ignored.
	 */
	private long lastClickTime;
	/**
	 * Role that opens and receives the packet, chosen again on every bind and passed to
	 * openPacket; when null, openPacket does nothing.
	 */
	private Role currentRole;

	public PkgLeftItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdsLarge.pkgLeftItem;
	}

	@Override
	protected void initLayout() {
		bindViews();
		openButton = findViewById(ChatResourceIds.pkgOpenButton);
        contentView = (LinearLayout) findViewById(ChatResourceIds.pkgContentLayout);
		messageText = (TextView) findViewById(ChatResourceIds.pkgMessage);
		statusText = (TextView) findViewById(ChatResourceIds.pkgStatus);
		resultText = (TextView) findViewById(ChatResourceIds.pkgResult);
	}

	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		if (item == null || item.msgInfo == null) {
			return;
		}

        // Receiver role is the friendship's owner role when there is one. When
        // GameManager.isDNFIP() is true, it is the last used role of the message-contact module.
        // Otherwise it is the account's current role.
        if (friendShip != null) {
            currentRole = BaseChatFragment.getRoleOrEmpty(friendShip.f_belongToRoleId);
        } else if (GameManager.isDNFIP()) {
            currentRole = RoleManager.getLastUsedRole(AccountMgr.getInstance().getCurrentSubGameId(), AppModule.Message_FriendContact.getModuleName());
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
        }

		MsgInfo msg = item.msgInfo;
		bindAvatar(ProfileConverter.createFromMsgInfo(msg), avatarGroup);
		// The message is stored under the tagMsgInfo key because the plain tag is replaced by the
		// extra JSON below.
		openButton.setTag(ChatResourceIds.tagMsgInfo, msg);
		openButton.setOnLongClickListener(longClickListener);

		// Group id 0 binds as a one-to-one message, and sender rank 5 binds through
		// bindOtherMessage. Everything else binds as a group message with the group nickname
		// color.
		if (msg.f_groupId == 0) {
			bindSelfMessage(msg);
		} else if (msg.f_fromRoleRank == 5) {
			bindOtherMessage(msg);
		} else {
			bindGroupMessage(msg);
			nickNameGroup.setNickNameTextColor(getResources().getColor(ChatColorIds.groupNickName));
		}
		
		JSONObject extra = ChatMessageUtils.getMsgExtraJson(msg);
		if (extra != null) {
			String pkgMsg = extra.optString("message");
			messageText.setText(pkgMsg);
			
			// The plain tag holds the extra JSON object that the click listener reads; openPacket
			// later mutates this same object.
			openButton.setTag(extra);
			openButton.setOnClickListener(clickListener);
			//点击气泡或者头像无响应
            resultText.setVisibility(View.GONE);
			// Only the open button reacts to taps; the item itself has its click listener cleared.
			this.setOnClickListener(null);
			
			long toRoleId = msg.f_toRoleId;
			// In a msgType 0 group message the receiver is the current role, not f_toRoleId;
			// openPacket appends this same id to rcvIds when opening.
			if (msg.f_msgType == 0 && msg.f_groupId > 0 && currentRole != null) {
				toRoleId = currentRole.f_roleId; 
			}
			boolean opened = extra.optBoolean("opened");
			String rcvIds = extra.optString("rcvIds");
			// rcvIds is a '-'-joined string of receiver ids, tested for a whole matching id. A missing key
			// gives an empty string, so the packet shows as unopened.
			boolean received = Arrays.asList(rcvIds.split("\\D+")).contains("" + toRoleId);
			if (opened && received) {
				statusText.setText(context.getString(ResourceIdsSecondary.packetOpened));
				statusText.setTextColor(getResources().getColor(ChatColorIds.packetOpened));
			} else {
				statusText.setText(context.getString(ResourceIdsSecondary.packetUnopened));
				statusText.setTextColor(getResources().getColor(ChatColorIds.packetUnopened));
			}
		}
	}

    private Context context;

    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == ChatResourceIds.pkgOpenButton) {
				Role role = AccountMgr.getInstance().getCurrentRole();
				
				// In a chat group, a role that fails checkFunctionLimit(8, ...) gets a toast and
				// cannot open the packet. This check uses the account's current role, while
				// opening uses currentRole.
				if (friendShip != null && RoleFriendShip.isChatGroup(friendShip.f_type) && !RoleManager.getInstance().
						checkFunctionLimit(8, role)) {
					TGTToast.showToast(getResources().getString(ResourceIdsSecondary.functionLimitTips), Toast.LENGTH_SHORT);
					return;
				}
				
				// Taps are ignored while isAutoScrollEnabled is false.
				if (BaseChatFragment.isAutoScrollEnabled()) {
					// A tap less than 1000 ms after the previous one is dropped but still moves
					// lastClickTime. Taps at 0, 600 and 1300 ms therefore open only once: 600 is
					// 600 ms after 0, and 1300 is 700 ms after 600.
					if (System.currentTimeMillis()-lastClickTime < 1000) {
						lastClickTime = System.currentTimeMillis();
						return;
					}
					lastClickTime = System.currentTimeMillis();
					
					JSONObject extra = (JSONObject)view.getTag();
					openPacket(context, currentRole, extra, PkgLeftItemView.this, statusText, openButton, false);
				}
			}
		}
	};
	
	/**
	 * 开红包
	 */
	public static void openPacket(final Context context, final Role role, final JSONObject extra, final ChatItemView view, 
			final TextView statusText, final View openButton, final boolean isPC) {
		// Returns before any request or dialog when an input needed later is missing, including
		// the item's message. statusText may be null and is then skipped.
		if (context == null || role == null || extra == null ||
				view == null || view.item == null || view.item.msgInfo == null || openButton == null)
			return;
		
		final long startTime = System.currentTimeMillis();
		int gameId = view.item.msgInfo.f_gameId;
		// The loading dialog can't be dismissed by touching outside; it stays until the response
		// is handled.
		final PkgLoadingDialog loadingDialog = new PkgLoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();


		BaseNetScene mo = new GrabMoneyScene(role.f_roleId, gameId, extra.optString("moneyId"));
		mo.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errString, final JSONObject data, Object reason) {
                long mds = System.currentTimeMillis() - startTime;
                // Keeps the loading dialog up for at least 500 ms in total: 120 ms elapsed waits
                // 380 ms more. When more than 500 ms have already passed, the result still waits
                // 300 ms, e.g. 700 ms elapsed gives a 300 ms wait.
                long wait = 500 - mds;
                if (wait < 0) {
                    wait = 300;
                }

                // Handling is posted to the main-thread handler, so all dialog and view updates
                // run there. Any exception below is printed and ends handling, leaving later steps
                // and the open dialog undone.
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingDialog.dismiss();

                            // A nonzero flag or error code shows the error string as a toast. A
                            // missing data or data.data object ends handling silently after the
                            // dialog closes.
                            if (flag != 0 || errCode != 0) {
                                TGTToast.showToast(context, "" + errString, Toast.LENGTH_SHORT);
                                return;
                            }
                            if (data == null)
                                return;
                            JSONObject info = data.optJSONObject("data");
                            if (info == null)
                                return;

                            // Any successful response marks the status as opened, whatever the get
                            // value is.
                            if (statusText != null) {
                                statusText.setText(context.getString(ResourceIdsSecondary.packetOpened));
                                statusText.setTextColor(context.getResources().getColor(ChatColorIds.packetOpened));
                            }
                            int state = info.optInt("get");
                            MsgInfo msg = view.item.msgInfo;

                            extra.put("get", state);
                            extra.put("packet", info.optInt("packet"));
                            extra.put("opened", true);

                            String rcvIds = extra.optString("rcvIds");
                            // The appended receiver id matches the one onDataChanged searches for.
                            // It is the opener's role id for msgType 0 group messages, otherwise
                            // f_toRoleId when positive. Example: rcvIds "-11" with role 22 becomes
                            // "-11-22".
                            if (msg.f_msgType == 0 && msg.f_groupId > 0) {
                                rcvIds = rcvIds + "-" + role.f_roleId;
                            } else {
                                if (msg.f_toRoleId > 0)
                                    rcvIds = rcvIds + "-" + msg.f_toRoleId;
                            }
                            extra.put("rcvIds", rcvIds);

                            // The extra JSON lives in f_emojiLinks as element 3 of the first inner
                            // array. It is replaced with the updated extra and saved through
                            // update(msg, false). A malformed or missing array throws, which skips
                            // the rest, including the dialog.
                            String emojiLinks = msg.f_emojiLinks;
                            JSONArray ja = new JSONArray(emojiLinks);
                            JSONArray jj = ja.optJSONArray(0);
                            jj.put(3, extra.toString());
                            msg.f_emojiLinks = ja.toString();
                            MsgStorage.getInstance().update(msg, false);

                            // The button's tag is set to the updated object, so a later bind or
                            // tap sees the opened state.
                            openButton.setTag(extra);

                            //get为2时，本地补一条领取提示消息
                            if (state == 2) {
                                // With get equal to 2, a receipt message is stored locally when
                                // the sender isn't one of the user's own roles, or when isPC is
                                // true.
                                if (!RoleManager.getInstance().containsRole(msg.f_fromRoleId) || isPC) {
                                    // A msgType 0 group message gets a receipt sent from and to
                                    // the opener's role in the same group.
                                    if (msg.f_msgType == 0 && msg.f_groupId > 0) {
                                        MsgInfo newSelfMsg = new MsgInfo();
                                        newSelfMsg.f_fromRoleId = role.f_roleId;
                                        newSelfMsg.f_toRoleId = role.f_roleId;
                                        newSelfMsg.f_fromRoleName = msg.f_fromRoleName;
                                        newSelfMsg.f_msgType = 0;
                                        newSelfMsg.f_groupId = msg.f_groupId;
                                        newSelfMsg.f_gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                        newSelfMsg.f_type = 5;
                                        newSelfMsg.f_from = 2;
                                        newSelfMsg.f_status = 0;
                                        // The server id comes from data.messageId, or 0 when it is
                                        // missing; the created time is server time in seconds.
                                        newSelfMsg.f_svrId = StringUtil.getJsonLongOrZero(info, "messageId");
                                        newSelfMsg.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
                                        Map<String, Object> myReceiveExtras = new HashMap<String, Object>();
                                        myReceiveExtras.put("moneyId", extra.optString("moneyId"));
                                        myReceiveExtras.put("senderName", msg.f_fromRoleName);
                                        myReceiveExtras.put("isReceived", true);
                                        newSelfMsg.f_emojiLinks = ChatMessageUtils.buildEmojiJsonString(3, 0, 2, myReceiveExtras);
                                        MsgStorage.getInstance().add(newSelfMsg);
                                    } else {
                                        // Otherwise sender and receiver come from the item view's
                                        // contacts, and msgType follows the first pair of contacts
                                        // present. When no pair matches, msgType keeps MsgInfo's
                                        // default.
                                        MsgInfo newSelfMsg = new MsgInfo();
                                        if (view.mySelfContact != null) {
                                            newSelfMsg.f_fromUserId = view.mySelfContact.f_userId;
                                        }
                                        if (view.role != null) {
                                            newSelfMsg.f_fromRoleId = view.role.f_roleId;
                                        }
                                        if (view.userContact != null) {
                                            newSelfMsg.f_toUserId = view.userContact.f_userId;
                                        }
                                        if (view.contact != null) {
                                            newSelfMsg.f_toRoleId = view.contact.f_roleId;
                                        }

                                        newSelfMsg.f_fromRoleName = msg.f_fromRoleName;
                                        if (view.mySelfContact != null && view.userContact != null) {
                                            newSelfMsg.f_msgType = 1;
                                        } else if (view.mySelfContact != null && view.contact != null) {
                                            newSelfMsg.f_msgType = 4;
                                        } else if (view.role != null && view.userContact != null) {
                                            newSelfMsg.f_msgType = 5;
                                        } else if (view.role != null && view.contact != null) {
                                            newSelfMsg.f_msgType = 0;
                                        }

                                        newSelfMsg.f_gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                        newSelfMsg.f_type = 5;
                                        newSelfMsg.f_from = 2;
                                        newSelfMsg.f_status = 0;
                                        newSelfMsg.f_svrId = StringUtil.getJsonLongOrZero(info, "messageId");
                                        newSelfMsg.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;

                                        Map<String, Object> myReceiveExtras = new HashMap<String, Object>();
                                        myReceiveExtras.put("moneyId", extra.optString("moneyId"));
                                        myReceiveExtras.put("senderName", msg.f_fromRoleName);
                                        myReceiveExtras.put("isReceived", true);
                                        newSelfMsg.f_emojiLinks = ChatMessageUtils.buildEmojiJsonString(3, 0, 2, myReceiveExtras);
                                        MsgStorage.getInstance().add(newSelfMsg);
                                    }
                                }
                            }

                            // The dialog reads sender details from the extra. The role icon falls
                            // back to the user icon when it is empty.
                            extra.put("name", msg.f_fromRoleName);
                            extra.put("desc", msg.f_fromRoleDesc);
                            String icon = msg.f_fromRoleIcon;
                            if (TextUtils.isEmpty(icon)) {
                                icon = msg.f_fromUserIcon;
                            }
                            extra.put("icon", icon);
                            extra.put("roleId", msg.f_fromRoleId);
                            extra.put("userId", msg.f_fromUserId);
                            extra.put("vest", msg.f_vest);

                            PkgOpenDialog pkgOpenDialog = new PkgOpenDialog(context, extra, msg.f_gameId);
                            pkgOpenDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, wait);
            }
        });

		// Sends the request through SceneCenter with priority; the callback above runs when the
		// network call ends.
		SceneCenter.getInstance().sendWithPriority(mo);
	}
}
