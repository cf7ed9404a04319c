/*
 * Keeps the play-together room state in one lazily created instance and exchanges it with another
 * process as Bundles sent through IPCReceiver.sendBundle. The room is stored by sendRoomInfo or
 * built from an invitation by acceptInvite, and later calls depend on it. forwardNewMsg relays
 * only messages whose f_groupId equals the room's groupId. handleRoomMessage updates member status
 * from that room's messages and can re-send the room or a quit request. setFloatingVisible sends a
 * show flag and binds or unbinds AIDLRemoteService, tracking the connection in a shared flag.
 */
package com.tencent.gamehelper.ui.region;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.ConvertUtils;
import com.tencent.game.pluginmanager.PluginUtils;
import com.tencent.game.pluginmanager.receiver.IPCReceiver;
import com.tencent.game.pluginmanager.service.AIDLRemoteService;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper.RoomInfo;
import com.tencent.gamehelper.utils.ContextUtils;
import com.tencent.gamehelper.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTogetherProxy {
	private static PlayTogetherProxy instance;
	private boolean hasSponsorData;
	private boolean gameStarted;
	/**
	 * Null until sendRoomInfo or acceptInvite runs; while null, handleRoomMessage ignores every
	 * message, and so does forwardNewMsg outside the plugin process.
	 */
	private RoomInfo roomInfo;
	private Context context;
	/**
	 * Set by the connection callbacks below; setFloatingVisible unbinds only while it is true.
	 */
	private boolean connected;
	private PlayTogetherProxy(){
		context = AppContextHolder.getInstance().getContext();
	}
	
	/**
	 * Creates the instance on first call; its constructor captures the application context used
	 * for process checks and service binding.
	 */
	public static final PlayTogetherProxy getInstance(){
		if(instance == null){
			instance = new PlayTogetherProxy();
		}
		return instance;
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			TLog.i("PlayTogetherProxy", "onServiceDisconnected");
			connected = false;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TLog.i("PlayTogetherProxy", "onServiceConnected");
			connected = true;
		}
	};
    
    /**
     * 保存房间信息并通过IPC发送出去
     * @param roomInfo
     */
    public void sendRoomInfo(RoomInfo roomInfo){
    	this.roomInfo = roomInfo;
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("roomInfo", roomInfo);
    	IPCReceiver.sendBundle(bundle);
    }
    
    /**
     * 根据邀请消息生成房间信息，并通过IPC发送接受邀请
     * @param msgInfo
     */
    public void acceptInvite(MsgInfo msgInfo){
    	// Any stored room is replaced by the one built from the invite, so later messages are
    	// matched against the invite's groupId.
    	roomInfo = buildRoomInfo(msgInfo);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("roomInfo", roomInfo);
    	bundle.putBoolean("acceptInvite", true);
    	IPCReceiver.sendBundle(bundle);
    }

	/**
	 * Example: param {groupId 5, nickname "A", roleId 9} with current role 3 gives a room with
	 * groupId 5, name "A" and members [self with role 3, inviter "A" with role 9].
	 */
	private static RoomInfo buildRoomInfo(MsgInfo msgInfo) {
		long groupId = 0;
		String name = "";
		String desc = "";
		String icon = "";
		int sex = 0;
		long roleId = 0;
		JSONObject obj = ChatMessageUtils.getMsgExtraJson(msgInfo);
		// Missing extra JSON or missing fields leave the defaults above: zero ids and sex, and
		// empty strings.
		if(obj != null){
			JSONObject data = obj.optJSONObject("param");
			groupId = JsonUtil.getLong(data, "groupId");
			if(data != null){
				name = data.optString("nickname");
				desc = data.optString("greet");
				icon = data.optString("avatar");
				sex = data.optInt("sex");
				roleId = data.optLong("roleId");	
			}
		}
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.groupId = groupId;
		roomInfo.name = name;
		roomInfo.members = new ArrayList<Contact>();
		// 当前角色作为房间成员
		Role currentRole = AccountMgr.getInstance().getCurrentRole();
		// Without a current role, roomInfo.roleId keeps its default and the room lists only the
		// inviter.
		if (currentRole != null) {
			roomInfo.roleId = currentRole.f_roleId;
			Contact c = new Contact();
			c.f_userId = ConvertUtils.toLong(AccountManager.getUserId());
			c.f_roleId = roomInfo.roleId;
			roomInfo.members.add(c);
		}
		// 邀请方作为房间成员
		Contact contact = new Contact();
		contact.f_userName = name;
		contact.f_userIcon = icon;
		contact.f_userSex = sex;
		contact.f_roleId = roleId;
		roomInfo.members.add(contact);
		// desc, the greet text, is only logged and not stored in the room.
		TLog.e("PlayTogetherProxy", "onAcceptPlay" + " contact is null:" + (contact==null)+ ", roleId:"+roomInfo.roleId +", groupId:"+ groupId+", name:"+name + ", desc:"+ desc);
		return roomInfo;
	}

    
    /**
     * 将属于当前房间的新消息通过IPC转发
     * @param msgInfo
     */
    public void forwardNewMsg(MsgInfo msgInfo){
    	// When no room is stored and this runs in the plugin process, the room is taken from the
    	// floating-view helper and kept for later calls.
    	if(roomInfo == null && PluginUtils.isPluginProcess(context)){
    		TLog.i("PlayTogetherProxy", "room info is null");
    		roomInfo = PlayTogetherFoatingViewHelper.getInstance().getRoomInfo();
    	}
    	// Messages from other groups, and any message while no room is known, are dropped with a
    	// debug log.
    	if(msgInfo != null && roomInfo != null && msgInfo.f_groupId == roomInfo.groupId){
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("newMsg", msgInfo);
        	IPCReceiver.sendBundle(bundle);
    	}else{
    		TLog.d("PlayTogetherProxy", "groupid does not match");
    	}
    	
    }

    /**
     * 游戏进程已启动时通知显示或隐藏，并绑定或解绑远程服务
     * @param show
     */
    public void setFloatingVisible(boolean show){
    	// If the game process is not running, nothing is sent and no binding changes.
    	if(!PluginUtils.isProcessRunning(context, PluginUtils.getGameProcessName(context))){
    		TLog.w("PlayTogetherProxy", "game process not start");
    		return;
    	}
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("show", show);
    	IPCReceiver.sendBundle(bundle);
    	if(show){
    		TLog.i("PlayTogetherProxy", "start to bind to aidlremote service");
    		Intent intent = new Intent(context, AIDLRemoteService.class);
    		// connected becomes true only once onServiceConnected fires, not when bindService
    		// returns.
    		context.bindService(intent, connection, 128);
    	}else{
    		try {
    			// Unbinding is skipped unless the connection was reported as established; any
    			// exception from unbindService is logged and swallowed.
    			if(connected){
        			context.unbindService(connection);	
    			}
			} catch (Exception e) {
				TLog.e("PlayTogetherProxy", "", e);
			}
    	}
    }
    /**
     * 处理当前房间的消息并更新房间状态
     * @param msgInfo
     */
    public void handleRoomMessage(MsgInfo msgInfo){
    	if(msgInfo == null){
    		TLog.i("PlayTogetherProxy", "msg is null");
    		return;
    	}
    	JSONObject data = null;
		try {
			data = new JSONObject(msgInfo.f_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable f_data becomes an empty object, so every opt lookup below returns its
		// default.
		if(data == null){
			data = new JSONObject();
		}
    	// Only messages for the stored room are applied; with no room, each one is logged as
    	// another room.
    	if(roomInfo != null && msgInfo.f_groupId == roomInfo.groupId){
    		TLog.i("PlayTogetherProxy", "f_type:"+msgInfo.f_type);
    		if(msgInfo.f_type == 26){
    			// hasSponsorData follows whether the type 26 message carries a non-empty
    			// sponsorGameData string.
    			if(!TextUtils.isEmpty(data.optString("sponsorGameData"))){
    				hasSponsorData = true;	
    			}else{
    				hasSponsorData = false;
    			}
        	}else if(msgInfo.f_type == 27){
        		
        	}else if(msgInfo.f_type == 29){
        		// A missing status reads as -1, so gameStarted is true only for status 1.
        		gameStarted = data.optInt("status", -1) == 1;
        	}else if(msgInfo.f_type == 34){
        		if(data.has("roleStatusDesc")){
        			// A missing roleId reads as -1; every member with the matching roleId gets
        			// roleStatusDesc in f_friendGroupCountStr.
        			long roleId = data.optLong("roleId", -1);
        			String hostTypeDesc = data.optString("roleStatusDesc");
        			if(roomInfo.members != null){
                		for (Contact contact : roomInfo.members) {
                			if(contact.f_roleId == roleId){
                				contact.f_friendGroupCountStr = hostTypeDesc;
                			}
    					}	
                	}	
        		}
        	}else if(msgInfo.f_type != 50) {
        		// Types 27 and 50 change nothing, and neither do types not handled here; type 51
        		// sends a quit request without clearing roomInfo.
        		if(msgInfo.f_type == 51){
        			sendQuitRoom();
            	}else if(msgInfo.f_type == 52){
            		// A type 52 message without userId is ignored.
            		if(!data.has("userId")){
            			return;
            		}
            		if(roomInfo != null && roomInfo.members != null){
            			for (Contact contact : roomInfo.members) {
        					if(contact.f_userId == data.optLong("userId")){
        						// Readiness is stored in f_hostType of each member with that
        						// userId, 0 when isPrepare is absent.
        						contact.f_hostType = data.optInt("isPrepare", 0);
        					}
        				}
            			TLog.i("PlayTogetherProxy", "member size:"+roomInfo.members.size());
            			// With at least two members, the updated room is re-sent through
            			// sendRoomInfo, which re-stores the same object.
            			if(roomInfo.members.size() >= 2){
            				sendRoomInfo(roomInfo);
            			}
            		}else{
            			TLog.i("PlayTogetherProxy", "member is null");
            		}
            	}
    		}
    	}else{
    		TLog.i("PlayTogetherProxy", "not same room");
    	}
    }
    
    /**
     * Compares the logged-in user id string with the contact's f_userId in decimal, so "123"
     * matches 123. A null contact gives false, and a missing current role is only logged and does
     * not change the result.
     */
    public static boolean isSelf(Contact contact){
    	boolean result = false;
		if (contact == null) {
			result = false;
		} else {
			if(AccountMgr.getInstance().getCurrentRole() == null){
				TLog.i("PlayTogetherProxy", "current role is null");
			}
			result = TextUtils.equals(ContextUtils.getUserId(), "" + contact.f_userId);	
		}
		return result;
    }
    
    /**
     * 通过IPC发送退出房间
     */
    public void sendQuitRoom(){
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("quitRoom", true);
    	IPCReceiver.sendBundle(bundle);
    }
    
    
}
