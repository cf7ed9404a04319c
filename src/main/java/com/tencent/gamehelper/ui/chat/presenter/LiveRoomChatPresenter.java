/*
 * Drives a live-room group chat in which host-type messages are kept out of the visible list. New
 * stored messages go through processNewMsgs, which splits them on the executor. Ordinary messages
 * are posted back on the main handler to a NetMsgCallback that inserts them. Mentions and host
 * messages are handed to the fragment to show separately. Paging stores host messages in
 * messageMap only, so page offsets count the map, not the list. Updates to the user's own gift
 * messages change gift stock or balance on a LiveRoomChatFragment. Events arrive only after
 * registerLiveRoomEvents is called.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.LiveRoomChatFragment;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomChatPresenter extends ChatPresenter {
    /**
     * Set by registerLiveRoomEvents, not by the constructor, so it stays null until that call;
     * release checks for null.
     */
    private EventHandleHelper eventHelper;

    public LiveRoomChatPresenter(BaseChatFragment fragment) {
        super(fragment);
    }

    /**
     * Host-type means f_hostType above zero together with f_type zero; null is never host-type.
     * Both loaders keep such messages out of messages, and processNewMsgs keeps them out of the
     * batch sent to NetMsgCallback.
     */
    private boolean isHostTypeMsg(MsgInfo msg) {
        if (msg == null) {
            return false;
        }
        //直播间消息
        if (msg.f_hostType > 0 && msg.f_type == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for every event. handled is set only by the change and delete cases; additions
     * refresh later from the callback, and an account switch returns early, so no refresh follows
     * it.
     */
    private Unit handleEvent(EventId eventId, Object args) {
        boolean handled = false;
        switch (eventId) {
            case ON_STG_MSG_ADD:
                List<MsgInfo> msgInfos = null;
                if (args == null || (msgInfos = (List<MsgInfo>) args) == null || msgInfos.size() <= 0) {
                    break;
                }
                // The batch goes to a background task, and its results arrive later on the main
                // handler, so nothing can be counted as handled here.
                processNewMsgs(msgInfos, new NetMsgCallback(this));
                handled = false; // processNewMsgs 异步处理，不在此同步设置
                break;
            case ON_STG_MSG_MOD:
                List<MsgInfo> modList = null;
                if (args == null || (modList = (List<MsgInfo>) args) == null || modList.size() <= 0) {
                    break;
                }
                for (MsgInfo msg : modList) {
                    boolean changed = updateRoleMessage(msg, friendShip, contact);
                    handled |= changed;
                    // 仅处理当前用户自己发送的礼物消息（f_status==0）
                    if (changed && msg.f_type == 39
                            && msg.f_status == 0
                            && currentRole != null
                            && msg.f_fromRoleId == currentRole.f_roleId) {
                        try {
                            // f_emojiLinks must be a JSON array whose first element is itself an
                            // array holding the gift JSON string at index 3. Any missing piece
                            // throws JSONException, which skips only this message while the loop
                            // continues.
                            JSONArray emojiArray = new JSONArray(msg.f_emojiLinks);
                            JSONArray linkArray = emojiArray.getJSONArray(0);
                            String giftJsonStr = linkArray.getString(3); // 礼物 JSON
                            JSONObject giftJson = new JSONObject(giftJsonStr);

                            // optInt gives 0 for a missing key, so a gift without a price takes
                            // the free branch.
                            int price = giftJson.optInt("price");
                            if (price <= 0) {
                                // 免费礼物：扣减库存
                                long msgId = StringUtil.getJsonLongOrZero(giftJson, "giftId");
                                // remain and countdown also default to 0 when absent; they are
                                // passed on with the gift id without being checked.
                                int remain = giftJson.optInt("remain"); 
                                int countdown = giftJson.optInt("countdown");
                                if (fragment != null && fragment instanceof LiveRoomChatFragment) {
                                    ((LiveRoomChatFragment) fragment).updateGiftStock(msgId, remain, countdown);
                                }
                            } else {
                                // 付费礼物：扣减余额
                                int giftCount = giftJson.optInt("number");
                                if (fragment != null && fragment instanceof LiveRoomChatFragment) {
                                    ((LiveRoomChatFragment) fragment).deductBalance(price,giftCount);
                                }
                            }
                        } catch (JSONException e) {
                            // 解析失败时忽略
                        }
                    }
                }
                break;
            case ON_STG_MSG_DEL:
                List<MsgInfo> delList = null;
                try {
                    delList = (List<MsgInfo>) args;
                } catch (Exception e) {
                }
                if (delList == null || delList.size() == 0) {
                    break;
                }
                for (MsgInfo msg : delList) {
                    boolean changed = removeMessage(msg);
                    handled |= changed;
                }
                break;
            case ON_STG_CONTACT_MOD:
                if (contact != null) {
                    Contact contactNew = ContactManager.getInstance().getContact(contact.f_roleId);
                    if (contactNew != null) {
                        contact = contactNew;
                    }
                }
                break;
            case ON_LIVEROOM_PUSH_MSG:
                // Push messages go straight to the fragment; they neither touch messages nor
                // trigger the refresh at the end.
                if (fragment != null && fragment instanceof LiveRoomChatFragment) {
                    if (args instanceof MsgInfo) {
                        ((LiveRoomChatFragment) fragment).handleLiveMessage((MsgInfo) args);
                    }
                }
                break;
            case ON_LIVETEXT_CHAT_MOVE:
                Contact item = contact;
                if (item != null && friendShip != null && args != null && args instanceof MsgInfo) {
                    MsgInfo addhostinfo = (MsgInfo) args;
                    // Acts only when the message's group id equals the friendship's role id and
                    // its recipient equals the friendship's owner role. The contact's host type is
                    // then overwritten and persisted, with no list refresh.
                    if (addhostinfo.f_groupId == friendShip.f_roleId && addhostinfo.f_toRoleId == friendShip.f_belongToRoleId) {
                        //刷新下主播身份
                        item.f_hostType = addhostinfo.f_hostType;
                        ContactStorage.getInstance().addOrUpdate(item);
                    }
                }
                break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
            case ON_STG_APPFRIENDSHIP_DEL:
                // All three friendship events only ask the fragment to redraw its follow button.
                if (fragment != null && fragment instanceof LiveRoomChatFragment) {
                    ((LiveRoomChatFragment) fragment).refreshFollowView();
                }
                break;
            case ON_ACCOUNT_SWITCH:
                Role accountRole = AccountMgr.getInstance().getCurrentRole();
                // The presenter's role is switched only when both roles are known and their ids
                // differ.
                if (currentRole != null && accountRole != null && currentRole.f_roleId != accountRole.f_roleId) {
                    updateCurrentRole(accountRole);
                }
                return null;
            default:
                break;
        }
        if (handled && fragment != null) {
            fragment.refreshList(0, -1, 0);
        }
        return null;
    }

    /**
     * Returns at once when the list is null or empty, the listener is null, or the executor is
     * missing or shut down; in those cases no part of the batch is delivered. Otherwise,
     * classification runs on the executor thread, and all results are posted to mainHandler.
     */
    private void processNewMsgs(List msgList, SceneResultListener listener) {
        if (msgList == null || msgList.size() <= 0 || listener == null || executor == null || executor.isShutdown()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Set<MsgInfo> handleMsgs = new HashSet<>();
                List<MsgInfo> mentionMsgs = new ArrayList<>();
                List<MsgInfo> noteMsgs = new ArrayList<>();
                Set<MsgInfo> mentionHandleMsgs = new HashSet<>();
                // First pass, only for group messages while currentRole is set: a message
                // mentioning currentRole goes into all three sets; otherwise a host-type message
                // goes into mentionMsgs and handleMsgs.
                for (Object obj : msgList) {
                    MsgInfo msg = (MsgInfo) obj;
                    if (isGroupMessage(msg, contact) && currentRole != null) {
                        if (EmojiParser.hasRoleLink(currentRole.f_roleId, msg.f_emojiLinks)) {
                            mentionMsgs.add(msg);
                            handleMsgs.add(msg);
                            mentionHandleMsgs.add(msg);
                            continue;
                        }
                        if (isHostTypeMsg(msg)) {
                            mentionMsgs.add(msg);
                            handleMsgs.add(msg);
                        }
                    }
                }
                // 主播消息不再按普通消息处理，@ 当前角色的消息仍按普通消息处理
                for (Object obj : msgList) {
                    MsgInfo msg = (MsgInfo) obj;
                    if (handleMsgs.contains(msg) && !mentionHandleMsgs.contains(msg)) {
                        continue;
                    }
                    noteMsgs.add(msg);
                }
                if (noteMsgs.size() > 0) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // Sequence and error code are 0 and no request is passed; the callback
                            // uses only the message list.
                            listener.onNetEnd(0, 0, null, null, noteMsgs);
                        }
                    });
                }
                if (mentionMsgs.size() > 0) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // fragment is checked when the post runs, because release may have
                            // cleared it after the task was queued.
                            if (fragment != null) {
                                fragment.showMentionMessages(mentionMsgs);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadInitialRoleMessages(LoadCallback callback, Role role, RoleFriendShip friendShip, Contact contact, int initialCount) {
        if (role == null || friendShip == null || contact == null) {
            return;
        }
        List msgArr = ChatModel.getGroupMsgList(friendShip, initialCount, 0);
        boolean noMoreMessages = (msgArr == null || msgArr.size() < initialCount);
        messages.clear();
        messageMap.clear();
        ChatMsgItem msgItem;
        // Walks the fetched list from last to first and appends each item, so the list holds the
        // reverse of the fetched order. Host-type messages are put only into messageMap.
        for (int i = msgArr == null ? -1 : msgArr.size() - 1; i >= 0; i--) {
            MsgInfo temp = (MsgInfo) msgArr.get(i);

            if (!isHostTypeMsg(temp)) {
                msgItem = new ChatMsgItem(temp, friendShip.f_belongToRoleId);
                messages.add(msgItem);
                messageMap.put(temp.f_msgId, msgItem);
            } else {
                msgItem = new ChatMsgItem(temp, friendShip.f_belongToRoleId);
                //主播消息不加入列表，仅存入 map
                messageMap.put(temp.f_msgId, msgItem);
            }
        }
        if (fragment != null) {
            fragment.refreshList(0, messages.size() - 1, 0);
        }
        // The check uses the visible list, so a page made up entirely of host messages also gets
        // the system message for the listed f_type values.
        if (messages.size() == 0 && (friendShip.f_type == 0 || friendShip.f_type == 4)) {
            addSystemMessage("现在可以开始聊天了。", friendShip.f_belongToRoleId);
        }
        if (callback != null) {
            callback.onResult(noMoreMessages);
        }
    }

    @Override
    public void loadMoreRoleMessages(LoadCallback callback, int direction, Role role, RoleFriendShip friendShip, Contact contact) {
        if (role == null || friendShip == null || contact == null) {
            return;
        }
        final RoleFriendShip ship = friendShip;
        mainHandler.postDelayed(() -> {
            int loadCount = 10;
            // The offset uses messageMap.size(), so host messages that were fetched but never
            // listed are counted as already loaded.
            List msgArr = ChatModel.getGroupMsgList(ship, loadCount, messageMap.size());
            boolean noMoreMessages = true;
            if (msgArr != null && msgArr.size() > 0) {
                int loadedCount = msgArr.size();
                noMoreMessages = (msgArr.size() < loadCount);
                int orignalCount = 0;
                for (int i = 0; i < msgArr.size(); i++) {
                    MsgInfo temp = (MsgInfo) msgArr.get(i);
                    if (!isHostTypeMsg(temp)) {
                        ChatMsgItem msgItem = new ChatMsgItem(temp, ship.f_belongToRoleId);
                        // Each visible message is inserted at index 0, so later items of the page
                        // end up above earlier ones.
                        messages.add(0, msgItem);
                        messageMap.put(temp.f_msgId, msgItem);
                    } else {
                        orignalCount++;
                        ChatMsgItem msgItem = new ChatMsgItem(temp, ship.f_belongToRoleId);
                        messageMap.put(temp.f_msgId, msgItem);
                    }
                }
                // 给 fragment 传 messages 的数量变化
                loadedCount = loadedCount - orignalCount;
                if (fragment != null) {
                    fragment.refreshList(0, loadedCount, direction);
                }
                if (callback != null) {
                    callback.onResult(noMoreMessages);
                }
            } else {
                // A null or empty page shows a toast and reports that there are no more messages.
                TGTToast.showToast(AppContextHolder.getContext(), "没有更多的消息", 0);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }, 500L);
    }

    /**
     * Must be called separately after construction; until then no events are delivered and
     * eventHelper stays null.
     */
    public void registerLiveRoomEvents() {
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(
                        EventId.ON_STG_MSG_ADD,
                        EventId.ON_STG_MSG_MOD,
                        EventId.ON_STG_MSG_DEL,
                        EventId.ON_STG_CONTACT_MOD,
                        EventId.ON_LIVEROOM_PUSH_MSG,
                        EventId.ON_LIVETEXT_CHAT_MOVE,
                        EventId.ON_STG_APPFRIENDSHIP_ADD,
                        EventId.ON_STG_APPFRIENDSHIP_MOD,
                        EventId.ON_STG_APPFRIENDSHIP_DEL,
                        EventId.ON_ACCOUNT_SWITCH
                )
                .addEventIdHandler((id, args) -> handleEvent((EventId) id, args));
    }

    @Override
    protected int insertDateSeparators() {
        //不需要处理
        return 0;
    }

    @Override
    public void release() {
        // Base cleanup first; then the fragment is dropped and any registered handler removed.
        super.release();
        if (fragment != null) {
            fragment = null;
        }
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
